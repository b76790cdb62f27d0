/*
 * Shows a bottom-anchored sharing sheet for one live room, with five platform cells in a grid and
 * a cancel label. The constructor stores the host, poster and room id, then setDialog inflates the
 * layout and finds gv_share and cancel, and only after that does init wire the grid and write a
 * cached image file. Tapping a cell builds request params holding the room id, passes the platform
 * name, a channel tag and the host data to ShareUtilTools.getShareContent, and closes the dialog.
 * The image path fields are static, so each new instance overwrites the values every other reader
 * sees.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.ShareUtilTools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 直播分享dialog
 */
public class LiveShareDialog extends Dialog {
    LayoutInflater inflater;
    /**
     * Created in init; its getItem strings are forwarded as platform names on each tap.
     */
    shareGridAdapter adapter;
    Context context;
    GridView gv_share;
    RoomHoster roomHoster;
    TextView cancel;
    /**
     * Never invoked here; it is handed to getShareContent on every tap.
     */
    PlatformActionListener shareListener;

    /**
     * Read in the constructor before setDialog runs, because setDialog uses its width to stretch
     * the content.
     */
    private Display display;

    /**
     * Set by initImagePath, or null when writing the cached file throws.
     */
    public static String TEST_IMAGE; // 本地测试图片的路径
    public static String FILE_NAME; // 本地测试图片的文件名
    /**
     * Poster URL after MethodTools.initUrl; showShare uses it as the share image.
     */
    public static String TEST_IMAGE_URL; // 网络测试图片路径地址

    String poster;
    String roomId;

    public LiveShareDialog(Context context, RoomHoster Hoster, String poster,
                           String roomId, PlatformActionListener listener) {
        super(context, R.style.dialdlg);
        this.context = context;
        this.roomHoster = Hoster;
        this.poster = poster;
        this.shareListener = listener;
        this.roomId = roomId;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Order matters: setDialog assigns gv_share and cancel, which init dereferences straight
        // away.
        setDialog();
        init();
    }

    private void init() {
        adapter = new shareGridAdapter();
        gv_share.setAdapter(adapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Fresh params on every tap, so each share call carries only this dialog's room
                // id.
                RequestParams params = new RequestParams();
                params.put("roomid", roomId);

                // Position matches the adapter item, e.g. position 2 gives "SinaWeibo" with tag
                // "sinaweibo". The leading flag is true for the WeChat and Weibo cells and false
                // for QQ and QZone.
                switch (position) {
                    case 0:
                        ShareUtilTools.getShareContent(true,
                                adapter.getItem(position).toString(),
                                "weixin",
                                roomHoster, poster, params, context, shareListener);
                        break;
                    // Sends the same "weixin" tag as position 0; only the platform name from
                    // getItem differs ("WechatMoments").
                    case 1:
                        ShareUtilTools.getShareContent(true,
                                adapter.getItem(position).toString(),
                                "weixin",
                                roomHoster, poster, params, context, shareListener);
                        break;
                    case 2:
                        ShareUtilTools.getShareContent(true,
                                adapter.getItem(position).toString(),
                                "sinaweibo",
                                roomHoster, poster, params, context, shareListener);
                        break;
                    case 3:
                        ShareUtilTools.getShareContent(false,
                                adapter.getItem(position).toString(),
                                "qq",
                                roomHoster, poster, params, context, shareListener);
                        break;
                    case 4:
                        ShareUtilTools.getShareContent(false,
                                adapter.getItem(position).toString(),
                                "qzone",
                                roomHoster, poster, params, context, shareListener);
                        break;
                    // No position reaches this with getCount fixed at 5, but the dialog would
                    // still be dismissed.
                    default:
                        break;
                }
                // Runs after every tap, whichever branch ran.
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initImagePath();
    }

    private void initImagePath() {
        // The file name comes from the host's name, so hosts with the same name share one cached
        // file.
        FILE_NAME = roomHoster.name + ".jpg";
        TEST_IMAGE_URL = MethodTools.initUrl(poster);

        try {
            String cachePath = com.mob.tools.utils.R
                    .getCachePath(context, null);
            // The cache directory string is joined directly to the file name, with no separator
            // added.
            TEST_IMAGE = cachePath + FILE_NAME;

            File file = new File(TEST_IMAGE);
            // The launcher icon is written only when the file is missing; an existing file is kept
            // whatever it holds.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG quality 100 is the highest setting.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while creating or writing the file leaves the local path null.
            TEST_IMAGE = null;
        }
    }

    /**
     * Fixed five-cell adapter. Positions 0 to 4 must stay aligned across getItem, getView and the
     * click switch, or labels and shared platforms drift apart.
     */
    class shareGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            // Every position outside 0 to 3 falls through to "QZone".
            if (position == 0) {
                return "Wechat";
            } else if (position == 1) {
                return "WechatMoments";
            } else if (position == 2) {
                return "SinaWeibo";
            } else if (position == 3) {
                return "QQ";
            } else {
                return "QZone";
            }
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, and the click handler relies on position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so cell views are
            // never recycled.
            View view = inflater.inflate(R.layout.share_grid_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_share_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_share_name);

            switch (position) {
                case 0:
                    iv.setImageResource(R.drawable.weixin);
                    tvName.setText("微信");
                    break;
                case 1:
                    iv.setImageResource(R.drawable.friendgroup);
                    tvName.setText("微信朋友圈");
                    break;
                case 2:
                    iv.setImageResource(R.drawable.weibo_share);
                    tvName.setText("微博");
                    break;
                case 3:
                    iv.setImageResource(R.drawable.qq_share);
                    tvName.setText("QQ");
                    break;
                case 4:
                    iv.setImageResource(R.drawable.qzone);
                    tvName.setText("QQ空间");
                    break;
                default:
                    break;
            }
            return view;
        }
    }

    private void setDialog() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.live_share_dialog, null);
        // The minimum width is set to the full display width so the sheet spans the screen.
        view.setMinimumWidth(display.getWidth());
        Window dialogWindow = getWindow();
        // Bottom-left gravity with zero x and y offsets puts the sheet flush against the bottom
        // edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        gv_share = (GridView) view.findViewById(R.id.gv_live_share);
        cancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        super.setContentView(view);
    }

    // 启动分享GUI
    private void showShare(boolean silent, String platform, String utm_medium) {
        Context context = getContext();
        OnekeyShare oks = new OnekeyShare();

        // The link is the host's page. A logged-in user adds fromuid before the utm tags, e.g. uid
        // 7 and medium "wx" give
        // "?fromuid=7&utm_source=appshare&utm_medium=wx&utm_campaign=social".
        String surl = "http://www.xlive.example/" + roomHoster.userId;
        String params = "utm_source=appshare&utm_medium=" + utm_medium + "&utm_campaign=social";
        if (AppData.isLogined()) {
            surl += "?fromuid=" + AppData.uid + "&" + params;
        } else {
            surl += "?" + params;
        }

        oks.setTitle("XLive#视频直播秀#");
        oks.setTitleUrl(surl);
        String customText = "哇！【" + roomHoster.name + "】已入驻XLive的#视频直播秀#，"
                + "众多网络红人都在这里【#XLive#大型直播互动平台】 @xlive " + surl;
        oks.setText(customText);
        // Reads the static URL written by initImagePath, so that method must already have run.
        oks.setImageUrl(TEST_IMAGE_URL);  // 网络路径
        oks.setUrl(surl);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(surl);
        oks.setVenueName("XLive");
        oks.setSilent(silent);
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        // A platform is set only when one is given; null leaves it unset on oks.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }
}
