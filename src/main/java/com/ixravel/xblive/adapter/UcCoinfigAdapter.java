/*
 * Wraps the user center entries and removes the invisible ones from the given list when it is
 * built, so the count covers only the visible entries.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixravel.xblive.entity.Uiconfig;

import java.util.List;

public class UcCoinfigAdapter extends BaseAdapter {

    private Context context;
    private List<Uiconfig.UserCenterBean> centerData;

    public UcCoinfigAdapter(Context context, List<Uiconfig.UserCenterBean> centerData) {
        super();
        // The field refers to the caller's list, so the removals below also change that list.
        this.centerData = centerData;
        this.context = context;
        // drop entries that are not visible
        for (int i = centerData.size(); i >= 1; i--) {
            // Walking from the end means a removal only shifts entries already checked; for a size
            // of 3 the loop checks indices 2, 1 and 0.
            if (centerData.get(i - 1).getVisible() == 0) {
                centerData.remove(i - 1);
            }
        }
        System.out.println("centerData:" + centerData.size());
    }

    @Override
    public int getCount() {
        return centerData.size();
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
        return convertView;
    }

}
