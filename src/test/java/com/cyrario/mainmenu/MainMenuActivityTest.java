/*
 * Drives the launcher activity under Robolectric against the app database, which each test seeds
 * through TestRows. The tests check the open sector's address list, its street search, reloads
 * after table changes, the end-sector dialogs and the screens that rows and buttons start. launch
 * sets the activity up and idles the main looper past the delayed reload. rows then forces a
 * layout and reads the visible rows, and next checks the intent each click started. Every launched
 * controller is destroyed in tearDown. partsAndStreetFilter queries DQ_CapacityRow's two parts
 * directly, without the activity.
 */
package com.cyrario.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.R;
import com.cyrario.activities.capacity_editor.CapacityEditActivity;
import com.cyrario.activities.capacity_photo.MakeCapacityPhotoActivity;
import com.cyrario.activities.gazet_delivery.DeliveryGazetEditActivity;
import com.cyrario.activities.halls_codes.HallsCodesInputActivity;
import com.cyrario.activities.road_money.DorogaMoneyListActivity;
import com.cyrario.activities.sector_tasks.SectorTasksActivity;
import com.cyrario.database.DB;
import com.cyrario.database.DB_CpPhoto;
import com.cyrario.database.DB_GzDelivery;
import com.cyrario.database.TestRows;
import com.cyrario.mainmenu.fragments.active_sector.DQ_CapacityRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private SQLiteDatabase db;
	/**
	 * Row id of the main gazeta made in setUp; address hangs its deliveries on it.
	 */
	private long gz;
	/**
	 * Filled by launch, so tearDown can destroy every activity a test built, including the second
	 * one in showsOpenSectorFiltersAndReloads.
	 */
	private final List<ActivityController<MainMenuActivity>> launched = new ArrayList<>();

	@Before
	public void setUp() {
		// the loaders run at once, their results wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = DB.get(RuntimeEnvironment.getApplication());
		gz = TestRows.gazeta(db, "Вести", true);
	}

	/** Destroyed, so their fragments leave the static table nodes and their lists are not laid out in the next test. */
	@After
	public void tearDown() {
		for (ActivityController<MainMenuActivity> c : launched) c.pause().stop().destroy();
	}

	/**
	 * Adds an address with 2 halls and 30 apartments to the sector with that server id. A
	 * delivered address also gets a delivery of 5 by mailboxes, and the tests then find it after
	 * the delimiter.
	 */
	private long address(int sector, String street, String house, boolean delivered) {
		long c = TestRows.capacity(db, sector, street, house, 2, 30, null, null);
		if (delivered) TestRows.delivery(db, c, gz, 5, 0, 0, 0);
		return c;
	}

	private static void idle(long ms) {
		// idleFor advances the paused main looper's clock and runs every message due within ms, so
		// a delayed reload runs only once the time reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MainMenuActivity launch() {
		// setup takes the activity through create, start, resume and visible, so the options menu
		// exists and the first load is posted.
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
		launched.add(c);
		MainMenuActivity a = c.get();
		// preparing the menu clears the search, which reloads the list 1.5 s later
		idle(1600);
		return a;
	}

	/** The rows on screen: the street of each address, "=" for the delimiter. */
	private static List<String> rows(MainMenuActivity a) {
		RecyclerView rv = a.findViewById(R.id.list);
		// The list has no children until it is measured and laid out. An exact 4000 px height
		// leaves room for every row these tests add, so getChildCount counts them all.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView street = rv.getChildAt(i).findViewById(R.id.tvStreet);
			out.add(street == null ? "=" : street.getText().toString());
		}
		return out;
	}

	/**
	 * Reads a child of the current layout, so rows must have been called first, as
	 * rowOpensAddressScreens does.
	 */
	private static View row(MainMenuActivity a, int i, int id) {
		RecyclerView rv = a.findViewById(R.id.list);
		return rv.getChildAt(i).findViewById(id);
	}

	private static Intent next(MainMenuActivity a, Class<?> screen) {
		// If no activity was started, this returns null and the next line fails with a
		// NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Job 1: both parts with the delimiter, the street search, reloads on changes, the plain text. */
	@Test
	public void showsOpenSectorFiltersAndReloads() {
		// Only sector 7 exists, so the address in sector 8 belongs to no open sector and never
		// shows.
		long s = TestRows.sector(db, 7, "12", null, null);
		long l1 = address(7, "Ленина", "1", false);
		address(7, "Мира", "2", true);
		address(7, "Ленина", "3", false);
		address(8, "Чужая", "9", false);
		MainMenuActivity a = launch();
		// Addresses without a delivery come before the delimiter, and delivered ones come after
		// it.
		assertEquals(Arrays.asList("Ленина, 1", "Ленина, 3", "=", "Мира, 2"), rows(a));

		SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// Setting the query without submitting waits for the 1.5 s reload, so the list still has 4
		// rows at 1400 ms and only the match at 1600 ms.
		search.setQuery("Мир", false);
		idle(1400);
		assertEquals(4, rows(a).size());
		idle(200);
		// The delimiter still shows although the first part is now empty.
		assertEquals(Arrays.asList("=", "Мира, 2"), rows(a));
		// A submitted query is applied with no delay, so idle(0) is enough.
		search.setQuery("Лен", true);
		idle(0);
		assertEquals(Arrays.asList("Ленина, 1", "Ленина, 3", "="), rows(a));

		// The rows are written straight to db, so the test fires each table's change node itself
		// to make the list reload.
		TestRows.delivery(db, l1, gz, 0, 4, 0, 0);
		DB_GzDelivery.nodeOnTableChange().onInfo();
		ContentValues photo = new ContentValues();
		photo.put("bAzbwM", l1);
		db.insertOrThrow("BtkkRk", null, photo);
		DB_CpPhoto.nodeOnTableChange().onInfo();
		// The reload after a table change comes within 600 ms, well before the search's 1.5 s.
		idle(600);
		// Ленина 1 now has a delivery with counts and moves past the delimiter. The "Лен" filter
		// still holds, so Мира 2 stays hidden.
		assertEquals(Arrays.asList("Ленина, 3", "=", "Ленина, 1"), rows(a));
		// The third child is Ленина 1, and its photo count shows the one photo row.
		assertEquals("1", ((TextView) row(a, 2, R.id.tvPhoto)).getText().toString());

		// With this column set to 1 the sector is no longer open, so a fresh launch shows the
		// no-open-sector text and has no list view at all.
		db.execSQL("UPDATE AtPPUF SET qshMqD=1 WHERE _id=" + s);
		a = launch();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoOpenSector).getVisibility());
		assertEquals(null, a.findViewById(R.id.list));
	}

	/** Job 2: a row opens its deliveries, its codes button the door codes, its photo count the photos. */
	@Test
	public void rowOpensAddressScreens() {
		TestRows.sector(db, 7, "12", null, null);
		long c = address(7, "Ленина", "1", false);
		MainMenuActivity a = launch();
		// Lays the list out so row can reach its first child.
		rows(a);
		row(a, 0, R.id.llActiveSectorCapacityRow).performClick();
		// The default of -1 makes a missing extra fail against the real row id.
		assertEquals(c, next(a, DeliveryGazetEditActivity.class).getLongExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, -1));
		row(a, 0, R.id.btnHallCodes).performClick();
		assertEquals(c, next(a, HallsCodesInputActivity.class).getLongExtra(HallsCodesInputActivity.kl_local_capacity_rec_id, -1));
		row(a, 0, R.id.tvPhoto).performClick();
		assertEquals(c, next(a, MakeCapacityPhotoActivity.class).getLongExtra(MakeCapacityPhotoActivity.kl_local_capacity_rec_id, -1));
	}

	/** Job 3: "New address" opens the editor for the sector; the saved address shows in the list. */
	@Test
	public void newAddressShowsInTheList() {
		long s = TestRows.sector(db, 7, "12", null, null);
		address(7, "Мира", "2", true);
		MainMenuActivity a = launch();
		a.findViewById(R.id.buttonNewAddress).performClick();
		Intent i = next(a, CapacityEditActivity.class);
		// The editor gets the local sector row id s, not the server id 7.
		assertEquals(s, i.getLongExtra(CapacityEditActivity.kl_local_sector_id, -1));
		// The editor is built from the intent the menu started, so it saves into that sector.
		CapacityEditActivity e = Robolectric.buildActivity(CapacityEditActivity.class, i).setup().get();
		((EditText) e.findViewById(R.id.edStreet)).setText("Лесная");
		((EditText) e.findViewById(R.id.edHouse)).setText("7");
		shadowOf(e).clickMenuItem(R.id.itemMenuAccept);
		idle(600);
		// After the save, the new undelivered address comes first and the delivered Мира 2 stays
		// after the delimiter.
		assertEquals(Arrays.asList("Лесная, 7", "=", "Мира, 2"), rows(a));
	}

	/** Job 4: each dialog text, then the next open sector, then the plain text. */
	@Test
	public void endSectorAsksThenShowsNextSector() {
		// Sector №12 is shown first. Its only address has no delivery, so ending it asks whether
		// to end anyway.
		TestRows.sector(db, 7, "12", null, null);
		address(7, "Ленина", "1", false);
		TestRows.sector(db, 8, "13", null, null);
		address(8, "Мира", "2", true);
		MainMenuActivity a = launch();
		a.findViewById(R.id.buttonEndSector).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Не все адреса отработаны", shadowOf(d).getTitle().toString());
		assertEquals("В секторе №12 есть адреса без доставки. Всё равно завершить сектор?", shadowOf(d).getMessage().toString());
		// Confirming ends sector 12, and within 100 ms sector 13 takes its place, with its one
		// delivered address after the delimiter.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(Arrays.asList("=", "Мира, 2"), rows(a));

		a.findViewById(R.id.buttonEndSector).performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Every address of sector 13 has a delivery, so the dialog only asks for confirmation.
		assertEquals("Все адреса сектора отработаны", shadowOf(d).getTitle().toString());
		assertEquals("Завершить сектор №13?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoOpenSector).getVisibility());
		assertEquals(null, a.findViewById(R.id.list));
	}

	/** After ending a sector, the next one keeps the search and tasks items, and they work on it. */
	@Test
	public void nextSectorKeepsSearchAndTasks() {
		TestRows.sector(db, 7, "12", null, null);
		long s = TestRows.sector(db, 8, "13", null, null);
		address(8, "Мира", "2", false);
		address(8, "Лесная", "4", false);
		MainMenuActivity a = launch();
		a.findViewById(R.id.buttonEndSector).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits 1600 ms, as launch does, so any delayed reload posted by the switch has run before
		// the check.
		idle(1600);
		assertEquals(Arrays.asList("Мира, 2", "Лесная, 4", "="), rows(a));
		SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
		search.setQuery("Лес", true);
		idle(0);
		assertEquals(Arrays.asList("Лесная, 4", "="), rows(a));
		shadowOf(a).clickMenuItem(R.id.action_show_tasks);
		// The tasks item carries the new sector's row id s, not the id of the ended sector.
		assertEquals(s, next(a, SectorTasksActivity.class).getLongExtra(SectorTasksActivity.KEY_SECTOR_REC_ID, -1));
	}

	/** Job 5: the coins button opens the road money, the tasks item the sector's tasks. */
	@Test
	public void coinsAndTasksOpenTheirScreens() {
		TestRows.sector(db, 5, "1", null, null);
		long s = TestRows.sector(db, 7, "12", null, null);
		// Every sector but s is closed, so the buttons must carry the row id of sector 12.
		db.execSQL("UPDATE AtPPUF SET qshMqD=1 WHERE _id<>" + s);
		MainMenuActivity a = launch();
		a.findViewById(R.id.buttonCoins).performClick();
		assertEquals(s, next(a, DorogaMoneyListActivity.class).getLongExtra(DorogaMoneyListActivity.KEY_SECTOR_REC_ID, -1));
		shadowOf(a).clickMenuItem(R.id.action_show_tasks);
		assertEquals(s, next(a, SectorTasksActivity.class).getLongExtra(SectorTasksActivity.KEY_SECTOR_REC_ID, -1));
	}

	/** The delimiter sits first when no address waits, last when none has a delivery. */
	@Test
	public void delimiterPositionWithAnEmptyPart() {
		TestRows.sector(db, 7, "12", null, null);
		address(7, "Мира", "2", true);
		long m4 = address(7, "Мира", "4", true);
		MainMenuActivity a = launch();
		// With no undelivered address, the delimiter comes first and the third child is Мира 4.
		assertEquals(Arrays.asList("=", "Мира, 2", "Мира, 4"), rows(a));
		row(a, 2, R.id.llActiveSectorCapacityRow).performClick();
		assertEquals(m4, next(a, DeliveryGazetEditActivity.class).getLongExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, -1));
		db.execSQL("DELETE FROM PtHqsg");
		DB_GzDelivery.nodeOnTableChange().onInfo();
		idle(600);
		// Once every delivery is deleted, both addresses move before the delimiter.
		assertEquals(Arrays.asList("Мира, 2", "Мира, 4", "="), rows(a));
	}

	/**
	 * Runs one part query for the sector with server id 7 and collects street_name, which holds
	 * street and house joined by a comma, such as "Ленина, 1". The cursor is closed here.
	 */
	private List<String> part(boolean first, String filter, boolean use) {
		Cursor c = first ? DQ_CapacityRow.mslq_get_first_part(db, 7, filter, use)
				: DQ_CapacityRow.mslq_get_second_part(db, 7, filter, use);
		List<String> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow("street_name")));
		c.close();
		return out;
	}

	/** The parts: a delivery of zero counts is none; the filter matches the street only. */
	@Test
	public void partsAndStreetFilter() {
		long z = address(7, "Ленина", "1", false);
		// A delivery with all four counts zero leaves Ленина 1 in the first part.
		TestRows.delivery(db, z, gz, 0, 0, 0, 0);
		// The house is the street name of another address. The "енин" check below finds Ленина 1
		// but not this one, so the filter looks at the street only. The address in sector 8 never
		// shows.
		address(7, "Садовая", "Ленина", false);
		address(7, "Ленинский", "7", true);
		address(8, "Ленина", "9", false);
		assertEquals(Arrays.asList("Ленина, 1", "Садовая, Ленина"), part(true, "", true));
		// The filter matches inside the street name, not only at its start.
		assertEquals(Arrays.asList("Ленина, 1"), part(true, "енин", true));
		assertEquals(Arrays.asList("Ленинский, 7"), part(false, "Ленин", true));
		assertEquals(Arrays.asList(), part(false, "Мира", true));
		// With use false, the filter text is ignored.
		assertEquals(Arrays.asList("Ленинский, 7"), part(false, "Мира", false));
	}
}
