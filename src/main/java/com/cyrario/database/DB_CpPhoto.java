/*
 * Offers the photo table's shared change node and the folder path where photo files are kept,
 * resolved from the application context that DB last opened with.
 */
package com.cyrario.database;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import support.synapse.Synapse;

/**
 * The table of capacity photos (BtkkRk) and the folder of their files.
 */
public final class DB_CpPhoto {

	private static final Synapse NODE = new Synapse();

	public static Synapse nodeOnTableChange() {
		return NODE;
	}

	/**
	 * The folder of photos and videos, without a trailing "/": the app's external pictures folder
	 * (its files folder when there is no external storage). It is created when missing. Needs the
	 * database opened once by DB.get.
	 */
	public static String getDirectory() {
		// Null before the first DB.get, which makes the next line throw NullPointerException.
		Context ctx = DB.getAppContext();
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) dir = new File(ctx.getFilesDir(), Environment.DIRECTORY_PICTURES);
		// The result is not checked; the path is returned whether or not the folder exists
		// afterwards.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
