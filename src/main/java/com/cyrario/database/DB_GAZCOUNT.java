/*
 * Gives every caller the same static Synapse for the issue and withdraw table, created once when
 * the class loads.
 */
package com.cyrario.database;

import support.synapse.Synapse;

/**
 * The table of issue/withdraw records (VyBQfg): whoever changes it calls nodeOnTableChange().onInfo().
 */
public final class DB_GAZCOUNT {

	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}
}
