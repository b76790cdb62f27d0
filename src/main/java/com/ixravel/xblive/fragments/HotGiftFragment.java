/*
 * Shows a live room's gift catalogue as swipeable pages of at most eight gifts each, with one page
 * dot per page. Once the activity is created, initData fetches the list for the uid from the
 * arguments and retries every second on failure. loadGifts then rebuilds the pages through
 * addGridView, fills the dots into page_select_layout if it is already set, and marks the fragment
 * loaded. A tap or long press on any grid clears the selection on every page's adapter, selects
 * the touched gift and passes it to a hosting LiveActivity, and a long press also starts a drag
 * there. Every later step uses the context stored in onAttach.
 */
package com.ixravel.xblive.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.LiveGiftAdapter;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotGiftFragment extends Fragment
		implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	String uid;
	Context context;
	SharedPreferences sharedPreferences;
	View view;
	ViewPager hotPager;
	LayoutInflater inflater;
	/**
	 * Holds one dot image per page, so index i is the dot for page i; onPageSelected and the
	 * setCursor methods rely on that match.
	 */
	private List<ImageView> listImageViews;
	
	/**
	 * Holds one adapter per page, in page order; loadGifts clears and refills it, and
	 * notifyDataSetChanged walks it to clear selections.
	 */
	public List<LiveGiftAdapter> giftAdapters;
	/**
	 * Holds the root view of each page, in the same order as giftAdapters and the dots.
	 */
	List<View> gift_views;
	boolean isGuard = false;
	ImageView ivLoad;
	MyToast toast;
	LoadingDialog loadDialog;

	boolean reqToDisplay;
	
	/**
	 * Becomes true at the end of loadGifts, only after the pages and the pager adapter exist.
	 */
	public boolean loaded;
	public  static View giftItemView;
	String roomId;
	LinearLayout page_select_layout;

	/**
	 * onCreate reads these arguments back: uid is sent with the gift request, and guard is passed
	 * to every page's LiveGiftAdapter.
	 */
	public static HotGiftFragment newIntance(String uid, boolean guard){
		HotGiftFragment frag = new HotGiftFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putBoolean("guard", guard);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_hot_fragment, null);
		return view;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on the context set in onAttach, which runs before onCreate.
		sharedPreferences = context.getSharedPreferences(getString(R.string.config_info), Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
		listImageViews = new ArrayList<>();
		giftAdapters = new ArrayList<>();
		uid = getArguments().getString("uid");
		isGuard = getArguments().getBoolean("guard");
		gift_views = new ArrayList<>();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is already inflated when InitView looks up its
		// children.
		InitView();
		
	}
	private void InitView() {
		hotPager = (ViewPager) view.findViewById(R.id.view_hot_gift_pager);
		// Asks the pager's parent not to intercept touches, so horizontal swipes reach the pager.
		hotPager.getParent().requestDisallowInterceptTouchEvent(true);
		ivLoad = (ImageView) view.findViewById(R.id.iv_loading);
		initData();
	}
	
	public void initData(){
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		HttpUtils.getJSON(context, NetWorkInfo.phonelive_gift_url + "?PHPSESSID="+ AppData.sessionID, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Expects data.giftList in the response; a missing key lands in the catch,
					// which only hides the spinner and builds no pages.
					String gift_data = response.getJSONObject("data").getJSONArray("giftList").toString();
					List<LiveGift> gifts = JsonUtil.jsonToBeanArray(gift_data, LiveGift.class);
					loadGifts(gifts);
				} catch (JSONException e) {
					e.printStackTrace();
					ivLoad.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Any failure sends the same request again a second later, while the fragment is
				// still added.
				hotPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							initData();
					}
				}, 1000);
			}
		});
	}
	
	private void loadGifts(List<LiveGift> gifts) {
		// Clearing the pages, adapters and old dots first lets a repeated load replace the pages
		// instead of appending to them.
		ivLoad.setVisibility(View.GONE);
		gift_views.clear();
		giftAdapters.clear();
		// each dot sits in its own chat_page_circle row, the view that was added to the layout
		for (ImageView dot : listImageViews)
			page_select_layout.removeView((View) dot.getParent());
		listImageViews.clear();
		addGridView(gifts,0);
		// Dots are made here only if page_select_layout was already set; otherwise
		// setPage_select_layout makes them later from gift_views. The first dot keeps the layout's
		// own image and the others show unselected.
		if(!gift_views.isEmpty() && page_select_layout!=null){
			for(int i=0;i<gift_views.size();i++){
				View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
				ImageView imageView = (ImageView) viewCircle.findViewById(R.id.page0_select);
				if(i!=0)
					imageView.setImageResource(R.drawable.unselected);
				listImageViews.add(imageView);
				page_select_layout.addView(viewCircle);
			}
		}
		
		hotPager.setAdapter(new ViewPagerAdapter(gift_views));
		hotPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Marks only the dot whose index equals the newly selected page.
				for (int i = 0; i < listImageViews.size(); i++) {
					if (i == position) {
						listImageViews.get(i).setImageResource(
								R.drawable.selected);
					} else {
						listImageViews.get(i).setImageResource(
								R.drawable.unselected);
					}
				}
			}

		});
		
		loaded = true;
	}
	

	/**
	 *
	 * @param gifts 礼物信息
	 * @param i 从第几个礼物开始取，每页最多 8 个
	 */
	private void addGridView(List<LiveGift> gifts,int i){
		// Takes up to eight gifts starting at index i. On a break, i stays on the eighth gift
		// taken; otherwise it ends at gifts.size(). With 20 gifts the pages hold 0–7, 8–15 and
		// 16–19, after which i is 20 and the recursion below stops.
		List<LiveGift> lstGifts = new ArrayList<>();
		for (; i < gifts.size(); i++) {
			LiveGift gift=gifts.get(i);
			if(lstGifts.size()<8)
				lstGifts.add(gift);
			if(lstGifts.size()==8){
				break;
			}
		}
		// An empty gifts list still yields one page, with an empty grid.
		View hot = inflater.inflate(R.layout.gift_pager_view, null);
		GridView grid = (GridView) hot.findViewById(R.id.gift_grid);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		LiveGiftAdapter adapter = new LiveGiftAdapter(lstGifts, isGuard,false,
				inflater);
		giftAdapters.add(adapter);
		grid.setAdapter(adapter);
		// A transparent selector hides the grid's default press highlight, so the adapter's
		// selected state is what shows.
		grid.setSelector(new ColorDrawable(0));
		gift_views.add(hot); 
		// Preselects the first gift on this page whose isDefault is 1. Each page does this, so
		// LiveActivity ends up with the default from the last page that has one.
		for (LiveGift gift:lstGifts){
			if(gift.isDefault==1){
				gift.isPackage = false;
				adapter.setSelectedGift(gift);
				if (context instanceof LiveActivity) {
					((LiveActivity) context).setSelectGift(gift);
				}
				break;
			}
		}
		if(i+1<gifts.size())
			addGridView(gifts,i+1);
	}
	
	

	public void displaySendGiftItemGuide(){}
	public void displayChooseItemGuide(){}

	@Override
	public void onDestroy() {
		// Cancels requests tied to this context and interrupts running ones, so the gift response
		// does not arrive after the fragment is destroyed.
		HttpUtils.getClient().cancelRequests(context, true);
		super.onDestroy();
	}
	
	/**
	 * Clears the selection on every adapter that has one, so no earlier highlight remains.
	 */
	private void notifyDataSetChanged(){
		// Clearing every adapter before a new selection keeps at most one gift highlighted across
		// all pages.
		if (giftAdapters!=null){
			for (LiveGiftAdapter adapter: giftAdapters){
				if (adapter.selectGift!=null){
					adapter.setSelectedGift(null);
				}
			}
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		notifyDataSetChanged();
		LiveGiftAdapter adapter = (LiveGiftAdapter) parent.getAdapter();
		LiveGift gift = (LiveGift) adapter.getItem(position);
		// A gift picked here is marked as not coming from a package before LiveActivity receives
		// it.
		gift.isPackage = false;
		adapter.setSelectedGift(gift);
		if (context instanceof LiveActivity) {
			((LiveActivity) context).setSelectGift(gift);
		}
	}
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	
	Vibrator vibrator;
	/**
	 * Returning true consumes the long press, so onItemClick does not also fire for it. The drag
	 * and the 100 ms vibration happen only when the host is a LiveActivity.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		notifyDataSetChanged();
		LiveGiftAdapter adapter = (LiveGiftAdapter) parent.getAdapter();
		LiveGift gift = (LiveGift) adapter.getItem(position);
		gift.isPackage = false;
		adapter.setSelectedGift(gift);
		if (context instanceof LiveActivity) {
			((LiveActivity) context).setSelectGift(gift);
			View v = view.findViewById(R.id.icon_live_bg);
			v.setBackgroundResource(R.drawable.gift_default_bg);
			((LiveActivity)context).prepareToDrag(v, gift);
			vibrator.vibrate(100);
		}
		return true;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving the page clears any highlighted gift.
		if(!isVisibleToUser){
			notifyDataSetChanged();
		}
	}

	public void setCursorSelect(){
		if(hotPager==null || listImageViews.isEmpty())
			return;
		// Indexes the dots by the current page, which works because dots are added in page order.
		listImageViews.get(hotPager.getCurrentItem()).setImageResource(R.drawable.selected);
	}
	
	public void setCursorUnSelect(){
		if(hotPager==null || listImageViews.isEmpty())
			return;
		listImageViews.get(hotPager.getCurrentItem()).setImageResource(R.drawable.unselected);
	}

	public void setPage_select_layout(LinearLayout page_select_layout) {
		this.page_select_layout = page_select_layout;
		// Adds dots only for pages that loadGifts already built; pages loaded later get their dots
		// inside loadGifts.
		if(gift_views!=null && !gift_views.isEmpty()){
			for(int i=0;i<gift_views.size();i++){
				View viewCircle = inflater.inflate(R.layout.chat_page_circle, null);
				ImageView imageView = (ImageView) viewCircle.findViewById(R.id.page0_select);
				if(i!=0)
					imageView.setImageResource(R.drawable.unselected);
				listImageViews.add(imageView);
				page_select_layout.addView(viewCircle);
			}
		}
	}
}
