/*
 * Checks that the sector task screen shows the sector number in capitals as its title. The text
 * lists the sector description, a dashed separator, then each address of that sector with its
 * task. Pressing OK closes the screen.
 */
package com.cyrario.activities.sector_tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectorTasksActivityTest {

	@Test
	public void showsDescriptionThenTasksAndOkCloses() {
		SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
		long sector = TestRows.sector(db, 70, "7", "комм", "Описание сектора");
		TestRows.capacity(db, 70, "Ленина", "5", 2, 40, null, "Сфотографировать ящики");
		// A task of only spaces is left out, as is the address in sector 71.
		TestRows.capacity(db, 70, "Мира", "1", 1, 10, null, "  ");
		TestRows.capacity(db, 71, "Чужая", "9", 1, 10, null, "Чужая задача");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectorTasksActivity.class)
				.putExtra(SectorTasksActivity.KEY_SECTOR_REC_ID, sector);
		SectorTasksActivity a = Robolectric.buildActivity(SectorTasksActivity.class, intent).setup().get();

		assertEquals("СЕКТОР №7", a.getTitle().toString());
		// Each task entry is a bullet with street and house, the task on the next line, then a
		// blank line.
		assertEquals("Описание сектора\n\n - - - - - - - - - - - - - - - - \n\n"
				+ " ● Ленина, 5\nСфотографировать ящики\n\n",
				((TextView) a.findViewById(R.id.tvTasks)).getText().toString());
		a.findViewById(R.id.buttonOk).performClick();
		assertTrue(a.isFinishing());
	}
}
