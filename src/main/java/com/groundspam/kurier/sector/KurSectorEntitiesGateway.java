/*
 * Maps the table AtPPUF to KurierSectorEntity: its _id and X5YghH columns fill the record id and
 * server sector id fields, and rows are keyed by the record id.
 */
package com.groundspam.kurier.sector;

import com.cyrario.Repo;
import com.groundspam.gateways.Columns;
import com.groundspam.gateways.EntityGateway;

import d2d3.svfbv.values.Value;

/** The sectors (AtPPUF) as KurierSectorEntity, by their record id. */
public final class KurSectorEntitiesGateway extends EntityGateway<KurierSectorEntity> {

    public KurSectorEntitiesGateway(final Repo repo) {
        super(repo, new Columns("AtPPUF")
                .add(KurierSectorEntity.F_REC_ID, "_id", Value.TYPE_LONG)
                .add(KurierSectorEntity.F_SECTOR_ID, "X5YghH", Value.TYPE_INT),
                KurierSectorEntity.F_REC_ID);
    }
}
