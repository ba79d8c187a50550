/*
 * Holds one loader result: sector totals plus the per-gazeta statistics list, both null until set.
 */
package com.cyrario.activities;

import com.cyrario.database.DQ_SectorGazetaStatistic;
import com.cyrario.database.DQ_SectorStatistic;

import java.util.ArrayList;

public class StatisticData {
	public DQ_SectorStatistic ss = null;
	public ArrayList<DQ_SectorGazetaStatistic> sgs = null;
}
