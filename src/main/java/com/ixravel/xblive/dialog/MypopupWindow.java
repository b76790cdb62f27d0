/*
 * Shows a full-width popup at the bottom of the screen with one room user's profile card and the
 * actions on that user: guard page, report, follow, mention, private chat and home page. The
 * constructor builds and shows an inner PopupWindow over the supplied content view, binds its
 * child views and creates an IUserViewImpl, which calls back into the IUserView methods here.
 * initViewData fills the card and starts an HTTP request whose result arrives in fansAnttCount.
 * Level, audience and chat data come from the managers of the PhoneBaseRoomActivity passed as the
 * context, so the context must be that activity.
 */
package com.ixravel.xblive.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorHomeActivity;
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.interfaces.IUserView;
import com.ixravel.xblive.manage.AudienceManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.AutoNextLineLinearlayout;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通用户详细信息弹窗
 */
public class MypopupWindow extends PopupWindow implements View.OnClickListener, IUserView {
	TextView tv_user_name, tv_user_id, tv_follows, tv_fans, tv_havegift, tv_givegift;
	AutoNextLineLinearlayout user_level_view;
	CircleImageView civ_user_logo;
	RelativeLayout rl_manage, rl_report;
	ImageView iv_guard;
	private View view;
	/**
	 * The popup that is actually displayed; the show and dismiss calls in this class act on this
	 * inner window, not on this object.
	 */
	private PopupWindow window;
	private IUserViewImpl inImpl;
	TextView tv_follow, tv_aiteta, tv_chatto, tv_space;
	private Context context;
	private RoomHoster roomHoster;
	private String clickuserId;
	/**
	 * Set only when initViewData receives a non-null user, so it stays null until then; the
	 * mention and chat branches of onClick check for that.
	 */
	private ChatUser currentUser;
	private String roomid;
	private String token;
	private ChatUser clickUser;
	

	public MypopupWindow(){
		
	}
	
	/**
	 * parentview is only the anchor for showAtLocation, while view is the inflated content whose
	 * children are looked up by id; currentUser must be non-null.
	 */
	public MypopupWindow(Context context, ChatUser currentUser, RoomHoster roomHoster,String uid,String roomid,String userToken,View parentview,View view) {
		this.context = context;
		this.currentUser=currentUser;
		this.roomHoster=roomHoster;
		this.clickuserId=uid;
		this.roomid=roomid;
		this.token=userToken;
		this.view = view;
		//获取当前用户的等级
		this.currentUser.setLevel(getAudienceManage().getLevel(currentUser.getUserId()));
		this.inImpl = new IUserViewImpl(this,clickuserId,this.currentUser,this.roomHoster,roomid,userToken);
		// The final argument makes the popup focusable, so it receives key and touch focus ahead
		// of the room behind it.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 设置焦点
		window.setTouchable(true);// 是否能触摸弹出窗体
		// 设置点击外部的地方PopupWindow自动消失的前提条件:
		// 1.设置背景不为空 2.设置焦点（触摸）和模式（不接受触摸）有一
		window.setOutsideTouchable(true); // 设置popupwindow以外区域是否可触摸
		window.setAnimationStyle(R.style.start_live_anim);
		// Alpha is zero, so the background required for outside-touch dismissal draws nothing.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.getContentView().setFocusableInTouchMode(true);
		// 设置焦点，屏蔽底层View获取到焦点
		window.getContentView().setFocusable(true);
		// Anchored to the bottom edge with zero offsets; the content views are bound right after
		// this call.
		window.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		inituserinfoView();
	}

	/**
	 * Casts the context, so a context that is not a PhoneBaseRoomActivity fails here with
	 * ClassCastException.
	 */
	private AudienceManage getAudienceManage() {
		return (AudienceManage) ((PhoneBaseRoomActivity) context).mRoomManage.getManageByType(RoomManageType.AUDIENCE);
	}

	
	private void inituserinfoView() {
		civ_user_logo = getview(R.id.civ_user_logo);
		tv_user_name = getview(R.id.tv_user_name);
		tv_user_id = getview(R.id.tv_user_id);
		user_level_view = getview(R.id.user_level_view);
		iv_guard = getview(R.id.iv_guard);
		// Hides the guard entry at first; createBadge makes it visible again when the shown user's
		// id equals the host's id.
		if (roomHoster.userId!=clickuserId) {
			iv_guard.setVisibility(View.GONE);
		}
		rl_manage = getview(R.id.rl_manage);
		rl_report = getview(R.id.rl_report);
		tv_follows = getview(R.id.tv_follows);
		tv_fans = getview(R.id.tv_fans);
		tv_havegift = getview(R.id.tv_havegift);
		tv_givegift = getview(R.id.tv_givegift);

		tv_follow = getview(R.id.tv_follow);
		tv_aiteta = getview(R.id.tv_aiteta);
		tv_aiteta.setText("@TA");
		tv_chatto = getview(R.id.tv_chatto);
		tv_space = getview(R.id.tv_space);
		// All seven views share this object's onClick, which switches on the view id.
		setClick(iv_guard, rl_manage, rl_report, tv_follow, tv_aiteta, tv_chatto, tv_space);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T getview(int id) {
		return (T) view.findViewById(id);
	}

	private void setClick(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void initViewData(ChatUser user) {
		
		
		// A null user leaves the card empty and sends no count request.
		if (user != null) {
			clickUser=user;
			// A null or empty nickname means the passed record is incomplete, so it is replaced by
			// the audience manager's entry for the same user id; every later line reads from that
			// replacement.
			if (clickUser.getNickName() == null || clickUser.getNickName().equals("")){
				if (getAudienceManage() != null) {
					clickUser = getAudienceManage().getUserChat(clickUser.getUserId());
				}
			}	
			Glide.with(context).load(MethodTools.initUrl(clickUser.getAvatar())).into(civ_user_logo);
			tv_user_name.setText(clickUser.getNickName());
			tv_user_id.setText(clickUser.getUid() + "");
			// The badge list is appended to the auto-wrapping level row in the order createBadge
			// builds it.
			user_level_view.addViews(createBadge(clickUser));
			getFansCount(clickUser.getUid());
		}
		
	}

	@Override
	public void fansAnttCount(int follows, int fans) {
		tv_follows.setText(follows + "");
		tv_fans.setText(fans + "");
	}

	//根据用户uid获取关注人数和粉丝人数
	private void getFansCount(String uid) {
		// Query carries the global session id and type=1; uid is appended directly to the base
		// path.
		String url = NetWorkInfo.user_info_url + uid + "?PHPSESSID=" + AppData.sessionID + "&type=1";
		RequestParams params = new RequestParams();
		HttpUtils.getJSON(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
					try {
						int code = response.getInt("code");
						// Code 0 shows data.focuscount and data.fanscount, any other code shows 0
						// and 0, and a JSON parse error leaves both counts unchanged.
						if (code == 0) {
							JSONObject obj = response.getJSONObject("data");
							int follows = obj.getInt("focuscount");
							int fans = obj.getInt("fanscount");
							fansAnttCount(follows, fans);
						} else {
							fansAnttCount(0, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request also shows 0 and 0.
				fansAnttCount(0, 0);
			}
		});

	}

	

	/**
	 * Order: group badge, family badge, then either host and anchor level or guard and manager
	 * icons, then rich level, VIP and finally each configured badge.
	 */
	private List<View> createBadge(ChatUser clickUser) {
		List<View> views = new ArrayList<View>();

		if (clickUser.getGroup() != null) {
			ImageView iv_group = new ImageView(context);
			iv_group.setImageDrawable(MethodTools.findGroupBadge(context, clickUser.getGroup()));
			views.add(iv_group);
		}

		// The family badge shows when the user is a family leader (flag 1) or is the host, and it
		// always uses the host's family short name.
		if (clickUser.isFamilyLeader == 1||roomHoster.userId.equals(clickUser.getUserId())) {
			if(roomHoster!=null&&roomHoster.familyInfo!=null){
				ImageView iv_Family = new ImageView(context);
				iv_Family.setImageDrawable(MethodTools.findFamilyBadge(context, roomHoster.familyInfo.getShortName()));
				views.add(iv_Family);
			}
		}
		//如果id相同，则证明是主播
		if (roomHoster.userId.equals(clickUser.getUserId())) {
			ImageView host_icon = new ImageView(context);
			host_icon.setImageResource(R.drawable.host);
			views.add(host_icon);
			
			iv_guard.setVisibility(View.VISIBLE);
			//添加主播等级
			ImageView iv_anchor = new ImageView(context);
			iv_anchor.setImageResource(MethodTools.getAnchorRes(clickUser.getAnchorLevel()));
			views.add(iv_anchor);
		}else{

			// This local ImageView is a badge; it is separate from the iv_guard button field.
			ImageView iv_guard = new ImageView(context);
			iv_guard.setImageResource(MethodTools.getGuardRes(clickUser.getGuardLevel() + ""));
			views.add(iv_guard);

			ImageView iv_manage = new ImageView(context);
			// Manage type 1 gets the super admin image; otherwise a level of 2 or more loads the
			// resource named "admin" plus the level, e.g. level 3 gives "admin3". Below that the
			// ImageView is still added without an image.
			if (clickUser.getManageType() == 1) {
				iv_manage.setImageResource(R.drawable.chaoguan);
			} else if (clickUser.level >= 2) {
				int resourceId = MethodTools.getResource("admin" + clickUser.level);
				iv_manage.setImageResource(resourceId);
			}
			views.add(iv_manage);
		}
		
		ImageView iv_richer = new ImageView(context);
		iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
		views.add(iv_richer);

		// A VIP level of 0 adds no icon.
		if (clickUser.getVipLevel() != 0) {
			ImageView iv_vip = new ImageView(context);
			iv_vip.setImageResource(MethodTools.getVipRes(clickUser.getVipLevel()));
			views.add(iv_vip);
		}
		
		// Each badge's configName becomes one remotely loaded icon.
		for (Badge badge : clickUser.getBadge()) {
			views.add(loadBadgeIcon(badge.configName));
		}
		return views;
	}

	

	private View loadBadgeIcon(String imageName) {
		// The name is used as a file name, e.g. "abc" becomes the config base URL plus "abc.png",
		// loaded asynchronously by Universal Image Loader.
		String url = NetWorkInfo.small_item_config_url + imageName + ".png";
		System.out.println("url:" + url);
		ImageView iv_anchor = new ImageView(context);
		ImageLoader.getInstance().displayImage(url, iv_anchor);
		return iv_anchor;
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.iv_guard:
			Intent intent=new Intent(context, GuardActivity.class);
			intent.putExtra("uid", clickuserId);
			context.startActivity(intent);
			break;
		case R.id.rl_report:
			this.inImpl.tabClick(context,rl_report);
			break;
		case R.id.tv_follow:
			// goTologin gates the action; when it returns false the popup closes. tv_follow is
			// disabled by updateAttente(false), and the follow request is sent only in that state.
			if (UserInfoManage.getInstance().goTologin(context)) {
				if (!tv_follow.isEnabled()) {
					this.inImpl.payAttention();
				}
			}else {
				window.dismiss();
			}
			break;
		case R.id.tv_aiteta:
			// This compares object identity; when clickUser is the same object as currentUser the
			// click does nothing and the popup stays open.
			if (clickUser!=currentUser) {
				System.out.println("clickUser:"+clickUser);
				if (UserInfoManage.getInstance().goTologin(context)) {
					if (clickUser != null) {
						Bundle bundle=new Bundle();
						// The chat manager gets the user as KEY_USERINFO; KEY_IS_SILIAO false
						// marks a mention, while tv_chatto sends true for a private chat.
						bundle.putString("KEY_SILIAO", "KEY_SILIAO");
						setToUserData(clickuserId, clickUser);
						bundle.putParcelable("KEY_USERINFO", clickUser);
						bundle.putBoolean("KEY_IS_SILIAO", false);
						((PhoneBaseRoomActivity) context).mRoomManage.getManageByType(RoomManageType.CHAT).publishEventData(bundle);
					}
				}
				window.dismiss();
			}
			break;
		case R.id.tv_chatto:
			if (UserInfoManage.getInstance().goTologin(context)) {
				if (clickUser != null) {
					//进行私聊等级的判断
					if(!currentUser.getUserId().equals(roomHoster.userId)){
						if(currentUser.getRicherLevel()<AppData.richerConfig.privateChatLevelLimit){
							CustomToast.showToast(AppData.richerConfig.privateChatLevelName+"以下禁止私聊");
							return;
						}
					}
					Bundle bundle=new Bundle();
					bundle.putString("KEY_SILIAO", "KEY_SILIAO");
					setToUserData(clickuserId, clickUser);
					bundle.putParcelable("KEY_USERINFO", clickUser);
					bundle.putBoolean("KEY_IS_SILIAO", true);
					((PhoneBaseRoomActivity) context).mRoomManage.getManageByType(RoomManageType.CHAT).publishEventData(bundle);
				}
			}

			window.dismiss();
			break;
		case R.id.tv_space:
			Intent i=new Intent(context, AnchorHomeActivity.class);
			i.putExtra("uid", clickuserId);
			//判断主页是否是自己的主页
			if(clickuserId.equals(currentUser.getUid())){
				i.putExtra("oneself", true);
			}
			context.startActivity(i);
			break;
		}
	}
	
	/**
	 * 关注主播
	 */
	public void payAttention() {

		// Follows using the global uid and this room id; a toast appears only for code 0, and
		// failures show nothing.
		RequestParams params = new RequestParams();
		params.put("uid", AppData.uid);
		params.put("roomId", roomid);
		HttpUtils.postJsonObject(NetWorkInfo.attente_user_url+"?PHPSESSID="+AppData.sessionID, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response){
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.getInt("code");
					if(code == 0){                                
						CustomToast.showToast("关注成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	
	
	
	//取消关注
		public void cancelAttention() {
			// Same request shape as payAttention, sent to the cancel endpoint; neither callback
			// changes the UI.
			RequestParams params = new RequestParams();
			params.put("uid", AppData.uid);
			params.put("roomId", roomid);
			HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url+"?PHPSESSID="+AppData.sessionID, params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response){
					super.onSuccess(statusCode, headers, response);
					try {
						response.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		}
		
		private void setToUserData(String uid,ChatUser usermode){
			ToUser touser=new ToUser();
			touser.auid=uid;
			touser.uid=uid;
			touser.avatar=usermode.getAvatar();
			touser.guard=usermode.getGuardLevel();
			// Levels of 1 or below become 1, e.g. 0 gives 1 and 3 stays 3.
			if (usermode.level>1) {
				touser.level=usermode.level;
			}else{
				touser.level=1;
			}
			touser.manageType=usermode.getManageType();
			touser.nickName=usermode.getNickName();
			touser.vgroupid=usermode.getRicherLevel();
			touser.vip=usermode.getVipLevel();
			touser.isFamilyLeader=usermode.isFamilyLeader;
		}

	@Override
	public void onPopwindowItemClick(View v) {
		// Passes the popup's content view, not the clicked view, to the IUserViewImpl.
		this.inImpl.onClick(view);
	}

	/**
	 * These IUserView callbacks do nothing in this popup.
	 */
	@Override
	public void setTopViewSend(int tag) {
		
	}

	@Override
	public void setFootViewState(int state) {
		
	}

	@Override
	public void setChildFootView(int state) {
		
	}
	
	@Override
	public void setPopViewState(int tag) {
		
	}

	@Override
	public RoomHoster getRoomHoster() {
		return this.roomHoster;
	}

	@Override
	public void setHeadTitle(String tag) {
		
	}

	@Override
	public void update(String text) {
		// Only the exact text "Manager" refreshes the audience list.
		if("Manager".equals(text)){
			System.out.println("Manager");
			if (getAudienceManage() != null) {
				getAudienceManage().update();
			}
		}
	}

	@Override
	public void updateAttente(boolean isattente) {
		// Refreshes the host's follow state in the audience manager; the enabled flag set next is
		// what the tv_follow branch of onClick reads.
		if (getAudienceManage() != null) {
			getAudienceManage().initAttente(roomHoster.userId);
		}
		tv_follow.setEnabled(isattente);
	}

}
