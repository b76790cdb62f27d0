/*
 * Exercises the anchor-side screens of the app under Robolectric, checking each UI action against
 * the per-user JSON records of an in-process stub server read through Store. Tests log in through
 * the base class, drive screens by clicking view ids and tapping the latest dialog, then use
 * waitFor to wait until the store or a view shows the result. A screen is reached by taking the
 * next started intent of its class and building that activity, so each navigation step is both
 * checked and followed. A static controller holds any open anchor room and is torn down after
 * every test. Some tests first write fixture data into the store while holding its class lock.
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorDetailActivity;
import com.ixravel.xblive.activities.AnchorIncomeActivity;
import com.ixravel.xblive.activities.AnchorLiveDataActivity;
import com.ixravel.xblive.activities.AnchorManagerActivity;
import com.ixravel.xblive.activities.AnchorRecommendActivity;
import com.ixravel.xblive.activities.AnchorRoomPasswordActivity;
import com.ixravel.xblive.activities.AnchorSignAgreement;
import com.ixravel.xblive.activities.ApplyAnchorActivity;
import com.ixravel.xblive.activities.GameIncomeDetail;
import com.ixravel.xblive.activities.GiftDetailActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.PerfectActivity;
import com.ixravel.xblive.activities.PhoneAnchorRoomActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.PosterEditActivity;
import com.ixravel.xblive.activities.RecommendDetailActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.AnchorPoster;
import com.ixravel.xblive.fragments.AnchorManagerFragment;
import com.ixravel.xblive.manage.PushStreamVideoManage;
import com.ixravel.xblive.manage.UserInfoManage;
import com.ixravel.xblive.type.RoomManageType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class AnchorJobsTest extends AppTestBase {
	/**
	 * Store uid that the tests treat as the record of the anchorE account; the room intent's uid
	 * is asserted equal to it.
	 */
	private static final String ME = "20501";

	/**
	 * Reads the store record again on every call, so a lambda passed to waitFor sees changes the
	 * server makes later.
	 */
	private static JSONObject me() {
		return Store.user(ME);
	}

	/**
	 * Replaces the field's whole text, so a second call overwrites the first rather than appending
	 * to it.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * performClick returns true only when a click listener ran, so a view id with no handler fails
	 * the test here instead of silently doing nothing.
	 */
	private static void clickIn(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
	}

	/**
	 * Acts on whichever dialog Robolectric recorded last; a call made before the expected dialog
	 * opens would hit an older one.
	 */
	private static void tapDialog(int id) {
		clickIn(dialog().getWindow().getDecorView(), id);
	}

	private static String dialogText(int id) {
		return text(dialog().getWindow().getDecorView(), id);
	}

	/** 确定 of the city pick, on its first choice. */
	private static void cityOk() {
		// Takes the first child of the first view under the dialog's content frame, so this
		// depends on the city picker keeping its confirm control in that position.
		ViewGroup root = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0).performClick());
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void toast(String text) {
		// Polls until the most recent toast has exactly this text; an earlier toast with the same
		// text also satisfies it.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the next screen of this class the app starts; screens of other classes started meanwhile are passed over. */
	private static <T extends Activity> ActivityController<T> nextOf(Class<T> screen) {
		// Builds the activity from the very intent the app started, so its extras are the ones the
		// app supplied.
		return build(screen, started(screen)).setup();
	}

	private static Intent started(Class<?> screen) {
		// A lambda may only capture effectively final locals, so this one-slot array is how the
		// polling condition hands the matched intent back out.
		Intent[] i = new Intent[1];
		// Each poll removes one intent from the queue; intents for other classes are dropped and
		// cannot be read afterwards.
		waitFor(screen.getSimpleName(), () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& i[0].getComponent().getClassName().equals(screen.getName()));
		return i[0];
	}

	/** The main screen, back from logging in. */
	private static MainActivity loggedIn(String account) {
		// Every account in these tests logs in with the same password.
		login(account, "123456");
		return open(MainActivity.class, intent(MainActivity.class));
	}

	/** "开播" on the main screen, then the live (or paid-room) item of the pop-up. */
	private static MainActivity chooseLive(String account, boolean pay) {
		MainActivity main = loggedIn(account);
		click(main, R.id.btn_main_start_live);
		// The start-live button opens a popup window rather than a dialog, so the latest popup's
		// content view is searched.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		clickIn(pop, pay ? R.id.ll_fufeifang : R.id.ll_zhibo);
		return main;
	}

	private static ActivityController<PhoneAnchorRoomActivity> ctl;

	/** A room left open would log in to the room server again and take over the next test's connection. */
	@After
	public void closeRoom() {
		// Runs the lifecycle down in order, pause then stop then destroy; clearing the field
		// afterwards keeps the next test from tearing down the same controller twice.
		if (ctl != null)
			ctl.pause().stop().destroy();
		ctl = null;
	}

	/** The anchor room of anchorE with the start screen shown and the room entered. */
	private static ActivityController<PhoneAnchorRoomActivity> anchorRoom(boolean pay) {
		chooseLive("anchorE", pay);
		ctl = nextOf(PhoneAnchorRoomActivity.class);
		PhoneAnchorRoomActivity room = ctl.get();
		// The room counts as entered once the push-stream manager holds room info; reading views
		// before then could see defaults.
		waitFor("room entered", () -> ((PushStreamVideoManage) room.getManage()
				.getManageByType(RoomManageType.PUSHSTREAMVIDEO)).mCurrentRoomInfo != null);
		return ctl;
	}

	private static ActivityController<PhoneAnchorRoomActivity> goLive(String title) {
		anchorRoom(false);
		type(ctl.get(), R.id.startphonelive_et_streamname, title);
		click(ctl.get(), R.id.startphonelive_btn_start);
		// Going live is confirmed from the server side: liveStatus 1 and the stored title matching
		// the typed one.
		waitFor("live", () -> me().getIntValue("liveStatus") == 1 && title.equals(me().getString("title")));
		return ctl;
	}

	/** Back while live, confirm, and wait for the end summary. */
	private static void endLive(PhoneAnchorRoomActivity room) {
		click(room, R.id.btn_back);
		tapDialog(R.id.dialog_view_yes);
		// Ends only when the status is back to 0 and the summary's income view exists and no
		// longer reads "0", i.e. the summary has been filled in.
		waitFor("ended", () -> me().getIntValue("liveStatus") == 0 && room.findViewById(R.id.tv_end_income) != null
				&& !"0".equals(text(room, R.id.tv_end_income)));
	}

	/** The "me" tab with the account's user loaded. */
	private static MainActivity meTab(String account) {
		MainActivity main = loggedIn(account);
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
		// Waits until the loaded user model belongs to the logged-in uid, so values left from an
		// earlier login are not mistaken for this user's.
		waitFor("me", () -> UserInfoManage.getInstance().getmUserModel() != null
				&& AppData.uid.equals(UserInfoManage.getInstance().getmUserModel().getUid()));
		return main;
	}

	/** anchorE's anchor centre, loaded. */
	private static AnchorDetailActivity centre() {
		MainActivity main = meTab("anchorE");
		click(main, R.id.layout_is_anchor);
		AnchorDetailActivity centre = nextOf(AnchorDetailActivity.class).get();
		waitFor("anchor info", () -> text(centre, R.id.tv_personal_nickname).length() > 0);
		return centre;
	}

	private static AnchorIncomeActivity income() {
		MainActivity main = meTab("anchorE");
		click(main, R.id.layout_anchor_income);
		AnchorIncomeActivity income = nextOf(AnchorIncomeActivity.class).get();
		// The adapter is set only after the income data arrives, so a non-null adapter signals
		// that loading is done.
		AdapterView<?> grid = (AdapterView<?>) income.findViewById(R.id.income_gridview);
		waitFor("income", () -> grid.getAdapter() != null);
		return income;
	}

	/** The income cell whose name holds {@code name}; clicked when {@code open}. */
	private static View incomeItem(AnchorIncomeActivity income, String name, boolean open) {
		// Searches cells from index 0 upward and returns on the first whose name contains the
		// given text.
		AdapterView<?> grid = (AdapterView<?>) income.findViewById(R.id.income_gridview);
		for (int i = 0; ; i++)
			if (text(grid.getAdapter().getView(i, null, grid), R.id.tv_income_name).contains(name)) {
				// The click is passed a null view; the activity's item listener gets only the
				// position and id.
				if (open)
					grid.performItemClick(null, i, i);
				// getView with a null convertView builds a new cell from the adapter's current
				// data, not the one shown on screen.
				return grid.getAdapter().getView(i, null, grid);
			}
	}

	private static View row(AdapterView<?> list, int i) {
		// Waits for more than i rows; for example i = 1 needs a count of at least 2.
		waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
		return list.getAdapter().getView(i, null, list);
	}

	/** Answers a picture pick and its crop: the crop output file gets a picture. */
	private static void pickAndCrop(Activity host) throws IOException {
		// The crop request is only started after the pick result is delivered, so the two must be
		// answered in this order.
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		// The crop intent's "output" extra names the file the app later reads, so an 8×8 PNG is
		// written there before the crop is answered.
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		// Null result data: the app has to take the picture from the output file and not from the
		// returned intent.
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void chooseToStartLive() {
		PhoneAnchorRoomActivity room = anchorRoom(false).get();
		assertEquals(ME, room.getIntent().getStringExtra("uid"));
		assertEquals(me().getString("poster"), room.getIntent().getStringExtra("roomPoster"));
		// The location label shows the stored city with one leading space.
		assertEquals(" " + me().getString("city"), text(room, R.id.startlive_setlocationopen));
		assertEquals(View.VISIBLE, room.findViewById(R.id.startphonelive_btn_start).getVisibility());
		// a user with no room (in a new process) is told so and stays on the main screen
		newProcess();
		chooseLive("bob", false);
		toast("您还不是主播");
		// Drains every started intent that is still queued and checks that none of them opens an
		// anchor room.
		for (Intent i; (i = shadowOf(room).getNextStartedActivity()) != null; )
			assertFalse(i.getComponent().getClassName().endsWith("PhoneAnchorRoomActivity"));
	}

	@Test
	public void prepareBroadcast() throws IOException {
		PhoneAnchorRoomActivity room = anchorRoom(true).get();
		// cover from the gallery, cropped and uploaded
		click(room, R.id.startview_fengmian_set_btn);
		pickAndCrop(room);
		// An upload is confirmed when the stored poster path moves under the upload directory.
		waitFor("cover", () -> me().getString("poster").startsWith("/files/up/"));
		// room password
		click(room, R.id.startlive_setpossword);
		((EditText) dialog().findViewById(R.id.editv_limit_pw)).setText("8888");
		tapDialog(R.id.btn_determine);
		waitFor("password", () -> me().getIntValue("usePwd") == 1 && "8888".equals(me().getString("roomPwd")));
		// a title over 15 characters, then a price out of range, are refused
		type(room, R.id.startphonelive_et_streamname, "一二三四五六七八九十一二三四五六");
		click(room, R.id.startphonelive_btn_start);
		toast("标题不能超过15！");
		type(room, R.id.startphonelive_et_streamname, "付费专场");
		// Both 99999999999 and 500 fall outside the 1–100 range, so the limit message stays and
		// the title is never saved.
		type(room, R.id.et_pay_lb, "99999999999");
		click(room, R.id.startphonelive_btn_start);
		assertEquals("只能填写1~100之间的数字哦~", text(room, R.id.tv_pay_limit));
		type(room, R.id.et_pay_lb, "500");
		click(room, R.id.startphonelive_btn_start);
		assertEquals("只能填写1~100之间的数字哦~", text(room, R.id.tv_pay_limit));
		assertFalse("付费专场".equals(me().getString("title")));
		// a price in range starts the paid room, after the (refused) share
		type(room, R.id.et_pay_lb, "30");
		click(room, R.id.startphonelive_btn_start);
		waitFor("paid room live", () -> me().getIntValue("liveStatus") == 1 && me().getJSONObject("payRoom") != null);
		// The accepted price 30 is stored as the paid room's cash.
		assertEquals(30, me().getJSONObject("payRoom").getIntValue("cash"));
		assertEquals("付费专场", me().getString("title"));
	}

	@Test
	public void goLiveAndReportPosition() {
		LocationManager lm = networkLocation();
		goLive("今晚唱歌");
		assertTrue(me().getString("streamName").startsWith("dn" + ME + "_"));
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		// 23.125 and 113.25 are exact binary fractions, so comparing the stored doubles with ==
		// does not fail on rounding.
		at.setLatitude(23.125);
		at.setLongitude(113.25);
		shadowOf(lm).simulateLocation(at);
		waitFor("position", () -> me().getDoubleValue("lat") == 23.125 && me().getDoubleValue("lng") == 113.25);
	}

	@Test
	public void cameraAndBeauty() {
		PhoneAnchorRoomActivity room = goLive("美颜直播").get();
		// Each tap on the settings button opens a new dialog; reopening it after each change makes
		// the asserts read state built afresh from the room.
		click(room, R.id.btn_set);
		tapDialog(R.id.zbjsz_selector_camear);
		click(room, R.id.btn_set);
		// After one tap on the camera switch, the reopened dialog labels it as the front camera.
		assertEquals("前置摄像头", dialogText(R.id.zbjsz_selector_camear));
		tapDialog(R.id.zbjsz_meiyankg);
		click(room, R.id.btn_set);
		SeekBar smooth = (SeekBar) dialog().findViewById(R.id.zbjsz_seekbar_meiyan);
		assertEquals("开启美颜", dialogText(R.id.zbjsz_meiyankg));
		assertEquals(0, smooth.getProgress());
		// The listener is called directly with fromUser true, since setProgress alone would not
		// report a user change.
		shadowOf(smooth).getOnSeekBarChangeListener().onProgressChanged(smooth, 40, true);
		click(room, R.id.btn_set);
		assertEquals(40, ((SeekBar) dialog().findViewById(R.id.zbjsz_seekbar_meiyan)).getProgress());
		assertEquals("关闭美颜", dialogText(R.id.zbjsz_meiyankg));
	}

	@Test
	public void endLiveSummaryAndAudienceView() {
		PhoneAnchorRoomActivity room = goLive("收工前").get();
		ctl.pause();
		// Pausing the activity puts the stored status at 2 and resuming puts it back at 1.
		waitFor("paused", () -> me().getIntValue("liveStatus") == 2);
		ctl.resume();
		waitFor("live again", () -> me().getIntValue("liveStatus") == 1);
		// 100 is transferred from user 10501 during the session, and the summary is expected to
		// read 50.0.
		Store.transfer("10501", ME, 100);
		endLive(room);
		JSONArray logs = me().getJSONArray("liveLogs");
		JSONObject log = logs.getJSONObject(logs.size() - 1);
		// The audience figure on the summary has to match the newest entry of the stored live
		// logs.
		assertEquals(String.valueOf(log.getIntValue("audience")), text(room, R.id.tv_end_audience));
		assertEquals("50.0", text(room, R.id.tv_end_income));
		click(room, R.id.btn_to_audience);
		// Moving to the audience view opens the audience room for the anchor's own uid and closes
		// the anchor room.
		assertEquals(ME, started(PhoneAudienceRoomActivity.class).getStringExtra("uid"));
		assertTrue(room.isFinishing());
	}

	@Test
	public void anchorCentre() {
		AnchorDetailActivity centre = centre();
		assertEquals(me().getString("nickName"), text(centre, R.id.tv_personal_nickname));
		// The location tip joins city and birth with no separator.
		assertEquals(me().getString("city") + me().getString("birth"), text(centre, R.id.text_location_tip));
		assertEquals(me().getJSONArray("managers").size() + "个", text(centre, R.id.text_manage_tip));
		assertEquals(me().getJSONArray("posters").size() + "张", text(centre, R.id.text_post_tip));
	}

	@Test
	public void liveLocation() {
		AnchorDetailActivity centre = centre();
		click(centre, R.id.layout_live_location);
		cityOk();
		toast("上传位置成功");
		assertEquals("北京市", me().getString("city"));
		assertEquals("北京市北京市东城区", text(centre, R.id.text_location_tip));
	}

	@Test
	public void posters() throws IOException {
		AnchorDetailActivity centre = centre();
		// a third poster: the screen shows all of them
		me().getJSONArray("posters").add(JSON.parseObject("{\"id\": \"53\", \"imageUrl\": \"/files/poster/20501c.jpg\", \"status\": 1}"));
		click(centre, R.id.layout_live_post);
		PosterEditActivity edit = nextOf(PosterEditActivity.class).get();
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gridview_poster);
		// Counted after the insert; the delete then upload steps later return the total to this
		// value.
		int before = me().getJSONArray("posters").size();
		waitFor("all posters", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == before);
		// choose the second poster
		String second = me().getJSONArray("posters").getJSONObject(1).getString("imageUrl");
		row(grid, 1).performClick();
		// The choose control is clicked in a freshly built cell at position 1, so its listener
		// acts on that position.
		clickIn(grid.getAdapter().getView(1, null, grid), R.id.tv_poster_choose);
		// the screen moves the chosen poster to the front once the server has answered
		waitFor("used", () -> second.equals(me().getString("poster"))
				&& second.equals(((AnchorPoster) grid.getAdapter().getItem(0)).getImageUrl()));
		// delete the one now second
		String gone = ((AnchorPoster) grid.getAdapter().getItem(1)).getId();
		clickIn(grid.getAdapter().getView(1, null, grid), R.id.tv_poster_delete);
		tapDialog(R.id.btn_determine);
		toast("封面删除成功");
		assertEquals(before - 1, me().getJSONArray("posters").size());
		// Matches the compact JSON form with no spaces, which is how the array's toJSONString
		// writes it.
		assertFalse(me().getJSONArray("posters").toJSONString().contains("\"id\":\"" + gone + "\""));
		// upload a new one from the album
		click(edit, R.id.btn_add_poster);
		tapDialog(R.id.tv_album_selected);
		pickAndCrop(edit);
		toast("封面上传完成");
		assertEquals(before, me().getJSONArray("posters").size());
		// A new upload is expected at the front of the stored list.
		assertTrue(me().getJSONArray("posters").getJSONObject(0).getString("imageUrl").startsWith("/files/up/"));
	}

	@Test
	public void roomPassword() {
		AnchorDetailActivity centre = centre();
		click(centre, R.id.layout_live_password);
		AnchorRoomPasswordActivity pwd = nextOf(AnchorRoomPasswordActivity.class).get();
		((android.widget.CheckBox) pwd.findViewById(R.id.checkbox_use_pwd)).setChecked(true);
		// refused: the server's message is shown and the screen stays open
		type(pwd, R.id.edit_pwd, "24");
		// With the checkbox set, a two-digit password is sent and refused; the server's text
		// appears as a toast.
		click(pwd, R.id.btn_save);
		toast("密码至少4位");
		assertFalse(pwd.isFinishing());
		type(pwd, R.id.edit_pwd, "2468");
		click(pwd, R.id.btn_save);
		// A saved password closes the screen, so finishing stands for success.
		waitFor("saved", pwd::isFinishing);
		assertEquals("2468", me().getString("roomPwd"));
		assertEquals(1, me().getIntValue("usePwd"));
	}

	@Test
	public void bankAccount() {
		AnchorDetailActivity centre = centre();
		click(centre, R.id.layout_live_perfect);
		PerfectActivity bank = nextOf(PerfectActivity.class).get();
		// the account is loaded first (a refusal, for an anchor without one, is shown as a toast)
		waitFor("bank account loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(bank, R.id.activity_perfect_btnt_yes);
		// An empty form is refused locally with a message dialog, not a toast.
		assertEquals("请填写银行卡号", dialogText(R.id.tv_message));
		type(bank, R.id.activity_perfect_username, "王小太");
		type(bank, R.id.activity_perfect_bankname, "招商银行");
		type(bank, R.id.activity_perfect_bankid, "1234");
		click(bank, R.id.activity_perfect_btnt_yes);
		toast("银行卡号不正确");
		// The four-digit number is refused and this 16-digit one accepted; the store then holds
		// the card number and bank.
		type(bank, R.id.activity_perfect_bankid, "6225880112345678");
		click(bank, R.id.activity_perfect_btnt_yes);
		waitFor("saved", bank::isFinishing);
		assertEquals("6225880112345678", me().getJSONObject("bank").getString("cardNumber"));
		assertEquals("招商银行", me().getJSONObject("bank").getString("bank"));
	}

	@Test
	public void liveData() {
		PhoneAnchorRoomActivity room = goLive("数据场").get();
		// 40 is transferred in this session, and the live-data list is expected to show 20 for it.
		Store.transfer("10501", ME, 40);
		endLive(room);
		AnchorDetailActivity centre = centre();
		click(centre, R.id.layout_live_data);
		AnchorLiveDataActivity data = nextOf(AnchorLiveDataActivity.class).get();
		AdapterView<?> list = (AdapterView<?>) data.findViewById(R.id.lv_data);
		// On days 1 to 10 of the month the test waits for the first load and then taps the arrow
		// for the earlier period before it looks for sessions.
		if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 11) {
			waitFor("period", () -> list.getAdapter() != null);
			click(data, R.id.iv_before_arrow);
		}
		waitFor("sessions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			found |= "20聊币".equals(text(list.getAdapter().getView(i, null, list), R.id.tv_live_earnings));
		assertTrue(found);
	}

	@Test
	public void roomManagers() {
		AnchorDetailActivity centre = centre();
		click(centre, R.id.layout_live_manage);
		AnchorManagerActivity screen = nextOf(AnchorManagerActivity.class).get();
		AnchorManagerFragment all = null;
		// Each fragment is cast to the manager fragment type, and the one titled with the all-list
		// title is kept.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if ("全部".equals(((AnchorManagerFragment) f).getTitle()))
				all = (AnchorManagerFragment) f;
		View page = all.getView();
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridview);
		int n = me().getJSONArray("managers").size();
		waitFor("managers", () -> grid.getAdapter().getCount() == n);
		// The remaining count is 5 minus the existing managers; with 2 stored it reads 3.
		assertEquals("我还可拥有" + (5 - n) + "个房管", text(page, R.id.text_left));
		// add alice by her id; adding her twice is refused
		clickIn(page, R.id.btn_add);
		((EditText) dialog().findViewById(R.id.edit_id)).setText("10001");
		tapDialog(R.id.btn_yes);
		toast("添加成功");
		// A successful add raises the grid by one; the same id added again is refused with a toast
		// and the count stays.
		waitFor("added", () -> grid.getAdapter().getCount() == n + 1);
		clickIn(page, R.id.btn_add);
		((EditText) dialog().findViewById(R.id.edit_id)).setText("10001");
		tapDialog(R.id.btn_yes);
		toast("已经是管理员了");
		// select alice and delete
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text(grid.getAdapter().getView(i, null, grid), R.id.nickename).equals("爱丽丝"))
				grid.performItemClick(null, i, i);
		clickIn(page, R.id.text_delete);
		waitFor("deleted", () -> grid.getAdapter().getCount() == n);
		assertFalse(me().getJSONArray("managers").contains("10001"));
	}

	@Test
	public void applyAnchor() {
		// "my anchor room" of someone who is not an anchor leads here too
		MainActivity main = meTab("applyE");
		click(main, R.id.layout_is_anchor);
		ApplyAnchorActivity apply = nextOf(ApplyAnchorActivity.class).get();
		click(apply, R.id.tv_sign_agreement);
		// The agreement screen is opened with type 1.
		assertEquals(1, nextOf(AnchorSignAgreement.class).get().getIntent().getIntExtra("type", 0));
		((android.widget.CheckBox) apply.findViewById(R.id.cb_agreement)).setChecked(true);
		click(apply, R.id.btn_apply);
		// Submitting with only the agreement ticked is refused and asks for the real name first.
		assertEquals("请填写真实姓名", dialogText(R.id.tv_message));
		type(apply, R.id.et_user_realname, "张小新");
		type(apply, R.id.et_phone, "13800000501");
		type(apply, R.id.et_bank_username, "张小新");
		type(apply, R.id.et_bank_name, "工商银行");
		type(apply, R.id.et_bank_num, "6222020000000000501");
		click(apply, R.id.view_city_choose);
		cityOk();
		click(apply, R.id.btn_apply);
		waitFor("applied", () -> apply.findViewById(R.id.apply_success_view).getVisibility() == View.VISIBLE);
		// The applyE account's data lands on store user 10501: sign-up flag 1, the first picked
		// city, and the card number.
		assertEquals(1, Store.user("10501").getIntValue("signAnchor"));
		assertEquals("北京市", Store.user("10501").getString("city"));
		assertEquals("6222020000000000501", Store.user("10501").getJSONObject("bank").getString("cardNumber"));
	}

	@Test
	public void anchorIncome() {
		synchronized (Store.class) {// a base salary paid this week
			// createTime is in seconds, current time, so the salary falls in this week; the write
			// holds the Store class monitor.
			Store.user("20501").put("salaries", JSON.parseArray("[{\"cash\": 2000, \"createTime\": " + System.currentTimeMillis() / 1000 + "}]"));
		}
		AnchorIncomeActivity income = income();
		// With the seed data the gift share tile reads 400 and the salary tile reads the 2000
		// added above.
		assertEquals("400", text(incomeItem(income, "礼物分成收益", false), R.id.tv_income_value));
		assertEquals("2000", text(incomeItem(income, "底薪", false), R.id.tv_income_value));
		waitFor("chat income", () -> text(income, R.id.tv_timemoney).equals("15.0"));
		RecyclerView log = (RecyclerView) income.findViewById(R.id.rv_shouyi);
		// One entry is expected in the income log list.
		assertEquals(1, log.getAdapter().getItemCount());
		click(income, R.id.tv_chat);
		assertEquals(View.VISIBLE, income.findViewById(R.id.ll_chat).getVisibility());
		click(income, R.id.tv_tixian);
		assertEquals(View.VISIBLE, income.findViewById(R.id.rv_tixian).getVisibility());
		click(income, R.id.btn_money);
		// The withdraw button only shows a toast.
		toast("即将上线，敬请期待！");
	}

	@Test
	public void giftIncome() {
		AnchorIncomeActivity income = income();
		incomeItem(income, "礼物分成收益", true);
		GiftDetailActivity detail = nextOf(GiftDetailActivity.class).get();
		View rose = row((AdapterView<?>) detail.findViewById(R.id.lv_recommend_detail), 0);
		assertEquals("玫瑰", text(rose, R.id.tv_gift_name));
		assertEquals("80", text(rose, R.id.tv_gift_amounts));
	}

	@Test
	public void gameIncome() {
		synchronized (Store.class) {// a sic bo win this week beside the seed's of 2017
			// Two type 1 game logs: one with a fixed old timestamp and one stamped now.
			Store.user("20501").put("gameLogs", JSON.parseArray("[{\"type\": 1, \"cash\": \"300\", \"createTime\": 1500000000}, {\"type\": 1, \"cash\": \"80\", \"createTime\": "
					+ System.currentTimeMillis() / 1000 + "}]"));
		}
		AnchorIncomeActivity income = income();
		incomeItem(income, "游戏收益", true);
		GameIncomeDetail detail = nextOf(GameIncomeDetail.class).get();
		AdapterView<?> logs = (AdapterView<?>) detail.findViewById(R.id.lv_game_income);
		View log = row(logs, 0);
		assertEquals("骰宝", text(log, R.id.tv_income_from));
		assertEquals("80", text(log, R.id.tv_income_count));
		// Only the current log of 80 is listed, so the older entry of 300 is left out.
		assertEquals(1, logs.getAdapter().getCount());
	}

	@Test
	public void recommendIncome() {
		synchronized (Store.class) {// the referred user 10501 recharged 30 yuan this week (paid), and once before
			// User 10501 has two paid orders, 30 now and 6 with an old timestamp.
			Store.user("10501").put("orders", JSON.parseArray("[{\"money\": \"30\", \"paid\": true, \"createTime\": " + System.currentTimeMillis() / 1000
					+ "}, {\"money\": \"6\", \"paid\": true, \"createTime\": 1500000000}]"));
		}
		AnchorIncomeActivity income = income();
		// The promotion tile reads 300, while its summary shows one referred user, 30 recharged
		// and 3 earned.
		assertEquals("300", text(incomeItem(income, "推广收益", false), R.id.tv_income_value));
		incomeItem(income, "推广收益", true);
		AnchorRecommendActivity rec = nextOf(AnchorRecommendActivity.class).get();
		waitFor("summary", () -> text(rec, R.id.tv_recommend_num).equals("1人"));
		assertEquals("30元", text(rec, R.id.tv_recharge_cash));
		assertEquals("3元", text(rec, R.id.tv_income_cash));
		click(rec, R.id.tv_recommend_detail);
		RecommendDetailActivity detail = nextOf(RecommendDetailActivity.class).get();
		View user = row((AdapterView<?>) detail.findViewById(R.id.lv_recommend_detail), 0);
		assertEquals("小新", text(user, R.id.tv_nickname));
		// The detail row shows the referred user's id in parentheses and the recharge of 30.
		assertEquals("(10501)", text(user, R.id.tv_user_id));
		assertEquals("30", text(user, R.id.tv_recharge_cash));
	}
}
