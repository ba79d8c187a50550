/*
 * Builds the address form and reads the extras to choose new or edit mode. For an edit it fills
 * the fields from vRpTMc, and on the accept menu item it validates the input and writes the row.
 * Saving an edit then pushes halls and apartments into the shared deliveries edit; every save
 * fires the capacities node and closes. mCapacityRecId and mLocalSectorId carry the mode from
 * onCreate to save.
 */
package com.cyrario.activities.capacity_editor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.Repo;
import com.cyrario.database.DB;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.DB_Sector;
import com.groundspam.kurier.capacity.KurierCapacityEntity;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;

import d2d3.svfbv.fields.IntegerNullableField;

/**
 * Edits an address: street, house, halls, apartments and whether it is a private house. With
 * kl_local_sector_id (a local sector record id) it adds a new address to that sector, one that the
 * courier may edit; with kl_local_capacity_rec_id it edits that address. Accept saves to vRpTMc and
 * notifies the capacities' node; an edited address's halls and apartments also go into the
 * deliveries edit shared on it, so that the open deliveries screen shows and saves them.
 */
public final class CapacityEditActivity extends Activity {
	public static final String kl_local_sector_id = CapacityEditActivity.class.getName() + ".8WBhpW2l";
	public static final String kl_local_capacity_rec_id = CapacityEditActivity.class.getName() + ".JFXakDRY";

	/** The address edited, -1 for a new one. */
	private long mCapacityRecId = -1;
	/**
	 * The sector that a new address joins; stays -1 when editing.
	 */
	private long mLocalSectorId = -1;
	private EditText edStreet, edHouse, edHalls, edApartments;
	private CheckBox cbChastniy;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.capacity_edit_activity);
		edStreet = (EditText) findViewById(R.id.edStreet);
		edHouse = (EditText) findViewById(R.id.edHouse);
		edHalls = (EditText) findViewById(R.id.edHalls);
		edApartments = (EditText) findViewById(R.id.edApartments);
		cbChastniy = (CheckBox) findViewById(R.id.cbChastniy);

		final Bundle extras = getIntent().getExtras();
		// The capacity record id is checked first, so when both extras are present the activity
		// edits and ignores the sector.
		if (extras != null && extras.containsKey(kl_local_capacity_rec_id)) {
			mCapacityRecId = extras.getLong(kl_local_capacity_rec_id);
		} else if (extras != null && extras.containsKey(kl_local_sector_id)) {
			mLocalSectorId = extras.getLong(kl_local_sector_id);
		} else {
			throw new AssertionError("Activity have no extras");
		}

		if (mCapacityRecId == -1) {
			setTitle(R.string.capacity_edit_title_new);
		} else {
			final Cursor c = DB.get(this).rawQuery(" SELECT ds5e4X, XQfjuG, nAzuKw, rHLe6p, NKTVG4 FROM vRpTMc WHERE _id=? LIMIT 1 ",
					new String[]{String.valueOf(mCapacityRecId)});
			try {
				// Fields are filled only on a fresh start, because after recreation the EditTexts
				// and CheckBox restore what the user had typed, which this would otherwise
				// overwrite.
				if (c.moveToFirst() && savedInstanceState == null) {
					edStreet.setText(c.getString(0));
					edHouse.setText(c.getString(1));
					edHalls.setText(c.isNull(2) ? "" : c.getString(2));
					edApartments.setText(c.isNull(3) ? "" : c.getString(3));
					// A NULL or any value other than 1 leaves the box unchecked.
					cbChastniy.setChecked(!c.isNull(4) && c.getInt(4) == 1);
				}
				// The title is set on every start, so a recreated edit screen still shows the
				// stored street and house rather than unsaved changes.
				if (c.moveToFirst()) setTitle(c.getString(0) + ", " + c.getString(1));
			} finally {
				c.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.accept_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.itemMenuAccept:
				save();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void save() {
		final String street = edStreet.getText().toString().trim();
		final String house = edHouse.getText().toString().trim();
		// Both are required after trimming; halls and apartments may stay empty.
		if (street.isEmpty() || house.isEmpty()) {
			Toast.makeText(this, R.string.capacity_edit_no_address, Toast.LENGTH_SHORT).show();
			return;
		}
		final ContentValues cv = new ContentValues();
		cv.put("ds5e4X", street);
		cv.put("XQfjuG", house);
		putInt(cv, "nAzuKw", edHalls);
		putInt(cv, "rHLe6p", edApartments);
		cv.put("NKTVG4", cbChastniy.isChecked() ? 1 : 0);
		final SQLiteDatabase db = DB.get(this);
		if (mCapacityRecId == -1) {
			cv.put("JgvVka", DB_Sector.msl_getSectorId(this, mLocalSectorId));
			// A new row takes the server sector id looked up from the local sector, plus the
			// courier-added flag.
			cv.put("mque2q", 1);
			// insertOrThrow raises SQLException on failure, so the activity then stays open and
			// the node is not notified.
			mCapacityRecId = db.insertOrThrow("vRpTMc", null, cv);
		} else {
			db.update("vRpTMc", cv, "_id=?", new String[]{String.valueOf(mCapacityRecId)});
			// cv now holds the parsed halls and apartments, so the entity gets exactly what was
			// written to the row, with null becoming an empty field.
			final KurierCapacityEntity cap = new CapacityDeliveriesEditUsecase(1, Repo.get(this), mCapacityRecId).getCapacity();
			set(cap.get_halls(), cv.getAsInteger("nAzuKw"));
			set(cap.get_apartments(), cv.getAsInteger("rHLe6p"));
		}
		// Listeners on the capacities node are told after the write, for new and edited rows
		// alike.
		DB_Capacity.nodeOnTableChange().onInfo();
		finish();
	}

	/** Sets the shared field to the number accepted (empty for null) and reports its change. */
	private static void set(final IntegerNullableField field, final Integer value) {
		// onChange fires only when clear or setInt returns true.
		if (value == null ? field.clear() : field.setInt(value)) field.onChange().onInfo();
	}

	/** The number typed, or null when the edit is empty or holds no number. */
	private static void putInt(final ContentValues cv, final String column, final EditText edit) {
		try {
			// For example " 12 " stores 12, while "", "abc" or a number too large for int fails to
			// parse and stores NULL.
			cv.put(column, Integer.parseInt(edit.getText().toString().trim()));
		} catch (NumberFormatException e) {
			cv.putNull(column);
		}
	}
}
