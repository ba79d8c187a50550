/*
 * Base for table gateways: subclasses pass the table's Columns and the field that holds the record
 * id, and get load, update, insert, delete and query built on them. Rows are found by _id equal to
 * the entity's record-id field. A null database argument means the repository's database. query
 * passes the gateway's change node to each ObjCursor it builds, so firing onChange reaches every
 * cursor built here.
 */
package com.groundspam.gateways;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.Repo;
import com.google.common.cache.LoadingCache;

import support.synapse.Synapse;

/**
 * Reads and writes the entities of one table by their record id. Writers do not notify:
 * callers call onChange().onInfo() when a write changed something.
 */
public abstract class EntityGateway<E extends ObjEntity> {

    private final Repo mRepo;
    private final Columns mColumns;
    private final int mRecIdField;
    private final Synapse mOnChange = new Synapse();

    protected EntityGateway(final Repo repo, final Columns columns, final int rec_id_field) {
        mRepo = repo;
        mColumns = columns;
        mRecIdField = rec_id_field;
    }

    public Synapse onChange() {
        return mOnChange;
    }

    protected SQLiteDatabase db(final SQLiteDatabase db) {
        // A null argument falls back to mRepo's database; update, insert and deleteRow always pass
        // null.
        return db != null ? db : mRepo.getDB();
    }

    private String recId(final E entity) {
        // The entity must already hold its record id, since every lookup keys on it.
        return String.valueOf(entity.field(mRecIdField).getValue().getLong());
    }

    /**
     * Reads those fields (null: all) of the entity's record into it, through the given database
     * (null: the app's).
     * @return false when there is no such record
     */
    public boolean load(final int[] field_ids, final E entity, final SQLiteDatabase db) {
        // A null list reads every mapped field. The query selects all columns, so any mapped field
        // can be read.
        final int[] ids = field_ids != null ? field_ids : mColumns.ids();
        final Cursor c = db(db).query(mColumns.table, null, "_id=?", new String[]{recId(entity)},
                null, null, null);
        try {
            // When the row is missing, the entity is left untouched.
            if (!c.moveToFirst()) {
                return false;
            }
            for (final int id : ids) {
                entity.init(id, mColumns.read(c, id));
            }
            return true;
        }
        finally {
            c.close();
        }
    }

    /** Writes those fields of the entity into its record; true when a row was written. */
    public boolean update(final int[] field_ids, final E entity) {
        final ContentValues cv = new ContentValues();
        for (final int id : field_ids) {
            mColumns.put(cv, id, entity.field(id).getValue());
        }
        // Only the given fields go into the update; the rest of the row keeps its stored values.
        return db(null).update(mColumns.table, cv, "_id=?", new String[]{recId(entity)}) > 0;
    }

    /** Inserts a record with every field but the record id, which it then sets; the new id. */
    protected long insert(final E entity) {
        final ContentValues cv = new ContentValues();
        for (final int id : mColumns.ids()) {
            // The record id is left out so that SQLite assigns it. insertOrThrow throws on
            // failure, so the entity gets an id only when the row exists.
            if (id != mRecIdField) {
                mColumns.put(cv, id, entity.field(id).getValue());
            }
        }
        final long rec_id = db(null).insertOrThrow(mColumns.table, null, cv);
        entity.field(mRecIdField).setLong(rec_id);
        return rec_id;
    }

    protected boolean deleteRow(final long rec_id) {
        return db(null).delete(mColumns.table, "_id=?", new String[]{String.valueOf(rec_id)}) > 0;
    }

    /** The rows that match, in that order, as entities of that cache. */
    protected ObjCursor<E> query(final SQLiteDatabase db, final String where, final String[] args,
                                 final String order, final LoadingCache<Long, E> cache) {
        return new ObjCursor<>(db(db), mColumns, where, args, order, mRecIdField, cache, mOnChange);
    }
}
