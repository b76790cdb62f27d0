/*
 * Renders the private-message list of a live room and picks one of two row layouts by whether a
 * message's type starts with "my". Each row's text is built in a SpannableStringBuilder: badge
 * image spans for sender and receiver, clickable name spans registered with MultiActionTextView,
 * then the filtered message content with expressions. Badge icons come from a shared drawable
 * cache, or else a placeholder span is shown and later replaced when the download finishes. The
 * context must be a LiveActivity, and setAnchor must be called before rows are bound because every
 * row compares a name with the host's name.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvobex.multiactiontextview.InputObject;
import com.torvobex.multiactiontextview.MultiActionTextView;
import com.torvobex.multiactiontextview.MultiActionTextviewClickListener;
import com.netease.pomelo.TestEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.entity.Badge;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomHoster;
import com.ixravel.xblive.entity.ToUser;
import com.ixravel.xblive.tools.ExpressionUtil;
import com.ixravel.xblive.tools.ImageSpanAsyncLoad;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VerticalImageSpan;
import com.ixravel.xblive.view.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {

	private Context context;
	private List<ChatInfo> listInfos;
	LayoutInflater inflater;
	/**
	 * Room host set through setAnchor; its name decides which badge layout a user gets, and its
	 * anchor level picks the star icon.
	 */
	RoomHoster hoster;
	String roomId;
	/**
	 * Intrinsic size of badge_bg, used as bounds for every downloaded badge icon so icons take the
	 * same space as the placeholder.
	 */
	int badgeWidth, badgeHeight;
	/**
	 * Shown for family leaders; while null, family spans fall back to an empty span.
	 */
	Drawable familyDrawable;
	Drawable badge_bg;
	public PrivateChatAdapter(Context context, List<ChatInfo> listInfos) {
		this.context = context;
		this.listInfos = listInfos;
		inflater = LayoutInflater.from(context);
		// Reads badge_bg at construction so badge sizes are known before any row is bound.
		setBadgeSize(context);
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
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the user's own message and type 1 a received one; the adapter then only hands
		// back a recycled view of the same type, so holder fields match the layout.
		return listInfos.get(position).getType().startsWith("my")?0:1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder vh = null;
		if(convertView==null){
			vh = new viewHolder();
			// Only the own-message layout has the progress bar and failure icon; in received rows
			// those holder fields stay null, and the send-status code below runs only in the "my"
			// branch.
			if(getItemViewType(position)==0){
				convertView = inflater.inflate(R.layout.my_chat_list_item, null);
				vh.pb_loading_send = (ProgressBar) convertView.findViewById(R.id.pb_loading_send);
				vh.iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
			}else{
				convertView = inflater.inflate(R.layout.chat_list_item, null);
			}
			
			vh.head = (CircleImageView) convertView.findViewById(R.id.iv_chat_head);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			convertView.setTag(vh);
		}else{
			vh = (viewHolder) convertView.getTag();
		}
		
		String type = listInfos.get(position).getType();
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		final ChatInfo info = listInfos.get(position);
		// The current user is always shown as "你" (you); level becomes 2 when the activity marks
		// the user as a manager, else 1.
		ChatUser user = ((LiveActivity)context).getCurrentUser();
		int level = 1;
		if(((LiveActivity)context).isManager)level=2;
		if(type.startsWith("my")){
			ImageLoader.getInstance().displayImage(MethodTools.initUrl(user.getAvatar()), vh.head,
					MethodTools.options);
			
			initUserBadge(stringBuilder, user, level);
			// start and the later length bracket only the appended "你", so only that character
			// opens the current user's window.
			int start = stringBuilder.length();
			stringBuilder.append("你");
			MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start, stringBuilder.length(), new MyMultiActionClickListener(user)));
			stringBuilder.append("对");

			final ToUser userdata = info.getChatBean().userdata;
			
			//receiver
			if(userdata.nickName.equals(hoster.name)){
				SpannableString text;
				text = new SpannableString("gpfmhtalvip");
				text.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, userdata.group)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(getFamilySpan(userdata.isFamilyLeader, true), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //主播标
				text.setSpan(new VerticalImageSpan(context,MethodTools.getAnchorRes(hoster.anchorLevel)), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //星级
				text.setSpan(MethodTools.getVipImageSpan(context, userdata.vip), 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //vip等级
				stringBuilder.append(text);
			}else{
				SpannableString text; //fh g pf vip g m 
				text = new SpannableString("fhgpvipgdfmmg");
				text.setSpan((VerticalImageSpan) getFhImageSpan(context, userdata.vgroupid, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, userdata.group)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(MethodTools.getVipImageSpan(context, userdata.vip), 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(MethodTools.getGuardImageSpan(context, userdata.guard), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(getFamilySpan(userdata.isFamilyLeader, true), 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan((VerticalImageSpan) MethodTools.getManageSpan(context, 0, userdata.level, userdata.manageType, true), 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(text);
			}
			
			//iv_userbadge
			if(userdata.badge!=null){
				// Each badge config name adds one badge image, loaded from cache or placeholder
				// first.
				for(int i=0;i<userdata.badge.size();i++){
					loadBadgeIcon(userdata.badge.get(i).configName,stringBuilder,true);
				}
			}
			addPhoneBadge(userdata.platform, stringBuilder);
			start = stringBuilder.length();
			stringBuilder.append(userdata.nickName);
			InputObject objectName = new InputObject();
			objectName.setStartSpan(start);
			objectName.setEndSpan(stringBuilder.length());
			objectName.setStringBuilder(stringBuilder);
			objectName.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
				// Per-row throttle: a click less than MIN_CLICK_DELAY_TIME (2000 ms) after the
				// last accepted one is ignored, so a second tap after 1500 ms does nothing.
				private long lastClickTime = 0;
				@Override
				public void onTextClick(InputObject inputObject) {
					//prevent from clicking twice when showing
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
						lastClickTime = currentTime;
						((LiveActivity)context).showUserWindow(userdata.uid);
					}
				}
			});
			MultiActionTextView.addActionOnTextViewWithoutLink(objectName);
			stringBuilder.append("悄悄说：");
			
			String content = info.getChatBean().info;
			// Sensitive words are filtered before ExpressionUtil turns expression codes into
			// images.
			content = MethodTools.dealWithSensitive(context, content);
			stringBuilder.append(ExpressionUtil.newInstance(context, content));
			
			MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder,Color.parseColor("#845E94"));
			
			// send status: 1 sent, 0 sending, -1 failed
			switch (info.sendStatu) {
			case 1:
				vh.pb_loading_send.setVisibility(View.GONE);
				vh.iv_send_fail.setVisibility(View.GONE);
				break;
			case 0:
				vh.pb_loading_send.setVisibility(View.VISIBLE);
				vh.iv_send_fail.setVisibility(View.GONE);
				break;
			case -1:
				vh.pb_loading_send.setVisibility(View.GONE);
				vh.iv_send_fail.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			
			final viewHolder holder = vh;
			// The retry listener hides the failure icon, shows the progress bar, resets sendStatu
			// to 0 and resends the original text to the same receiver with this row's position.
			vh.iv_send_fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.iv_send_fail.setVisibility(View.GONE);
					holder.pb_loading_send.setVisibility(View.VISIBLE);
					info.sendStatu = 0;
					if(userdata!=null){
						TestEx.SendToUserMsg(info.getChatBean().info, userdata, position,true);
					}
				}
			});
			
		}else{
			// Received message: sender badges and name, "悄悄对" (whispers to), the current user's
			// badges and "你", then "说：" and the content.
			ImageLoader.getInstance().displayImage(MethodTools.initUrl(info.getUser().getAvatar()), vh.head, MethodTools.options);
			// The sender's level comes from the message itself, while the current user uses the
			// level worked out above.
			initUserBadge(stringBuilder, info.getUser(), info.getLevel());
			int start = stringBuilder.length();
			stringBuilder.append(info.getName());
			MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start, stringBuilder.length(), new MyMultiActionClickListener(info.getUser())));
			stringBuilder.append("悄悄对");

			initUserBadge(stringBuilder, user, level);
			start = stringBuilder.length();
			stringBuilder.append("你");
			MultiActionTextView.addActionOnTextViewWithoutLink(addClick(stringBuilder, start, stringBuilder.length(), new MyMultiActionClickListener(user)));
			stringBuilder.append("说：");
			String content = MethodTools.dealWithSensitive(context, info.getChatdata());
			stringBuilder.append(ExpressionUtil.newInstance(context, content));
			
			MultiActionTextView.setSpannableText(vh.tv_content, stringBuilder,Color.parseColor("#845E94"));
		}
		
		return convertView;
	}

	/**
	 * Appends the badge spans for a ChatUser with the same two layouts as the receiver badges in
	 * getView, but read from the user's getters, then downloaded badges and the phone mark; level
	 * is passed on to getManageSpan.
	 */
	private void initUserBadge(SpannableStringBuilder stringBuilder, ChatUser user, int level) {
		//send ,receiver user,
		VerticalImageSpan vipImagspan = MethodTools.getVipImageSpan(context, user.getVipLevel());
		VerticalImageSpan fmImagespan = (VerticalImageSpan) getFamilySpan(user.isFamilyLeader, true);
		
		if(user.getName().equals(hoster.name)){
			SpannableString text;
			text = new SpannableString("gpfmhtalvip");
			text.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, user.getGroup())), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(fmImagespan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new VerticalImageSpan(context, R.drawable.host), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //主播标
			text.setSpan(new VerticalImageSpan(context,MethodTools.getAnchorRes(hoster.anchorLevel)), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //星级
			text.setSpan(vipImagspan, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //vip等级
			stringBuilder.append(text);
		}else{
			SpannableString text; //fh g pf vip g m 
			text = new SpannableString("fhgpvipgdfmmg");
			text.setSpan((VerticalImageSpan) getFhImageSpan(context, user.getRicherLevel(), true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new VerticalImageSpan(MethodTools.findGroupBadge(context, user.getGroup())), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(vipImagspan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//guardLevel
			text.setSpan(MethodTools.getGuardImageSpan(context, user.getGuardLevel()), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//fm
			text.setSpan(fmImagespan, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//level
			text.setSpan((VerticalImageSpan) MethodTools.getManageSpan(context, user.level, level, user.getManageType(), true), 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(text);
		}
		
		if(user.getBadge()!=null){
			for(int i=0;i<user.getBadge().size();i++){
				loadBadgeIcon(((Badge) user.getBadge().get(i)).configName,stringBuilder,true);
			}
		}
		addPhoneBadge(user.getPlatform(), stringBuilder);
	}

	/**
	 * The constant-first equals means a null platform adds nothing; only "android" and "ios" get
	 * the phone icon.
	 */
	private void addPhoneBadge(String platform, SpannableStringBuilder stringBuilder) {
		//phone badge
		if("android".equals(platform)||"ios".equals(platform)){
			SpannableString text = new SpannableString("plat");
			text.setSpan(new VerticalImageSpan(context, R.drawable.shouji), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(text);
		}
	}
	
	private static class viewHolder{
		CircleImageView head;
		TextView tv_content;
		ProgressBar pb_loading_send;
		ImageView iv_send_fail;
	}
	
	/**
	 * Also sets badge_bg's bounds, since an ImageSpan draws a drawable at its bounds.
	 */
	public void setBadgeSize(Context context){
		Resources resources = context.getResources();
		badge_bg = resources.getDrawable(R.drawable.badge_bg);
		badgeHeight = badge_bg.getIntrinsicHeight();
		badgeWidth = badge_bg.getIntrinsicWidth();
		
		badge_bg.setBounds(0, 0, badgeWidth, badgeHeight);
	}
	/**
	 * Icon URL is small_item_config_url + configName + ".png". Every caller here passes vertical
	 * as true.
	 */
	private void loadBadgeIcon(String configName,final SpannableStringBuilder stringBuilder,final boolean vertical){
		final String url = NetWorkInfo.small_item_config_url + configName + ".png";

		Drawable drawable = ImageSpanAsyncLoad.drawCache.get(url);
		final SpannableString text = new SpannableString("b");
		if (drawable != null) {
			drawable.setCallback(null);
			drawable.setBounds(0, 0, badgeWidth, badgeHeight);
			ImageSpan imagspan;
			if(vertical){
				imagspan = new VerticalImageSpan(drawable);
			}else{
				imagspan = new ImageSpan(drawable);
			}
			text.setSpan(imagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(text);
		}else{
			// placeholder badge, replaced once the icon has loaded
			final int badgeStart = stringBuilder.length();
			VerticalImageSpan imagspan = new VerticalImageSpan(badge_bg);
			text.setSpan(imagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(text);
			ImageLoader.getInstance().loadImage(url,
					MethodTools.options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							final SpannableString text = new SpannableString("b");
							Drawable drawable = new BitmapDrawable(loadedImage);
							// Caching the drawable means the next bind of any row with this badge
							// takes the synchronous branch above.
							ImageSpanAsyncLoad.drawCache.put(url, drawable);
							drawable.setCallback(null);
							drawable.setBounds(0, 0, badgeWidth, badgeHeight);
							ImageSpan imagspan;
							if(vertical){
								imagspan = new VerticalImageSpan(drawable);
							}else{
								imagspan = new ImageSpan(drawable);
							}
							text.setSpan(imagspan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							stringBuilder.replace(badgeStart, badgeStart+1, text);
							// The replace updates the builder held by the view's text;
							// notifyDataSetChanged rebinds rows, and the rebuilt text finds the
							// icon in drawCache.
							notifyDataSetChanged();
						}
					});
		}
	}
	
	/**
	 * Wraps the half-open range [start, end) of the builder and its click listener into an
	 * InputObject for MultiActionTextView.
	 */
	public InputObject addClick(SpannableStringBuilder string, int start, int end, MyMultiActionClickListener listener) {
		InputObject Click = new InputObject();
		Click.setStartSpan(start);
		Click.setEndSpan(end);
		Click.setStringBuilder(string);
		Click.setMultiActionTextviewClickListener(listener);
		return Click;
	}

	/**
	 * Milliseconds; shared by both name-click listeners as the minimum gap between accepted
	 * clicks.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	class MyMultiActionClickListener implements MultiActionTextviewClickListener {
		private long lastClickTime = 0;
		
		ChatUser user;
		public MyMultiActionClickListener(ChatUser user) {
			this.user = user;
		}

		@Override
		public void onTextClick(InputObject inputObject) {
			//prevent from clicking twice when showing
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				showOperateWindow(user);
			}
		}
	}

	/**
	 * Prefers userId and falls back to uid only when userId is null.
	 */
	public void showOperateWindow(ChatUser user) {
		String uid;
		if(user.getUserId()!=null){
			uid = user.getUserId();
		}else{
			uid = user.getUid();
		}
		((LiveActivity)context).showUserWindow(uid);
	}

	public void setAnchor(RoomHoster hoster){
		this.hoster = hoster;
	}


	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setFamilyDrawable(Drawable familyDrawable) {
		this.familyDrawable = familyDrawable;
	}
	
	/**
	 * Level 0 gives an empty span; otherwise the resource is looked up by "fh" + level, e.g. level
	 * 5 looks up "fh5". v chooses a vertical or plain span.
	 */
	public ImageSpan getFhImageSpan(Context context,int level,boolean v){
		if(level==0){
			return new VerticalImageSpan(context,null);
		}else{
			return v?new VerticalImageSpan(context,MethodTools.getResource("fh"+level)):new ImageSpan(context,MethodTools.getResource("fh"+level));
		}
	}
	
	/**
	 * A family image only appears when isFamilyLeader is exactly 1 and a drawable has been set;
	 * otherwise an empty span keeps the text range covered.
	 */
	private ImageSpan getFamilySpan(int isFamilyLeader,boolean v){
		if(isFamilyLeader==1&&familyDrawable!=null){
			return v?new VerticalImageSpan(familyDrawable):new ImageSpan(familyDrawable);
		}else{
			return new VerticalImageSpan(context,null);
		}
	}
}
