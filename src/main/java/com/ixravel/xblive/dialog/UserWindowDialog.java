/*
 * Shows a profile card for a user clicked in a live room. The constructor builds an IUserViewImpl
 * helper from the clicked id, the viewer and the host. That helper calls back through the view
 * methods (initViewData, fansAnttCount, updateAttente, setFootViewState, setHeadTitle) to fill the
 * layout. Clicks either send a Bundle to the room's chat manager, open another activity by Intent,
 * or go back into the helper. The context must be a PhoneBaseRoomActivity, because the audience
 * and chat managers are read from its mRoomManage.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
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
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.AutoNextLineLinearlayout;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserWindowDialog extends Dialog implements IUserView,
		android.view.View.OnClickListener {

	private CircleImageView iv_head;
	private ImageView iv_vip;
	private ImageView iv_attention;
	private TextView tv_name, fans, attention;
	/**
	 * Helper that takes this dialog as its view; following, title taps and popup item clicks are
	 * delegated to it.
	 */
	private IUserViewImpl inImpl;
	private LinearLayout foot, home_page, attention_user, fansOratt;
	private TextView title_tab;
	private ProgressBar pb;
	private Context context;
	private RoomHoster roomHoster;
	/**
	 * Id of the profile being shown; it is the target id for the chat hand-off and the uid extra
	 * for the homepage and guard screens.
	 */
	private String clickuserId;
	private ChatUser currentUser;
	/**
	 * Stays null until initViewData gets a non-null user, and both chat buttons check it, so they
	 * send nothing before the profile loads.
	 */
	private ChatUser clickUser = null;
	private AutoNextLineLinearlayout level_view;
	private ImageView iv_shouhu;
	private RedbagDirectionDialog mRedbagDirectionDialog;

	public UserWindowDialog(Context context, ChatUser currentUser,
			RoomHoster roomHoster, String uid, String roomId, String token) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.clickuserId = uid;
		System.out.println("clickuserId:"+clickuserId);
		this.currentUser = currentUser;
		// The viewer's level is refreshed from the audience manager before the helper is built, so
		// the helper gets the updated object; this already needs a PhoneBaseRoomActivity context.
		this.currentUser
				.setLevel(getAudienceManage().getLevel(currentUser.getUserId()));
		this.roomHoster = roomHoster;

		inImpl = new IUserViewImpl(this, clickuserId, this.currentUser,
				this.roomHoster, roomId, token);
		initView();

	}

	private void initView() {
		setContentView(R.layout.user_window_dialog);
		pb = (ProgressBar) findViewById(R.id.progress);
		fans = (TextView) findViewById(R.id.uwd_fans);
		attention = (TextView) findViewById(R.id.uwd_attention);
		foot = (LinearLayout) findViewById(R.id.uwd_foot);
		title_tab = (TextView) findViewById(R.id.user_title);
		attention_user = (LinearLayout) findViewById(R.id.view_attention_user);
		home_page = (LinearLayout) findViewById(R.id.view_homepage);
		fansOratt = (LinearLayout) findViewById(R.id.uwd_body_fans);
		level_view = (AutoNextLineLinearlayout) findViewById(R.id.user_level_view);
		iv_head = (CircleImageView) findViewById(R.id.iv_user_img);
		iv_vip = (ImageView) findViewById(R.id.iv_user_vip);
		iv_attention = (ImageView) findViewById(R.id.uwd_img_attention);
		tv_name = (TextView) findViewById(R.id.tv_user_nickname);
		fans = (TextView) findViewById(R.id.uwd_fans);
		attention = (TextView) findViewById(R.id.uwd_attention);
		// The title, speak, follow, private chat, homepage and guard views all share the one
		// onClick handler below.
		title_tab.setOnClickListener(this);
		findViewById(R.id.view_speak_to).setOnClickListener(this);
		findViewById(R.id.view_attention_user).setOnClickListener(this);
		findViewById(R.id.view_siliao).setOnClickListener(this);
		findViewById(R.id.view_homepage).setOnClickListener(this);
		iv_shouhu = (ImageView) findViewById(R.id.iv_shouhu);
		iv_shouhu.setOnClickListener(this);
	}

	public void findToUserBadge(String uid, ToUser toUser) {
	
	}

	@Override
	public void setFootViewState(int state) {
		// The state goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or
		// GONE.
		foot.setVisibility(state);
	}

	public void setTopViewSend(int vis) {

	}

	public void setHeadTitle(String state) {
		title_tab.setText(state);

	}

	/**
	 * 页面底部按钮状态
	 * 
	 * @param vis
	 */
	public void setChildFootView(int vis) {
		// The homepage and follow buttons are always shown or hidden together.
		home_page.setVisibility(vis);
		attention_user.setVisibility(vis);
	}

	public void setPopViewState(int state) {

	}

	private AudienceManage getAudienceManage() {
		// The cast throws ClassCastException for any other context; the lookup may return null,
		// which is why most callers below check the result.
		return (AudienceManage) ((PhoneBaseRoomActivity) context).mRoomManage
				.getManageByType(RoomManageType.AUDIENCE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_speak_to:
			System.out.println("clickUser:"+clickUser);
			// Public chat needs goTologin to return true and the profile to be loaded;
			// KEY_IS_SILIAO false marks it as public, and the dialog is dismissed either way.
			if (UserInfoManage.getInstance().goTologin(context)
					&& clickUser != null) {
				Bundle bundle = new Bundle();
				bundle.putString("KEY_SILIAO", "KEY_SILIAO");
				setToUserData(clickuserId, clickUser);
				bundle.putParcelable("KEY_USERINFO", clickUser);
				bundle.putBoolean("KEY_IS_SILIAO", false);
				((PhoneBaseRoomActivity) context).mRoomManage.getManageByType(
						RoomManageType.CHAT).publishEventData(bundle);
			}
			dismiss();
			break;
		case R.id.view_siliao:
			if (UserInfoManage.getInstance().goTologin(context)
					&& clickUser != null) {
				// only the host or users above the configured richer level may chat privately
				if (currentUser.getUserId().equals(roomHoster.userId)
						|| currentUser.getRicherLevel() >= AppData.richerConfig.privateChatLevelLimit) {
					Bundle bundle = new Bundle();
					bundle.putString("KEY_SILIAO", "KEY_SILIAO");
					setToUserData(clickuserId, clickUser);
					bundle.putParcelable("KEY_USERINFO", clickUser);
					bundle.putBoolean("KEY_IS_SILIAO", true);
					((PhoneBaseRoomActivity) context).mRoomManage
							.getManageByType(RoomManageType.CHAT)
							.publishEventData(bundle);
				} else {
					// When the level check fails, the toast is shown and this break skips dismiss,
					// so the dialog stays open.
					CustomToast.showToast(AppData.richerConfig.privateChatLevelName
							+ "以下禁止私聊");
					break;
				}
			}
			dismiss();
			break;
		case R.id.view_attention_user:/** guanzhu */
			if (UserInfoManage.getInstance().goTologin(context)) {
				AsyncHttpClient.log.i("CQ",
						"userinfo:::     关注   " + iv_attention.isEnabled());
				// The enabled flag mirrors the follow state set in updateAttente, so payAttention
				// is only called while it is disabled, i.e. not yet followed.
				if (!iv_attention.isEnabled()) {
					inImpl.payAttention();
				}
			} else {
				// If goTologin returns false, the dialog closes instead of following.
				this.dismiss();
			}
			break;
		case R.id.view_homepage:/** homepage */
			Intent i = new Intent(getContext(), AnchorHomeActivity.class);
			i.putExtra("uid", clickuserId);
			// The oneself flag is added only when the shown id equals the viewer's uid; the dialog
			// stays open behind the new activity.
			if (clickuserId.equals(currentUser.getUid())) {
				i.putExtra("oneself", true);
			}
			getContext().startActivity(i);
			break;
		case R.id.iv_shouhu:/*** shouhu */
			// This icon is made visible only by createBadge, for the host's profile.
			Intent intent = new Intent(getContext(), GuardActivity.class);
			intent.putExtra("uid", clickuserId);
			getContext().startActivity(intent);
			break;
		case R.id.user_title:
			AsyncHttpClient.log.i("CQ",
					"user_title    " + title_tab.getText().toString());
			inImpl.tabClick(context, title_tab);
			break;
		default:
			break;
		}

	}

	private View loadBadgeIcon(String iconUrl) {
		// For example, configName "abc" gives small_item_config_url + "abc.png"; the image loads
		// into a new ImageView.
		String url = NetWorkInfo.small_item_config_url + iconUrl + ".png";
		System.out.println("url:"+url);
		ImageView iv_anchor = new ImageView(getContext());
		ImageLoader.getInstance().displayImage(url, iv_anchor);
		return iv_anchor;
	}

	/**
	 * Badges are built in a fixed order: group, family, then either host and anchor level or guard
	 * and manager icons, then richer level, VIP when non-zero, and last each server badge.
	 * Building the host's badges also makes the guard icon visible.
	 */
	private List<View> createBadge(ChatUser user) {
		List<View> list = new ArrayList<View>();
		if (user.getGroup() != null) {
			ImageView iv_group = new ImageView(getContext());
			iv_group.setImageDrawable(MethodTools.findGroupBadge(context,
					user.getGroup()));
			list.add(iv_group);
		}
		// A family badge is shown for a family leader (isFamilyLeader == 1) or for the host,
		// always using the host's family short name.
		if ((user.isFamilyLeader == 1 || roomHoster.userId.equals(user.getUserId())) && roomHoster != null
				&& roomHoster.familyInfo != null) {
			ImageView iv_Family = new ImageView(getContext());
			iv_Family.setImageDrawable(MethodTools.findFamilyBadge(getContext(), roomHoster.familyInfo.getShortName()));
			list.add(iv_Family);

		}
		if (roomHoster.userId.equals(user.getUserId())) {
			ImageView host_icon = new ImageView(getContext());
			host_icon.setImageResource(R.drawable.host);
			list.add(host_icon);
			iv_shouhu.setVisibility(View.VISIBLE);
			ImageView iv_anchor = new ImageView(getContext());
			iv_anchor.setImageResource(MethodTools.getAnchorRes(user
					.getAnchorLevel()));
			list.add(iv_anchor);
		} else {
			ImageView iv_guard = new ImageView(getContext());
			iv_guard.setImageResource(MethodTools.getGuardRes(user
					.getGuardLevel() + ""));
			list.add(iv_guard);
			ImageView iv_manage = new ImageView(getContext());
			// The manager ImageView is added even if neither branch sets an image, so ordinary
			// users get an empty view in the row.
			if (user.getManageType() == 1) {
				iv_manage.setImageResource(R.drawable.chaoguan);
			} else if (user.level >= 2) {
				// Manage type 1 takes priority; otherwise a level of 2 or more maps to a resource
				// named "admin" plus the level, e.g. level 3 looks up "admin3".
				iv_manage.setImageResource(MethodTools.getResource("admin"
						+ user.level));
			}
			list.add(iv_manage);
		}
		ImageView iv_richer = new ImageView(getContext());
		iv_richer.setImageResource(MethodTools.getFhRes((user.getRicherLevel()
				+ "")));
		list.add(iv_richer);
		if (user.getVipLevel() != 0) {
			ImageView iv_vip = new ImageView(getContext());
			iv_vip.setImageResource(MethodTools.getVipRes(user.getVipLevel()));
			list.add(iv_vip);
		}
		for (Badge badge : user.getBadge()) {
			list.add(loadBadgeIcon(badge.configName));
		}
		return list;
	}

	private void setToUserData(String userId, ChatUser user) {
		ToUser toUser = new ToUser();
		toUser.auid = userId;
		toUser.uid = userId;
		toUser.avatar = user.getAvatar();
		toUser.guard = user.getGuardLevel();
		// Levels of 1 or below, including 0 and negatives, are stored as 1; e.g. 0 gives 1, while
		// 4 stays 4.
		if (user.level > 1) {
			toUser.level = user.level;
		} else {
			toUser.level = 1;
		}
		toUser.manageType = user.getManageType();
		toUser.nickName = user.getNickName();
		// vgroupid carries the richer level.
		toUser.vgroupid = user.getRicherLevel();
		toUser.vip = user.getVipLevel();
		toUser.isFamilyLeader = user.isFamilyLeader;
		findToUserBadge(userId, toUser);
	}

	@Override
	public void initViewData(ChatUser user) {
		// The progress bar is hidden even when user is null, which leaves the card without data.
		pb.setVisibility(View.GONE);
		if (user != null) {
			clickUser = user;
			// If the loaded user has no nickname, the audience manager's record for that user id
			// replaces clickUser; the avatar below still comes from the original object.
			if ((clickUser.getNickName() == null || clickUser.getNickName()
					.equals(""))
					&& getAudienceManage() != null) {
				clickUser = getAudienceManage()
						.getUserChat(clickUser.getUserId());
			}
			ImageLoader.getInstance().displayImage(
					MethodTools.initUrl(user.getAvatar()), iv_head,
					MethodTools.options);
			tv_name.setText(clickUser.getNickName() + "(" + clickUser.getUid()
					+ ")");
			iv_vip.setImageResource(MethodTools.getVipRes(clickUser
					.getVipLevel()));
			// The badges are built from clickUser, which may be the replaced audience record.
			level_view.addViews(createBadge(clickUser));
		}
	}

	@Override
	public void fansAnttCount(int fanscount, int focuscount) {
		fans.setText(fanscount + "");
		attention.setText(focuscount + "");
		// The fans and following row becomes visible only once the counts arrive.
		fansOratt.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateAttente(boolean isAttente) {
		if (getAudienceManage() != null) {
			// The audience manager reloads follow data for the host's id, not for the shown user;
			// the enabled flag set next is what onClick reads before following.
			getAudienceManage().initAttente(roomHoster.userId);
		}
		iv_attention.setEnabled(isAttente);
	}

	@Override
	public void onPopwindowItemClick(View view) {
		// Items in the helper's popup are routed back into the helper.
		inImpl.onClick(view);
	}

	public RoomHoster getRoomHoster() {
		return roomHoster;
	}
	@Override
	public void update(String event) {
		// Only the "Manager" event has any effect: it asks the audience manager, if there is one,
		// to refresh.
		if ("Manager".equals(event)) {
			System.out.println("Manager");
			if (getAudienceManage() != null) {
				getAudienceManage().update();
			}
		}
	}
}
