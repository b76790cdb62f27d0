/*
 * Shows a two-column grid of recommended entries from the server, with pull-to-refresh, a loading
 * animation and a network-failure panel that has a retry button. onActivityCreated binds the views
 * first. initData then either shows the failure panel when offline or starts a refresh. A refresh
 * resets viewCount to 20 and calls NetServiceAPI.getHotInfo with type "2"; its callback replaces
 * recData, hands the list to the adapter, and toggles the loading image, grid and failure panel.
 * Pull gestures and OkHttp callbacks post message codes to the handler, so the view work they
 * trigger runs on the handler's thread.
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
import android.util.Log;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AllNewSquareFragment extends Fragment implements ListItemInterface, View.OnClickListener {

    private View mView;
    private View header;
    private PulllToRefreshRecyclerView lv_square;
    private SquareRecyclerNewViewAdapter mSquareAdapter;
    private ConvenientBanner convenientBanner;
    private ImageView bannerImage;
    private View square_net_fail;
    private Button btn_fresh_square;
    private PtrSquareFrameLayout square_refresh;
    private LayoutInflater inflater;
    private ImageView imgLoad_s;
    /**
     * Reported to ListItemInterface through viewCount(). It starts at 20, is set back to 20 by
     * each refresh, and grows by the count carried in handler message 1.
     */
    private int viewCount = 20;
    /**
     * Guards the stop() on the loading AnimationDrawable so it is stopped at most once per load;
     * every path that stops it clears the flag again.
     */
    private boolean isLoading = false;
    /**
     * Each successful response swaps in a new list object rather than filling this one, so the
     * adapter only sees it when notify(recData) is called afterwards.
     */
    private List<RecDataBean> recData = new ArrayList<RecDataBean>();
    /**
     * Filled by loadBanner from the banner response's "data.list" array.
     */
    List<ADContent> banners = new ArrayList<ADContent>();

    // 1: more items loaded, 2: data refreshed, 3: network failure, 5: start a refresh
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2, 3 and 5 act; any other code is ignored.
            switch (msg.what) {
            case 1:
                isLoading = false;
                // msg.obj must be a non-null Integer, because the cast unboxes it; for example
                // viewCount 20 plus 10 gives 30.
                int count = (int) msg.obj;
                viewCount += count;
                mSquareAdapter.notify(recData);
                break;
            case 2:
                mSquareAdapter.notify(recData);
                square_refresh.refreshComplete();
                imgLoad_s.setVisibility(View.GONE);

                // Same teardown as the success path in refreshSquareData: end the pull header,
                // hide the spinner, show the grid.
                if (isLoading) {
                    ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                    isLoading = false;
                }
                square_net_fail.setVisibility(View.GONE);
                lv_square.setVisibility(View.VISIBLE);
                break;
            case 3:
                square_refresh.refreshComplete();
                // getString throws when the fragment is not attached, so the toast is skipped once
                // it is detached; the view changes below still run.
                if (isAdded())
                new MyToast(getActivity(), getString(R.string.network_fail)).show();
                imgLoad_s.setVisibility(View.GONE);
                if (isLoading) {
                    ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                    isLoading = false;
                }
                square_net_fail.setVisibility(View.VISIBLE);
                lv_square.setVisibility(View.GONE);
                break;
            case 5:
                // Sent by onRefreshBegin, so a pull gesture reloads through the same path as the
                // retry button.
                refreshNewSquare();
                break;
            default:
                break;
            }
        }
    };

    public AllNewSquareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for inithead and getViewAt, which inflate views after onCreateView has returned.
        this.inflater = inflater;
        // Inflated with no parent, so the container's layout params are not applied to the root.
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
        // initView must run first, because initData and initViewOper use imgLoad_s, lv_square,
        // square_net_fail and the button it looks up.
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        // The returned view replaces the one found above; later code casts its drawable to
        // AnimationDrawable, so it must hold an animation.
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) imgLoad_s.getDrawable()).start();
        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView.findViewById(R.id.btn_square_refresh);
        initRefresh();
        initRecyclerView();
    }

    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

    public void initData() {
        // Offline: no request is sent; the spinner is hidden and the failure panel replaces the
        // grid until the retry button is pressed.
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
        header = inflater.inflate(R.layout.sqare_header_banner, null);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        convenientBanner.setNestedpParent((ViewGroup) convenientBanner.getParent());
        bannerImage = (ImageView) header.findViewById(R.id.iv_banner);

    }

    private void initRefresh() {
        square_refresh = (PtrSquareFrameLayout) mView.findViewById(R.id.square_refresh);
        // A resistance of 1.7 slows the pull. A ratio of 1.2 means the header must be dragged past
        // 1.2 times its height to trigger a refresh. The header closes in 200 ms and 1000 ms.
        square_refresh.setResistance(1.7f);
        square_refresh.setRatioOfHeaderHeightToRefresh(1.2f);
        square_refresh.setDurationToClose(200);
        square_refresh.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires on release past the threshold rather than as
        // soon as it is reached; the header stays shown while refreshing.
        square_refresh.setPullToRefresh(false);
        square_refresh.setKeepHeaderWhenRefresh(true);
        square_refresh.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posting code 5 defers refreshNewSquare to a later turn of the handler's loop
                // instead of calling it inside the gesture callback.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the grid cannot scroll further up, so pulling down
                // inside a scrolled list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts with the current recData list object; later responses reach it only
        // through notify.
        mSquareAdapter = new SquareRecyclerNewViewAdapter(getActivity(), recData, this, 1);

        lv_square = (PulllToRefreshRecyclerView) mView.findViewById(R.id.lv_square_list);
        // Two columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        lv_square.setLayoutManager(manager);
        lv_square.setAdapter(mSquareAdapter);
    }

    private void refreshNewSquare() {
        // Resetting to 20 drops any count added by earlier "more items" messages before the fresh
        // data arrives.
        viewCount = 20;
        refreshSquareData();
    }

    private void requestAnchors() {
        // The session ID goes in the query string, while the type goes in the POST form body.
        String url = NetWorkInfo.root_url + "/users/getanchors?PHPSESSID=" + AppData.sessionID;
        RequestBody formBody = new FormBody.Builder().add("type", "2").build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        // A new client is built per call, with 10-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        // enqueue runs the callbacks on an OkHttp background thread, so they only replace data and
        // post codes 2 or 3; the views are updated by the handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("CQ", "failure:   ");
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body can be read only once, so it is parsed straight into a
                    // JSONObject.
                    JSONObject jsonobject = new JSONObject(response.body().string());
                    Log.i("CQ", "jsonobject:   " + jsonobject.toString());
                    int code = jsonobject.getInt("code");
                    switch (code) {
                    case 0:
                        // Only the "data" object is mapped to SquareInfo; its recommended list
                        // then replaces recData before code 2 asks the handler to redraw.
                        SquareInfo squareInfo = (SquareInfo) JsonUtil.jsonToBean(
                                jsonobject.getJSONObject("data").toString(), SquareInfo.class);
                        recData = squareInfo.getRecData();
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        break;

                    default:
                        CustomToast.showToast("32432423");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only a code of 0 replaces the data and restores the list. Any other code ends the refresh
     * and the loading image and shows the server's info text.
     */
    private void refreshSquareData() {
        NetServiceAPI.getHotInfo(getActivity(), "2", new NetCallback<SquareInfo>() {

            @Override
            public void onSuccess(int statusCode, ResultResponse<SquareInfo> data) {
                // Code 0 does inline what handler case 2 does, after first swapping in the new
                // list.
                switch (data.getCode()) {
                case 0:
                    SquareInfo squareInfo = data.getData();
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
                    // On a non-zero code the failure panel is not shown, so the grid keeps its
                    // previous items.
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
                super.onFailure(statusCode, throwable, errorResponse);
                // Same steps as handler case 3: end the refresh, toast when attached, stop the
                // spinner, and swap the grid for the failure panel.
                square_refresh.refreshComplete();
                if (isAdded())
                new MyToast(getActivity(), getString(R.string.network_fail)).show();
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
                // Only delegates to the parent callback, so this failure form changes no views
                // here.
                super.onFailure(statusCode, throwable, errorResponse);
            }

        });

    }

    public void refresh() {
        // Jumps to the first item before reloading so the new data is seen from the top.
        lv_square.getLayoutManager().scrollToPosition(0);
        refreshNewSquare();
    }

    private void loadBanner() {
        // A code of 0 parses "data.list" into banners; any other code, or an empty list, leaves
        // the header off the adapter.
        HttpUtils.getJSON(getActivity(), NetWorkInfo.banner_url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        banners = JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), ADContent.class);
                        if (banners.size() > 0) {
                            // With two or more banners, the carousel loops and turns every 3000
                            // ms, with plain and focused indicator drawables.
                            if (banners.size() > 1) {
                                convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, banners, true).setPageIndicator(
                                        new int[] { R.drawable.ic_page_indicator,
                                                R.drawable.ic_page_indicator_focused })
                                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                                        .startTurning(3000);
                            } else {
                                // With exactly one banner, a static image replaces the carousel;
                                // tapping it opens WebActivity with the ad's content URL and
                                // title.
                                convenientBanner.setVisibility(View.GONE);
                                bannerImage.setVisibility(View.VISIBLE);

                                final ADContent ad = banners.get(0);
                                ImageLoader.getInstance().displayImage(MethodTools.initUrl(ad.bannerurl), bannerImage,
                                        AppData.options);
                                bannerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("url", MethodTools.initUrl(ad.extracontent));
                                        intent.putExtra("title", ad.title);
                                        startActivity(intent);
                                    }
                                });
                            }

                            // convenientBanner, bannerImage and header come from inithead, which
                            // must have run before this response arrives.
                            mSquareAdapter.addHeadView(header);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData also runs from onActivityCreated, so the first display requests twice and every
        // later resume fetches again.
        initData();
    }

    @Override
    public float viewNumAtRow(int rowID) {
        // Fixed answers for ListItemInterface: 1.5 views per row and a height of 0 for every row.
        return 1.5f;
    }

    @Override
    public int getHeightAtRow(int rowID) {
        return 0;
    }

    @Override
    public View getViewAt(int rowID, int colID) {
        // Each call inflates a new item view with no parent.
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
            // Retry restarts the animation and shows the grid in place of the failure panel before
            // fetching; a failed fetch brings the panel back.
            imgLoad_s.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgLoad_s.getDrawable()).start();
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
