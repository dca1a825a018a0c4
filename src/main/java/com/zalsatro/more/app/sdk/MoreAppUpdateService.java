package com.zalsatro.more.app.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalsatro.more.app.sdk.model.AppUtils;

/**
 * The Class MoreAppUpdateService is run every 20 hours in background to
 * update the available applications from server.
 */
public class MoreAppUpdateService extends Service {

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
	
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, int startId) {
		Log.i("tagalarm", "update service started");
		if (AppUtils.isNetworkAvailable(MoreAppUpdateService.this)) {
			Log.i("test", "update download startted");
			new AppDownloadTask(this).execute();
		} else {
			stopSelf();
		}
		return Service.START_NOT_STICKY;
	}
	
}
