/*
 * Collects filtered infos in mPending and sends them to the weakly held receiver in one batch when
 * mFlush runs on the main looper. Arriving infos start a wait of mDelay only if no flush is
 * scheduled, so a burst within the wait gives one delivery. onInfo(long) restarts the wait, and
 * onInfoNow sends at once. mPending and mScheduled are shared between threads and guarded by the
 * object's lock.
 */
package support.synapse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** An end point that delivers after a delay, merging what arrives meanwhile into one delivery. */
public class EndPointDelayedWeakSynapse extends EndPointWeakSynapse {
	private static final long DEFAULT_DELAY_MS = 500;

	private final long mDelay;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Info> mPending = new ArrayList<>();
	private final Runnable mFlush = this::flush;
	private boolean mScheduled;

	public EndPointDelayedWeakSynapse(InfoReceiver receiver) {
		this(receiver, DEFAULT_DELAY_MS);
	}

	public EndPointDelayedWeakSynapse(InfoReceiver receiver, long delay_ms, Filter... filters) {
		super(receiver, filters);
		mDelay = delay_ms;
	}

	@Override
	protected void deliver(Info... infos) {
		schedule(filter(infos), mDelay, false);
	}

	/** Sends its own info after that delay; a later call starts the wait again. */
	public void onInfo(long delay_ms) {
		Info[] passed = gate(new NullInfo(SENDER_ID));
		if (passed != null) schedule(filter(passed), delay_ms, true);
	}

	/** Sends its own info, with whatever waits, at once. */
	public void onInfoNow() {
		Info[] passed = gate(new NullInfo(SENDER_ID));
		if (passed == null) return;
		synchronized (this) {
			mPending.addAll(filter(passed));
		}
		mHandler.removeCallbacks(mFlush);
		if (Looper.myLooper() == Looper.getMainLooper()) flush();
		else mHandler.post(mFlush);
	}

	private void schedule(List<Info> infos, long delay_ms, boolean restart) {
		if (infos.isEmpty()) return;
		synchronized (this) {
			mPending.addAll(infos);
			// Without restart, infos that arrive while a flush is pending only join the batch, so
			// the first arrival fixes the delivery time; with restart the flush is posted again.
			if (mScheduled && !restart) return;
			mScheduled = true;
		}
		mHandler.removeCallbacks(mFlush);
		mHandler.postDelayed(mFlush, delay_ms);
	}

	private void flush() {
		Info[] infos;
		synchronized (this) {
			mScheduled = false;
			if (mPending.isEmpty()) return;
			infos = mPending.toArray(new Info[0]);
			mPending.clear();
		}
		send(infos);
	}
}
