/*
 * Collects unrelated helpers: conversions between dates, second-based timestamps and minute texts,
 * dp-to-pixel scaling, a network check delegated to NetworkState, and sizing a ListView to the sum
 * of its item heights. No helper shares state with another.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期、尺寸等零散工具
 */
public class Test {

    /**
     * 日期（yyyy-MM-dd 开头）转成秒级时间戳字符串
     */
    public static String date2TimeStamp(String date) {
        try {
            // Parses in the device's default time zone, and only the leading yyyy-MM-dd part is
            // read. Input that does not start with a date gives an empty string instead of an
            // exception.
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 秒级时间戳转成 yyyy年MM月dd日
     */
    public static String getDateToString(long time) {
        // The timestamp is multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time * 1000));
    }

    /**
     * 从开始时间（秒级时间戳）到现在经过的分钟数
     */
    public static long getStandardDate(String time) {
        // The result is truncated, so a timestamp 90 seconds in the past gives 90000 / 60000 = 1.
        // A non-numeric string throws NumberFormatException.
        return (System.currentTimeMillis() - Long.parseLong(time) * 1000) / 60000;
    }

    /**
     * 分钟数转成 x小时x分钟
     */
    public static String dealwithMinute(Long minutes) {
        // For example, 45 gives "45分钟" and 125 gives "2小时5分钟".
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetConnected(Context context) {
        return NetworkState.isNetWorkConnected(context);
    }

    /**
     * 让嵌套的 ListView 按全部子项撑开高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
            // without a width limit.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count minus one.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
