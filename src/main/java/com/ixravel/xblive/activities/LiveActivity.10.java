package com.ixravel.xblive.activities;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyFragmentPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.fragments.FreeGiftFragment;
import com.ixravel.xblive.fragments.GiftPackageFrag;
import com.ixravel.xblive.fragments.HotGiftFragment;
import com.ixravel.xblive.fragments.NormalAudienceFrag;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.LengthFilter;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.ChatInputDialog;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播主页面
 */
@SuppressWarnings("deprecation")
public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener
        ,View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    public static String userId; // 房间用户
    public static LiveGift selectGift;// 用户选择要赠送的礼物
    ImageView iv_select_gift; // 选择赠送礼物的图片
    public ToUser toUser;
    public boolean quietly = false;
    public String textHead = null;
    ChatUser clickUser;
    private List<ChatInfo> listRobot;
    NormalAudienceFrag normalFrag;
    private MHandler mhandler;
    private LayoutInflater inflater;
    private ImageView iv_horn;
    private ImageView iv_anchor_expression;
    public EditText et_anchor;
    CheckBox cbChatType;
    ChatInputDialog dialog;

    /**
     * Ids starting with "robot" count as online only if listed in listRobot; other ids are checked
     * with isUserOnLine. Otherwise online keeps the default of the new ToUser. The badge lookup
     * runs last, after all fields are filled.
     */
    private void setToUserData(String uid) {
        toUser = new ToUser();
        toUser.auid = uid;
        toUser.uid = uid;
        if(uid.startsWith("robot")){
            for (ChatInfo info : listRobot) {
                if(info.getUid().equals(uid)){
                    toUser.online = true;
                    break;
                }
            }
        }else{
            if(isUserOnLine(uid)){
                toUser.online = true;
            } 
        }
        toUser.avatar = clickUser.getAvatar();
        toUser.guard = clickUser.getGuardLevel();
        // Levels of 1 or below are stored as 1, so a level of 0 is shown as 1.
        if(clickUser.level > 1){
            toUser.level = clickUser.level;
        }else{
            toUser.level = 1;
        }
        toUser.manageType = clickUser.getManageType();
        toUser.nickName = clickUser.getNickName();
        toUser.vgroupid = clickUser.getRicherLevel();
        toUser.vip = clickUser.getVipLevel();
        toUser.isFamilyLeader = clickUser.isFamilyLeader;
        normalFrag.findToUserBadge(uid, toUser);
    }

    TranslateAnimation downAnimation;
    TranslateAnimation upAnimation;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static int currentViewpager = 0;
    public void showGiftView() {
        // The outer window is shown at once. The gift panel itself becomes visible only when the
        // slide starts.
        gift_window.setVisibility(View.VISIBLE);
        if (upAnimation == null) {
            // Slides from screenHeight pixels below its place up to its laid-out position.
            // setFillAfter keeps the final position. The animation and its listener are created
            // once and reused on every opening.
            upAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, AppData.screenHeight,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
            upAnimation.setDuration(500);
            upAnimation.setFillAfter(true);

            upAnimation
            .setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    gift_view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The gift pager is built lazily, on the first opening only and after the
                    // slide-up ends. The guides are then checked in a fixed order (hot, gift
                    // count, send gift, delayed send), and only the first one not yet marked as
                    // seen is triggered. Later openings skip all guides and just reload the free
                    // and bag pages.
                    if (!isGiftInited) {
                        initGiftWindow();
                        isGiftInited = true;
                        // 依次检查各个引导是否已展示过
                        boolean isGuide = sharedPreferences.getBoolean("liveHotGuide", false);
                        if (!isGuide) {
                            // This is set before message 57 is queued, so it is already in place
                            // when the handler runs. The field is static, so the value carries
                            // over to later instances of this activity.
                            currentViewpager = 3;
                            mhandler.sendEmptyMessage(57);
                        }  else {
                            boolean isCountGuide = sharedPreferences.getBoolean("liveGiftCountGuide", false);
                            if (!isCountGuide) {
                                // The message is posted through the view that was just found, so
                                // it goes out on a later turn of the UI queue rather than inside
                                // this callback.
                                view_count.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        mhandler.sendEmptyMessage(54);
                                    }
                                });
                            } else {
                                boolean isGiftGuide = sharedPreferences
                                        .getBoolean("liveSendGiftGuide", false);
                                if (!isGiftGuide) {
                                    btn_send_gift.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            mhandler.sendEmptyMessage(53);
                                        }
                                    });
                                } else {
                                    boolean isDelayGiftGuide = sharedPreferences.getBoolean("liveDelaySendGiftGuide", false);
                                    if (!isDelayGiftGuide) {
                                        currentViewpager = 3;
                                        mhandler.sendEmptyMessage(58);
                                    }
                                }
                            }
                        }
                    } else {
                        freeFrag.initData(roomInfo.roomId);
                        bagFrag.initData();
                    }
                }
            });
        }
        gift_view.startAnimation(upAnimation);
        // Balance updates run only while the panel is open; hideGiftWindow stops them.
        startBalanceUpdate();
    }

    View parent;
    PopupWindow hornWindow;
    int hornType;

    public Spanned setEditTextTag(){
        String nickname = toUser.nickName.replace(" ", "&nbsp;");
        StringBuilder tag = new StringBuilder();
        tag.append("对 <font color='#E92D6F'>"+nickname+"</font> ");
        if(quietly){
            tag.append("悄悄说：");
        }else {
            tag.append("说：");
        }
        Spanned html = Html.fromHtml(tag.toString());
        textHead = html.toString();
        return html;
    }

    public void changeToHornType(int type) {
        hornType = type;
        switch (type) {
        case 1: // 银喇叭
            // Silver and gold horns are broadcasts. Leaving whisper mode, clearing toUser and
            // unchecking the chat type box drops any addressed target. The input is limited to 30
            // characters through LengthFilter.
            dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(),
                    hornType, false, false, false);
            dialog.show();
            // The silver horn hides the expression button; the gold horn shows it.
            iv_horn.setImageResource(R.drawable.siliver_horn);
            iv_anchor_expression.setVisibility(View.GONE);
            et_anchor.setHint("发送银喇叭(花费" + AppData.siliverHorn + "聊币)");
            et_anchor.setFilters(new InputFilter[] { new LengthFilter(LiveActivity.this,
                    30, textHead) });
            quietly = false;
            toUser = null;
            cbChatType.setChecked(false);
            break;
        case 2: // 金喇叭
            dialog = new ChatInputDialog(LiveActivity.this, et_anchor.getText(),
                    hornType, false, false, false);
            dialog.show();
            iv_horn.setImageResource(R.drawable.gold_horn);
            iv_anchor_expression.setVisibility(View.VISIBLE);
            et_anchor.setHint("发送金喇叭(花费" + AppData.goldHorn + "聊币)");
            et_anchor.setFilters(new InputFilter[] { new LengthFilter(LiveActivity.this,
                    30, textHead) });
            quietly = false;
            toUser = null;
            cbChatType.setChecked(false);
            break;
        case 0: // 普通消息
            iv_horn.setImageResource(R.drawable.horn);
            iv_anchor_expression.setVisibility(View.VISIBLE);
            et_anchor.setHint(R.string.live_input_hint_content);
            break;
        }
        // The horn guide (message 56) is sent only while liveHornGuide is unset, and only for a
        // real horn type, never for 0.
        if (!sharedPreferences.getBoolean("liveHornGuide", false)) {
            if (type != 0) {
                iv_horn.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        mhandler.sendEmptyMessage(56);
                    }
                });
            }
        }
    }
    
    public void showHornWindow() {
        if (hornWindow == null) {
            View popupWindow = inflater.inflate(R.layout.horn_choose_window, null);
            // Built once and reused. The fourth argument makes it focusable, and a background is
            // set so a touch outside can dismiss it.
            hornWindow = new PopupWindow(popupWindow, 
                    AppData.screenWidth, getResources().getDimensionPixelOffset(R.dimen.horn_window_height), true);
            hornWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            TextView tv_gold_price = (TextView) popupWindow.findViewById(R.id.tv_gold_horn_price);
            TextView tv_siliver_price = (TextView) popupWindow.findViewById(R.id.tv_siliver_horn_price);
            tv_gold_price.setText(""+AppData.goldHorn);
            tv_siliver_price.setText(""+AppData.siliverHorn);
            View view_gold = popupWindow.findViewById(R.id.view_gold_horn);
            View view_siliView = popupWindow.findViewById(R.id.view_siliver_horn);
            view_gold.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    // Horn messages have no target. If the input still begins with the "对 … 说："
                    // prefix, the whole text is dropped. The result is then cut to 30 characters:
                    // a 45-character text keeps its first 30 and shows a toast.
                    if (textHead != null) {
                        if (et_anchor.getText().toString().startsWith(textHead)) {
                            et_anchor.setText("");
                        }
                    }
                    
                    if (et_anchor.getText().toString().length() > 30) {
                        et_anchor.setText(et_anchor.getText().toString().substring(0, 30));
                        new MyToast(LiveActivity.this, "喇叭消息字数不能超过30字").show();    
                    }
                    changeToHornType(2);
                }
            });
            view_siliView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    if (textHead != null) {
                        if (et_anchor.getText().toString().startsWith(textHead)) {
                            et_anchor.setText("");
                        }
                    }
                    
                    if (et_anchor.getText().toString().length() > 30) {
                        et_anchor.setText(et_anchor.getText().toString().substring(0, 30));
                        new MyToast(LiveActivity.this, "喇叭消息字数不能超过30字").show();    
                    }
                    changeToHornType(1);
                }
            });
        }
        // The y value places the popup's bottom edge just above a bar of height
        // activity_vertical_height_40. For example, 1920 - 120 - 300 = 1500. getHeight() here is
        // the height passed to the constructor.
        hornWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 
                AppData.screenHeight 
                - getResources().getDimensionPixelOffset(R.dimen.activity_vertical_height_40)
                - hornWindow.getHeight());
    }

    public void sendHornMsg(final String content) {
        // The sensitive-word check runs before any request, so blocked text never reaches the
        // server.
        if (MethodTools.hasSensitive(this, content)) {
            new MyToast(LiveActivity.this, "您输入的内容包含非法字符，无法发送").show();
        } else {
            /**
             * 发送喇叭直播消息
             */
            final RequestParams params = new RequestParams();
            // The same params object serves both requests. The count query sends only type; after
            // it succeeds, content and isUseItem are added, so the broadcast carries all three.
            params.put("type", hornType);
            HttpUtils.postJsonObject(LiveActivity.this, NetWorkInfo.get_horn_count
                    + "?PHPSESSID=" + AppData.sessionID,
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    final int num = response.getJSONObject("data").getInt("num");
                                    params.put("content", content);
                                    // 有喇叭卡时优先使用喇叭卡
                                    int useItem;
                                    // A horn card is used whenever at least one is left; otherwise
                                    // the horn is paid with coins. The choice is kept in i so the
                                    // success toast can name what was spent.
                                    if (num > 0) {
                                        useItem = 1;
                                    } else {
                                        useItem = 0;
                                    }
                                    params.put("isUseItem", useItem);
                                    final int i = useItem;
                                    HttpUtils.postJsonObject(LiveActivity.this, 
                                            NetWorkInfo.room_action_url
                                            +roomInfo.roomId+"/broadcast?PHPSESSID="
                                            +AppData.sessionID, params, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(
                                                        int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                    try {
                                                        int code = response.getInt("code");
                                                        // On code 0 the toast depends on the horn type and
                                                        // the card/coin choice. The dialog and input are
                                                        // then cleared and chat returns to normal type 0.
                                                        // Code 140 opens the recharge dialog; any other code
                                                        // shows the server's info text.
                                                        if (code == 0) {
                                                            String toast = "";
                                                            switch (hornType) {
                                                            case 1:
                                                                if (i == 0) {
                                                                    toast = "您成功发送了银喇叭消息，消耗了您" + AppData.siliverHorn + "聊币";
                                                                } else {
                                                                    toast = "您成功发送了银喇叭消息，消耗了您一张银喇叭卡";
                                                                }
                                                                break;
                                                            case 2:
                                                                if (i == 0) {
                                                                    toast = "您成功发送了金喇叭消息，消耗了您" + AppData.goldHorn + "聊币";
                                                                } else {
                                                                    toast = "您成功发送了金喇叭消息，消耗了您一张金喇叭卡";
                                                                }
                                                                break;
                                                
                                                            default:
                                                                break;
                                                            }
                                                           
                                                            MyToast toast2 = new MyToast(
                                                                    LiveActivity.this,
                                                                    toast);
                                                            toast2.show();
                                                            dialog.clearInputText();
                                                            dialog.dismiss();
                                                            et_anchor.setText("");
                                                            changeToHornType(0);
                                                        } else if (code == 140) {
                                                            DialogTools dialogTools = new DialogTools(
                                                                    LiveActivity.this);
                                                            dialogTools
                                                                    .displayRecharge();
                                                        } else {
                                                            MyToast toast2 = new MyToast(
                                                                    LiveActivity.this,
                                                                    response.getString("info"));
                                                            toast2.show();
                                                        }
                                                        
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } 
                            } catch (JSONException e) {
                            }
    
                        }
    
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONObject errorResponse) {
                            new MyToast(LiveActivity.this, getString(R.string.network_fail)).show();
                        }
                    });
        }
    }

    TextView tv_gift_count; // 用户选择的礼物的数量
    Button btn_send_gift; // 赠送礼物按钮
    private TextView tvRecharge; // 充值按钮
    ViewPager vp_gift;
    View gift_view, gift_window;
    RelativeLayout count_select;
    boolean isGiftInited = false;
    ImageLoader imageLoader;
    LinearLayout view_count;

    DisplayImageOptions options;
    ArrayList<Fragment> giftFragList;
    public LiveRoomInfo roomInfo;
    public boolean isGuard = false; // 是否是守护者
    public SharedPreferences sharedPreferences = null;

    private void initGiftWindow() {
        tvRecharge = (TextView) findViewById(R.id.btn_recharge);
        iv_select_gift = (ImageView) findViewById(R.id.iv_select_gift);
        count_select = (RelativeLayout) findViewById(R.id.view_count_select);
        view_count = (LinearLayout) findViewById(R.id.count_view);
        tv_gift_count = (TextView) findViewById(R.id.tv_gift_count);
        btn_send_gift = (Button) findViewById(R.id.btn_send_gift);
        vp_gift = (ViewPager) findViewById(R.id.live_gift_vpager);

        LinearLayout package_select_layout = (LinearLayout) findViewById(R.id.layout_package_page_select);
        LinearLayout gift_select_layout = (LinearLayout) findViewById(R.id.layout_gift_page_select);
        LinearLayout star_select_layout = (LinearLayout) findViewById(R.id.layout_star_page_select);

        giftFragList = new ArrayList<Fragment>();
        bagFrag = GiftPackageFrag.newIntance(userId);
        bagFrag.setPage_select_layout(package_select_layout);
        bagFrag.setRoomId(roomInfo.roomId);
        hotFrag = HotGiftFragment.newIntance(userId, isGuard);
        hotFrag.setPage_select_layout(gift_select_layout);
        freeFrag = new FreeGiftFragment();
        freeFrag.addCursor(star_select_layout, inflater.inflate(R.layout.chat_page_circle, null,
                false));
        giftFragList.add(bagFrag); // 背包
        giftFragList.add(hotFrag); // 热门
        giftFragList.add(freeFrag); // 免费

        // List order fixes the page indexes: 0 bag, 1 hot, 2 free. A limit of 3 keeps all pages
        // alive, and the pager opens on the hot page.
        vp_gift.setOffscreenPageLimit(3);
        vp_gift.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), giftFragList));
        vp_gift.setCurrentItem(1);
        vp_gift.setOnPageChangeListener(new MyOnPageChangeListener());
        // First load happens here; every later opening reloads in showGiftView.
        freeFrag.initData(roomInfo.roomId);
        bagFrag.initData();
        
        // Touching the empty area above the panel closes it.
        findViewById(R.id.view_no_response).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideGiftWindow();
            }
        });

        tvRecharge.setOnClickListener(this);
        count_select.setOnClickListener(this);
        btn_send_gift.setOnClickListener(this);
    }

    GiftPackageFrag bagFrag;
    HotGiftFragment hotFrag;
    FreeGiftFragment freeFrag;

    public void setSelectGift(LiveGift gift) {
        selectGift = gift;
        // The old icon is cleared first, so it does not show while the new one loads. The view is
        // null until the gift window has been built.
        if (iv_select_gift != null) {
            iv_select_gift.setImageDrawable(null);
        }
        // The URL is gift_icon_url + configName + ".png".
        String img_url = NetWorkInfo.gift_icon_url + gift.configName + ".png";// 礼物图标的url
        imageLoader.displayImage(img_url, iv_select_gift, options);
    }

    boolean windowHiding;

    @SuppressWarnings("deprecation")
    private void hideGiftWindow() {
        if (downAnimation == null) {
            // This mirrors upAnimation: it moves from the laid-out position to screenHeight pixels
            // below.
            downAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, AppData.screenHeight);
            downAnimation.setDuration(500);
            downAnimation.setFillAfter(true);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // While the 500 ms slide runs, windowHiding is true and the send button
                    // ignores clicks. The null check covers a hide before the gift window was ever
                    // built.
                    windowHiding = true;
                    if (null != btn_send_gift) {
                        btn_send_gift.setClickable(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both views are hidden only at the end, so the slide stays visible while it
                    // plays.
                    gift_view.setVisibility(View.GONE);
                    gift_window.setVisibility(View.GONE);
                    windowHiding = false;
                    if (null != btn_send_gift) {
                        btn_send_gift.setClickable(true);
                    }
                }
            });
        }
        gift_view.startAnimation(downAnimation);
        stopBalanceUpdate();
    }
}
