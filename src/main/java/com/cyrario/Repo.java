/*
 * Keeps one Repo per application context. It holds a cache of gateway objects built by reflection
 * from their class names and a map of live edit state. Both are guarded by the instance's lock, so
 * callers on any thread get the same objects.
 */
package com.cyrario;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyrario.database.DB;

import java.util.HashMap;
import java.util.Map;

/**
 * One per app, over DB.get: hands out one gateway of each class and keeps the live edit state
 * of the usecases, so that two usecases of one kind on one record share the same objects.
 */
public final class Repo {
	private static Repo sInstance;

	public static synchronized Repo get(Context ctx) {
		Context app = ctx.getApplicationContext();
		// A new application context replaces the Repo, and with it every cached gateway and all
		// live state.
		if (sInstance == null || sInstance.mContext != app) sInstance = new Repo(app);
		return sInstance;
	}

	private final Context mContext;
	private final Map<String, Object> mGateways = new HashMap<>();
	private final Map<String, Object> mLive = new HashMap<>();

	private Repo(Context app) {
		mContext = app;
	}

	public Context getContext() {
		return mContext;
	}

	public SQLiteDatabase getDB() {
		return DB.get(mContext);
	}

	/** The one gateway of that class, made on first use through its (Repo) constructor. */
	public synchronized Object getGateway(String class_name) {
		Object gateway = mGateways.get(class_name);
		if (gateway == null) {
			try {
				// The class needs a public constructor taking a Repo. Any reflection failure
				// becomes an IllegalArgumentException and nothing is cached, so a later call tries
				// again.
				gateway = Class.forName(class_name).getConstructor(Repo.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(class_name, e);
			}
			mGateways.put(class_name, gateway);
		}
		return gateway;
	}

	/** The live edit state kept under that key (kind of usecase and record), or null. */
	public synchronized Object getLive(String key) {
		return mLive.get(key);
	}

	public synchronized void putLive(String key, Object state) {
		// A second put under the same key replaces the earlier state.
		mLive.put(key, state);
	}

	public synchronized void dropLive(String key) {
		mLive.remove(key);
	}
}
