/*
 * Fetches one period's rank list from the server, shows it in a list, and opens the personal page
 * of a tapped row. onCreateView binds the list, the empty-text view and the spinner, then starts
 * loadRank. The loadRank callback fills lstRank and sets the adapter, and onItemClick later reads
 * lstRank by the tapped position. getDtype is protected, so a subclass can change the period sent
 * to both the request and the adapter.
 */
package com.ixravel.xblive.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.adapter.RankListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周排行: the anchor rank (type 0) of the period getDtype() names, from rank_url. A row opens the
 * anchor's personal page.
 */
public class WeekFragment extends Fragment implements AdapterView.OnItemClickListener {
	ListView lv_rank;
	TextView tv_no_data;
	ProgressBar pb_loading;
	/**
	 * Rows from the last successful load; null until then. Their order is the order of the list
	 * rows.
	 */
	List<UserModel> lstRank;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rank_week_fragment, container, false);
		lv_rank = (ListView) view.findViewById(R.id.lv_week_rank);
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		lv_rank.setOnItemClickListener(this);
		// Loading runs on every view creation, so a recreated view requests the list again.
		loadRank();
		return view;
	}

	/**
	 * The rank period sent as dtype.
	 */
	protected String getDtype() {
		return "week";
	}

	private void loadRank() {
		// The session id goes in the query string; type and dtype are added as further request
		// parameters.
		String url = NetWorkInfo.rank_url + "?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("type", "0");
		params.put("dtype", getDtype());
		HttpUtils.getJSON(getActivity(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The spinner is hidden before the code is checked, whatever the answer.
				pb_loading.setVisibility(View.GONE);
				try {
					// A fragment that was left before the answer has no activity to show it in.
					if (response.getInt("code") == 0 && isAdded()) {
						// data must be a JSON array; each entry is mapped onto a UserModel, and
						// the size of the result decides whether the no-data text shows.
						lstRank = JsonUtil.jsonToBeanArray(response
								.getJSONArray("data").toString(), UserModel.class);
						// The adapter gets 0 and the same dtype that the request sent.
						lv_rank.setAdapter(new RankListAdapter(lstRank, 0, getActivity(), getDtype()));
						tv_no_data.setVisibility(lstRank.size() == 0 ? View.VISIBLE : View.GONE);
					} else if (isAdded()) {
						// A non-zero code shows the server's info text as a toast, and the list
						// keeps what it had.
						new MyToast(getActivity(), response.getString("info")).show();
					}
				} catch (JSONException e) {
					// A missing code, data or info key ends here with only a stack trace.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Network and parse failures also hide the spinner, then show the generic
				// network-failure text while the fragment is attached.
				pb_loading.setVisibility(View.GONE);
				if (isAdded())
				new MyToast(getActivity(), getString(R.string.network_fail)).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes lstRank directly, which matches because the adapter was built from that
		// same list.
		Intent intent = new Intent(getActivity(), PersonalActivity.class);
		intent.putExtra("uid", lstRank.get(position).getUid());
		startActivity(intent);
	}
}
