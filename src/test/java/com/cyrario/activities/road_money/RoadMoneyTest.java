/*
 * Tests the road-expense screens of one sector: the expense list with its total, the add/edit
 * dialog, the comment screen and the transport-type spinner. Data is seeded with raw inserts.
 * Amounts are stored in coins and shown with two decimals. Leaving the list writes the total, the
 * comment and the chosen type into the sector's transport row, which transp reads back.
 */
package com.cyrario.activities.road_money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoadMoneyTest {

	private static SQLiteDatabase db() {
		return DB.get(RuntimeEnvironment.getApplication());
	}

	/**
	 * Takes alternating column names and values. Every non-null value is stored as its string
	 * form, and nulls are stored as SQL NULL.
	 */
	private static long insert(String table, Object... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] == null) cv.putNull((String) kv[i]);
			else cv.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return db().insertOrThrow(table, null, cv);
	}

	/** Sector 77 (its rec id), with transport data of that limit in coins unless limit is null. */
	private static long sector(Long limit, Integer type) {
		// Adds two transport types with codes 5 and 7. Together with the empty choice, the spinner
		// then shows three entries.
		insert("jsYHgj", "LVPhsD", "Авто", "k5pkuW", 5);
		insert("jsYHgj", "LVPhsD", "Метро", "k5pkuW", 7);
		if (limit != null) insert("KIBQYA", "MhfZgy", 77, "Te9D62", limit, "tVnSgC", type);
		// Returns the sector row's rec id, which is what the screens take. 77 is the key that the
		// expense and transport rows share.
		return insert("AtPPUF", "X5YghH", 77, "LMbYvR", "1");
	}

	/**
	 * Adds an expense in coins for sector 77; for example, 1205 displays as 12.05.
	 */
	private static void expense(long coins, String comment) {
		insert("jdDadW", "BXyP9l", 77, "EJUdGp", coins, "ft5Qag", comment);
	}

	/**
	 * Reads the column from the first row only; these tests create at most one transport row.
	 */
	private static String transp(String column) {
		try (Cursor c = db().rawQuery("SELECT " + column + " FROM KIBQYA", null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/**
	 * Idling for a second of simulated time lets delayed reloads of the list run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Intent listIntent(long rec) {
		return new Intent().putExtra(DorogaMoneyListActivity.KEY_SECTOR_REC_ID, rec);
	}

	private static DorogaMoneyListActivity list(long rec) {
		DorogaMoneyListActivity a = Robolectric.buildActivity(DorogaMoneyListActivity.class, listIntent(rec)).setup().get();
		idle();
		return a;
	}

	/** Clicks that view and starts the activity that the click asked for. */
	private static <T extends Activity> T open(Activity from, View button, Class<T> cls) {
		button.performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails early if the click started a different screen.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static View row(DorogaMoneyListActivity a, int pos) {
		return a.getListAdapter().getView(pos, null, a.getListView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * OK must finish the screen, and idling afterwards lets the list refresh.
	 */
	private static void ok(Activity a) {
		a.findViewById(R.id.btnOk).performClick();
		assertTrue(a.isFinishing());
		idle();
	}

	private static void comment(DorogaMoneyListActivity list, String text) {
		RoadMoneyCommentActivity c = open(list, list.findViewById(R.id.btnEnterComment), RoadMoneyCommentActivity.class);
		type(c, R.id.edTranspComment, text);
		ok(c);
	}

	@Test
	public void listAddEditDeleteCommentAndLeave() {
		long rec = sector(10000L, null);
		expense(1205, "такси");
		DorogaMoneyListActivity list = list(rec);
		// 1205 coins display as 12.05, which is also the total.
		assertEquals("12.05", text(row(list, 0), R.id.tvBalance));
		assertEquals("такси", text(row(list, 0), R.id.tvComent));
		assertEquals("12.05", text(list.getWindow().getDecorView(), R.id.tvTotal));

		DorogaMoneyEditActivity add = open(list, list.findViewById(R.id.btnAddExpence), DorogaMoneyEditActivity.class);
		// 3.5 is shown as 3.50, and the total becomes 12.05 + 3.50 = 15.55.
		type(add, R.id.edSumma, "3.5");
		type(add, R.id.edComment, "метро");
		ok(add);
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("3.50", text(row(list, 1), R.id.tvBalance));
		assertEquals("15.55", text(list.getWindow().getDecorView(), R.id.tvTotal));

		DorogaMoneyEditActivity edit = open(list, row(list, 0).findViewById(R.id.btnEdit), DorogaMoneyEditActivity.class);
		assertEquals("12.05", ((EditText) edit.findViewById(R.id.edSumma)).getText().toString());
		assertEquals("такси", ((EditText) edit.findViewById(R.id.edComment)).getText().toString());
		// After the first row is edited to 20, the total is 20.00 + 3.50 = 23.50.
		type(edit, R.id.edSumma, "20");
		type(edit, R.id.edComment, "автобус");
		ok(edit);
		assertEquals("20.00", text(row(list, 0), R.id.tvBalance));
		assertEquals("автобус", text(row(list, 0), R.id.tvComent));
		assertEquals("23.50", text(list.getWindow().getDecorView(), R.id.tvTotal));

		// Deleting asks first. After confirming, only the 20.00 row is left.
		row(list, 1).findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("20.00", text(list.getWindow().getDecorView(), R.id.tvTotal));

		comment(list, "поездки");
		// Leaving writes the total in coins (2000) and the comment to the transport row.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertEquals("2000", transp("gJBoek"));
		assertEquals("поездки", transp("HziSMT"));
	}

	@Test
	public void overLimitWithoutCommentOnlyWarns() {
		long rec = sector(1205L, null);
		expense(1205, null);
		DorogaMoneyListActivity list = list(rec);
		// The 1205 spent equals the limit of 1205, so leaving brings no warning.
		list.onBackPressed();
		assertTrue("at the limit itself leaving is free", list.isFinishing());

		// One more coin makes 1206, which is over the limit. Leaving then shows a dialog and the
		// screen stays open.
		expense(1, null);
		list = list(rec);
		list.onBackPressed();
		assertFalse(list.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Once a comment is entered, leaving is allowed and the 1206 total is stored.
		comment(list, "командировка");
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertEquals("1206", transp("gJBoek"));
		assertEquals("командировка", transp("HziSMT"));
	}

	@Test
	public void closedListClosesItsCursors() {
		long rec = sector(10000L, null);
		expense(1205, null);
		ActivityController<DorogaMoneyListActivity> c = Robolectric.buildActivity(DorogaMoneyListActivity.class, listIntent(rec)).setup();
		Spinner spinner = c.get().findViewById(R.id.spinner);
		// The spinner has three entries while the screen is open. After destroy, the spinner
		// adapter reports one entry and the list adapter none.
		assertEquals(3, spinner.getAdapter().getCount());
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertEquals(1, spinner.getAdapter().getCount());
		assertEquals(0, c.get().getListAdapter().getCount());
	}

	@Test
	public void spinnerShowsAndStoresTheTransportType() {
		// Type 7 is the second transport type, so the spinner starts at position 2.
		long rec = sector(10000L, 7);
		DorogaMoneyListActivity list = list(rec);
		Spinner spinner = list.findViewById(R.id.spinner);
		assertEquals(2, spinner.getSelectedItemPosition());
		// Position 1 stores type 5 on leaving, and position 0 stores NULL.
		spinner.setSelection(1);
		idle();
		list.onBackPressed();
		assertEquals("5", transp("tVnSgC"));

		list = list(rec);
		spinner = list.findViewById(R.id.spinner);
		assertEquals(1, spinner.getSelectedItemPosition());
		spinner.setSelection(0);
		idle();
		list.onBackPressed();
		assertEquals(null, transp("tVnSgC"));
	}

	@Test
	public void sectorWithoutTransportDataClosesTheScreens() {
		long rec = sector(null, null);
		// Without a transport row, both screens finish in onCreate.
		assertTrue(Robolectric.buildActivity(DorogaMoneyListActivity.class, listIntent(rec)).create().get().isFinishing());

		Intent i = new Intent().putExtra(RoadMoneyCommentActivity.KEY_SECTOR_REC_ID, rec);
		assertTrue(Robolectric.buildActivity(RoadMoneyCommentActivity.class, i).create().get().isFinishing());
		// The check then expects the value 951 in the first row of a further table.
		try (Cursor c = db().rawQuery("SELECT RatBaV FROM q1Jukl", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(951, c.getInt(0));
		}
	}
}
