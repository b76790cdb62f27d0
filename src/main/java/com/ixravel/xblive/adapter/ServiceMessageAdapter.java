/*
 * Renders service message entries: a name, the first message text formatted as HTML, an icon and
 * an unread count. Views are looked up on each bind through Utils.ViewHolder.get on a reused or
 * newly inflated row. setServiceMessage swaps in a new list and refreshes the rows.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ServiceMessage;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.tools.imageloader.ImageLoader;
import com.ixravel.xblive.view.CircleImageView;

import java.util.List;

public class ServiceMessageAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceMessage> list;

    public ServiceMessageAdapter(Context context, List<ServiceMessage> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the position itself, not the ServiceMessage at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.service_msg_item, null);
        }
        TextView name = (TextView) Utils.ViewHolder.get(view, R.id.msg_item_name);
        TextView content = (TextView) Utils.ViewHolder.get(view, R.id.msg_item_content);
        CircleImageView icon = (CircleImageView) Utils.ViewHolder.get(view, R.id.msg_item_icon);
        TextView read = (TextView) Utils.ViewHolder.get(view, R.id.msg_item_noread);
        ServiceMessage serviceMessage = list.get(i);

        // Type 0 uses a local drawable id from getLocalicon. Any other type loads getIcon through
        // the project's own ImageLoader with this context.
        if(serviceMessage.getType()==0){
            icon.setImageResource(serviceMessage.getLocalicon());
        }else {
            ImageLoader.getInstance().displayImage(context,serviceMessage.getIcon(),icon);
        }
        // Html.fromHtml parses the first message content, so tags in it render as styled text.
        content.setText(Html.fromHtml(serviceMessage.getFristmsgContent()));
        name.setText(serviceMessage.getName());
        // A count of 3 shows "3" followed by the unread label. Zero clears the text, so a recycled
        // row shows nothing.
        if (serviceMessage.getRead() != 0)
            read.setText(serviceMessage.getRead() + "未读消息");
        else
            read.setText("");

        return view;
    }

    public void setServiceMessage(List<ServiceMessage> sl) {
        this.list = sl;
        notifyDataSetChanged();

    }
}
