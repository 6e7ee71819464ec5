/*
 * Exercises the information screens reached from the main screen: news, regulations, the company
 * page, claim service, the message centre, feedback, about, settings, and the error page shown
 * when offline. Before each test the device is prepared, a signed-in account is written to Config,
 * and a MainActivity is built through Robolectric. root is the FlipperLayout under the content
 * view. Its child 1 is always the page in front, and its screen state is 0 while that page is
 * shown. Home-panel items are opened by a tile click and then a grid click, while side-menu pages
 * are opened by swapping root's child. Page contents are checked by fetching the loaded URL over
 * HTTP.
 */
package com.brasaza.quote;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.msgcenter.MessageDetail;
import com.brasaza.quote.otherins.ErrorNetActivity;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;
import com.brasaza.quote.view.FlipperLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import quoteserver.InfoData;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/**
	 * Built fresh for every test in setUp, so no test sees another's screen state or swapped
	 * pages.
	 */
	private MainActivity main;
	/**
	 * Child 0 holds the side menu and child 1 holds the current page; menuPage and the state
	 * assertions rely on that layout.
	 */
	private FlipperLayout root;

	@Before
	public void setUp() {
		// signIn runs before the activity is built, so MainActivity's setup already sees the
		// logged-in flag and the seeded account.
		Device.prepare();
		signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void tearDown() {
		// The login flag is static on QuoteApplication and would otherwise carry into later tests
		// run in the same JVM.
		QuoteApplication.setLoginState(false);
	}

	/** The state SigninActivity leaves for the seeded account (accessRole left to each test). */
	public static void signIn() {
		// saveConfig takes alternating key and value strings; the names written here are the ones
		// the page URLs and the stored feedback are later checked against.
		Config.instance().saveConfig("loginName", "test", "accountId", "200001", "companyId", "100001",
				"memberId", "300001", "status", "2", "name", "张三", "companyName", "鑫安保险代理有限公司");
		QuoteApplication.setLoginState(true);
	}

	/** What the stand-in server serves for the URL (the WebView's part). */
	public static String fetch(String url) throws Exception {
		// The connection is opened over real HTTP, so the check covers the page that is actually
		// served. Asserting 200 first makes a missing page fail here rather than in a later
		// contains check.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps a Home panel item and starts the screen it asks for. */
	private <T extends android.app.Activity> T openFromHome(int tile, int grid, int position, Class<T> screen) {
		// The tile click reveals its panel; the grid click then starts a screen. That screen is
		// built with the started intent so it receives the same extras the app passed.
		main.findViewById(tile).performClick();
		((GridView) main.findViewById(grid)).performItemClick(null, position, position);
		Intent intent = nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Positions follow the menu row order checked in StartTest: 1 message centre, 2 claim service,
	 * 5 feedback, 6 about, 7 settings. The page replaces root's child 1, which is returned.
	 */
	private View menuPage(int position) {
		main.open();
		((ListView) main.findViewById(R.id.desktop_display)).performItemClick(null, position, position);
		return root.getChildAt(1);
	}

	@Test
	public void newsAndRegulationsShowTheCompanysPagesAndBackGoesBackInThePage() throws Exception {
		NewsActivity news = openFromHome(R.id.layout_News, R.id.gv2, 0, NewsActivity.class);
		WebView web = (WebView) news.findViewById(R.id.webview);
		String list = shadowOf(web).getLastLoadedUrl();
		// Both ids are encrypted with DES.encryptDES under the same key, so the expected URL is
		// built the same way instead of holding fixed cipher text.
		assertEquals("http://apps.example:8068/getNewsList.jsp?accountId=" + DES.encryptDES("test", "CHANGEME")
				+ "&companyId=" + DES.encryptDES("100001", "CHANGEME"), list);
		String page = fetch(list);
		assertTrue(page.contains("鑫安保险代理有限公司 · 张三") && page.contains("冬季出行安全提示"));

		// The list page is pushed to history before the article so the first back press has
		// somewhere to go. The article is loaded through the screen's own WebViewClient, as a
		// tapped link would be.
		shadowOf(web).pushEntryToHistory(list);
		String article = list + "&id=2";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
		shadowOf(web).pushEntryToHistory(article);
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("请驾驶员注意减速慢行"));
		// The first back press returns the WebView to the list; the second, with no history left,
		// finishes the news screen.
		news.findViewById(R.id.newsleft).performClick();
		assertEquals(list, web.getUrl());
		news.findViewById(R.id.newsleft).performClick();
		assertTrue(news.isFinishing());

		((GridView) main.findViewById(R.id.gv2)).performItemClick(null, 1, 1);
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, nextStarted(main)).setup().get();
		String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.startsWith("http://apps.example:8068/getPolicyList.jsp?accountId="));
		assertTrue(fetch(url).contains("机动车交通事故责任强制保险条例"));
	}

	@Test
	public void theBannerOpensTheCompanyPage() throws Exception {
		View banner = main.findViewById(R.id.home_banner);
		// The banner gets its click listener some time after setup, so the test polls for it
		// before clicking.
		waitFor(() -> banner.hasOnClickListeners());
		banner.performClick();
		Intent intent = nextStarted(main);
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://apps.quote.example:8068/getConpanyInfo.jsp?companyId="
				+ DES.encryptDES("100001", "CHANGEME"), url);
		String page = fetch(url);
		assertTrue(page.contains("<h1>鑫安保险代理有限公司</h1>") && page.contains("服务网点：武汉、宜昌、襄阳"));
	}

	@Test
	public void claimServiceCallsTheNumberThePageGives() throws Exception {
		WebView web = (WebView) menuPage(2).findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://apps.quote.example:8068/lpfw.html", url);
		// The served page calls the number through the JavaScript object named tels, with the
		// argument HTML-escaped inside an attribute.
		assertTrue(fetch(url).contains("window.tels.call(&quot;95518&quot;)"));

		// The object registered under that name is called by reflection, as the page's script
		// would call it. setAccessible lets the call work even when its class is not public.
		Object tels = shadowOf(web).getJavascriptInterface("tels");
		java.lang.reflect.Method call = tels.getClass().getMethod("call", String.class);
		call.setAccessible(true);
		call.invoke(tels, "95518");
		// The result is read with getNextStartedActivity on the shadow because the dial intent is
		// started at once from the call.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95518", dial.getDataString());
	}

	@Test
	public void messageCentreListsNewestFirstAndOpensTheMessage() {
		ListView rows = (ListView) menuPage(1).findViewById(R.id.message_display);
		// Three messages are present; row 0 carries NOTIFICATION_ID "3", so the list shows the
		// highest id first.
		assertEquals(3, rows.getCount());
		rows.performItemClick(null, 0, 0);
		Intent intent = nextStarted(main);
		assertEquals("3", intent.getStringExtra("NOTIFICATION_ID"));
		MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, intent).setup().get();
		assertEquals("版本(Ver2.0)更新说明", ((TextView) detail.findViewById(R.id.msgTitle)).getText().toString());
	}

	@Test
	public void feedbackNeedsContentAndIsStored() {
		View advise = menuPage(5);
		// Counting the stored advices first makes the check hold whatever the server already
		// holds.
		int before = InfoData.current().advices().size();
		advise.findViewById(R.id.myTitleRightButton).performClick();
		// With the fields still empty, the send only shows a toast and nothing is added.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) advise.findViewById(R.id.name)).setText("李四");
		((EditText) advise.findViewById(R.id.contract)).setText("13800000000");
		((EditText) advise.findViewById(R.id.content)).setText("希望增加新能源车试算");
		advise.findViewById(R.id.myTitleRightButton).performClick();
		// Sending is asynchronous, so the thank-you toast is polled for before the store is read;
		// the new advice is appended at index before.
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, InfoData.current().advices().size());
		org.json.JSONObject stored = InfoData.current().advices().get(before);
		assertEquals("test", stored.optString("loginName"));
		assertEquals("希望增加新能源车试算", stored.optString("content"));
		// After a successful send root leaves state 0, the same change that opening the side menu
		// makes.
		assertNotEquals(0, root.getScreenState());
	}

	@Test
	public void aboutAndSettingsOpenFromTheSideMenu() {
		View about = menuPage(6);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.myTitleText)).getText().toString());
		View settings = menuPage(7);
		assertEquals("设置", ((TextView) settings.findViewById(R.id.myTitleText)).getText().toString());
		// Unlike the about page, settings shows a back button in its title bar, and pressing it
		// moves root out of state 0.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.myTitleLeftButton).getVisibility());
		assertEquals(0, root.getScreenState());
		settings.findViewById(R.id.myTitleLeftButton).performClick();
		assertNotEquals(0, root.getScreenState());
	}

	@Test
	public void offlineTheNetworkItemsOpenTheErrorPage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The active network is reported as disconnected Wi-Fi, so each network-backed item starts
		// ErrorNetActivity instead of its page.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		main.findViewById(R.id.layout_Product).performClick();
		((GridView) main.findViewById(R.id.gv1)).performItemClick(null, 0, 0);
		assertEquals(ErrorNetActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// The policy tile opens its screen directly, without a grid item.
		main.findViewById(R.id.layout_Policy).performClick();
		assertEquals(ErrorNetActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.layout_News).performClick();
		((GridView) main.findViewById(R.id.gv2)).performItemClick(null, 1, 1);
		Intent intent = nextStarted(main);
		assertEquals(ErrorNetActivity.class.getName(), intent.getComponent().getClassName());

		ErrorNetActivity error = Robolectric.buildActivity(ErrorNetActivity.class, intent).setup().get();
		String url = shadowOf((WebView) error.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/error.html", url);
		// The asset is read straight from the application's assets because the WebView shadow does
		// not render the page.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("error.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("当前网络不可用"));
		}
	}
}
