/*
 * Drives the video recording screen through its whole lifecycle under Robolectric, reading its
 * private recorder, camera and timer by reflection. Recording is started by calling the preview
 * surface callbacks directly, the looper clock is pushed forward to check the elapsed-time label,
 * and the activity controller then pauses, restarts and destroys the screen. The recorder's shadow
 * is taken only once, so every later check assumes the activity keeps the same MediaRecorder
 * instance across stop and restart.
 */
package com.cyrario.activities.capacity_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB_CpPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MakeCapVideoActivityTest {

	/**
	 * Video, started as the first screen of a fresh process (the database not opened before):
	 * records an MP4 into the photo folder once the preview exists; shows elapsed time. Left and
	 * come back to, it records into a new file; destroyed, it gives up the camera and the timer.
	 */
	@Test
	public void recordsFromPreviewAndShowsElapsedTime() throws Exception {
		ActivityController<MakeCapVideoActivity> c = Robolectric.buildActivity(MakeCapVideoActivity.class).setup();
		MakeCapVideoActivity act = c.get();
		// Before any surface exists the recorder must not be recording; recording is tied to
		// surfaceCreated, not to setup().
		ShadowMediaRecorder rec = Shadow.extract((MediaRecorder) field(act, "mRecorder"));
		assertTrue(rec.getState() != ShadowMediaRecorder.STATE_RECORDING);

		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) act.findViewById(R.id.preview_video)).getFakeSurfaceHolder();
		// Calling surfaceCreated on every registered callback is what starts recording here.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);

		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, rec.getOutputFormat());
		String out = rec.getOutputPath();
		assertTrue(out, out.startsWith(DB_CpPhoto.getDirectory() + "/") && out.endsWith(".mp4"));

		// idleFor only moves the looper clock by 65 seconds, while mTimer is a java.util.Timer
		// whose tasks run on their own thread in real time. So the loop below keeps idling the
		// main looper, for at most 5 real seconds, until the label shows 65 seconds as "1 min, 5
		// sec".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		TextView time = act.findViewById(R.id.recordTimer);
		long end = System.currentTimeMillis() + 5000;
		while (!"1 min, 5 sec".contentEquals(time.getText()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1 min, 5 sec", time.getText().toString());

		c.pause().stop();
		assertTrue(rec.getState() != ShadowMediaRecorder.STATE_RECORDING);
		// After restart the surface is announced again, and recording resumes into a new .mp4 path
		// that differs from the first one.
		c.restart().start().resume();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertTrue(rec.getOutputPath().endsWith(".mp4") && !rec.getOutputPath().equals(out));

		c.pause().stop().destroy();
		assertTrue(shadowOf((Camera) field(act, "mCamera")).isReleased());
		// A cancelled java.util.Timer throws IllegalStateException from schedule, so reaching the
		// AssertionError means destroy left the timer running.
		try {
			((Timer) field(act, "mTimer")).schedule(new TimerTask() { public void run() { } }, 1000);
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/**
	 * Reads a private field by its declared name, so renaming the field in the activity makes this
	 * throw NoSuchFieldException.
	 */
	private static Object field(MakeCapVideoActivity act, String name) throws Exception {
		Field f = MakeCapVideoActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(act);
	}
}
