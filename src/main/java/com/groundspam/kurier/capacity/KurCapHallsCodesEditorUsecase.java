/*
 * Edits the hall door codes through a LiveEdit state that holds the address entity and a
 * need_commit flag. Any change reaching the address's onChange() sets that flag. The state is read
 * from the codes table on first load, or rebuilt from stored JSON after the process died. save
 * stores that JSON only while there are uncommitted changes; commit writes every hall's codes to
 * the table, clears the flag and deletes the stored text.
 */
package com.groundspam.kurier.capacity;

import com.cyrario.Repo;
import com.cyrario.database.DB_HallCodes;
import com.groundspam.kurier.LiveEdit;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * Edits the door codes of an address's halls. Usecases on one address share their state
 * through LiveEdit: the codes shown in one screen are those changed in another.
 */
public final class KurCapHallsCodesEditorUsecase {
	/** The kind of the live and stored edit state: the codes of an address's halls. */
	private static final String KIND = KurCapHallsCodesEditorUsecase.class.getName() + ".jBqvgq";

	private final long mSenderId;
	private final Repo mRepo;
	private final LiveEdit<State> mEdit;

	public KurCapHallsCodesEditorUsecase(long sender_id, Repo repo, long capacity_rec_id) {
		mSenderId = sender_id;
		mRepo = repo;
		// Every usecase built for the same address gets the same State; CODES decides how that
		// State is read or rebuilt.
		mEdit = LiveEdit.obtain(repo, KIND, capacity_rec_id, CODES);
	}

	/** False when the address does not exist. */
	public boolean isExist() {
		return mEdit.get() != null;
	}

	/** The address with its halls' codes; null when it does not exist. */
	public KurierCapacityEntity getCapacity() {
		return isExist() ? mEdit.get().capacity : null;
	}

	/** True when the codes were changed since they were read from or written to the table. */
	public boolean isNeedCommit() {
		return isExist() && mEdit.get().need_commit;
	}

	/** Stores the edit state without writing the codes table. */
	public void save() {
		mEdit.save();
	}

	/** Writes the codes into the codes table and notifies its node. */
	public void commit() {
		State state = mEdit.get();
		if (state == null) return;
		HouseCodesEntity halls = state.capacity.getHouseCodesEntity();
		// Collects the code texts hall by hall, so entry i of the list is hall i+1; whether a code
		// was committed is not passed to the table.
		List<List<String>> codes = new ArrayList<>();
		for (int i = 0; i < halls.count(); i++) {
			List<String> hall = new ArrayList<>();
			for (int j = 0; j < halls.get(i).countCodes(); j++)
				hall.add(halls.get(i).getCode(j).get_code().getValue().getStr());
			codes.add(hall);
		}
		DB_HallCodes.ms_SetCodes(mRepo.getDB(), state.capacity.get_capacity_rec_id().getValue().getLong(), codes, mSenderId);
		// With the flag cleared, a later save deletes the stored text instead of writing it again.
		state.need_commit = false;
		mEdit.forgetStored();
	}

	/** Forgets the live and the stored edit state. */
	public void drop() {
		mEdit.drop();
	}

	/** The shared state: the address, and whether its codes changed (any change of it). */
	private static final class State implements InfoReceiver {
		final KurierCapacityEntity capacity;
		boolean need_commit;

		State(KurierCapacityEntity capacity, boolean need_commit) {
			this.capacity = capacity;
			this.need_commit = need_commit;
			// Routing the address's onChange() here lets any code, halls or apartments change mark
			// the state as uncommitted, including changes fired by other screens that share it.
			capacity.onChange().routeTo(this);
		}

		@Override
		public void onInfo(Info... infos) {
			need_commit = true;
		}
	}

	/** Stored form: an array of halls, each an array of [code, is_committed]. */
	private static final LiveEdit.Kind<State> CODES = new LiveEdit.Kind<State>() {
		@Override
		public State load(Repo repo, long rec_id) {
			// A fresh address load gives one empty HallCodesEntity per hall, and each is then
			// filled from the table by its hall number.
			KurierCapacityEntity capacity = KurierCapacityEntity.load(repo.getDB(), rec_id);
			if (capacity == null) return null;
			HouseCodesEntity halls = capacity.getHouseCodesEntity();
			for (int i = 0; i < halls.count(); i++) {
				for (String code : DB_HallCodes.ms_GetCodes(repo.getDB(), rec_id, halls.get(i).getHall()))
					halls.get(i).addCode(new CodeEntity(code, true));
			}
			return new State(capacity, false);
		}

		@Override
		public State restore(Repo repo, long rec_id, String stored) {
			KurierCapacityEntity capacity = KurierCapacityEntity.load(repo.getDB(), rec_id);
			if (capacity == null) return null;
			HouseCodesEntity halls = capacity.getHouseCodesEntity();
			try {
				JSONArray array = new JSONArray(stored);
				// Halls are matched by position: stored text for 4 halls on an address that now
				// has 3 restores only halls 1 to 3.
				for (int i = 0; i < halls.count() && i < array.length(); i++) {
					JSONArray codes = array.getJSONArray(i);
					for (int j = 0; j < codes.length(); j++) {
						JSONArray code = codes.getJSONArray(j);
						halls.get(i).addCode(new CodeEntity(code.getString(0), code.getBoolean(1)));
					}
				}
			} catch (JSONException e) {
				// Malformed stored text is not recovered from; the exception passes out of
				// LiveEdit.obtain and so out of the constructor.
				throw new IllegalStateException(e);
			}
			// Stored text exists only while there are uncommitted edits, so the rebuilt state
			// starts as needing a commit.
			return new State(capacity, true);
		}

		@Override
		public String store(State state) {
			// With no uncommitted edits, LiveEdit.save deletes the stored text.
			if (!state.need_commit) return null;
			HouseCodesEntity halls = state.capacity.getHouseCodesEntity();
			JSONArray array = new JSONArray();
			for (int i = 0; i < halls.count(); i++) {
				JSONArray codes = new JSONArray();
				for (int j = 0; j < halls.get(i).countCodes(); j++) {
					CodeEntity code = halls.get(i).getCode(j);
					// For example, code "12" read from the table and "34" entered in the edit give
					// [["12",true],["34",false]].
					codes.put(new JSONArray().put(code.get_code().getValue().getStr()).put(code.is_committed()));
				}
				array.put(codes);
			}
			return array.toString();
		}
	};
}
