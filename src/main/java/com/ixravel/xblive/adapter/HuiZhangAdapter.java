/*
 * Shows a list of Badge icons: each row inflates the huizhang layout through the activity's
 * inflater, keeps its ImageView in a ViewHolder tag, and loads a png named after the badge's
 * configName from the item icon base URL with the shared display options.
 */
package com.ixravel.xblive.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

public class HuiZhangAdapter extends BaseAdapter {
    /**
     * Public list read on every getCount and getView call, so a caller that changes its contents
     * must notify the adapter before the list redraws.
     */
    public List<Badge> badges;
    private Activity act;

    class ViewHolder {
        ImageView badge;
    }

    public HuiZhangAdapter(List<Badge> badges, Activity act) {
        this.badges = badges;
        this.act = act;
    }

    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public Object getItem(int position) {
        return badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled view and its tagged holder when one is given; the image is requested
     * again on every call, so a recycled row is rebound to the badge at this position.
     */
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder vh;
        if (view == null) {
            view = act.getLayoutInflater().inflate(R.layout.huizhang, null);
            vh = new ViewHolder();
            vh.badge = (ImageView) view.findViewById(R.id.huizhang_iv);
            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(
                NetWorkInfo.item_icon_url + badges.get(position).configName + ".png", vh.badge,
                AppData.options);
        return view;
    }
}
