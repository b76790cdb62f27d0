/*
 * Shows a two-column grid of short-video entries that are fetched page by page from the server's
 * /hhvideo/list endpoint. onActivityCreated sets up the views, and initData then either shows the
 * network-failure view or sends the first request through refreshNewSquare. getData posts the page
 * and size. A response with code 0 appends the parsed entries to arraylist, which the HotAdapter
 * reads directly, and changestate then ends the refresh or load-more indicator. Pull-to-refresh
 * and refresh() reset page to 0, load-more increments it, and tapping an item opens
 * ShortAvActivity with the current list and paging values.
 */
package com.ixravel.xblive.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.ShortAvActivity;
import com.ixravel.xblive.adapter.HotAdapter;
import com.ixravel.xblive.adapter.SquareRecyclerNewViewAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.notify.ShortAvData;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.mrecyclerview.MRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a ListItemInterface it gives fixed answers: 1.5 views per row, height 0 and the count held in
 * viewCount, whatever row is asked about.
 */
public class ShortAvFragment extends Fragment implements ListItemInterface, View.OnClickListener {

    /**
     * Returned by viewCount(), and set back to 20 by refreshNewSquare, which is the only place it
     * is written.
     */
    private int viewCount = 20;
    private LayoutInflater inflater;
    private View mView;

    private ImageView imgLoad_s, iv_backtop;
    private View square_net_fail;
    private Button btn_fresh_square;   // 刷新按钮
    // 是否正在加载
    private boolean isLoading = false;

    private MRecyclerView mRecyclerView;
    private SquareRecyclerNewViewAdapter mSquareAdapter;
    /**
     * Page size, sent as "num" on every request and passed to ShortAvActivity; page is the
     * zero-based page index, sent as "p".
     */
    private int num = 50;
    private int page = 0;
    private ShortAvData bean;
    /**
     * Grid spacing in dp, converted to pixels once in initView.
     */
    private float spacesitemdecoration = 3.0f;
    int i = 0;

    private String stringresponse;
    private HotAdapter hotAdapter;
    /**
     * HotAdapter holds this same list object, so every add or clear here must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    private List<ShortAvData> arraylist = new ArrayList<ShortAvData>();

    public ShortAvFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent; the views inside it are only looked up later, in initView,
        // after onActivityCreated runs.
        mView = inflater.inflate(R.layout.fragment_hot, null);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because initData immediately uses imgLoad_s, square_net_fail
        // and mRecyclerView, and the adapter must already be set before a response appends to the
        // list.
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        mRecyclerView = (MRecyclerView) mView.findViewById(R.id.myrecyclerview);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(this.getActivity(), spacesitemdecoration)));
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        iv_backtop = (ImageView) mView.findViewById(R.id.iv_backtop);
        iv_backtop.setOnClickListener(this);
        // The returned view replaces the one found by id, and the cast on the next line relies on
        // its drawable being an AnimationDrawable.
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) (imgLoad_s.getDrawable())).start();
        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView.findViewById(R.id.btn_square_refresh);
        initRefresh();   // 刷新加载
        initRecyclerView(); // 显示加载数据
    }

    /**
     * 控件点击屬性
     */
    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

    /**
     * 加载数据显示数据,监听网络情况
     */
    public void initData() {
        // With no connection no request is sent: the loading image is hidden, and the failure view
        // replaces the list until the retry button is pressed.
        if (!NetworkState.isNetWorkConnected(MyApplication.getContext())) {           // 没有网络
            imgLoad_s.setVisibility(View.GONE);
            if (isLoading) {
                ((AnimationDrawable) (imgLoad_s.getDrawable())).stop();
                isLoading = false;
            }
            square_net_fail.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            refreshNewSquare(); // 刷新最新的广场数据
        }
    }

    /**
     * 自定义下拉刷新
     */
    private void initRefresh() {
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
    }

    /**
     * 显示加载数据
     */
    private void initRecyclerView() {
        hotAdapter = new HotAdapter(this.getActivity(), arraylist);
        hotAdapter.setOnHotItemClickListener(new HotAdapter.onHotItemClickListener() {
            @Override
            public void hotItemClickListener(View view, int position) {
                Intent intent = new Intent(ShortAvFragment.this.getActivity(), ShortAvActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("page", page);
                intent.putExtra("num", num);
                // The cast works because arraylist is an ArrayList, which is Serializable; the
                // activity is only started when there is at least one entry.
                intent.putExtra("arraylist", (Serializable) arraylist);
                if (arraylist.size() > 0) {
                    // Request code 0; onActivityResult has no case for it, so whatever comes back
                    // is ignored.
                    ShortAvFragment.this.startActivityForResult(intent, 0);
                }
            }
        });
        // Two columns; SpacesItemDecoration relies on this to tell left from right cells by
        // parity.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(hotAdapter);
        mRecyclerView.setLoadingListener(new MRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (arraylist != null) {
                    arraylist.clear();
                }
                hotAdapter.notifyDataSetChanged();
                // The list is cleared, shown empty and page set back to 0 before the request, so
                // the response fills an empty list and changestate ends the pull-to-refresh.
                page = 0;
                getData(page, num);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, so changestate sees a non-zero page and ends
                // the load-more indicator rather than the refresh one.
                page++;
                getData(page, num);
            }
        });
    }

    // 刷新最新数据
    private void refreshNewSquare() {
        // Keeps page as it is: it is 0 on the first load and after refresh(), but the retry button
        // asks again for whatever page was last requested.
        viewCount = 20;
        getData(page, num);
    }

    private void getData(int page, int num) {
        // The session id goes in the query string, while p and num are sent as POST parameters.
        String url = NetWorkInfo.root_url + "/hhvideo/list?" + "PHPSESSID=" + AppData.sessionID;
        RequestParams params = new RequestParams();
        params.put("p", page);
        params.put("num", num);
        HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only code 0 changes the list; any other code only ends both indicators
                    // and the loading image.
                    if (response.getInt("code") == 0) {
                        Log.i("CQ", "/hhvideo/list" + "  response " + response.toString());
                        stringresponse = response.toString();
                        // Each element of "data" is parsed on its own and appended, so a page adds
                        // jsonArray.length() entries; an empty array adds nothing but still ends
                        // the indicators below.
                        JSONArray jsonArray = response.getJSONArray("data");
                        ShortAvData bean1 = new ShortAvData();
                        bean = (ShortAvData) JsonUtil.jsonToBean(response.toString(), ShortAvData.class);
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShortAvData shortAvData = gson.fromJson(jsonArray.get(i).toString(), ShortAvData.class);
                            arraylist.add(shortAvData);
                        }
                        hotAdapter.notifyDataSetChanged();
                        // Called after notifyDataSetChanged so the indicator closes over the
                        // updated grid.
                        changestate();
                        imgLoad_s.setVisibility(View.GONE);
                        if (isLoading) {
                            ((AnimationDrawable) (imgLoad_s.getDrawable())).stop();
                            isLoading = false;
                        }
                        // Also brings the list back after an earlier failure had hidden it.
                        square_net_fail.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        imgLoad_s.setVisibility(View.GONE);
                        if (isLoading) {
                            ((AnimationDrawable) (imgLoad_s.getDrawable())).stop();
                            isLoading = false;
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both indicators are ended because either a pull-to-refresh or a load-more may
                // have started this request.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // getString needs the fragment to be attached to an activity, so the toast is
                // skipped when it is not.
                if (isAdded())
                new MyToast(ShortAvFragment.this.getActivity(), getString(R.string.network_fail)).show();
                imgLoad_s.setVisibility(View.GONE);
                if (isLoading) {
                    ((AnimationDrawable) (imgLoad_s.getDrawable())).stop();
                    isLoading = false;
                }
                square_net_fail.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decides which indicator to close from the page field. For example, page 2 calls
     * loadMoreComplete 1500 ms later, while page 0 calls refreshComplete at once.
     */
    private void changestate() {
        if (page != 0) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.loadMoreComplete();
                }
            }, 1500);
        } else {
            mRecyclerView.refreshComplete();
        }
    }

    /**
     * 刷新方法(回到顶部)
     */
    public void refresh() {
        // 刷新
        mRecyclerView.getLayoutManager().scrollToPosition(0);
        // Starts again from the first page, as a pull-to-refresh does.
        arraylist.clear();
        // Clearing before the request means the page-0 response refills an empty list instead of
        // appending after old entries.
        hotAdapter.notifyDataSetChanged();
        page = 0;
        refreshNewSquare(); // 刷新最新数据
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public float viewNumAtRow(int rowID) {
        // Fixed for every row; rowID is not used.
        return 1.5f;
    }

    @Override
    public int getHeightAtRow(int rowID) {
        return 0;
    }

    @Override
    public View getViewAt(int rowID, int colID) {
        // Inflates a new view on every call, using the inflater saved in onCreateView, so it
        // relies on that having run first.
        return inflater.inflate(R.layout.allnew_item_view, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public int viewCount() {
        // Answers with whatever refreshNewSquare last set, 20 by default.
        return viewCount;
    }

    // 设置间隔
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel gap, already converted from dp by the caller.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 偶数位置的格子设左边距，所有格子设底部间距
            if (parent.getChildAdapterPosition(view) % 2 != 1) {
                // Right-column cells have odd positions and get no left gap. For example, position
                // 3 gives 3 % 2 = 1, so no left gap, and position 4 gives 0, so it gets one; a
                // child with no adapter position (-1) gives -1 and also gets the left gap.
                outRect.left = space;
            }
            // Every cell gets the same bottom gap, which separates the rows.
            outRect.bottom = space;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square_refresh:  // 刷新事件
                // Retry: shows the loading animation and the list area again, then repeats the
                // request for the current page.
                imgLoad_s.setVisibility(View.VISIBLE);
                ((AnimationDrawable) (imgLoad_s.getDrawable())).start();
                isLoading = false;
                square_net_fail.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                refreshNewSquare();
                break;
            case R.id.iv_backtop:
                // Only scrolls; unlike refresh(), it leaves the data and the page as they are.
                mRecyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are no cases, so every result is ignored after the superclass handles it.
        switch (requestCode) {
            default:
                break;
        }
    }
}
