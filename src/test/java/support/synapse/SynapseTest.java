/*
 * Tests the Synapse message nodes: routing infos to receivers, mute and block ids, the sender
 * marks an info collects as it passes through nodes, and the weak and delayed end points. Recorder
 * keeps each onInfo call's array, so a test can count deliveries and see what each one carried. In
 * these tests infos sent on the main thread arrive at once, unless a block, a delay or a filter
 * holds them.
 */
package support.synapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SynapseTest {
	/** Keeps every delivery as one list of infos. */
	static class Recorder implements InfoReceiver {
		final List<Info[]> calls = new ArrayList<>();

		@Override
		public void onInfo(Info... infos) {
			// The array is kept as passed, so infos merged into one delivery show as a single
			// entry of several infos.
			calls.add(infos);
		}
	}

	@Test
	public void muteDropsAndBlockHoldsUntilTheLastRelease() {
		Synapse s = new Synapse();
		Recorder r = new Recorder();
		s.routeTo(r);
		s.routeTo(r); // routed once
		s.onInfo();
		assertEquals(1, r.calls.size());
		// An info sent with no argument arrives marked with the synapse's own sender id.
		assertTrue(r.calls.get(0)[0].isFrom(s.SENDER_ID));

		// Two distinct ids. Two block calls with a holds only until the one release(a), and
		// delivery waits until every id is released.
		long a = Synapse.CREATE_BLOCK_ID(), b = Synapse.CREATE_BLOCK_ID();
		// An info sent while muted is dropped, not held for later.
		s.mute(a);
		s.onInfo();
		s.unmute(a);
		assertEquals(1, r.calls.size());

		s.block(a);
		s.block(a);
		s.block(b);
		s.onInfo(new NullInfo(7));
		s.onInfo(new NullInfo(8));
		s.release(a);
		assertEquals("a second block still holds", 1, r.calls.size());
		s.release(b);
		assertEquals("held infos come in one call", 2, r.calls.size());
		assertEquals(2, r.calls.get(1).length);
		// The held second info keeps its own sender 8 and also carries the synapse's mark.
		assertTrue(r.calls.get(1)[1].isFrom(8) && r.calls.get(1)[1].isFrom(s.SENDER_ID));

		s.block(a);
		s.onInfo();
		s.mute(b);
		s.release(a);
		s.unmute(b);
		assertEquals("held infos are dropped when muted at release", 2, r.calls.size());

		s.disconnect(r);
		s.onInfo();
		assertEquals(2, r.calls.size());
	}

	@Test
	public void passingThroughMarksACopyOnly() {
		Synapse first = new Synapse(), second = new Synapse();
		Recorder r = new Recorder();
		// first forwards to second, and second forwards to r.
		first.routeTo(second);
		second.routeTo(r);
		NullInfo sent = new NullInfo(Info.CREATE_SENDER_ID());
		first.onInfo(sent);
		Info got = r.calls.get(0)[0];
		assertTrue(got instanceof NullInfo);
		assertTrue(got.isFrom(first.SENDER_ID) && got.isFrom(second.SENDER_ID));
		// The info that was sent carries no mark, while the received one carries both, so the
		// marks go on a copy.
		assertFalse(sent.isFrom(first.SENDER_ID));
	}

	@Test
	public void endPointFiltersAndHoldsItsReceiverWeakly() throws Exception {
		long own = Info.CREATE_SENDER_ID();
		Recorder r = new Recorder();
		// Infos that the filter matches are dropped: the one from own never arrives, while another
		// sender's info does.
		EndPointWeakSynapse end = new EndPointWeakSynapse(r, info -> info.isFrom(own));
		end.onInfo(new NullInfo(own));
		assertEquals(0, r.calls.size());
		end.onInfo(new NullInfo(own + 1000));
		assertEquals(1, r.calls.size());
		assertTrue(r.calls.get(0)[0].isFrom(end.SENDER_ID));

		// Sent from another thread, the info is posted to the main looper and arrives only when
		// the looper idles.
		Thread t = new Thread(() -> end.onInfo());
		t.start();
		t.join();
		assertEquals("another thread's info waits for the main looper", 1, r.calls.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, r.calls.size());

		// Only this end point refers to the new Recorder, so after collection the reference may be
		// empty, and onInfo must then return without failing.
		EndPointWeakSynapse weak = new EndPointWeakSynapse(new Recorder());
		for (int i = 0; i < 10; i++) System.gc();
		weak.onInfo(); // the receiver is gone: nothing to deliver to, no failure
	}

	@Test
	public void delayedEndPointMergesAndSendsNow() {
		Recorder r = new Recorder();
		EndPointDelayedWeakSynapse d = new EndPointDelayedWeakSynapse(r, 1000);
		// The first info starts a 1000 ms wait, and the second, sent at 500 ms, joins it. By 1100
		// ms both have arrived in one call.
		d.onInfo(new NullInfo(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		d.onInfo(new NullInfo(2));
		assertEquals(0, r.calls.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("both infos in one delivery, a delay after the first", 1, r.calls.size());
		assertEquals(2, r.calls.get(0).length);

		// A long argument sets a wait in ms. The first call is due at 1500, and the second, at
		// 1000, moves it to 2500, so nothing has come by 2000.
		d.onInfo(1500L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		d.onInfo(1500L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("a new wait restarts the delay", 1, r.calls.size());
		// onInfoNow sends at once: its own info, marked with d's sender id, first, then the two
		// that were waiting.
		d.onInfoNow();
		assertEquals(2, r.calls.size());
		assertEquals("the waiting infos go along", 3, r.calls.get(1).length);
		assertTrue(r.calls.get(1)[0].isFrom(d.SENDER_ID));
		// The wait still pending finds nothing left and sends nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("nothing left to send", 2, r.calls.size());
	}
}
