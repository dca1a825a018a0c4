package net.mz.callflakessdk.banner;

import android.content.Context;

import com.pelribex.sync.f;

public final class AdSdkHelper {
	public static f createAdSdk(Context context)
	{
		f sdk = new f(
				context, "YOUR_APP_KEY");
		return sdk;
	}
	
	public static void loadBanner(
			String url,
			final BannerListener listener) {

		// the downloader starts its own thread
		new BannerDownloader(url, listener);
	}	
}
