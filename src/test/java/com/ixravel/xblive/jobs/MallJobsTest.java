/*
 * Drives the mall, prop, market, recharge and game-points screens through their views as logged-in
 * test accounts, then checks what the stub server's Store recorded. Each purchase test reads the
 * buyer's balance and expiry first, goes through the renew dialog with buy(), polls until the
 * balance drops by the shown price, and then asserts on the new record. The static helpers read
 * Store while holding the Store.class monitor, and item() hands back copies, so later server
 * writes cannot change a value a test is comparing against.
 */
package com.ixravel.xblive.jobs;

import static com.ixravel.xblive.jobs.HomeJobsTest.dialog;
import static com.ixravel.xblive.jobs.HomeJobsTest.started;
import static com.ixravel.xblive.jobs.HomeJobsTest.tab;
import static com.ixravel.xblive.jobs.HomeJobsTest.text;
import static com.ixravel.xblive.jobs.HomeJobsTest.view;
import static com.ixravel.xblive.jobs.HomeJobsTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.GameIntegralActivity;
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MarketActivity;
import com.ixravel.xblive.activities.MyPropActivity;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.fragments.CarMallFragment;
import com.ixravel.xblive.fragments.MyCarFragment;
import com.ixravel.xblive.fragments.MyGuardFragment;
import com.ixravel.xblive.fragments.MyOtherFragment;
import com.ixravel.xblive.fragments.MyVipFragment;
import com.ixravel.xblive.fragments.VipMallFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class MallJobsTest extends AppTestBase {
	/**
	 * The uid whose Store records the tests read while logged in as "mallbuyer".
	 */
	static final String BUYER = "10220";

	static double cash(String uid) {
		synchronized (Store.class) {
			return Store.user(uid).getDoubleValue("cash");
		}
	}

	/** The user's item in list key whose field k equals v, or null. */
	static JSONObject item(String uid, String key, String k, String v) {
		// Holds the same monitor as cash(), so a list is never scanned while another holder of
		// that lock is rewriting it.
		synchronized (Store.class) {
			JSONArray a = Store.user(uid).getJSONArray(key);
			// A user with no such list gives null instead of throwing; v must be non-null because
			// the comparison is called on it.
			for (int i = 0; a != null && i < a.size(); i++)
				if (v.equals(a.getJSONObject(i).getString(k)))
					return (JSONObject) a.getJSONObject(i).clone();
			return null;
		}
	}

	static long expire(JSONObject it) {
		// With no record the expiry counts from now, in seconds, so a first purchase is expected
		// to end at now plus the duration.
		return it == null ? System.currentTimeMillis() / 1000 : it.getLongValue("expire");
	}

	/** The row of an adapter view (laid out) that shows the text. */
	static View row(ViewGroup list, String s) {
		// Waits until the text shows before scanning, because only children already laid out are
		// searched; a matching row that is not a child ends in the AssertionError.
		waitShows(list, s);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(s))
				return list.getChildAt(i);
		throw new AssertionError("no row " + s);
	}

	/** Picks the n-th duration in the renew dialog, checks the price shown and confirms. */
	static void buy(int n, String price) {
		Dialog d = dialog(R.id.btn_renew_buy);
		ViewGroup grid = (ViewGroup) d.findViewById(R.id.gridv_renew_price);
		text(grid);
		// n is the zero-based cell in the duration grid.
		grid.getChildAt(n).findViewById(R.id.radiobtn_select_days).performClick();
		// The label must read the price followed by the currency word, e.g. "22000" gives
		// "22000聊币".
		assertEquals(price + "聊币", ((TextView) d.findViewById(R.id.textv_renew_price)).getText().toString());
		d.findViewById(R.id.btn_renew_buy).performClick();
	}

	@Test
	public void buyVipCard() {
		login("mallbuyer", "123456");
		MainActivity main = tab(R.id.rb_main_mall);
		ViewGroup list = (ViewGroup) view(main, VipMallFragment.class).findViewById(R.id.listv_mall_vip);
		final double before = cash(BUYER);
		long end = expire(item(BUYER, "vips", "level", "2"));
		row(list, "SVIP").findViewById(R.id.btn_buy_vip).performClick();
		buy(1, "22000");
		// The charge arrives asynchronously, so the balance is polled until it has dropped by
		// exactly the price.
		waitFor("paid", () -> cash(BUYER) == before - 22000);
		// Cell 1 adds 90 days, which is 90 × 86400 = 7,776,000 seconds past the old end; the delta
		// of 5 seconds covers the clock moving when there was no earlier card.
		assertEquals(end + 90 * 86400L, expire(item(BUYER, "vips", "level", "2")), 5);

		// A second account that cannot afford the card: confirming opens the recharge dialog
		// instead of charging.
		login("mallpoor", "123456");
		main = tab(R.id.rb_main_mall);
		list = (ViewGroup) view(main, VipMallFragment.class).findViewById(R.id.listv_mall_vip);
		row(list, "SVIP").findViewById(R.id.btn_buy_vip).performClick();
		buy(0, "8000");
		dialog(R.id.btn_recharge).findViewById(R.id.btn_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), started(main).getComponent().getClassName());
		// The poorer account's balance stays at 10 and no level-1 card is recorded, so the failed
		// purchase wrote nothing.
		assertEquals(10, cash("10221"), 0);
		assertEquals(null, item("10221", "vips", "level", "1"));
	}

	@Test
	public void buyCar() {
		login("mallbuyer", "123456");
		MainActivity main = tab(R.id.rb_main_mall);
		main.findViewById(R.id.tv_car_mall).performClick();
		ViewGroup sections = (ViewGroup) view(main, CarMallFragment.class).findViewById(R.id.car_show_view);
		final double before = cash(BUYER);
		long end = expire(item(BUYER, "cars", "carId", "2"));
		AdapterView<?> grid = (AdapterView<?>) row(sections, "跑车").findViewById(R.id.grid_mall_car);
		// Clicks the first car in the section whose text contains "跑车".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		buy(2, "40000");
		waitFor("paid", () -> cash(BUYER) == before - 40000);
		// Cell 2 costs 40000 and extends by 180 days: 180 × 86400 = 15,552,000 seconds.
		assertEquals(end + 180 * 86400L, expire(item(BUYER, "cars", "carId", "2")), 5);
	}

	/**
	 * Logs in, opens the "my" tab and returns the prop screen that the props entry starts.
	 */
	static MyPropActivity props(String account) {
		login(account, "123456");
		MainActivity main = tab(R.id.rb_main_my);
		main.findViewById(R.id.layout_props).performClick();
		return next(main, MyPropActivity.class);
	}

	@Test
	public void buyGuard() {
		MyPropActivity props = props("mallbuyer");
		click(props, R.id.tv_guard);
		ViewGroup guards = (ViewGroup) view(props, MyGuardFragment.class).findViewById(R.id.gv_my_guard);
		row(guards, "月亮主播").findViewById(R.id.btn_renew_guard).performClick();
		GuardActivity guard = next(props, GuardActivity.class);
		waitShows(guard.findViewById(R.id.tv_user_nickname), "月亮主播");
		// The anchor's experience is read before the purchase, because the guard price is credited
		// to it.
		final double before = cash(BUYER), anchorExp = Store.user("20002").getDoubleValue("anchorExp");
		row((ViewGroup) guard.findViewById(R.id.listv_mall_guard), "金守护").findViewById(R.id.btn_buy_vip).performClick();
		buy(0, "6000");
		waitFor("paid", () -> cash(BUYER) == before - 6000);
		assertEquals(anchorExp + 6000, Store.user("20002").getDoubleValue("anchorExp"), 0);
		// The new level-3 guard must be bound to anchor 20002; if there is no such record, g is
		// null and the test fails there.
		JSONObject g = item(BUYER, "guards", "level", "3");
		assertEquals("20002", g.getString("anchorUid"));
	}

	@Test
	public void manageMyProps() {
		MyPropActivity props = props("mallbuyer");
		waitShows(view(props, MyVipFragment.class), "VIP");
		click(props, R.id.tv_car);
		ViewGroup cars = (ViewGroup) view(props, MyCarFragment.class).findViewById(R.id.my_car_gv);
		row(cars, "跑车").findViewById(R.id.btn_use).performClick();
		// Using car 2 sets its status to 1 and turns car 1's status to 0, so only one car is
		// active at a time.
		waitFor("car chosen", () -> item(BUYER, "cars", "carId", "2").getIntValue("status") == 1);
		assertEquals(0, item(BUYER, "cars", "carId", "1").getIntValue("status"));
		click(props, R.id.tv_guard);
		waitShows(view(props, MyGuardFragment.class), "月亮主播");
		click(props, R.id.tv_other);
		waitShows(view(props, MyOtherFragment.class), "金喇叭");
		click(props, R.id.to_market);
		next(props, MarketActivity.class);
	}

	@Test
	public void browseMarket() {
		login("mallbuyer", "123456");
		MainActivity main = tab(R.id.rb_main_my);
		main.findViewById(R.id.layout_my_market).performClick();
		MarketActivity market = next(main, MarketActivity.class);
		waitShows(view(market, VipMallFragment.class), "SVIP");
		click(market, R.id.tv_car_mall);
		waitShows(view(market, CarMallFragment.class), "跑车");
	}

	@Test
	public void rechargeOrderUnpaid() {
		login("mallbuyer", "123456");
		MainActivity main = tab(R.id.rb_main_my);
		main.findViewById(R.id.reLayout_talk_money).performClick();
		RechargeActivity pay = next(main, RechargeActivity.class);
		AdapterView<?> prices = (AdapterView<?>) pay.findViewById(R.id.gv_price);
		waitShows(prices, "3000");
		// Picks the price at position 1; the order that results is expected to carry money "30".
		prices.performItemClick(null, 1, 1);
		final double before = cash(BUYER);
		click(pay, R.id.btn_alipay);
		final TextView state = (TextView) pay.findViewById(R.id.tv_pay_state);
		// The state text ends with "未支付" once the order exists; the order is left unpaid, so the
		// balance must not move.
		waitFor("order", () -> state.getText().toString().endsWith("未支付"));
		JSONArray orders = Store.user(BUYER).getJSONArray("orders");
		// The newest order is the last one in the list.
		JSONObject order = orders.getJSONObject(orders.size() - 1);
		assertTrue(state.getText().toString().contains(order.getString("orderId")));
		assertEquals("30", order.getString("money"));
		assertEquals(before, cash(BUYER), 0);
	}

	@Test
	public void exchangeGamePoints() {
		login("mallbuyer", "123456");
		MainActivity main = tab(R.id.rb_main_my);
		main.findViewById(R.id.layout_feedback_game_integral).performClick();
		GameIntegralActivity game = next(main, GameIntegralActivity.class);
		((EditText) game.findViewById(R.id.act_yxjf_et_getintegral)).setText("0");
		click(game, R.id.act_yxjf_btn_otherliaobi);
		assertEquals("请至少输入1聊币", ShadowToast.getTextOfLatestToast());
		final double before = cash(BUYER);
		final long score = Store.user(BUYER).getLongValue("gameScore");
		click(game, R.id.act_yxjf_btn_100liaobi);
		dialog(R.id.yxjf_dialog_btn_yes).findViewById(R.id.yxjf_dialog_btn_yes).performClick();
		waitFor("exchanged", () -> cash(BUYER) == before - 100);
		// Exchanging 100 of the currency adds 10000 points, a rate of 1 to 100, and the screen
		// must then show the new total.
		assertEquals(score + 10000, Store.user(BUYER).getLongValue("gameScore"));
		final TextView shown = (TextView) game.findViewById(R.id.act_yxjf_tv_integralnum);
		waitFor("score shown", () -> shown.getText().toString().equals(String.valueOf(score + 10000)));
	}
}
