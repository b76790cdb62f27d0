/*
 * Fetches game income records for a date range built around one day and lists them. onCreate reads
 * the day from the intent and derives two four-element date arrays with GetWeekDayUtil. initData
 * then sends those arrays with isWeek=1 to the income URL. Only a reply with code 0 is turned into
 * GameIncomeData items and given to GameIncomeAdapter, and the progress bar hides when the request
 * ends, whatever the outcome.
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
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.income.GameIncomeData;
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

public class GameIncomeDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until a code 0 reply arrives; the adapter reads it, which is why the adapter is
     * created only after the list is filled.
     */
    List<GameIncomeData> lst_data;
    ListView listview;
    ProgressBar pb_load;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * initDate replaces both arrays with ones from GetWeekDayUtil, so these starting size-4 arrays
     * are never sent.
     */
    private int[] beforeData = new int[4];
    private int[] afterData = new int[4];

    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_income_detail);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initDate();
        initData();
    }

    private void initView() {

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.lv_game_income);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pb_load = (ProgressBar) findViewById(R.id.loading_progress);
    }

    private void initDate() {
        Calendar now = Calendar.getInstance();
        // Each part falls back to today when the caller gives no extra. Calendar.MONTH counts from
        // zero, so one is added: March gives 2 + 1 = 3.
        currentYear = getIntent().getIntExtra("year", now.get(Calendar.YEAR));
        currentMonth = getIntent().getIntExtra("month", now.get(Calendar.MONTH) + 1);
        currentDay = getIntent().getIntExtra("day", now.get(Calendar.DATE));
        // Both arrays come from the same day and differ only in the boolean flag; initData needs
        // them, so initDate must run first.
        afterData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, true);
        beforeData = GetWeekDayUtil.getDate(currentYear, currentMonth, currentDay, false);

    }

    private void initData() {

        // GetDateArrayUtil turns the two date arrays into request parameters, and isWeek=1 is
        // added to them.
        RequestParams params = GetDateArrayUtil.getDataArray(beforeData, afterData);
        params.put("isWeek", "1");
        HttpUtils.postJsonObject(NetWorkInfo.get_anchor_game_income + "?PHPSESSID=" + AppData.sessionID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    // A non-zero code attaches no adapter, so the list stays empty.
                    if (code == 0) {
                        lst_data = JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), GameIncomeData.class);
                        GameIncomeAdapter adapter = new GameIncomeAdapter();
                        listview.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the spinner hides whatever the
                // outcome.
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
        }
    }

    /**
     * Caches the three text views of one row, so a recycled row needs no findViewById calls.
     */
    class viewHolder {
        TextView tv_date, tv_from, tv_income_cash;
    }

    class GameIncomeAdapter extends BaseAdapter {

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
            // Rows have no stable ids; every item reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder vh = null;
            // A row is inflated only when there is no view to recycle; otherwise its holder is
            // taken back from the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.game_income_list_item, parent, false);
                vh = new viewHolder();
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tv_from = (TextView) convertView.findViewById(R.id.tv_income_from);
                vh.tv_income_cash = (TextView) convertView.findViewById(R.id.tv_income_count);

                convertView.setTag(vh);
            } else {
                vh = (viewHolder) convertView.getTag();
            }
            GameIncomeData data = lst_data.get(position);

            // createTime is shown as month/day, so a time on March 5 appears as 03/05.
            vh.tv_date.setText(MethodTools.getDateToString(data.getCreateTime(), "MM/dd"));
            int type = data.getType();
            // Types 1 to 4 map to the dice game and red packet labels, each with a family-head
            // variant; any other type sets no text on this row.
            switch (type) {
            case 1:
                vh.tv_from.setText("骰宝");
                break;
            case 2:
                vh.tv_from.setText("骰宝(家族长)");
                break;
            case 3:
                vh.tv_from.setText("红包");
                break;
            case 4:
                vh.tv_from.setText("红包(家族长)");
                break;
            }
            String cash = data.getCash();
            vh.tv_income_cash.setText(cash + "");

            return convertView;
        }

    }

}
