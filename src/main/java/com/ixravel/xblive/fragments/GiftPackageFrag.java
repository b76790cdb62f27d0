/*
 * Shows the user's gift bag as pages of at most eight gifts, each page a grid inside a ViewPager,
 * with a row of indicator dots kept at the same count as the pages. The host supplies the dot
 * layout and room id, then calls initData, which fetches the bag and builds the pages through the
 * recursive addGridView. A tap or long press clears the selection on every page, marks the chosen
 * gift and passes it to LiveActivity. sendGift posts a bag gift, then lowers its count or removes
 * it and rebuilds the pages, and broadcasts a local room message.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.LiveGiftAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackageFrag extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	ViewPager hotPager;
	/**
	 * Bag contents in server order; replaced on each load and shrunk by sendGift when a gift's
	 * count reaches zero.
	 */
	List<LiveGift> mybagGifts;
	/**
	 * One adapter per page built, appended by addGridView; notifyDataSetChanged walks all of them
	 * to clear the selection.
	 */
	public List<LiveGiftAdapter> giftAdapters;
	/**
	 * Adapter of the page holding the current selection; sendGift refreshes it when only a count
	 * changes.
	 */
	LiveGiftAdapter selectAdapter;
	/**
	 * Page views handed to ViewPagerAdapter; list index equals pager position and is matched one
	 * to one by the dots in listImageViews.
	 */
	List<View> gift_views;
	View view;
	Context context;
	LayoutInflater inflater;
	RequestParams params;
	MyToast toast;
	String roomId;
	String uid;
	private LinearLayout mHaveNoPackage;
	ImageView ivLoad;
	LinearLayout page_select_layout;
	private List<View> listImageViews; // 页码指示圆点的集合
	ViewPagerAdapter viewPagerAdapter;
	Vibrator vibrator;
	int totalCount;
	
	/**
	 * The uid is kept in the arguments so it survives fragment recreation; onCreate reads it back
	 * and sendGift sends it with each gift.
	 */
	public static GiftPackageFrag newIntance(String uid) {
		GiftPackageFrag fragment = new GiftPackageFrag();
		Bundle args = new Bundle();
		args.putString("uid", uid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listImageViews = new ArrayList<View>();
		uid = getArguments().getString("uid");
		giftAdapters = new ArrayList<LiveGiftAdapter>();
		gift_views = new ArrayList<View>();
		// context is already set here because onAttach runs before onCreate.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_hot_fragment, container, false);
		this.inflater = inflater;
		InitView();
		return view;
	}

	private void InitView(){
		hotPager = (ViewPager)view.findViewById(R.id.view_hot_gift_pager);
		// Asks the pager's parent chain not to intercept touches, so horizontal swipes reach the
		// pager.
		hotPager.getParent().requestDisallowInterceptTouchEvent(true);
		mHaveNoPackage = (LinearLayout) view.findViewById(R.id.have_no_package);
		ivLoad = (ImageView)view.findViewById(R.id.iv_loading);
	}
	
	public void setRoomId(String roomId){
		this.roomId = roomId;
	}
	/**
	 * Needs onCreateView to have run, for inflater, and setPage_select_layout to have been called.
	 * It makes sure one dot exists before loading, so an empty bag still shows a single dot.
	 */
	public void initData(){
		if (listImageViews.size() == 0) {
			View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
			ImageView imageView0 = (ImageView) viewCircle.findViewById(R.id.page0_select);
			imageView0.setImageResource(R.drawable.unselected);
			listImageViews.add(viewCircle);
			page_select_layout.addView(viewCircle);
		}
		initMyBag();
	}
	private void initMyBag(){
		String bagUrl = NetWorkInfo.phonelive_gift_url + "?PHPSESSID=" + AppData.sessionID;
		HttpUtils.getJSON(context, bagUrl, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					ivLoad.setVisibility(View.GONE);
					JSONObject data = response.getJSONObject("data");
					// A null bagList is treated as an empty bag rather than an error.
					if (data.isNull("bagList"))
						mybagGifts = new ArrayList<LiveGift>();
					else
						mybagGifts = JsonUtil.jsonToBeanArray(data.getJSONArray("bagList").toString(), LiveGift.class);
					// Old pages are dropped and the pager told before rebuilding, so it does not
					// keep showing stale grids.
					gift_views.clear();
					if(viewPagerAdapter!=null)
						viewPagerAdapter.notifyDataSetChanged();
					if (mybagGifts.size() == 0) {
						mHaveNoPackage.setVisibility(View.VISIBLE);
						// For an empty bag the dots are trimmed back to the first one created by
						// initData.
						if (listImageViews.size() > 1) {
							for (int i = listImageViews.size() - 1; i >= 1; i--) {
								page_select_layout.removeView(listImageViews.get(i));
								listImageViews.remove(i);
							}
						}
					}else{
						mHaveNoPackage.setVisibility(View.GONE);
						addGridView(mybagGifts, 0);
						// Matches dots to pages. With 5 dots and 2 pages, indexes 4, 3 and 2 are
						// removed from the end; with 1 dot and 3 pages, two unselected dots are
						// inflated.
						if (listImageViews.size() > gift_views.size()) {
							for (int i = listImageViews.size() - 1; i >= gift_views.size(); i--) {
								page_select_layout.removeView(listImageViews.get(i));
								listImageViews.remove(i);
							}
						} else {
							for (int i = listImageViews.size(); i < gift_views.size(); i++) {
								View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
								ImageView imageView0 = (ImageView) viewCircle.findViewById(R.id.page0_select);
								imageView0.setImageResource(R.drawable.unselected);
								listImageViews.add(viewCircle);
								page_select_layout.addView(viewCircle);
							}
						}
						// A new adapter is set on each load because gift_views has been rebuilt.
						viewPagerAdapter = new ViewPagerAdapter(gift_views);
						hotPager.setAdapter(viewPagerAdapter);
						hotPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								for (int i = 0; i < listImageViews.size(); i++) {
									if (i == position)
										((ImageView)(listImageViews.get(i).findViewById(R.id.page0_select)))
												.setImageResource(R.drawable.selected);
									else
										((ImageView)(listImageViews.get(i).findViewById(R.id.page0_select)))
												.setImageResource(R.drawable.unselected);
								}
							}
							@Override
							public void onPageScrolled(int arg0, float arg1,int arg2) {}
							@Override
							public void onPageScrollStateChanged(int arg0) {}
						});
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure ends the load without re-issuing the request; initData loads again.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ivLoad.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Builds one page from index i onward, then recurses for the rest. With 19 gifts: the first
	 * call takes 0–7 and breaks at i=7, the next takes 8–15, the last takes 16–18 and ends with
	 * i=19, so 3 pages. With exactly 8 gifts it stops after one page.
	 */
	private void addGridView(List<LiveGift> mybagGifts, int i) {
		LiveGift hasSelectGift = null;
		List<LiveGift> lstGifts = new ArrayList<LiveGift>();
		for (; i < mybagGifts.size(); i++) {
			LiveGift gift = mybagGifts.get(i);
			if (lstGifts.size() < 8)
				lstGifts.add(gift);
			// Only gifts on this page are checked. A bag gift matching the activity's current
			// selection is pre-selected, so the selection survives a reload.
			if(LiveActivity.selectGift != null 
					&& gift.id == LiveActivity.selectGift.id
					&& LiveActivity.selectGift.isPackage){
				hasSelectGift = gift;
			}
			if (lstGifts.size() == 8)
				break;
		}
		View hot = inflater.inflate(R.layout.gift_pager_view, null);
		GridView grid = (GridView) hot.findViewById(R.id.gift_grid);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		LiveGiftAdapter listGiftAdapterp = new LiveGiftAdapter(lstGifts, false,true, inflater);
		giftAdapters.add(listGiftAdapterp);
		grid.setAdapter(listGiftAdapterp);
		// Transparent selector hides the grid's own highlight; the adapter draws the selection.
		grid.setSelector(new ColorDrawable(0));
		gift_views.add(hot);
		if(hasSelectGift != null){
			selectAdapter = listGiftAdapterp;
			hasSelectGift.isPackage = true;
			selectAdapter.setSelectedGift(hasSelectGift);
			if(context instanceof LiveActivity){
				((LiveActivity)context).setSelectGift(hasSelectGift);
			}
		}
		// Here i is the index of the last gift placed on this page.
		if (i+1 < mybagGifts.size())
			addGridView(mybagGifts, i+1);
	}
	/**
	 * Clears the selected gift in every page's adapter, so at most one page shows a selection.
	 */
	private void notifyDataSetChanged(){
		if (giftAdapters != null) {
			for(LiveGiftAdapter giftAdapter:giftAdapters){
				if(giftAdapter.selectGift != null)
					giftAdapter.setSelectedGift(null);
			}
		}
	}
	/**
	 * The page's adapter comes from the clicked grid, so selectAdapter follows whichever page was
	 * tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		notifyDataSetChanged();
		selectAdapter = (LiveGiftAdapter) parent.getAdapter();
		LiveGift gift = (LiveGift) selectAdapter.getItem(position);
		gift.isPackage = true;
		selectAdapter.setSelectedGift(gift);
		if(context instanceof LiveActivity){
			((LiveActivity)context).setSelectGift(gift);
		}
	}
	
	/**
	 * Needs roomId set and the bag loaded. It posts the gift with type 3 and anonymous 0 under the
	 * room's bags action.
	 */
	public void sendGift(final LiveGift gift, final int giftCount) {
		if (!NetworkState.isNetWorkConnected(context)) {
			showText(getResources().getString(R.string.network_not_used));
		} else {
			String url = NetWorkInfo.room_action_url + roomId + "/bags" + "?PHPSESSID=" + AppData.sessionID;
			RequestParams params = new RequestParams();
			params.put("id", String.valueOf(gift.id));
			params.put("giftCount", String.valueOf(giftCount));
			params.put("anonymous", "0");
			params.put("uid", uid);
			params.put("type", "3");
			HttpUtils.postJsonObject(context, url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						if (code == 0) {
							// num is the count of this gift left in the bag after sending.
							int num = response.getJSONObject("data").getInt("num");
							if(num == 0){
								// The first entry with the same id is removed, and the break
								// leaves the for-each before it iterates the changed list, which
								// would otherwise throw.
								for(LiveGift liveGift:mybagGifts){
									if(liveGift.id == gift.id){
										mybagGifts.remove(liveGift);
										break;
									}
								}
								// The pager is emptied before the same rebuild and dot-matching
								// steps used in initMyBag.
								gift_views.clear();
								viewPagerAdapter.notifyDataSetChanged();
								hotPager.removeAllViews();
								if(mybagGifts.size() == 0){
									mHaveNoPackage.setVisibility(View.VISIBLE);
									if (listImageViews.size() > 1) {
										for (int i = listImageViews.size() - 1; i >= 1; i--) {
											page_select_layout.removeView(listImageViews.get(i));
											listImageViews.remove(i);
										}
									}
								}else{
									addGridView(mybagGifts, 0);
									if (listImageViews.size() > gift_views.size()) {
										for (int i = listImageViews.size() - 1; i >= gift_views.size(); i--) {
											page_select_layout.removeView(listImageViews.get(i));
											listImageViews.remove(i);
										}
									} else {
										for (int i = listImageViews.size(); i < gift_views.size(); i++) {
											View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
											ImageView imageView0 = (ImageView) viewCircle.findViewById(R.id.page0_select);
											imageView0.setImageResource(R.drawable.unselected);
											listImageViews.add(viewCircle);
											page_select_layout.addView(viewCircle);
										}
									}
									viewPagerAdapter = new ViewPagerAdapter(gift_views);
									hotPager.setAdapter(viewPagerAdapter);
								}
							}else{
								// The gift stays in the bag; only its count changes on the shown
								// page.
								gift.num = num;
								selectAdapter.notifyDataSetChanged();
							}
							showText("成功赠送"+gift.name+"×"+giftCount);
							// Runs off the main thread and casts context to LiveActivity to get
							// the current user.
							new Thread(new Runnable(){
								@Override
								public void run() {
									ChatInfo info = new ChatInfo();
									info.setType("myGift");
									info.setUser(((LiveActivity)context).getCurrentUser());
									info.setConfigName(gift.configName);
									info.setGiftCount(giftCount);
									info.sendStatu = 1;
									info.setLittleFlag(1);
									Intent i = new Intent();
									i.setAction("roomMsg");
									// Sent as a local broadcast with action roomMsg, operation 8
									// and the ChatInfo as JSON, for any receiver registered for
									// that action.
									i.putExtra("operation", 8);
									i.putExtra("data", JsonUtil.objectToJson(info));
									LocalBroadcastManager.getInstance(context).sendBroadcast(i);
									if(gift.littleSwf == 1 && info.getConfigName().equals("jh")){
										Message message = new Message();
										message.what = 9;
										// message.obj is chosen by where giftCount sits in
										// AppData.giftCounts: a count not in the list (index -1)
										// gives 0, and any index past 5 gives 15.
										switch (AppData.giftCounts.indexOf(info.getGiftCount())) {
										case -1:
											message.obj = 0;
											break;
										case 0:
											message.obj = 1;
											break;
										case 1:
											message.obj = 2;
											break;
										case 2:
											message.obj = 3;
											break;
										case 3:
											message.obj = 6;
											break;
										case 4:
											message.obj = 8;
											break;
										case 5:
											message.obj = 10;
											break;
										default:
											message.obj = 15;
											break;
										}
									}
								}
							}).start();
						} else {
							showText(response.getString("info"));
						}
					} catch (JSONException e) {}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					showText("礼物未送出，请再试一次！");
				}
			});
		}
	}
	
	/**
	 * Does nothing once context is null. Otherwise it cancels the previous MyToast before showing
	 * the new one.
	 */
	private void showText(String s) {
		if (context != null) {
			if (toast != null)
				toast.cancel();
			toast = new MyToast(context, s);
			toast.show();
		}
	}

	/**
	 * Selects like onItemClick, then resets the cell's background, hides its count badge and
	 * passes the cell to prepareToDrag.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		notifyDataSetChanged();
		selectAdapter = (LiveGiftAdapter) parent.getAdapter();
		LiveGift gift = (LiveGift) selectAdapter.getItem(position);
		gift.isPackage = true;
		selectAdapter.setSelectedGift(gift);
		View v = view.findViewById(R.id.icon_live_bg);
		v.setBackgroundResource(R.drawable.gift_default_bg);
		v.findViewById(R.id.tv_package_count).setVisibility(View.GONE);
		if(context instanceof LiveActivity){
			LiveActivity activity = (LiveActivity)context;
			activity.setSelectGift(gift);
			activity.prepareToDrag(v,gift);
			// Vibrates for 100 ms, only when hosted by LiveActivity.
			vibrator.vibrate(100);
		}
		// Returning true consumes the long press, so onItemClick is not also delivered.
		return true;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving the visible page clears all selections.
		if(!isVisibleToUser)
			notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		// Cancels the requests tied to this context, allowing running ones to be interrupted,
		// before the fragment goes away.
		HttpUtils.getClient().cancelRequests(context, true);
		super.onDestroy();
	}

	/**
	 * Assumes the pager's current index has a matching dot in listImageViews.
	 */
	public void setCursorSelect() {
		if (hotPager != null && !listImageViews.isEmpty()) {
			int page = hotPager.getCurrentItem();
			ImageView viewSelect = (ImageView) listImageViews.get(page)
					.findViewById(R.id.page0_select);
			viewSelect.setImageResource(R.drawable.selected);
		}
	}

	public void setCursorUnSelect() {
		if (hotPager != null && !listImageViews.isEmpty()) {
			int page = hotPager.getCurrentItem();
			ImageView viewSelect = (ImageView) listImageViews.get(page)
					.findViewById(R.id.page0_select);
			viewSelect.setImageResource(R.drawable.unselected);
		}
	}
	
	/**
	 * Must be called before initData, which adds dots to this layout.
	 */
	public void setPage_select_layout(LinearLayout page_select_layout) {
		this.page_select_layout = page_select_layout;
	}
}
