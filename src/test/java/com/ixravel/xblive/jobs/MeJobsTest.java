/*
 * Runs the "me" tab and everything reached from it against the stub server: balance and level
 * display, avatar, nickname, user name and signature edits, follow and fan lists, settings,
 * feedback, customer service and the rank guide tips. Each test starts the app, usually logs in
 * through me(), reaches a screen by tapping real views, and uses waitFor wherever a server reply
 * or a later layout must land before asserting. Checks read both the views and the Store records
 * the server changed. Screens that were launched are caught through started(), which takes
 * Robolectric's queued start intents in order, and results are fed back by hand with
 * receiveResult, as in pickAndCrop().
 */
package com.ixravel.xblive.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AboutUSActivity;
import com.ixravel.xblive.activities.AgreeMentActivity;
import com.ixravel.xblive.activities.ChatInfoActivity;
import com.ixravel.xblive.activities.FeedbackActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MyAccountActivity;
import com.ixravel.xblive.activities.MyAttentionActivity;
import com.ixravel.xblive.activities.MyFansActivity;
import com.ixravel.xblive.activities.MyLoggedInActivity;
import com.ixravel.xblive.activities.MyNotLoggedInActivity;
import com.ixravel.xblive.activities.MyPropActivity;
import com.ixravel.xblive.activities.NewFriendsActivity;
import com.ixravel.xblive.activities.PersonalActivity;
import com.ixravel.xblive.activities.PersonalAttenteFans;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.RankActivity;
import com.ixravel.xblive.activities.ServiceWebActivity;
import com.ixravel.xblive.activities.SettingActivity;
import com.ixravel.xblive.activities.SignatureActivity;
import com.ixravel.xblive.activities.TimePickerActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.Servers;
import stubserver.Store;

/** The "me" page, account, social lists, settings, feedback, service and guides (users 41001-41004). */
public class MeJobsTest extends AppTestBase {
	/**
	 * The main screen of the current test, set by startApp() through me(), settings() or the test
	 * itself; started() and next() look for launches from it.
	 */
	private MainActivity home;

	// ---- the "me" page and the account screen ----

	@Test
	public void mePageShowsBalanceLevelsAndEntries() {
		// Resets the balance first, so the amounts below are the seed's and not what other tests
		// left behind.
		seedBalance();
		View v = me("41001").getView();
		assertEquals("(41001)", text(v, R.id.textv_user_id));
		assertEquals("800聊币", text(v, R.id.tv_cash));
		assertEquals("30聊豆", text(v, R.id.tv_coin));
		// The follow count is read from Store at assert time, so it changes if another test
		// follows or unfollows.
		assertEquals("关注 " + follows("41001").size(), text(v, R.id.tv_personal_attention));
		assertEquals("粉丝 1", text(v, R.id.tv_personal_fans));
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_vip_labe3).getVisibility());
		// The user-centre entries arrive after the page has shown, so their count is polled.
		waitFor("user centre entries", () -> ((ViewGroup) v.findViewById(R.id.uc_config_list)).getChildCount() > 0);
		tap(v, R.id.layout_props);
		started(home, MyPropActivity.class);
	}

	@Test
	public void guestMePageLeadsToLoginFeedbackAndSettings() {
		home = startApp();
		View v = tabPage(home, R.id.rb_main_my, MyNotLoggedInActivity.class).getView();
		tap(v, R.id.tv_login_my);
		// The default passed is true, so this passes only if the extra is present and set to
		// false.
		assertFalse(started(home, PhoneLogin.class).getBooleanExtra("ISDIALOGSTYLE_KEY", true));
		tap(v, R.id.layout_feedback);
		started(home, FeedbackActivity.class);
		tap(v, R.id.layout_setting);
		started(home, SettingActivity.class);
	}

	@Test
	public void changeAvatarUploadsTheCroppedPicture() throws Exception {
		MyLoggedInActivity me = me("41001");
		tap(me.getView(), R.id.iv_personal_img);
		// The crop writes a real PNG, so the upload succeeds.
		File crop = pickAndCrop(home, true);
		waitFor("avatar upload", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = Store.user("41001").getString("avatar");
		assertTrue(avatar, avatar.startsWith("/files/up/"));
		// The first file named upload_ in the cache directory must match, byte for byte, what the
		// server now serves at the new avatar path.
		File[] sent = RuntimeEnvironment.getApplication().getCacheDir().listFiles((d, n) -> n.startsWith("upload_"));
		assertArrayEquals(Files.readAllBytes(sent[0].toPath()), get(Servers.root() + avatar));
		// from the account screen, a crop that wrote no file uploads nothing
		assertTrue(crop.delete());
		MyAccountActivity account = account(me);
		click(account, R.id.btn_changge_avatar);
		pickAndCrop(account, false);
		assertEquals("获取图片文件失败", ShadowToast.getTextOfLatestToast());
		// The failed crop leaves the stored avatar unchanged.
		assertEquals(avatar, Store.user("41001").getString("avatar"));
	}

	@Test
	public void changeNicknameFromMePage() {
		MyLoggedInActivity me = me("41001");
		tap(me.getView(), R.id.ll_change_nickname);
		View d = dialog();
		EditText name = (EditText) d.findViewById(R.id.et_nickname);
		// A name made only of a space counts as empty.
		name.setText(" ");
		tap(d, R.id.btn_determine_nickname_dialog);
		assertEquals(me.getString(R.string.error_nickname_empty), ShadowToast.getTextOfLatestToast());
		// A name made only of digits is refused with its own message.
		name.setText("12345");
		tap(d, R.id.btn_determine_nickname_dialog);
		assertEquals(me.getString(R.string.number), ShadowToast.getTextOfLatestToast());
		name.setText("新昵称");
		tap(d, R.id.btn_determine_nickname_dialog);
		waitFor("nickname shown", () -> text(me.getView(), R.id.tv_personal_nickname).equals("新昵称"));
		assertEquals("新昵称", Store.user("41001").getString("nickName"));
	}

	@Test
	public void setUserNameOnce() {
		MyAccountActivity account = account(me("41001"));
		click(account, R.id.reLayout_user_name);
		View d = dialog();
		EditText name = (EditText) d.findViewById(R.id.et_user_name);
		// Checked in order: too short, shaped like a mobile number, already taken on the server,
		// then accepted.
		name.setText("ab");
		tap(d, R.id.btn_determine_username_dialog);
		assertEquals(account.getString(R.string.user_name_length_short), ShadowToast.getTextOfLatestToast());
		name.setText("13512345678");
		tap(d, R.id.btn_determine_username_dialog);
		assertEquals(account.getString(R.string.username_not_mobile_phone), ShadowToast.getTextOfLatestToast());
		name.setText("alice");
		tap(d, R.id.btn_determine_username_dialog);
		waitFor("name taken", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		name.setText("meuser1");
		tap(d, R.id.btn_determine_username_dialog);
		waitFor("name shown", () -> text(account, R.id.tv_username_account).equals("meuser1"));
		assertEquals("meuser1", Store.user("41001").getString("userName"));
		// Once a user name is saved its row stops being clickable, so the name can be set only
		// once.
		assertFalse(account.findViewById(R.id.reLayout_user_name).isClickable());
	}

	@Test
	public void editSignature() {
		MyAccountActivity account = account(me("41001"));
		click(account, R.id.layout_signature);
		SignatureActivity sign = next(account, SignatureActivity.class);
		EditText text = (EditText) sign.findViewById(R.id.et_signature);
		assertEquals("旧签名", text.getText().toString());
		// The server-side word check rejects this text and the screen stays open.
		text.setText("这是违禁词");
		click(sign, R.id.btn_signature_complete);
		assertEquals("签名含有非法词语，请重新输入！", ShadowToast.getTextOfLatestToast());
		text.setText("新的签名");
		click(sign, R.id.btn_signature_complete);
		waitFor("signature saved", sign::isFinishing);
		assertEquals("新的签名", Store.user("41001").getString("signature"));
		// Robolectric does not pass a finished activity's result back to its caller on its own, so
		// the result the signature screen set is handed to the account screen here.
		shadowOf(account).receiveResult(sign.getIntent(), Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		assertEquals("新的签名", text(account, R.id.tv_signature_account));
	}

	@Test
	public void accountShowsDetailsAndLevelProgress() {
		seedBalance();
		MyAccountActivity account = account(me("41001"));
		waitFor("levels", () -> text(account, R.id.tv_regal_upgrade_experience).startsWith("还需"));
		// richer exp 1000 in level 3 (900 to 1600)
		assertEquals("还需消费600聊币", text(account, R.id.tv_regal_upgrade_experience));
		// The bar reports 15 for exp 1000 in the 900 to 1600 level; the text above shows 1600 −
		// 1000 = 600 still needed.
		assertEquals(15, ((ProgressBar) account.findViewById(R.id.pgbar_regal_upgrade)).getProgress());
		assertEquals("13500000001", text(account, R.id.tv_mobile_phone));
		assertEquals(Store.user("41001").getString("nickName"), text(account, R.id.tv_nickname_account));
	}

	/** Other tests here spend and earn as 41001: the balance these two read is set back to the seed's. */
	private static void seedBalance() {
		synchronized (Store.class) {
			// The values are written while holding the Store.class monitor that the other tests'
			// readers also take.
			Store.user("41001").fluentPut("cash", 800).fluentPut("coin", 30).fluentPut("richerExp", 1000);
		}
	}

	// ---- personal pages and social lists ----

	@Test
	public void personalPageShowsProfileAndLevels() {
		PersonalActivity page = friendPage();
		waitFor("profile", () -> text(page, R.id.tv_nickname).equals("好友"));
		assertEquals("ID:41002", text(page, R.id.tv_uid));
		assertEquals("关注 1", text(page, R.id.tv_focus_count));
		assertEquals(page.getString(R.string.already_attention), text(page, R.id.tv_attention));
		waitFor("data page", () -> text(page, R.id.anchor_home_autograph).equals("好友签名"));
		assertEquals("男", text(page, R.id.fg_anchor_perdata_tv_sex));
		assertEquals("01月01日", text(page, R.id.fg_anchor_perdata_tv_birthday));
		assertEquals("北京", text(page, R.id.fg_anchor_perdata_tv_address));
		// richer exp 500 in level 2 (400 to 900)
		waitFor("level page", () -> ((ProgressBar) page.findViewById(R.id.pgbar_regal_upgrade)).getProgress() == 20);
		// An unknown uid gets a toast from the server's reply and no profile.
		open(PersonalActivity.class, intent(PersonalActivity.class).putExtra("uid", "49999"));
		waitFor("unknown user", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myFollowsUnfollowRecommendationsAndChatTab() {
		tap(me("41004").getView(), R.id.tv_personal_attention);
		MyAttentionActivity list = next(home, MyAttentionActivity.class);
		ListView live = (ListView) list.findViewById(R.id.lv_my_attention);
		waitFor("follows", () -> live.getAdapter() != null);
		// rows() strips any header wrapper, so adapter row 0 is the first follow.
		View row = rows(live).getView(0, null, live);
		assertEquals("好友", text(row, R.id.tv_attention_nickname));
		// The click at list position 1 must open the page of 41002, the follow at row 0.
		live.performItemClick(row, 1, 1);
		assertEquals("41002", started(list, PersonalActivity.class).getStringExtra("uid"));
		// The delete action unfollows 41002; this is checked in Store once the recommendations
		// have loaded.
		tap(row, R.id.deleteText);
		GridView rec = (GridView) list.findViewById(R.id.gv_recommende);
		waitFor("recommendations", () -> rec.getAdapter() != null);
		assertFalse(follows("41004").contains("41002"));
		String anchor = ((UserModel) rec.getAdapter().getItem(0)).getUid();
		// The first tap on a recommendation follows it and the second unfollows it; each is
		// checked in Store.
		tap(rec.getAdapter().getView(0, null, rec), R.id.tv_attention);
		waitFor("followed " + anchor, () -> follows("41004").contains(anchor));
		tap(rec.getAdapter().getView(0, null, rec), R.id.tv_attention);
		waitFor("unfollowed " + anchor, () -> !follows("41004").contains(anchor));
		// Switches to the chat-anchor tab, whose list loads separately.
		click(list, R.id.tv_ml);
		ListView chat = (ListView) list.findViewById(R.id.lv_myml_attention);
		waitFor("chat anchors", () -> chat.getAdapter() != null);
		View chatRow = rows(chat).getView(0, null, chat);
		assertEquals("声优小美", text(chatRow, R.id.tv_name));
		tap(chatRow, R.id.layout);
		assertEquals("30001", started(list, ChatInfoActivity.class).getStringExtra("anchorid"));
	}

	@Test
	public void myFansAndFollowBack() {
		tap(me("41001").getView(), R.id.tv_personal_fans);
		MyFansActivity fans = next(home, MyFansActivity.class);
		ListView lv = (ListView) fans.findViewById(R.id.lv_my_fans);
		waitFor("fans", () -> lv.getAdapter() != null);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("粉丝甲", text(row, R.id.tv_attention_nickname));
		// Position 2 in this list opens fan 41003's page.
		lv.performItemClick(row, 2, 2);
		assertEquals("41003", started(fans, PersonalActivity.class).getStringExtra("uid"));
		// Following a fan back adds it to 41001's follows.
		tap(row, R.id.iv_attention_btn);
		waitFor("followed back", () -> follows("41001").contains("41003"));
	}

	@Test
	public void anotherUsersFollowsAndFans() {
		PersonalActivity page = friendPage();
		// The follow count and the fan count each open a list screen whose title shows which kind
		// of list it is.
		click(page, R.id.tv_focus_count);
		PersonalAttenteFans follows = next(page, PersonalAttenteFans.class);
		assertEquals(page.getString(R.string.attention), text(follows, R.id.tv_attention_or_fans));
		assertEquals("粉丝甲", firstName(follows));
		click(page, R.id.tv_fans_count);
		PersonalAttenteFans fans = next(page, PersonalAttenteFans.class);
		assertEquals(page.getString(R.string.fans), text(fans, R.id.tv_attention_or_fans));
		assertEquals(Store.user("41001").getString("nickName"), firstName(fans));
	}

	/** Nothing feeds the screen's rows (fixed placeholders, README): the job that runs here is reaching it and leaving it. */
	@Test
	public void newFriendsScreen() {
		tap(me("41001").getView(), R.id.reLayout_new_friends);
		NewFriendsActivity friends = next(home, NewFriendsActivity.class);
		click(friends, R.id.ib_return_friends);
		assertTrue(friends.isFinishing());
	}

	// ---- settings ----

	@Test
	public void checkDownloadAndInstallUpdate() throws Exception {
		// The download needs storage that reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity set = settings();
		waitFor("version check", () -> text(set, R.id.tv_checkInfo).equals(set.getString(R.string.new_version)));
		click(set, R.id.reLayout_version_update);
		View d = dialog();
		assertEquals("检测到新版本 V1.2.0", text(d, R.id.tv_new_version));
		tap(d, R.id.btn_start_update);
		// not on Wi-Fi: the user confirms
		tap(dialog(), R.id.btn_recharge);
		// The install intent points at the downloaded file, which must hold exactly the bytes the
		// stub server sent for that path, here the path's own text.
		Intent install = started(set, null);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals("/files/app/xblive-1.2.0.apk".getBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void clearCache() throws Exception {
		File cached = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.save_path) + "/a.bin");
		cached.getParentFile().mkdirs();
		// A 2048-byte file in the app's save directory must be counted and then removed.
		Files.write(cached.toPath(), new byte[2048]);
		// Glide sets up its disk cache once a process, here on a device whose storage may be written
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nulls the static Glide instance and its disk-cache wrapper by reflection, so Glide
		// builds them again now that storage is mounted and writable.
		for (Field f : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		File glided = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.base_save_glide_path) + "/a.0");
		glided.getParentFile().mkdirs();
		Files.write(glided.toPath(), new byte[1024]);
		// The Glide cache file is written before the settings screen opens, so the size shown
		// includes it.
		SettingActivity set = settings();
		// counted with what Glide itself has cached on the way
		waitFor("cache size", () -> !text(set, R.id.tv_cache_size).equals("0MB"));
		click(set, R.id.reLayout_clear_cache);
		waitFor("cache cleared", () -> text(set, R.id.tv_cache_size).equals("0MB"));
		assertFalse(cached.exists());
		assertFalse(glided.exists());
		// The clear empties both directories and ends with the completion toast.
		assertEquals(set.getString(R.string.cache_clear_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationLocationAndDoNotDisturb() {
		SettingActivity set = settings();
		// Each switch is clicked once to turn it off; the preferences are read with a default of
		// true, so false means a value was written.
		set.findViewById(R.id.swh_push_notifi).performClick();
		set.findViewById(R.id.switch_location_service).performClick();
		SharedPreferences prefs = set.getSharedPreferences(set.getString(R.string.config_info), 0);
		assertFalse(((Switch) set.findViewById(R.id.swh_push_notifi)).isChecked());
		assertFalse(prefs.getBoolean("isOpenNotification", true));
		assertFalse(prefs.getBoolean("isOpenLocationService", true));
		click(set, R.id.reLayout_not_disturb);
		TimePickerActivity picker = next(set, TimePickerActivity.class);
		// Dragging 22 rows sets the start to 22:00, and dragging 5 rows sets a 5-hour length, so
		// the end is 22 + 5 = 27, which wraps to 03:00 the next day.
		drag(picker.findViewById(R.id.time_picker), 22);
		drag(picker.findViewById(R.id.duration_picker), 5);
		assertEquals("每日22:00-", text(picker, R.id.tv_time));
		assertEquals("3:00", text(picker, R.id.tv_last_time));
		click(picker, R.id.tv_conform);
		assertTrue(picker.isFinishing());
		// Resumes the settings screen by hand so it re-reads the saved window into its label.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(set);
		assertEquals("今日22:00-次日03:00", text(set, R.id.tv_not_disturb));
	}

	@Test
	public void aboutUsAgreementAndContact() {
		SettingActivity set = settings();
		click(set, R.id.relayout_about);
		AboutUSActivity about = next(set, AboutUSActivity.class);
		assertEquals("V 1.1.3", text(about, R.id.tv_app_version));
		click(about, R.id.tv_contact_info);
		Intent call = started(about, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		click(about, R.id.btn_about_agreement);
		AgreeMentActivity agreement = next(about, AgreeMentActivity.class);
		// The agreement list holds one row for each agreement title in the resources.
		assertEquals(about.getResources().getStringArray(R.array.agreementTitle).length,
				((ListView) agreement.findViewById(R.id.lv_agreement)).getAdapter().getCount());
	}

	// ---- feedback, service and guides ----

	@Test
	public void sendFeedbackWithPicture() throws Exception {
		home = startApp();
		tap(tabPage(home, R.id.rb_main_my, MyNotLoggedInActivity.class).getView(), R.id.layout_feedback);
		FeedbackActivity fb = next(home, FeedbackActivity.class);
		// Submitting while logged out starts the login screen and sends nothing.
		click(fb, R.id.btn_feedback_commit);
		Intent toLogin = started(fb, PhoneLogin.class);
		login("41003", "123456");
		// The login result is handed back by hand; after it, submitting with no content is refused
		// by a toast.
		shadowOf(fb).receiveResult(toLogin, Activity.RESULT_OK, null);
		click(fb, R.id.btn_feedback_commit);
		assertEquals(fb.getString(R.string.toast_feedback_content), ShadowToast.getTextOfLatestToast());
		GridView types = (GridView) fb.findViewById(R.id.gridv_feedback_type);
		// The type at grid index 1 is sent as type "1".
		types.getAdapter().getView(1, null, types).findViewById(R.id.cb_feedback_type).performClick();
		((EditText) fb.findViewById(R.id.et_feedback_edit)).setText("直播卡顿");
		((EditText) fb.findViewById(R.id.editv_feedback_mobile)).setText("13500000003");
		GridView pics = (GridView) fb.findViewById(R.id.gv_feedback_img);
		// Tapping cell 0 of the picture grid opens the album dialog; the picked file comes back as
		// the pick's result.
		pics.performItemClick(null, 0, 0);
		tap(dialog(), R.id.tv_album_selected);
		shadowOf(fb).receiveResult(started(fb, null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		// After one picture the grid holds two cells.
		assertEquals(2, pics.getAdapter().getCount());
		// The feedback count is taken first, so exactly one new entry is expected.
		int before = Store.data("feedback").size();
		click(fb, R.id.btn_feedback_commit);
		waitFor("feedback sent", fb::isFinishing);
		JSONArray all = Store.data("feedback");
		JSONObject sent = all.getJSONObject(all.size() - 1);
		assertEquals(before + 1, all.size());
		assertEquals("直播卡顿", sent.getString("content"));
		assertEquals("1", sent.getString("type"));
		assertEquals("13500000003", sent.getString("mobile"));
		assertEquals("41003", sent.getString("uid"));
		assertTrue(sent.getString("pic1").startsWith("/files/up/"));
	}

	@Test
	public void customerServiceOnlineAndHotline() throws Exception {
		MyLoggedInActivity me = me("41001");
		tap(me.getView(), R.id.iv_my_feedback);
		tap(dialog(), R.id.textv_helpdesk_serviceonline);
		ServiceWebActivity web = next(home, ServiceWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_service)).getLastLoadedUrl();
		// The service page URL carries the current session id as PHPSESSID, and the server answers
		// it with an HTML page.
		assertEquals(Servers.root() + "/web/service.html?PHPSESSID=" + AppData.sessionID, url);
		assertTrue(new String(get(url), "UTF-8").startsWith("<html>"));
		tap(me.getView(), R.id.iv_my_feedback);
		tap(dialog(), R.id.textv_helpdesk_hotline);
		// The hotline entry starts a call intent to the shown number.
		Intent call = started(home, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void rankGuideTipsShowOnceEach() {
		home = startApp();
		RankActivity rank = tabPage(home, R.id.rb_main_rank, RankActivity.class);
		ViewGroup guide = (ViewGroup) rank.getView().findViewById(R.id.rank_guide_view);
		// The guide shows one tip at a time: the title tip first, and tapping it replaces it with
		// the item tip.
		waitFor("title tip", () -> guide.getVisibility() == View.VISIBLE && guide.getChildCount() == 1);
		View titleTip = guide.getChildAt(0);
		titleTip.performClick();
		waitFor("item tip", () -> guide.getChildCount() == 1 && guide.getChildAt(0) != titleTip);
		guide.getChildAt(0).performClick();
		// Tapping the second tip hides the guide, and both shown flags are saved so neither tip
		// returns.
		assertEquals(View.GONE, guide.getVisibility());
		SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.config_info), 0);
		assertTrue(prefs.getBoolean(RankActivity.KEY_RANK_TITLE, false) && prefs.getBoolean(RankActivity.KEY_RANK, false));
	}

	// ---- helpers ----

	/** Logs in and opens the "me" tab once it shows the user. */
	private MyLoggedInActivity me(String uid) {
		// Starts a fresh app for each call and waits until the page shows the nickname stored for
		// that uid.
		home = startApp();
		login(uid, "123456");
		MyLoggedInActivity me = tabPage(home, R.id.rb_main_my, MyLoggedInActivity.class);
		waitFor("me page", () -> text(me.getView(), R.id.tv_personal_nickname).equals(Store.user(uid).getString("nickName")));
		return me;
	}

	private MyAccountActivity account(MyLoggedInActivity me) {
		// Waits for a non-empty nickname on the account screen, which marks its data as loaded.
		tap(me.getView(), R.id.layout_my_account);
		MyAccountActivity account = next(home, MyAccountActivity.class);
		waitFor("account", () -> text(account, R.id.tv_nickname_account).length() > 0);
		return account;
	}

	/** 41001's page of the user it follows first (41002), opened from its follow list. */
	private PersonalActivity friendPage() {
		tap(me("41001").getView(), R.id.tv_personal_attention);
		MyAttentionActivity list = next(home, MyAttentionActivity.class);
		ListView live = (ListView) list.findViewById(R.id.lv_my_attention);
		waitFor("follows", () -> live.getAdapter() != null);
		// Position 1 opens 41002's page, as in the follow-list test.
		live.performItemClick(null, 1, 1);
		return next(list, PersonalActivity.class);
	}

	private SettingActivity settings() {
		home = startApp();
		// Settings are reached from the guest page, so no login is needed.
		tap(tabPage(home, R.id.rb_main_my, MyNotLoggedInActivity.class).getView(), R.id.layout_setting);
		return next(home, SettingActivity.class);
	}

	/** Answers the album pick with a picture, then the crop, which writes its output file when {@code cropped}. */
	private static File pickAndCrop(Activity host, boolean cropped) throws IOException {
		tap(dialog(), R.id.tv_album_selected);
		Intent pick = started(host, null);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent crop = started(host, null);
		// The crop target is the file Uri the app put in the "output" extra.
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		if (cropped)
			Files.write(out.toPath(), png());
		// The crop always reports RESULT_OK; when no file was written, the app shows its failure
		// toast instead of uploading.
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
		return out;
	}

	private static String firstName(PersonalAttenteFans list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_personal_fans);
		waitFor("list", () -> rows(lv).getCount() > 0);
		return text(rows(lv).getView(0, null, lv), R.id.tv_attention_nickname);
	}

	private static JSONArray follows(String uid) {
		return Store.user(uid).getJSONArray("follows");
	}

	/** The screen {@code from} started; of class {@code screen} unless that is null. */
	private static Intent started(Activity from, Class<?> screen) {
		// A one-element array lets the lambda keep the intent; each getNextStartedActivity call
		// removes the intent it returns, so repeated calls yield launches in order.
		Intent[] i = new Intent[1];
		waitFor("a started screen", () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (screen != null)
			assertEquals(screen.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Lists with header views wrap their adapter; rows are read from the inner adapter so
		// index 0 is the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View dialog() {
		// Uses the decor view of the most recently shown dialog, so callers must act on a dialog
		// right after it opens.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void tap(View root, int id) {
		// performClick returns true only when a click listener ran, so a tap on a view without one
		// fails the test.
		assertTrue(root.findViewById(id).performClick());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Drags a picker wheel up by {@code rows} rows. */
	private static void drag(View wheel, int rows) {
		// One row is taken as a fifth of the wheel's height; a negative dy moves up, e.g. height
		// 500 and 22 rows give −2200.
		float dy = -rows * wheel.getHeight() / 5f;
		// Down at the origin, then a move and an up at the same offset make one continuous drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	private static File picture() throws IOException {
		File f = File.createTempFile("picked", ".png");
		Files.write(f.toPath(), png());
		return f;
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// A 40 × 40 RGB image encoded as PNG in memory, used both as the picked picture and as the
		// crop output.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", b);
		return b.toByteArray();
	}

	private static byte[] get(String url) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Reads until read returns a value of 0 or less, then returns everything the server
			// sent.
			for (int n; (n = in.read(buf)) > 0; )
				b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
