/*
 * Shows an anchor's earnings for a selectable seven-day range, with summary cash figures and two
 * switchable lists of income records and cash-out records. The range start and end are kept as
 * year, month and day in beforeData and afterData. The week arrows shift both ends together and
 * then refetch the category grid. Four requests start on creation and each fills its own views, so
 * their replies may arrive in any order. Tapping certain grid categories opens a detail screen for
 * the range start. Two pairs of tabs switch panels and lists by toggling visibility.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.IncomeAdapter;
import com.ixravel.xblive.adapter.MlCashAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.IncomeInfo;
import com.ixravel.xblive.entity.MLCashBean;
import com.ixravel.xblive.entity.MlincomeBean;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.GetDateArrayUtil;
import com.ixravel.xblive.tools.GetWeekDayUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.RiseNumberTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收益积分页面
 */

public class AnchorIncomeActivity extends BaseActivity implements View.OnClickListener {
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Filled only by the week response: tv_month_income from giftAmountWeek, tv_total_income from
     * giftAmountDay and tv_total_income_money from totalIncome, the last shown with two decimals.
     */
    TextView tv_month_income, tv_total_income, tv_total_income_money;

    /**
     * Backs the category grid; requestData clears it on every reply and refills it in a fixed
     * order when the reply code is 0.
     */
    private List<IncomeInfo> list = new ArrayList<>();
    /**
     * Handed to the two MlCashAdapter instances at construction; later responses replace these
     * references and push the new data through the adapter's notify call.
     */
    private List<MLCashBean.DataBean> cashlist = new ArrayList<>();
    private List<MlincomeBean.DataBean> incomelist = new ArrayList<>();
    private TextView tv_before_year, tv_before_month, tv_before_day,
            tv_after_year, tv_after_month, tv_after_day;
    /**
     * Indices 0, 1 and 2 hold year, month and day of the range start (before) and end (after), as
     * read by moveDateSetText and the grid click intents; both arrays are replaced by
     * GetWeekDayUtil results in initDate, so the initial length matters only until then.
     */
    private int[] beforeData = new int[4];
    private int[] afterData = new int[4];
    ProgressBar pb_load;
    IncomeAdapter incomeAdapter;
    /**
     * Handle of the latest week-income request, kept so requestData can cancel it before issuing a
     * newer one for a different range.
     */
    RequestHandle request;
    private GridView incomeGrid;
    private RecyclerView rv_shouyi;
    private RecyclerView rv_tixian;
    private TextView tv_shouyi;
    private TextView tv_tixian;
    private LinearLayout ll_chat;
    private LinearLayout ll_zhibo;
    private TextView tv_chat;
    private TextView tv_zhibo;
    private TextView tv_giftmoney;
    private TextView tv_allmoney;
    private TextView tv_timemoney;
    private TextView tv_cangetmoney;
    private EditText et_money;
    private Button btn_money;
    /**
     * Constructed with type flag 1 for the cash-out list and 0 for the income list; the same flags
     * are passed again when each list is refreshed.
     */
    MlCashAdapter adaptercash;
    MlCashAdapter adapterincome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDate because initDate writes into the date TextViews and
        // requestData uses pb_load and incomeGrid, which are looked up only in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_income_view);
        initView();
        initDate();
    }

    /**
     * Month is passed as Calendar.MONTH + 1 because Calendar months count from 0, so March (2) is
     * sent as 3; the same date gives the range end with true and the start with false, and the
     * texts are set before the four independent requests fire.
     */
    private void initDate() {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        //得到一个星期内的日期间的数
        afterData = GetWeekDayUtil.getDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), true);
        // Fetched separately from the end date, so start and end stay two independent arrays from
        // here on.
        beforeData = GetWeekDayUtil.getDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), false);
        moveDateSetText();
        requestData();
        getincomedata();
        getcashlist();
        getincomelist();
    }

    /**
     * Shifts the displayed range by seven days in either direction and refreshes the date texts;
     * it does not refetch, so onClick calls requestData right after it.
     */
    private void moveDate(boolean isAfter) {
        if (isAfter) {
            //得到的结果加一星期
            afterData[2] = afterData[2] + 7;
            // Adding 7 to the raw day can leave it outside the month, for example 28 + 7 = 35, so
            // both arrays go through getDateInfo and then getDate again before being shown.
            beforeData[2] = beforeData[2] + 7;
            // Each call returns a new array that replaces the field, so index meanings must match
            // what moveDateSetText and requestData read.
            afterData = GetWeekDayUtil.getDateInfo(afterData);
            beforeData = GetWeekDayUtil.getDateInfo(beforeData);
            afterData = GetWeekDayUtil.getDate(afterData[0], afterData[1], afterData[2], true);
            beforeData = GetWeekDayUtil.getDate(beforeData[0], beforeData[1], beforeData[2], false);
        } else {
            //得到的结果减一个星期
            afterData[2] = afterData[2] - 7;
            // Subtracting can likewise give a zero or negative day, for example 3 - 7 = -4, which
            // the same two-step recomputation below handles.
            beforeData[2] = beforeData[2] - 7;
            afterData = GetWeekDayUtil.getDateInfo(afterData);
            beforeData = GetWeekDayUtil.getDateInfo(beforeData);
            afterData = GetWeekDayUtil.getDate(afterData[0], afterData[1], afterData[2], true);
            beforeData = GetWeekDayUtil.getDate(beforeData[0], beforeData[1], beforeData[2], false);
        }
        moveDateSetText();
    }

    /**
     * Writes indices 0 to 2 of both arrays into the six date TextViews; index 3 is never shown.
     */
    private void moveDateSetText() {
        tv_before_year.setText(String.valueOf(beforeData[0]));
        tv_before_month.setText(String.valueOf(beforeData[1]));
        tv_before_day.setText(String.valueOf(beforeData[2]));
        tv_after_year.setText(String.valueOf(afterData[0]));
        tv_after_month.setText(String.valueOf(afterData[1]));
        tv_after_day.setText(String.valueOf(afterData[2]));
    }

    private void initView() {
        // Every view given this activity as click listener here has a matching case in onClick; a
        // new clickable view needs both.
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_zhibo = (TextView) findViewById(R.id.tv_zhibo);
        tv_zhibo.setOnClickListener(this);
        tv_chat.setOnClickListener(this);
        tv_shouyi = ((TextView) findViewById(R.id.tv_shouyi));
        tv_tixian = ((TextView) findViewById(R.id.tv_tixian));
        tv_shouyi.setOnClickListener(this);
        tv_tixian.setOnClickListener(this);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
        ll_zhibo = (LinearLayout) findViewById(R.id.ll_zhibo);
        tv_giftmoney = ((TextView) findViewById(R.id.tv_giftmoney));
        tv_allmoney = ((TextView) findViewById(R.id.tv_allmoney));
        tv_timemoney = ((TextView) findViewById(R.id.tv_timemoney));
        tv_cangetmoney = ((TextView) findViewById(R.id.tv_cangetmoney));
        et_money = ((EditText) findViewById(R.id.et_money));
        btn_money = ((Button) findViewById(R.id.btn_money));
        btn_money.setOnClickListener(this);
        rv_shouyi = ((RecyclerView) findViewById(R.id.rv_shouyi));
        rv_tixian = ((RecyclerView) findViewById(R.id.rv_tixian));
        // Called before the data requests start, so both RecyclerViews already have adapters when
        // the list responses call notify.
        initrecyclerview();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ImageView before_arrow = (ImageView) findViewById(R.id.iv_before_arrow);
        before_arrow.setOnClickListener(this);
        ImageView after_arrow = (ImageView) findViewById(R.id.iv_after_arrow);
        after_arrow.setOnClickListener(this);
        pb_load = (ProgressBar) findViewById(R.id.loading_progress);

        tv_month_income = (TextView) findViewById(R.id.tv_yestoday_income);//本周
        tv_total_income = (TextView) findViewById(R.id.tv_total_income);//今日
        tv_total_income_money = (TextView) findViewById(R.id.tv_total_income_week_money);//总收入
        incomeGrid = (GridView) findViewById(R.id.income_gridview);
        // incomeAdapter is null until the first successful week reply, hence the check before
        // reading an item.
        incomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (incomeAdapter != null) {
                    IncomeInfo info = (IncomeInfo) incomeAdapter.getItem(position);
                    // Categories are matched by substring of the labels built in requestData, so
                    // these strings and those labels must stay in step; the family, base pay and
                    // reward items match none and do nothing.
                    if (info.getName().contains("游戏收益")){
                        Intent intent = new Intent();
                        intent=new Intent(AnchorIncomeActivity.this,GameIncomeDetail.class);
                        // Each detail screen gets the range start from beforeData, not the end
                        // date.
                        intent.putExtra("year",beforeData[0]);
                        intent.putExtra("month",beforeData[1]);
                        intent.putExtra("day",beforeData[2]);
                        startActivity(intent);
                    }
                    // The three checks are independent ifs, so a label containing two of these
                    // texts would start two screens.
                    if (info.getName().contains("推广收益")){
                        Intent intent = new Intent();
                        intent=new Intent(AnchorIncomeActivity.this,AnchorRecommendActivity.class);
                        intent.putExtra("year",beforeData[0]);
                        intent.putExtra("month",beforeData[1]);
                        intent.putExtra("day",beforeData[2]);
                        startActivity(intent);
                    }
                    if (info.getName().contains("礼物分成收益")){
                        Intent intent = new Intent();
                        intent=new Intent(AnchorIncomeActivity.this,GiftDetailActivity.class);
                        intent.putExtra("year",beforeData[0]);
                        intent.putExtra("month",beforeData[1]);
                        intent.putExtra("day",beforeData[2]);
                        startActivity(intent);
                    }
                }
            }
        });
        // Looked up after the grid setup but before initView returns, which is enough because
        // initDate runs only afterwards.
        tv_before_year = (TextView) findViewById(R.id.tv_before_year);
        tv_before_month = (TextView) findViewById(R.id.tv_before_month);
        tv_before_day = (TextView) findViewById(R.id.tv_before_day);
        tv_after_year = (TextView) findViewById(R.id.tv_after_year);
        tv_after_month = (TextView) findViewById(R.id.tv_after_month);
        tv_after_day = (TextView) findViewById(R.id.tv_after_day);

    }

    private void initrecyclerview() {
        // Both adapters start over empty lists; each list gets a 24 dp gap above its first row and
        // 16 dp below every row from SpacesItemDecoration.
        adaptercash = new MlCashAdapter(getApplicationContext(), cashlist, 1);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tixian.setLayoutManager(layout);
        rv_tixian.setAdapter(adaptercash);
        rv_tixian.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(getApplicationContext(), 24)));

        // Income list uses flag 0, matching the notify call in getincomelist.
        adapterincome = new MlCashAdapter(getApplicationContext(), incomelist, 0);
        LinearLayoutManager inlayout = new LinearLayoutManager(getApplicationContext());
        inlayout.setOrientation(LinearLayoutManager.VERTICAL);
        rv_shouyi.setLayoutManager(inlayout);
        rv_shouyi.setAdapter(adapterincome);
        rv_shouyi.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dip2px(getApplicationContext(), 24)));

    }


    private void initData() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        if (calendar.get(Calendar.DAY_OF_MONTH) < 11) {//如果是10号及以前，显示为上月
            if (currentMonth == 1) {//如果是1月，本月份即为上个月
                currentMonth = 12;
            } else {
                currentMonth--;
            }
        }
        tv_before_year.setText(currentYear + "");
        tv_before_month.setText(currentMonth + "");
        if (currentMonth == 12) {//十二月的下个月为来年一月
            tv_after_month.setText("1");
            tv_after_year.setText(currentYear + 1 + "");
        } else {
            tv_after_year.setText(currentYear + "");
            tv_after_month.setText(currentMonth + 1 + "");
        }
        requestData();
    }

    /**
     * Cancels any previous week request, shows the spinner, builds the date parameters from both
     * range arrays and posts with the session id appended as the PHPSESSID query parameter.
     */
    private void requestData() {
        if (request != null) {
            request.cancel(true);
        }
        pb_load.setVisibility(View.VISIBLE);
        // Reads the current beforeData and afterData, so callers must move the dates first.
        RequestParams params = GetDateArrayUtil.getDataArray(beforeData, afterData);
        request = HttpUtils.postAndGetHandler(NetWorkInfo.get_anchor_income_week + "?PHPSESSID=" + AppData.sessionID,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int code = response.getInt("code");
                            // The grid is cleared and the spinner hidden before the code is
                            // checked; with a non-zero code the grid stays empty while the summary
                            // texts keep their previous values.
                            list.clear();
                            pb_load.setVisibility(View.GONE);
                            if (incomeAdapter != null) {
                                incomeAdapter.notifyDataSetChanged();
                            }
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                // A category is added only when its key is present and not JSON
                                // null; true is passed for exactly the three categories the grid
                                // click opens detail screens for.
                                if (!data.isNull("giftIncome")) {
                                    list.add(new IncomeInfo("礼物分成收益(聊币)",
                                            getIncome(data.getString("giftIncome")),
                                            true));
                                }
                                if (!data.isNull("gameIncome")) {
                                    list.add(new IncomeInfo("游戏收益(聊币)",
                                            getIncome(data.getString("gameIncome")),
                                            true));
                                }
                                if (!data.isNull("recIncome")) {
                                    list.add(new IncomeInfo("推广收益(聊币)",
                                            getIncome(data.getString("recIncome")),
                                            true));
                                }
                                if (!data.isNull("familyIncome")) {
                                    list.add(new IncomeInfo("家族长收益(聊币)",
                                            getIncome(data.getString("familyIncome")),
                                            false));
                                }
                                if (!data.isNull("totalIncome")) {
                                    // totalIncome is read as an integer and divided by 100.0, then
                                    // formatted with "#0.00": 12345 shows 123.45 and 5 shows 0.05.
                                    int totalCents= data.getInt("totalIncome");
                                    double total=totalCents/100.0;
                                    DecimalFormat df=new DecimalFormat("#0.00");
                                    tv_total_income_money.setText(df.format(total)+"");
                                } else {
                                    // A missing total goes through setIncomeText instead, so it
                                    // shows 0 without decimals.
                                    setIncomeText(tv_total_income_money, "0");
                                }
                                if (!data.isNull("giftAmountDay")) {
                                    // Parsed as a BigDecimal and then cut at the decimal point by
                                    // setIncomeText, so "12.70" shows as 12.
                                    setIncomeText(tv_total_income, new BigDecimal(data.getString("giftAmountDay")).toString());
                                } else {
                                    setIncomeText(tv_total_income, "0");
                                }
                                if (!data.isNull("giftAmountWeek")) {
                                    setIncomeText(tv_month_income, new BigDecimal(data.getString("giftAmountWeek")).toString());
                                } else {
                                    setIncomeText(tv_month_income, "0");
                                }
                                if (!data.isNull("basicSalary")) {
                                    list.add(new IncomeInfo("底薪(元)",
                                            getIncome(data.getString("basicSalary")),
                                            false));
                                }
                                if (!data.isNull("awardIncome")) {
                                    list.add(new IncomeInfo("奖惩(元)",
                                            getIncome(data.getString("awardIncome")),
                                            false));
                                }
                                // A new adapter is built over the refilled list on each successful
                                // reply and replaces the previous one on the grid.
                                incomeAdapter = new IncomeAdapter(AnchorIncomeActivity.this, list);
                                incomeGrid.setAdapter(incomeAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // On failure the grid is emptied and a network error toast is shown; the
                        // date texts keep the range that was requested.
                        pb_load.setVisibility(View.GONE);
                        list.clear();
                        if (incomeAdapter != null) {
                            incomeAdapter.notifyDataSetChanged();
                        }
                        new MyToast(AnchorIncomeActivity.this,
                                getString(R.string.network_fail)).show();
                    }
                });
    }
    /**
     * Fetches the four cash totals with empty parameters and shows each value as its JSON text,
     * with none of the truncation applied to the week figures; a failure leaves the texts
     * unchanged.
     */
    private void getincomedata() {
        RequestParams params = new RequestParams();
        HttpUtils.postJsonObject(NetWorkInfo.incomelist + "?PHPSESSID=" + AppData.sessionID,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int code=response.getInt("code");
                            if (code==0){
                                JSONObject obj=response.getJSONObject("data");
                                tv_giftmoney.setText(obj.get("giftCash")+"");
                                tv_allmoney.setText(obj.get("totalCash")+"");
                                tv_timemoney.setText(obj.get("micCash")+"");
                                tv_cangetmoney.setText(obj.get("canUseCash")+"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
                });
    }
    /**
     * Maps the whole reply into MlincomeBean through JsonUtil and hands its data list to the
     * income adapter with flag 0; nothing happens on failure.
     */
    private void getincomelist() {
        RequestParams params = new RequestParams();
        HttpUtils.postJsonObject(NetWorkInfo.incomelog + "?PHPSESSID=" + AppData.sessionID,
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int code=response.getInt("code");
                            if (code==0){
                                MlincomeBean mlincomebean = (MlincomeBean) JsonUtil.jsonToBean(response, MlincomeBean.class);
                                incomelist=mlincomebean.getData();
                                adapterincome.notify(incomelist,0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
                });
    }
    /**
     * Same pattern as getincomelist for cash-out records, but posts with null instead of the empty
     * params object built above, and refreshes with flag 1.
     */
    private void getcashlist() {
        RequestParams params = new RequestParams();
        HttpUtils.postJsonObject(NetWorkInfo.getcashlist + "?PHPSESSID=" + AppData.sessionID,
                null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int code=response.getInt("code");
                            if (code==0){
                                MLCashBean mlCashBean = (MLCashBean) JsonUtil.jsonToBean(response, MLCashBean.class);
                                cashlist=mlCashBean.getData();
                                adaptercash.notify(cashlist,1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }
                });
    }
    /**
     * Drops everything from the first dot on, so "1234.56" becomes "1234" and "-0.5" becomes "-0";
     * a RiseNumberTextView gets the number animated with duration 2000, any other TextView gets it
     * set directly.
     */
    private void setIncomeText(TextView tv, String income) {
        if (income.contains(".")) {
            income = income.substring(0, income.indexOf("."));
        }
        if (tv instanceof RiseNumberTextView) {
            ((RiseNumberTextView) tv).withNumber((income));
            ((RiseNumberTextView) tv).setDuration(2000);
            ((RiseNumberTextView) tv).start();
        } else {
            tv.setText(income);
        }

    }

    /**
     * Same cut as setIncomeText without touching a view: "88.9" returns "88" and a string without
     * a dot comes back unchanged.
     */
    private String getIncome(String income) {
        if (income.contains(".")) {
            income = income.substring(0, income.indexOf("."));
        }
        return income;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The date move comes before requestData because requestData reads the moved arrays.
            case R.id.iv_before_arrow:
                moveDate(false);
                requestData();
                break;
            case R.id.iv_after_arrow:
                moveDate(true);
                requestData();
                break;
            // The two tabs swap text colours and show one panel while hiding the other.
            case R.id.tv_zhibo:
                tv_zhibo.setTextColor(ContextCompat.getColor(AnchorIncomeActivity.this, R.color.machi_ffffff));
                tv_chat.setTextColor(ContextCompat.getColor(AnchorIncomeActivity.this, R.color.machi_B5B4B9));
                ll_zhibo.setVisibility(View.VISIBLE);
                ll_chat.setVisibility(View.GONE);
                break;
            case R.id.tv_chat:
                tv_zhibo.setTextColor(ContextCompat.getColor(AnchorIncomeActivity.this, R.color.machi_B5B4B9));
                tv_chat.setTextColor(ContextCompat.getColor(AnchorIncomeActivity.this, R.color.machi_ffffff));
                ll_chat.setVisibility(View.VISIBLE);
                ll_zhibo.setVisibility(View.GONE);
                break;
            // Only shows a coming-soon toast; the entered amount is not read here.
            case R.id.btn_money:
                new MyToast(getApplicationContext(), "即将上线，敬请期待！").show();
                break;
            // Income and cash-out tabs toggle which RecyclerView is visible and highlight the
            // selected label in base_color.
            case R.id.tv_shouyi:
                rv_shouyi.setVisibility(View.VISIBLE);
                tv_shouyi.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color));
                rv_tixian.setVisibility(View.GONE);
                tv_tixian.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_808080));
                break;
            case R.id.tv_tixian:
                rv_tixian.setVisibility(View.VISIBLE);
                tv_tixian.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color));
                rv_shouyi.setVisibility(View.GONE);
                tv_shouyi.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.machi_808080));
                break;
        }
    }

    private void moveBefore() {
        tv_after_year.setText(currentYear + "");
        tv_after_month.setText(currentMonth + "");
        if (currentMonth == 1) {
            currentMonth = 12;
            currentYear--;
        } else {
            currentMonth--;
        }
        tv_before_year.setText(currentYear + "");
        tv_before_month.setText(currentMonth + "");
    }

    private void moveAfter() {
        if (currentMonth == 12) {
            currentMonth = 1;
            currentYear++;
        } else {
            currentMonth++;
        }
        tv_before_year.setText(currentYear + "");
        tv_before_month.setText(currentMonth + "");
        if (currentMonth == 12) {
            tv_after_month.setText("1");
            tv_after_year.setText(currentYear + 1 + "");
        } else {
            tv_after_year.setText(currentYear + "");
            tv_after_month.setText(currentMonth + 1 + "");
        }
    }

    /**
     * Adds a top gap of space pixels above the item at adapter position 0 only, and a 16 dp bottom
     * gap below every item.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        /**
         * space is already in pixels; callers convert 24 dp with dip2px before passing it.
         */
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = space;
            // Converted on each call with the application context, so the gap follows the device
            // density.
            outRect.bottom = DisplayUtil.dip2px(getApplicationContext(),16);
        }
    }
}
