/*
 * Help screen whose whole content is a single clickable launcher icon, and tapping the icon opens
 * MainActivity. Opening the screen also stores the boolean "icon_created" as true in the private
 * "icon_ad" preferences.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Class: <code>HelpScreen</code>
 * This class contains implementation for help screen
 */
public class HelpScreen extends Activity {
	

	View.OnClickListener homeClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Starts MainActivity without finishing this screen, so pressing back returns here.
			startActivity(new Intent(HelpScreen.this,MainActivity.class));
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView image=new ImageView(this);
		image.setOnClickListener(homeClickListener);
		image.setImageResource(R.drawable.ic_launcher);
		setContentView(image);
		
		// This runs on every onCreate, including after a rotation, and commit writes
		// synchronously; the flag is only ever set to true here.
		SharedPreferences adprefs = getSharedPreferences("icon_ad",Context.MODE_PRIVATE);
		SharedPreferences.Editor adprefseditor = adprefs.edit();

		adprefseditor.putBoolean("icon_created", true);
		adprefseditor.commit();
	}	


}
