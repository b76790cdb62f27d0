/*
 * Shows a list of official messages, each row with an icon, HTML-rendered content with tappable
 * links, and the create time string. The constructor records the current year, month and day from
 * android.text.format.Time for getTime to compare against. updateapply sends a status change and
 * writes it into the bean at the given position on success. setList and setServiceMessage both
 * swap the backing list and rebind.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.text.Html;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveOfficialAdapter extends BaseAdapter {

    private Context context;
    private List<Message.ListBean> list;

    /**
     * Current date fields taken once at construction and never refreshed: year is the full year,
     * month is zero-based (0 to 11), and date is the day of the month.
     */
    private int date;
    private int month;
    private int year;

    public LiveOfficialAdapter(Context context, List<Message.ListBean> list) {
        this.context = context;
        this.list = list;

        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        year = t.year;
        month = t.month;
        date = t.monthDay;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when no recycled view is passed in; otherwise the existing
            // row's views are reused and overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.live_official_item, null);
        }

        TextView content = (TextView) Utils.ViewHolder.get(convertView, R.id.official_item_msg);
        ImageView icon = (ImageView) Utils.ViewHolder.get(convertView, R.id.official_item_icon);
        TextView time = (TextView) Utils.ViewHolder.get(convertView, R.id.official_item_time);

        Message.ListBean message = list.get(position);

        icon.setImageResource(R.drawable.ic_launcher);
        // Content is parsed as HTML and given LinkMovementMethod so that links inside it respond
        // to taps.
        content.setText(Html.fromHtml(message.getContent()));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // The create time is shown exactly as the string held by the bean.
        time.setText(message.getCreateTime());

        return convertView;
    }


    public void setServiceMessage(List<Message.ListBean> serviceMessage) {
        list = serviceMessage;
        notifyDataSetChanged();
    }

    private void updateapply(final int position, int applyid, final int status) {
        NetServiceAPI.updateapply(context, applyid, status, new NetCallback<String>(){
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                if (data.issucces()) {
                    // The bean is looked up by position when the response arrives, so the index
                    // refers to whatever list holds at that moment.
                    list.get(position).setAlstatus(status + "");
                    notifyDataSetChanged();
                } else {
                    CustomToast.showToast(data.getInfo());
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private String getTime(String createTime) {
        // Expects the yyyy-MM-dd HH:mm:ss pattern; text that fails to parse has its stack trace
        // printed and is returned unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        try {
            Date mdate = formatter.parse(createTime);
            // Compares the parsed Date's deprecated getYear, getMonth and getDay with the stored
            // fields; when all match, only the time is returned, built without zero padding, so 9
            // minutes shows as 9, not 09.
            if (year == mdate.getYear() && month == mdate.getMonth() && date == mdate.getDay()) {
                createTime = mdate.getHours() + ":" + mdate.getMinutes() + ":" + mdate.getSeconds();
            } else {
                // Otherwise a year-month-day string is built from the same getters, also without
                // padding.
                createTime =  mdate.getYear() + "-" + mdate.getMonth() + "-" + mdate.getDay();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createTime;
    }

    public void setList(List<Message.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
