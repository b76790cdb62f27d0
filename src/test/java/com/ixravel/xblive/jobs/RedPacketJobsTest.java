/*
 * Drives the app's red-packet screens under Robolectric and checks what they show against the
 * server records that Store exposes. Each test logs in and reaches a screen by tapping as a user
 * would: enter for a room, and me followed by go for the account and record screens. Packets from
 * other devices are sent and opened directly through CallJobsTest.api. Results are compared with
 * the redpackets records and user cash, read through packets, packet, grabs and cash. The room
 * controller in room is the only per-test state, and leave tears it down after each test.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MyAccountActivity;
import com.ixravel.xblive.activities.RedBagGetRecactivity;
import com.ixravel.xblive.activities.RedBagRecordActivity;
import com.ixravel.xblive.activities.RedBagSendRecactivity;
import com.ixravel.xblive.activities.ServiceMessageActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.dialog.RedBagOpenDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Servers;
import stubserver.Store;

/** Red packets, in the rooms of the anchors redroom (70010, sending) and redroom2 (70020, grabbing). */
public class RedPacketJobsTest extends AppTestBase {
	/**
	 * Set only by enter and read by leave. JUnit makes a new instance for each test, so it is null
	 * in tests that never enter a room, and leave then does nothing.
	 */
	private ActivityController<PhoneAudienceRoomActivity> room;

	/** Leaves the room; its requests are cancelled on another thread, which the next test must not meet. */
	@After
	public void leave() throws InterruptedException {
		if (room != null) {
			room.pause().stop().destroy();
			// This pause is wall-clock time, not looper time, because the cancelling thread runs
			// outside the main looper.
			Thread.sleep(600);
		}
	}

	/** As AppTestBase.waitFor; in a room (frames paused) the clock moves on a frame each time, so frames and animations run. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		AppTestBase.waitFor(what, () -> {
			// The looper is stepped only while the Choreographer is paused, so outside a room this
			// is the plain base wait.
			if (ShadowChoreographer.isPaused())
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The condition is checked after the step, so it already sees the effects of that
			// frame.
			return condition.call();
		});
	}

	/** Logs in and opens the anchor's room from the home list, as the user taps it there. */
	PhoneAudienceRoomActivity enter(String user, String anchor) {
		login(user, "123456");
		MainActivity main = startApp();
		// The list is measured and laid out on every poll, so rows bound from newly arrived data
		// become children that can be searched.
		RecyclerView list = (RecyclerView) main.findViewById(R.id.lv_square_list);
		View[] item = new View[1];
		waitFor("the room in the home list", () -> {
			list.measure(0, 0);
			list.layout(0, 0, 1080, 40000);
			// If several rows show the anchor's name, the last one wins. Rows without the name
			// view are skipped.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_userNickName);
				if (name != null && name.getText().toString().equals(anchor))
					item[0] = list.getChildAt(i);
			}
			return item[0] != null;
		});
		// the red-packet button beats for as long as packets wait: in the room, frames run only as the clock moves
		ShadowChoreographer.setPaused(true);
		// The tap only records the room's start intent. Nothing runs until the activity is built
		// from it below.
		item[0].findViewById(R.id.layout).performClick();
		Intent[] in = new Intent[1];
		// getNextStartedActivity consumes one intent per poll, so earlier starts from the launch
		// are drained until the room's intent appears.
		waitFor("room", () -> (in[0] = shadowOf(main).getNextStartedActivity()) != null
				&& in[0].getComponent().getClassName().equals(PhoneAudienceRoomActivity.class.getName()));
		// The controller is kept in the field so that leave can pause, stop and destroy the room.
		room = build(PhoneAudienceRoomActivity.class, in[0]).setup();
		PhoneAudienceRoomActivity r = room.get();
		// A non-empty iv_count text is taken as the sign that the room has loaded.
		waitFor("in the room", () -> ((TextView) r.findViewById(R.id.iv_count)).getText().length() > 0);
		return r;
	}

	/** Waits as long as a person between two taps (the red-packet buttons ignore taps closer than 500 ms). */
	static void human() {
		// The end is measured on the wall clock, so the wait takes at least 600 ms of real time
		// even while the looper is being stepped. That leaves 100 ms of margin over the 500 ms
		// guard.
		long end = System.currentTimeMillis() + 600;
		waitFor("a moment", () -> System.currentTimeMillis() > end);
	}

	/**
	 * Returns the sender's packets in store order, so after counting n of them, index n is the
	 * first packet added later.
	 */
	static List<JSONObject> packets(String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : Store.data("redpackets"))
			if (uid.equals(((JSONObject) o).getString("uid")))
				l.add((JSONObject) o);
		return l;
	}

	/** The send dialog, opened from the room's red-packet button. */
	static Dialog sendDialog(PhoneAudienceRoomActivity r) {
		// The dialog seen before the tap is remembered, so an already open dialog is not taken for
		// the new one. The send-button id then confirms that it is the send dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		human();
		r.findViewById(R.id.btn_red_packet).performClick();
		waitFor("send dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.fahb_btn_sahb) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void sendRedPacket() {
		PhoneAudienceRoomActivity r = enter("redA", "红包主播");
		// The balance and packet count are taken as baselines, so the test checks differences and
		// does not depend on what earlier tests stored.
		double cash = cash("70001");
		int sent = packets("70001").size();
		Dialog send = sendDialog(r);
		// The doom number shows 5 before any edit.
		assertEquals("5", ((TextView) send.findViewById(R.id.fahb_tv_doomnum)).getText().toString());
		human();
		send.findViewById(R.id.fahb_btn_sahb).performClick();
		waitFor("sent", () -> packets("70001").size() == sent + 1);
		// get(sent) is the new packet because packets keeps store order and the count grew by
		// exactly one.
		JSONObject p = packets("70001").get(sent);
		// The untouched form sends redType 0: a sum of 100 in 10 shares with doom number 5. The
		// sender's balance drops by exactly that sum.
		assertEquals("0", p.getString("redType"));
		assertEquals("100", p.getString("sumCash"));
		assertEquals("10", p.getString("num"));
		assertEquals("5", p.getString("doomNum"));
		assertEquals(cash - 100, cash("70001"), 0);
		waitFor("toast", () -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// a lucky packet with its own amount, for this room only; an amount out of range is refused
		send = sendDialog(r);
		// Tapping this selector switches the form to the lucky type (redType 1, asserted below).
		send.findViewById(R.id.selector_sqhb).performClick();
		send.findViewById(R.id.fahb_edit_money).performClick();
		((EditText) send.findViewById(R.id.fahb_edit_money)).setText("5");
		human();
		send.findViewById(R.id.fahb_btn_sahb).performClick();
		// An amount of 5 is refused at once: the toast is asserted without waiting, and no packet
		// is stored.
		assertEquals("红包金额范围在100到500", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.fahb_edit_money)).setText("200");
		human();
		// 200 lies in the 100 to 500 range, so this send goes through.
		send.findViewById(R.id.fahb_btn_sahb).performClick();
		waitFor("lucky packet sent", () -> packets("70001").size() == sent + 2);
		p = packets("70001").get(sent + 1);
		// The lucky packet is stored as type 1 with 7 shares. The balance has now dropped by both
		// sums, 100 + 200 = 300.
		assertEquals("1", p.getString("redType"));
		assertEquals("200", p.getString("sumCash"));
		assertEquals("7", p.getString("num"));
		assertEquals(cash - 300, cash("70001"), 0);
	}

	/**
	 * Searches the store by packet id and returns null when no packet matches.
	 */
	static JSONObject packet(String id) {
		for (Object o : Store.data("redpackets"))
			if (id.equals(((JSONObject) o).getString("id")))
				return (JSONObject) o;
		return null;
	}

	/** The grabs of {@code uid} from a packet. */
	static List<JSONObject> grabs(String id, String uid) {
		List<JSONObject> l = new ArrayList<>();
		// This requires the packet to exist and to carry a grabs array. Each grab record names the
		// grabbing user by uid.
		for (Object g : packet(id).getJSONArray("grabs"))
			if (uid.equals(((JSONObject) g).getString("uid")))
				l.add((JSONObject) g);
		return l;
	}

	static double cash(String uid) {
		// fastjson's getDoubleValue gives 0 when the field is missing.
		return Store.user(uid).getDoubleValue("cash");
	}

	static Dialog dialogWith(int id) {
		// The latest dialog must be showing and must contain the view, so a dismissed dialog or a
		// different dialog does not count.
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Sends a packet as the room's send dialog does, from another device; its id. */
	static String send(String sid, String room, String form) throws Exception {
		// form starts with "&", so redContent is sent empty and form's fields follow it;
		// "&sumCash=100&num=2" adds two more parameters.
		CallJobsTest.api(sid, "/redpacket/sendrepacket", "roomId=" + room + "&isOnlyRoom=1&redContent=" + form);
		JSONArray all = Store.data("redpackets");
		// The id is read from the last stored packet, which holds only if nothing else is stored
		// between the call and the read.
		return all.getJSONObject(all.size() - 1).getString("id");
	}

	/** Others take what is left in the room (a failed try or the lucky-packet test leaves packets there): the room then offers only new packets. */
	static void takeAll(String room) throws Exception {
		// For each of the two sessions, a packet in the room is opened repeatedly while leftNum,
		// re-read on every pass, is above 0 and the server answers code 0. A refusal moves on to
		// the next packet, or to the next session. The loop body is empty on purpose.
		for (String sid : new String[]{CallJobsTest.session("redroom"), CallJobsTest.session("redA")})
			for (Object o : Store.data("redpackets"))
				while (room.equals(((JSONObject) o).getString("roomId")) && ((JSONObject) o).getIntValue("leftNum") > 0
						&& CallJobsTest.api(sid, "/redpacket/openredpacket", "id=" + ((JSONObject) o).getString("id")).getIntValue("code") == 0) ;
	}

	@Test
	public void grabTwoYuanPacket() throws Exception {
		takeAll("70020");
		PhoneAudienceRoomActivity r = enter("redB", "红包主播二");
		// A packet of 100 in 2 shares of type 0, sent by the other session into the room that redB
		// is in.
		String id = send(CallJobsTest.session("redA"), "70020", "&sumCash=100&num=2&doomNum=&redType=0");
		View button = r.findViewById(R.id.btn_eyhb_redbag);
		waitFor("red packet button", () -> button.getVisibility() == View.VISIBLE);
		human();
		button.performClick();
		RedBagOpenDialog open = (RedBagOpenDialog) dialogWith(R.id.eyhb_kaiqi);
		// The dialog's redBagId must be the id just sent, which shows that no older packet was
		// offered.
		assertEquals(id, open.redBagId);
		double cash = cash("70002");
		open.findViewById(R.id.eyhb_kaiqi).performClick();
		TextView mine = (TextView) open.findViewById(R.id.eyhb_openmoney);
		waitFor("my share", () -> mine.getText().length() > 0);
		JSONObject g = grabs(id, "70002").get(0);
		// The amount shown must equal the stored getCash, and the balance must grow by that
		// amount.
		assertEquals(g.getString("getCash"), mine.getText().toString());
		assertEquals(cash + g.getIntValue("getCash"), cash("70002"), 0);
		// drawn again once the dialog's cooling time has run out on the room's clock; then the packet is all taken
		View again = open.findViewById(R.id.eyhb_againopen_tv);
		// The button is disabled straight after the first draw.
		assertFalse(again.isEnabled());
		waitFor("cooled down", () -> {
			// Each poll moves the room's looper clock 500 ms ahead, so the cooling time runs out
			// without waiting in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return again.isEnabled();
		});
		again.performClick();
		waitFor("second draw", () -> grabs(id, "70002").size() == 2);
		// After two grabs of a 2-share packet, nothing is left.
		assertEquals(0, packet(id).getIntValue("left"));
		waitFor("packet gone", () -> button.getVisibility() == View.GONE);
	}

	@Test
	public void packetTakenBeforeOpened() throws Exception {
		takeAll("70020");
		PhoneAudienceRoomActivity r = enter("redB", "红包主播二");
		// A packet with a single share, so one grab by another user empties it.
		String id = send(CallJobsTest.session("redA"), "70020", "&sumCash=10&num=1&doomNum=&redType=0");
		View button = r.findViewById(R.id.btn_eyhb_redbag);
		waitFor("red packet button", () -> button.getVisibility() == View.VISIBLE);
		human();
		button.performClick();
		RedBagOpenDialog open = (RedBagOpenDialog) dialogWith(R.id.eyhb_kaiqi);
		// someone else takes it first: opening it tells that it is gone
		CallJobsTest.api(CallJobsTest.session("redroom"), "/redpacket/openredpacket", "id=" + id);
		open.findViewById(R.id.eyhb_kaiqi).performClick();
		waitFor("all taken", () -> "红包已被抢光".equals(ShadowToast.getTextOfLatestToast()));
		// No grab by user 70002 is recorded on the emptied packet.
		assertTrue(grabs(id, "70002").isEmpty());
	}

	@Test
	public void grabLuckyPacketsOneAfterAnother() throws Exception {
		PhoneAudienceRoomActivity r = enter("redB", "红包主播二");
		String sender = CallJobsTest.session("redA");
		// Both are lucky packets (redType 1). The first has two shares, so one remains after this
		// user's grab. The second has one share, so another user's grab empties it.
		String first = send(sender, "70020", "&sumCash=20&num=2&doomNum=5&redType=1");
		String second = send(sender, "70020", "&sumCash=20&num=1&doomNum=5&redType=1");
		// No takeAll runs first, so the first prompt is expected to offer the first packet sent
		// here.
		RedBagOpenDialog open = prompt();
		assertEquals(first, open.redBagId);
		open.findViewById(R.id.eyhb_kaiqi).performClick();
		waitFor("first grabbed", () -> grabs(first, "70002").size() == 1);
		// The next button appears once a grab is done and another packet is waiting.
		waitFor("next packet offered", () -> open.findViewById(R.id.eyhb_next_btn).getVisibility() == View.VISIBLE);
		// someone else takes the next one first
		CallJobsTest.api(CallJobsTest.session("redroom"), "/redpacket/openredpacket", "id=" + second);
		human();
		open.findViewById(R.id.eyhb_next_btn).performClick();
		RedBagOpenDialog next = (RedBagOpenDialog) dialogWith(R.id.eyhb_kaiqi);
		assertEquals(second, next.redBagId);
		next.findViewById(R.id.eyhb_kaiqi).performClick();
		// Opening the emptied packet shows 0 as the amount.
		waitFor("all taken", () -> text(next, R.id.eyhb_openmoney).equals("0"));
		assertTrue(grabs(second, "70002").isEmpty());
		// the first one again: already grabbed, it shows my share
		RedBagOpenDialog again = prompt();
		assertEquals(first, again.redBagId);
		again.findViewById(R.id.eyhb_kaiqi).performClick();
		waitFor("my share shown", () -> text(again, R.id.eyhb_openmoney).equals(grabs(first, "70002").get(0).getString("getCash")));
		// Reopening a packet this user has already grabbed adds no grab.
		assertEquals(1, grabs(first, "70002").size());
	}

	/** The lucky packet's prompt, tapped once it shows: the packet's dialog. */
	static RedBagOpenDialog prompt() {
		PopupWindow[] w = new PopupWindow[1];
		// The popup must be showing and must contain redbag_msg_username, which marks it as the
		// lucky-packet prompt and not some other popup.
		waitFor("lucky packet prompt", () -> (w[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& w[0].isShowing() && w[0].getContentView().findViewById(R.id.redbag_msg_username) != null);
		Dialog before = ShadowDialog.getLatestDialog();
		human();
		// The tap goes to the popup's content view itself.
		w[0].getContentView().performClick();
		waitFor("packet dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RedBagOpenDialog);
		return (RedBagOpenDialog) ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen when the app starts it (past the launcher's late starts of the main screen). */
	static <T extends Activity> T go(Class<T> screen) {
		Intent[] in = new Intent[1];
		// Intents are consumed one per poll, so unrelated starts are passed over until one targets
		// the screen. The skipped intents are lost.
		waitFor(screen.getSimpleName(), () -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& in[0].getComponent().getClassName().equals(screen.getName()));
		// The screen is built from that intent and set up to the resumed state.
		return build(screen, in[0]).setup().get();
	}

	/** The "me" tab of {@code user}. */
	static MainActivity me(String user) {
		login(user, "123456");
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
		// The test waits until the account entry exists in the tab's content.
		waitFor("me tab", () -> main.findViewById(R.id.layout_my_account) != null);
		return main;
	}

	@Test
	public void redPacketRecords() throws Exception {
		// The other session sends a packet into room 70010, and redB grabs from it. redB then
		// sends a packet of 20 in 2 shares.
		String got = send(CallJobsTest.session("redA"), "70010", "&sumCash=50&num=5&doomNum=&redType=0");
		String redB = CallJobsTest.session("redB");
		CallJobsTest.api(redB, "/redpacket/openredpacket", "id=" + got);
		send(redB, "70010", "&sumCash=20&num=2&doomNum=&redType=0");
		// Every stored packet is summed, so the expected totals include anything earlier tests
		// stored. For example, grabs of 3 and 7 give a total of 10.
		int total = 0, sent = 0;
		for (Object o : Store.data("redpackets")) {
			for (JSONObject g : grabs(((JSONObject) o).getString("id"), "70002"))
				total += g.getIntValue("getCash");
			// sent adds sumCash only for packets whose sender uid is 70002.
			sent += "70002".equals(((JSONObject) o).getString("uid")) ? ((JSONObject) o).getIntValue("sumCash") : 0;
		}
		// The path is the me tab, then the service messages, then the red-packet records, each
		// screen opened by go.
		me("redB").findViewById(R.id.layout_service_msg).performClick();
		go(ServiceMessageActivity.class).findViewById(R.id.tv_hongbaojl).performClick();
		RedBagRecordActivity records = go(RedBagRecordActivity.class);
		records.findViewById(R.id.redbagrecord_btn_getredbag).performClick();
		RedBagGetRecactivity received = go(RedBagGetRecactivity.class);
		String sum = String.valueOf(total);
		waitFor("received total", () -> text(received, R.id.getredbag_getmoney_tv).equals(sum));
		ListView list = (ListView) received.findViewById(R.id.getredbag_redbaginfo_listview);
		waitFor("received list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first row's detail dialog must show this user's share of the packet grabbed in this
		// test.
		list.performItemClick(null, 0, 0);
		Dialog info = dialogWith(R.id.redbag_info_getmoney);
		waitFor("my share of it", () -> text(info, R.id.redbag_info_getmoney).equals(grabs(got, "70002").get(0).getString("getCash")));
		records.findViewById(R.id.redbagrecord_btn_sendredbag).performClick();
		RedBagSendRecactivity sentScreen = go(RedBagSendRecactivity.class);
		String out = String.valueOf(sent);
		waitFor("sent total", () -> text(sentScreen, R.id.sendredbag_sendmoney_tv).equals(out));
	}

	@Test
	public void redPacketGiftOpensItsWebPage() {
		PhoneAudienceRoomActivity r = enter("redA", "红包主播");
		double cash = cash("70001");
		r.mButtonGift.performClick();
		waitFor("the red packet gift", () -> {
			// Each poll steps the looper 100 ms so the gift panel can fill. pick turns true only
			// once it has clicked the gift.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return pick(r.mGiftWindow, "红包");
		});
		r.findViewById(R.id.btn_send_gift).performClick();
		Dialog page = dialogWith(R.id.red_webview);
		// The page URL carries the session id, the uid, the room id and the REST root.
		assertEquals(Servers.root() + "/files/web/red.html?PHPSESSID=" + AppData.sessionID + "&_uid_=70001&_roomId_=70010&_restURL_=" + Servers.root() + "/",
				shadowOf((WebView) page.findViewById(R.id.red_webview)).getLastLoadedUrl());
		// Sending this gift takes 200 from the balance.
		assertEquals(cash - 200, cash("70001"), 0);
	}

	/** Taps the shop gift {@code name} in the gift panel. */
	static boolean pick(View v, String name) {
		// A GridView is searched through its adapter items, so gifts without a child view are
		// found too. Items marked isPackage are skipped, so a bag gift of the same name is not
		// picked.
		if (v instanceof GridView)
			for (int i = 0; i < ((GridView) v).getAdapter().getCount(); i++) {
				LiveGift g = (LiveGift) ((GridView) v).getAdapter().getItem(i);
				if (g.name.equals(name) && !g.isPackage)
					return ((GridView) v).performItemClick(null, i, i);
			}
		// Otherwise the search recurses depth-first into the children and stops at the first
		// click. A GridView with no match also has its children searched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (pick(((ViewGroup) v).getChildAt(i), name))
				return true;
		return false;
	}

	@Test
	public void boxRedPacketOpensAfterSharing() {
		PhoneAudienceRoomActivity r = enter("redB", "红包主播二");
		r.findViewById(R.id.rl_box).performClick();
		PopupWindow[] box = new PopupWindow[1];
		waitFor("box red packet", () -> (box[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& box[0].getContentView().findViewById(R.id.tv_redpackleft) != null);
		TextView got = (TextView) box[0].getContentView().findViewById(R.id.tv_getcash);
		// Before any share, the box popup shows this text where the amount would go.
		waitFor("refused before a share", () -> got.getText().toString().equals("分享后才能开启红包"));
		// The counter shows 0 of 5 taken.
		assertEquals("已抢了0/5个", ((TextView) box[0].getContentView().findViewById(R.id.tv_redpackleft)).getText().toString());
	}

	@Test
	public void chooseSendOrReceive() {
		me("redB").findViewById(R.id.layout_my_account).performClick();
		go(MyAccountActivity.class).findViewById(R.id.reLayout_direction_redbag).performClick();
		Dialog choose = dialogWith(R.id.dirwction_redbag_sendredbag);
		choose.findViewById(R.id.dirwction_redbag_sendredbag).performClick();
		// Each option only shows its own label as a toast.
		assertEquals("发红包", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.dirwction_redbag_getredbag).performClick();
		assertEquals("收红包", ShadowToast.getTextOfLatestToast());
	}
}
