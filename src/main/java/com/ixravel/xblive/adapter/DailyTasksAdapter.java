/*
 * Builds one row per DailyTasksModel: a numbered title, with a tip appended for shared tasks, and
 * a StepsView progress bar. The bar's labels come from the task's reward JSON array and its fill
 * from the finished count. The StepsView is configured through setters and then drawn with
 * drawView, so drawing comes last.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.DailyTasksModel;
import com.ixravel.xblive.view.StepsView;

import java.util.List;

public class DailyTasksAdapter extends BaseAdapter {

    private Context context;
    private List<DailyTasksModel> dailyTasksModels;
    private LayoutInflater inflater;
    public static final int DAILY_TASK_COMPLETE_STATUS_0 = 0;
    public static final int DAILY_TASK_COMPLETE_STATUS_1 = 1;
    public static final int DAILY_TASK_COMPLETE_STATUS_2 = 2;
    /**
     * Compared with getIsShare to decide whether the tip string is added to the title.
     */
    public static final int SHARE = 1;


    public DailyTasksAdapter(Context context, List<DailyTasksModel> dailyTasksModels) {
        this.context = context;
        this.dailyTasksModels = dailyTasksModels;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dailyTasksModels != null ? dailyTasksModels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers must read models from the list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and any reusable view is ignored, so each row is
        // built from scratch.
        View v = inflater.inflate(R.layout.item_dailytasks_view, null);
        //标题
        TextView textv_title_dailytasks = (TextView) v.findViewById(R.id.textv_title_dailytasks);
        StepsView stepsView = (StepsView) v.findViewById(R.id.stepsView);
        DailyTasksModel model = dailyTasksModels.get(i);
        int taskRate = model.getTaskRate();
        // A finishNum that is not a number throws NumberFormatException here.
        int finish = Integer.parseInt(model.getFinishNum());

        StringBuilder sb=new StringBuilder();
        String taskDes = model.getTaskDes();
        sb.append(taskDes);
        // A shared first task described as "Read" gets the title "1.Read(" + tip + ")"; a task
        // that is not shared gets "1.Read".
        if(model.getIsShare()==SHARE){
            sb.append("(");
            sb.append(context.getString(R.string.dailyTitleTip));
            sb.append(")");
        }
        textv_title_dailytasks.setText((i + 1) + "." + sb.toString());
        String taskReward = model.getTaskReward();
        // taskReward must be a JSON array string; its parsed elements become the step labels.
        JSONArray jsonArray = JSONArray.parseArray(taskReward);
        String unit = model.getUnit();
        int status = model.getStatus();
        stepsView.setLabelUnit(unit);
        stepsView.setLabels(jsonArray);
        stepsView.setProgressCount(finish);
        // progress never goes past the task target
        if (taskRate <= finish) {
            // With a rate of 5 and a finish count of 7 the marker sits at 5; with a finish count
            // of 3 it sits at 3.
            stepsView.setCompletedPosition(taskRate, status);
        } else {
            stepsView.setCompletedPosition(finish, status);
        }
        stepsView.setExcircleColor(context.getResources().getColor(R.color.machi_9D9D9D));
        //框框的颜色  没有 已经完成的   正在完成的
        stepsView.setBarColorIndicator(context.getResources().getColor(R.color.machi_CBC7C8));
        stepsView.setProgressColorIndicator(context.getResources().getColor(R.color.machi_FF68AF));
        //下标标签的颜色
        stepsView.setLabelColorIndicator(context.getResources().getColor(R.color.machi_CBC7C8)).drawView();
        return v;
    }
}
