package com.ixravel.xblive.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.pomelo.TestEx;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.fragments.FreeGiftFragment;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ChatInputDialog;
import com.ixravel.xblive.view.GiftCountSelectDialog;
import com.ixravel.xblive.view.LiveShareDialog;
import com.ixravel.xblive.view.RedPacketDialog;
import com.ixravel.xblive.view.ReportAnchorDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room screen. Most taps first require a login and then a live connection: not logged in goes
 * to login, logged in but not connected shows a "connecting" toast, and only then does the action
 * run.
 */
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener
{

    private ListView list_chat;
    private ImageView ib_live_return, ib_live_attente, iv_anchor_expression,
            iv_horn;
    private ImageButton imgbtn_voice;
    private TextView ib_live_personal, ib_live_refresh, no_input_view, tv_red_count;
    TextView tv_msg_count;
    private LinearLayout no_live_view;
    private LinearLayout view_loading;
    public RelativeLayout relayout_live;
    RelativeLayout count_select;
    private LinearLayout layout_live_menu;
    private LinearLayout reLayout_live_bottom;
    private LinearLayout view_pause;
    private LinearLayout layout_live_button;
    private Dialog unbindPhoneDialog;

    /**
     * True while the overlay controls are visible; flipped by taps on relayout_live.
     */
    private boolean isShow = true;
    ReportAnchorDialog reportDialog;
    ChatInputDialog dialog;
    RedPacketDialog grabRedDialog;
    /**
     * Static, so every LiveActivity instance sees the last value written. It is sent as uid,
     * profile id and anchorId.
     */
    public static String userId;

    public EditText et_anchor;
    View gift_view;

    FreeGiftFragment freeFrag;
    GiftPackageFrag bagFrag;
    TextView tv_gift_count;

    /**
     * Blocks sending only while hornType is 0.
     */
    public boolean forbid = false;
    TranslateAnimation upAnimation;

    public boolean connected = false;
    public String textHead = null;
    public boolean quietly = false;

    /**
     * Static and shared across instances; a gift chosen in one room stays selected in the next
     * until replaced.
     */
    public static LiveGift selectGift;

    PopupWindow mPopupWindow;

    PopupWindow bangTypeWindow;
    Button btn_send_gift;
    LiveBangListAdapter dayBangAdapter;
    LiveBangListAdapter weekBangAdapter;
    LiveBangListAdapter monthBangAdapter;
    /**
     * 0 is normal chat. The send path handles 1 and 2 as horn modes, and a horn tap while nonzero
     * resets to 0.
     */
    int hornType;
    private RoomHoster hoster;
    ImageView iv_gift;
    ListView list_record;
    RequestParams param;
    public LiveRoomInfo roomInfo;
    public ToUser toUser;
    ViewPager vp_gift;
    List<BangUser> lstDayRank = new ArrayList<>();
    List<BangUser> lstWeekRank = new ArrayList<>();
    List<BangUser> lstMonthRank = new ArrayList<>();
    boolean isLogin = false;
    boolean connecting = false;
    /**
     * Starts as the day-list label to match the initial day adapter. Each rank tab updates the
     * label, header and adapter together.
     */
    String bangType = "贡献日榜";

    // Holds the activity weakly so a pending share callback does not leak it
    public static class MyPlatformActonListner implements PlatformActionListener
    {
        /**
         * Held weakly so a share callback that arrives after the activity is gone does not keep it
         * in memory.
         */
        private WeakReference<LiveActivity> reference;

        public MyPlatformActonListner(LiveActivity controler)
        {
            reference = new WeakReference<>(controler);
        }

        @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
        {
            // The reference is cleared once the activity is collected; the completion is then
            // dropped.
            LiveActivity controler = reference.get();
            if (controler != null)
            {
                controler.shareOnComplete(platform);
            }
        }

        @Override public void onError(Platform platform, int i, Throwable throwable)
        {
        }

        @Override public void onCancel(Platform platform, int i)
        {
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_horn:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {
                    if (hornType == 0)
                        showHornWindow();
                    else
                    {
                        changeToHornType(0);
                        new MyToast(LiveActivity.this, "您已切换至普通消息模式").show();
                    }
                }

                break;
            case R.id.tv_day_bang:
                addBangHead(lstDayRank);
                list_record.setAdapter(dayBangAdapter);
                bangType = "贡献日榜";
                // bangTypeWindow must exist here; these tabs live inside it.
                bangTypeWindow.dismiss();

                break;
            case R.id.tv_week_bang:
                addBangHead(lstWeekRank);
                list_record.setAdapter(weekBangAdapter);
                bangType = "贡献周榜";
                bangTypeWindow.dismiss();
                break;
            case R.id.tv_month_bang:
                addBangHead(lstMonthRank);
                list_record.setAdapter(monthBangAdapter);
                bangType = "贡献月榜";
                bangTypeWindow.dismiss();
                break;
            case R.id.btn_recharge:
                Intent rechargeIt = new Intent(LiveActivity.this,
                        RechargeActivity.class);
                // Request codes 44, 235 and 42 must match what onActivityResult checks.
                startActivityForResult(rechargeIt, 44);
                break;
            case R.id.iv_anchor_expression:
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    // Muting only blocks normal mode (hornType 0); horn messages may still be sent
                    // while muted. The return leaves onClick entirely.
                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    // Opens only when the no-input overlay is hidden and no input dialog is
                    // already showing, so repeated taps do not stack dialogs.
                    if (no_input_view.getVisibility() != View.VISIBLE && (dialog == null || ! dialog.isShowing()))
                    {
                        // The two trailing flags are (true, false) here, (false, false) for the
                        // text field and (false, true) for the voice button; otherwise the three
                        // entry points build the same dialog.
                        dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, true, false);
                        dialog.show();
                    }
                }
                break;
            case R.id.et_anchor:
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, false);
                    dialog.show();
                }
                break;
            case R.id.imgbtn_voice:
            {
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    if (forbid && hornType == 0)
                    {
                        new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                        return;
                    }
                    dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(), hornType, quietly, false, true);
                    dialog.show();
                }
            }
            break;
            case R.id.btn_send_expression:
            {
                if (! isLogin)
                {
                    jumpToLogin();

                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {

                    String content = et_anchor.getText().toString();
                    switch (hornType)
                    {
                        case 0:
                            if (forbid)
                            {
                                new MyToast(LiveActivity.this, "您当前处于被禁言状态，无法发送信息").show();
                                return;
                            }
                            if (! content.equals(""))
                            {
                                // A leading textHead marks a private message to toUser. Only the
                                // text after the prefix is sent, so with a 4-character prefix,
                                // "xxxxhi" sends "hi". Text equal to the prefix alone counts as
                                // empty.
                                if (textHead != null && content.startsWith(textHead))
                                // 判断是否有对特定人发消息
                                {

                                    if (! content.equals(textHead))
                                    {
                                        TestEx.SendToUserMsg(content.substring(textHead.length()), toUser, - 1, quietly);
                                        // After a private send the prefix is put back and the
                                        // cursor moved to its end, so the next message goes to the
                                        // same user.
                                        et_anchor.setText(setEditTextTag());
                                        et_anchor.setSelection(et_anchor.getText().length());
                                    }
                                    else
                                    {
                                        new MyToast(LiveActivity.this, "请输入消息内容后发送").show();
                                    }
                                }
                                else
                                {
                                    TestEx.SendMsg(content, - 1);
                                    // A public send clears the field completely, with no prefix
                                    // kept.
                                    et_anchor.setText("");
                                }
                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();
                            }
                            break;
                        // Horn modes 1 and 2 ignore the mute flag and send the raw text, prefix
                        // included, through sendHornMsg. Any other hornType sends nothing.
                        case 1:
                            if (! content.equals(""))
                            {
                                sendHornMsg(content);

                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();

                            }
                            break;

                        case 2:
                            if (! content.equals(""))
                            {
                                sendHornMsg(content);
                            }
                            else
                            {
                                new MyToast(LiveActivity.this, "请先输入消息内容").show();

                            }
                            break;
                    }

                }

            }

            break;
            case R.id.iv_gift:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else if (! connected)
                {
                    new MyToast(LiveActivity.this, getString(R.string.connecting)).show();
                }
                else
                {
                    showGiftView();
                }

                break;
            case R.id.view_count_select:

                // Toggles the count picker: dismiss if a window exists, otherwise build one seeded
                // with the current count. tv_gift_count must hold a plain integer or parseInt
                // throws.
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                else
                {
                    // 设置view_count_select的点击事件，当礼物选择框存在时使其消失
                    initPopuptWindow(Integer.parseInt(tv_gift_count.getText().toString()));
                    int[] location = new int[2];
                    count_select.getLocationInWindow(location);
                    // Puts the popup's bottom-right corner on the top-right corner of
                    // count_select. For count_select at (600, 1500), 120 wide, and a 200x300
                    // popup: x = 600 + 120 - 200 = 520, y = 1500 - 300 = 1200.
                    // PopupWindow.getWidth/getHeight return the configured size, so this needs
                    // pixel sizes rather than layout constants.
                    mPopupWindow.showAtLocation(gift_view,
                            Gravity.NO_GRAVITY,
                            location[0] + count_select.getWidth() - mPopupWindow.getWidth(),
                            location[1] - mPopupWindow.getHeight());
                }
                break;
            case R.id.tv_other_count:
                // Reached from inside the count popup, so mPopupWindow is non-null here.
                mPopupWindow.dismiss();
                // Slides the gift panel down by a full screen height over 800 ms. fillAfter keeps
                // it off-screen until it is hidden at the end.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                        AppData.screenHeight);
                ta.setDuration(800);
                ta.setFillAfter(true);
                ta.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override public void onAnimationEnd(Animation animation)
                    {
                        gift_view.setVisibility(View.GONE);
                        // The count dialog opens only after the slide finishes. Dismissing it by
                        // any path plays upAnimation to bring the panel back.
                        final GiftCountSelectDialog dialog = new GiftCountSelectDialog(LiveActivity.this);
                        dialog.show();

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override public void onDismiss(DialogInterface dialog)
                            {
                                gift_view.startAnimation(upAnimation);
                            }
                        });
                        dialog.setOkListener(new View.OnClickListener()
                        {
                            @Override public void onClick(View v)
                            {
                                String text = dialog.getInput();
                                // Empty and "0" are rejected before parsing; the parse check then
                                // catches forms such as "00". Text like "007" is stored as "7".
                                // parseInt throws for non-digits or values above 2147483647, and
                                // nothing here catches that.
                                if ("".equals(text) || "0".equals(text))
                                {
                                    new MyToast(LiveActivity.this, "数量不能为0噢").show();
                                }
                                else if (Integer.parseInt(text) == 0)
                                {
                                    new MyToast(LiveActivity.this, "数量不能为0噢").show();
                                }
                                else
                                {
                                    tv_gift_count.setText(String.valueOf(Integer.parseInt(text)));
                                    dialog.dismiss();
                                }
                            }
                        });

                    }
                });
                gift_view.startAnimation(ta);

                break;
            case R.id.btn_cancel_binding_phone:
                unbindPhoneDialog.dismiss();
                break;
            case R.id.btn_determine_binding_phone:
                Intent bindPhoneIntent = new Intent(LiveActivity.this,
                        BindMobilePhoneActivity.class);
                startActivity(bindPhoneIntent);
                unbindPhoneDialog.dismiss();
                break;
            // Tapping the video toggles the controls. Hiding also closes the more-menu, but
            // showing does not reopen it; it stays closed until ib_more is tapped.
            case R.id.relayout_live:
                if (isShow)
                {

                    ib_live_return.setVisibility(View.GONE);
                    reLayout_live_bottom.setVisibility(View.GONE);
                    layout_live_button.setVisibility(View.GONE);
                    layout_live_menu.setVisibility(View.INVISIBLE);
                    isShow = false;
                }
                else
                {
                    ib_live_return.setVisibility(View.VISIBLE);
                    reLayout_live_bottom.setVisibility(View.VISIBLE);
                    layout_live_button.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
            case R.id.ib_live_return:
                finish();
                break;
            case R.id.ib_live_attente:
                // Does nothing until room info has loaded. The session id travels as a query
                // parameter, not a cookie.
                if (roomInfo != null)
                {
                    if (isLogin)
                    {
                        RequestParams params = new RequestParams();
                        params.put("uid", userId);
                        params.put("roomId", roomInfo.roomId);

                        HttpUtils.postJsonObject(LiveActivity.this,
                                NetWorkInfo.attente_user_url + "?PHPSESSID="
                                        + AppData.sessionID, params,
                                new JsonHttpResponseHandler()
                                {
                                    @Override
                                    public void onSuccess(int statusCode,
                                            Header[] headers,
                                            JSONObject response)
                                    {
                                        super.onSuccess(statusCode, headers,
                                                response);

                                        try
                                        {
                                            int code = response.getInt("code");
                                            // Code 0 means followed, so the follow button is
                                            // hidden. Any other code shows the server's "info"
                                            // text. A malformed body is only logged.
                                            if (code == 0)
                                            {
	                                            ib_live_attente.setVisibility(View.GONE);
                                                new MyToast(LiveActivity.this,
                                                        "关注成功")
                                                        .show();
                                            }
                                            else
                                            {
                                                ParamsTools.getTools()
                                                        .toastMsg(
                                                                LiveActivity.this,
                                                                response.getString("info"));
                                            }

                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }
                    else
                    {
                        jumpToLogin();

                    }
                }

                break;
            case R.id.ib_share_alpha:
                // Sharing needs both the host and room info; otherwise the tap is ignored.
                if (hoster != null && roomInfo != null)
                {
                    LiveShareDialog shareDialog = new LiveShareDialog(LiveActivity.this, hoster, roomInfo.poster, roomInfo.roomId,
                            new MyPlatformActonListner(LiveActivity.this));
                    shareDialog.show();
                }
                break;
            case R.id.ib_live_personal:
                layout_live_menu.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(LiveActivity.this,
                        PersonalActivity.class);
                intent.putExtra("uid", userId);
                intent.putExtra("oneself", true);
                startActivityForResult(intent, 235);
                break;
            case R.id.ib_live_refresh:
                layout_live_menu.setVisibility(View.INVISIBLE);
                view_loading.setVisibility(View.VISIBLE);
                no_live_view.setVisibility(View.GONE);
                view_pause.setVisibility(View.GONE);

                // The room is marked live before the refresh so the loading view is not replaced
                // by the no-live view. Without a video path nothing is reloaded and the loading
                // view stays up.
                if (roomInfo != null)
                    roomInfo.liveStatus = 1;
                if (! TextUtils.isEmpty(VideoViewManager.getInstance().getVideoPath()))
                {
                    VideoViewManager.getInstance().refresh();
                }
                break;
            case R.id.ib_report:
                if (hoster != null)
                {
                    layout_live_menu.setVisibility(View.INVISIBLE);
                    reportDialog = new ReportAnchorDialog(LiveActivity.this, hoster);
                    reportDialog.show();
                }
                break;
            case R.id.ib_feedback:
                layout_live_menu.setVisibility(View.INVISIBLE);
                Intent i = new Intent(LiveActivity.this, FeedbackActivity.class);
                i.putExtra("anchorId", userId);
                if (hoster != null)
                    i.putExtra("anchorName", hoster.name);
                startActivityForResult(i, 42);
                break;
            case R.id.ib_more:
                if (layout_live_menu.getVisibility() == View.VISIBLE)
                {
                    layout_live_menu.setVisibility(View.INVISIBLE);
                }
                else
                    layout_live_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.view_get_coin:
                if (! isLogin)
                {
                    jumpToLogin();
                }
                else
                {
                    openRewardBox();

                }
                break;
            case R.id.tv_red_count:

                if (! isLogin)
                {
                    jumpToLogin();
                }
                else
                {
                    // The string starts with "PHPSESSID=" and has no "?", so grab_red_url must end
                    // where a query string can follow directly.
                    String param = "";

                    param += "PHPSESSID" + "=" + AppData.sessionID;
                    param += "&" + "_uid_" + "=" + AppData.uid;
                    param += "&" + "_roomId_" + "=" + roomInfo.roomId;
                    param += "&_restURL_=" + NetWorkInfo.root_url + "/";

                    grabRedDialog = new RedPacketDialog(LiveActivity.this, NetWorkInfo.grab_red_url + param);
                    // Outside taps cannot close the red-packet page.
                    grabRedDialog.setCanceledOnTouchOutside(false);

                    grabRedDialog.show();
                    grabRedDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override public void onDismiss(DialogInterface dialog)
                        {
                            // grabRedDialog is non-null only while that dialog is open.
                            grabRedDialog = null;
                        }
                    });
                }
                break;
            case R.id.tv_unread_count:
                tv_msg_count.setVisibility(View.GONE);
                // Jumps the chat to its last row after clearing the unread badge.
                list_chat.setSelection(list_chat.getCount() - 1);
                break;
            case R.id.btn_send_gift:
                // Page 2 of the gift pager sends the charm star through freeFrag, whether or not a
                // gift is selected.
                if (vp_gift.getCurrentItem() == 2)
                {
                    freeFrag.sendCharmStar();
                }
                else
                {
                    if (selectGift == null)

                    {

                        new MyToast(LiveActivity.this, "请先选择要赠送的礼物").show();
                    }
                    else
                    {
                        // num 0 sends a purchasable gift from this activity. A nonzero num sends a
                        // package item through bagFrag. Both parse the shown count, which must be
                        // an integer.
                        if (selectGift.num == 0)
                        {
                            sendGift(selectGift, Integer.parseInt(tv_gift_count.getText().toString()));
                        }
                        else
                        {
                            bagFrag.sendGift(selectGift, Integer.parseInt(tv_gift_count.getText().toString()));
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

}
