package com.ixravel.xblive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.ixravel.xblive.activities.AccountLoginActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.WelcomeActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.tools.HttpUtils;
import android.widget.EditText;

import stubserver.Servers;

/**
 * Runs the app's screens against the local servers of stubs/stubserver, which start once, before
 * the app first reads its API root (NetWorkInfo).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		Servers.start();
	}

	/** Each test starts as a new process would: no session, nobody logged in. */
	@Before
	public void newProcess() {
		AppData.sessionID = null;
		AppData.uid = null;
		AppData.userModel = null;
		MainActivity.flag = 0;
		AppData.hasRegeditGift = false;
		AppData.regeditGifts.clear();
	}

	/** Closes the screens a test left open, so that their connections and requests end with it. */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			destroy(screens.get(i));
		}
		// what is still queued for them is dropped with the main looper's queue after the test
		screens.clear();
		// the requests still running for them (and their cancels, run on the client's pool) end before the
		// next test starts: the tests share the servers
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtils.getClient().getThreadPool();
		long end = System.currentTimeMillis() + 5000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
	}

	private static void destroy(ActivityController<?> screen) {
		if (screen.get().isDestroyed()) {
			return;
		}
		try {
			screen.pause().stop().destroy();
		} catch (RuntimeException e) {
			// a screen whose onPause, onStop or onDestroy fails is left as it is
		}
	}

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/** Builds a screen as Robolectric.buildActivity does, and closes it after the test. */
	protected static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		screens.add(controller);
		return controller;
	}

	/** Starts the app from its launcher until it shows MainActivity. */
	protected static MainActivity startApp() {
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		return next(welcome, MainActivity.class);
	}

	/** Logs in through the account login screen, as a user does from PhoneLogin. */
	protected static void login(String account, String password) {
		if (!AppData.isSessionIDExist()) {
			startApp();
		}
		AccountLoginActivity screen = open(AccountLoginActivity.class, intent(AccountLoginActivity.class));
		((EditText) screen.findViewById(R.id.et_login_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
		click(screen, R.id.btn_login);
		waitFor("login of " + account, () -> AppData.isLogined() && AppData.userModel != null);
	}

	/** Runs the main looper (server replies, handler messages) until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the screen that {@code from} starts, and opens it with the app's own Intent. */
	protected static <T extends Activity> T next(final Activity from, Class<T> screen) {
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue("started " + started[0], started[0].getComponent().getClassName().equals(screen.getName()));
		// a screen that finished itself is destroyed, as Android does, before the next one's requests
		for (ActivityController<?> c : screens) {
			if (c.get() == from && from.isFinishing()) {
				destroy(c);
			}
		}
		return build(screen, started[0]).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return build(screen, intent).setup().get();
	}

	protected static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Switches the main screen to a tab, as a user taps it, and returns its page. */
	protected static <T extends Fragment> T tabPage(MainActivity home, int radio, Class<T> page) {
		((RadioButton) home.findViewById(R.id.rb_main_square)).performClick();
		((RadioButton) home.findViewById(radio)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (page.isInstance(f) && f.isVisible())
				return page.cast(f);
		throw new AssertionError(page.getSimpleName());
	}

	/** A finger on {@code v} moves at x 10 from y {@code from} to {@code to} in five steps, too slowly to fling. */
	protected static void drag(View v, int from, int to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10000, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 60000, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Whether every request the app's HTTP client was given has been answered. */
	protected static boolean requestsAnswered() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtils.getClient().getThreadPool();
		return pool.getCompletedTaskCount() == pool.getTaskCount();
	}

	/** Location allowed and the network provider on; tests simulate fixes on the returned manager. */
	protected static LocationManager networkLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return lm;
	}

	/** The pop-up window now showing, or null. */
	protected static PopupWindow showingPopup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("view " + id, view);
		assertTrue(view.performClick());
	}
}
