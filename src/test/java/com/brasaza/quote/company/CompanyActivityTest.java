/*
 * Tests the company screen: a tab host with a branch map and a branch list, both hosted through
 * the LocalActivityManager under the ids "map" and "list". The map test turns a branch's
 * coordinates into a screen point, taps it, and reads the info window. The list test reads the
 * rows and follows a row through a call confirmation to an ACTION_CALL intent. The other tests
 * check that location tracking resumes after a pause and that a city with no branches shows a
 * toast and leaves the list without an adapter. Sign-in is done before each test and undone after
 * it.
 */
package com.brasaza.quote.company;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.Device;
import com.brasaza.quote.InfoPagesTest;
import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;
import com.go2map.mapapi.InfoWindow;
import com.go2map.mapapi.MapView;
import com.go2map.mapapi.MyLocationOverlay;
import com.go2map.mapapi.Point;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {

	@Before
	public void setUp() {
		Device.prepare();
		InfoPagesTest.signIn();
	}

	@After
	public void tearDown() {
		// Clears the login state set in setUp so the next test starts signed out.
		QuoteApplication.setLoginState(false);
	}

	/**
	 * Opens the company screen the way a user would, from the home panel, and builds it from the
	 * intent that panel started.
	 */
	private CompanyActivity openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_Company).performClick();
		Intent intent = nextStarted(main);
		assertEquals(CompanyActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
	}

	@Test
	public void theMapAndTheListShowTheBranchesOfTheCity() {
		CompanyActivity company = openFromHome();
		MapView map = (MapView) company.getLocalActivityManager().getActivity("map").findViewById(R.id.mapView);
		// Branches load later. Three overlays means the city's three branches are drawn.
		waitFor(() -> map.getOverlays().size() == 3);
		Point center = map.getController().getCenter();
		assertEquals(114.335765, center.getX(), 1e-6);
		assertEquals(30.548099, center.getY(), 1e-6);
		assertEquals(11, map.getController().getZoom());
		assertEquals(3, map.getLabels().size());

		// 江汉营业部 at 114.265765,30.593099: 256 * 2^11 / 360 pixels a degree from the centre
		double scale = 256 * Math.pow(2, 11) / 360;
		// With a scale of 524288 / 360 ≈ 1456.36 pixels per degree, the longitude difference of
		// −0.07 gives about −101.9 px from the centre.
		float x = (float) (map.getWidth() / 2 + (114.265765 - center.getX()) * scale);
		// Screen y grows downward, so the positive latitude difference of 0.045 (about 65.5 px) is
		// subtracted.
		float y = (float) (map.getHeight() / 2 - (30.593099 - center.getY()) * scale);
		// A touch-up at the branch's point opens exactly one info window, holding that branch's
		// name and phone.
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		List<InfoWindow> windows = map.getInfoWindows();
		assertEquals(1, windows.size());
		assertTrue(windows.get(0).getContent().contains("名称：江汉营业部"));
		assertTrue(windows.get(0).getContent().contains("电话：027-85761234"));

		((RadioGroup) company.findViewById(R.id.company_main_ui)).check(R.id.company_list);
		assertEquals(1, ((ViewFlipper) company.findViewById(R.id.company_main_view)).getDisplayedChild());
		CompanyListActivity listScreen = (CompanyListActivity) company.getLocalActivityManager().getActivity("list");
		ListView list = (ListView) listScreen.findViewById(R.id.company_branch_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("武昌营业部", ((TextView) row.findViewById(R.id.branch_item_name)).getText().toString());
		assertEquals("武汉市武昌区中南路99号", ((TextView) row.findViewById(R.id.branch_item_address)).getText().toString());
		assertEquals("027-87325566", ((TextView) row.findViewById(R.id.branch_item_contactnumber)).getText().toString());

		// Tapping a row first asks before calling that row's number. Only the positive button
		// starts the call.
		list.performItemClick(null, 1, 1);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话: 027-87325566 ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted(listScreen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:027-87325566", call.getDataString());
	}

	@Test
	public void theMapFollowsTheDeviceAgainAfterAPause() {
		ActivityController<BranchMapActivity> controller = Robolectric.buildActivity(BranchMapActivity.class).setup();
		MapView map = (MapView) controller.get().findViewById(R.id.mapView);
		waitFor(() -> map.getOverlays().size() == 3);
		// Pausing stops location tracking. After the resume, the overlay read from the private
		// mLocationOverlay field must be tracking again.
		controller.pause().resume();
		MyLocationOverlay overlay = ReflectionHelpers.getField(controller.get(), "mLocationOverlay");
		assertTrue(overlay.isMyLocationEnabled());
	}

	@Test
	public void aCityWithoutBranchesSaysSo() {
		// This city is saved before the screen opens, so the branch lookup runs for it.
		Config.instance().saveConfig("city", "黄石");
		CompanyActivity company = openFromHome();
		waitFor(() -> "湖北 黄石 暂无服务网点信息".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) company.getLocalActivityManager().getActivity("list").findViewById(R.id.company_branch_list);
		// When no branches are found, the list is never given an adapter.
		assertNull(list.getAdapter());
	}
}
