/*
 * Fetches the daily task list for the session in AppData.sessionID and shows it, keeping exactly
 * one of three panels visible: loading, task list, or failure. onCreate binds views and click
 * handlers before initData sends the request, because both depend on the fields being set. A
 * successful response goes to result, which parses the list, removes one task by name, formats the
 * deadline, installs a DailyTasksAdapter and switches to the list panel. The refresh button reruns
 * initData, and the return button closes the screen.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.DailyTasksAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.DailyTasksModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTasksActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * displayView switches among these three panels, and each switch shows one of them and hides
	 * the other two.
	 */
	private RelativeLayout layout_loading_view;
	private LinearLayout layout_dailytask_list, layout_network_fail;
	private Button btn_refresh_dailytask;
	private ImageButton imgbtn_return_dailytasks;
	private TextView textv_expiration_date;
	private ListView listview_dailytasks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_tasks);
		// initView must run first, because initListener and initData both dereference the fields
		// it assigns and would throw NullPointerException otherwise.
		initView();
		initListener();
		initData();

	}

	private void initData() {
		// The loading panel is shown first, so a refresh from the failure panel visibly restarts.
		displayView(R.id.layout_loading_view);
		String url = NetWorkInfo.get_dailytasks_url;
		RequestParams params = new RequestParams();
		// The session ID is sent as an ordinary request parameter named PHPSESSID.
		params.put("PHPSESSID", AppData.sessionID);
		HttpUtils.getJSON(DailyTasksActivity.this, url, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Every successful HTTP response goes through result, which then picks the
						// list or failure panel from the body's code field.
						result(response);
					}

					// Both failure overloads, with a JSON body or with plain text, end on the
					// failure panel, whose refresh button calls initData again.
					public void onFailure(int statusCode, Header[] headers,
							java.lang.Throwable throwable,
							org.json.JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						displayView(R.id.layout_network_fail);
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						displayView(R.id.layout_network_fail);
					}
				});
	}

	private void initView() {
		layout_dailytask_list = (LinearLayout) findViewById(R.id.layout_dailytask_list);
		layout_network_fail = (LinearLayout) findViewById(R.id.layout_network_fail);
		layout_loading_view = (RelativeLayout) findViewById(R.id.layout_loading_view);
		btn_refresh_dailytask = (Button) findViewById(R.id.btn_refresh_dailytask);
		imgbtn_return_dailytasks = (ImageButton) findViewById(R.id.imgbtn_return_dailytasks);
		textv_expiration_date = (TextView) findViewById(R.id.textv_expiration_date);
		listview_dailytasks = (ListView) findViewById(R.id.listview_dailytasks);
	}

	private void initListener() {
		imgbtn_return_dailytasks.setOnClickListener(this);
		btn_refresh_dailytask.setOnClickListener(this);
	}

	private void result(JSONObject response) {
		try {
			// Only code 0 counts as success, and any other value shows the failure panel. getInt
			// throws JSONException when the field is missing, and the catch below also shows the
			// failure panel.
			int code = response.getInt("code");
			if (code == 0) {
				JSONObject json_data = response.getJSONObject("data");
				if (json_data != null && !json_data.equals("null")
						&& !json_data.equals("")) {
					String json_list = json_data.getString("list");
					List<DailyTasksModel> daily_task_list = JSON.parseArray(
							json_list, DailyTasksModel.class);

					// Only the first task with that name is removed. The break right after remove
					// stops the enhanced for loop before its iterator can throw
					// ConcurrentModificationException.
					for (DailyTasksModel dailyTasksModel : daily_task_list) {
						if (dailyTasksModel.getTaskName().equals("抢沙发")) {
							daily_task_list.remove(dailyTasksModel);
							break;
						}
					}
					// Android's JSONObject.getString returns the text "null" for a JSON null,
					// which is why that text is checked below. In that case the label shows the
					// prefix with an empty date.
					String expiration_date_time = json_data
							.getString("taskTime");
					String expiration_date = "";
					if (expiration_date_time != null
							&& !expiration_date_time.equals("null")) {
						expiration_date = MethodTools.getDateToString(Long
								.parseLong(expiration_date_time));
					}
					textv_expiration_date.setText("截止日期："
							+ expiration_date);
					DailyTasksAdapter adapter = new DailyTasksAdapter(
							DailyTasksActivity.this, daily_task_list);
					listview_dailytasks.setAdapter(adapter);
					displayView(R.id.layout_dailytask_list);
				}
			} else {
				displayView(R.id.layout_network_fail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			displayView(R.id.layout_network_fail);
		}
	}

	/**
	 * Takes one of the three panel ids, shows that panel and hides the other two. Any other id
	 * changes nothing.
	 */
	private void displayView(int firstDisplayId) {
		switch (firstDisplayId) {
		case R.id.layout_dailytask_list:
			layout_dailytask_list.setVisibility(View.VISIBLE);
			layout_network_fail.setVisibility(View.GONE);
			layout_loading_view.setVisibility(View.GONE);
			break;
		case R.id.layout_network_fail:
			layout_dailytask_list.setVisibility(View.GONE);
			layout_network_fail.setVisibility(View.VISIBLE);
			layout_loading_view.setVisibility(View.GONE);
			break;
		case R.id.layout_loading_view:
			layout_dailytask_list.setVisibility(View.GONE);
			layout_network_fail.setVisibility(View.GONE);
			layout_loading_view.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Return closes the screen. Refresh repeats the whole request, starting from the loading
		// panel.
		switch (v.getId()) {
		case R.id.imgbtn_return_dailytasks:
			finish();
			break;
		case R.id.btn_refresh_dailytask:
			initData();
			break;
		default:
			break;
		}
	}
}
