package com.ixravel.xblive.activities;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftRecordAdapter;
import com.ixravel.xblive.adapter.LiveBangListAdapter;
import com.ixravel.xblive.adapter.PrivateChatAdapter;
import com.ixravel.xblive.adapter.SquareLiveChatAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BangUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.JumpingBeans;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.DrawableCenterRadioButton;
import com.ixravel.xblive.view.SingRankView;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    /**
	 * 礼物视图
	 */
	View gift_view;
	/**
	 * 礼物窗口
	 */
	View gift_window;
	/**
	 * 中奖View
	 */
	View view_win;
	/**
	 * 等级提升动画
	 */
	View levelUp_view;
    /**
     * 汽车进场View
     */
    View car_enter_view;
    /**
     * 汽车中奖
     */
    View view_car_win;
    /**
	 * 礼物效果View
	 */
	View view_effects;
	/**
	 * 礼物效果View2
	 */
	View view_effects_2;
	/**
	 * 用户名
	 */
	TextView user_name;
	/**
	 * 中奖礼物图标
	 */
	ImageView iv_icon;
	/**
     * 金币UI
     */
    View get_coin_view;
    /**
     * 金币UI时间
     */
    TextView tv_reward_time;
    /**
     * 金币打开图片
     */
    ImageView iv_reward_open;
    /**
     * 金币关闭图片
     */
    ImageView iv_reward;
    /**
     * 输入UI
     */
    View input_view;
    /**
	 * EditText
	 */
	public EditText et_anchor;
	public View chatType_change;
	CheckBox cbChatType;
	ImageView iv_msg_mark;
    View parent;
    private TextView tv_connecting;//连接中菊花UI
    private LinearLayout view_pause;//休息中
    TextView tv_multi;
    private View audience_view;
    private View chat_view;
    private View record_view;
    private View edit_view;
    /**
     * 更多功能UI
     */
    private View function_view;
    /**
     * 语音按钮
     */
    private ImageButton imgbtn_voice;
    public ImageView iv_sicbopop;

    private TextView mTextViewSpecialCar;
    private ImageView mImageViewSpecialCar;
    private View mSpecialCarLayout;

    private RelativeLayout dianyingpiaoBg;
    private TextView dianyingpiaoNum;
    public void updateDianyingpiaoNum(String nums){
        // Concatenating with "" turns a null argument into the text "null" instead of throwing.
        dianyingpiaoNum.setText("" + nums);
    }

    private ImageView iv_stt;

    private DialogTools dialogTool;
    /**
     * SPannableString
     */
    SpannableString downSpan;
    SpannableString upSpan;
    private TextView scrollText;
    /**
     * 直播间控件
     */
    private LinearLayout layout_live_button;
    private LinearLayout layout_live_menu;
    private LinearLayout reLayout_live_bottom;
    /**
     * 滚动条留白view
     */
    private View margin_left;
    private View margin_right;
    private View system_margin_left;
    private View system_margin_right;
    public RelativeLayout relayout_live;
    private TextView tv_live_nickname;  //主播昵称
    private ImageView iv_anchor_level; //主播等级
    private ImageView iv_zf_level; //主播星级
    private ImageView ib_live_return; //返回
    private ImageView ib_live_share; //分享
    private ImageView ib_live_attente; //关注
    private ImageView ib_more_menu;    //更多
    private TextView ib_live_personal; //个人信息
    private TextView ib_live_refresh;//刷新
    private TextView ib_live_report;//举报
    private TextView ib_live_feedback;//反馈
    private LinearLayout no_live_view;
    private TextView no_input_view;
    private ImageView iv_poster;
    private LinearLayout view_loading;
    private LinearLayout system_broad_view;
    /**
     * 系统滚动条
     */
    private HorizontalScrollView scroll_system_view;
    private TextView system_content;

    /**
     * 活动滚动条
     */
    private HorizontalScrollView broad_scroll_view;
    private LinearLayout broad_view;

    private RadioGroup rg_live;

    private TextView tv_red_count;

    /**
     * 显示区域切换View
     */
    private ViewFlipper vf_live;

    private TextView aud_vip;
    private TextView aud_manage;
    private TextView aud_normal;

    CircleImageView first_head;
    CircleImageView second_head;
    CircleImageView third_head;
    TextView tv_first_nick;
    TextView tv_second_nick;
    TextView tv_third_nick;
    TextView tv_first_money;
    TextView tv_second_money;
    TextView tv_third_money;
    /**
     * 聊天记录实体类
     */
    List<ChatInfo> lstInfo;
    List<ChatInfo> lstPriChat;
    /**
     * 聊天记录适配器
     */
    PrivateChatAdapter priAdapter;
    SquareLiveChatAdapter adapter;
    /**
     * 记录实体类
     */
    List<ChatInfo> lstRecord;
    /**
     * 记录适配器
     */
    GiftRecordAdapter recordAdapter;
    private DrawableCenterRadioButton rb_live_audience;//观众列表

    /**
     * 聊天记录按钮
     */
    private DrawableCenterRadioButton rb_live_chat;
    /**
     * 更多直播信息按钮
     */
    private DrawableCenterRadioButton rb_live_more;
    /**
     * 礼物记录按钮
     */
    private DrawableCenterRadioButton rb_gift_record;
    /**
     * 语音表情按钮
     */
    private ImageView iv_anchor_expression;
    /**
     * 喇叭按钮
     */
    private ImageView iv_horn;
    /**
     * 礼物按钮
     */
    private ImageView iv_live_gift;
    /**
     * 发送按钮
     */
    private Button btn_send;

    ImageView iv_gift;
    ImageView iv_car;
    ImageView iv_menu;
    private SingRankView rankView;
    TextView tv_msg_count;

    private TextView tv_fans;
    private TextView tv_charm;
    private TextView tv_pub;

    RadioGroup rg_bang;

    RadioButton rb_bang;

    PopupWindow bangTypeWindow;

    /**
     * This is false until rb_bang has been clicked once. After that, every click opens
     * bangTypeWindow.
     */
    boolean bangRadioChecked;

    View bangHead;

    GridView gv_functions;

    LiveBangListAdapter  dayBangAdapter;
    LiveBangListAdapter  weekBangAdapter;
    LiveBangListAdapter  monthBangAdapter;


    /**
     * These lists are created with the activity, so they already exist when initRecordView builds
     * the day, week and month adapters over them.
     */
    List<BangUser> lstDayRank = new ArrayList<>();
    List<BangUser> lstWeekRank = new ArrayList<>();
    List<BangUser> lstMonthRank = new ArrayList<>();

    private ListView list_chat;
    /**
     * 送礼记录
     */
    ListView list_record;
    /**
     * 观众列表PAGER
     */
    ViewPager vp_audience;

    /**
     * 用户提升等级UI
     */
    TextView tvName;
    ImageView ivLevel;
    /**
     * 用户余额
     */
    TextView tv_left_cash;
    private MHandler mhandler;

    ImageLoader imageLoader;
    private LayoutInflater inflater;

    TextView tv_win_name;
    TextView tv_win_gift;
    TextView tv_winCount;

    /**
     * This is null while no coin countdown is running. stopCoinTimer cancels it and clears it.
     */
    RewardCountDown mcd;

    private void initView() {
        parent=findViewById(R.id.view_parent);
        parent.setOnTouchListener(this);
        relayout_live=(RelativeLayout)this.findViewById(R.id.relayout_live);
        ViewGroup.LayoutParams params =  relayout_live.getLayoutParams();
        // The video area is three quarters of the screen width, which gives a 4:3 box. The
        // multiply runs before the integer divide, so 1080 * 3 / 4 = 810 with no early rounding.
        params.height  = AppData.screenWidth * 3/4;
        relayout_live.setLayoutParams(params);
        //--------添加视频视图
        VideoViewManager.getInstance().addTo(relayout_live);

        /**************************直播间控件*****************************************/
        layout_live_button = (LinearLayout)findViewById(R.id.live_button_view);
        ib_live_return= (ImageView) findViewById(R.id.ib_live_return);  //退出直播间
        ib_live_share = (ImageView) findViewById(R.id.ib_share_alpha);
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.sharebtn_alpha);//动画
        ib_live_share.startAnimation(alphaAnim);
        ib_live_attente = (ImageView) findViewById(R.id.ib_live_attente);//关注主播
        ib_more_menu = (ImageView) findViewById(R.id.ib_more);//浏览更多
        layout_live_menu = (LinearLayout)findViewById(R.id.view_live_menu); //更多隐藏条
        ib_live_personal = (TextView) findViewById(R.id.ib_live_personal);//查看详细信息
        ib_live_refresh = (TextView) findViewById(R.id.ib_live_refresh);//刷新
        ib_live_report = (TextView) findViewById(R.id.ib_report);//举报
        ib_live_feedback = (TextView) findViewById(R.id.ib_feedback);//反馈
        reLayout_live_bottom= (LinearLayout) findViewById(R.id.reLayout_live_bottom);//底部直播间更多view
        tv_live_nickname = (TextView) findViewById(R.id.tv_live_nickname);//主播用户名
        iv_anchor_level= (ImageView) findViewById(R.id.iv_anchor_level);//主播等级icon
        iv_zf_level = (ImageView) findViewById(R.id.iv_zf_level);//主播星级icon
        no_live_view= (LinearLayout) findViewById(R.id.not_live_view);//主播打烊View
        view_pause = (LinearLayout) findViewById(R.id.view_anchor_rest);//主播休息UI
        TextView tvText=(TextView)findViewById(R.id.tv_pause);//主播休息UI   点点点
        JumpingBeans jumpingBeans=JumpingBeans.with(tvText)
                .appendJumpingDots()
                .build();
        iv_poster=(ImageView)findViewById(R.id.iv_anchor_poster);//主播海报
        view_loading = (LinearLayout)findViewById(R.id.view_loading);//加载中
        tv_red_count= (TextView) findViewById(R.id.tv_red_count);//主播红包数量
        rg_live = (RadioGroup) findViewById(R.id.rg_live);    //直播正中间RadioGroup
        rb_live_audience = (DrawableCenterRadioButton) findViewById(R.id.rb_live_audience);//查看观众列表
        rb_live_chat = (DrawableCenterRadioButton) findViewById(R.id.rb_live_chat); //查看聊天记录
        rb_live_more = (DrawableCenterRadioButton) findViewById(R.id.rb_live_list);  //查看更多直播信息
        rb_gift_record= (DrawableCenterRadioButton) findViewById(R.id.rb_gift_record);  //查看礼物记录
        vf_live = (ViewFlipper) findViewById(R.id.view_flipper);  //底部4个view切换
        //4个view
        chat_view=vf_live.getChildAt(0);
        record_view=vf_live.getChildAt(1);
        audience_view=vf_live.getChildAt(2);
        function_view=vf_live.getChildAt(3);
        /**************************直播间控件*****************************************/

        /**************************滚动条*******************************************/
        broad_scroll_view = (HorizontalScrollView) findViewById(R.id.scroll_broad_view);//活动滚动条容器
        broad_view = (LinearLayout) findViewById(R.id.broad_view);//活动信息滚动条容器
        scrollText = (TextView)findViewById(R.id.tv_scroll_text);//滚动条文字
        // The margins on both sides are a full screen wide, so the scrolling text starts and ends
        // fully off screen.
        margin_left=findViewById(R.id.view_margin_left);//直播滚动条左边留白处理
        ViewGroup.LayoutParams param_left=(ViewGroup.LayoutParams)margin_left.getLayoutParams();
        param_left.width=AppData.screenWidth;
        margin_left.setLayoutParams(param_left);
        margin_right=findViewById(R.id.view_margin_right);
        ViewGroup.LayoutParams param_right=(ViewGroup.LayoutParams)margin_right.getLayoutParams();
        param_right.width=AppData.screenWidth;
        margin_right.setLayoutParams(param_right);

        /**************************滚动条*****************************************/
        /**************************系统广播*****************************************/
        scroll_system_view = (HorizontalScrollView) findViewById(R.id.scroll_system_broad_view);//系统滚动条容器
        system_content = (TextView)findViewById(R.id.system_tv_scroll_content);//系统广播
        system_broad_view = (LinearLayout) findViewById(R.id.system_broad_view);//系统滚动条背景
        // These are the same full-width margins as the activity bar, applied to the system
        // broadcast bar.
        system_margin_left=findViewById(R.id.system_view_margin_left);//系统广播左边留白处理
        ViewGroup.LayoutParams system_param_left=(ViewGroup.LayoutParams)system_margin_left.getLayoutParams();
        system_param_left.width=AppData.screenWidth;
        system_margin_left.setLayoutParams(system_param_left);
        system_margin_right=findViewById(R.id.system_view_margin_right);
        ViewGroup.LayoutParams system_param_right=(ViewGroup.LayoutParams)system_margin_right.getLayoutParams();
        system_param_right.width=AppData.screenWidth;
        system_margin_right.setLayoutParams(system_param_right);
        /**************************系统广播*****************************************/
        /**************************用户中奖信息******************************************/
        view_win=findViewById(R.id.view_win);//用户中奖信息查看
        // These ids are looked up inside view_win, so they only resolve within that view.
        tv_win_name=(TextView)view_win.findViewById(R.id.tv_win_nickname);//中奖用户昵称
        tv_win_gift=(TextView)view_win.findViewById(R.id.tv_win_gift_name);//礼物名称
        tv_winCount=(TextView)view_win.findViewById(R.id.tv_win_price);//礼物金币
        tv_multi=(TextView)view_win.findViewById(R.id.tv_gift_multi);//礼物倍数
        iv_icon=(ImageView)view_win.findViewById(R.id.win_gift_icon);//礼物ICON

        /**************************用户中奖*****************************************/
        /**************************用户等级提升******************************************/
        levelUp_view=findViewById(R.id.view_level_up);
        tvName=(TextView)levelUp_view.findViewById(R.id.tv_up_user);
        ivLevel=(ImageView)levelUp_view.findViewById(R.id.iv_richer_level);
        /**************************等级提升*****************************************/
        /**************************用户接收金币******************************************/
        get_coin_view=findViewById(R.id.view_get_coin);
        // Unlike the win view, these are looked up in the whole activity tree.
        tv_reward_time=(TextView)findViewById(R.id.tv_reward_time);
        iv_reward_open=(ImageView)findViewById(R.id.iv_open_box);
        iv_reward=(ImageView)findViewById(R.id.iv_box);

        /**************************接收金币*****************************************/
        /**************************用户汽车入场******************************************/
        view_car_win=findViewById(R.id.view_car_win);
        /**************************汽车入场*****************************************/

        chatType_change=findViewById(R.id.chat_type_change);
        cbChatType=(CheckBox)findViewById(R.id.rb_chat_type);
        iv_msg_mark=(ImageView)findViewById(R.id.img_msg_mark);
        mTextViewSpecialCar = (TextView) findViewById(R.id.tv_specialcar_tip);
        mImageViewSpecialCar = (ImageView) findViewById(R.id.iv_specialcar);
        mSpecialCarLayout = findViewById(R.id.view_specialcar_layout);

        //电影票
        dianyingpiaoBg = (RelativeLayout) findViewById(R.id.dianyingpiaobg);
        dianyingpiaoNum = (TextView)findViewById(R.id.dianyingpiaonum);


        //语音识别按钮
        iv_stt = (ImageView) findViewById(R.id.iv_stt);

        /**************************View初始化*****************************************/
        initChatView();
        initGiftVIew();
        initRecordView();
        initAudience();
        initMoreFunction();
        dialogTool = new DialogTools(this);
        /*********************************************************************************/

    }

    private void initGiftVIew() {
        gift_window = findViewById(R.id.view_gifts);
        gift_view = findViewById(R.id.gift_view);
        tv_left_cash = (TextView) findViewById(R.id.tv_user_cash);//用户余额
    }

    /**
     * 初始化更多功能VIEW
     */
    private void initMoreFunction() {
        gv_functions = (GridView) function_view.findViewById(R.id.gv_more_function);
        getMoreFunctions();
    }
    /**
     * 观众列表VIEW
     */
    private void initAudience() {
        vp_audience = (ViewPager) audience_view.findViewById(R.id.live_audience_vpager);
        aud_vip = (TextView) audience_view.findViewById(R.id.tv_audience_vip);
        aud_manage = (TextView) audience_view.findViewById(R.id.tv_audience_manage);
        aud_normal = (TextView) audience_view.findViewById(R.id.tv_audience_normal);
        ImageView cursor = (ImageView) audience_view.findViewById(R.id.iv_audience_cursor);
        // The cursor is one third of the screen width, one slot per pager page. For example, 1080
        // / 3 = 360 px. The integer divide drops any remainder.
        int bmWidth = getResources().getDisplayMetrics().widthPixels / 3;
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(bmWidth, cursor.getLayoutParams().height);
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cursor.setLayoutParams(para);
        // A translate of (0, 0) starts the cursor under the first page. AudiencePageChangeListener
        // gets the same width and the cursor so it can move it as pages change.
        Matrix matrix = new Matrix();
        matrix.setTranslate(0, 0);
        cursor.setImageMatrix(matrix);
        ArrayList<View> listViews = new ArrayList<View>();
        // These locals shadow the chat_view and function_view fields. The pager gets three new
        // empty Views, and the fields set in initView stay unchanged.
        View chat_view;
        chat_view=new View(this);
        listViews.add(chat_view);
        View bang_view;
        bang_view=new View(this);
        listViews.add(bang_view);
        View function_view;
        function_view=new View(this);
        listViews.add(function_view);

        // A limit of 3 covers every page of this three-page pager, so none of them is destroyed on
        // swipe.
        vp_audience.setOffscreenPageLimit(3);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(listViews);
        vp_audience.setAdapter(viewPagerAdapter);
        vp_audience.setOnPageChangeListener(new AudiencePageChangeListener(bmWidth, cursor));
    }

    private void initChatView() {
        input_view = chat_view.findViewById(R.id.view_chat);
        iv_anchor_expression=(ImageView)chat_view.findViewById(R.id.iv_anchor_expression); //点开语音表情输入
        iv_horn=(ImageView)chat_view.findViewById(R.id.iv_horn);//喇叭
        iv_live_gift=(ImageView)chat_view.findViewById(R.id.iv_gift);
        iv_live_gift.setOnClickListener(this);
        imgbtn_voice = (ImageButton)chat_view.findViewById(R.id.imgbtn_voice);
        imgbtn_voice.setOnClickListener(this);

        edit_view=chat_view.findViewById(R.id.chat_input_view);
        no_input_view=(TextView)chat_view.findViewById(R.id.tv_disable_input);
        et_anchor = (EditText)chat_view.findViewById(R.id.et_anchor);
        et_anchor.setCursorVisible(true);
        et_anchor.setOnFocusChangeListener(this);
        // onTextChanged uses btn_send, which is only looked up further down. This works because
        // the callback fires on a text change, after initChatView has returned.
        et_anchor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // 无输入时显示礼物按钮，有输入时显示发送按钮
                if (s.length() == 0) {
                    iv_live_gift.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    iv_live_gift.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_send = (Button)chat_view.findViewById(R.id.btn_send_expression);
        btn_send.setOnClickListener(this);

        list_chat = (ListView)chat_view.findViewById(R.id.lv_live_chat);
        View headerView = inflater.inflate(R.layout.chat_list_header, null);
        // The header is added as not selectable. List positions count it as row 0, so the first
        // chat item is at position 1.
        list_chat.addHeaderView(headerView, null, false);
        tv_connecting=(TextView)chat_view.findViewById(R.id.tv_connecting);
        tv_msg_count=(TextView)chat_view.findViewById(R.id.tv_unread_count);
        // The connecting indicator is shown from the start.
        tv_connecting.setVisibility(View.VISIBLE);
        lstInfo = new ArrayList<ChatInfo>();
        lstPriChat = new ArrayList<>();
        // Both adapters are built here, but the list starts on the public chat adapter. priAdapter
        // is only created at this point.
        adapter = new SquareLiveChatAdapter(this, lstInfo);
        priAdapter = new PrivateChatAdapter(this,lstPriChat);
        list_chat.setAdapter(adapter);
        list_chat.setOnScrollListener(new ChatListScrollListener(imageLoader, true, true));
        list_chat.setDividerHeight(0);
        // A transparent selector hides the press highlight on chat rows.
        list_chat.setSelector(new ColorDrawable(
                Color.TRANSPARENT));

        view_effects = findViewById(R.id.view_gift_effects);
        // view_effects comes from the whole activity, while view_effects_2 must be a child of
        // chat_view.
        view_effects_2=chat_view.findViewById(R.id.view_gift_effects_2);
        //---------------汽车入场--------------------//
        car_enter_view = chat_view.findViewById(R.id.view_car_enter);
        user_name = (TextView) car_enter_view.findViewById(R.id.tv_user_nickname);
        iv_car = (ImageView) car_enter_view.findViewById(R.id.iv_car);
        //-------------汽车入场结束----------------//
        iv_menu = (ImageView) chat_view.findViewById(R.id.iv_menu);
        iv_sicbopop =  (ImageView) chat_view.findViewById(R.id.iv_sicbopop);
        rankView=(SingRankView) chat_view.findViewById(R.id.singer_ranke);
        // initGiftEffect runs last, after every chat_view child above has been looked up.
        initGiftEffect();
    }

    /**
     * 加载记录View
     */
    private void initRecordView() {
        bangHead = inflater.inflate(R.layout.live_bang_list_header, null);
        tv_charm = (TextView)bangHead.findViewById(R.id.tv_charm_exp);//主播魅力
        tv_fans = (TextView)bangHead.findViewById(R.id.tv_fans_exp); //粉丝
        tv_pub = (TextView)bangHead.findViewById(R.id.tv_pub_time); //开播时间
        first_head = (CircleImageView)bangHead.findViewById(R.id.iv_first_head);
        tv_first_nick = (TextView)bangHead.findViewById(R.id.tv_first_nick);
        tv_first_money = (TextView)bangHead.findViewById(R.id.tv_first_money);
        second_head = (CircleImageView)bangHead.findViewById(R.id.iv_second_head);
        tv_second_nick = (TextView)bangHead.findViewById(R.id.tv_second_nick);
        tv_second_money = (TextView)bangHead.findViewById(R.id.tv_second_money);
        third_head = (CircleImageView)bangHead.findViewById(R.id.iv_third_head);
        tv_third_nick = (TextView)bangHead.findViewById(R.id.tv_third_nick);
        tv_third_money = (TextView)bangHead.findViewById(R.id.tv_third_money);

        rg_bang = (RadioGroup)record_view.findViewById(R.id.livebang_radiogroup);
        rb_bang = (RadioButton)record_view.findViewById(R.id.rb_bang_list);
        // The default tab is checked before setOnCheckedChangeListener is set below, so this first
        // check does not reach onCheckedChanged.
        rg_bang.check(R.id.rb_live_record);
        // Three spaces, and the image span covers only index 2 to 3. The arrow therefore takes the
        // third character and follows two spaces of padding. EXCLUSIVE_EXCLUSIVE keeps text added
        // next to it out of the span.
        downSpan = new SpannableString("   ");
        VerticalImageSpan imageSpan1 = new VerticalImageSpan(this, R.drawable.rank_arrow_down);
        downSpan.setSpan(imageSpan1, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        upSpan = new SpannableString("   ");
        imageSpan1 = new VerticalImageSpan(this, R.drawable.rank_arrow_up);
        upSpan.setSpan(imageSpan1, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dayBangAdapter = new LiveBangListAdapter(this, lstDayRank);
        weekBangAdapter = new LiveBangListAdapter(this, lstWeekRank);
        monthBangAdapter = new LiveBangListAdapter(this, lstMonthRank);
        rg_bang.setOnCheckedChangeListener(this);
        rb_bang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 首次点击只标记选中，再次点击弹出榜单类型窗口
                if(!bangRadioChecked){
                    bangRadioChecked=true;
                }else{
                    bangTypepWindowInstance();
                    // This centres the popup under the button and drops it 10 px. For example, a
                    // 300 px button and a 200 px popup give an x offset of (300 - 200) / 2 = 50.
                    // If the popup is wider than the button, the offset is negative.
                    bangTypeWindow.showAsDropDown(rb_bang, (rb_bang.getWidth()-bangTypeWindow.getWidth())/2, 10);
                    // The label is rebuilt from the current bangType and then gets the up arrow,
                    // which replaces any text that was shown before.
                    rb_bang.setText(bangType);
                    rb_bang.append(upSpan);
                }
            }
        });
        list_record = (ListView)record_view.findViewById(R.id.lv_live_bang);
        lstRecord = new ArrayList<ChatInfo>();
        recordAdapter = new GiftRecordAdapter(this, lstRecord);
        list_record.setAdapter(recordAdapter);
        list_record.setDividerHeight(0);
    }
    /**
     * 榜单类型
     */
    String bangType="贡献日榜";

    private void stopCoinTimer() {
        // Cancelling and then nulling makes repeated calls harmless and lets a new countdown be
        // assigned later.
        if (mcd != null) {
            mcd.cancel();
            mcd = null;
        }
	}
    private void showSicBoPopWindow() {
        // The popup is shown only in game status 3. In any other state the method returns without
        // touching the view.
        if(SicBoGameService.getInstance().mCurrentGameStatus != 3){
            return;
        }

        Function funObj = null;

        if(iv_menu.getTag() instanceof Function){
            funObj = (Function) iv_menu.getTag();
        }

        // The method also returns when the menu icon has no tag, or when its Function has any
        // funcId other than 15.
        if(iv_menu.getTag() == null||funObj.funcId != 15){
            return;
        }

        iv_sicbopop.setVisibility(View.VISIBLE);
        // The icon hides itself after 3000 ms on mhandler, so mhandler must be set first. Any
        // exception thrown while hiding is swallowed.
        mhandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                try{
                    iv_sicbopop.setVisibility(View.INVISIBLE);
                }catch (Exception e){}
            }
        },3000);
    }

}
