/*
 * Singleton wrapper over the private remind preferences, built from the application context so it
 * never keeps an Activity alive.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reminder flags of the user (preferences "remind", written by util.RemindHelper).
 */
public class RemindStore {

	private static RemindStore instance;
	private SharedPreferences prefs;

	private RemindStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("remind", Context.MODE_PRIVATE);
	}

	public static synchronized RemindStore getInstance(Context context) {
		if (instance == null) {
			instance = new RemindStore(context);
		}
		return instance;
	}

	/** Forgets every reminder flag. */
	public void clear() {
		// commit writes synchronously, so the flags are gone when this returns.
		prefs.edit().clear().commit();
	}
}
