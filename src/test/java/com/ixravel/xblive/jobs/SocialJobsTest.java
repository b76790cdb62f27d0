/*
 * Robolectric tests that drive the app's social screens against the stub server's shared `Store`
 * and then check both the widgets and the server records. Each test seeds or reads per-user JSON
 * records, starts the app and logs in through base-class helpers, and clicks real views. It then
 * polls with `waitFor` until the asynchronous answers arrive. Sign-in streaks, daily tasks, rank
 * lists, family apply/create/leave and the message centre are covered. The private helpers at the
 * end walk the navigation paths and read text from list rows built on demand from the adapters.
 * Direct seeding of `Store` records is done while holding the `Store.class` lock.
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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AnchorDetailActivity;
import com.ixravel.xblive.activities.BindMobilePhoneActivity;
import com.ixravel.xblive.activities.DailyTasksActivity;
import com.ixravel.xblive.activities.Family_Detail;
import com.ixravel.xblive.activities.JoinFamilyActivity;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.LiveHelperActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MyFamilyActivity;
import com.ixravel.xblive.activities.MyLoggedInActivity;
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.activities.PhoneAudienceRoomActivity;
import com.ixravel.xblive.activities.Rank2Activity;
import com.ixravel.xblive.activities.Rank3Activity;
import com.ixravel.xblive.activities.RankActivity;
import com.ixravel.xblive.activities.SearchAnchorActivity;
import com.ixravel.xblive.activities.ServiceMessageActivity;
import com.ixravel.xblive.dialog.SignInDialog;
import com.ixravel.xblive.entity.Function;
import com.ixravel.xblive.entity.Message;
import com.ixravel.xblive.entity.PushMsg;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.manage.ServiceMsgManager;
import com.ixravel.xblive.view.DialogAttendance;
import com.ixravel.xblive.view.StepsView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;

/** Sign-in, tasks, ranks, family and messages (users 25001-25030, family 25). */
public class SocialJobsTest extends AppTestBase {
	/**
	 * The main activity the current test started; `startApp`, `me` and `enterRoom` set it, and
	 * `attendance` and the `next(home, ...)` checks use it as the parent screen.
	 */
	private MainActivity home;

	// ---- I. sign-in & tasks ----

	/** DialogAttendance is shown by no code (jobs.md Q): opened over the main screen as its caller would. */
	@Test
	public void signInRecordsTheDayAndClaimsTheStreakRewards() {
		// The seed is written under the same lock used for other direct `Store` access, so it
		// cannot interleave with another writer of the record.
		synchronized (Store.class) {
			// `signDays` holds yyyy-MM-dd strings; the two consecutive days ending yesterday give
			// a 2-day streak and a 2-day total, which the tip text below checks.
			Store.user("25001").put("signDays", new JSONArray().fluentAdd(day(-2)).fluentAdd(day(-1)));
		}
		home = startApp();
		login("signer", "123456");
		View v = attendance();
		// Spaces are stripped so that spacing inside the formatted tip does not affect the
		// comparison.
		assertEquals("已连续签到2天,已累计签到2天", text(v, R.id.textv_tip_sign).replace(" ", ""));
		assertEquals("今日签到送 ", text(v, R.id.textv_sign_left));
		// `performClick` returns true only when a click listener ran, so this also asserts that
		// the sign area is active before signing.
		assertTrue(v.findViewById(R.id.layout_sign).performClick());
		JSONObject me = Store.user("25001");
		// Claiming happens asynchronously after the click, so the wait ends only once exactly two
		// reward entries are stored.
		waitFor("rewards claimed", () -> me.getJSONArray("signClaimed") != null && me.getJSONArray("signClaimed").size() == 2);
		assertTrue(me.getJSONArray("signDays").contains(day(0)));
		// streak 3: the 1-day and 3-day rewards, not the 7-day total
		List<Integer> claimed = me.getJSONArray("signClaimed").toJavaList(Integer.class);
		// Sorted because the order in which claims are stored is not part of what is checked.
		Collections.sort(claimed);
		assertEquals(Arrays.asList(1, 2), claimed);
		// A new dialog loads the state again; after today's sign-in the label switches to
		// tomorrow's reward and the sign area is no longer clickable.
		View again = attendance();
		assertEquals("明日签到送 ", text(again, R.id.textv_sign_left));
		assertFalse(again.findViewById(R.id.layout_sign).isClickable());
	}

	@Test
	public void rewardWithoutBoundPhoneAsksToBindIt() {
		// This account (user 25002) has no bound phone.
		home = startApp();
		login("signnophone", "123456");
		attendance().findViewById(R.id.layout_sign).performClick();
		// Polls the most recent dialog until the bind prompt's button exists in it.
		waitFor("bind prompt", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine_binding_phone) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine_binding_phone).performClick();
		next(home, BindMobilePhoneActivity.class);
		// The day is still recorded even though nothing is claimed: `signDays` gains today while
		// `signClaimed` stays empty.
		assertTrue(Store.user("25002").getJSONArray("signDays").contains(day(0)));
		assertTrue(Store.user("25002").getJSONArray("signClaimed").isEmpty());
	}

	/** The second sign-in dialog (SignInDialog), also shown by no code. */
	@Test
	public void signInDialogShowsTheStreakAndSigns() {
		home = startApp();
		login("signer2", "123456");
		// Built directly with the main activity as its context, the way a caller would show it.
		SignInDialog d = new SignInDialog(home);
		d.show();
		// The streak text is filled in only after the server answers; user 25005 starts with no
		// sign days, so the streak reads 0.
		waitFor("streak", () -> "连续签到0天".equals(((TextView) d.findViewById(R.id.sign_time)).getText().toString()));
		assertEquals("我要签到", ((TextView) d.findViewById(R.id.sign_click)).getText().toString());
		d.findViewById(R.id.sign_click).performClick();
		waitFor("signed", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.user("25005").getJSONArray("signDays").contains(day(0)));
		// A second instance, instead of reusing `d`, makes the state load again after signing; the
		// streak goes from 0 to 1 and the button switches to the signed state.
		SignInDialog again = new SignInDialog(home);
		again.show();
		waitFor("signed state", () -> "已签到".equals(((TextView) again.findViewById(R.id.sign_click)).getText().toString()));
		assertEquals("连续签到1天", ((TextView) again.findViewById(R.id.sign_time)).getText().toString());
	}

	@Test
	public void dailyTasksFromTheRoomMenu() {
		synchronized (Store.class) {
			// Today's task record is seeded with a watch count of 2 and nothing claimed; the date
			// is `day(0)` so it matches the current day.
			Store.user("25003").put("taskDay", new JSONObject().fluentPut("date", day(0)).fluentPut("watch", 2).fluentPut("claimed", new JSONArray()));
		}
		login("tasker", "123456");
		PhoneAudienceRoomActivity room = enterRoom("20001");
		// `enterRoom` returns with the "more" popup already showing and filled.
		ListView menu = (ListView) showingPopup().getContentView().findViewById(R.id.phonelive_more_listview);
		// Finds the daily-tasks entry by its `Function` name rather than by position, then clicks
		// it through a view built by the adapter.
		for (int i = 0; i < menu.getCount(); i++)
			if ("每日任务".equals(((Function) menu.getItemAtPosition(i)).name))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		DailyTasksActivity tasks = next(room, DailyTasksActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.listview_dailytasks);
		waitFor("tasks", () -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.layout_dailytask_list).getVisibility());
		// Four task rows are expected.
		assertEquals(4, list.getAdapter().getCount());
		// watched twice: the first of the two watch steps (1 and 3 times) is done, nothing of the others
		View watch = list.getAdapter().getView(0, null, list), talk = list.getAdapter().getView(1, null, list);
		assertEquals("1.观看直播", text(watch, R.id.textv_title_dailytasks));
		// `getCompletedPosition` is the index of the last finished step: 0 means the first watch
		// step (once) is done with watch=2, which is below 3; -1 for the talk task means no step
		// is done.
		assertEquals(0, ((StepsView) watch.findViewById(R.id.stepsView)).getCompletedPosition());
		assertEquals("2.在直播间发言", text(talk, R.id.textv_title_dailytasks));
		assertEquals(-1, ((StepsView) talk.findViewById(R.id.stepsView)).getCompletedPosition());
		// The expiry text must be the label followed by a four-digit year.
		assertTrue(text(tasks.findViewById(android.R.id.content), R.id.textv_expiration_date).matches("截止日期：\\d{4}.+"));
	}

	/** The legacy room: only DialogTools.BeginLiveMsg starts it, and nothing calls that (jobs.md P). */
	@Test
	public void watchTimeInTheLegacyRoomEarnsTaskRewards() throws Exception {
		// A process-wide system property, set before any screen of this test starts; it stays set
		// after the test ends.
		System.setProperty("xblive.watchsecs", "1");
		JSONObject me = Store.user("25004");
		synchronized (Store.class) {// the day's tasks not begun, also after a failed try
			me.remove("taskDay");
		}
		// an earlier visit today reached the first step (1 report) and left
		RoomJobsTest.api(RoomJobsTest.session("watcher"), "/actions/settotalwatch", "roomId=20001");
		// Points are read after the first report but before the room opens, so the +10 asserted
		// later comes only from finishing the last step.
		int points = me.getIntValue("points");
		home = startApp();
		login("watcher", "123456");
		PushMsg msg = new PushMsg();
		msg.uid = "20001";
		msg.content = "星星主播开播了";
		// `BeginLiveMsg` returns the dialog it shows; its skip-to button opens `LiveActivity`.
		Dialog d = new DialogTools(home).BeginLiveMsg(msg);
		d.findViewById(R.id.btn_skipto).performClick();
		LiveActivity live = next(home, LiveActivity.class);
		// coming back, the room reports on to the last step (3 reports), rewarded in the chat, then stops reporting
		waitFor("watch task done", () -> me.getJSONObject("taskDay").getIntValue("watch") >= 3
				&& ReflectionHelpers.getField(live, "watchTimer") == null);
		assertEquals(3, me.getJSONObject("taskDay").getIntValue("watch"));
		assertEquals(points + 10, me.getIntValue("points"));
		assertTrue(RoomJobsTest.listed(live.findViewById(R.id.lv_live_chat), "恭喜您完成任务【观看直播】，获得 10积分"));
	}

	// ---- K. ranks ----

	@Test
	public void rankListsSortedByWhatWasGiven() {
		home = startApp();
		// `tabPage` switches the bottom tab and returns that tab's fragment.
		RankActivity rank = tabPage(home, R.id.rb_main_rank, RankActivity.class);
		ListView lv = (ListView) rank.getView().findViewById(R.id.lv_rank);
		waitFor("anchor day rank", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("榜首主播", name(lv, 0));
		assertEquals("日榜冠军", text(row(lv, 0), R.id.tv_user_liaobi));
		// The day rank must not contain the anchor that only appears in the month data.
		assertFalse(names(lv).contains("月榜主播"));
		rank.getView().findViewById(R.id.rb_rank_month).performClick();
		assertEquals("月榜主播", name(lv, 1));
		// Row 1 shows the gap to the row above in 万 units, so 400.0万 stands for 4,000,000.
		assertEquals("距前一名：400.0万", text(row(lv, 1), R.id.tv_user_liaobi));
		// `pick` opens the title popup and chooses the type; the same `ListView` is then refilled,
		// hence the wait on its adapter.
		pick(rank, R.id.tv_richer_rank);
		waitFor("richer rank", () -> lv.getAdapter() != null);
		assertEquals("榜首富豪", name(lv, 0));
		assertEquals("富豪榜", text(rank.getView(), R.id.tv_rank_type));
		pick(rank, R.id.tv_charm_rank);
		waitFor("charm rank", () -> lv.getAdapter() != null);
		assertEquals("榜首主播", name(lv, 0));
		lv.performItemClick(row(lv, 0), 0, 0);
		// Clicking a rank row opens the personal page with the row's uid as the "uid" extra.
		assertEquals("25010", next(home, PersonalActivity.class).getIntent().getStringExtra("uid"));
	}

	@Test
	public void weeklyStarAndMoreRanks() {
		home = startApp();
		Rank2Activity stars = tabPage(home, R.id.rb_main_rank2, Rank2Activity.class);
		ListView week = (ListView) stars.getView().findViewById(R.id.lv_week_rank);
		waitFor("week rank", () -> week.getAdapter() != null);
		assertEquals("榜首主播", name(week, 0));
		assertFalse(names(week).contains("月榜主播"));
		// "More" lives in the main activity's title bar. Idling the main looper commits the
		// fragment transaction before the tag lookup.
		home.findViewById(R.id.ll_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment more = stars.getChildFragmentManager().findFragmentByTag("MoreFragment");
		assertTrue(more.isVisible());
		ListView month = (ListView) more.getView().findViewById(R.id.lv_week_rank);
		waitFor("month rank", () -> month.getAdapter() != null);
		assertEquals("月榜主播", name(month, 1));
		home.findViewById(R.id.imagV_search_anchor).performClick();
		next(home, SearchAnchorActivity.class);
		// Rank3Activity: the same tabs as a screen; RecommendFragment builds its Intent but starts WebActivity
		Rank3Activity r3 = open(Rank3Activity.class, intent(Rank3Activity.class).putExtra("url", ""));
		ListView w3 = (ListView) r3.findViewById(R.id.lv_week_rank);
		waitFor("rank3 week", () -> w3.getAdapter() != null);
		assertEquals("榜首主播", name(w3, 0));
		// a screen left before its rank comes takes the answer without showing it
		build(Rank3Activity.class, intent(Rank3Activity.class).putExtra("url", "")).setup().pause().stop().destroy();
		waitFor("rank answered", () -> requestsAnswered());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- L. family ----

	@Test
	public void applyToJoinAFamilyReachesItsCreator() {
		// Account famapply is user 25021, the uid checked in the creator's message below.
		JoinFamilyActivity join = joinFamily("famapply");
		click(join, R.id.act_joinfamily_btn_yes);
		// Submitting with no family chosen only shows this toast and does not leave the screen.
		assertEquals("请选择要加入的家族", ShadowToast.getTextOfLatestToast());
		// the chooser opens once the family list has arrived; until then a tap loads it again
		waitFor("family chooser", () -> {
			click(join, R.id.view_sqjrjz_choose);
			return showingPopup() != null;
		});
		ListView families = (ListView) showingPopup().getContentView().findViewById(R.id.lv_options);
		for (int i = 0; i < families.getCount(); i++)
			if (text(families.getAdapter().getView(i, null, families), R.id.tv_content).equals("友谊家族"))
				families.performItemClick(null, i, i);
		assertEquals("友谊家族", text(join.findViewById(android.R.id.content), R.id.act_joinfamily_jf_familyname));
		click(join, R.id.act_joinfamily_btn_yes);
		// The next guard to fail is the unticked agreement.
		assertEquals("未同意《主播合同》《直播规范》", ShadowToast.getTextOfLatestToast());
		click(join, R.id.act_joinfamily_jf_agreement);
		click(join, R.id.act_joinfamily_btn_yes);
		waitFor("applied", join::isFinishing);
		assertEquals("申请已提交，请耐心等待审核", ShadowToast.getTextOfLatestToast());
		// The application arrives as the first message of the family's creator (user 25026), with
		// status "0".
		JSONObject m = Store.user("25026").getJSONArray("messages").getJSONObject(0);
		assertEquals("25021", m.getString("uid"));
		assertEquals("0", m.getString("alstatus"));
		// the screen opened again shows the application as waiting
		JoinFamilyActivity again = open(JoinFamilyActivity.class, intent(JoinFamilyActivity.class));
		waitFor("waiting", () -> again.findViewById(R.id.act_joinfamily_isappling).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.act_joinfamily_btn_yes).getVisibility());
	}

	@Test
	public void createAFamily() throws Exception {
		// Account famcreate is user 25024, asserted as the creator below.
		JoinFamilyActivity join = joinFamily("famcreate");
		click(join, R.id.act_joinfamily_createfamily);
		((EditText) join.findViewById(R.id.act_joinfamily_cf_familyname)).setText("星光家族");
		((EditText) join.findViewById(R.id.act_joinfamily_cf_familybadge)).setText("新星");
		((EditText) join.findViewById(R.id.act_joinfamily_cf_agentname)).setText("新星传媒");
		((EditText) join.findViewById(R.id.act_joinfamily_cf_agentaddress)).setText("杭州");
		click(join, R.id.act_joinfamily_btn_yes);
		// With the text fields filled in, the first guard to fail is the missing icon.
		assertEquals("选择家族图标", ShadowToast.getTextOfLatestToast());
		click(join, R.id.act_joinfamily_cf_familyicon);
		// Choosing the album in the source dialog starts the picker, whose intent is read next.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_selected).performClick();
		Intent pick = shadowOf(join).getNextStartedActivity();
		File img = new File(Environment.getExternalStorageDirectory(), "picked.png");
		// A 40x40 PNG written to external storage is returned as the picked file's Uri.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", img);
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		Intent crop = shadowOf(join).getNextStartedActivity();
		// The crop intent's "output" Uri is where the cropped image is read from, so a JPEG is
		// written there before `RESULT_OK` is returned with no data.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(join).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor("logo uploaded", () -> "家族图标上传成功".equals(ShadowToast.getTextOfLatestToast()));
		click(join, R.id.act_joinfamily_btn_yes);
		// The first name is already held by a family in the `Store`, so creation is refused and
		// the form stays open.
		waitFor("name taken", () -> "家族名称已存在，请修改".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) join.findViewById(R.id.act_joinfamily_cf_familyname)).setText("新星家族");
		click(join, R.id.act_joinfamily_btn_yes);
		waitFor("created", join::isFinishing);
		// `f` stays null if no family has the new name, and the first assertion then fails with a
		// `NullPointerException`.
		JSONObject f = null;
		for (Object o : Store.data("families"))
			if ("新星家族".equals(((JSONObject) o).getString("name")))
				f = (JSONObject) o;
		assertEquals("25024", f.getString("creatorUid"));
		assertEquals("新星", f.getString("shortName"));
		assertTrue(f.getString("logo").startsWith("/files/up/"));
		assertEquals(f.getString("id"), Store.user("25024").getString("familyId"));
	}

	@Test
	public void viewMyFamilyAndLeaveIt() {
		// Account fammember is user 25025, a plain member of family 25.
		MyFamilyActivity family = myFamily("fammember");
		assertEquals("社交族长", text(family.findViewById(android.R.id.content), R.id.myfamily_recycleheader_bossname));
		// The member search is hidden for anyone but the creator.
		assertEquals(View.GONE, family.findViewById(R.id.myfamily_recycleheader_search).getVisibility());
		click(family, R.id.tv_exitfamily);
		// In this confirm dialog, the `btn_cancel_binding_phone` button is the one that goes ahead
		// with leaving.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_binding_phone).performClick();
		waitFor("left", family::isFinishing);
		// Leaving removes the `familyId` from the member's record.
		assertNull(Store.user("25025").getString("familyId"));
	}

	@Test
	public void creatorSearchesMembersAndCannotLeave() {
		MyFamilyActivity family = myFamily("famboss");
		((EditText) family.findViewById(R.id.myfamily_recycleheader_edit)).setText("榜首");
		// Searching for 榜首 must find exactly one member; the count field shows "1".
		click(family, R.id.myfamily_recycleheader_search);
		waitFor("found", () -> "1".equals(text(family.findViewById(android.R.id.content), R.id.myfamily_recycleheader_jzzbnum)));
		click(family, R.id.tv_exitfamily);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_binding_phone).performClick();
		waitFor("refused", () -> "族长不能退出家族".equals(ShadowToast.getTextOfLatestToast()));
		// The creator (user 25020) keeps family "25" after the refusal.
		assertEquals("25", Store.user("25020").getString("familyId"));
	}

	@Test
	public void familyPageFromTheFamilyRank() {
		home = startApp();
		RankActivity rank = tabPage(home, R.id.rb_main_rank, RankActivity.class);
		ListView lv = (ListView) rank.getView().findViewById(R.id.lv_rank);
		waitFor("anchor rank", () -> lv.getAdapter() != null);
		pick(rank, R.id.tv_family_rank);
		waitFor("family rank", () -> lv.getAdapter() != null);
		assertEquals("社交家族", name(lv, 0));
		lv.performItemClick(row(lv, 0), 0, 0);
		Family_Detail page = next(home, Family_Detail.class);
		View v = page.findViewById(android.R.id.content);
		waitFor("family", () -> text(v, R.id.tv_family_name).equals("社交家族"));
		assertEquals("社交", text(v, R.id.tv_family_label));
		// The member count shown must match `members`, which counts the store records directly.
		assertEquals(String.valueOf(members("25")), text(v, R.id.tv_family_count));
		ListView grid = (ListView) page.findViewById(R.id.grid_family_ancher);
		// The cast is needed because the `ListView` wraps its adapter once headers or footers are
		// added; position 0 holds the creator's nickname.
		assertEquals("社交族长", text(((android.widget.HeaderViewListAdapter) grid.getAdapter()).getView(0, null, grid), R.id.tv_user_nickname));
		// an unknown family is answered with an error: the loading dialog closes
		open(Family_Detail.class, intent(Family_Detail.class).putExtra("familyId", "999"));
		waitFor("unknown family", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- N. messages ----

	@Test
	public void messageCentreShowsFeedsAndUnreadCounts() {
		// Account msgreader is user 25030.
		MyLoggedInActivity me = me("msgreader");
		me.getView().findViewById(R.id.layout_service_msg).performClick();
		ServiceMessageActivity centre = next(home, ServiceMessageActivity.class);
		ListView lv = (ListView) centre.findViewById(R.id.msg_list);
		// Both rows fill in once the feeds load; row 0 is the helper feed (type 1) and row 1 the
		// official one (type 2), as the intents below show.
		waitFor("feeds", () -> text(row(lv, 1), R.id.msg_item_content).equals("系统维护通知")
				&& text(row(lv, 0), R.id.msg_item_content).equals("你有新的粉丝"));
		// These counts come from the seeded unread messages of each type.
		assertEquals("2未读消息", text(row(lv, 0), R.id.msg_item_noread));
		assertEquals("1未读消息", text(row(lv, 1), R.id.msg_item_noread));
		lv.performItemClick(row(lv, 0), 0, 0);
		// Only the launched intent is checked here; the helper screen itself is not driven.
		Intent helper = shadowOf(centre).getNextStartedActivity();
		assertEquals(1, helper.getIntExtra("type", 0));
		// Opening the helper feed clears its unread text, and in the `Store` every type-1 message
		// becomes status "1" while every other type stays "0".
		waitFor("read", () -> "".equals(text(row(lv, 0), R.id.msg_item_noread)));
		for (Object o : Store.user("25030").getJSONArray("messages"))
			assertEquals(((JSONObject) o).getIntValue("type") == 1 ? "1" : "0", ((JSONObject) o).getString("status"));
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(2, shadowOf(centre).getNextStartedActivity().getIntExtra("type", 0));
		// The message at index 2 is the official one that opening the second feed marks read.
		waitFor("official read", () -> "1".equals(Store.user("25030").getJSONArray("messages").getJSONObject(2).getString("status")));
	}

	@Test
	public void acceptRefuseAndDeleteHelperMessages() throws Exception {
		// fresh applications to the creator's family 社交家族 (25), from 入族乙 and then 入族甲, each from its own device
		CallJobsTest.api(CallJobsTest.session("famjoin"), "/users/exitfamily", "");
		// famrefused applies first and famjoin second; the newer application is listed first, so
		// famjoin is helper row 0 and famrefused sits at message index 1.
		for (String applicant : new String[]{"famrefused", "famjoin"})
			CallJobsTest.api(CallJobsTest.session(applicant), "/approom/applyJoinFamily", "familyId=25");
		JSONArray messages = Store.user("25020").getJSONArray("messages");
		// For example, with two type-1 messages at status "0", `unreadText` is "2未读消息", the text
		// the feed row must show.
		int n = messages.size(), unread = 0;
		for (Object o : messages)
			unread += ((JSONObject) o).getIntValue("type") == 1 && "0".equals(((JSONObject) o).getString("status")) ? 1 : 0;
		String refused = messages.getJSONObject(1).getString("id"), unreadText = unread + "未读消息";
		MyLoggedInActivity me = me("famboss");
		me.getView().findViewById(R.id.layout_service_msg).performClick();
		ServiceMessageActivity centre = next(home, ServiceMessageActivity.class);
		ListView feeds = (ListView) centre.findViewById(R.id.msg_list);
		waitFor("feeds", () -> text(row(feeds, 0), R.id.msg_item_noread).equals(unreadText));
		feeds.performItemClick(row(feeds, 0), 0, 0);
		LiveHelperActivity helper = next(centre, LiveHelperActivity.class);
		ListView lv = (ListView) helper.findViewById(R.id.help_list);
		assertEquals(n, lv.getAdapter().getCount());
		assertEquals("入族甲 申请加入家族 社交家族", text(row(lv, 0), R.id.msg_item_content));
		// Accepting row 0 puts famjoin (user 25022) into family 25.
		answer(lv, 0, R.id.msg_item_help_sure, "同意");
		assertEquals("25", Store.user("25022").getString("familyId"));
		// Refusing row 1 leaves famrefused (user 25023) without a family.
		answer(lv, 1, R.id.msg_item_help_cancel, "已拒绝");
		assertNull(Store.user("25023").getString("familyId"));
		// Deleting the refused row must shrink both the list and the creator's stored messages by
		// one and drop that message's id.
		row(lv, 1).findViewById(R.id.delete).performClick();
		waitFor("deleted", () -> lv.getAdapter().getCount() == n - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(n - 1, messages.size());
		assertFalse(messages.stream().anyMatch(o -> refused.equals(((JSONObject) o).getString("id"))));
		// a handled application cannot be handled twice
		row(lv, 0).findViewById(R.id.msg_item_help_cancel).performClick();
		waitFor("already handled", () -> "申请已处理".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Answers the application in a row, and waits until the row shows the answer and the list the
	 * app fetches again after it is back, so that no fetch of the old list is still on its way.
	 */
	private static void answer(ListView lv, int i, int button, String shown) {
		// The reference, compared with `!=`, detects a newly fetched helper message object rather
		// than equal content.
		Message before = ServiceMsgManager.getInstance().getHelpermsg();
		row(lv, i).findViewById(button).performClick();
		// The wait also needs the row's status text to show the expected answer.
		waitFor(shown, () -> ServiceMsgManager.getInstance().getHelpermsg() != before && text(row(lv, i), R.id.msg_item_text).equals(shown));
	}

	// ---- helpers ----

	/** Shows the sign-in dialog over the main screen once its rewards have loaded. */
	private View attendance() {
		// The second constructor argument is passed as 0.
		DialogAttendance d = new DialogAttendance(home, 0);
		d.show();
		View v = d.getWindow().getDecorView();
		// Views are looked up through the window's decor view because they belong to the dialog,
		// not to the activity.
		AdapterView<?> grid = (AdapterView<?>) v.findViewById(R.id.attendance_sign_gift);
		// The reward grid gets an adapter only after the server answers, which is how "loaded" is
		// detected.
		waitFor("sign rewards", () -> grid.getAdapter() != null);
		return v;
	}

	private static String day(int offset) {
		// `offset * 86400000L` is computed in long, so it cannot overflow; `day(-1)` is now minus
		// 86,400,000 ms, formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/** Home list → anchor {@code uid}'s live room, with the room's "more" menu open. */
	private PhoneAudienceRoomActivity enterRoom(String uid) {
		home = startApp();
		// The home screen's square list, whose rows link to live rooms.
		RecyclerView list = (RecyclerView) home.findViewById(R.id.lv_square_list);
		waitFor("home list", () -> list.getChildCount() > 0);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		for (int i = 0; i < list.getChildCount(); i++)
			if (Store.user(uid).getString("nickName").equals(text(list.getChildAt(i), R.id.tv_userNickName)))
				list.getChildAt(i).findViewById(R.id.layout).performClick();
		PhoneAudienceRoomActivity room = next(home, PhoneAudienceRoomActivity.class);
		// "More" is clicked on each poll until the popup shows a non-empty menu, since its entries
		// load asynchronously.
		waitFor("room functions", () -> {
			room.findViewById(R.id.btn_more).performClick();
			return showingPopup() != null && ((ListView) showingPopup().getContentView().findViewById(R.id.phonelive_more_listview)).getCount() > 0;
		});
		return room;
	}

	private MyLoggedInActivity me(String account) {
		home = startApp();
		login(account, "123456");
		MyLoggedInActivity me = tabPage(home, R.id.rb_main_my, MyLoggedInActivity.class);
		// A non-empty nickname shows that the profile has loaded.
		waitFor("me page", () -> text(me.getView(), R.id.tv_personal_nickname).length() > 0);
		return me;
	}

	/** The anchor's centre ("me" → my anchor) → the family entry. */
	private Activity familyEntry(String account, Class<? extends Activity> screen) {
		// "Me" leads to the anchor centre, whose family entry opens either the join screen or the
		// family page, so the caller names the expected class.
		me(account).getView().findViewById(R.id.layout_is_anchor).performClick();
		AnchorDetailActivity centre = next(home, AnchorDetailActivity.class);
		waitFor("anchor info", () -> text(centre.findViewById(android.R.id.content), R.id.tv_personal_nickname).length() > 0);
		click(centre, R.id.family_join);
		return next(centre, screen);
	}

	private JoinFamilyActivity joinFamily(String account) {
		JoinFamilyActivity join = (JoinFamilyActivity) familyEntry(account, JoinFamilyActivity.class);
		// The join form's root only becomes visible once the screen has loaded its state.
		waitFor("join form", () -> join.findViewById(R.id.act_joinfamily_rootrelative).getVisibility() == View.VISIBLE);
		return join;
	}

	private MyFamilyActivity myFamily(String account) {
		MyFamilyActivity family = (MyFamilyActivity) familyEntry(account, MyFamilyActivity.class);
		waitFor("my family", () -> "社交家族".equals(text(family.findViewById(android.R.id.content), R.id.myfamily_recycleheader_familyname)));
		RecyclerView grid = (RecyclerView) family.findViewById(R.id.activity_myfamily_recycleview);
		// The member grid must hold as many items as `members` counts in the `Store`.
		assertEquals(members("25"), grid.getAdapter().getItemCount());
		return family;
	}

	private static int members(String familyId) {
		int n = 0;
		// Only these four uids are counted; if 25010, 25020 and 25022 hold "25" and 25025 holds
		// none, the result is 3.
		for (String uid : new String[]{"25010", "25020", "25022", "25025"})
			n += familyId.equals(Store.user(uid).getString("familyId")) ? 1 : 0;
		return n;
	}

	/** Chooses a rank type from the title's pop-up. */
	private static void pick(RankActivity rank, int type) {
		rank.getView().findViewById(R.id.view_top_tab).performClick();
		// Asserting `performClick` confirms that the chosen option has a click listener.
		assertTrue(showingPopup().getContentView().findViewById(type).performClick());
	}

	private static View row(ListView lv, int i) {
		// A new row view is built from the adapter with no recycled view, so it reflects the
		// current data even for rows that are not on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String name(ListView lv, int i) {
		return text(row(lv, i), R.id.tv_user_nickname);
	}

	/**
	 * Collects the nickname of every adapter row, on screen or not.
	 */
	private static java.util.List<String> names(ListView lv) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(name(lv, i));
		return l;
	}

	private static String text(View root, int id) {
		// Throws `ClassCastException` if the view is not a `TextView`, and `NullPointerException`
		// if the id is absent under `root`.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
