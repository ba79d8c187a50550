/*
 * Appends one error row to q1Jukl holding the current time in milliseconds, a code and the
 * throwable's stack trace text; the private constructor allows no instances.
 */
package com.cyrario.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

/**
 * The app's error records (table q1Jukl): when it happened, its code and its text.
 */
public final class HttpErrorRecord {

    private HttpErrorRecord() {
    }

    /** Stores an error row with the current time, the code and the throwable's stack trace. */
    public static void pushThrowable(final Context ctx, final Throwable throwable, final int code) {
        final ContentValues cv = new ContentValues();
        cv.put("hsFICv", System.currentTimeMillis());	// time ms
        cv.put("RatBaV", code);							// code
        cv.put("WbQprf", Log.getStackTraceString(throwable));	// text
        // Unlike insertOrThrow, insert reports a failed write by returning -1 instead of throwing.
        DB.get(ctx).insert("q1Jukl", null, cv);
    }
}
