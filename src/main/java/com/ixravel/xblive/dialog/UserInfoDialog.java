/*
 * Shows a profile card for a user tapped in a live room and lets the viewer act on that user:
 * follow, mention, private chat, open their space or guard page, report, and, depending on both
 * users' roles, manage them. The constructor builds the card views. initViewData, the IUserView
 * callback that receives the user, then starts the follow-status request, works out the manage
 * permissions into clicktype, and fills in the name, avatar and badges. Tapping the manage row
 * hides the popup items that clicktype and the user's mute state rule out, then shows the popup;
 * each popup item posts to the room server and closes both windows. The context must be a
 * PhoneBaseRoomActivity, because audience data and chat events are reached through its room
 * managers.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.interfaces.IUserView;
import com.ixravel.xblive.manage.AudienceManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.AutoNextLineLinearlayout;
import com.ixravel.xblive.view.CircleImageView;
import com.ixravel.xblive.view.ReportDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDialog extends Dialog implements android.view.View.OnClickListener,IUserView{
	TextView tv_user_name,tv_user_id,tv_follows,tv_fans,tv_havegift,tv_givegift,
	tv_follow,tv_chatto,tv_aiteta,tv_space;
	CircleImageView civ_user_logo;
	AutoNextLineLinearlayout user_level_view;
	ImageView iv_guard;
	private Context context;
	private ChatUser currentUser;
	private RoomHoster roomHoster;
	/**
	 * Id of the tapped user as passed in; the manage requests and the launched activities use this
	 * rather than clickUser's id, while follow and unfollow read clickUser.getUserId().
	 */
	private String clickUser_id;
	/**
	 * Follow state from initAttente; it stays false until that request succeeds, so a tap on
	 * follow before the reply arrives takes the follow branch.
	 */
	boolean isAttent;
	RelativeLayout rl_manage,rl_report;
	
	TextView uwd_pop_belevel2,uwd_pop_nolevel2,uwd_pop_belevel3,uwd_pop_nolevel3,uwd_pop_forbid,
			uwd_pop_regain,uwd_pop_rickroom;
	View view1,view2,view3,view4,view5,view6;
	private String roomid,token;
	/**
	 * Created anew by each pop call; the popup item handlers dismiss it, and those items can only
	 * be tapped while it is shown.
	 */
	private PopupWindow mypopupwindow;
	View popview;
	/**
	 * Null until initViewData receives a user; it may be replaced there by the audience manager's
	 * record when the passed one has no nickname.
	 */
	private ChatUser clickUser;
	private IUserViewImpl inImpl;
	/**
	 * Set by initManageView to a value from 1 to 7 that chooses which popup items the manage row
	 * offers; it stays 0 when no branch assigns it, and then tapping the manage row does nothing.
	 */
	int clicktype;
	
	/**
	 * Stores the context and the ids used by later requests, overwrites currentUser's level with
	 * the level the audience manager holds for that user id, and hands the same data to an
	 * IUserViewImpl with this dialog as its view. Because getAudienceManage casts context, passing
	 * any other Context type throws ClassCastException here.
	 */
	public UserInfoDialog(Context context,ChatUser currentUser,RoomHoster roomHoster,String uid,String roomid,String token) {
		super(context,R.style.VerifyDialog);
		this.setContentView(R.layout.userinfo);
		this.context=context;
		this.currentUser=currentUser;
		this.roomHoster=roomHoster;
		this.clickUser_id=uid;
		this.roomid=roomid;
		this.token=token;
		this.currentUser.setLevel(this.getAudienceManage().getLevel(currentUser.getUserId()));
		inImpl=new IUserViewImpl(this,clickUser_id,this.currentUser,this.roomHoster,roomid,token);
		initView();
	}
	
	private void initView(){
		/**用户信息*/
		civ_user_logo=getview(R.id.civ_user_logo);
		tv_user_name=getview(R.id.tv_user_name);
		tv_user_id=getview(R.id.tv_user_id);
		user_level_view=getview(R.id.user_level_view);
		iv_guard=getview(R.id.iv_guard);
		// The guard icon starts hidden for non-anchor viewers; createBadge makes it visible again
		// when the tapped user is the room host.
		if(!currentUser.isAnchor())//非主播不显示守护
		{
			iv_guard.setVisibility(View.GONE);
		}
		/**关注数量**/
		tv_space=getview(R.id.tv_space);
		rl_manage=getview(R.id.rl_manage);
		rl_report=getview(R.id.rl_report);
		tv_follows=getview(R.id.tv_follows);
		tv_fans=getview(R.id.tv_fans);
		/**礼物**/
		tv_havegift=getview(R.id.tv_havegift);
		tv_givegift=getview(R.id.tv_givegift);
		/**操作**/
		tv_follow=getview(R.id.tv_follow);
		tv_aiteta=getview(R.id.tv_aiteta);
		tv_aiteta.setText("@TA");
		tv_chatto=getview(R.id.tv_chatto);
		// Each of these views sends its taps to onClick, which dispatches on view id.
		setClick(iv_guard,rl_manage,rl_report,tv_follow,tv_aiteta,tv_chatto,tv_space);
	}
	/**
	 * 初始管理弹出框
	 */
	private void initManage() {
		// A fresh popup layout is inflated on each call, so items hidden by hideviews on an
		// earlier inflation do not carry over.
		popview=LayoutInflater.from(context).inflate(R.layout.popupdialog, null);
		uwd_pop_belevel2=getviewbyview(popview, R.id.uwd_pop_belevel2);
		uwd_pop_nolevel2=getviewbyview(popview, R.id.uwd_pop_nolevel2);
		uwd_pop_belevel3=getviewbyview(popview, R.id.uwd_pop_belevel3);
		uwd_pop_nolevel3=getviewbyview(popview, R.id.uwd_pop_nolevel3);
		uwd_pop_forbid=getviewbyview(popview, R.id.uwd_pop_forbid);
		uwd_pop_regain=getviewbyview(popview, R.id.uwd_pop_regain);
		uwd_pop_rickroom=getviewbyview(popview, R.id.uwd_pop_rickroom);
		view1=getviewbyview(popview, R.id.view1);
		view2=getviewbyview(popview, R.id.view2);
		view3=getviewbyview(popview, R.id.view3);
		view4=getviewbyview(popview, R.id.view4);
		view5=getviewbyview(popview, R.id.view5);
		view6=getviewbyview(popview, R.id.view6);
		setClick(uwd_pop_belevel2,uwd_pop_nolevel2,uwd_pop_belevel3,uwd_pop_nolevel3,uwd_pop_forbid,uwd_pop_regain,uwd_pop_rickroom);
		// Runs after clickUser is set, because initManageView reads the roles of both users.
		initManageView();
	}
	/**
	 * Unchecked cast: the target type is inferred from the assignment, so a layout id that points
	 * at a different view class fails with ClassCastException where the result is assigned.
	 * getview below works the same way.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T getviewbyview(View popview,int id) {
		return (T) popview.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T getview(int id) {
		return (T) findViewById(id);
	}
	private void setClick(View ... views){
		for(View view :views){
			view.setOnClickListener(this);
		}
	}
	private void judgeID(){

	}
	
	/**
	 * Does nothing for a null user. It starts the asynchronous follow-status query first, then
	 * hides the manage row for level-1 viewers and the report row when the tapped user is the
	 * logged-in user (AppData.uid), then builds the manage popup. Permissions are worked out from
	 * the user as passed, before the lookup below can replace clickUser for display.
	 */
	@Override
	public void initViewData(ChatUser chatUser) {
		if(chatUser!=null){
			initAttente();
			clickUser=chatUser;
		if(currentUser.getLevel()==1){
			rl_manage.setVisibility(View.GONE);
		}
		if(clickUser.getUserId().equals(AppData.uid)){
			rl_report.setVisibility(View.GONE);
		}
		initManage();
		/********************************游客点击用户**************************************************/	
		System.out.println("====158"+clickUser.isAnchor()+clickUser.getNickName()+",,,,,"+clickUser.getUid());
		// A user without a nickname is replaced by the audience manager's record for the same user
		// id; the avatar, name, id text and badges below all come from that record.
		if(clickUser.getNickName()==null||clickUser.getNickName().equals("")){
			if(this.getAudienceManage()!=null){
				clickUser=this.getAudienceManage().getUserChat(clickUser.getUserId());
			}
		}
			Glide.with(context).load(MethodTools.initUrl(clickUser.getAvatar())).into(civ_user_logo);
		tv_user_name.setText(clickUser.getNickName());
		tv_user_id.setText("ID "+clickUser.getUid());
		user_level_view.addViews(createBadge(clickUser));
		}
	}

	/**
	 * The counts are turned into strings before setText, since TextView.setText(int) would treat
	 * the number as a string resource id.
	 */
	@Override
	public void fansAnttCount(int fans, int follow) {
		tv_follows.setText(""+follow);
		tv_fans.setText(""+fans);
	}
	
	private View loadBadgeIcon(String configName){
		// The badge URL is the configured base plus the config name plus ".png"; a config name
		// "star" gives base + "star.png". ImageLoader fetches the image asynchronously into the
		// ImageView returned here.
		String url=NetWorkInfo.small_item_config_url+configName+".png";
		System.out.println("url:"+url);
		ImageView iv_anchor=new ImageView(context);
		ImageLoader.getInstance().displayImage(url,iv_anchor);
		return iv_anchor;
	}
	/**
	 * 加载勋章
	 **/
	private List<View> createBadge(ChatUser clickUser){
		// Badges are added in a fixed order: guild, family, then either host and anchor level (for
		// the host) or guard and manage (for others), then richer level, VIP when nonzero, and
		// last each system badge from getBadge(), which must not return null.
		List<View> views=new ArrayList<View>();
		if(clickUser.getGroup()!=null){//公会
			ImageView iv_group=new ImageView(context);
			iv_group.setImageDrawable(MethodTools.findGroupBadge(context, clickUser.getGroup()));
			views.add(iv_group);
		}
		// The family badge uses the host's family short name and is shown for family leaders
		// (isFamilyLeader == 1) or for the host.
		if((clickUser.isFamilyLeader==1||roomHoster.userId.equals(clickUser.getUserId()))&&roomHoster!=null){
			if(roomHoster.familyInfo!=null){//家族
				ImageView iv_Family=new ImageView(this.context);
				iv_Family.setImageDrawable(MethodTools.findFamilyBadge(this.context, roomHoster.familyInfo.getShortName()));
				views.add(iv_Family);
			}
		}
		//判断是否为主播的徽章
		if(roomHoster.userId.equals(clickUser.getUserId())){
			// For the host's card this also shows the card's guard button again, undoing the hide
			// done in initView.
			ImageView host_icon=new ImageView(context);//主持人
			host_icon.setImageResource(R.drawable.host);
			views.add(host_icon);
			iv_guard.setVisibility(View.VISIBLE);
			ImageView iv_anchor=new ImageView(context);//主播等级
			iv_anchor.setImageResource(
					MethodTools.getAnchorRes(clickUser.getAnchorLevel()));
			views.add(iv_anchor);
		}else{
			// This local shadows the iv_guard field, so the card's guard button is left unchanged
			// for users who are not the host.
			ImageView iv_guard=new ImageView(context);//守护信息
			iv_guard.setImageResource(MethodTools.getGuardRes(""+clickUser.getGuardLevel()));
			views.add(iv_guard);
			
			// manageType 1 uses the super-admin image; otherwise levels 2 and up map to a resource
			// named "admin" plus the level, so level 3 gives "admin3". Below level 2 the image
			// stays empty, but the view is still added.
			ImageView iv_manage=new ImageView(context);//管理信息
			if(clickUser.getManageType()==1){ //管理员类型
				iv_manage.setImageResource(R.drawable.chaoguan);
			}else{
				if(clickUser.level>=2){
					iv_manage.setImageResource(
						MethodTools.getResource("admin"+clickUser.level));
				}
			}
			views.add(iv_manage);
		}
		ImageView iv_richer=new ImageView(context);
		iv_richer.setImageResource(MethodTools.getFhRes(String.valueOf(clickUser.getRicherLevel())));
		views.add(iv_richer);
		// VIP level 0 means no VIP badge.
		if(clickUser.getVipLevel()!=0){
			ImageView iv_vip=new ImageView(context);
			iv_vip.setImageResource(
					MethodTools.getVipRes(clickUser.getVipLevel()));
			views.add(iv_vip);
		}
		for(Badge badge:clickUser.getBadge()){
			views.add(loadBadgeIcon(badge.configName));//系统徽章加载
		}
		return views;
	}
	
	private AudienceManage getAudienceManage(){
		// Reaches the audience manager through the hosting activity's room manager, which works
		// only when context is a PhoneBaseRoomActivity.
		return (AudienceManage)((PhoneBaseRoomActivity)context).mRoomManage.getManageByType(RoomManageType.AUDIENCE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each popup item sends its request, then closes the popup and the dialog without waiting
		// for the reply. The level-2 item sets level 2, the level-3 item sets level 3, and both
		// revoke items set level 1.
		case R.id.uwd_pop_belevel2:
			setManager(2);
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_nolevel2:
			setManager(1);
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_belevel3:
			setManager(3);
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_nolevel3:
			setManager(1);
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_forbid:
			forbid();
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_regain:
			regain();
			
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.uwd_pop_rickroom:
			kickroom();
			mypopupwindow.dismiss();
			this.dismiss();
			break;
		case R.id.iv_guard://守护
			Intent intent=new Intent(context, GuardActivity.class);
			intent.putExtra("uid",clickUser_id);
			context.startActivity(intent);
			break;
		case R.id.rl_report://举报
			ReportDialog reportDialog=new ReportDialog(context,clickUser);
			reportDialog.show();
			break;
		case R.id.rl_manage://管理
			// The keys passed to hideviews are item numbers: 1 set level 2, 2 revoke level 2, 3
			// set level 3, 4 revoke level 3, 5 mute, 6 unmute, 7 kick. For clicktype 1, 2, 6 and
			// 7, hiding 1 to 4 plus one of 5 or 6 leaves only mute or unmute, and kick.
			switch (clicktype) {
			case 1:
			case 2:
			case 6:
			case 7://只保留禁言/恢复发言与踢人
				
				// A muted user (isForbid 1) gets item 5 hidden so unmute is offered; otherwise
				// item 6 is hidden so mute is offered.
				if(clickUser.getIsForbid() == 1){//已禁言则隐藏禁言
					String[] strs={"1","2","3","4","5"};
					hideviews(strs);
					pop(popview);
				}else{
					String[] strs={"1","2","3","4","6"};
					hideviews(strs);
					pop(popview);
				}
				break;
			// Hiding 1, 3 and 4 leaves revoke level 2, mute or unmute, and kick.
			case 3://主播点击一般管理员
				if(clickUser.getIsForbid() == 1){
					String[] strs={"1","3","4","5"};
					hideviews(strs);
					pop(popview);
				}else{
					String[] strs={"1","3","4","6"};
					hideviews(strs);
					pop(popview);
				}
				break;
			// Hiding 2 and 3 leaves set level 2, revoke level 3, mute or unmute, and kick.
			case 4://主播点击总管
				if(clickUser.getIsForbid() == 1){
					String[] strs={"2","3","5"};
					hideviews(strs);
					pop(popview);
				}else{
					String[] strs={"2","3","6"};
					hideviews(strs);
					pop(popview);
				}
				break;
			// Hiding 2 and 4 leaves set level 2, set level 3, mute or unmute, and kick.
			case 5://主播点击普通用户
				if(clickUser.getIsForbid() == 1){
					String[] strs={"2","4","5"};
					hideviews(strs);
					pop(popview);
				}else{
					String[] strs={"2","4","6"};
					hideviews(strs);
					pop(popview);
				}
				break;
			}
			break;
		case R.id.tv_follow://关注
			Log.i("CQ","initAttente   isAttent   "+isAttent);
			// Both branches close the dialog right after sending the request, without waiting for
			// the reply.
			if(isAttent){
				cancelAttention();//对用户取消关注
				this.dismiss();
			}else{
				payAttention();//关注用户
				this.dismiss();
			}
			break;
		case R.id.tv_aiteta:
				// This compares user ids, not references.
				if(clickUser==null||!TextUtils.equals(clickUser.getUserId(),currentUser.getUserId())){
					System.out.println("clickUser:"+clickUser);
					// The mention event goes to the chat manager with KEY_IS_SILIAO false; the
					// private chat branch below sends the same bundle with true. When the tapped
					// user is the viewer, nothing happens and the dialog stays open.
					if(UserInfoManage.getInstance().goTologin(context)){
						if(clickUser!=null){
							Bundle bundle=new Bundle();
							bundle.putString("KEY_SILIAO", "KEY_SILIAO");
							setToUserData(clickUser_id,clickUser);
							bundle.putParcelable("KEY_USERINFO", clickUser);
							bundle.putBoolean("KEY_IS_SILIAO", false);
							((PhoneBaseRoomActivity)context).mRoomManage.getManageByType(RoomManageType.CHAT).publishEventData(bundle);
						}
					}
					this.dismiss();
				}
			break;
		case R.id.tv_chatto:
				if(UserInfoManage.getInstance().goTologin(context)){
					if(clickUser!=null){
						// Private chat is allowed for the host, or for a viewer whose richer level
						// reaches AppData.richerConfig.privateChatLevelLimit; with a limit of 5, a
						// viewer at level 3 gets the toast instead.
						if(currentUser.getUserId().equals(roomHoster.userId) || currentUser.getRicherLevel() >= AppData.richerConfig.privateChatLevelLimit){	
							Bundle bundle=new Bundle();
							bundle.putString("KEY_SILIAO", "KEY_SILIAO");
							setToUserData(clickUser_id,clickUser);
							bundle.putParcelable("KEY_USERINFO", clickUser);
							bundle.putBoolean("KEY_IS_SILIAO", true);
							((PhoneBaseRoomActivity)context).mRoomManage.getManageByType(RoomManageType.CHAT).publishEventData(bundle);
						}else{
							// The break leaves the switch here and skips the dismiss below, so the
							// dialog stays open after this toast.
							CustomToast.showToast(AppData.richerConfig.privateChatLevelName + "以下禁止私聊");
							break;
						}
					}
				}
				this.dismiss();
			break;
		case R.id.tv_space:
			Intent i = new Intent(context,PersonalActivity.class);
			i.putExtra("uid",clickUser_id);
			context.startActivity(i);
			break;
		default:
			break;
		}
	}

	//初始化管理类型 
	private void initManageView(){
		Log.i("CQ","initManageView    "+currentUser.getManageType()+","+clickUser.getManageType()+"   "+currentUser.getLevel()+","+clickUser.getLevel());
		// The checks run in order, so the viewer's manageType wins over being host: a host with
		// manageType 1 gets clicktype 1. A manageType 1 viewer can manage anyone except other
		// manageType 1 users.
		if(currentUser.getManageType()==1){//点击人身份为超管	 
			if(clickUser.getManageType()==1){//点击超管
				rl_manage.setVisibility(View.GONE);
			}else{								 //点击其他用户
				clicktype=1;
			}
		}else if(currentUser.getManageType()==2){//点击人管理类型为2
			if(clickUser.getManageType()==1||clickUser.getManageType()==2){//点击有管理类型的用户
				rl_manage.setVisibility(View.GONE);
			}else{								//点击其他用户
				clicktype=2;
			}
		}else if(roomHoster.userId.equals(currentUser.getUserId())){//点击人身份为主播	
			if(clickUser.getManageType()==1||clickUser.getManageType()==2||roomHoster.userId.equals(clickUser.getUserId())){//点击有管理类型的用户或主播
				rl_manage.setVisibility(View.GONE);
			}else if(clickUser.level==2){//点击者为一般管理员
				clicktype=3;
			}else if(clickUser.level==3){//点击者为一般总管
				clicktype=4;
			}else{
							clicktype=5;//主播点击了观众
			}
		}else if(currentUser.level==2){                        //点击人管理类型为一般管理员
			// A level-2 viewer may manage only users who are not managers, not the host, not level
			// 2, and have neither a VIP level nor a guard level.
			if(clickUser.getManageType()==1||clickUser.getManageType()==2||roomHoster.userId.equals(clickUser.getUserId())||clickUser.level==2||clickUser.getVipLevel()!=0||clickUser.getGuardLevel()!=0){//点击管理员、主播、VIP或守护
				rl_manage.setVisibility(View.GONE);
			}else{
				clicktype=6;//一般管理员点击了普通用户
			}
		}else if(currentUser.level==3){                        //点击人管理类型为一般总管
			// A level-3 viewer may manage only level-1 users.
			if(clickUser.level==1){
				clicktype=7;
			}else{
				rl_manage.setVisibility(View.GONE);
			}
		}else if(currentUser.level==1){
			rl_manage.setVisibility(View.GONE);
		}
	}



	/**
	 * 恢复发言
	 */
	private void regain(){
		// Posts isForbid 0 to the room's forbidtalk action, the same endpoint forbid uses with
		// isForbid 1. The session id goes both in the query string and in the parameters.
		RequestParams params=new RequestParams();
		params.put("uid", clickUser_id);
		params.put("token", token);
		params.put("PHPSESSID", AppData.sessionID);
		params.put("isForbid", 0);
		HttpUtils.postJsonObject(NetWorkInfo.room_action_url+roomid+
				"/forbidtalk"+"?PHPSESSID="+AppData.sessionID, 
				params, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code=response.getInt("code");
							// On code 0 the local clickUser is marked unmuted. Other codes show
							// the "data" text when it is non-empty, while forbid and kickroom show
							// "info" instead. Parse errors and network failures show no message.
							if(code==0){
								clickUser.setIsForbid(0);															
								CustomToast.showToast("恢复成功");
							}else{
								String errorString=response.getString("data");
								if(!TextUtils.isEmpty(errorString)){
									CustomToast.showToast(errorString);
								}
							}
						} catch (JSONException e) {
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						
					}
		});
	}
	
	//踢人
	public void kickroom(){
		// Posts the tapped user's id to the room's kickuser action; code 0 shows a success toast,
		// and any other code shows the server's "info" text.
		RequestParams params=new RequestParams();
		params.put("uid", clickUser_id);
		params.put("token", token);
		params.put("PHPSESSID", AppData.sessionID);
		HttpUtils.postJsonObject(NetWorkInfo.room_action_url+roomid+
				"/kickuser"+"?PHPSESSID="+AppData.sessionID, 
				params, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						 try{
							 int code=response.getInt("code");
							 if(code==0){
							 CustomToast.showToast("踢人成功");
							 }else{
								 CustomToast.showToast(response.getString("info"));
							 }
						 } catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						
					}
				});
	}
	
	/**
	 * 禁言用户
	 */
	private void forbid(){
		// Same request shape as regain but with isForbid 1; on code 0 clickUser is marked muted.
		RequestParams params=new RequestParams();
		params.put("uid", clickUser_id);
		params.put("token", token);
		params.put("PHPSESSID", AppData.sessionID);
		params.put("isForbid", 1);
		HttpUtils.postJsonObject(NetWorkInfo.room_action_url+roomid+
				"/forbidtalk"+"?PHPSESSID="+AppData.sessionID, 
				params, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						 try{
							 int code=response.getInt("code");
							 if(code==0){
								 clickUser.setIsForbid(1);
								 CustomToast.showToast("禁言成功");
							 }else{
								 CustomToast.showToast(response.getString("info"));
							 }
						 }catch (JSONException e) {
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						
					}
				});
	}
	
	/**
	 * 设置管理级别
	 * @param level 1 取消管理员 2设置一般管理员 3设置总管理
	 */
	private void setManager(final int level){
		// level is final so the anonymous callback can read it. On success the new level is
		// written to clickUser and update("Manager") asks the audience manager to refresh;
		// otherwise the server's info is shown. Network failures show nothing.
		RequestParams params=new RequestParams();
		params.put("uid", clickUser_id);
		params.put("roomId", roomid);
		params.put("token",token);
		params.put("level",level);
		HttpUtils.postJsonFromObject(NetWorkInfo.post_setmanager+"?PHPSESSID="+ 
				AppData.sessionID, params, new NetCallback<String>() {

					@Override
					public void onSuccess(int statusCode, ResultResponse<String> data) {
						System.out.println(data.toString());
						if(data.issucces()){
							UserInfoDialog.this.clickUser.setLevel(level);
							UserInfoDialog.this.update("Manager");
						}else{
							CustomToast.showToast(""+data.getInfo());
						}
					}
					@Override
					public void onFailure(int statusCode, Throwable throwable,
							JSONObject errorResponse) {
						
					}
				});
	}
	
	/**
	 * 获取关注的信息*/
	private void initAttente(){
		// Asks the server for the follow state of clickUser_id. Once the reply arrives, the host's
		// card shows the followed text when followed, while any other user's follow button is
		// greyed out and made unclickable.
		String isAttenteUrl = NetWorkInfo.is_attente_url+"?PHPSESSID="+AppData.sessionID;
		RequestParams params = new RequestParams();
		params.put("uid",clickUser_id);
		
		Log.i("CQ","initAttente   clickuserId    "+clickUser_id);
		HttpUtils.getJSON(isAttenteUrl, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try{
					int code=response.getInt("code");
					if(code==0){		
						// The result is read from data.result; any code other than 0 leaves
						// isAttent false and the button unchanged.
						isAttent=response.getJSONObject("data").getBoolean("result");
						Log.i("CQ","initAttente   roomHoster.userId   "+roomHoster.userId+",clickUser.getUserId()     "+clickUser.getUserId()+"         "+isAttent);
						if(roomHoster.userId.equals(clickUser.getUserId())){
							if(isAttent){
								tv_follow.setText("已关注");
							}
						}else{
							tv_follow.setTextColor(context.getResources().getColor(R.color.machi_565656));
							tv_follow.setClickable(false);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}		
		});
	}
	
	
	public void  payAttention(){
		RequestParams params=new RequestParams();
		// Follows by the clicked user's own id and the room id; only code 0 shows a toast, and
		// isAttent is not changed because the dialog closes right after.
		params.put("uid",clickUser.getUserId());
		params.put("roomId", roomid);
		
		HttpUtils.postJsonObject(NetWorkInfo.attente_user_url+"?PHPSESSID="+
		AppData.sessionID, params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code=response.getInt("code");
					if(code==0){
						CustomToast.showToast("关注成功");
					}		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	  public void cancelAttention(){
		RequestParams params=new RequestParams();
		params.put("uid",clickUser.getUserId());
		params.put("roomId",roomid);
		
		HttpUtils.postJsonObject(NetWorkInfo.cancel_attente_url+"?PHPSESSID="+
				AppData.sessionID, params, new JsonHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {      
                        super.onSuccess(statusCode, headers, response);
                        try {
                            response.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });


	}
	private void setToUserData(String uid,ChatUser clickUser){
		// Copies the clicked user's display fields into a new ToUser, with the uid written to both
		// auid and uid and the richer level written into vgroupid.
		ToUser toUser=new ToUser();
		toUser.auid=uid;
		toUser.uid=uid;
		toUser.avatar=clickUser.getAvatar();
		toUser.guard=clickUser.getGuardLevel();
		// Levels of 1 or less are stored as 1: level 0 gives 1, and level 3 gives 3.
		if(clickUser.level>1){
			toUser.level=clickUser.level;
		}else{
			toUser.level=1;
		}
		toUser.manageType=clickUser.getManageType();
		toUser.nickName=clickUser.getNickName();
		toUser.vgroupid=clickUser.getRicherLevel();
		toUser.vip=clickUser.getVipLevel();
		toUser.isFamilyLeader=clickUser.isFamilyLeader;
	}

	

	@Override
	public void updateAttente(boolean attente) {
		if(this.getAudienceManage()!=null){
		}
	}



	@Override
	public void setFootViewState(int vis) {
	}

	@Override
	public void setTopViewSend(int vis) {
	}

	@Override
	public void setChildFootView(int vis) {
		
	}

	@Override
	public void setPopViewState(int state) {
	}

	@Override
	public void setHeadTitle(String state) {
	}

	@Override
	public void onPopwindowItemClick(View v) {
		// Taps on popup window items are forwarded to the IUserViewImpl built in the constructor.
		inImpl.onClick(v);
	}

	@Override
	public RoomHoster getRoomHoster() {
		return roomHoster;
	}
	
	private void pop(View v1) {
		// A new focusable popup is created on every manage tap and anchored below the manage row.
		mypopupwindow = new PopupWindow(v1, 
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//建立pop对象

		// 设置弹出框属性
		mypopupwindow.setTouchable(true);
		mypopupwindow.setOutsideTouchable(true);
		mypopupwindow.setAnimationStyle(R.style.start_live_anim);
		// A background drawable, here fully transparent, is what lets outside touches dismiss a
		// PopupWindow on older Android versions.
		mypopupwindow.setBackgroundDrawable(new ColorDrawable(0));
		mypopupwindow.getContentView().setFocusableInTouchMode(true);  
		mypopupwindow.getContentView().setFocusable(true);
		mypopupwindow.showAsDropDown(getview(R.id.rl_manage));
	}
	private void hideviews(String[] strs){
		//隐藏不可用的操作项及其分隔线
		Map<String,TextView> itemViews=new HashMap<String,TextView>();
		// Keys "1" to "7" map to the seven popup items, and "1" to "6" map to the separators.
		// Callers must pass only "1" to "6", because key "7" has no separator entry and its lookup
		// returns null. Views are only hidden here, never shown again.
		itemViews.put("1",uwd_pop_belevel2);
		itemViews.put("2",uwd_pop_nolevel2);
		itemViews.put("3",uwd_pop_belevel3);
		itemViews.put("4",uwd_pop_nolevel3);
		itemViews.put("5",uwd_pop_forbid);
		itemViews.put("6",uwd_pop_regain);
		itemViews.put("7",uwd_pop_rickroom);
		Map<String,View> separatorViews=new HashMap<String,View>();
		separatorViews.put("1",view1);
		separatorViews.put("2",view2);
		separatorViews.put("3",view3);
		separatorViews.put("4",view4);
		separatorViews.put("5",view5);
		separatorViews.put("6",view6);
		for(int i=0;i<strs.length;i++){
			Log.e("CQ", "1111111v            "+strs[i]+"       "+itemViews.get(strs[i])+"   "+separatorViews.get(strs[i]));
			itemViews.get(strs[i]).setVisibility(View.GONE);
			separatorViews.get(strs[i]).setVisibility(View.GONE);
		}
		
	}
	@Override
	public void update(String str) {
		// Only "Manager" does anything: it refreshes the audience manager, and is skipped when
		// getAudienceManage returns null.
		if("Manager".equals(str)){
			System.out.println("Manager");
			if(this.getAudienceManage()!=null){
				this.getAudienceManage().update();
			}
		}
	}
}
