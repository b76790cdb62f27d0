/*
 * Backs a swipeable list of helper messages, each row showing a sender name, content, and either
 * confirm/cancel buttons or a status text. fillValues binds each row from the shared list and
 * wires its buttons to updateapply and deleteMessage. Each of those sends a request through
 * NetServiceAPI and, on success, changes the list or a bean's alstatus before calling
 * notifyDataSetChanged so the rows are rebound. setList and setServiceMessage swap in a new list
 * by storing the reference they are given.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.tools.manage.ServiceMsgManager;

import java.util.List;

public class LiveHelperAdapter extends BaseSwipeAdapter {

    private Context context;
    /**
     * Backing data shared with callers: setList and setServiceMessage store the caller's list
     * object itself, and deleteMessage removes from that same object, so the caller sees removals.
     */
    private List<Message.ListBean> list;

    public LiveHelperAdapter(Context context, List<Message.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean; fillValues and the request methods read list
        // directly instead of going through getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from live_helper_item, which is also used in
        // generateView to find the swipe container.
        return R.id.swipe;
    }


    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with no parent and holding no data; fillValues fills in the row's content
        // afterwards.
        View v = LayoutInflater.from(context).inflate(R.layout.live_helper_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });

        return v;
    }

    /**
     * The position is the index captured when the row was bound. The bean at that index is removed
     * once the request succeeds.
     */
    private void deleteMessage(final int position, String id) {
        // The bean is captured before the request so the removal on success targets this object,
        // not whatever sits at position once the list has shifted or been replaced; removing by
        // object does nothing if the bean is already gone.
        final Message.ListBean bean = list.get(position);
        NetServiceAPI.deletemessage(context, id, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                // On failure the server's info text is shown and the list is left as it was.
                if (data.issucces()) {
                    CustomToast.showToast("删除成功");
                    list.remove(bean);
                    notifyDataSetChanged();
                } else {
                    CustomToast.showToast(data.getInfo());
                }
            }
        });
    }

    @Override
    public void fillValues(final int position, View convertView) {

        TextView name = (TextView) Utils.ViewHolder.get(convertView, R.id.msg_item_name);
        TextView content = (TextView) Utils.ViewHolder.get(convertView, R.id.msg_item_content);

        ImageView icon = (ImageView) Utils.ViewHolder.get(convertView, R.id.msg_item_icon);
        LinearLayout msg_item_layout = (LinearLayout) Utils.ViewHolder.get(convertView, R.id.msg_item_layout);
        LinearLayout msg_item_layout2 = (LinearLayout) Utils.ViewHolder.get(convertView, R.id.msg_item_layout2);
        TextView msgTips  = (TextView) Utils.ViewHolder.get(convertView, R.id.msg_item_text);

        Button suer = (Button) Utils.ViewHolder.get(convertView, R.id.msg_item_help_sure);
        Button cancel = (Button) Utils.ViewHolder.get(convertView, R.id.msg_item_help_cancel);
        TextView delete = (TextView) Utils.ViewHolder.get(convertView, R.id.delete);

        // position and message are captured by the three click listeners below; each
        // notifyDataSetChanged rebinds the rows and replaces the listeners with ones holding the
        // current values.
        final Message.ListBean message = list.get(position);

        suer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 is sent for the confirm button; on success it is stored as alstatus
                // "1", which skips the "0" branch and falls to the last text in the status branch
                // below.
                updateapply(position, message.getApplyId(), 1);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 is sent for the cancel button; stored as "3", it selects the first text
                // in the status branch below.
                updateapply(position, message.getApplyId(), 3);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMessage(position, message.getId());
            }
        });

        icon.setImageResource(R.drawable.ic_launcher);

        // A message whose uid equals AppData.uid never shows the buttons and gets an empty tip
        // text; AppData.uid must be non-null here, since equals is called on it.
        if (AppData.uid.equals(message.getUid()) ) {
            msgTips.setText("");
            msg_item_layout.setVisibility(View.GONE);
            msg_item_layout2.setVisibility(View.VISIBLE);
        } else if(message != null && "0".equals(message.getAlstatus())) {
            msg_item_layout.setVisibility(View.VISIBLE);
            msg_item_layout2.setVisibility(View.GONE);

        } else {
            msg_item_layout.setVisibility(View.GONE);
            msg_item_layout2.setVisibility(View.VISIBLE);
            if("3".equals(message.getAlstatus())) {
                msgTips.setText("已拒绝");
            } else if("2".equals(message.getAlstatus())) {
                msgTips.setText("已过期");
            } else {
                msgTips.setText("同意");
            }
        }
        // Content and name are set on every path, after the branch that chooses the layout.
        content.setText(message.getContent());
        name.setText(message.getNickName());
    }

    public void setServiceMessage(List<Message.ListBean> serviceMessage) {
        // Replaces the reference, so later deletes and status updates act on the caller's list.
        list = serviceMessage;
        notifyDataSetChanged();
    }

    private void updateapply(final int position, final int applyid, final int status) {
        // The bean is captured before the call so the new status lands on this object even if list
        // is replaced before the response arrives.
        final Message.ListBean bean = list.get(position);
        NetServiceAPI.updateapply(context, applyid, status, new NetCallback<String>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<String> data) {
                if (data.issucces()) {
                    // The status is stored as a string, e.g. 3 becomes "3", to match the string
                    // comparisons in fillValues.
                    bean.setAlstatus(status + "");
                    notifyDataSetChanged();
                    ServiceMsgManager.getInstance().updateMessage(context, 1);
                    // Runs only after the local update and rebind; the apply id is passed as a
                    // string, e.g. 42 becomes "42".
                    ServiceMsgManager.getInstance().updateMessageRead(context, bean.getId(), applyid + "");
                } else {
                    CustomToast.showToast(data.getInfo());
                }
            }
        });
    }

    public void setList(List<Message.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
