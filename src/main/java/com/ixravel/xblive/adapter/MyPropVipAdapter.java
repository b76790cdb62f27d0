/*
 * Lists the user's VIP memberships as rows with an expandable privilege list and a renew button.
 * Renewing parses the row's buyConfig JSON into options sorted by numeric key and opens a dialog
 * whose inner RenewAdapter keeps one option selected. The selected option's type is posted to the
 * server, and on success the row's expiry text is updated and the list redrawn. The per-row
 * expanded flags in clickList are shared by getView and the expand listeners. The dialog's price
 * TextView is held in a field so that RenewAdapter can rewrite it.
 */
package com.ixravel.xblive.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ExclusiveOrGuardModel;
import com.ixravel.xblive.entity.MyPropVipButtonModel;
import com.ixravel.xblive.entity.MyPropVipModel;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropVipAdapter extends BaseAdapter {
	
	List<MyPropVipModel> myPropVipModels;
	LayoutInflater inflater;
	Context context;
	DialogTools dialogTools = null;
	/**
	 * Shows the same placeholder while loading, for an empty URI and on failure, and caches images
	 * on disk in RGB_565.
	 */
	private DisplayImageOptions builder;
	/**
	 * Set by renewDialog and written by RenewAdapter clicks, so it always points at the price view
	 * of the most recently opened dialog.
	 */
	TextView textv_renew_price;
	/**
	 * Expanded state per row position, read when binding and flipped by the expand button.
	 */
	List<Boolean> clickList = new ArrayList<Boolean>();
	
	public MyPropVipAdapter(Context context, List<MyPropVipModel> myPropVipModels,LayoutInflater inflater,DialogTools dialogTools) {
		this.context = context;
		this.myPropVipModels = myPropVipModels;
		this.inflater = inflater;
		this.dialogTools = dialogTools;
        builder = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi)
        .showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi) 
        .showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	@Override
	public int getCount() {
		// Every call appends count false entries at the end, so flags already set at lower indexes
		// keep their values and every index below count is readable afterwards.
		int count = myPropVipModels.size();
		for (int i = 0; i < count; i++) 
			clickList.add(false);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from myPropVipModels by position, so nothing uses this.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		return setItemView(position,convertView);
	}
	
	private View setItemView(final int position,View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myprop_vip_item_view,
					null);
			viewHolder.imagev_vip_icon = (ImageView) convertView.findViewById(R.id.imagev_vip_icon);
			viewHolder.textv_vip_name = (TextView) convertView.findViewById(R.id.textv_vip_name);
			viewHolder.textv_vip_date = (TextView) convertView.findViewById(R.id.textv_vip_date);
			viewHolder.btn_buy_vip = (Button) convertView.findViewById(R.id.btn_buy_vip);
			viewHolder.iv_extreme_expand = (ImageView) convertView.findViewById(R.id.iv_extreme_expand);
			viewHolder.ex_vip_introduce = (LinearLayout) convertView.findViewById(R.id.ex_vip_introduce);
			viewHolder.listv_privilege = (ScrollListView) convertView.findViewById(R.id.listv_privilege);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String imageVipIcon = NetWorkInfo.app_rights_config_url + myPropVipModels.get(position).getBigImg();
		ImageLoader.getInstance().displayImage(imageVipIcon, viewHolder.imagev_vip_icon, builder);
		
		final String vipName = myPropVipModels.get(position).getVipName();
		viewHolder.textv_vip_name.setText(vipName);
		
		String vipExpireTime = myPropVipModels.get(position).getExpireTime();
		viewHolder.textv_vip_date.setText(vipExpireTime);
		
		MyPropVipButtonModel buttonModels = myPropVipModels.get(position).getWordColor();
		viewHolder.btn_buy_vip.setText(buttonModels.getWord());
		// Color.parseColor throws IllegalArgumentException if the model's colour string cannot be
		// parsed.
		viewHolder.btn_buy_vip.setBackgroundColor(Color.parseColor(buttonModels.getNormal()));
		
		final ImageView imageButton = viewHolder.iv_extreme_expand;
		final LinearLayout layout = viewHolder.ex_vip_introduce;
		final ScrollListView listView = viewHolder.listv_privilege;
		// Recycled views must be brought back to this row's saved state, and a fresh privilege
		// adapter is built whenever the row is shown expanded.
		if (clickList.get(position)) {
			imageButton.setImageResource(R.drawable.unexpand);
			layout.setVisibility(View.VISIBLE);
			listView.setAdapter(new VipEclusiveListAdapter(context, myPropVipModels.get(position).getRightConfig()));
		} else {
			imageButton.setImageResource(R.drawable.expand);
			layout.setVisibility(View.GONE);
		}
		// Both listeners are set again on each bind, so a recycled view acts on the current
		// position and its current child views.
		viewHolder.iv_extreme_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean clickFlag = clickList.get(position);
				if (clickFlag) {// 收缩
					imageButton.setImageResource(R.drawable.expand);
					layout.setVisibility(View.GONE);
					clickList.set(position, false);
				} else {// 展开
					imageButton.setImageResource(R.drawable.unexpand);
					layout.setVisibility(View.VISIBLE);
					clickList.set(position, true);
					List<ExclusiveOrGuardModel> exclusiveOrGuardModels = myPropVipModels.get(position).getRightConfig();
					VipEclusiveListAdapter adapter = new VipEclusiveListAdapter(context, exclusiveOrGuardModels);
					listView.setAdapter(adapter);
				}
			}
		});
		
		viewHolder.btn_buy_vip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayRenewDialog(position,imageVipIcon,vipName);
			}
		});
		
		return convertView;
	}

	private void displayRenewDialog(final int position, final String imageVipIcon,final String vipName) {
		List<JSONArray> listJsonArray = new ArrayList<JSONArray>();
		final String level = myPropVipModels.get(position).getLevel();
		String buyConfig = myPropVipModels.get(position).getBuyConfig();
		// An absent or empty buyConfig, or the literal text "null", means no renew dialog is
		// shown.
		if (buyConfig != null && !buyConfig.equals("") && !buyConfig.equals("null")) {
			JSONObject buyConfigJsonObject;
			try {
				buyConfigJsonObject = new JSONObject(buyConfig);
				
				// names() gives null for an object with no keys, and that case leads to a size of
				// 0.
				JSONArray arr = buyConfigJsonObject.names();
				
				//排序
				int size = arr == null ? 0 : arr.length();
				int i, j;
				// An exchange sort on the keys read as integers, with swapped values written back
				// as strings. Keys "90","7","30" become "7","90","30" and then "7","30","90".
				for (i = 0; i < size - 1; i++)
					for (j = i + 1; j < size; j++) {
						if (arr.getInt(i) > arr.getInt(j)) {
							int temp = arr.getInt(i);
							arr.put(i, "" + arr.getInt(j));
							arr.put(j, "" + temp);
						}
					}
				
				// Each value array is read later as [days, price, type]. A JSONException part way
				// through keeps only the options added so far.
				for (i = 0; i < size; i++) {
					String key = arr.getString(i);
					JSONArray value = buyConfigJsonObject.getJSONArray(key);
					listJsonArray.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (!listJsonArray.isEmpty()) {
				renewDialog(position,level,listJsonArray,imageVipIcon,vipName);
			}
		}
	}

	private void renewDialog(final int position,final String level,final List<JSONArray> listJsonArray, final String imageVipIcon,final String vipName) {
		// The dialog comes already built from DialogTools, and this method only fills in its
		// views.
		final Dialog dialog = dialogTools.displayRenew();
		ImageView imgv_icon = (ImageView) dialog.findViewById(R.id.imgv_icon);
		ImageLoader.getInstance().displayImage(imageVipIcon, imgv_icon, builder);
		TextView textv_icon_name = (TextView) dialog.findViewById(R.id.textv_icon_name);
		textv_icon_name.setText(Html.fromHtml("续费"+"<font color='#11B7F3'>"+vipName+"</font>"));
		GridView gridv_renew_price = (GridView) dialog.findViewById(R.id.gridv_renew_price);
		final RenewAdapter renewAdapter = new RenewAdapter(MyPropVipAdapter.this, listJsonArray);
		gridv_renew_price.setAdapter(renewAdapter);
		textv_renew_price = (TextView) dialog.findViewById(R.id.textv_renew_price);
		try {
			// The initial price is taken from option 0 because RenewAdapter starts with index 0
			// checked.
			textv_renew_price.setText(Html.fromHtml("<font color='#11B7F3'>"+listJsonArray.get(0).getString(1)+"</font>聊币"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Button btn_renew_buy = (Button) dialog.findViewById(R.id.btn_renew_buy);
		btn_renew_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog first, then maps the checked index to that option's type
				// (element 2) for the purchase.
				dialog.dismiss();
				try {
					int checkIndex = renewAdapter.getCheckIndex();
					int type = listJsonArray.get(checkIndex).getInt(2);
					buyVip(position,level,type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void buyVip(final int position, String level, int type) {
		final LoadingDialog loadDialog = new LoadingDialog(context,R.style.load_dialog);
		loadDialog.setCancelable(false);
		loadDialog.show();
		// The session is passed as a query parameter on the URL, not as a form field.
		String url = NetWorkInfo.buy_vip_url + "?PHPSESSID=" + AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("buyVip", type + "");
		params.put("buyType", level);
		params.put("receiveUid", "");
		params.put("smsCode", "");
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadDialog.dismiss();
				try {
					// Code 0 reads data.data.time and stores it with a prefix as the row's expiry
					// text, and notifyDataSetChanged redraws the row. Code 140 opens the recharge
					// dialog, and any other code shows the server's info message.
					int code = response.getInt("code");
					if (code == 0) {
						String time = response.getJSONObject("data").getJSONObject("data").getString("time");
						new MyToast(context, "购买成功！\nVIP有效期至"+time).MultiLineShow();
						myPropVipModels.get(position).setExpireTime("有效期至"+time);
						notifyDataSetChanged();
					}else if (code == 140){
                        dialogTools.displayRecharge();
                    } else{
						dialogTools.displayMessage(response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// This failure overload and the one below both close the loading dialog and show the
			// same network-failure toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadDialog.dismiss();
				new MyToast(context, context.getString(R.string.network_fail)).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadDialog.dismiss();
				new MyToast(context, context.getString(R.string.network_fail)).show();
			}
		});
	}

	/**
	 * Lists the renew options of one dialog as checkboxes that act as a single-choice group, and
	 * records the chosen index for the buy button.
	 */
	class RenewAdapter extends BaseAdapter {

		private MyPropVipAdapter myPropVipAdapter;
		private List<JSONArray> listJsonArray;
		/**
		 * One flag per option, with at most one set to true once a click has been handled;
		 * checkIndex mirrors the true index.
		 */
		private List<Boolean> listChecked = new ArrayList<Boolean>();
		private int checkIndex = 0;
		
		public RenewAdapter(MyPropVipAdapter myPropVipAdapter, List<JSONArray> listJsonArray) {
			this.myPropVipAdapter = myPropVipAdapter;
			this.listJsonArray = listJsonArray;
		}
		
		@Override
		public int getCount() {
			int count = listJsonArray.size();
			// Filled only once, on the first count, with option 0 checked, so later redraws keep
			// the user's choice.
			if (listChecked.isEmpty()) {
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						listChecked.add(true);
					} else {
						listChecked.add(false);
					}
				}
			}
			return count;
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
		public View getView(final int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder = null;
			try {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					// Given a non-null root, inflate attaches the item to that new LinearLayout
					// and returns it, so the recycled cell view is that wrapper.
					convertView = inflater.inflate(R.layout.renew_item_view, new LinearLayout(context));
					viewHolder.btn_select_days = (CheckBox) convertView.findViewById(R.id.radiobtn_select_days);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				final JSONArray jsonArray = listJsonArray.get(position);
				
				String days = jsonArray.getString(0);
				viewHolder.btn_select_days.setText(days + "天");
				
				boolean isChecked = listChecked.get(position);
				viewHolder.btn_select_days.setChecked(isChecked);
				viewHolder.btn_select_days.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears every flag and then sets the clicked one, so selection stays
						// exclusive. It also shows that option's price (element 1) in the dialog,
						// and the redraw updates the other checkboxes.
						try {
							for (int i = 0; i < listChecked.size(); i++) {
								boolean checked = listChecked.get(i);
								if (checked) {
									listChecked.set(i,false);
								}
							}
							listChecked.set(position, true);
							checkIndex = position;
							String price = jsonArray.getString(1);
							textv_renew_price.setText(Html.fromHtml("<font color='#11B7F3'>"+price+"</font>聊币"));
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		
		/**
		 * Read by the buy button to pick which option's type is sent.
		 */
		public int getCheckIndex() {
			return checkIndex;
		}

		class ViewHolder {
			CheckBox btn_select_days;
		}
	}

	class ViewHolder {
		ImageView imagev_vip_icon,iv_extreme_expand;
		TextView textv_vip_name,textv_vip_date;
		Button btn_buy_vip;
		ScrollListView listv_privilege;
		LinearLayout ex_vip_introduce;
	}
}
