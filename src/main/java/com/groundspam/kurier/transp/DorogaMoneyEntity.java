/*
 * Holds one road expense row: its record id, amount, comment and server sector id, filled through
 * field() by the column ids that DorogaMoneyGateway maps. CACHE hands out one shared instance per
 * record id, so every cursor and screen that reaches the same row sees and edits the same object.
 */
package com.groundspam.kurier.transp;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.groundspam.gateways.ObjEntity;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.fields.MoneyField;
import d2d3.svfbv.fields.StringNullableField;
import d2d3.svfbv.values.ValueField;

/** One road expense of a sector. */
public final class DorogaMoneyEntity extends ObjEntity {

    /** One entity per record id, while anyone holds it. */
    public static final LoadingCache<Long, DorogaMoneyEntity> CACHE = CacheBuilder.newBuilder()
            .weakValues()
            .build(new CacheLoader<Long, DorogaMoneyEntity>() {
                @Override
                public DorogaMoneyEntity load(final Long rec_id) {
                    // A new entity knows only its record id; its other fields stay at their
                    // defaults until a gateway loads them.
                    final DorogaMoneyEntity e = new DorogaMoneyEntity();
                    e.mRecId.setLong(rec_id);
                    return e;
                }
            });

    static final int F_REC_ID = 1107512728;
    static final int F_DEBIT = -1737767033;
    static final int F_COMMENT = -1509935054;
    // server sector id
    static final int F_SECTOR_ID = -81339209;

    private final LongField mRecId = new LongField();
    private final MoneyField mDebit = new MoneyField();
    private final StringNullableField mComment = new StringNullableField();
    private final IntegerField mSectorId = new IntegerField();

    public LongField getRecId() {
        return mRecId;
    }

    public MoneyField getDebit() {
        return mDebit;
    }

    public StringNullableField getComment() {
        return mComment;
    }

    @Override
    protected ValueField field(final int field_id) {
        // Maps each column id to its field; an id not listed here gives null.
        switch (field_id) {
            case F_REC_ID:
                return mRecId;
            case F_DEBIT:
                return mDebit;
            case F_COMMENT:
                return mComment;
            case F_SECTOR_ID:
                return mSectorId;
            default:
                return null;
        }
    }
}
