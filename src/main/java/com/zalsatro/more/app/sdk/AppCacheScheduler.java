package com.zalsatro.more.app.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalsatro.more.resource.id.ResourceIds;
import com.zalsatro.more.app.sdk.db.AppsDatabase;
import com.zalsatro.more.app.sdk.model.AppInfo;
import com.zalsatro.more.app.sdk.model.AppUtils;

import java.util.ArrayList;

/**
 * The Class AppCacheScheduler is responsible for scheduling alarm service.
 */
public final class AppCacheScheduler {

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new app cache scheduler.
	 *
	 * @param context
	 *            the context
	 */
	public AppCacheScheduler(final Context context) {
		this.context = context;
	}

	/**
	 * This method schedules a repeating alarm to update the applications every 20 hours.
	 * The alarm is scheduled only once, tracked by a shared preference flag.
	 * It then shows the cached apps if any are available and starts a download
	 * when the network is available.
	 */
	public final void run() {
		final SharedPreferences preferences = context.getSharedPreferences("alarm",
				Context.MODE_PRIVATE);
		boolean alarmHasBeenSet = preferences.getBoolean("alarmHasBeenSet", false);

		if (!alarmHasBeenSet) {
			Log.i("tagalarm", "update alarm started");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					new Intent(context, MoreAppUpdateReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20 * AlarmManager.INTERVAL_HOUR, sender);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("alarmHasBeenSet", true);
			editor.commit();
		}
		if (hasSufficientCache()) {
			Log.i("test", "cache are sufficient ,showing add in a while");
			Log.i("test", "INSIDE showads");

			Intent intent = new Intent(context, MoreAppActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(ResourceIds.AnimIds.enterAnim, android.R.anim.fade_out);
		}
		if (AppUtils.isNetworkAvailable(context)) {
			Log.i("test", "downloading ads");
			new AppDownloadTask(context).execute();
		}
	}

	/**
	 * Checks for sufficient cache i.e. method is responsible for checking for available applications.
	 *
	 * @return true, if successful
	 */
	private boolean hasSufficientCache() {
		boolean hasCache = false;
		AppsDatabase appsDatabase = new AppsDatabase(context);
		long noOfAvailableCaches = appsDatabase.getAppCount();
		int availableCache = 0;
		if (noOfAvailableCaches > 0) {
			ArrayList<AppInfo> appCacheList = appsDatabase.getApps();
			int totalNumberOfEntries = appCacheList != null ? appCacheList.size() : 0;
			Log.i("test", "totalNumberOfEntries=" + totalNumberOfEntries);
			for (int index = 0; index < totalNumberOfEntries; index++) {
				String packageName = appCacheList.get(index).getAppPkgName();
				if (packageName != null) {
					boolean isInstalled = AppUtils.isPackageInstalled(packageName, context);
					if (!isInstalled) {
						availableCache++;
					}
				}
			}
		}
		appsDatabase.close();

		Log.i("test", "available cache : " + availableCache);
		if(availableCache>0){
			hasCache=true;
		}
		return hasCache;
	}

}
