/*
 * Drives the account screens against the stub servers the way a user does: launcher, the me tab,
 * the phone login screen, then login, registration, recovery or the account screen. Each test
 * types into fields, clicks, and runs the main looper until a toast, a dialog or a finishing
 * screen shows the result. Codes are read back from stubserver.Store, which also shows what the
 * server saved. The helpers at the end build on each other: phoneLogin and accountLogin return the
 * MainActivity controller that myAccount continues from.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixravel.xblive.AppTestBase;
import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.AccountLoginActivity;
import com.ixravel.xblive.activities.BindMobilePhoneActivity;
import com.ixravel.xblive.activities.BoundPhoneAndLogin;
import com.ixravel.xblive.activities.ChangePWActivity;
import com.ixravel.xblive.activities.ForgetPWActivity;
import com.ixravel.xblive.activities.MainActivity;
import com.ixravel.xblive.activities.MobilePhoneBackActivity;
import com.ixravel.xblive.activities.MyAccountActivity;
import com.ixravel.xblive.activities.PasswordProtectionBackActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.RegeditActivity;
import com.ixravel.xblive.activities.ResetPasswordActivity;
import com.ixravel.xblive.activities.ThirdPlatformActivity;
import com.ixravel.xblive.activities.WelcomeActivity;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.tools.MD5Utils;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.view.PhoneUserDialog;
import com.ixravel.xblive.view.PictrueCodeDialog;
import com.ixravel.xblive.view.RegeditGiftDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class AccountJobsTest extends AppTestBase {

	@Test
	public void phoneSmsLogin() {
		PhoneLogin screen = phoneLoginScreen(meTab());
		click(screen, R.id.btn_get_code);
		// With the phone field empty, asking for a code is refused with a toast.
		toast(RuntimeEnvironment.getApplication().getString(R.string.please_input_mobile_phone));
		text(screen, R.id.et_phone, "13716000001");
		click(screen, R.id.btn_get_code);
		PictrueCodeDialog captcha = (PictrueCodeDialog) ShadowDialog.getLatestDialog();
		// The picture code arrives asynchronously. Its url id is the key Store.captcha uses to
		// give back the right answer.
		waitFor("picture code", () -> !captcha.getUrl_id().isEmpty());
		answer(captcha, "x");
		toast("图形验证码错误");
		// A wrong picture answer leaves the dialog open for another try.
		assertTrue(captcha.isShowing());
		answer(captcha, Store.captcha(captcha.getUrl_id()));
		waitFor("SMS code sent", () -> !captcha.isShowing());
		text(screen, R.id.et_code, "x");
		click(screen, R.id.btn_login);
		toast("验证码错误");
		text(screen, R.id.et_code, Store.lastSmsCode("13716000001"));
		click(screen, R.id.btn_login);
		// This phone has several accounts, so a chooser opens. Position 1 is the account asserted
		// below.
		pick(1);
		waitFor("phone login", screen::isFinishing);
		assertEquals("16002", AppData.uid);
		assertEquals("telephone", SPUtils.get("loginType", ""));
	}

	@Test
	public void loginWithAccountAndPassword() {
		PhoneLogin phone = phoneLoginScreen(meTab());
		click(phone, R.id.tv_account_login);
		AccountLoginActivity screen = next(phone, AccountLoginActivity.class);
		click(screen, R.id.btn_login);
		toast(screen.getString(R.string.input_account));
		text(screen, R.id.et_login_account, "alice");
		text(screen, R.id.et_login_password, "654321");
		click(screen, R.id.btn_login);
		toast("用户名或密码错误");
		text(screen, R.id.et_login_password, "123456");
		click(screen, R.id.btn_login);
		waitFor("account login", screen::isFinishing);
		assertEquals("10001", AppData.uid);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// What gets stored is the MD5Utils form of the password, not the typed text.
		assertEquals(MD5Utils.getEncryption("123456"), SPUtils.get("password", ""));
	}

	@Test
	public void weChatOrQqLoginIsCancelled() {
		PhoneLogin screen = phoneLoginScreen(meTab());
		click(screen, R.id.phone_login_wxlogin);
		// The first platform's client is absent, so only a toast follows.
		toast("未安装微信客户端");
		click(screen, R.id.phone_login_qqlogin);
		// The second platform shows a loading dialog. Once it closes, nobody is logged in and the
		// screen stays open.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("QQ cancelled", () -> !loading.isShowing());
		assertFalse(AppData.isLogined());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void linkQqOrWeiboThenBindPhone() {
		PhoneLogin phone = phoneLoginScreen(meTab());
		click(phone, R.id.tv_link);
		ThirdPlatformActivity third = next(phone, ThirdPlatformActivity.class);
		// Each platform's authorisation ends with its loading dialog closing, and, as asserted
		// after the loop, no further screen starts.
		for (int id : new int[]{R.id.qq_view, R.id.weibo_view}) {
			click(third, id);
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor("authorisation cancelled", () -> !loading.isShowing());
		}
		assertNull(shadowOf(third).getNextStartedActivity());
		assertFalse(AppData.isLogined());
		// the screen an unbound linked account is sent to, as ThirdPlatformActivity starts it
		BoundPhoneAndLogin bound = open(BoundPhoneAndLogin.class, intent(BoundPhoneAndLogin.class).putExtra("uid", "16003"));
		String code = sendCode(bound, R.id.et_phone, "13716000010", R.id.btn_get_code);
		text(bound, R.id.et_code, "x");
		click(bound, R.id.btn_commit);
		toast("验证码错误");
		text(bound, R.id.et_code, code);
		click(bound, R.id.btn_commit);
		waitFor("bound and logged in", bound::isFinishing);
		assertEquals("16003", AppData.uid);
		assertEquals("13716000010", Store.user("16003").getString("telephone"));
		assertEquals("telephone", SPUtils.get("loginType", ""));
	}

	@Test
	public void register() {
		PhoneLogin phone = phoneLoginScreen(meTab());
		click(phone, R.id.tv_regedit);
		RegeditActivity screen = next(phone, RegeditActivity.class);
		// The code is sent and typed before the password, so the first commit fails only on the
		// missing password.
		text(screen, R.id.et_code, sendCode(screen, R.id.et_phone, "13716000011", R.id.btn_get_code));
		click(screen, R.id.btn_commit);
		toast(screen.getString(R.string.input_password));
		text(screen, R.id.et_password, "abc123");
		click(screen, R.id.btn_commit);
		waitFor("registered", screen::isFinishing);
		JSONObject user = Store.user(AppData.uid);
		assertEquals("13716000011", user.getString("telephone"));
		assertEquals(MD5Utils.getEncryption("abc123"), user.getString("pwd"));
		// Registration sets the gift flag, which newProcess clears before each test.
		assertTrue(AppData.hasRegeditGift);
	}

	@Test
	public void recoverPasswordByPhone() {
		ForgetPWActivity forget = forgetScreen();
		text(forget, R.id.et_forget_account, "13716000004");
		click(forget, R.id.btn_back_by_phone);
		// A phone number is refused as the account here. The user name is accepted, and the next
		// screen shows the phone bound to it.
		toast(forget.getString(R.string.account_error));
		text(forget, R.id.et_forget_account, "carol");
		click(forget, R.id.btn_back_by_phone);
		MobilePhoneBackActivity back = next(forget, MobilePhoneBackActivity.class);
		assertEquals("13716000004", ((TextView) back.findViewById(R.id.et_forget_account)).getText().toString());
		String code = sendCode(back, R.id.et_forget_account, "13716000004", R.id.btn_send_code);
		// The wrong code keeps the first five characters and changes the sixth: 123450 becomes
		// 123451, and 123456 becomes 123450.
		text(back, R.id.et_forget_verification, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
		click(back, R.id.btn_back_by_phone);
		toast("验证码错误");
		text(back, R.id.et_forget_verification, code);
		click(back, R.id.btn_back_by_phone);
		newPassword(next(back, ResetPasswordActivity.class), "byphone1");
		assertEquals(MD5Utils.getEncryption("byphone1"), Store.user("16004").getString("pwd"));
	}

	@Test
	public void recoverPasswordBySecurityQuestion() {
		ForgetPWActivity forget = forgetScreen();
		text(forget, R.id.et_forget_account, "nobody");
		click(forget, R.id.btn_back_by_pw);
		// An unknown account is refused on the security-question path as well.
		toast(forget.getString(R.string.please_re_enter));
		text(forget, R.id.et_forget_account, "carol");
		click(forget, R.id.btn_back_by_pw);
		PasswordProtectionBackActivity question = next(forget, PasswordProtectionBackActivity.class);
		// The question shown is the one stored for that account.
		assertEquals("您小学的名字是？", ((TextView) question.findViewById(R.id.tv_pw_pt)).getText().toString());
		text(question, R.id.et_forget_verification, "北京");
		click(question, R.id.btn_back_by_pw_pt);
		toast("密保答案错误");
		text(question, R.id.et_forget_verification, "实验小学");
		click(question, R.id.btn_back_by_pw_pt);
		newPassword(next(question, ResetPasswordActivity.class), "byanswer1");
		assertEquals(MD5Utils.getEncryption("byanswer1"), Store.user("16004").getString("pwd"));
	}

	@Test
	public void setFirstPassword() {
		// -1 because this phone has a single account, so no chooser appears.
		MyAccountActivity account = myAccount(phoneLogin("13716000005", -1));
		// While the account has no password, this row leads to ResetPasswordActivity. In
		// changePassword, the same row leads to ChangePWActivity.
		waitFor("no password yet", () -> account.getString(R.string.set_password)
				.equals(((TextView) account.findViewById(R.id.tv_change_pw)).getText().toString()));
		click(account, R.id.reLayout_change_pw);
		ResetPasswordActivity screen = next(account, ResetPasswordActivity.class);
		text(screen, R.id.et_reset_pw, "12345");
		text(screen, R.id.et_reset_pw_again, "12345");
		click(screen, R.id.btn_reset_pw_determine);
		// A five-character password is refused for its length.
		toast(screen.getString(R.string.pw_length_too_short));
		newPassword(screen, "first123");
		assertEquals(MD5Utils.getEncryption("first123"), Store.user("16005").getString("pwd"));
	}

	@Test
	public void changePassword() {
		MyAccountActivity account = myAccount(accountLogin("erin", "123456"));
		// The Intent is kept so that the change screen's result can be handed back to the account
		// screen later.
		Intent started = click(account, R.id.reLayout_change_pw, ChangePWActivity.class);
		ChangePWActivity screen = next(account, ChangePWActivity.class);
		text(screen, R.id.et_old_pw_update, "111111");
		text(screen, R.id.et_new_pw_update, "changed1");
		text(screen, R.id.et_new_pw_again_update, "changed1");
		click(screen, R.id.btn_determine_change_pw);
		toast("原密码错误");
		text(screen, R.id.et_old_pw_update, "123456");
		click(screen, R.id.btn_determine_change_pw);
		waitFor("changed", screen::isFinishing);
		assertEquals(MD5Utils.getEncryption("changed1"), Store.user("16006").getString("pwd"));
		toast(screen.getString(R.string.update_success));
		// The finished screen's result is handed to the account screen by hand. The account screen
		// then starts PhoneLogin, and the stored Logined flag reads false.
		shadowOf(account).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		next(account, PhoneLogin.class);
		assertFalse((Boolean) SPUtils.get("Logined", true));
	}

	@Test
	public void logout() {
		ActivityController<MainActivity> main = accountLogin("alice", "123456");
		MyAccountActivity account = myAccount(main);
		click(account, R.id.btn_exit);
		next(account, PhoneLogin.class);
		assertFalse(AppData.isLogined());
		assertFalse((Boolean) SPUtils.get("Logined", true));
		// MainActivity is paused and resumed as when the user returns to it. After the looper
		// runs, the me tab shows the login entry again.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().findViewById(R.id.tv_login_my).isShown());
	}

	@Test
	public void switchAccountOfSamePhone() {
		// Position 0 of the chooser logs in as 16001. The more-accounts row then reopens the
		// chooser, and position 1 switches to 16002.
		MyAccountActivity account = myAccount(phoneLogin("13716000001", 0));
		assertEquals("16001", AppData.uid);
		View more = account.findViewById(R.id.layout_more_account_login);
		assertTrue(more.isShown());
		more.performClick();
		pick(1);
		waitFor("switched", () -> "16002".equals(AppData.uid));
		assertEquals("telephone", SPUtils.get("loginType", ""));
	}

	@Test
	public void unbindAndBindPhone() {
		MyAccountActivity account = myAccount(accountLogin("frank", "123456"));
		TextView row = (TextView) account.findViewById(R.id.tv_binding_phone);
		waitFor("bound phone shown", () -> account.getString(R.string.unbind_phone).equals(row.getText().toString()));
		click(account, R.id.reLayout_bind_phone);
		// Confirms the unbind dialog. Peeking leaves the Intent queued, so next() can still take
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_determine_binding_phone).performClick();
		Intent started = shadowOf(account).peekNextStartedActivity();
		BindMobilePhoneActivity unbind = next(account, BindMobilePhoneActivity.class);
		text(unbind, R.id.et_forget_verification, sendCode(unbind, R.id.et_forget_account, "13716000007", R.id.btn_send_code));
		click(unbind, R.id.btn_back_by_phone);
		waitFor("unbound", unbind::isFinishing);
		assertNull(Store.user("16007").getString("telephone"));
		// Handing back the unbind result is what turns the row into the not-bound text.
		shadowOf(account).receiveResult(started, shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
		assertEquals("尚未绑定", row.getText().toString());
		click(account, R.id.reLayout_bind_phone);
		BindMobilePhoneActivity bind = next(account, BindMobilePhoneActivity.class);
		// A second number is then bound, with one wrong code tried first.
		String code = sendCode(bind, R.id.et_forget_account, "13716000017", R.id.btn_send_code);
		text(bind, R.id.et_forget_verification, "x");
		click(bind, R.id.btn_back_by_phone);
		toast("验证码错误");
		text(bind, R.id.et_forget_verification, code);
		click(bind, R.id.btn_back_by_phone);
		waitFor("bound", bind::isFinishing);
		assertEquals("13716000017", Store.user("16007").getString("telephone"));
	}

	@Test
	public void registrationGiftOfNewPhoneUser() {
		// Logging in with this phone shows RegeditGiftDialog. Its first row is checked against the
		// gift written to the new user's bag.
		ActivityController<MainActivity> main = phoneLogin("13716000019", -1);
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift instanceof RegeditGiftDialog);
		assertTrue(gift.isShowing());
		ListView gifts = (ListView) gift.findViewById(R.id.lv_reward_gifts);
		// The first row is built straight from the adapter, so it can be read without laying out
		// the list.
		View row = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("玫瑰", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
		assertEquals("永久 ×10", ((TextView) row.findViewById(R.id.tv_gift_label)).getText().toString());
		JSONObject bag = Store.user(AppData.uid).getJSONArray("bag").getJSONObject(0);
		assertEquals("1", bag.getString("giftId"));
		assertEquals(10, bag.getIntValue("num"));
	}

	// ---- the login paths, as a user goes them ----

	/** From the launcher to MainActivity's "me" tab; the controller lets a test come back to it. */
	static ActivityController<MainActivity> meTab() {
		// Unlike startApp, this keeps the MainActivity controller, so tests can pause and resume
		// it later.
		WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
		Intent[] main = new Intent[1];
		waitFor("MainActivity", () -> (main[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		ActivityController<MainActivity> controller = build(MainActivity.class, main[0]).setup();
		((RadioGroup) controller.get().findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
		// Idling lets the tab's fragment attach before its views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static PhoneLogin phoneLoginScreen(ActivityController<MainActivity> main) {
		click(main.get(), R.id.tv_login_my);
		return next(main.get(), PhoneLogin.class);
	}

	/** Logs in with phone and SMS code; choose is the account picked when the phone has several (else -1). */
	static ActivityController<MainActivity> phoneLogin(String phone, int choose) {
		ActivityController<MainActivity> main = meTab();
		PhoneLogin screen = phoneLoginScreen(main);
		text(screen, R.id.et_phone, phone);
		click(screen, R.id.btn_get_code);
		PictrueCodeDialog captcha = (PictrueCodeDialog) ShadowDialog.getLatestDialog();
		waitFor("picture code", () -> !captcha.getUrl_id().isEmpty());
		answer(captcha, Store.captcha(captcha.getUrl_id()));
		waitFor("SMS code sent", () -> !captcha.isShowing());
		text(screen, R.id.et_code, Store.lastSmsCode(phone));
		click(screen, R.id.btn_login);
		if (choose >= 0)
			pick(choose);
		waitFor("phone login", screen::isFinishing);
		// Pause and resume stand in for MainActivity coming back after the login screen finishes.
		main.pause().resume();
		return main;
	}

	static ActivityController<MainActivity> accountLogin(String account, String password) {
		ActivityController<MainActivity> main = meTab();
		PhoneLogin phone = phoneLoginScreen(main);
		click(phone, R.id.tv_account_login);
		AccountLoginActivity screen = next(phone, AccountLoginActivity.class);
		text(screen, R.id.et_login_account, account);
		text(screen, R.id.et_login_password, password);
		click(screen, R.id.btn_login);
		waitFor("account login", screen::isFinishing);
		main.pause().resume();
		return main;
	}

	static MyAccountActivity myAccount(ActivityController<MainActivity> main) {
		// Runs pending work so the me tab's account row is in place before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main.get(), R.id.layout_my_account);
		MyAccountActivity account = next(main.get(), MyAccountActivity.class);
		TextView nick = (TextView) account.findViewById(R.id.tv_nickname_account);
		// A filled nickname marks that the profile reply has arrived.
		waitFor("profile", () -> nick.getText().length() > 0);
		return account;
	}

	static ForgetPWActivity forgetScreen() {
		PhoneLogin phone = phoneLoginScreen(meTab());
		click(phone, R.id.tv_account_login);
		AccountLoginActivity login = next(phone, AccountLoginActivity.class);
		click(login, R.id.tv_forget_pswd);
		return next(login, ForgetPWActivity.class);
	}

	// ---- small steps ----

	static void text(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void toast(String text) {
		// Only the latest toast is compared, so a test has to wait for each toast before it
		// triggers the next one.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks a view that starts a screen; the Intent it started (for handing back its result). */
	static Intent click(Activity screen, int id, Class<?> started) {
		click(screen, id);
		// Peeking leaves the Intent queued, so a following next() can still take it.
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Types the phone (when the field is editable) and asks for a code; the code the server sent. */
	static String sendCode(Activity screen, int phoneField, String phone, int send) {
		// On screens where the phone is already filled in and locked, typing is skipped and only
		// the send button is clicked.
		if (screen.findViewById(phoneField).isEnabled() && screen.findViewById(phoneField).isFocusable())
			text(screen, phoneField, phone);
		click(screen, send);
		// Store keeps the last code the stub sent for each phone. Null means none has been sent
		// yet.
		waitFor("SMS code", () -> Store.lastSmsCode(phone) != null);
		return Store.lastSmsCode(phone);
	}

	static void answer(PictrueCodeDialog captcha, String text) {
		// The first EditText and the first Button in depth-first order are taken as the answer
		// field and its submit button.
		View root = captcha.getWindow().getDecorView();
		find(root, EditText.class).setText(text);
		find(root, Button.class).performClick();
	}

	/**
	 * Depth-first search: returns the view itself if it matches, otherwise the first matching
	 * descendant, or null when none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks an account in the PhoneUserDialog that shows the accounts of one phone. */
	static void pick(int position) {
		waitFor("account chooser", () -> ShadowDialog.getLatestDialog() instanceof PhoneUserDialog);
		ListView list = ((PhoneUserDialog) ShadowDialog.getLatestDialog()).lstView;
		// performItemClick needs a row view, so one is built from the adapter, and the row id
		// passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static void newPassword(ResetPasswordActivity screen, String password) {
		text(screen, R.id.et_reset_pw, password);
		text(screen, R.id.et_reset_pw_again, password);
		click(screen, R.id.btn_reset_pw_determine);
		// Finishing the screen is the sign that the server accepted the new password.
		waitFor("password saved", screen::isFinishing);
	}
}
