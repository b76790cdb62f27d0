/*
 * Lists saved search keywords, each with a clear button. A click on clear removes that keyword
 * from the shared list, writes the remaining list as a JSON array into the supplied preferences
 * editor under "searchContent", commits it and refreshes the rows. The list and the editor belong
 * to the caller, so the caller sees the removals too.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixravel.xblive.R;

import java.util.List;

public class SearchAnchorKeyAdapter extends BaseAdapter {
    private Context context;
    private List<String> listString;
    private SharedPreferences.Editor editor;

    public SearchAnchorKeyAdapter(Context context, List<String> listSearchKey, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
        this.listString = listSearchKey;
    }

    @Override
    public int getCount() {
        return listString.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating into a new LinearLayout root returns that LinearLayout, so convertView
            // wraps the item layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_anchor_list_key_item, new LinearLayout(context));
            viewHolder = new ViewHolder();
            viewHolder.textv_search_key = (TextView) convertView.findViewById(R.id.textv_search_key);
            viewHolder.imagev_clear = (ImageView) convertView.findViewById(R.id.imagev_clear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imagev_clear.setVisibility(View.VISIBLE);
        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a click acts on the position the row shows now.
        viewHolder.imagev_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listString.remove(position);
                // The whole remaining list is serialized. For example, removing "c" from
                // ["a","b","c"] stores ["a","b"].
                editor.putString("searchContent", JSONArray.toJSONString(listString));
                // commit writes the preferences synchronously before the rows refresh.
                editor.commit();
                SearchAnchorKeyAdapter.this.notifyDataSetChanged();
            }
        });
        String key = listString.get(position);
        viewHolder.textv_search_key.setText(key);

        return convertView;
    }

    class ViewHolder {
        TextView textv_search_key;
        ImageView imagev_clear;
    }

}
