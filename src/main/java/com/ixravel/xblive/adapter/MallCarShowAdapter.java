/*
 * Fills a list of CarInfo rows. Each row has an image that Universal Image Loader fetches from a
 * URL built from the car's configName, plus the car's name and either a description or a price
 * line. Rows with typeId 4 or 10 show a marker view and a grey description; all others show the
 * price inside an HTML font tag. LoadListener also puts each loaded bitmap into
 * ImageSpanAsyncLoad.drawCache under its URL, which shares the bitmaps with that class.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.tools.ImageSpanAsyncLoad;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

public class MallCarShowAdapter extends BaseAdapter {
    Context context;
    List<CarInfo> cars;
    LayoutInflater inflater;
    /**
     * Shared display options: images are scaled exactly to the view, EXIF orientation is
     * respected, copies are kept in memory and on disk, and RGB_565 decoding uses two bytes per
     * pixel instead of four.
     */
    DisplayImageOptions options;

    public MallCarShowAdapter(Context context, List<CarInfo> cars,
                              LayoutInflater inflater) {
        this.context = context;
        this.cars = cars;
        this.inflater = inflater;
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mall_car_content_item,
                    null);
        }
        CarInfo car = (CarInfo) cars.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_car);

        // The URL is NetWorkInfo.car_icon_url followed by configName and ".png"; for example,
        // configName "a1" gives car_icon_url + "a1.png".
        String url = NetWorkInfo.car_icon_url + car.configName + ".png";
        // The disk copy is removed before each display, so the image is fetched again rather than
        // read from disk, although the in-memory copy from cacheInMemory can still be used.
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance()
                .getDiskCache());
        ImageLoader.getInstance().displayImage(url, iv, options,new LoadListener());

        TextView name = (TextView) convertView.findViewById(R.id.tv_car_name);
        name.setText(car.name);

        TextView description = (TextView) convertView.findViewById(R.id.tv_car_price);
        // Rows are recycled, so each branch sets the marker visibility, text, line count and color
        // explicitly; otherwise a row would keep settings from the other branch.
        if (car.typeId == 4 || car.typeId == 10) {
            TextView tv = (TextView) convertView.findViewById(R.id.iv_not_sale);
            tv.setVisibility(View.VISIBLE);
            description.setText(car.description);
            // typeName is matched against a fixed string to choose three lines instead of one;
            // typeName must be non-null here.
            if (car.typeName.equals("活动")) {
                description.setLines(3);
            } else {
                description.setLines(1);
            }
            description.setTextColor(context.getResources().getColor(R.color.machi_929292));

        } else {
            convertView.findViewById(R.id.iv_not_sale).setVisibility(View.GONE);
            // The price goes inside a font tag with a fixed color and is followed by a fixed
            // suffix containing 30; for example, price 100 becomes "<font
            // color='#ff824c'>100</font>" plus that suffix.
            description.setText(Html.fromHtml("<font color='#ff824c'>"
                    + car.price + "</font>" + "聊币/" + 30 +"天"));
            description.setTextColor(Color.parseColor("#7c7c80"));
            description.setLines(1);
        }

        return convertView;
    }

    /**
     * Called by the image loader after each successful load; it wraps the bitmap in a
     * BitmapDrawable and stores it in the static drawCache, keyed by the image URI.
     */
    class LoadListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageSpanAsyncLoad.drawCache.put(imageUri, new BitmapDrawable(
                    loadedImage));
        }
    }


}
