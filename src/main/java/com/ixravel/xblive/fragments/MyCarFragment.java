/*
 * Shows the signed-in user's cars in a grid, fetched from the server with the session ID, and
 * switches among four panels: loading, network failure, no cars and the grid. onActivityCreated
 * binds the views and listeners once, and each onResume then checks connectivity and either shows
 * the failure panel or requests the list. The refresh button and a return from the mall activity
 * request the list again, and each handled response outcome ends in a showView call.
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
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MallFragActivity;
import com.ixravel.xblive.adapter.MyCarGridAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的座驾
 */
public class MyCarFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; initView looks up every panel inside it, so onCreateView must
	 * have set it first.
	 */
	View view;
	Context context;
	/**
	 * Last list parsed from the server; replaced on each successful response with code 0.
	 */
	List<CarInfo> lstCar;
	MyCarGridAdapter adapter;
	View view_network_fail;
	Button btn_to_mall, btn_refresh;
	View not_car_view;
	RelativeLayout loading_view;
	GridView my_car_gv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from the container are applied; the
		// root is kept for initView.
		view = inflater.inflate(R.layout.my_car_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView must run before initListener, which sets listeners on the
		// buttons it found, and both finish before onResume calls showView on these fields.
		initClass();
		initView();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is fetched again each time the
		// fragment resumes.
		netWorkState();
	}

	private void netWorkState() {
		int networkState = NetworkState.getNetWorkType(getActivity());
		// When offline, no request is sent and the failure panel is shown.
		if (networkState == NetworkState.NETWORK_NONE) {
			showView(R.id.view_network_fail);
		} else {
			getCars();
		}
	}

	private void initClass() {
		context = getActivity();
	}

	private void initView() {
		view_network_fail = view.findViewById(R.id.view_network_fail);
		btn_to_mall = (Button) view.findViewById(R.id.btn_to_mall);
		not_car_view = view.findViewById(R.id.not_car_view);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		loading_view = (RelativeLayout) view.findViewById(R.id.loading_view);
		my_car_gv = (GridView) view.findViewById(R.id.my_car_gv);

	}

	private void initListener() {
		btn_to_mall.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	private void getCars() {
		// The session ID goes in the query string as PHPSESSID, and no request params are passed.
		String url = NetWorkInfo.buy_car_url + "?PHPSESSID="
				+ AppData.sessionID;
		HttpUtils.getJSON(context, url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// Any other code shows the failure panel.
					if (code == 0) {
						// Expects a body like {"code":0,"data":[...]}; the data array is turned
						// back into a string so fastjson can map it to CarInfo objects.
						String data = response.getJSONArray("data").toString();
						lstCar = JSON.parseArray(data, CarInfo.class);
						// An empty array, such as "data":[], shows the no-car panel instead of an
						// empty grid.
						if (lstCar.size() == 0) {
							showView(R.id.not_car_view);
						} else {
							showView(R.id.my_car_gv);
							// A fresh adapter is built for each non-empty response rather than
							// updating the old one.
							adapter = new MyCarGridAdapter(context, lstCar);
							my_car_gv.setAdapter(adapter);
						}
					} else {
						showView(R.id.view_network_fail);
					}
				} catch (JSONException e) {
					// A missing "code" or "data" field is logged and the failure panel is shown.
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
	 * Makes exactly one of the four panels visible and hides the other three; an id not listed
	 * reaches default and changes nothing.
	 */
	private void showView(int viewId) {
		switch (viewId) {
		case R.id.view_network_fail:
			view_network_fail.setVisibility(View.VISIBLE);
			not_car_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			my_car_gv.setVisibility(View.GONE);
			break;
		case R.id.loading_view:
			view_network_fail.setVisibility(View.GONE);
			not_car_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			my_car_gv.setVisibility(View.GONE);
			break;
		case R.id.not_car_view:
			view_network_fail.setVisibility(View.GONE);
			not_car_view.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);
			my_car_gv.setVisibility(View.GONE);
			break;
		case R.id.my_car_gv:
			view_network_fail.setVisibility(View.GONE);
			not_car_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.GONE);
			my_car_gv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 2 matches the mall launch in onClick; the list is fetched again whatever
		// resultCode the mall returns.
		if (requestCode == 2) {
			getCars();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_mall:
			// Opens MallFragActivity with type "car" and waits for a result under request code 2.
			Intent i = new Intent(context, MallFragActivity.class);
			i.putExtra("type", "car");
			startActivityForResult(i, 2);			
			break;
		case R.id.btn_refresh:
			// Loading is shown first so the failure panel goes away while the request runs; this
			// path does not check connectivity before calling getCars.
			showView(R.id.loading_view);
			getCars();
			break;
		}

	}
}
