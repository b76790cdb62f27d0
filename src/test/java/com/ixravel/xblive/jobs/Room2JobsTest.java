/*
 * Exercises the audience room's side features (effects, ranks, menus, reports, timed gifts,
 * distance, sharing) and the older LiveActivity room. It checks them against records read from
 * Store and against pushes injected through Servers.rooms. Rooms are reached through enterRoom,
 * which finds the anchor's tile on the square list, or through legacyRoom, which builds
 * LiveActivity straight from an intent. Gifts and votes are posted to the REST root with plain URL
 * reads. The recursive helpers find and has search view trees by text, while popup, toast and
 * toasted read what Robolectric recorded. Only the legacy controller lives in a field, and
 * leaveLegacyRoom destroys it after each test.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorHomeActivity;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.controller.MoreControler;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.manage.MoreManage;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.view.GetCoinDialog;
import com.ixravel.xblive.view.ProgramDialog;
import com.ixravel.xblive.view.QuanzhouShowDialog;
import com.ixravel.xblive.view.RoundProgressLayout;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;

import stubserver.Servers;
import stubserver.Store;

public class Room2JobsTest extends AppTestBase {

	/** Main screen → square → the live anchor's tile → the audience room, entered on the room server. */
	static PhoneAudienceRoomActivity enterRoom(String nickName) {
		MainActivity main = startApp();
		View[] tile = new View[1];
		RecyclerView list = (RecyclerView) main.findViewById(R.id.lv_square_list);
		waitFor("tile of " + nickName, () -> {
			// The list scrolls one position at a time, with a frame in between, so each row is
			// bound before find searches the list. The loop stops at the first tile found.
			for (int i = 0; tile[0] == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
				list.scrollToPosition(i);
				frame();
				tile[0] = find(list, nickName, R.id.layout);
			}
			return tile[0] != null;
		});
		// Intents that were already started are drained, so the next one captured is the one the
		// tile's click starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// performClick returns true only when a click listener ran.
		assertTrue(tile[0].performClick());
		Intent[] started = new Intent[1];
		waitFor("room", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(PhoneAudienceRoomActivity.class.getName()));
		PhoneAudienceRoomActivity room = open(PhoneAudienceRoomActivity.class, started[0]);
		// The room counts as entered once its data is loaded and the manager's private connecting
		// flag, read through reflection, is false.
		waitFor("in the room", () -> room.getManage().getRoomData() != null
				&& !(Boolean) ReflectionHelpers.getField(room.getManage(), "connecting"));
		return room;
	}

	/** The view with id {@code id} (or any, for 0) holding a text that contains {@code text}. */
	static View find(View v, String text, int id) {
		// With an id of 0, any TextView showing the text matches. Otherwise the id must match, and
		// the text may be in any descendant, as with the tile layout whose child shows the
		// nickname.
		if ((id == 0 ? v instanceof TextView : v.getId() == id) && has(v, text))
			return v;
		// The search is depth-first, and the first match in child order is returned.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = find(((ViewGroup) v).getChildAt(i), text, id);
				if (t != null)
					return t;
			}
		return null;
	}

	static boolean has(View v, String text) {
		// contains is used, so a partial text matches as well.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (has(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Whether a line of the room's public chat shows {@code text}. */
	static boolean chatHas(PhoneAudienceRoomActivity room, String text) {
		ListView list = (ListView) room.findViewById(R.id.chat_content_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (has(list.getAdapter().getView(i, null, list), text))
				return true;
		return false;
	}

	static PopupWindow popup() {
		// Only the latest popup is returned, which may already be dismissed; callers check
		// isShowing where that matters.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The text of the latest multi-line toast (MyToast.MultiLineShow), or "". */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A missing toast, custom view or tv_toast gives "".
		View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Whether a toast shown so far starts with {@code prefix} (a later one may cover it). */
	static boolean toasted(String prefix) {
		// Every toast shown so far is searched, not only the latest one.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
			if (v != null && ((TextView) v).getText().toString().startsWith(prefix))
				return true;
		}
		return false;
	}

	static JSONObject broadcast(String type, Object data) {
		// Builds the push shape {data: {controltype: type, data: data}}.
		return new JSONObject().fluentPut("data", new JSONObject().fluentPut("controltype", type).fluentPut("data", data));
	}

	@Test
	public void roomEffectsAndCarFromEntrance() {
		login("r2fan", "123456");
		// a failed try has bought the car already: start from the seed's purse
		Store.user("10191").remove("cars");
		Store.user("10191").put("cash", 2000);
		PhoneAudienceRoomActivity room = enterRoom("星星主播");
		// another user's horn in this room shows in the chat
		Servers.rooms.roomBroadcast("20001", broadcast("subbroadcast", new JSONObject().fluentPut("content", "今晚一起唱")
				.fluentPut("hostName", "星星主播").fluentPut("userdata", Store.chatUser("10002", "20001"))));
		waitFor("horn line", () -> chatHas(room, "今晚一起唱"));
		// a user with a car enters: the car drives in with the driver's name
		JSONObject entry = new JSONObject().fluentPut("uid", "10192").fluentPut("level", 0)
				.fluentPut("userdata", Store.chatUser("10192", "20001").toJSONString());
		// The entrance is pushed only to the viewer 10191, as an enterRoom message holding one
		// entry.
		Servers.rooms.toUser("10191", "enterRoom", new JSONObject().fluentPut("msgs", new JSONArray().fluentAdd(entry)));
		TextView tip = (TextView) room.findViewById(R.id.tv_specialcar_tip);
		waitFor("car entrance", () -> tip.getText().toString().contains("飙车手"));
		// tapping it offers the car for sale: 90 days
		waitFor("car offer", () -> ((View) tip.getParent()).performClick()
				&& "电动车".equals(((TextView) popup().getContentView().findViewById(R.id.tv_carname)).getText().toString()));
		View offer = popup().getContentView();
		offer.findViewById(R.id.btn_90).performClick();
		// The 90-day price is 1400, which leaves 2000 − 1400 = 600, as asserted below.
		assertEquals("1400", ((TextView) offer.findViewById(R.id.tv_consume)).getText().toString());
		offer.findViewById(R.id.btn_buy).performClick();
		waitFor("car bought", () -> Store.user("10191").getJSONArray("cars") != null);
		assertEquals("3", Store.user("10191").getJSONArray("cars").getJSONObject(0).getString("carId"));
		assertEquals(600, Store.user("10191").getIntValue("cash"));
		waitFor("bought toast", () -> toasted("购买成功"));
		// the same again is more than is left
		offer.findViewById(R.id.btn_buy).performClick();
		// 600 is less than 1400, so the second purchase is refused and no car is added.
		waitFor("refused", () -> toasted("聊币不足"));
		assertEquals(1, Store.user("10191").getJSONArray("cars").size());
	}

	/** Lets the screen lay out (a frame of the paused clock). */
	static void frame() {
		// One step of 20 ms on the main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits up to 45 s (room timers tick in real time). */
	static void waitLong(String what, Callable<Boolean> condition) {
		// Runs the base waitFor up to three times and returns on the first success. The first two
		// timeouts are swallowed, and the third is rethrown.
		for (int i = 0; ; i++)
			try {
				waitFor(what, condition);
				return;
			} catch (AssertionError e) {
				if (i == 2)
					throw e;
			}
	}

	@Test
	public void contributionRankDayWeekMonthAll() {
		login("r2viewer", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		click(room, R.id.audience_gongxb);
		ListView list = (ListView) room.findViewById(R.id.phonelive_rank_list);
		View head = list.getAdapter().getView(0, null, list);
		waitFor("day rank", () -> text(head, R.id.tv_first_nick).equals("二号粉丝"));
		// The day tab shows a single entrant with 500. The second place shows a placeholder text.
		assertEquals("500", text(head, R.id.tv_first_money));
		assertEquals("虚位以待", text(head, R.id.tv_second_nick));
		room.findViewById(R.id.phonelive_rb_rank_week).performClick();
		waitFor("week rank", () -> text(head, R.id.tv_second_nick).equals("二号粉丝"));
		assertEquals("飙车手", text(head, R.id.tv_first_nick));
		room.findViewById(R.id.phonelive_rb_rank_month).performClick();
		waitFor("month rank", () -> text(head, R.id.tv_first_nick).equals("无手机观众"));
		assertEquals("1200", text(head, R.id.tv_first_money));
		room.findViewById(R.id.phonelive_rb_rank_all).performClick();
		waitFor("all-time rank", () -> text(head, R.id.tv_first_nick).equals("鲍勃"));
		// On the all-time tab, the first place's amount view is hidden.
		assertEquals(View.INVISIBLE, head.findViewById(R.id.view_first_money).getVisibility());
		View fourth = list.getAdapter().getView(1, null, list);
		// The adapter's second row must show the fan with a total of 500.
		assertTrue(has(fourth, "二号粉丝") && text(fourth, R.id.tv_bang_total).equals("500"));
	}

	/** Opens the "more" menu and taps the function named {@code name}. */
	static void moreItem(PhoneAudienceRoomActivity room, String name) {
		click(room, R.id.btn_more);
		ListView items = (ListView) popup().getContentView().findViewById(R.id.phonelive_more_listview);
		// Every item whose name matches is clicked. A name with no match does nothing.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (((Function) items.getAdapter().getItem(i)).name.equals(name))
				items.performItemClick(null, i, 0);
	}

	@Test
	public void moreMenu() {
		// There is no login first, so the room is entered as a guest.
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		click(room, R.id.btn_more);
		ListView items = (ListView) popup().getContentView().findViewById(R.id.phonelive_more_listview);
		// The menu holds eight functions, with the daily tasks first.
		assertEquals(8, items.getAdapter().getCount());
		assertTrue(has(items.getAdapter().getView(0, null, items), "每日任务"));
		// tasks need a login: a guest is sent to log in
		moreItem(room, "每日任务");
		next(room, PhoneLogin.class);
		moreItem(room, "主播主页");
		AnchorHomeActivity home = next(room, AnchorHomeActivity.class);
		// The anchor page is opened with the anchor's uid, 20191, as an extra.
		assertEquals("20191", home.getIntent().getStringExtra("uid"));
	}

	@Test
	public void anchorHomePage() {
		login("r2viewer", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		moreItem(room, "主播主页");
		AnchorHomeActivity home = next(room, AnchorHomeActivity.class);
		waitFor("anchor data", () -> text(home.getWindow().getDecorView(), R.id.anchor_home_nickname).equals("二号主播"));
		assertEquals("欢迎来玩", text(home.getWindow().getDecorView(), R.id.anchor_home_autograph));
		assertEquals("关注TA", text(home.getWindow().getDecorView(), R.id.anchor_home_tv_loveit));
		View page = home.findViewById(R.id.anchor_home_viewpager);
		waitFor("fans ranking", () -> {
			// A frame is stepped on every poll so the pager's pages lay out and get searched.
			frame();
			return find(page, "鲍勃", 0) != null;
		});
		assertEquals("北京", text(page, R.id.fg_anchor_perdata_tv_address));
		assertTrue(find(page, "二号粉丝", 0) != null);
		// "watch live" returns to the room
		click(home, R.id.anchor_home_looklive);
		// Watching live finishes the anchor page, which leads back to the room.
		assertTrue(home.isFinishing());
	}

	@Test
	public void reportAnchor() {
		login("r2viewer", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		click(room, R.id.iv_anchor_img);
		Dialog card = ShadowDialog.getLatestDialog();
		waitFor("anchor card", () -> text(card.getWindow().getDecorView(), R.id.tv_user_name).equals("二号主播"));
		card.findViewById(R.id.rl_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		int before = Store.data("reports").size();
		report.findViewById(R.id.btn_commit).performClick();
		// Empty content is refused at once, before any request is made.
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.et_report_content)).setText("直播内容违规");
		report.findViewById(R.id.rg_type_2).performClick();
		report.findViewById(R.id.btn_commit).performClick();
		waitFor("report stored", () -> Store.data("reports").size() == before + 1);
		JSONObject r = Store.data("reports").getJSONObject(before);
		assertEquals("20191", r.getString("targetId"));
		// After only rg_type_2 is tapped, the stored type is "0,2". The target is anchor 20191,
		// and the reporter is 10194.
		assertEquals("0,2", r.getString("type"));
		assertEquals("10194", r.getString("uid"));
		waitFor("thanks", () -> "举报成功，感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void timedGift() {
		login("r2viewer", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		RoundProgressLayout ring = (RoundProgressLayout) room.findViewById(R.id.gift_progresslayout);
		waitFor("peach blossom", () -> ring.getVisibility() == View.VISIBLE);
		int charm = Store.user("20191").getIntValue("charm");
		ring.performClick();
		// The ring is not finished straight after the tap.
		assertFalse(ring.isfinish());
		waitFor("a minute later", () -> {
			// Each poll jumps the looper clock 61 s ahead, past the one-minute round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			return ring.isfinish();
		});
		ring.performClick();
		// Collecting the finished ring adds 1 charm to anchor 20191.
		waitFor("collected", () -> Store.user("20191").getIntValue("charm") == charm + 1);
		// A new round starts afterwards.
		waitFor("next round", () -> !ring.isfinish());
	}

	@Test
	public void distanceToAnchor() {
		LocationManager lm = networkLocation();
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		// The simulated network fix becomes the viewer's position.
		shadowOf(lm).simulateLocation(here);
		// the name and the distance take turns in the title
		waitLong("distance", () -> room.findViewById(R.id.ll_anchor_distance).getVisibility() == View.VISIBLE);
		// The distance to the anchor is shown with one decimal and a km unit.
		assertEquals("1067.3km", text(room.getWindow().getDecorView(), R.id.tv_anchor_distance));
	}

	@Test
	public void distanceToAnchorWithoutLocation() {
		LocationManager lm = networkLocation();
		PhoneAudienceRoomActivity room = enterRoom("星星主播");
		MoreManage more = (MoreManage) room.getManage().getManageByType(RoomManageType.MORE);
		// The Location has no coordinates set, so both read 0.
		shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		// once the distance is answered (no request left), the room goes on and shows it as unknown
		waitFor("distance answered", () -> more.distanceCount == 1 && requestsAnswered());
		waitLong("distance", () -> room.findViewById(R.id.ll_anchor_distance).getVisibility() == View.VISIBLE);
		assertEquals("未知", text(room.getWindow().getDecorView(), R.id.tv_anchor_distance));
	}

	@Test
	public void shareRoom() throws Exception {
		login("r2viewer", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		// the bag as it was: another test of this user may have filled it (the legacy room's box)
		String bag = String.valueOf(Store.user("10194").getJSONArray("bag"));
		int roses = roses("10194");
		click(room, R.id.btn_share);
		popup().getContentView().findViewById(R.id.popwin_share_qq).performClick();
		// the share stand-in cancels: nothing is rewarded
		long end = System.currentTimeMillis() + 3000;
		// Three seconds of real time pass with nothing stored.
		waitFor("share cancelled", () -> System.currentTimeMillis() > end);
		assertEquals(bag, String.valueOf(Store.user("10194").getJSONArray("bag")));
		// what a completed share brings: the share gift, and the room's share box opens to this user
		MoreControler more = ReflectionHelpers.getField(room, "mMoreControler");
		// ShareSDK's success callback is called directly on the room's listener, with 9 as the
		// action code.
		more.platformActionListener.onComplete(ShareSDK.getPlatform(room, "QQ"), 9, null);
		waitFor("share gift", () -> !bag.equals(String.valueOf(Store.user("10194").getJSONArray("bag"))));
		// A completed share adds three roses.
		assertEquals(roses + 3, roses("10194"));
		waitFor("share box", () -> Store.user("10194").getJSONArray("sharedRooms") != null);
		assertTrue(Store.user("10194").getJSONArray("sharedRooms").contains("20191"));
	}

	/** How many roses (gift 1, the share gift) the user's bag holds. */
	private static int roses(String uid) {
		JSONArray bag = Store.user(uid).getJSONArray("bag");
		// A missing bag reads as empty. The count comes from the first entry whose giftId is 1.
		for (Object o : bag == null ? new JSONArray() : bag)
			if ("1".equals(((JSONObject) o).getString("giftId")))
				return ((JSONObject) o).getIntValue("num");
		return 0;
	}

	@Test
	public void shareWithoutPhone() {
		login("r2nophone", "123456");
		PhoneAudienceRoomActivity room = enterRoom("二号主播");
		click(room, R.id.btn_share);
		popup().getContentView().findViewById(R.id.popwin_share_weixin).performClick();
		// The bind-phone dialog is recognised by its cancel-binding button.
		waitFor("bind phone tip", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_binding_phone) != null);
	}

	/**
	 * Set by legacyRoom and destroyed by leaveLegacyRoom. It stays null in tests that only use
	 * enterRoom.
	 */
	private ActivityController<LiveActivity> legacy;

	/** Leaves the legacy room, as its user does before opening another. */
	@After
	public void leaveLegacyRoom() {
		if (legacy != null)
			legacy.pause().stop().destroy();
	}

	/** The legacy room, started with the Intent DialogTools.BeginLiveMsg builds (nothing else starts it). */
	LiveActivity legacyRoom(String anchorUid) {
		// The app is started only when no session exists yet, so the legacy room always finds one.
		if (!AppData.isSessionIDExist())
			startApp();
		legacy = build(LiveActivity.class, intent(LiveActivity.class).putExtra("uid", anchorUid)).setup();
		LiveActivity room = legacy.get();
		// The room counts as ready once its private connected flag, read through reflection, is
		// true.
		waitFor("in the legacy room", () -> (Boolean) ReflectionHelpers.getField(room, "connected"));
		return room;
	}

	/** Waits for a dialog of this class to show. */
	static Dialog shown(Class<? extends Dialog> type) {
		Dialog[] d = new Dialog[1];
		waitFor(type.getSimpleName(), () -> {
			// All shown dialogs are scanned, and the last matching dialog that is still showing
			// wins.
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (type.isInstance(x) && x.isShowing())
					d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	@Test
	public void requestShowLegacyRoom() {
		login("r2viewer", "123456");
		LiveActivity room = legacyRoom("20001");
		GridView funcs = (GridView) room.findViewById(R.id.gv_more_function);
		waitFor("more functions", () -> funcs.getAdapter() != null);
		// The function with funcId 13 opens the program dialog.
		for (int i = 0; i < funcs.getAdapter().getCount(); i++)
			if (((Function) funcs.getAdapter().getItem(i)).funcId == 13)
				funcs.performItemClick(null, i, 0);
		Dialog programs = shown(ProgramDialog.class);
		ListView shows = (ListView) programs.findViewById(R.id.program_list);
		waitFor("programs", () -> shows.getAdapter().getCount() == 2);
		// a program of my own needs a name
		programs.findViewById(R.id.program_btn).performClick();
		// Asking for a program of one's own with an empty name is refused with a toast.
		assertEquals("输入为空!", ShadowToast.getTextOfLatestToast());
		double cash = Store.user("10194").getDoubleValue("cash");
		View first = shows.getAdapter().getView(0, null, shows);
		assertEquals("唱一首歌", text(first, R.id.program_music));
		first.findViewById(R.id.program_btn_list).performClick();
		// The latest dialog is the confirmation opened by the row's button.
		ShadowDialog.getLatestDialog().findViewById(R.id.program_ok).performClick();
		waitFor("bought", () -> "点节目成功!花费100聊币!".equals(ShadowToast.getTextOfLatestToast()));
		// A request costs 100, taken from the viewer's cash.
		assertEquals(cash - 100, Store.user("10194").getDoubleValue("cash"), 0);
		// The order is stored on anchor 20001 under the viewer's nickname.
		JSONObject order = Store.user("20001").getJSONArray("showOrders").getJSONObject(0);
		assertEquals("老观众", order.getString("nickName"));
		programs.findViewById(R.id.already_point_program).performClick();
		ListView mine = (ListView) programs.findViewById(R.id.already_point_program_list);
		waitFor("my requests", () -> mine.getAdapter().getCount() > 0 && has(mine.getAdapter().getView(0, null, mine), "老观众"));
		// A new request shows as not yet handled.
		assertEquals("未处理", text(mine.getAdapter().getView(0, null, mine), R.id.already_point_program_agree));
	}

	@Test
	public void movieCrowdfundingLegacyRoom() throws Exception {
		login("r2viewer", "123456");
		LiveActivity room = legacyRoom("20001");
		TextView tickets = (TextView) room.findViewById(R.id.dianyingpiaonum);
		// The count is awaited until it is digits only, then parsed as the baseline.
		waitFor("movie tickets", () -> tickets.getText().toString().matches("\\d+"));
		int before = Integer.parseInt(tickets.getText().toString());
		// three tickets given (the gift "电影票", id 6) reach the room as a push
		URL send = new URL(Servers.root() + "/roomactions/20001/gifts?giftId=6&giftCount=3&PHPSESSID=" + AppData.sessionID);
		assertTrue(Resources.toString(send, StandardCharsets.UTF_8).contains("\"code\":0"));
		waitFor("more tickets", () -> tickets.getText().toString().equals(String.valueOf(before + 3)));
		// the room still hears pushes after a gift: two more tickets
		send = new URL(Servers.root() + "/roomactions/20001/gifts?giftId=6&giftCount=2&PHPSESSID=" + AppData.sessionID);
		assertTrue(Resources.toString(send, StandardCharsets.UTF_8).contains("\"code\":0"));
		// Two more tickets give before + 5, which shows that pushes still arrive after the first
		// gift.
		waitFor("more tickets again", () -> tickets.getText().toString().equals(String.valueOf(before + 5)));
		click(room, R.id.dianyingpiaobg);
		WebActivity page = next(room, WebActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("crowdfundingmovie?uid=20001"));
	}

	@Test
	public void rewardBoxLegacyRoom() {
		login("r2viewer", "123456");
		LiveActivity room = legacyRoom("20191");
		View box = room.findViewById(R.id.view_get_coin);
		waitFor("box countdown", () -> ReflectionHelpers.getField(room, "mcd") != null);
		// The room's CountDownTimer is read through reflection, and its Robolectric shadow is used
		// to drive the countdown by hand.
		ShadowCountDownTimer countdown = Shadow.extract(ReflectionHelpers.getField(room, "mcd"));
		// A tick with 30000 ms left makes the box refuse with a 30-second message.
		countdown.invokeTick(30000);
		box.performClick();
		assertEquals("还有30秒才能开箱，客官别心急嘛~", ShadowToast.getTextOfLatestToast());
		JSONObject day = Store.user("10194").getJSONObject("boxDay");
		// A missing boxDay counts as 0 opens.
		int times = day == null ? 0 : day.getIntValue("times");
		// Finishing the countdown lets the next tap open the box.
		countdown.invokeFinish();
		box.performClick();
		// The coin dialog text ends in x followed by a count. The day's open count rises by one.
		assertTrue(text(shown(GetCoinDialog.class).getWindow().getDecorView(), R.id.tv_get_coin).matches(".+x\\d+"));
		assertEquals(times + 1, Store.user("10194").getJSONObject("boxDay").getIntValue("times"));
	}

	@Test
	public void headlineRankAndJoin() throws Exception {
		login("r2voter", "123456");
		PhoneAudienceRoomActivity room = enterRoom("头条主播");
		View rank = room.findViewById(R.id.singer_ranke);
		waitFor("headline", () -> rank.getVisibility() == View.VISIBLE);
		// "000" shows before any votes are cast.
		assertEquals("000", text(rank, R.id.text_rank));
		// 1000 headline tickets (the room's headline gift) put the room on top, pushed to the room
		URL vote = new URL(Servers.root() + "/roomactions/20192/gifts?giftId=1&giftCount=1000&PHPSESSID=" + AppData.sessionID);
		assertTrue(Resources.toString(vote, StandardCharsets.UTF_8).contains("\"code\":0"));
		// The rank turns to "001" and the tickets left read "000000".
		waitFor("top of the headline", () -> text(rank, R.id.text_rank).equals("001"));
		assertEquals("000000", text(rank, R.id.text_left_ticket));
		rank.performClick();
		next(room, WebActivity.class);
		// its anchor, in the room, is asked once to join the headline
		login("r2star", "123456");
		LiveActivity own = legacyRoom("20192");
		shown(QuanzhouShowDialog.class).findViewById(R.id.btn_ok).performClick();
		// Confirming sets the anchor's headline field to 1.
		waitFor("joined", () -> Store.user("20192").getIntValue("headline") == 1);
	}
}
