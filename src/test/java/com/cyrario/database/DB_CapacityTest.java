/*
 * Checks when DB_Capacity reports a sector as finished, and that its write methods announce table
 * changes to routed receivers.
 */
package com.cyrario.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import support.synapse.InfoReceiver;

@RunWith(RobolectricTestRunner.class)
public class DB_CapacityTest {

	@Test
	public void sectorFinishedOnlyWhenEveryAddressHasDeliveryAndWritersNotify() {
		SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
		long gz = TestRows.gazeta(db, "Вести", true);
		long c1 = TestRows.capacity(db, 5, "Ленина", "5", 1, 1, null, null);
		long c2 = TestRows.capacity(db, 5, "Мира", "1", 1, 1, null, null);
		TestRows.capacity(db, 6, "Чужая", "9", 1, 1, null, null);
		TestRows.delivery(db, c1, gz, 3, 0, 0, 0);
		assertFalse(DB_Capacity.isSectorFinished(db, 5));
		long d = TestRows.delivery(db, c2, gz, 0, 0, 0, 0);
		// Both addresses of sector 5 now have a delivery, yet the all-zero delivery does not
		// finish the sector until the raw update below changes it. The address in sector 6 plays
		// no part.
		assertFalse(DB_Capacity.isSectorFinished(db, 5));
		db.execSQL("UPDATE PtHqsg SET HFLwMd=2 WHERE _id=" + d);
		assertTrue(DB_Capacity.isSectorFinished(db, 5));

		final AtomicInteger infos = new AtomicInteger();
		InfoReceiver r = list -> infos.incrementAndGet();
		// Each of the two writes notifies once, giving 2. Disconnecting in finally keeps the
		// receiver from counting in later tests.
		DB_Capacity.nodeOnTableChange().routeTo(r);
		try {
			DB_Capacity.ms_SetErrorMessage(db, c1, "Дом не найден");
			DB_Capacity.ms_MarkAsPhotoDone(db, c1);
		} finally {
			DB_Capacity.nodeOnTableChange().disconnect(r);
		}
		assertEquals(2, infos.get());
	}
}
