/*
 * Binds red-packet records to list rows: each row shows a name, the record's creation time split
 * into a date and a clock time, and its total followed by a currency suffix. Rows reuse inflated
 * views through a ViewHolder kept in the view tag, and dataChange swaps in a new list and asks the
 * list to redraw. The isSelf flag, fixed at construction, picks between a fixed game label and
 * each record's nickname for the name column.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.redpacket.RedBagListBean;
import com.ixravel.xblive.tools.MethodTools;

import java.util.ArrayList;
import java.util.List;

public class RedBagInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<RedBagListBean> mRedBagListBeens = new ArrayList<>();
    private boolean isSelf;//是否是自己,游戏时抢到的红包
    private LayoutInflater mInflater;

    public RedBagInfoAdapter(List<RedBagListBean> redBagListBeens, Context context, boolean isSelf) {
        this.mContext = context;
        this.mRedBagListBeens = redBagListBeens;
        this.isSelf = isSelf;
        // The inflater comes from the context's system service, so the context must be non-null
        // when the adapter is built.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return mRedBagListBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return mRedBagListBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RedBagListBean redBagListBean = mRedBagListBeens.get(i);
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent the root layout parameters of the item layout are not applied.
            // The holder is built once per inflated view and stored in its tag, so recycled views
            // skip the four lookups.
            convertView = mInflater.inflate(R.layout.redbag_redbaginfo_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userName = (TextView)convertView.findViewById(R.id.redbaginfo_item_username);
            viewHolder.timeDay = (TextView)convertView.findViewById(R.id.redbaginfo_item_timeday);
            viewHolder.timeHour = (TextView)convertView.findViewById(R.id.redbaginfo_item_timehour);
            viewHolder.money = (TextView)convertView.findViewById(R.id.redbaginfo_item_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind sets the name text in both branches, so a recycled row never keeps the
        // previous record's name.
        if (isSelf) {
            viewHolder.userName.setText("红包游戏");
        } else {
            viewHolder.userName.setText("" + redBagListBean.getNickName());
        }

        // The same createTime is formatted twice, with "MM-dd" for the day column and "HH:mm:ss"
        // for the hour column.
        viewHolder.timeDay.setText(MethodTools.getDateToString(redBagListBean.getCreateTime(),"MM-dd"));
        viewHolder.timeHour.setText(MethodTools.getDateToString(redBagListBean.getCreateTime(),"HH:mm:ss"));
        viewHolder.money.setText(redBagListBean.getTotal() + "聊币");

        return convertView;
    }

    public void dataChange(List<RedBagListBean> redBagListBeens) {
        // The adapter holds the caller's list itself, so later changes the caller makes to that
        // list appear after the next notify.
        this.mRedBagListBeens = redBagListBeens;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView userName;
        TextView timeDay;
        TextView timeHour;
        TextView money;
    }
}
