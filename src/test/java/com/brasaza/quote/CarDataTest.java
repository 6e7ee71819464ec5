/*
 * Walks the vehicle-choosing screens under Robolectric, then checks the car name, price and seats
 * they hand to ExactQuoteActivity: maker to series to model, the other-makers list, quick search,
 * the vehicle info list, plate lookup for VIP and non-VIP users, and choosing a region. The quote
 * screen is usually built on its own and never launches the chain, yet its fields are filled, so
 * the choice reaches it without an activity result. Screens are chained with next, and list rows
 * are awaited and tapped by text. tearDown clears the QuoteApplication statics and the location
 * system properties these tests set.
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
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaza.quote.auto.ExactQuoteActivity;
import com.brasaza.quote.util.Config;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarDataTest {

	@Before
	public void setUp() {
		// The returned server is not kept, because these tests never look at its store.
		Device.prepare();
	}

	/**
	 * QuoteApplication keeps login, region and located-address values in static fields; the auto*
	 * ones are set to null through reflection, which works only because they are static.
	 */
	@After
	public void tearDown() throws Exception {
		QuoteApplication.setLoginState(false);
		QuoteApplication.setRegion(null);
		for (String name : new String[] { "autoRegion", "autoProvince", "autoCity", "autoDistrict", "autoAddress" }) {
			java.lang.reflect.Field field = QuoteApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// System properties are process-wide, so the located province and city set by the region
		// test are cleared here.
		System.clearProperty("baidu.location.province");
		System.clearProperty("baidu.location.city");
	}

	/** Starts the screen the activity started. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows of the screen's list once it has some. */
	private static ListView rows(Activity screen, int listId) {
		// List adapters are filled from server replies, so this waits until at least one row
		// exists.
		ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Clicks the first row whose item text matches exactly, passing the position as the id; when
	 * no row matches, the error names the missing text.
	 */
	private static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static ChooseCarManufacturerActivity makers(String mainType) {
		// Builds the maker screen directly with a mainType extra, skipping the quote screen's
		// vehicle-type dialog.
		Intent intent = new Intent().putExtra("mainType", mainType);
		return Robolectric.buildActivity(ChooseCarManufacturerActivity.class, intent).setup().get();
	}

	@Test
	public void aModelChosenThroughMakerSeriesAndTypeReachesTheQuoteScreen() {
		ExactQuoteActivity quote = Robolectric.buildActivity(ExactQuoteActivity.class).setup().get();
		quote.doChooseCar(null);
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// The vehicle-type dialog is answered by the position of "轿车类" in its items.
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf("轿车类"));

		ChooseCarManufacturerActivity makers = next(quote, ChooseCarManufacturerActivity.class);
		ListView makerRows = rows(makers, R.id.carTypeList);
		// Eight makers, the last being the "其他厂商" row that leads to the other-makers screen.
		assertEquals(8, makerRows.getCount());
		assertEquals("其他厂商", makerRows.getAdapter().getItem(7));
		tap(makerRows, "(A)奥迪");
		ChooseCarBrandActivity series = next(makers, ChooseCarBrandActivity.class);
		tap(rows(series, R.id.carTypeList), "奥迪A4L");
		ChooseCarTypeActivity models = next(series, ChooseCarTypeActivity.class);
		ListView modelRows = rows(models, R.id.carTypeList);
		assertEquals(2, modelRows.getCount());
		tap(modelRows, "奥迪A4L 2.0T 舒适型");

		EditText car = (EditText) quote.findViewById(R.id.carPrice);
		waitFor(() -> car.getText().toString().equals("奥迪A4L 2.0T 舒适型"));
		assertEquals("328000", ((TextView) quote.findViewById(R.id.tvDiscount)).getText().toString());
		// Choosing the model also sets the seat spinner to four options.
		assertEquals(4, ((Spinner) quote.findViewById(R.id.sp_customSeat)).getCount());
		// The whole chain closes itself once a model is picked.
		assertTrue(models.isFinishing() && series.isFinishing() && makers.isFinishing());
	}

	@Test
	public void quickSearchNeedsTwoCharactersAndWorksOnTheOtherMakersScreen() {
		ChooseCarManufacturerActivity makers = makers("轿车类");
		((EditText) makers.findViewById(R.id.searchString)).setText(" 奥 ");
		makers.findViewById(R.id.buttonQuickSearch).performClick();
		assertEquals("请至少输入两个字符", ShadowToast.getTextOfLatestToast());

		tap(rows(makers, R.id.carTypeList), "其他厂商");
		ChooseCar1HalfActivity others = next(makers, ChooseCar1HalfActivity.class);
		((EditText) others.findViewById(R.id.searchString)).setText("奥迪  2.0t");
		others.findViewById(R.id.buttonQuickSearch).performClick();
		ChooseCarTypeActivity found = next(others, ChooseCarTypeActivity.class);
		// The run of spaces in "奥迪  2.0t" becomes a single comma, giving two search terms.
		assertEquals("奥迪,2.0t", found.getIntent().getStringExtra("searchString"));
		ListView modelRows = rows(found, R.id.carTypeList);
		assertEquals(1, modelRows.getCount());
		assertEquals("奥迪A4L 2.0T 舒适型", modelRows.getAdapter().getItem(0));
	}

	@Test
	public void anOtherMakerLeadsToAModelOnTheQuoteScreenAndOneWithoutSeriesGetsTheToast() {
		ExactQuoteActivity quote = Robolectric.buildActivity(ExactQuoteActivity.class).setup().get();
		ChooseCarManufacturerActivity makers = makers("轿车类");
		tap(rows(makers, R.id.carTypeList), "其他厂商");
		ChooseCar1HalfActivity others = next(makers, ChooseCar1HalfActivity.class);
		tap(rows(others, R.id.carTypeList), "(C)长安");
		// The started series screen is built and, finding no series for this maker, shows the
		// toast.
		next(others, ChooseCarBrandActivity.class);
		waitFor(() -> "未查到该车型".equals(ShadowToast.getTextOfLatestToast()));

		// The other-makers screen stays usable after that toast, so the same screen is tapped
		// again.
		tap(rows(others, R.id.carTypeList), "(B)比亚迪");
		ChooseCarBrandActivity series = next(others, ChooseCarBrandActivity.class);
		tap(rows(series, R.id.carTypeList), "比亚迪F3");
		ChooseCarTypeActivity models = next(series, ChooseCarTypeActivity.class);
		tap(rows(models, R.id.carTypeList), "比亚迪F3 1.5 舒适型");
		EditText car = (EditText) quote.findViewById(R.id.carPrice);
		waitFor(() -> car.getText().toString().equals("比亚迪F3 1.5 舒适型"));
		assertEquals("59800", ((TextView) quote.findViewById(R.id.tvDiscount)).getText().toString());
	}

	@Test
	public void carInfoScreenListsTheVehicleAndTappingItReachesTheQuoteScreen() {
		ExactQuoteActivity quote = Robolectric.buildActivity(ExactQuoteActivity.class).setup().get();
		ChooseCarManufacturerActivity makers = makers("货车类");
		// The info screen is opened directly with vehicleId "3001", and the maker screen built
		// before it must also close.
		Intent intent = new Intent().putExtra("vehicleId", "3001");
		ChooseCarInfoActivity info = Robolectric.buildActivity(ChooseCarInfoActivity.class, intent).setup().get();
		ListView list = rows(info, R.id.carTypeList);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("解放J6P 重型载货车 350马力", ((TextView) row.findViewById(R.id.choosecarselectname)).getText().toString());
		// The price row is labelled "人保:" before the amount, while the quote screen gets only the
		// amount.
		assertEquals("人保:312000", ((TextView) row.findViewById(R.id.priceListText)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertEquals("解放J6P 重型载货车 350马力", ((EditText) quote.findViewById(R.id.carPrice)).getText().toString());
		assertEquals("312000", ((TextView) quote.findViewById(R.id.tvDiscount)).getText().toString());
		assertTrue(info.isFinishing() && makers.isFinishing());
	}

	@Test
	public void aVipLooksUpPlatesFromHome() {
		// A status of "2" with a companyId is what makes this user a VIP here.
		Config.instance().saveConfig("loginName", "test", "companyId", "100001", "status", "2");
		QuoteApplication.setLoginState(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_CarQuery).performClick();
		CarInfoSearchActivity search = next(main, CarInfoSearchActivity.class);
		EditText plate = (EditText) search.findViewById(R.id.et_search);
		View result = search.findViewById(R.id.car_result);

		// Seven-character plates pass the length check, so this six-character one is refused
		// before any request.
		plate.setText("鄂a1234");
		search.findViewById(R.id.carSearch).performClick();
		assertEquals("车牌号长度应为7位且不应有空格，请检查!", ShadowToast.getTextOfLatestToast());

		// A lowercase letter in the plate does not stop the match.
		plate.setText("鄂a12345");
		search.findViewById(R.id.carSearch).performClick();
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("李明", ((TextView) search.findViewById(R.id.kname)).getText().toString());
		assertEquals("奥迪A4L 2.0T 舒适型", ((TextView) search.findViewById(R.id.ktype)).getText().toString());
		assertEquals("328000", ((TextView) search.findViewById(R.id.kprice)).getText().toString());
		// Mobile and landline are joined by a tab in the contact field.
		assertEquals("13800000001\t027-88880001", ((TextView) search.findViewById(R.id.kcontact)).getText().toString());

		plate.setText("鄂A99999");
		search.findViewById(R.id.carSearch).performClick();
		waitFor(() -> search.getString(R.string.app_carresearch_result_nodata).equals(ShadowToast.getTextOfLatestToast()));
		// An unknown plate hides the result panel again and shows the no-data toast.
		assertEquals(View.INVISIBLE, result.getVisibility());
	}

	@Test
	public void aNonVipOnlyGetsTheHint() {
		// Status "1" keeps the user out of plate lookup, so the screen shows the non-VIP hint and
		// a search shows the non-VIP toast.
		Config.instance().saveConfig("loginName", "test", "status", "1");
		CarInfoSearchActivity search = Robolectric.buildActivity(CarInfoSearchActivity.class).setup().get();
		assertEquals(search.getString(R.string.app_carresearch_novip_hint),
				((TextView) search.findViewById(R.id.carsearchtip)).getText().toString());
		((EditText) search.findViewById(R.id.et_search)).setText("鄂A12345");
		search.findViewById(R.id.carSearch).performClick();
		assertEquals(search.getString(R.string.app_carresearch_novip_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(search.findViewById(R.id.car_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theRegionChosenFromTheLocatedRowOrTheListReachesTheQuoteScreen() {
		// These properties feed the location lookup that MainActivity starts, and the located
		// province comes back without its "省".
		System.setProperty("baidu.location.province", "广东省");
		System.setProperty("baidu.location.city", "广州市");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "广东".equals(QuoteApplication.getAutoRegion()));

		ActivityController<ExactQuoteActivity> controller = Robolectric.buildActivity(ExactQuoteActivity.class).setup();
		ExactQuoteActivity quote = controller.get();
		TextView button = (TextView) quote.findViewById(R.id.exactTitleRightBtn);
		// The quote screen still shows "湖北" although the located region is "广东", so locating does
		// not change the chosen region.
		assertEquals("湖北", button.getText().toString());
		button.performClick();
		RegionActivity regions = next(quote, RegionActivity.class);
		assertEquals(31, rows(regions, R.id.regionList).getCount());
		// The located-region row is a separate list from the 31-entry full list, and tapping it
		// saves the province to Config and closes the screen.
		tap(rows(regions, R.id.autoRegionList), "广东");
		assertTrue(regions.isFinishing());
		assertEquals("广东", Config.instance().getConfig("province"));
		// The button is checked only after the screen goes through stop and resume, as when coming
		// back from RegionActivity.
		controller.pause().stop().restart().start().resume();
		assertEquals("广东", button.getText().toString());

		button.performClick();
		regions = next(quote, RegionActivity.class);
		tap(rows(regions, R.id.regionList), "北京");
		assertEquals("北京", Config.instance().getConfig("province"));
		controller.pause().stop().restart().start().resume();
		assertEquals("北京", button.getText().toString());
	}
}
