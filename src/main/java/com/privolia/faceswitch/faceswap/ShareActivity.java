/*
 * Shows the finished image from the intent's data Uri and offers share targets for it. Each share
 * button shows an ad, requests another, then passes imageUri and a numeric type to the
 * ShareIntentHelper created in onCreate. Back press asks for a store rating: while the "rated"
 * preference is 0 it shows a dialog instead of leaving, and both dialog buttons finish the
 * activity.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sharing.lib.ShareIntentHelper;
import com.startapp.android.publish.StartAppAd;

public class ShareActivity extends Activity {

/**
 * Set once in onCreate from the launching intent and read by every share button.
 */
Uri imageUri=null;
	
	 StartAppAd startAppAd =new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
	
		Intent i = getIntent();
		imageUri = i.getData();
		// With no data Uri the image view keeps its layout content, but the share buttons still
		// pass null to the helper.
		if (imageUri != null) {
			
			ImageView iv=(ImageView)findViewById(R.id.finalImage);
			// decodeFile returns null when the path can't be decoded, and the view then shows no
			// image.
			iv.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
		}
		final ShareIntentHelper shareHelper = new ShareIntentHelper(this, getString(R.string.app_name));
		
		

		findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap shows an ad and requests the next one before sharing.
				startAppAd.showAd();
				startAppAd.loadAd();
				shareHelper.setShareType(4);
				shareHelper.setImageUri(imageUri);
				shareHelper.share();

			}
		});
		
		findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startAppAd.showAd();
				startAppAd.loadAd();
				shareHelper.setShareType(5);
				shareHelper.setImageUri(imageUri);
				shareHelper.share();
				
			}
		});
		
		findViewById(R.id.btnEmail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startAppAd.showAd();
				startAppAd.loadAd();
				shareHelper.setShareType(3);
				shareHelper.setImageUri(imageUri);
				shareHelper.share();
				
			}
		});

		findViewById(R.id.btnOthers).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAppAd.showAd();
				startAppAd.loadAd();
				// Sends the same type value as the Facebook button.
				shareHelper.setShareType(4);
				shareHelper.setImageUri(imageUri);
				shareHelper.share();

			}
		});
		
		findViewById(R.id.btnAgain).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
							startAppAd.showAd();
							startAppAd.loadAd();
							// Finishing returns to the previous screen on the back stack.
							finish();
							}
			});
			
		
			
	}

	@Override
	public void onBackPressed() {
		
	    // The "rated" int in the private "add" preferences starts at 0. Only the rate button sets
	    // it to 1, so the dialog appears on every back press until that button is used.
	    final SharedPreferences adprefs = getSharedPreferences("add",MODE_PRIVATE);
	    final SharedPreferences.Editor editor = adprefs.edit();
	    
	  int rated = adprefs.getInt("rated", 0);

		
	    if (rated == 0) {
	        AlertDialog.Builder adb = new AlertDialog.Builder(ShareActivity.this);
	        
	        adb.setMessage("Hey,please rate us 5 stars on the app store. Thanks a lot");
	        adb.setIcon(R.drawable.ic_launcher);
	        adb.setTitle(getString(R.string.app_name));
	        // Not cancelable, so back or an outside tap can't dismiss it; a button must be chosen.
	        adb.setCancelable(false);
	 
	       

	            
	            adb.setNegativeButton("Rate 5 stars!",
	            new DialogInterface.OnClickListener() 
		            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	 // The flag is committed before the store opens, so it sticks even when no
	                	 // store app is found.
	                	 editor.putInt("rated", 1);
	                	
	                	
	                  	    editor.commit();	           
							
							try {
								// Opens this app's store page by package name.
								startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + getPackageName() )));
							} catch (ActivityNotFoundException e) {
								// no store app on this device: the dialog just closes
							}
	                    
	                    dialog.cancel();
	                    finish();
	                  
	                }
	            });

	            // The positive slot holds the decline choice, which leaves the flag at 0.
	            adb.setPositiveButton("No Thanks!",
	            new DialogInterface.OnClickListener() 
		            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                    
	                    dialog.cancel();
	                    finish();
	                }
            });

	            adb.create().show();

	        } else {
	        	// Once rated, a back press reaches the ad object first and then the normal
	        	// activity handling.
	        	startAppAd.onBackPressed();
	    		
	    	    super.onBackPressed();
	        }
	 
	    }
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}	
	}
