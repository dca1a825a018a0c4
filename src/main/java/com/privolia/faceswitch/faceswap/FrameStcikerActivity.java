/*
 * Shows the activity_frame_sticker layout and nothing else; it sets no listeners or state.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.os.Bundle;

public class FrameStcikerActivity extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_sticker);
	}
}
