/*
 * Drives TianPingActivity the way a user would. A car is chosen through the type dialog and the
 * chooser screens, the fields are set, and the test reads the table of covers and the total
 * fields. Worked premiums are compared as exact display strings. Unticking a cover must lower the
 * totals. Bad input must show a toast or dialog instead of a result. Each test starts from a
 * freshly built screen with a plate already typed, because quoting needs one.
 */
package com.brasaza.quote;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brasaza.quote.auto.TianPingActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 天平 quote through its screen, the car chooser, stubs/server and the engine on doc/tianping.xls (湖北). */
@RunWith(RobolectricTestRunner.class)
public class TianPingTest {

	/**
	 * Rebuilt in setUp for every test, so covers ticked in one test do not carry over.
	 */
	TianPingActivity tp;

	@Before
	public void setUp() {
		Device.prepare();
		tp = Robolectric.buildActivity(TianPingActivity.class).setup().get();
		set(R.id.carLicense, "鄂A12345");
	}

	/** Chooses the car through the type dialog and the maker, series and model screens. */
	private void choose(String type, String... rows) throws Exception {
		// Passing null works because the method only uses its argument as the clicked view. The
		// type is picked by its label, not by a fixed position.
		tp.doChooseCar(null);
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf(type));
		Activity from = tp;
		for (String row : rows) {
			Intent intent = nextStarted(from);
			// Each chooser screen is built from the class named in the intent its predecessor
			// started, so the chain follows whatever screens the app opens.
			from = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ListView list = (ListView) from.findViewById(R.id.carTypeList);
			// The list loads asynchronously; the scan below assumes the label is present.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			int i = 0;
			while (!row.equals(list.getAdapter().getItem(i).toString())) {
				i++;
			}
			list.performItemClick(null, i, i);
		}
		// The choice is finished once the quote screen's carPrice field shows the last label
		// picked.
		waitFor(() -> rows[rows.length - 1].equals(((EditText) tp.findViewById(R.id.carPrice)).getText().toString()));
	}

	private void set(int id, String text) {
		((TextView) tp.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) tp.findViewById(id)).getText().toString();
	}

	/** The result rows once they are shown: name to value. */
	private Map<String, String> quote() {
		TableLayout table = (TableLayout) tp.findViewById(R.id.tableLayoutMiddle);
		// The quote button is pressed here, so each call makes a new quote. The table stays empty
		// until the reply has been shown.
		tp.findViewById(R.id.buttonExactQuote).performClick();
		waitFor(() -> table.getChildCount() > 0);
		Map<String, String> rows = new LinkedHashMap<String, String>();
		// The last child is not read as a name and value row. A LinkedHashMap keeps display order,
		// so toString compares order as well.
		for (int i = 0; i < table.getChildCount() - 1; i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
		}
		return rows;
	}

	@Test
	public void theChosenCarsCoversGiveItemsAndTotalsThatAddUpAndUntickingLowersThem() throws Exception {
		choose("轿车类", "(A)奥迪", "奥迪A4L", "奥迪A4L 2.0T 舒适型");
		// The second choice replaces the first, so the covers are priced on the later car.
		choose("轿车类", "(D)大众", "捷达", "捷达 1.6 手动伙伴版");
		set(R.id.regDate, "2012-03-10");
		set(R.id.insDate, "2013-06-01");
		// These clicks tick two covers that are off by default, as the rows that appear show.
		tp.findViewById(R.id.rob_cb).performClick();
		tp.findViewById(R.id.standardSeat_cb).performClick();
		set(R.id.lastRate, "0.9");
		// 1-4年 row of 家庭自用汽车 6座以下 at 82800, 盗抢 on 15 months' depreciation, all ×0.9; 交强险 national
		assertEquals("{车碰车(82800)=￥973.48, 盗抢险(71622)=￥296.51, 三者险(20万)=￥1022.40, 车上人员(核定座位5)=￥112.50, 交强险=￥950.00}",
				quote().toString());
		assertEquals("￥360.00", text(R.id.cheChuanShui));
		// Commercial total 973.48 + 296.51 + 1022.40 + 112.50 = 2404.89; adding compulsory 950 and
		// tax 360 gives 3714.89.
		assertEquals("￥2404.89", text(R.id.totalPriceBus));
		assertEquals("￥3714.89", text(R.id.totalPrice));

		TableRow sanZhe = (TableRow) ((TableLayout) tp.findViewById(R.id.tableLayoutMiddle)).getChildAt(2);
		// Child 2 is the third-party row; clicking its name unticks it, and both totals drop by
		// its 1022.40.
		sanZhe.getChildAt(0).performClick();
		assertEquals("￥1382.49", text(R.id.totalPriceBus));
		assertEquals("￥2692.49", text(R.id.totalPrice));
		tp.sendSMS(null);
		assertTrue(nextStarted(tp).getStringExtra("sms_body").contains("为您节约了￥153.61"));
	}

	@Test
	public void aTruckIsPricedByItsTonnageBandAndItsCargoCoverNeedsAnAmount() throws Exception {
		((Spinner) tp.findViewById(R.id.spinnerCarMainType)).setSelection(7);
		waitFor(() -> tp.findViewById(R.id.trWare).getVisibility() == View.VISIBLE);
		choose("货车类", "(J)解放", "解放J6", "解放J6P 重型载货车 350马力");
		set(R.id.lastRate, "1");
		tp.findViewById(R.id.carWare_cb).performClick();
		tp.findViewById(R.id.buttonExactQuote).performClick();
		// With cargo cover ticked and no amount typed, the quote stops at a toast.
		assertEquals("您选择了车上货物险，请输入投保金额", ShadowToast.getTextOfLatestToast());

		set(R.id.etWare, "20000");
		// 营业货车 10吨以上 (15 t): 1年以下 row, 三者 20万, cargo 20000 × 0.0186; 交强险 national; 车船税 84 a ton
		assertEquals("{车碰车(312000)=￥6177.40, 三者险(20万)=￥2955.00, 车上货物责任险=￥372.00, 交强险=￥4480.00}", quote().toString());
		// 15 tonnes at 84 each gives 1260; cargo 20000 × 0.0186 gives 372.
		assertEquals("￥1260.00", text(R.id.cheChuanShui));
	}

	@Test
	public void aRateThatIsNoNumberAndAReplyWithoutTheQuoteShowAnError() throws Exception {
		set(R.id.lastRate, ".");
		tp.findViewById(R.id.buttonExactQuote).performClick();
		assertEquals("折扣比例输入错误，请重新输入", ShadowToast.getTextOfLatestToast());

		// A reply without the quote fields is fed in directly. The error dialog is posted, so the
		// main looper is idled before reading it, and the table stays empty.
		tp.onSuccess(new JSONObject(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("系统错误，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((TableLayout) tp.findViewById(R.id.tableLayoutMiddle)).getChildCount());
	}
}
