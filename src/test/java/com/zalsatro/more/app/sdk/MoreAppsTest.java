/*
 * Robolectric tests of the more-apps flow against a local HTTP server started for each test from
 * the stubs/server/moreapps data folder, which the JVM's http.proxyHost and http.proxyPort point
 * at, so plain HTTP requests made through the proxy settings reach it. Each test seeds the app
 * database or device state, runs HomeActivity or the update receiver and service, and then checks
 * the scheduled alarm, the cached apps, the activities started, and the click and impression
 * totals the server recorded.
 */
package com.zalsatro.more.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privolia.faceswitch.faceswap.AppLauncher;
import com.privolia.faceswitch.faceswap.HomeActivity;
import com.zalsatro.more.app.sdk.db.AppsDatabase;
import com.zalsatro.more.app.sdk.model.AppInfo;
import com.zalsatro.more.resource.id.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	/**
	 * The package name the tests expect as the reported package key in the server's click and
	 * impression totals.
	 */
	private static final String PKG = "com.privolia.faceswitch.faceswap";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Property values from before this test, restored in stopServer; null when the property was
	 * not set.
	 */
	private String proxyHost, proxyPort;

	@Before
	public void startServer() throws Exception {
		// The server's counters are static maps shared by every server in the JVM, so counts from
		// an earlier test would add into later asserts unless cleared here.
		MoreAppsServer.clicks.clear();
		MoreAppsServer.impressions.clear();
		// Port 0 lets the OS pick a free port; the chosen port is read back from getAddress() for
		// the proxy property.
		server = MoreAppsServer.start(0, Paths.get("stubs/server/moreapps"));
		// System.setProperty returns the value it replaced, which is kept so stopServer can put it
		// back.
		proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
		proxyPort = System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// System.setProperty throws NullPointerException on a null value, so a property that was
		// unset before is restored as an empty string.
		System.setProperty("http.proxyHost", proxyHost == null ? "" : proxyHost);
		System.setProperty("http.proxyPort", proxyPort == null ? "" : proxyPort);
		server.stop(0);
	}

	/**
	 * Runs the activity through create, start and resume, then advances the main looper's clock by
	 * 700 ms so delayed main-thread work posted during launch runs, and only then calls
	 * AppLauncher.finishDownloads; the callers' asserts come after all three steps.
	 */
	private HomeActivity launchHome() throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		AppLauncher.finishDownloads();
		return home;
	}

	/**
	 * Writes one row through its own AppsDatabase and closes it. The description is derived from
	 * the name, so "Slide Puzzle" gives "Slide Puzzle description", which the list test checks.
	 */
	private void cache(String id, String pkg, String name) {
		AppInfo info = new AppInfo();
		info.setAppId(id);
		info.setAppPkgName(pkg);
		info.setAppName(name);
		info.setAppDescription(name + " description");
		AppsDatabase db = new AppsDatabase(app);
		db.saveApp(info);
		db.close();
	}

	/**
	 * Reads back every row through a fresh AppsDatabase; callers check the order of the list, with
	 * the cached row expected first.
	 */
	private ArrayList<AppInfo> cached() {
		AppsDatabase db = new AppsDatabase(app);
		ArrayList<AppInfo> apps = db.getApps();
		db.close();
		return apps;
	}

	@Test
	public void firstLaunchSetsAlarmOnceAndCachesNewApps() throws Exception {
		// The installed puzzle package and the pre-cached notes row set up the state in which the
		// test expects exactly two rows afterwards: the cached one first, then the weather app.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.moreapps.puzzle";
		shadowOf(app.getPackageManager()).installPackage(installed);
		cache("102", "com.example.moreapps.notes", "Cached notes");

		HomeActivity home = launchHome();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 20 × 60 × 60 × 1000 = 72,000,000 ms, a repeat interval of 20 hours.
		assertEquals(20 * 60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(MoreAppUpdateReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// getNextScheduledAlarm removed the first alarm, so a null peek after this second run
		// shows that the run scheduled no further alarm.
		new AppCacheScheduler(home).run();
		assertNull(alarms.peekNextScheduledAlarm());

		ArrayList<AppInfo> apps = cached();
		assertEquals(2, apps.size());
		assertEquals("Cached notes", apps.get(0).getAppName());
		assertEquals("Sky Today", apps.get(1).getAppName());
		assertEquals("com.example.moreapps.weather", apps.get(1).getAppPkgName());
		// The icon is expected to be decoded from the 48-pixel-wide image served under /icons/.
		assertEquals(48, apps.get(1).getIcon().getWidth());
	}

	@Test
	public void noNetworkNoDownload() throws Exception {
		// A null active network is the no-connection case; the test expects the cache to stay
		// empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launchHome();
		assertEquals(0, cached().size());
	}

	@Test
	public void cachedAppOpensMoreAppsWhichReportsImpressionsAndClicks() throws Exception {
		cache("101", "com.example.moreapps.puzzle", "Slide Puzzle");
		HomeActivity home = launchHome();
		// With one app already cached, launch is expected to open MoreAppActivity with the enter
		// animation.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MoreAppActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(R.anim.enter_anim, shadowOf(home).getPendingTransitionEnterAnimationResourceId());

		// Built from the same Intent that HomeActivity started, so the activity gets whatever
		// extras that launch put in it.
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, started).setup().get();
		AppLauncher.finishDownloads();
		assertEquals(Integer.valueOf(1), MoreAppsServer.impressions.get(PKG));
		ListView list = (ListView) more.findViewById(R.id.app_list);
		assertEquals(3, list.getCount());
		android.view.View item = list.getChildAt(0);
		assertEquals("Slide Puzzle", ((TextView) item.findViewById(R.id.app_name)).getText().toString());
		assertEquals("Slide Puzzle description", ((TextView) item.findViewById(R.id.app_description)).getText().toString());
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.app_thumb_nail)).getDrawable());

		// Clicking row 0, the Slide Puzzle entry, is expected to open its market page, finish the
		// activity and report exactly one click.
		list.performItemClick(item, 0, 0);
		AppLauncher.finishDownloads();
		assertEquals("market://details?id=com.example.moreapps.puzzle",
				shadowOf(more).getNextStartedActivity().getData().toString());
		assertTrue(more.isFinishing());
		assertEquals(Integer.valueOf(1), MoreAppsServer.clicks.get(PKG));

		// A second instance from the same Intent checks that the close button also finishes the
		// activity.
		MoreAppActivity again = Robolectric.buildActivity(MoreAppActivity.class, started).setup().get();
		again.findViewById(R.id.button_close).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void updateBroadcastStartsServiceWhichDownloads() throws Exception {
		new MoreAppUpdateReceiver().onReceive(app, new Intent());
		assertEquals(MoreAppUpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Flags 0 and start id 1. Nothing is cached beforehand in this test, so all three expected
		// rows come from the server's list.
		Robolectric.buildService(MoreAppUpdateService.class).create().startCommand(0, 1);
		AppLauncher.finishDownloads();
		assertEquals(3, cached().size());
	}
}
