/*
 * Shows a grid of recommended entries under a banner header, with a loading spinner,
 * pull-to-refresh and a network-failure view that has a retry button. onActivityCreated builds the
 * views, wires the button, then calls initData, which shows the failure view when offline or
 * requests the recommend list (NetServiceAPI) and the banner list (HttpUtils). Results reach
 * showSquareData, showSquareFail and the banner code. Cached results posted on RxBus as
 * "BannerCache" and "HotCache" feed the same methods. The fields recData, banners, viewCount and
 * isLoading are shared by these paths, and banners also decides whether the carousel turns in
 * onResume and onPause.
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
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.Rank3Activity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.adapter.SquareRecyclerNewViewAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.entity.ADContentData;
import com.ixravel.xblive.entity.LiveUser;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.square.RecDataBean;
import com.ixravel.xblive.entity.square.SquareInfo;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.RxBus;
import com.ixravel.xblive.tools.cache.RxEvent;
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

import rx.Subscription;
import rx.functions.Action1;

/**
 * Besides the fragment lifecycle, it answers ListItemInterface queries (row layout, view count)
 * and handles the retry button's clicks.
 */
public class RecommendFragment extends Fragment implements ListItemInterface, View.OnClickListener {
    private PulllToRefreshRecyclerView lv_square;
    private PtrSquareFrameLayout square_refresh;
    private ImageView imgLoad_s;
    private SquareRecyclerNewViewAdapter mSquareAdapter;
    private View square_net_fail, mView;
    private Button btn_fresh_square;
    private LayoutInflater inflater;
    private List<LiveUser> userSquare = new ArrayList<>();
    /**
     * Starts at 20, is reset to 20 by refreshNewSquare and grows when the handler gets message 1;
     * viewCount() reports it.
     */
    private int viewCount = 20;
    /**
     * Set to true only by the retry button. Each result path checks it to stop the spinner
     * animation and then clears it.
     */
    private boolean isLoading = false;
    /**
     * Replaced wholesale by showSquareData with the server's list, which then goes to the adapter
     * through notify.
     */
    private List<RecDataBean> recData = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    private View header;
    private String url;
    private ImageView bannerImage;
    /**
     * Replaced by showBanner or loadBanner. Its size decides whether onResume and onPause start
     * and stop the carousel, and whether the retry button also refetches banners.
     */
    List<ADContent> banners = new ArrayList<>();
    private Subscription rxSbscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the layout's root layout_ attributes are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.square_live_list, null);
        return mView;
    }

    /**
     * Receives every RxEvent posted on the shared bus. The subscription is kept so onDestroyView
     * can release it; without that, events would keep reaching views that are gone.
     */
    private void initRxBus() {
        rxSbscription = RxBus.getInstance().toObserverable(RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        rxEventDoSomeThing(rxEvent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView assigns the views that initViewOper and initData use, and
        // the bus is subscribed last so that cached events find the views built.
        initView();
        initViewOper();
        initData();
        initRxBus();
    }

    /**
     * Dispatches on the event name and ignores any other name. A String payload under "HotCache"
     * is a failure marker; any other payload is cast unchecked to ResultResponse, so a different
     * type throws ClassCastException.
     */
    protected void rxEventDoSomeThing(RxEvent rxEvent) {
        switch (rxEvent.getEvent()) {
            case "BannerCache":
                ResultResponse<ADContentData> resultResponse = (ResultResponse<ADContentData>) rxEvent.getData();
                if (resultResponse != null) {
                    // Assumes a non-null data part; only the response itself is null-checked.
                    showBanner(resultResponse.getData().getList());
                }
                break;
            case "HotCache":
                if (rxEvent.getData() instanceof String) {
                    showSquareFail();
                } else {
                    ResultResponse<SquareInfo> data = (ResultResponse<SquareInfo>) rxEvent.getData();
                    if (data != null) {
                        showSquareData(data);
                    }
                }
                break;
        }
    }

    private void initView() {
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        // The returned view's drawable must be an AnimationDrawable, or the cast below throws.
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) imgLoad_s.getDrawable()).start();
        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView.findViewById(R.id.btn_square_refresh);
        inithead();
        initRefresh();
        initRecyclerView();
    }

    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

    /**
     * Runs on activity creation and again on every resume. Offline, it hides the spinner and list
     * and shows the failure view; online, it requests the recommend list and the banners.
     */
    public void initData() {
        if (!NetworkState.isNetWorkConnected(MyApplication.getContext())) {
            imgLoad_s.setVisibility(View.GONE);
            if (isLoading) {
                ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                isLoading = false;
            }
            square_net_fail.setVisibility(View.VISIBLE);
            lv_square.setVisibility(View.GONE);
        } else {
            refreshNewSquare(false);
            loadBanner(false);
        }
    }

    /**
     * Sizes the banner to the full screen width and one third of it in height, e.g. 1080 px wide
     * gives 360 px high. The same params object is then given to bannerImage, so the carousel and
     * the single image share that size. The cast requires the banner's parent in the header layout
     * to be a LinearLayout.
     */
    private void inithead() {
        header = inflater.inflate(R.layout.sqare_header_banner, null);

        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) convenientBanner.getLayoutParams();
        params1.width = DisplayUtil.getScreenWidth();
        params1.height = params1.width / 3;
        convenientBanner.setLayoutParams(params1);
        convenientBanner.setNestedpParent((ViewGroup) convenientBanner.getParent());

        this.bannerImage = (ImageView) header.findViewById(R.id.iv_banner);
        bannerImage.setLayoutParams(params1);
    }

    /**
     * Needs a pull beyond 1.2 times the header height. With setPullToRefresh(false), the library
     * starts the refresh when the finger is released rather than when the threshold is reached.
     * The header stays visible while loading.
     */
    private void initRefresh() {
        square_refresh = (PtrSquareFrameLayout) mView.findViewById(R.id.square_refresh);
        square_refresh.setResistance(1.7f);
        square_refresh.setRatioOfHeaderHeightToRefresh(1.2f);
        square_refresh.setDurationToClose(500);
        square_refresh.setDurationToCloseHeader(1000);
        square_refresh.setPullToRefresh(false);
        square_refresh.setKeepHeaderWhenRefresh(true);
        square_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posts message 5 instead of fetching here, so the refetch runs from the handler's
                // queue on the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content cannot scroll further up, i.e. the list
                // is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initRecyclerView() {
        mSquareAdapter = new SquareRecyclerNewViewAdapter(getActivity(), recData, this, 2);
        lv_square = (PulllToRefreshRecyclerView) mView.findViewById(R.id.lv_square_list);
        // The span count is 6, so both branches of the lookup return 6 and every item fills a
        // whole row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSquareAdapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 6;
            }
        });
        lv_square.setLayoutManager(layoutManager);
        lv_square.setAdapter(mSquareAdapter);
    }

    /**
     * The handler is built on the thread that creates the fragment, normally the main thread, so
     * its messages can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    // Expects msg.obj to be an Integer; a null obj throws on unboxing.
                    int count = (int) msg.obj;
                    viewCount += count;
                    mSquareAdapter.notify(recData);
                    break;
                case 5:
                    // Same work as refresh() but without scrolling to the top.
                    refreshNewSquare(true);
                    loadBanner(true);
                    break;
            }
        }

        ;
    };

    private void refreshNewSquare(boolean clear) {
        viewCount = 20;
        refreshSquareData(clear);
    }

    /**
     * Does nothing until initRecyclerView has set up the list and its layout manager, so an early
     * call from outside is ignored.
     */
    public void refresh() {
        if (lv_square != null && lv_square.getLayoutManager() != null) {
            lv_square.getLayoutManager().scrollToPosition(0);
            refreshNewSquare(true);
            loadBanner(true);
        }
    }

    /**
     * Code 0 is success. A null payload finishes the refresh and hides the spinner but leaves the
     * list's visibility as it was. Any other code also finishes the refresh and hides the spinner,
     * and shows the server's message.
     */
    private void showSquareData(ResultResponse<SquareInfo> data) {
        switch (data.getCode()) {
            case 0:
                SquareInfo squareInfo = data.getData();
                if (squareInfo == null) {
                    square_refresh.refreshComplete();
                    imgLoad_s.setVisibility(View.GONE);
                    if (isLoading) {
                        ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                        isLoading = false;
                    }
                    square_net_fail.setVisibility(View.GONE);
                } else {
                    // Swaps the reference rather than filling the old list, so the adapter only
                    // sees new rows through notify.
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
                }
                break;
            default:
                square_refresh.refreshComplete();
                imgLoad_s.setVisibility(View.GONE);
                if (isLoading) {
                    ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                    isLoading = false;
                }
                CustomToast.showToast(data.getInfo());
                System.out.println("data.getCode()" + data.getCode());
                break;
        }
    }


    /**
     * getString needs the fragment to be attached, which the isAdded check ensures before the
     * toast. The list is hidden in favour of the failure view and its retry button.
     */
    private void showSquareFail() {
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

    private void refreshSquareData(boolean clear) {
        refreshSquareData();
    }

    private void refreshSquareData() {
        // The null and "0" arguments are passed through unchanged. Both callbacks route to the
        // same display methods as the cache events.
        NetServiceAPI.getRecommendInfo(null, 0 + "", new NetCallback<SquareInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<SquareInfo> data) {
                showSquareData(data);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                showSquareFail();
            }
        });
    }

    /**
     * Used for cached banners. More than one ad gives an auto-turning carousel that turns every
     * 3000 ms with a two-image indicator. Exactly one hides the carousel, shows a static image and
     * opens WebActivity with the ad's url and title on click. An empty list adds no header, and a
     * null argument throws on size().
     */
    private void showBanner(List<ADContent> banners1) {
        banners = banners1;
        if (banners.size() > 0) {

            if (banners.size() > 1) {
                convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, banners, true)
                        //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                        .startTurning(3000);
                //设置自动切换（同时设置了切换时间间隔）
            } else {
                convenientBanner.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
                System.out.println("DataCenter getBannerData show:" + System.currentTimeMillis());
                final ADContent ad = banners.get(0);
                ImageLoader.getInstance().displayImage(MethodTools.initUrl(ad.bannerurl), bannerImage, AppData.options);
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Intent intent2 = new Intent(getActivity(), Rank3Activity.class);
                        String url = MethodTools.initUrl(ad.extracontent);
                        intent.putExtra("url", url);
                        intent.putExtra("title", ad.title);
                        startActivity(intent);
                    }
                });
            }
            // The header goes into the adapter only when at least one banner exists.
            mSquareAdapter.addHeadView(header);
        }
    }

    /**
     * Parses the banner response directly, with the same display rules as showBanner. A non-zero
     * code leaves everything as it was. A missing field raises JSONException, which is only
     * printed.
     */
    private void loadBanner(boolean clear) {
        //banner
        HttpUtils.getJSON(getActivity(), NetWorkInfo.banner_url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject json = response.getJSONObject("data");
                        // banners is replaced before the emptiness check, so an empty reply also
                        // clears earlier banners and stops onResume from restarting the carousel.
                        banners = JsonUtil.jsonToBeanArray(json.getJSONArray("list").toString(), ADContent.class);
                        if (banners.size() > 0) {

                            if (banners.size() > 1) {
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, banners, true)
                                        //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                                        .startTurning(3000);
                                //设置自动切换（同时设置了切换时间间隔）
                            } else {
                                convenientBanner.setVisibility(View.GONE);
                                bannerImage.setVisibility(View.VISIBLE);
                                final ADContent ad = banners.get(0);
                                ImageLoader.getInstance().displayImage(MethodTools.initUrl(ad.bannerurl), bannerImage, AppData.options);
                                bannerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        String url = MethodTools.initUrl(ad.extracontent);
                                        intent.putExtra("url", url);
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

    @Override
    public void onResume() {
        super.onResume();
        initData();
        // Uses the same size test as onPause, so starting and stopping the carousel stay paired.
        if (banners.size() > 1) {
            convenientBanner.startTurning(3000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (banners.size() > 1) {//stop a turning
            convenientBanner.stopTurning();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the retained root view from its parent and drops the inflater. getViewAt must
        // not run after this, since it inflates through that field.
        if (mView != null) {
            inflater = null;
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // rxSbscription is set in onActivityCreated, so this relies on that having run.
        if (!rxSbscription.isUnsubscribed()) {
            rxSbscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public float viewNumAtRow(int rowID) {
        return 1.0f;
    }

    @Override
    public int getHeightAtRow(int rowID) {
        return 0;
    }

    /**
     * Inflates a fresh item view on every call, with no parent.
     */
    @Override
    public View getViewAt(int rowID, int colID) {
        return inflater.inflate(R.layout.square_item_new_view2, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public int viewCount() {
        return viewCount;
    }

    @Override
    public void onClick(View v) {
        // Shows and starts the spinner and marks isLoading so the later result stops it. It then
        // swaps the failure view for the list and refetches the recommend list, and the banners
        // only if none are loaded yet.
        switch (v.getId()) {
            case R.id.btn_square_refresh:
                imgLoad_s.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imgLoad_s.getDrawable()).start();
                isLoading = true;
                square_net_fail.setVisibility(View.GONE);
                lv_square.setVisibility(View.VISIBLE);
                refreshNewSquare(true);
                if (banners.size() == 0) {
                    loadBanner(true);
                }
                break;
        }
    }
}
