/*
 * Shows a picked image in a SwapView so the user can swap faces, then saves the result as a JPEG
 * on external storage and opens ShareActivity with it. onCreate reads an image path and the
 * intent's data URI. loadBitmap decodes a downsampled copy from that URI and rotates it by the
 * angle from getImageRotation. If no bitmap results, onStart sends the user back to MainActivity.
 * The buttons either call SwapView.swapFace, with or without mirroring, or save through
 * saveSwappedImage and saveBitmap, which names files from a counter kept in default shared
 * preferences.
 */
package com.privolia.faceswitch.faceswap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SwapActivity extends Activity {
	SwapView swapView;
	Uri inputUri;
	String imagePath;
	Uri imageUri;
	Bitmap bitmap;
	private ArrayList<Float> floatValues = new ArrayList<Float>();
	private ArrayList<PointF> points = new ArrayList<PointF>();
	private boolean isFirstRun = true;
	ProgressDialog progressDialog;
	private boolean isSaving = false;
	StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			imagePath = bundle.getString("image-path");
			Log.d("SF", "Image Path " + imagePath);
			inputUri = intent.getData();
			Log.d("SF", "Uri " + inputUri);
			// inputUri must carry a scheme, since getImageRotation calls equals on the result of
			// getScheme; here the angle is only logged.
			Log.d("SF", "received uri rotation angle " + getImageRotation(this, inputUri));
			imageUri = Uri.fromFile(new File(imagePath));

			// The pixels come from the intent's data URI; the path is used only in error messages.
			bitmap = loadBitmap(imagePath);

		}
		// The layout and buttons are set up only when decoding succeeded; a null bitmap is handled
		// in onStart, which runs after onCreate.
		if (bitmap != null) {
			setContentView(R.layout.activity_swap);
			swapView = (SwapView) findViewById(R.id.swapview);
			swapView.setImage(bitmap);
			findViewById(R.id.swap_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					swapView.swapFace(false);
				}
			});
			findViewById(R.id.saveimage_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					saveSwappedImage();
				}
			});
			
			findViewById(R.id.swap_mirrorimg_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					swapView.swapFace(true);
				}
			});

		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	
	public void onBackPressed() {
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (bitmap == null) {
			startActivity(new Intent(SwapActivity.this, MainActivity.class));
			finish();
		}
	}
	
	private void saveSwappedImage() {
		// The dialog is created once and is dismissed when saving fails, or in onPause or onDestroy.
		if(progressDialog == null)
			progressDialog = ProgressDialog.show(SwapActivity.this, "", "Saving....");
		swapView.setDrawingCacheEnabled(true);
		swapView.getDrawingCache();
		Bitmap newbmp = swapView.getDisplayBitmap();
		Uri fileUri = saveBitmap(newbmp);
			if(fileUri != null){
				Intent shareIntent = new Intent(SwapActivity.this, ShareActivity.class);
				shareIntent.setData(fileUri);
				// The ad is shown and the next one loaded before the share screen starts;
				// finishing afterwards triggers onPause and onDestroy, which dismiss the dialog.
				startAppAd.showAd();
				startAppAd.loadAd();
				startActivity(shareIntent);
				finish();
			} else {
				progressDialog.dismiss();
			}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		// Dismissing here keeps the dialog from outliving the activity window when the user leaves
		// during a save.
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private Bitmap loadBitmap(String path) {

		Uri uri = getIntent().getData();
		InputStream stream = null;
		try {
			stream = getContentResolver().openInputStream(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight without allocating pixels; it
			// consumes the stream, so the stream is closed and reopened for the real decode.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			BitmapFactory.decodeStream(stream, null, opts);
			stream.close();

			int scale = 1;
			int targetWidth = 800;
			// The scale is the power of two nearest to the largest side divided by 800. For
			// 3000x2000, log(800/3000)/log(0.5) is about 1.91, which rounds to 2, so the scale is
			// 4 and the image decodes at 750x500. For a 1000 px side the exponent rounds to 0, so
			// the result can still exceed 800.
			if (opts.outHeight > targetWidth || opts.outWidth > targetWidth) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(targetWidth
								/ (double) Math.max(opts.outHeight,
										opts.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = scale;

			stream = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(stream, null, sampleOptions);
			stream.close();
			float rotation = getImageRotation(this, uri);
			Log.d("SF", "Local image uri " + uri);
			Log.d("SF", "instance image uri " + inputUri);
			Log.d("Rotation", "rotation angle of image " + rotation);
			// Angles within one degree of zero are treated as unrotated, so no extra bitmap is
			// created.
			if (rotation > 1f || rotation < -1f) {
				Log.d("Rotation", "produce rotated image");
				b = rotateBitmap(b, (int) rotation);
			}

			return b;

		} catch (FileNotFoundException e) {
			// Both failures return null, which leaves the bitmap field null and makes onStart
			// redirect.
			Log.e("CropImage", "file " + path + " not found");
		} catch (IOException e) {
			Log.e("CropImage", "file " + path + " not found");
		}

		return null;
	}

	private static Bitmap rotateBitmap(Bitmap source, int angle) {
		// A zero angle or a null source is returned unchanged.
		if (angle != 0 && source != null) {
			Matrix m = new Matrix();
			m.setRotate(angle, (float) source.getWidth() / 2,
					(float) source.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(source, 0, 0,
						source.getWidth(), source.getHeight(), m, true);
				// createBitmap may return the source itself. The source is recycled only when a
				// new bitmap was made, so callers must use the returned bitmap and not the one
				// they passed in.
				if (source != rotated) {
					source.recycle();
					source = rotated;
				}
			} catch (OutOfMemoryError ex) {
				throw ex;
			}
		}
		return source;
	}

	private static float getImageRotation(Context context, Uri imageUri) {
		float rotation = 0;
		// Content URIs read the MediaStore orientation column in degrees. File URIs map the EXIF
		// orientation tag to 90, 180 or 270. Any other scheme, an empty cursor or an EXIF read
		// error gives 0.
		if (imageUri.getScheme().equals("content")) {
			String[] projection = { Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(imageUri, projection,
					null, null, null);
			if (c != null && c.moveToFirst()) {
				rotation = c.getInt(0);
			}
			if (c != null) {
				c.close();
			}
		} else if (imageUri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				int rotationInt = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				rotation = rotationInt == ExifInterface.ORIENTATION_ROTATE_90 ? 90
						: rotationInt == ExifInterface.ORIENTATION_ROTATE_180 ? 180
								: rotationInt == ExifInterface.ORIENTATION_ROTATE_270 ? 270
										: 0;
			} catch (IOException e) {
				Log.e("Image", "Error checking exif", e);
			}
		}
		return rotation;
	}

	/**
	 * Dispatches on the view id to the same three actions the per-button listeners in onCreate
	 * perform.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.swap_btn:
				Log.d("SF", "swap button clicked");
				swapView.swapFace(false);
				return;
				
			case R.id.swap_mirrorimg_btn:
				Log.d("SF", "swap mirror image button clicked");
				swapView.swapFace(true);
				return;
			case R.id.saveimage_btn:
				Log.d("SF", "Save image clicked");
				saveSwappedImage();
				return;
			}
		}
	};

	/**
	 * Returns null when external storage is not mounted or any exception is thrown.
	 */
	private Uri saveBitmap(Bitmap bitmap) {
		Uri uri = null;
		try {
			// Writing is attempted only when external storage is mounted; otherwise a toast is
			// shown and null is returned.
			boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDPresent) {

				File externalCardDir = Environment.getExternalStorageDirectory();
				File target = new File(externalCardDir + File.separator + "Face swap official");
				if (!target.exists()) {
					target.mkdir();
				}
				// The image is compressed to JPEG at quality 100 in memory first, then written to
				// the file in one call.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				String path = target.toString();
				String fileName = "Face swap official";
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SwapActivity.this);
				// The counter names files in sequence, for example "Face swap official0.jpg" then
				// "Face swap official1.jpg". It is incremented and committed before the write, so
				// a failed write still uses up a number.
				int fileNumber = preferences.getInt("fno", 0);

				fileName += fileNumber;
				fileName += ".jpg";

				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("fno", fileNumber + 1);
				editor.commit();
				File file = new File(path, fileName);

				// The URI is set before writing, which is why the catch block resets it to null.
				uri = Uri.fromFile(file);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(out.toByteArray());
					fos.flush();
				} finally {
					fos.close();
				}
				Toast.makeText(SwapActivity.this, "saved to:" + target, Toast.LENGTH_LONG).show();

				// ask the media scanner to add the saved file
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} else {
				Toast.makeText(SwapActivity.this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			uri = null;
		}
		return uri;
	}

}
