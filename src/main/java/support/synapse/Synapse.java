/*
 * Passes infos to its receivers after gate marks each one with SENDER_ID and checks mutes and
 * blocks. Any mute drops what arrives. Any block keeps it in mHeld, and release sends all of it in
 * one batch once the last block id is removed. Receivers sit in a copy-on-write list, so routing
 * or disconnecting during a delivery leaves the running loop undisturbed.
 */
package support.synapse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node that passes infos on to every receiver routed to it. Mute ids drop what arrives,
 * block ids hold it until the last block is released.
 */
public class Synapse implements InfoReceiver {
	public final long SENDER_ID = Info.CREATE_SENDER_ID();

	public static long CREATE_BLOCK_ID() {
		return Info.CREATE_SENDER_ID();
	}

	private final List<InfoReceiver> mReceivers = new CopyOnWriteArrayList<>();
	private final Set<Long> mMutes = new HashSet<>();
	private final Set<Long> mBlocks = new HashSet<>();
	private final List<Info> mHeld = new ArrayList<>();

	public void routeTo(InfoReceiver receiver) {
		// A receiver is added only once, so routing it again does not double its deliveries.
		if (!mReceivers.contains(receiver)) mReceivers.add(receiver);
	}

	public void disconnect(InfoReceiver receiver) {
		mReceivers.remove(receiver);
	}

	/** Sends a new info from this synapse. */
	public void onInfo() {
		onInfo(new NullInfo(SENDER_ID));
	}

	@Override
	public void onInfo(Info... infos) {
		Info[] passed = gate(infos);
		if (passed != null) deliver(passed);
	}

	/** Marks the infos as passed through here; null when they are dropped or held. */
	protected Info[] gate(Info... infos) {
		Info[] marked = new Info[infos.length];
		for (int i = 0; i < infos.length; i++) marked[i] = infos[i].passedThrough(SENDER_ID);
		synchronized (this) {
			if (!mMutes.isEmpty()) return null;
			if (!mBlocks.isEmpty()) {
				for (Info info : marked) mHeld.add(info);
				return null;
			}
		}
		return marked;
	}

	protected void deliver(Info... infos) {
		for (InfoReceiver receiver : mReceivers) receiver.onInfo(infos);
	}

	public synchronized void mute(long id) {
		mMutes.add(id);
	}

	public synchronized void unmute(long id) {
		mMutes.remove(id);
	}

	public synchronized void block(long id) {
		mBlocks.add(id);
	}

	public void release(long id) {
		Info[] held;
		synchronized (this) {
			// Example: with blocks 7 and 9 set, releasing 7 returns early and keeps the infos
			// held, and releasing 9 sends them. If a mute is on at that moment, the held infos are
			// cleared and not delivered.
			if (!mBlocks.remove(id) || !mBlocks.isEmpty() || mHeld.isEmpty()) return;
			held = mHeld.toArray(new Info[0]);
			mHeld.clear();
			if (!mMutes.isEmpty()) return;
		}
		deliver(held);
	}
}
