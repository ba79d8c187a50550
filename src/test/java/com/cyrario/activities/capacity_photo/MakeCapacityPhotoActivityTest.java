/*
 * Robolectric test of the capacity photo screen, with the camera answered through activity
 * results. setUp adds one address with a task comment and one older photo row, starts the screen
 * and waits until its title and comment are loaded. The test then sends a cancelled and an OK
 * camera result and checks the database and the photo list after each.
 */
package com.cyrario.activities.capacity_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MakeCapacityPhotoActivityTest {
	private SQLiteDatabase db;
	private long cap;
	private Activity act;

	@Before
	public void setUp() {
		db = DB.get(RuntimeEnvironment.getApplication());
		cap = TestRows.capacity(db, 1, "Ленина", "5", 1, 10, null, "Сделать ФОТО двери");
		ContentValues cv = new ContentValues();
		cv.put("Pbeizp", "Подъезд 2");		// what the manager wants photographed
		// The screen's comment joins this text and the capacity's comment, one per line, as the
		// first assertion of the test expects.
		db.update("vRpTMc", cv, "_id=?", new String[]{String.valueOf(cap)});
		cv = new ContentValues();
		cv.put("bAzbwM", cap);
		cv.put("rUg3Fb", "old.jpg");
		cv.put("BrVxMB", "2020-06-15 12:00:00");
		// This older photo makes the list start with one item and gives the second row whose time
		// is compared.
		db.insertOrThrow("BtkkRk", null, cv);
		act = Robolectric.buildActivity(MakeCapacityPhotoActivity.class,
				new Intent().putExtra(MakeCapacityPhotoActivity.kl_local_capacity_rec_id, cap)).setup().get();
		TextView comment = act.findViewById(R.id.tvPhotoComment);
		// The screen fills the title and comment after setup, so the test waits for both before
		// asserting.
		idleUntil(() -> comment.getText().length() > 0 && "Ленина, 5".contentEquals(act.getTitle()));
	}

	/**
	 * Photos: title and comment with the task; a cancelled camera writes nothing; an OK one writes
	 * the photo row, marks the address and reloads the list newest first.
	 */
	@Test
	public void cameraResultRecordsPhoto() {
		assertEquals("Подъезд 2\nСделать ФОТО двери",
				((TextView) act.findViewById(R.id.tvPhotoComment)).getText().toString());
		RecyclerView rv = act.findViewById(R.id.rvPhotoList);
		askCamera();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Idling two seconds gives a cancelled result time to cause any late write or reload
		// before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, count("BtkkRk", "bAzbwM=?", String.valueOf(cap)));
		assertEquals(0, count("vRpTMc", "_id=? AND Y1IzrH=1", String.valueOf(cap)));
		assertEquals(1, rv.getAdapter().getItemCount());

		String name = askCamera();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The new photo row carries the file name taken from the output URI of the camera intent,
		// and the flag column of the address is set to 1.
		assertEquals(1, count("BtkkRk", "bAzbwM=? AND rUg3Fb=?", String.valueOf(cap), name));
		assertEquals(1, count("vRpTMc", "_id=? AND Y1IzrH=1", String.valueOf(cap)));
		idleUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
		String newest = ((TextView) rv.getChildAt(0).findViewById(R.id.tvPhotoTime)).getText().toString();
		String older = ((TextView) rv.getChildAt(1).findViewById(R.id.tvPhotoTime)).getText().toString();
		// Newest first: the top row holds a full timestamp that is not in the older row's year.
		assertTrue(newest, newest.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && !newest.startsWith("2020-"));
		assertTrue(older, older.startsWith("2020-06-1"));
	}

	/** Clicks "make photo"; checks the camera intent and returns the new file's name. */
	private String askCamera() {
		act.findViewById(R.id.btnMakePhoto).performClick();
		// peek leaves the intent queued, so the test can still take it with
		// getNextStartedActivityForResult to send the result.
		Intent cam = shadowOf(act).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.cyrario.provider", out.getAuthority());
		assertTrue(out.getLastPathSegment(), out.getLastPathSegment().endsWith(".jpg"));
		return out.getLastPathSegment();
	}

	private long count(String table, String where, String... args) {
		return DatabaseUtils.queryNumEntries(db, table, where, args);
	}

	private static void idleUntil(java.util.function.BooleanSupplier cond) {
		// Advances the main looper 100 ms at a time with short real sleeps for at most ten
		// seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		assertTrue("timed out", cond.getAsBoolean());
	}
}
