/*
 * Lists a live room's managers in a pull-to-refresh list that shows them fifty at a time. getAdmin
 * runs on each view creation: it posts the room id and token, turns each entry's userdata into a
 * ChatUser, and flags the anchor's entry. It then builds the adapter with a visible size of at
 * most pageSize and wires up refresh, load-more and item taps. Load-more goes through loadData,
 * whose timer task sends the number of extra rows to the main-thread handler as what 1. A refresh
 * sends what 2, which fetches the list again and resets the visible size to the first page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.adapter.AudienceListAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AdminUser;
import com.ixravel.xblive.entity.ChatUser;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAudienceFrag extends Fragment {

	private PtrClassicFrameLayout manager_refresh;
	LoadListView lv_audience;
	Context context;
	LayoutInflater inflater;
	View view;
	public int pageSize = 50;
	AudienceListAdapter adapter;
	Drawable familyDrawable;
	List<AdminUser> adminList;
	
	String AnchorId;
	String token;
	String roomId;
	String anchorName;

	/**
	 * Bound to the thread that creates the fragment, so counts posted from loadData's Timer thread
	 * are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Unboxes the Integer that loadData put in msg.obj.
				int count = (int) msg.obj;
				// Grows the visible row count. With 120 managers and 50 shown, one load adds 50
				// and the next adds 20.
				adapter.size += count;
				adapter.notifyDataSetChanged();
				lv_audience.onLoadComplete();
				lv_audience.setResultSize(count);
				break;
			case 2:
				RequestParams param = new RequestParams();
				param.put("nodejstoken", token);
				param.put("roomId", roomId);
				HttpUtils.postJsonObject(NetWorkInfo.get_managers_url+"?PHPSESSID="+AppData.sessionID, param,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									int code = response.getInt("code");
									if (code == 0) {
										String managerStr = response.getJSONArray("data")
												.toString();
										List<AdminUser> managers = JsonUtil.jsonToBeanArray(
												managerStr, AdminUser.class);
										for(AdminUser admin:managers){
											ChatUser user = (ChatUser) JsonUtil.jsonToBean(admin.userdata, ChatUser.class);
											user.level = admin.level;
											admin.user = user;
											// Only the entry whose uid equals the anchor id is
											// flagged as the anchor.
											if(admin.uid.equals(AnchorId))
												user.setAnchor(true);
										}
										adminList = managers;
										
										// Shrinks the visible rows back to at most one page, so
										// after a refresh paging starts again from the top of the
										// new list.
										adapter.size = pageSize > adminList.size() ? adminList.size() : pageSize;
										adapter.setUsers((ArrayList<AdminUser>) adminList);
										if(pageSize>adminList.size())
											lv_audience.setResultSize(adminList.size());
										else
											lv_audience.setResultSize(pageSize);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								if (isAdded())
								new MyToast(getActivity(),
										getString(R.string.network_fail)).show();
							}

							@Override
							public void onFinish() {
								manager_refresh.refreshComplete();
							}
						});

				break;
			}
		}
	};

	public static ManagerAudienceFrag newInstance(String AnchorId,String token,String roomId,Drawable familyDrawable){
		ManagerAudienceFrag frag = new ManagerAudienceFrag();
		Bundle bundle = new Bundle();
		bundle.putString("anchorId", AnchorId);
		bundle.putString("token", token);
		bundle.putString("roomId", roomId);
		// The drawable must be a BitmapDrawable: only its bitmap goes into the bundle, and
		// onCreate wraps it again with this context's resources.
		if(familyDrawable!=null)
		   bundle.putParcelable("familyDrawable", ((BitmapDrawable)familyDrawable).getBitmap());
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle = getArguments();
		if(bundle!=null){
			AnchorId = bundle.getString("anchorId");
			token = bundle.getString("token");
			roomId = bundle.getString("roomId");
			if(bundle.getParcelable("familyDrawable")!=null)
				familyDrawable = new BitmapDrawable(context.getResources(), (Bitmap) bundle.getParcelable("familyDrawable"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.audience_list_frag, container, false);
		this.inflater=inflater;
		initView();
		// Sends the request each time the view is created, before any refresh handler exists.
		getAdmin();
		return view;
	}

	private void initView() {
		manager_refresh = (PtrClassicFrameLayout) view
				.findViewById(R.id.ptr_refresh);
		lv_audience = (LoadListView) view.findViewById(R.id.lv_live_audience);
		lv_audience.setDividerHeight(0);
		// Gives the list the same page size that loadData uses to cap each batch.
		lv_audience.pageSize = pageSize;
		lv_audience.addFooter(null);
	}

	public void getAdmin() {
		RequestParams param = new RequestParams();
		param.put("nodejstoken", token);
		param.put("roomId", roomId);
		HttpUtils.postJsonObject(
				NetWorkInfo.get_managers_url + "?PHPSESSID="
						+ AppData.sessionID, param,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								String managerStr = response.getJSONArray(
										"data").toString();
								List<AdminUser> managers = JsonUtil
										.jsonToBeanArray(managerStr, AdminUser.class);
								for (AdminUser admin : managers) {
									ChatUser user = (ChatUser) JsonUtil.jsonToBean(
											admin.userdata, ChatUser.class);
									user.level=admin.level;
									admin.user = user;
									if(admin.uid.equals(AnchorId))
										user.setAnchor(true);
								}
								adminList = managers;
								
								// Shows at most one page at first: 30 managers show 30, and 80
								// show 50.
								int size = pageSize>adminList.size()? adminList.size():pageSize;
								
								adapter = new AudienceListAdapter(inflater,size);
								adapter.setUsers((ArrayList<AdminUser>) adminList);
								adapter.setFamilyDrawable(familyDrawable);
								lv_audience.setAdapter(adapter);
								lv_audience.setResultSize(size);
								// Pull-to-refresh (also wired after a failure) and load-more are
								// wired here, after the adapter exists, as both read adapter.size.
								manager_refresh
										.setPtrHandler(new refreshManager());
								lv_audience
										.setOnLoadListener(new LoadListView.OnLoadListener() {
											@Override
											public void onLoad() {
												loadData(1);
											}
										});
								
								lv_audience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Reads the row through the list's own adapter, so
										// position maps onto the full manager list.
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (isAdded())
							new MyToast(getActivity(), getString(R.string.network_fail)).show();
						// A pull or a refresh then asks for the list again (refreshManager).
						manager_refresh.setPtrHandler(new refreshManager());
					}

					@Override
					public void onFinish() {
						// Ends a refresh that asked again after a failure.
						manager_refresh.refreshComplete();
					}
				});
	}

	private void loadData(final int what) {
		// Waits 300 ms on a Timer thread, then hands the count to the handler; the task cancels
		// itself after its one run.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = what;
				// Caps the remaining rows at pageSize: 120 total with 50 shown leaves 70, so 50 is
				// sent; with 100 shown, 20 is sent.
				if (adminList.size() - adapter.size > pageSize) {
					msg.obj = pageSize;
				} else {
					msg.obj = adminList.size() - adapter.size;
				}
				handler.sendMessage(msg);
				this.cancel();
			}
		}, 300);

	}

	class refreshManager implements PtrHandler {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Allows a pull only when the list cannot scroll further up.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// With no adapter the first request failed, and only getAdmin sets the list up.
			if (adapter == null) {
				getAdmin();
				return;
			}
			Message msg = handler.obtainMessage();
			// With the adapter in place, a refresh only reloads the data through the handler and
			// keeps the existing adapter.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
	
	public void refresh(){
		// The views are null until onCreateView, and setUserVisibleHint can arrive before that.
		if(lv_audience != null && manager_refresh != null){
			lv_audience.setSelection(0);
			// autoRefresh starts a refresh, which reaches refreshManager.onRefreshBegin once a
			// handler has been set.
			manager_refresh.autoRefresh(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the list scrolls to the top and reloads.
		if(isVisibleToUser){
			refresh();
		}
		
	}
	
}
