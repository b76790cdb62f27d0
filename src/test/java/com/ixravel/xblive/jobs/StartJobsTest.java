/*
 * Robolectric tests of what the app does once its process starts: application set-up, the welcome
 * screen's session and splash ad, the offline retry dialog, re-login by SessionService, Getui push
 * messages, the WeChat refresh receiver and Tinker hot patching. The tests drive the app's own
 * classes through helpers inherited from AppTestBase (open, next, click, waitFor, login) against a
 * stub server whose base URL comes from Servers.root(). State is shared through static AppData
 * fields and the Robolectric shadows of system services, so tests that cut the network first keep
 * the active network info and restore it before going on. restart() and push() are helpers for the
 * re-login and push tests.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.igexin.sdk.PushConsts;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.DialogActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.SampleApplication;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.activities.WelcomeActivity;
import com.ixravel.xblive.broadcast.AppRegister;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.service.SessionService;
import com.ixravel.xblive.tools.CrashHandler;
import com.ixravel.xblive.tools.Installation;
import com.ixravel.xblive.tools.NetWorkInfo;
import com.ixravel.xblive.tools.patch.PatchDownLoader;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.Servers;

public class StartJobsTest extends AppTestBase {

	/**
	 * The Application Robolectric created for this test; the tests take system services from it,
	 * send broadcasts through it and read its shadow's started services and registered receivers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void processInit() {
		// The start must have run SampleApplication's set-up: MyApplication's context set to it,
		// ImageLoader initialised and CrashHandler installed as the default uncaught-exception
		// handler.
		assertTrue(app instanceof SampleApplication);
		assertSame(app, MyApplication.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// The id's length is fixed at 36 characters, which matches a hyphenated UUID string (32
		// hex digits plus 4 hyphens).
		assertEquals(36, Installation.id(app).length());
		// this host starts with network location off, so the start listened to nothing; with it on, the start listens
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// getLocation is called again with the provider now on, so the fix simulated below can
		// reach AppData.
		new MyApplication(app, 3, false, 0, 0, null).getLocation();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(locations).simulateLocation(here);
		// Idling the main looper delivers the pending location update before the asserts read
		// AppData.
		shadowOf(Looper.getMainLooper()).idle();
		// Doubles are compared with a 1e-9 tolerance; 31.23 and 121.47 must come back as
		// simulated.
		assertEquals(31.23, AppData.latitude, 1e-9);
		assertEquals(121.47, AppData.longitude, 1e-9);
	}

	@Test
	public void splashSessionAdThenMain() {
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		Button skip = (Button) welcome.findViewById(R.id.btn_skip);
		// The skip button's text starting with the skip word and two spaces marks the splash ad as
		// showing; the test waits for it before checking the session.
		waitFor("splash ad", () -> skip.getText().toString().startsWith("跳过  "));
		assertTrue(AppData.isSessionIDExist());
		// The gift icon base URL must now point at the stub server's /files/gift/ path.
		assertEquals(Servers.root() + "/files/gift/", NetWorkInfo.gift_icon_url);
		// Tapping the splash image must open WebActivity with the ad page as its "url" extra.
		click(welcome, R.id.welcome_bg_img);
		WebActivity ad = next(welcome, WebActivity.class);
		assertEquals(Servers.root() + "/web/ad.html", ad.getIntent().getStringExtra("url"));
		// Pressing back on the ad page must lead on to MainActivity.
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(ad, MainActivity.class);
	}

	@Test
	public void offlineThenRetry() {
		ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
		// The current network info is kept for restoring; setting it to null makes the app see no
		// connection at start.
		NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		// The offline state is the latest dialog shown, and its message is checked word for word.
		Dialog offline = ShadowDialog.getLatestDialog();
		assertEquals("网络不给力\n请检查网络状态并重试", ((TextView) offline.findViewById(R.id.tv_not_binding)).getText().toString());
		// The network is restored before the retry button is clicked, so the retry reaches the
		// server and the flow goes on to MainActivity with a session.
		net.setActiveNetworkInfo(online);
		offline.findViewById(R.id.btn_determine_binding_phone).performClick();
		next(welcome, MainActivity.class);
		assertTrue(AppData.isSessionIDExist());
	}

	@Test
	public void reloginFromWhatEachLoginSaved() {
		// A phone login first, so what is saved afterwards is that login's; the restart must log
		// in again as uid 16005.
		AccountJobsTest.phoneLogin("13716000005", -1);
		ServiceController<SessionService> service = restart();
		waitFor("token re-login", () -> "16005".equals(AppData.uid));
		service.destroy();
		// An account login replaces what the phone login saved; the next restart must log back in
		// as 10001.
		login("alice", "123456");
		waitFor("account login", () -> "10001".equals(AppData.uid));
		service = restart();
		waitFor("account re-login", () -> "10001".equals(AppData.uid));
		// connection lost, then back: logs in again
		ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
		NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// The broadcast and idle let the service see the connection loss; uid is then cleared so
		// only a new login after reconnecting can set it back to 10001.
		net.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		AppData.uid = null;
		net.setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("re-login on reconnect", () -> "10001".equals(AppData.uid));
		service.destroy();
		// the destroyed services no longer listen to the network
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
				.noneMatch(r -> r.getClass().getName().startsWith(SessionService.class.getName())));
	}

	/** Starts the app again as a new process with a new server session; runs the SessionService it starts. */
	private ServiceController<SessionService> restart() {
		// Clearing the cookie store, sessionID and uid makes this start look like a new process
		// with no server session, so any login must come from what was saved.
		new PersistentCookieStore(app).clear();
		AppData.sessionID = null;
		AppData.uid = null;
		// Started services are cleared so the next one peeked is the SessionService this start
		// launched.
		shadowOf(app).clearStartedServices();
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		waitFor("SessionService", () -> shadowOf(welcome).peekNextStartedService() != null);
		Intent started = shadowOf(welcome).getNextStartedService();
		assertEquals(SessionService.class.getName(), started.getComponent().getClassName());
		// The service is built from the exact intent the welcome screen sent, so its extras reach
		// onStartCommand; create() runs first, then startCommand with flags 0 and start id 1.
		return Robolectric.buildService(SessionService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void pushNotifications() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Push times are in seconds, so the current time is divided by 1000; a later message is
		// stamped 3600 s (one hour) earlier.
		long now = System.currentTimeMillis() / 1000;
		push("{\"action\":\"startPublish\",\"content\":\"星星主播开播了\",\"uid\":\"20001\",\"time\":\"" + now + "\"}");
		Notification live = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("星星主播开播了", live.extras.getString(Notification.EXTRA_TEXT));
		// The notification's content intent targets MainActivity; opening MainActivity with it
		// must go on to the room with uid 20001.
		Intent open = shadowOf(live.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		MainActivity main = open(MainActivity.class, open);
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneAudienceRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("20001", room.getStringExtra("uid"));
		// an old message shows nothing; with the app not running the notification opens the launcher
		push("{\"action\":\"conveneFans\",\"content\":\"旧消息\",\"uid\":\"20001\",\"time\":\"" + (now - 3600) + "\"}");
		// Still one notification: the hour-old conveneFans message posts none.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		ActivityManager am = app.getSystemService(ActivityManager.class);
		// An empty process list makes the app look not running, so the next notification's intent
		// targets WelcomeActivity; this payload carries no time field.
		shadowOf(am).setProcesses(Collections.emptyList());
		push("{\"action\":\"conveneFans\",\"content\":\"主播召集粉丝\",\"uid\":\"20001\"}");
		Notification dead = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(dead.contentIntent).getSavedIntent().getComponent().getClassName());
		// sign-in reminder while the app is in front: a dialog screen
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// The app's process is marked foreground and MainActivity made the top task, so the app
		// counts as being in front.
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(front));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		push("{\"action\":\"sign\",\"content\":\"今天还没有签到哦\"}");
		// The sign reminder is expected as an activity started from the application context.
		Intent sign = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), sign.getComponent().getClassName());
		DialogActivity dialog = open(DialogActivity.class, sign);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("今天还没有签到哦", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
		// Clicking the confirm button and idling must finish the DialogActivity.
		shown.findViewById(R.id.btn_determine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
	}

	/** A Getui message broadcast, as the push SDK sends it. */
	private void push(String payload) {
		// setPackage keeps the broadcast inside the app, so its own receiver for this action gets
		// it.
		Intent intent = new Intent("com.igexin.sdk.action.PUSH_MESSAGE").setPackage(app.getPackageName());
		// CMD_ACTION set to GET_MSG_DATA marks the intent as carrying message data; the JSON goes
		// as bytes under "payload", with fixed task and message ids.
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		intent.putExtra("payload", payload.getBytes());
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		app.sendBroadcast(intent);
		// Idling runs the receiver before the caller checks notifications or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerWithWeChat() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The first receiver registered for WeChat's refresh action must be AppRegister; sending
		// the broadcast and idling then only checks that it runs without throwing.
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		app.sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotPatch() {
		// At start Tinker must be installed and enabled for dex, with no patch loaded yet.
		assertTrue(Tinker.isTinkerInstalled());
		Tinker tinker = Tinker.with(app);
		assertTrue(tinker.isTinkerEnabled());
		assertTrue(tinker.isEnabledForDex());
		assertFalse(tinker.isTinkerLoaded());
		// PatchDownLoader, started by no code (README), run as its caller would: it downloads a package and unzips it
		// beside it, then hands the "mypatch" in it to Tinker; the server's package holds none, which Tinker refuses
		// before any patch service starts (it logs through MyLogImp)
		shadowOf(app).clearStartedServices();
		// A CopyOnWriteArrayList, because the download callback can add while waitFor reads the
		// list.
		List<String> heard = new CopyOnWriteArrayList<>();
		// Each callback gives a code and a text; code 0 must come first and code 2 must arrive at
		// the end.
		new PatchDownLoader().downloadFile(Servers.root() + "/files/patch/p1.zip", "p1", (code, text) -> heard.add(code + " " + text));
		waitFor("installed", () -> heard.contains("2 安装完成"));
		assertEquals("0 下载成功", heard.get(0));
		// Files go under external storage in 91NS/patch: the zip as p1.zip, its contents unzipped
		// into p1.
		File dir = new File(Environment.getExternalStorageDirectory(), "91NS/patch");
		assertTrue(new File(dir, "p1.zip").length() > 0);
		assertTrue(new File(dir, "p1/resource").list().length > 0);
		// No service was started, since Tinker refused the patch before starting one.
		assertNull(shadowOf(app).getNextStartedService());
		// The refusal shows only in the log, as an onLoadPatchListenerReceiveFail line naming the
		// p1/mypatch path.
		String refused = new File(dir, "p1/mypatch").getPath();
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("onLoadPatchListenerReceiveFail") && l.msg.contains(refused)));
	}
}
