package com.privolia.faceswitch.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void assertOpensSwap(MainActivity main, Uri image) {
		Intent swap = shadowOf(main).getNextStartedActivity();
		assertEquals(SwapActivity.class.getName(), swap.getComponent().getClassName());
		assertEquals(image, swap.getData());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pickedImageOpensSwap() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_pick).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri image = Uri.fromFile(SwapActivityTest.writeJpeg("picked.jpg", 300, 200));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertOpensSwap(main, image);
	}

	/**
	 * The device's media scanner, which Robolectric lacks: Android hands it the file:// camera
	 * output of an app that targets less than 30 and sends the content Uri it answers instead.
	 */
	public static final class MediaScanner extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void takenPhotoOpensSwap() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_take).performClick();
		Intent take = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		assertEquals(photo.getPath(), MediaScanner.scanned);
		assertEquals("content://media/external/file/1", take.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

		shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
		assertOpensSwap(main, Uri.fromFile(photo));
	}

	@Test
	public void takeWithoutStorageShowsToast() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_take).performClick();
		assertEquals("Please inser sd card!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
