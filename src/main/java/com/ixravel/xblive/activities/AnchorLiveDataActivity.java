/*
 * Shows an anchor's live-stream records for one billing month, fetched from the server and listed
 * one row per record. initData takes the month from the device clock and stores it as the upper
 * navigation bound. The arrow clicks move currentYear and currentMonth one month back or forward,
 * rewrite the header labels and call requestData. requestData cancels any pending request, clears
 * the list and posts the new period. Each reply replaces datas, which the shared DataAdapter reads
 * by position. Navigation stays between January 2015 and the month the screen opened in.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveData;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorLiveDataActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView lv_data;
	private TextView tv_before_year;
	private TextView tv_before_month;
	private TextView tv_after_year;
	private TextView tv_after_month;
	
	/**
	 * Month shown in the "before" labels and used as the start of the requested period;
	 * currentMonth is 1-based (1 to 12).
	 */
	private int currentYear;
	private int currentMonth;
	
	private static final int minYear = 2015;
	private static final int minMonth = 1;
	
	/**
	 * Upper navigation bound. It is static, and initData resets it to the opening month each time
	 * the activity is created.
	 */
	private static int maxYear;
	private static int maxMonth;
	
	/**
	 * Replaced whole by each successful reply; the adapter reads it directly, so it must be
	 * assigned before the adapter is attached.
	 */
	List<LiveData> datas;
	ProgressBar pb_load;
	/**
	 * Handle of the in-flight request, kept so requestData can cancel it when the user pages to
	 * another month.
	 */
	RequestHandle request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_data_view);
		// Set before initData because the adapter's getView inflates every row with this inflater.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		initData();
	}

	

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		ImageView before_arrow = (ImageView) findViewById(R.id.iv_before_arrow);
		before_arrow.setOnClickListener(this);
		
		ImageView after_arrow = (ImageView) findViewById(R.id.iv_after_arrow);
		after_arrow.setOnClickListener(this);
		
		tv_before_year = (TextView) findViewById(R.id.tv_before_year);
		tv_before_month = (TextView) findViewById(R.id.tv_before_month);
		tv_after_year = (TextView) findViewById(R.id.tv_after_year);
		tv_after_month = (TextView) findViewById(R.id.tv_after_month);
		
		lv_data = (ListView) findViewById(R.id.lv_data);
		// Transparent selector and zero divider, so only the alternating row backgrounds from
		// getView separate items.
		lv_data.setSelector(new ColorDrawable(0));
		lv_data.setDividerHeight(0);
		pb_load = (ProgressBar) findViewById(R.id.loading_progress);
	}



	private void initData() {
		Calendar now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 gives the 1 to 12 value used in labels and
		// request dates.
		currentMonth = now.get(Calendar.MONTH)+1;
		
		maxYear = currentYear;
		maxMonth = currentMonth;
		
		tv_before_year.setText(currentYear+"");
		tv_before_month.setText(currentMonth+"");
		// The "after" label shows the next month, and December rolls into January of the next
		// year: 2016-12 shows 2017 / 1.
		if(currentMonth == 12){
			tv_after_month.setText("1");
			tv_after_year.setText((currentYear+1)+"");
		}else{
			tv_after_year.setText(currentYear+"");
			tv_after_month.setText((currentMonth+1)+"");
		}
		
		requestData();
		
	}



	private void requestData() {
		if(request != null){
			request.cancel(true);
		}
		// Detaching the adapter empties the list while loading, so rows from the previous month
		// are not shown.
		lv_data.setAdapter(null);
		pb_load.setVisibility(View.VISIBLE);
		// the period runs from the 11th of the current month to the 10th of the next
		RequestParams params = new RequestParams();
		params.put("startTime", currentYear+"-"+currentMonth+"-11");
		// Same December wrap as the labels: for 2016-12 the range is 2016-12-11 to 2017-1-10.
		// Month and day are not zero-padded.
		if(currentMonth == 12){
			params.put("endTime", (currentYear+1)+"-1-10");
		}else{
			params.put("endTime", currentYear+"-"+(currentMonth+1)+"-10");
		}
		params.put("page", 1);
		// Page 1 with a page size of 500 fetches the period in one call; no further pages are
		// requested.
		params.put("pageSize", 500);
		request = HttpUtils.postAndGetHandler(NetWorkInfo.get_live_data, params,
				new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					// Only code 0 fills the list; any other code leaves it detached, and onFinish
					// still hides the progress bar.
					if(code == 0){
						// The record list sits two levels deep, under data.data.list.
						JSONObject data = response.getJSONObject("data")
								.getJSONObject("data");
						datas = JsonUtil.jsonToBeanArray(data
								.getJSONArray("list").toString(), LiveData.class);
						// The first reply creates the adapter and later ones notify the existing
						// one; either way it is attached again because requestData detached it.
						if(adapter == null){
							adapter = new DataAdapter();
						}else{
							adapter.notifyDataSetChanged();
						}
						lv_data.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and after failure, so the spinner is hidden in every
				// outcome.
				pb_load.setVisibility(View.GONE);
			}
			
		});
	}



	DataAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Row adapter over datas; getCount needs datas to be non-null, which holds because the adapter
	 * is attached only after datas is assigned.
	 */
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: each inflated row looks up its views once, and a recycled
			// convertView gets them back from its tag.
			viewHolder holder = null;
			if(convertView == null){
				holder = new viewHolder();
				convertView = inflater.inflate(R.layout.live_data_list_item, parent, false);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_live_time);
				holder.tv_income = (TextView) convertView.findViewById(R.id.tv_live_earnings);
				holder.view_bg = convertView.findViewById(R.id.item_bg);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder) convertView.getTag();
			}
			
			LiveData data = datas.get(position);
			String time = data.getTime();
			// Drops one leading zero from the time text, so "09" would become "9".
			if(time.startsWith("0")){
				time = time.substring(1);
			}
			holder.tv_date.setText(time);
			
			holder.tv_time.setText(data.getLength()+"分钟");
			String income = data.getIncome();
			// Income is cut at the decimal point, not rounded: "123.9" shows as 123 followed by
			// the currency suffix.
			if(income.contains(".")){
				holder.tv_income.setText(income.substring(0, income.indexOf("."))+"聊币");
			}else{
				holder.tv_income.setText(income+"聊币");
			}
			// Odd positions get light grey and even ones white, giving striped rows.
			if(position%2 != 0){
				holder.view_bg.setBackgroundColor(Color.parseColor("#f9f9f9"));
			}else{
				holder.view_bg.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}
		
		class viewHolder{
			TextView tv_date,
			tv_time,
			tv_income;
			View view_bg;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_before_arrow:
			// At the lower bound, January 2015, the back arrow does nothing and no request is
			// sent.
			if(currentYear == minYear && currentMonth == minMonth) break;
			moveBefore();
			requestData();
			break;
		case R.id.iv_after_arrow:
			// Forward stops at the month the screen opened in, so later periods are never
			// requested.
			if(currentYear == maxYear && currentMonth == maxMonth) break;
			moveAfter();
			requestData();
			break;
		default:
			break;
		}
	}



	/**
	 * The old current month becomes the "after" label, then the month steps back one, with January
	 * wrapping to December of the previous year.
	 */
	private void moveBefore() {
		tv_after_year.setText(currentYear+"");
		tv_after_month.setText(currentMonth+"");
		if(currentMonth == 1){
			currentMonth = 12;
			currentYear -=1;
		}else{
			currentMonth -=1;
		}
		tv_before_year.setText(currentYear+"");
		tv_before_month.setText(currentMonth+"");
	}



	/**
	 * Steps forward one month, with December wrapping to January, then sets both labels the same
	 * way initData does.
	 */
	private void moveAfter() {
		if(currentMonth == 12){
			currentMonth = 1;
			currentYear += 1;
		}else{
			currentMonth += 1;
		}
		
		tv_before_year.setText(currentYear+"");
		tv_before_month.setText(currentMonth+"");
		if(currentMonth == 12){
			tv_after_month.setText("1");
			tv_after_year.setText((currentYear+1)+"");
		}else{
			tv_after_year.setText(currentYear+"");
			tv_after_month.setText((currentMonth+1)+"");
		}
	}
	
}
