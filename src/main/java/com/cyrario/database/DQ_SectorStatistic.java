/*
 * Computes one sector's totals with two queries over the same capacity subquery. The local sector
 * record's server id (X5YghH) selects the capacities in vRpTMc. The first query sums their
 * delivery rows column by column, and the second counts the capacities.
 */
package com.cyrario.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Totals of one sector: the sums of the deliveries to its capacities, and the count of its
 * capacities.
 */
public final class DQ_SectorStatistic {

	public Long fcl_TotalGazetDeliver = null;
	public Long fcl_TotalPoYashikam = null;
	public Long fcl_TotalPoKvartiram = null;
	public Long fcl_TotalPoKonserz = null;
	public Long fcl_TotalPoChasnomu = null;
	public Long fcl_TotalEmkostey = null;

	public static DQ_SectorStatistic ms_obitainStaticstic(SQLiteDatabase db, long local_sector_rec_id) {
		DQ_SectorStatistic result = new DQ_SectorStatistic();
		String[] args = {String.valueOf(local_sector_rec_id)};
		// Shared by both queries, so each binds the same single argument.
		String capacities = " SELECT tc._id FROM vRpTMc tc "
				+ " WHERE tc.JgvVka=(SELECT ts.X5YghH FROM AtPPUF ts WHERE ts._id=? LIMIT 1) ";
		Cursor c = db.rawQuery(" SELECT "
				+ " coalesce(SUM(NWd75W),0), coalesce(SUM(qhSBWX),0), "
				+ " coalesce(SUM(w8qTyX),0), coalesce(SUM(HFLwMd),0) "
				+ " FROM PtHqsg WHERE JpGgky IN (" + capacities + ") ", args);
		try {
			// An aggregate without GROUP BY always returns one row, so moveToFirst succeeds. With
			// no matching deliveries, coalesce turns the NULL sums into 0.
			c.moveToFirst();
			result.fcl_TotalPoYashikam = c.getLong(0);
			result.fcl_TotalPoKvartiram = c.getLong(1);
			result.fcl_TotalPoKonserz = c.getLong(2);
			result.fcl_TotalPoChasnomu = c.getLong(3);
		} finally {
			c.close();
		}
		result.fcl_TotalGazetDeliver = result.fcl_TotalPoYashikam + result.fcl_TotalPoKvartiram
				+ result.fcl_TotalPoKonserz + result.fcl_TotalPoChasnomu;
		// When the sector record is missing, the inner select yields NULL, no capacity matches,
		// and the count is 0.
		c = db.rawQuery(" SELECT COUNT() FROM (" + capacities + ") ", args);
		try {
			c.moveToFirst();
			result.fcl_TotalEmkostey = c.getLong(0);
		} finally {
			c.close();
		}
		return result;
	}
}
