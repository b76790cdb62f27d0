/*
 * Lists gift count options from GiftConfig entries. Each row shows an icon loaded from the
 * count-config URL and a label of the name plus the count in full-width parentheses. The row whose
 * count equals the value given to setCount is highlighted with a pink background, white text and
 * its image_p icon. Calling setCount refreshes the list so the highlight moves.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.GiftConfig;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.List;

public class GiftCountListAdapter extends BaseAdapter {
	
	Context context;
	List<GiftConfig> configs;
	LayoutInflater inflater;
	/**
	 * Image options shared by every row: exact scaling, memory and disk caching, and RGB_565 to
	 * halve per-pixel memory compared with ARGB_8888.
	 */
	DisplayImageOptions options;
	/**
	 * The selected count. It stays 0 until setCount is called, so no row is highlighted unless a
	 * config has count 0.
	 */
	int count;
	
	public GiftCountListAdapter(Context context , List<GiftConfig> configs ){
		
		this.context = context;
		this.configs = configs;
		this.inflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return configs.size();
	}

	@Override
	public Object getItem(int position) {
		return configs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates a fresh row on every call and ignores convertView, so nothing from a previous
		// bind carries over.
		View view = inflater.inflate(R.layout.gift_count_item, null);
		View view_count = view.findViewById(R.id.view_count);
		ImageView iv_count = (ImageView) view.findViewById(R.id.count_image);
		TextView tv_count_mean = (TextView) view.findViewById(R.id.tv_count_mean);

		GiftConfig config = configs.get(position);
		// For example, name "AB" with count 10 gives "AB（10）", which is 6 characters long.
		SpannableString styledText = new SpannableString(config.configName+"（"+config.count+"）");
		if(count == config.count){
			view_count.setBackgroundColor(Color.parseColor("#f23c7c"));
			tv_count_mean.setTextColor(Color.WHITE);
			ImageLoader.getInstance().displayImage(NetWorkInfo.gift_count_config_url+config.image_p+".png", iv_count, options);
			// Selected row: the name (0–2 in the example) gets the name style, and everything
			// after it, "（10）" at 2–6, gets the count style.
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_mean), 0, config.configName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_style), config.configName.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			ImageLoader.getInstance().displayImage(NetWorkInfo.gift_count_config_url+config.image+".png", iv_count, options);
			// Unselected row, using the example: the name at 0–2, the opening bracket at 2–3, the
			// digits at 3–5 in the colour style, and the closing bracket at 5–6.
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_mean), 0, config.configName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_style), config.configName.length(), config.configName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_color), config.configName.length()+1, styledText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(context, R.style.gift_count_style), styledText.length()-1, styledText.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_count_mean.setText(styledText);
		return view;
	}
	
	/**
	 * Setting a new count triggers a full rebind, which moves the highlight to the matching row.
	 */
	public void setCount(int count){
		this.count = count;
		notifyDataSetChanged();
	}

}
