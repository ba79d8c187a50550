/*
 * Covers the deliveries screen of one capacity and the screens it opens from its menu. It checks
 * sums and duplication across gazeta rows, saving with the mean GPS position, leaving with or
 * without saving, location updates stopping on close, missed halls, full capacity edit and delete,
 * and adding a capacity from a sector. Rows go into the database through TestRows before a screen
 * starts, and results are checked on the views, in the tables through sql(), or through a fresh
 * CapacityDeliveriesEditUsecase. The static helpers start, row, text, type and click are shared
 * with the calculator tests, so changing them changes both.
 */
package com.cyrario.activities.gazet_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.capacity_editor.CapacityEditActivity;
import com.cyrario.activities.gazet_delivery.halls_missed_edit.HallsMissedInputActivity;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.TestRows;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DeliveriesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SQLiteDatabase db = DB.get(ctx);
	private long gOther, gMain, cap;

	@Before
	public void rows() {
		// The screen listens for GPS updates, so the provider must be enabled for the simulated
		// fixes below to reach it.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gOther = TestRows.gazeta(db, "Вечерка", false);
		gMain = TestRows.gazeta(db, "Главная", true);
		// The capacity has 2 halls and 40 apartments. "Вечерка" is inserted first, but "Главная",
		// created with true, is listed first.
		cap = TestRows.capacity(db, 1, "Ленина", "5", 2, 40, null, null);
	}

	static <T extends Activity> T start(Intent intent, Class<T> cls) {
		// setup() runs create, start and resume, and returns the activity with its views laid out.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private DeliveryGazetEditActivity deliveries(long capacity) {
		return start(new Intent(ctx, DeliveryGazetEditActivity.class).putExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, capacity),
				DeliveryGazetEditActivity.class);
	}

	/** The list's child at position (0 header, then the deliveries, then the footer). */
	static View row(ListView lv, int position) {
		// Idling first lets pending list updates lay out before the child is taken. A row outside
		// the visible range gives null, hence the tall-screen qualifier.
		ShadowLooper.idleMainLooper();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private String sql(String query, Object... args) {
		String[] a = new String[args.length];
		// Every argument is bound as text; the result is the first column of the first row, or
		// null when the query finds no row.
		for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
		try (Cursor c = db.rawQuery(query, a)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static AlertDialog dialog() {
		// Dialogs are shown through the main looper, so it is idled before the latest dialog is
		// taken.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the dialog's button and runs the click that the dialog posts. */
	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void deliveriesJob_sumFollowsEdits_duplicate_saveWithLocationMean() {
		// The other gazeta's delivery holds 1, 2, 3 and 0, in the order later read back as NWd75W,
		// qhSBWX, w8qTyX and HFLwMd.
		TestRows.delivery(db, cap, gOther, 1, 2, 3, 0);
		DeliveryGazetEditActivity a = deliveries(cap);
		ListView lv = a.getListView();
		assertEquals("Ленина, 5", a.getTitle().toString());
		assertEquals("2", text(row(lv, 0), R.id.edHalls));
		assertEquals("40", text(row(lv, 0), R.id.edApartments));
		View main = row(lv, 1), other = row(lv, 2);
		assertEquals("Главная", text(main, R.id.tvGazetName));
		assertEquals("Вечерка", text(other, R.id.tvGazetName));
		assertEquals("1", text(other, R.id.edPoYashikam));
		assertEquals(View.GONE, main.findViewById(R.id.llChasniyEditors).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.llPoKonserzamEditors).getVisibility());
		// Row 3 is the footer, which holds the sum over all deliveries: 0 for the empty main row
		// plus 1+2+3+0, which is 6.
		assertEquals("6", text(row(lv, 3), R.id.tvGazetCountSUMMA));

		type(main, R.id.edPoYashikam, "10");
		// Typing 10 into the main row gives 10 + 6 = 16.
		assertEquals("16", text(row(lv, 3), R.id.tvGazetCountSUMMA));
		// Duplicate copies the other row's values into the main one, so both hold 1, 2, 3, 0 and
		// the sum becomes 6 + 6 = 12.
		other.findViewById(R.id.btDublicate).performClick();
		assertEquals("1", text(main, R.id.edPoYashikam));
		assertEquals("3", text(main, R.id.edPoKonserz));
		assertEquals("12", text(row(lv, 3), R.id.tvGazetCountSUMMA));

		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Two fixes arrive at latitudes 55.0 and 55.2 on longitude 37.0. On save their mean, 55.1,
		// is stored in BNyUtY.
		for (double la : new double[]{55.0, 55.2}) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(la);
			l.setLongitude(37.0);
			l.setAccuracy(10);
			shadowOf(lm).simulateLocation(l);
		}
		a.onBackPressed();
		AlertDialog d = dialog();
		assertEquals(ctx.getString(R.string.gazet_delivery_dialog_save_question), message(d));
		// In this save question the negative button saves, and then the screen closes.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals("1|2|3|0", sql("SELECT NWd75W||'|'||qhSBWX||'|'||w8qTyX||'|'||HFLwMd FROM PtHqsg WHERE JpGgky=? AND B7vVrV=?", cap, gMain));
		assertEquals(55.1, Double.parseDouble(sql("SELECT BNyUtY FROM vRpTMc WHERE _id=?", cap)), 1e-9);
		// The other gazeta still has a single row, because duplicating copied values, not the row.
		assertEquals("1", sql("SELECT COUNT() FROM PtHqsg WHERE JpGgky=? AND B7vVrV=?", cap, gOther));
	}

	@Test
	public void exitWithoutHallsOrDiscardWritesNothing() {
		// With no apartments the edit cannot be saved, which drives the dialogs below.
		db.execSQL("UPDATE vRpTMc SET rHLe6p=NULL WHERE _id=?", new Object[]{cap});
		DeliveryGazetEditActivity a = deliveries(cap);
		ListView lv = a.getListView();
		a.onBackPressed(); // no changes: closes at once
		assertTrue(a.isFinishing());

		a = deliveries(cap);
		lv = a.getListView();
		type(row(lv, 1), R.id.edPoYashikam, "7");
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		AlertDialog d = dialog();
		assertEquals("Не введено количество подъездов и квартир", message(d));
		// The neutral button of this notice only dismisses it, and the screen stays open with the
		// edit.
		click(d, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		d = dialog();
		assertEquals("Не введено количество подъездов и квартир.\n\nВыйти без сохранения?", message(d));
		// Negative here leaves without saving, and the typed 7 is dropped, so no PtHqsg row is
		// written.
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals("0", sql("SELECT COUNT() FROM PtHqsg"));

		a = deliveries(cap); // the dropped edit is gone: halls entered now, then discarded
		lv = a.getListView();
		assertEquals("", text(row(lv, 1), R.id.edPoYashikam));
		type(row(lv, 0), R.id.edApartments, "30");
		type(row(lv, 1), R.id.edPoYashikam, "7");
		// Home with changes asks again, and neutral discards, so neither the delivery nor the
		// typed 30 apartments reach the tables.
		shadowOf(a).clickMenuItem(android.R.id.home);
		d = dialog();
		click(d, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(a.isFinishing());
		assertEquals("0", sql("SELECT COUNT() FROM PtHqsg"));
		assertNull(sql("SELECT rHLe6p FROM vRpTMc WHERE _id=?", cap));
	}

	@Test
	public void closedScreenStopsLocationUpdates() {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<DeliveryGazetEditActivity> c = Robolectric.buildActivity(DeliveryGazetEditActivity.class,
				new Intent(ctx, DeliveryGazetEditActivity.class).putExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, cap)).setup();
		// The screen registers a location listener on setup and must have unregistered it by
		// destroy.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		c.get().onBackPressed();
		c.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void menuJob_missedHalls_fullEdit_delete() {
		DeliveryGazetEditActivity a = deliveries(cap); // not added by the courier
		// Without mque2q=1 the menu lacks the full-edit item.
		assertNull(shadowOf(a).getOptionsMenu().findItem(R.id.itemCapacityFullEdit));
		shadowOf(a).clickMenuItem(R.id.itemHallsMissed);
		Intent next = shadowOf(a).getNextStartedActivity();
		HallsMissedInputActivity m = start(next, HallsMissedInputActivity.class);
		View hall2 = row(m.getListView(), 1);
		assertEquals(2, m.getListView().getCount());
		assertEquals("Подъезд 2", text(hall2, R.id.checkBoxMissedHall));
		((CheckBox) hall2.findViewById(R.id.checkBoxMissedHall)).performClick();
		assertTrue(new CapacityDeliveriesEditUsecase(1, Repo.get(ctx), cap).getCapacity().getHallsMissedData().getHallState(1).getValue().getBool());

		// mque2q=1 marks the capacity as added by the courier, which brings the full-edit and
		// delete items.
		db.execSQL("UPDATE vRpTMc SET mque2q=1 WHERE _id=?", new Object[]{cap});
		TestRows.delivery(db, cap, gMain, 1, 0, 0, 0);
		// A second capacity with its own delivery checks that delete removes only the rows of the
		// capacity being deleted.
		long kept = TestRows.capacity(db, 1, "Мира", "1", 1, 4, null, null);
		TestRows.delivery(db, kept, gMain, 1, 0, 0, 0);
		// The screen is reopened so that its menu is built again with mque2q now 1.
		a.finish();
		a = deliveries(cap);
		shadowOf(a).clickMenuItem(R.id.itemCapacityFullEdit);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(CapacityEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(cap, next.getLongExtra(CapacityEditActivity.kl_local_capacity_rec_id, -1));
		shadowOf(a).clickMenuItem(R.id.itemCapacityDelete);
		// Negative confirms the delete: the capacity row and its deliveries go, while the other
		// capacity's delivery stays.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertNull(sql("SELECT _id FROM vRpTMc WHERE _id=?", cap));
		assertEquals("0", sql("SELECT COUNT() FROM PtHqsg WHERE JpGgky=?", cap));
		assertEquals("1", sql("SELECT COUNT() FROM PtHqsg WHERE JpGgky=?", kept));
	}

	/** The editor opened from the deliveries screen changes its halls and apartments; its save keeps them. */
	@Test
	public void fullEditChangesTheOpenDeliveriesEdit() {
		db.execSQL("UPDATE vRpTMc SET mque2q=1 WHERE _id=?", new Object[]{cap});
		DeliveryGazetEditActivity a = deliveries(cap);
		ListView lv = a.getListView();
		type(row(lv, 1), R.id.edPoYashikam, "10");
		shadowOf(a).clickMenuItem(R.id.itemCapacityFullEdit);
		CapacityEditActivity e = start(shadowOf(a).getNextStartedActivity(), CapacityEditActivity.class);
		type(e.getWindow().getDecorView(), R.id.edHouse, "15к1");
		type(e.getWindow().getDecorView(), R.id.edHalls, "3");
		type(e.getWindow().getDecorView(), R.id.edApartments, "36");
		// Accepting the editor updates the open deliveries screen's header at once, without a
		// reload.
		shadowOf(e).clickMenuItem(R.id.itemMenuAccept);
		assertEquals("3", text(row(lv, 0), R.id.edHalls));
		assertEquals("36", text(row(lv, 0), R.id.edApartments));
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		// Saving the deliveries edit writes both the editor's values and the typed delivery, with
		// house, halls and apartments landing in XQfjuG, nAzuKw and rHLe6p.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("15к1|3|36", sql("SELECT XQfjuG||'|'||nAzuKw||'|'||rHLe6p FROM vRpTMc WHERE _id=?", cap));
		assertEquals("10", sql("SELECT NWd75W FROM PtHqsg WHERE JpGgky=? AND B7vVrV=?", cap, gMain));
	}

	@Test
	public void capacityEditJob_addsAndEditsCourierAddress() {
		long sector = TestRows.sector(db, 7, "3", null, null);
		// A one-element array lets the lambda count notices, since captured locals must stay
		// effectively final.
		int[] notices = {0};
		DB_Capacity.nodeOnTableChange().routeTo(infos -> notices[0]++);
		CapacityEditActivity e = start(new Intent(ctx, CapacityEditActivity.class).putExtra(CapacityEditActivity.kl_local_sector_id, sector),
				CapacityEditActivity.class);
		type(e.getWindow().getDecorView(), R.id.edStreet, "Садовая");
		type(e.getWindow().getDecorView(), R.id.edHouse, "9");
		type(e.getWindow().getDecorView(), R.id.edHalls, "1");
		((CheckBox) e.findViewById(R.id.cbChastniy)).setChecked(true);
		// Accepting a new capacity notifies DB_Capacity's table-change route exactly once.
		shadowOf(e).clickMenuItem(R.id.itemMenuAccept);
		assertTrue(e.isFinishing());
		assertEquals(1, notices[0]);
		// The new row carries the sector's 7, the typed street and house, and 1 hall. It has no
		// apartments, mque2q=1 because it was added here, and NKTVG4=1 from the private-house box.
		long added = Long.parseLong(sql("SELECT _id FROM vRpTMc WHERE JgvVka=7 AND ds5e4X='Садовая' AND XQfjuG='9' AND nAzuKw=1 AND rHLe6p IS NULL AND mque2q=1 AND NKTVG4=1"));

		// Opened by capacity id instead of sector id, the editor loads the saved row, and
		// accepting it sends a second notice.
		e = start(new Intent(ctx, CapacityEditActivity.class).putExtra(CapacityEditActivity.kl_local_capacity_rec_id, added),
				CapacityEditActivity.class);
		assertEquals("Садовая", text(e.getWindow().getDecorView(), R.id.edStreet));
		type(e.getWindow().getDecorView(), R.id.edApartments, "1");
		shadowOf(e).clickMenuItem(R.id.itemMenuAccept);
		assertEquals(2, notices[0]);
		assertEquals("1", sql("SELECT rHLe6p FROM vRpTMc WHERE _id=?", added));

		DeliveryGazetEditActivity a = deliveries(added); // a private house: its rows show the private-house editor
		View main = row(a.getListView(), 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llChasniyEditors).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llPoYashikamEditors).getVisibility());
		// The delete item is offered because this capacity was created with mque2q=1.
		assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.itemCapacityDelete));
	}
}
