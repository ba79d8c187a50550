/*
 * Checks the newspaper issuing screen. For one person it lists a header row and a row per
 * newspaper whose count field starts at the total still to issue, and accepting writes the edited
 * counts as issue rows. Each test seeds a person, that person's newspaper total and earlier issue
 * rows through TestRows.
 */
package com.cyrario.activities.issue_gaz;

import static com.cyrario.database.TestRows.gazCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IssueGazetActivityTest {
	private final SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
	private IssueGazetActivity a;

	/** Opens the screen on Petrov (point 3, courier 4) with gazeta 11 of that total; returns its count editor. */
	private EditText open(int total) {
		long p = TestRows.person(db, "Петров", 3, 4);
		TestRows.personGazeta(db, p, 11, "Вечерка", total);
		a = Robolectric.buildActivity(IssueGazetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				IssueGazetActivity.class).putExtra("com.groundspam.app.driver.activities.issue_gaz.PEOPLE_REC_ID", p))
				.setup().get();
		ListView list = a.getListView();
		// Row 0 is the person and row 1 is the only newspaper.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Петров", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvFIO)).getText().toString());
		View r = list.getAdapter().getView(1, null, list);
		assertEquals("Вечерка", ((TextView) r.findViewById(R.id.gazet_title)).getText().toString());
		return (EditText) r.findViewById(R.id.gazet_register);
	}

	@Test
	public void acceptIssuesTheEditedCounts() {
		// 30 of a total of 50 are already issued, so the field starts at 50 - 30 = 20.
		gazCount(db, 4, 3, 11, 0, 30);
		EditText edit = open(50);
		assertEquals("20", edit.getText().toString());
		edit.setText("25");
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		// The negative button of the confirmation dialog performs the issue. Idling then lets the
		// posted toast and finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Газеты выданы", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Expects exactly one new issue row with count 25 for that courier, point and newspaper,
		// with its extra column filled.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "VyBQfg",
				"Sb2ff9==4 and hMbaRx==3 and BtRYHb==11 and DQmqHJ==0 and WeMkw3==25 and NkdNzs is not null"));
	}

	@Test
	public void countIsTotalLessIssuedToThatCourierAndPointNotBelowZero() {
		// Only this row of 15 counts against the total.
		gazCount(db, 4, 3, 11, 0, 15);
		// not counted: a withdrawal, another point, another courier, another gazeta
		gazCount(db, 4, 3, 11, 1, 100);
		gazCount(db, 4, 8, 11, 0, 100);
		gazCount(db, 6, 3, 11, 0, 100);
		gazCount(db, 4, 3, 12, 0, 100);
		// Total 10 less 15 would be -5, which is shown as 0. Total 25 gives 25 - 15 = 10.
		assertEquals("0", open(10).getText().toString());
		assertEquals("10", open(25).getText().toString());
	}
}
