/*
 * Runs the chat panel of a live room screen: a ViewPager with three pages (public chat, private
 * chat and gift record), each a ListView backed by its own list and PhoneLiveChatAdapter.
 * onReceiveEvent branches on the runtime type of each event object and appends rows, shows
 * barrages or gift animations, or opens a blocking dialog. sendMessage picks a directed, plain or
 * horn send from the tag prefix in the input and from hornType. Opening and closing the input bar
 * is shared between editTextVisible, editTextGone and a global layout listener that watches the
 * soft keyboard, all through the chatViewMove and editTextVisible flags. A Timer posts random tip
 * rows through a Handler and is restarted after 100 non-tip rows; initView must run before any
 * event arrives, and releaseResouce tears this down.
 */
package com.ixravel.xblive.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.pomelo.NodeJSManage;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.adapter.PhoneLiveChatAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatDataBean;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatInfoBean;
import com.ixravel.xblive.entity.ChatListDataBean;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GossipDataBean;
import com.ixravel.xblive.entity.LiveRoomInfo;
import com.ixravel.xblive.entity.LiveState;
import com.ixravel.xblive.entity.LoginRoomData;
import com.ixravel.xblive.entity.ManageActionBean;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.entity.nodejs.Notify;
import com.ixravel.xblive.entity.notify.BettingResult;
import com.ixravel.xblive.entity.notify.Fly;
import com.ixravel.xblive.entity.notify.Follow;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.entity.notify.LangyangGame;
import com.ixravel.xblive.entity.notify.LuckyGift;
import com.ixravel.xblive.entity.notify.NotifyRoom;
import com.ixravel.xblive.entity.notify.Subbroadcast;
import com.ixravel.xblive.entity.notify.SysAnnouncement;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.entity.redpacket.RedPacketBroadcast;
import com.ixravel.xblive.interfaces.EventPublisher;
import com.ixravel.xblive.manage.AudienceManage;
import com.ixravel.xblive.manage.ChatManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.InputKeyTools;
import com.ixravel.xblive.tools.LengthFilter;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.manage.GestureManager;
import com.ixravel.xblive.tools.manage.GiftAnimManage;
import com.ixravel.xblive.type.ChatDataType;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.BarrageBitmap;
import com.ixravel.xblive.view.ChatTabRButton;
import com.ixravel.xblive.view.CustomGiftView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天控制器
 */
@SuppressLint("NewApi")
public class ChatControler extends ActivityControler<PhoneBaseRoomActivity> implements View.OnClickListener,
        View.OnTouchListener {

    private final static int Adapter_Notify = 0x01;

    /**
     * Message code that the tip TimerTask posts and the handler matches to insert a tip row.
     */
    private final static int Add_Tip = 0x02;

    /**
     * Unread private-message count shown in tv_message_count; it stops at 99 and is reset to 0
     * whenever the private page is opened.
     */
    private int messageCount = 0;

    /**
     * Becomes true only after the keyboard is seen open and the chat view has been lifted;
     * editTextGone acts only while it is true and clears it.
     */
    private boolean editTextVisible = false;

    /**
     * Set when the opening animation ends (input bar shown, keyboard requested) and cleared in
     * editTextGone; the keyboard listener, touch handling and page changes all test it.
     */
    private boolean chatViewMove = false;

    /**
     * Rows of the public channel (page 0); addChatMessage is the only path that appends here.
     */
    private List<ChatListDataBean> lst_chatBean;

    /**
     * Rows of the private channel (page 1), seeded in initView with one welcome tip row.
     */
    private List<ChatListDataBean> lst_PriChatBean;

    /**
     * Rows of the gift record channel (page 2), seeded with one welcome tip row; gift events
     * append here.
     */
    private List<ChatListDataBean> lst_GiftRecord;

    /**
     * Each adapter wraps one of the three lists above, so notifyDataSetChanged must be called on
     * the adapter that matches the list just changed.
     */
    private PhoneLiveChatAdapter chatAdapter;

    private PhoneLiveChatAdapter gossipAdapter;

    private PhoneLiveChatAdapter giftRecordAdapter;

    private ListView lv_chat;

    private ListView lv_private_chat;

    private RadioGroup rg_chat_type;

    private TextView tv_message_count;

    private TextView tv_unread_msg;

    private AnimatorSet startAnim;

    private AnimatorSet endAnim;

    /**
     * Horn chooser popup, built on first use in showHornWindow and reused afterwards.
     */
    PopupWindow hornWindow;

    private String roomId;

    private View rootView;

    private ViewPager vp_chatlist;

    private LayoutInflater inflater;

    private ListView lv_gift_record;

    /**
     * Current send mode: 0 plain chat, 1 silver horn, 2 gold horn; set only through
     * changeToHornType.
     */
    private int hornType;

    private ChatUser mCurrentUser;

    private LiveRoomInfo mCurrentRoomInfo;

    private RoomHoster mCurrentHoster;

    /**
     * Target of a directed message; it is set together with tag and cleared together with it in
     * clearToUser.
     */
    private ToUser toUser;

    /**
     * Prefix placed at the start of the input for a directed message; sendMessage treats input as
     * directed only while it still starts with this text.
     */
    private Spanned tag;

    private BarrageBitmap barrageBitmap;

    /**
     * 定时插入提示消息
     */
    Timer tipTimer;

    /**
     * 上次插入提示消息后新增的聊天条数
     */
    private int itemCount;

    private Timer chatTypeTimer;

    private AlphaAnimation rg_type_animation;

    private GiftAnimManage giftAnimManage;

    /**
     * Evaluated once when the class is initialised, as half of the screen width reported at that
     * moment.
     */
    private static final int FLING_MIN_DISTANCE = DisplayUtil.getScreenWidth() / 2;

    /**
     * Created only for the audience room activity and null otherwise, which is why onTouch checks
     * it before forwarding events.
     */
    private GestureManager gestureManager;

    @Override
    public void initView() {
        // Builds the three chat pages, their lists and adapters, wires all listeners and the
        // keyboard watcher, and for audience rooms adds swipe and tap gestures on the video
        // surface.
        barrageBitmap = new BarrageBitmap(getActivity(), getActivity().BarrageViewLayout);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rg_chat_type = (RadioGroup) getActivity().findViewById(R.id.rg_chat_type);
        rg_chat_type.check(R.id.rb_public_chat);
        vp_chatlist = (ViewPager) getActivity().findViewById(R.id.chat_Listview_viewpager);
        // The three pages share one layout; their order in this list fixes the indices 0, 1 and 2
        // that the page listener and the radio group use.
        List<View> lstViews = new ArrayList<>();
        View public_chat_view = inflater.inflate(R.layout.viewpager_chat_list_view, null, false);
        lstViews.add(public_chat_view);
        View private_chat_view = inflater.inflate(R.layout.viewpager_chat_list_view, null, false);
        lstViews.add(private_chat_view);
        View gift_record_view = inflater.inflate(R.layout.viewpager_chat_list_view, null, false);
        lstViews.add(gift_record_view);
        vp_chatlist.setAdapter(new ViewPagerAdapter(lstViews));
        vp_chatlist.setCurrentItem(0);

        lv_chat = (ListView) public_chat_view.findViewById(R.id.chat_content_listview);
        // A fully transparent selector, so tapping a row leaves no highlight.
        lv_chat.setSelector(new ColorDrawable(0));
        lv_chat.setOnScrollListener(new ChatListScrollListener(this));
        // In normal transcript mode the list follows new rows only when its last row is already
        // visible, so a user reading older rows is not pulled down.
        lv_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        tv_unread_msg = (TextView) public_chat_view.findViewById(R.id.tv_unread_msg);
        lst_chatBean = new ArrayList<>();
        chatAdapter = new PhoneLiveChatAdapter(lst_chatBean, getActivity());
        lv_chat.setAdapter(chatAdapter);

        lv_private_chat = (ListView) private_chat_view.findViewById(R.id.chat_content_listview);
        lv_private_chat.setDividerHeight(0);
        lv_private_chat.setSelector(new ColorDrawable(0));
        lv_private_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        lst_PriChatBean = new ArrayList<>();
        new Random();
        // Index 1 selects "#F45FBE", so this seed row becomes "<font color='#F45FBE'>…</font>" and
        // the adapter renders it as a tip.
        String color = getTipMsgColor(1);
        String tip = "欢迎进入私聊频道，快跟TA说悄悄话吧！";
        lst_PriChatBean.add(new ChatListDataBean(ChatDataType.onTipMsg, "<font color='" + color + "'>" + tip
                + "</font>"));
        gossipAdapter = new PhoneLiveChatAdapter(lst_PriChatBean, getActivity());
        lv_private_chat.setAdapter(gossipAdapter);

        lv_gift_record = (ListView) gift_record_view.findViewById(R.id.chat_content_listview);
        lv_gift_record.setDividerHeight(0);
        lv_gift_record.setSelector(new ColorDrawable(0));
        lv_gift_record.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        lst_GiftRecord = new ArrayList<>();
        // Index 2 hits the default branch of getTipMsgColor and gives "#5FF4B0".
        String color2 = getTipMsgColor(2);
        String tip2 = "欢迎进入送礼记录频道，快给Ta送礼吧！";
        lst_GiftRecord.add(new ChatListDataBean(ChatDataType.onTipMsg, "<font color='" + color2 + "'>" + tip2
                + "</font>"));
        giftRecordAdapter = new PhoneLiveChatAdapter(lst_GiftRecord, getActivity());
        lv_gift_record.setAdapter(giftRecordAdapter);
        tv_message_count = (TextView) getActivity().findViewById(R.id.tv_siliao_count);
        // Listeners are attached only after every list view and tv_unread_msg exist, because
        // InitListener touches all of them.
        InitListener();
        setListenerToRootView();
        giftAnimManage = new GiftAnimManage(getActivity(), (ViewGroup) getActivity().mChatView);
        // Only the audience room gets gestures: swiping left hides the clean-close button, swiping
        // right shows it, and a single tap goes to onSingleTapUp.
        if (getActivity() instanceof PhoneAudienceRoomActivity) {
            gestureManager = new GestureManager(getActivity(), getActivity().surface);
            gestureManager.setOnGestureCallBack(new GestureManager.GestureCallBack() {
                @Override
                public void toLeft() {
                    if (getActivity().mCleanCloseBtn != null) {
                        getActivity().mCleanCloseBtn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void toRight() {
                    if (getActivity().mCleanCloseBtn != null) {
                        getActivity().mCleanCloseBtn.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSingleUp() {
                    onSingleTapUp();
                }
            });
        }
    }

    /**
     * Wires the room buttons, the input's send action, the page-to-tab sync and the room touch
     * handler; it needs the views that initView has already looked up.
     */
    private void InitListener() {
        getActivity().mBtnChat.setOnClickListener(this);
        getActivity().findViewById(R.id.ib_siliao).setOnClickListener(this);
        getActivity().btn_send_message.setOnClickListener(this);
        getActivity().iv_horn.setOnClickListener(this);
        getActivity().room_mian.setOnTouchListener(this);
        // Sends on the keyboard's Send action, or on an Enter key only at key-up, so one physical
        // press sends once rather than on both down and up.
        getActivity().et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });
        tv_unread_msg.setOnClickListener(this);
        vp_chatlist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Leaving a page while the input bar is open closes the keyboard, which through
                // the layout listener then closes the input bar.
                if (chatViewMove) {
                    InputKeyTools.hideInput(getActivity());
                }
                switch (position) {
                    case 0:
                        getActivity().mBtnChat.setBackgroundResource(R.drawable.btn_phoneroom_chat_selector);
                        rg_chat_type.check(R.id.rb_public_chat);
                        // Selecting index getCount() jumps to the last row of the page being
                        // shown.
                        lv_chat.setSelection(lv_chat.getCount());
                        break;
                    // Opening the private page counts as reading it, so the tab prompt and the
                    // unread badge are cleared.
                    case 1:
                        ((ChatTabRButton) getActivity().findViewById(R.id.rb_private_chat)).setPrompt(false);
                        messageCount = 0;
                        tv_message_count.setText("");
                        tv_message_count.setVisibility(View.GONE);
                        rg_chat_type.check(R.id.rb_private_chat);
                        lv_private_chat.setSelection(lv_private_chat.getCount());
                        break;
                    case 2:
                        getActivity().mBtnChat.setBackgroundResource(R.drawable.btn_phoneroom_chat_selector);
                        rg_chat_type.check(R.id.rb_gift_record);
                        lv_gift_record.setSelection(lv_gift_record.getCount());
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Returns false so the lists still handle scrolling and taps themselves.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setChatTypeAnimation();
                return false;
            }
        };
        lv_chat.setOnTouchListener(touchListener);
        lv_private_chat.setOnTouchListener(touchListener);
        // Tabs and pages drive each other: a page change checks its tab, and a tab check selects
        // its page. Checking an already-checked button and selecting the current page do not fire
        // their listeners again, so the calls stop after one round.
        rg_chat_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setChatTypeAnimation();
                switch (checkedId) {
                    case R.id.rb_public_chat:
                        vp_chatlist.setCurrentItem(0);
                        break;
                    case R.id.rb_private_chat:
                        vp_chatlist.setCurrentItem(1);
                        break;
                    case R.id.rb_gift_record:
                        vp_chatlist.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    /**
     * Central event sink. It tests the data object against each known type in turn and handles
     * each match: Bundle for setup or a directed-chat request, LoginRoomData for the token, chat
     * rows, private messages, server notifications, room pause state, and a plain String that ends
     * the room.
     */
    @Override
    public void onReceiveEvent(EventPublisher publisher, Object data) {
        System.out.println("Chat onReceiveEvent");
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Setup event: stores the user, host and room. It must come before other events, since
            // later branches read mCurrentUser and roomId.
            if ("KEY_INITINFO".equals(bundle.getString("type"))) {
                mCurrentHoster = bundle.getParcelable("KEY_HOSTERINFO");
                mCurrentUser = bundle.getParcelable("KEY_USERINFO");
                mCurrentRoomInfo = bundle.getParcelable("KEY_ROOMINFO");
                roomId = mCurrentRoomInfo.roomId;
                chatAdapter.setData(mCurrentUser, mCurrentHoster, roomId);
                gossipAdapter.setData(mCurrentUser, mCurrentHoster, roomId);
                giftRecordAdapter.setData(mCurrentUser, mCurrentHoster, roomId);
                // A user who is already muted on entry gets the disabled input at once.
                if (mCurrentUser.getIsForbid() == 1) {
                    setChatDisable("您已被禁言");
                }
            } else if ("KEY_SILIAO".equals(bundle.getString("KEY_SILIAO"))) {
                ChatUser user = bundle.getParcelable("KEY_USERINFO");
                toUser = ((AudienceManage) getActivity().mRoomManage.getManageByType(RoomManageType.AUDIENCE))
                        .setToUserData(user);
                boolean gossip = bundle.getBoolean("KEY_IS_SILIAO");
                tag = setEditTextTag(toUser, gossip);
                getActivity().et_input.setText(tag);
                getActivity().et_input.addTextChangedListener(new ChatInputListener());
                // Puts the caret after the tag so typing continues the message rather than editing
                // the prefix.
                getActivity().et_input.setSelection(getActivity().et_input.getText().length());
                if (gossip) {
                    vp_chatlist.setCurrentItem(1);
                } else {
                    vp_chatlist.setCurrentItem(0);
                }
                editTextVisible();
            }
        }
        if (data instanceof LoginRoomData) {
            String token = ((LoginRoomData) data).getToken();
            chatAdapter.setToken(token);
            gossipAdapter.setToken(token);
            giftRecordAdapter.setToken(token);
            // The tip timer is started only on the first login event; later login events only
            // refresh the token.
            if (tipTimer == null) {
                resetTipTimer();
            }
            setChatTypeAnimation();
        }
        if (data instanceof ChatListDataBean) {
            ChatListDataBean chatBean = (ChatListDataBean) data;
            switch (chatBean.getType()) {
                case onChatMsg:
                case onRicherLevelUp:
                case onFreeGift:
                    addChatMessage(chatBean);
                    break;
                case onTipMsg:
                    addChatMessagewithColor(chatBean.getData().toString());
                    break;
                case onEnter:// 进入房间
                    // Entry notices and entry vehicle animations are suppressed while the game
                    // state is LYGAMEING.
                    if (getActivity().liveState != LiveState.LYGAMEING) {
                        addChatMessage(chatBean);
                        ChatUser chatUser = (ChatUser) chatBean.getData();
                        // The vehicle animation is skipped when the activity is finishing.
                        if (!getActivity().isFinishing()) {
                            giftAnimManage.startCar(chatUser);
                        }
                    }
                    break;
                case onManageAction:// 管理操作，涉及自己时更新禁言状态或等级
                    addChatMessage(chatBean);
                    ManageActionBean manageAction = (ManageActionBean) chatBean.getData();
                    // Only actions aimed at this user change local state: mute and unmute switch
                    // the input, and admin changes copy the new level.
                    if (manageAction.getUser().getUserId().equals(mCurrentUser.getUserId())) {
                        switch (manageAction.getActionType()) {
                            case "forbidTalk":
                                mCurrentUser.setIsForbid(1);
                                setChatDisable("您已被禁言");
                                break;
                            case "unForbid":
                                mCurrentUser.setIsForbid(0);
                                setChatEnable();
                                break;
                            case "setAdmin":
                            case "removeAdmin":
                                mCurrentUser.level = manageAction.getUser().level;
                                break;
                        }
                    }
                    break;
                case onGiftMsg:// 送礼添加到送礼记录频道中
                    // Gift rows go only to the gift record page; they do not pass through
                    // addChatMessage and so do not count toward the tip reset.
                    lst_GiftRecord.add(chatBean);
                    giftRecordAdapter.notifyDataSetChanged();
                    break;
            }
        }
        if (data instanceof GossipDataBean) {// 添加私聊数据
            lst_PriChatBean.add(new ChatListDataBean(ChatDataType.onGossipMsg, data));
            gossipAdapter.notifyDataSetChanged();
            // The badge and the tab prompt appear only when the private page is not the one on
            // screen; at 99 the count stays at 99.
            if (vp_chatlist.getCurrentItem() != 1) {
                ((ChatTabRButton) getActivity().findViewById(R.id.rb_private_chat)).setPrompt(true);
                if (messageCount < 99)
                    messageCount++;
                tv_message_count.setText(messageCount + "");
                tv_message_count.setVisibility(View.VISIBLE);
            }
        }
        if (data instanceof Notify) {
            System.out.println("Notify");
            Notify notify = (Notify) data;
            switch (notify.getControltype()) {
                case subbroadcast:
                    Subbroadcast subbroadcast = (Subbroadcast) notify.getData();
                    // Sub-broadcasts appear both as a type-3 barrage that names the host and as a
                    // plain row in the public list.
                    addBarrage(subbroadcast.getUserdata(), subbroadcast.getContent() + "（来自："
                            + subbroadcast.getHostName() + "）", 3);
                    insertChatMessgae(subbroadcast.getUserdata(), subbroadcast.getContent());
                    break;
                case fly:// 飞屏
                    Fly fly = (Fly) notify.getData();
                    addBarrage(fly.getUserdata(), fly.getContent());
                    insertChatMessgae(fly.getUserdata(), fly.getContent());
                    break;
                case bettingResult:
                    BettingResult bettingResult = (BettingResult) notify.getData();
                    if (bettingResult != null) {
                        if (bettingResult.getUserdata() != null) {
                            addBarrage(bettingResult.getUserdata(), "恭喜" + bettingResult.getWinNickName()
                                    + "获得了“一元夺宝”奖励：" + bettingResult.getRewardName() + "（第" + bettingResult.getTimes()
                                    + "期）");
                        }
                    }
                    break;
                case luckyGift:
                    Log.e("mDanmakuView time", "rece time" + System.currentTimeMillis());
                    // Each lucky gift goes through addBarrage(LuckyGift), and poll is called once
                    // after the whole batch has been queued.
                    List<LuckyGift> luckyGift = (List<LuckyGift>) notify.getList();
                    for (LuckyGift l : luckyGift) {
                        addBarrage(l);
                    }
                    giftAnimManage.poll();
                    break;
                case follow:
                    Follow follow = (Follow) notify.getData();
                    if (null != follow.getContent() && follow.getContent().length() > 0)
                        addChatMessagewithColor(follow.getContent());
                    break;
                case richerLevel:// 财富升级 广播
                    ChatUser chatUser = (ChatUser) notify.getData();
                    addBarrage(chatUser, "恭喜" + chatUser.getNickName() + "升级到了", 3);
                    break;
                case worldbroadcast: // 全区广播
                    Worldbroadcast worldbroadcast = (Worldbroadcast) notify.getData();
                    // Only world broadcast types 3, 7 and 8 are shown; type 7 needs a non-empty
                    // cash value, and type 8 becomes a red-packet row only when it belongs to this
                    // room.
                    if (worldbroadcast.getType() == 3) {
                        System.out.println("worldbroadcast:" + worldbroadcast.getUserdata().toString());
                        addBarrage(worldbroadcast.getUserdata(), "我撒了一大把红包，快来试试你的手气吧~（来自:"
                                + worldbroadcast.getHostName() + "的房间）");
                    } else if (worldbroadcast.getType() == 7) {
                        if (null != worldbroadcast.getCash() && worldbroadcast.getCash().length() > 0)
                            addBarrage(worldbroadcast.getUserdata(), "恭喜【"
                                    + worldbroadcast.getUserdata().getNickName() + "】在【骰宝】游戏中,一局加本钱共获得"
                                    + worldbroadcast.getCash() + "聊币。眼红的话，快去试试你的手气吧（来自:"
                                    + worldbroadcast.getHostName() + "的房间)");
                    } else if (worldbroadcast.getType() == 8) {
                        if (roomId.equals(worldbroadcast.getRoomId())) {
                            addChatMessage(new ChatListDataBean(ChatDataType.onRedPacketMsg, worldbroadcast));
                        }
                    }
                    break;
                case sysAnnouncement:
                    List<SysAnnouncement> sysAnnouncements = (List<SysAnnouncement>) notify.getData();
                    for (SysAnnouncement s : sysAnnouncements) {
                        barrageBitmap.addBarrageView("系统广播", s.getContent());
                    }
                    break;
                case redpacketLucky:
                    RedPacketBroadcast broadcast = (RedPacketBroadcast) notify.getData();
                    addBarrage(broadcast.getUserdata(), "我的天哪！我竟然抢到幸运数字" + broadcast.getLuckyNum() + "！这果然是看脸的世界！（来自"
                            + broadcast.getSenderdata().getNickName() + "发的红包）", 3);
                    break;
                case redpacketDoom:
                    RedPacketBroadcast ulucky = (RedPacketBroadcast) notify.getData();
                    addBarrage(ulucky.getSenderdata(), "付出总有回报！不费吹灰之力，赚到" + ulucky.getCash() + "聊币红包。");
                    break;
                case langyangGame:
                    LangyangGame langyangGame = (LangyangGame) notify.getData();
                    String content = "我在狼羊游戏中一局赢了" + langyangGame.getGameWinScore() + "游戏积分。" + "打赏了"
                            + langyangGame.getAnchorNickName() + "（主播）" + langyangGame.getGiftNums() + "个";
                    barrageBitmap.addBarrageView(langyangGame.getWinNickName(), langyangGame.getWinAvatar(), content,
                            langyangGame.getConfigName());
                    break;
            }
        }
        // Pause and resume notices are shown only in the audience room; statuses other than "play"
        // and "pause" are ignored.
        if (data instanceof NotifyRoom && getActivity() instanceof PhoneAudienceRoomActivity) {
            NotifyRoom notifyRoom = (NotifyRoom) data;
            if ("play".equals(notifyRoom.getStatus())) {
                addChatMessage(new ChatListDataBean(ChatDataType.onHintMsg, "主播回来啦，视频即将恢复"));
            } else if ("pause".equals(notifyRoom.getStatus())) {
                addChatMessage(new ChatListDataBean(ChatDataType.onHintMsg, "主播离开一下，精彩不中断，不要走开哦"));
            }
        }
        // Any String event is shown in a dialog that closes the room when confirmed.
        if (data instanceof String) {
            // 返回的消息
            LivingRoomMessage(data.toString());
        }
    }

    /**
     * Wraps a user and a text in the same ChatInfoBean shape that a normal chat message has, so
     * the adapter renders a broadcast as an ordinary chat row.
     */
    private void insertChatMessgae(ChatUser user, String content) {
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.setUserdata(user);
        ChatDataBean chatDataBean = new ChatDataBean();
        chatDataBean.setInfo(content);
        chatInfoBean.setChatdata(chatDataBean);
        addChatMessage(new ChatListDataBean(ChatDataType.onChatMsg, chatInfoBean));
    }

    /**
     * The multiple must be an integer string, since Integer.valueOf throws NumberFormatException
     * otherwise. The value picks the display: "50" (11–199) shows a barrage, "300" (200 or more)
     * queues a full gift animation, and "10" or less shows nothing.
     */
    private void addBarrage(LuckyGift luckyGift) {
        System.out.println("" + luckyGift.toString());
        int type = Integer.valueOf(luckyGift.getMultiple());
        if (type < 200 && type > 10) {
            barrageBitmap.addBarrageView(luckyGift.getNickName() + "", luckyGift.getAvatar(),
                    luckyGift.getGiftConfigName(), luckyGift.getGiftName(), luckyGift.getMultiple(),
                    luckyGift.getPrice(), type);
        } else if (type >= 200) {
            giftAnimManage.add(luckyGift);
        }
    }

    /**
     * Barrage with an explicit style type, for example 3 for broadcasts and level-ups.
     */
    private void addBarrage(ChatUser chatUser, String content, int type) {
        barrageBitmap.addBarrageView(chatUser.getNickName(), chatUser.getAvatar(), content, type);
    }

    /**
     * Barrage in BarrageBitmap's default style, used for flying screens, game wins and the
     * sender's own text.
     */
    private void addBarrage(ChatUser chatUser, String content) {
        barrageBitmap.addBarrageView(chatUser.getNickName(), chatUser.getAvatar(), content);
    }

    /**
     * 添加聊天信息
     */
    public void addChatMessage(ChatListDataBean chatBean) {
        // Bottom position is checked before the row is added: a user scrolled up sees the unread
        // badge, and a user at the bottom has it hidden while transcript mode follows the new row.
        if (!MethodTools.isListViewReachBottomEdge(lv_chat)) {
            tv_unread_msg.setVisibility(View.VISIBLE);
        } else {
            tv_unread_msg.setVisibility(View.GONE);
        }
        lst_chatBean.add(chatBean);
        chatAdapter.notifyDataSetChanged();
        // Tip rows do not count toward the 100 rows that restart the tip timer, so tips cannot
        // trigger more tips.
        if (chatBean.getType() != ChatDataType.onTipMsg) {
            tipItemAdd();
        }
    }

    /**
     * Dismisses the horn popup only if it exists and is showing; it is safe to call at any time.
     */
    public void hiddEHornWindow() {
        if (hornWindow != null && hornWindow.isShowing()) {
            hornWindow.dismiss();
        }
    }

    /**
     * Builds the horn chooser once. Each choice clears the input and switches to gold (2) or
     * silver (1); the popup is then placed just above the input bar.
     */
    public void showHornWindow() {
        if (hornWindow == null) {
            View popupWindow = inflater.inflate(R.layout.phone_live_horn_window, null);
            hornWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, getActivity()
                    .getResources().getDimensionPixelOffset(R.dimen.phone_live_horn_window_height), false);
            hornWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            hornWindow.setTouchable(true);
            View view_gold = popupWindow.findViewById(R.id.view_gold_horn);
            View view_siliView = popupWindow.findViewById(R.id.view_siliver_horn);
            view_gold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    getActivity().et_input.setText(""); // 切换喇叭类型时清空
                    changeToHornType(2);
                }
            });
            view_siliView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hornWindow.dismiss();
                    getActivity().et_input.setText(""); // 切换喇叭类型时清空
                    changeToHornType(1);
                }
            });
            hornWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // The y position is the input bar's top in window coordinates minus the popup height, so a
        // bar at 1700 px with a 120 px popup shows it at 1580 px.
        int[] location = new int[2];
        getActivity().mInputView.getLocationInWindow(location);
        hornWindow.showAtLocation(getActivity().mChatView, Gravity.NO_GRAVITY, (int) getActivity().mInputView.getX(),
                location[1] - hornWindow.getHeight());
    }

    /**
     * 0 普通聊天，1 银喇叭，2 金喇叭
     */
    public void changeToHornType(int type) {
        // Switches icon, hint and length limit for the chosen mode; values other than 0, 1 and 2
        // leave everything unchanged.
        switch (type) {
            case 0:
                getActivity().iv_horn.setImageResource(R.drawable.mulaba);
                getActivity().et_input.setHint("和大家说点什么");
                hornType = 0;
                // Plain chat uses the per-user maximum length and re-applies the mute, because
                // horn modes re-enable the input even for a muted user.
                getActivity().et_input
                        .setFilters(new InputFilter[] { new LengthFilter(getActivity(),
                                MethodTools.getUserMaxInput(mCurrentUser), getTagString()) });
                if (mCurrentUser.getIsForbid() == 1) {
                    setChatDisable("您已被禁言");
                }
                break;
            case 1:
                getActivity().iv_horn.setImageResource(R.drawable.yinlaba);
                getActivity().et_input.setHint("银喇叭，" + AppData.siliverHorn + "聊币");
                setChatEnable();
                // Horn modes allow 30 characters and enable input regardless of mute, since horn
                // messages are sent through ChatManage rather than the plain chat call.
                getActivity().et_input.setFilters(new InputFilter[] { new LengthFilter(getActivity(), 30,
                        getTagString()) });
                hornType = 1;
                break;
            case 2:
                getActivity().iv_horn.setImageResource(R.drawable.jinlaba);
                getActivity().et_input.setHint("金喇叭，" + AppData.goldHorn + "聊币");
                setChatEnable();
                getActivity().et_input.setFilters(new InputFilter[] { new LengthFilter(getActivity(), 30,
                        getTagString()) });
                hornType = 2;
                break;
        }
    }

    /**
     * 弹出编辑框
     */
    private void editTextVisible() {
        // Opens the input bar only when goTologin returns true. It always starts in plain mode,
        // hides the bottom bar, slides the title up and the contribution view left, and asks for
        // the keyboard when the slide ends.
        if (UserInfoManage.getInstance().goTologin(getActivity())) {
            changeToHornType(0);
            getActivity().setBottomViewState(View.GONE);
            getActivity().mInputView.setVisibility(View.VISIBLE);
            getActivity().iv_title.measure(0, 0);
            // The animator is built once, so the slide distances come from the sizes measured on
            // the first opening.
            if (startAnim == null) {
                startAnim = new AnimatorSet();
                startAnim
                        .playTogether(
                                ObjectAnimator.ofFloat(getActivity().title, "TranslationY", 0, -getActivity().title
                                        .getMeasuredHeight()).setDuration(300),
                                ObjectAnimator.ofFloat(getActivity().audience_gongxb, "TranslationX", 0, -getActivity().audience_gongxb
                                        .getMeasuredWidth()).setDuration(300));
                startAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // chatViewMove is set only now, so the keyboard listener lifts the chat
                        // view only after the slide has finished.
                        chatViewMove = true;
                        getActivity().et_input.requestFocus();
                        InputKeyTools.toggleInput(getActivity());
                        super.onAnimationEnd(animation);
                    }
                });
            }
            // 执行转场动画
            startAnim.start();
        }
    }

    /**
     * 收回编辑框
     */
    private void editTextGone() {
        // Closes the input bar only once per opening, because the keyboard listener calls this on
        // every layout pass while the keyboard is hidden.
        if (editTextVisible) {
            hiddEHornWindow();
            getActivity().showLYGameView();
            System.out.println("editTextGone");
            getActivity().mInputView.setVisibility(View.GONE);
            getActivity().setBottomViewState(View.VISIBLE);
            // The lift is undone at once, and endAnim animates the same property to 0 as well.
            getActivity().mChatView.setTranslationY(0);
            getActivity().et_input.setText("");
            // Switches back to pan mode after the always-visible mode set when the keyboard
            // opened.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            if (hornWindow != null && hornWindow.isShowing()) {
                hornWindow.dismiss();
            }
            editTextVisible = false;
            chatViewMove = false;
            // The reverse animation is built once; the title starts 30 px short of fully hidden
            // and returns to 0 over 500 ms.
            if (endAnim == null) {
                endAnim = new AnimatorSet();
                endAnim.playTogether(
                        ObjectAnimator
                                .ofFloat(getActivity().title, "TranslationY",
                                        -getActivity().title.getMeasuredHeight() + 30, 0).setDuration(500),
                        ObjectAnimator.ofFloat(getActivity().audience_gongxb, "TranslationX",
                                -getActivity().audience_gongxb.getMeasuredWidth(), 0).setDuration(500),
                        ObjectAnimator.ofFloat(getActivity().mChatView, "TranslationY", 0).setDuration(500));
            }
            endAnim.start();
        }
    }

    /**
     * Watches layout changes of the content view to detect the keyboard; the listener is removed
     * in releaseResouce.
     */
    private void setListenerToRootView() {
        rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
    }

    /**
     * 界面变化监听，判断键盘是否显示
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Runs on every layout pass. When the keyboard is open, the opening slide has ended and
        // the chat view is not yet lifted, it lifts it once by the keyboard height; when the
        // keyboard is closed it closes the input bar.
        @Override
        public void onGlobalLayout() {
            if (InputKeyTools.isKeyboardShown(rootView)) {
                Log.d("InputKeyTools", "InputKeyTools true");
                if (!editTextVisible) {
                    if (chatViewMove) {
                        getActivity().getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        getActivity().mChatView.setTranslationY(0 - getKeyboardHeight(rootView));
                        editTextVisible = true;
                    }
                }
            } else {
                editTextGone();
            }
        }
    };

    /**
     * Keyboard height equals screen height minus visible height minus status bar height; for
     * example 1920 − 1100 − 60 gives a lift of 760 px.
     */
    private int getKeyboardHeight(View rootView) {
        Rect r = new Rect();
        // 获取当前界面可视部分
        rootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // 屏幕高度减去可视高度和状态栏高度即为键盘高度
        return AppData.screenHeight - visibleHeight - MethodTools.getStatusHeight(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the chat button, the private button, send, the horn icon and the unread
        // badge.
        switch (v.getId()) {
            case R.id.ib_chat:// 公共频道显示
                editTextVisible();
                rg_chat_type.check(R.id.rb_public_chat);
                break;
            case R.id.ib_siliao:
                ((ChatTabRButton) getActivity().findViewById(R.id.rb_private_chat)).setPrompt(false);
                messageCount = 0;
                tv_message_count.setText("");
                tv_message_count.setVisibility(View.GONE);
                rg_chat_type.check(R.id.rb_private_chat);
                lv_private_chat.setSelection(lv_private_chat.getCount());
                break;
            case R.id.btn_send_message:// 发送按钮
                sendMessage();
                break;
            case R.id.iv_horn:// 点击喇叭选择聊天频道
                // The horn icon toggles: from any horn mode back to plain chat, and from plain
                // chat it opens the chooser.
                if (hornType != 0) {
                    changeToHornType(0);
                } else {
                    showHornWindow();
                }
                break;
            case R.id.tv_unread_msg:
                tv_unread_msg.setVisibility(View.GONE);
                // Scrolls to the last public row; the badge is hidden first because the user is
                // now going to the newest message.
                lv_chat.smoothScrollToPosition(lst_chatBean.size() - 1);
                break;
        }
    }

    /**
     * Empty input only shows a prompt. Input that still starts with the tag goes to toUser;
     * otherwise hornType picks plain chat or a horn message. The keyboard is hidden after any
     * non-empty attempt, even a refused one.
     */
    private void sendMessage() {
        String content = getActivity().et_input.getText().toString();// 输入框内容
        if (TextUtils.isEmpty(content)) {
            new MyToast(getActivity(), "请输入消息内容后发送").show();
        } else {
            // 判断是否是私聊聊天
            if (toUser != null && content.startsWith(tag.toString())) {
                if (((AudienceManage) getActivity().mRoomManage.getManageByType(RoomManageType.AUDIENCE))
                        .isAudienceOnLine(toUser.uid)) {
                    // Only a private tag ends in "悄悄说：", since setEditTextTag adds "悄悄" only for
                    // private chat, so the tag itself records which channel to use.
                    boolean gossip = tag.toString().endsWith("悄悄说：") ? true : false;
                    if (gossip) {
                        lv_private_chat.setSelection(lv_private_chat.getCount());
                    } else {
                        lv_chat.setSelection(lv_chat.getCount());
                        tv_unread_msg.setVisibility(View.GONE);
                    }
                    // Only the text after the tag is sent: with a 7-character tag and input of the
                    // tag plus "hi", the payload is "hi".
                    NodeJSManage.getInstance().SendToUserMsg(content.substring(tag.length()), toUser, gossip);
                } else {
                    new MyToast(getActivity(), "聊天对象不在线或者不在本房间内，请切换聊天对象").show();
                }
                InputKeyTools.hideInput(getActivity(), getActivity().mInputView);
            } else {
                // 非私聊聊天
                switch (hornType) {
                    case 0:
                        // A muted user in plain mode is refused here; the break leaves the switch
                        // without sending, but the keyboard is still hidden below.
                        if (mCurrentUser.getIsForbid() == 1) {
                            new MyToast(getActivity(), "您当前处于被禁言状态，无法发送信息").show();
                            break;
                        }
                        NodeJSManage.getInstance().SendMsg(content,-1);
                        lv_chat.setSelection(lv_chat.getCount());
                        tv_unread_msg.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        // Horn messages depend on getChatManage, which returns null when the room
                        // has no manager collection.
                        getChatManage().sendHornMsg(getActivity(), content, hornType);
                        break;
                }
                InputKeyTools.hideInput(getActivity(), getActivity().mInputView);
                // In game mode the sender's own text, unless refused above, is also shown locally as a barrage.
                if (getActivity().isGame() && null != mCurrentUser
                        && !(hornType == 0 && mCurrentUser.getIsForbid() == 1)) {
                    addBarrage(mCurrentUser, content);
                }
            }
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled; its only button dismisses it and finishes the
     * activity. Nothing is shown if the activity is already finishing.
     */
    private void LivingRoomMessage(String info) {

        final Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(info);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the directed-message prefix as styled text, for example "对 name 悄悄说：" for private
     * chat or "对 name 说：" for public chat, with the nickname coloured.
     */
    public Spanned setEditTextTag(ToUser toUser, boolean gossip) {
        // Spaces become &nbsp; so that fromHtml keeps them instead of collapsing them. As a
        // result, the tag text holds non-breaking spaces, and the startsWith check in sendMessage
        // compares against that same text.
        String nickname = toUser.nickName.replace(" ", "&nbsp;");
        StringBuilder tag = new StringBuilder();
        tag.append("对 <font color='#E92D6F'>" + nickname + "</font> ");
        if (gossip) {
            tag.append("悄悄");
        }
        tag.append("说：");
        return Html.fromHtml(tag.toString());
    }

    /**
     * Plain text of the current tag, or null when no directed target is set.
     */
    public String getTagString() {
        return tag == null ? null : tag.toString();
    }

    /**
     * Handles touches on the room's main view. It feeds the gesture manager except in the two game
     * states, and a finger lifted in the upper half of the screen while the input bar is open
     * hides the keyboard. It always returns true, so this view consumes every touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureManager != null && getActivity().liveState != LiveState.LYGAMEING
                && getActivity().liveState != LiveState.LYGAMESIMPLE) {
            gestureManager.onTouchEvent(event);
        }
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (chatViewMove) {
                if (event.getY() < DisplayUtil.getScreenHeight() * 0.5)
                    InputKeyTools.hideInput(getActivity());
            }
        }
        return true;
    }

    /**
     * Guards the tag prefix in the input. It stays attached while the tag is intact and detaches
     * itself once the target is dropped.
     */
    class ChatInputListener implements TextWatcher {

        /**
         * Full input text from just before the change, or null when it was empty; onTextChanged
         * compares against it.
         */
        String beforText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when the old text started with the tag and the edit began inside it, so
            // edits after the prefix pass through untouched.
            if (beforText != null && tag != null && beforText.startsWith(tag.toString()) && start < tag.length()) {
                String text = beforText.substring(tag.length());
                // An emptied field drops the target altogether.
                if (s.length() == 0) {
                    getActivity().et_input.setText("");
                    getActivity().et_input.removeTextChangedListener(this);
                    clearToUser();
                } else {
                    // A deletion inside the tag removes the whole tag and keeps only the old
                    // message body; for example, backspacing the last "：" of a 7-character tag in
                    // "tag+hi" leaves "hi" and clears the target.
                    if (count <= 0) {
                        getActivity().et_input.setText(text);
                        getActivity().et_input.removeTextChangedListener(this);
                        clearToUser();
                    } else {
                        // An insertion inside the tag is undone by restoring the tag and the old
                        // body, so the typed characters are dropped and the caret returns to the
                        // end.
                        getActivity().et_input.setText(tag);
                        getActivity().et_input.append(text);
                        getActivity().et_input.setSelection(getActivity().et_input.getText().length());
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty text stores null, which makes the next onTextChanged skip its prefix logic.
            if (s.length() != 0) {
                beforText = s.toString();
            } else {
                beforText = null;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Clears the target and the tag together, so sendMessage treats what follows as plain input.
     */
    private void clearToUser() {
        toUser = null;
        tag = null;
    }

    /**
     * 静音
     */
    private void setChatDisable(String reason) {
        // Replaces the input with a read-only notice that shows the reason.
        getActivity().et_input.setVisibility(View.GONE);
        getActivity().no_input_view.setVisibility(View.VISIBLE);
        getActivity().no_input_view.setText(reason);
    }

    /**
     * 退出静音
     */
    private void setChatEnable() {
        // Brings back the input and clears the notice text.
        getActivity().et_input.setVisibility(View.VISIBLE);
        getActivity().no_input_view.setVisibility(View.GONE);
        getActivity().no_input_view.setText("");
    }

    /**
     * Holds the controller weakly, so this listener alone does not keep it reachable; once the
     * reference is cleared, callbacks do nothing.
     */
    static class ChatListScrollListener implements AbsListView.OnScrollListener {

        WeakReference<ChatControler> reference;

        public ChatListScrollListener(ChatControler controler) {
            reference = new WeakReference<ChatControler>(controler);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ChatControler controler = reference.get();
            if (controler != null) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        // When scrolling stops at the bottom, the unread badge is hidden because
                        // the newest rows are in view.
                        if (MethodTools.isListViewReachBottomEdge(controler.lv_chat)) {
                            controler.tv_unread_msg.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }
        }
    }

    /**
     * Receives tip messages from the Timer thread and adds them on the handler's own thread, where
     * the list and adapter are changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Add_Tip:
                    Random rm = new Random();
                    // nextInt(3) gives 0, 1 or 2, which covers all three tip colours.
                    String color = getTipMsgColor(rm.nextInt(3));
                    addChatMessage(new ChatListDataBean(ChatDataType.onTipMsg, "<font color='" + color + "'>"
                            + msg.obj.toString() + "</font>"));
                    // A tip row restarts the count of rows since the last tip.
                    itemCount = 0;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels any previous timer and task, then starts a new one that posts a tip immediately
     * (delay 0) and then every 1,800,000 ms, that is every 30 minutes.
     */
    private void resetTipTimer() {
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer.purge();
            tipTimerTask.cancel();
            tipTimerTask = null;
        }
        itemCount = 0;
        tipTimer = new Timer();
        tipTimerTask = new TimerTask() {
            @Override
            public void run() {
                ChatInfo info = AppData.getRandomTip();
                // When no random tip is available, that run posts nothing.
                if (info != null) {
                    Message msg = new Message();
                    msg.what = Add_Tip;
                    msg.obj = info.getChatdata();
                    handler.sendMessage(msg);
                }
            }
        };
        tipTimer.schedule(tipTimerTask, 0, 1800000);
    }

    /**
     * Current tip task, kept so it can be cancelled on reset and on release.
     */
    private TimerTask tipTimerTask = null;

    /**
     * Wraps text in a randomly coloured font tag and adds it as a tip row, which does not count
     * toward the tip reset.
     */
    private void addChatMessagewithColor(String msg) {
        String color = getTipMsgColor(new Random().nextInt(3));
        addChatMessage(new ChatListDataBean(ChatDataType.onTipMsg, "<font color='" + color + "'>" + msg + "</font>"));
    }

    /**
     * The 100th non-tip row since the last reset restarts the timer, so a tip appears at once and
     * the 30-minute cycle starts again.
     */
    private void tipItemAdd() {
        itemCount++;
        if (itemCount == 100) {
            resetTipTimer();
        }
    }

    /**
     * Stops barrages and gift animations, removes the keyboard listener and stops the tip timer;
     * it assumes initView ran, since giftAnimManage and rootView are used without null checks.
     */
    @Override
    public void releaseResouce() {
        if (barrageBitmap != null) {
            barrageBitmap.ondestory();
        }
        giftAnimManage.release();
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
        rootView = null;
        if (tipTimer != null) {
            if (tipTimerTask != null) {
                tipTimerTask.cancel();
                tipTimerTask = null;
            }
            tipTimer.cancel();
            tipTimer = null;
        }
        super.releaseResouce();
    }

    /**
     * Index 0 gives "#5FCCF4", 1 gives "#F45FBE", and any other value gives "#5FF4B0".
     */
    private String getTipMsgColor(int index) {
        String s;
        switch (index) {
            case 0:
                s = "#5FCCF4";
                break;
            case 1:
                s = "#F45FBE";
                break;
            default:
                s = "#5FF4B0";
                break;
        }
        return s;
    }

    /**
     * 聊天频道切换动画，目前不做任何处理
     */
    private void setChatTypeAnimation() {
    }

    /**
     * When a gift combo ends, the gift is fed back through onReceiveEvent as a gift row, so it
     * lands in the gift record page; a null gift is ignored.
     */
    class ComboEndListener implements CustomGiftView.ComboEndListener {

        @Override
        public void ComboEnd(Gift gift) {
            if (gift != null) {
                onReceiveEvent(null, new ChatListDataBean(ChatDataType.onGiftMsg, gift));
            }
        }
    }

    /**
     * If the input bar is open but not yet marked visible, this marks it so editTextGone's guard
     * lets it close. Otherwise the tap clicks the charm-star button.
     */
    private void onSingleTapUp() {
        Log.i("TEST", "onSingleTapUp");
        if (chatViewMove && !editTextVisible) {
            editTextVisible = true;
            editTextGone();
        } else {
            getActivity().mButtonCharmStar.callOnClick();
        }
    }

    /**
     * Returns null when the activity has no room manager collection, so callers must hold a room
     * manager before sending horn messages.
     */
    private ChatManage getChatManage() {
        return getActivity().mRoomManage != null ? (ChatManage) getActivity().mRoomManage
                .getManageByType(RoomManageType.CHAT) : null;

    }

}
