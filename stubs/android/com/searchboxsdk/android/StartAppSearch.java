package com.searchboxsdk.android;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's search box, which is not rebuilt here: init does nothing.
 */
public class StartAppSearch {

	public static void init(Activity activity) {
	}
}
