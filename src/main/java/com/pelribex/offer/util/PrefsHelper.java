/*
 * Reads one string from the SDK's private preferences file, the one DeviceIds keeps its install id
 * in, or defaultValue when absent.
 */
package com.pelribex.offer.util;

import android.content.Context;

public final class PrefsHelper {

	/** The SDK's own shared preferences. */
	static final String PREFS_NAME = "com.pelribex.offer";

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
