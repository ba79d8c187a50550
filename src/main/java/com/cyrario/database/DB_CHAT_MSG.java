/*
 * A single static Synapse, created when the class loads, is what every caller of nodeOnTableChange
 * gets for the chat message table.
 */
package com.cyrario.database;

import support.synapse.Synapse;

/**
 * The table of chat messages (bCF5d4): whoever changes it calls nodeOnTableChange().onInfo().
 */
public final class DB_CHAT_MSG {

	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}
}
