/*
 * Maps table jsYHgj to TranspTypeEntity and lists every transport kind for
 * KurTrspSectEditUsecase's type choice.
 */
package com.groundspam.kurier.transp;

import com.cyrario.Repo;
import com.groundspam.gateways.Columns;
import com.groundspam.gateways.EntityGateway;
import com.groundspam.gateways.ObjCursor;

import d2d3.svfbv.values.Value;

/** The kinds of transport (table jsYHgj). */
public final class TranspTypeGateway extends EntityGateway<TranspTypeEntity> {

    public TranspTypeGateway(final Repo repo) {
        super(repo, new Columns("jsYHgj")
                .add(TranspTypeEntity.F_REC_ID, "_id", Value.TYPE_LONG)
                .add(TranspTypeEntity.F_NAME, "LVPhsD", Value.TYPE_STRING)
                .add(TranspTypeEntity.F_TYPE_ID, "k5pkuW", Value.TYPE_INT),
                TranspTypeEntity.F_REC_ID);
        // one gateway per Repo: the entities of an earlier database are not this one's
        TranspTypeEntity.CACHE.invalidateAll();
    }

    /** Every kind of transport. */
    ObjCursor<TranspTypeEntity> obtainAll() {
        // No selection and no arguments: every row, ordered by _id, each as the shared entity from
        // TranspTypeEntity.CACHE.
        return query(null, null, null, "_id", TranspTypeEntity.CACHE);
    }
}
