/*
 * Drives the gift panel of a live room: it builds the pager of gift pages from the bag and shop
 * lists held by the room's GiftManage, opens and closes the panel with slide animations, and turns
 * clicks into send, count, recharge and red packet actions. onReceiveEvent is the other entry
 * point, reacting to GiftEvent and Bundle payloads by refreshing pages and balances, routing
 * incoming gifts to the activity's gift views or animation queue, and showing dialogs or banners.
 * A press-and-hold path on the stt button sends a room-configured gift again and again until
 * release. GiftManage is the shared state: this class sets its current gift and clears its current
 * incoming bean, and reads its lists, counts and combo status. initView must run before any event
 * or click, since it fetches mGiftManage and creates the views and animations the other methods
 * use.
 */
package com.ixravel.xblive.controller;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.pomelo.NodeJSManage;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.adapter.GiftCountListAdapter;
import com.ixravel.xblive.adapter.ShopGiftViewPagerAdaper;
import com.ixravel.xblive.animeffect.Effectstype;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CharmStar;
import com.ixravel.xblive.entity.FreeGiftConfigInfo;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.TopLineButton;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.entity.WolfSheep.GameScore;
import com.ixravel.xblive.entity.gift.GiftEvent;
import com.ixravel.xblive.entity.notify.ActivityBroadcast;
import com.ixravel.xblive.entity.notify.GetBoxGift;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.fragments.ShopGiftFragment;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.games.ly.view.PayPointDialog;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.AnimationResourceManage;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.InputKeyTools;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ThreadManager;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.tools.imageloader.SimpleImageLoadingListener;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.CustomGiftView;
import com.ixravel.xblive.view.GiftCountSelectDialog;
import com.ixravel.xblive.view.RedPacketDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the room activity returned by getActivity(), reading and changing many of its public
 * views directly, and registers itself as the click listener for both room buttons and panel
 * controls, so onClick dispatches purely by view id.
 */
public class GiftControler extends ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener {

    public static final String DIALOGFRAGMENT_TAG = "GIFTDIALOG";
    /**
     * 列表数据源
     */
    private List<ShopGiftFragment> mFragments = new ArrayList<ShopGiftFragment>();
    private IndicatorViewPager indicatorViewPager;
    private ShopGiftViewPagerAdaper mViewPagerAdapter;

    /**
     * 商店物品列表
     */
    private ViewPager mViewPagerGift;
    private TextView mTextViewUserCash;
    private TextView mTextViewRecharge;
    /**
     * Holds the chosen send quantity as text; onClick and the popup parse it with Integer.valueOf,
     * so every write in this class puts a plain decimal number here ("1", a parsed input or a
     * config count).
     */
    private TextView mTextViewGiftCount;

    /**
     * 自定义数量对话框
     */
    private GiftCountSelectDialog mGiftOtherCountDialog;


    /**
     * 固定的送礼物品数量
     */
    private PopupWindow mPopupWindow;

    private Animation mShowGiftViewAnima;
    private Animation mHideGiftViewAnima;

    private View mGiftContentView;

    private Button mButtonComboSend;

    private Button mButtonSend;

    private GiftManage mGiftManage;

    private Indicator mIndicatiorView;

    private Animation mStarAnimation;

    /**
     * True until the first accepted star tap, which also sends a chat message; nothing in this
     * class sets it back, so later taps only animate.
     */
    private boolean isChatStar = true;
    private int starCount = 0;

    private Dialog rechargeDialog;

    /**
     * True from the stt button's ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the delayed resend
     * in onReceiveEvent checks it before each repeat.
     */
    private boolean sendingStt = false;
    /**
     * Incremented on each new press so that a delayed send started by an earlier press sees a
     * different value and is dropped.
     */
    private int sttChain = 0;
    /**
     * Built from the room's top line button on KEY_INITINFO; stays null before that, and a press
     * does nothing while it is null.
     */
    private LiveGift sttGift;

    /**
     * Read once when the controller is created; mScreenHeight places the stars in showLit.
     */
    private float mScreenWidth = DisplayUtil.getScreenWidth();


    private float mScreenHeight = DisplayUtil.getScreenHeight();
    private Bitmap charmStartBitmap;
    /**
     * Set only when the panel opens with a non-empty bag, so the jump to page 1 happens once;
     * opens with an empty bag leave it false.
     */
    private boolean firstOpen = false;
    Drawable animationDrawable;

    /**
     * Time in milliseconds of the last accepted star tap, used by sendstar for its 500 ms gap.
     */
    private long currentStarTime = 0;
    private int selectorPagerCount;//游戏积分页的位置
    /**
     * True while the pager shows the game-score page; decides whether the balance label shows game
     * score or cash and what the recharge button opens.
     */
    private boolean isGameScore;
    private Dialog noScoredialog;
    /**
     * Switches the balance area between game score and cash on every page change, comparing the
     * new index with selectorPagerCount; e.g. with a bag page, index 3 is treated as the
     * game-score page and any other index shows cash.
     */
    private IndicatorViewPager.OnIndicatorPageChangeListener mOnPageChangeListener = new IndicatorViewPager.OnIndicatorPageChangeListener() {
        @Override
        public void onIndicatorPageChange(int preItem, int currentItem) {
            isGameScore = false;
            if (selectorPagerCount == currentItem) {// 滑到游戏积分页面
                isGameScore = true;
                mTextViewRecharge.setText("游戏\n积分");
                mTextViewRecharge.setTextSize(15);
                // The icon and value change only for a logged-in user; without a user model only
                // the label text and size change.
                if (UserInfoManage.getInstance().getmUserModel() != null) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.yxjf_yxjf);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewUserCash.setCompoundDrawables(drawable, null, null, null);
                    // Game score goes through ChatUtils.getTextValue for display, while cash below
                    // is shown as a plain truncated long.
                    mTextViewUserCash.setText(String.valueOf(ChatUtils.getTextValue((long) UserInfoManage.getInstance().getmUserModel().getGameScore())));
                }
            } else { // 不是游戏积分页面初始化
                // Anchor rooms label the button 余额 and audience rooms 充值, matching initGiftView
                // and the recharge branch of onClick, which opens RechargeActivity only for
                // audience rooms.
                if (getActivity() instanceof PhoneAnchorRoomActivity) {
                    mTextViewRecharge.setText("余额");
                } else {
                    mTextViewRecharge.setText("充值");
                }
                mTextViewRecharge.setTextSize(20);
                if (UserInfoManage.getInstance().getmUserModel() != null) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.lb_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewUserCash.setCompoundDrawables(drawable, null, null, null);
                    mTextViewUserCash.setText(String.valueOf((long) UserInfoManage.getInstance().getmUserModel().getCash()));
                }

            }
        }
    };

    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        if (data instanceof GiftEvent) {
            final GiftEvent event = (GiftEvent) data;
            switch (event.getType()) {
                case SHOPGIFTLIST://商城列表
                    // Rebuilds every page from the new shop list, then hands the fresh list to the
                    // adapter so the pager redraws.
                    initFragments();
                    mViewPagerAdapter.notifyData(mFragments);
                    break;
                case BASEDATAINIT://基础数据更新
                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        if (UserInfoManage.getInstance().getmUserModel() == null) {
                            getActivity().mTextViewFreeGift.setVisibility(View.GONE);
                        } else {
                            getActivity().mTextViewFreeGift.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SENDGIFT://发送礼物..
                    // While the stt button is held, each send result schedules the next send 1.5 s
                    // later, which repeats the send for as long as the button is pressed. The flag
                    // is read again when the delayed send runs, and a send left from an earlier press is dropped.
                    if (sendingStt) {
                        final int chain = sttChain;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                System.out.println("ACTION:" + sendingStt);
                                if (sendingStt && chain == sttChain)
                                    sendSttByOne();
                            }
                        }, 1500);
                    }
                    // A String payload is opened in a RedPacketDialog, the same dialog the red
                    // packet button opens with a built URL.
                    if (event.getData() != null) {
                        if (event.getData() instanceof String) {
                            RedPacketDialog packetDialog = new RedPacketDialog(getActivity(), (String) event.getData());
                            packetDialog.show();
                        }
                    }

                    break;
                case SHOWGIFT://检查动画播放列表

                    // Places an incoming gift in one of the activity's gift views in two passes;
                    // returning ends the whole method, which is fine because a GiftEvent is never
                    // a Bundle.
                    final Gift bean = (Gift) event.getData();

                    // First pass: a view already showing the same kind of gift takes it as more of
                    // the same, so repeated gifts stack in one view instead of using a second.
                    for (CustomGiftView temp : getActivity().mGiftViewList) {
                        if (temp.isCurrentTypeInfo(bean)) {
                            temp.addData(bean);
                            // Clearing the manager's current bean marks the gift as placed.
                            mGiftManage.mCurrentBean = null;
                            return;
                        }

                    }

                    // Second pass: the first view with an empty queue and nothing showing takes
                    // it; if every view is busy, nothing is added and mGiftManage.mCurrentBean
                    // keeps its value.
                    for (CustomGiftView temp : getActivity().mGiftViewList) {

                        if (temp.isQueueEmpty() && temp.mCurrentGiftInfo == null) {
                            temp.addData(bean);
                            mGiftManage.mCurrentBean = null;
                            return;
                        }

                    }
                    break;

                case SELECTORGIFTCHANGE://选择礼物改变
                    // Selection marks live in each page, so all pages redraw and the old highlight
                    // is cleared.
                    for (ShopGiftFragment temp : mFragments) {
                        temp.notifyDataSetChanged();
                    }
                    // A new gift selection resets the quantity to one.
                    mTextViewGiftCount.setText("1");

                    break;

                case CURRENTGIFTCHANGE://当前礼物改变..
                    for (ShopGiftFragment temp : mFragments) {
                        temp.notifyDataSetChanged();
                    }
                    break;
                case FREEGIFTCHANGE://免费礼物改变
                    FreeGiftConfigInfo freeGiftConfig = (FreeGiftConfigInfo) event.getData();
                    break;
                case SENDSTAR://发送亮心..
                    startStarAnimation();
                    break;
                case REDPACKETCHANGE://红包礼物改变
                    // The button shows the count while it is above zero; at zero or below it turns
                    // INVISIBLE, which keeps its layout space, and the text is still updated.
                    if (mGiftManage.mCurrentRedPacketCount > 0) {

                        getActivity().mButtonRedPacket.setVisibility(View.VISIBLE);

                        getActivity().mButtonRedPacket.setText("" + mGiftManage.mCurrentRedPacketCount);
                    } else {
                        getActivity().mButtonRedPacket.setVisibility(View.INVISIBLE);

                        getActivity().mButtonRedPacket.setText("" + mGiftManage.mCurrentRedPacketCount);
                    }
                    break;
                case TIPDIALOG://消息提示
                    // The tip dialog is shown as the "guard" type for the current host, with the
                    // event's String as its message.
                    DialogTools dialogTools = new DialogTools(getActivity());
                    String giftType = "guard";
                    dialogTools.displayShould(giftType, mGiftManage.mCurrentHoster.userId, (String) event.getData());
                    break;
                case TOAST:
                    new MyToast(getActivity(), (String) event.getData()).show();
                    break;
                // BIGGIFTTIP, GETBOXGIFT and GETBOXRED all feed the same scrolling banner on the
                // activity, each with its own payload type.
                case BIGGIFTTIP:
                    Gift info = (Gift) event.getData();
                    getActivity().mBigGiftScrollText.add(info);
                    break;
                case GETBOXGIFT:
                    GetBoxGift boxGift = (GetBoxGift) event.getData();
                    getActivity().mBigGiftScrollText.add(boxGift);
                    break;
                case GETBOXRED:
                    Log.i("CQ", "GETBOXRED" + "   " + event.getData());
                    ActivityBroadcast activityBroadcast = (ActivityBroadcast) event.getData();
                    getActivity().mBigGiftScrollText.add(activityBroadcast);
                    break;
                case REFRESHBAG:
                    // An empty bag means the bag page must go, so all pages are rebuilt; otherwise
                    // only the existing bag page gets the new list.
                    if (mGiftManage.mBagGiftList.isEmpty()) {
                        initFragments();
                        mViewPagerAdapter.notifyData(mFragments);
                    } else {
                        for (ShopGiftFragment fragment : mFragments) {
                            if (fragment.isBag()) {
                                fragment.notifyDataSetChanged(mGiftManage.mBagGiftList);
                            }
                        }
                    }
                    break;
                case GOLDLESS://没金币
                    // The recharge dialog is built once and reused, and shown only when not
                    // already visible, so repeated low-balance events do not stack dialogs.
                    if (rechargeDialog == null) {
                        rechargeDialog = new DialogTools(getActivity()).displayRecharge();
                    }
                    if (!rechargeDialog.isShowing()) {
                        rechargeDialog.show();
                    }
                    break;
                case NOHAVEGAMESCORE://游戏积分不够
                    openNOHaveGameScore();
                    break;
                case SPECIALGIFT://特殊礼物动画
                    // 判断是否设置了播放器
                    if (AnimationResourceManage.getInstance().isSetTargeDisPlayView()) {
                        Gift specialGift = (Gift) event.getData();
                        // Only gifts with a positive swf type have a special animation; others are
                        // ignored here.
                        if (specialGift.getGiftSwfType() > 0)
                            AnimationResourceManage.getInstance().addToAnimationQueue(specialGift);
                    }
                    break;

                default:
                    break;
            }
        }

        // Bundles carry user info and room init data; the "type" string must be present, since
        // both checks call equals on it.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            if (bundle.getString("type").equals("userInfo")) {
                UserModel mCurrentUser;
                mCurrentUser = bundle.getParcelable("UserInfo");
                // notifyUserInfo ignores a null user, so a missing parcel leaves the balance label
                // as is.
                notifyUserInfo(mCurrentUser);
            }

            // Runs for every Bundle, whatever its type, in audience rooms with a logged-in user.
            if (getActivity() instanceof PhoneAudienceRoomActivity &&
                    UserInfoManage.getInstance().getmUserModel() != null) {
                mGiftManage.requestFreeGift();
            }

            if (bundle.getString("type").equals("KEY_INITINFO")) {
                LiveRoomInfo mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                // The stt button stays hidden unless the room's activity data has a top line gift
                // button.
                if (mCurrentRoomInfo.activity != null && mCurrentRoomInfo.activity.getSstGiftBtn() != null) {
                    TopLineButton topLineButton = mCurrentRoomInfo.activity.getSstGiftBtn();
                    sttGift = new LiveGift(topLineButton.getGiftId(), topLineButton.getName(), topLineButton.getGiftNum(), topLineButton.getConfigName());
                    // The icon URL is the gift icon base plus the config name and ".png"; the
                    // button becomes visible and starts shaking only after the image has loaded.
                    ImageLoader.getInstance().loadImage(getActivity(), NetWorkInfo.gift_icon_url + mCurrentRoomInfo.activity.getSstGiftBtn().getConfigName() + ".png", new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(Bitmap bitmap) {
                            getActivity().btnStt.setVisibility(View.VISIBLE);
                            getActivity().btnStt.setImageBitmap(bitmap);
                            getActivity().btnStt.startAnimation(MethodTools.getShakeAnimation(getActivity()));
                        }
                    });
                }
            }
        }
    }

    private void onComboStatusChange() {
        if (mGiftManage.isComboStatus) {
        }
    }

    /**
     * Shows the user's game score or cash depending on the current page; a null user leaves the
     * label unchanged.
     */
    private void notifyUserInfo(UserModel mCurrentUser) {
        if (mCurrentUser != null) {
            if (isGameScore) {
                mTextViewUserCash.setText(String.valueOf(ChatUtils.getTextValue((long) mCurrentUser.getGameScore())));
            } else {
                mTextViewUserCash.setText(String.valueOf((long) mCurrentUser.getCash()));
            }
        }
    }

    @Override
    public void initView() {
        // Order matters here: mGiftManage must be fetched first because initFragments reads its
        // lists, initFragments must run before initGiftView hands mFragments to the adapter, and
        // notifyUserInfo runs last because the balance label is only found in initGiftView.
        mGiftManage = (GiftManage) getActivity().mRoomManage.getManageByType(RoomManageType.GIFT);
        PhoneBaseRoomActivity liveRoomActivity = getActivity();
        liveRoomActivity.mButtonGift.setOnClickListener(this);//礼物按钮
        if (liveRoomActivity.giftbutton != null) {
            liveRoomActivity.giftbutton.setOnClickListener(this);
        }
        liveRoomActivity.mButtonRedPacket.setOnClickListener(this);//红包按钮

        // Press-and-hold send: the first send goes out on ACTION_DOWN, and each SENDGIFT result
        // then schedules the next while the button is held.
        liveRoomActivity.btnStt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("ACTION_DOWN");
                        // Nothing happens unless goTologin returns true; the !sendingStt check
                        // keeps a second press from starting a second chain while one is running.
                        if (UserInfoManage.getInstance().goTologin(getActivity()))
                            if (mGiftManage != null && sttGift != null && !sendingStt) {
                                sendingStt = true;
                                sttChain++;
                                sendSttByOne();
                            }
                        break;
                    case MotionEvent.ACTION_UP:
                        System.out.println("ACTION_UP");
                        sendingStt = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        sendingStt = false;
                        break;
                }
                // Returning true for every action consumes ACTION_DOWN, which Android needs in
                // order to keep sending this listener the later UP or CANCEL that stops the chain.
                return true;
            }
        });

        initAnimation();
        initFragments();
        initGiftView();

        initCharmStar();
        initSpecialGift();

        notifyUserInfo(UserInfoManage.getInstance().getmUserModel());
    }

    /**
     * 无积分弹窗
     */
    private void openNOHaveGameScore() {
        // Any button of the hint dialog dismisses it first; only the confirm button id then opens
        // the game-score purchase dialog, with no update listener.
        noScoredialog = new DialogTools(getActivity()).displayHintDialog("积分不足，是否马上兑换？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noScoredialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_determine_binding_phone:
                        openGetGameScoreDialog(null);
                        break;
                    default:
                        break;
                }
            }
        });
        noScoredialog.show();
    }

    private void openGetGameScoreDialog(final PayPointDialog.UpdateGamePointLinstener updateGamePointLinstener) {
        final PayPointDialog payPointDialog = new PayPointDialog(getActivity(), updateGamePointLinstener);
        payPointDialog.show();
    }

    /**
     * Sets the pager index of the game-score page from the bag alone: 3 when there is a bag page,
     * 2 when there is not, so the argument passed in does not change the result.
     */
    private void initSelectorPagerCount(int selectorPagerCount) {
        if (!mGiftManage.mBagGiftList.isEmpty()) {
            this.selectorPagerCount = 3;
        } else {
            this.selectorPagerCount = 2;
        }
    }

    private void initSpecialGift() {
        // Gives the special-gift animation manager its target image view; SPECIALGIFT events queue
        // animations only after this has run.
        AnimationResourceManage.getInstance().setTargeDisPlayView(getActivity().mImageViewSpAnimation);
    }

    private void initNiuniu() {
    }

    /**
     * Makes the stt gift the manager's current gift before sending its configured quantity, so it
     * replaces whatever gift was selected in the panel.
     */
    private void sendSttByOne() {
        System.out.println("sendSttByOne");
        mGiftManage.mCurrentLiveGift = sttGift;
        mGiftManage.requestSendGift(sttGift.giftNum);
    }

    /**
     * Only audience rooms get the charm star bitmap and the star button listener; in anchor rooms
     * the bitmap stays null.
     */
    private void initCharmStar() {
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            charmStartBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.charm_star);
            getActivity().mButtonCharmStar.setOnClickListener(this);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Both slide animations get listeners that change the window's visibility at animation
        // start, so they must be loaded before the panel is first shown.
        mShowGiftViewAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
        mHideGiftViewAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out);

        mShowGiftViewAnima.setAnimationListener(new ShowGiftAnimationListener());
        mHideGiftViewAnima.setAnimationListener(new HideGiftAnimationListener());

    }

    /**
     * 初始化物品列表数据
     */
    private void initFragments() {
        // Clearing first keeps repeated rebuilds from adding pages twice; the bag page goes in
        // before the shop pages so it sits at index 0.
        mFragments.clear();
        initBagGiftFragment();
        initShopGiftFragment();
        initSelectorPagerCount(mFragments.size());
    }

    /**
     * 初始化背包礼物
     */
    private void initBagGiftFragment() {
        // The middle argument tells each page whether the current user has a guard level above
        // zero, and the last argument marks the page as the bag page.
        if (!mGiftManage.mBagGiftList.isEmpty()) {
            mFragments.add(ShopGiftFragment.newIntance(mGiftManage.mBagGiftList,
                    mGiftManage.mCurrentUser != null && mGiftManage.mCurrentUser.getGuardLevel() > 0, true));
        }
    }

    /**
     * 初始化商城礼物列表(分页)
     */
    private void initShopGiftFragment() {

        // Splits the shop list into pages of eight. For 19 gifts, startpoint goes 0, 8, 16, 19,
        // giving pages of 8, 8 and 3. An empty list runs the body once, adds nothing, and exits
        // because 0 > 0 is false.
        int startpoint = 0;
        do {

            if (mGiftManage.mShopGiftList.size() > 0) {
                ArrayList<LiveGift> liveGiftArrayList = new ArrayList<LiveGift>();

                if (mGiftManage.mShopGiftList.size() >= startpoint + 8) {
                    liveGiftArrayList.addAll(mGiftManage.mShopGiftList.subList(startpoint, startpoint + 8));
                    startpoint = startpoint + 8;
                } else {
                    liveGiftArrayList.addAll(mGiftManage.mShopGiftList.subList(startpoint, mGiftManage.mShopGiftList.size()));
                    startpoint = mGiftManage.mShopGiftList.size();
                }

                mFragments.add(ShopGiftFragment.newIntance(liveGiftArrayList,
                        mGiftManage.mCurrentUser != null && mGiftManage.mCurrentUser.getGuardLevel() > 0, false));
            }
        } while (mGiftManage.mShopGiftList.size() > startpoint);
    }

    private void initPopuptWindow(int count) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.count_select_window, null);
        // Focusable popup sized from dimension resources, with a transparent background drawable.
        mPopupWindow = new PopupWindow(view, getActivity().getResources().getDimensionPixelOffset(R.dimen.count_select_window_width),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.count_select_window_height), true);
        mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

        ListView lstView = (ListView) view.findViewById(R.id.lv_gift_count);
        // The list shows AppData.giftConfigs and is told the current count; rbCheckListener reads
        // the same list by position, so list rows and configs stay aligned.
        GiftCountListAdapter adapter = new GiftCountListAdapter(getActivity(), AppData.giftConfigs);
        adapter.setCount(count);
        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new rbCheckListener());

        View view_1 = view.findViewById(R.id.view_1);
        TextView tv_one_count = (TextView) view.findViewById(R.id.tv_count_one);
        ImageView iv_one_count = (ImageView) view.findViewById(R.id.one_count_image);
        // Spans split "一心一意（1）" by character: indices 0 to 4 are the phrase and 4 to 7 the
        // bracketed digit. When count is 1 the digit part gets one style; otherwise the digit
        // alone, at 5 to 6, gets the color style and the brackets keep the plain style.
        SpannableString styledText = new SpannableString("一心一意（1）");
        if (count == 1) {
            tv_one_count.setTextColor(Color.WHITE);
            view_1.setBackgroundColor(Color.parseColor("#f23c7c"));
            iv_one_count.setImageResource(R.drawable.rb_1_checked);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_mean), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_style), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            iv_one_count.setImageResource(R.drawable.rb_1_checked2);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_mean), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_style), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_color), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gift_count_style), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_one_count.setText(styledText, TextView.BufferType.SPANNABLE);
        // The fixed "one" row sets the count to 1 and closes the popup, whose dismiss listener
        // also clears mPopupWindow.
        view_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextViewGiftCount.setText("1");
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // The "other count" entry is handled in onClick, which closes this popup and opens the
        // custom count dialog.
        view.findViewById(R.id.tv_other_count).setOnClickListener(this);

        // Dismissal by any route ends combo status and clears the field, which is what lets the
        // count button open the popup again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGiftManage.changeComboStatus(false);
                mPopupWindow = null;
            }
        });
    }

    /**
     * 礼物窗口初始化
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initGiftView() {
        // Stores the panel root on the activity, then finds the pager, indicator and send buttons
        // inside it; the balance, recharge and count views are looked up from the activity root.
        getActivity().mGiftWindow = (View) getActivity().findViewById(R.id.giftwindow);

        mButtonComboSend = (Button) getActivity().mGiftWindow.findViewById(R.id.btn_combo_sendgift);
        mButtonSend = (Button) getActivity().mGiftWindow.findViewById(R.id.btn_send_gift);
        mViewPagerGift = (ViewPager) getActivity().mGiftWindow.findViewById(R.id.live_gift_vpager);
        mGiftContentView = (View) getActivity().mGiftWindow.findViewById(R.id.gift_view);

        mIndicatiorView = (Indicator) getActivity().mGiftWindow.findViewById(R.id.spring_indicator);

        mTextViewUserCash = (TextView) getActivity().findViewById(R.id.tv_user_cash);
        mTextViewRecharge = (TextView) getActivity().findViewById(R.id.btn_recharge);

        mTextViewGiftCount = (TextView) getActivity().findViewById(R.id.tv_gift_count);

        // The dialog's OK button is routed to onClick as btn_ok, and its dismissal reopens the
        // panel through OtherCountDialogDissmissListener.
        mGiftOtherCountDialog = new GiftCountSelectDialog(getActivity());

        getActivity().mGiftWindow.setOnClickListener(this);
        mGiftOtherCountDialog.setOkListener(this);
        mGiftOtherCountDialog.setOnDismissListener(new OtherCountDialogDissmissListener());

        indicatorViewPager = new IndicatorViewPager(mIndicatiorView, mViewPagerGift);
        mViewPagerAdapter = new ShopGiftViewPagerAdaper(getActivity().getSupportFragmentManager(), getActivity());

        indicatorViewPager.setAdapter(mViewPagerAdapter);
        // mFragments was filled by initFragments in initView just before, so the pager starts with
        // the current bag and shop pages.
        mViewPagerAdapter.notifyData(mFragments);
        indicatorViewPager.setOnIndicatorPageChangeListener(mOnPageChangeListener);

        RelativeLayout count_select = (RelativeLayout) getActivity().mGiftWindow.findViewById(R.id.view_count_select);
        count_select.setOnClickListener(this);
        getActivity().mGiftWindow.findViewById(R.id.btn_dissmiss).setOnClickListener(this);

        //设置送礼数量选择按钮的渐变色
        animationDrawable = com.ixravel.xblive.tools.AnimationUtils.getGiftChangeAnim(getActivity());
        // View.setBackground exists from API 16, hence the JELLY_BEAN target on this method; the
        // gradient animation started here is stopped in releaseResouce.
        count_select.setBackground(animationDrawable);
        ((AnimationDrawable) animationDrawable).start();

        mButtonSend.setOnClickListener(this);
        mButtonComboSend.setOnClickListener(this);
        mTextViewRecharge.setOnClickListener(this);


        if (getActivity() instanceof PhoneAnchorRoomActivity) {
            mTextViewRecharge.setText("余额");
        } else {
            mTextViewRecharge.setText("充值");
        }
    }

    private void getGameScore() {
        // Fetches the game score and cash from the server, stores both in the current user model
        // and shows the one that matches the current page; on error the server's message is
        // toasted.
        NetServiceAPI.getGameScore(getActivity(), new NetCallback<GameScore>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<GameScore> data) {
                GameScore gameScore = data.getData();
                UserInfoManage.getInstance().getmUserModel().setGameScore(gameScore.getGameScore());
                UserInfoManage.getInstance().getmUserModel().setCash(gameScore.getMyCash());
                if (isGameScore) {
                    mTextViewUserCash.setText(String.valueOf(ChatUtils.getTextValue(gameScore.getGameScore())));
                } else {
                    mTextViewUserCash.setText(String.valueOf(gameScore.getMyCash()));
                }
            }

            @Override
            public void onError(int statusCode, ResultResponse<String> errorResponse) {
                super.onError(statusCode, errorResponse);
                CustomToast.showToast(errorResponse.getInfo());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Room buttons and panel controls share this handler, and the case is chosen by view id.
        switch (v.getId()) {
            case R.id.btn_gift:
            case R.id.gift:
                // The box popup is hidden before the login check, so it closes even when the user
                // is asked to log in.
                getActivity().view_boxpopupwin.setVisibility(View.GONE);
                if (UserInfoManage.getInstance().goTologin(getActivity()))
                    showGiftView(false);
                break;
            case R.id.btn_red_packet://打开红包礼物界面

                if (UserInfoManage.getInstance().goTologin(getActivity())) {
                    // Builds the query from the session id, user id, room id and REST root,
                    // appended directly after the grab red packet URL.
                    String param = "";
                    param += ("PHPSESSID=" + AppData.sessionID);
                    param += ("&_uid_=" + AppData.uid);
                    param += ("&_roomId_=" + mGiftManage.mCurrentRoomInfo.roomId);
                    param += ("&_restURL_=" + NetWorkInfo.root_url + "/");
                    RedPacketDialog grabRedDialog = new RedPacketDialog(getActivity(), NetWorkInfo.grab_red_url + param);
                    grabRedDialog.setCanceledOnTouchOutside(false);
                    grabRedDialog.show();
                }

                break;
            case R.id.btn_sendstar://发送亮心..
                sendstar();
                break;
            case R.id.btn_recharge:
                // On the game-score page this opens the score purchase dialog with an empty update
                // callback; otherwise only audience rooms open RechargeActivity, and anchors get
                // no action.
                if (isGameScore) {
                    openGetGameScoreDialog(new PayPointDialog.UpdateGamePointLinstener() {
                        @Override
                        public void updateGamePoint() {

                        }
                    });
                } else {
                    if (getActivity() instanceof PhoneAudienceRoomActivity) {
                        RechargeActivity.start(getActivity());
                    }
                }
                break;
            case R.id.view_count_select://打开自定义数量弹出框
                // Toggles the count popup: an open popup is dismissed, and its dismiss listener
                // nulls the field; otherwise a new one is built around the current count.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                } else {
                    initPopuptWindow(Integer.valueOf(mTextViewGiftCount.getText().toString()));
                    int[] location = new int[2];
                    v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                    // Centers the popup over the button and puts its bottom on the button's top.
                    // E.g. a button at x 100, width 200, and a popup 160 wide give x = 100 + 100 −
                    // 80 = 120; a button top at 900 and popup height 300 give y = 600.
                    mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                            location[0] + v.getWidth() / 2 - mPopupWindow.getWidth() / 2,
                            location[1] - mPopupWindow.getHeight());
                }

                break;
            case R.id.tv_other_count:
                // The panel is hidden without bringing the chat back, since the custom count
                // dialog is shown in its place and its dismissal reopens the panel.
                hideGiftView(false);
                mPopupWindow.dismiss();
                mGiftOtherCountDialog.show();
                break;
            case R.id.btn_ok://确定打开自定义数量框
                String text = mGiftOtherCountDialog.getInput();

                // Empty input and a literal "0" are rejected first; the parse check below also
                // catches forms such as "00".
                if ("".equals(text) || "0".equals(text)) {
                    new MyToast(getActivity(), "数量不能为0噢").show();
                    break;
                }

                if (Integer.parseInt(text) == 0) {
                    new MyToast(getActivity(), "数量不能为0噢").show();
                    break;
                }

                // Writing the parsed value back normalizes input, so "007" is stored as "7".
                mTextViewGiftCount.setText(String.valueOf(Integer.parseInt(text)));
                mGiftOtherCountDialog.dismiss();

                break;
            case R.id.btn_send_gift:
            case R.id.btn_combo_sendgift://发送礼物
                // The send runs only after the manager's sendCheck passes, using the count shown
                // in the panel.
                if (mGiftManage != null && mGiftManage.sendCheck()) {
                    mGiftManage.requestSendGift(Integer.valueOf(mTextViewGiftCount.getText().toString()));
                }
                break;
            case R.id.btn_dissmiss:
                hideGiftView(true);
                break;
            default:
                break;

        }
    }

    /**
     * Star tap: checks login, drops taps closer than 500 ms to the last accepted one, sends the
     * chat message on the first accepted tap only, then animates a heart.
     */
    public void sendstar() {

        if (UserInfoManage.getInstance().goTologin(getActivity())) {

            long time = System.currentTimeMillis();
            // E.g. accepted taps at 1000 ms and then 1300 ms: the second is dropped because 300 <
            // 500 and currentStarTime stays 1000, so a tap at 1600 is accepted since 600 ≥ 500.
            if (time - currentStarTime < 500) {
                return;
            }
            currentStarTime = time;


            if (isChatStar) {
                CharmStar charmStar = new CharmStar();
                charmStar.setConfigName("meilixing");
                NodeJSManage.getInstance().sendStar("我点亮了一个魅力星", charmStar);
                isChatStar = false;
            }
            startStarAnimation();
        }
    }

    /**
     * The free-gift text shows the star count when above zero and is hidden at zero.
     */
    private void updateStarCount() {
        if (starCount > 0) {
            getActivity().mTextViewFreeGift.setVisibility(View.VISIBLE);
            getActivity().mTextViewFreeGift.setText("" + starCount);
        } else {
            getActivity().mTextViewFreeGift.setVisibility(View.GONE);
        }
    }

    /**
     * Spends one star and refreshes the count; with none left it only shows a toast, so the count
     * never goes below zero.
     */
    private void useStar() {
        if (starCount > 0) {
            starCount--;
            updateStarCount();
        } else {
            CustomToast.showToast("魅力星不足,请稍等");
        }

    }

    /**
     * Hearts are added only in audience rooms whose live state is DEFALUT; in other cases the call
     * does nothing.
     */
    public void startStarAnimation() {
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            if (getActivity().liveState == LiveState.DEFALUT) {
                getActivity().periscopeLayout.addHeart();
            }
        }
    }

    /**
     * Builds the star view on a pool thread, then adds and animates it on the UI thread, removing
     * it when its effect ends.
     */
    protected void showLit() {

        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Caps the animation layer at about 15 children, so fast taps cannot pile up views
                // without limit.
                if (getActivity().mAnimationLayout.getChildCount() <= 15) {
                    int sendStarHeight = getActivity().mButtonCharmStar.getMeasuredHeight();
                    final ImageView heart = new ImageView(getActivity());

                    heart.setBackgroundResource(R.drawable.charm_star);
                    heart.setLayoutParams(new RelativeLayout.LayoutParams((int) (DisplayUtil.dpToPixel(30)), (int) DisplayUtil.dpToPixel(30)));

                    // Stars start 60 px from the left and 20 px above the star button's measured
                    // height from the screen bottom.
                    heart.setX(60);
                    heart.setY(mScreenHeight - sendStarHeight - 20);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity().mAnimationLayout != null) {
                                getActivity().mAnimationLayout.addView(heart);
                                BaseEffects baseEffects = Effectstype.MeilStar.getAnimator();
                                baseEffects.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // The activity or layout may be gone when the effect ends,
                                        // so both are checked before removal.
                                        if (getActivity() != null && getActivity().mAnimationLayout != null) {
                                            getActivity().mAnimationLayout.removeView(heart);
                                        }
                                    }
                                });
                                baseEffects.start(heart);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Slides the message layout up by 75 dp over 500 ms; hiddeMsgLayout runs the reverse back to
     * zero.
     */
    private void showMsgLayout() {
        if (getActivity().mMsgLayout != null) {
            final int height = 75;
            ObjectAnimator translationY = ObjectAnimator.ofFloat(getActivity().mMsgLayout,
                    "translationY", new float[]{
                            DisplayUtil.dip2px(0), DisplayUtil.dip2px(-1 * height)});
            translationY.setDuration(500).start();
        }
    }

    private void hiddeMsgLayout() {
        if (getActivity() != null) {
            if (getActivity().mMsgLayout != null) {
                final int height = 75;
                ObjectAnimator translationY = ObjectAnimator.ofFloat(getActivity().mMsgLayout,
                        "translationY", new float[]{
                                DisplayUtil.dip2px(-1 * height), DisplayUtil.dip2px(0)});
                translationY.setDuration(500).start();
            }
        }
    }

    /**
     * Does nothing if the panel is already hidden. The hide listener sets the window GONE when the
     * animation starts, and the Sic Bo simple view comes back only while that game is in simple
     * status.
     */
    private void hideGiftView(boolean isshowChat) {

        if (getActivity().mGiftWindow.getVisibility() == View.VISIBLE) {

            getActivity().mGiftWindow.startAnimation(mHideGiftViewAnima);
            // The Sic Bo view is hidden while the gift window is open and restored when it closes.
            if (getActivity().mSicBoSimpleView != null && SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
                getActivity().mSicBoSimpleView.setVisibility(View.VISIBLE);
            }
            // Callers pass false when another screen, such as the custom count dialog, takes the
            // panel's place.
            if (isshowChat) {
                getActivity().showChatView();
            }
        }

    }

    /**
     * Does nothing if the panel is already visible; bringToFront keeps it above sibling views, and
     * the show listener makes it visible when the animation starts.
     */
    private void showGiftView(boolean isHideChat) {

        if (getActivity().mGiftWindow.getVisibility() != View.VISIBLE) {

            getActivity().mGiftWindow.bringToFront();
            getActivity().mGiftWindow.startAnimation(mShowGiftViewAnima);
            if (getActivity().mSicBoSimpleView != null && SicBoGameService.getInstance().mCurrentGameStatus == SicBoGameService.CURRENT_GAMESTATUS_SIMPLE) {
                getActivity().mSicBoSimpleView.setVisibility(View.GONE);
            }
            // Passing false hides the chat view; the custom count dialog passes true because the
            // chat was left hidden when the panel closed for it.
            if (!isHideChat) {
                getActivity().hideChatView();
            }
        }

    }

    /**
     * Returns true only when the panel was visible and a hide with chat restore was started, so
     * the caller can tell whether anything was closed.
     */
    public boolean closeGiftView() {
        if (getActivity().mGiftWindow.getVisibility() == View.VISIBLE) {
            hideGiftView(true);
            return true;
        }
        return false;
    }

    /**
     * After the custom count dialog closes, by OK or otherwise, the panel returns and the soft
     * keyboard is hidden.
     */
    class OtherCountDialogDissmissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            showGiftView(true);
            InputKeyTools.hideInput(getActivity(), getActivity().getWindow().getDecorView());
        }

    }

    /**
     * Makes the window visible as the slide-in starts so the animation is seen, hides
     * layout_view2, and refreshes the balance from the current user model.
     */
    class ShowGiftAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            getActivity().mGiftWindow.setVisibility(View.VISIBLE);
            getActivity().layout_view2.setVisibility(View.GONE);

            if (UserInfoManage.getInstance().getmUserModel() != null) {
                if (isGameScore) {
                    mTextViewUserCash.setText(String.valueOf((long) UserInfoManage.getInstance().getmUserModel().getGameScore()));
                } else {
                    mTextViewUserCash.setText(String.valueOf((long) UserInfoManage.getInstance().getmUserModel().getCash()));
                }

            }

            // On the first open with a non-empty bag, the pager jumps to index 1, the first shop
            // page, because the bag page sits at index 0.
            if (!firstOpen) {
                if (!mGiftManage.mBagGiftList.isEmpty()) {
                    mViewPagerGift.setCurrentItem(1);
                    firstOpen = true;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

    }

    /**
     * Sets the window GONE as soon as the slide-out starts and ends combo status, so a combo never
     * survives closing the panel.
     */
    class HideGiftAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            getActivity().mGiftWindow.setVisibility(View.GONE);

            mGiftManage.changeComboStatus(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    /**
     * Stops the gradient animation started in initGiftView before the base class releases its
     * resources.
     */
    @Override
    public void releaseResouce() {
        if (animationDrawable != null)
            ((AnimationDrawable) animationDrawable).stop();
        super.releaseResouce();
    }

    /**
     * Removes the given star view from the animation layer when its animation ends.
     */
    class StarAnimationListener implements Animation.AnimationListener {
        ImageView view;

        public StarAnimationListener(ImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The removal is posted to run later so the layout is not changed while the animation
            // callback is still running.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getActivity().mAnimationLayout.removeView(view);
                }
            });
        }
    }

    class rbCheckListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes AppData.giftConfigs, the same list the adapter
            // displays, and its count becomes the send quantity before the popup closes.
            mTextViewGiftCount.setText(String.valueOf(AppData.giftConfigs.get(position).count));
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }
}
