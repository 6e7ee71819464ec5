/*
 * Robolectric tests that walk the price-policy screens as a user would. Each click's started
 * intent is taken with nextStarted and used to build the next activity. waitFor then blocks until
 * a list or detail view has been filled, and the shown texts are compared with the expected policy
 * data. Every test starts from a newly built MainActivity after Device.prepare and a sign-in, and
 * the login state is cleared afterwards.
 */
package com.brasaza.quote.pricepolicy;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.Device;
import com.brasaza.quote.InfoPagesTest;
import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.auto.AutoPolicyActivity;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.util.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PricepolicyTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Device.prepare();
		InfoPagesTest.signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		QuoteApplication.setLoginState(false);
	}

	/**
	 * Waits until the list has an adapter and holds exactly rows items, so a list with more or
	 * fewer rows keeps waitFor waiting. The adapter check stops an empty list that has no data
	 * bound yet from matching a rows of 0.
	 */
	private static ListView loaded(Activity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.pricepolicy_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		return list;
	}

	/**
	 * An id that is not in the layout gives null from findViewById and so a NullPointerException.
	 * An id of a view that is not a TextView gives a ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void autoPoliciesOfTheDefaultRoleAndAPolicysDetail() {
		// Opens the quote page and clicks grid item 3, which must start AutoPolicyActivity. That
		// intent goes to buildActivity, so the new activity sees the same extras.
		main.findViewById(R.id.layout_Quote).performClick();
		((GridView) main.findViewById(R.id.gv1)).performItemClick(null, 3, 3);
		AutoPolicyActivity auto = Robolectric.buildActivity(AutoPolicyActivity.class, nextStarted(main)).setup().get();
		ListView list = loaded(auto, 1);
		// getView with a null convertView inflates a new row from the adapter, so its texts can be
		// read without the list being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("\t2026年家用车商业险费用政策", text(row, R.id.pricepolicy_item_title));
		assertEquals("2026-11-02", text(row, R.id.pricepolicy_item_time));

		// Clicking row 0 must start the detail screen with the policy id as a long extra. The
		// default of 0 makes a missing extra fail.
		list.performItemClick(null, 0, 0);
		Intent intent = nextStarted(auto);
		assertEquals(1L, intent.getLongExtra("id", 0));
		PricepolicyDetailActivity detail = Robolectric.buildActivity(PricepolicyDetailActivity.class, intent).setup().get();
		// Only the use flag is waited on; the other fields are read as soon as it is non-empty.
		waitFor(() -> text(detail, R.id.price_useFlag).length() > 0);
		assertEquals("2026年家用车商业险费用政策", text(detail, R.id.price_name));
		assertEquals("家用6座以下客车商业险手续费比率调整。", text(detail, R.id.price_description));
		assertEquals("人保财险湖北分公司", text(detail, R.id.price_supplier));
		assertEquals("机动车商业保险", text(detail, R.id.price_products));
		assertEquals("保费比率计算", text(detail, R.id.price_mode));
		assertEquals("0.25", text(detail, R.id.price_baseExpenseratio));
		assertEquals("1", text(detail, R.id.price_minAmount));
		assertEquals("500.0", text(detail, R.id.price_minPremium));
		assertEquals("2026-11-05", text(detail, R.id.price_effectiveDate));
		assertEquals("2027-03-31", text(detail, R.id.price_expirationDate));
		assertEquals("武汉,宜昌,襄阳", text(detail, R.id.price_branchs));
		assertEquals("是", text(detail, R.id.price_useFlag));
	}

	@Test
	public void theFourTabsListTheirCategoryAndRefreshFollowsTheRole() throws Exception {
		Config.instance().saveConfig("accessRole", "1");
		main.findViewById(R.id.layout_Policy).performClick();
		PricepolicyTabActivity tabs = Robolectric.buildActivity(PricepolicyTabActivity.class, nextStarted(main))
				.setup().get();
		// Parallel arrays hold each tab's child activity tag, expected subject and radio button.
		// Index i is also the ViewFlipper child that the button must show.
		String[] children = { "base", "risk", "result", "insure" };
		String[] subjects = { "学平险开学季费用政策", "家财险固定费用政策", "定期寿险首年佣金政策", "百万医疗险推广费用政策" };
		int[] buttons = { R.id.app_auto_base, R.id.app_auto_risk, R.id.app_auto_result, R.id.app_auto_insure };
		for (int i = 0; i < children.length; i++) {
			((RadioGroup) tabs.findViewById(R.id.app_auto_main_ui)).check(buttons[i]);
			assertEquals(i, ((ViewFlipper) tabs.findViewById(R.id.app_auto_main_view)).getDisplayedChild());
			ListView list = loaded(tabs.getLocalActivityManager().getActivity(children[i]), 1);
			assertEquals("\t" + subjects[i], text(list.getAdapter().getView(0, null, list), R.id.pricepolicy_item_title));
		}

		// After switching to role 2 and pressing the title's right button, the base tab must
		// reload with two rows instead of one.
		Config.instance().saveConfig("accessRole", "2");
		tabs.findViewById(R.id.myTitleRightButton).performClick();
		loaded(tabs.getLocalActivityManager().getActivity("base"), 2);

		// Each tab gets a response whose data array holds one empty object. It must report the
		// parse error in a toast, and a row click must still start the detail activity.
		for (String child : children) {
			Activity tab = tabs.getLocalActivityManager().getActivity(child);
			ListView list = (ListView) tab.findViewById(R.id.pricepolicy_list);
			((RequestListener) tab).onSuccess(new JSONObject("{\"data\":[{}]}"), 1);
			assertEquals("数据解析出错，请稍后再试", ShadowToast.getTextOfLatestToast());
			list.performItemClick(null, 0, 0);
			assertEquals(PricepolicyDetailActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
		}
	}
}
