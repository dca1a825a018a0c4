/*
 * Downloads banner HTML on a background thread that the constructor starts itself, so callers only
 * construct it. run gets a response for the URL from buildUrl through HttpUtils, reads the body
 * only on status 200, and passes the text or null to the listener.
 */
package net.mz.callflakessdk.banner;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class BannerDownloader extends Thread{
	private String url;
	private BannerListener listener; 
	
	private String publisherId;
	private String productId;
	private String placement;
	
	private String subPublisherId;
	private String subProductId;
	
	private String referrerPublisherId;
	private String referrerProductId;
	
	private String userId;		
	
	public BannerDownloader(String url, BannerListener listener) {
		super();
		this.url = url;
		this.listener = listener;
		
		// The fields are assigned before start, so the new thread is guaranteed to see them;
		// writes made after start would not be covered.
		start();
	}
	
	private String buildUrl() {
		String url = this.url;
		// Only a null or empty url builds the exchange query; any other url is used exactly as
		// given, without encoding.
		if (url == null || url.compareTo("") == 0) {
			url = "http://www.startappexchange.com/1.2/gethtmlad?";
			try {
				url += "publisherId=" + URLEncoder.encode(publisherId);
				url += "&productId=" + URLEncoder.encode(productId);
				url += "&placement=" + URLEncoder.encode(placement);
				url += "&os=" + URLEncoder.encode("ANDROID");
				// Optional ids are appended only when non-null, while the other parameters are
				// always encoded and appended.
				if (subPublisherId != null)
					url += "&subPublisherId=" + URLEncoder.encode(subPublisherId);			
				if (subProductId != null)
					url += "&subProductId=" + URLEncoder.encode(subProductId);			
				if (referrerPublisherId != null)
					url += "&referrerPublisherId=" + URLEncoder.encode(referrerPublisherId);
				if (referrerProductId != null)
					url += "&referrerProductId=" + URLEncoder.encode(referrerProductId);
				url += "&userId=" + URLEncoder.encode(userId);
			}
			catch (Exception ex) {
				// a missing id: no request without it
				throw new IllegalStateException("banner ids are not set", ex);
			}		
		}		
		return url;
	}
	
	@Override
	public final void run() {			
		// The thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
		try {		
			HttpResponse response = HttpUtils.fetchResponse(buildUrl());			
			// A null response ends the thread without calling the listener.
			if (response != null) {
				// listener gets null when the status is not 200
				String htmlCode = null;
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream is = response.getEntity().getContent();
					// readStream closes the stream itself and returns null on a read error, so the
					// listener can get null even after a 200 status.
					htmlCode = HttpUtils.readStream(is);
					is.close();
				}
				if (listener != null)
					listener.onBannerDownloaded(htmlCode);
			}  
		}catch(Exception ex) {
			ex.printStackTrace();
			// a failed download gives null too
			if (listener != null)
				listener.onBannerDownloaded(null);
		}
	}
}
