/*
 * Shows a shop screen with a banner carousel, a pager of three recently announced treasures, and a
 * grid that switches between two paged lists (type 1 "opening" and type 2 "hot") through a radio
 * group in the grid header. initData fires four independent POST requests, each adding the session
 * ID as a PHPSESSID query parameter; their callbacks fill the shared fields in whichever order
 * they arrive and touch the adapter only when their list belongs to the checked tab. One
 * TreasureGridAdapter serves both tabs, and switching tabs points it at the other list. Scrolling
 * for more calls loadData, which appends the next page and advances page1 or page2, while a resume
 * after a pause re-fetches both lists at their current length through refreshData. Tapping a grid
 * item, a recent page or a banner opens Treasure_Detail with a Treasure extra.
 */
package com.ixravel.xblive.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ViewPagerAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Treasure;
import com.ixravel.xblive.entity.TreasureBanner;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.GridViewWithHeaderAndFooter;
import com.ixravel.xblive.view.HeaderViewPager;
import com.ixravel.xblive.view.RoundCornerProgressBar;
import com.ixravel.xblive.view.UserInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the back, personal-info and refresh controls share one
 * onClick, switched on view id.
 */
public class OneShopActivity extends BaseActivity implements OnClickListener{

	
	/**
	 * Header pager holding one page per recently announced treasure, auto-scrolling every 3000 ms.
	 */
	HeaderViewPager vp_recent;
	
	ImageView iv_back,iv_personal;
	Button btn_refresh;
	View loading_view;
	View net_fail_view;
	
	/**
	 * Underline below the radio group, slid by a TranslateAnimation whenever the checked tab
	 * changes.
	 */
	View view_indicate;
	//最近揭晓列表
	List<Treasure> recents=new ArrayList<Treasure>();
	/**
	 * Items of the type 1 tab; initData and refreshData replace it with a new list, while loadData
	 * grows it in place.
	 */
	List<Treasure> openings=new ArrayList<Treasure>();
	/**
	 * Items of the type 2 tab, kept under the same rules as openings.
	 */
	List<Treasure> hots=new ArrayList<Treasure>();
	
	LayoutInflater inflater;
	GridViewWithHeaderAndFooter gv_goods;
	/**
	 * Single adapter shared by both tabs; it holds whichever list was last passed to setTreasures,
	 * so in-place additions to that list appear after notifyDataSetChanged.
	 */
	TreasureGridAdapter adapter;
	
	View header;
	RadioGroup rg_type;
	
	List<TreasureBanner> banners;
	ConvenientBanner<TreasureBanner> convenientBanner;
	
	/**
	 * Size of the latest page fetched for type 1 and type 2, handed to the grid through
	 * setResultSize when that tab is shown.
	 */
	int resultSize1,resultSize2;
	
	static int pageSize=20;
	/**
	 * Next page to request for type 1; it starts at 1 and rises by one after each successful
	 * fetch, e.g. 2 after initData and 3 after the first loadData.
	 */
	int page1=1;
	int page2=1;
	
	/**
	 * Stays false until the first onPause, so the onResume that follows onCreate does not re-fetch
	 * what initData is already loading.
	 */
	boolean resumeRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_yuan_shop);
		// initView and the adapter both inflate layouts, so the inflater must be set before
		// initView runs.
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter=new TreasureGridAdapter();
		// Created empty before any request, so onResume and onPause can call banners.size() before
		// the banner response arrives.
		banners=new ArrayList<TreasureBanner>();
		initView();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initView(){
		
		iv_back=(ImageView) findViewById(R.id.imagV_return_back);
		iv_personal=(ImageView) findViewById(R.id.imagv_person_message);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		loading_view=findViewById(R.id.layout_loading_view);
		net_fail_view=findViewById(R.id.view_network_fail);
		
		gv_goods=(GridViewWithHeaderAndFooter) findViewById(R.id.gv_goods_list);
		// The header is inflated without a parent and added to the grid, so the pager, banner and
		// radio group are looked up inside header rather than in the activity layout.
		header=inflater.inflate(R.layout.one_goods_list_header, null,false);
		gv_goods.addHeaderView(header);
		vp_recent=(HeaderViewPager) header.findViewById(R.id.recent_view_pager);
		convenientBanner=(ConvenientBanner<TreasureBanner>) header.findViewById(R.id.convenientBanner);
		convenientBanner.setNestedpParent((ViewGroup)convenientBanner.getParent());
		view_indicate=header.findViewById(R.id.view_indicate);
		rg_type=(RadioGroup) header.findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_opening_treasure:
					adapter.setTreasures(openings);
					adapter.notifyDataSetChanged();
					gv_goods.setResultSize(resultSize1);
					// Slides the indicator from an absolute x of half the screen width back to 0
					// over 500 ms; setFillAfter keeps it at the end position.
					TranslateAnimation al=new TranslateAnimation(Animation.ABSOLUTE, AppData.screenWidth/2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
					al.setFillAfter(true);
					al.setDuration(500);
					view_indicate.startAnimation(al);
					break;
				case R.id.rb_hot_treasure:
					adapter.setTreasures(hots);
					adapter.notifyDataSetChanged();
					gv_goods.setResultSize(resultSize2);
					// Slides the indicator from 0 to half the screen width over 300 ms, the
					// reverse of the opening-tab move.
					TranslateAnimation ar=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,AppData.screenWidth/2, Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
					ar.setFillAfter(true);
					ar.setDuration(300);
					view_indicate.startAnimation(ar);
					break;
				default:
					break;
				}
			}
		});
		
		// Without a connection no request is sent; the loading view gives way to the failure view,
		// whose refresh button retries through onClick.
		if(NetworkState.isNetWorkConnected(this)){
			initData();
		}else{
			loading_view.setVisibility(View.GONE);
			net_fail_view.setVisibility(View.VISIBLE);
		}
		
		//添加点击监听
		iv_back.setOnClickListener(this);
		iv_personal.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		
		gv_goods.setOnLoadListener(new GridViewWithHeaderAndFooter.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// The tab that is checked when the grid asks for more decides which list gets the
				// next page.
				if(rg_type.getCheckedRadioButtonId()==R.id.rb_opening_treasure){
					loadData(1);
				}else{
					loadData(2);
				}
			}
		});
	}
	
	/**
	 * init data
	 */
	private void initData() {
		
		//获取banner列表
		HttpUtils.postJsonObject(NetWorkInfo.get_treasures_banner_url+"?PHPSESSID="+AppData.sessionID, null, new JsonHttpResponseHandler(){

			// Only a response with code 0 is used; any other code leaves the banner as it is, and
			// a JSONException is printed and ignored.
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				try {
					int code=response.getInt("code");
					if(code==0){
						JSONObject data=response.getJSONObject("data");
						banners=JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), TreasureBanner.class);
						// Two or more banners loop with page indicators and turn every 3000 ms; a
						// single banner is shown without looping or turning; an empty list hides
						// the banner.
						if(banners.size()>0){
							if(banners.size()>1){
								convenientBanner.setPages(new CBViewHolderCreator<TreasureImageView>() {
									public TreasureImageView createHolder() {
										return new TreasureImageView();
									}
								}, banners, true).setPageIndicator(new int[]{R.drawable.ic_banner_unselect,R.drawable.ic_banner_selected}).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer).startTurning(3000);
							}else {
								convenientBanner.setPages(new CBViewHolderCreator<TreasureImageView>() {
									public TreasureImageView createHolder() {
										return new TreasureImageView();
									}
								}, banners, false);
							}
						}else{
							convenientBanner.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
		//最新揭晓的3个商品
		RequestParams param=new RequestParams();
		// num asks for three treasures, one pager page each.
		param.put("num", 3);
		HttpUtils.postJsonObject(NetWorkInfo.get_recent_treasure+"?PHPSESSID="+AppData.sessionID, param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						JSONArray data=response.getJSONArray("data");
						recents=JsonUtil.jsonToBeanArray(data.toString(), Treasure.class);
						
						List<View> views=new ArrayList<View>();
						
						// Each Treasure becomes one page view, and after the loop the pager holds
						// all of them, starting at page 0; an empty list leaves the pager without
						// an adapter.
						for(Treasure ts:recents){
							views.add(createRecentView(ts));
							vp_recent.setAdapter(new ViewPagerAdapter(views));
							// Keeps up to three pages on each side alive, enough for the three
							// treasures requested.
							vp_recent.setOffscreenPageLimit(3);
							vp_recent.setCurrentItem(0);
							vp_recent.startAutoScroll(3000);
							vp_recent.setInterval(3000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		//正在揭晓
		RequestParams opening_param=new RequestParams();
		// Both grid lists use get_all_treasure; type tells them apart and page carries the current
		// counter.
		opening_param.put("type", 1);
		opening_param.put("page", page1);
		opening_param.put("pageSize", pageSize);
		HttpUtils.postJsonObject(NetWorkInfo.get_all_treasure+"?PHPSESSID="+AppData.sessionID, opening_param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						JSONObject data=response.getJSONObject("data");
						openings=JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), Treasure.class);
						resultSize1=openings.size();
						// Opening is the default tab, so any check other than hot shows this list;
						// this callback is also the one that attaches the adapter to the grid and
						// hides the loading view.
						if(rg_type.getCheckedRadioButtonId()!=R.id.rb_hot_treasure){
							adapter.setTreasures(openings);
							gv_goods.setResultSize(resultSize1);
						}
						gv_goods.setAdapter(adapter);
						page1++;
						loading_view.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
		//热门推荐
		RequestParams hot_param=new RequestParams();
		hot_param.put("type", 2);
		hot_param.put("page", page2);
		hot_param.put("pageSize", pageSize);
		HttpUtils.postJsonObject(NetWorkInfo.get_all_treasure+"?PHPSESSID="+AppData.sessionID, hot_param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						JSONObject data=response.getJSONObject("data");
						hots=JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), Treasure.class);
						resultSize2=hots.size();
						// The hot list reaches the adapter here only if its tab is already
						// checked; otherwise the radio listener picks it up when the user
						// switches.
						if(rg_type.getCheckedRadioButtonId()==R.id.rb_hot_treasure){
							adapter.setTreasures(hots);
							adapter.notifyDataSetChanged();
							gv_goods.setResultSize(resultSize2);
						}
						page2++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	
	/**
	 * Fetches the next page for type 1 or 2, appends it to that list, calls onLoadComplete on the
	 * grid and advances the matching counter; with page2 at 2 and pageSize 20 it requests page 2
	 * with pageSize 20.
	 */
	private void loadData(final int type){
		RequestParams param=new RequestParams();
		param.put("type", type);
		if(type==1){
			param.put("page", page1);
		}else{
			param.put("page", page2);
		}
		param.put("pageSize", pageSize);
		
		HttpUtils.postJsonObject(NetWorkInfo.get_all_treasure+"?PHPSESSID="+AppData.sessionID, param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						List<Treasure> list=JsonUtil.jsonToBeanArray(response.getJSONObject("data").getJSONArray("list").toString(), Treasure.class);
						if(type==1){
							// addAll changes the list the adapter already holds while this tab is
							// shown, so notifyDataSetChanged is enough; resultSize1 becomes the
							// size of this page alone, e.g. 7 for a last page of seven items.
							openings.addAll(list);
							adapter.notifyDataSetChanged();
							resultSize1=list.size();
							gv_goods.setResultSize(resultSize1);
							gv_goods.onLoadComplete();
							page1++;
						}else{
							hots.addAll(list);
							adapter.notifyDataSetChanged();
							resultSize2=list.size();
							gv_goods.setResultSize(resultSize2);
							gv_goods.onLoadComplete();
							page2++;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
		
	}
	
	/**
	 * Re-fetches each non-empty list as a single page 1 whose pageSize equals the current count,
	 * so 40 loaded items come back in one request with pageSize 40; page counters and result sizes
	 * are left unchanged.
	 */
	private void refreshData(){
		if(openings.size()>0){
			RequestParams opening_param=new RequestParams();
			opening_param.put("type", 1);
			opening_param.put("page", 1);
			opening_param.put("pageSize", openings.size());
			HttpUtils.postJsonObject(NetWorkInfo.get_all_treasure+"?PHPSESSID="+AppData.sessionID, opening_param, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code=response.getInt("code");
						if(code==0){
							JSONObject data=response.getJSONObject("data");
							// The list is replaced by a new object, so the adapter is repointed
							// only when this tab is checked; the other tab receives it through the
							// radio listener.
							openings=JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), Treasure.class);
							if(rg_type.getCheckedRadioButtonId()==R.id.rb_opening_treasure){
								adapter.setTreasures(openings);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
		if(hots.size()>0){
			//热门推荐
			RequestParams hot_param=new RequestParams();
			hot_param.put("type", 2);
			hot_param.put("page", 1);
			hot_param.put("pageSize", hots.size());
			HttpUtils.postJsonObject(NetWorkInfo.get_all_treasure+"?PHPSESSID="+AppData.sessionID, hot_param, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						int code=response.getInt("code");
						if(code==0){
							JSONObject data=response.getJSONObject("data");
							hots=JsonUtil.jsonToBeanArray(data.getJSONArray("list").toString(), Treasure.class);
							if(rg_type.getCheckedRadioButtonId()==R.id.rb_hot_treasure){
								adapter.setTreasures(hots);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
		
	}
	
	/**
	 * 创建"最新揭晓"View
	 * @param ts Treasure对象
	 * @return
	 */
	private View createRecentView(final Treasure ts){
		// Builds one pager page; the image URL is app_good_url followed by the treasure's img and
		// .jpg.
		View recent_view=inflater.inflate(R.layout.recent_treasure_show, null);
		ImageView iv=(ImageView) recent_view.findViewById(R.id.img_treasure);
		ImageLoader.getInstance().displayImage(NetWorkInfo.app_good_url+ts.img+".jpg", iv, AppData.options);
		TextView tv_times=(TextView) recent_view.findViewById(R.id.tv_times);
		TextView tv_name=(TextView) recent_view.findViewById(R.id.tv_treasure_name);
		
		tv_times.setText("(第"+ts.times+"期)");
		tv_name.setText(ts.name);
		
		TextView tv_win_name=(TextView) recent_view.findViewById(R.id.tv_winner_name);
		
		TextView tv_win_id=(TextView) recent_view.findViewById(R.id.tv_winner_id);
		
		TextView tv_total_num=(TextView) recent_view.findViewById(R.id.tv_total_num);
		TextView tv_joined=(TextView) recent_view.findViewById(R.id.tv_join_num);
		
		tv_win_name.setText(ts.nickName);
		// append adds to the text already set in the layout instead of replacing it.
		tv_win_id.append(ts.uid);
		tv_total_num.append(ts.totalNums+"人次");
		// Html.fromHtml colours the winner's bet count through the font tag, followed by the 次
		// suffix.
		tv_joined.append(Html.fromHtml("<font color='#11B7F3'>"+ts.winnerBetNums+"</font>次"));
		
		recent_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i=new Intent(OneShopActivity.this,Treasure_Detail.class);
				i.putExtra("treasure", ts);
				startActivity(i);
			}
		});
		
		return recent_view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.imagV_return_back:
			finish();
			break;
			
		case R.id.imagv_person_message:
			
			// The dialog is shown only while the activity is not finishing.
			UserInfoDialog dialog=DialogTools.displayUserDialog(OneShopActivity.this);
			if(!isFinishing())
				dialog.show();
			break;
			
		case R.id.btn_refresh:
			// Shows the loading view before re-checking the network; if there is still no
			// connection the failure view returns, otherwise all four requests of initData run
			// again.
			net_fail_view.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			if(NetworkState.isNetWorkConnected(OneShopActivity.this)){
				initData();
			}else{
				loading_view.setVisibility(View.GONE);
				net_fail_view.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * setTreasures keeps the given list reference without copying it, so later additions by the
	 * owner appear after notifyDataSetChanged.
	 */
	class TreasureGridAdapter extends BaseAdapter{

		List<Treasure> treasures=new ArrayList<Treasure>();
		
		@Override
		public int getCount() {
			return treasures.size();
		}

		@Override
		public Object getItem(int position) {
			return treasures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			viewHolder vh;
			// Each row is inflated once and then recycled; the viewHolder stored in the tag saves
			// repeating findViewById.
			if(convertView==null){
				vh=new viewHolder();
				convertView=inflater.inflate(R.layout.treasure_item_view, null);
				vh.iv_img=(ImageView) convertView.findViewById(R.id.img_treasure);
				vh.tv_name=(TextView) convertView.findViewById(R.id.tv_treasure_name);
				vh.tv_progress=(TextView) convertView.findViewById(R.id.tv_open_progress);
				vh.progress=(RoundCornerProgressBar) convertView.findViewById(R.id.pb_open);
				vh.btn_snatch=(Button) convertView.findViewById(R.id.btn_snatch);
				vh.iv_recommed=(ImageView) convertView.findViewById(R.id.iv_recommed);
				convertView.setTag(vh);
			}else{
				vh=(viewHolder) convertView.getTag();
			}
			
			Treasure treasure=treasures.get(position);
			// Clearing the image first keeps a recycled row from showing the previous item's
			// picture while the new one loads.
			vh.iv_img.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(NetWorkInfo.app_good_url+treasure.img+".jpg", vh.iv_img, AppData.options);
			vh.tv_name.setText(treasure.name);
			// Progress is the bet count over the total, times 100 in float, then truncated: 37 of
			// 200 gives 18.5 and shows 18%.
			float percent=(float) treasure.hasBetNums/treasure.totalNums*100;
			int progress=(int) percent;
			vh.tv_progress.setText(progress+"%");
			vh.progress.setProgress(progress);
			
			// Type 2 marks a hot item and shows the recommend badge; any other type hides it,
			// which recycled rows need.
			if(treasure.type==2){
				//如果是热门推荐商品
				vh.iv_recommed.setVisibility(View.VISIBLE);
			}else{
				vh.iv_recommed.setVisibility(View.GONE);
			}
			
			// New listeners on every bind tie the button and the whole row to the current item,
			// replacing those from the row's previous use.
			vh.btn_snatch.setOnClickListener(new clickListener(treasure));
			convertView.setOnClickListener(new clickListener(treasure));
			
			return convertView;
		}

		public void setTreasures(List<Treasure> treasures) {
			this.treasures = treasures;
		}

		
		public List<Treasure> getTreasures() {
			return treasures;
		}
		
		class viewHolder{
			ImageView iv_img;
			TextView  tv_name;
			TextView  tv_progress;
			RoundCornerProgressBar progress;
			Button btn_snatch;
			ImageView iv_recommed;
		}
		
		/**
		 * Opens Treasure_Detail with the Treasure captured at bind time as an extra.
		 */
		class clickListener implements OnClickListener{
			Treasure treasure;
			
			public clickListener(Treasure treasure){
				this.treasure=treasure;
			}
			@Override
			public void onClick(View v) {
				Intent i=new Intent(OneShopActivity.this,Treasure_Detail.class);
				i.putExtra("treasure", treasure);
				startActivity(i);
			}
			
		}
	}


	/**
	 * banner ImageView
	 *
	 */
	class TreasureImageView implements CBPageAdapter.Holder<TreasureBanner>{

		/**
		 * Created once in createView and reused by every UpdateUI call on this holder.
		 */
		private ImageView imageView;
		
		@Override
		public View createView(Context context) {
			imageView=new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, final TreasureBanner data) {
			ImageLoader.getInstance().displayImage(MethodTools.initUrl(data.bannerurl), imageView, AppData.options);
			imageView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The Treasure carries only the id taken from extracontent, so Treasure_Detail
					// gets no other fields from a banner tap.
					Treasure treasure=new Treasure();
					treasure.id=data.extracontent;
					Intent i=new Intent(OneShopActivity.this,Treasure_Detail.class);
					i.putExtra("treasure", treasure);
					startActivity(i);
				}
				
			});
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeRefresh is false on the first resume, so only a return after a pause refreshes the
		// lists.
		if(resumeRefresh)
			refreshData();
		// Turning restarts only for two or more banners, the case in which initData set up looping
		// pages.
		if(banners.size()>1)
			convenientBanner.startTurning(3000); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(banners.size()>1)
			convenientBanner.stopTurning();
		// Set here so the next onResume refreshes the lists.
		resumeRefresh=true;
	}
	
}
