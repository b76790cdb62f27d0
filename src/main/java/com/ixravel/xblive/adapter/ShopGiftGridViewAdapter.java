/*
 * Fills a gift-shop grid with LiveGift cells: icon, name, a price in one of three currencies, a
 * tag label, a tag image, a count badge and a selected state. Images come from the Universal Image
 * Loader singleton with one options set built at construction, and cell icons are also copied into
 * ImageSpanAsyncLoad.drawCache through loadListener. The selection is held in selectGift and set
 * through setSelectedGift, while setDiscount switches discounted pricing; both redraw the grid.
 * The isold flag picks the older cell layout when cells are inflated.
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

public class ShopGiftGridViewAdapter extends BaseAdapter {

    List<LiveGift> gifts;
    LayoutInflater inflater;
    boolean discount;

    boolean mIsInPackagePackagePager;
    ImageLoader loader;
    DisplayImageOptions options;

    /**
     * This constructor leaves isold at its false default, so cells use the newer layout.
     */
    public ShopGiftGridViewAdapter(List<LiveGift> gifts, boolean discount, boolean inPackagePackagePager, LayoutInflater inflater) {
        this.gifts = gifts;
        this.discount = discount;
        this.inflater = inflater;
        mIsInPackagePackagePager = inPackagePackagePager;
        loader = ImageLoader.getInstance();
        // EXACTLY decodes images to the target view size, and RGB_565 stores two bytes per pixel
        // with no alpha. Memory and disk caching keep the grid from fetching an icon again when it
        // scrolls back.
        options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)//按绘图尺寸
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ShopGiftGridViewAdapter(List<LiveGift> gifts, boolean discount, boolean inPackagePackagePager, LayoutInflater inflater, boolean isold) {
        this.gifts = gifts;
        this.discount = discount;
        this.inflater = inflater;
        mIsInPackagePackagePager = inPackagePackagePager;
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)//按绘图尺寸
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Field initializers run before the constructor body, so this assignment overrides the
        // false default declared below.
        this.isold = isold;
    }

    private boolean isold = false;

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_gift;
        TextView tv_label;
        TextView tv_gift_count;
        View mItemView;
        ImageView iv_toupiao;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size return null instead of throwing.
        return position < gifts.size() ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public LiveGift selectGift;

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (isold) {
                convertView = inflater.inflate(R.layout.giftshop_girdview_old_item, null);
            } else {
                convertView = inflater.inflate(R.layout.giftshop_gridview_item, null);
            }
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.icon_live_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift_price);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_gift_label);
            holder.tv_gift_count = (TextView) convertView.findViewById(R.id.tv_package_count);
            holder.mItemView = convertView.findViewById(R.id.item_layout);
            holder.iv_toupiao = (ImageView) convertView.findViewById(R.id.iv_toupiao);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        if (position < gifts.size()) {
            final LiveGift gift = gifts.get(position);
            // The icon URL is the base URL plus configName plus ".png". loadListener copies the
            // loaded bitmap into the shared draw cache under this URL.
            loader.displayImage(NetWorkInfo.gift_icon_url + gift.configName + ".png", holder.iv_icon, options, loadListener);
            holder.tv_name.setText(gift.name);
            // The price is chosen in order: cash if it is nonzero, else coin, else score, each
            // with its own unit. With the discount flag on and a nonzero discount, cash is
            // multiplied by discount and divided by ten, so a discount of 8 shows eight tenths of
            // the cash price.
            if (gift.cash != 0) {
                if (discount && gift.discount != 0) {
                    holder.tv_gift.setText((gift.cash * gift.discount / 10) + "聊币");
                } else {
                    holder.tv_gift.setText(gift.cash + "聊币");
                }
            } else {
                if (gift.coin != 0) {
                    holder.tv_gift.setText(gift.coin + "聊豆");
                } else {
                    holder.tv_gift.setText(gift.score + "积分");
                }
            }
            // The label appears only after the tag image has loaded.
            holder.tv_label.setVisibility(View.GONE);
            // The tag ties the label to the gift being bound. The tag image finishes loading
            // later, when this cell may already be recycled for another gift, so the callback
            // checks this tag first.
            holder.tv_label.setTag(gift);
            if (!TextUtils.isEmpty(gift.tagDesc)) {
                final ViewHolder holder2 = holder;
                loader.loadImage(NetWorkInfo.gift_icon_url + gift.tagPic, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The reference comparison drops a late load for a gift the cell no longer
                        // shows, so it cannot put the wrong label on the new gift.
                        if (holder2.tv_label.getTag() != gift) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(loadedImage);
                        holder2.tv_label.setBackgroundDrawable(drawable);
                        holder2.tv_label.setText(gift.tagDesc);
                        holder2.tv_label.setVisibility(View.VISIBLE);
                    }
                });

            }

            // tagPic alone decides the small tag image, separately from the tagDesc check that
            // drives the label.
            if (!TextUtils.isEmpty(gift.tagPic)) {
                holder.iv_toupiao.setVisibility(View.VISIBLE);
                loader.displayImage(NetWorkInfo.gift_icon_url + gift.tagPic, holder.iv_toupiao);
            } else {
                holder.iv_toupiao.setVisibility(View.GONE);
            }
            // The badge is hidden at zero or below. Text above 99 is capped, so 150 shows "99+"
            // and 5 shows "5".
            if (gift.num > 0) {
                holder.tv_gift_count.setVisibility(View.VISIBLE);
            } else {
                holder.tv_gift_count.setVisibility(View.GONE);
            }
            if (gift.num > 99) {
                holder.tv_gift_count.setText("99+");
            } else {
                holder.tv_gift_count.setText("" + gift.num);
            }
            // Matching on id and num together means two entries of the same gift with different
            // counts are highlighted separately.
            if (selectGift != null && gift.id == selectGift.id && gift.num == selectGift.num) {
                holder.mItemView.setSelected(true);
            } else {
                holder.mItemView.setSelected(false);
            }
        } else
            convertView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
        notifyDataSetChanged();
    }

    /**
     * Only the reference is stored. getView compares its id and num with each cell's gift on the
     * redraw.
     */
    public void setSelectedGift(LiveGift selectGift) {
        this.selectGift = selectGift;
        notifyDataSetChanged();
    }

    public void updateCount() {

    }

    /**
     * One listener serves all icon loads. It wraps each decoded bitmap in a BitmapDrawable and
     * stores it in ImageSpanAsyncLoad.drawCache under its URI, so other code can reuse the image.
     */
    private SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageSpanAsyncLoad.drawCache.put(imageUri, new BitmapDrawable(loadedImage));
        }

    };


}
