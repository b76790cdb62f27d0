/*
 * Shows one round of a treasure draw: it posts the treasure's id and round number, then fills the
 * header with either the open-round state (progress bar, people-times left) or the published state
 * (winner details). It also fills an optional anchor block, two betting-log lists switched by a
 * radio group, and an image banner. onResume refetches on every resume, and closing any bet dialog
 * refetches through a shared dismiss listener. The field good is null until the first successful
 * response; that is how onResume tells a first load from a later refresh.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Treasure;
import com.ixravel.xblive.entity.TreasureBetLog;
import com.ixravel.xblive.entity.TreasureImageView;
import com.ixravel.xblive.entity.userdatastate.TreasureInfo;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.view.BetTreasureDialog;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.RoundCornerProgressBar;
import com.ixravel.xblive.view.UserInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Treasure_Detail extends BaseActivity implements View.OnClickListener{
	
	ImageView iv_back,iv_personal;
	Button btn_refresh;
	View loading_view,net_fail_view;
	ListView lv_records;
	TextView tv_noRecord;
	Button btn_point_snatch, btn_gamepoint_snatch,btn_cash_snatch,btn_newest;
	View header;

	ConvenientBanner<String> convenientBanner;
	TextView tv_introduce;
	View openingView;
	TextView tv_times, tv_history;
	RoundCornerProgressBar pb;
	TextView tv_total_num, tv_left_num;
	View publishView;
	CircleImageView iv_head;
	TextView tv_winner_name, tv_winner_id, tv_win_times, tv_pb_time, tv_join_time;
	RadioGroup rg_record;
	View view_snatched, view_snatching;
	LayoutInflater inflater;
	/**
	 * pointDialog is shared by the point and game-point buttons, so while either is showing,
	 * neither button opens another dialog.
	 */
	BetTreasureDialog cashDialog, pointDialog;
	/**
	 * Attached to every bet dialog so the page reloads when one closes; cleared in onDestroy.
	 */
	dismissListener listener;
	recordAdapter logAdapter, myLogAdapter;
	List<TreasureBetLog> bettingLogs = new ArrayList<>();
	List<TreasureBetLog> myBetLog = new ArrayList<>();
	Treasure treasure;
	/**
	 * Replaced by a freshly parsed object on each successful response with code 0.
	 */
	TreasureInfo good;
	List<String> pictures;
	/**
	 * Set only when the response describes an open round; a published response leaves it at its
	 * previous value, or null if no open round was loaded.
	 */
	Long leftNums;
	private LinearLayout belong;
	TextView anchorName, anchorId;
	ImageView anchorImg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_details_view);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pictures = new ArrayList<>();
		// Dereferenced in initData without a null check, so the launching Intent must carry this
		// extra.
		treasure = (Treasure) getIntent().getSerializableExtra("treasure");
		// false lists everyone's bets with each entry's own avatar and name; true lists the
		// current user's bets, labelled with the logged-in user.
		logAdapter = new recordAdapter(false);
		myLogAdapter = new recordAdapter(true);
		listener = new dismissListener();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first load, connectivity is checked before requesting, and the failure view is
		// shown if offline. Once data exists, each resume refetches without that check, and errors
		// go to the handler's onFailure.
		if (good == null) {
			if (NetworkState.isNetWorkConnected(this)) {
				net_fail_view.setVisibility(View.GONE);
				initData();
			} else {
				loading_view.setVisibility(View.GONE);
				net_fail_view.setVisibility(View.VISIBLE);
			}
		}else{
			initData();
		}
	}

	private void initView() {

		iv_back = (ImageView) findViewById(R.id.imagV_return_back);
		iv_personal = (ImageView) findViewById(R.id.imagv_person_message);
		loading_view = findViewById(R.id.layout_loading_view);
		net_fail_view = findViewById(R.id.view_network_fail);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		lv_records = (ListView) findViewById(R.id.listv_record);
		lv_records.setDividerHeight(0);
		tv_noRecord = (TextView) findViewById(R.id.tv_no_record);
		btn_point_snatch = (Button) findViewById(R.id.btn_point_snatch);
		btn_gamepoint_snatch = (Button) findViewById(R.id.btn_gamepoint_snatch);
		btn_cash_snatch = (Button) findViewById(R.id.btn_cash_snatch);
		btn_newest = (Button) findViewById(R.id.btn_goto_newest);

		header = findViewById(R.id.bet_record_list_header);
		convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
		tv_introduce = (TextView) header.findViewById(R.id.textv_product_des);
		openingView = header.findViewById(R.id.view_opening);
		tv_times = (TextView) header.findViewById(R.id.tv_treasure_times);
		tv_history = (TextView) header.findViewById(R.id.tv_treasure_history);
		pb = (RoundCornerProgressBar) header.findViewById(R.id.pb_schedule);
		tv_total_num = (TextView) header.findViewById(R.id.tv_total_nums);
		tv_left_num = (TextView) header.findViewById(R.id.tv_left_nums);
		publishView = header.findViewById(R.id.view_publish);
		iv_head = (CircleImageView) header.findViewById(R.id.iv_user_img);
		tv_winner_name = (TextView) header.findViewById(R.id.tv_user_nickName);
		tv_winner_id = (TextView) header.findViewById(R.id.tv_user_id);
		tv_win_times = (TextView) header.findViewById(R.id.tv_times);
		tv_pb_time = (TextView) header.findViewById(R.id.tv_open_time);
		tv_join_time = (TextView) header.findViewById(R.id.tv_join_times);
		rg_record = (RadioGroup) header.findViewById(R.id.rg_record);
		// Checked before initListener attaches the change listener, so no callback fires here;
		// initData reads this checked id to choose the adapter.
		rg_record.check(R.id.radiobtn_new_record);
		view_snatched = findViewById(R.id.view_snatched);
		view_snatching = findViewById(R.id.view_snatching);

        belong=(LinearLayout) header.findViewById(R.id.bet_record_list_header_belone);
        anchorName=(TextView) header.findViewById(R.id.bet_record_list_header_name);
        anchorId=(TextView) header.findViewById(R.id.bet_record_list_header_uid);
        anchorImg=(ImageView) header.findViewById(R.id.iv_anchor_head);
	}

	private void initData(){
		RequestParams params = new RequestParams();
		// times is an empty string when this screen was started from btn_goto_newest.
		params.put("id", treasure.id);
		params.put("times", treasure.times);
		HttpUtils.postJsonObject(NetWorkInfo.get_good_info_url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// data is read before code is checked. A non-zero code changes nothing on
					// screen, and the loading view stays up.
					int code = response.getInt("code");
					JSONObject data = response.getJSONObject("data");
					if (code == 0) {
						good = (TreasureInfo) JsonUtil.jsonToBean(data.getJSONObject("goodsInfo").toString(), TreasureInfo.class);
						// Stores the server's round number so later refreshes, such as after a bet
						// dialog closes, request this same round.
						treasure.times = good.times;
						// The first five characters, "statu", are a placeholder that the status
						// icon span covers (indexes 0 to 4, exclusive end 5). The spaces after it
						// separate the icon from the name.
						SpannableString span = new SpannableString("statu    " + good.name+ " " + good.description);
						if (data.getInt("isOpening") == 1) {
							openingView.setVisibility(View.VISIBLE);
							publishView.setVisibility(View.GONE);
							view_snatching.setVisibility(View.VISIBLE);
							view_snatched.setVisibility(View.GONE);
							span.setSpan(new VerticalImageSpan(Treasure_Detail.this, R.drawable.iv_opening), 0 , 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_introduce.setText(span);
							JSONObject openingData = data.getJSONObject("openingData");
							tv_times.setText("(第" + openingData.getString("times") + "期)");
							Long totalNum = openingData.getLong("totalNums");
							Long hasBetNums = openingData.getLong("hasBetNums");
							leftNums = openingData.getLong("leftNums");
							// Casting to float before dividing avoids integer division: 30 of 120
							// gives 0.25 * 100 = 25. With totalNums 0, float division gives NaN or
							// infinity rather than throwing.
							pb.setProgress(((float)hasBetNums / totalNum) * 100);
							tv_total_num.setText("总需"+ totalNum +"人次");
							// The HTML font tag colours only the remaining count.
							tv_left_num.setText(Html.fromHtml("剩余<font color='#11B7F3'>"+ leftNums +"</font>"));
						}else{
							openingView.setVisibility(View.GONE);
							publishView.setVisibility(View.VISIBLE);
							view_snatching.setVisibility(View.GONE);
							view_snatched.setVisibility(View.VISIBLE);
							span.setSpan(new VerticalImageSpan(Treasure_Detail.this, R.drawable.iv_opened), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_introduce.setText(span);
							JSONObject openedData = data.getJSONObject("openedInfo");
							// The winner avatar is passed as received, while the anchor avatar
							// below goes through MethodTools.initUrl.
							ImageLoader.getInstance().displayImage(openedData.getString("avatar"), iv_head, AppData.options);
							tv_winner_name.setText(openedData.getString("nickName"));
							tv_winner_id.setText("(" + openedData.getString("uid") + ")");
							tv_win_times.setText("期数：" + "第" + good.times + "期");
							tv_pb_time.setText("揭晓时间：" + openedData.getString("openTime"));
							tv_join_time.setText(Html.fromHtml("本期参与：<font color='#11B7F3'>" + openedData.getString("hisBetNums") + "</font>次"));
						}

						// A missing key, a JSON null or an empty string hides the anchor block;
						// any other value is parsed as an object.
						if (data.isNull("anchorData") || TextUtils.isEmpty(data.getString("anchorData"))) {
                            belong.setVisibility(View.GONE);
                        }else{
                            belong.setVisibility(View.VISIBLE);
                            anchorName = (TextView) belong.findViewById(R.id.bet_record_list_header_name);
                            anchorId = (TextView) belong.findViewById(R.id.bet_record_list_header_uid);
                            anchorImg = (ImageView) belong.findViewById(R.id.iv_anchor_head);

                            JSONObject anchor = data.getJSONObject("anchorData");
                            anchorName.setText(anchor.getString("nickName"));
                            anchorId.setText(anchor.getString("uid"));
                            ImageLoader.getInstance().displayImage(MethodTools.initUrl(anchor.getString("avatar")), anchorImg, AppData.options);
                        }

						// Each response builds new lists, so the adapters must be handed them
						// again. The radio listener's empty checks also read these fields, which
						// keeps both in step.
						bettingLogs = JsonUtil.jsonToBeanArray(data.getJSONArray("bettingLog").toString(), TreasureBetLog.class);
						myBetLog = JsonUtil.jsonToBeanArray(data.getJSONArray("myBettingLog").toString(), TreasureBetLog.class);

						logAdapter.setLogs(bettingLogs);
						myLogAdapter.setLogs(myBetLog);
						// setAdapter is called again rather than notifying the adapter, so the
						// list rebuilds against the newly set logs.
						switch (rg_record.getCheckedRadioButtonId()){
							case R.id.radiobtn_new_record:
								lv_records.setAdapter(logAdapter);
								if (bettingLogs.size() == 0) {
									tv_noRecord.setVisibility(View.VISIBLE);
								}else {
									tv_noRecord.setVisibility(View.GONE);
								}
								break;
							case R.id.radiobtn_my_record:
								lv_records.setAdapter(myLogAdapter);
								if (myBetLog.size() == 0) {
									tv_noRecord.setVisibility(View.VISIBLE);
								}else {
									tv_noRecord.setVisibility(View.GONE);
								}
								break;
						}

						// imgs may be absent from the JSON. Because good is newly parsed each
						// time, prepending the main image at index 0 does not pile up across
						// reloads.
						if (good.imgs == null) {
							good.imgs = new ArrayList<>();
						}
						good.imgs.add(0, good.img);
						// More than one image gives a looping banner with indicators that turns
						// every 3000 ms; a single image is shown without looping or turning.
						if (good.imgs.size() > 1) {
							convenientBanner.setPages(new CBViewHolderCreator<TreasureImageView>() {
								@Override
								public TreasureImageView createHolder() {
									return new TreasureImageView();
								}
							}, good.imgs, true)
								.setPageIndicator(new int[]{R.drawable.ic_banner_unselect, R.drawable.ic_banner_selected})
								.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
								.startTurning(3000);
						}else{
							convenientBanner.setPages(new CBViewHolderCreator<TreasureImageView>() {
								@Override
								public TreasureImageView createHolder() {
									return new TreasureImageView();
								}
							}, good.imgs, false);
						}

						// Reached only when code is 0 and parsing succeeded; a JSONException
						// leaves the loading view visible.
						loading_view.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// This overload receives a JSON error body and the next one a plain-text body;
				// both swap the loading view for the failure view with its refresh button.
				loading_view.setVisibility(View.GONE);
				net_fail_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loading_view.setVisibility(View.GONE);
				net_fail_view.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initListener() {

		iv_back.setOnClickListener(this);
		btn_point_snatch.setOnClickListener(this);
		btn_gamepoint_snatch.setOnClickListener(this);
		btn_cash_snatch.setOnClickListener(this);
		btn_newest.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		iv_personal.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// Swaps adapters using whatever lists the latest response stored, and shows the
		// empty-record text when the chosen list has no entries.
		rg_record.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.radiobtn_new_record:
						lv_records.setAdapter(logAdapter);
						if (bettingLogs.size() == 0) {
							tv_noRecord.setVisibility(View.VISIBLE);
						}else {
							tv_noRecord.setVisibility(View.GONE);
						}
						break;
					case R.id.radiobtn_my_record:
						lv_records.setAdapter(myLogAdapter);
						if (myBetLog.size() == 0) {
							tv_noRecord.setVisibility(View.VISIBLE);
						}else {
							tv_noRecord.setVisibility(View.GONE);
						}
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			//以往揭晓记录
			case R.id.tv_treasure_history:
				// Reads good.id, so it depends on a load having completed.
				Intent i = new Intent(this, BetHistoryActivity.class);
				i.putExtra("id", good.id);
				startActivity(i);
				break;
			case R.id.btn_refresh:
				// Shows the loading view first, so a request sent while online ends with either
				// content or the failure view via the handler.
				net_fail_view.setVisibility(View.GONE);
				loading_view.setVisibility(View.VISIBLE);
				if (NetworkState.isNetWorkConnected(this)) {
					initData();
				} else {
					loading_view.setVisibility(View.GONE);
					net_fail_view.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.imagV_return_back:
				finish();
				break;
			case R.id.imagv_person_message:
				// The dialog is built first but shown only if the activity is not finishing.
				UserInfoDialog dialog = DialogTools.displayUserDialog(Treasure_Detail.this);
				if (!isFinishing()) {
					dialog.show();
				}
				break;
			case R.id.btn_cash_snatch:
				// A new dialog is created only when none is showing, so repeated taps do not stack
				// dialogs. The three buttons differ only in the final argument passed to
				// BetTreasureDialog: 0 here, 2 and 1 below.
				if (cashDialog == null || !cashDialog.isShowing()) {
					cashDialog = new BetTreasureDialog(Treasure_Detail.this, good, leftNums, 0);
					cashDialog.setOnDismissListener(listener);
					cashDialog.show();
				}
				break;
			case R.id.btn_gamepoint_snatch:
				if (pointDialog == null || !pointDialog.isShowing()) {
					pointDialog = new BetTreasureDialog(Treasure_Detail.this, good, leftNums, 2);
					pointDialog.setOnDismissListener(listener);
					pointDialog.show();
				}
				break;
			case R.id.btn_point_snatch:
				if (pointDialog == null || !pointDialog.isShowing()) {
					pointDialog = new BetTreasureDialog(Treasure_Detail.this, good, leftNums, 1);
					pointDialog.setOnDismissListener(listener);
					pointDialog.show();
				}
				break;
			case R.id.btn_goto_newest:
				// The new instance sends an empty times. This one finishes so Back does not return
				// to the old round.
				treasure.times = "";
				Intent intent = new Intent(Treasure_Detail.this, Treasure_Detail.class);
				intent.putExtra("treasure", treasure);
				startActivity(intent);
				finish();
				break;
			default:break;
		}
	}

	/**
	 * ListView adapter over one betting log; the mySelf flag decides whose avatar and name each
	 * row shows.
	 */
	class recordAdapter extends BaseAdapter{

		List<TreasureBetLog> logs = new ArrayList<>();
		boolean mySelf;

		public recordAdapter(boolean mySelf){
			this.mySelf = mySelf;
		}

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder stored in the view's tag, so findViewById runs
			// only when a row is first inflated.
			viewHolder vh;
			if (convertView == null) {
				vh = new viewHolder();
				convertView = inflater.inflate(R.layout.bet_record_list_item, null);
				vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_user_nickname);
				vh.tv_betNum = (TextView) convertView.findViewById(R.id.tv_betNum);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(vh);
			}else{
				vh = (viewHolder) convertView.getTag();
			}

			TreasureBetLog log = logs.get(position);
			// In the user's own log every row shows the logged-in user's avatar and "你". The
			// avatar is skipped when no user model is held.
			if (mySelf) {
				if (AppData.userModel != null) {
					ImageLoader.getInstance().displayImage(MethodTools.initUrl(AppData.userModel.getAvatar()), vh.iv_head, MethodTools.options);
				}
				vh.tv_name.setText("你");
			}else{
				ImageLoader.getInstance().displayImage(MethodTools.initUrl(log.avatar), vh.iv_head, MethodTools.options);
				vh.tv_name.setText(log.nickName);
			}
			// Only the bet count inside the font tag is coloured.
			vh.tv_betNum.setText(Html.fromHtml("夺宝了<font color='#11B7F3'>"+ log.nums +"</font>人次"));
			vh.tv_time.setText(log.createTime);


			return convertView;
		}

		/**
		 * Stores the caller's list by reference without notifying; initData follows this with
		 * setAdapter.
		 */
		public void setLogs(List<TreasureBetLog> logs){
			this.logs = logs;
		}

		class viewHolder{

			public CircleImageView iv_head;
			public TextView tv_name, tv_betNum, tv_time;
		}
	}

	/**
	 * Refetches on every dismissal, whether or not a bet was placed.
	 */
	class dismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		// The banner only turns when more than one image was set, so stopping is done only in that
		// case.
		if (convenientBanner.isTurning()) {
			convenientBanner.stopTurning();
		}
		listener = null;
		super.onDestroy();
	}
}
