/*
 * Reads and writes the road expenses in table jdDadW, whose columns map to DorogaMoneyEntity's
 * field ids. Per-sector queries hand back entities from DorogaMoneyEntity.CACHE, and sumCoins()
 * totals one sector's amounts in SQL for KurTrspSectEditUsecase.
 */
package com.groundspam.kurier.transp;

import android.database.Cursor;

import com.cyrario.Repo;
import com.groundspam.gateways.Columns;
import com.groundspam.gateways.EntityGateway;
import com.groundspam.gateways.ObjCursor;

import d2d3.svfbv.values.Value;

/** The road expenses of the sectors (table jdDadW). */
public final class DorogaMoneyGateway extends EntityGateway<DorogaMoneyEntity> {

    public DorogaMoneyGateway(final Repo repo) {
        super(repo, new Columns("jdDadW")
                .add(DorogaMoneyEntity.F_REC_ID, "_id", Value.TYPE_LONG)
                .add(DorogaMoneyEntity.F_DEBIT, "EJUdGp", Value.TYPE_MONEY)
                .add(DorogaMoneyEntity.F_COMMENT, "ft5Qag", Value.TYPE_STRING)
                .add(DorogaMoneyEntity.F_SECTOR_ID, "BXyP9l", Value.TYPE_INT),
                DorogaMoneyEntity.F_REC_ID);
        // one gateway per Repo: the entities of an earlier database are not this one's
        DorogaMoneyEntity.CACHE.invalidateAll();
    }

    /** Inserts the expense; its record id is set to the new one. */
    public long create(final DorogaMoneyEntity entity) {
        return insert(entity);
    }

    public boolean delete(final long rec_id) {
        return deleteRow(rec_id);
    }

    /** The expenses of that server sector, oldest first. */
    ObjCursor<DorogaMoneyEntity> obtainForSector(final int sector_id) {
        // Passing CACHE makes each row come back as the shared entity of its record id.
        return query(null, "BXyP9l=?", new String[]{String.valueOf(sector_id)}, "_id",
                DorogaMoneyEntity.CACHE);
    }

    /** The total of that server sector's expenses in coins. */
    long sumCoins(final int sector_id) {
        // SQLite's TOTAL returns a floating value, 0.0 when the sector has no rows, so the one
        // result row always exists and getLong reads it as a whole number.
        final Cursor c = db(null).rawQuery("SELECT TOTAL(EJUdGp) FROM jdDadW WHERE BXyP9l=?",
                new String[]{String.valueOf(sector_id)});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
        finally {
            // Closed in finally so the cursor is freed even when reading throws.
            c.close();
        }
    }
}
