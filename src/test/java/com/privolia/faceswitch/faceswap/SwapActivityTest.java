/*
 * Robolectric tests of SwapActivity and its SwapView. They cover loading an image shrunk and
 * turned to its orientation, or going back to MainActivity when it cannot be read; swapping the
 * two face boxes plain or mirrored with feathered edges; dragging a box's edge to resize it or its
 * inside to move it; and saving numbered JPEGs that open ShareActivity. writeJpeg encodes x in the
 * red channel, so the red value at a point tells which source column it came from.
 */
package com.privolia.faceswitch.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwapActivityTest {

	/** A JPEG whose red channel rises from left to right. */
	static File writeJpeg(String name, int width, int height) throws Exception {
		// width must be at least 2, since the red value divides by width - 1.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Red is x * 255 / (width - 1), 0 at the left and 255 at the right; at width 640, x
			// 320 gives 81600 / 639, which is 127.
			pixels[i] = Color.rgb(i % width * 255 / (width - 1), 0, 128);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 keeps JPEG loss small; the red comparisons allow a margin of 6 for what
			// loss remains.
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	private static SwapActivity open(Uri uri) {
		// The image goes in both as data and as an image-path extra holding the Uri's path.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwapActivity.class)
				.setData(uri).putExtra("image-path", uri.getPath());
		return Robolectric.buildActivity(SwapActivity.class, intent).setup().get();
	}

	private static SwapActivity open(File file) {
		return open(Uri.fromFile(file));
	}

	@Test
	public void loadsShrunkTurnedOrSendsBack() throws Exception {
		SwapActivity wide = open(writeJpeg("wide.jpg", 2000, 1000));
		// A 2000 by 1000 image loads at 1000 by 500, halved with its aspect kept.
		assertEquals(1000, wide.bitmap.getWidth());
		assertEquals(500, wide.bitmap.getHeight());
		// a square image is fitted to the 320 px screen too
		assertEquals(320, open(writeJpeg("square.jpg", 480, 480)).swapView.srcBitmap.getWidth());

		File turned = writeJpeg("turned.jpg", 600, 400);
		ExifInterface exif = new ExifInterface(turned.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		// EXIF ORIENTATION_ROTATE_90 turns the 600 by 400 file so it loads 400 wide.
		assertEquals(400, open(turned).bitmap.getWidth());

		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MediaProvider.image = writeJpeg("gallery.jpg", 600, 400);
		// For a content Uri the orientation comes from MediaProvider.query's single column, and
		// 270 also swaps width and height, giving 400.
		MediaProvider.orientation = 270;
		assertEquals(400, open(Uri.parse("content://media/external/images/media/1")).bitmap.getWidth());

		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		// An empty file cannot be decoded, so the activity starts MainActivity and finishes.
		new FileOutputStream(broken).close();
		SwapActivity back = open(broken);
		assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}

	/**
	 * Truncates the float coordinates to the integer pixel indices getPixel takes.
	 */
	private static int red(Bitmap bitmap, float x, float y) {
		return Color.red(bitmap.getPixel((int) x, (int) y));
	}

	@Test
	public void swapExchangesFeatheredFacesPlainOrMirrored() throws Exception {
		SwapView view = open(writeJpeg("faces.jpg", 640, 480)).swapView;
		// The boxes' coordinates are read against srcBitmap, so they are in the source bitmap's
		// pixel space.
		SwapView.FaceRegion first = view.firstFace, second = view.secondFace;
		float y = (first.top + first.bottom) / 2;
		float firstX = (first.left + first.right) / 2, secondX = (second.left + second.right) / 2;
		// a point a quarter into the first box, and where it lands in the second, plain or mirrored
		float quarter = first.left + first.getWidth() / 4;
		float plain = second.left + second.getWidth() / 4, mirrored = second.right - second.getWidth() / 4;
		// near the second box's lower right corner, outside the pasted face's oval
		float cornerX = second.right - second.getWidth() / 8, cornerY = second.bottom - second.getHeight() * 2 / 15;
		Bitmap src = view.srcBitmap;

		view.getRootView().findViewById(R.id.swap_btn).performClick();
		Bitmap swapped = view.swappedBitmap;
		// Each box's centre must now show the other box's original centre, within 6 in red.
		assertEquals(red(src, secondX, y), red(swapped, firstX, y), 6);
		assertEquals(red(src, firstX, y), red(swapped, secondX, y), 6);
		// A point a quarter into the first box matches a quarter into the second, so the plain
		// swap keeps left and right; after the mirror button it matches a quarter in from the
		// second box's right.
		assertEquals(red(src, plain, y), red(swapped, quarter, y), 6);
		// Outside the pasted oval the picture must stay unchanged.
		assertEquals(red(src, cornerX, cornerY), red(swapped, cornerX, cornerY), 6);
		// 8 px in from the box's edge the pasted face is partly transparent
		int edge = red(swapped, first.left + 6, y);
		// Near the edge the red value must lie strictly between the background's and the incoming
		// face's, at least 15 from each, which shows the two are blended.
		assertTrue(edge + "", edge > red(src, first.left + 6, y) + 15 && edge < red(src, second.left + 8, y) - 15);

		view.getRootView().findViewById(R.id.swap_mirrorimg_btn).performClick();
		assertEquals(red(src, mirrored, y), red(view.swappedBitmap, quarter, y), 6);
	}

	private static void touch(SwapView view, int action, float x, float y) {
		// Builds an event at the given position and action and dispatches it to the view the way a
		// touch would arrive.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragResizesAboutCentreOrMovesWithinImage() throws Exception {
		// a view without an image ignores touches
		touch(new SwapView(RuntimeEnvironment.getApplication()), MotionEvent.ACTION_DOWN, 10, 10);
		SwapView view = open(writeJpeg("faces.jpg", 640, 480)).swapView;
		SwapView.FaceRegion face = view.firstFace;
		float centreX = (face.left + face.right) / 2, centreY = (face.top + face.bottom) / 2;
		float width = face.getWidth(), left = face.left, top = face.top;

		// Grabbing the left edge and dragging 10 px outward must widen the box by 20, since the
		// right edge moves out as far and the centre stays.
		touch(view, MotionEvent.ACTION_DOWN, face.left, centreY);
		touch(view, MotionEvent.ACTION_MOVE, face.left - 10, centreY);
		touch(view, MotionEvent.ACTION_UP, face.left - 10, centreY);
		assertEquals(width + 20, face.getWidth(), 0.01);
		assertEquals(centreX, (face.left + face.right) / 2, 0.01);

		// A touch 16 px below the centre lies inside the box, so it moves the box: a move of (20,
		// 10) shifts left from its resized left - 10 to left + 10, and top down by 10.
		touch(view, MotionEvent.ACTION_DOWN, centreX, centreY + 16);
		touch(view, MotionEvent.ACTION_MOVE, centreX + 20, centreY + 26);
		assertEquals(left - 10 + 20, face.left, 0.01);
		assertEquals(top + 10, face.top, 0.01);
		// Dragging far off the image must keep the box inside the source bitmap.
		touch(view, MotionEvent.ACTION_MOVE, -1000, -1000);
		touch(view, MotionEvent.ACTION_UP, -1000, -1000);
		assertTrue(face.left >= 0 && face.top >= 0 && face.right <= view.srcBitmap.getWidth());
	}

	@Test
	public void saveWritesNumberedFilesAndOpensShare() throws Exception {
		// Mounted storage lets the save write its file under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Face swap official");
		for (int n = 0; n < 2; n++) {
			SwapActivity swap = open(writeJpeg("faces.jpg", 640, 480));
			swap.findViewById(R.id.saveimage_btn).performClick();
			// Saves are numbered from 0 in the folder, so the second save writes file 1 and does
			// not overwrite file 0.
			File saved = new File(folder, "Face swap official" + n + ".jpg");
			assertTrue(saved.length() > 0);
			Intent share = shadowOf(swap).getNextStartedActivity();
			assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
			assertEquals(Uri.fromFile(saved), share.getData());
		}

		// a failed write shares nothing
		for (File saved : folder.listFiles()) {
			saved.delete();
		}
		folder.delete();
		// A plain file where the folder should be makes the write fail, and then no ShareActivity
		// may start.
		folder.createNewFile();
		SwapActivity failed = open(writeJpeg("faces.jpg", 640, 480));
		failed.findViewById(R.id.saveimage_btn).performClick();
		assertNull(shadowOf(failed).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SwapActivity swap = open(writeJpeg("faces.jpg", 640, 480));
		swap.findViewById(R.id.saveimage_btn).performClick();
		// With storage unmounted, save must show this toast and start nothing.
		assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(swap).getNextStartedActivity());
	}
}
