/*
 * Shows each guard tier in mallVipModels as a row with an icon, a name, a 30-day price and a buy
 * button, and runs the purchase from that button. A click parses the tier's buyConfigs JSON into
 * duration entries sorted by numeric key. It then opens a renewal dialog whose grid, driven by
 * RenewAdapter, lets the user pick one entry. Each entry is a JSON array read by index: 0 is the
 * day count, 1 the price and 3 the id posted as guardId. The dialog's price label is kept in a
 * field that RenewAdapter updates on selection, and a successful purchase closes the hosting
 * activity.
 */
package com.ixravel.xblive.adapter;

import android.app.Dialog;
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
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.MallVipModel;
import com.ixravel.xblive.entity.MyPropVipButtonModel;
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

/**
 * Rows are indexed straight into mallVipModels, so the list must not change size while the adapter
 * is attached.
 */
public class MallGuardAdapter extends BaseAdapter {

	private GuardActivity guardActivity;
	private List<MallVipModel> mallVipModels;
	/**
	 * Sent as GuardedUid with every purchase request.
	 */
	private String uid;
	/**
	 * Holds the price label of the most recently opened renewal dialog, so RenewAdapter clicks
	 * update whichever dialog buyVipDialog built last.
	 */
	private TextView textv_buyvip_price;
	private DialogTools dialogTools;
	/**
	 * Image options shared by the row icons and the dialog icon: a placeholder drawable for
	 * loading, empty URI and failure, disk caching, and RGB_565 bitmaps to cut memory per image.
	 */
	private DisplayImageOptions builder;

	public MallGuardAdapter(GuardActivity guardActivity,
			List<MallVipModel> mallVipModels, String uid) {
		this.guardActivity = guardActivity;
		this.mallVipModels = mallVipModels;
		this.uid = uid;
		dialogTools = new DialogTools(guardActivity);
		builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.wpdedaoju_zanwuxianshi)
				.showImageOnFail(R.drawable.wpdedaoju_zanwuxianshi)
				.showImageOnLoading(R.drawable.wpdedaoju_zanwuxianshi)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		return mallVipModels.size();
	}

	@Override
	public Object getItem(int poisition) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return setItemView(position, convertView);
	}

	/**
	 * Reuses the recycled row through its ViewHolder tag and rebinds every field, including the
	 * click listener, because a recycled view may still carry another position's data.
	 */
	private View setItemView(final int position, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a non-null root, inflate attaches the layout to that new LinearLayout and
			// returns the wrapper, so convertView is the wrapper and findViewById searches through
			// it.
			convertView = LayoutInflater.from(guardActivity).inflate(
					R.layout.myprop_vip_item_view, new LinearLayout(
							guardActivity));

			viewHolder.imagev_vip_icon = (ImageView) convertView
					.findViewById(R.id.imagev_vip_icon);
			viewHolder.textv_vip_name = (TextView) convertView
					.findViewById(R.id.textv_vip_name);
			viewHolder.textv_vip_date = (TextView) convertView
					.findViewById(R.id.textv_vip_date);
			viewHolder.btn_buy_vip = (Button) convertView
					.findViewById(R.id.btn_buy_vip);
			viewHolder.iv_extreme_expand = (ImageView) convertView
					.findViewById(R.id.iv_extreme_expand);

			viewHolder.ex_vip_introduce = (LinearLayout) convertView
					.findViewById(R.id.ex_vip_introduce);
			viewHolder.listv_privilege = (ScrollListView) convertView
					.findViewById(R.id.listv_privilege);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The model's img value is appended to a fixed base URL, and the result is reused for the
		// dialog icon.
		final String imageVipIcon = NetWorkInfo.app_rights_config_url
				+ mallVipModels.get(position).getImg();
		ImageLoader.getInstance().displayImage(imageVipIcon,
				viewHolder.imagev_vip_icon, builder);
		final String vipName = mallVipModels.get(position).getName();
		if (vipName != null && !vipName.equals("")) {
			viewHolder.textv_vip_name.setText(vipName);
		} else {
			viewHolder.textv_vip_name.setText("");
		}
		// Cleared first so a recycled row never keeps an old price when this tier's config is
		// missing, "null" or fails to parse.
		viewHolder.textv_vip_date.setText("");
		String buyConfigs = mallVipModels.get(position).getBuyConfigs();
		if (buyConfigs != null) {
			if (!buyConfigs.equals("") && !buyConfigs.equals("null")) {
				try {
					JSONObject buyConfigJsonObject = new JSONObject(buyConfigs);
					// Only the entry under key "1" feeds the row label, and its index 1 is shown
					// as the price per 30 days. For example, {"1":[30,500,0,7]} shows 500. If key
					// "1" is missing, the exception is caught and the label stays empty.
					JSONArray value = buyConfigJsonObject.getJSONArray("1");
					int price = value.getInt(1);
					viewHolder.textv_vip_date.setText(Html
							.fromHtml("<font color='#ff203a'>" + price
									+ "</font>聊币/30天"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		MyPropVipButtonModel buttonModels = mallVipModels.get(position)
				.getWordAndColor();
		viewHolder.btn_buy_vip.setText(buttonModels.getWord());
		// getNormal must be a color string that Color.parseColor accepts, such as "#ff203a";
		// anything else makes parseColor throw an IllegalArgumentException.
		viewHolder.btn_buy_vip.setBackgroundColor(Color.parseColor(buttonModels
				.getNormal()));
		// vip特权信息
		viewHolder.iv_extreme_expand.setVisibility(View.GONE);
		viewHolder.btn_buy_vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayBuyVipDialog(position, imageVipIcon, vipName);
			}

		});

		return convertView;
	}

	/**
	 * Builds the dialog's entry list from the tier's buyConfigs object. Nothing opens when the
	 * config is null, empty or "null".
	 */
	private void displayBuyVipDialog(final int position,
			final String imageVipIcon, final String vipName) {
		final List<JSONArray> listJsonArray = new ArrayList<JSONArray>();
		final String level = mallVipModels.get(position).getLevel();
		String buyConfig = mallVipModels.get(position).getBuyConfigs();
		if (buyConfig != null && !buyConfig.equals("")
				&& !buyConfig.equals("null")) {
			try {
				JSONObject buyConfigJsonObject = new JSONObject(buyConfig);
				JSONArray arr = buyConfigJsonObject.names();
				// names() returns null for an empty object, which becomes size 0 and skips both
				// loops.
				int size = arr == null ? 0 : arr.length();
				// 根据keys的数值大小进行排序
				for (int i = 0; i < size - 1; i++) {
					for (int j = i + 1; j < size; j++) {
						// getInt parses the string keys, so keys "3","1","2" end up as
						// "1","2","3". The swapped values are written back as strings so they can
						// be used as object keys below. A non-numeric key throws and stops the
						// sort.
						if (arr.getInt(i) > arr.getInt(j)) {
							int temp = arr.getInt(i);
							arr.put(i, "" + arr.getInt(j));
							arr.put(j, "" + temp);
						}
					}
				}
				// The list order follows the sorted keys, so index 0 is the smallest key, which
				// RenewAdapter selects by default.
				for (int i = 0; i < size; i++) {
					String key = arr.getString(i);
					JSONArray value = buyConfigJsonObject.getJSONArray(key);
					listJsonArray.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse failure, with whatever entries were collected before it, as
			// long as at least one was collected.
			if (!listJsonArray.isEmpty()) {
				buyVipDialog(position, level, listJsonArray, imageVipIcon, vipName);
			}
		}
	}

	/**
	 * Caches the row's child views on the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView imagev_vip_icon;
		TextView textv_vip_name;
		TextView textv_vip_date;
		Button btn_buy_vip;
		ImageView iv_extreme_expand;
		LinearLayout ex_vip_introduce;
		ScrollListView listv_privilege;
	}

	/**
	 * Fills the renewal dialog from displayRenew. The purchase sends the level and the index 3
	 * value of whichever entry RenewAdapter has selected.
	 */
	private void buyVipDialog(final int position, final String level,
			final List<JSONArray> listJsonArray, final String imageVipIcon,
			final String vipName) {
		final Dialog dialog = dialogTools.displayRenew();
		ImageView imgv_icon = (ImageView) dialog.findViewById(R.id.imgv_icon);
		ImageLoader.getInstance().displayImage(imageVipIcon, imgv_icon, builder);
		TextView textv_icon_name = (TextView) dialog
				.findViewById(R.id.textv_icon_name);
		textv_icon_name.setText(Html.fromHtml("购买" + "<font color='#11B7F3'>"
				+ vipName + "</font>"));
		GridView gridv_renew_price = (GridView) dialog
				.findViewById(R.id.gridv_renew_price);
		// The same list instance is read by the grid rows and by the buy click below, so indexes
		// from getCheckIndex line up with listJsonArray.
		final RenewAdapter renewAdapter = new RenewAdapter(listJsonArray);
		gridv_renew_price.setAdapter(renewAdapter);
		textv_buyvip_price = (TextView) dialog
				.findViewById(R.id.textv_renew_price);
		try {
			// Shows entry 0's price first, matching RenewAdapter's default checkIndex of 0.
			textv_buyvip_price.setText(Html.fromHtml("<font color='#11B7F3'>"
					+ listJsonArray.get(0).getString(1) + "</font>聊币"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Button btn_renew_buy = (Button) dialog.findViewById(R.id.btn_renew_buy);
		btn_renew_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the entry is read, so a JSONException on index 3
				// closes it without sending a request.
				dialog.dismiss();
				try {
					int checkIndex = renewAdapter.getCheckIndex();
					buyGuard(position, level, listJsonArray.get(checkIndex)
							.getInt(3));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a non-cancelable loading dialog, which every response branch dismisses, then posts
	 * guardId, level and uid to the purchase endpoint.
	 */
	private void buyGuard(int position, final String level, final int type) {
		final LoadingDialog loadDialog = new LoadingDialog(guardActivity,
				R.style.load_dialog);
		loadDialog.setCancelable(false);
		loadDialog.show();
		// The session is passed as a PHPSESSID query parameter on the URL rather than in the
		// posted fields.
		String url = NetWorkInfo.buy_guard_url + "?PHPSESSID="
				+ AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("guardId", "" + type);
		params.put("type", level);
		params.put("GuardedUid", uid);
		HttpUtils.postJsonObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadDialog.dismiss();
				try {
					int code = response.getInt("code");
					// Code 0 toasts success and finishes the activity, 140 opens the recharge
					// dialog, and any other code shows the server's info text. A response without
					// "code" throws after loadDialog is already dismissed, so nothing else is
					// shown.
					if (code == 0) {
						new MyToast(guardActivity, "守护购买成功")
								.MultiLineShow();
						guardActivity.finish();
					} else if (code == 140) {
						dialogTools.displayRecharge();
					} else {
						dialogTools.displayMessage(response
								.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Called when the error body parses as JSON.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadDialog.dismiss();
				new MyToast(guardActivity, guardActivity.getResources()
						.getString(R.string.network_fail))
						.show();
			}

			// Called when the error body is not JSON. Both failure paths dismiss the loader and
			// show the same network toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadDialog.dismiss();
				new MyToast(guardActivity, guardActivity.getResources()
						.getString(R.string.network_fail))
						.show();
			}
		});
	}

	/**
	 * Grid adapter for the renewal dialog that keeps exactly one entry selected, with its index
	 * exposed through getCheckIndex.
	 */
	class RenewAdapter extends BaseAdapter {
		/**
		 * One flag per entry, filled lazily in getCount with only index 0 true.
		 */
		private List<Boolean> listChecked = new ArrayList<Boolean>();
		private List<JSONArray> listJsonArray;
		private int checkIndex = 0;

		public RenewAdapter(List<JSONArray> listJsonArray) {
			this.listJsonArray = listJsonArray;
		}

		/**
		 * Seeds listChecked only while it is empty. This relies on the grid calling getCount
		 * before getView, because getView indexes listChecked by position.
		 */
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
		public Object getItem(int poisition) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * All binding sits in one try block, so a missing index 0 value leaves the row's text
		 * unbound but still returns the view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(guardActivity).inflate(
							R.layout.renew_item_view,
							new LinearLayout(guardActivity));
					viewHolder.btn_select_days = (CheckBox) convertView
							.findViewById(R.id.radiobtn_select_days);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				final JSONArray jsonArray = listJsonArray.get(position);
				String days = jsonArray.getString(0);
				viewHolder.btn_select_days.setText(days + "天");

				// The checked state always comes from listChecked rather than the CheckBox, so a
				// recycled view cannot keep another entry's state.
				boolean isChecked = listChecked.get(position);
				viewHolder.btn_select_days.setChecked(isChecked);

				viewHolder.btn_select_days.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// Clears every flag and then sets the clicked one, so at most
									// one entry is true. Clicking an already-selected box
									// re-selects it instead of leaving none.
									for (int i = 0; i < listChecked.size(); i++) {
										if (listChecked.get(i)) {
											listChecked.set(i, false);
										}
									}
									listChecked.set(position, true);
									checkIndex = position;
									
									// Updates the shared dialog price label from the chosen
									// entry's index 1.
									String price = jsonArray.getString(1);
									textv_buyvip_price
											.setText(Html
													.fromHtml("<font color='#11B7F3'>"
															+ price + "</font>聊币"));
									// Rebinding every row restores each CheckBox from listChecked.
									// This undoes the toggle the click itself applied to any box
									// that should not change.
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
		 * Returns 0 until the user picks a different entry.
		 */
		public int getCheckIndex() {
			return checkIndex;
		}

		class ViewHolder {
			CheckBox btn_select_days;
		}
	}
}
