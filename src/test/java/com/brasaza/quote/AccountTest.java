/*
 * Drives the account screens through their widgets under Robolectric: sign-in from a gated tile
 * and from the side menu, auto-login, registering, password recovery, phone verification, password
 * change, the sign-in log and editing account info. Each test gets its server from Device.prepare
 * and starts logged out. The helpers start and chain activities: start builds one, and started
 * takes the next intent an activity fired, checks its class and builds that screen. Results are
 * read from toasts, the Config singleton, QuoteApplication's static login state and the server's
 * store. Work that finishes off the main thread is awaited with waitFor.
 */
package com.brasaza.quote;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaza.quote.more.AccountSettingActivity;
import com.brasaza.quote.more.account.AccountInfoActivity;
import com.brasaza.quote.more.account.AccountInfoModifyActivity;
import com.brasaza.quote.more.account.LogActivity;
import com.brasaza.quote.more.account.PwdModifyActivity;
import com.brasaza.quote.otherins.OtherInsuranceActivity;
import com.brasaza.quote.user.FindMyPasswordActivity;
import com.brasaza.quote.user.RegisterActivity;
import com.brasaza.quote.user.VerificationActivity;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.view.FlipperLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quoteserver.AccountHandlers;
import quoteserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private QuoteServer server;

	/**
	 * The login state and SigninActivity.clsTarget are statics that outlive a test, so both are
	 * reset before each one.
	 */
	@Before
	public void setUp() {
		server = Device.prepare();
		QuoteApplication.setLoginState(false);
		SigninActivity.clsTarget = null;
	}

	/**
	 * setup() runs the whole create-to-resume lifecycle, so the returned screen already has its
	 * views; a null intent is allowed.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The started intent must name its component explicitly, and a different class fails the test
	 * before any screen is built.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Polls instead of asserting at once, because these toasts come only after a server reply
	 * handled on another thread.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The page the side menu shows after choosing the row. */
	private static View menuPage(MainActivity main, int row) {
		((ListView) main.findViewById(R.id.desktop_display)).performItemClick(null, row, row);
		// The content view's first child is a FlipperLayout, and its child at index 1 is taken as
		// the page that the menu row opened.
		return ((FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	/**
	 * Saves the test account's name and password in Config and marks the app logged in, without
	 * any request to the server.
	 */
	private void signedIn() {
		Config.instance().saveConfig("loginName", "test", "loginPassword", "123456", "isSavePassword", "true");
		QuoteApplication.setLoginState(true);
	}

	/**
	 * Reads the whole response as UTF-8, so a page that the WebView only loads can still have its
	 * text checked.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Tapping the first product tile while logged out must open SigninActivity, and after sign-in
	 * the tile's own target must open instead of the main screen.
	 */
	@Test
	public void signInFromAGatedTileOpensItsTargetBindsTheDeviceAndNamesTheUser() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.layout_Product).performClick();
		((GridView) main.findViewById(R.id.gv1)).performItemClick(null, 0, 0);
		SigninActivity signin = started(main, SigninActivity.class);

		View login = signin.findViewById(R.id.login_button_login);
		login.performClick();
		// The empty-name toast is asserted at once, with no waiting, so this check must run before
		// any request is made.
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		type(signin.getWindow().getDecorView(), R.id.login_name, "test");
		login.performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(signin.getWindow().getDecorView(), R.id.login_pwd, "123456");
		login.performClick();

		// After a valid sign-in, the next intent is the tile's target OtherInsuranceActivity with
		// its categoryId, not MainActivity.
		Intent target = nextStarted(signin);
		assertEquals(OtherInsuranceActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(R.string.app_product_accident_code, target.getIntExtra("categoryId", 0));
		assertTrue(QuoteApplication.getLogInState());
		assertEquals("200001", Config.instance().getConfig("accountId"));
		// Binding the device to the account is checked on the server's stored account, and that
		// happens asynchronously.
		waitFor(() -> Device.IMEI.equals(server.store().account("test").optString("deviceId")));
		TextView name = (TextView) main.findViewById(R.id.desktop_name);
		waitFor(() -> "张三".equals(name.getText().toString()));
	}

	@Test
	public void sideMenuLoginRefusesAWrongPasswordThenSignsIn() {
		MainActivity main = start(MainActivity.class, null);
		// Row 4 of the side menu opens the login page.
		View page = menuPage(main, 4);
		type(page, R.id.login_name, "test");
		type(page, R.id.login_pwd, "wrong");
		page.findViewById(R.id.login_button_login).performClick();
		toast("用户名或密码错误");
		// A refused password must leave the login state false and no accountId saved in Config.
		assertFalse(QuoteApplication.getLogInState());
		assertEquals("", Config.instance().getConfig("accountId"));

		type(page, R.id.login_pwd, "123456");
		page.findViewById(R.id.login_button_login).performClick();
		// Signing in from the side menu restarts MainActivity.
		assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(QuoteApplication.getLogInState());
		TextView name = (TextView) main.findViewById(R.id.desktop_name);
		waitFor(() -> "张三".equals(name.getText().toString()));
	}

	@Test
	public void aDeviceWithoutAnIdStillSignsIn() {
		// With a null device id, both login paths below must still complete.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(null);
		MainActivity main = start(MainActivity.class, null);
		View page = menuPage(main, 4);
		type(page, R.id.login_name, "test");
		type(page, R.id.login_pwd, "123456");
		page.findViewById(R.id.login_button_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		SigninActivity signin = start(SigninActivity.class, null);
		type(signin.getWindow().getDecorView(), R.id.login_name, "test");
		type(signin.getWindow().getDecorView(), R.id.login_pwd, "123456");
		signin.findViewById(R.id.login_button_login).performClick();
		// Here SigninActivity has no target, so success shows only as the screen finishing.
		waitFor(signin::isFinishing);
	}

	@Test
	public void theAutoLoginSwitchMakesTheNextStartSignIn() {
		signedIn();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.layout_self).performClick();
		AccountSettingActivity settings = started(main, AccountSettingActivity.class);
		// The switch writes AutoLogIn as the string "true" in Config.
		settings.findViewById(R.id.slipBtn).performClick();
		assertEquals("true", Config.instance().getConfig("AutoLogIn"));

		QuoteApplication.setLoginState(false);
		((QuoteApplication) RuntimeEnvironment.getApplication()).onCreate();
		waitFor(QuoteApplication::getLogInState);
		assertEquals("200001", Config.instance().getConfig("accountId"));
	}

	/**
	 * Fills every registration field with fixed values and submits with the title's right button.
	 */
	private static void fillRegister(View form, String mobile) {
		type(form, R.id.member_name, mobile);
		type(form, R.id.passwordEt, "abc123");
		type(form, R.id.passwordEt2, "abc123");
		type(form, R.id.name, "李四");
		type(form, R.id.loginEmail, "lisi@quote.example");
		((RadioButton) form.findViewById(R.id.men)).performClick();
		Spinner city = (Spinner) form.findViewById(R.id.town);
		// The city spinner is filled asynchronously, and submitting before it has an item would
		// send no city.
		waitFor(() -> city.getSelectedItem() != null);
		form.findViewById(R.id.myTitleRightButton).performClick();
	}

	@Test
	public void registeringFromSignInCreatesAnAccountThatSignsIn() throws Exception {
		SigninActivity signin = start(SigninActivity.class, null);
		signin.findViewById(R.id.registerButton).performClick();
		RegisterActivity register = started(signin, RegisterActivity.class);
		fillRegister(register.getWindow().getDecorView(), "13800000001");
		waitFor(register::isFinishing);
		// The server must have received the male radio choice as "男" and the province as "湖北".
		assertEquals("男", server.store().account("13800000001").getString("gender"));
		assertEquals("湖北", server.store().account("13800000001").getString("province"));

		SigninActivity again = start(SigninActivity.class, null);
		// No name or password is typed here, so this sign-in can only use what the registration
		// left saved.
		again.findViewById(R.id.login_button_login).performClick();
		waitFor(again::isFinishing);
		assertTrue(QuoteApplication.getLogInState());
	}

	@Test
	public void sideMenuRegisterOpensTheMainScreenAndRefusesATakenName() {
		MainActivity main = start(MainActivity.class, null);
		// Row 3 of the side menu opens the registration page.
		View page = menuPage(main, 3);
		assertTrue(page.getBackground() != null);
		fillRegister(page, "13800000002");
		assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals("13800000002", Config.instance().getConfig("loginName"));

		// Submitting the same form again reuses mobile 13800000002, which must be refused as
		// already registered.
		page.findViewById(R.id.myTitleRightButton).performClick();
		toast("该用户名已被注册");
	}

	@Test
	public void findPasswordAnswersOnlyWhenNameMobileAndMailMatch() {
		SigninActivity signin = start(SigninActivity.class, null);
		type(signin.getWindow().getDecorView(), R.id.login_name, "test");
		signin.findViewById(R.id.findMyPassword).performClick();
		Intent intent = nextStarted(signin);
		// The name typed on the sign-in screen is passed on as the userName extra.
		assertEquals("test", intent.getStringExtra("userName"));

		// A wrong mail and a matching mail for the same name and mobile; the screen closes in both
		// cases, so only the toast tells them apart.
		String[][] cases = { { "other@quote.example", "您的数据可能有误 ！我们无法为您发送信息!" },
				{ "test@quote.example", "正在为您获取新密码,我们将会将您的新密码发送至您的手机和邮箱" } };
		for (String[] mailAndAnswer : cases) {
			// A fresh screen on each pass, because the previous one has finished.
			FindMyPasswordActivity find = start(FindMyPasswordActivity.class, intent);
			type(find.getWindow().getDecorView(), R.id.findMobile, "13912345678");
			type(find.getWindow().getDecorView(), R.id.findEmailAddress, mailAndAnswer[0]);
			find.findViewById(R.id.myTitleRightButton).performClick();
			waitFor(find::isFinishing);
			assertEquals(mailAndAnswer[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void verificationAcceptsOnlyTheCodeSentToThePhone() {
		// The user name travels under the extra key "用户名".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("用户名", "test");
		VerificationActivity verify = start(VerificationActivity.class, intent);
		verify.findViewById(R.id.getButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.userMobileEt)).setText("13912345678");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AccountHandlers.sentCode returns the code the server sent to the mobile, and it is null
		// until the request arrives.
		waitFor(() -> AccountHandlers.sentCode("13912345678") != null);

		type(verify.getWindow().getDecorView(), R.id.userverifi, "x");
		verify.findViewById(R.id.saveVer).performClick();
		toast("验证失败，请确认您的验证码有效，并重新进行验证！");
		// The code actually sent is typed this time, so the success path must open SigninActivity.
		type(verify.getWindow().getDecorView(), R.id.userverifi, AccountHandlers.sentCode("13912345678"));
		verify.findViewById(R.id.saveVer).performClick();
		assertEquals(SigninActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
		assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordChangeRefusesAWrongOldOneAndTheNewOneSignsIn() throws Exception {
		signedIn();
		AccountSettingActivity settings = start(AccountSettingActivity.class, null);
		((ListView) settings.findViewById(R.id.accountlist)).performItemClick(null, 1, 1);
		PwdModifyActivity modify = started(settings, PwdModifyActivity.class);
		View form = modify.getWindow().getDecorView();
		type(form, R.id.oldPwd, "bad");
		type(form, R.id.newPwd, "654321");
		type(form, R.id.confirmPwd, "654321");
		modify.findViewById(R.id.myTitleRightButton).performClick();
		toast("原密码错误");

		try {
			type(form, R.id.oldPwd, "123456");
			modify.findViewById(R.id.myTitleRightButton).performClick();
			toast("密码修改成功");
			// A successful change also overwrites the saved password in Config, and the next
			// sign-in uses that saved value.
			assertEquals("654321", Config.instance().getConfig("loginPassword"));
			SigninActivity signin = start(SigninActivity.class, null);
			signin.findViewById(R.id.login_button_login).performClick();
			toast("登陆成功");
		} finally {
			// The account is set back to 123456, the password the other tests sign in with,
			// whether or not the steps above pass.
			server.store().account("test").put("password", "123456");
		}
	}

	@Test
	public void theLogListsTheSignInsAndClearingEmptiesIt() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.layout_self).performClick();
		SigninActivity signin = started(main, SigninActivity.class);
		type(signin.getWindow().getDecorView(), R.id.login_name, "test");
		type(signin.getWindow().getDecorView(), R.id.login_pwd, "123456");
		signin.findViewById(R.id.login_button_login).performClick();
		// Signing in from the self tile forwards to AccountSettingActivity, and row 2 there opens
		// the log.
		AccountSettingActivity settings = started(signin, AccountSettingActivity.class);
		((ListView) settings.findViewById(R.id.accountlist)).performItemClick(null, 2, 2);
		LogActivity log = started(settings, LogActivity.class);

		WebView page = (WebView) log.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The log page is fetched from the URL the WebView loaded and must contain a row for the
		// sign-in just made.
		assertTrue(fetch(url).contains("<td>登录</td>"));
		log.findViewById(R.id.right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One reload means the clear request has been answered; fetching before that could still
		// show the old rows.
		waitFor(() -> shadowOf(page).getReloadInvocations() == 1);
		assertFalse(fetch(url).contains("<td>"));
	}

	@Test
	public void editedAccountInfoIsSavedAndShown() throws Exception {
		signedIn();
		AccountSettingActivity settings = start(AccountSettingActivity.class, null);
		((ListView) settings.findViewById(R.id.accountlist)).performItemClick(null, 0, 0);
		AccountInfoActivity info = started(settings, AccountInfoActivity.class);
		TextView realname = (TextView) info.findViewById(R.id.ui_realname);
		waitFor(() -> "张三".equals(realname.getText().toString()));
		info.findViewById(R.id.myTitleRightButton).performClick();

		AccountInfoModifyActivity modify = started(info, AccountInfoModifyActivity.class);
		View form = modify.getWindow().getDecorView();
		Spinner city = (Spinner) form.findViewById(R.id.atown);
		// The edit form's city spinner must first load the account's saved city before anything is
		// submitted.
		waitFor(() -> "宜昌".equals(String.valueOf(city.getSelectedItem())));
		type(form, R.id.um_phone, "123");
		modify.findViewById(R.id.myTitleRightButton).performClick();
		// Mobile "123" must be refused with the invalid-mobile string before anything is saved.
		assertEquals(modify.getString(R.string.app_user_baseinfo_edit_error_invalidmobile), ShadowToast.getTextOfLatestToast());
		type(form, R.id.um_phone, "13912345678");
		type(form, R.id.umname, "张三丰");
		type(form, R.id.um_businesstime, "5");
		modify.findViewById(R.id.myTitleRightButton).performClick();

		// Saving opens a new AccountInfoActivity, which must show the edited name and business
		// time and keep the server's city.
		AccountInfoActivity shown = started(modify, AccountInfoActivity.class);
		TextView name = (TextView) shown.findViewById(R.id.ui_realname);
		waitFor(() -> "张三丰".equals(name.getText().toString()));
		assertEquals("5", ((TextView) shown.findViewById(R.id.ui_businesstime)).getText().toString());
		assertEquals("宜昌", server.store().account("test").getString("city"));
	}
}
