/*
 * Reads one row of vRpTMc into nullable fields and, from its halls count, builds the per-hall
 * codes and the missed-halls flags. A change of the halls field resizes the missed halls and is
 * also forwarded to the entity's onChange(). The apartments field and every hall's codes forward
 * their changes to onChange() as well; the editing usecases route that node into their shared
 * state. The coordinate fields and the private-house flag forward nothing.
 */
package com.groundspam.kurier.capacity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.fields.DoubleNullableField;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.LongField;
import support.synapse.ChangeableObject;
import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * An address (capacity) of a sector, with fields loaded from its vRpTMc row. Its onChange() also
 * passes on the changes of its halls' codes and of its halls and apartments counts.
 */
public final class KurierCapacityEntity extends ChangeableObject {

	/**
	 * The capacity of that record; null when there is none. Its halls' codes list holds one
	 * empty HallCodesEntity per hall: KurCapHallsCodesEditorUsecase fills them.
	 */
	public static KurierCapacityEntity load(SQLiteDatabase db, long capacity_rec_id) {
		// The constructor reads the columns by index, from 0 (the id) to 8 (the accuracy), so
		// their order here must not change; column 2 joins two text columns with ", ".
		Cursor c = db.rawQuery(" SELECT _id, nAzuKw, (ds5e4X || ', ' || XQfjuG), rHLe6p, mque2q, NKTVG4, "
				+ " BNyUtY, wjTcu1, LVx2iO FROM vRpTMc WHERE _id=? LIMIT 1 ",
				new String[]{String.valueOf(capacity_rec_id)});
		try {
			// When no row has that id the result is null, and the cursor is closed on every path.
			if (!c.moveToFirst()) return null;
			return new KurierCapacityEntity(c);
		} finally {
			c.close();
		}
	}

	private final LongField f_capacity_rec_id = new LongField();
	private final IntegerNullableField f_halls = new IntegerNullableField();
	private final IntegerNullableField f_apartments = new IntegerNullableField();
	private final BooleanField f_is_chastniy = new BooleanField();
	private final DoubleNullableField f_la_ins = new DoubleNullableField();
	private final DoubleNullableField f_lo_ins = new DoubleNullableField();
	private final DoubleNullableField f_accuracy_ins = new DoubleNullableField();
	/**
	 * Read once from the row; it is not a field, so it never changes during an edit.
	 */
	private final boolean mCanBeEdited;
	private final String mFullAddress;
	private final HouseCodesEntity mHouseCodes;
	private final HallsMissedData mHallsMissed;

	/** Keeps the missed halls as many as the halls. */
	private final InfoReceiver mOnHallsChange = new InfoReceiver() {
		@Override
		public void onInfo(Info... infos) {
			// Reads the current count on every change, so clearing the halls field shrinks the
			// missed list to 0.
			mHallsMissed.resize(hallsCount());
		}
	};

	private KurierCapacityEntity(Cursor c) {
		f_capacity_rec_id.setLong(c.getLong(0));
		// A null column leaves the nullable field empty rather than storing 0.
		if (!c.isNull(1)) f_halls.setInt(c.getInt(1));
		mFullAddress = c.getString(2);
		if (!c.isNull(3)) f_apartments.setInt(c.getInt(3));
		// Only an exact 1 counts as true; null or any other number gives false.
		mCanBeEdited = !c.isNull(4) && c.getInt(4) == 1;
		f_is_chastniy.setBool(!c.isNull(5) && c.getInt(5) == 1);
		if (!c.isNull(6)) f_la_ins.setDouble(c.getDouble(6));
		if (!c.isNull(7)) f_lo_ins.setDouble(c.getDouble(7));
		if (!c.isNull(8)) f_accuracy_ins.setDouble(c.getDouble(8));
		// Both holders are sized from the halls value at load time, after f_halls is set; later,
		// only the missed halls follow it.
		mHouseCodes = new HouseCodesEntity(hallsCount(), onChange());
		mHallsMissed = new HallsMissedData(hallsCount());
		// A halls change both resizes the missed halls and reaches onChange(); an apartments
		// change only reaches onChange().
		f_halls.onChange().routeTo(mOnHallsChange);
		f_halls.onChange().routeTo(onChange());
		f_apartments.onChange().routeTo(onChange());
	}

	private int hallsCount() {
		// An empty or negative count gives 0; for example, a count of -2 builds no hall codes and
		// no missed flags.
		return f_halls.getValue().isNull() ? 0 : Math.max(0, f_halls.getValue().getInt());
	}

	public LongField get_capacity_rec_id() {
		return f_capacity_rec_id;
	}

	/** "street, house". */
	public String getFullAddress() {
		return mFullAddress;
	}

	/** The number of halls, empty when not known. */
	public IntegerNullableField get_halls() {
		return f_halls;
	}

	/** The number of apartments, empty when not known. */
	public IntegerNullableField get_apartments() {
		return f_apartments;
	}

	/** True for a private house: its deliveries are counted per house, not per hall. */
	public BooleanField get_is_chastniy() {
		return f_is_chastniy;
	}

	/** True for an address that the courier added himself: he may edit and delete it. */
	public boolean is_can_be_edited() {
		return mCanBeEdited;
	}

	/** True when both the halls and the apartments counts are entered. */
	public boolean isHallsAndApartmentsOk() {
		return !f_halls.getValue().isNull() && !f_apartments.getValue().isNull();
	}

	/** Which halls were missed, one state per hall. */
	public HallsMissedData getHallsMissedData() {
		return mHallsMissed;
	}

	/** Where the deliveries were entered: latitude, longitude and accuracy (metres). */
	public DoubleNullableField get_la_ins() {
		return f_la_ins;
	}

	public DoubleNullableField get_lo_ins() {
		return f_lo_ins;
	}

	public DoubleNullableField get_accuracy_ins() {
		return f_accuracy_ins;
	}

	/** The door codes, one HallCodesEntity per hall. */
	public HouseCodesEntity getHouseCodesEntity() {
		return mHouseCodes;
	}
}
