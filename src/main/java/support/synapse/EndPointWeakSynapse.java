/*
 * Delivers to one receiver that it holds only weakly, after dropping the infos that any filter
 * rejects. Delivery runs directly on the main thread and is posted to the main looper from any
 * other thread. If the receiver has been collected, send does nothing.
 */
package support.synapse;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The last node before a receiver: holds it weakly and delivers on the main thread. */
public class EndPointWeakSynapse extends Synapse {
	private final WeakReference<InfoReceiver> mReceiver;
	private final Filter[] mFilters;

	public EndPointWeakSynapse(InfoReceiver receiver) {
		this(receiver, new Filter[0]);
	}

	public EndPointWeakSynapse(InfoReceiver receiver, Filter... filters) {
		mReceiver = new WeakReference<>(receiver);
		mFilters = filters;
	}

	/** The infos that no filter rejects. */
	protected List<Info> filter(Info... infos) {
		List<Info> passed = new ArrayList<>();
		next:
		for (Info info : infos) {
			// Null filters are skipped, and one rejecting filter is enough to drop the info.
			for (Filter f : mFilters) if (f != null && f.reject(info)) continue next;
			passed.add(info);
		}
		return passed;
	}

	@Override
	protected void deliver(Info... infos) {
		List<Info> passed = filter(infos);
		if (passed.isEmpty()) return;
		Info[] arr = passed.toArray(new Info[0]);
		if (Looper.myLooper() == Looper.getMainLooper()) send(arr);
		else new Handler(Looper.getMainLooper()).post(() -> send(arr));
	}

	protected void send(Info[] infos) {
		InfoReceiver receiver = mReceiver.get();
		if (receiver != null) receiver.onInfo(infos);
	}
}
