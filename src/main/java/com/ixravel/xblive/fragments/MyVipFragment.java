/*
 * Shows the user's VIP items in a list fetched from the server, with panels for loading, failure
 * and no VIP, plus a button that opens the mall with type "vip". Setup is split: onCreate captures
 * the context, inflater, dialog helper and request URL, and onCreateView inflates the layout and
 * binds views and listeners. Each onResume checks connectivity, shows the loading panel and
 * requests the list; the refresh button repeats this, and a return from the mall under request
 * code 1 requests it again. The list adapter receives the inflater and dialog helper made in
 * onCreate.
 */
package com.ixravel.xblive.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MallFragActivity;
import com.ixravel.xblive.adapter.MyPropVipAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.MyPropVipModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.RadioGroup;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的VIP
 */
public class MyVipFragment extends Fragment implements View.OnClickListener {

	View view;
	Context context;
	List<MyPropVipModel> myPropVipModels;
	DialogTools dialogTools;
	int buyType = 1;
	RadioGroup rgDays;
	View not_vip_view, view_network_fail;
	Button btn_to_shop;
	RelativeLayout loading_view;
	LinearLayout introduce_exvip;
	View line;
	Button btn_cancel_buy, btn_determine_buy, btn_refresh;
	ListView listv_vip;
	/**
	 * Built once in onCreate, so it carries the session ID held in AppData at that moment rather
	 * than at request time.
	 */
	String vip_buy_url;
	LoadingDialog loadDialog;
	/**
	 * Inflater from the activity context, handed to the list adapter; it is separate from the
	 * inflater parameter of onCreateView.
	 */
	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		dialogTools = new DialogTools(context);
		vip_buy_url = NetWorkInfo.vip_list_url + "?PHPSESSID="
				+ AppData.sessionID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_vip_fragment, null);
		// Views and listeners are bound right after inflation, so the fields are ready before
		// onResume calls showView.
		initView();
		initListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		networkState();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void networkState() {
		int networkState = NetworkState.getNetWorkType(getActivity());
		if (networkState == NetworkState.NETWORK_NONE) {
			showView(R.id.view_network_fail);
		} else {
			// Loading is shown before the request so an earlier panel does not linger while it
			// runs.
			showView(R.id.loading_view);
			initData();
		}
	}

	private void initData() {
		RequestParams param = new RequestParams();
		// The params are empty; the session ID travels only in the URL built in onCreate.
		HttpUtils.getJSON(context, vip_buy_url, param,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								// The length is checked on the raw JSONArray before parsing; an
								// empty array shows the no-VIP panel and sets no adapter, so an
								// earlier list keeps its adapter but stays hidden.
								if (jsonArray.length() == 0) {
									showView(R.id.not_vip_view);
								} else {
									showView(R.id.listv_vip);
									myPropVipModels = JSON
											.parseArray(
													jsonArray.toString(),
													MyPropVipModel.class);
									// Besides the parsed models, the adapter gets the inflater and
									// dialog helper created in onCreate.
									MyPropVipAdapter myPropVipAdapter = new MyPropVipAdapter(
											context, myPropVipModels,
											inflater, dialogTools);
									listv_vip.setAdapter(myPropVipAdapter);
								}
							} else {
								// A non-zero code shows the no-VIP panel rather than the failure
								// panel, so this case offers the shop button instead of refresh.
								showView(R.id.not_vip_view);
							}
						} catch (JSONException e) {
							// A missing "code" or "data" field is logged and the failure panel
							// with its retry button is shown.
							e.printStackTrace();
							showView(R.id.view_network_fail);
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						showView(R.id.view_network_fail);
					}
				});

	}

	private void initView() {
		loading_view = (RelativeLayout) view.findViewById(R.id.loading_view);
		btn_to_shop = (Button) view.findViewById(R.id.btn_buy_vip);
		not_vip_view = view.findViewById(R.id.not_vip_view);
		introduce_exvip = (LinearLayout) view
				.findViewById(R.id.ex_vip_introduce);
		line = view.findViewById(R.id.view_line);
		view_network_fail = view.findViewById(R.id.view_network_fail);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		listv_vip = (ListView) view.findViewById(R.id.listv_vip);
	}

	private void initListener() {

		btn_to_shop.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * Makes exactly one of the four panels visible and hides the rest; an unlisted id changes
	 * nothing.
	 */
	private void showView(int viewId) {
		switch (viewId) {
		case R.id.view_network_fail:
			not_vip_view.setVisibility(View.GONE);
			view_network_fail.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);
			listv_vip.setVisibility(View.GONE);
			break;
		case R.id.loading_view:
			not_vip_view.setVisibility(View.GONE);
			view_network_fail.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			listv_vip.setVisibility(View.GONE);
			break;
		case R.id.not_vip_view:
			not_vip_view.setVisibility(View.VISIBLE);
			view_network_fail.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			listv_vip.setVisibility(View.GONE);
			break;
		case R.id.listv_vip:
			not_vip_view.setVisibility(View.GONE);
			view_network_fail.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			listv_vip.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// networkState shows loading again or swaps in the failure panel when offline.
			showView(R.id.loading_view);
			networkState();
			break;
		case R.id.btn_buy_vip:
			Intent i = new Intent(context, MallFragActivity.class);
			i.putExtra("type", "vip");
			// Request code 1 is the value onActivityResult checks before reloading the list.
			startActivityForResult(i,1);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for request code 1 whatever resultCode the mall returns; no loading panel is
		// shown first, so the current panel stays until the response arrives.
		if (requestCode==1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
