/*
 * Carries the chain of ids it passed through, starting with its sender, so a synapse can tell
 * whether it has handled an info before. Sender and block ids come from one shared counter that
 * starts at 1, so they do not repeat.
 */
package support.synapse;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/** A notice sent by one object; it remembers every synapse that it passed through. */
public class Info implements Cloneable {
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	public static long CREATE_SENDER_ID() {
		return NEXT_ID.getAndIncrement();
	}

	private long[] path;

	public Info(long sender_id) {
		path = new long[] { sender_id };
	}

	/** True when the info was sent by, or passed through, the object with that id. */
	public boolean isFrom(long sender_id) {
		for (long id : path) if (id == sender_id) return true;
		return false;
	}

	/** A copy of this info marked as having passed through that id; the original stays as it is. */
	Info passedThrough(long id) {
		// An info that already passed through this id is returned unchanged, so going round a
		// cycle does not grow the path.
		if (isFrom(id)) return this;
		try {
			Info copy = (Info) clone();
			copy.path = Arrays.copyOf(path, path.length + 1);
			copy.path[path.length] = id;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
