/*
 * Keeps the last loaded cursor and redelivers it when loading starts. It closes each cursor once
 * it has been replaced or canceled, or when the loader is reset. Subclasses write loadInBackground
 * and reach the database through getDB.
 */
package com.groundspam.common.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A cursor loader over a database instead of a content provider; subclasses write the query. */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
	private final SQLiteDatabase mDB;
	private Cursor mCursor;

	public SimpleCursorLoader(Context context, SQLiteDatabase db) {
		super(context);
		mDB = db;
	}

	public SQLiteDatabase getDB() {
		return mDB;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) cursor.close();
			return;
		}
		// The old cursor is closed only after the new one has been delivered, so its consumer has
		// switched away first. The identity check avoids closing the cursor when onStartLoading
		// redelivers the same one.
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted()) super.deliverResult(cursor);
		if (old != null && old != cursor && !old.isClosed()) old.close();
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) deliverResult(mCursor);
		// Reloads when a content change was flagged while the loader was stopped, or when nothing
		// is cached yet.
		if (takeContentChanged() || mCursor == null) forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) mCursor.close();
		mCursor = null;
	}
}
