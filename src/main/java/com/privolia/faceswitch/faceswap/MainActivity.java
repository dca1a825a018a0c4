/*
 * Gets the input photo, either from a gallery picker or from the camera, and passes it on to
 * SwapActivity. onCreate chooses where a camera photo is written, and the two buttons start the
 * pick or the capture with separate request codes. onActivityResult turns the result into a Uri,
 * stores it in the static selectedImageUri and puts it in the intent as a path, an extra and the
 * data. It then finishes this activity. The ad object receives the resume, pause and back-press
 * events.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;

/**
 * Class: <code>MainActivity</code> Main activity that gets the input image
 * either from gallery or camera
 */
public class MainActivity extends Activity {
	
	AlertDialog dialog=null;
	private StartAppAd startAppAd=new StartAppAd(this);

	/**
	 * onActivityResult switches on these request codes, so they must differ for each result to
	 * reach the right branch.
	 */
	private final int takePhotoRequestCode = 1, pickImageRequestCode = 2;

	/**
	 * Static, so the last chosen Uri outlives this activity and is readable by other classes in
	 * the package.
	 */
	static Uri selectedImageUri;

	private File tempPhotoFile;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Without mounted external storage the photo path falls back to app-private storage;
		// either way the file is named temp_photo.jpg.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			tempPhotoFile = new File(this.getFilesDir(), "temp_photo.jpg");
		} else
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");

		final Button pickButton = (Button) findViewById(R.id.button_pick);
		final Button takeButton = (Button) findViewById(R.id.button_take);
		// pick method
		pickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, pickImageRequestCode);

			}

		});
		// take method
		takeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {

					// Capture starts only with mounted external storage; otherwise a toast is
					// shown and nothing is launched.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
					

						// The camera writes its full image into tempPhotoFile, which
						// onActivityResult reads back by path.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempPhotoFile));
						intent.putExtra("return-data", true);
						startActivityForResult(intent, takePhotoRequestCode);

					} else
						Toast.makeText(MainActivity.this,
								"Please inser sd card!!",
								Toast.LENGTH_LONG).show();
				} catch (ActivityNotFoundException e) {

					// Reached when no installed app handles the capture intent.
					Toast.makeText(MainActivity.this, "Some problem occured!!",
							Toast.LENGTH_LONG).show();
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with any other request code are ignored.
		switch (requestCode) {

		// take photo case
		case takePhotoRequestCode:
			try {
				Intent i = new Intent(MainActivity.this, SwapActivity.class);
				// The Uri is built from tempPhotoFile whatever the result code, so
				// selectedImageUri changes even when the camera was cancelled.
				selectedImageUri = Uri.fromFile(tempPhotoFile);
				String imagePath = selectedImageUri.getPath();

				// A cancelled camera leaves no new photo.
				if (imagePath != null && resultCode == RESULT_OK) {
					
					i.putExtra("image-path", imagePath);
					i.putExtra("image-uri", selectedImageUri);
					i.setData(selectedImageUri);
					i.putExtra("scale", true);
					MainActivity.this.startActivity(i);
					// Finishing removes this screen from the back stack, so back from SwapActivity
					// does not return here.
					MainActivity.this.finish();
				}
			

			} catch (Exception e) {

			}
			break;
		// pick photo case
		case pickImageRequestCode:
			try {
				Intent i = new Intent(MainActivity.this, SwapActivity.class);

				// On a cancelled pick data is null, so this throws and the empty catch below ends
				// the branch without starting SwapActivity.
				selectedImageUri = data.getData();

				// For a content Uri this is only the Uri's path component, not a file path;
				// SwapActivity also receives the Uri itself.
				i.putExtra("image-path", selectedImageUri.getPath());
				i.putExtra("image-uri", selectedImageUri);
				i.setData(selectedImageUri);
				i.putExtra("scale", true);
				MainActivity.this.startActivity(i);
				MainActivity.this.finish();

			} catch (Exception e) {

			}
			break;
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

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}

}
