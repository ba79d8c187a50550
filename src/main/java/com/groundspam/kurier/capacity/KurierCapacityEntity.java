package com.groundspam.kurier.capacity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.LongField;
import support.synapse.ChangeableObject;

/**
 * An address (capacity) of a sector, with fields loaded from its vRpTMc row. Its onChange() also
 * passes on the changes of its halls' codes.
 */
public final class KurierCapacityEntity extends ChangeableObject {

	/**
	 * The capacity of that record; null when there is none. Its halls' codes list holds one
	 * empty HallCodesEntity per hall: KurCapHallsCodesEditorUsecase fills them.
	 */
	public static KurierCapacityEntity load(SQLiteDatabase db, long capacity_rec_id) {
		Cursor c = db.rawQuery(" SELECT _id, nAzuKw, (ds5e4X || ', ' || XQfjuG) FROM vRpTMc WHERE _id=? LIMIT 1 ",
				new String[]{String.valueOf(capacity_rec_id)});
		try {
			if (!c.moveToFirst()) return null;
			return new KurierCapacityEntity(c);
		} finally {
			c.close();
		}
	}

	private final LongField f_capacity_rec_id = new LongField();
	private final IntegerNullableField f_halls = new IntegerNullableField();
	private final String mFullAddress;
	private final HouseCodesEntity mHouseCodes;

	private KurierCapacityEntity(Cursor c) {
		f_capacity_rec_id.setLong(c.getLong(0));
		if (!c.isNull(1)) f_halls.setInt(c.getInt(1));
		mFullAddress = c.getString(2);
		mHouseCodes = new HouseCodesEntity(f_halls.getValue().isNull() ? 0 : f_halls.getValue().getInt(), onChange());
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

	/** The door codes, one HallCodesEntity per hall. */
	public HouseCodesEntity getHouseCodesEntity() {
		return mHouseCodes;
	}
}
