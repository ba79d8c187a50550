/*
 * Edits an address's counts and its deliveries per gazeta through a LiveEdit state shared with the
 * calculator screens. The state holds the address, one DelivEditEntity per row of QU6XE8, and a
 * need_save field that any change of the address or of a delivery sets. That same change resyncs
 * the active delivery's hall calculator with the missed halls. save stores the state as JSON while
 * need_save is true. commit writes vRpTMc and PtHqsg in one transaction, clears need_save, deletes
 * the stored text and notifies both table nodes.
 */
package com.groundspam.kurier.delivery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.Repo;
import com.cyrario.database.DB_Capacity;
import com.cyrario.database.DB_GzDelivery;
import com.groundspam.kurier.LiveEdit;
import com.groundspam.kurier.capacity.HallsMissedData;
import com.groundspam.kurier.capacity.KurierCapacityEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.NullInfo;

/**
 * Edits the deliveries of an address: one delivery per gazeta (main first), with the address's
 * halls and apartments counts and missed halls. Usecases on one address share their state through
 * LiveEdit, so what a calculator screen changes shows at once in the deliveries screen.
 */
public final class CapacityDeliveriesEditUsecase {
	/** The kind of the live and stored edit state: the deliveries of an address. */
	private static final String KIND = CapacityDeliveriesEditUsecase.class.getName() + ".VP3Q8f";

	private final long mSenderId;
	private final Repo mRepo;
	private final LiveEdit<State> mEdit;

	public CapacityDeliveriesEditUsecase(long sender_id, Repo repo, long capacity_rec_id) {
		mSenderId = sender_id;
		mRepo = repo;
		// Every usecase on the same address shares this State; DELIVERIES reads it from the tables
		// or rebuilds it from stored JSON.
		mEdit = LiveEdit.obtain(repo, KIND, capacity_rec_id, DELIVERIES);
	}

	/** "street, house". */
	public String getAddress() {
		return mEdit.get().capacity.getFullAddress();
	}

	public KurierCapacityEntity getCapacity() {
		return mEdit.get().capacity;
	}

	/** True once anything was changed since the state was read from or written to the tables. */
	public BooleanField get_is_need_save() {
		// Fires only when its value flips, either in State.onInfo or in commit.
		return mEdit.get().need_save;
	}

	public int countDeliveries() {
		return mEdit.get().deliveries.size();
	}

	/** The deliveries in gazety order, the main gazeta first. */
	public DelivEditEntity getDelivery(int i) {
		return mEdit.get().deliveries.get(i);
	}

	/** Stores the edit state without writing the tables. */
	public void save() {
		mEdit.save();
	}

	/**
	 * Writes the halls and apartments counts and the insert coordinates into the address, the
	 * deliveries into PtHqsg (a new row only for a delivery with something entered), and notifies
	 * both tables' nodes.
	 */
	public void commit() {
		final State s = mEdit.get();
		final SQLiteDatabase db = mRepo.getDB();
		final KurierCapacityEntity cap = s.capacity;
		final long capacity_rec_id = cap.get_capacity_rec_id().getValue().getLong();
		// One transaction: either the address and all the deliveries are written, or none of them
		// are.
		db.beginTransaction();
		try {
			final ContentValues cv = new ContentValues();
			// Only the counts and the insert coordinates are written; an empty field writes SQL
			// NULL and clears the column.
			put(cv, "nAzuKw", cap.get_halls());
			put(cv, "rHLe6p", cap.get_apartments());
			put(cv, "BNyUtY", cap.get_la_ins());
			put(cv, "wjTcu1", cap.get_lo_ins());
			put(cv, "LVx2iO", cap.get_accuracy_ins());
			db.update("vRpTMc", cv, "_id=?", new String[]{String.valueOf(capacity_rec_id)});
			for (DelivEditEntity d : s.deliveries) {
				final ContentValues dv = new ContentValues();
				put(dv, "NWd75W", d.get_po_iashikam());
				put(dv, "qhSBWX", d.get_po_kvartiram());
				put(dv, "w8qTyX", d.get_po_konserz());
				put(dv, "HFLwMd", d.get_po_chasnomu());
				put(dv, "tEEBn9", d.get_cons());
				// A delivery read with a PtHqsg row is updated even when all its values are now
				// empty, so clearing the counts clears the row's columns.
				if (d.mDeliveryRecId != 0) {
					db.update("PtHqsg", dv, "_id=?", new String[]{String.valueOf(d.mDeliveryRecId)});
				} else if (isEntered(d)) {
					dv.put("JpGgky", capacity_rec_id);
					dv.put("B7vVrV", d.get_gazeta_rec_id());
					// The new row id is kept so a later commit updates this row. If insertOrThrow
					// fails, setTransactionSuccessful is skipped and the whole commit rolls back.
					d.mDeliveryRecId = db.insertOrThrow("PtHqsg", null, dv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// need_save is cleared only after the transaction, so a failed write leaves the edit
		// marked unsaved; its node fires only if it was set.
		if (s.need_save.setBool(false)) s.need_save.onChange().onInfo();
		// The stored JSON is deleted, but the live state stays shared with the other screens.
		mEdit.forgetStored();
		DB_Capacity.nodeOnTableChange().onInfo(new NullInfo(mSenderId));
		DB_GzDelivery.nodeOnTableChange().onInfo(new NullInfo(mSenderId));
	}

	/** Forgets the live and the stored edit state. */
	public void drop() {
		mEdit.drop();
	}

	/** Deletes the address and its deliveries, notifies both tables' nodes and drops the edit. */
	public void deleteCurrentEmkost() {
		final SQLiteDatabase db = mRepo.getDB();
		final String[] id = {String.valueOf(getCapacity().get_capacity_rec_id().getValue().getLong())};
		db.beginTransaction();
		try {
			// The rows whose JpGgky is this address are deleted first, then the address row, all
			// in one transaction.
			db.delete("PtHqsg", "JpGgky=?", id);
			db.delete("vRpTMc", "_id=?", id);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Dropping also stops save calls from other usecases sharing this edit from storing a
		// deleted address.
		mEdit.drop();
		DB_Capacity.nodeOnTableChange().onInfo(new NullInfo(mSenderId));
		DB_GzDelivery.nodeOnTableChange().onInfo(new NullInfo(mSenderId));
	}

	/** Copies the counts (and the concierge halls) of d into every other delivery. */
	public void dublicate(DelivEditEntity d) {
		for (DelivEditEntity other : mEdit.get().deliveries) {
			if (other == d) continue;
			// Pairs the counts by index, which relies on counts() giving every delivery the same
			// fields in the same order; only fields whose value changes fire.
			final ValueField[] from = d.counts(), to = other.counts();
			for (int i = 0; i < from.length; i++) {
				if (to[i].setValue(from[i].getValue())) to[i].onChange().onInfo();
			}
			// The calculator lists are not copied, only the summary counts and the cons field.
			if (other.get_cons().setValue(d.get_cons().getValue())) other.get_cons().onChange().onInfo();
		}
	}

	/** The delivery of that gazeta to that address; its getDeliv() is null when there is none. */
	public FoundDelivery findDelivery(long capacity_rec_id, long gazeta_rec_id) {
		final State s = mEdit.get();
		// A different address id finds nothing, even if such a delivery exists in the table.
		if (s.capacity.get_capacity_rec_id().getValue().getLong() == capacity_rec_id) {
			for (DelivEditEntity d : s.deliveries) {
				// There is one delivery per gazeta, so at most one can match.
				if (d.get_gazeta_rec_id() == gazeta_rec_id) return new FoundDelivery(d);
			}
		}
		return new FoundDelivery(null);
	}

	/**
	 * Makes the hall calculator of that delivery hold one record per hall, with the missed halls,
	 * and follow the halls count while it is active.
	 */
	public void activateCalcList(long delivedit_rec_id) {
		final State s = mEdit.get();
		// Cleared first, so an unknown id leaves no calculator following the halls count.
		s.active = null;
		for (DelivEditEntity d : s.deliveries) {
			if (d.get_delivedit_rec_id().getValue().getLong() == delivedit_rec_id) s.active = d;
		}
		// Syncing now takes in halls changes made while no calculator was active.
		if (s.active != null) s.active.getCalcList().sync(s.capacity.getHallsMissedData());
	}

	/** No hall calculator follows the halls count any more. */
	public void deactivateCalcList() {
		mEdit.get().active = null;
	}

	/** What findDelivery found. */
	public static final class FoundDelivery {
		private final DelivEditEntity mDeliv;

		FoundDelivery(DelivEditEntity deliv) {
			mDeliv = deliv;
		}

		public DelivEditEntity getDeliv() {
			return mDeliv;
		}
	}

	private static boolean isEntered(DelivEditEntity d) {
		// Any non-empty count or a cons value counts as entered; for example, a single count of 0
		// still inserts a row.
		for (ValueField f : d.counts()) if (!f.getValue().isNull()) return true;
		return !d.get_cons().getValue().isNull();
	}

	/**
	 * Maps the value's type to the matching ContentValues put: an empty field writes NULL, and any
	 * other type throws the value's own exception.
	 */
	private static void put(ContentValues cv, String column, ValueField f) {
		final Value v = f.getValue();
		switch (v.type()) {
			case Value.TYPE_NULL: cv.putNull(column); break;
			case Value.TYPE_INT: cv.put(column, v.getInt()); break;
			case Value.TYPE_DOUBLE: cv.put(column, v.getDouble()); break;
			case Value.TYPE_STRING: cv.put(column, v.getStr()); break;
			default: throw v.asException();
		}
	}

	/** The shared state: the address, its deliveries, and whether anything changed. */
	private static final class State implements InfoReceiver {
		final KurierCapacityEntity capacity;
		final List<DelivEditEntity> deliveries;
		/**
		 * A field rather than a plain boolean, so that its changes can be listened to.
		 */
		final BooleanField need_save = new BooleanField();
		/** The delivery whose hall calculator follows the halls count, or null. */
		DelivEditEntity active;

		State(KurierCapacityEntity capacity, List<DelivEditEntity> deliveries, boolean need_save) {
			this.capacity = capacity;
			this.deliveries = deliveries;
			this.need_save.setBool(need_save);
			// After these routes, any change of the address (halls, apartments, codes) or of a
			// delivery reaches onInfo.
			capacity.onChange().routeTo(this);
			for (DelivEditEntity d : deliveries) d.onChange().routeTo(this);
		}

		@Override
		public void onInfo(Info... infos) {
			// When the missed-halls count is unchanged, sync changes nothing and fires no count
			// node.
			if (active != null) active.getCalcList().sync(capacity.getHallsMissedData());
			// need_save fires only when it flips from false to true, so a burst of edits notifies
			// its listeners once.
			if (need_save.setBool(true)) need_save.onChange().onInfo();
		}
	}

	/** The address and one delivery per gazeta, main first, with the PtHqsg row where entered. */
	private static State read(Repo repo, long capacity_rec_id, boolean need_save, JSONObject stored) throws JSONException {
		final SQLiteDatabase db = repo.getDB();
		final KurierCapacityEntity capacity = KurierCapacityEntity.load(db, capacity_rec_id);
		if (capacity == null) return null;
		final List<DelivEditEntity> deliveries = new ArrayList<>();
		// Gives one row per gazeta, ordered by EuYmLM descending and then by id; the LEFT JOIN
		// picks that gazeta's lowest-id PtHqsg row at this address, or none.
		final Cursor c = db.rawQuery(" SELECT g._id, g.NNCJ8d, d._id, d.NWd75W, d.qhSBWX, d.w8qTyX, d.HFLwMd, d.tEEBn9 "
				+ " FROM QU6XE8 g LEFT JOIN PtHqsg d ON d._id=( SELECT _id FROM PtHqsg "
				+ " WHERE JpGgky=? AND B7vVrV=g._id ORDER BY _id LIMIT 1 ) "
				+ " ORDER BY g.EuYmLM DESC, g._id ",
				new String[]{String.valueOf(capacity_rec_id)});
		try {
			while (c.moveToNext()) {
				// With no joined row the delivery id is 0, which commit treats as "insert only
				// when entered".
				final DelivEditEntity d = new DelivEditEntity(c.getLong(0), c.getString(1), c.isNull(2) ? 0 : c.getLong(2));
				final ValueField[] counts = d.counts();
				for (int i = 0; i < counts.length; i++) {
					// The columns from index 3 fill counts() in order, so its order must match the
					// SELECT.
					if (!c.isNull(3 + i)) counts[i].setInt(c.getInt(3 + i));
				}
				if (!c.isNull(7)) d.get_cons().setStr(c.getString(7));
				deliveries.add(d);
			}
		} finally {
			c.close();
		}
		// Stored values are laid over the freshly read rows, so deliveries missing from the JSON
		// keep their table values.
		if (stored != null) restore(stored, capacity, deliveries);
		// need_save is true for a restored state, since stored JSON exists only while edits are
		// unsaved.
		return new State(capacity, deliveries, need_save);
	}

	/** Stored form: {h halls, a apartments, m [missed], d [{g gazeta, v [counts], s cons, cl [[3 counts]], ch [counts]}]}. */
	private static JSONObject store(State s) throws JSONException {
		final JSONObject o = new JSONObject();
		o.put("h", json(s.capacity.get_halls()));
		o.put("a", json(s.capacity.get_apartments()));
		final HallsMissedData missed = s.capacity.getHallsMissedData();
		final JSONArray m = new JSONArray();
		for (int i = 0; i < missed.count(); i++) m.put(missed.getHallState(i).getValue().getBool());
		o.put("m", m);
		final JSONArray ds = new JSONArray();
		for (DelivEditEntity d : s.deliveries) {
			final JSONObject jd = new JSONObject();
			jd.put("g", d.get_gazeta_rec_id());
			final JSONArray v = new JSONArray();
			for (ValueField f : d.counts()) v.put(json(f));
			jd.put("v", v);
			jd.put("s", json(d.get_cons()));
			final JSONArray cl = new JSONArray();
			for (int i = 0; i < d.getCalcList().count(); i++) {
				final CalcRecord r = d.getCalcList().getRec(i);
				// Each calculator record stores konserz, iashikam and kvartiram in that order;
				// restore reads them as indices 0, 1 and 2.
				cl.put(new JSONArray().put(json(r.get_po_konserz())).put(json(r.get_po_iashikam())).put(json(r.get_po_kvartiram())));
			}
			jd.put("cl", cl);
			final JSONArray ch = new JSONArray();
			for (int i = 0; i < d.getCalcListChastniy().count(); i++) ch.put(json(d.getCalcListChastniy().getRow(i)));
			jd.put("ch", ch);
			ds.put(jd);
		}
		o.put("d", ds);
		return o;
	}

	private static void restore(JSONObject o, KurierCapacityEntity capacity, List<DelivEditEntity> deliveries) throws JSONException {
		// notified (no state listens yet) so that the missed halls follow the halls count
		if (set(capacity.get_halls(), o, "h")) capacity.get_halls().onChange().onInfo();
		set(capacity.get_apartments(), o, "a");
		final HallsMissedData missed = capacity.getHallsMissedData();
		final JSONArray m = o.getJSONArray("m");
		// Flags are matched by position after the resize: 4 stored flags on 3 halls restore the
		// flags of halls 1 to 3.
		for (int i = 0; i < missed.count() && i < m.length(); i++) missed.getHallState(i).setBool(m.getBoolean(i));
		final JSONArray ds = o.getJSONArray("d");
		for (int j = 0; j < ds.length(); j++) {
			final JSONObject jd = ds.getJSONObject(j);
			for (DelivEditEntity d : deliveries) {
				// Deliveries are matched by gazeta id; a stored delivery whose gazeta is no longer
				// read is skipped.
				if (d.get_gazeta_rec_id() != jd.getLong("g")) continue;
				final ValueField[] counts = d.counts();
				final JSONArray v = jd.getJSONArray("v");
				for (int i = 0; i < counts.length; i++) set(counts[i], v, i);
				// An empty cons in the JSON clears a value that was read from the table.
				if (jd.isNull("s")) d.get_cons().clear();
				else d.get_cons().setStr(jd.getString("s"));
				final JSONArray cl = jd.getJSONArray("cl");
				// Syncs first, so the calculator has one record per restored hall before its
				// counts are set.
				d.getCalcList().sync(missed);
				for (int i = 0; i < d.getCalcList().count() && i < cl.length(); i++) {
					final CalcRecord r = d.getCalcList().getRec(i);
					final JSONArray rv = cl.getJSONArray(i);
					set(r.get_po_konserz(), rv, 0);
					set(r.get_po_iashikam(), rv, 1);
					set(r.get_po_kvartiram(), rv, 2);
				}
				final JSONArray ch = jd.getJSONArray("ch");
				// Each stored value appends a row, so the private-house calculator is rebuilt to
				// the stored length.
				for (int i = 0; i < ch.length(); i++) set(d.getCalcListChastniy().addRow(), ch, i);
			}
		}
	}

	private static Object json(ValueField f) {
		final Value v = f.getValue();
		if (v.isNull()) return JSONObject.NULL;
		return v.type() == Value.TYPE_STRING ? v.getStr() : v.getInt();
	}

	private static boolean set(IntegerNullableField f, JSONObject o, String key) throws JSONException {
		// Returns whether the field changed, which restore uses to decide whether to notify.
		return o.isNull(key) ? f.clear() : f.setInt(o.getInt(key));
	}

	private static void set(ValueField f, JSONArray a, int i) throws JSONException {
		if (a.isNull(i)) f.clear();
		else f.setInt(a.getInt(i));
	}

	private static final LiveEdit.Kind<State> DELIVERIES = new LiveEdit.Kind<State>() {
		@Override
		public State load(Repo repo, long rec_id) {
			try {
				// With no stored text, the state is read from the tables and starts with nothing
				// to save.
				return read(repo, rec_id, false, null);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public State restore(Repo repo, long rec_id, String stored) {
			try {
				return read(repo, rec_id, true, new JSONObject(stored));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String store(State state) {
			// With no unsaved edits, LiveEdit.save deletes the stored text instead of writing it.
			if (!state.need_save.getValue().getBool()) return null;
			try {
				return CapacityDeliveriesEditUsecase.store(state).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	};
}
