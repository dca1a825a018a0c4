package com.pelribex.offer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIds {

	/**
	 * An id made once per install and kept in the SDK's preferences.
	 */
	public static synchronized String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("userId", userId).commit();
		}
		return userId;
	}
}
