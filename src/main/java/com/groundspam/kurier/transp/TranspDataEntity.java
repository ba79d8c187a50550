/*
 * Holds one sector's transport data row: the road expense total, its comment, transport type and
 * limit, filled through field() by the column ids that TranspDataGateway maps. CACHE shares one
 * instance per record id, which is how KurTrspSectEditUsecase and other screens that load the same
 * row edit one object and hear each other's changes through the fields' onChange().
 */
package com.groundspam.kurier.transp;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.groundspam.gateways.ObjEntity;

import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.fields.MoneyField;
import d2d3.svfbv.fields.StringNullableField;
import d2d3.svfbv.values.ValueField;

/** The transport data of one sector: its road expenses total, their comment, the transport type and the limit. */
public final class TranspDataEntity extends ObjEntity {

    /** One entity per record id, while anyone holds it. */
    public static final LoadingCache<Long, TranspDataEntity> CACHE = CacheBuilder.newBuilder()
            .weakValues()
            .build(new CacheLoader<Long, TranspDataEntity>() {
                @Override
                public TranspDataEntity load(final Long rec_id) {
                    // The loader sets only the record id; with weak values the entity is dropped
                    // once nothing holds it, and a later lookup builds a fresh one that must be
                    // loaded again.
                    final TranspDataEntity e = new TranspDataEntity();
                    e.mRecId.setLong(rec_id);
                    return e;
                }
            });

    static final int F_REC_ID = -906165679;
    // total of the road expenses
    static final int F_DEBIT = 1975864385;
    static final int F_COMMENT = -1979367557;
    // transport type id (TranspTypeEntity type id)
    static final int F_TRANSPORT_TYPE = -854142775;
    // limit of the road expenses
    static final int F_LIMIT = -337053858;

    private final LongField mRecId = new LongField();
    private final MoneyField mDebit = new MoneyField();
    private final StringNullableField mComment = new StringNullableField();
    private final IntegerNullableField mTransportType = new IntegerNullableField();
    private final MoneyField mLimit = new MoneyField();

    public MoneyField getDebit() {
        return mDebit;
    }

    public StringNullableField getComment() {
        return mComment;
    }

    public IntegerNullableField getTrasnportType() {
        return mTransportType;
    }

    public MoneyField getLimit() {
        return mLimit;
    }

    @Override
    protected ValueField field(final int field_id) {
        switch (field_id) {
            case F_REC_ID:
                return mRecId;
            case F_DEBIT:
                return mDebit;
            case F_COMMENT:
                return mComment;
            case F_TRANSPORT_TYPE:
                return mTransportType;
            case F_LIMIT:
                return mLimit;
            default:
                return null;
        }
    }
}
