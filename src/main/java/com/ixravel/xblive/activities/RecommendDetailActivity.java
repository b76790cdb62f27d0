/*
 * Shows the recommendation income records for the week around one date as a list. onCreate finds
 * the views, reads the target date from the intent (defaulting to today), derives two date arrays
 * from it, and posts them with the session id. A successful response with code 0 fills lst_data
 * and attaches RecDetailAdapter, which turns each RecommendIncome into a row showing nickname,
 * uid, a yy/MM/dd date and a whole-number total. The loading spinner is hidden when the request
 * finishes, whatever its result.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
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
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.income.RecommendIncome;
import com.ixravel.xblive.tools.GetDateArrayUtil;
import com.ixravel.xblive.tools.GetWeekDayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐收入详情
 */
public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Target date, taken from the intent extras "year", "month" (1-based) and "day", each falling
	 * back to today's value.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * Filled by initDate from GetWeekDayUtil.getDate; the arrays created here are replaced before
	 * initData reads them.
	 */
	private int[] beforeData = new int[4];
	private int[] afterData = new int[4];
	ListView listview;
	
	LayoutInflater inflater;
	/**
	 * Stays null until a response with code 0 arrives; the adapter that reads it is attached only
	 * after it is assigned.
	 */
	List<RecommendIncome> lst_data;
	ProgressBar pb_load;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_income_detail);
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		initDate();
		// initView must run first because the request callbacks use listview and pb_load, and
		// initDate must run before this call, which builds the request from beforeData and
		// afterData.
		initData();
	}
	
	private void initView() {
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.lv_recommend_detail);
		// ColorDrawable(0) is fully transparent, so tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(0));
		pb_load=(ProgressBar)findViewById(R.id.loading_progress);
	}
	private void initDate() {
		Calendar ca = Calendar.getInstance();
		currentYear = getIntent().getIntExtra("year", ca.get(Calendar.YEAR));
		currentMonth = getIntent().getIntExtra("month",
				ca.get(Calendar.MONTH) + 1);
		currentDay = getIntent().getIntExtra("day",
				ca.get(Calendar.DAY_OF_MONTH));
		// Both arrays come from the same date, and the two getDate calls differ only in the
		// boolean flag.
		afterData = GetWeekDayUtil.getDate(currentYear, currentMonth,
				currentDay, true);
		beforeData = GetWeekDayUtil.getDate(currentYear, currentMonth,
				currentDay, false);
	}
	private void initData() {
		RequestParams params = GetDateArrayUtil.getDataArray(beforeData, afterData);
		params.put("isWeek", "1");
	   	// The session id travels in the query string as PHPSESSID, while the date arrays and
	   	// isWeek=1 go in the POST body.
	   	HttpUtils.postJsonObject(NetWorkInfo.get_recommend_detail+"?PHPSESSID="+AppData.sessionID, params, new JsonHttpResponseHandler(){
	   		@Override
	   		public void onSuccess(int statusCode, Header[] headers,
	   				JSONObject response) {
	   			super.onSuccess(statusCode, headers, response);
	   			try {
					int code=response.getInt("code");
					// Any other code leaves the list without an adapter and shows no message, and
					// a malformed body is only logged.
					if(code==0){
						lst_data=JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), RecommendIncome.class);
						RecDetailAdapter adapter=new RecDetailAdapter();
						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	   		}
	   		@Override
	   		public void onFinish() {
	   			super.onFinish();
	   			// onFinish runs after both success and failure, so the spinner always goes away.
	   			pb_load.setVisibility(View.GONE);
	   		}
	   	});   
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
           finish();
			break;

		default:
			break;
		}
	}
	class RecDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return lst_data.size();
		}

		@Override
		public Object getItem(int position) {
			return lst_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id of 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder=null;
			// A fresh row is inflated only when there is no recycled view; a recycled row reuses
			// the holder stored in its tag, which avoids repeated findViewById lookups.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.recommend_detail_list_item, parent, false);
				holder=new viewHolder();
				holder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_uid=(TextView) convertView.findViewById(R.id.tv_user_id);
				holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_recharge_cash=(TextView) convertView.findViewById(R.id.tv_recharge_cash);
				convertView.setTag(holder);
			}else{
				holder=(viewHolder) convertView.getTag();
			}
			RecommendIncome data = lst_data.get(position);
			holder.tv_nickname.setText(data.getNickName());
			holder.tv_uid.setText("("+data.getUid()+")");
			holder.tv_date.setText(MethodTools.getDateToString(data.getCreateTime(), "yy/MM/dd"));
			String cash = data.getTotal();
			// The total is cut at the first dot without rounding, so "128.50" shows as "128" and
			// "128" is shown unchanged.
			holder.tv_recharge_cash.setText(cash.contains(".") ? cash.substring(0, cash
					.indexOf(".")) : cash);
			return convertView;
		}
		private class viewHolder{
			TextView tv_nickname;
			TextView tv_uid;
			TextView tv_date;
			TextView tv_recharge_cash;
		}
	}
}
