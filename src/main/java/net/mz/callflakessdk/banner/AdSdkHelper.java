/*
 * Static helpers that build an AdSdk for a context and start a banner download that reports to a
 * listener.
 */
package net.mz.callflakessdk.banner;

import android.content.Context;

import com.pelribex.sync.AdSdk;

public final class AdSdkHelper {
	public static AdSdk createAdSdk(Context context)
	{
		return new AdSdk(
				context, "YOUR_APP_KEY");
	}
	
	public static void loadBanner(
			String url,
			final BannerListener listener) {

		// the downloader starts its own thread
		new BannerDownloader(url, listener);
	}	
}
