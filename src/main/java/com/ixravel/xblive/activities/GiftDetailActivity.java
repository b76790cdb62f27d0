/*
 * Shows the list of gift records for a date range and lets the user step that range a week back or
 * forward. The range is held in beforeData and afterData, which GetWeekDayUtil builds from a year,
 * a 1-based month and a day taken from the intent or from today. Each arrow tap shifts both ends
 * by seven days, refreshes the date labels and requests the list again. requestSeq ensures that
 * only the newest request updates the list and hides the progress bar.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.GiftDetailInfoAdapter;
import com.ixravel.xblive.entity.GiftDetailBean;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.GetDateArrayUtil;
import com.ixravel.xblive.tools.GetWeekDayUtil;
import com.ixravel.xblive.tools.NetCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 礼物详情页
 */
public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two ends of the shown range; slots 0 to 2 are displayed as year, month and day, and the
     * arrays are replaced on every move.
     */
    private int[] beforeData = new int[4];
    private int[] afterData = new int[4];
    private int currentYear, currentMonth, currentDay;
    private ListView listview;
    private TextView tv_before_year, tv_before_month, tv_before_day, tv_after_year, tv_after_month, tv_after_day;
    private ImageView iv_back;
    private List<GiftDetailBean> list = new ArrayList<GiftDetailBean>();
    private GiftDetailInfoAdapter adapter;
    private ProgressBar pb_load;
    /**
     * Incremented for each request; callbacks compare their captured value with it to ignore
     * replies that a newer request has superseded.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend_giftinfo_detail);
        initView();
        initDate();
    }

    /**
     * 初始化view的数据
     */
    private void initView() {
        pb_load = (ProgressBar) findViewById(R.id.loading_progress);
        tv_before_year = (TextView) findViewById(R.id.tv_before_year);
        tv_before_month = (TextView) findViewById(R.id.tv_before_month);
        tv_before_day = (TextView) findViewById(R.id.tv_before_day);
        tv_after_year = (TextView) findViewById(R.id.tv_after_year);
        tv_after_month = (TextView) findViewById(R.id.tv_after_month);
        tv_after_day = (TextView) findViewById(R.id.tv_after_day);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ImageView before_arrow = (ImageView) findViewById(R.id.iv_before_arrow);
        before_arrow.setOnClickListener(this);
        ImageView after_arrow = (ImageView) findViewById(R.id.iv_after_arrow);
        after_arrow.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        listview = (ListView) findViewById(R.id.lv_recommend_detail);
        adapter = new GiftDetailInfoAdapter(this, list);
        listview.setAdapter(adapter);
    }

    private void initDate() {

        Calendar c = Calendar.getInstance();
        // Intent extras set the start date, and any missing one falls back to today, with
        // Calendar's 0-based month shifted to 1-based.
        currentYear = getIntent().getIntExtra("year", c.get(Calendar.YEAR));
        currentMonth = getIntent().getIntExtra("month", c.get(Calendar.MONTH) + 1);
        currentDay = getIntent().getIntExtra("day", c.get(Calendar.DAY_OF_MONTH));
        // The same start date is passed with true and with false to get the after and before ends
        // of the range.
        afterData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, true);
        beforeData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, false);

        moveDateSetText();
        requestData();
    }

    private void requestData() {
        pb_load.setVisibility(View.VISIBLE);
        final int seq = ++requestSeq;
        NetServiceAPI.getgiftdetail(this, GetDateArrayUtil.getDataArray(beforeData, afterData),
                new NetCallback<List<GiftDetailBean>>() {
                    @Override
                    public void onSuccess(int statusCode, ResultResponse<List<GiftDetailBean>> data) {

                        // Example: tapping the forward arrow twice starts seq 1 and seq 2; if
                        // reply 1 arrives last, 1 != 2 and it is dropped, so the list matches the
                        // dates shown.
                        if (seq != requestSeq) {
                            return;
                        }
                        list = data.getData();
                        adapter.notifDataChange(list);
                    }

                    @Override
                    public void onError(int statusCode, ResultResponse<String> errorResponse) {

                        // Errors are toasted for every request, including superseded ones.
                        super.onError(statusCode, errorResponse);
                        CustomToast.showToast(errorResponse.getInfo());
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();
                        // Only the newest request hides the bar, so an older request finishing
                        // cannot hide it while a newer load is still pending.
                        if (seq == requestSeq) {
                            pb_load.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * 向前向后移动日期
     * 
     * @param after
     *            向后移动
     */
    private void moveDate(boolean after) {
        if (after) {
            // Adding 7 can push the day past the month's end, e.g. March 28 becomes March 35,
            // which getDateInfo turns into a real date before getDate recomputes each end.
            afterData[2] += 7;
            beforeData[2] += 7;
            afterData = GetWeekDayUtil.getDateInfo(afterData);
            beforeData = GetWeekDayUtil.getDateInfo(beforeData);// 将2013-3-39 转为2013-4-8
            afterData = GetWeekDayUtil.getDate(afterData[0], afterData[1], afterData[2], true);
            beforeData = GetWeekDayUtil.getDate(beforeData[0], beforeData[1], beforeData[2], false);
        } else {
            // Going back, the day can drop to zero or below before getDateInfo is applied.
            afterData[2] -= 7;
            beforeData[2] -= 7;
            afterData = GetWeekDayUtil.getDateInfo(afterData);
            beforeData = GetWeekDayUtil.getDateInfo(beforeData);// 将2013-3-39 转为2013-4-8
            afterData = GetWeekDayUtil.getDate(afterData[0], afterData[1], afterData[2], true);
            beforeData = GetWeekDayUtil.getDate(beforeData[0], beforeData[1], beforeData[2], false);
        }
        moveDateSetText();
    }

    private void moveDateSetText() {

        tv_before_year.setText(String.valueOf(beforeData[0]));
        tv_before_month.setText(String.valueOf(beforeData[1]));
        tv_before_day.setText(String.valueOf(beforeData[2]));

        tv_after_year.setText(String.valueOf(afterData[0]));
        tv_after_month.setText(String.valueOf(afterData[1]));
        tv_after_day.setText(String.valueOf(afterData[2]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_before_arrow:
            moveDate(false);
            // The range is moved first, so the new request uses the updated arrays.
            requestData();
            break;
        case R.id.iv_after_arrow:
            moveDate(true);
            requestData();
            break;
        }
    }

}
