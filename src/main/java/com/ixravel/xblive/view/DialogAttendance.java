/*
 * Shows a daily sign-in dialog that loads the user's sign-in record and reward list from the
 * server, lets the user sign in, and claims rewards once they can be collected. onCreate builds
 * the views and, when a network is present, shows a loader and sends two unchained requests: user
 * info, which sets nextSignLevel, and the sign record, which fills the header text, the sign
 * button and the reward grid. Tapping the sign button posts a sign-in. On success it sets isSign
 * and fetches the sign record again; that reply requests every reward with status 1 and closes the
 * dialog. The callbacks share signModel, rewardList, isSign, nextSignLevel and loadDialog, and
 * pending getJSON requests are cancelled when the dialog's window detaches.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.BindMobilePhoneActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AttendanceReward;
import com.ixravel.xblive.entity.SignModel;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own delete, sign and refresh views, and also on the two bind-phone
 * prompt buttons wired up in getSignGift(reward), so onClick dispatches on all of their ids.
 */
public class DialogAttendance extends Dialog implements View.OnClickListener {

    /**
     * 礼品图标类型： 2 座驾，3礼物，4道具，5徽章，6经验
     **/
    public static final int ICON_CAR = 2;
    /**
     * These values are matched against AttendanceReward.getItemType() in two places:
     * getSignGift(reward) uses them to build the reward toast, and the grid adapter uses them to
     * pick the icon URL base.
     */
    public static final int ICON_GIFT = 3;
    public static final int ICON_PROP = 4;
    public static final int ICON_EMBLEM = 5;
    public static final int ICON_EXPERIENCE = 6;

    /**
     * 每日签到累积签到类型： 1 累计，2连续
     **/
    public static final int SIGN_TYPE_ACCUMULATIVE = 1;
    /**
     * Only SIGN_TYPE_ACCUMULATIVE is ever tested, so every other sign type, not just 2, is
     * labelled as consecutive in both the toast and the grid cell.
     */
    public static final int SIGN_TYPE_CONTINUE = 2;

    /**
     * 每日任务分享签到任务状态 0：未完成 1：已完成（未领取） 2: 已完成（已领取）
     **/
    public static final int SIGN_DAILYTASK_UNFINISHED = 0;
    /**
     * Compared with AttendanceReward.getStatus(). Rewards with status 1 are the ones claimed after
     * a sign-in, and each of the three statuses picks its own grid icon and background; a status
     * outside 0 to 2 sets neither.
     */
    public static final int SIGN_DAILYTASK_COMPLELETED = 1;
    public static final int SIGN_DAILYTASK_FINISHED = 2;

    public static final int CLOSE_SIGN_NOTIFICATION = 0;
    public static final int OPEN_SIGN_NOTIFICATION = 1;

    private View view_network_fail;
    private ScrollGridView attendance_sign_gift;//gridView
    private Button btn_refresh;
    private ScrollView scrollv_view;
    private LoadingDialog loadDialog;
    private AttendanceRewardGridAdapter signAdapter;
    private Context context;
    /**
     * Keys of the small map that getView builds for each cell from the parsed day count and the
     * position.
     */
    private String keySignDay = "signDay";
    private String keySignPosition = "signPosition";
    private TextView textv_tip_sign;
    private TextView textv_sign_left;
    private TextView textv_sign_right;
    private ImageView imgv_gift_icon;
    private DialogTools dialogTools;
    private LinearLayout layout_sign;
    private ImageButton btn_delete;
    private Dialog unbindPhoneDialog;            //绑定手机提示框
    private Button btn_cancel_binding_phone;
    private Button btn_determine_binding_phone;
    /**
     * Replaced by each successful sign-record reply. A sign-in that succeeds while this is still
     * null shows no toast and starts no refetch.
     */
    private SignModel signModel;
    private List<AttendanceReward> rewardList;
    int signCoin;
    /**
     * Stays at 1 until user info arrives, then becomes the user's sign level plus one. The emblem
     * icon URL and the emblem reward toast both read it, so a sign level of 3 shows level 4.
     */
    int nextSignLevel = 1;                        //升级下一个徽章
    /**
     * Set only after a successful sign-in and never reset here. Once it is true, every later
     * sign-record reply claims rewards and closes the dialog instead of drawing the grid.
     */
    boolean isSign = false;

    /**
     * The theme argument is not used; the dialog always passes R.style.load_dialog to its
     * superclass.
     */
    public DialogAttendance(Context context, int theme) {
        super(context, R.style.load_dialog);
        this.context = context;
    }

    /**
     * Views must be found and listeners set before any loading starts, because the response
     * callbacks write to these fields. With no connection only the failure view is shown, and the
     * refresh button can start loading later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_attendance);
        initClass();
        InitView();
        initListener();
        if (NetworkState.isNetWorkConnected(context)) {
            startLoading();
        } else {
            showView(R.id.view_network_fail);
        }
    }

    private void initClass() {
        dialogTools = new DialogTools(context);
    }

    private void InitView() {
        btn_delete = (ImageButton) findViewById(R.id.btn_delete);
        scrollv_view = (ScrollView) findViewById(R.id.scrollv_view);
        attendance_sign_gift = (ScrollGridView) findViewById(R.id.attendance_sign_gift);
        layout_sign = (LinearLayout) findViewById(R.id.layout_sign);
        textv_sign_left = (TextView) findViewById(R.id.textv_sign_left);
        imgv_gift_icon = (ImageView) findViewById(R.id.imgv_gift_icon);
        textv_sign_right = (TextView) findViewById(R.id.textv_sign_right);
        view_network_fail = findViewById(R.id.view_network_fail);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        textv_tip_sign = (TextView) findViewById(R.id.textv_tip_sign);
    }

    private void initListener() {
        btn_delete.setOnClickListener(this);
        layout_sign.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);

    }

    /**
     * Builds a new LoadingDialog on every call, including refreshes, and stores it in the field.
     * Each callback dismisses whichever instance the field holds when that callback runs.
     */
    private void startLoading() {
        loadDialog = new LoadingDialog(context, R.style.test);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        initData();
    }

    /**
     * Neither request waits for the other, so their replies can arrive in either order. If user
     * info lands after the grid exists, notifyDataSetChanged redraws the emblem icons with the new
     * level.
     */
    private void initData() {
        // 查询用户信息
        getUserInfo();

        getSignGiftList();
    }

    /**
     * Cancels pending requests registered under this context, which keeps their callbacks from
     * touching the dialog's views after it closes. getJSON is given the context; the
     * postJsonObject calls take no context argument.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HttpUtils.getClient().cancelRequests(context, true);
    }

    /**
     * 获取每日签到的赠送的所有礼品的状态
     */
    private void getSignGiftList() {
        // The session id travels as a query parameter. sign() posts to this same URL, while this
        // method reads it with GET.
        String url = NetWorkInfo.sign_url + "?PHPSESSID=" + AppData.sessionID;
        HttpUtils.getJSON(context, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("json dialog:" + response.toString());
                try {
                    // A non-zero code shows the server's info text as a toast, then still falls
                    // through to hide the loader and show the content view.
                    int code = response.getInt("code");
                    if (code == 0) {
                        String data = response.getString("data");
                        signModel = JSON.parseObject(data, SignModel.class);
                        int accumulativeDay = signModel.getAccumulateDay();
                        int continueDay = signModel.getContinueDay();
                        // Builds HTML so that both counts render in the accent colour. For
                        // example, continueDay 3 and accumulativeDay 10 appear as a highlighted 3
                        // and a highlighted 10.
                        textv_tip_sign.setText(Html.fromHtml("已连续签到<font color='#E92D6F'>" + continueDay
                                + "</font>天,已累计签到<font color='#E92D6F'>" + accumulativeDay + "</font>天"));
                        int giftNum = signModel.getGiftNum();
                        // Sets only the header and the sign button. It writes a local flag, not
                        // the isSign field, so the branch below depends solely on a sign-in made
                        // in this dialog.
                        isTodaySigned(giftNum);
                        rewardList = signModel.getRewardList();
                        // When this dialog has just signed in, a claim request goes out for each
                        // status-1 reward and the dialog is dismissed straight away, without
                        // waiting for any claim reply.
                        if (isSign) {
                            getSignGift(rewardList);
                            dismiss();
                        } else {
                            resultSignGift(rewardList);
                        }
                    } else {
                        new MyToast(context, response.getString("info")).show();
                    }
                    loadDialog.dismiss();
                    showView(R.id.scrollv_view);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Any HTTP or parse failure swaps the content for the network-failure view. The
                // refresh button on that view can restart loading.
                loadDialog.dismiss();
                showView(R.id.view_network_fail);
            }
        });
    }

    /**
     * 领取所有可领取（状态为1）的签到奖励
     *
     * @param rewardList
     */
    private void getSignGift(List<AttendanceReward> rewardList) {
        // Sends one request per status-1 reward, each fired right after the last without waiting.
        // An empty list sends nothing.
        for (AttendanceReward attendanceReward : rewardList) {
            if (attendanceReward.getStatus() == SIGN_DAILYTASK_COMPLELETED) {
                getSignGift(attendanceReward);
            }
        }

    }


    /**
     * 判断今日是否签过到和获取默认签到的礼品
     *
     * @param giftNum
     */
    private void isTodaySigned(int giftNum) {
        // A null or empty signDay list means no recorded sign-in days, so the header offers
        // today's reward. All three branches load the same icon and count; only the signed branch
        // changes the label and disables the button.
        if (signModel.getSignDay() == null || signModel.getSignDay().size() == 0) {
            textv_sign_left.setText("今日签到送 ");
            // The icon URL is app_other_url followed by the config name and ".png".
            String imgUrl = NetWorkInfo.app_other_url + signModel.getConfigName() + ".png";
            ImageLoader.getInstance().displayImage(imgUrl, imgv_gift_icon);
            textv_sign_right.setText(" x" + giftNum);
        } else {
            // This local hides the isSign field, so the result only drives the header text and the
            // button state below.
            boolean isSign = false;
            for (String str : signModel.getSignDay()) {
                // Each recorded day is compared with getDay() by exact string equality, so a day
                // counts as signed only if its string matches character for character.
                if (signModel.getDay().equals(str)) {
                    isSign = true;
                }
            }
            if (isSign) {
                layout_sign.setBackgroundResource(R.drawable.btn_bg_signed);
                // Turning off clicks stops a second sign-in from this dialog. Nothing in this
                // class turns clicks back on.
                layout_sign.setClickable(false);
                textv_sign_left.setText("明日签到送 ");
                String imgUrl = NetWorkInfo.app_other_url + signModel.getConfigName() + ".png";
                ImageLoader.getInstance().displayImage(imgUrl, imgv_gift_icon);
                textv_sign_right.setText(" x" + giftNum);
            } else {
                textv_sign_left.setText("今日签到送 ");
                String imgUrl = NetWorkInfo.app_other_url + signModel.getConfigName() + ".png";
                ImageLoader.getInstance().displayImage(imgUrl, imgv_gift_icon);
                textv_sign_right.setText(" x" + giftNum);
            }
        }
    }

    /**
     * 展示每日签到的礼品
     *
     * @param rewardList
     */
    private void resultSignGift(List<AttendanceReward> rewardList) {
        // A new adapter is built on every load and replaces the previous one. It keeps the list it
        // is handed and reads nextSignLevel from the outer dialog each time it draws a cell.
        signAdapter = new AttendanceRewardGridAdapter(rewardList, context);
        attendance_sign_gift.setAdapter(signAdapter);
        // The transparent selector stops a press highlight from being drawn over the grid cells.
        attendance_sign_gift.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 在内容界面和网络失败界面之间切换
     *
     * @param id 要显示的界面
     */
    private void showView(int id) {
        // Only the two listed ids change visibility. Any other id, such as the refresh button id
        // that onClick passes, is ignored.
        switch (id) {
            case R.id.view_network_fail:
                scrollv_view.setVisibility(View.GONE);
                view_network_fail.setVisibility(View.VISIBLE);
                break;
            case R.id.scrollv_view:
                scrollv_view.setVisibility(View.VISIBLE);
                view_network_fail.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 每日签到
     */
    private void sign() {
        // Reuses the loader created in startLoading to cover the sign request.
        loadDialog.show();
        String signUrl = NetWorkInfo.sign_url + "?PHPSESSID=" + AppData.sessionID;
        // Posts with no parameters; the session id in the URL identifies the user.
        HttpUtils.postJsonObject(signUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    loadDialog.dismiss();
                    if (code == 0) {
                        if (signModel != null) {
                            new MyToast(context, "恭喜您获得每日签到奖励：" + signModel.getRemark()).show();
                            isSign = true;
                            // Marks the shared cached user as signed without waiting for user info
                            // to be reloaded.
                            AppData.userModel.setSignStatus(1);
                            // With isSign set, the refetched reply claims every status-1 reward.
                            getSignGiftList();
                        }
                    } else {
                        String errorContent = response.getString("info");
                        new MyToast(context, errorContent).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                loadDialog.dismiss();
                // On failure only a toast appears and the dialog stays open, so the user can tap
                // the sign button again.
                new MyToast(context, context
                        .getString(R.string.network_fail)).show();
            }
        });

    }


    /**
     * 获取每日签到礼品
     *
     * @param reward
     */
    private void getSignGift(AttendanceReward reward) {
        loadDialog.show();
        // Sends the reward's id as the "type" parameter to the reward endpoint.
        String signRewardUrl = NetWorkInfo.signReward_url + "?PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("type", reward.getId());
        HttpUtils.postJsonObject(signRewardUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    loadDialog.dismiss();
                    if (code == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("恭喜您获得");
                        // The message combines the sign type, the day count and then the item. For
                        // example, an accumulative reward with daysNum "7", item type 6 and price
                        // 50.9 ends with 50 experience, because the cast drops the fraction.
                        if (reward.getSignType() == SIGN_TYPE_ACCUMULATIVE) {
                            sb.append("累计签到");
                        } else {
                            sb.append("连续签到");
                        }
                        sb.append(reward.getDaysNum() + "天奖励：");
                        // Item types outside 2 to 6 add nothing after the day-count prefix.
                        switch (reward.getItemType()) {
                            case ICON_CAR:
                                sb.append("签到专属座驾" + reward.getItemName() + "\n" + "有效期" + reward.getDaysNum()
                                        + "天,存放在“我的道具”中");
                                break;
                            case ICON_EXPERIENCE:
                                double price = reward.getItemPrice();
                                int priceItem = (int) price;
                                sb.append(priceItem + "经验");
                                break;
                            case ICON_EMBLEM:
                                // The level shown comes from the last user-info reply through
                                // nextSignLevel, not from this response.
                                sb.append("签到专属徽章，当前等级为" + nextSignLevel + "\n" + "存放在“我的道具”中");
                                break;
                            case ICON_PROP:
                                sb.append(reward.getItemName() + reward.getItemNum() + "个" + "\n" + "存放“我的道具”中");
                                break;
                            case ICON_GIFT:
                                sb.append(reward.getItemName() + reward.getItemNum() + "个" + "\n" + "存放在房间“包裹”中");
                                break;
                        }
                        new MyToast(context, sb.toString()).MultiLineShow();
                    } else if (code == 168) {
                        //绑定手机
                        unbindPhoneDialog = dialogTools.displayBinding();
                        btn_cancel_binding_phone = (Button) unbindPhoneDialog.findViewById(R.id.btn_cancel_binding_phone);
                        btn_cancel_binding_phone.setOnClickListener(DialogAttendance.this);
                        btn_determine_binding_phone = (Button) unbindPhoneDialog.findViewById(R.id.btn_determine_binding_phone);
                        btn_determine_binding_phone.setOnClickListener(DialogAttendance.this);
                    } else {
                        new MyToast(context, response.getString("info")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network failure on a claim closes the whole attendance dialog as well as the
                // loader.
                loadDialog.dismiss();
                dismiss();
                new MyToast(context, context
                        .getString(R.string.network_fail)).show();
            }
        });
    }

    private void getUserInfo() {
        // The uid is appended to the path, followed by the session id and type=1.
        String url = NetWorkInfo.user_info_url + AppData.uid + "?PHPSESSID=" + AppData.sessionID + "&type=1";
        RequestParams params = new RequestParams();
        HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        String data = response.getString("data");
                        AppData.userModel = JSON.parseObject(data, UserModel.class);
                        // For example, a returned sign level of 2 sets nextSignLevel to 3, which
                        // emblem icons and toasts then use.
                        nextSignLevel = AppData.userModel.getSignLevel() + 1;
                        // The adapter does not exist yet if this reply arrives before the sign
                        // record; the grid then uses the new level when it is first built.
                        if (signAdapter != null) {
                            signAdapter.notifyDataSetChanged();
                        }
                        String isOpenSignString = AppData.userModel.getIsOpenSign();
                        // A null or empty open-sign value ends the callback early.
                        if (isOpenSignString == null || isOpenSignString.equals("")) {
                            return;
                        }
                        Integer.parseInt(isOpenSignString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,
                                   Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure only calls the superclass, so nextSignLevel keeps its previous value.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * A non-static inner class, so each cell can read the dialog's nextSignLevel and key fields
     * while it draws.
     */
    class AttendanceRewardGridAdapter extends BaseAdapter {

        List<AttendanceReward> rewardList;
        Context mContext;

        /**
         * Holds the child views of one grid cell. It is stored as the cell's tag so that a
         * recycled cell skips findViewById.
         */
        public class ViewHold {
            public TextView tv_dayNum;
            public RelativeLayout layout_item_bg;
            public ImageView iv_reward;
            public ImageView imgv_icon;
            public TextView textv_gift_num;
            public TextView textv_gift_name;
        }

        public AttendanceRewardGridAdapter(List<AttendanceReward> list, Context context) {
            this.rewardList = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return rewardList.size();
        }

        @Override
        public Object getItem(int position) {
            return rewardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold vh = null;
            // A null convertView means a new cell has to be inflated; otherwise the holder saved
            // in the recycled cell's tag is reused.
            if (convertView == null) {
                vh = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_grid_item, null);
                vh.layout_item_bg = (RelativeLayout) convertView.findViewById(R.id.layout_item_bg);
                vh.iv_reward = (ImageView) convertView.findViewById(R.id.iv_reward);
                vh.tv_dayNum = (TextView) convertView.findViewById(R.id.tv_daynum_to_get);
                vh.imgv_icon = (ImageView) convertView.findViewById(R.id.imgv_icon);
                vh.textv_gift_num = (TextView) convertView.findViewById(R.id.textv_gift_num);
                vh.textv_gift_name = (TextView) convertView.findViewById(R.id.textv_gift_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHold) convertView.getTag();
            }
            AttendanceReward reward = rewardList.get(position);
            String giftName = rewardList.get(position).getItemName();
            vh.textv_gift_name.setText(giftName);
            StringBuilder builder = new StringBuilder();
            String dayNum = rewardList.get(position).getDaysNum();
            int signType = rewardList.get(position).getSignType();
            Map<Object, Integer> signDayMap = new HashMap<Object, Integer>();
            // daysNum is a String and is parsed here, so it must be a plain decimal integer or
            // Integer.parseInt throws.
            signDayMap.put(keySignDay, Integer.parseInt(dayNum));
            signDayMap.put(keySignPosition, position);

            if (signType == SIGN_TYPE_ACCUMULATIVE) {
                builder.append("累计");
            } else {
                builder.append("连续");
            }
            // 设置文字
            builder.append(dayNum);
            builder.append("天");
            vh.tv_dayNum.setText(builder.toString());
            // Each status selects a matching pair of state icon and background drawable for the
            // cell.
            if (reward.getStatus() == SIGN_DAILYTASK_UNFINISHED) {
                vh.imgv_icon.setImageResource(R.drawable.weiwancheng);
                vh.layout_item_bg.setBackgroundResource(R.drawable.dikuang3);
            } else if (reward.getStatus() == SIGN_DAILYTASK_COMPLELETED) {
                vh.imgv_icon.setImageResource(R.drawable.kelingqu);
                vh.layout_item_bg.setBackgroundResource(R.drawable.dikuang1);
            } else if (reward.getStatus() == SIGN_DAILYTASK_FINISHED) {
                vh.imgv_icon.setImageResource(R.drawable.yilingqu);
                vh.layout_item_bg.setBackgroundResource(R.drawable.dikuang2);
            }
            // 显示图标
            switch (reward.getItemType()) {
                // Cars use car_icon_url and gifts use gift_icon_url, while experience, props and
                // emblems use item_icon_url. Any other item type loads no image into the cell.
                case ICON_CAR:
                    ImageLoader.getInstance().displayImage(NetWorkInfo.car_icon_url + reward.getConfigName() + ".png",
                            vh.iv_reward, AppData.options);
                    break;
                case ICON_EXPERIENCE:
                    ImageLoader.getInstance().displayImage(
                            NetWorkInfo.item_icon_url + reward.getConfigName() + ".png", vh.iv_reward,
                            AppData.options);
                    break;
                case ICON_EMBLEM:
                    // Emblem icons append nextSignLevel after the config name, so level 4 puts a 4
                    // right before ".png".
                    ImageLoader.getInstance().displayImage(
                            NetWorkInfo.item_icon_url + reward.getConfigName() + nextSignLevel + ".png", vh.iv_reward,
                            AppData.options);
                    break;
                case ICON_PROP:
                    ImageLoader.getInstance().displayImage(
                            NetWorkInfo.item_icon_url + reward.getConfigName() + ".png", vh.iv_reward,
                            AppData.options);
                    break;
                case ICON_GIFT:
                    ImageLoader.getInstance().displayImage(
                            NetWorkInfo.gift_icon_url + reward.getConfigName() + ".png", vh.iv_reward, AppData.options);
                    break;
            }
            // 显示数量
            int giftCount = reward.getItemNum();
            // The item count is shown with an x prefix, so 3 becomes x3.
            vh.textv_gift_num.setText("x" + giftCount);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from this dialog's views and from the two bind-phone prompt buttons
        // registered in getSignGift(reward).
        switch (v.getId()) {
            case R.id.btn_delete:
                // Closing with the delete button sets the global AppData.isSigned flag even when
                // no sign-in took place.
                AppData.isSigned = true;
                this.dismiss();
                break;
            case R.id.layout_sign:
                sign();
                break;
            case R.id.btn_refresh:
                // Refresh does anything only when a connection exists; otherwise the failure view
                // simply stays.
                if (NetworkState.isNetWorkConnected(context)) {
                    showView(R.id.btn_refresh);
                    startLoading();
                }
                break;
            // 绑定手机
            case R.id.btn_cancel_binding_phone:
                // unbindPhoneDialog is always set before these buttons can be clicked, because
                // their listeners are attached right after the prompt is created.
                unbindPhoneDialog.dismiss();
                break;
            case R.id.btn_determine_binding_phone:
                // Opens the bind-phone screen from the dialog's context, then closes the prompt
                // while the attendance dialog stays open.
                Intent intent = new Intent(context, BindMobilePhoneActivity.class);
                context.startActivity(intent);
                unbindPhoneDialog.dismiss();
                break;
        }

    }

    /**
     * Back closes the dialog without setting AppData.isSigned, unlike the delete button. Every
     * other key returns false, which reports it as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            result = true;
        }
        return result;
    }

    /**
     * Implements Html.ImageGetter by reading the source URL synchronously through URL.openStream,
     * so it blocks the thread that calls it. Any exception makes it return null.
     */
    class ImageGetters implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable d = null;
            try {
                URL url = new URL(source);
                InputStream is = url.openStream();
                try {
                    d = Drawable.createFromStream(is, "");
                } finally {
                    // The stream is closed in finally, even when decoding throws.
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Reports the drawable at twice its intrinsic size, so a 20x15 image gets bounds of
            // 40x30.
            d.setBounds(0, 0, d.getIntrinsicWidth() * 2, d.getIntrinsicHeight() * 2);
            return d;
        }

    }

}
