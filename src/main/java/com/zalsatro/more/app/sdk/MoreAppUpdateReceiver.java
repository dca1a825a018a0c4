package com.zalsatro.more.app.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The Class MoreAppUpdateReceiver helper class to get broadcasted
 * message. 
 */
public class MoreAppUpdateReceiver extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.i("tagalarm", "on receive of broaadcast receiver");
		context.startService(new Intent(context, MoreAppUpdateService.class));
		
	}

}
