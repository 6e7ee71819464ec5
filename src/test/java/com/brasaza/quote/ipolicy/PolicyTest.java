/*
 * Robolectric tests drive the policy screens from end to end against the quoteserver fixture data,
 * whose per-account lists are read through PolicyHandlers, ApplicationHandlers and InfoData and
 * are both seeded and checked. A started activity never runs by itself, so the helpers take the
 * intent from the starting screen, build the target from it and hand its result back with
 * receiveResult. Device.waitFor covers loads that finish asynchronously. Views are read as trimmed
 * text and joined by spaces, so one assertion covers many fields, and list rows are found by the
 * exact text that one of their views shows.
 */
package com.brasaza.quote.ipolicy;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.Device;
import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.client.AddClientActivity;
import com.brasaza.quote.ipolicy.insureApply.CarInsureActivity;
import com.brasaza.quote.ipolicy.insureApply.InsureApplicationActivity;
import com.brasaza.quote.ipolicy.insureApply.InsureConsultActivity;
import com.brasaza.quote.util.Config;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quoteserver.ApplicationHandlers;
import quoteserver.InfoData;
import quoteserver.PolicyHandlers;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	/**
	 * Every test starts signed in as account test with member 300001 and status 2. The non-VIP
	 * test later switches status to 1 to see the query tile refused, and the empty-tracker test
	 * switches the login name.
	 */
	@Before
	public void signIn() {
		Device.prepare();
		Config.instance().saveConfig("loginName", "test", "companyId", "100001", "memberId", "300001", "accountId",
				"200001", "status", "2");
		QuoteApplication.setLoginState(true);
	}

	@Test
	public void theListShowsThePoliciesRefreshesOpensOneAndItsMenuEditsOrDeletes() throws Exception {
		IPolicyActivity list = Robolectric.buildActivity(IPolicyActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.policylist);
		// setup runs create, start and resume, but the policies arrive later, so the adapter is
		// awaited before any row is read.
		waitFor(() -> rows.getAdapter() != null);
		// The count is taken before the extra policy is added, so the refresh and the delete can
		// each be checked as exactly one row more or less.
		int count = rows.getCount();
		assertEquals("王五 保费：300.00 人保 意外险 2026-05-01",
				row(rows, position(rows, "王五"), R.id.pno, R.id.pfee, R.id.ptype, R.id.pholder, R.id.pstatus));
		// The policy goes straight into account test's store. The screen sees it only after the
		// title's right button refreshes the list, and it is then expected at row 0.
		PolicyHandlers.policies("test").add(new JSONObject().put("id", 9001).put("pno", "X9001").put("insurer", "陈一")
				.put("pcompany", "平安").put("ptype", "财产险").put("pdate", "2026-08-08").put("pfee", 1234.5));
		list.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(() -> rows.getCount() == count + 1);
		// The row joins the insurer with the fee at two decimal places, so 1234.5 shows as
		// 1234.50.
		assertEquals("陈一 保费：1234.50", row(rows, 0, R.id.pno, R.id.pfee));
		list.findViewById(R.id.myTitleRightButton).performClick();
		// Tapping row 0 opens the detail, and the context menu's edit entry opens the editor; both
		// carry the policy's id 9001 as a long extra.
		rows.performItemClick(null, 0, 0);
		assertEquals(9001L, started(list, IPolicyDetailActivity.class).getLongExtra("id", 0));
		contextMenu(rows, 0, "修改保单");
		assertEquals(9001L, started(list, EditIpolicyActivity.class).getLongExtra("id", 0));

		// Delete asks for confirmation. After the success toast the list falls back to its first
		// count and the policy is gone from the store.
		contextMenu(rows, 0, "删除保单");
		confirm();
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows.getCount() == count);
		assertEquals(null, policy("X9001"));
	}

	@Test
	public void theDetailShowsEveryFieldAndTheCoverageOpensTheEditorAndDeletes() {
		// The detail fetches policy 1 asynchronously, so its number is awaited before the other
		// fields are read.
		IPolicyDetailActivity detail = Robolectric.buildActivity(IPolicyDetailActivity.class,
				new Intent().putExtra("id", 1L)).setup().get();
		waitFor(() -> text(detail, R.id.dpno).equals("PDAA201542010000000123"));
		// The last three values keep net = income - outcome: 474.56 - 94.91 = 379.65.
		assertEquals("太平洋 车险 4745.58 李四 李四 13800000001 2026-03-10 2026-03-11 2027-03-10 有效 已结算 474.56 94.91 379.65",
				texts(detail, R.id.dcompany, R.id.dtype, R.id.dfee, R.id.dholder, R.id.dinsurer, R.id.dmobile, R.id.ddate,
						R.id.dstart, R.id.dend, R.id.dstatus, R.id.dsettlement, R.id.income, R.id.outcome, R.id.netincome));
		TableLayout table = (TableLayout) detail.findViewById(R.id.myPoLicytableLayoutMiddle);
		// The coverage table holds one row per item. cells joins row 3's label and amount with no
		// separator.
		assertEquals(5, table.getChildCount());
		assertEquals("不计免赔(车损险):  315.08", cells((TableRow) table.getChildAt(3)));

		// The title's right button opens the editor with the policy number as no and the five
		// coverage items as a serializable list.
		detail.findViewById(R.id.myTitleRightButton).performClick();
		Intent edit = started(detail, EditIpolicyActivity.class);
		assertEquals("PDAA201542010000000123 5", edit.getStringExtra("no") + " " + ((List<?>) edit.getSerializableExtra("list")).size());

		// Here the options item with id Menu.FIRST deletes; after confirmation the screen finishes
		// and the policy leaves the store.
		shadowOf(detail).clickMenuItem(Menu.FIRST);
		confirm();
		waitFor(detail::isFinishing);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(policy("PDAA201542010000000123") == null);
	}

	@Test
	public void aNewPolicyTakesItsHolderDatesCoverageAndRatesAndIsSaved() throws Exception {
		AddIPolicyActivity add = Robolectric.buildActivity(AddIPolicyActivity.class).setup().get();
		// Spinner index 1 is picked for both status and settlement, yet they are saved as pstatus
		// 0 and settlement 1. Stored codes and spinner positions therefore do not line up the same
		// way.
		fill(add, R.id.pno, "TB2026A01");
		((Spinner) add.findViewById(R.id.status)).setSelection(1);
		((Spinner) add.findViewById(R.id.settlement)).setSelection(1);
		// Picking a holder fills the holder and mobile fields, and ticking insurer_cb copies the
		// holder into the insured field.
		add.findViewById(R.id.select_customer_holder).performClick();
		chooseHolder(add, "李四");
		((android.widget.CheckBox) add.findViewById(R.id.insurer_cb)).setChecked(true);
		assertEquals("李四 李四 13800000001", texts(add, R.id.holder, R.id.insurer, R.id.mobile));

		// Picker months start at 0, so 6 is July. Setting the start to 2026-07-02 fills the end
		// one year on, 2027-07-02, and the end can still be picked by hand afterwards.
		pickDate(add, R.id.date, 2026, 6, 1);
		pickDate(add, R.id.start, 2026, 6, 2);
		assertEquals("2027-07-02", text(add, R.id.end));
		pickDate(add, R.id.end, 2027, 6, 1);
		assertEquals("2026-07-01 2027-07-01", texts(add, R.id.date, R.id.end));

		// Saving the coverage editor returns its items, and the fee becomes their sum: 950 + 1250
		// + 1800.5 = 4000.50.
		CoverageFormationActivity cover = openCoverage(add);
		fill(cover, R.id.edjiaoqiang, "950", R.id.edsanzhe, "1250", R.id.edchesun, "1800.5");
		cover.findViewById(R.id.edsavebt).performClick();
		giveResult(add, cover);
		assertEquals("4000.50", text(add, R.id.fee));
		// Reopening shows the saved amount as typed, 1800.5, not padded; cancelling then leaves
		// the form unchanged.
		cover = openCoverage(add);
		assertEquals("1800.5", text(cover, R.id.edchesun));
		cover.findViewById(R.id.edcancelbt).performClick();
		giveResult(add, cover);

		// Both rates are percentages of the fee, and the fields recompute as focus moves: 10% of
		// 4000.50 is 400.05, 2% is 80.01, and the margin is 400.05 - 80.01 = 320.04.
		fill(add, R.id.feiLv, "10", R.id.yongJinLv, "2");
		add.findViewById(R.id.feiLv).requestFocus();
		add.findViewById(R.id.yongJinLv).requestFocus();
		add.findViewById(R.id.maoLi).requestFocus();
		assertEquals("400.05 80.01 320.04", texts(add, R.id.shouXuFei, R.id.yongJin, R.id.maoLi));
		// The save stores the sign-in member id and the holder's client id as cid. The coverage is
		// stored as label:amount pairs joined by commas, in the editor's own order rather than the
		// typing order.
		add.findViewById(R.id.myTitleRightButton).performClick();

		waitFor(() -> "保单保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = policy("TB2026A01");
		assertEquals("人保 车险 4000.5 李四 李四 1 2026-07-01 2026-07-02 2027-07-01 0 1 400.05 80.01 320.04 300001",
				String.join(" ", saved.getString("pcompany"), saved.getString("ptype"), "" + saved.getDouble("pfee"),
						saved.getString("pholder"), saved.getString("insurer"), "" + saved.getLong("cid"),
						saved.getString("pdate"), saved.getString("pstart"), saved.getString("pend"),
						"" + saved.getInt("pstatus"), "" + saved.getInt("settlement"), "" + saved.getDouble("income"),
						"" + saved.getDouble("outcome"), "" + saved.getDouble("netincome"), saved.getString("memberId")));
		assertEquals("交强险:950,车损险:1800.5,三者险:1250", saved.getString("detail"));
		// After the save a dialog offers what to do next; item 0 opens the policy list and the
		// form finishes.
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(next).clickOnItem(0);
		started(add, IPolicyActivity.class);
		assertTrue(add.isFinishing());
	}

	@Test
	public void aCancelledCoverageEditorKeepsAClearedFee() {
		AddIPolicyActivity add = Robolectric.buildActivity(AddIPolicyActivity.class).setup().get();
		CoverageFormationActivity cover = openCoverage(add);
		fill(cover, R.id.edjiaoqiang, "950");
		cover.findViewById(R.id.edsavebt).performClick();
		giveResult(add, cover);
		// The fee is cleared by hand after a save, and a cancelled editor must leave it empty
		// rather than refill it with the earlier sum.
		fill(add, R.id.fee, "");
		cover = openCoverage(add);
		cover.findViewById(R.id.edcancelbt).performClick();
		giveResult(add, cover);
		assertEquals("", text(add, R.id.fee));

		// The edit screen must behave the same way when the editor is left with the back key
		// instead of its cancel button.
		EditIpolicyActivity edit = Robolectric.buildActivity(EditIpolicyActivity.class, new Intent().putExtra("id", 4L))
				.setup().get();
		waitFor(() -> text(edit, R.id.editpno).equals("TPY20260618"));
		fill(edit, R.id.editpfee, "");
		edit.findViewById(R.id.cover).performClick();
		cover = Robolectric.buildActivity(CoverageFormationActivity.class, started(edit, CoverageFormationActivity.class))
				.setup().get();
		cover.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		giveResult(edit, cover);
		assertEquals("", text(edit, R.id.editpfee));
	}

	@Test
	public void aCommaDecimalLocaleListsSearchesAndSumsTheCoverage() {
		// The default locale becomes one that writes decimals with a comma and is restored in
		// finally, so later tests in the same JVM are unaffected. The sums must still read with a
		// dot.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			IPolicyActivity list = Robolectric.buildActivity(IPolicyActivity.class).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.policylist);
			waitFor(() -> rows.getAdapter() != null);
			assertTrue(position(rows, "王五") >= 0);
			FindIPolicyResultActivity found = search("RB20260501", "", 0, 0, null,
					"pno:RB20260501,pcompany:null,ptype:null,insurer:null,pdate:null");
			assertEquals(1, ((ListView) found.findViewById(R.id.policylist)).getCount());

			AddIPolicyActivity add = Robolectric.buildActivity(AddIPolicyActivity.class).setup().get();
			CoverageFormationActivity cover = openCoverage(add);
			fill(cover, R.id.edjiaoqiang, "950", R.id.edchesun, "1800.5");
			cover.findViewById(R.id.edsavebt).performClick();
			giveResult(add, cover);
			fill(add, R.id.feiLv, "10");
			add.findViewById(R.id.feiLv).requestFocus();
			add.findViewById(R.id.maoLi).requestFocus();
			// 950 + 1800.5 = 2750.50. With a 10% rate and no commission rate, the fee amount
			// 275.05 is also the margin.
			assertEquals("2750.50 275.05 275.05", texts(add, R.id.fee, R.id.shouXuFei, R.id.maoLi));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theHolderChooserAddsAClientAndBackKeepsTheHolder() {
		AddIPolicyActivity add = Robolectric.buildActivity(AddIPolicyActivity.class).setup().get();
		// Tapping the holder field opens the chooser just as the select button does.
		add.findViewById(R.id.holder).performClick();
		chooseHolder(add, "王五");

		// This chooser is kept in a controller so it can be paused and resumed later, which
		// reloads its client list.
		add.findViewById(R.id.select_customer_holder).performClick();
		Intent toChooser = nextStarted(add);
		ActivityController<AddHolderActivity> controller = Robolectric.buildActivity(AddHolderActivity.class, toChooser)
				.setup();
		AddHolderActivity chooser = controller.get();
		ListView clients = (ListView) chooser.findViewById(R.id.simClientList);
		waitFor(() -> clients.getAdapter() != null);
		// The add button shows a dialog listing ways to add a client, and entry 1 opens the client
		// form.
		chooser.findViewById(R.id.simAddClient).performClick();
		ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.client_list_dialog);
		ways.performItemClick(null, 1, 1);
		AddClientActivity form = Robolectric.buildActivity(AddClientActivity.class,
				started(chooser, AddClientActivity.class)).setup().get();
		fill(form, R.id.nameText, "钱六", R.id.telText1, "13600000006", R.id.emailAddress, "qian@example.com");
		form.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(form::isFinishing);
		// The new client shows up only after the chooser goes through pause and resume.
		controller.pause().resume();
		waitFor(() -> position(clients, "钱六") >= 0);

		// Leaving with back finishes the chooser without a pick, so the holder chosen earlier
		// stays in place.
		chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(chooser.isFinishing());
		shadowOf(add).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("王五 13900000002", texts(add, R.id.holder, R.id.mobile));
	}

	@Test
	public void theFormRefusesAPolicyNumberWithSymbolsAndAMarginOverTheFee() {
		// The store size is noted so the end can show that neither refused save added a policy.
		int before = PolicyHandlers.policies("test").size();
		AddIPolicyActivity add = Robolectric.buildActivity(AddIPolicyActivity.class).setup().get();
		// A number containing symbols is refused on save with a toast, and the field is cleared.
		fill(add, R.id.pno, "TB-2026/01");
		add.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("保险单号只能是数字和字母 ,请确认", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(add, R.id.pno));
		// A lone dot in the fee is left as typed, while the rate is formatted to two places when
		// focus leaves it.
		add.findViewById(R.id.fee).requestFocus();
		fill(add, R.id.fee, ".", R.id.feiLv, "10");
		add.findViewById(R.id.feiLv).requestFocus();
		add.findViewById(R.id.pno).requestFocus();
		assertEquals(". 10.00", texts(add, R.id.fee, R.id.feiLv));

		// The margin is fee amount minus commission: 1500 - 100 = 1400, which is more than the
		// 1000 fee. The save is refused, the margin is shown and the fee is cleared.
		fill(add, R.id.pno, "TB2026B02", R.id.fee, "1000.00", R.id.holder, "王五", R.id.insurer, "王五", R.id.mobile,
				"13900000002", R.id.date, "2026-07-01", R.id.start, "2026-07-02", R.id.end, "2027-07-01",
				R.id.shouXuFei, "1500", R.id.yongJin, "100");
		add.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("毛利不能大于保费，请确认!", ShadowToast.getTextOfLatestToast());
		assertEquals("1400.00", text(add, R.id.maoLi));
		assertEquals("", text(add, R.id.fee));
		// 150 - 100 = 50 fits within the fee, but a hand-typed 80 disagrees with it, so the save
		// is refused and the computed 50.00 is put back.
		fill(add, R.id.fee, "1000.00", R.id.shouXuFei, "150");
		add.findViewById(R.id.maoLi).requestFocus();
		fill(add, R.id.maoLi, "80");
		add.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("毛利信息不合法，请确认", ShadowToast.getTextOfLatestToast());
		assertEquals("50.00", text(add, R.id.maoLi));
		assertEquals(before, PolicyHandlers.policies("test").size());
	}

	@Test
	public void anEditFromTheDetailIsSavedAndShownAndAnEditorOpenedWithAnIdLoadsIt() {
		// The detail is kept in a controller so it can be stopped and restarted after the edit,
		// which makes it fetch the policy again.
		ActivityController<IPolicyDetailActivity> controller = Robolectric.buildActivity(IPolicyDetailActivity.class,
				new Intent().putExtra("id", 4L)).setup();
		IPolicyDetailActivity detail = controller.get();
		waitFor(() -> text(detail, R.id.dpno).equals("TPY20260618"));
		detail.findViewById(R.id.myTitleRightButton).performClick();
		EditIpolicyActivity edit = Robolectric.buildActivity(EditIpolicyActivity.class,
				started(detail, EditIpolicyActivity.class)).setup().get();
		assertEquals("TPY20260618 2200.00 李四 李四", texts(edit, R.id.editpno, R.id.editpfee, R.id.editholder, R.id.editinsur));
		// Month 5 is June, so the end reads 2027-06-30; settlement index 2 is shown as the settled
		// label.
		fill(edit, R.id.editimobile, "13800000009");
		pickDate(edit, R.id.editiend, 2027, 5, 30);
		((Spinner) edit.findViewById(R.id.editset)).setSelection(2);
		// A wrong typed margin is refused once and replaced with the computed 176.00, so the
		// second save goes through.
		edit.findViewById(R.id.editmaoLi).requestFocus();
		fill(edit, R.id.editmaoLi, "999");
		edit.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("毛利信息不正确，请确认 176.00", ShadowToast.getTextOfLatestToast() + " " + text(edit, R.id.editmaoLi));
		edit.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保单修改成功!", ShadowToast.getTextOfLatestToast());

		// After this lifecycle walk the detail shows the edited fields, and its coverage table now
		// holds two rows.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> text(detail, R.id.dmobile).equals("13800000009"));
		assertEquals("2027-06-30 已结算 2",
				texts(detail, R.id.dend, R.id.dsettlement) + " " + ((TableLayout) detail.findViewById(R.id.myPoLicytableLayoutMiddle)).getChildCount());

		// An editor given only an id fetches the policy itself and must show the edited values.
		EditIpolicyActivity byId = Robolectric.buildActivity(EditIpolicyActivity.class, new Intent().putExtra("id", 4L))
				.setup().get();
		waitFor(() -> text(byId, R.id.editpno).equals("TPY20260618"));
		assertEquals("13800000009 2027-06-30 已结算", texts(byId, R.id.editimobile, R.id.editiend) + " "
				+ ((Spinner) byId.findViewById(R.id.editset)).getSelectedItem());
	}

	@Test
	public void aSearchByNumberOrByCompanyTypeAndDateListsTheMatchesWhichCanBeDeleted() {
		// Only the number reaches the params here, although a name was typed too; unset fields are
		// sent as null.
		FindIPolicyResultActivity byNumber = search("YG20251120", "王五", 0, 0, null,
				"pno:YG20251120,pcompany:null,ptype:null,insurer:null,pdate:null");
		ListView rows = (ListView) byNumber.findViewById(R.id.policylist);
		assertEquals("1 Zhao 阳光", rows.getCount() + " " + row(rows, 0, R.id.pno, R.id.ptype));

		// Spinner indexes 3 and 1 pick a company and a type. Month 8 counts from 0, so the date
		// goes out as 2025-09-05.
		FindIPolicyResultActivity byCompany = search("", "", 3, 1, new int[] { 2025, 8, 5 },
				"pno:null,pcompany:阳光,ptype:车险,insurer:null,pdate:2025-09-05");
		ListView found = (ListView) byCompany.findViewById(R.id.policylist);
		assertEquals("1 Zhao", found.getCount() + " " + row(found, 0, R.id.pno));
		contextMenu(found, 0, "删除保单");
		confirm();
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Once the only match is deleted, the list must be empty yet still visible.
		waitFor(() -> found.getCount() == 0 && found.getVisibility() == View.VISIBLE);
		assertTrue(policy("YG20251120") == null);
	}

	@Test
	public void aSearchThatMatchesNothingListsNothing() {
		// A name that matches no policy yields an empty list rather than a failure.
		FindIPolicyResultActivity result = search("", "孙悟空", 1, 0, null,
				"pno:null,pcompany:null,ptype:null,insurer:孙悟空,pdate:null");
		assertEquals(0, ((ListView) result.findViewById(R.id.policylist)).getCount());
	}

	@Test
	public void theHomeTileQueriesAPlatesPoliciesAndClaims() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_policyQuery).performClick();
		PolicyQueryActivity query = Robolectric.buildActivity(PolicyQueryActivity.class,
				started(main, PolicyQueryActivity.class)).setup().get();
		// A six-character plate fails the length check, and a digit in second place fails the
		// letter check.
		plate(query, "鄂a1234");
		assertEquals("车牌号长度应为7位且不应有空格，请检查!", ShadowToast.getTextOfLatestToast());
		plate(query, "鄂12345A");
		assertEquals("车牌号第二位 '1' 应为大写英文字母!", ShadowToast.getTextOfLatestToast());

		// A lowercase second letter is still accepted, and the totals arrive asynchronously.
		plate(query, "鄂a12345");
		waitFor(() -> text(query, R.id.tvCm_total).equals("3795.58"));
		assertEquals("2027-05-19 950.0 1 1 14 1 2027-05-19", texts(query, R.id.tvGotta_endDate, R.id.tvGotta_fee,
				R.id.tvTraffic_count, R.id.tvCommerce_count, R.id.tvTraffic_s_count, R.id.tvCommerce_s_count, R.id.tvCm_endDate));
		TableLayout risks = (TableLayout) query.findViewById(R.id.tbcm);
		assertEquals(5, risks.getChildCount());
		// The commercial risk table has one row per risk; row 0 and row 4 are each read as label
		// plus amount.
		assertEquals("车损险：2100.5 不计免赔率特约条款：495.08",
				cells((TableRow) risks.getChildAt(0)) + " " + cells((TableRow) risks.getChildAt(4)));

		// A second plate replaces the earlier results, leaving a single risk row.
		plate(query, "鄂A5S555");
		waitFor(() -> text(query, R.id.tvCm_total).equals("1100.0"));
		assertEquals("2026-11-30 1 三者险：1100.0",
				texts(query, R.id.tvCm_endDate) + " " + risks.getChildCount() + " " + cells((TableRow) risks.getChildAt(0)));
	}

	@Test
	public void anUnknownPlateAndANonVipAccountGetTheCodesToasts() {
		PolicyQueryActivity query = Robolectric.buildActivity(PolicyQueryActivity.class).setup().get();
		// A plate the fixtures don't hold produces a toast asking the user to check it.
		plate(query, "鄂B99999");
		waitFor(() -> "请检查车牌号码是否输入正确".equals(ShadowToast.getTextOfLatestToast()));

		// With status 1 the home tile only toasts and starts no activity.
		Config.instance().saveConfig("status", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_policyQuery).performClick();
		assertEquals("亲，请升级您的VIP", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);
	}

	@Test
	public void theTrackerListsApplicationsAndConsultationsShowsTheStaffNotesAndRefreshes() throws Exception {
		// This application, with status 2 and a staff note, is added before the tracker is built,
		// so the first load includes it.
		ApplicationHandlers.applications("test").add(new JSONObject().put("time", "2026-12-01 10:20:30")
				.put("carLicense", "鄂A6T666").put("insName", "商业险").put("companyName", "太平洋").put("status", 2)
				.put("profile", "已出单，请到店领取保单"));
		InfoData.current().consults().add(new JSONObject().put("memberId", "300001").put("time", "2026-12-02 09:00:00")
				.put("productName", "学生平安意外险").put("companyName", "人保财险").put("status", 1).put("profile", "已电话告知保额"));
		InsureApplicationActivity tracker = Robolectric.buildActivity(InsureApplicationActivity.class).setup().get();
		// The car and consult lists live in embedded activities, reached through their static
		// instance fields.
		ListView cars = (ListView) CarInsureActivity.instance.findViewById(R.id.company_branch_list);
		waitFor(() -> cars.getAdapter() != null);
		// Rows are built straight from the adapter so their views can be read without layout.
		View car = cars.getAdapter().getView(position(cars, "鄂A6T666"), null, cars);
		assertEquals("2026-12-01 10:20:30 鄂A6T666 商业险 已完成 太平洋", texts(car, R.id.insure_date, R.id.insure_carlicense,
				R.id.insure_insuretype, R.id.insure_status, R.id.insure_company));
		assertEquals("已出单，请到店领取保单", note(car));

		((RadioButton) tracker.findViewById(R.id.company_list)).setChecked(true);
		assertEquals(1, ((ViewFlipper) tracker.findViewById(R.id.company_main_view)).getDisplayedChild());
		ListView consults = (ListView) InsureConsultActivity.instance.findViewById(R.id.company_branch_list);
		waitFor(() -> consults.getAdapter() != null);
		View consult = consults.getAdapter().getView(position(consults, "2026-12-02 09:00:00"), null, consults);
		assertEquals("学生平安意外险 已受理 人保财险",
				texts(consult, R.id.insure_productname, R.id.insure_status, R.id.insure_company));
		assertEquals("已电话告知保额", note(consult));

		// Status 0 with an empty note shows the untouched label and hides the note view. The row
		// appears only after the title button refreshes.
		ApplicationHandlers.applications("test").add(new JSONObject().put("time", "2026-12-03 08:00:00")
				.put("carLicense", "鄂A7T777").put("insName", "交强险").put("companyName", "人保").put("status", 0)
				.put("profile", ""));
		tracker.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(() -> position(cars, "鄂A7T777") >= 0);
		View waiting = cars.getAdapter().getView(position(cars, "鄂A7T777"), null, cars);
		assertEquals("未处理 " + View.INVISIBLE, texts(waiting, R.id.insure_status) + " "
				+ waiting.findViewById(R.id.insure_profile).getVisibility());
	}

	@Test
	public void anAccountWithNoApplicationsOrConsultationsIsToldSo() {
		// A login with no records gets one toast per list; showedToast checks every toast shown,
		// not only the latest.
		Config.instance().saveConfig("loginName", "nobody", "memberId", "300009");
		Robolectric.buildActivity(InsureApplicationActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast("暂无车险投保记录") && ShadowToast.showedToast("暂无投保咨询记录"));
	}

	/**
	 * Tapping a row's note view opens an alert whose message is the staff note.
	 */
	private static String note(View row) {
		row.findViewById(R.id.insure_profile).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Unlike the activity version this does not trim, and every id must name a TextView or the
	 * cast fails.
	 */
	private static String texts(View row, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids) {
			all.append(all.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return all.toString();
	}

	/** Starts the search form with these inputs (date: year, month from 0, day) and the result screen it opens. */
	private static FindIPolicyResultActivity search(String number, String name, int company, int type, int[] date,
			String params) {
		FindIPolicyActivity find = Robolectric.buildActivity(FindIPolicyActivity.class).setup().get();
		fill(find, R.id.findPolicyNumEt, number, R.id.findPolicyInsurancerEt, name);
		((Spinner) find.findViewById(R.id.findpolicyCompanySp)).setSelection(company);
		((Spinner) find.findViewById(R.id.findPolicyTypeSp)).setSelection(type);
		// Focusing the start-time field opens its picker, which setDate answers. The started
		// intent must then carry exactly the expected params before the result screen is built and
		// its list awaited.
		if (date != null) {
			find.findViewById(R.id.findPolicyStartTimeEt).requestFocus();
			setDate(date[0], date[1], date[2]);
		}
		find.findViewById(R.id.button_policy_search).performClick();
		Intent intent = started(find, FindIPolicyResultActivity.class);
		assertEquals(params, intent.getStringExtra("params"));
		FindIPolicyResultActivity result = Robolectric.buildActivity(FindIPolicyResultActivity.class, intent).setup()
				.get();
		ListView rows = (ListView) result.findViewById(R.id.policylist);
		waitFor(() -> rows.getAdapter() != null);
		return result;
	}

	/**
	 * The chooser is built from the intent the form started, and the picked row becomes its
	 * result, which is handed back to the form.
	 */
	private static void chooseHolder(AddIPolicyActivity add, String name) {
		Intent toChooser = started(add, AddHolderActivity.class);
		AddHolderActivity chooser = Robolectric.buildActivity(AddHolderActivity.class, toChooser).setup().get();
		ListView clients = (ListView) chooser.findViewById(R.id.simClientList);
		waitFor(() -> clients.getAdapter() != null);
		int at = position(clients, name);
		clients.performItemClick(null, at, at);
		shadowOf(add).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	private static CoverageFormationActivity openCoverage(AddIPolicyActivity add) {
		add.findViewById(R.id.coverage).performClick();
		return Robolectric.buildActivity(CoverageFormationActivity.class, started(add, CoverageFormationActivity.class))
				.setup().get();
	}

	/** Hands the finished editor's result to the add or edit screen, as the editor's caller gets it. */
	private static void giveResult(Activity caller, CoverageFormationActivity cover) {
		// The editor must have finished, so its result code and intent are final. Robolectric
		// matches results to pending requests by comparing intents, so a fresh intent naming the
		// editor reaches the same request.
		assertTrue(cover.isFinishing());
		Intent request = new Intent(caller, CoverageFormationActivity.class);
		shadowOf(caller).receiveResult(request, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
	}

	/**
	 * The last child of the field's parent is clicked to submit, so no id is needed for it.
	 */
	private static void plate(PolicyQueryActivity query, String plate) {
		EditText field = (EditText) query.findViewById(R.id.etCarNO);
		field.setText(plate);
		ViewGroup bar = (ViewGroup) field.getParent();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
	}

	/**
	 * Checks by full class name that the next started activity is the expected screen, and returns
	 * its intent for building that screen.
	 */
	private static Intent started(Activity from, Class<?> screen) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void pickDate(Activity activity, int field, int year, int month, int day) {
		activity.findViewById(field).performClick();
		setDate(year, month, day);
	}

	/**
	 * Months are 0-based as in DatePickerDialog. Idling the main looper runs whatever the positive
	 * button posted before the caller reads the field.
	 */
	private static void setDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses the row and picks the context menu item with this title. */
	private static void contextMenu(ListView list, int position, String title) {
		// The list is measured and laid out 4000 pixels tall so its rows exist as children;
		// without a layout the list may have no child to long-press.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		list.showContextMenuForChild(list.getChildAt(position));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		// Reached only when no menu entry matched the title.
		throw new AssertionError(title + " not in the menu");
	}

	/**
	 * Arguments alternate id and text, and an odd count throws at the last pair.
	 */
	private static void fill(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/**
	 * Trimmed, so padding around a label's text doesn't count.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static String texts(Activity activity, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids) {
			all.append(all.length() == 0 ? "" : " ").append(text(activity, id));
		}
		return all.toString();
	}

	/** The texts of a row's views, joined by spaces. */
	private static String row(ListView list, int position, int... ids) {
		// getView without a recycled view builds a fresh row for the position, which works even
		// when the list isn't laid out.
		return texts(list.getAdapter().getView(position, null, list), ids);
	}

	/** The first row showing this text, -1 when none. */
	private static int position(ListView list, String text) {
		// Only an exact match of a view's whole text counts, and the first such row wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Non-text leaves never match, and groups are searched depth first.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The label and amount cells are joined with no separator.
	 */
	private static String cells(TableRow row) {
		return ((TextView) row.getChildAt(0)).getText().toString() + ((TextView) row.getChildAt(1)).getText();
	}

	/** The stored policy of account test with this number, or null. */
	private static JSONObject policy(String pno) {
		// Only account test's store is searched, so policies kept for other logins are never
		// found.
		for (JSONObject policy : PolicyHandlers.policies("test")) {
			if (policy.optString("pno").equals(pno)) {
				return policy;
			}
		}
		return null;
	}
}
