/*
 * Fills one eight-cell grid page of gifts: cells past the end of the gift list stay in the grid
 * but are hidden, and each filled cell shows an icon, a name, a price and, in the package pager, a
 * capped count. Each loaded icon bitmap is also put into ImageSpanAsyncLoad.drawCache under its
 * URI. A tag label appears only after its background image loads, and the tv_label tag ties that
 * async result to the gift the cell still shows. setDiscount and setSelectedGift change state and
 * redraw the grid.
 */
package com.ixravel.xblive.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.tools.ImageSpanAsyncLoad;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

/**
 * 礼物Adapter
 */
public class LiveGiftAdapter extends BaseAdapter {
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_label, tv_name, tv_gift,tv_gift_count;
    }

    /**
     * Shared listener for icon loads; it caches each loaded bitmap as a drawable keyed by the
     * image URI so ImageSpanAsyncLoad can reuse it.
     */
    private SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageSpanAsyncLoad.drawCache.put(imageUri, new BitmapDrawable(loadedImage));
        }
    };

    LayoutInflater inflater;
    boolean discount;
    ImageLoader loader;
    DisplayImageOptions options;
    List<LiveGift> gifts;
    boolean mIsInPackagePackagePager;
    /**
     * Gift drawn with the pressed background; matched by id, not by reference.
     */
    public LiveGift selectGift;

    public LiveGiftAdapter(List<LiveGift> gifts, boolean discount, boolean isInPackagePager, LayoutInflater inflater) {
        this.gifts = gifts;
        this.discount = discount;
        this.inflater = inflater;
        this.mIsInPackagePackagePager = isInPackagePager;
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // 每页固定8格
    @Override
    public int getCount() {
        // Always 8 so every page keeps a full grid; getItem returns null for positions past the
        // list, e.g. 5 gifts leave positions 5 to 7 null.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        if (position<gifts.size()){
        return gifts.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gift_pager_grid_item, null);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.icon_live_gift);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            viewHolder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift_price);
            viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_gift_label);
            viewHolder.tv_gift_count= (TextView) convertView.findViewById(R.id.tv_package_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

//        判断是否是背包礼物
        if (mIsInPackagePackagePager){
            viewHolder.tv_gift_count.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_gift_count.setVisibility(View.GONE);
        }
//数据不足时不显示
        if (position<gifts.size()) {
            // 礼物icon
            final LiveGift gift = gifts.get(position);
            // Resets visibility and hides the label because a recycled cell may have been hidden
            // or labelled for another gift.
            convertView.setVisibility(View.VISIBLE);
            viewHolder.tv_label.setVisibility(View.GONE);
            // The tag records which gift this cell now shows and is checked later by the label
            // image callback.
            viewHolder.tv_label.setTag(gift);
            ImageLoader.getInstance().displayImage(NetWorkInfo.gift_icon_url + gift.configName + ".png",
                    viewHolder.iv_icon, options, loadListener);

            // 礼物名称
            viewHolder.tv_name.setText(gift.name);

            // 礼物金额
            if (gift.cash != 0) {// 聊币
//            是否打折
                if (discount && gift.discount != 0) {
                    // discount counts in tenths, e.g. cash 100 with discount 8 shows 80; a
                    // discount of 0 or discount mode off shows the full cash price.
                    viewHolder.tv_gift.setText((gift.cash * gift.discount / 10) + "聊币");
                } else {
                    viewHolder.tv_gift.setText(gift.cash + "聊币");
                }

            } else {// 聊豆
                // cash 0 means the gift is priced in coin instead.
                viewHolder.tv_gift.setText(gift.coin + "聊豆");
            }

            // 礼物名称上方标签文字
            if (!TextUtils.isEmpty(gift.tagDesc)) {
                final ViewHolder holder = viewHolder;
                ImageLoader.getInstance().loadImage(NetWorkInfo.gift_icon_url + gift.tagPic, options,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Drops the result if the cell was rebound to a different gift
                                // while the image loaded.
                                if (holder.tv_label.getTag() != gift) {
                                    return;
                                }
                                Drawable drawable = new BitmapDrawable(loadedImage);

                                holder.tv_label.setBackgroundDrawable(drawable);
                                holder.tv_label.setText(gift.tagDesc);
                                holder.tv_label.setVisibility(View.VISIBLE);
                            }
                        });
            }
            // 礼物数量超过99显示99+
            if (gift.num>99){
                // Counts above 99 show as 99+, e.g. 150 shows 99+ while 99 shows 99.
                viewHolder.tv_gift_count.setText("99+");
            }else {
                viewHolder.tv_gift_count.setText(gift.num+"");
            }

            // Pressed background for the selected gift, selector background otherwise; one of the
            // two is always set, so a recycled cell loses an old selection.
            if (selectGift != null && gift.id == selectGift.id) {
                convertView.findViewById(R.id.icon_live_bg).setBackgroundResource(R.drawable.gift_press_bg);
            } else {
                convertView.findViewById(R.id.icon_live_bg).setBackgroundResource(R.drawable.live_gift_selector);
            }
        }else {
            // INVISIBLE keeps the empty cell's space, so the grid still lays out eight cells.
            convertView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Changes only whether discounts apply and redraws, so prices recompute on the next bind.
     */
    public void setDiscount(boolean discount) {
        this.discount = discount;
        notifyDataSetChanged();
    }


    /**
     * Stores the selection and redraws so the pressed background moves to the new gift; null
     * clears it.
     */
    public void setSelectedGift(LiveGift gift) {
        selectGift = gift;
        notifyDataSetChanged();
    }

    public void updateCount(){

    }
}
