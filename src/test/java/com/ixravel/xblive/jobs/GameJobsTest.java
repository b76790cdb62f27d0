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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.BetHistoryActivity;
import com.ixravel.xblive.activities.GameIntegralActivity;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.OneShopActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.SicBoGameActivity;
import com.ixravel.xblive.activities.Treasure_Detail;
import com.ixravel.xblive.activities.WebActivity;
import com.ixravel.xblive.controller.NiuniuContorler;
import com.ixravel.xblive.customservice.SicBoGameService;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.PushMsg;
import com.ixravel.xblive.games.ly.view.GameResultDialog;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.view.HeaderViewPager;
import com.ixravel.xblive.view.LuckyPanView;
import com.ixravel.xblive.view.OneHighDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;
import stubserver.Store;

public class GameJobsTest extends AppTestBase {
	/**
	 * The screen {@code from} starts, opened with its Intent; other starts are passed over (the launcher's
	 * ad countdown may start the home screen a second time).
	 */
	static <T extends Activity> T go(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent[] in = new Intent[1];
		waitFor(screen.getSimpleName(), () -> (in[0] = shadowOf(from).getNextStartedActivity()) != null
				&& in[0].getComponent().getClassName().equals(screen.getName()));
		return in[0];
	}

	/** Home → "me" tab → game points → "earn 聊币" → the one-yuan shop, once its goods are listed. */
	static OneShopActivity openShop() {
		MainActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
		waitFor("me tab", () -> main.findViewById(R.id.layout_feedback_game_integral) != null);
		click(main, R.id.layout_feedback_game_integral);
		GameIntegralActivity points = go(main, GameIntegralActivity.class);
		click(points, R.id.act_yxjf_tv_deposer);
		OneShopActivity shop = go(points, OneShopActivity.class);
		AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.gv_goods_list);
		waitFor("goods", () -> grid.getAdapter() != null && grid.getCount() > 1);
		return shop;
	}

	/** The row of {@code list} whose text view {@code id} reads {@code text}, as its adapter draws it. */
	static View row(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItem(i) == null)
				continue;
			View v = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) v.findViewById(id);
			if (t != null && t.getText().toString().contains(text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static double field(String uid, String key) {
		synchronized (Store.class) {
			return Store.user(uid).getDoubleValue(key);
		}
	}

	/** Shares of treasure {@code id}'s open period that {@code uid} (null: anyone) holds. */
	static int shares(String id, String uid) {
		synchronized (Store.class) {
			for (Object o : Store.data("treasures")) {
				JSONObject g = (JSONObject) o;
				if (id.equals(g.getString("id")) && g.getJSONArray("bets") != null) {
					int n = 0;
					for (Object b : g.getJSONArray("bets"))
						n += uid == null || uid.equals(((JSONObject) b).getString("uid")) ? ((JSONObject) b).getIntValue("nums") : 0;
					return n;
				}
			}
			return 0;
		}
	}

	static Treasure_Detail openTreasure(OneShopActivity shop, String name) {
		row((AdapterView<?>) shop.findViewById(R.id.gv_goods_list), R.id.tv_treasure_name, name).performClick();
		Treasure_Detail detail = go(shop, Treasure_Detail.class);
		waitFor("goods info", () -> detail.findViewById(R.id.layout_loading_view).getVisibility() == View.GONE);
		return detail;
	}

	/** Home list → anchor {@code uid}'s live room, once the room's "more" functions have arrived. */
	static PhoneAudienceRoomActivity enterRoom(String uid) {
		MainActivity main = startApp();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.lv_square_list);
		String nick = Store.user(uid).getString("nickName");
		waitFor("home list", () -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			if (nick.equals(text(list.getChildAt(i), R.id.tv_userNickName)))
				list.getChildAt(i).findViewById(R.id.layout).performClick();
		PhoneAudienceRoomActivity room = hold(PhoneAudienceRoomActivity.class, started(main, PhoneAudienceRoomActivity.class));
		waitFor("room functions", () -> {
			room.findViewById(R.id.btn_more).performClick();
			return showingPopup() != null && ((ListView) showingPopup().getContentView().findViewById(R.id.phonelive_more_listview)).getCount() > 0;
		});
		return room;
	}

	/** Taps the entry {@code name} of the room's "more" menu. */
	static void more(PhoneAudienceRoomActivity room, String name) {
		ListView menu = (ListView) showingPopup().getContentView().findViewById(R.id.phonelive_more_listview);
		for (int i = 0; i < menu.getCount(); i++)
			if (name.equals(((Function) menu.getItemAtPosition(i)).name))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
	}

	/** The API as another device of a user with session {@code sid} sees it. */
	static JSONObject remote(String sid, String path) {
		try (InputStream in = new URL(Servers.root() + path + "&PHPSESSID=" + sid).openStream()) {
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** What the banker pays a stake of {@code cash} on {@code type} for these dice (1 big, 2 triple, 3 small, 4-9 a point). */
	static long payout(int type, long cash, int[] dice) {
		int sum = dice[0] + dice[1] + dice[2], hits = 0;
		boolean triple = dice[0] == dice[1] && dice[1] == dice[2];
		for (int d : dice)
			hits += d == type - 3 ? 1 : 0;
		boolean win = type == 1 ? !triple && sum >= 11 : type == 3 ? !triple && sum <= 10 : type == 2 ? triple : hits > 0;
		return win ? cash * (type == 2 ? 24 : Math.max(hits, 1)) : -cash;
	}

	/** The legacy room's dice game, as {@code user} opens it once the room server has it in the room (for the game's pushes). */
	static SicBoGameActivity openSicBo(String user) {
		login(user, "123456");
		LiveActivity room = legacyRoom("20001");
		waitFor("connected", () -> room.connected);
		legacyFunction(room, 15);
		assertTrue(RoomJobsTest.listed(room.findViewById(R.id.gv_more_function), "押骰子"));
		SicBoGameActivity game = hold(SicBoGameActivity.class, started(room, SicBoGameActivity.class));
		waitFor("game info", () -> text(game, R.id.allbet_gold_text).length() > 0);
		return game;
	}

	/** A bank that an earlier test or try left in the dice game is given up by its banker, after opening a round it left running. */
	static void noSicBoBanker() {
		JSONObject info = remote(Store.session("40001"), "/dicegame/getinfo?roomId=20001").getJSONObject("data");
		String uid = info.getJSONObject("declarerInfo").getString("uid");
		if (!uid.isEmpty() && info.getIntValue("status") == 1)
			remote(Store.session(uid), "/dicegame/opendice?roomId=20001");
		if (!uid.isEmpty())
			remote(Store.session(uid), "/dicegame/canceldeclare?roomId=20001");
		info = remote(Store.session("40001"), "/dicegame/getinfo?roomId=20001").getJSONObject("data");
		assertEquals("", info.getJSONObject("declarerInfo").getString("uid"));
	}

	/** The legacy room of anchor {@code uid}, opened from the start-of-live notice (DialogTools.BeginLiveMsg). */
	static LiveActivity legacyRoom(String uid) {
		MainActivity main = startApp();
		PushMsg msg = new PushMsg();
		msg.uid = uid;
		msg.content = "开播了";
		new DialogTools(main).BeginLiveMsg(msg).findViewById(R.id.btn_skipto).performClick();
		return hold(LiveActivity.class, started(main, LiveActivity.class));
	}

	/** Screens holding a room or game connection, newest first. */
	static final List<ActivityController<? extends Activity>> held = new ArrayList<>();

	static <T extends Activity> T hold(Class<T> screen, Intent in) {
		ActivityController<T> c = build(screen, in).setup();
		held.add(0, c);
		return c.get();
	}

	/** Backs out of them; the system then destroys them, which leaves the room and game servers. */
	@After
	public void leave() {
		for (ActivityController<? extends Activity> c : held) {
			if (c.get() instanceof PhoneAudienceRoomActivity)// a game left open by a failed try closes its socket
				((PhoneAudienceRoomActivity) c.get()).endLYGame();
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			c.pause().stop().destroy();
		}
		held.clear();
	}

	/** Taps the legacy room's "more" tab, then its function {@code funcId}. */
	static void legacyFunction(LiveActivity room, int funcId) {
		room.findViewById(R.id.rb_live_list).performClick();
		AdapterView<?> grid = (AdapterView<?>) room.findViewById(R.id.gv_more_function);
		waitFor("functions", () -> grid.getAdapter() != null);
		for (int i = 0; i < grid.getCount(); i++)
			if (((Function) grid.getItemAtPosition(i)).funcId == funcId)
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	@Test
	public void playSicBo() {
		noSicBoBanker();
		String banker = Store.session("40002");
		assertEquals(0, remote(banker, "/dicegame/bedeclarer?roomId=20001&cash=5000").getIntValue("code"));
		SicBoGameActivity game = openSicBo("gamer1");
		// before the banker starts a round the stake is refused
		click(game, R.id.bet_big);
		click(game, R.id.btn_bet100g);
		waitFor("refusal", () -> "当前不能下注".equals(ShadowToast.getTextOfLatestToast()));
		remote(banker, "/dicegame/startgame?roomId=20001");
		waitFor("betting", () -> game.findViewById(R.id.btn_bet100g).isEnabled() && SicBoGameService.getInstance().getGameInfo().getStatus() == 1);
		double cash = field("40001", "cash");
		click(game, R.id.bet_big);
		click(game, R.id.btn_bet100g);
		waitFor("stake", () -> SicBoGameService.getInstance().personalSumGold == 100);
		remote(banker, "/dicegame/opendice?roomId=20001");
		waitFor("dice", () -> SicBoGameService.getInstance().mLastGameResult != null);
		long won = payout(1, 100, SicBoGameService.getInstance().mLastGameResult.getPoints());
		assertEquals(cash + (won > 0 ? 100 + won : 0) - 100, field("40001", "cash"), 0);
		waitFor("gold shown", () -> text(game, R.id.title_self_gold).equals("$" + (long) field("40001", "cash")));
		click(game, R.id.btn_close);
		click(game, R.id.btn_exit);
		remote(banker, "/dicegame/canceldeclare?roomId=20001");
	}

	@Test
	public void beSicBoBanker() {
		noSicBoBanker();
		SicBoGameActivity game = openSicBo("gamer2");
		SicBoGameService dice = SicBoGameService.getInstance();
		double cash = field("40002", "cash");
		click(game, R.id.btn_be_banker);
		Dialog apply = ShadowDialog.getLatestDialog();
		EditText deposit = (EditText) apply.findViewById(R.id.edit_inputgold);
		deposit.setText("500");
		apply.findViewById(R.id.btn_ok).performClick();
		assertTrue("a deposit under the minimum is not sent", apply.isShowing());
		deposit.setText("5000");
		apply.findViewById(R.id.btn_ok).performClick();
		waitFor("banker", () -> dice.isBanker("40002"));
		assertEquals(cash - 5000, field("40002", "cash"), 0);
		// the round can be started once the others have had their chance to rob the bank
		waitFor("start", () -> game.findViewById(R.id.btn_start).isEnabled() && game.findViewById(R.id.btn_start).isShown());
		click(game, R.id.btn_start);
		waitFor("round", () -> dice.getGameInfo().getStatus() == 1);
		remote(Store.session("40001"), "/dicegame/stake?roomId=20001&type=3&cash=200");
		// the dice open when the bet time is over
		waitFor("bet time", () -> dice.bankerOpenCountDown < 8);
		waitFor("dice", () -> dice.mLastGameResult != null);
		long net = -payout(3, 200, dice.mLastGameResult.getPoints());
		waitFor("bank", () -> text(game, R.id.title_banker_gold).equals("$" + (5000 + net)));
		// leaving the game gives up the bank and its deposit comes back
		click(game, R.id.btn_close);
		click(game, R.id.btn_exit);
		waitFor("deposit back", () -> field("40002", "cash") == cash + net);
	}

	@Test
	public void playLyCardGame() {
		// after a round's open its cards are dealt (2 s) and revealed (3 s) on the main looper's clock, which each wait
		// here moves on; each shown card takes one from the deck, so that ends before the next round lays out its deck
		System.setProperty("xblive.ly.betms", "3000");
		System.setProperty("xblive.ly.pausems", "6000");
		login("gamer1", "123456");
		PhoneAudienceRoomActivity room = enterRoom("20001");
		more(room, "狼羊游戏");
		View game = showingPopup().getContentView();
		// a round opens for bets when the banker's round count moves on
		TextView round = (TextView) game.findViewById(R.id.ly_banker_index);
		waitFor("first round", () -> RoomJobsTest.later() && round.getText().length() > 0);
		String first = round.getText().toString();
		waitFor("next round", () -> RoomJobsTest.later() && !round.getText().toString().equals(first));
		double before = field("40001", "gameScore");
		// the 1000 chip on the first sheep: the round's cards decide whether it is won or lost
		game.findViewById(R.id.rd1).performClick();
		game.findViewById(R.id.yang1).performClick();
		waitFor("settled", () -> RoomJobsTest.later() && field("40001", "gameScore") != before);
		long won = (long) (field("40001", "gameScore") - before);
		assertEquals(1000, Math.abs(won));
		waitFor("result", () -> RoomJobsTest.later() && ShadowDialog.getLatestDialog() instanceof GameResultDialog && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ly_js_meiyangyang).equals(String.valueOf(won)));
		// take the bank; leaving it is refused before the banker has held it more than 5 rounds
		game.findViewById(R.id.ly_shangzhuang).performClick();
		waitFor("banker", () -> RoomJobsTest.later() && text(game, R.id.ly_lang_name).equals("玩家一"));
		game.findViewById(R.id.ly_shangzhuang).performClick();
		assertEquals("庄家不足5局无法下庄", ShadowToast.getTextOfLatestToast());
		for (int n = 2; n <= 6; n++) {// a round at a time, each within a wait
			int rounds = n;
			waitFor(rounds + " rounds", () -> RoomJobsTest.later() && Integer.parseInt(text(game, R.id.ly_banker_index).replaceAll("\\D", "")) >= rounds);
		}
		game.findViewById(R.id.ly_shangzhuang).performClick();
		waitFor("bank left", () -> RoomJobsTest.later() && text(game, R.id.ly_lang_name).equals("无人上庄"));
		game.findViewById(R.id.ly_fanhui).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_view_yes).performClick();
	}

	/** Unreached: no room hosts the niuniu page, so the test gives the room its web views and starts the controller. */
	@Test
	public void niuniuControllerWhenStarted() throws Exception {
		login("gamer1", "123456");
		PhoneAudienceRoomActivity room = enterRoom("20001");
		room.mWebViewNiuniu = new WebView(room);
		room.mNiuniuLayout = new View(room);
		room.mNiuniuLoadingLayout = new View(room);
		NiuniuContorler niuniu = new NiuniuContorler();
		niuniu.setActivity(room);
		niuniu.registerToNodeJs();
		WebViewClient page = shadowOf(room.mWebViewNiuniu).getWebViewClient();
		waitFor("in the room server's room", () -> CallJobsTest.api(null, "/roomactions/getroomusers", "roomId=20001").toJSONString().contains("\"uid\":\"40001\""));
		// the page's requests reach the room server with their parameters, and each answer comes back under the page's callback
		assertEquals(0, whisper(room.mWebViewNiuniu, "cb1", "40001").getIntValue("code"));
		JSONObject refused = whisper(room.mWebViewNiuniu, "cb2", "nobody");
		assertEquals(1, refused.getIntValue("code"));
		assertEquals("聊天对象不在线或者不在本房间内", refused.getString("msg"));
		assertTrue(page.shouldOverrideUrlLoading(room.mWebViewNiuniu, "nscheme://close"));
		assertEquals(View.INVISIBLE, room.mNiuniuLayout.getVisibility());
		niuniu.unRegisterToNodeJs();
	}

	/** The niuniu page asks the room server to whisper to {@code uid}: the answer the app hands back to the page. */
	static JSONObject whisper(WebView page, String callback, String uid) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nscheme://pomelo/request?data={\"action\":\"booth.boothHandler.gossip\","
				+ "\"param\":\"{\\\"uid\\\":\\\"" + uid + "\\\",\\\"context\\\":\\\"hi\\\"}\",\"callback\":\"" + callback + "\"}");
		String head = "javascript:H5API.pomeloCallback(\"" + callback + "\",";
		waitFor("answer " + callback, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(head));
		String url = shadowOf(page).getLastLoadedUrl();
		return JSON.parseObject(url.substring(head.length(), url.length() - 1));
	}

	@Test
	public void browseTreasureShop() {
		login("gamer1", "123456");
		OneShopActivity shop = openShop();
		AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.gv_goods_list);
		View phone = row(grid, R.id.tv_treasure_name, "手机");
		assertEquals(shares("1", null) * 100 / 10 + "%", text(phone, R.id.tv_open_progress));
		assertEquals(View.GONE, phone.findViewById(R.id.iv_recommed).getVisibility());
		// a vertical drag that starts on the recent goods scrolls the list, and the recent goods
		// turn again once they are back on screen
		HeaderViewPager recent = (HeaderViewPager) shop.findViewById(R.id.recent_view_pager);
		waitFor("recent goods", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 3);
		drag(grid, recent.getTop() + 50, recent.getTop() - 450);
		assertFalse(recent.isAttachedToWindow());
		drag(grid, 100, 700);
		assertTrue(recent.isAttachedToWindow());
		int page = recent.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals((page + 1) % 3, recent.getCurrentItem());
		shop.findViewById(R.id.rb_hot_treasure).performClick();
		View hot = row(grid, R.id.tv_treasure_name, "耳机");
		assertEquals(View.VISIBLE, hot.findViewById(R.id.iv_recommed).getVisibility());
	}

	@Test
	public void joinTreasureDraw() {
		login("gamer1", "123456");
		Treasure_Detail detail = openTreasure(openShop(), "手机");
		int mine = shares("1", "40001");
		double cash = field("40001", "cash"), points = field("40001", "points");
		// points: the shares offered cost more than the 5000 points held
		click(detail, R.id.btn_point_snatch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_bet_treasure).performClick();
		waitFor("refusal", () -> ShadowDialog.getLatestDialog() != dialog);
		assertEquals(points, field("40001", "points"), 0);
		dialog.dismiss();
		// 聊币: an empty count is refused on the screen, then two shares are bought
		click(detail, R.id.btn_cash_snatch);
		Dialog cashDialog = ShadowDialog.getLatestDialog();
		EditText nums = (EditText) cashDialog.findViewById(R.id.et_bet_nums);
		nums.setText("");
		cashDialog.findViewById(R.id.btn_bet_treasure).performClick();
		assertEquals("1", nums.getText().toString());
		nums.setText("2");
		cashDialog.findViewById(R.id.btn_bet_treasure).performClick();
		waitFor("bought", () -> !cashDialog.isShowing());
		assertEquals(cash - 600, field("40001", "cash"), 0);
		assertEquals(mine + 2, shares("1", "40001"));
		waitFor("left shares", () -> text(detail, R.id.tv_left_nums).equals("剩余" + (10 - shares("1", null))));
	}

	@Test
	public void seePastTreasureDraws() {
		login("gamer1", "123456");
		Treasure_Detail detail = openTreasure(openShop(), "充电宝");
		String times = text(detail, R.id.tv_treasure_times);
		// buying the last shares closes the period: the draw is made among its buyers
		click(detail, R.id.btn_cash_snatch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_bet_treasure).performClick();
		waitFor("winner", () -> text(detail, R.id.tv_user_nickName).equals("玩家一"));
		click(detail, R.id.tv_treasure_history);
		BetHistoryActivity history = go(detail, BetHistoryActivity.class);
		AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.lv_bet_history);
		waitFor("draws", () -> list.getAdapter() != null);
		View draw = row(list, R.id.tv_times, "第" + times.replaceAll("\\D", "") + "期");
		assertEquals("玩家一", text(draw, R.id.tv_user_nickname));
		assertEquals("(40001)", text(draw, R.id.tv_user_id));
	}

	@Test
	public void oneYuanHighInLegacyRoom() {
		login("gamer1", "123456");
		LiveActivity room = legacyRoom("20001");
		legacyFunction(room, 12);
		waitFor("one-yuan high", () -> ShadowDialog.getLatestDialog() instanceof OneHighDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText nums = (EditText) dialog.findViewById(R.id.dg_oh_et_nums);
		nums.setText("");
		dialog.findViewById(R.id.dg_oh_btn_duobao).performClick();
		assertEquals("1", nums.getText().toString());
		double cash = field("40001", "cash");
		int mine = shares("1", "40001");
		dialog.findViewById(R.id.dg_oh_btn_duobao).performClick();
		waitFor("bought", () -> "成功夺宝1人次".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(cash - 300, field("40001", "cash"), 0);
		assertEquals(mine + 1, shares("1", "40001"));
	}

	@Test
	public void smashGoldenEggs() {
		login("gamer1", "123456");
		PhoneAudienceRoomActivity room = enterRoom("20001");
		more(room, "砸金蛋");
		WebActivity web = go(room, WebActivity.class);
		ViewGroup page = (ViewGroup) web.findViewById(R.id.main_web);
		assertEquals("砸金蛋", text(web, R.id.tv_web_title));
		assertEquals(Servers.root() + "/eggac/islogintest2", shadowOf((WebView) page.getChildAt(page.getChildCount() - 1)).getLastLoadedUrl());
	}

	/** Unreached: nothing shows the lucky wheel; the view works when a screen shows it. */
	@Test
	public void luckyWheelWhenShown() {
		MainActivity main = startApp();
		LuckyPanView wheel = new LuckyPanView(main);
		View[] tapped = new View[1];
		wheel.setListener(v -> tapped[0] = v);
		wheel.findViewById(LuckyPanView.zhizhenID).performClick();
		assertEquals(LuckyPanView.zhizhenID, tapped[0].getId());
		wheel.startAnim(LuckyPanView.TEN, null);
		assertTrue(wheel.findViewById(R.id.luckypan_pan).getAnimation() instanceof RotateAnimation);
	}
}
