/*
 * Shows DraftsModel entries in a list, each row with a type, a date and a content text. Views are
 * reused, and the holder stored in each view's tag avoids repeated lookups.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.DraftsModel;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

    Context context;
    /**
     * Not null-checked; getCount reads its size, so it must be non-null.
     */
    List<DraftsModel> listDraftsModels;

    public DraftsAdapter(Context context, List<DraftsModel> draftsModelList) {
        this.context = context;
        this.listDraftsModels = draftsModelList;
    }

    @Override
    public int getCount() {
        return listDraftsModels.size();
    }

    @Override
    public Object getItem(int position) {

        return listDraftsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //先把holder设置为空
        ViewHolder holder = null;
        //判断ListView现在的状态
        if (convertView == null) {

            // A holder and view are created only when there is no view to reuse.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.drafts_list_item, null);

            holder.tv_draft_type = (TextView) convertView.findViewById(R.id.tv_draft_type);
            holder.tv_draft_date = (TextView) convertView.findViewById(R.id.tv_draft_date);
            holder.tv_drafts_content = (TextView) convertView.findViewById(R.id.tv_drafts_content);
            convertView.setTag(holder);
        } else {
            // A reused view brings back the holder created with it.
            holder = (ViewHolder) convertView.getTag();

        }
        // All three texts are rewritten on every call, so a reused row never keeps the previous
        // draft's values.
        holder.tv_draft_type.setText(listDraftsModels.get(position).getDraftsType());
        holder.tv_draft_date.setText(listDraftsModels.get(position).getDraftsDate());
        holder.tv_drafts_content.setText(listDraftsModels.get(position).getDraftsContent());

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_draft_type, tv_draft_date, tv_drafts_content;
    }


}
