/*
 * Drives the audience side of a live room under Robolectric against the servers in stubserver,
 * checking screen state and the shared Store after each user action. A Peer is a second user
 * joined to the same room through the HTTP API and a raw pomelo client; it records every push so
 * tests can check what the app sent, and it chats or whispers back to the app. Helpers such as
 * openRoom, card, manage, pickGift, faces and listed find views by walking view trees and
 * adapters, and waitFor conditions call later() so that delayed main-looper posts run. Tests that
 * change Store do so under the Store lock and undo the change, and leave() disconnects the peer
 * and destroys any legacy room after each test.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.adapter.AudienceAdapter;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.fragments.ManagerAudienceFrag;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.manage.AudienceManage;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.type.RoomManageType;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.view.ReportDialog;
import com.netease.pomelo.Client;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import stubserver.Servers;
import stubserver.Store;

/** Audience side of a live room: the app in anchor1's room 20001, beside a second client. */
public class RoomJobsTest extends AppTestBase {
	/**
	 * Serves both as the room id and as the anchor's uid: Store.user(ROOM) is read for the
	 * anchor's nickname and charm, and the guard screen opens with this value.
	 */
	static final String ROOM = "20001";
	/**
	 * Only tests that need a second client set this; leave() disconnects it, so a peer must be
	 * stored here to be cleaned up.
	 */
	private Peer peer;
	/**
	 * Kept so leave() can run the legacy activity through pause, stop and destroy; null unless
	 * legacyRoom ran.
	 */
	private ActivityController<LiveActivity> legacy;

	/**
	 * Both fields stay null in tests that use neither, hence the null checks.
	 */
	@After
	public void leave() {
		if (peer != null)
			peer.client.disconnect();
		if (legacy != null)
			legacy.pause().stop().destroy();// leaves the room server, as leaving the screen does
	}

	/** A second user in the room: logged in through the API, on the room server with the raw pomelo client. */
	static final class Peer {
		/**
		 * Each entry is "route body". The list is copy-on-write because the pomelo callback adds
		 * entries from its own thread while await iterates over them on the test thread.
		 */
		final List<String> pushes = new CopyOnWriteArrayList<>();
		/**
		 * The connect event and every request reply share this queue. A poll returns the right
		 * answer only because one request is outstanding at a time; a reply that arrives after its
		 * 10 second poll is left for the next poll.
		 */
		final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
		/**
		 * Only user-defined pushes and the connected event are kept; any other event is dropped.
		 */
		final Client client = new Client(false, (ev, route, body) -> {
			if (ev == Client.PC_EV_USER_DEFINED_PUSH)
				pushes.add(route + " " + body);
			else if (ev == Client.PC_EV_CONNECTED)
				replies.offer("connected");
		});
		final String sid;

		/**
		 * The steps must run in this order. The API session gives logintonodejs its host, port,
		 * account id and token; the socket must be connected before the connector login; entering
		 * the room through the API comes last.
		 */
		Peer(String account) throws Exception {
			sid = session(account);
			JSONObject d = api(sid, "/rooms/" + ROOM + "/logintonodejs", "").getJSONObject("data");
			client.connect(d.getString("host"), d.getIntValue("port"));
			// Fails the test if no connected event arrives within 10 seconds.
			assertEquals("connected", replies.poll(10, TimeUnit.SECONDS));
			request("connector.connectorHandler.login", "{\"uid\":\"" + d.getString("accountid") + "\",\"token\":\"" + d.getString("token") + "\"}");
			api(sid, "/rooms/" + ROOM + "/enternodejsroom", "token=" + d.getString("token"));
		}

		/**
		 * Returns the reply as text, or null if none came within 10 seconds; String.valueOf turns
		 * a null body into "null".
		 */
		String request(String route, String msg) throws Exception {
			client.request(route, msg, 10, (rc, resp) -> replies.offer(String.valueOf(resp)));
			return replies.poll(10, TimeUnit.SECONDS);
		}

		String chat(String text) throws Exception {
			// chatdata is a JSON string that holds JSON, so it is encoded twice: "hi" becomes
			// {"info":"hi"}, and that is then written as a quoted, escaped string value.
			return request("booth.boothHandler.roomChat", "{\"roomId\":\"" + ROOM + "\",\"chatdata\":" + JSON.toJSONString(JSON.toJSONString(new JSONObject().fluentPut("info", text))) + "}");
		}

		/** Waits for a push on {@code route} whose body holds {@code text}. */
		String await(String route, String text) {
			// A one-slot array, because the lambda can only write into an effectively final
			// holder.
			String[] got = new String[1];
			waitFor(route + " with " + text, () -> {
				for (String p : pushes)
					if (p.startsWith(route + " ") && p.contains(text))
						return (got[0] = p) != null;
				return false;
			});
			// Every push received since the peer connected is searched, so if the same route and
			// text were pushed twice, the first one is returned.
			return got[0];
		}
	}

	/** A session of {@code account} logged in through the API, as another device does. */
	static String session(String account) throws Exception {
		// A call without a session id creates one. The login that follows posts a fixed password
		// value, and its answer is not checked.
		String sid = api(null, "/session", "").getJSONObject("data").getString("sessionId");
		api(sid, "/actions/login", "userName=" + account + "&password=e14fcd72fc01736928c70c08a0328de5");
		return sid;
	}

	static JSONObject api(String sid, String path, String body) throws Exception {
		// The session id goes in the PHPSESSID query parameter. setDoOutput makes every call a
		// POST, and the body is written even when it is empty.
		HttpURLConnection c = (HttpURLConnection) new URL(Servers.root() + path + (sid == null ? "" : "?PHPSESSID=" + sid)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.getBytes("UTF-8"));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// Reads one byte at a time into the buffer; decoding the whole buffer afterwards keeps
			// multi-byte UTF-8 characters intact.
			for (int n; (n = in.read()) >= 0; )
				b.write(n);
		}
		// Any HTTP error status surfaces as an IOException from getInputStream instead of reaching
		// this parse.
		return JSON.parseObject(b.toString("UTF-8"));
	}

	/** Logs in and opens the anchor's room from the home list, as a user taps it there. */
	static PhoneAudienceRoomActivity openRoom(String account) {
		login(account, "123456");
		MainActivity main = startApp();
		final RecyclerView list = (RecyclerView) main.findViewById(R.id.lv_square_list);
		View[] item = new View[1];
		// Only the list's attached children are checked, against the anchor's nickname from Store;
		// if several rows match, the last one wins.
		waitFor("anchor in the home list", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_userNickName);
				if (name != null && name.getText().toString().equals(Store.user(ROOM).getString("nickName")))
					item[0] = list.getChildAt(i);
			}
			return item[0] != null;
		});
		// The click goes to the row's layout child, which carries the click handler, not to the
		// row itself.
		item[0].findViewById(R.id.layout).performClick();
		final Intent[] in = new Intent[1];
		// Drains started intents until one targets PhoneAudienceRoomActivity; any other intents on
		// the way are used up and discarded.
		waitFor("room", () -> (in[0] = shadowOf(main).getNextStartedActivity()) != null
				&& in[0].getComponent().getClassName().equals(PhoneAudienceRoomActivity.class.getName()));
		return open(PhoneAudienceRoomActivity.class, in[0]);
	}

	static PhoneAudienceRoomActivity enterRoom(String account) {
		PhoneAudienceRoomActivity room = openRoom(account);
		// A non-empty audience count is taken as the sign that the room has been joined; openRoom
		// alone does not wait for it.
		waitFor("audience count", () -> ((TextView) room.findViewById(R.id.iv_count)).getText().length() > 0);
		return room;
	}

	/** Lets the main looper's clock run on (delayed handler posts), for use inside a waitFor condition. */
	static boolean later() {
		// Returns true so it can be chained with && in a condition; each poll moves the looper
		// clock on by 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		return true;
	}

	/** Taps {@code uid} in the room's audience strip and returns the user card it opens, once it shows the user. */
	static Dialog card(PhoneAudienceRoomActivity room, String uid, String name) {
		// The card is found through adapter data, not view text: each attached child is mapped to
		// its adapter position and then to its uid.
		RecyclerView rv = room.audience_recycler;
		View[] v = new View[1];
		waitFor(uid + " in the audience strip", () -> {
			later();
			for (int i = 0; i < rv.getChildCount(); i++)
				if (uid.equals(((AudienceAdapter) rv.getAdapter()).getItemData(rv.getChildAdapterPosition(rv.getChildAt(i))).getUid()))
					v[0] = rv.getChildAt(i);
			return v[0] != null;
		});
		// The card is read as the latest dialog right after the click, so the click must show it
		// at once.
		v[0].performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		// The card's fields fill in later, so waiting for the name makes sure the card belongs to
		// this user.
		waitFor("card of " + name, () -> ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString().equals(name));
		return card;
	}

	/** Picks a manage action (uwd_pop_*) from the manage pop-up that the card's 管理 entry shows now. */
	static void manage(Dialog card, int action) {
		// The 管理 entry is only visible when the current user may manage this user, so the assert
		// checks rights before the tap.
		assertEquals(View.VISIBLE, card.findViewById(R.id.rl_manage).getVisibility());
		card.findViewById(R.id.rl_manage).performClick();
		waitFor("manage pop-up", () -> showingPopup() != null);
		View item = showingPopup().getContentView().findViewById(action);
		// The chosen action must be on offer for this user's level; for example, the nolevel2 item
		// is used only once the user is a manager.
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
	}

	/** The screen a tap just started, with its uid extra. */
	static String startedScreen(PhoneAudienceRoomActivity room) {
		// Keeps the last of all pending started intents and throws if there are none.
		// getShortClassName is relative to the app package, and a missing uid extra shows up as
		// "null", as in ".activities.RechargeActivity null".
		Intent last = null;
		for (Intent i; (i = shadowOf(room).getNextStartedActivity()) != null; )
			last = i;
		return last.getComponent().getShortClassName() + " " + last.getStringExtra("uid");
	}

	/** Taps the gift {@code name} on the gift panel's bag or shop page. */
	static LiveGift pickGift(PhoneAudienceRoomActivity room, String name, boolean bag) {
		// Gift pages may be built after the panel opens, so each poll lets the looper run before
		// searching.
		LiveGift[] got = new LiveGift[1];
		waitFor("gift " + name, () -> later() && (got[0] = gift(room.mGiftWindow, name, bag)) != null);
		return got[0];
	}

	/**
	 * Depth-first search through the panel. In a grid, a gift matches on name and on isPackage,
	 * which is true for the bag page. performItemClick returns true only when the grid has a
	 * listener, so grids without one are passed over.
	 */
	static LiveGift gift(View v, String name, boolean bag) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				LiveGift gift = (LiveGift) g.getAdapter().getItem(i);
				if (gift.name.equals(name) && gift.isPackage == bag && g.performItemClick(null, i, i))
					return gift;
			}
		}
		// A GridView is a ViewGroup too, so its children are searched even when its own adapter
		// had no match.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			LiveGift gift = gift(((ViewGroup) v).getChildAt(i), name, bag);
			if (gift != null)
				return gift;
		}
		return null;
	}

	/**
	 * Reads the count straight from Store; 0 when the bag has no entry for giftId.
	 */
	static int bag(String uid, String giftId) {
		for (Object o : Store.user(uid).getJSONArray("bag"))
			if (giftId.equals(((JSONObject) o).getString("giftId")))
				return ((JSONObject) o).getIntValue("num");
		return 0;
	}

	/**
	 * type is the view id of the horn kind in the pop-up. The pop-up is taken as the latest popup
	 * window, so nothing else may open one between the two clicks.
	 */
	static void horn(PhoneAudienceRoomActivity room, int type, String text) {
		room.iv_horn.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type).performClick();
		type(room, text);
		room.btn_send_message.performClick();
	}

	/**
	 * Page 0 holds public chat and page 1 holds private messages, as the tests use them; the page
	 * is picked by pager child order.
	 */
	static ListView chatList(PhoneAudienceRoomActivity room, int page) {
		View pager = room.findViewById(R.id.chat_Listview_viewpager);
		return (ListView) ((ViewPager) pager).getChildAt(page).findViewById(R.id.chat_content_listview);
	}

	/**
	 * Joins the texts of all TextViews depth-first, with a space after each child of a group. A
	 * row holding "A" and "B" gives "A B ", and the barrage check relies on that trailing space.
	 */
	static String textOf(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
		return b.toString();
	}

	/**
	 * Appends rather than replaces, so any prefix the app put in the input stays in front, as in
	 * atAndWhisper.
	 */
	static void type(PhoneAudienceRoomActivity room, String text) {
		((EditText) room.findViewById(R.id.et_chat_input)).append(text);
	}

	/** The legacy room: nothing routes a room there; only DialogTools.BeginLiveMsg (never called) builds its Intent. */
	LiveActivity legacyRoom(String account) {
		// Builds LiveActivity directly with the room's uid extra, because no screen leads to it;
		// setup() runs it through to resumed.
		login(account, "123456");
		legacy = build(LiveActivity.class, intent(LiveActivity.class).putExtra("uid", ROOM)).setup();
		// connected is the activity's own flag for having joined the room server.
		waitFor("connected", () -> legacy.get().connected);
		return legacy.get();
	}

	/** The expression page (in the chat input dialog) whose first face shows {@code image}. */
	static GridView faces(Dialog input, int image) {
		GridView[] got = new GridView[1];
		waitFor("faces", () -> later() && (got[0] = faces(input.getWindow().getDecorView(), image)) != null);
		return got[0];
	}

	/**
	 * Matches a grid whose first item is a map with "image" equal to the drawable id; boxing the
	 * id lets equals compare it with the map's Integer.
	 */
	static GridView faces(View v, int image) {
		if (v instanceof GridView && ((GridView) v).getAdapter().getCount() > 0
				&& Integer.valueOf(image).equals(((Map<?, ?>) ((GridView) v).getAdapter().getItem(0)).get("image")))
			return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = faces(((ViewGroup) v).getChildAt(i), image);
			if (g != null)
				return g;
		}
		return null;
	}

	/** Whether a row of some list or grid under {@code v} shows {@code text}. */
	static boolean listed(View v, String text) {
		// Builds each row with getView(i, null, list), so rows that are not on screen count as
		// well.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (textOf(list.getAdapter().getView(i, null, list)).contains(text))
					return true;
		}
		// Nested lists, and lists inside fragments under v, are reached by recursion.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (listed(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void enterRoomAndJoinRoomServer() throws Exception {
		// The peer joins before the app so that it receives the app user's enterRoom push.
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		assertEquals("星星主播", ((TextView) room.findViewById(R.id.iv_nike_name)).getText().toString());
		// The app user roomfan arrives with uid 10031.
		peer.await("enterRoom", "\"uid\":\"10031\"");
		api(session("bob"), "/roomactions/" + ROOM + "/kickuser", "uid=10032");// a room manager kicks roomfan2 out for an hour
		// openRoom is used rather than enterRoom, because a refused room never fills in its
		// audience count.
		PhoneAudienceRoomActivity refused = openRoom("roomfan2");
		// After a one-hour kick, the dialog gives the time left as 60 minutes.
		waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && textOf(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).equals("您已被踢出房间\n还剩60分钟"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine).performClick();
		assertTrue(refused.isFinishing());
		// Lifts the kick so later tests can enter as roomfan2; the lock matches every other Store
		// edit here.
		synchronized (Store.class) {
			Store.user(ROOM).getJSONObject("kicked").remove("10032");
		}
	}

	@Test
	public void watchVideoAndRecommendationsAtEnd() {
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		waitFor("stream", () -> "http://flv.stream-one.example/live/dn20001_1500000000".equals(VideoViewManager.getInstance().getVideoPath()));
		// The stop message is broadcast through the room server, wrapped as a room control
		// message; its audienceNums "7" is what the finish view shows.
		JSONObject stop = new JSONObject().fluentPut("status", "stop").fluentPut("streamName", "dn20001_1500000000").fluentPut("audienceNums", "7");
		Servers.rooms.roomBroadcast(ROOM, new JSONObject().fluentPut("data", new JSONObject().fluentPut("controltype", "room").fluentPut("data", stop)));
		waitFor("finish view", () -> room.mLiveFinishView.getVisibility() == View.VISIBLE);
		assertEquals("7", room.tv_totalPersonNum.getText().toString());
		RecyclerView recommend = (RecyclerView) room.mLiveFinishView.findViewById(R.id.recommend_recycler_id);
		waitFor("recommendations", () -> recommend.getChildCount() > 0);
		recommend.getChildAt(0).findViewById(R.id.image_icon).performClick();
		String next = startedScreen(room);
		// The recommendation must start another audience room with a real uid, neither this room
		// nor a missing one, and this room must finish.
		assertTrue(next, next.startsWith(".activities.PhoneAudienceRoomActivity ") && !next.endsWith(ROOM) && !next.endsWith("null"));
		assertTrue(room.isFinishing());
	}

	@Test
	public void followAndUnfollowAnchor() {
		synchronized (Store.class) {// not following, also after a failed try
			Store.user("10031").getJSONArray("follows").remove(ROOM);
		}
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		// each arrival in the room asks again whether the anchor is followed: the tap waits for those answers
		waitFor("follow button", () -> room.iv_attention.getVisibility() == View.VISIBLE && requestsAnswered());
		room.iv_attention.performClick();
		// Following is checked in Store, where the follow request lands.
		waitFor("followed", () -> Store.user("10031").getJSONArray("follows").contains(ROOM));
		waitFor("button hidden", () -> room.iv_attention.getVisibility() == View.GONE);
		// Tapping the anchor's picture opens the anchor's card, which offers unfollowing once it
		// shows 已关注.
		room.audience_anchorimg.performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		TextView follow = (TextView) card.findViewById(R.id.tv_follow);
		waitFor("card says followed", () -> "已关注".equals(follow.getText().toString()));
		follow.performClick();
		waitFor("unfollowed", () -> !Store.user("10031").getJSONArray("follows").contains(ROOM));
	}

	@Test
	public void seeAudience() throws Exception {
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		TextView count = (TextView) room.findViewById(R.id.iv_count);
		AudienceAdapter strip = (AudienceAdapter) room.audience_recycler.getAdapter();
		// an earlier test's peer (the same user) has left the room server, which would otherwise take the new one out with it
		waitFor("earlier peer gone", () -> !users().contains("\"uid\":\"10032\""));
		peer = new Peer("roomfan2");
		// the strip shows the peer and the count is the room's audience as the server lists it, less the anchor, as it changes
		waitFor("peer counted", () -> later() && IntStream.range(0, strip.getItemCount()).anyMatch(i -> "10032".equals(strip.getItemData(i).getUid()))
				&& Integer.parseInt(count.getText().toString()) == audience());
		// Disconnecting is enough to leave: the strip and the count must both drop the peer.
		peer.client.disconnect();
		waitFor("peer left", () -> later() && IntStream.range(0, strip.getItemCount()).noneMatch(i -> "10032".equals(strip.getItemData(i).getUid()))
				&& Integer.parseInt(count.getText().toString()) == audience());
	}

	/** The room's users as the room lists them to anyone. */
	static String users() throws Exception {
		// Returns the data as text so callers can search it for a uid, as seeAudience does, or
		// parse it again, as audience does.
		return api(null, "/roomactions/getroomusers", "roomId=" + ROOM).getJSONObject("data").toJSONString();
	}

	/** The room's listed users other than the anchor, and its visitors. */
	static int audience() throws Exception {
		// For example, visitors 2 and a userList of 20001, 10031 and 10032 gives 2 + 2 = 4, since
		// the anchor's own entry is skipped.
		JSONObject d = JSON.parseObject(users());
		int n = d.getIntValue("visitors");
		for (Object u : d.getJSONArray("userList"))
			n += ROOM.equals(((JSONObject) u).getString("uid")) ? 0 : 1;
		return n;
	}

	@Test
	public void legacyGuardsAndManagers() {
		// the manager list can't be had at first (the server answers 404): the user is told, and
		// its tab asks again
		String managers = NetWorkInfo.get_managers_url;
		// The changed URL makes the manager list request fail; the finally block puts the URL back
		// even if the steps in between fail.
		NetWorkInfo.get_managers_url = managers + "-gone";
		LiveActivity live;
		try {
			live = legacyRoom("roomfan");
			live.findViewById(R.id.rb_live_audience).performClick();
			String told = live.getString(R.string.network_fail);
			waitFor("failure told", () -> later() && ShadowToast.showedToast(told));
		} finally {
			NetWorkInfo.get_managers_url = managers;
		}
		// The URL is back to normal by now, so tapping the manage tab must ask again and fill the
		// list.
		live.findViewById(R.id.tv_audience_manage).performClick();
		// The guard list is searched across the whole window; the manager list is searched only in
		// the ManagerAudienceFrag view.
		waitFor("guard and manager lists", () -> later() && listed(live.getWindow().getDecorView(), "星星收集者")
				&& listed(live.getSupportFragmentManager().getFragments().stream()
						.filter(f -> f instanceof ManagerAudienceFrag).findFirst().get().getView(), "鲍勃"));
		// another app's broadcast with the room's message action does not close the room
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("roomMsg").putExtra("operation", 28));
		// Delivers the broadcast to registered receivers before checking that the room is still
		// open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(live.isFinishing());
	}

	@Test
	public void userCardLinks() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		Dialog card = card(room, "10032", "房间观众");
		waitFor("fans count", () -> ((TextView) card.findViewById(R.id.tv_fans)).getText().length() > 0);
		// The card's space link opens the peer's personal page, and its report entry opens a
		// ReportDialog.
		card.findViewById(R.id.tv_space).performClick();
		assertEquals(".activities.PersonalActivity 10032", startedScreen(room));
		card.findViewById(R.id.rl_report).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
		// The anchor's card, not the peer's, holds the guard link, which opens the guard screen
		// for the anchor.
		room.audience_anchorimg.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_guard).performClick();
		assertEquals(".activities.GuardActivity 20001", startedScreen(room));
	}

	@Test
	public void anchorSetsManager() throws Exception {
		synchronized (Store.class) {// a plain user, also after a failed try
			// chiefs may be missing from Store, so it is checked for null.
			Store.user(ROOM).getJSONArray("managers").remove("10032");
			if (Store.user(ROOM).getJSONArray("chiefs") != null)
				Store.user(ROOM).getJSONArray("chiefs").remove("10032");
		}
		peer = new Peer("roomfan2");
		// The anchor enters their own room through the audience screen, where the card's manage
		// pop-up offers setting levels.
		PhoneAudienceRoomActivity room = enterRoom("anchor1");
		// The level seen in the app is read from the room's audience manager: 1 for a plain user,
		// 2 for a manager, 3 for a chief manager, as the waits below assert.
		AudienceManage audience = (AudienceManage) room.getManage().getManageByType(RoomManageType.AUDIENCE);
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_belevel2);
		// The peer learns of its new level from a level-up push.
		peer.await("boardcastLevelUp", "\"level\":2");
		waitFor("manager in the audience", () -> later() && audience.getLevel("10032") == 2);
		assertTrue(Store.user(ROOM).getJSONArray("managers").contains("10032"));
		// the card of a manager offers removing the manager
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_nolevel2);
		waitFor("manager removed", () -> later() && audience.getLevel("10032") == 1);
		assertFalse(Store.user(ROOM).getJSONArray("managers").contains("10032"));
		// a chief manager stays one, and can be removed from the card
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_belevel3);
		waitFor("chief manager", () -> later() && audience.getLevel("10032") == 3);
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_nolevel3);
		waitFor("chief manager removed", () -> later() && audience.getLevel("10032") == 1);
		// Becoming a chief and then being removed also leaves the peer off the manager list.
		assertFalse(Store.user(ROOM).getJSONArray("managers").contains("10032"));
	}

	@Test
	public void managerMutesAndKicks() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("bob");
		// the card offers managing once the room lists bob as its manager
		AudienceManage audience = (AudienceManage) room.getManage().getManageByType(RoomManageType.AUDIENCE);
		// AppData.uid is the logged-in user, bob; the manage entry only shows once bob is at
		// manager level.
		waitFor("bob listed as manager", () -> later() && audience.getLevel(AppData.uid) == 2);
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_forbid);
		peer.await("forbidTalk", "\"forbid\":\"1\"");
		// The mute is recorded in Store's chat record for the peer in this room.
		assertEquals(1, Store.chatUser("10032", ROOM).getIntValue("isForbid"));
		// A muted peer's chat is refused: the reply has code 1 instead of 0.
		assertTrue(peer.chat("被禁言了").contains("\"code\":1"));
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_regain);
		peer.await("forbidTalk", "\"forbid\":\"0\"");
		manage(card(room, "10032", "房间观众"), R.id.uwd_pop_rickroom);
		peer.await("kickUser", "10032");
		// After the kick, the peer's own API attempt to enter the room is refused with this code.
		assertEquals(114, api(peer.sid, "/rooms/" + ROOM + "/enterroom", "").getIntValue("code"));
		// Lifts the kick so later tests can enter as roomfan2.
		synchronized (Store.class) {
			Store.user(ROOM).getJSONObject("kicked").remove("10032");
		}
	}

	@Test
	public void chatPublicly() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		room.btn_send_message.performClick();
		// Sending with an empty input only shows a toast.
		assertEquals("请输入消息内容后发送", ShadowToast.getTextOfLatestToast());
		type(room, "大家好");
		room.btn_send_message.performClick();
		peer.await("roomChat", "大家好");
		assertEquals("{\"code\":0}", peer.chat("欢迎欢迎"));
		waitFor("peer's line in the chat list", () -> listed(chatList(room, 0), "欢迎欢迎"));
		String manager = session("bob");
		// bob, a room manager, mutes the app user through the API; the app learns of it from the
		// room server, not from a request of its own.
		api(manager, "/roomactions/" + ROOM + "/forbidtalk", "uid=10031&isForbid=1");
		waitFor("muted", () -> "您已被禁言".equals(room.no_input_view.getText().toString()));
		type(room, "还能说吗");
		room.btn_send_message.performClick();
		assertEquals("您当前处于被禁言状态，无法发送信息", ShadowToast.getTextOfLatestToast());
		api(manager, "/roomactions/" + ROOM + "/forbidtalk", "uid=10031&isForbid=0");
		waitFor("unmuted", () -> room.no_input_view.getVisibility() == View.GONE);
	}

	@Test
	public void atAndWhisper() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		// The @ link fills the input with a "对 房间观众 说：" prefix, which type() then extends.
		card(room, "10032", "房间观众").findViewById(R.id.tv_aiteta).performClick();
		type(room, "你好");
		assertEquals("对 房间观众 说：你好", ((EditText) room.findViewById(R.id.et_chat_input)).getText().toString());
		room.btn_send_message.performClick();
		// The public chat line carries the peer's uid as its target.
		assertTrue(peer.await("roomChat", "你好").contains("10032"));
		// The whisper link switches the input to private chat, which goes out on the gossip route.
		card(room, "10032", "房间观众").findViewById(R.id.tv_chatto).performClick();
		type(room, "悄悄话");
		room.btn_send_message.performClick();
		peer.await("gossip", "悄悄话");
		// The peer whispers back to uid 10031, and the line must show on private page 1.
		assertEquals("{\"code\":0}", peer.request("booth.boothHandler.gossip", "{\"uid\":\"10031\",\"roomId\":\"" + ROOM + "\",\"context\":\"收到\"}"));
		waitFor("whisper in the private list", () -> listed(chatList(room, 1), "收到"));
		peer.client.disconnect();
		// Once the audience manager sees the peer as offline, a whisper to it is refused with a
		// toast.
		waitFor("peer gone", () -> later() && !((AudienceManage) room.getManage().getManageByType(RoomManageType.AUDIENCE)).isAudienceOnLine("10032"));
		type(room, "还在吗");
		room.btn_send_message.performClick();
		assertEquals("聊天对象不在线或者不在本房间内，请切换聊天对象", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hornBroadcast() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		// me is the Store object itself, so reading it after the sends shows the server's changes.
		JSONObject me = Store.user("10031");
		int horns = me.getJSONObject("horns").getIntValue("1");
		double cash = me.getDoubleValue("cash");
		List<String> barrage = new CopyOnWriteArrayList<>();// items float across the barrage layer and leave it
		// Barrage items are removed after they float across, so each one is recorded as it is
		// added.
		room.BarrageViewLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				barrage.add(textOf(child));
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		horn(room, R.id.view_siliver_horn, "银喇叭来了");
		assertEquals("银喇叭，100聊币", room.et_input.getHint().toString());
		peer.await("roomBroadcast", "银喇叭来了");
		waitFor("horn in the chat and the barrage", () -> listed(chatList(room, 0), "银喇叭来了") && barrage.toString().contains("：银喇叭来了 "));
		// The silver horn uses one horn from stock under key "1", for example 3 becomes 2.
		assertEquals(horns - 1, me.getJSONObject("horns").getIntValue("1"));
		room.iv_horn.performClick();
		horn(room, R.id.view_gold_horn, "金喇叭来了");
		peer.await("roomBroadcast", "金喇叭来了");
		// the gold horn names the room it comes from
		waitFor("gold horn in the chat and the barrage", () -> listed(chatList(room, 0), "金喇叭来了")
				&& barrage.toString().contains("：金喇叭来了（来自：星星主播）"));
		// The gold horn costs 500 from cash, while the silver horn before it left cash unchanged.
		assertEquals(cash - 500, me.getDoubleValue("cash"), 0);
	}

	@Test
	public void legacyRoomFacesAndGameFaces() throws Exception {
		peer = new Peer("roomfan2");
		LiveActivity live = legacyRoom("roomfan");
		peer.await("enterRoom", "\"uid\":\"10031\"");
		// The peer's chat line must be drawn in the legacy chat list before the faces are tried.
		assertEquals("{\"code\":0}", peer.chat("礼物之后还能看到我吗"));
		waitFor("peer's line drawn in the chat list", () -> listed(live.findViewById(R.id.lv_live_chat), "礼物之后还能看到我吗"));
		live.findViewById(R.id.iv_anchor_expression).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		// The first face of the page that starts with f01 is sent as the code [/安慰/] in a room
		// chat.
		faces(input, R.drawable.f01).performItemClick(null, 0, 0);
		input.findViewById(R.id.btn_send_expression).performClick();
		peer.await("roomChat", "[/安慰/]");
		live.findViewById(R.id.iv_anchor_expression).performClick();
		Dialog games = ShadowDialog.getLatestDialog();
		games.findViewById(R.id.tab_game_expression).performClick();
		// A game face, here the dice, is sent as a room broadcast instead of a chat line.
		faces(games, R.drawable.dice1).performItemClick(null, 0, 0);
		peer.await("roomBroadcast", "骰子");
		// voice typing can't run here: the speech stand-in ends in an error (README)
	}

	@Test
	public void sendShopGiftWithCountAndCombo() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		double cash = Store.user("10031").getDoubleValue("cash");
		room.mButtonGift.performClick();
		pickGift(room, "玫瑰", false);
		room.findViewById(R.id.view_count_select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_other_count).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.et_count)).setText("0");
		count.findViewById(R.id.btn_ok).performClick();
		assertEquals("数量不能为0噢", ShadowToast.getTextOfLatestToast());
		((EditText) count.findViewById(R.id.et_count)).setText("3");
		count.findViewById(R.id.btn_ok).performClick();
		// Lets the looper run so the count of 3 is applied before the send.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		room.findViewById(R.id.btn_send_gift).performClick();
		peer.await("roomBroadcast", "\"giftCount\":3");
		GiftManage gifts = (GiftManage) room.getManage().getManageByType(RoomManageType.GIFT);
		// The combo button is used only once combo mode is on and the first send is done.
		waitFor("combo on", () -> gifts.isComboStatus && !gifts.isSending);
		room.findViewById(R.id.btn_combo_sendgift).performClick();
		peer.await("roomBroadcast", "\"hitsNum\":2");
		// The first send of three roses and the combo hit together take 60 from cash.
		assertEquals(cash - 60, Store.user("10031").getDoubleValue("cash"), 0);
		// Either of the two gift effect views may show the gift.
		waitFor("gift effect", () -> room.mGiftViewList.get(0).mCurrentGiftInfo != null || room.mGiftViewList.get(1).mCurrentGiftInfo != null);
	}

	@Test
	public void holdToSendRoses() {
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		waitFor("hold-to-send button", () -> room.btnStt.getVisibility() == View.VISIBLE);
		int charm = Store.user(ROOM).getIntValue("charm");
		GiftManage gifts = (GiftManage) room.getManage().getManageByType(RoomManageType.GIFT);
		// Holding the button down starts sending roses one after another.
		room.btnStt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor("a rose sent", () -> gifts.isComboStatus && !gifts.isSending);
		// let go before the next rose is due: no more are sent
		room.btnStt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Two seconds pass with the button released; charm growing by exactly one shows that no
		// further rose was sent.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		waitFor("sends ended", () -> !gifts.isSending);
		assertEquals(charm + 1, Store.user(ROOM).getIntValue("charm"));
	}

	@Test
	public void presetCountFromThePopUp() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		room.mButtonGift.performClick();
		pickGift(room, "玫瑰", false);
		room.findViewById(R.id.view_count_select).performClick();
		ListView presets = (ListView) showingPopup().getContentView().findViewById(R.id.lv_gift_count);
		// Preset row 1 reads 长长久久（99）, and picking it sets the count the next send uses.
		assertEquals("长长久久（99）", ((TextView) presets.getAdapter().getView(1, null, presets).findViewById(R.id.tv_count_mean)).getText().toString());
		presets.performItemClick(null, 1, 1);
		room.findViewById(R.id.btn_send_gift).performClick();
		peer.await("roomBroadcast", "\"giftCount\":99");
	}

	@Test
	public void noMoneyOffersRecharge() {
		// roomfan2 cannot pay for a rose, so sending offers a recharge that opens RechargeActivity
		// with no uid.
		PhoneAudienceRoomActivity room = enterRoom("roomfan2");
		room.mButtonGift.performClick();
		pickGift(room, "玫瑰", false);
		room.findViewById(R.id.btn_send_gift).performClick();
		waitFor("recharge offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge).performClick();
		assertEquals(".activities.RechargeActivity null", startedScreen(room));
	}

	@Test
	public void sendGiftFromBag() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		// giftId "1" is the bag rose; rose.num is the count on the shown gift and must drop along
		// with Store.
		int before = bag("10031", "1");
		room.mButtonGift.performClick();
		LiveGift rose = pickGift(room, "玫瑰", true);
		room.findViewById(R.id.btn_send_gift).performClick();
		peer.await("roomBroadcast", "\"giftId\":\"1\"");
		waitFor("bag count shown", () -> rose.num == before - 1);
		assertEquals(before - 1, bag("10031", "1"));
	}

	@Test
	public void collectAndSendFreeStar() {
		LiveActivity live = legacyRoom("roomfan3");
		live.findViewById(R.id.iv_gift).performClick();
		// The star counter starts at 0 for roomfan3.
		waitFor("free stars", () -> later() && live.findViewById(R.id.tv_count_star) != null
				&& "0".equals(((TextView) live.findViewById(R.id.tv_count_star)).getText().toString()));
		synchronized (Store.class) {
			// Setting next to 0 lets the app's next collection attempt succeed; idling 61 seconds
			// lets it make that attempt.
			Store.user("10033").getJSONObject("charmDay").put("next", 0);// the server's minute of watching is up
		}
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		waitFor("a star collected", () -> "1".equals(((TextView) live.findViewById(R.id.tv_count_star)).getText().toString()));
		int charm = Store.user(ROOM).getIntValue("charm");
		((ViewPager) live.findViewById(R.id.live_gift_vpager)).setCurrentItem(2);
		live.findViewById(R.id.btn_send_gift).performClick();
		waitFor("star sent", () -> live.getString(R.string.send_star_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(charm + 1, Store.user(ROOM).getIntValue("charm"));
		assertEquals("0", ((TextView) live.findViewById(R.id.tv_count_star)).getText().toString());
		// With no star left, tapping the star shows the empty toast.
		live.findViewById(R.id.iv_star).performClick();
		waitFor("no star left", () -> live.getString(R.string.star_is_empty).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lightCharmStar() throws Exception {
		peer = new Peer("roomfan2");
		PhoneAudienceRoomActivity room = enterRoom("roomfan");
		// The count of heart views before the tap; lighting a star adds at least one.
		int hearts = room.periscopeLayout.getChildCount();
		room.mButtonCharmStar.performClick();
		assertTrue(room.periscopeLayout.getChildCount() > hearts);
		// The lit star is announced to the room as a chat line that the peer sees, marked
		// meilixing.
		assertTrue(peer.await("roomChat", "我点亮了一个魅力星").contains("meilixing"));
	}
}
