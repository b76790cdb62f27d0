/*
 * Lets the user choose a daily do-not-disturb start hour and a length in hours, shows a preview of
 * the window, and saves both values to private SharedPreferences. onCreate reads the saved values
 * into time and darution before initView, so the pickers and preview labels start from them. Each
 * picker's endSelect callback updates its field and redraws the preview. Tapping the confirm text
 * stores the selection and closes. Tapping the translate view closes without saving.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.view.NumPickerView;

import java.util.ArrayList;

public class TimePickerActivity extends Activity implements View.OnClickListener {


    private View mTranslate;
    private NumPickerView mTimePicker, mDurationPicker;
    private TextView mConform, mTvTime, mTvIsLastDay, mTvLastTime;
    /**
     * time holds the start hour (0–23) and darution the length in hours (0–23). Both are also the
     * picker indexes.
     */
    private int time = 0, darution = 0;
    private SharedPreferences mNotDisturbShare;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_disturb_picker_layout);
        mNotDisturbShare = getSharedPreferences(getString(R.string.not_disturb), Context.MODE_PRIVATE);
        editor = mNotDisturbShare.edit();
        // A missing key reads as 0, which means a midnight start and a zero length.
        time = mNotDisturbShare.getInt(getString(R.string.not_disturb_begin), 0);
        darution = mNotDisturbShare.getInt(getString(R.string.not_disturb_duration), 0);

        initView();
        initListener();






    }


    private void initView() {
        mTranslate = findViewById(R.id.translate);
        mTimePicker = (NumPickerView) findViewById(R.id.time_picker);
        mTimePicker.setData(getTimes());
        mDurationPicker = (NumPickerView) findViewById(R.id.duration_picker);
        mDurationPicker.setData(getDurations());

        mConform = (TextView) findViewById(R.id.tv_conform);
        mConform.setOnClickListener(this);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvIsLastDay = (TextView) findViewById(R.id.tv_is_lastday);
        mTvLastTime = (TextView) findViewById(R.id.tv_last_time);
        mTimePicker.setDefault(time);
        mDurationPicker.setDefault(darution);
        // With a zero length, the preview shows 00:00-00:00 whatever the stored start hour is. The
        // next-day marker keeps its layout visibility.
        if(darution == 0){
            mTvTime.setText("每日00:00-");
            mTvLastTime.setText("00:00");
        }else{
            mTvTime.setText("每日"+time+":00-");
            // The next-day marker appears only when the sum passes 24. For example, 22+3=25 is
            // marked, but 20+4=24 shows 0:00 with no marker.
            if (time + darution > 24) {
                mTvIsLastDay.setVisibility(View.VISIBLE);
            } else {
                mTvIsLastDay.setVisibility(View.GONE);
            }
            // The end hour wraps with modulo 24, so 22+3 gives "1:00". Unlike the picker labels,
            // it is not zero-padded.
            mTvLastTime.setText((time + darution) % 24 + ":00");

        }

        mTimePicker.setOnSelectListener(new NumPickerView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {

                // The selected index is used directly as the hour. This works because getTimes
                // lists the hours 0 to 23 in order.
                time = id;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText("每日"+time+":00-");
                        if (time + darution > 24) {
                            mTvIsLastDay.setVisibility(View.VISIBLE);
                        } else {
                            mTvIsLastDay.setVisibility(View.GONE);
                        }
                        mTvLastTime.setText((time + darution) % 24 + ":00");
                    }
                });

            }
        });
        mDurationPicker.setOnSelectListener(new NumPickerView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                // Only the end label and the marker are redrawn here, since the start label does
                // not depend on the length.
                darution = id;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time + darution > 24) {
                            mTvIsLastDay.setVisibility(View.VISIBLE);
                        } else {
                            mTvIsLastDay.setVisibility(View.GONE);
                        }
                        mTvLastTime.setText((time + darution) % 24 + ":00");
                    }
                });
            }
        });
    }


    /**
     * Only the translate view is registered here; initView already registered the confirm text.
     */
    private void initListener() {
        mTranslate.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.translate:
                finish();
                break;
            case R.id.tv_conform:
                // The values saved come from the pickers' getSelected() rather than the time and
                // darution fields. commit() writes them synchronously before finish().
                editor.putInt(getString(R.string.not_disturb_begin), mTimePicker.getSelected());
                editor.putInt(getString(R.string.not_disturb_duration), mDurationPicker.getSelected());
                editor.commit();
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Builds 24 labels from "00:00" to "23:00", adding a leading zero to hours below 10. Each
     * label's index equals its hour.
     */
    private ArrayList<String> getTimes() {

        ArrayList<String> mDatas = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mDatas.add("0" + i + ":00");
            } else {
                mDatas.add(i + ":00");
            }

        }
        return mDatas;

    }

    /**
     * Builds 24 labels from "0小时" to "23小时", so the longest selectable length is 23 hours.
     */
    private ArrayList<String> getDurations() {
        ArrayList<String> mDatas = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mDatas.add(i + "小时");
        }


        return mDatas;
    }

}
