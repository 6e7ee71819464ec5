/*
 * Robolectric tests that drive the client screens end to end: each test builds activities, types
 * into fields, clicks, and then checks toasts, dialogs, started intents and the client records
 * that ClientHandlers.clients holds for account "test". Screens are chained by taking the intent
 * an activity started (nextStarted) and building the next activity from it. Loading and saving
 * finish later, so results are awaited with waitFor. Several tests expect the store to already
 * hold clients with ids 1 to 3, and the tests add their own rows through put. The nested Contacts
 * provider serves the phone rows read by the contact chooser.
 */
package com.brasaza.quote.client;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaza.quote.Device;
import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import quoteserver.ClientHandlers;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	/**
	 * Runs before every test: it resets the device, then saves a login name and company id and
	 * marks the app as signed in, so the screens open as for a logged-in user.
	 */
	@Before
	public void signIn() {
		Device.prepare();
		// The arguments alternate between a key and its value.
		Config.instance().saveConfig("loginName", "test", "companyId", "100001");
		QuoteApplication.setLoginState(true);
	}

	@Test
	public void homeCustomerPanelOpensEachClientScreen() throws Exception {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_Customer).performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv1);
		Class<?>[] screens = { AddClientActivity.class, ChooseContactsActivity.class, FindClientActivity.class,
				ClientListActivity.class };
		// Grid position i must start screens[i]; nextStarted takes the next intent that main
		// started, so the order of the array matters.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void aNewClientIsSavedAndTheNextStepOpensTheList() throws Exception {
		AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class).setup().get();
		// fill takes alternating view ids and texts.
		fill(add, R.id.nameText, "孙七", R.id.telText1, "13600000007", R.id.emailAddress, "sun@example.com",
				R.id.telText2, "027-1234 5678", R.id.addressText, "武汉市", R.id.QQNumber, "777", R.id.remark, "新");
		add.findViewById(R.id.women).performClick();
		((Spinner) add.findViewById(R.id.zhuangTaiSpinner)).setSelection(1);
		// DatePickerDialog months are zero-based, so month 0 gives the stored birth 1990-01-05.
		pickDate(add, R.id.birthdayText, 1990, 0, 5);
		add.findViewById(R.id.myTitleRightButton).performClick();

		// The save finishes later, so the test waits for the success toast before it reads the
		// store.
		waitFor(() -> "客户添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = client("孙七");
		// The expected line shows that the space in the second phone is removed ("027-1234 5678"
		// becomes "027-12345678"), that an untyped work phone is stored as an empty string, that
		// the women button gives 女, and that spinner position 1 is stored as status 1. The region
		// is not typed on this form.
		assertEquals("女|1990-01-05|13600000007|027-12345678||武汉市|777|sun@example.com|1|新|湖北",
				String.join("|", saved.getString("gender"), saved.getString("birth"), saved.getString("mobile"),
						saved.getString("homeTel"), saved.getString("workTel"), saved.getString("address"),
						saved.getString("qq"), saved.getString("email"), "" + saved.getInt("status"),
						saved.getString("remark"), saved.getString("region")));
		// After a save the screen offers a next-step dialog. Item 0 opens the client list and
		// finishes the add screen.
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下一步操作", shadowOf(next).getTitle().toString());
		shadowOf(next).clickOnItem(0);
		assertEquals(ClientListActivity.class.getName(), nextStarted(add).getComponent().getClassName());
		assertTrue(add.isFinishing());
	}

	@Test
	public void theFormRefusesAMissingMobileAndABadEmail() throws Exception {
		// The count is taken first so the test can later prove that neither refused save added a
		// record.
		int before = ClientHandlers.clients("test").size();
		AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class).setup().get();
		// The mobile field is left empty, so the first save must stop at the mobile check.
		fill(add, R.id.nameText, "周八", R.id.emailAddress, "zhou@example.com");
		add.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

		// The email now has no '@', so the save gets past the mobile check and stops at the email
		// format.
		fill(add, R.id.telText1, "13600000008", R.id.emailAddress, "zhou.example.com");
		add.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
		// A rejected email is also cleared from its field.
		assertEquals("", text(add, R.id.emailAddress));
		assertEquals(before, ClientHandlers.clients("test").size());
	}

	@Test
	public void aContactFillsTheNewClientFormWhichJustFinishesForTheHolderChooser() throws Exception {
		// Registering the provider under ContactsContract.AUTHORITY routes the chooser's contact
		// and phone queries to Contacts below.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		// There are five phone rows but only two names. One name owns four numbers, so the chooser
		// lists two contacts, and the form can show only the first three of those numbers.
		String[][] rows = { { "吴九", "13500000009" }, { "郑十", "13400000010" }, { "吴九", "027-11111111" },
				{ "吴九", "027-22222222" }, { "吴九", "027-33333333" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(Phone.DISPLAY_NAME, row[0]);
			values.put(Phone.NUMBER, row[1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		}

		// When launched with integer extra 1, picking a contact starts the new-client form and
		// finishes the chooser.
		ChooseContactsActivity choose = Robolectric.buildActivity(ChooseContactsActivity.class,
				new Intent().putExtra("integer", 1)).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.contacts_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		// The row shows the contact's first inserted number.
		assertEquals("吴九 13500000009", row(list, 0, R.id.contacts_name) + " " + row(list, 0, R.id.contacts_num));
		list.performItemClick(null, 0, 0);
		Intent form = nextStarted(choose);
		assertTrue(choose.isFinishing());

		AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class, form).setup().get();
		// The first number goes to telText1 and the next two go to telText2 and telText3. The
		// fourth number (027-33333333) is not placed on the form.
		assertEquals("吴九 13500000009 027-11111111 027-22222222", text(add, R.id.nameText) + " "
				+ text(add, R.id.telText1) + " " + text(add, R.id.telText2) + " " + text(add, R.id.telText3));
		fill(add, R.id.emailAddress, "wu@example.com");
		add.findViewById(R.id.myTitleRightButton).performClick();
		// A form opened from a contact finishes after saving, where the plain form shows the
		// next-step dialog instead.
		waitFor(add::isFinishing);
		assertEquals("13500000009", client("吴九").getString("mobile"));
	}

	@Test
	public void findByNameOrByMobileAndStatusListsTheMatchesWhichOpenTheDetailAndTheEditor() throws Exception {
		// The find helper's expected params show how the query is built: the space in the name is
		// removed, an empty mobile becomes null, and spinner position 0 becomes status null.
		FindClientResultActivity byName = find("李 四", "", 0, "username:李四,mobile:null,status:null");
		ListView list = (ListView) byName.findViewById(R.id.findClientResultList);
		assertEquals(1, list.getCount());
		assertEquals("李四 13800000001 成交客户", row(list, 0, R.id.client_name) + " "
				+ row(list, 0, R.id.client_mobile) + " " + row(list, 0, R.id.client_status));
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted(byName);
		assertEquals(ClientDetailActivity.class.getName(), detail.getComponent().getClassName());
		// getLongExtra defaults to 0, so a value of 1 proves the detail screen was given the
		// record's id.
		assertEquals(1, detail.getLongExtra("id", 0));
		// The context menu's edit item starts the editor with the same id.
		contextMenu(list, 0, "修改客户");
		assertEquals(1, nextStarted(byName).getLongExtra("id", 0));

		// Spinner position 2 is sent as status:1, so the status value is the position minus one.
		FindClientResultActivity byMobile = find("", "139", 2, "username:null,mobile:139,status:1");
		list = (ListView) byMobile.findViewById(R.id.findClientResultList);
		assertEquals(1, list.getCount());
		assertEquals("王五", row(list, 0, R.id.client_name));

		// The prefix "13" matches several stored clients, which everyRowShows needs, since it
		// requires more than one row.
		FindClientResultActivity all = find("", "13", 0, "username:null,mobile:13,status:null");
		everyRowShows(all, (ListView) all.findViewById(R.id.findClientResultList));

		// A search with no match still sets an adapter (find waits for one), but the list is
		// empty.
		FindClientResultActivity none = find("没有此人", "", 0, "username:没有此人,mobile:null,status:null");
		assertEquals(0, ((ListView) none.findViewById(R.id.findClientResultList)).getCount());
	}

	@Test
	public void theListRefreshesOpensTheDetailAndDeletesWithConfirmation() throws Exception {
		ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class).setup().get();
		ListView list = (ListView) clients.findViewById(R.id.clientlist);
		waitFor(() -> list.getAdapter() != null);
		int count = list.getCount();
		everyRowShows(clients, list);
		// The record is added straight to the store, so only the refresh button makes it appear.
		// It then shows as row 0.
		put(9001, "陈一", "13300000001");
		clients.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(() -> list.getCount() == count + 1);
		assertEquals("陈一", row(list, 0, R.id.client_name));

		list.performItemClick(null, 0, 0);
		// A plain row click opens the detail with id 9001, and the edit item below passes the same
		// id.
		assertEquals(9001, nextStarted(clients).getLongExtra("id", 0));
		contextMenu(list, 0, "编辑");
		assertEquals(9001, nextStarted(clients).getLongExtra("id", 0));

		// The delete goes through a confirmation dialog. Its positive button sends the delete, and
		// after that the list shrinks back to the starting count.
		contextMenu(list, 0, "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getCount() == count);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, client("陈一"));
	}

	@Test
	public void theDetailShowsEveryFieldSendsAnSmsAndDeletes() throws Exception {
		// put writes fixed values for every field except id, name and mobile. Status 2 is shown as
		// 睡眠客户.
		put(9002, "林二", "13300000002");
		ClientDetailActivity detail = Robolectric.buildActivity(ClientDetailActivity.class,
				new Intent().putExtra("id", 9002L)).setup().get();
		waitFor(() -> text(detail, R.id.cname).equals("林二"));
		int[] ids = { R.id.cgender, R.id.cbirth, R.id.cmobile, R.id.cstatus, R.id.caddress, R.id.homeTel,
				R.id.workTel, R.id.remarkTv, R.id.QQ, R.id.email };
		List<String> shown = new ArrayList<String>();
		for (int id : ids) {
			shown.add(text(detail, id));
		}
		// Each entry matches a value written by put, in the order of the ids array.
		assertEquals("[女, 1985-02-03, 13300000002, 睡眠客户, 汉口, 027-1, 027-2, 备注, 22, lin@example.com]",
				shown.toString());

		detail.findViewById(R.id.sendSms).performClick();
		Intent sms = nextStarted(detail);
		// Send SMS starts an ACTION_SENDTO intent addressed to the client's mobile.
		assertEquals(Intent.ACTION_SENDTO + " smsto:13300000002", sms.getAction() + " " + sms.getDataString());

		// Options menu item Menu.FIRST deletes the client after a confirmation, and then the
		// detail screen finishes.
		shadowOf(detail).clickMenuItem(android.view.Menu.FIRST);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		assertEquals(null, client("林二"));
	}

	@Test
	public void anEditFromTheDetailIsSavedAndShownThere() throws Exception {
		// The controller is kept so that the detail's lifecycle can be cycled after the edit.
		ActivityController<ClientDetailActivity> controller = Robolectric.buildActivity(ClientDetailActivity.class,
				new Intent().putExtra("id", 3L)).setup();
		ClientDetailActivity detail = controller.get();
		waitFor(() -> text(detail, R.id.cname).equals("赵丽"));
		detail.findViewById(R.id.myTitleRightButton).performClick();
		EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, nextStarted(detail)).setup().get();
		assertEquals("赵丽 13700000003 1988-07-09", text(edit, R.id.editname) + " " + text(edit, R.id.edittel1) + " "
				+ text(edit, R.id.editbirth));
		fill(edit, R.id.edittel1, "13700000033");
		// Month 6 is July, so the same birth date is picked again and the stored date stays
		// 1988-07-09.
		pickDate(edit, R.id.editbirth, 1988, 6, 9);
		((Spinner) edit.findViewById(R.id.editzhuang)).setSelection(3);
		edit.findViewById(R.id.myTitleRightButton).performClick();
		waitFor(edit::isFinishing);
		assertEquals("客户信息修改成功", ShadowToast.getTextOfLatestToast());

		// The detail reloads the client only when it comes back to the front. Without this cycle,
		// the new mobile would never appear.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> text(detail, R.id.cmobile).equals("13700000033"));
		assertEquals("1988-07-09 成交客户 女", text(detail, R.id.cbirth) + " " + text(detail, R.id.cstatus) + " "
				+ text(detail, R.id.cgender));
	}

	@Test
	public void anEditorOpenedWithOnlyAnIdLoadsTheClientAndTellsWhenNothingChanged() throws Exception {
		// Given only an id, the editor fetches the client itself, so its fields fill in later.
		EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class,
				new Intent().putExtra("id", 2L)).setup().get();
		waitFor(() -> text(edit, R.id.editname).equals("王五"));
		assertEquals("13900000002 wangwu@example.com 准客户", text(edit, R.id.edittel1) + " "
				+ text(edit, R.id.CliEditemail) + " " + ((Spinner) edit.findViewById(R.id.editzhuang)).getSelectedItem());
		// Saving with no field changed gives a toast and leaves the editor open.
		edit.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("客户信息没有修改", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());

		// For an id the store does not hold, nothing is loaded, so a save also reports that
		// nothing changed.
		EditClientActivity unknown = Robolectric.buildActivity(EditClientActivity.class,
				new Intent().putExtra("id", 999L)).setup().get();
		unknown.findViewById(R.id.myTitleRightButton).performClick();
		assertEquals("客户信息没有修改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchResultIsDeletedAndAFailedDeleteKeepsTheResults() throws Exception {
		put(9005, "韩五", "13300000005");
		put(9006, "韩六", "13300000006");
		FindClientResultActivity result = find("韩", "", 0, "username:韩,mobile:null,status:null");
		ListView list = (ListView) result.findViewById(R.id.findClientResultList);
		// Row 0 is the record with id 9006 and row 1 is id 9005.
		assertEquals("韩六", row(list, 0, R.id.client_name));
		// The record is removed behind the screen's back, so the delete sent for row 0 fails with
		// 客户不存在. The list stays visible with its rows.
		ClientHandlers.clients("test").remove(client("韩六"));
		contextMenu(list, 0, "删除客户");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getVisibility());

		// Deleting row 1 succeeds. The reload then finds neither record, so the list ends with
		// zero rows.
		contextMenu(list, 1, "删除客户");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getCount() == 0);
		assertEquals(null, client("韩五"));
	}

	/**
	 * status is a spinner position, and params is the exact query string the search screen must
	 * pass on. The helper returns the result screen once its list adapter is set.
	 */
	private FindClientResultActivity find(String name, String mobile, int status, String params) {
		FindClientActivity find = Robolectric.buildActivity(FindClientActivity.class).setup().get();
		fill(find, R.id.findClientNameEt, name, R.id.findClientMobileEt, mobile);
		((Spinner) find.findViewById(R.id.findClientStateSp)).setSelection(status);
		find.findViewById(R.id.button_customer_search).performClick();
		Intent intent = nextStarted(find);
		assertEquals(params, intent.getStringExtra("params"));
		FindClientResultActivity result = Robolectric.buildActivity(FindClientResultActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) result.findViewById(R.id.findClientResultList)).getAdapter() != null);
		return result;
	}

	/** Long-presses the row and picks the context menu item with this title. */
	private static void contextMenu(ListView list, int position, String title) {
		// A ListView has no child views until it is measured and laid out. The 2000-pixel height
		// lets every row in these tests become a child.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		View child = list.getChildAt(position);
		// Robolectric shows the context menu as an alert dialog whose list items carry the menu
		// titles, so the item is found by its title.
		list.showContextMenuForChild(child);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(title + " not in the menu");
	}

	private static void pickDate(Activity activity, int field, int year, int month, int day) {
		// Clicking the date field opens a DatePickerDialog, which is taken as the latest dialog.
		activity.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date-set callback, so the field holds the new date when
		// this returns.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Arguments come in pairs: an Integer view id, then a String. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a view that is not an EditText throws
	 * ClassCastException.
	 */
	private static void fill(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lays the screen out on a 480x800 display and checks that the list shows each of its rows. */
	private static void everyRowShows(Activity activity, ListView list) {
		// Measuring the decor view at exactly 480x800 and then laying it out creates the list's
		// child views.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// A child count equal to the item count means no row was left off screen. So the rows must
		// fit in 800 pixels, and there must be more than one of them.
		assertTrue(list.getCount() > 1);
		assertEquals(list.getCount(), list.getChildCount());
	}

	private static String row(ListView list, int position, int id) {
		// A fresh row view is built from the adapter with no recycled view, so any position can be
		// read, even one not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The stored client of account test with this name, or null. */
	private static JSONObject client(String name) {
		for (JSONObject client : ClientHandlers.clients("test")) {
			// optString gives an empty string for a record without a name, so such a record never
			// matches.
			if (client.optString("name").equals(name)) {
				return client;
			}
		}
		return null;
	}

	private static void put(long id, String name, String mobile) throws Exception {
		// Every record gets the same gender, birth, address, phones, QQ, email, status 2, remark
		// and region. Only id, name and mobile vary.
		JSONObject client = new JSONObject().put("id", id).put("name", name).put("gender", "女")
				.put("birth", "1985-02-03").put("address", "汉口").put("mobile", mobile).put("homeTel", "027-1")
				.put("workTel", "027-2").put("qq", "22").put("email", "lin@example.com").put("status", 2)
				.put("remark", "备注").put("region", "湖北");
		// The record goes straight into the store list and is seen by the next request that reads
		// it.
		ClientHandlers.clients("test").add(client);
	}

	/**
	 * The device's contacts provider: phone rows (display name, number) put in with insert on
	 * Phone.CONTENT_URI; one contact per name. Answers the contacts and phone queries.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Phone rows are kept in insertion order. names keeps each display name once, in the order
		 * it first appeared, and a contact's id is its index in names plus one.
		 */
		private final List<String[]> phones = new ArrayList<String[]>();
		private final List<String> names = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String name = values.getAsString(Phone.DISPLAY_NAME);
			// A repeated name adds only a phone row, so the contact ids stay stable.
			if (!names.contains(name)) {
				names.add(name);
			}
			phones.add(new String[] { name, values.getAsString(Phone.NUMBER) });
			// The returned uri ends in the phone row count. For example, the third insert returns
			// id 3.
			return ContentUris.withAppendedId(uri, phones.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only Contacts.CONTENT_URI is answered with contact rows. Every other uri gets the
			// phone rows.
			boolean people = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			// Without a projection, the columns default to id, name and has-phone for contacts,
			// and to contact id, name and number for phones.
			String[] columns = projection != null ? projection : people
					? new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.HAS_PHONE_NUMBER }
					: new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
			MatrixCursor cursor = new MatrixCursor(columns);
			List<String[]> rows = new ArrayList<String[]>();
			for (String name : names) {
				if (people) {
					// A contact row carries a null number, since only its name and id are read
					// from it.
					rows.add(new String[] { name, null });
				}
			}
			if (!people) {
				rows.addAll(phones);
			}
			for (String[] row : rows) {
				// The id is looked up from the row's name. In the test, the name inserted first
				// gets id 1 for its contact row and for each of its four phone rows.
				String id = String.valueOf(names.indexOf(row[0]) + 1);
				// A selection is honoured only when it reads exactly CONTACT_ID + " = " + id, with
				// the id written into the text. Any other selection text matches no row.
				if (selection != null && !selection.equals(Phone.CONTACT_ID + " = " + id)) {
					continue;
				}
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					String column = columns[i];
					// Each column gets the number, the name, "1" for HAS_PHONE_NUMBER, or
					// otherwise the contact id, so _ID and CONTACT_ID both receive the id.
					values[i] = column.equals(Phone.NUMBER) ? row[1]
							: column.equals(Phone.DISPLAY_NAME) ? row[0]
							: column.equals(ContactsContract.Contacts.HAS_PHONE_NUMBER) ? "1" : id;
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes and updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
