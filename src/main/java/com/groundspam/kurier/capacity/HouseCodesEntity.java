/*
 * Builds one HallCodesEntity per hall, once, at construction; nothing here adds or removes entries
 * when the address's halls count changes later.
 */
package com.groundspam.kurier.capacity;

import java.util.ArrayList;
import java.util.List;

import support.synapse.Synapse;

/**
 * The door codes of an address's halls: one HallCodesEntity per hall, in hall order.
 */
public final class HouseCodesEntity {
	private final List<HallCodesEntity> mHalls = new ArrayList<>();

	/** halls entries (halls 1..halls), each passing its changes on to the node on_change. */
	HouseCodesEntity(int halls, Synapse on_change) {
		for (int i = 0; i < halls; i++) mHalls.add(new HallCodesEntity(i + 1, on_change));
	}

	public int count() {
		return mHalls.size();
	}

	public HallCodesEntity get(int i) {
		return mHalls.get(i);
	}
}
