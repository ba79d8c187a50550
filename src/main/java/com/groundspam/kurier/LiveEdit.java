/*
 * Shares one edit state per kind and record between usecases, and keeps it across the death of the
 * process. obtain looks first in Repo's live map, then in the edit-state table, then in the real
 * tables. It does this under the Repo lock, so two obtain calls cannot build two states for one
 * key. save, forgetStored and drop then keep the stored text in step with that one shared state.
 */
package com.groundspam.kurier;

import com.cyrario.Repo;
import com.cyrario.database.DB_EditState;

/**
 * The edit state that the edit usecases of one kind share on one record.
 * <p>
 * Live: the first usecase of a kind built on a record obtains a LiveEdit, which Repo keeps
 * (putLive under "kind:record id"); every later usecase of that kind on that record, in any
 * screen, obtains that same LiveEdit and so the same entities, and a change made in a sub-screen
 * shows at once in the screen below.
 * <p>
 * Stored: {@link #save()} writes {@link Kind#store} of the state into the edit-state table
 * (DB_EditState) under the same key. A usecase that finds no live state (the process died)
 * rebuilds it with {@link Kind#restore} from that text, and only when nothing is stored reads it
 * from the real tables with {@link Kind#load}.
 * <p>
 * The usecase's commit writes its real tables, notifies their nodes and then calls
 * {@link #forgetStored()}; {@link #drop()} removes the live state from Repo and the stored text,
 * and makes later save() calls of usecases still holding this LiveEdit do nothing.
 */
public final class LiveEdit<S> {

	/** How a kind of usecase reads, stores and rebuilds its state. */
	public interface Kind<S> {
		/** The state read from the real tables; null when the record does not exist. */
		S load(Repo repo, long rec_id);

		/** The state rebuilt from the text that store gave; null when the record does not exist. */
		S restore(Repo repo, long rec_id, String stored);

		/** The state as text; null when it holds no edits (then nothing is stored). */
		String store(S state);
	}

	/** The live edit of that kind on that record, made (and kept by Repo) when there is none. */
	@SuppressWarnings("unchecked")
	public static <S> LiveEdit<S> obtain(Repo repo, String kind_name, long rec_id, Kind<S> kind) {
		// The same key is used for Repo's live map and for the edit-state table; for example, kind
		// "K" and record 42 give "K:42".
		final String key = kind_name + ":" + rec_id;
		synchronized (repo) {
			Object live = repo.getLive(key);
			if (live != null) return (LiveEdit<S>) live;
			String stored = DB_EditState.ms_Get(repo.getDB(), key);
			// Stored text wins over the real tables, because it holds edits that were not yet
			// committed.
			S state = (stored == null) ? kind.load(repo, rec_id) : kind.restore(repo, rec_id, stored);
			LiveEdit<S> edit = new LiveEdit<>(repo, key, kind, state);
			// A null state (no such record) is returned but never kept, so a later obtain reads
			// again.
			if (state != null) repo.putLive(key, edit);
			return edit;
		}
	}

	private final Repo mRepo;
	private final String mKey;
	private final Kind<S> mKind;
	/**
	 * Never replaced: every usecase sharing this LiveEdit changes this same object.
	 */
	private final S mState;
	/**
	 * Set by drop and read by save, both under this object's lock.
	 */
	private boolean mDropped = false;

	private LiveEdit(Repo repo, String key, Kind<S> kind, S state) {
		mRepo = repo;
		mKey = key;
		mKind = kind;
		mState = state;
	}

	/** The shared state; null when the record does not exist. */
	public S get() {
		return mState;
	}

	/** Stores the state's edits (or removes the stored text when it holds none). */
	public synchronized void save() {
		// After drop, a usecase still holding this LiveEdit must not write the stored text back.
		if (mDropped || mState == null) return;
		String text = mKind.store(mState);
		if (text == null) DB_EditState.ms_Delete(mRepo.getDB(), mKey);
		else DB_EditState.ms_Put(mRepo.getDB(), mKey, text);
	}

	/** Removes the stored text: the edits are in the real tables now. */
	public void forgetStored() {
		// The live state stays in Repo, so screens keep sharing the committed entities.
		DB_EditState.ms_Delete(mRepo.getDB(), mKey);
	}

	/** Forgets the live and the stored state. */
	public synchronized void drop() {
		mDropped = true;
		synchronized (mRepo) {
			// Removes the entry only while it is still this LiveEdit; an obtain made after an
			// earlier drop may have put a new one under the same key.
			if (mRepo.getLive(mKey) == this) mRepo.dropLive(mKey);
		}
		DB_EditState.ms_Delete(mRepo.getDB(), mKey);
	}
}
