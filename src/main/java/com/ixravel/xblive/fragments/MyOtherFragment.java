/*
 * Loads the user's props over HTTP and shows them in a grid, or else shows a no-props,
 * network-fail or loading panel. Each onResume and each refresh click goes through networkState,
 * which sends the request only when a connection exists. The view is inflated in onCreateView, and
 * its children are looked up in onActivityCreated, before showView or any callback can use them.
 */
package com.ixravel.xblive.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MyPropGridAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Prop;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的其他道具: the props from other_prop_url. Counted props come first and show what is left;
 * rank badges (isSignBadge 1) follow and show their description.
 */
public class MyOtherFragment extends Fragment implements View.OnClickListener {

	Context context;
	View view;
	View view_network_fail;
	View no_prop_view;
	View loading_view;
	GridView gv_my_other;
	Button btn_refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_other_fragment, container, false);
		return view;
	}

	/**
	 * onResume always follows this call, so networkState and showView always find these views set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		view_network_fail = view.findViewById(R.id.view_network_fail);
		no_prop_view = view.findViewById(R.id.no_prop_view);
		loading_view = view.findViewById(R.id.loading_view);
		gv_my_other = (GridView) view.findViewById(R.id.gv_my_other);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen refetches the list.
		networkState();
	}

	private void networkState() {
		if (NetworkState.getNetWorkType(getActivity()) == NetworkState.NETWORK_NONE) {
			showView(R.id.view_network_fail);
		} else {
			initData();
		}
	}

	private void initData() {
		// The session id is sent in the query string as PHPSESSID.
		String url = NetWorkInfo.other_prop_url + "?PHPSESSID=" + AppData.sessionID;
		HttpUtils.getJSON(context, url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only code 0 counts as success; any other code, like a transport failure,
					// shows the network-fail panel.
					if (response.getInt("code") == 0) {
						List<Prop> props = JsonUtil.jsonToBeanArray(response
								.getJSONArray("data").toString(), Prop.class);
						List<Prop> items = new ArrayList<Prop>();
						List<Prop> badges = new ArrayList<Prop>();
						// Splits on isSignBadge: 1 goes to badges and any other value goes to
						// items, each group keeping the server's order.
						for (Prop p : props) {
							if (p.isSignBadge == 1) {
								badges.add(p);
							} else {
								items.add(p);
							}
						}
						// Taken before the badges are appended, so it marks where badges begin: 3
						// items and 2 badges give countSize 3 and a list of 5 entries, with
						// indices 3 and 4 being badges.
						int countSize = items.size();
						items.addAll(badges);
						// Empty only when the server returned props of neither kind.
						if (items.size() == 0) {
							showView(R.id.no_prop_view);
						} else {
							showView(R.id.gv_my_other);
							gv_my_other.setAdapter(new MyPropGridAdapter(items, countSize,
									LayoutInflater.from(context)));
						}
					} else {
						showView(R.id.view_network_fail);
					}
				} catch (JSONException e) {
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

	/**
	 * Shows exactly one of the four panels.
	 */
	private void showView(int viewId) {
		view_network_fail.setVisibility(viewId == R.id.view_network_fail ? View.VISIBLE : View.GONE);
		no_prop_view.setVisibility(viewId == R.id.no_prop_view ? View.VISIBLE : View.GONE);
		loading_view.setVisibility(viewId == R.id.loading_view ? View.VISIBLE : View.GONE);
		gv_my_other.setVisibility(viewId == R.id.gv_my_other ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Shows the loading panel first; if there is still no connection, networkState replaces it
		// with the fail panel at once.
		showView(R.id.loading_view);
		networkState();
	}
}
