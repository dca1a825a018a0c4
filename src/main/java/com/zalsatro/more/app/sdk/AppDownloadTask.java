/*
 * Fetches the remote app catalogue as a JSON array on a background thread and stores an entry in
 * the local apps database only when its package is not installed on this device and its app id is
 * not already stored. For each new entry the icon link is fetched over HTTP and decoded into a
 * bitmap before saving. doInBackground runs downloadApps, and onPostExecute then stops the hosting
 * context if it is a Service. MoreAppUpdateService passes itself, so its run ends with the
 * download, while AppCacheScheduler passes an activity, which is left running.
 */
package com.zalsatro.more.app.sdk;

import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsatro.more.app.sdk.db.AppsDatabase;
import com.zalsatro.more.app.sdk.model.AppInfo;
import com.zalsatro.more.app.sdk.model.AppUtils;
import com.zalsatro.more.app.sdk.net.rest.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class AppDownloadTask is responsible for downloading apps to application cache.
 */
final class AppDownloadTask extends AsyncTask {

	/** The context. */
	private Context context;

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return downloadApps();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// The Service check is what tells the two callers apart: an activity context fails it and
		// is left alone.
		super.onPostExecute(result);
		// the update service is done once its download is
		if (context instanceof Service) {
			((Service) context).stopSelf();
		}
	}

	/**
	 * Instantiates a new app download task.
	 *
	 * @param context
	 *            the context
	 */
	public AppDownloadTask(final Context context) {
		this.context = context;
	}

	/**
	 * Download apps.
	 *
	 * @return null
	 */
	private Void downloadApps() {
		AppsDatabase appsDatabase = new AppsDatabase(this.context);
		try {
			URL url = new URL("http://network.mindarray.in/ws/GetAllApps.aspx");
			InputStream in = url.openStream();
			JSONArray appArray = JsonParser.makeHttpRequest(
					 "http://network.mindarray.in/ws/GetAllApps.aspx",
					"GET", null);
			AppInfo appInfo;
			JSONObject appObject;
			String downloadedAppId;
			// Any exception thrown inside this loop, such as a JSONException from getString when a
			// key is missing, ends the whole pass, and entries saved before it stay saved.
			for (int index = 0; index < appArray.length(); index++) {
				appInfo = new AppInfo();
				appObject = appArray.getJSONObject(index);
				appInfo.setAppPkgName(appObject.getString("appPkgName"));
				// Entries with a null or empty package name are skipped, and so are installed
				// packages, so the cache only gains apps the user does not have yet.
				if(appInfo.getAppPkgName()!=null&&!appInfo.getAppPkgName().equals("")){
					boolean isInstalled = AppUtils.isPackageInstalled(appInfo.getAppPkgName(), this.context);
					if(!isInstalled){
						downloadedAppId = appObject.getString("appId");						
						// An id that is already stored is left exactly as stored, so running the
						// task again adds only ids it has not seen before.
						if (!(appsDatabase.hasApp(downloadedAppId))) {
							Log.i("test","appID = " + downloadedAppId+ " caching app,bcz it is not exists already");
							appInfo.setAppId(downloadedAppId);
							appInfo.setAppName(appObject.getString("appName"));
							appInfo.setAppDescription(appObject
									.getString("appDescription"));
							appInfo.setAppIconLink(appObject
									.getString("appIconLink"));
							// openIconStream yields null when the request fails or the reply is
							// not 200. BitmapFactory.decodeStream then returns null, so the app is
							// saved without an icon rather than skipped.
							InputStream icon = openIconStream(appInfo
									.getAppIconLink());
							appInfo.setIcon(BitmapFactory
									.decodeStream(icon));
							if (icon != null) {
								icon.close();
							}
							// Saving goes through a second database instance that is opened and
							// closed for each app, while the outer instance stays open for the
							// hasApp lookups.
							AppsDatabase downloadAppsDatabase = new AppsDatabase(
									this.context);
							downloadAppsDatabase.saveApp(appInfo);
							downloadAppsDatabase.close();
						}else{
							Log.i("test","appID = " + downloadedAppId+ " not cachin app,bcz it is exists already");
						}
					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The outer database is closed whether the loop finished or broke off with an
			// exception.
			appsDatabase.close();
		}
		return null;
	}

	/**
	 * Open icon stream.
	 *
	 * @param urlString
	 *            the url string
	 * @return the input stream
	 */
	private static InputStream openIconStream(final String urlString) {
		try {
			// Turns every IOException into a null stream, so the caller never sees the failure.
			return openHttpStream(urlString);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Open http stream.
	 *
	 * @param urlString
	 *            the url string
	 * @return the input stream
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static InputStream openHttpStream(final String urlString)
			throws IOException {
		// Gives null for any reply other than 200; a 404, for example, yields null rather than an
		// exception.
		InputStream in = null;
		int response = -1;
		URLConnection urlConnection = (new URL(urlString)).openConnection();

		// A URL whose scheme is not HTTP is rejected here with an IOException.
		if (!(urlConnection instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}

		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
			httpURLConnection.setAllowUserInteraction(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.connect();
			response = httpURLConnection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpURLConnection.getInputStream();
			}
		} catch (Exception exception) {
			// Any failure while connecting or reading the response code becomes this generic
			// IOException.
			throw new IOException("Error connecting");
		}
		return in;
	}

}
