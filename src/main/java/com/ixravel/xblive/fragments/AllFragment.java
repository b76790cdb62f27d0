/*
 * Shows a two-column grid of items fetched from the hot-info service, with a pull-down refresh
 * header, a loading animation and a network-failure panel with a retry button. onActivityCreated
 * runs initView, initData and initViewOper in that order. onResume calls initData again, so a
 * fetch runs on creation and on every resume. A pull posts message 5 to the handler, which resets
 * viewCount and refetches. The request callback swaps the adapter's data, closes the header and
 * switches between the loading, failure and list views.
 */
package com.ixravel.xblive.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.adapter.SquareRecyclerNewViewAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.square.RecDataBean;
import com.ixravel.xblive.entity.square.SquareInfo;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.PulllToRefreshRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrSquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页最新fragment
 *
 */
public class AllFragment extends Fragment implements ListItemInterface,
        View.OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById goes through it, so initView can only
     * run after onCreateView has returned.
     */
    private View mView;
    private PulllToRefreshRecyclerView lv_square;
    private SquareRecyclerNewViewAdapter mSquareAdapter;
    private View square_net_fail;
    private ImageView imgLoad_s;
    private LayoutInflater inflater;
    private PtrSquareFrameLayout square_refresh;
    private Button btn_fresh_square;
    /**
     * Set back to 20 on every full refresh. Handler message 1 adds msg.obj to it, and viewCount()
     * returns it to the ListItemInterface caller.
     */
    private int viewCount = 20;
    /**
     * Gates stopping the loading animation: each stop call runs only while this is true, and each
     * one clears it.
     */
    private boolean isLoading = false;
    /**
     * Replaced wholesale by the fetched list on success rather than mutated in place; the adapter
     * only sees the new list through notify.
     */
    private List<RecDataBean> recData = new ArrayList<>();
    /**
     * Filled from the banner JSON in loadBanner.
     */
    List<ADContent> banners = new ArrayList<ADContent>();
    /**
     * header, convenientBanner and bannerImage are set only by inithead; loadBanner dereferences
     * them, so inithead must run before any banner response arrives.
     */
    private View header;
    private ConvenientBanner convenientBanner;
    private ImageView bannerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that getViewAt and inithead can inflate later views with the same inflater.
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.square_live_list, null);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: it sets lv_square, imgLoad_s and the adapter, which initData
        // and the request callbacks touch.
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        // The helper's return value replaces the found view. The cast below needs its drawable to
        // be an AnimationDrawable, or a ClassCastException is thrown.
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) imgLoad_s.getDrawable()).start();
        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView
                .findViewById(R.id.btn_square_refresh);
        // initRecyclerView assigns lv_square, which initData reads when the device is offline.
        initRefresh();
        initRecyclerView();
    }

    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

    public void initData() {
        // When offline, no request is made: the spinner is hidden, the failure panel is shown and
        // the list is hidden.
        if (!NetworkState.isNetWorkConnected(MyApplication.getContext())) {
            imgLoad_s.setVisibility(View.GONE);
            if (isLoading) {
                ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                isLoading = false;
            }
            square_net_fail.setVisibility(View.VISIBLE);
            lv_square.setVisibility(View.GONE);
        } else {
            refreshNewSquare();
        }
    }

    private void inithead() {
        header = inflater
                .inflate(R.layout.sqare_header_banner, null);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        // Hands the banner its own parent from the inflated header layout as its nested parent.
        convenientBanner.setNestedpParent((ViewGroup) convenientBanner.getParent());
        bannerImage = (ImageView) header.findViewById(R.id.iv_banner);
    }

    private void initRefresh() {
        square_refresh = (PtrSquareFrameLayout) mView
                .findViewById(R.id.square_refresh);
        // Resistance 1.7 makes the pull heavier. The refresh point is 1.2 times the header height.
        // setPullToRefresh(false) starts the refresh on release instead of on reaching that point.
        // The header is kept visible while refreshing.
        square_refresh.setResistance(1.7f);
        square_refresh.setRatioOfHeaderHeightToRefresh(1.2f);
        square_refresh.setDurationToClose(200);
        square_refresh.setDurationToCloseHeader(1000);
        square_refresh.setPullToRefresh(false);
        square_refresh.setKeepHeaderWhenRefresh(true);
        square_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Allows the pull only when the content cannot scroll further up, that is, when
                // the grid is at its top.
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is routed through the handler's case 5 instead of calling
                // refreshNewSquare directly, so it runs on a later pass of the main looper.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });
    }

    private void initRecyclerView() {
        // The adapter receives the initial empty recData and this fragment.
        mSquareAdapter = new SquareRecyclerNewViewAdapter(getActivity(),
                recData, AllFragment.this, 1);
        lv_square = (PulllToRefreshRecyclerView) mView
                .findViewById(R.id.lv_square_list);
        // Two columns, laid out top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        lv_square.setLayoutManager(layoutManager);
        lv_square.setAdapter(mSquareAdapter);
    }

    private void refreshNewSquare() {
        viewCount = 20;
        refreshSquareData();
    }

    private void refreshSquareData() {
        // All three outcomes end the refresh header. Only the JSONObject failure overload shows
        // the failure panel.
        NetServiceAPI.getHotInfo(getActivity(), "0", new NetCallback<SquareInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<SquareInfo> data) {
                // Only code 0 updates the list. Any other code ends the refresh header and the
                // loading view and shows the server's info text; the list stays as it was.
                switch (data.getCode()) {
                    case 0:
                        SquareInfo squareInfo = data.getData();
                        // If the response's list is empty, the grid simply becomes empty and stays
                        // visible.
                        recData = squareInfo.getRecData();
                        mSquareAdapter.notify(recData);
                        square_refresh.refreshComplete();
                        imgLoad_s.setVisibility(View.GONE);
                        if (isLoading) {
                            ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                            isLoading = false;
                        }
                        square_net_fail.setVisibility(View.GONE);
                        lv_square.setVisibility(View.VISIBLE);
                        break;
                    default:
                        square_refresh.refreshComplete();
                        imgLoad_s.setVisibility(View.GONE);
                        if (isLoading) {
                            ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                            isLoading = false;
                        }
                        CustomToast.showToast(data.getInfo());
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                // Runs the callback's own failure handling before the view updates.
                super.onFailure(statusCode, throwable, errorResponse);
                square_refresh.refreshComplete();
                // getString and getActivity need an attached fragment, so only the toast is
                // guarded. The view updates below run even when the fragment is detached.
                if (isAdded())
                new MyToast(getActivity(), getString(R.string.network_fail))
                        .show();
                imgLoad_s.setVisibility(View.GONE);
                if (isLoading) {
                    ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                    isLoading = false;
                }
                square_net_fail.setVisibility(View.VISIBLE);
                lv_square.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
            }
        });
    }


    public void refresh() {
        // Jumps to the first row before refetching, so the new data is seen from the top.
        lv_square.getLayoutManager().scrollToPosition(0);
        refreshNewSquare();
    }

    private void loadBanner() {
        // Fetches the banner list with no request parameters. The header is added to the adapter
        // only when at least one banner comes back.
        HttpUtils.getJSON(
                getActivity(),
                NetWorkInfo.banner_url,
                null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A missing code, data or list key throws JSONException. It is caught
                            // below, and no banner is shown.
                            int code = response.getInt("code");
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                banners = JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), ADContent.class);
                                if (banners.size() > 0) {
                                    // More than one banner gives an auto-turning carousel that
                                    // advances every 3000 ms with a page indicator. Exactly one
                                    // banner hides the carousel and shows a static image instead.
                                    if (banners.size() > 1) {
                                        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, banners, true)
                                                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                                //设置翻页的效果，不需要翻页效果可用不设
                                                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                                                .startTurning(3000);
                                    } else {
                                        convenientBanner.setVisibility(View.GONE);
                                        bannerImage.setVisibility(View.VISIBLE);
                                        // Declared final so the click listener below can capture
                                        // it. The click opens WebActivity with the ad's
                                        // extracontent as the url and its title.
                                        final ADContent ad = banners.get(0);
                                        ImageLoader.getInstance().displayImage(MethodTools.initUrl(ad.bannerurl), bannerImage, AppData.options);
                                        bannerImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                intent.putExtra("url", MethodTools.initUrl(ad.extracontent));
                                                intent.putExtra("title", ad.title);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    mSquareAdapter.addHeadView(header);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                });
    }

    private Handler handler = new Handler() {
        // Message 1 must carry an Integer in obj. For example, with viewCount 20 and obj 20,
        // viewCount becomes 40 and the adapter is renotified with recData. Message 5 comes from
        // the pull-refresh handler.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    int count = (Integer) msg.obj;
                    viewCount = viewCount + count;
                    mSquareAdapter.notify(recData);
                    break;
                case 5:
                    refreshNewSquare();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume right after onActivityCreated, so the initial load is
        // requested twice.
        initData();
    }

    @Override
    public float viewNumAtRow(int rowID) {
        // Fixed answers to ListItemInterface: 1.5 views per row and height 0, whatever the row.
        return 1.5f;
    }

    @Override
    public int getHeightAtRow(int rowID) {
        return 0;
    }

    @Override
    public View getViewAt(int rowID, int colID) {
        // rowID and colID are ignored. Each call inflates a new item view with no parent.
        return inflater.inflate(R.layout.allnew_item_view, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public int viewCount() {
        return viewCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square_refresh:
                // Retry shows and restarts the spinner, hides the failure panel and refetches.
                // Because isLoading is left false, the callbacks hide the spinner view without
                // stopping its animation.
                imgLoad_s.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imgLoad_s
                        .getDrawable()).start();
                isLoading = false;
                square_net_fail.setVisibility(View.GONE);
                lv_square.setVisibility(View.VISIBLE);
                refreshNewSquare();
                break;
            default:
                break;
        }
    }

}
