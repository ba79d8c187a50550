/*
 * One static Synapse, made when the class loads, serves as the shared change node of the
 * deliveries table.
 */
package com.cyrario.database;

import support.synapse.Synapse;

/**
 * The table of deliveries (PtHqsg): whoever changes it calls nodeOnTableChange().onInfo().
 */
public final class DB_GzDelivery {

	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}
}
