/*
 * Robolectric tests of the app's start screens. Each test gets a freshly set-up HomeActivity and
 * checks its timed progress bar and the intents its three buttons fire. Other tests check that
 * HelpScreen records a shortcut flag and opens MainActivity, and that FrameStcikerActivity
 * inflates its layout.
 */
package com.privolia.faceswitch.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own activity that
	 * has been through setup.
	 */
	private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

	@Test
	public void progressBarHidesAfter700ms() {
		View progress = home.findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// idleFor moves the paused main looper's clock forward 700 ms and runs what was posted up
		// to then, the point at which the bar must be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void buttonsOpenMainShareAndStore() {
		home.findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.shareapp_btn).performClick();
		// Sharing goes through a chooser, and the real ACTION_SEND intent is read back from its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(home.getString(R.string.app_name)));
		// The shared text must carry the store link for this app's own package.
		assertTrue(text, text.contains("details?id=com.privolia.faceswitch.faceswap"));

		home.findViewById(R.id.moreapp_btn).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The more-apps button opens a store search by publisher, with the space left unencoded in
		// the Uri.
		assertEquals("market://search?q=pub:Sample Studio", store.getData().toString());
	}

	@Test
	public void helpScreenRecordsIconCreatedAndOpensMainOnTap() {
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		// The flag is already set once setup finishes, before any tap.
		assertTrue(help.getSharedPreferences("icon_ad", Context.MODE_PRIVATE).getBoolean("icon_created", false));
		((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// Opening MainActivity from the help screen does not finish the help screen.
		assertFalse(help.isFinishing());
	}

	@Test
	public void frameStickerScreenShowsItsLayout() {
		FrameStcikerActivity sticker = Robolectric.buildActivity(FrameStcikerActivity.class).setup().get();
		// A single child under android.R.id.content shows that setContentView inflated a layout.
		assertEquals(1, ((ViewGroup) sticker.findViewById(android.R.id.content)).getChildCount());
	}
}
