/*
 * Fetches the account's guard list from the server with the session ID, shows it in a grid and
 * opens PersonalActivity for a tapped entry. Views and listeners are bound in onActivityCreated;
 * each onResume and each refresh click checks connectivity before requesting the list. The
 * response is parsed from data.guardList into MyGuard objects, and showView picks one of four
 * panels: loading, failure, no guards or the grid. The adapter stays null until a non-empty list
 * arrives, and item taps do nothing until then.
 */
package com.ixravel.xblive.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.adapter.MyGuardGridAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.MyGuard;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的守护列表
 */
public class MyGuardFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	Context context;
	View view_network_fail;
	View no_guard_view;
	RelativeLayout loading_view;
	GridView gv_my_guard;
	MyGuardGridAdapter adapter;
	View view;
	/**
	 * Latest list parsed from data.guardList; the adapter built from it serves items by position
	 * to onItemClick.
	 */
	List<MyGuard> guards;
	Button btn_refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the root is kept so initView can find the panels inside it.
		view = inflater.inflate(R.layout.my_guard_anchor, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initClass();
		// initView must come before initListener, which attaches listeners to the grid and button
		// that initView found.
		initView();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checks connectivity on every resume, so the list is reloaded each time the fragment
		// comes back.
		networkState();
	}

	private void networkState() {
		int networkState = NetworkState.getNetWorkType(getActivity());
		// When offline, no request is made.
		if (networkState == NetworkState.NETWORK_NONE) {
			showView(R.id.view_network_fail);
		} else {
			initData();
		}
	}

	private void initClass() {
		context = getActivity();
	}

	private void initListener() {
		gv_my_guard.setOnItemClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	private void initData() {
		String url = NetWorkInfo.buy_guard_url + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		// The session ID is sent both in the query string and as a PHPSESSID request param.
		params.put("PHPSESSID", AppData.sessionID);
		HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// A non-zero code shows the failure panel, from which the user can refresh.
					if (code == 0) {
						// Expects data to be an object holding a guardList array, e.g.
						// {"code":0,"data":{"guardList":[...]}}; a missing key throws
						// JSONException and lands in the catch.
						guards = JsonUtil.jsonToBeanArray(response.getJSONObject(
								"data").getJSONArray("guardList").toString(),
								MyGuard.class);
						// Zero entries show the no-guard panel and build no new adapter.
						if (guards.size() == 0) {
							showView(R.id.no_guard_view);
						} else {
							showView(R.id.gv_my_guard);
							// Each non-empty response replaces the adapter, so onItemClick reads
							// from the newest list.
							adapter = new MyGuardGridAdapter(context, guards);
							gv_my_guard.setAdapter(adapter);
						}
					} else {
						showView(R.id.view_network_fail);
					}
				} catch (JSONException e) {
					// A parse failure is logged and shows the failure panel.
					e.printStackTrace();
					showView(R.id.view_network_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showView(R.id.view_network_fail);
			}
		});
	}

	private void initView() {
		view_network_fail = view.findViewById(R.id.view_network_fail);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		no_guard_view = view.findViewById(R.id.no_guard_view);
		loading_view = (RelativeLayout) view.findViewById(R.id.loading_view);
		gv_my_guard = (GridView) view.findViewById(R.id.gv_my_guard);
		gv_my_guard.setSelector(new ColorDrawable(Color.TRANSPARENT));// 隐藏背景色
	}

	/**
	 * Makes exactly one of the four panels visible and hides the rest; an unlisted id changes
	 * nothing.
	 */
	private void showView(int viewId) {
		switch (viewId) {
		case R.id.view_network_fail:
			view_network_fail.setVisibility(View.VISIBLE);
			no_guard_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			gv_my_guard.setVisibility(View.GONE);
			break;
		case R.id.loading_view:
			view_network_fail.setVisibility(View.GONE);
			no_guard_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			gv_my_guard.setVisibility(View.GONE);
			break;
		case R.id.no_guard_view:
			view_network_fail.setVisibility(View.GONE);
			no_guard_view.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);
			gv_my_guard.setVisibility(View.GONE);
			break;
		case R.id.gv_my_guard:
			view_network_fail.setVisibility(View.GONE);
			no_guard_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			gv_my_guard.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_refresh is registered here, so each click is a refresh; loading is shown first,
		// and networkState swaps in the failure panel when offline.
		showView(R.id.loading_view);
		networkState();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Ignores taps made before any list has loaded, while adapter is still null.
		if (null != adapter) {
			// arg2 is the tapped position, used to fetch the matching MyGuard from the adapter.
			MyGuard myGuard = (MyGuard) adapter.getItem(arg2);
			Intent i = new Intent(context, PersonalActivity.class);
			// The entry's beGuardedUid is passed to PersonalActivity as the "uid" extra.
			i.putExtra("uid", myGuard.beGuardedUid);
			startActivity(i);
		}
	}
}
