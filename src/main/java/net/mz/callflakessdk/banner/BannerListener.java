package net.mz.callflakessdk.banner;

/**
 * 
 * Interface for banner download complete listener that allows to get the banner HTML code.
 *
 */
public interface BannerListener {	
	void onBannerDownloaded(String htmlCode);
}
