/*
 * Shows a paged, pull-to-refresh grid of room managers for one room and list type, and lets the
 * user select entries, delete the selected ones, or add one by uid through a dialog. Pages of 20
 * come from requestManagerListByPage: scrolling to the end loads the next page, and a pull or
 * refreshManagerList starts again from page 1. The flags isLoading, isRefreshPending and
 * isLastPage, together with mNextPage, are shared by these paths, so only one list request is in
 * flight and a refresh that arrives during a request runs after it. When an add or delete succeeds
 * on the server, the hosting AnchorManagerActivity is asked to refresh its fragments.
 */
package com.ixravel.xblive.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorManagerActivity;
import com.ixravel.xblive.adapter.RommManagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.RoomManagerBean;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.AddManageDiaLog;
import com.ixravel.xblive.view.PullToRefreshGridView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrSquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnchorManagerFragment extends Fragment implements
		AbsListView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

	private View mRootView;
	private PullToRefreshGridView mGridView;
	private String title;
	private PtrSquareFrameLayout mRefreshLayout;

	private TextView mTextViewDelete;
	private TextView mTextViewLeft;
	private TextView mTextViewSelectedALL;

	private Button mButtonAdd;

	/**
	 * Connects the pull gesture to the list: a pull is allowed only while the grid is scrolled to
	 * its top, and it always restarts from the first page.
	 */
	class RefreshListener implements PtrHandler {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			refreshManagerList();
		}

	}

	private RommManagerAdapter mAdapter;

	private List<RoomManagerBean> mManagerList = new ArrayList<RoomManagerBean>();

	private boolean isLoading = false;
	private boolean isRefreshPending = false;
	private boolean isLastPage = false;
	/**
	 * Holds the page number of the most recent request, because checkPage increments it before
	 * each request is sent.
	 */
	private int mNextPage;

	/**
	 * Number of manager slots still free, taken from the server's "leftNum" and shown in
	 * mTextViewLeft.
	 */
	private int mLeftCount;

	private String mRoomId;

	private int mCurrentType;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones processExtar reads, so a recreated fragment asks for the same
		// room and type.
		outState.putInt("type", mCurrentType);
		outState.putString("roomId", mRoomId);
	}

	private void processExtar(Bundle bundle) {
		if (bundle != null) {
			mCurrentType = bundle.getInt("type");
			mRoomId = bundle.getString("roomId");
		}
	}

	private void initData() {
		// Guarded because it runs from network callbacks, which need the views found in initView.
		if (mRootView != null) {
			mTextViewLeft.setText("我还可拥有" + mLeftCount + "个房管");
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mGridView = (PullToRefreshGridView) mRootView
				.findViewById(R.id.gridview);
		mRefreshLayout = (PtrSquareFrameLayout) mRootView
				.findViewById(R.id.refresh);
		mTextViewDelete = (TextView) mRootView.findViewById(R.id.text_delete);
		mTextViewLeft = (TextView) mRootView.findViewById(R.id.text_left);
		mTextViewSelectedALL = (TextView) mRootView.findViewById(R.id.text_all);
		mButtonAdd = (Button) mRootView.findViewById(R.id.btn_add);
		mAdapter = new RommManagerAdapter(getActivity(), mManagerList);
		mGridView.setAdapter(mAdapter);
		mRefreshLayout.setResistance(1.7f);
		mRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		mRefreshLayout.setDurationToClose(200);
		mRefreshLayout.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts when the finger is released past 1.2 times
		// the header height, not while still pulling.
		mRefreshLayout.setPullToRefresh(false);
		mRefreshLayout.setKeepHeaderWhenRefresh(true);
		mRefreshLayout.setPtrHandler(new RefreshListener());
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(this);
		mButtonAdd.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		mTextViewSelectedALL.setOnClickListener(this);
		mAddDialog = new AddManageDiaLog(getActivity());
		mAddDialog.setOnDismissListener(this);
		mAddDialog.setOnClickListner(this);
	}

	public void refreshManagerList() {
		if (isLoading) {
			// The refresh is remembered here, and onRequestComplet starts it once the running
			// request ends.
			isRefreshPending = true;
			return;
		}
		// Reset to 0 because checkPage adds one before sending, so the request asks for page 1.
		mNextPage = 0;
		isLastPage = false;
		requestManagerListByPage();
	}

	private void showRequestResult(JSONObject response) {
		new MyToast(getActivity(), response.optString("info")).show();
	}

	private void requestAddManager(String uid) {
		String url = NetWorkInfo.anchor_add_manager + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("roomId", mRoomId);
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Code 0 means success; the server's info message is shown whether or not the add
				// succeeded.
				if (response.optInt("code", -1) == 0) {
					callActivityRefresh();
				}
				showRequestResult(response);
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}

	public void callActivityRefresh() {
		// The refresh happens only when the host is AnchorManagerActivity; under any other host
		// nothing is reloaded.
		if (getActivity() instanceof AnchorManagerActivity) {
			AnchorManagerActivity activity = (AnchorManagerActivity) this
					.getActivity();
			activity.refreshAllFragment();
		}
	}

	private void requestDeleteManage(String uid, String id) {
		String url = NetWorkInfo.anchor_delete_manager + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("id", id);
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Unlike the add request, a successful delete shows no message; only a non-zero
				// code shows the server's info.
				if (response.optInt("code", -1) == 0) {
					callActivityRefresh();
				} else {
					showRequestResult(response);
				}
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}

	private void requestManagerListByPage() {
		// Only one list request runs at a time. Scroll calls made while one is in flight are
		// ignored; a pull-to-refresh waits until it finishes.
		if (isLoading) {
			return;
		}
		// checkPage also advances mNextPage, so it must run once per request and only after the
		// isLoading check.
		if (!checkPage()) {
			new MyToast(getActivity(), "最后一页了哦~").show();
			return;
		}
		isLoading = true;
		String url = NetWorkInfo.anchor_manager_info + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("type", mCurrentType);
		params.put("page", mNextPage);
		params.put("pageSize", 20);
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response.optInt("code", -1) == 0) {
					// A page-1 response replaces the list and later pages append to it; for
					// example, a refresh clears 20 old entries, then scrolling loads page 2 and
					// the list grows to 40.
					if (mNextPage == 1) {
						mManagerList.clear();
					}
					JSONObject data = response.optJSONObject("data");
					mManagerList.addAll(JsonUtil.jsonToBeanArray(
							data.optJSONArray("data").toString(),
							RoomManagerBean.class));
					// Once the server reports the last page, scroll loads stop with a toast until
					// refreshManagerList clears the flag.
					isLastPage = data.optBoolean("islastpage");
					mLeftCount = data.optInt("leftNum");
					initData();
				} else {
					showRequestResult(response);
				}
				// Cleared before onRequestComplet so that a pending refresh is not blocked by the
				// isLoading guard.
				isLoading = false;
				onRequestComplet();
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				isLoading = false;
				onRequestComplet();
			};
		});
	}

	private void onRequestComplet() {
		// The header stays open through the pending refresh, because refreshComplete is skipped
		// until that request also finishes.
		if (isRefreshPending) {
			isRefreshPending = false;
			refreshManagerList();
			return;
		}
		mRefreshLayout.refreshComplete();
	}

	private boolean checkPage() {
		// Starting from 1 with more pages left, this sets mNextPage to 2 and allows the request.
		if (!isLastPage) {
			mNextPage += 1;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_anchormanager,
				container, false);
		// Saved state takes priority over the arguments, so values restored after recreation win.
		if (savedInstanceState != null) {
			processExtar(savedInstanceState);
		} else {
			processExtar(getArguments());
		}
		initView();
		refreshManagerList();
		return mRootView;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 items loaded, the next page is requested only when scrolling stops with item 19
		// visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			requestManagerListByPage();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() != view.getCount() - 1) {
			return;
		}

	}

	private AddManageDiaLog mAddDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_all:// 全选
			selectedAll();
			break;
		case R.id.text_delete:// 删除
			deleteManager();
			break;
		case R.id.btn_add:// 添加
			mAddDialog.show();
			break;
		// btn_yes and btn_no belong to the add dialog, which initView wires to this fragment's
		// onClick.
		case R.id.btn_yes:
			// The uid is read before dismiss because onDismiss clears it.
			requestAddManager(mAddDialog.getUID());
			mAddDialog.dismiss();
			break;
		case R.id.btn_no:
			mAddDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void selectedAll() {
		// Marks only the entries loaded so far, not pages that haven't been fetched yet.
		for (RoomManagerBean temp : mManagerList) {
			temp.isSelected = true;
		}
		mAdapter.notifyDataSetChanged();
	}

	private void deleteManager() {
		// Builds comma-joined uid and id lists in the same order, then trims the trailing comma;
		// selecting uids 7 and 9 sends "7,9". With nothing selected, both strings are empty and
		// the request is still sent.
		StringBuilder uid = new StringBuilder();
		StringBuilder id = new StringBuilder();
		for (RoomManagerBean temp : mManagerList) {
			if (temp.isSelected) {
				uid.append(temp.getUid()).append(",");
				id.append(temp.getId()).append(",");
			}
		}
		if (uid.length() > 0) {
			uid.deleteCharAt(uid.length() - 1);
		}
		if (id.length() > 0) {
			id.deleteCharAt(id.length() - 1);
		}
		requestDeleteManage(uid.toString(), id.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mManagerList directly because the adapter is built over that same
		// list.
		mManagerList.get(position).isSelected = !mManagerList.get(position).isSelected;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the entered uid so the dialog opens empty the next time.
		mAddDialog.clearUid();
	}
}
