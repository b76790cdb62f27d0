/*
 * A bottom-anchored dialog for requesting programs from the live streamer identified by uid. It
 * has two tabs: the streamer's program list and the list of programs already requested. onCreate
 * inflates and sizes the window, wires the views and listeners, then sends three POSTs, each with
 * the session ID in the URL: one for the program list, one for the requested list, and one for the
 * price of a free-text custom program. Picking a list row or submitting the text box stores
 * showType, showName and showPrice in fields and opens a confirmation dialog. On confirm, initBtn
 * posts those fields as the purchase. The adapters read showList and buyList directly, so
 * refreshing them after a response redraws the rows.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.BuyList;
import com.ixravel.xblive.entity.ShowList;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点歌dialog
 */
public class ProgramDialog extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * The inflated select_songs layout. setDialog assigns it and initView finds every widget
	 * inside it, so setDialog must run first.
	 */
	private View view;
	/**
	 * The window height in pixels, passed by the caller and applied as lp.height in setDialog.
	 */
	private int height;
	private ImageView program_close;
	private EditText program_edit;
	private Button program_btn;
	/**
	 * Set at the start of onCreate. setDialog, displayBuyProgram and both adapters inflate with
	 * it, so it must be assigned before any of them runs.
	 */
	private LayoutInflater inflater;

	private MyListView program_list;
	private MyListView already_point_program_list;
	private RadioGroup program_radiogroup;
	private MyProgramAdapter myProgramAdapter;
	private MyAlreadyAdapter myAlreadyAdapter;

	/**
	 * initShow clears and refills this list in place, so the adapter keeps the same list object.
	 * MyProgramAdapter and displayBuyProgram index into it by row position.
	 */
	private ArrayList<ShowList> showList = new ArrayList<ShowList>();
	/**
	 * initBuy replaces this list with a new one rather than filling it. MyAlreadyAdapter reads the
	 * field on every call, so it picks up the new list after notifyDataSetChanged.
	 */
	private ArrayList<BuyList> buyList = new ArrayList<BuyList>();

	private Context context;

	/**
	 * The price of a custom program. It stays 0 until the getOptionShow response arrives, and it
	 * feeds the hint, the confirmation text and showPrice for custom requests.
	 */
	private int program_edit_price;

	/**
	 * dialogTool is created here so that initBtn can show loading and message dialogs with the
	 * same context.
	 */
	public ProgramDialog(Context context, int height, String uid) {
		super(context, R.style.test);
		this.context = context;
		this.height = height;
		this.uid = uid;
		dialogTool = new DialogTools(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The order matters. setDialog inflates the view, and initView finds the widgets and
		// creates the adapters. Only after that can listeners be set and requests sent, because
		// the response callbacks call notifyDataSetChanged on those adapters.
		setDialog();
		initView();
		initListener();
		initShow();
		initBuy();

		// 获取自选节目价格
		HttpUtils.postJsonObject(NetWorkInfo.getOptionShow + "?PHPSESSID="
				+ AppData.sessionID, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Expects {"data":{"optionShow":int}}. If a key is missing, control goes to
					// the catch, so the price stays 0 and the hint is not changed.
					JSONObject program_edit_data = response
							.getJSONObject("data");
					program_edit_price = program_edit_data.getInt("optionShow");
					program_edit.setHint("自选节目" + program_edit_price + "聊币");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 直播对象
	private String uid;

	/**
	 * Fetches the programs already requested from this streamer. With code 0 it builds a new list
	 * from data.buyList and refreshes the adapter. Any other code shows the server's info text as
	 * a toast.
	 */
	private void initBuy() {
		RequestParams param = new RequestParams();
		param.put("uid", uid);
		HttpUtils.postJsonObject(NetWorkInfo.get_buy_show + "?PHPSESSID="
				+ AppData.sessionID, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						buyList = new ArrayList<BuyList>(JsonUtil
								.jsonToBeanArray(
										data.getJSONArray("buyList")
												.toString(), BuyList.class));
						myAlreadyAdapter.notifyDataSetChanged();
					} else {
						new MyToast(getContext(), response.getString("info")).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the streamer's program list. With code 0 the contents of data.showList replace the
	 * entries in showList; other codes toast the server's info text. The program tab calls this
	 * again each time it is selected.
	 */
	private void initShow() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		HttpUtils.postJsonObject(NetWorkInfo.get_show_program + "?PHPSESSID="
				+ AppData.sessionID, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int mCode = response.getInt("code");
					if (mCode == 0) {
						JSONObject data = response.getJSONObject("data");
						showList.clear();
						showList.addAll(JsonUtil
								.jsonToBeanArray(
										data.getJSONArray("showList")
												.toString(), ShowList.class));
						myProgramAdapter.notifyDataSetChanged();
					} else {
						new MyToast(getContext(), response.getString("info")).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The width is forced to full screen through both setMinimumWidth and MATCH_PARENT, and the
	 * height is the fixed value from the constructor. With the decor padding removed and
	 * bottom-left gravity, the dialog sits flush against the bottom edge.
	 */
	private void setDialog() {
		view = inflater.inflate(R.layout.select_songs, null);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		view.setMinimumWidth(display.getWidth());
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.app.ActionBar.LayoutParams.MATCH_PARENT;
		lp.height = height;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.mystyle);
		super.setContentView(view);
	}

	private void initView() {
		program_close = (ImageView) view.findViewById(R.id.program_close);
		program_edit = (EditText) view.findViewById(R.id.program_edit);
		program_btn = (Button) view.findViewById(R.id.program_btn);
		program_list = (MyListView) view.findViewById(R.id.program_list);
		already_point_program_list = (MyListView) view
				.findViewById(R.id.already_point_program_list);
		program_radiogroup = (RadioGroup) view
				.findViewById(R.id.program_radiogroup);
		myProgramAdapter = new MyProgramAdapter();
		program_list.setAdapter(myProgramAdapter);

		myAlreadyAdapter = new MyAlreadyAdapter();
		already_point_program_list.setAdapter(myAlreadyAdapter);

	}

	private void initListener() {
		program_close.setOnClickListener(this);
		program_btn.setOnClickListener(this);

		program_radiogroup.setOnCheckedChangeListener(this);
	}

	/**
	 * A position of -1 means a custom text request, so the price shown is program_edit_price; any
	 * other position reads showPrice from that showList row. OK calls initBtn, which sends
	 * whatever showType, showName and showPrice hold at that moment. The dialog is not cancelable,
	 * so only its two buttons close it. It is shown here and also returned.
	 */
	public Dialog displayBuyProgram(final int position) {
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		View view = inflater.inflate(R.layout.dialog_program_buy, new LinearLayout(context));
		dialog.setContentView(view);
		TextView tv_program = (TextView) view
				.findViewById(R.id.tv_program);
		if (position==-1){
			tv_program.setText("是否花费" + program_edit_price + "聊币\n或节目卡点节目");
		}else {
			tv_program.setText("是否花费" + showList.get(position).showPrice + "聊币\n或节目卡点节目");
		}
		((Button) view.findViewById(R.id.program_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((Button) view.findViewById(R.id.program_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initBtn();
						dialog.dismiss();
					}
				});

		dialog.setCancelable(false);
		dialog.show();
		
		return dialog;
	}

	/**
	 * Shared by initBtn for the loading animation and error messages.
	 */
	DialogTools dialogTool;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.program_close:
			this.dismiss();
			break;
		case R.id.program_btn:
			showType = "2";
			showName = program_edit.getText().toString().trim();
			showPrice = String.valueOf(program_edit_price);
			if (TextUtils.isEmpty(showName)) {
				new MyToast(getContext(), "输入为空!").show();
			} else {
				displayBuyProgram(-1).show();
			}
			break;
		}
	}

	/**
	 * The pending request, set just before the confirmation dialog opens: "1" for a list row, "2"
	 * for custom text.
	 */
	private String showType;
	private String showName;
	private String showPrice;

	/**
	 * Shows the loading animation, then posts the pending fields. With code 0, buyMethod 1 means
	 * coins were spent and any other value means a program card was used. For example, buyMethod 1
	 * with showPrice "50" gives the message "点节目成功!花费50聊币!". Code 285 opens the recharge dialog,
	 * and other codes show the info text.
	 */
	private void initBtn() {
		dialogTool.displayLoadingAnim(true);
		RequestParams param = new RequestParams();
		param.put("uid", uid);
		param.put("showName", showName);
		param.put("showPrice", showPrice);
		param.put("showType", showType);
		HttpUtils.postJsonObject(NetWorkInfo.show_buy_show + "?PHPSESSID="
				+ AppData.sessionID, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if (code == 0) {
						JSONObject data = response.getJSONObject("data");
						int method = data.getInt("buyMethod");
						StringBuilder sb = new StringBuilder();
						sb.append("点节目成功!");
						if (method == 1) {
							sb.append("花费" + data.getString("showPrice") + "聊币!");
						} else {
							sb.append("花费1张" + data.getString("showPrice") + "聊币节目卡!");
						}
						new MyToast(context, sb.toString()).show();
						// The input box is cleared after every successful purchase, including
						// purchases made from a list row.
						program_edit.setText("");
					} else if (code == 285) {
						Dialog rechargeDialog = new DialogTools(context)
								.displayRecharge();
						rechargeDialog.show();
					} else {
						dialogTool.displayMessage(response.getString("info"));
					}
					// Reached after each handled code, so the loading animation ends whichever
					// branch ran.
					dialogTool.cancelAnimDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A network failure also ends the animation, then shows the generic
				// network-failure string.
				dialogTool.cancelAnimDialog();
				dialogTool
						.displayMessage(context.getString(R.string.network_fail));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.program: // 点播节目
			program_list.setVisibility(View.VISIBLE);
			already_point_program_list.setVisibility(View.GONE);
			myProgramAdapter.notifyDataSetChanged();
			initShow();
			break;
		case R.id.already_point_program: // 已点
			program_list.setVisibility(View.GONE);
			already_point_program_list.setVisibility(View.VISIBLE);
			myAlreadyAdapter.notifyDataSetChanged();
			initBuy();
			break;
		}
	}

	// 节目适配器
	class MyProgramAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is stored in the row's tag, so recycled rows skip the findViewById calls.
			ProgramViewHold programViewHold;
			if (convertView == null) {
				programViewHold = new ProgramViewHold();
				convertView = inflater.inflate(R.layout.program_list_item, null);

				programViewHold.program_music = (TextView) convertView
						.findViewById(R.id.program_music);
				programViewHold.program_price = (TextView) convertView
						.findViewById(R.id.program_price);
				programViewHold.program_btn = (Button) convertView
						.findViewById(R.id.program_btn_list);
				convertView.setTag(programViewHold);
			} else {
				programViewHold = (ProgramViewHold) convertView.getTag();
			}

			programViewHold.program_music
					.setText(showList.get(position).showName);
			programViewHold.program_price
					.setText(showList.get(position).showPrice);

			// The listener is replaced on every bind so that a recycled row captures its current
			// position instead of an old one.
			programViewHold.program_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showType = "1";
					showName = showList.get(position).showName;

					showPrice = showList.get(position).showPrice;
					displayBuyProgram(position).show();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one program row's views in the row tag.
	 */
	class ProgramViewHold {
		TextView program_music;
		TextView program_price;
		Button program_btn;
	}

	// 已点歌曲适配器
	class MyAlreadyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the same holder pattern as MyProgramAdapter, with buyList as the source.
			AlreadyViewHold alreadyViewHold;
			if (convertView == null) {
				alreadyViewHold = new AlreadyViewHold();
				convertView = inflater.inflate(
						R.layout.already_point_program_list_item, null);
				alreadyViewHold.already_music = (TextView) convertView
						.findViewById(R.id.already_point_program_music);
				alreadyViewHold.already_singer = (TextView) convertView
						.findViewById(R.id.already_point_program_singer);
				alreadyViewHold.already_time = (TextView) convertView
						.findViewById(R.id.already_point_program_time);
				alreadyViewHold.already_agree = (TextView) convertView
						.findViewById(R.id.already_point_program_agree);
				convertView.setTag(alreadyViewHold);
			} else {
				alreadyViewHold = (AlreadyViewHold) convertView.getTag();
			}
			alreadyViewHold.already_music.setText(buyList.get(position).showName);
			alreadyViewHold.already_singer
					.setText(buyList.get(position).nickName);
			alreadyViewHold.already_time
					.setText(buyList.get(position).createTime);
			// The status string is parsed to an int. 0 shows rejected in red, 1 shows pending in
			// grey, and any other value shows agreed in green; for example "2" shows 已同意.
			int status = Integer.parseInt(buyList.get(position).status);
			if (status == 0) { // 已拒绝
				alreadyViewHold.already_agree.setText("已拒绝");
				alreadyViewHold.already_agree.setTextColor(Color
						.parseColor("#dd0000"));
			} else if (status == 1) { // 未处理
				alreadyViewHold.already_agree.setText("未处理");
				alreadyViewHold.already_agree.setTextColor(Color
						.parseColor("#838383"));
			} else { // 已同意
				alreadyViewHold.already_agree.setText("已同意");
				alreadyViewHold.already_agree.setTextColor(Color
						.parseColor("#36a500"));
			}

			return convertView;
		}

	}

	/**
	 * Caches one requested-program row's views in the row tag.
	 */
	class AlreadyViewHold {
		TextView already_music;
		TextView already_singer;
		TextView already_time;
		TextView already_agree;
	}

}
