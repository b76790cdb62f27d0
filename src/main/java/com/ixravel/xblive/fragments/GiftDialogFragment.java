/*
 * Shows the gift picker as a dialog with no title bar, pinned to the bottom of the screen at full
 * screen width, with a tab indicator bound to a view pager of gift pages. The adapter and
 * indicator are built in onCreateView, and onStart sizes the window once the dialog exists. Gift
 * and user data can arrive through the notifyData overloads before or after the view is created.
 * The data is always stored, but the adapter is refreshed only when mRootView is set; otherwise
 * onCreateView pushes the page list to the adapter it has just built.
 */
package com.ixravel.xblive.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ShopGiftViewPagerAdaper;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.entity.gift.GiftListBean;
import com.ixravel.xblive.manage.GiftManage;

import java.util.ArrayList;
import java.util.List;

public class GiftDialogFragment extends DialogFragment {

    /**
     * 根布局
     */
    private View mRootView;
    /**
     * 礼物列表
     */
    private List<GiftListBean> mShopGiftList = new ArrayList<GiftListBean>();
    /**
     * 礼物页的fragment
     */
    private List<ShopGiftFragment> mFragmentList = new ArrayList<ShopGiftFragment>();
    /**
     * 礼物view的viewpager
     */
    private SViewPager mViewPagerGift;
    /**
     * 礼物页指示器
     */
    private ScrollIndicatorView mIndicatiorView;
    /**
     * viewpager适配器
     */
    private ShopGiftViewPagerAdaper mViewPagerAdapter;
    /**
     * 当前用户模型实体类
     */
    private UserModel mCurrentUser;
    /**
     * 礼物管理
     */
    private GiftManage mGiftManage;
    /**
     * 标志fragment数据是否初始化状态
     */
    private boolean isFragmentInited = false;
    /**
     * 页面指示器viewpager的辅助类
     */
    private IndicatorViewPager indicatorViewPager;

    /**
     * 创建根布局并刷新viewpager
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the dialog adds the root view to its own window.
        mRootView = inflater.inflate(R.layout.phonelive_gift_view, container, false);
        initView();
        if (!mShopGiftList.isEmpty()) {
        }

        initFragments();
        // The adapter exists only after initView, so this refresh must come after it.
        mViewPagerAdapter.notifyData(mFragmentList);

        return mRootView;
    }

    /**
     * 标记fragment已初始化
     */
    private void initFragments() {
        // Sets the flag once; later calls leave it true.
        if (!isFragmentInited) {
            isFragmentInited = true;
        }

    }

    /**
     * 设置无标题样式
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar and applies the dialog_activity theme; setStyle has to be
        // called before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialog_activity);
    }

    /**
     * fragment开始 设置样式下部弹出
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Width comes from the activity's default display metrics in pixels, so the dialog spans
        // the screen width and sits on the bottom edge.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * 初始化礼物viewpager和指示器
     */
    private void initView() {
        mViewPagerGift = (SViewPager) mRootView.findViewById(R.id.live_gift_vpager);
        mIndicatiorView = (ScrollIndicatorView) mRootView.findViewById(R.id.spring_indicator);
        /** 设置滚动监听 */
        int selectColorId = R.color.tab_top2_text_1;
        int unSelectColorId = R.color.tab_top3_text_3;
        // Tab titles switch between the two colour resources as the pager scrolls, and a red bar
        // of height 5 marks the selected tab.
        mIndicatiorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColorId(getActivity(), selectColorId, unSelectColorId));
        mIndicatiorView.setScrollBar(new ColorBar(getActivity(), Color.RED, 5));
        // Links the indicator and the pager so a tab tap and a swipe select the same page.
        indicatorViewPager = new IndicatorViewPager(mIndicatiorView, mViewPagerGift);

        // The child fragment manager nests the page fragments inside this dialog, so they are
        // removed along with it.
        mViewPagerAdapter = new ShopGiftViewPagerAdaper(getChildFragmentManager(), getActivity());
        indicatorViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * 初始化礼物列表数据 并 装入viewpager
     *
     * @param data
     */
    public void notifyData(List<GiftListBean> data) {
        mShopGiftList = data;
        initFragments();
        // Before onCreateView the adapter is still null, so the refresh is skipped here and done
        // there instead.
        if (null != mRootView)
            mViewPagerAdapter.notifyData(mFragmentList);
    }

    /**
     * 初始化用户模型数据
     *
     * @param data
     */
    public void notifyData(UserModel data) {
        mCurrentUser = data;
        if (null != mRootView) {
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
