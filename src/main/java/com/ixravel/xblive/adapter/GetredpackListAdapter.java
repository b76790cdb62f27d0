/*
 * Lists red-pack pickups from a BoxredpackInfo list. Each row shows the pickup time as HH:mm:ss,
 * the picker's nickname, and the amount followed by a fixed unit suffix. Rows reuse inflated views
 * through a tagged holder.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.notify.BoxredpackInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GetredpackListAdapter extends BaseAdapter {
    private ArrayList<BoxredpackInfo> arrayList;
    private Context context;

    public GetredpackListAdapter(ArrayList<BoxredpackInfo> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_boxredpack,null);
            holder.tv_listitem_time= (TextView) convertView.findViewById(R.id.tv_listitem_time);
            holder.tv_listitem_name= (TextView) convertView.findViewById(R.id.tv_listitem_name);
            holder.tv_listitem_num= (TextView) convertView.findViewById(R.id.tv_listitem_num);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // getGetTime is read as seconds. Appending "000" turns it into milliseconds before
        // parsing, so "75" becomes 75000 ms. A null or non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        String time=arrayList.get(position).getGetTime();
        long t=Long.parseLong(time+"000");
        // Formats in the device's default time zone, and a new formatter is created on each bind.
        SimpleDateFormat sf=new SimpleDateFormat("HH:mm:ss");
        holder.tv_listitem_time.setText(sf.format(t));
        holder.tv_listitem_name.setText(arrayList.get(position).getNickName());
        // The amount is concatenated as-is, with no number formatting.
        holder.tv_listitem_num.setText(arrayList.get(position).getGetCash()+"聊币");
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView tv_listitem_time;
        private TextView tv_listitem_name;
        private TextView tv_listitem_num;
    }
}
