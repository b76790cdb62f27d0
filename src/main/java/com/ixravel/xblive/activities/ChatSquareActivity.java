/*
 * Runs the chat square screen as a fragment. A two-page ViewPager holds a recommend page and an
 * all-new page, with tab titles that restyle to match the selected page. A double tap on the title
 * bar refreshes whichever page was last selected. A row of navigation icons is rebuilt from UI
 * config events. The lifecycle sets things up in order: onAttach stores the context, onCreate
 * opens preferences with it, onCreateView builds the views and listeners, and onActivityCreated
 * registers the UI config cache. rxEventDoSomeThing handles events with the same key, and
 * changeFlag carries the selected page from onPageSelected to the touch handler.
 */
package com.ixravel.xblive.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ChatDataPagerAdapter;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.Uiconfig;
import com.ixravel.xblive.fragments.AllNewChatSquareFragment;
import com.ixravel.xblive.fragments.BaseFragment;
import com.ixravel.xblive.fragments.ChatRecommendFragment;
import com.ixravel.xblive.manage.DataCenterManager;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.cache.RxEvent;
import com.ixravel.xblive.tools.cache.UiConfigCache;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 聊天广场页面
 */
public class ChatSquareActivity extends BaseFragment implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {
    /**
     * Set in onAttach and again in onCreateView, and cleared in onDestroyView. onCreate reads it,
     * which works because onAttach runs before onCreate in the fragment lifecycle.
     */
    private Context context;
    private View rootView;
    //定义双击标题栏刷新的点击变量
    int count = 0;
    /**
     * firClick holds the time of the first title-bar press of a pair and secClick the second. Both
     * return to 0, together with count, once a pair completes.
     */
    long firClick = 0;
    long secClick = 0;
    /**
     * Request code passed by jumpToLogin. onActivityResult only forwards results to super and does
     * not check this code.
     */
    final static int LOGIN_BACK = 0x88;
    RelativeLayout title_layout;
    private ImageView imagV_search_anchor;
    ImageLoader imageLoader;
    private LinearLayout square_image_game;
    /**
     * Nav bean of the icon tapped most recently, stored by the click listener that updateUicofig
     * attaches.
     */
    private Uiconfig.NavsBean mBean;
    //title
    LinearLayout mLinearLook;
    LinearLayout mLinearAllnew;
    LinearLayout mLinearRecommend;
    private TextView mTextViewLook;
    private TextView mTextViewAllnew;
    private TextView mTextViewRecommend;
    View mViewLook;
    View mViewAllnew;
    View mViewRecommend;
    private ChatRecommendFragment mChatRecommendFragment;
    private AllNewChatSquareFragment mAllNewChatSquareFragment;
    private ViewPager vp_square;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    LinearLayout guideView;
    private LayoutInflater inflater;
    View nearby_net_fail;
    ImageView imgLoad_n;
    /**
     * List order fixes the page indexes: 0 is the recommend fragment and 1 is the all-new
     * fragment. refreshTitleTwice, titleChange and onClick all rely on these numbers.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Subscription rxSbscription;

    public ChatSquareActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds rootView to the container. onDestroyView later
        // removes it from its parent by hand.
        rootView = inflater.inflate(R.layout.chatsquare, container, false);
        this.inflater = inflater;
        this.context = getActivity();
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must already be set here. It comes from onAttach, since onCreateView has not run
        // yet.
        sharedPreferences = context.getSharedPreferences(getString(R.string.config_info), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the cache under the key "UiConfigCache". This is the same string that
        // rxEventDoSomeThing switches on to rebuild the nav icons.
        DataCenterManager.getInstance().putAndSingleUpdate("UiConfigCache", new UiConfigCache());
    }

    /**
     * Page index that a title double tap refreshes. Only onPageSelected updates it, so it keeps
     * its starting value of 0, the pager's first page, until a page selection is reported.
     */
    private int changeFlag = 0;

    /**
     * 初始化组件
     *
     * @param v
     */
    public void initView(View v) {
        guideView = (LinearLayout) v.findViewById(R.id.view_guide);
        title_layout = (RelativeLayout) v.findViewById(R.id.reLayout_title);
        mLinearLook = (LinearLayout) v.findViewById(R.id.square_linear_look);
        mLinearAllnew = (LinearLayout) v.findViewById(R.id.square_linear_allnew);
        mLinearRecommend = (LinearLayout) v.findViewById(R.id.square_linear_recommend);
        mTextViewLook = (TextView) v.findViewById(R.id.square_text_look);
        mTextViewAllnew = (TextView) v.findViewById(R.id.square_text_allnew);
        mTextViewRecommend = (TextView) v.findViewById(R.id.square_text_recommend);
        mViewAllnew = v.findViewById(R.id.square_view_allnew);
        mViewLook = v.findViewById(R.id.square_view_look);
        mViewRecommend = v.findViewById(R.id.square_view_recommend);
        //搜索按钮
        imagV_search_anchor = (ImageView) v.findViewById(R.id.imagV_search_anchor);
        square_image_game = (LinearLayout) v.findViewById(R.id.square_image_game);
        vp_square = (ViewPager) v.findViewById(R.id.chat_square_vpager);
        mChatRecommendFragment = new ChatRecommendFragment();
        mAllNewChatSquareFragment = new AllNewChatSquareFragment();
        // The fragments field outlives the view. Clearing it means a second onCreateView after
        // onDestroyView leaves two pages again, not four.
        fragments.clear();
        fragments.add(mChatRecommendFragment);
        fragments.add(mAllNewChatSquareFragment);
        // The pages are handed to this fragment's child fragment manager.
        vp_square.setAdapter(new ChatDataPagerAdapter(getChildFragmentManager(), fragments));
        vp_square.addOnPageChangeListener(this);
        // Page 0 is the recommend fragment, matching the default changeFlag of 0.
        vp_square.setCurrentItem(0);
    }

    /**
     * 初始化组件监听事件
     */
    public void initListener() {
        imagV_search_anchor.setOnClickListener(this);
        title_layout.setOnTouchListener(this);
        mLinearLook.setOnClickListener(this);
        mLinearAllnew.setOnClickListener(this);
        mLinearRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The tab containers map to fixed pages: recommend to 0, all-new to 1. Selecting a page
        // reaches onPageSelected, which updates changeFlag and the title styles.
        switch (view.getId()) {
            //搜索按钮
            case R.id.imagV_search_anchor:
                intent = new Intent(context, SearchAnchorActivity.class);
                startActivity(intent);
                break;
            case R.id.square_linear_recommend:
                vp_square.setCurrentItem(0);
                break;
            case R.id.square_linear_allnew:
                vp_square.setCurrentItem(1);
                break;
            case R.id.btn_nearby_refresh: {
                imgLoad_n.setVisibility(View.VISIBLE);
                nearby_net_fail.setVisibility(View.GONE);
                break;
            }
        }

    }

    /**
     * 设置动画
     */
    private static class ReStartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reset rewinds the animation so the next start plays from the beginning.
            animation.reset();
            animation.setAnimationListener(new ReStartAnimationListener());
            animation.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 标题栏触摸事件：双击刷新当前页面
     *
     * @param v
     * @param event
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches on the title bar. Touches on any other view return false
        // so they are handled normally.
        boolean handled = true;
        switch (v.getId()) {
            //标题栏双击刷新
            case R.id.reLayout_title:
                // Only ACTION_DOWN is counted, so the move and up events of the same tap do not
                // add to count.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    // Worked example: a first press at t=1000 stores firClick. A second press at
                    // t=1250 gives 250, which is under 300, so the page refreshes. At t=1400 the
                    // gap would be 400, so no refresh. Either way the pair resets, so the next
                    // press begins a new pair.
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        Log.e("差距", String.valueOf(secClick - firClick));
                        //两次点击小于规定时间
                        if (secClick - firClick < 300) {
                            //刷新当前页面
                            refreshTitleTwice(changeFlag);
                        }
                        // Resetting after every second press keeps count between 0 and 2.
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }

                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * 回到首页方法：
     * 1.定位到第一个标题(推荐)
     * 2.刷新推荐页面
     */
    public void refreshTitle() {
        // Unlike refreshTitleTwice, this always moves to page 0 and refreshes the recommend
        // fragment, whatever page is showing.
        vp_square.setCurrentItem(0);
        mChatRecommendFragment.refresh();

    }

    /**
     * 双击标题栏，刷新对应Fragment界面
     *
     * @param index
     */
    public void refreshTitleTwice(int index) {
        // index comes from changeFlag. Values other than 0 and 1 refresh nothing.
        switch (index) {
            case 0:
                mChatRecommendFragment.refresh();
                break;
            case 1:
                mAllNewChatSquareFragment.refresh();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens PhoneLogin with request code LOGIN_BACK.
     */
    public void jumpToLogin() {
        Intent intent = new Intent(context, PhoneLogin.class);
        startActivityForResult(intent, LOGIN_BACK);
    }


    @Override
    protected void rxEventDoSomeThing(RxEvent rxEvent) {
        switch (rxEvent.getEvent()) {
            case "UiConfigCache":
                // Unchecked cast: this assumes the data for this event is a ResultResponse of
                // Uiconfig. Any other type throws ClassCastException here.
                ResultResponse<Uiconfig> resultResponse = (ResultResponse<Uiconfig>) rxEvent.getData();
                // A failed response, missing data, or a null or empty nav list leaves the icons
                // already shown unchanged.
                if (!resultResponse.issucces() || resultResponse.getData() == null || resultResponse.getData().getNavs() == null || resultResponse.getData().getNavs().isEmpty()) {
                    return;
                }
                // Clearing first means a repeated event replaces the icons instead of appending a
                // second set.
                square_image_game.removeAllViews();
                // Walks the list from last to first, so icons are added in reverse order. Example:
                // navs A, B, C with B not visible produce children C then A.
                for (int i = resultResponse.getData().getNavs().size() - 1; i >= 0; i--) {
                    // This local shadows the field of the same name, so the loop leaves the field
                    // untouched.
                    Uiconfig.NavsBean mBean = resultResponse.getData().getNavs().get(i);
                    // Only navs whose visible value is exactly 1 get an icon.
                    if (mBean.getVisible() == 1) {
                        updateUicofig(resultResponse.getData().getNavs().get(i));
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (context != null) {
            context = null;
        }
        // Detaches rootView from its parent. The cast assumes the parent is still present and is a
        // ViewGroup.
        if (rootView != null) {
            this.inflater = null;
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();

    }

    /**
     * 陪我现场颜色变化方法
     *
     * @param changeId
     */
    public void titleChange(int changeId) {
        // Resets all three titles to grey 13sp text with dark underlines, then highlights the one
        // matching changeId in orange at 15sp. 0 highlights recommend and 1 highlights all-new. No
        // case highlights the look title, and any other value leaves all three grey.
        mTextViewLook.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewLook.setTextSize(13f);
        mTextViewAllnew.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewAllnew.setTextSize(13f);
        mTextViewRecommend.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewRecommend.setTextSize(13f);

        mViewAllnew.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        mViewLook.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        mViewRecommend.setBackgroundColor(getResources().getColor(R.color.machi_282937));

        switch (changeId) {
            case 0:
                mTextViewRecommend.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewRecommend.setTextSize(15f);
                mViewRecommend.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
            case 1:
                mTextViewAllnew.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewAllnew.setTextSize(15f);
                mViewAllnew.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is stored before restyling so the next title double tap refreshes this
        // page.
        changeFlag = position;
        titleChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateUicofig(Uiconfig.NavsBean navBean) {
        // Each icon carries its nav bean as the view tag. The shared-style click listener reads
        // the bean back from the tapped view.
        ImageView imgGame = new ImageView(getActivity());
        imgGame.setTag(navBean);
        imgGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Uiconfig.NavsBean) {
                    mBean = (Uiconfig.NavsBean) v.getTag();
                    // 弹出类型 2：打开网页
                    if (mBean.getPoptype() == 2) {
                        Intent webintent = new Intent();
                        webintent.setClass(getActivity(), WebActivity.class);
                        webintent.putExtra("title", mBean.getWebviewTitle());
                        webintent.putExtra("url", mBean.getTargeturl());
                        startActivity(webintent);
                    }
                }
            }
        });
        imgGame.setVisibility(View.VISIBLE);
        imageLoader.displayImage(MethodTools.initUrl(navBean.getIcon()), imgGame);
        // The 24dp size is converted to pixels. The margins of 10 are raw pixels, because
        // setMargins takes pixel values.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(24), DisplayUtil.dip2px(24));
        layoutParams.setMargins(10, 0, 10, 0);
        layoutParams.gravity = Gravity.RIGHT;
        imgGame.setLayoutParams(layoutParams);
        square_image_game.addView(imgGame);

    }
}
