/*
 * Maps table KIBQYA to TranspDataEntity and finds a sector's row by its server sector id, handing
 * back entities from TranspDataEntity.CACHE.
 */
package com.groundspam.kurier.transp;

import android.database.sqlite.SQLiteDatabase;

import com.cyrario.Repo;
import com.groundspam.gateways.Columns;
import com.groundspam.gateways.EntityGateway;
import com.groundspam.gateways.ObjCursor;

import d2d3.svfbv.values.Value;

/** The transport data of the sectors (table KIBQYA), one record per sector. */
public final class TranspDataGateway extends EntityGateway<TranspDataEntity> {

    public TranspDataGateway(final Repo repo) {
        super(repo, new Columns("KIBQYA")
                .add(TranspDataEntity.F_REC_ID, "_id", Value.TYPE_LONG)
                .add(TranspDataEntity.F_DEBIT, "gJBoek", Value.TYPE_MONEY)
                .add(TranspDataEntity.F_COMMENT, "HziSMT", Value.TYPE_STRING)
                .add(TranspDataEntity.F_TRANSPORT_TYPE, "tVnSgC", Value.TYPE_INT)
                .add(TranspDataEntity.F_LIMIT, "Te9D62", Value.TYPE_MONEY),
                TranspDataEntity.F_REC_ID);
        // one gateway per Repo: the entities of an earlier database are not this one's
        TranspDataEntity.CACHE.invalidateAll();
    }

    /** The transport data of that server sector, through the given database (null: the app's). */
    public ObjCursor<TranspDataEntity> obtainForSector(final SQLiteDatabase db, final int sector_id) {
        // Filters on column MhfZgy, which has no entity field, and orders by _id so the first row
        // has the lowest record id; KurTrspSectEditUsecase takes that first row.
        return query(db, "MhfZgy=?", new String[]{String.valueOf(sector_id)}, "_id",
                TranspDataEntity.CACHE);
    }
}
