/*
 * Shows recommendation earnings for one week: referral count, actual recharge and real income.
 * initDate reads a year, month and day from the intent, or uses today's date, and builds two
 * three-part dates, beforeData and afterData, through GetWeekDayUtil. moveDateSetText copies them
 * into the six header labels. requestData turns the two arrays into request parameters and fills
 * the three totals from the reply. The arrows shift both dates by seven days and request again,
 * and the detail link passes the start date to RecommendDetailActivity.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.GetDateArrayUtil;
import com.ixravel.xblive.tools.GetWeekDayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐主播收益Activity
 */
public class AnchorRecommendActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_before_year;
	private TextView tv_before_month;
	private TextView tv_before_day;
	private TextView tv_after_year;
	private TextView tv_after_month;
	private TextView tv_after_day;
	private TextView tv_recommend_num;		// 推荐人数
	private TextView tv_recharge_money;		// 实际充值
	private TextView tv_real_income;		// 真实收入

	private int currentYear;
	private int currentMonth;
	private int currentDay;

	/**
	 * Dates held as arrays, read at index 0 for year, 1 for month and 2 for day; both are replaced
	 * by arrays GetWeekDayUtil returns.
	 */
	private int[] beforeData = new int[4];
	private int[] afterData = new int[4];
	ProgressBar pb_load;
	/**
	 * Kept so a newer request cancels the pending one when the user pages quickly.
	 */
	RequestHandle request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_income_view);
		initView();
		initDate();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ImageView before_arrow = (ImageView) findViewById(R.id.iv_before_arrow);
		before_arrow.setOnClickListener(this);

		ImageView after_arrow = (ImageView) findViewById(R.id.iv_after_arrow);
		after_arrow.setOnClickListener(this);

		tv_before_year = (TextView) findViewById(R.id.tv_before_year);
		tv_before_month = (TextView) findViewById(R.id.tv_before_month);
		tv_before_day = (TextView) findViewById(R.id.tv_before_day);
		tv_after_year = (TextView) findViewById(R.id.tv_after_year);
		tv_after_month = (TextView) findViewById(R.id.tv_after_month);
		tv_after_day = (TextView) findViewById(R.id.tv_after_day);

		tv_recommend_num = (TextView) findViewById(R.id.tv_recommend_num);
		TextView tv_recommend_detail = (TextView) findViewById(R.id.tv_recommend_detail);
		tv_recommend_detail.setOnClickListener(this);
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_cash);
		tv_real_income = (TextView) findViewById(R.id.tv_income_cash);

		pb_load = (ProgressBar) findViewById(R.id.loading_progress);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Calendar now = Calendar.getInstance();
		currentYear = getIntent().getIntExtra("year", now.get(Calendar.YEAR));
		currentMonth = getIntent().getIntExtra("month", now.get(Calendar.MONTH) + 1);

		tv_before_year.setText(currentYear + "");
		tv_before_month.setText(currentMonth + "");
		if (currentMonth == 12) {
			tv_after_month.setText("1");
			tv_after_year.setText((currentYear + 1) + "");
		} else {
			tv_after_year.setText(currentYear + "");
			tv_after_month.setText((currentMonth + 1) + "");
		}

		requestData();
	}

	/**
	 * 初始化日期
	 */
	private void initDate(){
		Calendar now = Calendar.getInstance();
		// Intent extras take priority over today's date, so a caller can open the screen on a
		// given day; the month is 1-based, like the extras sent from onClick.
		currentYear = getIntent().getIntExtra("year", now.get(Calendar.YEAR));
		currentMonth = getIntent().getIntExtra("month", now.get(Calendar.MONTH) + 1);
		currentDay = getIntent().getIntExtra("day", now.get(Calendar.DAY_OF_MONTH));
		// The boolean picks which of the two dates is built: true for afterData, false for
		// beforeData.
		afterData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, true);
		beforeData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, false);
		// Labels are filled before the request so they show the queried range while it loads.
		moveDateSetText();
		requestData();
	}

	private void moveDateSetText(){
		tv_before_year.setText(String.valueOf(beforeData[0]));
		tv_before_month.setText(String.valueOf(beforeData[1]));
		tv_before_day.setText(String.valueOf(beforeData[2]));

		tv_after_year.setText(String.valueOf(afterData[0]));
		tv_after_month.setText(String.valueOf(afterData[1]));
		tv_after_day.setText(String.valueOf(afterData[2]));
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		if (request != null) {
			request.cancel(true);
		}
		// Emptying the totals first means a failed or non-zero reply leaves blanks rather than the
		// previous week's figures.
		clearData();
		pb_load.setVisibility(View.VISIBLE);
		// Both date arrays become the request's date parameters; isWeek is sent as the string "1".
		RequestParams params = GetDateArrayUtil.getDataArray(beforeData,afterData);
		params.put("isWeek","1");
		request = HttpUtils.postAndGetHandler(NetWorkInfo.get_recommend_data, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject data = response.getJSONObject("data");
								// Each total is optional; a missing or JSON-null field leaves its
								// label empty.
								if(!data.isNull("nums")){
									String num = data.getString("nums");
									tv_recommend_num.setText(num + "人");
								}
								if(!data.isNull("allCash")){
									String recharge_cash = data.getString("allCash");
									// Amounts are cut at the decimal point, not rounded: "88.75"
									// shows as 88 with the yuan suffix.
									if (recharge_cash.contains(".")) {
										recharge_cash = recharge_cash.substring(0, recharge_cash.indexOf("."));
									}
									tv_recharge_money.setText(recharge_cash+"元");
								}
								if(!data.isNull("allMoney")){
									String income_cash = data.getString("allMoney");
									if (income_cash.contains(".")) {
										income_cash = income_cash.substring(0,income_cash.indexOf("."));
									}
									tv_real_income.setText(income_cash+"元");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows success or failure, so the spinner is always hidden.
						pb_load.setVisibility(View.GONE);
					}

				});
	}

	private void clearData()
	{
		tv_recommend_num.setText("");
		tv_recharge_money.setText("");
		tv_real_income.setText("");
	}

	/**
	 * 移动前后的日期数组 true: 往后移动一周，false: 往前移动一周
	 *
	 * @param isAfter
	 */
	private void moveDate(boolean isAfter) {
		if (isAfter) {
			// The raw day can pass the month's end, so 28 becomes 35; both arrays then go through
			// getDateInfo and getDate before display.
			afterData[2] = afterData[2] + 7;
			beforeData[2] = beforeData[2] + 7;
			afterData = GetWeekDayUtil.getDateInfo(afterData);
			beforeData = GetWeekDayUtil.getDateInfo(beforeData);
			afterData = GetWeekDayUtil.getDate(afterData[0],afterData[1],afterData[2],true);
			beforeData = GetWeekDayUtil.getDate(beforeData[0], beforeData[1], beforeData[2], false);
		} else {
			// Going back can give a day of zero or below, so 3 becomes -4, before the same two
			// GetWeekDayUtil calls.
			afterData[2] = afterData[2] - 7;
			beforeData[2] = beforeData[2] - 7;
			afterData = GetWeekDayUtil.getDateInfo(afterData);
			beforeData = GetWeekDayUtil.getDateInfo(beforeData);
			afterData = GetWeekDayUtil.getDate(afterData[0],afterData[1],afterData[2],true);
			beforeData = GetWeekDayUtil.getDate(beforeData[0],beforeData[1],beforeData[2],false);
		}
		// The header labels follow the new dates; onClick then requests the new week.
		moveDateSetText();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_before_arrow:
				moveDate(false);
				requestData();
				break;
			case R.id.iv_after_arrow:
				moveDate(true);
				requestData();
				break;
			case R.id.tv_recommend_detail:
				Intent intent = new Intent(AnchorRecommendActivity.this, RecommendDetailActivity.class);
				// The detail screen gets the start date as year, month and day extras, the same
				// keys initDate reads.
				intent.putExtra("year",beforeData[0]);
				intent.putExtra("month",beforeData[1]);
				intent.putExtra("day",beforeData[2]);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void moveBefore() {
		tv_after_year.setText(currentYear + "");
		tv_after_month.setText(currentMonth + "");
		if (currentMonth == 1) {
			currentMonth = 12;
			currentYear -= 1;
		} else {
			currentMonth -= 1;
		}
		tv_before_year.setText(currentYear + "");
		tv_before_month.setText(currentMonth + "");
	}

	private void moveAfter() {
		if (currentMonth == 12) {
			currentMonth = 1;
			currentYear += 1;
		} else {
			currentMonth += 1;
		}

		tv_before_year.setText(currentYear + "");
		tv_before_month.setText(currentMonth + "");
		if (currentMonth == 12) {
			tv_after_month.setText("1");
			tv_after_year.setText((currentYear + 1) + "");
		} else {
			tv_after_year.setText(currentYear + "");
			tv_after_month.setText((currentMonth + 1) + "");
		}
	}

}
