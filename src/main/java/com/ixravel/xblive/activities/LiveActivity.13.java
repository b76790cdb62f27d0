package com.ixravel.xblive.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.RadioGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.tools.ExpressionUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VerticalImageSpan;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements View.OnFocusChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

	List<ChatInfo> lstBroadCast, lstNotice;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	private MHandler mhandler;

	Timer broadcastTimer, noticeTimer;
	TimerTask broadTask, noticeTask;
	boolean showingBroadCast, showingNotice;
	boolean showEffects = true;

	/**
	 * 初始化广播动画
	 */
	private synchronized void initNoticeView() {
		// Each call builds fresh lists and timers. synchronized covers only this set-up, not the
		// timer threads that read the lists afterwards.
		lstBroadCast = new ArrayList<ChatInfo>();
		broadcastTimer = new Timer();
		broadTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread. Each tick handles only the head item, and only
				// while nothing is showing and effects are on. While showEffects is false, items
				// stay queued rather than being dropped.
				if (lstBroadCast.size() > 0 && !showingBroadCast
						&& showEffects) {
					// Nothing in this method clears the flag, so later ticks skip until
					// showingBroadCast is set false again.
					showingBroadCast = true;
					ChatInfo cInfo = lstBroadCast.get(0);
					String type = cInfo.getType();
					final ChatUser chatUser = cInfo.getUser();
					if (type.equals("gold_broadcast")
							|| type.equals("silver_broadcast")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						// The eight characters only carry image spans. Range 0-2 "fh" holds the
						// richer-level icon, 2-5 "vip" the VIP span and 5-7 "gd" the guard span.
						// The trailing space stays as text and separates the icons from the
						// nickname. Span ranges must stay inside the string's length.
						SpannableString leveString = new SpannableString(
								"fhvipgd ");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatUser.getRicherLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString
								.setSpan(
										MethodTools.getVipImageSpan(
												LiveActivity.this,
												chatUser.getVipLevel()), 2, 5,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString.setSpan(MethodTools.getGuardImageSpan(
								LiveActivity.this, chatUser.getGuardLevel()),
								5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ chatUser.getNickName()
												+ "</font>"));
						stringBuilder.append("：");
						// Content goes through dealWithSensitive before expression parsing, so
						// filtering sees the raw text.
						String content = MethodTools.dealWithSensitive(
								LiveActivity.this, cInfo.getChatdata());
						stringBuilder.append(ExpressionUtil.newInstance(
								LiveActivity.this, content));
						if (type.equals("gold_broadcast")) {
							// Only gold broadcasts add the source name in brackets. Silver ones
							// end after the content.
							stringBuilder.append("（来自");
							stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
									+ cInfo.getName() + "</font>"));
							stringBuilder.append("）");
						}
						Message msg = new Message();
						Bundle b = new Bundle();
						if (type.equals("gold_broadcast")) {
							b.putString("type", "gold");
						} else {
							b.putString("type", "silver");
						}
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						// No view is touched on the timer thread. The text goes to mhandler, and
						// the "type" key tells it which broadcast style to use. Broadcasts use
						// what 33 and notices use 36.
						mhandler.sendMessage(msg);
					} else if (type.equals("gift")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(cInfo.getCreateTime() + " ");
						SpannableString leveString = new SpannableString(
								"fhvipgd");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatUser.getRicherLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString
								.setSpan(
										MethodTools.getVipImageSpan(
												LiveActivity.this,
												chatUser.getVipLevel()), 2, 5,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						leveString.setSpan(MethodTools.getGuardImageSpan(
								LiveActivity.this, chatUser.getGuardLevel()),
								5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ chatUser.getNickName()
												+ "</font>"));
						stringBuilder.append("送给");
						ChatUser manager = cInfo.getManager();
						SpannableString anchorString = new SpannableString(
								"anfhvip");
						anchorString.setSpan(new VerticalImageSpan(
								LiveActivity.this, R.drawable.host), 0, 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						anchorString.setSpan(new VerticalImageSpan(
								LiveActivity.this, MethodTools
										.getAnchorRes(manager.getAnchorLevel())),
								2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						anchorString.setSpan(
								MethodTools.getVipImageSpan(LiveActivity.this,
										manager.getVipLevel()), 4, 7,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(anchorString);
						stringBuilder.append(Html
								.fromHtml("<font color='#ff8c1b'>"
										+ manager.getNickName() + "</font>"));

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						SpannableString giftString = new SpannableString("g");
						// p is the offset where the one-character placeholder lands. Later text is
						// only appended after it, so replace(p, p + 1) in the load callback still
						// hits exactly that character.
						final int p = stringBuilder.length();
						// Half the intrinsic size, so a 60x40 gift_bg is drawn as 30x20.
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftString.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftString);

						stringBuilder
								.append(Html
										.fromHtml("<font color='#ffc209'>"
												+ cInfo.getGiftName()
												+ "</font>"));
						stringBuilder
								.append(Html
										.fromHtml("<font color='#E92D6F'>×"
												+ cInfo.getGiftCount()
												+ "</font>"));
						// Only onLoadingComplete is overridden, so a failed or cancelled icon load
						// posts nothing for this item. The item has already left the queue by
						// then.
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										// Reuses the placeholder's half-size bounds rather than
										// the bitmap's, so the icon fills the same box whatever
										// size the downloaded image is. For example, a 60x40
										// gift_bg gives a 30x20 box.
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										// Swaps the gift_bg placeholder for the downloaded icon in
										// the same builder the closure captured, and only then
										// posts it, so a gift line is never shown with the
										// placeholder.
										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type", "gift");
										msg.what = 33;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});

					} else if (type.equals("luckey")) {
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("获得了");

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						SpannableString giftString = new SpannableString("g");
						final int p = stringBuilder.length();
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftString.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftString);

						stringBuilder.append(cInfo.getGiftName());
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff0090'>"
												+ cInfo.getGiftCount()
												+ "</font>"));
						stringBuilder.append("倍奖励，");

						stringBuilder
								.append(Html
										.fromHtml("<font color='#fcff00'>"
												+ cInfo.getPrice() + "</font>"));
						stringBuilder.append("聊币");
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type",
												"luckey");
										msg.what = 33;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});
					} else if (type.equals("red_packet")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getUser().getNickName()
												+ "</font>"));
						stringBuilder.append("：我在");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder
								.append("的直播间撒了一大把红包，快来试试你的手气吧~（来自");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("）");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "red");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("betResult")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f27e0c'>"
												+ cInfo.getUserdata() + "</font>"));
						stringBuilder.append("获得了“一元夺宝”奖励：");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#f6cc01'>"
										+ cInfo.getGiftName() + "</font>"));
						// In betResult items, getChatdata() fills the period-number slot rather
						// than message text.
						stringBuilder.append("(第"+cInfo.getChatdata()+"期)");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "betResult");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}
					else if (type.equals("christmas_car")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f27e0c'>"
												+ cInfo.getUser().getNickName() + "</font>"));
						stringBuilder.append("获得了圣诞专属座驾-");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f6cc01'>圣诞雪橇（10天）</font>"));
						stringBuilder.append("。眼红的话，就去赠送圣诞专属礼物，赢专属座驾吧~");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "carWin");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("kmh")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("元旦活动：恭喜");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff9001'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("获得2016年开门红");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ff0197'>"
										+ cInfo.getGiftCount() + "</font>"));
						stringBuilder.append("倍奖励，");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ffff01'>"
										+ cInfo.getPrice() + "</font>"));		
						stringBuilder.append("聊币。眼红的话，快去赠送活动礼物吧");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "kmh");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}
					else if (type.equals("program")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("主播同意了");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff9001'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("点播的");
						stringBuilder
						.append(Html
								.fromHtml("<font color='#ff0197'>"
										+ cInfo.getShowName() + "</font>"));

						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "ktv");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("TYPE_BROADCAST_STRING")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜");
						stringBuilder.append("【");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#f27e0c'>"
												+ cInfo.getUser().getNickName() + "</font>"));
						stringBuilder.append("】");
						stringBuilder.append("在");
						stringBuilder.append("【骰宝】游戏中,一局加本钱共获得");
						stringBuilder.append(cInfo.getPrice());
						stringBuilder.append("聊币。眼红的话，快去试试你的手气吧");
						stringBuilder.append("（来自");
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ff8c1b'>"
												+ cInfo.getName() + "</font>"));
						stringBuilder.append("）");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "sicbo");
						msg.what = 33;
						msg.obj = stringBuilder;
						msg.setData(b);
						mhandler.sendMessage(msg);
					}else if (type.equals("getsharegift")) { // 抽到大奖
						final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						// Only the richer-level icon is shown here, over the two characters "fh",
						// and it is taken from cInfo's level rather than from a user object.
						SpannableString leveString = new SpannableString("fh");
						stringBuilder.append("我的天哪！");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ cInfo.getLevel())), 0, 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						stringBuilder.append(Html
								.fromHtml("<font color='#ff8c1b'>"
										+ cInfo.getNickName() + "</font>"));

						stringBuilder.append("竟然通过分享礼包开出了");
						final Drawable d = getResources().getDrawable(
								R.drawable.gift_bg);
						final SpannableString giftStr = new SpannableString("g");
						final int p = stringBuilder.length();
						d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
								d.getIntrinsicHeight() / 2);
						VerticalImageSpan carImagspan = new VerticalImageSpan(d);
						giftStr.setSpan(carImagspan, 0, 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(giftStr);
						stringBuilder
								.append(Html
										.fromHtml("<font color='#ffc209'>"
												+ cInfo.getGiftName()
												+ "</font>"));
						// The share-gift line marks the count with "*", while the gift line uses
						// "×".
						stringBuilder
								.append(Html
										.fromHtml("<font color='#E92D6F'>*"
												+ cInfo.getGiftCount()
												+ "</font>"));
						stringBuilder.append("！快去分享吧！");

						final String url = NetWorkInfo.gift_icon_url
								+ cInfo.getConfigName() + ".png";
						imageLoader.loadImage(url, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										SpannableString giftString = new SpannableString(
												"g");
										Drawable drawable = new BitmapDrawable(
												loadedImage);
										drawable.setBounds(0, 0,
												d.getIntrinsicWidth() / 2,
												d.getIntrinsicHeight() / 2);
										VerticalImageSpan giftImagspan = new VerticalImageSpan(
												drawable);
										giftString
												.setSpan(
														giftImagspan, 0, 1,
														Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										stringBuilder.replace(p, p + 1,
												giftString);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("type", "shareGift");
										msg.what = 33;
										msg.obj = stringBuilder;
										msg.setData(b);
										mhandler.sendMessage(msg);
									}
								});
					}
					// The head is removed whatever its type, including types that match no branch.
					// Removal also happens before any icon download completes.
					lstBroadCast.remove(0);
				}
			}
		};
		// The first run is immediate and then repeats every 1000 ms, so this queue drains at most
		// one item per second.
		broadcastTimer.schedule(broadTask, 0, 1000);

		lstNotice = new ArrayList<ChatInfo>();
		noticeTimer = new Timer();
		noticeTask = new TimerTask() {
			@Override
			public void run() {
				// Same one-at-a-time gating as the broadcast queue, but with its own flag, so a
				// notice and a broadcast can show at the same time.
				if (lstNotice.size() > 0 && !showingNotice && showEffects) {
					showingNotice = true;

					ChatInfo chatInfo = lstNotice.get(0);
					String type = chatInfo.getType();
					if (type.equals("sysAnnouncement")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

						stringBuilder.append(Html.fromHtml("<font color='#ffc209'>"
								+ chatInfo.getContent() + "</font>"));

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "sysAnnouncement");
						msg.what = 36;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					} else if (type.equals("richerLevelAllRoom")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

						stringBuilder.append("恭喜");
						stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
								+ chatInfo.getNickName() + "</font>"));
						stringBuilder.append("升级到");
						// Range 0-2 carries the richer-level icon for the new level. The number is
						// turned into a string before the lookup.
						SpannableString leveString = new SpannableString("fh");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getFhRes(""
												+ chatInfo.getNewLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "richerUp");
						msg.what = 36;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					} else if (type.equals("anchorLevelAllRoom")) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("恭喜主播");
						stringBuilder.append(Html.fromHtml("<font color='#ff8c1b'>"
								+ chatInfo.getNickName() + "</font>"));
						stringBuilder.append("升级到");
						// Range 0-2 carries the anchor-level icon for the new level.
						SpannableString leveString = new SpannableString("al");
						leveString.setSpan(
								new VerticalImageSpan(LiveActivity.this,
										MethodTools.getAnchorRes(""
												+ chatInfo.getNewLevel())),
								0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringBuilder.append(leveString);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("type", "anchorLevelAllRoom");
						msg.what = 36;
						msg.obj = stringBuilder;
						msg.setData(bundle);
						mhandler.sendMessage(msg);
					}

					// The head notice is removed even when its type matches none of the three
					// branches.
					lstNotice.remove(0);
				}
			}
		};
		noticeTimer.schedule(noticeTask, 0, 1000);
	}
}
