/*
 * Robolectric tests of several screens against a real database filled through TestRows. Each test
 * starts an activity with a row id in its intent, then checks the title, text, list contents,
 * dialogs or the next started activity. The helpers start a fully set-up activity, read the
 * content view's first child as a TextView, and read one TextView of a list row.
 */
package com.cyrario.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.TestRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlyScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SQLiteDatabase db = DB.get(ctx);

	private <T extends Activity> T start(Class<T> cls, String key, long id) {
		return Robolectric.buildActivity(cls, new Intent(ctx, cls).putExtra(key, id)).setup().get();
	}

	/**
	 * Assumes that the screen's content view has a TextView as its first child.
	 */
	private static String shown(Activity a) {
		return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sectorInfoShowsCommentOrNoData() {
		long s = TestRows.sector(db, 1, "12", "Собака во дворе", null);
		Activity a = start(ShowerSectorInfoActivity.class, ShowerSectorInfoActivity.kl_local_sector_rec_id, s);
		assertEquals("Собака во дворе", shown(a));
		assertEquals("Сектор №12", a.getTitle().toString());
		// A sector with no comment shows the no-data string instead of an empty view.
		s = TestRows.sector(db, 2, "13", null, null);
		a = start(ShowerSectorInfoActivity.class, ShowerSectorInfoActivity.kl_local_sector_rec_id, s);
		assertEquals(ctx.getString(R.string.sector_shower_info_no_data), shown(a));
	}

	@Test
	public void capacityCommentShowsManagerComment() {
		long c = TestRows.capacity(db, 1, "Ленина", "5", 2, 40, "Код 12", null);
		Activity a = start(ShowerCapacityCommentActivity.class, ShowerCapacityCommentActivity.kl_local_capacity_rec_id, c);
		assertEquals("Ленина, 5", a.getTitle().toString());
		assertEquals("Код 12", shown(a));
	}

	@Test
	public void statisticSumsDeliveriesOfSectorAddressesPerGazeta() throws Exception {
		long s = TestRows.sector(db, 10, "4", null, null);
		long c1 = TestRows.capacity(db, 10, "Ленина", "5", 2, 40, null, null);
		long c2 = TestRows.capacity(db, 10, "Мира", "1", 1, 10, null, null);
		TestRows.capacity(db, 10, "Садовая", "2", 1, 8, null, null);
		// This address lies in sector 11 and has large counts, so counting it would change every
		// expected sum.
		long foreign = TestRows.capacity(db, 11, "Чужая", "9", 1, 10, null, null);
		long week = TestRows.gazeta(db, "Неделя", false);
		long main = TestRows.gazeta(db, "Вести", true);
		TestRows.gazeta(db, "Пусто", false);
		TestRows.delivery(db, c1, main, 5, 3, 2, 1);
		TestRows.delivery(db, c1, week, 1, 0, 0, 4);
		TestRows.delivery(db, c2, main, 10, 0, 0, 0);
		TestRows.delivery(db, foreign, main, 100, 100, 100, 100);

		SectorGazetsStatisticActivity a = start(SectorGazetsStatisticActivity.class,
				SectorGazetsStatisticActivity.KEY_L_LOCAL_SECTOR_REC_ID, s);
		ListAdapter ad = null;
		// Polls up to 500 times, idling the main looper and sleeping 10 ms each time, which gives
		// the adapter about five seconds to appear.
		for (int i = 0; i < 500 && (ad = a.getListAdapter()) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertEquals("Стат по №4", a.getTitle().toString());
		assertEquals(4, ad.getCount());
		int[] ids = {R.id.fv_SecStatTotalGazet, R.id.fv_SecStatPoIashikam, R.id.fv_SecStatPoKvartiram,
				R.id.fv_SecStatPoKonserz, R.id.fv_SecStatPoChasniy};
		// The main gazeta gets c1 (5,3,2,1) plus c2 (10,0,0,0), which is 15,3,2,1 with a total of
		// 21. The other gets 1,0,0,4, total 5. The first row adds both to 16,3,2,5 and 26, and the
		// gazeta without deliveries shows zeros.
		String[][] rows = {{"26", "16", "3", "2", "5"}, {"21", "15", "3", "2", "1"}, {"5", "1", "0", "0", "4"},
				{"0", "0", "0", "0", "0"}};
		String[] names = {null, "Вести", "Неделя", "Пусто"};
		for (int r = 0; r < 4; r++) {
			View row = ad.getView(r, null, a.getListView());
			for (int k = 0; k < ids.length; k++) assertEquals(rows[r][k], text(row, ids[k]));
			// The totals row shows the number of sector 10 addresses instead, three, which
			// includes the one without deliveries.
			if (r == 0) assertEquals("3", text(row, R.id.fv_SecStatEmkostey));
			else assertEquals(names[r], text(row, R.id.tvGazetaName));
		}
	}

	@Test
	public void commentInputSavesAfterAskingAndAsksOnLeave() {
		long c = TestRows.capacity(db, 1, "Ленина", "5", 2, 40, null, null);
		DB_Capacity.msl_setHouseDescription(ctx, c, "Домофон");
		// Stores the third entry of the error array, which the spinner must then show as position
		// 2.
		DB_Capacity.ms_SetErrorMessage(db, c, ctx.getResources().getStringArray(R.array.house_errors_array)[2]);
		CapacityCommentInputActivity a = start(CapacityCommentInputActivity.class,
				CapacityCommentInputActivity.kl_local_capacity_rec_id, c);
		EditText ed = a.findViewById(R.id.edCommentMessage);
		Spinner sp = a.findViewById(R.id.spinnerErrors);
		assertEquals("Домофон", ed.getText().toString());
		assertEquals(2, sp.getSelectedItemPosition());

		ed.setText("Домофон сломан");
		sp.setSelection(1);
		// Accepting only asks: nothing is saved or finished until a button of the dialog is
		// pressed.
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(a.isFinishing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Да"
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertEquals("Домофон сломан", DB_Capacity.msl_getHouseDescription(ctx, c));
		assertEquals(ctx.getResources().getStringArray(R.array.house_errors_array)[1],
				DB_Capacity.ms_GetErrorMessage(db, c));

		// A second start sees the saved description. Leaving with unsaved text asks again, and the
		// neutral button finishes without writing, so the first edit stays.
		a = start(CapacityCommentInputActivity.class, CapacityCommentInputActivity.kl_local_capacity_rec_id, c);
		((EditText) a.findViewById(R.id.edCommentMessage)).setText("другое");
		a.onBackPressed();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertFalse(a.isFinishing());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "Нет"
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertEquals("Домофон сломан", DB_Capacity.msl_getHouseDescription(ctx, c));
	}

	@Test
	public void asksToEnableGeolocationWhenNoProviderIsOn() {
		long c = TestRows.capacity(db, 1, "Ленина", "5", 2, 40, null, null);
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(CapacityViewReadOnlyActivity.class, CapacityViewReadOnlyActivity.KEY_LONG_LOCAL_CAPACITY_REC_ID, c);
		// With the network provider on, one enabled provider is enough and no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity a = start(CapacityViewReadOnlyActivity.class, CapacityViewReadOnlyActivity.KEY_LONG_LOCAL_CAPACITY_REC_ID, c);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void screensWithoutTheirIdToastAndFinish() {
		// Built without any intent extra and only created, the screen shows a toast and finishes.
		Activity a = Robolectric.buildActivity(SectorGazetsStatisticActivity.class).create().get();
		assertTrue(a.isFinishing());
		assertEquals("Не переданы данные", ShadowToast.getTextOfLatestToast());
		// An extra under a different key counts as missing too, and gives another toast text.
		a = Robolectric.buildActivity(CapacityViewReadOnlyActivity.class,
				new Intent(ctx, CapacityViewReadOnlyActivity.class).putExtra("other", 1L)).create().get();
		assertTrue(a.isFinishing());
		assertEquals("К активности не были добавлены данные", ShadowToast.getTextOfLatestToast());
	}
}
