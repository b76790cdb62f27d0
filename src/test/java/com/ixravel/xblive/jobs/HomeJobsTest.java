/*
 * Drives the app's home screens under Robolectric against the stub server and checks what the
 * lists, banner, entry icons, search, paid rooms, short videos, web bridge and dynamics popup show
 * or start. Most tests start with tab, which starts the app, taps a bottom tab and drains the
 * queue of started activities. Views are found through the fragment helpers, then laid out on a
 * fixed 1080x6000 screen so their texts can be read. Polling helpers wait for results that the
 * main looper delivers later. Intents are taken from the same started-activity queue, so each one
 * is consumed once.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.OneShopActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.activities.SearchAnchorActivity;
import com.ixravel.xblive.activities.ShortAvActivity;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.fragments.AllFragment;
import com.ixravel.xblive.fragments.AllNewSquareFragment;
import com.ixravel.xblive.fragments.FollowSquareFragment;
import com.ixravel.xblive.fragments.RecommendFragment;
import com.ixravel.xblive.fragments.ShortAvFragment;
import com.ixravel.xblive.tools.NetWorkInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import stubserver.Servers;
import stubserver.Store;

public class HomeJobsTest extends AppTestBase {

	/** Starts the app and taps a bottom tab of MainActivity. */
	static MainActivity tab(int button) {
		MainActivity main = startApp();
		main.findViewById(button).performClick();
		// Runs the work the click posted on the main looper, so the tab's fragments are attached
		// before the caller looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		// Each getNextStartedActivity call removes one intent from Robolectric's queue, so the
		// empty loop drains it and later started calls see only the screens the test itself opens.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens started before (the queue is the app's): not this test's
		}
		return main;
	}

	/**
	 * Searches depth first through each attached fragment and its child fragments, and returns the
	 * first instance of type, or null when there is none.
	 */
	static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f))
				return type.cast(f);
			T t = frag(f.getChildFragmentManager(), type);
			if (t != null)
				return t;
		}
		return null;
	}

	static View view(FragmentActivity a, Class<? extends Fragment> type) {
		// The fragment must already be attached: otherwise frag returns null and this call throws
		// a NullPointerException.
		return frag(a.getSupportFragmentManager(), type).getView();
	}

	/** Lays the view out on a phone-sized screen and returns every text it shows, in order. */
	static String text(View v) {
		// Views that are detached or were never measured are laid out first; views already on
		// screen keep their real layout.
		if (v.getParent() == null || v.getWidth() == 0)
			layout(v);
		return texts(v);
	}

	/**
	 * Concatenates each visible TextView's text followed by "|", in child order, so a group
	 * holding "A" and a GONE "B" yields "A|"; an invisible group hides all of its children.
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Buttons and EditTexts extend TextView, so their texts count too, and the recursion stops
		// at them.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static void layout(View v) {
		// requestLayout forces the next measure to run even though the specs are the same as
		// before, so rows bound since the last pass get laid out.
		v.requestLayout();
		// The height is large, so a list lays out many rows at once and texts can find items below
		// the first screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 6000);
	}

	static void waitShows(final View v, final String s) {
		waitFor("'" + s + "' shown", () -> {
			// Lays out again on each poll, because data arriving from the server only becomes
			// child views after a layout pass.
			layout(v);
			return texts(v).contains(s);
		});
	}

	/** The list row that shows the anchor's name. */
	static View row(View list, String name) {
		waitShows(list, name);
		ViewGroup rv = (ViewGroup) list.findViewById(R.id.lv_square_list);
		layout(rv);
		for (int i = 0; i < rv.getChildCount(); i++) {
			// Needs an exact match on the nickname, while waitShows only checks that the text
			// appears somewhere in the list.
			TextView n = (TextView) rv.getChildAt(i).findViewById(R.id.tv_userNickName);
			if (n != null && n.getText().toString().equals(name))
				return rv.getChildAt(i).findViewById(R.id.layout);
		}
		throw new AssertionError("no row " + name);
	}

	static Intent started(final Activity from) {
		// The lambda can only capture an effectively final variable, so the array carries the
		// intent it consumed out of the poll.
		final Intent[] i = new Intent[1];
		waitFor("a started screen", () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** The dialog now shown that holds the view {@code id}. */
	static Dialog dialog(final int id) {
		// Also requiring the view id keeps an older dialog of another kind, which may still be
		// showing, from satisfying the wait.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void browseHomeLists() {
		MainActivity main = tab(R.id.rb_main_square);
		View hotList = view(main, AllFragment.class);
		waitShows(hotList, "月亮主播");
		String hot = text(hotList);
		assertTrue(hot, hot.indexOf("星星主播") < hot.indexOf("月亮主播"));
		main.findViewById(R.id.square_linear_recommend).performClick();
		View rec = view(main, RecommendFragment.class);
		waitShows(rec, "星星主播");
		assertFalse(text(rec).contains("月亮主播"));
		main.findViewById(R.id.square_linear_allnew).performClick();
		View fresh = view(main, AllNewSquareFragment.class);
		waitShows(fresh, "星星主播");
		assertTrue(text(fresh).indexOf("月亮主播") < text(fresh).indexOf("星星主播"));
		login("homelooker", "123456");
		// After logging in, tab starts the app again, so the follow list is read from a new
		// MainActivity.
		main = tab(R.id.rb_main_square);
		main.findViewById(R.id.square_linear_look).performClick();
		View look = view(main, FollowSquareFragment.class);
		waitShows(look, "月亮主播");
		assertFalse(text(look).contains("星星主播"));
	}

	/** The hot list's refresh button shows only with its failure view, when the list can't load. */
	@Test
	public void refreshFailedHomeList() throws Exception {
		MainActivity main = tab(R.id.rb_main_square);
		View hot = view(main, AllFragment.class);
		waitShows(hot, "星星主播");
		final View refresh = hot.findViewById(R.id.btn_square_refresh);
		assertFalse(refresh.isShown());
		String root = NetWorkInfo.root_url;
		// Port 0 picks a free port; closing the socket leaves a port with no listener, so the list
		// request fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		NetWorkInfo.root_url = "http://127.0.0.1:" + closed.getLocalPort();
		try {
			// a double tap on the title reloads the list shown
			View title = main.findViewById(R.id.reLayout_title);
			// Two ACTION_DOWN events with no ACTION_UP between them make the double tap on the
			// title.
			title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			waitFor("refresh button", () -> refresh.isShown());
			assertFalse(text(hot).contains("星星主播"));
		} finally {
			// root_url is static, so it is restored even when the wait fails; the refresh click
			// below must then load from the real server.
			NetWorkInfo.root_url = root;
		}
		refresh.performClick();
		waitShows(hot, "星星主播");
		assertFalse(refresh.isShown());
	}

	@Test
	public void followAllRecommended() {
		MainActivity main = tab(R.id.rb_main_square);
		main.findViewById(R.id.square_linear_look).performClick();
		View look = view(main, FollowSquareFragment.class);
		waitShows(look, "星星主播");
		// the spinner stops with the overlay, and a reload on resume replaces the overlay
		assertEquals(View.GONE, look.findViewById(R.id.iv_loading_s).getVisibility());
		View first = look.findViewById(R.id.groom_follow_square_allfollowlist);
		frag(main.getSupportFragmentManager(), FollowSquareFragment.class).onResume();
		waitFor("reloaded overlay", () -> look.findViewById(R.id.groom_follow_square_allfollowlist) != first);
		assertEquals(1, ((ViewGroup) look.findViewById(R.id.relativelayout)).getChildCount());
		ListView groom = (ListView) look.findViewById(R.id.groom_follow_square_allfollowlist);
		// Picking an item and following while logged out has to open the login screen instead of
		// sending follows.
		groom.performItemClick(null, 0, 0);
		look.findViewById(R.id.groom_follow_square_allfollowbtn).performClick();
		assertEquals(PhoneLogin.class.getName(), started(main).getComponent().getClassName());

		login("homefan", "123456");
		main = tab(R.id.rb_main_square);
		main.findViewById(R.id.square_linear_look).performClick();
		final View look2 = view(main, FollowSquareFragment.class);
		waitShows(look2, "星星主播");
		groom = (ListView) look2.findViewById(R.id.groom_follow_square_allfollowlist);
		groom.performItemClick(null, 0, 0);
		groom.performItemClick(null, 1, 1);
		look2.findViewById(R.id.groom_follow_square_allfollowbtn).performClick();
		// The record of user 10170 in Store must gain exactly two follows, one of them anchor
		// 20001.
		waitFor("follows", () -> Store.user("10170").getJSONArray("follows").size() == 2);
		assertTrue(Store.user("10170").getJSONArray("follows").contains("20001"));
		waitFor("overlay gone", () -> look2.findViewById(R.id.groom_follow_square_allfollowlist) == null);
	}

	@Test
	public void openBanner() {
		MainActivity main = tab(R.id.rb_main_square);
		main.findViewById(R.id.square_linear_recommend).performClick();
		View rec = view(main, RecommendFragment.class);
		waitShows(rec, "星星主播");
		// When logged out, tapping the first banner page has to send the viewer to the login
		// screen.
		ViewPager pages = banner(rec);
		pages.getChildAt(0).performClick();
		assertEquals(PhoneLogin.class.getName(), started(main).getComponent().getClassName());

		login("alice", "123456");
		main = tab(R.id.rb_main_square);
		main.findViewById(R.id.square_linear_recommend).performClick();
		pages = banner(view(main, RecommendFragment.class));
		Set<String> opened = new HashSet<>();
		String url = null;
		// Each page tap must start a screen, because started waits for one. The url kept is the
		// last non-null url extra among the pages.
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).performClick();
			Intent in = started(main);
			opened.add(in.getComponent().getClassName());
			if (in.getStringExtra("url") != null)
				url = in.getStringExtra("url");
		}
		assertTrue(opened.toString(), opened.contains(OneShopActivity.class.getName()) && opened.contains(RechargeActivity.class.getName())
				&& opened.contains(WebActivity.class.getName()));
		assertEquals(Servers.root() + "/files/web/event.html", url);
	}

	static ViewPager banner(final View rec) {
		waitFor("banner pages", () -> {
			// text is called only for its layout side effect, so the banner's pages get created.
			text(rec);
			View b = rec.findViewById(R.id.convenientBanner);
			// The banner's first child is the ViewPager; the wait needs at least three pages so
			// that the three expected targets can be tapped.
			return b != null && ((ViewPager) ((ViewGroup) b).getChildAt(0)).getChildCount() >= 3;
		});
		return (ViewPager) ((ViewGroup) rec.findViewById(R.id.convenientBanner)).getChildAt(0);
	}

	static WebActivity openEntry(MainActivity main) {
		final ViewGroup icons = (ViewGroup) main.findViewById(R.id.square_image_game);
		waitFor("entry icons", () -> icons.getChildCount() > 0);
		icons.getChildAt(0).performClick();
		return next(main, WebActivity.class);
	}

	@Test
	public void openEntryIcon() {
		MainActivity main = tab(R.id.rb_main_square);
		WebActivity web = openEntry(main);
		ImageView icon = (ImageView) ((ViewGroup) main.findViewById(R.id.square_image_game)).getChildAt(0);
		waitFor("entry icon's image", () -> icon.getDrawable() != null);
		assertEquals("砸金蛋", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
		assertEquals(Servers.root() + "/files/web/egg.html", shadowOf(webView(web)).getLastLoadedUrl());
		// The session cookie set for the stub server's pages has to carry AppData.sessionID.
		assertTrue(CookieManager.getInstance().getCookie(Servers.root() + "/files/web/egg.html").contains("PHPSESSID=" + AppData.sessionID));
		// a page of another host gets none of the session's cookies
		open(WebActivity.class, intent(WebActivity.class).putExtra("url", "http://ads.example/a.html").putExtra("title", "ad"));
		assertNull(CookieManager.getInstance().getCookie("http://ads.example/a.html"));
	}

	static WebView webView(Activity web) {
		ViewGroup main = (ViewGroup) web.findViewById(R.id.main_web);
		// The WebView is taken as the last child of main_web.
		return (WebView) main.getChildAt(main.getChildCount() - 1);
	}

	@Test
	public void searchAnchors() {
		MainActivity main = tab(R.id.rb_main_square);
		main.findViewById(R.id.imagV_search_anchor).performClick();
		SearchAnchorActivity search = next(main, SearchAnchorActivity.class);
		click(search, R.id.imagbtn_search);
		// Searching with an empty box shows this toast.
		assertEquals(search.getString(R.string.toast_input_search_content), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edit_search_content)).setText("没有这个人");
		click(search, R.id.imagbtn_search);
		final View nothing = search.findViewById(R.id.textv_nothing);
		waitFor("no result", () -> nothing.getVisibility() == View.VISIBLE);
		((EditText) search.findViewById(R.id.edit_search_content)).setText("星星");
		click(search, R.id.imagbtn_search);
		final ListView list = (ListView) search.findViewById(R.id.lv_anchor_list);
		waitShows(list, "星星主播");
		assertFalse(text(list).contains("月亮主播"));
		// A tap on the only result opens the audience room for anchor 20001.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent room = started(search);
		assertEquals(PhoneAudienceRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("20001", room.getStringExtra("uid"));
	}

	@Test
	public void enterRoomFromList() {
		login("homefan", "123456");
		MainActivity main = tab(R.id.rb_main_square);
		View hot = view(main, AllFragment.class);
		row(hot, "星星主播").performClick();
		PhoneAudienceRoomActivity room = next(main, PhoneAudienceRoomActivity.class);
		assertEquals("20001", room.getIntent().getStringExtra("uid"));
		// Finishing the room returns to the list, so the next row is tapped on the same
		// MainActivity.
		room.finish();

		row(hot, "付费主播").performClick();
		Dialog pay = dialog(R.id.btn_determine_enter_dialog);
		assertTrue(((TextView) pay.findViewById(R.id.tv_enter_user_name)).getText().toString().contains("5聊币/分钟"));
		pay.findViewById(R.id.btn_determine_enter_dialog).performClick();
		Intent in = started(main);
		assertEquals("20170", in.getStringExtra("uid"));
		// Confirming the paid entry sets AppData.isInPayRoom; the next test checks that it is
		// cleared again when the room is destroyed.
		assertTrue(AppData.isInPayRoom);

		row(hot, "试看主播").performClick();
		Dialog free = dialog(R.id.btn_determine_freewatch_dialog);
		assertTrue(((TextView) free.findViewById(R.id.tv_title_freewatch_user_name)).getText().toString().contains("30秒"));
		free.findViewById(R.id.btn_determine_freewatch_dialog).performClick();
		assertEquals("20171", started(main).getStringExtra("uid"));
	}

	@Test
	public void payRoomChargesByTheMinute() {
		// With 1000 in cash and 5 charged per minute, entry leaves 995 and one minute later 990.
		Store.user("10170").put("cash", 1000);
		login("homefan", "123456");
		MainActivity main = tab(R.id.rb_main_square);
		row(view(main, AllFragment.class), "付费主播").performClick();
		dialog(R.id.btn_determine_enter_dialog).findViewById(R.id.btn_determine_enter_dialog).performClick();
		ActivityController<PhoneAudienceRoomActivity> c = build(PhoneAudienceRoomActivity.class, started(main)).setup();
		PhoneAudienceRoomActivity room = c.get();
		waitFor("charged on entry", () -> Store.user("10170").getDoubleValue("cash") == 995);
		// Each poll advances the clock by five seconds, so the wait keeps polling until the
		// minute's charge has run.
		waitFor("charged after a minute", () -> clockPasses() && Store.user("10170").getDoubleValue("cash") == 990);
		// the money runs out: the next charge is refused, recharge is offered and the viewer leaves
		Store.user("10170").put("cash", 3);
		waitFor("recharge offered", () -> clockPasses() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine_nickname_dialog) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine_nickname_dialog).performClick();
		assertEquals(RechargeActivity.class.getName(), started(room).getComponent().getClassName());
		assertTrue(room.isFinishing());
		assertEquals(3, Store.user("10170").getDoubleValue("cash"), 0);
		// Destroying the room has to clear AppData.isInPayRoom.
		c.pause().stop().destroy();
		assertFalse(AppData.isInPayRoom);
	}

	/** Lets five seconds of the app's clock pass: the timers of the main looper's handlers run. */
	static boolean clockPasses() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		// Returns true, so it can be chained with && inside a waitFor condition.
		return true;
	}

	@Test
	public void watchShortVideos() {
		MainActivity main = tab(R.id.rb_main_shortav);
		View list = view(main, ShortAvFragment.class);
		waitShows(list, "舞蹈练习");
		ViewGroup rv = (ViewGroup) list.findViewById(R.id.myrecyclerview);
		View item = null;
		// If several items match, the last one is kept.
		for (int i = 0; i < rv.getChildCount(); i++)
			if (text(rv.getChildAt(i)).contains("舞蹈练习"))
				item = rv.getChildAt(i);
		item.performClick();
		ShortAvActivity player = next(main, ShortAvActivity.class);
		// The tapped item is the second of two, so the player gets position 1 and the whole list
		// of two.
		assertEquals(1, player.getIntent().getIntExtra("position", -1));
		assertEquals(2, ((java.util.List<?>) player.getIntent().getSerializableExtra("arraylist")).size());
		// a pull to refresh empties the list: the next frame, before the first page comes again,
		// lays out none of the old items
		drag(rv, 0, 500);
		// Measures at the current size, so the frame laid out right after the pull shows the
		// emptied adapter before the first page loads again.
		rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
		rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
		assertEquals(0, rv.getChildCount());
		waitShows(list, "舞蹈练习");
	}

	static WebActivity.JavaScriptInterface bridge(WebActivity web) {
		// "jsObj" is the name the bridge is registered under on the WebView.
		return (WebActivity.JavaScriptInterface) shadowOf(webView(web)).getJavascriptInterface("jsObj");
	}

	@Test
	public void webPageBridge() {
		MainActivity main = tab(R.id.rb_main_square);
		WebActivity web = openEntry(main);
		// Code "140" opens recharge and closes the page; since the page finishes, each case below
		// opens the entry icon again.
		bridge(web).externalCall_H5CallApp1("140");
		assertEquals(RechargeActivity.class.getName(), started(web).getComponent().getClassName());
		assertTrue(web.isFinishing());
		web = openEntry(main);
		bridge(web).externalCall_H5CallApp("{}");
		assertEquals(MainActivity.class.getName(), started(web).getComponent().getClassName());
		web = openEntry(main);
		// Code "106" shows this toast and closes the page.
		bridge(web).externalCall_H5CallApp1("106");
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
	}

	@Test
	public void dynamicsTypePopup() {
		MainActivity main = tab(R.id.rb_main_dynamic);
		// Tapping the type selector both shows a toast and opens the popup window checked below.
		main.findViewById(R.id.tv_dynamic_type).performClick();
		assertEquals("弹出", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
	}
}
