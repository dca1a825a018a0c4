/*
 * Robolectric tests of ShareActivity opened with a saved JPEG's Uri. Each share button must send
 * that image as image/jpeg, either directly or through a chooser, with WhatsApp chosen by package
 * and email through a mailto selector. The again button must finish the activity. Back must ask
 * for a rating until the negative answer records one, after which it finishes at once.
 */
package com.privolia.faceswitch.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Written on the first open and reused, so every open in a test carries the same Uri that
	 * share compares against.
	 */
	private Uri image;

	private ShareActivity open() throws Exception {
		if (image == null) {
			image = Uri.fromFile(SwapActivityTest.writeJpeg("saved.jpg", 300, 200));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setData(image);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private Intent share(ShareActivity activity, int button) {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Some buttons wrap their send intent in a chooser; unwrapping it lets one set of checks
		// cover every button.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/jpeg", intent.getType());
		// EXTRA_STREAM must be exactly the Uri the activity was opened with.
		assertEquals(image, intent.getParcelableExtra(Intent.EXTRA_STREAM));
		return intent;
	}

	@Test
	public void buttonsShareImageOrClose() throws Exception {
		ShareActivity activity = open();
		assertNotNull(((ImageView) activity.findViewById(R.id.finalImage)).getDrawable());
		share(activity, R.id.btnFacebook);
		share(activity, R.id.btnOthers);
		assertEquals("com.whatsapp", share(activity, R.id.btnWhatsapp).getPackage());
		// The email send intent has a selector whose data is mailto:, which limits the choice to
		// apps that handle mail.
		assertEquals("mailto:", share(activity, R.id.btnEmail).getSelector().getData().toString());
		activity.findViewById(R.id.btnAgain).performClick();
		assertTrue(activity.isFinishing());
	}

	private static void backAndAnswer(ShareActivity activity, int button) {
		// Back shows a dialog and must not finish yet; idling the looper after the click runs the
		// finish the button posts.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksForRatingUntilRated() throws Exception {
		ShareActivity activity = open();
		backAndAnswer(activity, DialogInterface.BUTTON_POSITIVE);
		// The positive answer finishes without recording a rating, so rated stays 0.
		assertEquals(0, activity.getSharedPreferences("add", 0).getInt("rated", 0));

		activity = open();
		backAndAnswer(activity, DialogInterface.BUTTON_NEGATIVE);
		// The negative answer opens this app's store page and records a rating in preferences,
		// which carry over to the next open.
		assertEquals("market://details?id=com.privolia.faceswitch.faceswap",
				shadowOf(activity).getNextStartedActivity().getData().toString());

		activity = open();
		// Clearing earlier dialogs lets the null check prove that this back press showed none.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
