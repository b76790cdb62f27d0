/*
 * Shows a grid of followed live hosts fetched from the square-info service, or a recommendation
 * overlay when the response count is zero or the user is not logged in. onActivityCreated wires
 * the views, the pull-to-refresh header and the grid; onResume then calls initData, which fetches
 * only when a network is connected. Pull-to-refresh, the retry button and refresh() all restart
 * the fetch through refreshNewSquare. recData is shared by the grid adapter, the overlay list and
 * the follow button, and is replaced on each successful response. In the overlay the user ticks
 * hosts and follows them in one batch request, after which the fetch runs again.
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
 * Acts as the row source for the grid adapter through ListItemInterface, and as the click listener
 * for the retry button.
 */
public class FollowSquareFragment extends Fragment implements ListItemInterface,View.OnClickListener{

	private PulllToRefreshRecyclerView lv_square;
	/**
	 * Passed as the list-type argument to getSquareInfo; it is public, static and not final, so
	 * any code can change which list is requested.
	 */
	public static String FOLLOW_LIST = "1";
	private SquareRecyclerNewViewAdapter mSquareAdapter;
	private List<LiveUser> userSquare = new ArrayList<LiveUser>();

	/**
	 * Starts at 20, is reset to 20 by refreshNewSquare, grows by the count carried in handler
	 * message 1, and is what viewCount() reports to the adapter.
	 */
	private int viewCount = 20;
	/**
	 * Set only by the retry button when it starts the loading animation; each completion path
	 * stops the animation only while this is true, then clears it.
	 */
	private boolean isLoading = false;
	private View mView;

	private ImageView imgLoad_s;

	private LayoutInflater inflater;

	private List<RecDataBean> recData = new ArrayList<RecDataBean>();// 所有广场直播主播信息


	private ListView groomList;
	private ImageView bannerImage;
	private View groomLayout;
	private View header;
	private Button allFollow;
	private RelativeLayout mRelativeLayout;
	private ConvenientBanner convenientBanner;
	private View square_net_fail;
	private Button btn_fresh_square;
	private PtrSquareFrameLayout square_refresh;
	List<ADContent> banners = new ArrayList<ADContent>();// 广告list
	/**
	 * True while the recommendation overlay is shown; refresh() does nothing in that state and
	 * refreshSquareData disables the follow button.
	 */
	private boolean isGroomFollow;
	private GroomFollowListAdapter mGroomFollowListAdapter;
	private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Toggles the tapped entry's checked flag. position indexes recData directly, which
			// holds because the overlay adapter is built from recData in initGroomFollow.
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
			// Joins the checked uids with commas, e.g. checked uids 7 and 9 give "7,9," and then
			// "7,9" once the trailing comma is cut; with nothing checked the string stays empty
			// and no request is sent.
			String uids = "";
			for (int i = 0; i < recData.size(); i++) {
				if (recData.get(i).isChecked()) {
					uids = uids + recData.get(i).getUid() + ",";
				}
			}
			if (uids.length() >= 1) {
				uids = uids.substring(0, uids.length() - 1);
				postAddmult(uids);
			}
		}
	};



	/**
	 * Message 1 adds its Integer payload to viewCount and re-notifies the grid; message 5 is
	 * posted by the pull-to-refresh callback and restarts the fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					isLoading = false;
					// msg.obj must be an Integer, otherwise this cast throws.
					int count = (Integer) msg.obj;
					viewCount = viewCount + count;
					mSquareAdapter.notify(recData);

					break;
				case 5:// 刷新页面
					refreshNewSquare();// 刷新页面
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
		mView = inflater.inflate(R.layout.square_live_look,null);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because it assigns btn_fresh_square, which initViewOper uses.
		initView();
		initViewOper();
	}

	private void initView() {
		imgLoad_s = (ImageView) mView.findViewById(R.id.iv_loading_s);
		// The view is replaced by the MethodTools result; this cast and every later stop() assume
		// its drawable is an AnimationDrawable.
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
	 * 加载数据
	 */
	public void initData() {
		// When offline, only the loader is hidden; the failure view is not shown, so the grid
		// keeps its previous contents.
		if (!NetworkState.isNetWorkConnected(MyApplication.getContext())) {// 判断网络连接是否连接
			imgLoad_s.setVisibility(View.GONE);
			if (isLoading) {
				((AnimationDrawable) imgLoad_s.getDrawable()).stop();
				isLoading = false;
			}
		} else {
			refreshNewSquare();
		}
	}

	/**
	 * Must run before loadBanner, which uses convenientBanner, bannerImage and header from here.
	 */
	private void inithead() {
		header = inflater.inflate(R.layout.sqare_header_banner, null);
		convenientBanner = (ConvenientBanner) header
				.findViewById(R.id.convenientBanner);
		convenientBanner.setNestedpParent((ViewGroup) convenientBanner
				.getParent());
		bannerImage = (ImageView) header.findViewById(R.id.iv_banner);
	}

	private void initRefresh() {
		square_refresh = (PtrSquareFrameLayout) mView
				.findViewById(R.id.square_refresh);
		// Resistance 1.7 slows the pull. The header must be dragged to 1.2 times its height, and
		// because pull-to-refresh is off the refresh starts on release. The header stays visible
		// while loading.
		square_refresh.setResistance(1.7f);
		square_refresh.setRatioOfHeaderHeightToRefresh(1.2f);
		square_refresh.setDurationToClose(200);
		square_refresh.setDurationToCloseHeader(1000);
		square_refresh.setPullToRefresh(false);
		square_refresh.setKeepHeaderWhenRefresh(true);
		square_refresh.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				// Lets a pull start only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	private void initRecyclerView() {
		mSquareAdapter = new SquareRecyclerNewViewAdapter(getActivity(), recData,
				this, 3);
		lv_square = (PulllToRefreshRecyclerView) mView
				.findViewById(R.id.lv_square_list);
		// Six spans; getSpanSize returns 6 for both branches because getSpanCount is 6, so every
		// item spans a full row.
		final GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 6);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (mSquareAdapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 6);
			}
		});
		lv_square.setLayoutManager(layoutManager);
		lv_square.setAdapter(mSquareAdapter);
	}

	/**
	 * 刷新新的广场数据
	 */
	private void refreshNewSquare() {
		viewCount = 20;
		refreshSquareData();

	}

	private void refreshSquareData() {
		if (isGroomFollow) {
			// allFollow exists only after initGroomFollow has run, and isGroomFollow guards
			// against using it earlier.
			allFollow.setClickable(false);
		}
		NetServiceAPI.getSquareInfo(getActivity(), FOLLOW_LIST, new NetCallback<SquareInfo>() {
			@Override
			public void onSuccess(int statusCode, ResultResponse<SquareInfo> resultResponse) {
				switch (resultResponse.getCode()) {
					case 0:
						SquareInfo squareInfo = resultResponse.getData();
						// The field now points to the new list; the grid receives it through
						// notify, and the overlay gets a fresh adapter in initGroomFollow.
						recData = squareInfo.getRecData();
						// A zero count or a logged-out user shows the response list as
						// recommendations instead of the grid.
						if (squareInfo.getCount() == 0 || !AppData.isLogined()) {
							initGroomFollow();
							square_refresh.refreshComplete();
							imgLoad_s.setVisibility(View.GONE);
							if (isLoading) {
								((AnimationDrawable) imgLoad_s.getDrawable()).stop();
								isLoading = false;
							}
						} else {
							// Removing every child clears any overlay, and resetting isGroomFollow
							// lets refresh() work again.
							mRelativeLayout.removeAllViews();
							isGroomFollow = false;
							// Live hosts (liveStatus 1) sort first: for a live lhs and non-live
							// rhs the result is 0-1 = -1. Collections.sort is stable, so server
							// order holds within each group.
							Collections.sort(recData, new Comparator<RecDataBean>() {
								@Override
								public int compare(RecDataBean lhs, RecDataBean rhs) {
									return (rhs.getLiveStatus() ==1?1:0)-(lhs.getLiveStatus()==1?1:0);
								}
							});
							mSquareAdapter.notify(recData);
							//刷新完成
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

					// A non-zero code stops the refresh and shows the server's info text; the grid
					// and failure views are left as they were.
					default:

						square_refresh.refreshComplete();
						imgLoad_s.setVisibility(View.GONE);
						if (isLoading) {
							((AnimationDrawable) imgLoad_s.getDrawable()).stop();
							isLoading = false;
						}
						CustomToast.showToast(resultResponse.getInfo());
						break;
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				square_refresh.refreshComplete();
				// getString needs an attached fragment, so the toast is skipped once the fragment
				// is detached.
				if (isAdded())
				new MyToast(getActivity(), getString(R.string.network_fail)).show();
				imgLoad_s.setVisibility(View.GONE);
				if (isLoading) {
					((AnimationDrawable) imgLoad_s.getDrawable()).stop();
					isLoading = false;
				}
				// Shows the failure view, whose retry button calls onClick.
				square_net_fail.setVisibility(View.VISIBLE);
				lv_square.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Throwable e, String errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
			}
		});

	}

	public void refresh() {
		if (!isGroomFollow) {

			// Scrolls to the top before refetching, so the new list is shown from its first item.
			lv_square.getLayoutManager().scrollToPosition(0);
			refreshNewSquare();
		}
	}

	// banner加载
	private void loadBanner() {
		// If there is more than one banner, a carousel is set up that turns every 3000 ms. If
		// there is exactly one, a static image is shown that opens WebActivity with its
		// extracontent URL and title. The header is added to the grid only when the list is
		// non-empty.
		HttpUtils.getJSON(getActivity(), NetWorkInfo.banner_url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						// A missing code, data or list key throws JSONException, which is caught
						// below and only printed.
						banners = JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), ADContent.class);
						if (banners.size() > 0) {
							if (banners.size() > 1) {
								convenientBanner
										.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
											@Override
											public NetworkImageHolderView createHolder() {
												return new NetworkImageHolderView();
											}
										}, banners, true)
										.setPageIndicator(
												new int[]{
														R.drawable.ic_page_indicator,
														R.drawable.ic_page_indicator_focused})
										.setPageTransformer(
												ConvenientBanner.Transformer.DefaultTransformer)
										.startTurning(3000);
							} else {
								convenientBanner.setVisibility(View.GONE);
								bannerImage.setVisibility(View.VISIBLE);
								final ADContent ad = banners.get(0);
								ImageLoader.getInstance().displayImage(
										MethodTools.initUrl(ad.bannerurl),
										bannerImage, AppData.options);// 加载图片

								bannerImage
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getActivity(), WebActivity.class);// 跳转到详情
												intent.putExtra("url", MethodTools.initUrl(ad.extracontent));
												intent.putExtra("title",ad.title);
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
		groomLayout = inflater.inflate(R.layout.groom_follow_square, null);
		groomList = (ListView) groomLayout
				.findViewById(R.id.groom_follow_square_allfollowlist);
		allFollow = (Button) groomLayout
				.findViewById(R.id.groom_follow_square_allfollowbtn);
		// Setting even a null listener makes the overlay clickable, so taps on it do not reach the
		// grid underneath.
		groomLayout.setOnClickListener(null);
		mGroomFollowListAdapter = new GroomFollowListAdapter(
				getActivity(), recData);
		groomList.setAdapter(mGroomFollowListAdapter);
		// Re-enabled here because refreshSquareData disables it while a fetch runs with the
		// overlay shown.
		allFollow.setClickable(true);
		allFollow.setOnClickListener(followListener);
		groomList.setOnItemClickListener(mItemListener);
		mGroomFollowListAdapter.setDataChange(recData);
		isGroomFollow = true;
		mRelativeLayout.addView(groomLayout);
	}

	public void postAddmult(String uids) {
		if (!AppData.isLogined()) {
			// A logged-out user is sent to the login screen and no follow request is made.
			PhoneLogin.start(getActivity(), true);
		} else {
			NetServiceAPI.postAddmult(getActivity(), uids, new NetCallback<String>() {
				@Override
				public void onSuccess(int statusCode, ResultResponse<String> resultResponse) {
					switch (resultResponse.getCode()) {
						case 0:
							// Refetches before removing the overlay; if the new count is still
							// zero, the response re-adds it through initGroomFollow.
							refreshNewSquare();
							mRelativeLayout.removeView(groomLayout);
							break;
						default:
							CustomToast.showToast(resultResponse.getInfo());
							break;
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public float viewNumAtRow(int rowID) {
		return 1;
	}

	@Override
	public int getHeightAtRow(int rowID) {
		// Returns 0 for every row.
		return 0;
	}

	@Override
	public View getViewAt(int rowID, int colID) {
		// Inflates a new item view for each call, whatever the row and column.
		return inflater.inflate(R.layout.square_item_new_view2, null);

	}

	@SuppressLint("InflateParams")
	@Override
	public int viewCount() {
		// Reports the current viewCount to the adapter.
		return viewCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_square_refresh:
				// Restarts the loader and sets isLoading so that whichever callback finishes the
				// fetch also stops the animation.
				imgLoad_s.setVisibility(View.VISIBLE);
				((AnimationDrawable) imgLoad_s.getDrawable()).start();
				isLoading = true;
				square_net_fail.setVisibility(View.GONE);
				lv_square.setVisibility(View.VISIBLE);
				refreshNewSquare();
				break;

			default:
				break;
		}
	}

}
