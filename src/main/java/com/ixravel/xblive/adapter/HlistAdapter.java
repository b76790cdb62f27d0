/*
 * Feeds a ListView with OneHighBean rows, inflating dg_oh_list_item once per recycled view and
 * keeping its child views in a ViewHoder stored as the view's tag. Each row shows the name, the
 * getMyBetNum value and a getHasNums/getTotalNums pair, loads a jpg picture through the shared
 * ImageLoader, and sets a weight sum on a progress row from the total and left counts.
 * setSelectIndex only stores the index, so the caller must trigger a redraw for the highlight to
 * move.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.OneHighBean;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

public class HlistAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context ctx;
    private List<OneHighBean> data;
    /**
     * Row drawn with the solid highlight; starts at the first row.
     */
    private int selectIndex = 0;

    public HlistAdapter() {
    }

    public HlistAdapter(Context ctx, List<OneHighBean> data) {
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(this.ctx);// 获取布局填充器
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHoder vh;
        if (cv == null) {
            cv = inflater.inflate(R.layout.dg_oh_list_item, null);
            vh = new ViewHoder();
            vh.rl = (RelativeLayout) cv.findViewById(R.id.beijing);
            vh.tvTitle = (TextView) cv.findViewById(R.id.dg_oh_list_item_tv1);
            vh.tvFoot = (TextView) cv.findViewById(R.id.dg_oh_list_item_tv4);
            vh.mTotalView = (TextView) cv.findViewById(R.id.dg_oh_list_item_total);
            vh.img = (ImageView) cv.findViewById(R.id.dg_oh_list_item_img);// 图片
            vh.proView=(LinearLayout) cv.findViewById(R.id.dg_oh_list_item_view);
            cv.setTag(vh);
        } else {
            vh = (ViewHoder) cv.getTag();
        }

        OneHighBean ohb = data.get(position);
        vh.tvTitle.setText(ohb.getName() + "");
        vh.tvFoot.setText(ohb.getMyBetNum() + "");
        vh.mTotalView.setText(ohb.getHasNums() + "/" + ohb.getTotalNums());
        // The selected row gets opaque #ED3D78; other rows get the same colour with alpha 00,
        // which is fully transparent, so a recycled row never keeps an old highlight.
        if (position == selectIndex) {
            vh.rl.setBackgroundColor(Color.parseColor("#ED3D78"));
        } else {
            vh.rl.setBackgroundColor(Color.parseColor("#00ED3D78"));
        }
        ImageLoader.getInstance().displayImage(NetWorkInfo.app_good_url + ohb.getImg() + ".jpg",
                vh.img, AppData.options);

        // Weight sum for the progress row is total*100 divided by the sold count (total minus
        // left), e.g. total 200 and left 150 give 200*100/50 = 400; when nothing is sold the
        // divisor would be zero, so this large default stays.
        float num=10000000;
        if(ohb.getTotalNums()-ohb.getLeftNums()!=0)
         num=ohb.getTotalNums()*100/(ohb.getTotalNums()-ohb.getLeftNums());
        vh.proView.setWeightSum(num);
        return cv;
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    class ViewHoder {
        TextView mTotalView;
        TextView tvTitle;
        TextView tvFoot;
        LinearLayout proView;
        View pro;
        RelativeLayout rl;
        ImageView img;

    }

}
