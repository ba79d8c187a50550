/*
 * Wraps one Android cursor over an entity table with a fixed where clause, arguments and order, so
 * open can rerun the same query and replace the old cursor. Rows are read through Columns, either
 * one field at a time or as a whole entity. A whole entity is taken from a cache keyed by record
 * id and refilled from the row. The constructor routes the gateway's change node into this
 * cursor's own node.
 */
package com.groundspam.gateways;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.cache.LoadingCache;

import support.synapse.Synapse;
import support.values.Val;

/**
 * The rows of one query over an entity table, read by field ids. open() runs the query again;
 * onChange() fires when the gateway behind it changes.
 */
public class ObjCursor<E extends ObjEntity> {

    private final SQLiteDatabase mDB;
    private final Columns mColumns;
    private final String mWhere;
    private final String[] mArgs;
    private final String mOrder;
    private final int mRecIdField;
    private final LoadingCache<Long, E> mCache;
    private final Synapse mOnChange = new Synapse();

    /**
     * Null while the cursor is closed. count, the move methods, getPosition and the readers need
     * open() to have been called first.
     */
    private Cursor mCursor = null;

    public ObjCursor(final SQLiteDatabase db, final Columns columns, final String where, final String[] args,
                     final String order, final int rec_id_field, final LoadingCache<Long, E> cache,
                     final Synapse gateway_on_change) {
        mDB = db;
        mColumns = columns;
        mWhere = where;
        mArgs = args;
        mOrder = order;
        mRecIdField = rec_id_field;
        mCache = cache;
        gateway_on_change.routeTo(mOnChange);
    }

    public void open() {
        // Closing first means repeated open calls never leave an earlier cursor unclosed.
        close();
        mCursor = mDB.query(mColumns.table, null, mWhere, mArgs, null, null, mOrder);
    }

    public void close() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    public boolean isOpen() {
        return mCursor != null;
    }

    public int count() {
        return mCursor.getCount();
    }

    public boolean moveToPosition(final int pos) {
        return mCursor.moveToPosition(pos);
    }

    public boolean moveToFirst() {
        return mCursor.moveToFirst();
    }

    public boolean moveToNext() {
        return mCursor.moveToNext();
    }

    public int getPosition() {
        return mCursor.getPosition();
    }

    /** The current row's column of that entity field. */
    public Val getValue(final int field_id) {
        return mColumns.read(mCursor, field_id);
    }

    /** The entity of the current row (one per record id), filled from the row. */
    public E entity() {
        // Rows with the same record id share one entity from the cache. Every mapped field of that
        // entity is then overwritten with the current row's values.
        final E e = mCache.getUnchecked(getValue(mRecIdField).getLong());
        for (final int id : mColumns.ids()) {
            e.init(id, mColumns.read(mCursor, id));
        }
        return e;
    }

    public Synapse onChange() {
        return mOnChange;
    }
}
