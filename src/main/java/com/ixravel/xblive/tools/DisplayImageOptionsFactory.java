package com.ixravel.xblive.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixravel.xblive.R;

/**
 * 		 图片适配器
 */
public class DisplayImageOptionsFactory {


	/**
	 * 商品图片适配器
	 */
	public static DisplayImageOptions squareOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.square_error)
			.showImageOnFail(R.drawable.square_error)
			.showImageOnLoading(R.drawable.square_default)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true).cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * 头像适配器
	 */
	public static DisplayImageOptions headoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.touxiang)
			.showImageOnFail(R.drawable.touxiang)
			.showImageOnLoading(R.drawable.touxiang).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(360))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

    /**
     * 直播间头像适配器
     */
    public static DisplayImageOptions headlive = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.touxiang)
            .showImageOnFail(R.drawable.touxiang)
            .showImageOnLoading(R.drawable.touxiang).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	/**
	 * 头像适配器
	 */
	public static DisplayImageOptions photo = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.touxiang)
			.showImageOnFail(R.drawable.touxiang)
			.showImageOnLoading(R.drawable.touxiang).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(6))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();


	/**
	 * 主播海报图片
	 */
	public static DisplayImageOptions poster_grid_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.machi_ededed)
			.showImageOnFail(R.color.machi_ededed)
			.showImageOnLoading(R.color.machi_ededed).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

}
