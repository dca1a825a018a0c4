/*
 * Robolectric tests of MainActivity's two ways into SwapActivity: picking a gallery image and
 * taking a photo. Each successful path ends in assertOpensSwap, which expects SwapActivity started
 * with the image's Uri and MainActivity finishing. The camera path uses the test MediaProvider
 * registered under the media authority to answer the scan of the photo file, and missing storage
 * must stop it with a toast.
 */
package com.privolia.faceswitch.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

	/**
	 * Reads the next started intent, so it must come right after the result that should start
	 * SwapActivity.
	 */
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
		// receiveResult hands the result to onActivityResult, as if the picker had returned the
		// file Uri.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertOpensSwap(main, image);
	}

	@Test
	public void takenPhotoOpensSwap() {
		// Registering MediaProvider under MediaStore's authority lets the camera intent's file
		// output be scanned and swapped for a content Uri.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_take).performClick();
		Intent take = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		// MediaProvider.call records the path it was given, and that must be the temp photo on
		// external storage.
		assertEquals(photo.getPath(), MediaProvider.scanned);
		// The camera is handed the content Uri that MediaProvider.call answers, not the file Uri.
		assertEquals("content://media/external/file/1", take.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

		// a cancelled camera keeps the main screen
		shadowOf(main).clearNextStartedActivities();
		// Clearing first means the null check below sees only what the cancelled result started.
		shadowOf(main).receiveResult(take, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		// A successful capture comes back with no data intent, so the swap must be given the file
		// Uri of the photo the activity asked for.
		shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
		assertOpensSwap(main, Uri.fromFile(photo));
	}

	@Test
	public void takeWithoutStorageShowsToast() {
		// With storage unmounted, the take button must show a toast and start no camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_take).performClick();
		// The toast text is compared exactly, spelling included.
		assertEquals("Please inser sd card!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
