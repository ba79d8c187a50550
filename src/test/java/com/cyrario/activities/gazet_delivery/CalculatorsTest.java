/*
 * Exercises the calculator screens reached from a delivery row of the deliveries screen: the hall
 * calculator, the private-house list and editor, the konserz input, and the edit state kept after
 * the process dies. Each test opens the deliveries screen for one capacity, clicks a button on the
 * main gazeta's row and starts the screen named by the resulting intent. On accept or back, totals
 * flow back into that still-open deliveries screen and into the edit held by Repo, which a fresh
 * CapacityDeliveriesEditUsecase can read. Rows are read with the DeliveriesTest helpers, which
 * rely on the tall screen set by the qualifier.
 */
package com.cyrario.activities.gazet_delivery;

import static com.cyrario.activities.gazet_delivery.DeliveriesTest.row;
import static com.cyrario.activities.gazet_delivery.DeliveriesTest.start;
import static com.cyrario.activities.gazet_delivery.DeliveriesTest.text;
import static com.cyrario.activities.gazet_delivery.DeliveriesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.activities.gazet_delivery.calc_edit.CalculatorActivity;
import com.cyrario.activities.gazet_delivery.calc_edit_chast.CalcChastniyEditActivity;
import com.cyrario.activities.gazet_delivery.calc_edit_chast.CalcChastniyListActivity;
import com.cyrario.activities.gazet_delivery.konserz_edit.KonserzInputActivity;
import com.cyrario.activities.halls_codes.HallsCodesInputActivity;
import com.cyrario.database.DB;
import com.cyrario.database.TestRows;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CalculatorsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SQLiteDatabase db = DB.get(ctx);
	private long gMain, cap;
	private DeliveryGazetEditActivity deliveries;

	@Before
	public void rows() {
		// The deliveries screen registers GPS location updates, so the provider is enabled before
		// it opens.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gMain = TestRows.gazeta(db, "Главная", true);
		TestRows.gazeta(db, "Вечерка", false);
		// One capacity, "Ленина, 5", with 3 halls and 40 apartments; the hall calculators list one
		// row per hall.
		cap = TestRows.capacity(db, 1, "Ленина", "5", 3, 40, null, null);
	}

	/** Opens the deliveries screen and, from the main gazeta's row, the screen of that button. */
	private <T extends Activity> T open(int button, Class<T> cls) {
		// Kept in a field so that later checks read totals from this same deliveries screen after
		// the calculator returns.
		deliveries = start(new Intent(ctx, DeliveryGazetEditActivity.class).putExtra(DeliveryGazetEditActivity.KEY_CAPACITY_RECID, cap),
				DeliveryGazetEditActivity.class);
		// Position 1 is the main gazeta's row: the gazeta created with true is listed first, even
		// when it was inserted after the other.
		row(deliveries.getListView(), 1).findViewById(button).performClick();
		Intent next = shadowOf(deliveries).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The recorded intent is started as is, so the calculator receives the extras the
		// deliveries screen put into it.
		return start(next, cls);
	}

	private DelivEditEntity mainDelivery() {
		// A fresh usecase over Repo.get(ctx) sees the unsaved edit, so this reads the values the
		// screens left without querying the tables.
		return new CapacityDeliveriesEditUsecase(1, Repo.get(ctx), cap).findDelivery(cap, gMain).getDeliv();
	}

	private String shownInDeliveries(int id) {
		return text(row(deliveries.getListView(), 1), id);
	}

	@Test
	public void hallCalculatorJob_missedHallsLeftOutOfSums() {
		CalculatorActivity a = open(R.id.btCalc, CalculatorActivity.class);
		ListView lv = a.getListView();
		assertEquals(4, lv.getCount()); // header and 3 halls
		// Each hall's counts are given in the order konserz, yashikam, kvartiram.
		int[][] counts = {{1, 5, 7}, {2, 4, 6}, {10, 20, 30}};
		for (int h = 0; h < 3; h++) {
			View r = row(lv, h + 1);
			assertEquals(String.valueOf(h + 1), text(r, R.id.tvHallNumber));
			type(r, R.id.edKonserz, String.valueOf(counts[h][0]));
			type(r, R.id.edYashikam, String.valueOf(counts[h][1]));
			type(r, R.id.edKvartiram, String.valueOf(counts[h][2]));
		}
		((CheckBox) row(lv, 2).findViewById(R.id.cbMissedEntrance)).performClick();
		assertFalse(row(lv, 2).findViewById(R.id.edYashikam).isEnabled());
		assertTrue(row(lv, 3).findViewById(R.id.edYashikam).isEnabled());

		shadowOf(a).clickMenuItem(R.id.go_to_keys_activity_btn);
		Intent keys = shadowOf(a).getNextStartedActivity();
		assertEquals(HallsCodesInputActivity.class.getName(), keys.getComponent().getClassName());
		assertEquals(cap, keys.getLongExtra(HallsCodesInputActivity.kl_local_capacity_rec_id, -1));

		// Accept finishes the calculator and writes the sums of halls 1 and 3 only: 1+10=11,
		// 5+20=25 and 7+30=37, leaving out hall 2's 2, 4 and 6.
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		assertTrue(a.isFinishing());
		assertEquals("11", shownInDeliveries(R.id.edPoKonserz));
		assertEquals("25", shownInDeliveries(R.id.edPoYashikam));
		assertEquals("37", shownInDeliveries(R.id.edPoKvartiram));
	}

	@Test
	public void privateHouseCalculatorJob() {
		// NKTVG4=1 is the flag the capacity editor writes for a private house, so btCalc now opens
		// the private-house list instead.
		db.execSQL("UPDATE vRpTMc SET NKTVG4=1 WHERE _id=?", new Object[]{cap});
		CalcChastniyListActivity a = open(R.id.btCalc, CalcChastniyListActivity.class);
		// Each step adds one entry through the editor: 5 and 4 are accepted and 3 is cancelled,
		// which leaves two entries and a total of 9. Both buttons finish the editor.
		for (String[] step : new String[][]{{"5", "ok"}, {"3", "cancel"}, {"4", "ok"}}) {
			a.findViewById(R.id.btnAddDelivery).performClick();
			CalcChastniyEditActivity e = start(shadowOf(a).getNextStartedActivity(), CalcChastniyEditActivity.class);
			type(e.getWindow().getDecorView(), R.id.edKolichestvo, step[0]);
			e.findViewById(step[1].equals("ok") ? R.id.btnOk : R.id.btnCancel).performClick();
			assertTrue(e.isFinishing());
		}
		ListView lv = a.getListView();
		assertEquals(2, lv.getCount());
		assertEquals("9", text(a.getWindow().getDecorView(), R.id.tvTotal));
		// Deleting the first entry removes the 5, so the total drops from 9 to 4.
		row(lv, 0).findViewById(R.id.btnDelete).performClick();
		assertEquals(1, lv.getCount());
		assertEquals("4", text(row(lv, 0), R.id.tvGazetCount));
		assertEquals("4", text(a.getWindow().getDecorView(), R.id.tvTotal));
		shadowOf(a).clickMenuItem(R.id.itemMenuAccept);
		assertEquals("4", shownInDeliveries(R.id.edPoChasnomu));
	}

	@Test
	public void konserzJob_writesConsAndSum_andReadsConsBack() {
		KonserzInputActivity a = open(R.id.btnKonserz, KonserzInputActivity.class);
		ListView lv = a.getListView();
		assertEquals(3, lv.getCount());
		// There is one row per hall, and a hall's input stays disabled until its checkbox is
		// checked.
		assertFalse(row(lv, 0).findViewById(R.id.konszGazetInputEditor).isEnabled());
		for (int h : new int[]{0, 2}) {
			((CheckBox) row(lv, h).findViewById(R.id.konszGazetCheckBox)).performClick();
			type(row(lv, h), R.id.konszGazetInputEditor, String.valueOf(h + 3));
		}
		// Back stores the checked halls as "hall:count" pairs joined by ";". Rows 0 and 2 hold 3
		// and 5, which gives "1:3;3:5", and their sum of 8 goes to the konserz field.
		a.onBackPressed();
		assertEquals("1:3;3:5", mainDelivery().get_cons().getValue().getStr());
		assertEquals("8", shownInDeliveries(R.id.edPoKonserz));

		// saved, then read back from the table into the rows
		deliveries.onBackPressed();
		// The negative button of the save question saves and closes the deliveries screen, writing
		// the string to tEEBn9 and the sum to w8qTyX of the delivery's PtHqsg row.
		DeliveriesTest.click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		try (Cursor c = db.rawQuery("SELECT tEEBn9, w8qTyX FROM PtHqsg WHERE B7vVrV=?", new String[]{String.valueOf(gMain)})) {
			assertTrue(c.moveToFirst());
			assertEquals("1:3;3:5", c.getString(0));
			assertEquals(8, c.getInt(1));
		}
		a = open(R.id.btnKonserz, KonserzInputActivity.class);
		lv = a.getListView();
		// Reopened, the screen rebuilds its rows from the saved string: hall 2 is unchecked, and
		// hall 3 is checked, enabled and shows 5.
		assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.konszGazetCheckBox)).isChecked());
		assertTrue(((CheckBox) row(lv, 2).findViewById(R.id.konszGazetCheckBox)).isChecked());
		assertEquals("5", text(row(lv, 2), R.id.konszGazetInputEditor));
		assertTrue(row(lv, 2).findViewById(R.id.konszGazetInputEditor).isEnabled());
		a.onBackPressed(); // no change: cons left as it was
		assertEquals("1:3;3:5", mainDelivery().get_cons().getValue().getStr());
	}

	@Test
	public void savedEditFoundAfterProcessDeath() throws Exception {
		CalculatorActivity a = open(R.id.btCalc, CalculatorActivity.class);
		// Halls are changed on the deliveries header while the calculator is open, and the
		// calculator's list shrinks to a header plus 2 halls.
		type(row(deliveries.getListView(), 0), R.id.edHalls, "2");
		type(row(deliveries.getListView(), 1), R.id.edPoYashikam, "7");
		assertEquals(3, a.getListView().getCount()); // the active calculator follows the halls
		type(row(a.getListView(), 2), R.id.edKvartiram, "6");
		((CheckBox) row(a.getListView(), 1).findViewById(R.id.cbMissedEntrance)).performClick();
		// save() stores the edit without committing it to the capacity and delivery tables, as the
		// last query checks.
		new CapacityDeliveriesEditUsecase(1, Repo.get(ctx), cap).save();
		// Clearing Repo's private mLive map drops every live edit, so the next usecase has to
		// rebuild from what save() stored.
		Field live = Repo.class.getDeclaredField("mLive"); // the process dies: no live state is left
		live.setAccessible(true);
		((Map<?, ?>) live.get(Repo.get(ctx))).clear();

		CapacityDeliveriesEditUsecase u = new CapacityDeliveriesEditUsecase(1, Repo.get(ctx), cap);
		assertTrue(u.get_is_need_save().getValue().getBool());
		assertEquals(2, u.getCapacity().get_halls().getValue().getInt());
		assertTrue(u.getCapacity().getHallsMissedData().getHallState(0).getValue().getBool());
		DelivEditEntity d = u.findDelivery(cap, gMain).getDeliv();
		assertEquals(7, d.get_po_iashikam().getValue().getInt());
		// A delivery's calculator list can be read only after activateCalcList is called with that
		// delivery's rec id.
		u.activateCalcList(d.get_delivedit_rec_id().getValue().getLong());
		assertEquals(6, d.getCalcList().getRec(1).get_po_kvartiram().getValue().getInt());
		assertTrue(d.getCalcList().getRec(0).get_propushen_podzd().getValue().getBool());
		// nAzuKw still holds the table's 3 halls and PtHqsg has no rows, so the 2 halls and the 7
		// can only come from the saved edit.
		try (Cursor c = db.rawQuery("SELECT nAzuKw, (SELECT COUNT() FROM PtHqsg) FROM vRpTMc", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(3, c.getInt(0)); // saved, not committed
			assertEquals(0, c.getInt(1));
		}
	}
}
