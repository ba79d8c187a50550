/*
 * Tests the screen listing one person's issue and withdrawal rows for a single newspaper. start
 * seeds a confirmed issue and a waiting withdrawal, then opens the screen by the person-newspaper
 * rec id. Rows load in the background, so waitRows polls for them. The second test writes a new
 * issue through IssueGazetDataset and expects the open list to reload by itself.
 */
package com.cyrario.activities.view_gaz;

import static com.cyrario.database.TestRows.gazCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.activities.issue_gaz.IssueGazetDataset;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewNewsPaperActivityTest {
	private final SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
	private ActivityController<ViewNewsPaperActivity> ctl;
	private long people;

	/** Petrov (point 3, courier 4), gazeta 11 (total 9): issued 5 (confirmed), withdrawn 2 (waiting). */
	private ListView start() throws InterruptedException {
		people = TestRows.person(db, "Петров", 3, 4);
		long pplgaz = TestRows.personGazeta(db, people, 11, "Вечерка", 9);
		// Marks the 5-copy issue row as confirmed with a time. gazCount returns the new row's id,
		// which the update selects on.
		ContentValues cv = new ContentValues();
		cv.put("NkdNzs", "2024-05-06 07:08");
		cv.put("E5uMM5", 1);
		db.update("VyBQfg", cv, "_id=?", new String[] { String.valueOf(gazCount(db, 4, 3, 11, 0, 5)) });
		gazCount(db, 4, 3, 11, 1, 2);
		// Newspaper 12 matches no shown row, so the list keeps two rows.
		gazCount(db, 4, 3, 12, 0, 7);
		ctl = Robolectric.buildActivity(ViewNewsPaperActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ViewNewsPaperActivity.class).putExtra("com.groundspam.app.driver.activities.withdraw_gaz.PPLGAZ_REC_ID",
				pplgaz)).setup();
		return waitRows(ctl.get().getListView(), 2);
	}

	/** Idles the main looper until the list holds n rows (the loader runs in the background). */
	private static ListView waitRows(ListView list, int n) throws InterruptedException {
		for (int t = 0; t < 500 && list.getAdapter().getCount() != n; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(n, list.getAdapter().getCount());
		return list;
	}

	/**
	 * Joins the count, time and status of one row, each followed by a semicolon.
	 */
	private static String show(ListView list, int p) {
		View r = list.getAdapter().getView(p, null, list);
		String s = "";
		for (int id : new int[] { R.id.gazet_register, R.id.gazet_time, R.id.statusResultText })
			s += ((TextView) r.findViewById(id)).getText() + ";";
		return s;
	}

	@After
	public void tearDown() {
		ctl.pause().stop().destroy();
	}

	@Test
	public void showsIssueAndWithdrawRowsOfThePersonsGazeta() throws Exception {
		ListView list = start();
		assertEquals("5;2024-05-06 07:08;Подтверждено;", show(list, 0));
		// A withdrawal shows a negative count, a zeroed time and the waiting status.
		assertEquals("-2;0000-00-00 00:00:00;Ожидает;", show(list, 1));
	}

	@Test
	public void refreshesAfterAWrite() throws Exception {
		ListView list = start();
		new IssueGazetDataset(db, people).write(db);
		// Half a second of simulated time lets the change reach the screen and start its reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// the dataset issues what is left: 9 less the 5 issued
		assertEquals("4;", show(waitRows(list, 3), 2).substring(0, 2));
	}
}
