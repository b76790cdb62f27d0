/*
 * Loads a list with NetServiceAPI.getSquareInfo and shows it in a six-column grid inside a
 * pull-to-refresh frame, with entries whose live status is 1 placed first. If the response has a
 * zero count or the user is not logged in, it shows a recommendation overlay instead, where the
 * user ticks entries and follows them in one batch request, which then reloads the list. A
 * pull-down, a resume, the retry button and refresh() all end in refreshNewSquare. The response
 * callbacks, adapters and click listeners share the recData field, which each successful load
 * replaces. onCreateView must run before onActivityCreated, because initView reads mView and the
 * inflater that it stores.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.adapter.GroomFollowListAdapter;
import com.ixravel.xblive.adapter.SquareRecyclerNewViewAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.entity.LiveUser;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the row source for the square adapter through ListItemInterface, and as the click
 * listener for the retry button.
 */
public class FollowChatSquareFragment extends Fragment implements ListItemInterface, View.OnClickListener {
    private View mView;
    private PulllToRefreshRecyclerView lv_square;
    private ImageView imgLoad_s;
    private List<LiveUser> userSquare = new ArrayList<LiveUser>();
    private View square_net_fail;
    private SquareRecyclerNewViewAdapter mSquareAdapter;
    private PtrSquareFrameLayout square_refresh;
    private Button btn_fresh_square;
    /**
     * Row count reported by viewCount(); refreshNewSquare sets it back to 20 before every load.
     */
    private int viewCount = 20;
    /**
     * Set only by the retry button after it starts the loading animation, so the response paths
     * stop the animation only when it was started there.
     */
    private boolean isLoading = false;
    private ConvenientBanner convenientBanner;
    private ImageView bannerImage;
    private View header;
    private LayoutInflater inflater;
    private RelativeLayout mRelativeLayout;
    /**
     * Passed as the list-type argument of getSquareInfo on every load.
     */
    public static String FOLLOW_LIST = "1";
    private View groomLayout;
    private Button allFollow;
    /**
     * True while the recommendation overlay is shown; it blocks refresh() and makes
     * refreshSquareData disable the batch-follow button until the response arrives.
     */
    private boolean isGroomFollow;
    private GroomFollowListAdapter mGroomFollowListAdapter;
    private ListView groomList;
    /**
     * Holds the current entries; it is replaced, not cleared, on each successful load, and the
     * grid adapter, the overlay adapter and both overlay listeners read it.
     */
    private List<RecDataBean> recData = new ArrayList<>();
    List<ADContent> banners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The stored inflater is used later for the overlay and the row views, so it must be set
        // before initView runs.
        mView = inflater.inflate(R.layout.square_live_look, null);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initViewOper();
    }

    /**
     * 初始化UI 页面
     */
    private void initView() {
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        // Casting the result's drawable to AnimationDrawable assumes getLoadingImageView supplies
        // an image whose drawable is an animation.
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) imgLoad_s.getDrawable()).start();
        mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.relativelayout);

        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView.findViewById(R.id.btn_square_refresh);
        initRefresh();
        initRecyclerView();
    }

    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

    /**
     * 有网络时刷新关注列表
     */
    public void initData() {
        // Without a connection no request is made and the loader is only hidden, so the list keeps
        // whatever it showed before.
        if (!NetworkState.isNetWorkConnected(MyApplication.getContext())) {
            imgLoad_s.setVisibility(View.GONE);
            if (isLoading) {
                ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                isLoading = false;
            }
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
        // With this pull-to-refresh library, the header must be dragged 1.2 times its height, with
        // drag resistance 1.7, before a release starts a refresh.
        square_refresh.setResistance(1.7f);
        square_refresh.setRatioOfHeaderHeightToRefresh(1.2f);
        square_refresh.setDurationToClose(200);
        square_refresh.setDurationToCloseHeader(1000);
        // false makes the refresh start on release rather than while the pull is still under way,
        // and the header stays shown until refreshComplete is called.
        square_refresh.setPullToRefresh(false);
        square_refresh.setKeepHeaderWhenRefresh(true);
        square_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload is posted as message 5 rather than called here, so it runs on a later
                // pass of the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the grid is already scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void initRecyclerView() {
        mSquareAdapter = new SquareRecyclerNewViewAdapter(getActivity(), recData, this, 3);
        lv_square = (PulllToRefreshRecyclerView) mView.findViewById(R.id.lv_square_list);
        // The grid has 6 spans and each item returns 6 from the lookup, so every item takes a full
        // row.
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

    private void refreshNewSquare() {
        // Resets the row count to 20 before every reload.
        viewCount = 20;
        refreshSquareData();
    }

    /**
     * The handler has no explicit Looper, so messages run on the thread that created the fragment,
     * which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    int count = (int) msg.obj;
                    viewCount += count;
                    mSquareAdapter.notify(recData);
                    break;
                case 5:
                    refreshNewSquare();

                    break;
            }
        }
    };

    /**
     * 刷新首页直播内容
     */
    private void refreshSquareData() {
        // While the overlay is up, the batch-follow button is disabled for the duration of the
        // request; initGroomFollow enables it again.
        if (isGroomFollow) {
            allFollow.setClickable(false);
        }
        NetServiceAPI.getSquareInfo(getActivity(), FOLLOW_LIST, new NetCallback<SquareInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<SquareInfo> data) {
                switch (data.getCode()) {
                    case 0:
                        SquareInfo squareInfo = data.getData();
                        // The list from the response replaces the shared field, so the listeners
                        // now see the new objects.
                        recData = squareInfo.getRecData();
                        // The grid is used only when the count is nonzero and the user is logged
                        // in; otherwise control falls past the break into the overlay path with
                        // the same recData.
                        if (squareInfo.getCount() != 0 && AppData.isLogined()) {
                            // Removing all children of the container also removes any earlier
                            // overlay.
                            mRelativeLayout.removeAllViews();
                            isGroomFollow = false;
                            // 正在直播的排在前面
                            Collections.sort(recData, new Comparator<RecDataBean>() {
                                @Override
                                public int compare(RecDataBean lhs, RecDataBean rhs) {
                                    // Status 1 maps to 1 and every other status to 0, so an entry
                                    // with status 1 comes first: lhs 1 and rhs 0 gives 0 - 1 = -1.
                                    // Collections.sort is stable, so the server order is kept
                                    // within each group.
                                    return (rhs.getLiveStatus() == 1 ? 1 : 0) - (lhs.getLiveStatus() == 1 ? 1 : 0);
                                }
                            });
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
                        }
                        //没有关注过的人显示全民推荐
                        initGroomFollow();
                        square_refresh.refreshComplete();
                        imgLoad_s.setVisibility(View.GONE);
                        if (isLoading) {
                            ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                            isLoading = false;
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
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                square_refresh.refreshComplete();
                // The response can arrive after the fragment has been detached, and getActivity or
                // getString would then fail, so the toast is shown only while the fragment is
                // added.
                if (isAdded()) {
                    MyToast myToast = new MyToast(getActivity(), getString(R.string.network_fail));
                    myToast.show();
                }
                imgLoad_s.setVisibility(View.GONE);
                if (isLoading) {
                    ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                    isLoading = false;
                }
                // The failure view replaces the grid; its retry button makes them swap back.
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
        // Does nothing while the overlay is shown; otherwise it scrolls to the top and reloads.
        if (!isGroomFollow) {
            lv_square.getLayoutManager().scrollToPosition(0);
            refreshNewSquare();
        }
    }

    //广告
    private void loadBanner() {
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
                            if (banners.size() > 1) {
                                convenientBanner.setPages(
                                        new CBViewHolderCreator<NetworkImageHolderView>() {
                                            @Override
                                            public NetworkImageHolderView createHolder() {
                                                return new NetworkImageHolderView();
                                            }
                                        }, banners, true)
                                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                                        .startTurning(3000);
                            } else {
                                convenientBanner.setVisibility(View.GONE);
                                bannerImage.setVisibility(View.VISIBLE);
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

    public void initGroomFollow() {
        // 先移除上一次的推荐层
        mRelativeLayout.removeView(groomLayout);
        // A new overlay view and adapter are built on every call, so ticks from an earlier overlay
        // are not carried over unless the same RecDataBean objects are reused.
        groomLayout = inflater.inflate(R.layout.groom_follow_square, null);
        groomList = (ListView) groomLayout.findViewById(R.id.groom_follow_square_allfollowlist);
        allFollow = (Button) groomLayout.findViewById(R.id.groom_follow_square_allfollowbtn);
        // Setting a listener, even null, makes the view clickable, so touches on the overlay do
        // not reach the grid beneath it.
        groomLayout.setOnClickListener(null);
        mGroomFollowListAdapter = new GroomFollowListAdapter(getActivity(), recData);
        groomList.setAdapter(mGroomFollowListAdapter);

        allFollow.setClickable(true);
        allFollow.setOnClickListener(followListener);
        groomList.setOnItemClickListener(mItemListener);
        mGroomFollowListAdapter.setDataChange(recData);
        // Set before the view is added, so a later refreshSquareData disables the batch-follow
        // button of this overlay.
        isGroomFollow = true;
        mRelativeLayout.addView(groomLayout);

    }

    private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes recData directly, so the overlay list must show recData one to one
            // with no header rows.
            if (recData.get(position).isChecked()) {
                recData.get(position).setChecked(false);
            } else {
                recData.get(position).setChecked(true);
            }
            mGroomFollowListAdapter.setDataChange(recData);
        }
    };
    private View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a comma-joined id string: checked uids 11 and 25 give "11,25," and the
            // trailing comma is cut to "11,25".
            String uids = "";
            for (int i = 0; i < recData.size(); i++) {
                if (recData.get(i).isChecked()) {
                    uids += recData.get(i).getUid() + ",";
                }
            }
            // When nothing is ticked the string is empty and no request is sent.
            if (uids.length() >= 1) {
                uids = uids.substring(0, uids.length() - 1);
                postAddmult(uids);
            }
        }
    };

    //批量关注
    public void postAddmult(String uids) {
        // A user who is not logged in is sent to the login screen and the batch follow is not
        // sent.
        if (!AppData.isLogined()) {
            PhoneLogin.start(getActivity(), true);
        } else {
            NetServiceAPI.postAddmult(getActivity(), uids, new NetCallback<String>() {

                @Override
                public void onSuccess(int statusCode, ResultResponse<String> data) {
                    switch (data.getCode()) {
                        case 0:
                            // The reload starts before the overlay is removed, but it runs
                            // asynchronously, and its response can show the overlay again if the
                            // count is still zero.
                            refreshNewSquare();
                            mRelativeLayout.removeView(groomLayout);
                            break;
                        default:
                            // On a nonzero code the overlay stays, so the user can retry.
                            CustomToast.showToast(data.getInfo());
                            break;
                    }
                }

            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including the first time it is shown.
        initData();
    }

    @Override
    public float viewNumAtRow(int rowID) {
        // Each row holds one view.
        return 1.0f;
    }

    @Override
    public int getHeightAtRow(int rowID) {
        return 0;
    }

    @Override
    public View getViewAt(int rowID, int colID) {
        // A new row view is inflated on each call; nothing is cached.
        return inflater.inflate(R.layout.square_item_new_view2, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public int viewCount() {
        // Returns the row count, which refreshNewSquare resets to 20.
        return viewCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_square_refresh:
                // Starts the loader and sets isLoading, so the response path that runs next stops
                // the animation.
                imgLoad_s.setVisibility(View.VISIBLE);
                ((AnimationDrawable) imgLoad_s.getDrawable()).start();
                isLoading = true;
                // Hides the failure view and shows the grid again before the reload, and onFailure
                // reverses this if the request fails again.
                square_net_fail.setVisibility(View.GONE);
                lv_square.setVisibility(View.VISIBLE);
                refreshNewSquare();
                break;
        }
    }


}
