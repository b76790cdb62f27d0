/*
 * Binds a live room's chat list to list rows, turning each ChatInfo into one styled line of text
 * with inline icon images and clickable user names. getView picks one of two layouts by whether
 * the item type starts with "my", then branches on the type string. Each branch builds a
 * SpannableStringBuilder from placeholder characters covered by image spans, followed by names and
 * fixed phrases. Badge and car images come from the shared ImageSpanAsyncLoad.drawCache, or are
 * fetched with ImageLoader, after which notifyDataSetChanged rebinds the rows. Clicks on names or
 * avatars are throttled and open LiveActivity.showUserWindow. setAnchor must run before chat rows
 * bind, because most branches read hoster.name.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvobex.multiactiontextview.InputObject;
import com.torvobex.multiactiontextview.MultiActionTextView;
import com.torvobex.multiactiontextview.MultiActionTextviewClickListener;
import com.netease.pomelo.TestEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomChatBean;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.tools.ExpressionUtil;
import com.ixravel.xblive.tools.ImageSpanAsyncLoad;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.tools.manage.FaceManager;
import com.ixravel.xblive.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SquareLiveChatAdapter extends BaseAdapter {
	
	/**
	 * Throttle window in milliseconds used by every click listener here. A click counts only if
	 * more than 2000 ms have passed since that same listener last accepted one: with the last
	 * accepted click at 10000, a click at 11500 is ignored and one at 12001 is accepted.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;  //两次点击之间的最小间隔时间
	/**
	 * Size every badge image is drawn at. setCarSize reads it from badge_bg's intrinsic size, so a
	 * loaded badge takes the same space as the placeholder it replaces.
	 */
	int badgeWidth;
	int badgeHeight;
	private Context context;
	private List<ChatInfo> listInfos;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Only the value 1 has an effect: it sets tip and join sections to 0.85 alpha. Set through
	 * setChristmas.
	 */
	private int christMas;
	/**
	 * Positions whose dice or finger-game animation has already started. A listed position shows
	 * only the final still image when rebound, so scrolling back does not replay the animation.
	 */
	List<Integer> gameAnimPosition;
	FaceManager fc;
	/**
	 * Compared with user names so that the viewer's own rows show a pronoun in place of the name.
	 * Set through setString.
	 */
	String username = "";
	/**
	 * Room host. Its name decides which icon strip a user gets, and its anchorLevel picks the
	 * level icon. Set by setAnchor; most branches dereference it, so it must be set before chat
	 * rows bind.
	 */
	RoomHoster hoster;
	/**
	 * Overwritten on each bind of a forbid, unbid, kick or admin row with that row's getManager
	 * result.
	 */
	ChatUser manager;
	/**
	 * Car image size, read from mall_car_bg so that cached and loaded car images match the
	 * placeholder's size.
	 */
	int carWidth;
	int carHeight;
	int giftWidth;
	int giftHeight;
	Drawable car_bg;
	Drawable gift_bg;
	Drawable badge_bg;
	String roomId;
	Drawable familyDrawable;

	/**
	 * setCarSize runs here so that car_bg, badge_bg and their sizes exist before the first
	 * getView. The list is kept by reference, so callers change it in place and then call
	 * notifyDataSetChanged.
	 */
	public SquareLiveChatAdapter(Context context, List<ChatInfo> listInfos) {
		super();
		this.context = context;
		this.listInfos = listInfos;
		setCarSize(context);
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		gameAnimPosition = new ArrayList<Integer>();
		fc = FaceManager.getInstance();
	}

	@Override
	public int getCount() {
		return listInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return listInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0. BaseAdapter's hasStableIds is false by default, so ListView
		// does not rely on these ids.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts: my_chat_list_item for type 0 and chat_list_item for type 1, matching
		// getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Types beginning with "my" (myChat, myGame) map to 0 and use the layout with the send
		// progress and failure views. Every other type maps to 1.
		return listInfos.get(position).getType().startsWith("my") ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh = null;
		// ListView only passes back a convertView of the same view type, so a recycled holder's
		// fields always match its layout. The type-0 layout never looks up tv_name_join, tv_tip,
		// join_view or tip_view, so those stay null in its holders.
		if (convertView == null) {
			vh = new viewHolder();
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.my_chat_list_item, null);
				vh.pb_loading_send = (ProgressBar) convertView.findViewById(R.id.pb_loading_send);
				vh.iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
			} else {
				convertView = inflater.inflate(R.layout.chat_list_item, null);
				vh.tv_name_join = (TextView) convertView.findViewById(R.id.tv_chat_name_join);
				vh.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				vh.join_view = (LinearLayout) convertView.findViewById(R.id.view_join);
				vh.tip_view = (LinearLayout) convertView.findViewById(R.id.view_tips);
			}
			// These views exist in both layouts, so they are bound after the branch. The holder is
			// stored as the tag so that recycled rows skip findViewById.
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_chat_head);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			vh.iv_game = (ImageView) convertView.findViewById(R.id.iv_game_icon);
			vh.chat_view = (LinearLayout) convertView.findViewById(R.id.view_chat);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		// Each branch sets the visibility of the chat, join and tip sections itself, because a
		// recycled row keeps whatever the previous item left visible.
		String type = listInfos.get(position).getType();
		// The tips and message types do not start with "my", so they always get view type 1, and
		// the join and tip views they touch are non-null.
		if ("tips".equals(type)) { // 公告
			vh.chat_view.setVisibility(View.GONE);
			vh.join_view.setVisibility(View.GONE);
			vh.tip_view.setVisibility(View.VISIBLE);
			if (christMas == 1) {
				vh.tip_view.setAlpha(0.85f);
			}
			vh.tv_tip.setText(listInfos.get(position).getChatdata());
		} else if ("message".equals(type)) { // 普通消息
			vh.tip_view.setVisibility(View.GONE);
			vh.chat_view.setVisibility(View.GONE);
			vh.join_view.setVisibility(View.VISIBLE);
			vh.join_view.setBackgroundColor(Color.parseColor("#dedede"));
			if (christMas == 1) {
				vh.join_view.setAlpha(0.85f);
			}
			vh.tv_name_join.setText(listInfos.get(position).getChatdata());
			vh.tv_name_join.setTextColor(Color.parseColor("#f6611f"));
		} else { // 聊天
			// The null check is needed because in type-0 rows (myChat, myGame) join_view was never
			// looked up.
			if (vh.join_view != null) {
				vh.join_view.setBackgroundColor(Color.parseColor("#CFCFCF"));
				if (christMas == 1) {
					vh.join_view.setAlpha(0.85f);
				}
			}
			ChatInfo info = listInfos.get(position);
			ChatUser user = info.getUser();
			int level = info.getLevel();
			// A new listener is made on each bind, so the avatar's click throttle starts fresh
			// whenever the row is rebound.
			vh.head.setOnClickListener(new UserClickListener(user));

			// The row user's icon spans are rebuilt on every bind and kept in the holder. addIcons
			// and the richerUp and anchorUp branches read them from there, so they must be set
			// first. The casts hold for getFhImageSpan and getFamilySpan because, with isVertical
			// true, both of their branches return a VerticalImageSpan.
			vh.fhImagspan = (VerticalImageSpan) getFhImageSpan(context, user.getRicherLevel(), true);
			vh.vipImagspan = MethodTools.getVipImageSpan(context, user.getVipLevel());
			vh.guardImagspan = MethodTools.getGuardImageSpan(context, user.getGuardLevel());
			vh.fmImagespan = (VerticalImageSpan) getFamilySpan(user.isFamilyLeader, true);
			vh.groupImgspan = new VerticalImageSpan(MethodTools.findGroupBadge(context, user.getGroup()));
			vh.mgImagespan = (VerticalImageSpan) MethodTools.getManageSpan(context, user.level, level,
					user.getManageType(), true);

			// Type-1 rows hide the tip section and set tv_name_join to grey, replacing the orange
			// a message row may have left on a recycled view.
			if (getItemViewType(position) != 0) {
				vh.tip_view.setVisibility(View.GONE);
				vh.tv_name_join.setTextColor(Color.parseColor("#767676"));
			}
			// Hidden by default; only the game branch shows it again.
			vh.iv_game.setVisibility(View.GONE);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

			SpannableStringBuilder string;
			int start;
			// Line layout: sender icons, badges, phone icon and clickable name. For a private
			// message, "对" follows, then the target's icons, badges and clickable name, then "说".
			// The line ends with "： " and the filtered message with expressions.
			if ("chat".equals(type) || "myChat".equals(type)) { // 聊天消息
				vh.chat_view.setVisibility(View.VISIBLE);
				if (type.equals("chat")) {
					vh.join_view.setVisibility(View.GONE);
				}
				imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
				string = stringBuilder;
				string.append(addIcons(user.getName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, string, true);
					}
				}
				addPhoneBadge(user.getPlatform(), string);
				// start is taken after the icons and badges so that only the name is clickable.
				// For example, a 13-character icon strip, one badge character and the 4-character
				// phone placeholder give start 18.
				start = string.length();
				if (username.equals(user.getName())) {
					string.append("你");
				} else {
					string.append(user.getName());
				}
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start, string.length(),
						new MyMultiActionClickListener(user)));
				// A non-null userdata marks a message addressed to another user, which adds the
				// target section.
				final RoomChatBean roomChat = info.getChatBean();
				if (roomChat.userdata != null) {
					string.append("对");
					if (roomChat.userdata.nickName.equals(hoster.name)) { // 跟主播聊天
						// Every placeholder character is covered by a span. Here 11 characters are
						// split 2+2+2+2+3 at 0, 2, 4, 6 and 8, so no letter shows as text.
						// Changing the string without moving the bounds would expose letters, and
						// an end past the length makes setSpan throw.
						SpannableString imageString = new SpannableString("gpfmhtalvip");

						imageString.setSpan(
								new VerticalImageSpan(MethodTools.findGroupBadge(context, roomChat.userdata.group)), 0,
								2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(getFamilySpan(roomChat.userdata.isFamilyLeader, true), 2, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(new VerticalImageSpan(context, MethodTools.getAnchorRes(hoster.anchorLevel)),
								6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getVipImageSpan(context, roomChat.userdata.vip), 8, 11,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(imageString);
					} else { // 跟观众聊天
						// 13 characters are split 2+2+3+2+2+2 for the six icons, the same layout
						// addIcons uses for non-host users.
						SpannableString imageString = new SpannableString("fhgpvipgdfmmg");
						imageString.setSpan((VerticalImageSpan) getFhImageSpan(context, roomChat.userdata.vgroupid,
								true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(
								new VerticalImageSpan(MethodTools.findGroupBadge(context, roomChat.userdata.group)), 2,
								4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getVipImageSpan(context, roomChat.userdata.vip), 4, 7,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getGuardImageSpan(context, roomChat.userdata.guard), 7, 9,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(getFamilySpan(roomChat.userdata.isFamilyLeader, true), 9, 11,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(
								(VerticalImageSpan) MethodTools.getManageSpan(context, 0, roomChat.userdata.level,
										roomChat.userdata.manageType, true), 11, 13,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(imageString);
					}
					if (roomChat.userdata.badge != null) {
						for (int i = 0; i < roomChat.userdata.badge.size(); i++) {
							loadBadgeIcon(vh, roomChat.userdata.badge.get(i).configName, string, true);
						}
					}
					addPhoneBadge(roomChat.userdata.platform, string);
					start = string.length();
					if (username.equals(roomChat.userdata.nickName)) {
						string.append("你");
					} else {
						string.append(roomChat.userdata.nickName);
					}
					InputObject nameClick = new InputObject();
					nameClick.setStartSpan(start);
					nameClick.setEndSpan(string.length());
					nameClick.setStringBuilder(string);
					nameClick.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {

						// Kept in this anonymous listener, so each bind's target-name range has
						// its own throttle state.
						private long lastClickTime = 0;

						@Override
						public void onTextClick(InputObject inputObject) {
							Log.i("CQ", "点击姓名的事件");
							// Uses the same 2000 ms throttle as MyMultiActionClickListener, but
							// opens the window directly by the target's uid instead of going
							// through showOperateWindow.
							long currentTime = Calendar.getInstance().getTimeInMillis();
							if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
								lastClickTime = currentTime;
								((LiveActivity) context).showUserWindow(roomChat.userdata.uid);
							}
						}
					});
					MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
					string.append("说");
				}
				string.append("： ");
				String content = roomChat.info;
				// The sensitive-word filter runs before ExpressionUtil turns the content into
				// expression spans, so the filtered text is what is rendered.
				content = MethodTools.dealWithSensitive(context, content);

				string.append(ExpressionUtil.newInstance(context, content));
				MultiActionTextView.setSpannableText(vh.tv_content, string, Color.parseColor("#845E94"));
				if ("myChat".equals(type)) {
					// A status of 0 shows the progress bar, 1 hides both views, and -1 shows the
					// failure icon. Any other value leaves whatever visibility the recycled row
					// had.
					switch (info.sendStatu) {
					case 0:
						vh.pb_loading_send.setVisibility(View.VISIBLE);
						vh.iv_send_fail.setVisibility(View.GONE);
						break;
					case 1:
						vh.pb_loading_send.setVisibility(View.GONE);
						vh.iv_send_fail.setVisibility(View.GONE);
						break;
					case -1:
						vh.pb_loading_send.setVisibility(View.GONE);
						vh.iv_send_fail.setVisibility(View.VISIBLE);
						break;
					}
					// The holder is copied into a final local so that the anonymous listener can
					// reach it.
					final viewHolder holder = vh;
					// Retry resets the status to 0 and shows the progress bar at once, then
					// resends through TestEx with the row position. Private messages go through
					// SendToUserMsg with the target, and others through SendMsg.
					vh.iv_send_fail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							holder.iv_send_fail.setVisibility(View.GONE);
							holder.pb_loading_send.setVisibility(View.VISIBLE);
							info.sendStatu = 0;
							if (roomChat.userdata != null) {
								TestEx.SendToUserMsg(roomChat.info, roomChat.userdata, position, false);
							} else {
								TestEx.SendMsg(roomChat.info, position);
							}
						}
					});
				}
			} else if ("game".equals(type) || "myGame".equals(type)) { // 猜拳消息及骰子消息
				vh.chat_view.setVisibility(View.VISIBLE);
				// For myGame rows join_view is null, so it is hidden only for types not starting
				// with "my".
				if (!type.startsWith("my")) {
					vh.join_view.setVisibility(View.GONE);
				}
				imageLoader.displayImage(MethodTools.initUrl(user.getAvatar()), vh.head, MethodTools.options);
				stringBuilder.append(addIcons(user.getNickName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				if (type.startsWith("my")) {
					stringBuilder.append("你");
				} else {
					stringBuilder.append(user.getNickName());
				}
				// The range starts at 0, so the icons, badges and name are all clickable. "my"
				// rows show "你" instead of the nickname.
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 0, stringBuilder.length(),
						new MyMultiActionClickListener(user)));
				stringBuilder.append("：");
				MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder, Color.parseColor("#845E94"));
				vh.iv_game.setVisibility(View.VISIBLE);
				// Dice rows use the price as the face and load the resource named "dice" plus the
				// price, so a price of "4" gives "dice4". Other game rows parse the price as an
				// integer: 1, 2 and 3 pick the cloth, shear and stone resources.
				if (info.getName().equals("骰子")) {
					// The animation runs only once per position and only when sendStatu is 1.
					// mutate gives this view its own AnimationDrawable, so addFrame appends the
					// result frame (90 ms) without changing the animation other rows load.
					if (!gameAnimPosition.contains(position) && info.sendStatu == 1) {
						vh.iv_game.setBackgroundResource(R.drawable.dice_animation);
						AnimationDrawable anim = (AnimationDrawable) vh.iv_game.getBackground().mutate();
						anim.addFrame(context.getResources().getDrawable(
								MethodTools.getResource("dice" + info.getPrice())), 90);
						anim.start();
						gameAnimPosition.add(position);
					} else {
						vh.iv_game.setBackgroundResource(MethodTools.getResource("dice" + info.getPrice()));
					}
				} else {
					int value = 0;
					// parseInt throws NumberFormatException on a non-numeric price. Values other
					// than 1 to 3 leave value at 0.
					switch (Integer.parseInt(info.getPrice())) {
					case 1:// 布
						value = MethodTools.getResource("cloth");
						break;
					case 2:// 剪刀
						value = MethodTools.getResource("shear");
						break;
					case 3:// 石头
						value = MethodTools.getResource("stone");
						break;
					}
					if (!gameAnimPosition.contains(position) && info.sendStatu == 1) {
						vh.iv_game.setBackgroundResource(R.drawable.finger_animation);
						AnimationDrawable anim = (AnimationDrawable) vh.iv_game.getBackground().mutate();
						anim.addFrame(context.getResources().getDrawable(value), 90);
						anim.start();
						gameAnimPosition.add(position);
					} else {
						vh.iv_game.setBackgroundResource(value);
					}
				}

				// Same status display as chat rows. Retry passes the game name, the whole list and
				// the position to retrySendGameFace.
				if (type.startsWith("my")) { // 自己发送的消息，显示发送状态
					switch (info.sendStatu) {
					case 0:
						vh.pb_loading_send.setVisibility(View.VISIBLE);
						vh.iv_send_fail.setVisibility(View.GONE);
						break;
					case 1:
						vh.pb_loading_send.setVisibility(View.GONE);
						vh.iv_send_fail.setVisibility(View.GONE);
						break;
					case -1:
						vh.pb_loading_send.setVisibility(View.GONE);
						vh.iv_send_fail.setVisibility(View.VISIBLE);
						break;
					}
					final viewHolder holder = vh;
					vh.iv_send_fail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							holder.iv_send_fail.setVisibility(View.GONE);
							holder.pb_loading_send.setVisibility(View.VISIBLE);
							info.sendStatu = 0;
							TestEx.retrySendGameFace(info.getName(), listInfos, position);
						}
					});
				}

			} else if ("enter".equals(type)) { // 进场
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				string = stringBuilder;
				string.append("欢迎");
				// Guard level 1 adds "高贵的" and level 3 adds "尊贵的"; other levels add no honorific.
				switch (user.getGuardLevel()) {
				case 1:
					string.append("高贵的");
					break;
				case 3:
					string.append("尊贵的");
					break;
				}

				// Entries with a car use plain ImageSpan instead of VerticalImageSpan and pass
				// false to the span helpers. Entries without a car use the same vertical strip as
				// chat rows.
				if (user.getCarInfo() != null) { // 座驾类型
					final Drawable groupDrawable = MethodTools.findGroupBadge(context, user.getGroup());
					if (user.getName().equals(hoster.name)) {// 主播进场
						SpannableString imageString = new SpannableString("gpfmhtalvip");
						// If there is no group drawable, an empty VerticalImageSpan still covers
						// the two placeholder letters so that they do not show as text.
						if (groupDrawable != null) {
							imageString.setSpan(new ImageSpan(groupDrawable), 0, 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							imageString.setSpan(new VerticalImageSpan(context, null), 0, 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						imageString.setSpan(getFamilySpan(user.isFamilyLeader, false), 2, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(new ImageSpan(context, R.drawable.host), 4, 6,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(new ImageSpan(context, MethodTools.getAnchorRes(hoster.anchorLevel)), 6,
								8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getVipSpan(context, user.getVipLevel()), 8, 11,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(imageString);
					} else { // 观众进场
						SpannableString imageString = new SpannableString("fhgpvipgdfmmg");
						imageString.setSpan(getFhImageSpan(context, user.getRicherLevel(), false), 0, 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (groupDrawable != null) {
							imageString.setSpan(new ImageSpan(groupDrawable), 2, 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							imageString.setSpan(new VerticalImageSpan(context, null), 2, 4,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						imageString.setSpan(MethodTools.getVipSpan(context, user.getVipLevel()), 4, 7,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getGuardSpan(context, user.getGuardLevel()), 7, 9,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(getFamilySpan(user.isFamilyLeader, false), 9, 11,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						imageString.setSpan(MethodTools.getManageSpan(context, user.level, level,
								user.getManageType(), false), 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(imageString);
					}
					if (user.getBadge() != null) {
						for (int i = 0; i < user.getBadge().size(); i++) {
							loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, string, false);
						}
					}
					// Same check as addPhoneBadge, but this one uses a plain ImageSpan to match
					// the rest of the car line.
					if ("android".equals(user.getPlatform()) || "ios".equals(user.getPlatform())) {
						SpannableString imageString = new SpannableString("plat");
						imageString.setSpan(new ImageSpan(context, R.drawable.shouji), 0, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(imageString);
					}
					// Only the name is clickable; the car phrase and image follow it.
					start = string.length();
					string.append(user.getName());
					MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
							string.length(), new MyMultiActionClickListener(user)));

					// Html.fromHtml colours only the car name inside the "开着" phrase.
					string.append(Html.fromHtml("开着" + "<font color='#BE3A67'>" + user.getCarInfo().carName + "</font>"));
					final String url = NetWorkInfo.car_icon_url + user.getCarInfo().configName + ".png";
					Drawable dr = ImageSpanAsyncLoad.drawCache.get(url);
					SpannableString carContent = new SpannableString("c");
					// Cache hit: the shared drawable is detached from any earlier callback and
					// resized to the car size before it is wrapped.
					if (dr != null) {
						dr.setCallback(null);
						dr.setBounds(0, 0, carWidth, carHeight);
						ImageSpan carImagspan = new ImageSpan(dr);
						carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(carContent);
					} else {
						// The placeholder index is recorded before the append, so the async
						// callback can replace exactly that one "c" character with the loaded
						// image.
						final int placeholderStart = string.length();
						ImageSpan carImagspan = new ImageSpan(car_bg);
						carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						string.append(carContent);
						imageLoader.loadImage(url, MethodTools.options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								SpannableString carContent = new SpannableString("c");
								Drawable dr = new BitmapDrawable(loadedImage);
								ImageSpanAsyncLoad.drawCache.put(url, dr);
								dr.setCallback(null);
								dr.setBounds(0, 0, carWidth, carHeight);
								ImageSpan carImagspan = new ImageSpan(dr);
								carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								string.replace(placeholderStart, placeholderStart + 1, carContent);
								notifyDataSetChanged();
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								SpannableString carContent = new SpannableString("c");
								Drawable dr = context.getResources().getDrawable(R.drawable.touxiang_fail);
								dr.setCallback(null);
								dr.setBounds(0, 0, carWidth, carHeight);
								ImageSpan carImagspan = new ImageSpan(dr);
								carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								string.replace(placeholderStart, placeholderStart + 1, carContent);
							}
						});
					}
					string.append("进入房间");
					MultiActionTextView.setSpannableText(vh.tv_name_join, string, Color.parseColor("#845E94"));
				} else { // 非座驾类型
					// Without a car, the same icon strip, badges and phone icon as chat rows are
					// used.
					string.append(addIcons(user.getName().equals(hoster.name), vh));
					if (user.getBadge() != null) {
						for (int i = 0; i < user.getBadge().size(); i++) {
							loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, string, true);
						}
					}
					addPhoneBadge(user.getPlatform(), string);
					string.append(user.getName());
					// Start 2 skips only the two-character "欢迎", so any honorific, the icons,
					// badges, phone icon and name all fall in the range. For example, guard level
					// 1 with 13 icon characters and a 3-character name gives the range [2, 21).
					MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 2, string.length(),
							new MyMultiActionClickListener(user)));
					string.append("进入房间");
					MultiActionTextView.setSpannableText(vh.tv_name_join, string, Color.parseColor("#845E94"));
				}

			} else if ("richerUp".equals(type)) { // 如果富豪发生了改变
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				stringBuilder.append("恭喜");
				// The strip shows the old richer level; the new level (vh.fhImagspan, built from
				// the current richer level) is appended after the phrase.
				SpannableString imageString = new SpannableString("fhgpvipgdfmmg");
				imageString.setSpan(getFhImageSpan(context, user.getOldLevel(), true), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.groupImgspan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.vipImagspan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.guardImagspan, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.fmImagespan, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.mgImagespan, 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(imageString);
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				start = stringBuilder.length();
				if (username.equals(user.getNickName())) {
					stringBuilder.append("您");
				} else {
					stringBuilder.append(user.getNickName());
				}
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length(), new MyMultiActionClickListener(user)));
				stringBuilder.append("富豪等级提升至");
				// The span covers indexes 1 to 4, leaving the leading space as a gap before the
				// new level icon.
				SpannableString spanString = new SpannableString(" new");
				spanString.setSpan(vh.fhImagspan, 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(spanString);
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			} else if ("forbid".equals(type)) { // 禁言
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				stringBuilder.append(addIcons(user.getName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				if (username.equals(user.getName())) {
					stringBuilder.append("您");
				} else {
					stringBuilder.append(user.getName());
				}

				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 0, stringBuilder.length(),
						new MyMultiActionClickListener(user)));

				stringBuilder.append("被");

				// The role word is chosen by the first match: host name, manageType 1, family
				// leader, or level above 1. If none match, no word is appended.
				manager = info.getManager();

				if (manager.getName().equals(hoster.name)) {
					stringBuilder.append("主播");
				} else if (manager.getManageType() == 1) {
					stringBuilder.append("超管");
				} else if (manager.isFamilyLeader == 1) {
					stringBuilder.append("家族长");
				} else if (manager.level > 1) {
					stringBuilder.append("管理员");
				}
				stringBuilder.append(addManagerIcon(manager, level, manager.getName().equals(hoster.name)));

				if (manager.getBadge() != null) {
					for (int i = 0; i < manager.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) manager.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(manager.getPlatform(), stringBuilder);
				start = stringBuilder.length();
				if (username.equals(manager.getName())) {
					stringBuilder.append("你");
				} else {
					stringBuilder.append(manager.getName());
				}
				stringBuilder.append("禁止发言");

				// end is the length minus 4, which leaves out the four-character "禁止发言" just
				// appended. For example, a 4-character name starting at 30 ends at 38 after the
				// suffix, giving the range [30, 34).
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length() - 4, new MyMultiActionClickListener(manager)));
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			} else if ("unbid".equals(type)) { // 解除禁言
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				stringBuilder.append(addIcons(user.getName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				if (username.equals(user.getName())) {
					stringBuilder.append("您");
				} else {
					stringBuilder.append(user.getName());
				}

				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 0, stringBuilder.length(),
						new MyMultiActionClickListener(user)));

				stringBuilder.append("被");

				manager = info.getManager();

				if (manager.getName().equals(hoster.name)) {
					stringBuilder.append("主播");
				} else if (manager.getManageType() == 1) {
					stringBuilder.append("超管");
				} else if (manager.isFamilyLeader == 1) {
					stringBuilder.append("家族长");
				} else if (manager.level > 1) {
					stringBuilder.append("管理员");
				}
				stringBuilder.append(addManagerIcon(manager, level, manager.getName().equals(hoster.name)));

				if (manager.getBadge() != null) {
					for (int i = 0; i < manager.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) manager.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(manager.getPlatform(), stringBuilder);
				start = stringBuilder.length();
				if (username.equals(manager.getName())) {
					stringBuilder.append("你");
				} else {
					stringBuilder.append(manager.getName());
				}
				stringBuilder.append("恢复发言");

				// Subtracting 4 leaves out the four-character "恢复发言" suffix, so only the manager's
				// name is clickable.
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length() - 4, new MyMultiActionClickListener(manager)));
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			} else if ("kick".equals(type)) { // 踢出去
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				stringBuilder.append(addIcons(user.getName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				// Kick rows always show the user's name; they never swap in a pronoun.
				stringBuilder.append(user.getName());

				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 0, stringBuilder.length(),
						new MyMultiActionClickListener(user)));

				stringBuilder.append("被");

				manager = info.getManager();

				if (manager.getName().equals(hoster.name)) {
					stringBuilder.append("主播");
				} else if (manager.getManageType() == 1) {
					stringBuilder.append("超管");
				} else if (manager.isFamilyLeader == 1) {
					stringBuilder.append("家族长");
				} else if (manager.level > 1) {
					stringBuilder.append("管理员");
				}

				stringBuilder.append(addManagerIcon(manager, level, manager.getName().equals(hoster.name)));

				if (manager.getBadge() != null) {
					for (int i = 0; i < manager.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) manager.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(manager.getPlatform(), stringBuilder);

				start = stringBuilder.length();
				if (username.equals(manager.getName())) {
					stringBuilder.append("你");
				} else {
					stringBuilder.append(manager.getName());
				}

				stringBuilder.append("踢出房间");

				// Subtracting 4 leaves out the four-character "踢出房间" suffix.
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length() - 4, new MyMultiActionClickListener(manager)));
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			} else if ("admin".equals(type)) { // 提升管理员
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				stringBuilder.append(addIcons(user.getName().equals(hoster.name), vh));
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				if (username.equals(user.getName())) {
					stringBuilder.append("您");
				} else {
					stringBuilder.append(user.getName());
				}

				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, 0, stringBuilder.length(),
						new MyMultiActionClickListener(user)));

				stringBuilder.append("被");

				manager = info.getManager();

				if (manager.getName().equals(hoster.name)) {
					stringBuilder.append("主播");
				} else if (manager.getManageType() == 1) {
					stringBuilder.append("超管");
				} else if (manager.isFamilyLeader == 1) {
					stringBuilder.append("家族长");
				} else if (manager.level > 1) {
					stringBuilder.append("管理员");
				}

				stringBuilder.append(addManagerIcon(manager, level, manager.getName().equals(hoster.name)));

				if (manager.getBadge() != null) {
					for (int i = 0; i < manager.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) manager.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(manager.getPlatform(), stringBuilder);
				start = stringBuilder.length();
				if (username.equals(manager.getName())) {
					stringBuilder.append("你");
				} else {
					stringBuilder.append(manager.getName());
				}

				// The range is registered before "提升为本房间" is appended, so its end is the end of
				// the manager's name.
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length(), new MyMultiActionClickListener(manager)));
				stringBuilder.append("提升为本房间");
				// Level 2 appends "管理员" and level 3 appends "临时管理员"; other levels end the line at
				// "本房间".
				if (level == 2) {
					stringBuilder.append("管理员");
				} else if (level == 3) {
					stringBuilder.append("临时管理员");
				}
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			} else if ("anchorUp".equals(type)) { // 主播等级提升
				vh.chat_view.setVisibility(View.GONE);
				vh.join_view.setVisibility(View.VISIBLE);
				// Each bind of this row writes its level into the shared hoster, which later host
				// icon strips read. The uid is set to the host's userId so that
				// showOperateWindow's uid fallback opens the host.
				hoster.anchorLevel = user.getAnchorLevel();
				user.setUid(hoster.userId);
				stringBuilder.append("恭喜主播");
				SpannableString imageString = new SpannableString("gpfmhtalvip");
				imageString.setSpan(vh.groupImgspan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.fmImagespan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The old level is passed to getAnchorRes as a string; the new level icon below
				// uses the hoster.anchorLevel just updated.
				imageString.setSpan(
						new VerticalImageSpan(context, MethodTools.getAnchorRes(String.valueOf(user.getOldLevel()))),
						6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				imageString.setSpan(vh.vipImagspan, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(imageString);
				if (user.getBadge() != null) {
					for (int i = 0; i < user.getBadge().size(); i++) {
						loadBadgeIcon(vh, ((Badge) user.getBadge().get(i)).configName, stringBuilder, true);
					}
				}
				addPhoneBadge(user.getPlatform(), stringBuilder);
				start = stringBuilder.length();
				stringBuilder.append(hoster.name);
				MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start,
						stringBuilder.length(), new MyMultiActionClickListener(user)));
				stringBuilder.append("主播等级提升至");
				SpannableString spanString = new SpannableString(" new");
				spanString.setSpan(new VerticalImageSpan(context, MethodTools.getAnchorRes(hoster.anchorLevel)), 1, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(spanString);
				MultiActionTextView.setSpannableText(vh.tv_name_join, stringBuilder, Color.parseColor("#845E94"));
			}
		}
		return convertView;
	}

	/**
	 * Builds the same two strips as addIcons, but from the manager's own fields. The holder's
	 * spans describe the row's user, not the manager. The row's level still feeds the manage span.
	 */
	private SpannableString addManagerIcon(ChatUser manager, int level, boolean isAnchor) {
		SpannableString imageString;
		if (isAnchor) {
			imageString = new SpannableString("gpfmhtalvip");
			imageString.setSpan(getFamilySpan(manager.isFamilyLeader, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, manager.getGroup())), 2, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(context, MethodTools.getAnchorRes(hoster.anchorLevel)), 6, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(MethodTools.getVipImageSpan(context, manager.getVipLevel()), 8, 11,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			imageString = new SpannableString("fhgpvipgdfmmg");
			imageString.setSpan((VerticalImageSpan) getFhImageSpan(context, manager.getRicherLevel(), true), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, manager.getGroup())), 2, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(MethodTools.getVipImageSpan(context, manager.getVipLevel()), 4, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(MethodTools.getGuardImageSpan(context, manager.getGuardLevel()), 7, 9,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(getFamilySpan(manager.isFamilyLeader, true), 9, 11,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan((VerticalImageSpan) MethodTools.getManageSpan(context, manager.level, level,
					manager.getManageType(), true), 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return imageString;
	}

	//加载勋章图标
	private void loadBadgeIcon(viewHolder vh, String configName, SpannableStringBuilder string, boolean isVertical) {
		// The cache key is the badge URL, so the same configName shares one drawable across rows
		// and the car cache.
		final String url = NetWorkInfo.small_item_config_url + configName + ".png";
		Drawable dr = ImageSpanAsyncLoad.drawCache.get(url);
		SpannableString carContent = new SpannableString("b");
		if (dr != null) {
			dr.setCallback(null);
			// Cache hit: the drawable is resized to the badge size, and isVertical picks the span
			// kind.
			dr.setBounds(0, 0, badgeWidth, badgeHeight);
			ImageSpan carImagspan;
			if (isVertical) {
				carImagspan = new VerticalImageSpan(dr);
			} else {
				carImagspan = new ImageSpan(dr);
			}
			carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.append(carContent);
		} else {
			// Cache miss: one "b" character covered by badge_bg is appended, always in a vertical
			// span, and its index is kept for the callback to replace.
			final int placeholderStart = string.length();
			VerticalImageSpan carImagspan = new VerticalImageSpan(badge_bg);
			carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.append(carContent);
			ImageLoader.getInstance().loadImage(url, MethodTools.options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					SpannableString carContent = new SpannableString("b");
					Drawable dr = new BitmapDrawable(loadedImage);
					ImageSpanAsyncLoad.drawCache.put(url, dr);
					dr.setCallback(null);
					dr.setBounds(0, 0, badgeWidth, badgeHeight);
					ImageSpan carImagspan;
					if (isVertical) {
						carImagspan = new VerticalImageSpan(dr);
					} else {
						carImagspan = new ImageSpan(dr);
					}
					carContent.setSpan(carImagspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					string.replace(placeholderStart, placeholderStart + 1, carContent);
					notifyDataSetChanged();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
			});

		}
	}

	/**
	 * Only "android" or "ios" get the 4-character "plat" placeholder covered by the shouji image.
	 * Any other value, null included, appends nothing.
	 */
	private void addPhoneBadge(String plat, SpannableStringBuilder string) {
		if ("android".equals(plat) || "ios".equals(plat)) {
			SpannableString imageString = new SpannableString("plat");
			imageString.setSpan(new VerticalImageSpan(context, R.drawable.shouji), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.append(imageString);
		}
	}

	/**
	 * Reads the spans the holder received in getView, so it must run after they are set for the
	 * current row. The host strip has 11 characters, and any other user's strip has 13.
	 */
	private SpannableString addIcons(boolean isAnchor, viewHolder vh) {
		SpannableString imageString;
		if (isAnchor) {
			imageString = new SpannableString("gpfmhtalvip");
			imageString.setSpan(vh.groupImgspan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.fmImagespan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(new VerticalImageSpan(context, MethodTools.getAnchorRes(hoster.anchorLevel)), 6, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.vipImagspan, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			imageString = new SpannableString("fhgpvipgdfmmg");
			imageString.setSpan(vh.fhImagspan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.groupImgspan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.vipImagspan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.guardImagspan, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.fmImagespan, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			imageString.setSpan(vh.mgImagespan, 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return imageString;
	}

	/**
	 * The view fields come from the inflated layout. The span fields are rebuilt on every bind for
	 * the row's user.
	 */
	private static class viewHolder {
		CircleImageView head;
		VerticalImageSpan fhImagspan;
		VerticalImageSpan vipImagspan;
		VerticalImageSpan groupImgspan;
		VerticalImageSpan guardImagspan;
		VerticalImageSpan mgImagespan;
		VerticalImageSpan fmImagespan;
		TextView tv_name_join, tv_content;
		LinearLayout chat_view, join_view;
		LinearLayout tip_view;
		TextView tv_tip;
		ImageView iv_game;
		ProgressBar pb_loading_send;
		ImageView iv_send_fail;
	}

	/**
	 * Name-click handler for a user. Each instance keeps its own lastClickTime, so the throttle
	 * applies per registered range.
	 */
	class MyMultiActionClickListener implements MultiActionTextviewClickListener {
		private long lastClickTime = 0;
		ChatUser user;
		public MyMultiActionClickListener(ChatUser user) {
			super();
			this.user = user;
		}

		@Override
		public void onTextClick(InputObject inputObject) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				showOperateWindow(user);
			}
		}
	}

	/**
	 * Avatar-click handler, throttled the same way as name clicks.
	 */
	public class UserClickListener implements View.OnClickListener {
		ChatUser user;
		private long lastClickTime = 0;

		public UserClickListener(ChatUser user) {
			super();
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				showOperateWindow(user);
			}
		}
	}

	/**
	 * Packs the builder, the [start, end) range and the listener into an InputObject for
	 * MultiActionTextView.
	 */
	public InputObject addClick(SpannableStringBuilder string, int start, int end,
			MyMultiActionClickListener listener) {
		InputObject cardNameClick = new InputObject();
		cardNameClick.setStartSpan(start);
		cardNameClick.setEndSpan(end);
		cardNameClick.setStringBuilder(string);
		cardNameClick.setMultiActionTextviewClickListener(listener);
		return cardNameClick;
	}

	/**
	 * Each placeholder gets bounds equal to its intrinsic size, which ImageSpan needs before it
	 * can draw it. The read sizes become the sizes for loaded images.
	 */
	public void setCarSize(Context context) {
		car_bg = context.getResources().getDrawable(R.drawable.mall_car_bg);
		carHeight = car_bg.getIntrinsicHeight();
		carWidth = car_bg.getIntrinsicWidth();
		car_bg.setCallback(null);
		car_bg.setBounds(0, 0, carWidth, carHeight);
		gift_bg = context.getResources().getDrawable(R.drawable.gift_bg);
		giftHeight = gift_bg.getIntrinsicHeight();
		giftWidth = gift_bg.getIntrinsicWidth();
		gift_bg.setBounds(0, 0, giftWidth, giftHeight);
		badge_bg = context.getResources().getDrawable(R.drawable.badge_bg);
		badgeHeight = badge_bg.getIntrinsicHeight();
		badgeWidth = badge_bg.getIntrinsicWidth();
		badge_bg.setBounds(0, 0, badgeWidth, badgeHeight);
	}

	public void showOperateWindow(ChatUser user) {
		String uid;
		// userId is preferred and uid is the fallback. The context must be a LiveActivity, or the
		// cast throws ClassCastException.
		if (user.getUserId() != null) {
			uid = user.getUserId();
		} else {
			uid = user.getUid();
		}
		((LiveActivity) context).showUserWindow(uid);
	}

	/**
	 * Sets the viewer name that rows compare against to decide whether to show a pronoun.
	 */
	public void setString(String username) {
		this.username = username;
	}

	public void setAnchor(RoomHoster anchor) {
		this.hoster = anchor;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * Without a drawable set here, getFamilySpan always returns an empty span, even for family
	 * leaders.
	 */
	public void setFamilyDrawable(Drawable drawable) {
		this.familyDrawable = drawable;
	}

	public ImageSpan getFhImageSpan(Context context, int fhLevel, boolean isVertical) {
		// Level 0 gives an empty span that hides its placeholder letters. Any other level loads
		// the resource named "fh" plus the level, so level 7 gives "fh7".
		if (fhLevel == 0) {
			return new VerticalImageSpan(context, null);
		}
		return isVertical ? new VerticalImageSpan(context, MethodTools.getResource("fh" + fhLevel))
				: new ImageSpan(context, MethodTools.getResource("fh" + fhLevel));
	}

	private ImageSpan getFamilySpan(int isFamilyLeader, boolean isVertical) {
		// The family image appears only when the flag is 1 and setFamilyDrawable has supplied a
		// drawable. Otherwise the result is an empty VerticalImageSpan, even when isVertical is
		// false.
		if (isFamilyLeader == 1 && familyDrawable != null) {
			return isVertical ? new VerticalImageSpan(familyDrawable) : new ImageSpan(familyDrawable);
		} else {
			return new VerticalImageSpan(context, null);
		}
	}

	/**
	 * Takes effect on the next bind; rows already on screen keep their alpha until they are
	 * rebound.
	 */
	public void setChristmas(int christmas) {
		christMas = christmas;
	}
}
