/*
 * Start screen that wires the start, share and more-apps buttons and initialises the search and ad
 * libraries. After a short delay it runs a cache task and hides the progress bar. startAppAd is
 * created in onCreate and later receives the resume and back-press events, so onCreate must run
 * before those.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zalsatro.more.app.sdk.AppCacheScheduler;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.StartAppAd;

public class HomeActivity extends Activity {
	
    StartAppAd startAppAd ;
	
	/**
	 * Posted to a main-thread Handler, so AppCacheScheduler.run executes on the UI thread before
	 * the progress bar is hidden.
	 */
	Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
        	new AppCacheScheduler(HomeActivity.this).run();
            findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        }
    };
	
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the start button is handled; any other id does nothing.
			switch (view.getId()){
			case R.id.start_btn :
				startActivity(new Intent(HomeActivity.this, MainActivity.class));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
	 startAppAd= new StartAppAd(this);
	
		
		ImageView start = (ImageView) findViewById(R.id.start_btn);
		start.setOnClickListener(menuClickListener);

	
		StartAppSearch.init(this);
 
        findViewById(R.id.shareapp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        		Intent i = new Intent();
        		i.setAction(Intent.ACTION_SEND);
        		i.setType("text/plain");
        		// The shared text ends with a store link built from this app's package name.
        		String message ="Hey there i am using this beautiful andoroid app "+getString(R.string.app_name)+"\n" + "Its really nice to have this app in my phone.\n\nYou can also download it from here \n\nhttps://play.google.com/store/apps/details?id="+getPackageName();
        		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        		i.putExtra(Intent.EXTRA_TEXT, message);
        		startActivity(Intent.createChooser(i, "Share Via"));}
        });
        
        /** more apps btn */
		findViewById(R.id.moreapp_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				// Opens the store app's publisher search, which needs an installed app that
				// handles market: URIs.
				Uri uri = Uri.parse("market://search?q=pub:Sample Studio");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		// A Handler created on the main thread binds to the main looper, so the runnable fires
		// about 700 ms after onCreate.
		new Handler().postDelayed(progressRunnable, 700);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	@Override
	public void onBackPressed() {
		// The ad object sees the back press before the activity handles it.
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	
}
