/*
 * Checks the app's start-up behaviour. The splash leads to the intro on the first run and to the
 * main screen afterwards. The intro's dots move and its last page leads on. The side menu opens
 * each page and back returns home. Start-up registers the device and loads the company's phone and
 * banner. A newer server version is offered, downloaded and handed to the installer. Each test
 * works against the server returned by Device.prepare, and the update test changes that server's
 * version data, so it restores it in a finally block.
 */
package com.brasaza.quote;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.show.ProductShowActivity;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.view.FlipperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quoteserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Read to see registered devices and changed to offer a newer version.
	 */
	private QuoteServer server;

	@Before
	public void setUp() {
		server = Device.prepare();
	}

	@Test
	public void splashOpensTheIntroOnFirstRunAndThenTheMainScreen() {
		// The first run saves version "2.0" to Config. That is why the second LogoActivity, built
		// in the same test, goes straight to MainActivity.
		LogoActivity first = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(ProductShowActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		assertEquals("2.0", Config.instance().getConfig("version"));

		LogoActivity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
	}

	@Test
	public void introPagesMoveTheDotsAndTheLastLeadsToTheMainScreen() {
		ProductShowActivity intro = Robolectric.buildActivity(ProductShowActivity.class).setup().get();
		Gallery gallery = (Gallery) intro.findViewById(R.id.gallery);
		ImageView dot2 = (ImageView) intro.findViewById(R.id.img2);
		// Gallery positions are zero-based, so position 1 is the second page, whose dot is img2.
		gallery.setSelection(1);
		// The dot image changes after the selection is handled, so its resource id is polled.
		waitFor(() -> shadowOf(dot2.getDrawable()).getCreatedFromResId() == R.drawable.white);
		gallery.setSelection(3);
		assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
	}

	@Test
	public void sideMenuOpensEachPageAndBackReturnsHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FlipperLayout root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// Kept so the end of the test can check that back brings the very same home view object
		// back.
		android.view.View home = root.getChildAt(1);

		main.findViewById(R.id.home_menu).performClick();
		assertNotEquals(0, root.getScreenState());
		ListView rows = (ListView) main.findViewById(R.id.desktop_display);
		assertEquals(8, rows.getCount());
		String[] names = { "主页", "消息中心", "理赔服务", "用户注册", "登录", "用户反馈", "关于我们", "设置" };
		for (int i = 0; i < names.length; i++) {
			TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.desktop_item_name);
			assertEquals(names[i], name.getText().toString());
		}

		rows.performItemClick(null, 6, 6);
		// Picking a row closes the menu (state 0) and puts the chosen page in child 1.
		assertEquals(0, root.getScreenState());
		assertEquals("关于我们", ((TextView) root.getChildAt(1).findViewById(R.id.myTitleText)).getText().toString());

		main.open();
		// The top area of the menu opens the user-info page in child 1.
		main.findViewById(R.id.desktop_top_layout).performClick();
		assertTrue(root.getChildAt(1).findViewById(R.id.user_info_menu) != null);

		main.onBackPressed();
		// Back from a non-home page restores the home view and shows the exit hint, so another
		// back press would leave the app.
		assertSame(home, root.getChildAt(1));
		assertEquals("再按一次返回键,可直接退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startUpRegistersTheDeviceAndShowsTheCompany() {
		// companyId is saved before the activity is built so that start-up requests use it.
		Config.instance().saveConfig("companyId", "100001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> server.store().devices().stream().anyMatch(d -> Device.IMEI.equals(d.optString("deviceId"))));

		TextView phone = (TextView) main.findViewById(R.id.home_phoneNo);
		// The phone number and the banner arrive asynchronously; the banner bitmap is expected at
		// exactly the screen width in pixels.
		waitFor(() -> phone.getText().toString().equals("027-87654321"));
		ImageView banner = (ImageView) main.findViewById(R.id.home_banner);
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == main.getResources().getDisplayMetrics().widthPixels);

		main.findViewById(R.id.home_task_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-87654321", dial.getDataString());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// A version code above the installed one makes the server offer an update. The finally
		// block restores code 20 and updateShow so later tests are not offered one.
		server.store().version().put("versionCode", 21).put("version", "2.1");
		QuoteApplication.updateShow = null;
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> offerOn(main) != null);
			AlertDialog offer = offerOn(main);
			assertEquals("软件更新", shadowOf(offer).getTitle().toString());
			// Accepting the offer starts the download. The install intent then views a non-empty
			// downloaded file with the APK MIME type.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			Intent install = nextStarted(main);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		} finally {
			QuoteApplication.updateShow = "ignore";
			server.store().version().put("versionCode", 20).put("version", "2.0");
		}
	}

	/** The alert that isn't a progress dialog shown on the given screen; an earlier screen's pending update check may offer on its own. */
	private static AlertDialog offerOn(Activity screen) {
		// ProgressDialog is itself an AlertDialog, so it is excluded explicitly. Matching on the
		// dialog's base context keeps only dialogs shown on the given screen, and the first match
		// wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
					&& ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
