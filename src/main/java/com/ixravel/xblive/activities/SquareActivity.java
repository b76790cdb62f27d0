/*
 * Hosts the live square screen as a fragment: a ViewPager of four child list fragments, switched
 * by four title tabs whose highlight follows the selected page. The page order set in initView is
 * follow (0), recommend (1), all (2) and all-new (3), and onClick, titleChange and
 * refreshTitleTwice all index by that order. A double tap on the title bar refreshes whichever
 * page onPageSelected last stored in changeFlag. rxEventDoSomeThing handles events under the same
 * key that onActivityCreated registers, rebuilding a row of icon buttons that open web pages.
 * onAttach must run before onCreate so that context is set for reading preferences.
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
import com.ixravel.xblive.adapter.AnchorDataPagerAdapter;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.Uiconfig;
import com.ixravel.xblive.fragments.AllFragment;
import com.ixravel.xblive.fragments.AllNewSquareFragment;
import com.ixravel.xblive.fragments.BaseFragment;
import com.ixravel.xblive.fragments.FollowSquareFragment;
import com.ixravel.xblive.fragments.RecommendFragment;
import com.ixravel.xblive.manage.DataCenterManager;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.cache.RxEvent;
import com.ixravel.xblive.tools.cache.UiConfigCache;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SquareActivity extends BaseFragment implements View.OnClickListener,View.OnTouchListener,ViewPager.OnPageChangeListener {
    ImageView imgLoad_n;
    LinearLayout guideView;
    private SharedPreferences sharedPreferences;
    private Context context;
    private SharedPreferences.Editor editor;
    private LayoutInflater inflater;
    LinearLayout mLinearLook, mLinearHot, mLinearAllnew,
            mLinearRecommend;
    private ImageView imagV_search_anchor;
    private TextView mTextViewLook, mTextViewHot, mTextViewAllnew,
            mTextViewRecommend;
    private Uiconfig.NavsBean mBean;
    View nearby_net_fail, mViewLook, mViewHot,
            mViewAllnew, mViewRecommend;
    private AllNewSquareFragment mAllNewSquareFragment;
    private RecommendFragment mRecommendFragment;
    private AllFragment mAllFragment;
    private FollowSquareFragment mFollowSquareFragment;
    private LinearLayout square_image_game;
    RelativeLayout title_layout;
    private ViewPager vp_square;
    private Subscription rxSbscription;//订阅
    private View rootView;
    ImageLoader imageLoader;
    /**
     * Double-tap state for the title bar: the number of ACTION_DOWN events in the current pair and
     * the time of each in milliseconds; onTouch resets all three after every second tap.
     */
    int count = 0;
    long firClick = 0;
    long secClick = 0;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Mirrors the last page index passed to onPageSelected so a title double tap refreshes that
     * page; the starting value 1 is the recommend page.
     */
    private int changeFlag=1;//切换标签的flag，关注推荐热门新秀
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment system adds the returned view to the
        // container itself.
        rootView= inflater.inflate(R.layout.square, container, false);
        this.inflater=inflater;
        // Set again here because onDestroyView clears context, and a view rebuilt for the same
        // fragment instance still needs it.
        context=getActivity();
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Setting context before super lets onCreate, which runs after attachment, open the
        // preferences through it.
        context=activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = context.getSharedPreferences(getString(R.string.config_info),
                context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key string must stay equal to the event name checked in rxEventDoSomeThing, or the
        // icon row is never rebuilt.
        DataCenterManager.getInstance().putAndSingleUpdate("UiConfigCache", new UiConfigCache());
    }

    public void initView(View v) {
        guideView = (LinearLayout) v.findViewById(R.id.view_guide);
        title_layout = (RelativeLayout) v.findViewById(R.id.reLayout_title);
        // ↓ 四个标题
        mLinearLook = (LinearLayout) v.findViewById(R.id.square_linear_look);
        mLinearHot = (LinearLayout) v.findViewById(R.id.square_linear_hot);
        mLinearAllnew = (LinearLayout) v.findViewById(R.id.square_linear_allnew);
        mLinearRecommend = (LinearLayout) v.findViewById(R.id.square_linear_recommend);
        // ↑ 顶栏四个标题
        mTextViewLook = (TextView) v.findViewById(R.id.square_text_look);
        mTextViewHot = (TextView) v.findViewById(R.id.square_text_hot);
        mTextViewAllnew = (TextView) v.findViewById(R.id.square_text_allnew);
        mTextViewRecommend = (TextView) v.findViewById(R.id.square_text_recommend);
        mViewAllnew = v.findViewById(R.id.square_view_allnew);
        mViewLook = v.findViewById(R.id.square_view_look);
        mViewHot = v.findViewById(R.id.square_view_hot);
        mViewRecommend = v.findViewById(R.id.square_view_recommend);
        imagV_search_anchor = (ImageView) v.findViewById(R.id.imagV_search_anchor);
        square_image_game = (LinearLayout) v.findViewById(R.id.square_image_game);
        vp_square = (ViewPager) v.findViewById(R.id.live_square_vpager);
        mFollowSquareFragment = new FollowSquareFragment();
        mAllFragment = new AllFragment();
        mAllNewSquareFragment = new AllNewSquareFragment();
        mRecommendFragment = new RecommendFragment();
        // fragments is a field that outlives the view, so clearing it keeps exactly four pages
        // when the view is created again.
        fragments.clear();
        fragments.add(mFollowSquareFragment);
        fragments.add(mRecommendFragment);
        fragments.add(mAllFragment);
        fragments.add(mAllNewSquareFragment);
        // The list order defines the page indexes that onClick, titleChange and refreshTitleTwice
        // assume.
        vp_square.setAdapter(new AnchorDataPagerAdapter(getChildFragmentManager(), fragments));//给ViewPager设置适配器
        vp_square.addOnPageChangeListener(this);
        // Opens on page 2, the all fragment, whose tab is the hot title.
        vp_square.setCurrentItem(2);
    }

    public void initListener() {
        imagV_search_anchor.setOnClickListener(this);
        // A touch listener rather than a click listener is used so each press can be timed for
        // double-tap detection.
        title_layout.setOnTouchListener(this);
        mLinearLook.setOnClickListener(this);
        mLinearAllnew.setOnClickListener(this);
        mLinearHot.setOnClickListener(this);
        mLinearRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tab-to-page mapping is look 0, recommend 1, hot 2, all-new 3; when the page actually
        // changes, onPageSelected recolors the titles, so no title change is done here.
        switch (view.getId()) {

            case R.id.imagV_search_anchor:
                Intent intent = new Intent(context, SearchAnchorActivity.class);
                startActivity(intent);
                break;
            case R.id.square_linear_look:
                vp_square.setCurrentItem(0);
                break;
            case R.id.square_linear_hot:
                vp_square.setCurrentItem(2);
                break;
            case R.id.square_linear_recommend:
                vp_square.setCurrentItem(1);
                break;
            case R.id.square_linear_allnew:
                vp_square.setCurrentItem(3);
                break;
            case R.id.btn_nearby_refresh:
                imgLoad_n.setVisibility(View.VISIBLE);
                nearby_net_fail.setVisibility(View.GONE);
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the title bar consumes its touch events; other views get false so their normal
        // handling continues.
        boolean flag = false;
        switch (v.getId()) {
            case R.id.reLayout_title:
                flag = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Taps pair up on ACTION_DOWN: a first down at 1000 ms and a second at 1250 ms
                    // differ by 250, under 300, so the current page refreshes; a second down at
                    // 1400 ms differs by 400 and only resets the pair, so that tap does not start
                    // a new one.
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        Log.e("差距",String.valueOf(secClick-firClick));
                        if (secClick - firClick < 300) {
                            refreshTitleTwice(changeFlag);

                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                }
                break;
        }
        return flag;
    }

    /**
     * 切换到推荐页并刷新
     */
    public void refreshTitle() {
        // Unlike refreshTitleTwice, this forces page 1 instead of following changeFlag.
        vp_square.setCurrentItem(1);
        mRecommendFragment.refresh();
    }

    /**
     * Refreshes the fragment at the given page index in pager order; values outside 0 to 3 do
     * nothing.
     */
    public void refreshTitleTwice(int position) {
        switch (position) {
            case 0:
                mFollowSquareFragment.refresh();
                break;

            case 1:
                mRecommendFragment.refresh();
                break;

            case 2:
                mAllFragment.refresh();
                break;

            case 3:
                mAllNewSquareFragment.refresh();
                break;
        }
    }

    /**
     * Loops the animation it is attached to: each time it ends, it is reset, given a fresh
     * listener of this type and started again.
     */
    private static class ReStartAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reset is needed so start runs the animation from its beginning rather than from its
            // finished state.
            animation.reset();


            animation.setAnimationListener(new ReStartAnimationListener());
            animation.start();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void jumpToLogin() {
        Intent i = new Intent(context, PhoneLogin.class);
        // Starts the phone login screen with request code LOGIN_BACK; onActivityResult only passes
        // results to the superclass.
        startActivityForResult(i, LOGIN_BACK);
    }

    static final int LOGIN_BACK = 136;

    @Override
    protected void rxEventDoSomeThing(RxEvent rxEvent) {
        if (rxEvent.getEvent().equals("UiConfigCache")) {
            final ResultResponse<Uiconfig> data = (ResultResponse<Uiconfig>) rxEvent.getData();
            // Icons are rebuilt only when the response succeeded and carries a non-empty nav list;
            // otherwise the existing icons stay.
            if (data.issucces() && data.getData() != null && data.getData().getNavs() != null && !data.getData().getNavs().isEmpty()) {
                // Clearing first keeps repeated config events from stacking duplicate icons.
                square_image_game.removeAllViews();
                // Navs are added last to first, and only those with visible equal to 1; for navs A
                // (visible 1), B (visible 0), C (visible 1) the row receives C, then A.
                for (int i = data.getData().getNavs().size() - 1; i >= 0; i--) {
                    Uiconfig.NavsBean navsBean = data.getData().getNavs().get(i);
                    if (navsBean.getVisible() == 1) {
                        updateUicofig(data.getData().getNavs().get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping context and inflater and detaching rootView from its parent lets onCreateView
        // build everything fresh; context is reassigned there.
        if(context!=null) {
            context=null;
        }
        if(rootView!=null){
            inflater=null;
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * 标签换色
     *
     * @param changeId 需要点亮标签的位置
     */
    public void titleChange(int changeId) {
        // Every tab is first reset to the 13 sp normal style with a plain underline, then only the
        // chosen one gets the 15 sp highlight, so exactly one tab is lit for indexes 0 to 3 and
        // none for any other value.
        mTextViewLook.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewLook.setTextSize(13);
        mTextViewHot.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewHot.setTextSize(13);
        mTextViewAllnew.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewAllnew.setTextSize(13);
        mTextViewRecommend.setTextColor(getResources().getColor(R.color.machi_7c7c80));
        mTextViewRecommend.setTextSize(13);
        mViewAllnew.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        mViewHot.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        mViewLook.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        mViewRecommend.setBackgroundColor(getResources().getColor(R.color.machi_282937));
        switch (changeId) {
            case 0:
                mTextViewLook.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewLook.setTextSize(15);
                mViewLook.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
            case 1:
                mTextViewRecommend.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewRecommend.setTextSize(15);
                mViewRecommend.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
            case 2:
                mTextViewHot.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewHot.setTextSize(15);
                mViewHot.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
            case 3:
                mTextViewAllnew.setTextColor(getResources().getColor(R.color.machi_FF824C));
                mTextViewAllnew.setTextSize(15);
                mViewAllnew.setBackgroundColor(getResources().getColor(R.color.machi_FF824C));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recording the position here is what lets a later title double tap refresh the page now
        // on screen.
        changeFlag = position;
        titleChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateUicofig(final Uiconfig.NavsBean bean) {

        // Each visible nav becomes a 24 dp square icon; the bean is kept as the view's tag so the
        // click handler reads the data of the icon that was tapped.
        final ImageView imageView = new ImageView(getActivity());
        imageView.setTag(bean);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Uiconfig.NavsBean) {
                    mBean = (Uiconfig.NavsBean) v.getTag();
                    // Only a poptype of 2 opens WebActivity, passing the nav's web view title and
                    // target url; other poptypes ignore the click.
                    if (mBean.getPoptype() != 1 && mBean.getPoptype() == 2) {
                        Intent webintent = new Intent();
                        webintent.setClass(getActivity(), WebActivity.class);
                        webintent.putExtra("title", mBean.getWebviewTitle());
                        webintent.putExtra("url", mBean.getTargeturl());
                        startActivity(webintent);
                    }
                }
            }
        });

        imageView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(MethodTools.initUrl(bean.getIcon()), imageView);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(24), DisplayUtil.dip2px(24));
        // Margins are raw pixels, unlike the dp-converted width and height.
        LayoutParams.setMargins(10, 0, 10, 0);
        LayoutParams.gravity = Gravity.RIGHT;
        imageView.setLayoutParams(LayoutParams);

        square_image_game.addView(imageView);

    }

}
