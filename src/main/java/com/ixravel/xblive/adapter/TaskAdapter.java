/*
 * Lists daily tasks in a ListView, numbering each row and adding a share hint to tasks flagged as
 * shareable. Rows keep their child views in a holder stored in the view tag, so recycled rows skip
 * the lookups.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.DailyTasksModel;
import com.ixravel.xblive.view.RoundCornerProgressBar;

import java.util.List;

public class TaskAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    int padding;
    int length;
    private List<DailyTasksModel> dailyTasksModels;

    public TaskAdapter(Context context, List<DailyTasksModel> dailyTasksModels) {
        this.context = context;
        this.dailyTasksModels = dailyTasksModels;
        this.inflater = LayoutInflater.from(context);
        padding = context.getResources().getDimensionPixelSize(R.dimen.activity_padding_10);
        // Usable width is the screen width minus padding on both sides; a 1080-pixel screen with
        // 30-pixel padding gives 1020.
        length = AppData.screenWidth - padding * 2;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return dailyTasksModels != null ? dailyTasksModels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dailyTasksModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder vh;
        // A new row inflates the layout and caches its children in the tag; a recycled row takes
        // them back from the tag.
        if (view == null) {
            vh = new viewHolder();
            view = inflater.inflate(R.layout.daily_task_list_item_view,
                    null, false);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_task_name);
            vh.pb = (RoundCornerProgressBar) view.findViewById(R.id.pb_schedule);
            vh.view = (LinearLayout) view.findViewById(R.id.points_view);
            view.setTag(vh);
        } else {
            vh = (viewHolder) view.getTag();
        }

        DailyTasksModel item = dailyTasksModels.get(i);
        StringBuilder sb = new StringBuilder();
        sb.append(item.getTaskDes());
        // When the share flag equals 1, the tip string resource is appended in parentheses after
        // the description.
        if(1== item.getIsShare()){
            sb.append("(");
            sb.append(context.getString(R.string.dailyTitleTip));
            sb.append(")");

        }
        // i+1 is added as integers before the string concatenation, so index 2 prints "3."
        // followed by the text.
        vh.tv_name.setText(i+1+"."+sb.toString());


        return view;
    }

    class viewHolder{
        TextView tv_name;
        RoundCornerProgressBar pb;
        LinearLayout view;
    }
}
