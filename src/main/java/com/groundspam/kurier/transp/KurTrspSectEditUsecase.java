/*
 * Builds an editor for one sector's transport data and keeps it in step with the road expenses.
 * getInstance() resolves the local sector to its server id, finds the first transport data row for
 * it and takes the shared entity from TranspDataEntity.CACHE. From then on any notice from the
 * expense gateway or from the entity's debit, limit or comment triggers recount(), which rewrites
 * the debit from the SQL total and updates mNeedComment. commit() then stores debit, comment and
 * transport type and tells the gateway's listeners.
 */
package com.groundspam.kurier.transp;

import com.cyrario.Repo;
import com.groundspam.gateways.Columns;
import com.groundspam.gateways.ObjCursor;
import com.groundspam.kurier.sector.KurSectorEntitiesGateway;
import com.groundspam.kurier.sector.KurierSectorEntity;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.values.BooleanValue;
import d2d3.svfbv.values.MoneyValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;
import support.synapse.NullInfo;

/**
 * Edits the transport data of one sector: its debit is the sum of the sector's road expenses and
 * follows their changes; a comment is needed while that sum is over the limit and the comment is
 * empty. The transport data entity is the one of TranspDataEntity.CACHE, so the comment screen
 * edits the same object. commit() writes it.
 */
public final class KurTrspSectEditUsecase implements InfoReceiver {

    private static final int STATUS_OK = 1;
    private static final int STATUS_NO_SECTOR = 2;
    private static final int STATUS_NO_TRANSP_DATA = 3;

    private final long SENDER_ID;
    private final Repo mRepo;
    private final int mSectorId;
    private final TranspDataEntity mTranspData;
    private final BooleanField mNeedComment = new BooleanField();

    // the gateway and the fields hold this receiver weakly
    private final EndPointWeakSynapse mOnChange = new EndPointWeakSynapse(this);

    /**
     * @return {1, usecase}, or {2} when the sector does not exist, {3} when it has no transport
     * data
     */
    public static Object[] getInstance(final long sender_id, final Repo repo, final long local_sector_rec_id) {
        final KurSectorEntitiesGateway sectorGate =
                (KurSectorEntitiesGateway) repo.getGateway(KurSectorEntitiesGateway.class.getName());
        final KurierSectorEntity sector = new KurierSectorEntity();
        sector.get_sector_rec_id().setLong(local_sector_rec_id);
        // sector id field
        if (!sectorGate.load(new int[]{593765820}, sector, null)) {
            return new Object[]{STATUS_NO_SECTOR};
        }
        final int sector_id = sector.get_sector_id().getValue().getInt();

        final TranspDataGateway transpGate =
                (TranspDataGateway) repo.getGateway(TranspDataGateway.class.getName());
        final ObjCursor<TranspDataEntity> list = transpGate.obtainForSector(null, sector_id);
        final TranspDataEntity tde;
        list.open();
        try {
            if (!list.moveToFirst()) {
                return new Object[]{STATUS_NO_TRANSP_DATA};
            }
            // Only the first row counts when a sector has several; the cache gives back the same
            // entity any other screen already holds for that record id.
            tde = TranspDataEntity.CACHE.getUnchecked(list.getValue(TranspDataEntity.F_REC_ID).getLong());
        }
        finally {
            list.close();
        }
        // Loaded after the cursor is closed, by the entity's own record id, so an entity already
        // held elsewhere gets the stored values again.
        transpGate.load(null, tde, null);

        return new Object[]{STATUS_OK, new KurTrspSectEditUsecase(sender_id, repo, sector_id, tde)};
    }

    private KurTrspSectEditUsecase(final long sender_id, final Repo repo, final int sector_id,
                                   final TranspDataEntity tde) {
        SENDER_ID = sender_id;
        mRepo = repo;
        mSectorId = sector_id;
        mTranspData = tde;

        // Notices on the expense gateway's onChange() lead to a recount.
        doroGate().onChange().routeTo(mOnChange);
        // a reload of the entity (the comment screen loads it) brings the stored total back
        tde.getDebit().onChange().routeTo(mOnChange);
        tde.getLimit().onChange().routeTo(mOnChange);
        tde.getComment().onChange().routeTo(mOnChange);
        // The first recount sets the debit and mNeedComment before any caller reads them.
        recount();
    }

    private DorogaMoneyGateway doroGate() {
        return (DorogaMoneyGateway) mRepo.getGateway(DorogaMoneyGateway.class.getName());
    }

    @Override
    public void onInfo(final Info... infos) {
        recount();
    }

    private void set(final ValueField field, final Value value) {
        if (field.setValue(value)) {
            // Notifies only on a real change; this also ends the loop where setting the debit
            // fires its onChange(), which calls recount() again and finds nothing new.
            field.onChange().onInfo(new NullInfo(SENDER_ID));
        }
    }

    private void recount() {
        final long coins = doroGate().sumCoins(mSectorId);
        set(mTranspData.getDebit(), new MoneyValue((int) (coins / 100), (int) (coins % 100), 100, 2));

        final Value comment = mTranspData.getComment().getValue();
        // A comment of only spaces counts as given.
        final boolean no_comment = comment.isNull() || comment.getStr().isEmpty();
        set(mNeedComment, new BooleanValue(no_comment
                && coins > Columns.toCoins(mTranspData.getLimit().getValue())));
    }

    public TranspDataEntity getTranspData() {
        return mTranspData;
    }

    /** The sector's road expenses (not yet open). */
    public ObjCursor<DorogaMoneyEntity> getDorogaMoneyList() {
        return doroGate().obtainForSector(mSectorId);
    }

    /** The kinds of transport (not yet open). */
    public ObjCursor<TranspTypeEntity> getTranspTypeList() {
        return ((TranspTypeGateway) mRepo.getGateway(TranspTypeGateway.class.getName())).obtainAll();
    }

    /** True while the total is over the limit and the comment is empty. */
    public BooleanField isNeedComment() {
        return mNeedComment;
    }

    /** Writes the total, the comment and the transport type into the transport data. */
    public void commit() {
        final TranspDataGateway transpGate =
                (TranspDataGateway) mRepo.getGateway(TranspDataGateway.class.getName());
        // Only these three columns are written; the limit and record id stay as stored.
        if (transpGate.update(new int[]{TranspDataEntity.F_DEBIT, TranspDataEntity.F_COMMENT,
                TranspDataEntity.F_TRANSPORT_TYPE}, mTranspData)) {
            // Other listeners hear of the write only when update reports success; the notice
            // carries SENDER_ID.
            transpGate.onChange().onInfo(new NullInfo(SENDER_ID));
        }
    }
}
