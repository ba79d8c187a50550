/*
 * Builds per-gazeta delivery totals for one sector in a single query. The local sector record
 * gives the server sector id (X5YghH), which selects the sector's capacities in vRpTMc; their
 * delivery rows in PtHqsg are then summed per gazeta, ordered by EuYmLM descending and then by id.
 * Each result row becomes one object holding the four sums and their total.
 */
package com.cyrario.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The sums of one gazeta's deliveries to the capacities of a sector.
 */
public final class DQ_SectorGazetaStatistic {

	public String fcl_gazetaName = null;
	public Long fcl_total_gazet = null;
	public Long fcl_po_yashikam = null;
	public Long fcl_po_kvartiram = null;
	public Long fcl_po_konserz = null;
	public Long fcl_po_chasnomu = null;

	/**
	 * One entry per gazeta (QU6XE8), main gazeta first.
	 */
	public static ArrayList<DQ_SectorGazetaStatistic> ms_obitainStatistic(SQLiteDatabase db, long local_sector_rec_id) {
		ArrayList<DQ_SectorGazetaStatistic> result = new ArrayList<DQ_SectorGazetaStatistic>();
		// The sector filter sits in the LEFT JOIN's ON clause, so every gazeta of QU6XE8 stays in
		// the result. A gazeta with no delivery in the sector gets 0 in all four sums through
		// coalesce.
		Cursor c = db.rawQuery(" SELECT gz.NNCJ8d, "
				+ " coalesce(SUM(d.NWd75W),0), coalesce(SUM(d.qhSBWX),0), "
				+ " coalesce(SUM(d.w8qTyX),0), coalesce(SUM(d.HFLwMd),0) "
				+ " FROM QU6XE8 gz LEFT JOIN PtHqsg d ON d.B7vVrV=gz._id AND d.JpGgky IN ( "
				+ " SELECT tc._id FROM vRpTMc tc WHERE tc.JgvVka="
				+ " (SELECT ts.X5YghH FROM AtPPUF ts WHERE ts._id=? LIMIT 1) ) "
				+ " GROUP BY gz._id ORDER BY gz.EuYmLM DESC, gz._id ",
				new String[]{String.valueOf(local_sector_rec_id)});
		try {
			while (c.moveToNext()) {
				DQ_SectorGazetaStatistic s = new DQ_SectorGazetaStatistic();
				s.fcl_gazetaName = c.getString(0);
				s.fcl_po_yashikam = c.getLong(1);
				s.fcl_po_kvartiram = c.getLong(2);
				s.fcl_po_konserz = c.getLong(3);
				s.fcl_po_chasnomu = c.getLong(4);
				// The total is the plain sum of the four columns; for example, 3, 5, 0 and 2 give
				// 10.
				s.fcl_total_gazet = s.fcl_po_yashikam + s.fcl_po_kvartiram
						+ s.fcl_po_konserz + s.fcl_po_chasnomu;
				result.add(s);
			}
		} finally {
			c.close();
		}
		return result;
	}
}
