/*
 * Backs a grid of the user's cars. Each cell shows the car's image, name and expiry date, marks
 * the car as in use or expired, and offers use and renew buttons. Tapping use posts the car id to
 * the change endpoint, and on success it moves the active mark by way of the selected index.
 * Tapping renew parses the car's buyConfigs JSON into duration entries and opens a renewal dialog,
 * where the inner RenewAdapter lets one entry be picked before the purchase is posted. Both
 * requests update the shared cars list and selected index, then call notifyDataSetChanged so the
 * grid redraws.
 */
package com.ixravel.xblive.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.ixravel.xblive.tools.FileUtils;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.ParamsTools;
import com.ixravel.xblive.tools.Test;
import com.ixravel.xblive.view.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的豪车适配器
 */
public class MyCarGridAdapter extends BaseAdapter {
	Context context;
	List<CarInfo> cars;
	LayoutInflater inflater;
	DialogTools dialogTools;
	/**
	 * Index in cars of the car whose status is 1, or -1 when there is none; the use and buy
	 * handlers set the car at this index back to status 0 before moving the index to another car.
	 */
	int selected = -1;
	/**
	 * Options for the grid's car pictures, with mall_car_bg shown while loading, on failure and
	 * for an empty URI.
	 */
	DisplayImageOptions options;
	/**
	 * Price label of the most recently opened renewal dialog; buyCarDialog sets it and
	 * RenewAdapter rewrites it when another duration is picked.
	 */
	private TextView textv_buycar_price;
	String car_buy_url;
	private DisplayImageOptions builder;

	public MyCarGridAdapter(Context context, List<CarInfo> cars) {
		super();
		this.context = context;
		this.cars = cars;
		inflater = LayoutInflater.from(context);
		dialogTools = new DialogTools(context);
		// Buy endpoint with the session id appended as the PHPSESSID query parameter.
		car_buy_url = NetWorkInfo.buy_car_url + "?PHPSESSID="
				+ AppData.sessionID;

		// 初始化选中卡片
		for (int i = 0; i < cars.size(); i++) {
			// If several cars have status 1, the loop keeps the last such index; if none has it,
			// selected stays -1.
			if (cars.get(i).status == 1) {
				selected = i;
			}
		}
		 /**** 图片获取配置 ****/
        options = new DisplayImageOptions.Builder().
                imageScaleType(ImageScaleType.EXACTLY).
                considerExifParams(true).
                showImageForEmptyUri(R.drawable.mall_car_bg).showImageOnFail(R.drawable.mall_car_bg).
                showImageOnLoading(R.drawable.mall_car_bg).cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();
		/** 初始化图片加载器 **/
		 builder = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi)  /** 加载URL为空时显示的图片 **/
	        .showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi)       /** 加载失败时显示的图片 **/
	        .showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi)    /** 加载等待时显示的图片 **/
	        .considerExifParams(true)
	        .imageScaleType(ImageScaleType.EXACTLY)      
	        .cacheOnDisk(true)  /** 是否缓存到硬盘中  **/ 
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();            /** 创建DisplayImageOptions对象 **/
	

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
		viewHolder vh = null;
		final CarInfo car = cars.get(position);

		// The card layout is inflated, and its child views are cached in a viewHolder tag, only
		// when there is no recycled view to reuse.
		if (convertView == null) {
			vh = new viewHolder();
			convertView = inflater.inflate(R.layout.my_car_grid_item, null);
			vh.iv_using = (ImageView) convertView.findViewById(R.id.iv_using);
			vh.iv_overdue = (ImageView) convertView
					.findViewById(R.id.iv_overdue);
			vh.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_car_date);
			vh.btn_use = (Button) convertView.findViewById(R.id.btn_use);
			vh.btn_renew = (Button) convertView
					.findViewById(R.id.btn_renew_car);
			// 不可出售的豪车
			vh.btn_nosale = (Button) convertView.findViewById(R.id.btn_no_sale);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		// 设置有效期
		vh.tv_date.setTextColor(Color.parseColor("#7c7c80"));
		// Visibility is reset here because the expired branch below sets the date INVISIBLE, and a
		// recycled card would otherwise keep that state.
		vh.tv_date.setVisibility(View.VISIBLE);
		// itemExpireTime must be a decimal number string, otherwise Long.parseLong throws
		// NumberFormatException while the card is drawn.
		vh.tv_date.setText("有效期至"
				+ Test.getDateToString(Long.parseLong(car.itemExpireTime)));
		// 使用中
		if (car.status == 1) {
			vh.iv_using.setVisibility(View.VISIBLE);
			vh.btn_use.setVisibility(View.GONE);
			vh.iv_overdue.setVisibility(View.GONE);
			
			// Cars that isNosale reports, for example carTypeId 4, show the no-sale button in
			// place of renew.
			if (isNosale(car)) {
				vh.btn_renew.setVisibility(View.GONE);
				vh.btn_nosale.setVisibility(View.VISIBLE);
			} else {
				vh.btn_renew.setVisibility(View.VISIBLE);
				vh.btn_nosale.setVisibility(View.GONE);
			
			}
		} else {
			vh.iv_using.setVisibility(View.GONE);
			// 隐藏不可出售按钮
			vh.btn_nosale.setVisibility(View.GONE);
			// itemExpireTime holds seconds, so it is multiplied by 1000 to compare with
			// currentTimeMillis. An expired car that is not in use hides its date and use button
			// and shows the overdue mark.
			if (System.currentTimeMillis() > Long.parseLong(car.itemExpireTime) * 1000) {
				vh.iv_overdue.setVisibility(View.VISIBLE);
				vh.tv_date.setVisibility(View.INVISIBLE);
				vh.btn_use.setVisibility(View.GONE);
				if (isNosale(car)) {
					vh.btn_nosale.setVisibility(View.VISIBLE);
				}
			} else {
				vh.iv_overdue.setVisibility(View.GONE);
				vh.btn_use.setVisibility(View.VISIBLE);
			}

			// For cars not in use, renew visibility depends only on isNosale, so an expired car
			// with carTypeId 3 or less still shows renew.
			if (isNosale(car)) {
				vh.btn_renew.setVisibility(View.GONE);
			} else {
				vh.btn_renew.setVisibility(View.VISIBLE);
			}
		}

		// The image URL is car_icon_url followed by configName and .png, and options supplies the
		// placeholder while it loads.
		ImageLoader.getInstance().displayImage(NetWorkInfo.car_icon_url
				+ car.configName + ".png", vh.iv_car,options);
		vh.tv_name.setText(car.carName);

		// A new listener is attached on every bind, so a recycled button always refers to this
		// card's car and position.
		vh.btn_renew.setOnClickListener(new BuyClickListener(vh.tv_date, car,
				position));

		// Copy of position for the anonymous listener, which needs an effectively final value.
		final int p = position;
		vh.btn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 开启加载框
				final LoadingDialog dialog = new LoadingDialog(context,
						R.style.load_dialog);
				// The user cannot cancel the loader; only the success and failure callbacks below
				// dismiss it.
				dialog.setCancelable(false);
				dialog.show();
				RequestParams params = new RequestParams();
				params.put("status", "1");
				params.put("carId", car.itemId);

				HttpUtils.postJsonObject(NetWorkInfo.change_car_url
						+ "?PHPSESSID=" + AppData.sessionID, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);

								dialog.dismiss();
								try {
									int code = response.getInt("code");
									// On code 0 this car becomes status 1, the previously selected
									// car (if any) goes back to 0, and selected moves to this
									// position. Any other code shows the server's info text as a
									// toast.
									if (code == 0) {
										car.status = 1;
										if (selected != -1) {
											cars.get(selected).status = 0;
										}

										notifyDataSetChanged();
										selected = p;
									} else {
										ParamsTools.getTools().toastMsg(
												context,
												response.getString("info"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								dialog.dismiss();
							}
						});

			}
		});

		return convertView;
	}

	/**
	 * 根据配置文件名获取豪车图片
	 * 
	 * @param config
	 *            资源文件名
	 * @return
	 */
	public Bitmap getCarIcon(String config) {
		Bitmap bitmap = null;
		AssetManager asn = context.getAssets();
		InputStream is = null;
		// Reads roomcar/<config>.png from the app assets and closes the stream in finally. On
		// IOException the trace is printed and null is returned.
		try {
			is = asn.open("roomcar/" + config + ".png");
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(is);
		}

		return bitmap;
	}

	/**
	 * Holds the car and list position for one renew button, and opens the renewal dialog with the
	 * same icon URL the grid uses.
	 */
	class BuyClickListener implements View.OnClickListener {
		TextView tv_data;
		CarInfo car;
		int position = 0;

		public BuyClickListener(TextView tv_data, CarInfo car, int position) {
			super();
			this.tv_data = tv_data;
			this.car = car;
			this.position = position;

		}

		@Override
		public void onClick(View v) {

			String carImgIconUrl = NetWorkInfo.car_icon_url + car.configName
					+ ".png";
			displayBuyCarDialog(car, carImgIconUrl, position);

		}
	}

	/**
	 * 是否不可出售
	 * 
	 * @param car
	 * @return
	 */
	private boolean isNosale(CarInfo car) {
		// A carTypeId of 3 or less counts as for sale; anything greater, such as 4, counts as not
		// for sale.
		return car.carTypeId > 3;

	}
	/**
	 * 设置可选时长和对应的价格
	 * 
	 * @param carInfo
	 * @param imageVipIcon
	 *            图标地址
	 * @param position
	 * 			列表中的位置
	 */
	private void displayBuyCarDialog(CarInfo carInfo, String imageVipIcon, int position) {
		// Each element will be one JSONArray value from buyConfigs, in ascending order of its
		// numeric key.
		List<JSONArray> listJsonArray = new ArrayList<>();
		String buyConfig = carInfo.buyConfigs;
		if (buyConfig != null && !buyConfig.equals("") && !buyConfig.equals("null")) {
			try {
				JSONObject buyConfigJsonObject = new JSONObject(buyConfig);
				// names() gives the keys in no fixed order, or null for an empty object, so they
				// are sorted numerically below.
				JSONArray arr = buyConfigJsonObject.names();
				// 获取配置条数
				int size = arr == null ? 0 : arr.length();
				// Pairwise swap sort by numeric value: keys are read with getInt and written back
				// as strings, so "30", "7", "90" end up as "7", "30", "90". With two or more keys,
				// a non-numeric one makes getInt throw before anything is added, leaving the list
				// empty.
				for (int i = 0; i < size-1; i++) {
					for (int j = i+1; j < size; j++) {
						if (arr.getInt(i) > arr.getInt(j)) {
							int temp = arr.getInt(i);
							arr.put(i, "" + arr.getInt(j));
							arr.put(j, "" + temp);
						}
					}
				}
				for (int i = 0; i < size; i++) {
					String key = arr.getString(i);
					// 按升序读取数据
					JSONArray value = buyConfigJsonObject.getJSONArray(key);
					listJsonArray.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String carName = carInfo.carName;
			// This runs even if parsing failed partway, so the dialog then shows only the entries
			// read before the exception, as long as at least one was read. A null, empty or
			// literal "null" buyConfigs opens no dialog at all.
			if (!listJsonArray.isEmpty()) {
				buyCarDialog(carInfo.itemId, listJsonArray, imageVipIcon, carName, position);
			}
		}
	}
	/**
	 * 豪车购买弹框
	 * @param carId 购买的车的id
	 * @param listJsonArray 每项为[天数, 价格, 购买类型]
	 * @param imageVipIcon 图标地址
	 * @param vipName 名字
	 */
	private void buyCarDialog(final String carId, final List<JSONArray> listJsonArray,
			String imageVipIcon, String vipName, final int position) {
		Dialog dialog = dialogTools.displayRenew();

		ImageView imgv_icon = (ImageView) dialog.findViewById(R.id.imgv_icon);
		ImageLoader.getInstance().displayImage(imageVipIcon, imgv_icon, builder);
		TextView textv_icon_name = (TextView) dialog.findViewById(R.id.textv_icon_name);
		textv_icon_name.setText(Html.fromHtml("购买<font color='#11B7F3'>" + vipName + "</font>"));
		GridView gridv_renew_price = (GridView) dialog.findViewById(R.id.gridv_renew_price);
		
		// RenewAdapter starts with entry 0 checked, which matches the price taken from entry 0
		// just below.
		final RenewAdapter renewAdapter = new RenewAdapter(listJsonArray);
		gridv_renew_price.setAdapter(renewAdapter);
		textv_buycar_price = (TextView) dialog.findViewById(R.id.textv_renew_price);
		// 设置金额
		try {
			// Index 1 of each entry is the price; index 0 is the day count, and index 2 is the
			// type sent as buyTime.
			textv_buycar_price.setText(Html.fromHtml("<font color='#11B7F3'>" + listJsonArray.get(0).getString(1) + "</font>聊币"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Button btn_renew_buy = (Button) dialog.findViewById(R.id.btn_renew_buy);
		btn_renew_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the checked entry's index 2 value is sent; if
				// getInt cannot read it as an int, the exception is printed and nothing is bought.
				dialog.dismiss();
				try {
					int checkIndex = renewAdapter.getCheckIndex();
					// 此处购买车
					buyCar(carId, listJsonArray.get(checkIndex).getInt(2), position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 购买车
	 * @param carId 购买的车的id
	 * @param type 购买对应的时长类型
	 */
	private void buyCar(String carId, int type, final int position) {

		// Non-cancellable loader, dismissed by both callbacks, as with the use button.
		final LoadingDialog loadDialog = new LoadingDialog(context,
				R.style.load_dialog);
		loadDialog.setCancelable(false);
		loadDialog.show();
		String url = NetWorkInfo.buy_car_url + "?PHPSESSID=" + AppData.sessionID;

		RequestParams params = new RequestParams();
		params.put("carId", carId);
		// buyTime carries the chosen entry's type value, not its day count; receiveUid and smsCode
		// are sent as empty strings.
		params.put("buyTime", type);
		params.put("receiveUid", "");
		params.put("smsCode", "");
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadDialog.dismiss();
				try {
					int code = response.getInt("code");
					// On code 0 the new expiry is read from data.data.time and converted with
					// Test.date2TimeStamp. This car then becomes the active one, and the
					// previously selected car is reset only when it is a different one.
					if (code == 0) {
						new MyToast(context, "续费成功！\n请到我的道具中查看").MultiLineShow();
						String date = response.getJSONObject("data").getJSONObject("data").getString("time");
						cars.get(position).itemExpireTime = Test
								.date2TimeStamp(date);
						if (selected != position) {
							if (selected != -1) {
								cars.get(selected).status = 0;
							}
							cars.get(position).status = 1;
						}
						selected = position;
						notifyDataSetChanged();
					} else if (code == 140) {
						dialogTools.displayRecharge();
					} else {
						dialogTools.displayMessage(response.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request dismisses the loader and shows the network_fail string.
				loadDialog.dismiss();
				new MyToast(context, context.getString(R.string.network_fail))
						.show();
			}
		});
	}
	/**
	 * Shows the duration entries in the renewal dialog as checkboxes with one checked at a time;
	 * checkIndex records which entry the dialog's buy button purchases.
	 */
	class RenewAdapter extends BaseAdapter {
		private List<JSONArray> listJsonArray;
		/**
		 * Check flags parallel to listJsonArray, filled on the first getCount with entry 0 true
		 * and the rest false; they are not refilled afterwards.
		 */
		private List<Boolean> listChecked = new ArrayList<>();
		private int checkIndex = 0;

		public RenewAdapter(List<JSONArray> listJsonArray) {
			this.listJsonArray = listJsonArray;
		}

		@Override
		public int getCount() {
			int count = listJsonArray.size();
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
			try {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					// Passing a new LinearLayout as root attaches the item to it, so the returned
					// view is that wrapper, and the layout's own params apply inside it.
					convertView = LayoutInflater.from(context).inflate(R.layout.renew_item_view, new LinearLayout(context));
					viewHolder.btn_select_days = (CheckBox) convertView.findViewById(R.id.radiobtn_select_days);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				final JSONArray jsonArray = listJsonArray.get(position);
				final String days = jsonArray.getString(0);
				// Index 0 of the entry is the day count, shown with the 天 suffix.
				viewHolder.btn_select_days.setText(days+"天");
				// 设置选中状态
				boolean isChecked = listChecked.get(position);
				viewHolder.btn_select_days.setChecked(isChecked);
				// A click clears every flag, checks this position, stores it in checkIndex and
				// copies this entry's price into the dialog label. For example, tapping the second
				// entry sets checkIndex to 1, and notifyDataSetChanged then unchecks the first
				// box.
				viewHolder.btn_select_days.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							for (int i = 0; i < listChecked.size(); i++) {
								if (listChecked.get(i)) {
									listChecked.set(i, false);
								}
							}
							listChecked.set(position, true);
							checkIndex = position;
							String price = jsonArray.getString(1);
							textv_buycar_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币"));
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}
		public int getCheckIndex() {
			return checkIndex;
		}
		class ViewHolder {
			CheckBox btn_select_days;
		}
	}
	/**
	 * Cached child views of one car card, stored as that card's tag.
	 */
	private static class viewHolder {
		ImageView iv_using, iv_overdue;
		ImageView iv_car;
		Button btn_use, btn_renew;
		TextView tv_name, tv_date;
		Button btn_nosale;

	}

}
