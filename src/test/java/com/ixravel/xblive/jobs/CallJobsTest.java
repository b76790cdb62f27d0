/*
 * Drives the app's call features end to end under Robolectric, against the stubserver HTTP API and
 * call socket: browsing chat anchors, profiles, ringing, answering, refusing, per-minute billing,
 * the call summary with its rating, and the chat-anchor settings on the "me" tab. The app plays
 * one side through its screens and its AlwaysOnlineService socket, while a Peer plays the other
 * with its own HTTP session and WebSocket, sending frames built by WSUtils. Results are checked on
 * the screens and in the stubserver Store. Screens, services and peers a test opens are recorded
 * in lists and torn down after each test: screens first, then a settle, then services, then peer
 * sockets. ring() sets the shared logId field that later answer, charge and Store checks read, so
 * it has to run before them.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.ApplyChatAnchorActivity;
import com.ixravel.xblive.activities.AudioChatActivity;
import com.ixravel.xblive.activities.DrawSpaceActivity;
import com.ixravel.xblive.activities.CallingofAnchor;
import com.ixravel.xblive.activities.CallingofAudience;
import com.ixravel.xblive.activities.ChatInfoActivity;
import com.ixravel.xblive.activities.ChatReAnchorInfo;
import com.ixravel.xblive.activities.ChatoverActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.activities.VideoChatActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.fragments.AllNewChatSquareFragment;
import com.ixravel.xblive.fragments.ChatRecommendFragment;
import com.ixravel.xblive.interfaces.WSListener;
import com.ixravel.xblive.manage.WSManager;
import com.ixravel.xblive.service.AlwaysOnlineService;
import com.ixravel.xblive.tools.MD5Utils;
import com.ixravel.xblive.tools.WSUtils;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.streaming.AVCodecType;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Servers;
import stubserver.Store;

/** Video and voice calls. The other side of a call is a {@link Peer}: the API and the call socket, spoken as tools/WSUtils does. */
public class CallJobsTest extends AppTestBase {
	/**
	 * Every controller opened by go or profile; close() takes each through pause, stop and destroy
	 * so its screen leaves the socket's listeners.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Services started by socket(); close() destroys them only after the screens have gone.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	/**
	 * Each Peer adds itself once its socket is connected and its login frame sent, so close() can
	 * close its socket.
	 */
	private final List<Peer> peers = new ArrayList<>();
	/**
	 * Log id of the latest call rung through ring(); answer, charge and the Store status checks
	 * read it.
	 */
	private String logId;

	/** The ring tone the call screens play. */
	@Before
	public void ringTone() {
		// MediaInfo(600000, 0) gives the tone a 600000 ms duration and no preparation delay;
		// without registered info for this data source the shadow player cannot prepare it for the
		// call screens.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixravel.xblive/" + R.raw.hujiao), new MediaInfo(600000, 0));
	}

	/** Screens and the service leave the socket's listeners, so no later test hears from them; a screen's requests are cancelled on another thread. */
	@After
	public void close() {
		// Screens go before the service so their listeners are removed while the socket they
		// listen to still exists.
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
		// The pause lets the destroyed screens' request cancellations, which run off the main
		// thread, finish before the service is destroyed.
		settle();
		for (ServiceController<?> s : services)
			s.destroy();
		// Closing a peer's socket also runs its onClose, which releases the media manager if
		// talk() made one.
		for (Peer p : peers)
			p.close();
	}

	/** A user on another device: its own session and call socket. */
	final class Peer extends WebSocketClient {
		/**
		 * Read from /session once the peer's session is logged in.
		 */
		final String uid;
		/**
		 * PHP session id of this peer's own login, appended to each of its API calls.
		 */
		final String sid;
		/**
		 * Filled on the socket thread by onMessage and emptied on the test thread by expect; the
		 * copy-on-write list lets both work on it at once without a
		 * ConcurrentModificationException.
		 */
		final List<JSONObject> got = new CopyOnWriteArrayList<>();
		/**
		 * Null until talk() creates it, which onClose checks before destroying it.
		 */
		RTCMediaStreamingManager media;

		/**
		 * The order matters: the session is logged in before its uid can be read, and the socket
		 * is open before the login frame is sent.
		 */
		Peer(String user) throws Exception {
			// The call socket's address comes from the xblive.ws.url system property.
			super(URI.create(System.getProperty("xblive.ws.url")));
			sid = session(user);
			uid = api("/session", "").getJSONObject("data").getString("uid");
			connectBlocking();
			// The login frame pairs the uid with the data of /micuser/getxdpl, the same pieces the
			// app's own socket login uses.
			send(WSUtils.login(uid, api("/micuser/getxdpl", "").getString("data")).toString());
			// Recorded before the assertion, so a failed login still leaves the socket to be
			// closed after the test.
			peers.add(this);
			// Blocks until a loginresult frame arrives; code 0 is a successful login.
			assertEquals(0, expect("loginresult").getIntValue("code"));
		}

		JSONObject api(String path, String form) throws Exception {
			return CallJobsTest.api(sid, path, form);
		}

		/** Applies for a call as ChatInfoActivity does and rings the anchor; the call's logId. */
		String call(String anchor, int type) throws Exception {
			// The apply returns data.logid, which the call frame then carries, so the apply must
			// come first; type 1 leads to VideoChatActivity and 0 to AudioChatActivity, as the
			// tests below show.
			String logId = api("/microoms/micapply", "anchorid=" + anchor + "&type=" + type + "&applytype=android&pushtype=mic")
					.getJSONObject("data").getString("logid");
			send(WSUtils.call(anchor, logId, type).toString());
			return logId;
		}

		/** Answers as CallingofAnchor does. */
		void answer(String logId) throws Exception {
			// The call is passed on the API before the accept frame goes out on the socket.
			api("/microoms/pass", "logid=" + logId);
			send(WSUtils.accept(logId).toString());
		}

		/** Joins the call's media room, as the other side's chat screen does. */
		void talk(String anchor) throws Exception {
			// The room name and token come from /micstream/returninfo for the anchor's uid.
			JSONObject conf = api("/micstream/returninfo", "anchorId=" + anchor).getJSONObject("data");
			// Software audio codec only; the callbacks do nothing, so tests judge the join by the
			// charging frames that follow.
			media = new RTCMediaStreamingManager(RuntimeEnvironment.getApplication(), AVCodecType.SW_AUDIO_CODEC);
			media.startConference(uid, conf.getString("roomName"), conf.getString("roomToken"), new RTCStartConferenceCallback() {
				public void onStartConferenceSuccess() {
				}

				public void onStartConferenceFailed(int errorCode) {
				}
			});
		}

		/** Waits for the next frame of this method, reading past others. */
		JSONObject expect(String method) {
			// One-element array, because the lambda cannot assign a local; it carries the matched
			// frame out.
			JSONObject[] f = new JSONObject[1];
			// Each poll scans the frames oldest first, takes the first whose method matches and
			// removes it, so a second expect for the same method waits for a newer frame while
			// frames of other methods stay for later expects.
			waitFor(uid + " hears " + method, () -> {
				for (JSONObject m : got)
					if (method.equals(m.getString("method")) && got.remove(f[0] = m))
						return true;
				return false;
			});
			// The frame is already out of got, so it is not matched again.
			return f[0];
		}

		@Override
		public void onMessage(String m) {
			// Runs on the socket's thread; each text frame is parsed into a JSON object.
			got.add(JSON.parseObject(m));
		}

		@Override
		public void onOpen(ServerHandshake h) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			// Runs whether the test or the server closes the socket.
			if (media != null)
				media.destroy();
		}

		@Override
		public void onError(Exception e) {
		}
	}

	/** A call of the HTTP API in the session {@code sid} (none: a new session). */
	static JSONObject api(String sid, String path, String form) throws Exception {
		// With a null sid the URL has no PHPSESSID, so the server starts a new session; otherwise
		// the query joins the given one.
		HttpURLConnection c = (HttpURLConnection) new URL(Servers.root() + path + (sid == null ? "" : "?PHPSESSID=" + sid)).openConnection();
		// With output enabled the request is sent as a POST whose body is the form string, which
		// may be empty.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes Scanner return the whole body as one token for fastjson to
			// parse.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** A session of another device where {@code user} has logged in. */
	static String session(String user) throws Exception {
		// A fresh session from /session with no session id; its id is data.sessionId.
		String sid = api(null, "/session", "").getJSONObject("data").getString("sessionId");
		// The password goes as its MD5Utils hash, as the app's own login sends it.
		api(sid, "/actions/login", "userName=" + user + "&password=" + MD5Utils.getEncryption("123456"));
		return sid;
	}

	/** Opens the screen when the app starts it (past the launcher's late starts of the main screen), with the app's own Intent. */
	<T extends Activity> T go(Class<T> screen) {
		// Holder the polling lambda can write the started Intent into.
		Intent[] started = new Intent[1];
		// Each poll takes the next started Intent and drops it unless its component is this
		// screen, so starts of other screens passed here are gone afterwards.
		waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(screen.getName()));
		// Built from the app's own Intent so its extras reach the screen; setup takes it through
		// create, start and resume to visible.
		ActivityController<T> c = build(screen, started[0]).setup();
		screens.add(c);
		return c.get();
	}

	/** Logs in through the account login and runs the call service that it starts, until its socket is logged in. */
	void online(String user) {
		// The account login is what starts AlwaysOnlineService, which socket() then runs.
		login(user, "123456");
		socket();
	}

	/** Runs the call service that the login started, until its socket is logged in. */
	void socket() {
		Intent start;
		// Started services of other classes are drained until the AlwaysOnlineService start.
		do
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!start.getComponent().getClassName().equals(AlwaysOnlineService.class.getName()));
		String[] result = new String[1];
		// Keeps the raw message that contains loginresult; waitFor reads it through the array.
		WSListener l = m -> {
			if (m.contains("loginresult"))
				result[0] = m;
		};
		// Added before the service is created, so a login result that comes back quickly is not
		// missed.
		WSManager.getInstance().add(l);
		// The service runs with the login's own Intent, created and then given a start command
		// with flags 0 and start id 1.
		services.add(Robolectric.buildService(AlwaysOnlineService.class, start).create().startCommand(0, 1));
		waitFor("call socket login", () -> result[0] != null);
		// Removed at once, so this listener does not hear later tests' frames.
		WSManager.getInstance().remove(l);
		assertEquals(0, JSON.parseObject(result[0]).getIntValue("code"));
	}

	/** Lets the screen's own requests come back (the user looks at it for a moment). */
	static void settle() {
		// A wall-clock deadline, not the looper's: the wait ends only after 800 ms of real time.
		long end = System.currentTimeMillis() + 800;
		waitFor("a moment", () -> System.currentTimeMillis() > end);
	}

	/** The "me" tab once its chat-anchor settings (micstatus) have loaded. */
	static MainActivity meTab(String user) {
		login(user, "123456");
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
		// Tab child 4 is the "me" tab; tv_videocost may be absent until the tab is inflated, and
		// its text is empty until the settings arrive.
		waitFor("chat settings", () -> main.findViewById(R.id.tv_videocost) != null && text(main, R.id.tv_videocost).length() > 0);
		return main;
	}

	/** Answers the gallery and the crop screens that {@code a} opens, with a picture. */
	static void pickPicture(Activity a) throws Exception {
		// Waits for the ACTION_PICK request, then answers it with an image content URI, which
		// leads the screen to ask for a crop.
		shadowOf(a).receiveResult(forResult(a, Intent.ACTION_PICK), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = forResult(a, "com.android.camera.action.CROP");
		// The crop request names its output file in EXTRA_OUTPUT; a 40x40 JPEG at quality 90 is
		// written there before the result, which carries no data, so the screen finds a picture
		// when it reads the file.
		try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** The screen {@code a} started for a result with this action. */
	static Intent forResult(Activity a, String action) {
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		// Started-for-result requests with other actions are dropped while polling.
		waitFor(action, () -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null && action.equals(r[0].intent.getAction()));
		return r[0].intent;
	}

	/**
	 * A user's chat-anchor settings in Store; null for users who have none.
	 */
	static JSONObject mic(String uid) {
		return Store.user(uid).getJSONObject("mic");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Balances are read from Store, so each check sees the server's number, not the screen's.
	 */
	static double cash(String uid) {
		return Store.user(uid).getDoubleValue("cash");
	}

	static double income(String uid) {
		return Store.user(uid).getDoubleValue("income");
	}

	/** The chat tab's recommended list, as the user opens it from the main screen. */
	static RecyclerView chatList(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(1).performClick();
		// Holder the polling lambda fills with the list view once the fragment has one.
		RecyclerView[] list = new RecyclerView[1];
		// Polls until ChatRecommendFragment has a view and its list adapter holds at least one
		// anchor.
		waitFor("chat anchors", () -> {
			Fragment f = HomeJobsTest.frag(main.getSupportFragmentManager(), ChatRecommendFragment.class);
			if (f != null && f.getView() != null)
				list[0] = (RecyclerView) f.getView().findViewById(R.id.lv_square_list);
			return list[0] != null && list[0].getAdapter().getItemCount() > 0;
		});
		// Measure and a 1080x4000 layout make the RecyclerView create child views, which
		// getChildAt and performClick need.
		list[0].measure(0, 0);
		list[0].layout(0, 0, 1080, 4000);
		return list[0];
	}

	/** Opens a chat anchor's profile from the chat tab and waits for it to load. */
	ChatInfoActivity profile(String uid) {
		// The launcher's own starts are drained so the next started Intent is the one a row click
		// makes.
		MainActivity main = startApp();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		RecyclerView list = chatList(main);
		// Rows are clicked from the top and each started Intent's uid extra compared, until the
		// wanted anchor's profile is started.
		for (int i = 0; ; i++) {
			list.getChildAt(i).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			if (uid.equals(it.getStringExtra("uid"))) {
				ActivityController<ChatInfoActivity> c = build(ChatInfoActivity.class, it).setup();
				screens.add(c);
				// tv_state gets text only once the profile has loaded.
				waitFor("profile", () -> text(c.get(), R.id.tv_state).length() > 0);
				return c.get();
			}
		}
	}

	/** From the profile: the caller's ringing screen, after the anchor's socket heard the call. */
	CallingofAudience ring(ChatInfoActivity info, int button, Peer anchor) {
		// The button is the video or the voice entry of the profile.
		info.findViewById(button).performClick();
		CallingofAudience calling = go(CallingofAudience.class);
		// The anchor's calling frame carries the caller's uid, which must be the app user's
		// AppData.uid, and the call's logId.
		JSONObject d = anchor.expect("calling").getJSONObject("data");
		assertEquals(AppData.uid, d.getString("uid"));
		logId = d.getString("logId");
		// Lets the ringing screen's own requests return before the test acts on it.
		settle();
		return calling;
	}

	@Test
	public void browseChatAnchors() {
		// Expected count: Store users that have chat-anchor settings with recommend equal to 1.
		int recommended = 0;
		for (Object u : Store.data("users"))
			recommended += ((JSONObject) u).getJSONObject("mic") != null && ((JSONObject) u).getJSONObject("mic").getIntValue("recommend") == 1 ? 1 : 0;
		MainActivity main = startApp();
		RecyclerView list = chatList(main);
		assertEquals(recommended, list.getAdapter().getItemCount());
		list.getChildAt(0).performClick();
		ChatInfoActivity info = go(ChatInfoActivity.class);
		String uid = info.getIntent().getStringExtra("uid");
		// The row's price is the anchor's videoCash followed by the per-minute unit.
		assertEquals(mic(uid).getString("videoCash") + "聊币/分钟", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pricevideo)).getText().toString());
		// The profile is loaded once its name matches the Store nickname for the uid in the
		// Intent.
		waitFor("profile", () -> text(info, R.id.tv_anchor_name).equals(Store.user(uid).getString("nickName")));
	}

	@Test
	public void allChatAnchorsTab() {
		// Expected count: every Store user with any chat-anchor settings, recommended or not.
		int all = 0;
		for (Object u : Store.data("users"))
			all += ((JSONObject) u).getJSONObject("mic") != null ? 1 : 0;
		MainActivity main = startApp();
		chatList(main);
		main.findViewById(R.id.square_linear_allnew).performClick();
		RecyclerView[] list = new RecyclerView[1];
		int anchors = all;
		waitFor("all chat anchors", () -> {
			Fragment f = HomeJobsTest.frag(main.getSupportFragmentManager(), AllNewChatSquareFragment.class);
			if (f != null && f.getView() != null)
				list[0] = (RecyclerView) f.getView().findViewById(R.id.lv_square_list);
			return list[0] != null && list[0].getAdapter().getItemCount() == anchors;
		});
		list[0].measure(0, 0);
		// Taller than chatList's layout, so every row of the longer list gets a child view.
		list[0].layout(0, 0, 1080, 8000);
		// every anchor, those without a picture too (micB, micC), shows as a row with its cover
		int shown = 0;
		for (int i = 0; i < list[0].getChildCount(); i++)
			shown += list[0].getChildAt(i).findViewById(R.id.iv_cover) != null ? 1 : 0;
		assertEquals(all, shown);
	}

	@Test
	public void profileAndFollow() throws Exception {
		// Logged in without a call socket; following needs only the API.
		login("callA", "123456");
		// more pictures than the page has dots
		synchronized (Store.class) {
			// Extra copies of one picture are added under the Store class lock until there are 6.
			JSONArray pics = mic("60002").getJSONArray("pics");
			while (pics.size() < 6)
				pics.add(JSON.parseObject("{\"type\": \"1\", \"link\": \"/files/mic/60002-1.jpg\"}"));
		}
		ChatInfoActivity info = profile("60002");
		((ViewPager) info.findViewById(R.id.vp_anchor)).setCurrentItem(5);
		assertEquals("视频10聊币/分钟", text(info, R.id.tv_video));
		assertEquals("语音5聊币/分钟", text(info, R.id.tv_audio));
		assertEquals("御姐", text(info, R.id.tv_flag1));
		Button follow = (Button) info.findViewById(R.id.btn_attention);
		// The first tap follows and adds 60001 to the anchor's micFans; the second tap takes it
		// out again.
		follow.performClick();
		waitFor("followed", () -> follow.getText().toString().equals("已关注"));
		assertTrue(Store.user("60002").getJSONArray("micFans").contains("60001"));
		follow.performClick();
		waitFor("unfollowed", () -> follow.getText().toString().equals("+关注"));
		assertFalse(Store.user("60002").getJSONArray("micFans").contains("60001"));
	}

	@Test
	public void callAnchor() throws Exception {
		// The anchor's socket is logged in before the app's user comes online.
		Peer mic = new Peer("micA");
		online("callA");
		ChatInfoActivity info = profile("60002");
		// The anchor's state as the profile shows it before any call.
		assertEquals("空闲", text(info, R.id.tv_state));
		CallingofAudience calling = ring(info, R.id.ll_video, mic);
		assertEquals("声优阿青", text(calling, R.id.tv_anchorname));
		// Answering moves the app to the video screen and the call's Store status to talking.
		mic.answer(logId);
		VideoChatActivity video = go(VideoChatActivity.class);
		assertEquals("声优阿青", text(video, R.id.tv_name));
		assertEquals("talking", Store.call(logId).getString("status"));
		// Hanging up sends disconnect to the anchor and leads to the summary screen.
		video.findViewById(R.id.iv_guaduan).performClick();
		mic.expect("disconnect");
		go(ChatoverActivity.class);
		// the anchor refuses; the caller hangs up while it rings
		CallingofAudience refused = ring(info, R.id.ll_audio, mic);
		// A refuse frame from the anchor ends the caller's ringing screen.
		mic.send(WSUtils.refuse().toString());
		waitFor("ringing ends", refused::isFinishing);
		CallingofAudience hungUp = ring(info, R.id.ll_audio, mic);
		// Hanging up while it rings sends banged to the anchor; the server then marks the call
		// refused.
		hungUp.findViewById(R.id.iv_hangup).performClick();
		mic.expect("banged");
		waitFor("call refused", () -> "refused".equals(Store.call(logId).getString("status")));
	}

	@Test
	public void callWithoutBalance() {
		// Logged in without a call socket; the video tap then shows the recharge prompt, whose
		// confirm button opens RechargeActivity.
		login("micB", "123456");
		ChatInfoActivity info = profile("60002");
		info.findViewById(R.id.ll_video).performClick();
		waitFor("recharge prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		go(RechargeActivity.class);
	}

	@Test
	public void answerIncomingCall() throws Exception {
		// The app's user is the anchor 60004 here, rung by the peer.
		online("micB");
		Peer caller = new Peer("callB");
		String call = caller.call("60004", 1);
		CallingofAnchor ringing = go(CallingofAnchor.class);
		// The wake lock the ringing screen took, checked after that screen is destroyed.
		PowerManager.WakeLock ringingLock = ShadowPowerManager.getLatestWakeLock();
		waitFor("caller shown", () -> text(ringing, R.id.tv_anchorname).equals("来电乙"));
		settle();
		ringing.findViewById(R.id.iv_answer).performClick();
		go(VideoChatActivity.class);
		// the answered screen is destroyed, as Android does once it has finished, and lets go of the wake lock
		for (ActivityController<?> c : screens)
			if (c.get() == ringing)
				c.pause().stop().destroy();
		// Taken out of screens so close() does not destroy it a second time.
		screens.removeIf(c -> c.get() == ringing);
		// Destroying the answered screen let go of its wake lock.
		assertFalse(ringingLock.isHeld());
		// The accept frame names the same logId that the peer's apply returned.
		assertEquals(call, caller.expect("accept").getJSONObject("data").getString("logId"));
		assertEquals("talking", Store.call(call).getString("status"));
		// The peer drops the call and the app moves to its summary.
		caller.send(WSUtils.drop().toString());
		go(ChatoverActivity.class);
		// refusing the next call
		String next = caller.call("60004", 0);
		// Hanging up on the ringing screen sends refuse to the peer.
		go(CallingofAnchor.class).findViewById(R.id.iv_hangup).performClick();
		caller.expect("refuse");
		waitFor("call refused", () -> "refused".equals(Store.call(next).getString("status")));
	}

	@Test
	public void videoCallBilledPerMinute() throws Exception {
		online("micB");
		Peer caller = new Peer("callB");
		String call = caller.call("60004", 1);
		CallingofAnchor ringing = go(CallingofAnchor.class);
		settle();
		// Balances before answering: the caller 60003's cash and the anchor 60004's income.
		double cash = cash("60003"), income = income("60004");
		ringing.findViewById(R.id.iv_answer).performClick();
		VideoChatActivity video = go(VideoChatActivity.class);
		caller.expect("accept");
		// The peer joining the media room leads to the first charging frame.
		caller.talk("60004");
		assertEquals(1, caller.expect("charging").getJSONObject("data").getJSONObject("user").getIntValue("cashFullTag"));
		// The first minute is charged at once: with a 10-a-minute video price the caller loses 10,
		// the anchor gains 5 and the call records 10 charged.
		assertEquals(cash - 10, cash("60003"), 0);
		assertEquals(income + 5, income("60004"), 0);
		assertEquals(10, Store.call(call).getDoubleValue("charged"), 0);
		// The call timer still reads under ten seconds.
		waitFor("call time", () -> text(video, R.id.tv_time).startsWith("00:00:0"));
		caller.send(WSUtils.drop().toString());
		ChatoverActivity over = go(ChatoverActivity.class);
		assertEquals("通话10聊币/分钟", text(over, R.id.tv_cost));
	}

	@Test
	public void callEndsWhenBalanceRunsOut() throws Exception {
		Peer mic = new Peer("micA");
		// The app's user is the caller here; its balance is read as 60005.
		online("callC");
		ring(profile("60002"), R.id.ll_video, mic);
		mic.answer(logId);
		go(VideoChatActivity.class);
		mic.talk("60002");
		// The first charge leaves 5, under the 10 a minute that video costs, so the app shows the
		// recharge prompt.
		mic.send(WSUtils.charge(logId).toString());
		mic.expect("charging");
		waitFor("recharge prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, cash("60005"), 0);
		mic.send(WSUtils.charge(logId).toString());
		// The second charge is refused with code 70 and the call is disconnected, so the balance
		// stays at 5.
		assertEquals(70, mic.expect("charging").getIntValue("code"));
		mic.expect("disconnect");
		go(ChatoverActivity.class);
		assertEquals(5, cash("60005"), 0);
	}

	@Test
	public void voiceCallBilledPerMinute() throws Exception {
		online("micB");
		Peer caller = new Peer("callB");
		String call = caller.call("60004", 0);
		CallingofAnchor ringing = go(CallingofAnchor.class);
		settle();
		// Voice costs 5 a minute here: 5 is taken on answering, and after the looper's clock moves
		// on 61 s the next charge brings the total to 10.
		double cash = cash("60003");
		ringing.findViewById(R.id.iv_answer).performClick();
		AudioChatActivity audio = go(AudioChatActivity.class);
		caller.expect("charging");
		assertEquals(cash - 5, cash("60003"), 0);
		// Only the main looper's clock moves, so the screen's timer reaches one minute while the
		// test keeps going at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		caller.expect("charging");
		assertEquals(cash - 10, cash("60003"), 0);
		assertTrue(text(audio, R.id.tv_time).startsWith("00:01:0"));
		audio.findViewById(R.id.iv_guaduan).performClick();
		caller.expect("disconnect");
		ChatoverActivity over = go(ChatoverActivity.class);
		// The summary shows the same one-minute length as the call screen.
		assertTrue(text(over, R.id.tv_time).startsWith("00:01:0"));
		assertEquals(10, Store.call(call).getDoubleValue("charged"), 0);
	}

	@Test
	public void summaryAndRating() throws Exception {
		Peer mic = new Peer("micA");
		online("callA");
		ring(profile("60002"), R.id.ll_video, mic);
		mic.answer(logId);
		go(VideoChatActivity.class);
		mic.talk("60002");
		// One charge before the drop, so the summary has an amount to show.
		mic.send(WSUtils.charge(logId).toString());
		mic.expect("charging");
		mic.send(WSUtils.drop().toString());
		ChatoverActivity over = go(ChatoverActivity.class);
		assertEquals("声优阿青", text(over, R.id.tv_anchor));
		assertEquals("通话10聊币/分钟", text(over, R.id.tv_cost));
		// the caller paid: the amount shows with its minus sign
		assertTrue(text(over, R.id.tv_money).startsWith("-"));
		// Leaving the summary returns to the profile, which shows the rating dialog.
		over.findViewById(R.id.iv_out).performClick();
		go(ChatInfoActivity.class);
		android.app.Dialog judge = ShadowDialog.getLatestDialog();
		judge.findViewById(R.id.judge_star3).performClick();
		judge.findViewById(R.id.btn_tijiao).performClick();
		// Tapping judge_star3 and submitting stores a score of 4 on the call.
		waitFor("rated", () -> Store.call(logId).getIntValue("score") == 4);
	}

	@Test
	public void stayReachable() throws Exception {
		// a chat anchor who logs in by phone, the login the app shows first, is rung by a call
		AccountJobsTest.phoneLogin("13500000004", -1);
		// The phone login starts the call service too, so socket() can run it.
		socket();
		Peer other = new Peer("callB");
		// The anchor's status from the API, seen through the peer's session, is 0 before it is
		// rung.
		assertEquals("0", other.api("/micanchors/getanchorinfo", "uid=60004").getJSONArray("data").getJSONObject(0).getString("status"));
		String call = other.call("60004", 1);
		CallingofAnchor ringing = go(CallingofAnchor.class);
		waitFor("caller shown", () -> text(ringing, R.id.tv_anchorname).equals("来电乙"));
		settle();
		ringing.findViewById(R.id.iv_hangup).performClick();
		other.expect("refuse");
		waitFor("call refused", () -> "refused".equals(Store.call(call).getString("status")));
	}

	@Test
	public void applyToBeChatAnchor() throws Exception {
		MainActivity main = meTab("applyC");
		// For a user without chat-anchor settings this entry opens the application screen.
		main.findViewById(R.id.layout_drawspace).performClick();
		ApplyChatAnchorActivity apply = go(ApplyChatAnchorActivity.class);
		settle();
		((CheckBox) apply.findViewById(R.id.cb_agreement)).setChecked(true);
		apply.findViewById(R.id.btn_apply).performClick();
		// Applying with only the agreement ticked shows a dialog instead of sending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((EditText) apply.findViewById(R.id.et_user_realname)).setText("丁小新");
		((EditText) apply.findViewById(R.id.et_phone)).setText("13500000007");
		apply.findViewById(R.id.view_city_choose).performClick();
		// The city dialog's content view; its first child's first child is the first city entry.
		ViewGroup city = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) city.getChildAt(0)).getChildAt(0).performClick();
		// Each of the two ID photo slots takes a picture through the album choice and the pick and
		// crop screens.
		for (int card : new int[]{R.id.iv_idcard_photo_1, R.id.iv_idcard_photo_2}) {
			apply.findViewById(card).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_selected).performClick();
			pickPicture(apply);
			settle();
		}
		apply.findViewById(R.id.btn_apply).performClick();
		waitFor("applied", apply::isFinishing);
		// The sent application sets the new user's micStatus to 3.
		assertEquals(3, mic("60007").getIntValue("micStatus"));
	}

	@Test
	public void editChatSpace() throws Exception {
		// micC already has chat-anchor settings, so the same entry opens its space.
		MainActivity main = meTab("micC");
		main.findViewById(R.id.layout_drawspace).performClick();
		DrawSpaceActivity space = go(DrawSpaceActivity.class);
		// The space is loaded once the age field shows the stored 23.
		waitFor("my space", () -> text(space, R.id.et_age).equals("23"));
		int pics = mic("60006").getJSONArray("pics").size();
		// The first picture slot uploads one new picture to the anchor's list.
		space.findViewById(R.id.rl_1).performClick();
		pickPicture(space);
		waitFor("picture uploaded", () -> mic("60006").getJSONArray("pics").size() == pics + 1);
		((EditText) space.findViewById(R.id.et_age)).setText("");
		// An empty age is not saved: the stored age stays 23.
		space.findViewById(R.id.tv_sure).performClick();
		settle();
		assertEquals("23", mic("60006").getString("age"));
		// an age too long for a number is refused like a wrong one
		((EditText) space.findViewById(R.id.et_age)).setText("12345678901");
		// An 11-digit age gets the same refusal toast as an invalid one.
		space.findViewById(R.id.tv_sure).performClick();
		AccountJobsTest.toast("请填写正确的年龄");
		((EditText) space.findViewById(R.id.et_age)).setText("24");
		((EditText) space.findViewById(R.id.et_profession)).setText("医生");
		space.findViewById(R.id.tv_sure).performClick();
		// A valid save finishes the screen and stores age and profession.
		waitFor("saved", space::isFinishing);
		assertEquals("医生", mic("60006").getString("profession"));
		assertEquals("24", mic("60006").getString("age"));
	}

	@Test
	public void availabilityAndPrices() {
		// video calls on at the start, also after a failed try
		mic("60006").put("videoStatus", "1");
		MainActivity main = meTab("micC");
		// the tab's status loads are answered and handled first (a late one would set the switch's
		// status back); a JSON reply is parsed off the request pool, hence the settle
		waitFor("tab loaded", AppTestBase::requestsAnswered);
		settle();
		main.findViewById(R.id.sv_video).performClick();
		// The wait also covers the switch's own request, so the next tap starts from a settled
		// state.
		waitFor("video calls off", () -> "0".equals(mic("60006").getString("videoStatus")) && requestsAnswered());
		settle();
		// and on again
		main.findViewById(R.id.sv_video).performClick();
		waitFor("video calls on", () -> "1".equals(mic("60006").getString("videoStatus")));
		main.findViewById(R.id.view_videocost_choose).performClick();
		ListView prices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_options);
		// The third option of the price popup sets videoCash to 20, which the tab then shows.
		prices.performItemClick(null, 2, 0);
		waitFor("video price", () -> "20".equals(mic("60006").getString("videoCash")));
		assertEquals("20", text(main, R.id.tv_videocost));
	}

	@Test
	public void anchorProfileTagsLoad() {
		// Opened straight from its own Intent, with no profile or list before it.
		ChatReAnchorInfo info = open(ChatReAnchorInfo.class, intent(ChatReAnchorInfo.class));
		RecyclerView tags = (RecyclerView) info.findViewById(R.id.rv_addlable);
		// The tag list is loaded once its adapter has at least one item.
		waitFor("tags", () -> tags.getAdapter().getItemCount() > 0);
	}
}
