/*
 * Builds and shows a bottom gift picker inside a MaterialDialog. Gifts from a GiftListBean become
 * GiftModel entries, spread across ViewPager pages of ten grid cells, with one indicator dot per
 * page. Selection is single across the whole list: tapping a cell toggles that model and clears
 * every other one. Each page change refreshes all page adapters, so every page shows the current
 * selection. showGift must run before anything else, since it creates the dialog and looks up its
 * views.
 */
package com.ixravel.xblive.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftViewPagerAdapter;
import com.ixravel.xblive.adapter.GridViewAdapter;
import com.ixravel.xblive.bean.GiftListBean;
import com.ixravel.xblive.bean.GiftModel;
import com.ixravel.xblive.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGiftDialog {

    private Context mContext;
    private View rootView;
    private ViewPager vpGift;
    private LinearLayout llDot;
    private MaterialDialog mDialog;
    private List<View> mPagerList;
    private List<GiftModel> mDataList;
    private LayoutInflater layoutInflater;
    private int pageCount;
    /**
     * Number of gifts per page; pageCount is derived from it.
     */
    private int pageSize = 10;
    private int curIndex = 0;
    /**
     * One adapter per page, kept so that onPageSelected can refresh every page.
     */
    private GridViewAdapter[] arr;
    private GiftListBean giftListBean;

    public ChatGiftDialog(Context context, GiftListBean listBean) {
        mContext = context;
        giftListBean = listBean;
    }

    public void showGift() {
        mDialog = new MaterialDialog.Builder(mContext)
                .customView(R.layout.dialog_chatgift, false)
                .canceledOnTouchOutside(true)
                .build();
        rootView = mDialog.getCustomView();
        Window w = mDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = DensityUtil.dip2px(mContext, 213.0F); // 高度
        w.setWindowAnimations(R.style.dialog_anim);
        // Applies the modified params to the window before it is shown.
        mDialog.onWindowAttributesChanged(lp);
        mDialog.show();
        // initView must come before initData, which uses vpGift and llDot.
        initView();
        initData();
    }

    private void initData() {
        mDataList = new ArrayList<>();

        List<GiftListBean.DataBean.GiftBean> giftBean = giftListBean.getData().getGift();
        for (int i = 0; i < giftBean.size(); i++) {
            String giftImage = giftBean.get(i).getLink();
            String cash = giftBean.get(i).getCash();
            // Integer.valueOf throws NumberFormatException for a null or non-numeric cash string,
            // which stops setup after the dialog is already on screen.
            int giftCash = Integer.valueOf(cash);
            GiftModel giftModel = new GiftModel();
            giftModel.setGiftImage(giftImage);
            giftModel.setGiftCash(giftCash);
            mDataList.add(giftModel);
        }

        layoutInflater = LayoutInflater.from(mContext);
        // Rounds up: 23 gifts with pageSize 10 give ceil(2.3) = 3 pages; an empty list gives 0
        // pages and no grids.
        pageCount = (int) Math.ceil(giftBean.size() * 1.0 / pageSize);
        arr = new GridViewAdapter[pageCount];
        mPagerList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            /* 每个页面都是inflate出一个新实例 */
            GridView gridview = (GridView) layoutInflater.inflate(R.layout.bottom_vp_gridview, vpGift, false);
            // Every page adapter receives the full list plus its own page index.
            final GridViewAdapter gridAdapter = new GridViewAdapter(mContext, mDataList, i);
            gridview.setAdapter(gridAdapter);
            arr[i] = gridAdapter;
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                    /* 先设置状态，再刷新列表 */
                    for (int i = 0; i < mDataList.size(); i++) {
                        GiftModel model = mDataList.get(i);
                        // The item id is treated as an index into the whole mDataList, not as the
                        // position within the page. Example: tapping id 12 selects model 12 and
                        // clears the rest; tapping it again deselects it.
                        if (i == id) {
                            if (model.isSelected())
                                model.setSelected(false);
                            else
                                model.setSelected(true);
                            Log.i("tag", "==点击位置：" + i + "..id:" + id);
                        } else {
                            model.setSelected(false);
                        }
                    }
                    Log.i("tag", "状态：" + mDataList.toString());
                    // Only this page is refreshed here; the other pages catch up in
                    // onPageSelected.
                    gridAdapter.notifyDataSetChanged();
                }
            });
            mPagerList.add(gridview);
        }
        vpGift.setAdapter(new GiftViewPagerAdapter(mPagerList, mContext));

        // 设置圆点
        setOvalLayout();
    }

    /* 设置圆点 */
    private void setOvalLayout() {
        for (int i = 0; i < pageCount; i++) {
            llDot.addView(layoutInflater.inflate(R.layout.dot, null));
        }
        curIndex = 0;
        // With an empty gift list, llDot has no child 0, so no dot is highlighted.
        if (pageCount > 0) {
            llDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        }

        vpGift.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // 刷新所有页面的选中状态
                for (int i = 0; i < arr.length; i++) {
                    arr[i].notifyDataSetChanged();
                }
                // Moves the highlight from the previous dot to the new page's dot; curIndex must
                // always name the dot that is currently highlighted.
                llDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                llDot.getChildAt(pageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                curIndex = pageIndex;
            }
        });


    }

    private void initView() {
        vpGift = (ViewPager) rootView.findViewById(R.id.vp_gift);
        llDot = (LinearLayout) rootView.findViewById(R.id.ll_dot);
    }
}
