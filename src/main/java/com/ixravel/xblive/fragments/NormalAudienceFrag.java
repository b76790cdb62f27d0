/*
 * Shows the live room's audience in a paged, pull-to-refresh list and keeps an in-memory roster
 * that chat events update. The arguments (anchor id, token, room id and an optional badge bitmap)
 * are restored in onCreate; onCreateView then builds the list and posts the first audience
 * request. A successful response fills users with real viewers, appends robots for display, and
 * reveals pageSize rows at a time. Load-more and pull-to-refresh both go through handler. The
 * other public methods read or edit users and robots without touching the adapter until the next
 * fetch.
 */
package com.ixravel.xblive.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.AudienceListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AdminUser;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.view.LoadListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalAudienceFrag extends Fragment {
	AudienceListAdapter adapter ;
	ArrayList<AdminUser> users ;
	
	Context context ;
	String token;
	String roomId;	
	String AnchorId ;
	View view ;
	
	LoadListView lv_audience ;
	private PtrClassicFrameLayout audience_refresh ;
	TextView tv_vistor_count ;
	Drawable familyDrawable;
	
	List<AdminUser> robots = new ArrayList<AdminUser>();
	
	/**
	 * When non-null, the drawable must be a BitmapDrawable, because only its bitmap is stored in
	 * the Bundle as a Parcelable.
	 */
	public static  NormalAudienceFrag newInstance(String anchorId
			,String token ,String roomId ,Drawable drawable){
		NormalAudienceFrag aud = new NormalAudienceFrag();
		Bundle b = new Bundle();
		b.putString("anchorId", anchorId);
		b.putString("token", token);
		b.putString("roomId", roomId);
		if(drawable != null)
			b.putParcelable("familyDrawable",((BitmapDrawable)drawable).getBitmap());
		aud.setArguments(b);
		return aud;
	}
	LayoutInflater inflater ;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState){
		view =  inflater.inflate(R.layout.audience_list_frag, container, false);
		this.inflater = inflater;
		initView();
		getAudience();
		return view ;
	}
	/**
	 * Real viewers plus robots from the last successful fetch; loadData compares it with
	 * adapter.size to size the next page.
	 */
	int totalSize ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		users = new ArrayList<AdminUser>() ;
		Bundle b = getArguments();
		if(b != null){
			AnchorId = b.getString("anchorId");
			token = b.getString("token");
			roomId = b.getString("roomId");
			if(b.getParcelable("familyDrawable") != null)
				familyDrawable = new BitmapDrawable(context.getResources(),(Bitmap)b.getParcelable("familyDrawable"));
		}
		
	}
	/**
	 * Needs view and inflater, which onCreateView sets before calling here. The footer holds the
	 * guest count written after each fetch.
	 */
	private void initView(){
		audience_refresh = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh);
		lv_audience = (LoadListView)view.findViewById(R.id.lv_live_audience);
		lv_audience.setDividerHeight(0);
		lv_audience.pageSize = pageSize;
		View footer = inflater.inflate(R.layout.audience_list_footer, null);
		tv_vistor_count = (TextView) footer.findViewById(R.id.tv_vistor_count);
		lv_audience.addFooter(footer);
	}
	/**
	 * Asks for up to 500 entries. On code 0 it builds the adapter once and wires pull-to-refresh,
	 * load-more and item clicks, so those listeners exist only after the first success. A nonzero
	 * code leaves the list empty; only a network failure retries.
	 */
	public void getAudience(){
		RequestParams param = new RequestParams();
		param.put("nodejstoken", token);
		param.put("roomId", roomId);
		param.put("count", 500);
		HttpUtils.postJsonObject(NetWorkInfo.get_audiences_url+"?PHPSESSID="+AppData.sessionID, param,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);		
				try {
					int code=response.getInt("code");

					if(code == 0){
						JSONObject data = response.getJSONObject("data");
						final ArrayList<AdminUser> audience = new ArrayList<AdminUser>(JsonUtil.jsonToBeanArray(data.getJSONArray("userList").toString(),AdminUser.class)) ;
						
						
						for (AdminUser admin : audience) {
							// Each entry carries its profile as a JSON string in userdata, which
							// is parsed into a ChatUser; the anchor's own entry is flagged.
							ChatUser user =  (ChatUser) JsonUtil.jsonToBean(admin.userdata,
									ChatUser.class);
							admin.user = user ;
							if(admin.uid.equals(AnchorId)){ 
								user.setAnchor(true);
							}
						}
						// Cloned before robots are appended, so users holds only real viewers
						// while the adapter list shows both.
						users = (ArrayList<AdminUser>) audience.clone();
						audience.addAll(robots);
						totalSize = audience.size();
						// Example: 73 entries with pageSize 50 show 50 rows first; 30 entries show
						// all 30.
						int size = pageSize > audience.size() ? audience.size():pageSize;
						adapter = new AudienceListAdapter(inflater,size);
						adapter.setUsers(audience);
						adapter.setFamilyDrawable(familyDrawable);
						lv_audience.setAdapter(adapter);
						lv_audience.setResultSize(size);

						int count = 0;
						if(!data.isNull("visitors"))
							count = data.getInt("visitors");
						
						
						tv_vistor_count.setText("游客 "
								+ count
								+ "人");
						((LiveActivity) context).setTotalCount(audience.size() + count);
						
						audience_refresh.setPtrHandler(new refreshAudience());
						lv_audience.setOnLoadListener(new LoadListView.OnLoadListener() {
							
							@Override
							public void onLoad() {
								loadData(1);
							}
						});
						lv_audience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								 AdminUser user = (AdminUser) parent.getAdapter().getItem(position);
								((LiveActivity)getActivity()).showUserWindow(user.uid);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Asks again a second later, while the fragment is still added.
				lv_audience.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							getAudience();
					}
				}, 1000);
			}

		});
	}
	
	/**
	 * The 100 ms timer runs off the main thread, so it only computes the page and posts it to
	 * handler, which changes the adapter. Example: totalSize 73 and adapter.size 50 give 23;
	 * totalSize 120 and adapter.size 0 give 50.
	 */
	private void loadData(final int what){
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = what;
				if(totalSize - adapter.size > pageSize){
					msg.obj = pageSize;
				}else{
					msg.obj = totalSize - adapter.size;
				}
				handler.sendMessage(msg);
			}
		}
		, 100);
	}
	
	/**
	 * Allows a pull only while the content can be pulled down, then hands the refetch to handler
	 * case 2.
	 */
	class refreshAudience implements PtrHandler{

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			Message msg = handler.obtainMessage();
			msg.what = 2 ;
			handler.sendMessage(msg);
		}
		
	}
	/**
	 * Rows shown first and added per load-more.
	 */
	public int pageSize =50;
	
	/**
	 * Bound to the looper of the thread that creates the fragment. Case 1 grows the visible count
	 * by msg.obj; case 2 refetches the whole roster.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Raising adapter.size reveals more of the list the adapter already holds; no
				// request is made.
				int count = (Integer) msg.obj;
				adapter.size = adapter.size + count ;
				adapter.notifyDataSetChanged();
				lv_audience.onLoadComplete();
				lv_audience.setResultSize(count);;

				break;
			
			
			case 2:
				RequestParams param = new RequestParams();
	        	param.put("nodejstoken", token);
	    		param.put("roomId", roomId);
	    		param.put("count", 500);
				// Same request as getAudience, but it reuses the existing adapter and resets it to
				// the first page.
				HttpUtils.postJsonObject(NetWorkInfo.get_audiences_url+"?PHPSESSID="+AppData.sessionID, param,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);		
						try {
							int code=response.getInt("code");

							if(code == 0 ){
								JSONObject data = response.getJSONObject("data");
								ArrayList<AdminUser> audience = new ArrayList<AdminUser>(JsonUtil.jsonToBeanArray(data.getJSONArray("userList").toString(),AdminUser.class)) ;

								for (AdminUser admin : audience) {
									ChatUser user =  (ChatUser) JsonUtil.jsonToBean(admin.userdata,
											ChatUser.class);
									admin.user = user ;
									if(admin.uid.equals(AnchorId)){
										user.setAnchor(true);
									}
								}
								users = (ArrayList<AdminUser>) audience.clone();
								audience.addAll(robots);
								totalSize = audience.size();
								adapter.size = pageSize > audience.size() ? audience.size():pageSize;
								adapter.setUsers(audience);
								audience_refresh.refreshComplete();
								if(pageSize > audience.size())
									lv_audience.setResultSize(audience.size());
								else
									lv_audience.setResultSize(pageSize);
								int count = 0;
								if(!data.isNull("visitors"))
									count = data.getInt("visitors");

								tv_vistor_count.setText("游客 "
										+ count
										+ "人");
								((LiveActivity) context).setTotalCount(audience.size() + count);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// getString and getActivity need the fragment to be attached, hence the
						// isAdded check.
						if(isAdded())
							new MyToast(getActivity(),getString(R.string.network_fail)).show();
						audience_refresh.refreshComplete();
					}
					// Also stops the spinner when the code is nonzero or parsing throws, which
					// skips the call in onSuccess.
					@Override
					public void onFinish() {
						audience_refresh.refreshComplete();

					}
				});
				break;
			
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds an entry from a join event. Ids starting with robot go to robots unless contains
	 * finds an equal entry. Other ids go to users unless an entry's uid matches the joiner's
	 * profile user id. Neither list reaches the adapter until the next fetch.
	 */
	public void addAudience(ChatInfo info){
		AdminUser adUser = new AdminUser() ;
		adUser.name = info.getName();
		adUser.uid = info.getUid();
		adUser.level = info.getLevel();
		adUser.user = info.getUser();
		// The level is also written into the profile, the same pair that setManager keeps in step.
		adUser.user.level = adUser.level;
		if(info.getUid().startsWith("robot")){
			if(robots != null && !robots.contains(adUser)){
				robots.add(adUser);
			}
		}else if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(adUser.user.getUserId())) {
					return ;
				}
			}
			users.add(adUser);
		}
		
	}
	/**
	 * Fills a chat message's profile from the roster, using info's uid or, when that is empty, the
	 * profile's uid. On a match it copies level, platform and the leader flag, and copies the
	 * badge only if the message had none. With no match, or with users null, info comes back
	 * unchanged.
	 */
	public ChatInfo findUserInfo(ChatInfo info){
		if(users != null){
			String id ;
			if(TextUtils.isEmpty(info.getUid()))
				id = info.getUser().getUid();
			else
				id = info.getUid();
			for (AdminUser aud : users) {
				if (aud.uid.equals(id)) {
					ChatUser u = info.getUser();
					u.level = aud.level ;
					if(u.getBadge() == null){
						u.setBadge(aud.user.getBadge());
					}
					u.setPlatform(aud.user.getPlatform());
					u.setIsFamilyLeader(aud.user.isFamilyLeader);
					info.setUser(u);
					break;
				}
			}
		}
		return info ;
	}
	
	/**
	 * Copies badge, platform and group for a recipient. It does not stop at a match, so the last
	 * entry with that uid wins. Robots are not searched.
	 */
	public void findToUserBadge( String id,ToUser toUser){
		if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(id)) {
					toUser.badge = aud.user.getBadge();
					toUser.platform = aud.user.getPlatform();
					toUser.group = aud.user.getGroup();
				}
			}
		}
	}
	/**
	 * Each branch removes the first match, and the break right after remove ends the loop before
	 * the list is iterated again.
	 */
	public void leaveAudience(ChatUser user){
		if(user.getUserId().startsWith("robot")){
			if(robots != null){
				for (AdminUser robot : robots) {
					if(robot.user.getUserId().equals(user.getUserId())){
						robots.remove(robot);
						break;
					}
				}
			}
		}
		else if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(user.getUserId())) {
					users.remove(aud);
					break;
				}
			}
		}
	}
	/**
	 * Keeps the caller's list itself, so later adds and removes here act on that same list.
	 */
	public void setRobotList( List<AdminUser> roboList){
		robots = roboList;
	}
	/**
	 * Sets the level on both the entry and its profile; findUserInfo copies the entry's level into
	 * messages.
	 */
	public void setManager(ChatUser user ,int level){
		if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(user.getUserId())) {
					aud.level = level;
					aud.user.level = level;
					break;
				}
			}
		}
	}
	/**
	 * Resets both the entry and its profile to level 1.
	 */
	public void removeManager(ChatUser user ){
		if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(user.getUserId())) {
					aud.level = 1 ;
					aud.user.level = 1;
					break;
				}
			}
		}
	}
	public void setVip(ChatUser user ){
	}
	public void setRichLevel(ChatUser user ){
	}
	/**
	 * Robots are matched in robots by profile id, everyone else in users by uid. While users is
	 * null, any non-robot id counts as online.
	 */
	public boolean isOnLine(String uid){
		boolean is = false ;
		if (uid.startsWith("robot")) {
			for (AdminUser robot : robots) {
				if(robot.user.getUserId().equals(uid)){
					is = true;
					break;
				}
			}
		}
		else if(users != null){
			for (AdminUser aud : users) {
				if (aud.uid.equals(uid)) {
					is = true;
					break;
				}
			}
		}
		else
			is = true;
		return is;
	}
	
	/**
	 * Does nothing before initView has run. Otherwise it scrolls to the top and starts a
	 * pull-to-refresh; the PtrHandler that reaches case 2 is set only after the first successful
	 * fetch.
	 */
	public void refresh(){
		if(lv_audience != null && audience_refresh != null){
			lv_audience.setSelection(0);
			audience_refresh.autoRefresh(true);
		}
	}
	/**
	 * May be called before the view exists, which refresh tolerates. Each time the page becomes
	 * visible, the audience is refetched.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			refresh();
		}
	}
}
