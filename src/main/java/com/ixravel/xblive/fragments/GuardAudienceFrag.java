/*
 * Lists a room's guards in a grid below a header, sorted by guard level and then by richer level,
 * and opens a user window when one is tapped. onCreate prepares the empty list. onCreateView reads
 * the room id, builds the adapter and grid, starts getGuards and wires the buy button. The request
 * callback sorts the result and pushes it into the adapter, and only then installs the item click
 * handler, so taps before the first successful load do nothing.
 */
package com.ixravel.xblive.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.GuardGridAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.GuardUser;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.view.HeaderGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 守护观众页
 */
public class GuardAudienceFrag extends Fragment {

	/**
	 * Replaced by each successful load and read by guardItemClick to map a grid position to a
	 * guard.
	 */
	List<GuardUser> guardUsers;
	/**
	 * Milliseconds within which repeat taps on a guard are ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 500;
	GuardGridAdapter adapter;
	View view;
	ImageView btn_guard;
	HeaderGridView gridAudience;
	LayoutInflater inflater;
	Context context;
	String roomId;

	public static GuardAudienceFrag newInstance(String roomId) {
		GuardAudienceFrag frag = new GuardAudienceFrag();
		Bundle args = new Bundle();
		args.putString("roomId", roomId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.audience_guard_frag, container, false);
		this.inflater = inflater;
		Bundle bundle = getArguments();
		if (bundle != null) {
			roomId = bundle.getString("roomId");
		}
		// The adapter is created before initView because initView attaches it to the grid.
		adapter = new GuardGridAdapter(inflater, guardUsers);
		initView();
		getGuards();
		initListener();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		guardUsers = new ArrayList<GuardUser>();
	}

	private void initView() {
		btn_guard = (ImageView) view.findViewById(R.id.btn_guard);
		gridAudience = (HeaderGridView) view
				.findViewById(R.id.grid_live_audience);
		gridAudience.addHeaderView(inflater.inflate(
				R.layout.audience_grid_header, null));
		gridAudience.setSelector(new ColorDrawable(0));
		gridAudience.setAdapter(adapter);
	}

	/**
	 * Skipped when roomId is null or empty. It can be called again to reload; each success
	 * replaces the list and the click handler.
	 */
	public void getGuards() {
		if (!TextUtils.isEmpty(roomId)) {
			String url = NetWorkInfo.room_url + roomId + "/getguarddatalist?"
					+ "PHPSESSID=" + AppData.sessionID;
			RequestParams params = new RequestParams();
			HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if (code == 0) {
							String data = response.getJSONArray("data")
									.toString();
							guardUsers = JsonUtil.jsonToBeanArray(data,
									GuardUser.class);
							// Sorts by guardLevel ascending, and within the same level by richer
							// level descending. For example, levels 1 and 2 put level 1 first; at
							// equal level, richer levels 5 and 3 return 3−5=−2, so 5 comes first.
							Collections.sort(guardUsers,
									new Comparator<GuardUser>() {
										@Override
										public int compare(GuardUser lhs,
												GuardUser rhs) {
											int i = 0;
											if (lhs.guardLevel > rhs.guardLevel) {
												i = 1;
											} else if (lhs.guardLevel == rhs.guardLevel) {
												ChatUser lUser = lhs.userdata;
												ChatUser rUser = rhs.userdata;
												i = rUser.getRicherLevel()
														- lUser.getRicherLevel();
											} else {
												i = -1;
											}
											return i;
										}
									});
							if (adapter != null) {
								adapter.update(guardUsers);
							}
							// A new handler is set on every successful load, which also resets its
							// lastClickTime.
							gridAudience
									.setOnItemClickListener(new guardItemClick());
						} else {
							ParamsTools.getTools().toastMsg(getActivity(),
									response.getString("info"));
						}
					} catch (Exception exception) {
					}
				}
			});
		}
	}

	private void initListener() {
		btn_guard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast assumes the host activity is LiveActivity.
				LiveActivity act = (LiveActivity) getActivity();
				act.toBuyGuard();
			}
		});
	}

	class guardItemClick implements AdapterView.OnItemClickListener {

		RequestParams params;
		long lastClickTime = 0;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 3 maps to the first guard; positions past the end of the list are ignored.
			if (position >= 3 && position - 3 < guardUsers.size()) {
				/*
				 * 防连点
				 */
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Uses wall-clock time, so a tap within 500 ms of the last accepted one is
				// dropped.
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					// 前三个位置属于表头
					final ChatUser user = guardUsers.get(position - 3).userdata;
					((LiveActivity) getActivity()).showUserWindow(user.getUid());
				}
			}
		}
	}
}
