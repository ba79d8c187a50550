/*
 * Holds one transport kind row, its record id, name and type id, filled through field() by the
 * column ids that TranspTypeGateway maps; CACHE shares one instance per record id among cursors.
 */
package com.groundspam.kurier.transp;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.groundspam.gateways.ObjEntity;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.fields.StringField;
import d2d3.svfbv.values.ValueField;

/** A kind of transport that a sector's road expenses are for. */
public final class TranspTypeEntity extends ObjEntity {

    /** One entity per record id, while anyone holds it. */
    public static final LoadingCache<Long, TranspTypeEntity> CACHE = CacheBuilder.newBuilder()
            .weakValues()
            .build(new CacheLoader<Long, TranspTypeEntity>() {
                @Override
                public TranspTypeEntity load(final Long rec_id) {
                    // A new entity carries only its record id until a gateway loads the rest.
                    final TranspTypeEntity e = new TranspTypeEntity();
                    e.mRecId.setLong(rec_id);
                    return e;
                }
            });

    static final int F_REC_ID = -730417228;
    static final int F_NAME = -1718779478;
    static final int F_TYPE_ID = -754878939;

    private final LongField mRecId = new LongField();
    private final StringField mName = new StringField();
    private final IntegerField mTypeId = new IntegerField();

    @Override
    protected ValueField field(final int field_id) {
        switch (field_id) {
            case F_REC_ID:
                return mRecId;
            case F_NAME:
                return mName;
            case F_TYPE_ID:
                return mTypeId;
            default:
                return null;
        }
    }
}
