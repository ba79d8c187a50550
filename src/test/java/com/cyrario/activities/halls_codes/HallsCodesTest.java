/*
 * Drives the hall-code editor screens against a real test database. The list screen shows each
 * hall of one address followed by that hall's codes, a dialog adds one code, and leaving the list
 * asks whether to save. Tests seed rows directly, open screens through Robolectric, click rows and
 * dialog buttons, then read the saved codes back through DB_HallCodes. Unsaved edits live in the
 * object Repo hands out, so clearing Repo's singleton models a process restart and shows what
 * survives only in the database.
 */
package com.cyrario.activities.halls_codes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.DB;
import com.cyrario.database.DB_HallCodes;
import com.cyrario.database.TestRows;
import com.groundspam.kurier.capacity.CodeEntity;
import com.groundspam.kurier.capacity.HallCodesEntity;
import com.groundspam.kurier.capacity.KurCapHallsCodesEditorUsecase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HallsCodesTest {
	private SQLiteDatabase db;
	/**
	 * Rec id of the one address every test works on; setUp creates it fresh for each test.
	 */
	private long cap;

	@Before
	public void setUp() throws Exception {
		db = DB.get(RuntimeEnvironment.getApplication());
		// An address with two halls, so the list always starts with the headers Подъезд 1 and
		// Подъезд 2.
		cap = TestRows.capacity(db, 1, "Ленина", "5", 2, 40, null, null);
	}

	/**
	 * Writes a saved code row straight into the database, bypassing the editor, so a test starts
	 * from committed data. The hall value here is one-based: code(1, ...) appears as hall index 0
	 * in the dialog and in the usecase.
	 */
	private void code(int hall, String code) {
		ContentValues cv = new ContentValues();
		cv.put("mq5gqQ", cap);
		cv.put("lPXxhx", hall);
		cv.put("FotgW7", code);
		db.insertOrThrow("P3pRaF", null, cv);
	}

	private List<String> table(int hall) {
		return DB_HallCodes.ms_GetCodes(db, cap, hall);
	}

	private ActivityController<HallsCodesInputActivity> list() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HallsCodesInputActivity.class)
				.putExtra(HallsCodesInputActivity.kl_local_capacity_rec_id, cap);
		return Robolectric.buildActivity(HallsCodesInputActivity.class, i).setup();
	}

	/**
	 * Asks the adapter for a fresh view of position pos instead of using the visible child, so the
	 * view reflects the adapter's current data even without a layout pass.
	 */
	private android.view.View row(HallsCodesInputActivity a, int pos) {
		ListView lv = a.getListView();
		return lv.getAdapter().getView(pos, null, lv);
	}

	private String text(HallsCodesInputActivity a, int pos) {
		return ((TextView) row(a, pos).findViewById(R.id.textView9)).getText().toString();
	}

	/**
	 * Opens the single-code dialog for an address rec id and a zero-based hall index.
	 */
	private HallCodeInputActivity input(long rec_id, int hall, String text) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HallCodeInputActivity.class)
				.putExtra(HallCodeInputActivity.KL_CAPACITY_REC_ID, rec_id)
				.putExtra(HallCodeInputActivity.KI_HALL_INDEX, hall);
		return input(i, text);
	}

	/**
	 * With text, the helper types it and presses OK. With null, it only opens the dialog, for
	 * cases where the dialog must close on its own during setup.
	 */
	private HallCodeInputActivity input(Intent i, String text) {
		HallCodeInputActivity d = Robolectric.buildActivity(HallCodeInputActivity.class, i).setup().get();
		if (text != null) {
			((EditText) d.findViewById(R.id.editText)).setText(text);
			d.findViewById(R.id.buttonOk).performClick();
		}
		return d;
	}

	/**
	 * Idling the main looper after the click runs the work that the click posted, so the
	 * assertions that follow see its effect.
	 */
	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A new process: no live state is left, only the database. */
	private static void newProcess() throws Exception {
		// Nulling the static field makes the next Repo.get build a new instance, which can only
		// load what the database holds.
		java.lang.reflect.Field f = Repo.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private KurCapHallsCodesEditorUsecase usecase() {
		return new KurCapHallsCodesEditorUsecase(1, Repo.get(RuntimeEnvironment.getApplication()), cap);
	}

	@Test
	public void addShowsAtOnceRemoveAsksLeavingSaves() {
		// Hall 2 already holds 77, so the list has three rows: two headers and the code under hall
		// 2.
		code(2, "77");
		HallsCodesInputActivity a = list().get();
		assertEquals("Ленина, 5", a.getTitle().toString());
		assertEquals(3, a.getListView().getCount());
		assertEquals("Подъезд 1", text(a, 0));
		assertEquals("Подъезд 2", text(a, 1));
		assertEquals("Код: 77", text(a, 2));

		// The button on hall 1's header starts the dialog. The new code appears straight after
		// that header, which pushes 77 down to position 3.
		row(a, 0).findViewById(R.id.imageButton).performClick();
		assertTrue(input(shadowOf(a).getNextStartedActivity(), "1234").isFinishing());
		assertEquals(4, a.getListView().getCount());
		assertEquals("Код: 1234", text(a, 1));

		// Deleting 77 asks first, and the positive button confirms.
		row(a, 3).findViewById(R.id.imageButton).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, a.getListView().getCount());

		// Leaving with edits asks first. In this dialog the negative button saves, so hall 1 gains
		// 1234 and hall 2 loses 77 in the table.
		a.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("1234"), table(1));
		assertEquals(Collections.emptyList(), table(2));
	}

	@Test
	public void dialogRefusesDuplicateMaximumAndMissingAddress() {
		code(1, "11");
		// Hall index 0 already holds 11, so the duplicate keeps the dialog open and shows a toast.
		assertFalse(input(cap, 0, "11").isFinishing());
		assertEquals("Такой код уже есть", ShadowToast.getTextOfLatestToast());

		// Fills hall index 1 through an entity from a new usecase; the bound of 50 only keeps the
		// loop finite. The dialog then sees those codes too, because both reach the same Repo
		// state, so it closes at once.
		HallCodesEntity hall = usecase().getCapacity().getHouseCodesEntity().get(1);
		for (int i = 0; i < 50 && !hall.isReachMaxCodes(); i++) assertTrue(hall.addCode(new CodeEntity("c" + i, false)));
		assertFalse(hall.addCode(new CodeEntity("x", false)));
		assertTrue(input(cap, 1, null).isFinishing());
		assertEquals("У подъезда уже максимум кодов", ShadowToast.getTextOfLatestToast());

		// cap + 100 matches no address, so both screens finish already in onCreate.
		assertTrue(input(cap + 100, 0, null).isFinishing());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HallsCodesInputActivity.class)
				.putExtra(HallsCodesInputActivity.kl_local_capacity_rec_id, cap + 100);
		assertTrue(Robolectric.buildActivity(HallsCodesInputActivity.class, i).create().get().isFinishing());
	}

	@Test
	public void discardLeavesTableAsItWas() throws Exception {
		code(1, "11");
		ActivityController<HallsCodesInputActivity> c = list();
		HallsCodesInputActivity a = c.get();
		// Row 1 is code 11 under hall 1. It is deleted, and then the neutral button discards the
		// change.
		row(a, 1).findViewById(R.id.imageButton).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		a.onBackPressed();
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(a.isFinishing());
		// After full teardown the table still holds 11. After a restart the usecase has no pending
		// commit and still counts one code, so discarding also drops the kept state.
		c.pause().stop().destroy();
		assertEquals(Arrays.asList("11"), table(1));

		newProcess();
		KurCapHallsCodesEditorUsecase u = usecase();
		assertFalse(u.isNeedCommit());
		assertEquals(1, u.getCapacity().getHouseCodesEntity().get(0).countCodes());
	}

	@Test
	public void stoppedScreenSavesStateFoundAfterProcessDeath() throws Exception {
		ActivityController<HallsCodesInputActivity> c = list();
		// Adds 55 but only stops the screen, so nothing is committed to the code table yet.
		row(c.get(), 0).findViewById(R.id.imageButton).performClick();
		input(shadowOf(c.get()).getNextStartedActivity(), "55");
		c.pause().stop();
		assertEquals(Collections.emptyList(), table(1));

		// After the restart the usecase still holds 55 and needs a commit, so stopping kept the
		// edit outside the code table. Accepting from the menu and choosing the negative button
		// then writes it.
		newProcess();
		KurCapHallsCodesEditorUsecase u = usecase();
		assertTrue(u.isNeedCommit());
		assertEquals("55", u.getCapacity().getHouseCodesEntity().get(0).getCode(0).get_code().getValue().getStr());
		HallsCodesInputActivity a = list().get();
		assertEquals("Код: 55", text(a, 1));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.itemMenuAccept));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("55"), table(1));
	}
}
