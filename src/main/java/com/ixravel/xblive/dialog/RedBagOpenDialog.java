/*
 * Shows a red-packet dialog that starts with the sender, total amount and open button from a
 * RedpacketData, then switches to an opened layout with the caller's share, counts and a log list
 * once a RedpacketInfo is supplied. Clicks on the open, re-grab, rule and next-packet controls go
 * to the listener passed in; only the two close controls are handled here. openRedBagNow flips the
 * open button, interpolatedTime splits the background near the end of that flip, and the end of
 * the downward split animation calls redBagOpened to swap the layouts. Views are assigned only in
 * onCreate, so the public update methods must run after the dialog has been shown.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.EyhbEndListAdapter;
import com.ixravel.xblive.entity.redpacket.RedpacketData;
import com.ixravel.xblive.entity.redpacket.RedpacketInfo;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.RotateAnimation;
import com.ixravel.xblive.tools.imageloader.CircleBitmapTransformation;
import com.ixravel.xblive.tools.imageloader.ImageLoader;

import java.util.List;

/**
 * 拆红包
 */
public class RedBagOpenDialog extends Dialog implements RotateAnimation.InterpolatedTimeListener {
    private Context mContext;

    private View mView;

    private LayoutInflater mInflater;

    private ImageView userIconSa;

    private ImageView openRedBag;

    private ImageView closeRegBag;

    private TextView tvClose;

    public String redBagId;

    private TextView userNameSa;

    private TextView allMoney;

    private TextView redbagInfo;

    private TextView openCount;

    private TextView doomNum;

    private TextView bagRule;

    private TextView dhb;

    private TextView allNum;

    private TextView leftNum;

    private TextView redOver;

    private TextView openMoney;

    private TextView againOpenTime;

    private TextView againOpenTv;

    private ListView openListview;

    private View viewBgTop;

    private View viewBgBottom;

    private ImageView viewBgCenter;

    private Animation eyhbOpenDown; //红包打开后的动画

    private Animation eyhbOpenUp;

    /**
     * Guards the background split so it starts at most once; interpolatedTime fires on every
     * frame, and nothing resets this flag.
     */
    private boolean isOpened;

    private boolean isOpenType; //打开标记

    private LinearLayout allMoneyLinear;

    private LinearLayout oneOpenMoneyLinear;

    private LinearLayout againGetLinear;

    private LinearLayout openCountLinear;

    private EyhbEndListAdapter mEyhbEndListAdapter;

    /**
     * 红包数据
     **/
    private RedpacketData mRedpacketOne;

    private RedpacketInfo mRedpacketInfo;

    private View.OnClickListener mOnClickListener;

    private List<RedpacketInfo.RedpacketLogBean> mRedpacketLogBeans;

    private RelativeLayout kaiqiContainer; //打开前

    private RelativeLayout endcontentRelative; //打开后

    private Button nextRedbag; //下个红包

    /**
     * Packet type. 0 gets the draw-count and doom-number summary; 1 also gets the balance message
     * and the next-packet button after opening.
     */
    private int Type = 0;

    // 红包类型
    public int getType() {
        return Type;
    }

    /**
     * Type is set after the delegated constructor. It still takes effect because changeRedBagUI
     * reads it later, in onCreate.
     */
    public RedBagOpenDialog(Context context, RedpacketData redpacketData, int Type, View.OnClickListener listener) {
        this(context, redpacketData, listener);
        this.Type = Type;
    }

    /**
     * Handles only the two close controls. Every other clickable view gets the external listener
     * in initViewOper.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.eyhb_close:
                case R.id.eyhb_tv_close:
                    dismiss();
                    break;
            }
        }
    };

    public RedBagOpenDialog(Context context, RedpacketData redpacketData, View.OnClickListener listener) {
        super(context, R.style.RedBagDialogStyle);
        this.mContext = context;
        this.mRedpacketOne = redpacketData;
        this.mOnClickListener = listener;

        // redpacketData must be non-null, because its id is read at once.
        this.redBagId = mRedpacketOne.getId();
    }

    public RedpacketInfo getRedpacketInfo() {
        return mRedpacketInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating without a parent and then calling setContentView makes mView the dialog's
        // root, so later lookups can search mView.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.dialog_eyhb_kaihb, null);
        setContentView(mView);
        initView();
    }

    private void initView() {

        userIconSa = (ImageView) mView.findViewById(R.id.eyhb_usericon);
        openRedBag = (ImageView) mView.findViewById(R.id.eyhb_kaiqi);
        closeRegBag = (ImageView) mView.findViewById(R.id.eyhb_close);
        tvClose = (TextView) mView.findViewById(R.id.eyhb_tv_close);
        userNameSa = (TextView) mView.findViewById(R.id.eyhb_username);
        allMoney = (TextView) mView.findViewById(R.id.eyhb_allmoney);
        openCount = (TextView) mView.findViewById(R.id.eyhb_opencount);
        doomNum = (TextView) mView.findViewById(R.id.eyhb_doomnum);
        bagRule = (TextView) mView.findViewById(R.id.eyhb_redbagrule);
        dhb = (TextView) mView.findViewById(R.id.eyhb_username_dhb);
        allNum = (TextView) mView.findViewById(R.id.eyhb_tv_opened_allcount);

        leftNum = (TextView) mView.findViewById(R.id.eyhb_tv_opened_leftcount);
        redbagInfo = (TextView) mView.findViewById(R.id.eyhb_redbaginfo);
        redOver = (TextView) mView.findViewById(R.id.eyhb_redbagovertv);
        openMoney = (TextView) mView.findViewById(R.id.eyhb_openmoney);
        againOpenTime = (TextView) mView.findViewById(R.id.eyhb_againopen_time);
        againOpenTv = (TextView) mView.findViewById(R.id.eyhb_againopen_tv);

        nextRedbag = (Button) findViewById(R.id.eyhb_next_btn);

        openListview = (ListView) mView.findViewById(R.id.eyhb_listview);
        viewBgTop = mView.findViewById(R.id.eyhb_bg_top);
        viewBgBottom = mView.findViewById(R.id.eyhb_bg_bottom);
        viewBgCenter = (ImageView) mView.findViewById(R.id.eyhb_bg_center);

        allMoneyLinear = (LinearLayout) mView.findViewById(R.id.eyhb_allmoney_container);
        oneOpenMoneyLinear = (LinearLayout) mView.findViewById(R.id.eyhb_onemoney_container);
        againGetLinear = (LinearLayout) mView.findViewById(R.id.eyhb_againget_container);
        openCountLinear = (LinearLayout) mView.findViewById(R.id.eyhb_hb_content_container);

        kaiqiContainer = (RelativeLayout) mView.findViewById(R.id.eyhb_kaiqi_container);
        endcontentRelative = (RelativeLayout) mView.findViewById(R.id.eyhb_endcontent_container);

        eyhbOpenDown = AnimationUtils.loadAnimation(mContext, R.anim.anim_eyhb_down);

        float density = mContext.getResources().getDisplayMetrics().density;
        // Slides the top and centre pieces up by 186 dp converted to pixels. At density 2.0 that
        // is -(372 + 0.5) = -372.5 px.
        eyhbOpenUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -1 * (density * 186 + 0.5f));
        eyhbOpenUp.setDuration(500);

        initViewOper();

        // Must come last, because it writes into the text views found above.
        changeRedBagUI(Type);
    }

    /**
     * 红包初始状态
     *
     * @param type 红包类型
     */
    private void changeRedBagUI(int type) {
        ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(mRedpacketOne.getAvatar()),
                userIconSa, new CircleBitmapTransformation(mContext), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        userNameSa.setText("" + mRedpacketOne.getNickName());
        allMoney.setText("" + mRedpacketOne.getSumCash());
        openCount.setText("" + mRedpacketOne.getLeftNum());
        doomNum.setText("" + mRedpacketOne.getDoomNum());
        // For type 0 the summary is built from the live counts, for example "可抽取3次，厄运尾数7". Other
        // types show the packet's own text instead.
        if (type == 0) {
            redbagInfo.setText("可抽取" + mRedpacketOne.getLeftNum() + "次，厄运尾数" + mRedpacketOne.getDoomNum());
        } else {
            redbagInfo.setText(mRedpacketOne.getRedContent());
        }
    }

    public void openedRedBag(RedpacketInfo redpacketBean) {
        this.mRedpacketInfo = redpacketBean;
        this.mRedpacketLogBeans = mRedpacketInfo.getRedpacketLog();
        // isOpenType is true only while openRedBagNow's animation is running. In that case the
        // layout swap waits for downListener, and here only the data is filled in.
        if (!isOpenType) {
            redBagOpened();
        }
        initOpenedData();
        // Fills the opened-state fields at once, so they are ready when the layout becomes
        // visible.
        openMoney.setText(mRedpacketInfo.getMyLastGet());
        leftNum.setText("" + mRedpacketInfo.getHasNum());
        allNum.setText(mRedpacketInfo.getNum());
        // A new adapter is made on every call, which replaces any rows loaded earlier with the log
        // from this RedpacketInfo.
        mEyhbEndListAdapter = new EyhbEndListAdapter(mContext, mRedpacketLogBeans, Type);
        openListview.setAdapter(mEyhbEndListAdapter);
        // This comes after redBagOpened, so a status of 1 keeps the re-grab row hidden.
        if (mRedpacketInfo.getPacketStatus() == 1) {
            mEyhbEndListAdapter.dataChange(true);
            againGetLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the sender avatar and name from the initial RedpacketData with those in the
     * RedpacketInfo. mRedpacketInfo must already be set.
     */
    public void initOpenedData() {
        ImageLoader.getInstance().displayImage(mContext, MethodTools.initUrl(mRedpacketInfo.getAvatar()),
                userIconSa, new CircleBitmapTransformation(mContext), R.drawable.touxiang_yuan, R.drawable.touxiang_yuan);
        userNameSa.setText("" + mRedpacketInfo.getNickName());
    }

    /**
     * Hides both the caller's amount row and the re-grab row.
     */
    public void setSelfOpen() {
        oneOpenMoneyLinear.setVisibility(View.GONE);
        againGetLinear.setVisibility(View.GONE);
    }

    private void initViewOper() {
        eyhbOpenDown.setAnimationListener(downListener);
        openRedBag.setOnClickListener(mOnClickListener);
        closeRegBag.setOnClickListener(mListener);
        tvClose.setOnClickListener(mListener);
        againOpenTv.setOnClickListener(mOnClickListener);
        bagRule.setOnClickListener(mOnClickListener);
        nextRedbag.setOnClickListener(mOnClickListener);
    }

    /**
     * Shows the finished message and hides the open button container, the summary text and both
     * amount rows.
     */
    public void redbagOver() {
        redOver.setVisibility(View.VISIBLE);
        redbagInfo.setVisibility(View.GONE);
        kaiqiContainer.setVisibility(View.GONE);
        oneOpenMoneyLinear.setVisibility(View.GONE);
        allMoneyLinear.setVisibility(View.GONE);
    }

    /**
     * Undoes only part of redbagOver. The open button container and the total-amount row stay
     * hidden.
     */
    public void redbagOver2() {
        redOver.setVisibility(View.GONE);
        redbagInfo.setVisibility(View.VISIBLE);
        oneOpenMoneyLinear.setVisibility(View.VISIBLE);
    }

    /**
     * 拆开红包并播放翻转动画
     *
     * @param redpacketBean
     */
    public void openRedBagNow(RedpacketInfo redpacketBean) {
        this.mRedpacketInfo = redpacketBean;
        this.mRedpacketLogBeans = mRedpacketInfo.getRedpacketLog();
        // Set before openedRedBag runs so that openedRedBag skips the immediate layout swap.
        // redBagOpened clears it again when the animation chain ends.
        isOpenType = true;
        openRedBag.setImageResource(R.drawable.eyhb_kaiqi2);
        // The pivot is the button's measured centre, so the button must already be laid out. At
        // size 0 the flip turns around its corner.
        float centerX = openRedBag.getWidth() / 2.0f;
        float centerY = openRedBag.getHeight() / 2.0f;
        RotateAnimation anim = new RotateAnimation(centerX, centerY, true);
        if (anim != null) {
            anim.setInterpolatedTimeListener(this);
            anim.setFillAfter(true);
            openRedBag.startAnimation(anim);
        }
        // Runs right after the flip starts. The data is filled in while the animation is still
        // showing.
        openedRedBag(redpacketBean);
    }

    /**
     * Needs openedRedBag to have run first, since the adapter is only created there.
     */
    public void setAdapterData(List<RedpacketInfo.RedpacketLogBean> mRedpacketLogBeans, boolean pagerStatus) {
        mEyhbEndListAdapter.dataChange(mRedpacketLogBeans, pagerStatus);
    }

    /**
     * Called with the seconds left, for example "5", which shows "(5s)" and disables re-grab. For
     * a packet with status 1 it only hides the row.
     */
    public void setDownTime(String time) {
        if (mRedpacketInfo != null && mRedpacketInfo.getPacketStatus() == 1) {
            againGetLinear.setVisibility(View.GONE);
        } else {
            againOpenTime.setVisibility(View.VISIBLE);
            againOpenTv.setTextColor(Color.parseColor("#757575"));
            againOpenTv.setEnabled(false);
            againOpenTime.setText("(" + time + "s)");
        }
    }

    /**
     * Unlike setDownTime, the text replaces the re-grab label itself and the countdown field is
     * hidden. The re-grab row is forced visible regardless of status.
     */
    public void setDownTimeSQ(String time) {
        againGetLinear.setVisibility(View.VISIBLE);
        againOpenTime.setVisibility(View.VISIBLE);
        againOpenTv.setTextColor(Color.parseColor("#757575"));
        againOpenTv.setEnabled(false);
        againOpenTv.setText(time);
        againOpenTime.setVisibility(View.GONE);
    }

    /**
     * Ends a countdown by restoring the dark label colour and re-enabling re-grab, unless the
     * packet status is 1.
     */
    public void setAgainOpen() {
        if (mRedpacketInfo != null && mRedpacketInfo.getPacketStatus() == 1) {
            againGetLinear.setVisibility(View.GONE);
        } else {
            againOpenTime.setVisibility(View.GONE);
            againOpenTv.setTextColor(Color.parseColor("#221815"));
            againOpenTv.setEnabled(true);
        }
    }

    /**
     * Disabling the button stops its clicks from reaching the external listener.
     */
    public void setUnOpen() {
        openRedBag.setImageResource(R.drawable.eyhb_kaiqi4);
        openRedBag.setEnabled(false);
    }

    /**
     * mRedpacketInfo must be set, because its status and next packet are read below.
     */
    public void redBagOpened() {
        kaiqiContainer.setVisibility(View.GONE);
        viewBgTop.setVisibility(View.GONE);
        viewBgBottom.setVisibility(View.GONE);
        allMoneyLinear.setVisibility(View.GONE);
        openCountLinear.setVisibility(View.GONE);
        redbagInfo.setVisibility(View.GONE);
        oneOpenMoneyLinear.setVisibility(View.VISIBLE);

        // setDownTimeSQ leaves the re-grab label disabled and showing the balance message. The
        // next-packet button appears only when the server supplied a following packet.
        if (Type == 1) {
            setDownTimeSQ("已存入账户余额");
            if (mRedpacketInfo.getNextRed() != null) {
                nextRedbag.setVisibility(View.VISIBLE);
            } else {
                nextRedbag.setVisibility(View.GONE);
            }
        } else {
            nextRedbag.setVisibility(View.GONE);
        }

        // The row is shown for every type here, unless the packet status is 1.
        againGetLinear.setVisibility(mRedpacketInfo.getPacketStatus() == 1 ? View.GONE : View.VISIBLE);
        bagRule.setVisibility(View.GONE);
        userNameSa.setTextColor(Color.parseColor("#221815"));
        dhb.setTextColor(Color.parseColor("#221815"));
        endcontentRelative.setVisibility(View.VISIBLE);
        closeRegBag.setVisibility(View.GONE);
        tvClose.setVisibility(View.VISIBLE);
        redOver.setVisibility(View.GONE);
        // Clearing this lets later openedRedBag calls, such as refreshes, run redBagOpened
        // directly.
        isOpenType = false;
    }

    /**
     * Needs mRedpacketInfo to be set. Returns null when no next packet is known.
     */
    public RedpacketData getNextRed() {
        return mRedpacketInfo.getNextRed() == null ? null : mRedpacketInfo.getNextRed();
    }

    /**
     * 设置下一个红包的数据
     *
     * @param data
     */
    public void setNextRedbag(RedpacketData data) {
        // Stores the next packet on the current RedpacketInfo, so mRedpacketInfo must be non-null.
        // This changes what getNextRed returns, but not the visibility of nextRedbag.
        this.mRedpacketInfo.setNextRed(data);
    }

    /**
     * 动画回调的方法
     */
    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Past 90% of the flip, the open button is hidden and the background halves start moving
        // apart. The top and centre pieces share one animation and move up, while the bottom piece
        // moves down.
        if (!isOpened && interpolatedTime > 0.9f) {
            kaiqiContainer.setVisibility(View.GONE);
            viewBgTop.startAnimation(eyhbOpenUp);
            viewBgBottom.startAnimation(eyhbOpenDown);
            viewBgCenter.startAnimation(eyhbOpenUp);
            isOpened = true;
        }
    }

    private Animation.AnimationListener downListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end of the downward piece is where the layout switches. It is also the only
            // point at which isOpenType is reset after an animated open.
            redBagOpened();
        }
    };

}
