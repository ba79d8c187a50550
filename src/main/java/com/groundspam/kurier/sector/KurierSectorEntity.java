/*
 * Holds a sector's local record id and server sector id, which the gateway fills through field()
 * by column id.
 */
package com.groundspam.kurier.sector;

import com.groundspam.gateways.ObjEntity;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.values.ValueField;

/** A sector (AtPPUF) as the courier's screens read it. */
public final class KurierSectorEntity extends ObjEntity {

    // record id (_id)
    static final int F_REC_ID = 1621800724;
    // server sector id (X5YghH)
    static final int F_SECTOR_ID = 593765820;

    private final LongField mRecId = new LongField();
    private final IntegerField mSectorId = new IntegerField();

    public LongField get_sector_rec_id() {
        return mRecId;
    }

    public IntegerField get_sector_id() {
        return mSectorId;
    }

    @Override
    protected ValueField field(final int field_id) {
        switch (field_id) {
            case F_REC_ID:
                return mRecId;
            case F_SECTOR_ID:
                return mSectorId;
            default:
                return null;
        }
    }
}
