/*
 * Shows a two-column grid of chat rooms fetched from the server, with pull-to-refresh, load-more
 * and a retry panel for when there is no network. onActivityCreated finds the views and sets up
 * the grid, then initData either shows the failure panel or starts a request through
 * refreshSquareData. A successful response with code 0 replaces the whole list and hands it to the
 * adapter. onResume calls initData again, so the grid is fetched again each time the fragment
 * resumes. Load-more does not fetch a second page: it raises num by 20 and asks again for page 1,
 * so each reply replaces everything shown.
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

public class ChatRecommendFragment extends Fragment implements ListItemInterface, View.OnClickListener{
	private View mView;
	private LayoutInflater inflater;
	private MRecyclerView lv_square;
	private ImageView imgLoad_s;
	private View square_net_fail;
	/**
	 * Returned by viewCount(); refreshNewSquare resets it to 20 and the handler adds the count
	 * carried in its message.
	 */
	private int viewCount = 20;
	/**
	 * page is never changed here, so every request asks for page 1.
	 */
	private int page = 1;
	/**
	 * Grows by 20 on each load-more and is not reset by refreshNewSquare, so after two load-mores
	 * even a plain refresh requests 60 rooms.
	 */
	private int num = 20;
	private Button btn_fresh_square;
	private ChatSquareRecyclerNewViewAdapter mSquareAdapter;
	private List<ChatAllNewInfo.DataBean> list = new ArrayList<>();
	/**
	 * The list last handed to the adapter; the click listener indexes into it, so a position maps
	 * to the item the grid is showing.
	 */
	private List<ChatAllNewInfo.DataBean> oldlist = new ArrayList<>();
	private boolean isLoading = false;

	List<ADContent> banners = new ArrayList<ADContent>();

	/**
	 * On message 1, clears the loading flag, adds the Integer in msg.obj to viewCount and redraws
	 * the grid.
	 */
	private Handler handler = new Handler(){
		@Override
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mView = inflater.inflate(R.layout.chatsquare_list, null);
		return mView;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData uses the spinner, failure panel and grid it
		// looks up.
		initView();
		initData();
		initViewOper();
	}

	private void initView(){
		imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
		// The returned view's drawable is cast to AnimationDrawable here and in every spinner
		// start or stop.
		imgLoad_s = MethodTools.getLoadingImageView(getActivity(), imgLoad_s);
		((AnimationDrawable) imgLoad_s.getDrawable()).start();
		square_net_fail = mView.findViewById(R.id.view_network_fail);
		btn_fresh_square = (Button) mView.findViewById(R.id.btn_square_refresh);

		lv_square = (MRecyclerView) mView.findViewById(R.id.lv_square_list);
		lv_square.setPullRefreshEnabled(true);
		lv_square.setLoadingMoreEnabled(true);
		initRecyclerView();
	}

	private void initViewOper(){
		btn_fresh_square.setOnClickListener(this);
	}

	public void initData(){
		// Without a connection no request is made; the spinner and grid are hidden and the retry
		// panel is shown.
		if(!NetworkState.isNetWorkConnected(MyApplication.getContext())){
			imgLoad_s.setVisibility(View.GONE);
			if (isLoading) {
				((AnimationDrawable) imgLoad_s.getDrawable()).stop();
				isLoading = false;
			}
			square_net_fail.setVisibility(View.VISIBLE);
			lv_square.setVisibility(View.GONE);
		}else {
			refreshNewSquare();
		}
	}

	private void initRecyclerView() {
		// The adapter receives the current list object; later results reach it through
		// notify(oldlist) instead.
		mSquareAdapter = new ChatSquareRecyclerNewViewAdapter(getActivity().getApplicationContext(), 1, list);
		GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2); //创建布局管理

		layoutManager.setOrientation(GridLayoutManager.VERTICAL); //设置为垂直方向


		lv_square.setLayoutManager(layoutManager);
		lv_square.setAdapter(mSquareAdapter);

		mSquareAdapter.setOnItemClickListener(new ChatSquareRecyclerNewViewAdapter.onItemClickListener() {
			@Override
			public void ItemClickListener(View v, int position) {
				Intent intent = new Intent(getActivity().getApplicationContext(), ChatInfoActivity.class);
				// Reads from oldlist, which success sets to the same list the adapter was given.
				intent.putExtra("anchorid", oldlist.get(position).getAnchorId());
				intent.putExtra("uid", oldlist.get(position).getUid());
				startActivity(intent);
			}
		});
		lv_square.setLoadingListener(new MRecyclerView.LoadingListener(){
			@Override
			public void onRefresh() {
				if (list != null) {
					// Dropped before refetching; a successful reply builds a fresh list anyway.
					list = null;
				}
				refreshSquareData(page, num);
			}
			@Override
			public void onLoadMore() {
				// From the default 20, the first load-more requests 40 rooms and the second 60,
				// always starting at page 1.
				num = num + 20;
				refreshSquareData(page, num);
			}
		});
	}
	
	private void refreshNewSquare(){
		viewCount = 20;
		refreshSquareData(page, num);
	}
	
	private void refreshSquareData(int page ,int num){
		RequestParams params=new RequestParams();

		params. put("p",page);
		params. put("num",num);
		// type is always sent as 0.
		params. put("type",0);
		HttpUtils.postJsonObject(NetWorkInfo.get_chatroominfo, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, JSONObject response) {
				super.onSuccess(i, headers, response);
				try {
					int code = response.getInt("code");
					// Only code 0 updates the list; any other code only ends the spinner, the
					// refresh header and the load-more footer.
					switch (code) {
						case 0://回调成功，获取到数据
							ChatAllNewInfo chatAllNewInfo = JsonUtil.jsonToBean(response.toString(),ChatAllNewInfo.class);
							ChatAllNewInfo.DataBean dataBean = new ChatAllNewInfo.DataBean();

							// A new list on each success, so earlier results are replaced rather
							// than appended to.
							list = new ArrayList<ChatAllNewInfo.DataBean>();

							for (int ii=0;ii<chatAllNewInfo.getData().size();ii++){
								dataBean = chatAllNewInfo.getData().get(ii);
								list.add(dataBean);

							}
							// oldlist and list now point at the same object.
							oldlist = list;
							mSquareAdapter.notify(oldlist);

							// Both calls run on success and on other codes, so the header or
							// footer stops spinning whichever one started the request.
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
					// When the response has no integer code, only the stack trace is printed and
					// the views stay as they were.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(i, headers, throwable, errorResponse);
				lv_square.refreshComplete();
				// The check guards only the toast, which needs getActivity and getString; the view
				// updates after it run either way.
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
	
	public void refresh(){
		// Scrolls to the top first, so the replaced list is shown from its first item.
		lv_square.getLayoutManager().scrollToPosition(0);
		refreshNewSquare();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first start this follows the call in onActivityCreated, so the grid is requested
		// twice.
		initData();
	}

	@Override
	public float viewNumAtRow(int rowID) {
		return 1.5f;
	}

	@Override
	public int getHeightAtRow(int rowID) {
		return 0;
	}

	@Override
	public View getViewAt(int rowID, int colID) {
		// Inflates a new item view on every call, without a parent.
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
			// Shows the spinner and grid, hides the retry panel and starts a new fetch with the
			// current num.
			case R.id.btn_square_refresh:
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
