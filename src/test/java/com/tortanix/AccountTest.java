/*
 * Robolectric tests that drive the account screens as a user would, against the Server rule's
 * replacement for the backend. Each test first registers an account through Users, then taps views
 * by id, types into fields and answers dialogs on whichever activity AndroidSystem reports on top.
 * After each tap the helpers wait until the app's HTTP answers are handled, so the checks on
 * toasts, visible texts, avatar drawables and the stored Login_Bean see the state those answers
 * left behind.
 */
package com.tortanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanix.activity.ForgotActivity;
import com.tortanix.activity.LoginActivity;
import com.tortanix.activity.RegisterActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.activity.UpPassWordActivity;
import com.tortanix.activity.UserInfoActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.mylisten.R;
import com.tortanix.requestbean.ResetPwdBean;
import com.tortanix.requestbean.UpAccountBean;
import com.tortanix.requestbean.VeriCodeBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.MyPreference;
import com.tortanix.url.MyUrlTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, from the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Eleven digits, the length the login check accepts; the ten-digit variant in the mistakes
	 * test is rejected.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * A new rule instance is made for each test; its stub is where the tests read the SMS codes
	 * the app asked for.
	 */
	@Rule
	public Server server = new Server();
	private AndroidSystem system;

	/**
	 * The 1000 ms of clock let the start screen hand over to the screen with ima_user, which every
	 * test taps first.
	 */
	@Before
	public void start() throws Exception {
		system = new AndroidSystem();
		system.launch(new Intent(system.app, StartActivity.class));
		system.run(1000);
		system.network();
	}

	/**
	 * Handles any answers still in flight, then destroys the screens and services so that nothing
	 * runs on into the next test.
	 */
	@After
	public void tearDown() throws Exception {
		system.end();
	}

	/**
	 * Returns the activity on top once the server's answers are handled, so a test can assert
	 * which screen a tap led to; the id must exist on the current top screen.
	 */
	private Activity click(int id) throws Exception {
		system.top().findViewById(id).performClick();
		return system.network();
	}

	/** Taps a button of the dialog on top and returns that dialog's texts as they were. */
	private List<String> answer(int id) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The texts are read before the tap because the tap may dismiss the dialog or change its
		// views.
		List<String> texts = AndroidSystem.texts(d.getWindow().getDecorView());
		d.findViewById(id).performClick();
		// A dialog button may send a request, so this waits for the answers like click does.
		system.network();
		return texts;
	}

	/**
	 * setText goes through the field's TextWatchers, which is how the mistakes test sees a
	 * seven-digit code cut to six.
	 */
	private void type(int id, String text) {
		((TextView) system.top().findViewById(id)).setText(text);
	}

	/**
	 * Only visible views count, because AndroidSystem.texts skips any subtree that isn't VISIBLE.
	 */
	private List<String> screen() {
		return AndroidSystem.texts(system.top().getWindow().getDecorView());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The avatar is identified by the drawable resource it was created from, for example
	 * R.drawable.ui2_user_icon3.
	 */
	private int avatar(int id) {
		return shadowOf(((ImageView) system.top().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * While logged out, tapping the avatar asks whether to log in, and confirming opens
	 * LoginActivity.
	 */
	private void openLogin() throws Exception {
		click(R.id.ima_user);
		assertTrue(answer(R.id.positiveButton).contains("您还没有登录，是否现在登录？"));
		assertEquals(LoginActivity.class, system.top().getClass());
	}

	/**
	 * The outcome is left to the caller, which may expect either a failure toast or the main
	 * screen.
	 */
	private void logIn(String password) throws Exception {
		openLogin();
		type(R.id.ed_username, PHONE);
		type(R.id.ed_password, password);
		click(R.id.bt_login);
	}

	/**
	 * Must run on a screen with ed_phone and bt_code, such as the register or forgot screen; it
	 * always uses PHONE.
	 */
	private String smsCode() throws Exception {
		type(R.id.ed_phone, PHONE);
		click(R.id.bt_code);
		// the countdown's first tick comes from CodeTimer's own timer thread
		TextView button = system.top().findViewById(R.id.bt_code);
		Users.waitFor(system, () -> !"获取验证码".equals(button.getText().toString()));
		// A label that reads "120" shows that the countdown has started, so the code request
		// reached the server.
		assertEquals("120", button.getText().toString());
		return server.stub.smsCode(PHONE);
	}

	@Test
	public void logIn() throws Exception {
		// A wrong password leaves the user on LoginActivity with a toast, and a second attempt on
		// the same screen then succeeds.
		Users.register(system, server, PHONE, "secret1", "小明");
		logIn("secret2");
		assertEquals(LoginActivity.class, system.top().getClass());
		assertEquals("密码错误", toast());
		type(R.id.ed_password, "secret1");
		assertEquals(MainActivity_iflyte.class, click(R.id.bt_login).getClass());
		assertTrue(screen().contains("小明"));
		assertEquals(R.drawable.ui2_user_icon3, avatar(R.id.ima_user));
	}

	@Test
	public void register() throws Exception {
		// Another number is registered first so that the register screen can be seen refusing a
		// taken number before any code is sent.
		Users.register(system, server, "13800000009", "secret9", "老王");
		openLogin();
		assertEquals(RegisterActivity.class, click(R.id.tv_register).getClass());
		type(R.id.ed_name, "小红");
		type(R.id.ed_phone, "13800000009");
		click(R.id.bt_code);
		assertEquals("该手机号已注册", toast());
		// The label is unchanged, so no countdown started for the refused number.
		assertEquals("获取验证码", ((TextView) system.top().findViewById(R.id.bt_code)).getText().toString());
		// smsCode retypes ed_phone with PHONE, so the account created here belongs to PHONE and
		// not to the number typed above.
		String code = smsCode();
		// Picks a code that differs from the real one: when the real code is "000000" it types
		// "000001", and otherwise it types "000000".
		type(R.id.ed_code, code.equals("000000") ? "000001" : "000000");
		type(R.id.ed_password, "secret1");
		type(R.id.ed_password_s, "secret1");
		((CheckBox) system.top().findViewById(R.id.ck_xy)).setChecked(true);
		click(R.id.bt_register);
		assertEquals("验证码错误", toast());
		type(R.id.ed_code, code);
		// Opens the avatar chooser, where rel_user5 picks the icon checked at the end of the test.
		click(R.id.image);
		answer(R.id.rel_user5);
		assertEquals(MainActivity_iflyte.class, click(R.id.bt_register).getClass());
		assertEquals("注册成功", toast());
		assertTrue(screen().contains("小红"));
		assertEquals(R.drawable.ui2_user_icon5, avatar(R.id.ima_user));
	}

	@Test
	public void resetForgottenPasswordAndLogIn() throws Exception {
		Users.register(system, server, PHONE, "secret1", "小明");
		openLogin();
		assertEquals(ForgotActivity.class, click(R.id.tv_forgot).getClass());
		// On the forgot screen, smsCode fills the phone number and returns the code to type.
		type(R.id.ed_code, smsCode());
		type(R.id.ed_password, "secret3");
		type(R.id.ed_password_s, "secret3");
		// sent as typed (not md5, unlike register): the login that follows at once signs with it
		assertEquals(MainActivity_iflyte.class, click(R.id.bt_register).getClass());
		assertEquals("修改成功", toast());
		// Seeing the nickname shows that the reset also logged the user in.
		assertTrue(screen().contains("小明"));
	}

	@Test
	public void profileNameAvatarPasswordThenLogOutAndIn() throws Exception {
		Users.register(system, server, PHONE, "secret1", "小明");
		logIn("secret1");
		assertEquals(UserInfoActivity.class, click(R.id.ima_user).getClass());
		assertTrue(screen().contains(PHONE));
		// The name dialog's field is set directly, and its positive button sends the change.
		click(R.id.rel_name);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText("大明");
		answer(R.id.positiveButton);
		assertTrue(screen().contains("大明"));
		click(R.id.rel_image);
		answer(R.id.rel_user7);
		assertEquals(R.drawable.ui2_user_icon7, avatar(R.id.image_user));
		assertEquals(UpPassWordActivity.class, click(R.id.rel_password).getClass());
		type(R.id.ed_password, "secret1");
		type(R.id.ed_new_password, "secret2");
		type(R.id.ed_confirm_password, "secret2");
		// A successful change returns to the profile screen.
		assertEquals(UserInfoActivity.class, click(R.id.bt_register).getClass());
		assertEquals("修改成功", toast());
		click(R.id.rel_out);
		// Logging out lands on LoginActivity and clears the stored Login_Bean.
		assertTrue(answer(R.id.positiveButton).contains("确定要注销登录吗？"));
		assertEquals(LoginActivity.class, system.top().getClass());
		assertNull(new MyPreference(system.app).getLogin_Bean());
		type(R.id.ed_username, PHONE);
		type(R.id.ed_password, "secret2");
		// The new password works, and the name and avatar shown come back from the server after
		// the new login.
		assertEquals(MainActivity_iflyte.class, click(R.id.bt_login).getClass());
		assertTrue(screen().contains("大明"));
		assertEquals(R.drawable.ui2_user_icon7, avatar(R.id.ima_user));
	}

	@Test
	public void renameKeepsWeChatThenUnbind() throws Exception {
		Users.register(system, server, PHONE, "secret1", "小明");
		logIn("secret1");
		// bound as WXEntryActivity binds once WeChat has answered (WeChat itself is not here)
		Login_Bean account = new MyPreference(system.app).getLogin_Bean();
		UpAccountBean bind = new UpAccountBean();
		bind.setPassword("secret1");
		bind.setAppCookie(account.getAppCookie());
		bind.setUserId(account.getUserId());
		bind.setNickName("小明");
		bind.setIconId("13");
		bind.setWxHead("http://www.service.example/head.png");
		// An empty error list means the server accepted the binding, which includes icon 13.
		assertTrue(MyUrlTest.post(system, bind).errors.isEmpty());
		// Logging out and back in makes the stored Login_Bean carry the binding the server now
		// holds.
		click(R.id.ima_user);
		click(R.id.rel_out);
		answer(R.id.positiveButton);
		type(R.id.ed_password, "secret1");
		click(R.id.bt_login);
		click(R.id.ima_user);
		// a new nickname keeps the WeChat avatar
		click(R.id.rel_name);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText("大明");
		answer(R.id.positiveButton);
		account = new MyPreference(system.app).getLogin_Bean();
		assertEquals("大明", account.getNickName());
		// The rename keeps icon 13 instead of resetting the avatar.
		assertEquals(13, account.getIconId());
		assertEquals("http://www.service.example/head.png", account.getWxHead());
		// Unbinding asks for confirmation, then the stored account shows wxHead "0" and icon 1.
		click(R.id.rel_weixin);
		assertTrue(answer(R.id.positiveButton).contains("是否解除微信绑定？"));
		assertEquals("修改成功", toast());
		account = new MyPreference(system.app).getLogin_Bean();
		assertEquals("0", account.getWxHead());
		assertEquals(1, account.getIconId());
		assertEquals(R.drawable.ui2_user_icon1, avatar(R.id.image_user));
		// With nothing bound, the tap tries to bind, and under Robolectric WeChat isn't installed.
		click(R.id.rel_weixin);
		assertEquals("您还没有安装微信", toast());
	}

	@Test
	public void serverCode222010LogsOutAndClosesTheScreens() throws Exception {
		Users.register(system, server, PHONE, "secret1", "小明");
		logIn("secret1");
		click(R.id.ima_user);
		click(R.id.rel_password);
		// the password is reset on another phone
		VeriCodeBean code = new VeriCodeBean();
		// The code request and the reset go straight to the server through MyUrlTest, the way
		// another phone would send them, leaving the app's stored login behind.
		code.setSmsType("1");
		code.setMobilePhone(PHONE);
		MyUrlTest.post(system, code);
		ResetPwdBean reset = new ResetPwdBean();
		reset.setMobilePhone(PHONE);
		reset.setPwd("secret5");
		reset.setConfirmPwd("secret5");
		reset.setPhoneVeriCode(server.stub.smsCode(PHONE));
		MyUrlTest.post(system, reset);
		type(R.id.ed_password, "secret1");
		type(R.id.ed_new_password, "secret2");
		type(R.id.ed_confirm_password, "secret2");
		// The app's password change is its next request, and the answer sends the app to the main
		// screen, logged out.
		assertEquals(MainActivity_iflyte.class, click(R.id.bt_register).getClass());
		assertTrue(screen().contains("已退出登录"));
		// The positive button leads to the login screen, where only the password still needs
		// typing.
		assertTrue(answer(R.id.positiveButton).contains("您的账号已退出登录，是否重新登录？"));
		type(R.id.ed_password, "secret5");
		click(R.id.bt_login);
		assertTrue(screen().contains("小明"));
	}

	@Test
	public void mistakesShowTheCheckMessageAndSendNothing() throws Exception {
		Users.register(system, server, PHONE, "secret1", "小明");
		openLogin();
		// Each row holds a username, a password and the expected toast; for example, "abc12" has
		// five characters, fewer than the six the check allows.
		String[][] login = { { "", "secret1", "请输入手机号" }, { "1380000000", "secret1", "请输入正确的11位手机号" },
				{ PHONE, "", "请输入密码" }, { PHONE, "abc12", "密码长度应为6-16位" } };
		for (String[] c : login) {
			type(R.id.ed_username, c[0]);
			type(R.id.ed_password, c[1]);
			click(R.id.bt_login);
			assertEquals(c[2], toast());
		}
		click(R.id.tv_register);
		click(R.id.bt_code);
		assertEquals("请输入手机号", toast());
		// Seven digits are cut to the first six, and a toast explains why.
		type(R.id.ed_code, "1234567");
		assertEquals("验证码不能超过6位", toast());
		assertEquals("123456", ((TextView) system.top().findViewById(R.id.ed_code)).getText().toString());
		// Each row holds a name, a code, a password, its repeat and the expected toast; the last
		// row is valid except for the unticked agreement.
		String[][] register = { { "", "123456", "secret1", "secret1", "请输入昵称" },
				{ "小红", "", "secret1", "secret1", "请输入验证码" },
				{ "小红", "123456", "secret1", "secret2", "两次输入的密码不一致" },
				{ "小红", "123456", "secret1", "secret1", "请阅读并同意用户协议" } };
		type(R.id.ed_phone, "13800000002");
		for (String[] c : register) {
			type(R.id.ed_name, c[0]);
			type(R.id.ed_code, c[1]);
			type(R.id.ed_password, c[2]);
			type(R.id.ed_password_s, c[3]);
			click(R.id.bt_register);
			assertEquals(c[4], toast());
		}
		assertEquals(RegisterActivity.class, system.top().getClass());
		// The stub holds no code for this number, so no code request for it reached the server.
		assertNull(server.stub.smsCode("13800000002"));
		// Back finishes the register screen, and pump then resumes the login screen below it.
		system.top().onBackPressed();
		system.pump();
		type(R.id.ed_username, PHONE);
		type(R.id.ed_password, "secret1");
		click(R.id.bt_login);
		click(R.id.ima_user);
		click(R.id.rel_name);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText(" ");
		answer(R.id.positiveButton);
		assertEquals("请输入昵称", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		answer(R.id.negativeButton);
		click(R.id.rel_password);
		// Rows: old password, new, confirmation, expected toast; the first is refused by the
		// server, the second before sending.
		String[][] password = { { "secret9", "secret2", "secret2", "原密码错误" },
				{ "secret1", "secret2", "secret3", "两次输入的密码不一致" } };
		for (String[] c : password) {
			type(R.id.ed_password, c[0]);
			type(R.id.ed_new_password, c[1]);
			type(R.id.ed_confirm_password, c[2]);
			click(R.id.bt_register);
			assertEquals(c[3], toast());
		}
		// No row left the password screen.
		assertEquals(UpPassWordActivity.class, system.top().getClass());
	}
}
