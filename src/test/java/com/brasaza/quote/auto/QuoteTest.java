/*
 * Covers the multi-company quote from end to end. A car is chosen and quoted at every company, and
 * every company's rows must add up to its subtotal and total. The quote is saved to the history,
 * reopened with the same figures and deleted, and it can be turned into an application that the
 * server stores for the account. setUp seeds a signed-in account and empties that account's stored
 * applications. tearDown clears the login flag and the history store's shared instance, so each
 * test sees exactly its own saved quote. The helpers chain: quoteScreen and quote produce the
 * totals, history opens the saved entry, and application builds on both.
 */
package com.brasaza.quote.auto;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brasaza.quote.ChooseCarBrandActivity;
import com.brasaza.quote.ChooseCarManufacturerActivity;
import com.brasaza.quote.ChooseCarTypeActivity;
import com.brasaza.quote.Device;
import com.brasaza.quote.HistoryDetailActivity;
import com.brasaza.quote.HistoryQuoteActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.ChargeHistoryManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quoteserver.ApplicationHandlers;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

	@Before
	public void setUp() {
		Device.prepare();
		// Only the fields the quote and application screens read are seeded here.
		Config.instance().saveConfig("loginName", "test", "companyId", "100001", "memberId", "300001", "name", "张三");
		QuoteApplication.setLoginState(true);
		// Emptied so the stored-application counts below start from zero.
		ApplicationHandlers.applications("test").clear();
	}

	@After
	public void tearDown() throws Exception {
		QuoteApplication.setLoginState(false);
		// the history store keeps the database of the test before
		java.lang.reflect.Field history = ChargeHistoryManager.class.getDeclaredField("sharedInstance");
		history.setAccessible(true);
		// Setting the static field to null drops the old instance, so the next test starts without
		// it.
		history.set(null, null);
	}

	/** The screen the activity started, with the list item named item tapped. */
	private static Activity pick(Activity from, Class<? extends Activity> screen, String item) {
		// Every row whose label matches is clicked, with no early exit. The screen is returned so
		// calls can nest from maker to series to model.
		Activity next = Robolectric.buildActivity(screen, nextStarted(from)).setup().get();
		ListView list = (ListView) next.findViewById(R.id.carTypeList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
			}
		}
		return next;
	}

	/** The quote screen with the 奥迪A4L 2.0T (328000) chosen through the car chooser, the plate and rate typed in. */
	private static ExactQuoteActivity quoteScreen(String plate, String rate) {
		ExactQuoteActivity quote = Robolectric.buildActivity(ExactQuoteActivity.class).setup().get();
		quote.doChooseCar(null);
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf("轿车类"));
		pick(pick(pick(quote, ChooseCarManufacturerActivity.class, "(A)奥迪"), ChooseCarBrandActivity.class, "奥迪A4L"),
				ChooseCarTypeActivity.class, "奥迪A4L 2.0T 舒适型");
		// The chooser's last pick is done once the price field shows the model text.
		waitFor(() -> ((EditText) quote.findViewById(R.id.carPrice)).getText().toString().startsWith("奥迪"));
		((EditText) quote.findViewById(R.id.carLicense)).setText(plate);
		((EditText) quote.findViewById(R.id.lastRate)).setText(rate);
		return quote;
	}

	private static double money(Activity screen, int id) {
		return money((TextView) screen.findViewById(id));
	}

	private static double money(TextView text) {
		// The first character, the currency sign, is dropped before parsing, so the text must be
		// that sign followed by a plain number.
		return Double.parseDouble(text.getText().toString().substring(1));
	}

	/** Each company's shown total, after checking that its rows add up to the subtotal and total. */
	private static Map<String, Double> totals(Activity screen, int buttons, int table, int subtotal, int total, int tax) {
		Map<String, Double> totals = new LinkedHashMap<String, Double>();
		LinearLayout companies = (LinearLayout) screen.findViewById(buttons);
		for (int i = 0; i < companies.getChildCount(); i++) {
			TextView company = (TextView) companies.getChildAt(i);
			company.performClick();
			TableLayout rows = (TableLayout) screen.findViewById(table);
			double commercial = 0;
			for (int r = 0; r < rows.getChildCount() - 1; r++) {
				TableRow row = (TableRow) rows.getChildAt(r);
				double value = money((TextView) row.getChildAt(1));
				assertTrue(value > 0);
				if (!((TextView) row.getChildAt(0)).getText().toString().equals("交强险")) {
					commercial += value;
				}
			}
			assertEquals(commercial, money(screen, subtotal), 0.005);
			assertEquals(commercial + 950 + 420, money(screen, total), 0.005);
			assertEquals(420, money(screen, tax), 0);
			totals.put(company.getText().toString(), money(screen, total));
		}
		return totals;
	}

	/** A quote of every cover but 乘客座位 at rate 0.8, shown; returns each company's total. */
	private static Map<String, Double> quote(ExactQuoteActivity quote) {
		// Each click toggles a cover from its default state. The test then waits until all four
		// company buttons are present.
		for (int id : new int[] { R.id.renyuan1, R.id.daoqiang_tb, R.id.boli_tb, R.id.ziran_tb }) {
			quote.findViewById(id).performClick();
		}
		quote.findViewById(R.id.buttonExactQuote).performClick();
		LinearLayout companies = (LinearLayout) quote.findViewById(R.id.exactQuoteResultLinearLayout);
		waitFor(() -> companies.getChildCount() == 4);
		return totals(quote, R.id.exactQuoteResultLinearLayout, R.id.tableLayoutMiddle, R.id.totalPriceBus, R.id.totalPrice, R.id.cheChuanShui);
	}

	@Test
	public void aChosenCarIsQuotedAtEveryCompanyWithTotalsThatAddUp() {
		ExactQuoteActivity quote = quoteScreen("鄂A12345", "0.8");
		Map<String, Double> totals = quote(quote);
		// The keys keep button order. The last button clicked by totals leaves its table on screen
		// for the checks below.
		assertEquals("[太平洋, 人保, 平安, 阳光]", totals.keySet().toString());
		// 阳光 is shown last: 交强险 at the tariff, 三者险 20万 (1173 in yangguang.xls) at the rate
		TableLayout rows = (TableLayout) quote.findViewById(R.id.tableLayoutMiddle);
		assertEquals(11, rows.getChildCount() - 1);
		assertEquals("交强险 ￥950.00", text((TableRow) rows.getChildAt(0)));
		// 1173 × 0.8 = 938.40.
		assertEquals("三者险(20万) ￥938.40", text((TableRow) rows.getChildAt(3)));

		// unticking 车损险 also unticks its 不计免赔 and lowers both totals by the two
		TableRow cheSun = (TableRow) rows.getChildAt(1);
		double less = money((TextView) cheSun.getChildAt(1)) + money((TextView) ((TableRow) rows.getChildAt(2)).getChildAt(1));
		double before = money(quote, R.id.totalPrice);
		double commercial = money(quote, R.id.totalPriceBus);
		((CheckBox) cheSun.getChildAt(2)).setChecked(false);
		// Unticking the own-damage cover also unticks the waiver row below it, so both amounts
		// leave the totals.
		assertTrue(!((CheckBox) ((TableRow) rows.getChildAt(2)).getChildAt(2)).isChecked());
		assertEquals(before - less, money(quote, R.id.totalPrice), 0.005);
		assertEquals(commercial - less, money(quote, R.id.totalPriceBus), 0.005);

		quote.sendSMS(null);
		Intent sms = nextStarted(quote);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String total = ((TextView) quote.findViewById(R.id.totalPrice)).getText().toString();
		// The rate 0.8 appears as 8.0 (tenths), followed by the exact total text shown on screen.
		assertTrue(sms.getStringExtra("sms_body").startsWith("你好：阳光8.0折后保费为：" + total));
	}

	private static String text(TableRow row) {
		return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
	}

	/** The history list with the quote in it, and the detail screen of that quote. */
	private static HistoryDetailActivity history(Map<String, Double> totals) {
		HistoryQuoteActivity history = Robolectric.buildActivity(HistoryQuoteActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.historylist);
		// Only one entry is expected because tearDown dropped the previous test's history store.
		assertEquals(1, list.getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("鄂A12345", ((TextView) row.findViewById(R.id.car_id)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.data)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// The company line shows Double.toString of the total, padded as the row lays it out.
		assertEquals("人    保:  " + totals.get("人保"), ((TextView) row.findViewById(R.id.renbao)).getText().toString());
		list.performItemClick(row, 0, 0);
		return Robolectric.buildActivity(HistoryDetailActivity.class, nextStarted(history)).setup().get();
	}

	@Test
	public void theHistoryShowsTheQuoteAndReopensItWithTheSameFiguresAndDeletesIt() {
		Map<String, Double> totals = quote(quoteScreen("鄂A12345", "0.8"));
		HistoryDetailActivity detail = history(totals);
		Map<String, Double> again = totals(detail, R.id.myexactQuoteResultLinearLayout, R.id.mytableLayoutMiddle, R.id.mytotalPriceBus,
				R.id.mytotalPrice, R.id.mycheChuanShui);
		// Both sides are copied into TreeMaps so the comparison ignores the order of the buttons.
		assertEquals(new java.util.TreeMap<String, Double>(totals), new java.util.TreeMap<String, Double>(again));
		assertEquals(950, money(detail, R.id.myjiaoQiang), 0);
		detail.sendSMS(null);
		assertTrue(nextStarted(detail).getStringExtra("sms_body").contains("8.0折后保费为："));

		// Menu.FIRST is the delete item; once it is confirmed the detail screen finishes, and a
		// newly built list is empty.
		shadowOf(detail).clickMenuItem(Menu.FIRST);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		ListView list = (ListView) Robolectric.buildActivity(HistoryQuoteActivity.class).setup().get().findViewById(R.id.historylist);
		assertEquals(0, list.getCount());
	}

	@Test
	public void theQuoteChecksThePlateAndTheRateAndTakesATypedPrice() {
		// The price is typed through the price dialog instead of choosing a car, and the quote
		// still runs.
		ExactQuoteActivity quote = Robolectric.buildActivity(ExactQuoteActivity.class).setup().get();
		quote.priceClick(null);
		android.app.Dialog price = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.input_price)).setText("150000");
		price.findViewById(R.id.button_input_price).performClick();
		((EditText) quote.findViewById(R.id.carLicense)).setText("鄂A-1234");
		for (String rate : new String[] { "3.5", "." }) {
			((EditText) quote.findViewById(R.id.lastRate)).setText(rate);
			quote.findViewById(R.id.buttonExactQuote).performClick();
			// Both a rate above the allowed range and one that is not a number give the same
			// toast.
			assertEquals("折扣比例输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		}
		((EditText) quote.findViewById(R.id.lastRate)).setText("0.8");
		quote.findViewById(R.id.buttonExactQuote).performClick();
		// With a bad rate and a bad plate, only the rate toast appeared, so the rate is checked
		// before the plate; the plate check likewise leaves no result.
		assertEquals("车牌号3~7位应为大写或数字!", ShadowToast.getTextOfLatestToast());
		LinearLayout companies = (LinearLayout) quote.findViewById(R.id.exactQuoteResultLinearLayout);
		assertEquals(0, companies.getChildCount());

		((EditText) quote.findViewById(R.id.carLicense)).setText("鄂A12345");
		quote.findViewById(R.id.buttonExactQuote).performClick();
		waitFor(() -> companies.getChildCount() == 4);
	}

	/** The application screen of the saved quote's 人保 figures, with the 投保人 filled in. */
	private static AutoInsureActivity application(String mobile) {
		// The saved quote is reopened and that company's button is clicked, so its figures go to
		// the application. With the same-as-holder box ticked, the insured name equals the
		// holder's.
		HistoryDetailActivity detail = history(quote(quoteScreen("鄂A12345", "0.8")));
		LinearLayout companies = (LinearLayout) detail.findViewById(R.id.myexactQuoteResultLinearLayout);
		for (int i = 0; i < companies.getChildCount(); i++) {
			if (((TextView) companies.getChildAt(i)).getText().toString().equals("人保")) {
				companies.getChildAt(i).performClick();
			}
		}
		detail.findViewById(R.id.myTitleRightButton).performClick();
		AutoInsureActivity insure = Robolectric.buildActivity(AutoInsureActivity.class, nextStarted(detail)).setup().get();
		((EditText) insure.findViewById(R.id.et_toubao_name)).setText("李四");
		((EditText) insure.findViewById(R.id.et_toubao_mobile)).setText(mobile);
		((CheckBox) insure.findViewById(R.id.cb_issame)).setChecked(true);
		return insure;
	}

	@Test
	public void anApplicationFromASavedQuoteIsStoredForTheAccount() throws Exception {
		AutoInsureActivity insure = application("13900000000");
		// The price arrives as a double, hence the ".0".
		assertEquals("328000.0", ((EditText) insure.findViewById(R.id.et_car_price)).getText().toString());
		insure.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(insure::isFinishing);
		assertEquals("投保申请已提交", ShadowToast.getTextOfLatestToast());
		List<JSONObject> stored = ApplicationHandlers.applications("test");
		// Two applications are stored, compulsory first: its premium 950 + 420 = 1370. The
		// commercial one carries 10 risk items, the 11 rows less the compulsory one.
		assertEquals(2, stored.size());
		JSONObject jiaoQiang = stored.get(0);
		assertEquals("交强险 人保 鄂A12345 奥迪A4L 2.0T 舒适型 非营业个人 李四 13900000000 1370.0", jiaoQiang.getString("insName") + " "
				+ jiaoQiang.getString("company") + " " + jiaoQiang.getString("carLicense") + " " + jiaoQiang.getString("carType") + " "
				+ jiaoQiang.getString("carProperty") + " " + jiaoQiang.getString("beibaoName") + " " + jiaoQiang.getString("toubaoMobile") + " "
				+ jiaoQiang.getDouble("calcPremium"));
		assertEquals("商业险", stored.get(1).getString("insName"));
		assertEquals(10, stored.get(1).getJSONArray("riskData").length());
	}

	@Test
	public void aSavedPackageOfOnlyTheCompulsoryItemsShowsAndGoesToTheApplicationWithTheCarPrice() {
		// The detail screen is built from extras alone; displayResult then supplies a package with
		// only compulsory 950 and tax 420, for a total of 1370.
		Intent intent = new Intent().putExtra("carPrice", "328000").putExtra("insDate", "2030-01-01");
		HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
		detail.displayResult(java.util.Collections.singletonMap("人保套餐", Arrays.asList(
				new InsureResult().setName("交强险").setShowName("交强险").setValue(950),
				new InsureResult().setName("车船税").setShowName("车船税").setValue(420))));
		assertEquals(1370, money(detail, R.id.mytotalPrice), 0);
		detail.findViewById(R.id.myTitleRightButton).performClick();
		// The carPrice extra arrives as the string "328000" and is passed on as a double.
		assertEquals(328000, nextStarted(detail).getDoubleExtra("carPrice", 0), 0);
	}

	@Test
	public void anApplicationWithABadMobileIsNotSent() {
		// A seven-digit mobile fails the format check, and nothing reaches the server.
		AutoInsureActivity insure = application("1390000");
		insure.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("投保人手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApplicationHandlers.applications("test").size());
	}
}
