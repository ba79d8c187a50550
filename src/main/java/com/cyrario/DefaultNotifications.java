/*
 * Removes the app's new-chat-messages notification by asking the system NotificationManager to
 * cancel id 1; nothing happens when no such notification is showing.
 */
package com.cyrario;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications.
 */
public final class DefaultNotifications {

	// id of the notification about new chat messages
	private static final int NEW_CHAT_MESSAGES_ID = 1;

	/**
	 * Cancels the notification about new chat messages.
	 */
	public static void cancelNewChatMessages(Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a notification that this app posted under the same id is removed.
		nm.cancel(NEW_CHAT_MESSAGES_ID);
	}
}
