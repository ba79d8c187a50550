/*
 * Checks the chat screen between phone ids 5 and 7 against rows written straight into the app
 * database: the title taken from the contact row, the ordered message list with date headers,
 * marking messages read, sending, and copying to the clipboard. Messages are inserted with msg()
 * before start() launches the activity with both ids as extras. The list is filled by a background
 * loader, so waitRows() polls the main looper before any row is read. tearDown closes whichever
 * activity start() left in ctl.
 */
package com.cyrario.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrario.R;
import com.cyrario.database.DB;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private static final int ME = 5, HIM = 7;
	private ActivityController<ChatActivity> ctl;

	private SQLiteDatabase db() {
		return DB.get(RuntimeEnvironment.getApplication());
	}

	/**
	 * Inserts one message row with the sender in MrLuu2, the receiver in TGJg9t, the text in
	 * n35h2a, JvaHrS at 0 and the time in jq4TRX. It returns the new row id, which the adapter
	 * later reports as that message's item id.
	 */
	private long msg(int from, int to, String text, long time) {
		ContentValues cv = new ContentValues();
		cv.put("MrLuu2", from);
		cv.put("TGJg9t", to);
		cv.put("n35h2a", text);
		cv.put("JvaHrS", 0);
		cv.put("jq4TRX", time);
		return db().insertOrThrow("bCF5d4", null, cv);
	}

	private ChatActivity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra(ChatActivity.ki_my_phone_id, ME).putExtra(ChatActivity.ki_his_phone_id, HIM);
		ctl = Robolectric.buildActivity(ChatActivity.class, i).setup();
		return ctl.get();
	}

	/** Idles the main looper until the list holds that many rows (the loader runs in the background). */
	private ListView waitRows(ChatActivity a, int n) throws InterruptedException {
		ListView list = a.getListView();
		// Gives up after 500 tries of about 10 ms each, roughly 5 seconds, then fails on the
		// count.
		for (int t = 0; t < 500 && list.getAdapter().getCount() != n; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(n, list.getAdapter().getCount());
		return list;
	}

	private static String text(View row, int id) {
		TextView tv = (TextView) row.findViewById(id);
		// A hidden view gives null, so a row without a date header compares equal to null.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	@After
	public void tearDown() {
		if (ctl != null) ctl.pause().stop().destroy();
	}

	@Test
	public void showsConversationMarksReadSendsAndCopies() throws Exception {
		ContentValues contact = new ContentValues();
		contact.put("CdqlUi", HIM);
		contact.put("hr4axU", "Иван");
		db().insertOrThrow("lAzFAu", null, contact);
		Calendar day = Calendar.getInstance();
		day.set(2020, Calendar.MARCH, 1, 10, 0, 0);
		long first = msg(HIM, ME, "Привет", day.getTimeInMillis() + 3600000);
		msg(ME, HIM, "Здравствуй", day.getTimeInMillis() + 7200000);
		msg(HIM, ME, "Как дела?", System.currentTimeMillis());
		// These two rows involve phone 9, so the 5–7 conversation must leave them out.
		msg(HIM, 9, "Другому", day.getTimeInMillis());
		msg(9, ME, "От другого", day.getTimeInMillis());
		msg(ME, HIM, "Раньше", day.getTimeInMillis());

		ChatActivity a = start();
		assertEquals("Сообщения: Иван", a.getTitle().toString());
		// Four rows come back sorted by time: "Раньше" at 10:00, "Привет" at 11:00, "Здравствуй"
		// at 12:00, then today's message. Only the first row of each day shows a date header. All
		// six rows start at JvaHrS 0; opening the chat changes the four between 5 and 7, so two
		// remain.
		ListView list = waitRows(a, 4);
		String[][] want = { { "Раньше", "2020-03-01" }, { "Привет", null }, { "Здравствуй", null },
				{ "Как дела?", "Сегодня" } };
		for (int p = 0; p < 4; p++) {
			View row = list.getAdapter().getView(p, null, list);
			assertEquals(want[p][0], text(row, R.id.tvMessage));
			assertEquals(want[p][1], text(row, R.id.tvMsgDateBlock));
		}
		// the conversation's unread messages are read now, the others are not
		assertEquals(2, DatabaseUtils.queryNumEntries(db(), "bCF5d4", "JvaHrS==0"));

		((TextView) a.findViewById(R.id.edNewChatMessage)).setText("  Новое  ");
		// The text is sent trimmed: "  Новое  " is stored as "Новое" with sender 5 and receiver 7,
		// and the input is emptied.
		a.findViewById(R.id.btnSendChatMessage).performClick();
		assertEquals("", ((TextView) a.findViewById(R.id.edNewChatMessage)).getText().toString());
		assertEquals(1, DatabaseUtils.queryNumEntries(db(), "bCF5d4", "n35h2a=='Новое' and MrLuu2==5 and TGJg9t==7"));
		// The new row appears only after 1.6 s of looper time plus a loader pass, which waitRows
		// then waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		list = waitRows(a, 5);
		assertEquals("Новое", text(list.getAdapter().getView(4, null, list), R.id.tvMessage));

		int pos = 1;
		// Position 1 is "Привет", and its item id is the row id msg() returned; the long click
		// puts its text on the clipboard.
		assertTrue(a.onItemLongClick(list, null, pos, list.getAdapter().getItemId(pos)));
		assertEquals(first, list.getAdapter().getItemId(pos));
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Привет", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void blankMessageOnlyShowsEmpty() throws Exception {
		ChatActivity a = start();
		((TextView) a.findViewById(R.id.edNewChatMessage)).setText("   ");
		a.findViewById(R.id.btnSendChatMessage).performClick();
		// Whitespace alone counts as empty: a toast is shown and the table gets no row.
		assertEquals("Сообщение пустое", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), "bCF5d4"));
	}

	@Test
	public void unknownContactGivesPlainTitle() {
		// Without a lAzFAu row for phone 7, no name is appended to the title.
		assertEquals("Сообщения", start().getTitle().toString());
	}
}
