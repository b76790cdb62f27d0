/*
 * Shows a store screen of cars: it fetches a car config with the session id, shows a banner scaled
 * to screen width, and lays out one titled grid per allowed car type. Tapping a car when logged in
 * reads that car's buy options into day/price tiers, sorted by numeric key, and opens a dialog
 * where one tier is picked. Confirming posts that tier's value as buyTime and reports the result
 * by toast or dialog. The tier dialog and its RenewAdapter share the price TextView field, so each
 * tier click rewrites the shown price.
 */
package com.ixravel.xblive.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.MallCarShowAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.ScrollGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item click listener for every car grid it inflates, so one handler serves all type
 * sections.
 */
public class CarMallFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private Context context;
	LayoutInflater inflater;
	View view;
	private ScrollGridView grid;
	
	List<CarInfo> cars;
	/**
	 * Groups the parsed cars by typeId; LinkedHashMap keeps types in first-seen order, so sections
	 * appear in the order their first car appears in the list.
	 */
	private LinkedHashMap<Integer,List<CarInfo>> classifys = new LinkedHashMap<Integer, List<CarInfo>>();
	
	/**
	 * Container that receives one inflated section per shown car type, appended in order.
	 */
	LinearLayout car_view;
	
	private DialogTools dialogTools;
	
	DisplayImageOptions options ;
	String car_buy_url;
	/** loading 控件 */
	private ImageView iv_loading;
	/** 处理网络失败的控件 */
	View fail_view;
	Button btn_refresh;
	
	
	//头部广告ImageView
	private ImageView imagev_mall_car_banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dialogTools = new DialogTools(context);
		inflater = LayoutInflater.from(context);
	    car_buy_url = NetWorkInfo.buy_car_url;
	    // Used for the VIP icon in the buy dialog; the banner uses AppData.options instead. The
	    // same placeholder drawable covers empty URI, failure and loading.
	    options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi).showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi).
	    		showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; initView must run before any network result, since both
		// callbacks touch the views it finds.
		view = inflater.inflate(R.layout.mall_car, null);
		initView();
		// When offline, no request is made and the failure view with its refresh button is shown
		// instead of the spinner.
		if (NetworkState.isNetWorkConnected(getActivity())) {
			initData();
		} else {
			fail_view.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initView() {
		imagev_mall_car_banner = (ImageView)view.findViewById(R.id.imagev_mall_car_banner);

		car_view = (LinearLayout) view.findViewById(R.id.car_show_view);
		
		/** 拿到loading控件 */
		iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
		
		/** 拿到 处理网络失败的控件 */
		fail_view = view.findViewById(R.id.view_network_fail);
		
		/** 处理网络失败控件的 点击事件 */
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		// Retry hides the failure view and shows the spinner first, then re-checks connectivity
		// and reverts to the failure view if still offline.
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fail_view.setVisibility(View.GONE);
				iv_loading.setVisibility(View.VISIBLE);
				if (NetworkState.isNetWorkConnected(getActivity())) {
					initData();
				} else {
					fail_view.setVisibility(View.VISIBLE);
					iv_loading.setVisibility(View.GONE);
				}
			}
		});
		
	}

	/**
	 * Loads the car config; on success it fills classifys from the "list" array and builds
	 * sections, on error it shows the failure view.
	 */
	private void initData() {
		HttpUtils.getJSON(NetWorkInfo.car_config_url+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				/** 成功时隐藏控件 */
				iv_loading.setVisibility(View.GONE);
				
				try {
					JSONObject dataJson = response.getJSONObject("data");
					String url = dataJson.getString("carBanner");
					// Drops one leading slash before appending to the base URL, so "/img/b.png"
					// becomes base + "img/b.png".
					if (url.startsWith("/")) {
						url = url.substring(1);
					}
					String carBannerUrl = NetWorkInfo.app_rights_config_url + url;
					ImageLoader.getInstance().loadImage(carBannerUrl, AppData.options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Scales height to full screen width keeping aspect ratio in integer
                            // math; e.g. a 720x300 image on a 1080-wide screen gives 1080*300/720
                            // = 450.
                            int height=AppData.screenWidth*loadedImage.getHeight()/loadedImage.getWidth();
                            imagev_mall_car_banner.getLayoutParams().height=height;
                            imagev_mall_car_banner.setImageBitmap(loadedImage);
                        }
                    });
					JSONArray ja = dataJson.getJSONArray("list");
					cars = JSON.parseArray(ja.toString(), CarInfo.class);
					// Cleared before regrouping so a repeated load does not append cars to old
					// type lists.
					classifys.clear();
					for (CarInfo car : cars) {
						if (classifys.containsKey(car.typeId)) {
							classifys.get(car.typeId).add(car);
						} else {
							List<CarInfo> list = new ArrayList<CarInfo>();
							list.add(car);
							classifys.put(car.typeId, list);
						}
					}
					for (Map.Entry<Integer, List<CarInfo>> entry : classifys.entrySet())
					{
					    int typeId = entry.getKey();
					    // Only these type ids get a section; cars of any other type are parsed and
					    // grouped but never shown.
					    if (typeId == 1 || typeId == 2 || typeId == 3 || typeId == 4 || typeId == 10) {
							addCarView(typeId);
					    }
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					fail_view.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any failure hides the loading view and shows the failure view with its refresh
				// button.
				iv_loading.setVisibility(View.GONE);
				fail_view.setVisibility(View.VISIBLE);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void addCarView(int typeId) {
		// Only called with keys present in classifys, and each list there holds at least one car,
		// so get(0) below has an element.
		List<CarInfo> carList = classifys.get(typeId);
		
		View v = inflater.inflate(R.layout.car_show_item, null);
		TextView tv_type=(TextView) v.findViewById(R.id.tv_type_name);
		tv_type.setText(carList.get(0).typeName);
		// grid is overwritten per section and ends up holding the last one; clicks are handled
		// through the parent adapter, not this field.
		grid =(ScrollGridView) v.findViewById(R.id.grid_mall_car);
		grid.setAdapter(new MallCarShowAdapter(context,carList,inflater));
		grid.setOnItemClickListener(this);
		car_view.addView(v);
		// Types 3 and 4 reveal an extra tip line below their grid; other types leave it hidden.
		if(typeId == 3){
			TextView tv=(TextView) v.findViewById(R.id.tv_info);
			tv.setVisibility(View.VISIBLE);
			tv.setText(getResources().getString(R.string.proper_car_tip));
		}else if(typeId == 4){
			TextView tv=(TextView) v.findViewById(R.id.tv_info);
			tv.setVisibility(View.VISIBLE);
			tv.setText(getResources().getString(R.string.act_car_tip));
		}
	}
	
	private TextView textv_buycar_price;
	/**
	 * Parses carInfo.buyConfigs, a JSON object whose keys are numeric strings and whose values are
	 * arrays read as [days, price, buyTime]. Nothing happens when the config is null, empty or the
	 * text "null".
	 */
	private void displayBuyCarDialog(CarInfo carInfo, String imageVipIcon, String vipName) {
		List<JSONArray> listJsonArray = new ArrayList<JSONArray>();
		String buyConfig = carInfo.buyConfigs;
		if (buyConfig != null && !buyConfig.equals("") && !buyConfig.equals("null")) {
			JSONObject buyConfigJsonObject;
			try {
				buyConfigJsonObject = new JSONObject(buyConfig);
				JSONArray arr = buyConfigJsonObject.names();
				int size = arr == null ? 0 : arr.length();
				// 按数值升序排列配置的键
				for (int i = 0; i < size - 1; i++) {
					for (int j = i + 1; j < size; j++) {
						if (arr.getInt(i) > arr.getInt(j)) {
							int temp = arr.getInt(i);
							arr.put(i, "" + arr.getInt(j));
							arr.put(j, "" + temp);
						}
					}
				}
				
				// 按排序后的键依次取出各档购买配置
				for (int i = 0; i < size; i++) {
					String key = arr.getString(i);
					JSONArray value = buyConfigJsonObject.getJSONArray(key);
					listJsonArray.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Runs even after a JSONException, so the dialog opens with whatever tiers were read
			// before the error; with no tier read it does not open.
			if (!listJsonArray.isEmpty()) {
				buyCarDialog(carInfo.id, listJsonArray, imageVipIcon, vipName);
			}
		}
	}

	/**
	 * The first tier starts selected, matching RenewAdapter's initial checkIndex of 0, so the
	 * price shown at open is tier 0's element 1.
	 */
	private void buyCarDialog(final String carId, final List<JSONArray> listJsonArray, String imageVipIcon, String vipName) {
		final Dialog dialog = dialogTools.displayRenew();
		ImageView imgv_icon = (ImageView) dialog.findViewById(R.id.imgv_icon);
		ImageLoader.getInstance().displayImage(imageVipIcon, imgv_icon, options);
		TextView textv_icon_name = (TextView) dialog.findViewById(R.id.textv_icon_name);
		textv_icon_name.setText(Html.fromHtml("购买<font color='#11B7F3'>" + vipName + "</font>"));
		final GridView gridv_renew_price = (GridView) dialog.findViewById(R.id.gridv_renew_price);
		final RenewAdapter renewAdapter = new RenewAdapter(listJsonArray);
		gridv_renew_price.setAdapter(renewAdapter);
		// Stored in a field so RenewAdapter's tier clicks can update the price of this dialog.
		textv_buycar_price = (TextView) dialog.findViewById(R.id.textv_renew_price);
		try {
			textv_buycar_price.setText(Html.fromHtml("<font color='#11B7F3'>" + listJsonArray.get(0).getString(1) + "</font>聊币"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Button btn_renew_buy = (Button) dialog.findViewById(R.id.btn_renew_buy);
		btn_renew_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					int checkIndex = renewAdapter.getCheckIndex();
					// Sends element 2 of the checked tier as buyTime; the dialog is dismissed
					// before the request starts.
					buyCar(carId, listJsonArray.get(checkIndex).getInt(2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Dialog dialog;
	private Button btn_cancel_buy;
	private Button btn_determine_buy;
	/**
	 * Posts a purchase with empty receiveUid and smsCode; a non-cancelable loading dialog blocks
	 * the screen until either callback dismisses it.
	 */
	private void buyCar(String carId, int type) {
		final LoadingDialog loadDialog = new LoadingDialog(getActivity(), R.style.load_dialog);
        loadDialog.setCancelable(false);
        loadDialog.show();
		String url = NetWorkInfo.buy_car_url+"?PHPSESSID="+AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("carId", carId);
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
					// Code 0 shows a success toast, 140 opens the recharge dialog, and any other
					// code shows the server's "info" text.
					int code = response.getInt("code");
					if (code == 0) {
						new MyToast(context, "购买成功！\n请到我的道具中查看")
								.MultiLineShow();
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
				loadDialog.dismiss();
				// Skips the toast when the fragment is detached, since getResources needs an
				// attached fragment.
				if (isAdded())
				new MyToast(getActivity(), getResources().getString(R.string.network_fail)).show();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guests get a login prompt instead of a dialog.
		if (AppData.isLogined()) {
			MallCarShowAdapter adaper = (MallCarShowAdapter)parent.getAdapter();
			CarInfo car = (CarInfo) adaper.getItem(position);
			// Cars whose type name contains either marker get a toast and no buy dialog.
			if (car.typeName.contains("专属") || car.typeName.contains("活动")) {
				new MyToast(context,"缺少获取资格").show();
			} else {
				// Icon URL is built from configName, e.g. configName "x" gives car_icon_url +
				// "x.png".
				String carImgIconUrl = NetWorkInfo.car_icon_url + car.configName + ".png";
				displayBuyCarDialog(car, carImgIconUrl, car.name);
			}
		} else {
			dialogTools.diaplayLoginTip(getActivity());
		}
	}
	
	// 续费基本信息适配器
	class RenewAdapter extends BaseAdapter {
		/**
		 * Tier list for the buy dialog, shared with buyCarDialog; element 0 of each tier is its
		 * day count, element 1 its price.
		 */
		private List<JSONArray> listJsonArray;
		/**
		 * One flag per tier with exactly one true; filled lazily in getCount, which a list view
		 * calls before getView, so getView can read it by position.
		 */
		private List<Boolean> listChecked = new ArrayList<Boolean>();
		/**
		 * Index read by the buy button; starts at 0 to match the first flag set true.
		 */
		private int checkIndex = 0;
		
		public RenewAdapter(List<JSONArray> listJsonArray) {
			this.listJsonArray = listJsonArray;
		}
		
		@Override
		public int getCount() {
			int count = listJsonArray.size();
			// Fills only once, so later getCount calls keep the user's selection instead of
			// resetting it to the first tier.
			if (listChecked.isEmpty()) {
				for (int i = 0 ; i < count; i++) {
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
					// With a non-null root, inflate attaches the row to that new LinearLayout and
					// returns it, so convertView is the wrapper and findViewById searches inside
					// it.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.renew_item_view, new LinearLayout(getActivity()));  
					viewHolder.btn_select_days = (CheckBox) convertView.findViewById(R.id.radiobtn_select_days);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				final JSONArray jsonArray = listJsonArray.get(position);
				final String days = jsonArray.getString(0);
				viewHolder.btn_select_days.setText(days + "天");
				boolean isChecked = listChecked.get(position);
				viewHolder.btn_select_days.setChecked(isChecked);
				// Rebound on every getView so a recycled row's listener uses its current position
				// and tier.
				viewHolder.btn_select_days.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Clears every flag, then marks the clicked one, keeping a single
							// selection.
							for (int i = 0; i < listChecked.size(); i++) {
								if (listChecked.get(i)) {
									listChecked.set(i, false);
								}
							}
						
							listChecked.set(position, true);
							checkIndex = position;
							String price = jsonArray.getString(1);
							textv_buycar_price.setText(Html.fromHtml("<font color='#11B7F3'>" + price + "</font>聊币"));
							// Redraws all rows so previously checked boxes show unchecked.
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
		
		class ViewHolder {
			CheckBox btn_select_days;
		}
		
		/**
		 * Read by the buy button at confirm time, so it reflects the last tier clicked.
		 */
		public int getCheckIndex() {
			return checkIndex;
		}
	}
}
