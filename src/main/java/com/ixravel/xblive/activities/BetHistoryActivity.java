/*
 * Shows the paged bet history for the item whose id arrives in the intent. initData fetches the
 * first page and installs the adapter and the load-more listener. loadData appends each later page
 * to the same list. The shared page counter advances only after a successful response. When the
 * first load fails, a failure view with a refresh button retries it, and tapping a row opens the
 * detail screen for that item and the row's times value.
 */
package com.ixravel.xblive.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Treasure;
import com.ixravel.xblive.entity.TreasureBetHistory;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.LoadListView;
import com.ixravel.xblive.view.UserInfoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BetHistoryActivity extends BaseActivity {
	ImageView iv_back,iv_personal;
	Button btn_refresh;
	LoadListView lv_history;
	List<TreasureBetHistory> historys=new ArrayList<TreasureBetHistory>();
	String id;
	LayoutInflater inflater;
	historyAdapter adapter;
	/**
	 * The same value is sent as the server's page size and copied into the list view.
	 */
	public static int pageSize=25;
	View loading_view,net_fail_view;
	/**
	 * Holds the 1-based number of the next page to request. It moves on only after a page loads,
	 * so a failed load-more asks for the same page again.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_history_view);
		// The item id from the intent is sent unchanged with every history request.
		id=getIntent().getStringExtra("id");
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();
		initListener();
		if(NetworkState.isNetWorkConnected(BetHistoryActivity.this)){
            initData();
        }else{
            loading_view.setVisibility(View.GONE);
            net_fail_view.setVisibility(View.VISIBLE);
        }

	}
	/**
	 * Loads the first page. The session id is appended to the URL as the PHPSESSID query
	 * parameter.
	 */
	private void initData() {
		RequestParams params=new RequestParams();
		params.put("id",id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		HttpUtils.postJsonObject(NetWorkInfo.get_bet_history_url+"?PHPSESSID="+AppData.sessionID, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					// On a nonzero code or a malformed answer the failure view replaces the loading
					// view, as on a failed request, and page is unchanged.
					if(code==0){
						List<TreasureBetHistory> list=JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), TreasureBetHistory.class);
						historys.addAll(list);
						// A new adapter is made here. setResultSize receives the whole list's
						// size; after a first page of 25 rows that is 25.
						adapter=new historyAdapter();
						lv_history.setAdapter(adapter);
                        lv_history.setResultSize(historys.size());
						page++;
						
						// The load-more listener is installed only after the first page succeeds.
						// loadData calls notifyDataSetChanged on the adapter, which does not exist
						// before this point.
						lv_history.setOnLoadListener(new LoadListView.OnLoadListener() {
							@Override
							public void onLoad() {
								loadData();
							}
						});
						loading_view.setVisibility(View.GONE);
						
					} else {
						loading_view.setVisibility(View.GONE);
						net_fail_view.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading_view.setVisibility(View.GONE);
					net_fail_view.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				loading_view.setVisibility(View.GONE);
				net_fail_view.setVisibility(View.VISIBLE);

			}
			
		});
		
	}
	private void initView() {
		loading_view=findViewById(R.id.layout_loading_view);
		net_fail_view=findViewById(R.id.view_network_fail);
		btn_refresh=(Button)findViewById(R.id.btn_refresh);
		iv_back=(ImageView)findViewById(R.id.imagV_return_back);
		iv_personal=(ImageView)findViewById(R.id.imagv_person_message);
		lv_history=(LoadListView)findViewById(R.id.lv_bet_history);
		lv_history.pageSize=pageSize;
		// The footer is added with a null argument.
		lv_history.addFooter(null);
	}
	/**
	 * Requests the next page and appends it. setResultSize here gets only this page's count, so a
	 * last page of 10 rows passes 10, not the running total. A nonzero code or bad JSON leaves the
	 * list and page unchanged.
	 */
	private void loadData() {
		RequestParams params=new RequestParams();
		params.put("id",id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		HttpUtils.postJsonObject(NetWorkInfo.get_bet_history_url+"?PHPSESSID="+AppData.sessionID, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						List<TreasureBetHistory> list=JsonUtil.jsonToBeanArray(response.getJSONArray("data").toString(), TreasureBetHistory.class);
						historys.addAll(list);
						adapter.notifyDataSetChanged();
						lv_history.setResultSize(list.size());
						lv_history.onLoadComplete();
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A failed load-more only shows a toast. page is unchanged, so the next load
				// retries the same page.
				new MyToast(BetHistoryActivity.this, getString(R.string.network_fail)).show();

			}
			
		});
		
	}
	private void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback's id parameter shadows the field, so the item id is read through
				// BetHistoryActivity.this. position indexes historys directly.
				Treasure treasure=new Treasure();
				treasure.id=BetHistoryActivity.this.id;
				treasure.times=historys.get(position).times;
				Intent intent=new Intent(BetHistoryActivity.this,Treasure_Detail.class);
				intent.putExtra("treasure", treasure);
				startActivity(intent);
			}
		});
		iv_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoDialog dialog=DialogTools.displayUserDialog(BetHistoryActivity.this);
				// Skips showing the dialog once the activity is finishing, since a dialog cannot
				// be attached to a window that is going away.
				if(!BetHistoryActivity.this.isFinishing())dialog.show();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The failure view is swapped for the loading view before the network check, so
				// the user sees feedback at once.
				net_fail_view.setVisibility(View.GONE);
				loading_view.setVisibility(View.VISIBLE);
				if(NetworkState.isNetWorkConnected(BetHistoryActivity.this)){
					initData();
				}else{
					loading_view.setVisibility(View.GONE);
					net_fail_view.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Reads historys directly, so the rows always match the list that initData and loadData fill.
	 * getItemId returns 0 for every row.
	 */
	class historyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return historys.size();
		}

		@Override
		public Object getItem(int position) {
			return historys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class viewHolder{
			TextView tv_times,tv_publish_time,tv_user_name,tv_user_id,tv_nums;
			CircleImageView iv_head;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vh;
			if(convertView==null){
				vh=new viewHolder();
				convertView=inflater.inflate(R.layout.bet_history_list_item, null);
				vh.tv_times=(TextView)convertView.findViewById(R.id.tv_times);
				vh.tv_publish_time=(TextView)convertView.findViewById(R.id.tv_publish_time);
				vh.iv_head=(CircleImageView)convertView.findViewById(R.id.iv_user_img);
				vh.tv_user_name=(TextView)convertView.findViewById(R.id.tv_user_nickname);
				vh.tv_user_id=(TextView)convertView.findViewById(R.id.tv_user_id);
				vh.tv_nums=(TextView)convertView.findViewById(R.id.tv_total_nums);
				convertView.setTag(vh);
			}else{
				vh=(viewHolder) convertView.getTag();
			}
			TreasureBetHistory history=historys.get(position);
			// Wraps the round number in a label, so times 12 shows as 第12期. The uid is shown in
			// parentheses, for example (1001).
			vh.tv_times.setText("第"+history.times+"期");
			vh.tv_publish_time.setText("揭晓时间："+history.openTime);
			// The avatar path goes through MethodTools.initUrl before loading, using the shared
			// display options from AppData.
			ImageLoader.getInstance().displayImage(MethodTools.initUrl(history.avatar), vh.iv_head, AppData.options);
			vh.tv_user_name.setText(history.nickName);
			vh.tv_user_id.setText("("+history.uid+ ")");
			// Appending an empty string turns the number into text. Passing an int to setText
			// would be treated as a string resource id instead.
			vh.tv_nums.setText(history.winnerBetNums+"");
			return convertView;
		}
		
	}
	/**
	 * Multiplies seconds by 1000 to get milliseconds and formats the result in the device time
	 * zone. The hh pattern gives 12-hour hours with no AM/PM marker, so 13:05 prints as 01:05.
	 */
	public String getDateToString(long time) {
	    Date d = new Date(time * 1000);
	    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	    return sf.format(d);
	}
}
