package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's interstitial ad, which is not rebuilt here: it keeps the
 * calls that the app makes and shows no ads and uses no network.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean showAd() {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
