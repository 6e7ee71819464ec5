/*
 * Robolectric tests follow the product screens from the home tile to a category's web page and on
 * into the consult form. Page content is fetched through InfoPagesTest.fetch from the URL the
 * WebView was last given. The consult is reached by calling the page's JavaScript bridge by
 * reflection, because no script runs. What ConsultActivity submits is checked in the InfoData
 * consult list.
 */
package com.brasaza.quote.otherins;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static com.brasaza.quote.InfoPagesTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brasaza.quote.Device;
import com.brasaza.quote.InfoPagesTest;
import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quoteserver.InfoData;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@Before
	public void setUp() {
		Device.prepare();
		// Each test signs in through InfoPagesTest with access role 1, and the page must list only
		// the products meant for that role.
		InfoPagesTest.signIn();
		Config.instance().saveConfig("accessRole", "1");
	}

	@After
	public void tearDown() {
		// Login state is reset after each test so it doesn't carry into other test classes.
		QuoteApplication.setLoginState(false);
	}

	private static String pageOf(Activity screen) throws Exception {
		// The URL must be the product page with a companyId query before its content is fetched
		// and returned.
		String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.startsWith("http://apps.quote.example:8068/product.jsp?companyId="));
		return fetch(url);
	}

	private static ConsultActivity consultForm(Intent intent, String name, String tel, String email, String content) {
		// The form is submitted at once and returned without waiting, so callers either await its
		// finish or check that it stayed open.
		ConsultActivity form = Robolectric.buildActivity(ConsultActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.consult_name)).setText(name);
		((EditText) form.findViewById(R.id.consult_contact)).setText(tel);
		((EditText) form.findViewById(R.id.consult_email)).setText(email);
		((EditText) form.findViewById(R.id.consult_content)).setText(content);
		form.findViewById(R.id.myTitleRightButton).performClick();
		return form;
	}

	@Test
	public void aCategorysProductsListForTheRoleAndAConsultIsStored() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_Product).performClick();
		((GridView) main.findViewById(R.id.gv1)).performItemClick(null, 0, 0);
		OtherInsuranceActivity products = Robolectric.buildActivity(OtherInsuranceActivity.class, nextStarted(main))
				.setup().get();
		assertEquals("意外险", ((TextView) products.findViewById(R.id.newstitle)).getText().toString());
		String page = pageOf(products);
		assertTrue(page.contains("学生平安意外险") && page.contains("驾乘人员意外险"));
		assertFalse(page.contains("高端综合意外险"));
		// The page calls the bridge with seven arguments, HTML-escaped inside an attribute; the
		// same values are passed by hand below.
		assertTrue(page.contains("window.consult.start(&quot;P1001&quot;,&quot;学生平安意外险&quot;,&quot;意外伤害&quot;,"
				+ "&quot;100001&quot;,&quot;鑫安保险代理有限公司&quot;,&quot;300001&quot;,&quot;人保财险&quot;)"));

		WebView web = (WebView) products.findViewById(R.id.webview);
		// onPageStarted is called by hand so the client can register the consult bridge before it
		// is looked up.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		Object consult = shadowOf(web).getJavascriptInterface("consult");
		Method start = consult.getClass().getMethod("start", String.class, String.class, String.class, String.class,
				String.class, String.class, String.class);
		// setAccessible lets the reflective call through even when the bridge's class isn't
		// public.
		start.setAccessible(true);
		start.invoke(consult, "P1001", "学生平安意外险", "意外伤害", "100001", "鑫安保险代理有限公司", "300001", "人保财险");
		Intent intent = nextStarted(products);
		// The bridge starts the consult screen by action rather than by class.
		assertEquals("com.brasaza.consult", intent.getAction());

		// The list size before submission is the index the new entry must take.
		int before = InfoData.current().consults().size();
		ConsultActivity form = consultForm(intent, "王五", "13912345678", "wangwu@example.com", "孩子上小学，保额多少？");
		waitFor(form::isFinishing);
		assertEquals("咨询已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		JSONObject stored = InfoData.current().consults().get(before);
		assertEquals("300001", stored.getString("memberId"));
		assertEquals("学生平安意外险", stored.getString("productName"));
		assertEquals("13912345678", stored.getString("tel"));
	}

	@Test
	public void aConsultWithABadMobileIsNotSent() {
		Intent intent = new Intent("com.brasaza.consult").putExtra("productId", "P1001").putExtra("memberId", "300001");
		int before = InfoData.current().consults().size();
		// A seven-digit mobile is refused with a toast; the form stays open and nothing is stored.
		ConsultActivity form = consultForm(intent, "王五", "1391234", "wangwu@example.com", "保额多少？");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(before, InfoData.current().consults().size());
	}

	@Test
	public void theSingleCategoryScreensLoadTheSamePage() throws Exception {
		// Each single-category screen loads the product page for its own category, so each must
		// show that category's product.
		Class<?>[] screens = { AccidentInsuranceActivity.class, PropertyInsuranceActivity.class,
				LifeInsuranceActivity.class, HealthInsuranceActivity.class };
		String[] products = { "学生平安意外险", "家庭财产综合险", "定期寿险", "百万医疗险" };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
			assertTrue(pageOf(screen).contains(products[i]));
		}
	}
}
