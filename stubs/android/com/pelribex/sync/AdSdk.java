package com.pelribex.sync;

import android.content.Context;

/**
 * Stand-in for the ad SDK's object that AdSdkHelper creates, which is not rebuilt here: it shows
 * no ads and uses no network.
 */
public class AdSdk {

	public AdSdk(Context context, String appKey) {
	}
}
