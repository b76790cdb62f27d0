/*
 * Shows chat-room entries in a grid from a POST to the chat-room info endpoint, using
 * MRecyclerView's built-in pull-refresh and load-more. Each request asks for page p with num
 * entries. page stays 1 and every load-more raises num by 20, so load-more refetches a larger
 * first page and replaces the whole list. A successful response is copied into a new list that
 * also becomes oldlist, the list the item click reads anchorId and uid from by position. Setup
 * order and the refetch in onResume follow the same pattern as initView, initData and
 * initViewOper.
 */
package com.ixravel.xblive.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.ChatInfoActivity;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.adapter.ChatSquareRecyclerNewViewAdapter;
import com.ixravel.xblive.entity.ADContent;
import com.ixravel.xblive.entity.square.ChatAllNewInfo;
import com.ixravel.xblive.interfaces.ListItemInterface;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.mrecyclerview.MRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页最新fragment
 *
 */
public class AllNewChatSquareFragment extends Fragment implements ListItemInterface,
        View.OnClickListener {
    private View mView;
    private MRecyclerView lv_square;
    private ChatSquareRecyclerNewViewAdapter mSquareAdapter;
    private View square_net_fail;
    private ImageView imgLoad_s;
    private LayoutInflater inflater;

    private Button btn_fresh_square;
    /**
     * Set back to 20 by refreshNewSquare; handler message 1 adds to it; viewCount() returns it.
     */
    private int viewCount = 20;
    /**
     * Sent as p. Nothing in this class assigns it after initialisation, and refreshSquareData's
     * parameter of the same name shadows it.
     */
    private int page = 1;
    /**
     * Grows by 20 on each load-more and is never reset. After two load-mores it is 60, so a later
     * resume or retry also asks for 60 entries.
     */
    private int num = 20;
    private List<ChatAllNewInfo.DataBean> list = new ArrayList<>();
    /**
     * Set to the same new list on each success. onRefresh nulls list but not oldlist, so a click
     * during a refresh still resolves against the previous data.
     */
    private List<ChatAllNewInfo.DataBean> oldlist = new ArrayList<>();
    /**
     * Column count for the grid layout, and the divisor SpacesItemDecoration uses to pick which
     * items get side spacing.
     */
    private int itemcount=2;
    private boolean isLoading = false;
    List<ADContent> banners = new ArrayList<ADContent>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.chatsquare_list, null);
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
        initData();
        initViewOper();
    }

    private void initView() {
        imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
        imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
        ((AnimationDrawable) imgLoad_s.getDrawable()).start();
        square_net_fail = mView.findViewById(R.id.view_network_fail);
        btn_fresh_square = (Button) mView
                .findViewById(R.id.btn_square_refresh);
        lv_square = (MRecyclerView) mView
                .findViewById(R.id.lv_square_list);
        lv_square.setPullRefreshEnabled(true);
        lv_square.setLoadingMoreEnabled(true);
        initRecyclerView();

    }

    private void initViewOper() {
        btn_fresh_square.setOnClickListener(this);
    }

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
            refreshNewSquare();
        }
    }

    private void initRecyclerView() {
        // The adapter is built with the application context, the argument 2 and the initial empty
        // list.
        mSquareAdapter = new ChatSquareRecyclerNewViewAdapter(getActivity().getApplicationContext(), 2, list);
        mSquareAdapter.setOnItemClickListener(new ChatSquareRecyclerNewViewAdapter.onItemClickListener() {
            @Override
            public void ItemClickListener(View view, int position) {
                // The position is looked up in oldlist, so it must be below oldlist's size when
                // clicked.
                Intent intent = new Intent(getActivity().getApplicationContext(), ChatInfoActivity.class);
                intent.putExtra("anchorid", oldlist.get(position).getAnchorId());
                intent.putExtra("uid", oldlist.get(position).getUid());
                startActivity(intent);
            }
        });



        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                itemcount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        lv_square.setLayoutManager(layoutManager);

        lv_square.setAdapter(mSquareAdapter);
        lv_square.setLoadingListener(new MRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Only list is dropped; the adapter and the click handler hold oldlist, so the
                // grid is unchanged until the response replaces it.
                if(list!=null){
                    list=null;
                }
                refreshSquareData(page,num);
            }

            @Override
            public void onLoadMore() {
                // For example, going from 20 to 40 requests page 1 with 40 entries, and the result
                // replaces the grid rather than being appended.
                num=num+20;
                refreshSquareData(page,num);
            }
        });
    }

    private void refreshNewSquare() {
        viewCount = 20;
        refreshSquareData(page,num);
    }

    private void refreshSquareData(int page, int num) {
        RequestParams params = new RequestParams();
        params.put("p",page);
        params.put("num",num);
        params.put("type",1);
        HttpUtils.postJsonObject(NetWorkInfo.get_chatroominfo, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int code=response.getInt("code");
                    // Only code 0 updates the list. Other codes only end both indicators and the
                    // spinner; JSON errors leave them as they were.
                    switch (code){
                        case 0:
                            // The whole response is mapped to ChatAllNewInfo. Its data entries are
                            // then copied one by one into a fresh ArrayList.
                            ChatAllNewInfo chatAllNewInfo= (ChatAllNewInfo) JsonUtil.jsonToBean(response.toString(),ChatAllNewInfo.class);
                            ChatAllNewInfo.DataBean dataBean=new ChatAllNewInfo.DataBean();
                            list=new ArrayList<>();
                            for(int i=0;i<chatAllNewInfo.getData().size();i++){
                                dataBean=chatAllNewInfo.getData().get(i);
                                list.add(dataBean);
                            }
                            oldlist=list;
                            mSquareAdapter.notify(oldlist);
                            // Both indicators are ended because either a pull-refresh or a
                            // load-more may have started this request.
                            lv_square.loadMoreComplete();
                            lv_square.refreshComplete();
                            imgLoad_s.setVisibility(View.GONE);
                            if (isLoading) {
                                ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                                isLoading = false;
                            }
                            square_net_fail.setVisibility(View.GONE);
                            lv_square.setVisibility(View.VISIBLE);
                            break;
                        default:
                            lv_square.loadMoreComplete();
                            lv_square.refreshComplete();
                            imgLoad_s.setVisibility(View.GONE);
                            if (isLoading) {
                                ((AnimationDrawable) imgLoad_s.getDrawable()).stop();
                                isLoading = false;
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lv_square.refreshComplete();
                // getString and getActivity need an attached fragment, so only the toast is
                // guarded.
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
        });

    }


    public void refresh() {
        // Scrolls to the first row, then refetches with the current page and num.
        lv_square.getLayoutManager().scrollToPosition(0);
        refreshNewSquare();
    }

    private Handler handler = new Handler() {
        // Message 1 must carry an Integer in obj, which is added to viewCount before the adapter
        // redraws; every other message is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    int count = (Integer) msg.obj;
                    viewCount = viewCount + count;
                    mSquareAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume after onActivityCreated, so the initial request is sent
        // twice.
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
        // rowID and colID are ignored; each call inflates a new view with no parent.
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
                // With isLoading false, the callbacks hide the spinner view without stopping its
                // animation.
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

    /**
     * 条目的间距
     *
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, applied to the sides of selected items and under every item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With itemcount 2, adapter positions 1, 3, 5 and so on get left and right spacing.
            // Every item gets bottom spacing.
            if (parent.getChildAdapterPosition(view) % itemcount == 1) {
                outRect.right = space;
                outRect.left  = space;
            }
            outRect.bottom = space;
        }
    }


}
