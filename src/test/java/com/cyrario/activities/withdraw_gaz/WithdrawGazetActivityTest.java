/*
 * Checks the newspaper withdrawal screen for one person. It lists a header row and the person's
 * newspaper and proposes a count. Accepting writes the edited count as a withdrawal row and shows
 * a toast.
 */
package com.cyrario.activities.withdraw_gaz;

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
public class WithdrawGazetActivityTest {

	@Test
	public void acceptWithdrawsTheEditedCounts() {
		SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
		long p = TestRows.person(db, "Петров", 3, 4);
		// Total 12 with 4 already issued, so the field proposes 12 - 4 = 8.
		TestRows.personGazeta(db, p, 11, "Вечерка", 12);
		TestRows.gazCount(db, 4, 3, 11, 0, 4);
		WithdrawGazetActivity a = Robolectric.buildActivity(WithdrawGazetActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), WithdrawGazetActivity.class)
				.putExtra("com.groundspam.app.driver.activities.withdraw_gaz.PEOPLE_REC_ID", p)).setup().get();
		ListView list = a.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Петров", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvFIO)).getText().toString());
		View r = list.getAdapter().getView(1, null, list);
		assertEquals("Вечерка", ((TextView) r.findViewById(R.id.gazet_title)).getText().toString());
		EditText edit = (EditText) r.findViewById(R.id.gazet_register);
		assertEquals("8", edit.getText().toString());
		// The count is lowered to 3. The negative button of the confirmation performs the
		// withdrawal, and idling lets the toast and finish run.
		edit.setText("3");
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Газеты изъяты", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Expects exactly one row with count 3 and flag value 1, the value these tests use for
		// withdrawals.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "VyBQfg",
				"Sb2ff9==4 and hMbaRx==3 and BtRYHb==11 and DQmqHJ==1 and WeMkw3==3"));
	}
}
