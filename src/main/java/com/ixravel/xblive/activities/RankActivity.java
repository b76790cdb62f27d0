/*
 * Fragment that shows a leaderboard for one of four rank types, chosen from a popup, with day,
 * week and month tabs. initData fires three parallel requests, one per period. Each success stores
 * its list and bumps finished, and when finished reaches 3, finishLoad binds the list of the
 * checked tab. The round counter tags every request, so replies from an earlier load, or left over
 * after a failure, are ignored. Tab switches only re-point the existing adapter at an already
 * loaded list, and a newbie guide overlay is driven through handler messages and remembered in
 * SharedPreferences flags.
 */
package com.ixravel.xblive.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.RankListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NewbieGuideTip;
import com.ixravel.xblive.tools.Test;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends Fragment implements Handler.Callback,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Message codes for handleMessage: the title guide is shown first, and clicking it posts the
	 * item guide.
	 */
	public final static int RANK_TITLE_GUIDE = 110;
	public final static int RANK_ITEM_GUIDE = 111;
	/**
	 * Keys in the config_info preferences recording that the item guide and the title guide have
	 * been dismissed.
	 */
	public final static String KEY_RANK = "rank", KEY_RANK_TITLE = "rankTitle";

	View top_tab;
	TextView tv_tab;
	ImageView iv_arrow;
	RadioGroup rg_rank;
	ListView lv_rank;
	RankListAdapter adapter;
	ImageView ivLoad;
	TextView no_data;
	LinearLayout guideView;
	View fail_view, rank_view;
	Button btn_refresh;

	LayoutInflater inflater;
	List<UserModel> lst_rank_day, lst_rank_week, lst_rank_month;
	Context context;
	/**
	 * rankType is sent as the type parameter: 0 anchor, 1 richer, 2 charm, 3 family, following the
	 * popup entries. finished counts successful list loads in the current round. round is a
	 * generation number that initData, showLoadFail and onDestroyView increase to invalidate
	 * replies still outstanding.
	 */
	int rankType = 0, finished = 0, round = 0;
	/**
	 * 当前选中的榜单周期(日/周/月)
	 */
	private int time_rank;
	private SharedPreferences sharedPreferences, updateRank;
	private PopupWindow mPopupWindow;
	String url;
	private Handler handler;
	private SharedPreferences.Editor editor;
	/**
	 * initialized makes onResume call Resume only once. NewbieGuide is true while a guide has been
	 * requested but not yet displayed, so Resume retries it.
	 */
	boolean initialized, NewbieGuide;
	NewbieGuideTip rankGuideTip;

	public RankActivity() {
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, which touches no_data and the failure views, and
		// before initListener, which needs top_tab and lv_rank.
		rootView = inflater.inflate(R.layout.rank, container, false);
		this.inflater = inflater;
		context = getActivity();
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initClass uses context, which onAttach has already set because attachment precedes
		// onCreate.
		initClass();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	private void initClass() {
		// The session id is read once here, when the fragment is created.
		url = NetWorkInfo.rank_url + "?PHPSESSID=" + AppData.sessionID;
		handler = new Handler(this);

		sharedPreferences = context.getSharedPreferences(
				getString(R.string.config_info), 0);
		editor = sharedPreferences.edit();
		this.updateRank = context.getSharedPreferences(
				getString(R.string.update_rank), 0);
		SharedPreferences.Editor rankEditor = updateRank.edit();
		// Stamps today as the last update, so the first Resume after creation does not reload;
		// onCreateView starts a load anyway.
		rankEditor.putString(getString(R.string.update_at),
				MethodTools.GetNowDate());
		rankEditor.commit();

		rankGuideTip = new NewbieGuideTip(context);
	}

	private void initData() {
		// Resetting finished and advancing round make replies from any earlier load be ignored.
		// For example, round 2 becomes 3, and a late reply tagged 2 returns early.
		finished = 0;
		round++;
		no_data.setVisibility(View.GONE);
		// Without a network connection no request is sent, and the failure view with its refresh
		// button is shown instead.
		if (Test.isNetConnected(context)) {
			loadDayRank();
			loadWeekRank();
			loadMonthRank();
		} else {
			fail_view.setVisibility(View.VISIBLE);
			rank_view.setVisibility(View.GONE);
			ivLoad.setVisibility(View.GONE);
		}

	}

	private void initView(View v) {
		guideView = (LinearLayout) v.findViewById(R.id.rank_guide_view);
		top_tab = v.findViewById(R.id.view_top_tab);
		RadioButton button = (RadioButton) v.findViewById(R.id.rb_rank_day);
		// The day tab is checked before the listener is attached, so this does not trigger
		// onCheckedChanged.
		button.setChecked(true);
		rg_rank = (RadioGroup) v.findViewById(R.id.rank_radiogroup);
		rg_rank.setOnCheckedChangeListener(this);
		lv_rank = (ListView) v.findViewById(R.id.lv_rank);
		lv_rank.setSelector(R.drawable.dialog_button_bg);
		ivLoad = (ImageView) v.findViewById(R.id.iv_loading);
		no_data = (TextView) v.findViewById(R.id.tv_no_data);
		tv_tab = (TextView) v.findViewById(R.id.tv_rank_type);
		iv_arrow = (ImageView) v.findViewById(R.id.iv_rank_arrow);

		fail_view = v.findViewById(R.id.view_network_fail);
		rank_view = v.findViewById(R.id.rank_view);
		btn_refresh = (Button) v.findViewById(R.id.btn_refresh);
	}

	/**
	 * Requests the day board for the current rankType. sentRound captures the round at send time
	 * so the callbacks can tell whether this load is still current.
	 */
	private void loadDayRank() {
		RequestParams params = new RequestParams();
		params.put("type", rankType + "");
		params.put("dtype", "day");
		final int sentRound = round;
		HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A reply from an older round must not touch the lists or the finished count.
				if (sentRound != round) {
					return;
				}
				try {
					// Only code 0 counts toward finished. Any other code or a JSONException shows
					// the failure view.
					int code = response.getInt("code");
					if (code == 0) {
						lst_rank_day = JsonUtil.jsonToBeanArray(response
								.getJSONArray("data").toString(),
								UserModel.class);
						finishLoad();
					} else {
						showLoadFail(sentRound);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadFail(sentRound);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any failure shows the failure view.
				showLoadFail(sentRound);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showLoadFail(sentRound);
			}
		});
	}

	/**
	 * Same as loadDayRank with dtype week; it also sends the session id as a PHPSESSID request
	 * parameter.
	 */
	private void loadWeekRank() {
		RequestParams params = new RequestParams();
		params.put("type", rankType + "");
		params.put("dtype", "week");
		params.put("PHPSESSID", AppData.sessionID);
		final int sentRound = round;
		HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (sentRound != round) {
					return;
				}
				try {
					int code = response.getInt("code");
					if (code == 0) {
						lst_rank_week = JsonUtil.jsonToBeanArray(response
								.getJSONArray("data").toString(),
								UserModel.class);
						finishLoad();
					} else {
						showLoadFail(sentRound);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadFail(sentRound);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showLoadFail(sentRound);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showLoadFail(sentRound);
			}
		});
	}

	/**
	 * Same as loadDayRank with dtype month.
	 */
	private void loadMonthRank() {
		RequestParams params = new RequestParams();
		params.put("type", rankType + "");
		params.put("dtype", "month");
		final int sentRound = round;
		HttpUtils.getJSON(context, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (sentRound != round) {
					return;
				}
				try {
					int code = response.getInt("code");
					if (code == 0) {
						lst_rank_month = JsonUtil.jsonToBeanArray(response
								.getJSONArray("data").toString(),
								UserModel.class);

						finishLoad();
					} else {
						showLoadFail(sentRound);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadFail(sentRound);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showLoadFail(sentRound);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showLoadFail(sentRound);
			}
		});
	}

	/**
	 * Only the first failure of a round acts. Advancing round here makes the remaining replies of
	 * that round, success or failure, return early, so a partial set of lists is never bound.
	 */
	private void showLoadFail(int sentRound) {
		if (sentRound != round) {
			return;
		}
		round++;
		fail_view.setVisibility(View.VISIBLE);
		rank_view.setVisibility(View.GONE);
		ivLoad.setVisibility(View.GONE);
	}

	private void finishLoad() {
		finished++;
		// Binds only once all three period lists have arrived, so later tab switches can reset the
		// adapter without further requests. For example, day and week have succeeded (finished 2);
		// month's success makes it 3 and binds the checked tab.
		if (finished == 3) {
			ivLoad.setVisibility(View.GONE);
			switch (rg_rank.getCheckedRadioButtonId()) {
			case R.id.rb_rank_day:
				adapter = new RankListAdapter(lst_rank_day, rankType, context,
						"day");
				lv_rank.setAdapter(adapter);
				if (lst_rank_day.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					// The guide starts only when the day tab is showing and has at least one row,
					// since the item guide points at the first row.
					startNewbieGuide();
				}
				break;
			case R.id.rb_rank_week:
				adapter = new RankListAdapter(lst_rank_week, rankType, context,
						"week");
				lv_rank.setAdapter(adapter);
				if (lst_rank_week.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rb_rank_month:
				adapter = new RankListAdapter(lst_rank_month, rankType,
						context, "month");
				lv_rank.setAdapter(adapter);
				if (lst_rank_month.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	private void startNewbieGuide() {
		NewbieGuide = true;
		boolean isRandTitleGuide = sharedPreferences
				.getBoolean(KEY_RANK_TITLE, false);
		if (!isRandTitleGuide) {
			// Deferred through top_tab's message queue so the title tip is positioned after the
			// tab has been laid out.
			top_tab.post(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(RANK_TITLE_GUIDE);
				}
			});
		} else {
			// The title guide was already dismissed, so go straight to the item guide unless that
			// was dismissed too.
			boolean isRankGuide = sharedPreferences.getBoolean(KEY_RANK, false);
			if (!isRankGuide) {
				handler.sendEmptyMessage(RANK_ITEM_GUIDE);
			}
		}

	}

	private void initListener() {
		top_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPopupWindowInstance();
				// Shown 10 pixels below the tab; the dismiss listener set in initPopuptWindow
				// flips the arrow back down.
				mPopupWindow.showAsDropDown(v, 0, 10);
				iv_arrow.setImageResource(R.drawable.rank_arrow_up);

			}
		});
		lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 家族榜进入家族详情，其他榜单进入个人主页
				if (rankType != 3) {
					UserModel user = (UserModel) adapter.getItem(position);
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("uid", user.getUid());
					startActivity(intent);
				} else {
					UserModel user = (UserModel) adapter.getItem(position);
					Intent intent = new Intent(context, Family_Detail.class);
					intent.putExtra("familyId", user.getFamilyId());
					startActivity(intent);
				}

			}
		});
		btn_refresh.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before the first complete load there is no adapter, and a tab change only moves the
		// checked button; finishLoad later binds whichever tab is checked.
		if (adapter != null) {
			switch (checkedId) {
			case R.id.rb_rank_day:
				time_rank = 1;
				adapter.reset(lst_rank_day, rankType, "day");
				if (lst_rank_day.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					no_data.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_rank_week:
				time_rank = 2;
				adapter.reset(lst_rank_week, rankType, "week");
				if (lst_rank_week.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					no_data.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_rank_month:
				time_rank = 3;
				adapter.reset(lst_rank_month, rankType, "month");
				if (lst_rank_month.size() == 0) {
					no_data.setVisibility(View.VISIBLE);
				} else {
					no_data.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	private void getPopupWindowInstance() {
		// An existing window is dismissed before the caller shows it again, so the window is
		// created once and reused.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		View popupWindow = inflater.inflate(R.layout.rank_type_choose_window,
				null);
		// Built lazily on the first tab click, when top_tab has a measured width that the window
		// copies; true makes the window focusable.
		mPopupWindow = new PopupWindow(popupWindow, top_tab.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.type_choose_window_bg));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_arrow.setImageResource(R.drawable.rank_arrow_down);
			}
		});
		TextView tv_anchor_rank = (TextView) popupWindow
				.findViewById(R.id.tv_anchor_rank);
		TextView tv_richer_rank = (TextView) popupWindow
				.findViewById(R.id.tv_richer_rank);
		TextView tv_charm_rank = (TextView) popupWindow
				.findViewById(R.id.tv_charm_rank);
		TextView tv_family_rank = (TextView) popupWindow
				.findViewById(R.id.tv_family_rank);
		tv_anchor_rank.setOnClickListener(this);
		tv_richer_rank.setOnClickListener(this);
		tv_charm_rank.setOnClickListener(this);
		tv_family_rank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click, whether the refresh button or a popup entry, first returns to the day tab
		// and the rank view before reloading.
		rg_rank.check(R.id.rb_rank_day);
		fail_view.setVisibility(View.GONE);
		rank_view.setVisibility(View.VISIBLE);

		switch (v.getId()) {
		case R.id.btn_refresh:
			ivLoad.setVisibility(View.VISIBLE);
			initData();
			break;
		case R.id.tv_anchor_rank:
			mPopupWindow.dismiss();
			tv_tab.setText("主播榜");
			// Clearing the list hides the previous type's rows until the new round binds. rankType
			// must be set before initData, because the loaders read it into their type parameter.
			lv_rank.setAdapter(null);
			ivLoad.setVisibility(View.VISIBLE);
			rankType = 0;
			initData();
			break;
		case R.id.tv_richer_rank:
			mPopupWindow.dismiss();
			tv_tab.setText("富豪榜");
			lv_rank.setAdapter(null);
			ivLoad.setVisibility(View.VISIBLE);
			rankType = 1;
			initData();
			break;
		case R.id.tv_charm_rank:
			mPopupWindow.dismiss();
			tv_tab.setText("魅力榜");
			lv_rank.setAdapter(null);
			ivLoad.setVisibility(View.VISIBLE);
			rankType = 2;
			initData();
			break;
		case R.id.tv_family_rank:
			mPopupWindow.dismiss();
			tv_tab.setText("家族榜");
			lv_rank.setAdapter(null);
			ivLoad.setVisibility(View.VISIBLE);
			rankType = 3;
			initData();
			break;

		}
	}

	public void Resume() {
		// Reloads when the stored update date differs from today, for example when the screen is
		// resumed on a later day. A missing date reads as an empty string, which also differs and
		// triggers a reload.
		String dateNow = MethodTools.GetNowDate();
		if (!dateNow.equals(updateRank.getString(
				getString(R.string.update_at), ""))) {
			lv_rank.setAdapter(null);
			ivLoad.setVisibility(View.VISIBLE);
			initData();
			SharedPreferences.Editor editor = updateRank.edit();
			editor.putString(getString(R.string.update_at),
					MethodTools.GetNowDate());
			editor.commit();
		}
		// Retries a guide that was requested but could not be shown, such as when the list had no
		// first row yet.
		if (NewbieGuide) {
			startNewbieGuide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initialized is never cleared, so this path runs Resume once per fragment instance.
		if (!initialized) {
			initialized = true;
			Resume();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		switch (msg.what) {
		case RANK_TITLE_GUIDE:
			// The tip overlay is placed using the status bar height and top_tab's position.
			// Clicking it saves the title flag and moves on to the item guide.
			View rankLayout = rankGuideTip.displayRankGuideTip(context,
					MethodTools.getStatusHeight(context), top_tab);
			rankLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(RANK_ITEM_GUIDE);
					editor.putBoolean(KEY_RANK_TITLE, true);
					editor.commit();
				}
			});
			guideView.addView(rankLayout, params);
			guideView.setVisibility(View.VISIBLE);
			NewbieGuide = false;
			break;
		case RANK_ITEM_GUIDE:
			// The item guide points at the user image of the first visible row. With no rows, the
			// overlay is hidden and NewbieGuide stays true, so Resume can try again.
			View view = lv_rank.getChildAt(0);
			if (view == null) {
				guideView.setVisibility(View.GONE);
			} else {
				View rankItemView = view.findViewById(R.id.iv_user_img);
				View rankItemLayout = rankGuideTip.displayRankItemGuideTip(
						context, MethodTools.getStatusHeight(context),
						rankItemView);
				rankItemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guideView.setVisibility(View.GONE);
						guideView.removeAllViews();
						editor.putBoolean(KEY_RANK, true);
						editor.commit();
					}
				});
				// Removes the title tip before adding the item tip so guideView holds a single
				// overlay.
				guideView.removeAllViews();
				guideView.addView(rankItemLayout, params);
				guideView.setVisibility(View.VISIBLE);
				NewbieGuide = false;
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	@Override
	public void onDestroyView() {
		// Replies still in flight for this view are ignored; onCreateView starts a new round.
		round++;
		// context is set again in onAttach or onCreateView.
		if (context != null) {
			context = null;
		}

		if (rootView != null) {
			inflater = null;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}
}
