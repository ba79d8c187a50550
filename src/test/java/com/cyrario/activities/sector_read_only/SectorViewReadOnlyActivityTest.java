/*
 * Tests the read-only sector screen and the address screen it opens. The sector's addresses are
 * listed with halls, apartments, photo count and manager comment. The row for the address with
 * counted deliveries is green; the row for the address with no delivery and the one whose delivery
 * is all zeros are gray. A click opens that address's deliveries with the main newspaper first.
 * Both lists fill from a background loader, so waitList polls them.
 */
package com.cyrario.activities.sector_read_only;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.activities.CapacityViewReadOnlyActivity;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SectorViewReadOnlyActivityTest {

	/**
	 * Alternates idling the main looper and sleeping 10 ms, for up to 500 rounds, until the
	 * adapter exists and holds count rows. If it never does, the test fails.
	 */
	static ListAdapter waitList(ListActivity a, int count) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			ListAdapter ad = a.getListAdapter();
			if (ad != null && ad.getCount() == count) return ad;
			Thread.sleep(10);
		}
		throw new AssertionError("list not filled");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAddressesAndOpensDeliveriesMainGazetaFirst() throws Exception {
		SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
		// Uses sector 30; the address in sector 31 must not appear.
		long sector = TestRows.sector(db, 30, "3", null, null);
		long done = TestRows.capacity(db, 30, "Ленина", "5", 2, 40, "Код 12", null);
		TestRows.capacity(db, 30, "Мира", "1", 1, 10, null, null);
		long zero = TestRows.capacity(db, 30, "Садовая", "2", 1, 8, null, null);
		TestRows.capacity(db, 31, "Чужая", "9", 1, 10, null, null);
		long other = TestRows.gazeta(db, "Неделя", false);
		long main = TestRows.gazeta(db, "Вести", true);
		// Only Ленина, 5 gets non-zero counts. Садовая, 2 has a delivery of all zeros and Мира, 1
		// has none, and both rows stay gray.
		TestRows.delivery(db, done, other, 1, 0, 0, 4);
		TestRows.delivery(db, done, main, 5, 3, 2, 1);
		TestRows.delivery(db, zero, main, 0, 0, 0, 0);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectorViewReadOnlyActivity.class)
				.putExtra(SectorViewReadOnlyActivity.KEY_LONG_LOCAL_SECTOR_REC_ID, sector);
		SectorViewReadOnlyActivity a = Robolectric.buildActivity(SectorViewReadOnlyActivity.class, intent).setup().get();
		ListAdapter ad = waitList(a, 3);
		// The title joins a fixed prefix with the sector number 3.
		assertEquals("Сектор №3", a.getTitle().toString());
		ListView lv = a.getListView();
		int[] backgrounds = {R.drawable.button_5_green_selector, R.drawable.button_5_gray_selector,
				R.drawable.button_5_gray_selector};
		String[] streets = {"Ленина, 5", "Мира, 1", "Садовая, 2"};
		for (int i = 0; i < 3; i++) {
			View row = ad.getView(i, null, lv);
			assertEquals(streets[i], text(row, R.id.tvStreet));
			assertEquals(backgrounds[i], shadowOf(row.getBackground()).getCreatedFromResId());
		}
		View first = ad.getView(0, null, lv);
		assertEquals("2", text(first, R.id.tvHalls));
		assertEquals("40", text(first, R.id.tvApartaments));
		// No photo was marked, so the count shows 0.
		assertEquals("0", text(first, R.id.tvPhoto));
		assertEquals("Код 12", text(first, R.id.managerComent));

		// Clicking the first row starts the address screen for Ленина, 5.
		lv.performItemClick(first, 0, ad.getItemId(0));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CapacityViewReadOnlyActivity.class.getName(), next.getComponent().getClassName());
		CapacityViewReadOnlyActivity c = Robolectric.buildActivity(CapacityViewReadOnlyActivity.class, next).setup().get();
		ad = waitList(c, 2);
		assertEquals("Ленина, 5", c.getTitle().toString());
		View row = ad.getView(0, null, c.getListView());
		// Вести, the main newspaper, comes first even though it was inserted after Неделя. Its
		// counts 5, 3, 2 and 1 fill the four fields in the order they were passed.
		assertEquals("Вести", text(row, R.id.tvGazetName));
		assertEquals("5", text(row, R.id.tvPoYashikamValue));
		assertEquals("3", text(row, R.id.tvPoKvartiramValue));
		assertEquals("2", text(row, R.id.tvPoKonserzValue));
		assertEquals("1", text(row, R.id.tvPoChasnomuValue));
		assertEquals("Неделя", text(ad.getView(1, null, c.getListView()), R.id.tvGazetName));
	}
}
