/*
 * Lists the apps returned by the apps database, without checking whether they are installed, and
 * records one impression each time the activity is created. Tapping a row opens the store details
 * page for that row's package, finishes the activity and records one click. Both records share one
 * pattern in the default shared preferences: the pending counter is raised and committed first.
 * Only when the network is available is it sent to the server and reset to zero. Counts made
 * offline therefore pile up and go out together with the next online report.
 */
package com.zalsatro.more.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsatro.more.app.sdk.db.AppsDatabase;
import com.zalsatro.more.app.sdk.model.AppInfo;
import com.zalsatro.more.app.sdk.model.AppUtils;
import com.zalsatro.more.app.sdk.net.rest.JsonParser;
import com.zalsatro.more.resource.id.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Class MoreAppActivity is responsible for showing the available
 * applications.
 */
public class MoreAppActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.listLayout);

		final ListView listView = (ListView) findViewById(ResourceIds.ViewIds.listView);

		Log.i("test", "INSIDE show list data");

		AppsDatabase appsDatabase = new AppsDatabase(this);
		ArrayList<AppInfo> apps = appsDatabase.getApps();
		// The apps are read once, and the database is closed before the list is shown.
		appsDatabase.close();
		Log.i("test", "ad adapter length=" + apps.size());
		listView.setAdapter(new AppListAdapter(this, apps));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {

				String pkg = ((AppInfo) listView.getItemAtPosition(index)).getAppPkgName();
				Intent intent =
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ pkg));
				MoreAppActivity.this.startActivity(intent);
				MoreAppActivity.this.finish();

				(new SendClicksTask()).execute();

			}
		});

		new SendImpressionsTask().execute();

		findViewById(ResourceIds.ViewIds.closeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						MoreAppActivity.this.finish();
					}
				});

	}

	/**
	 * The Class SendClicksTask is helper to send clicks to server.
	 */
	final class SendClicksTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... arg0) {
			Log.i("test", "inside send clicks");
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(MoreAppActivity.this);
			int value = preferences.getInt("pendingClicks", 0);
			final SharedPreferences.Editor editor = preferences.edit();
			// The count is committed before the network check, so an offline click is kept. For
			// example, two stored clicks plus this one make 3, and once online the value 3 is sent
			// and the counter goes back to 0.
			editor.putInt("pendingClicks", ++value);
			editor.commit();

			if (AppUtils.isNetworkAvailable(MoreAppActivity.this)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// pkg is the host application's own package name, not the package of the app that
				// was tapped.
				params.add(new BasicNameValuePair("pkg",
						getApplicationContext().getPackageName()));
				// The value sent is re-read from preferences, so it includes the increment
				// committed just above.
				params.add(new BasicNameValuePair("clicks", preferences.getInt(
						"pendingClicks", 0) + ""));
				JsonParser.makeHttpRequest(
						"http://network.mindarray.in/ws/clicks.aspx", "POST", params);

				// The counter is reset once makeHttpRequest returns.
				editor.putInt("pendingClicks", 0);
				editor.commit();
			}
			return null;
		}

	}

	/**
	 * The Class SendImpressionsTask is the helper to send impressions to
	 * server.
	 */
	final class SendImpressionsTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			Log.i("test", "inside send impressions");
			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(MoreAppActivity.this);
			int pendingImpressions = preferences.getInt("pendingImpressions", 0);
			final SharedPreferences.Editor editor = preferences.edit();
			// Counted before any network access, so an impression made offline is reported with
			// the next online one.
			editor.putInt("pendingImpressions", ++pendingImpressions);
			editor.commit();

			if (AppUtils.isNetworkAvailable(MoreAppActivity.this)) {
				Log.i("hi", "sending impression report");
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("pkg",
						getApplicationContext().getPackageName()));
				nameValuePairs.add(new BasicNameValuePair("impressions", preferences
						.getInt("pendingImpressions", 0) + ""));
				// Impressions go out as a GET with the same pkg field, while clicks use a POST.
				JsonParser
						.makeHttpRequest(
								"http://network.mindarray.in/ws/Impression.aspx",
								"GET", nameValuePairs);

				editor.putInt("pendingImpressions", 0);
				editor.commit();

			}
			return null;
		}

	}

}
