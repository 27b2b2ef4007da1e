/*
 * Robolectric tests that launch the app through GameDriver and check push registration, push
 * messages and deep links. Each link is an ACTION_VIEW intent in the app's own scheme, built by
 * link. The tests share static state in ApiGameData, ApiPreferences, MainView and
 * GameDriver.server. route sets an intent on an already created activity, runs
 * DebugChangeActualTest.setConnectUrl, and then reads the gameMode and menuMode it chose.
 */
package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.view.ViewWebSite;

/** Push messages and links into the app. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {
	private final GameDriver d = new GameDriver();
	/**
	 * The Robolectric application, used to send the push broadcast, read the GCM registration id
	 * and collect the services the app started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stopping the driver after each test keeps one test's activity from running into the next.
	 */
	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void theRegistrationIdReachesTheServerOnTheNextStatusCall() {
		d.launch();
		// Robolectric records started services but does not run them, so they are run here by
		// hand.
		runStartedServices();
		// the service handles the registration on its own thread
		assertTrue(d.waitFor(() -> !GCMRegistrar.getRegistrationId(app).isEmpty(), 5000));
		String regId = GCMRegistrar.getRegistrationId(app);
		// The first run must end on its own before the title menu link relaunches the game.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 20000));
		d.stop();
		ApiGameData.last_name = "Lee";
		ApiGameData.first_name = "Ann";
		ApiPreferences.savePlayName();
		// the title menu asks for the status
		d.launch(link("view_id=4"));
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 10000));
		assertEquals(regId, GameDriver.server.account(ApiGameData.account).pushToken);
	}

	@Test
	public void aMessageShowsItsToastAndNotificationAndOpeningTheAppClearsIt() {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Kai's story is out"));
		// Idling the main looper delivers the broadcast, so its receiver has queued its service
		// before runStartedServices looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runStartedServices();
		assertEquals("Kai's story is out", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(d.waitFor(() -> shadowOf(nm).getNotification(R.string.app_name) != null, 5000));
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		// The notification's content intent carries notification=true, and launching on it must
		// remove the notification.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("notification", false));
		d.launch(open);
		assertNull(shadowOf(nm).getNotification(R.string.app_name));
	}

	@Test
	public void aColdStartFromALinkToTheTitleMenuReachesIt() {
		d.firstLaunch();
		// a link starts a new process: nothing is loaded yet
		ApiGameData.last_name = null;
		ApiGameData.first_name = null;
		d.launch(link("view_id=4"));
		assertTrue(d.waitForMenu(0, 20000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 10000));
		d.idle(500);
		assertNull(d.dialogMessage());
		assertEquals("Ann", GameDriver.server.account(ApiGameData.account).firstName);
	}

	@Test
	public void aMailAddressLinkSavesTheAddressAndShowsTheRegistrationPopup() {
		d.launch(link("ann.lee@example.com"));
		// The popup is already showing when launch returns, with the address as its message.
		assertEquals("ann.lee@example.com", d.dialogMessage());
		assertEquals("ann.lee@example.com", ApiPreferences.loadMailAddress());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// and the app starts as usual
		assertTrue(d.waitFor(() -> MainView.gameMode == 13 || MainView.gameMode == 14, 10000));
	}

	@Test
	public void linksRouteByViewId() {
		AppKoiGame a = d.launch();
		d.stop();
		// The view_id=6 link stores u42 as the account, so the account field is restored and
		// reloaded to show that u42 came from preferences.
		String account = ApiGameData.account;
		route(a, "view_id=4", 4, 0);
		route(a, "view_id=5?appver=1&wv_flag=1", 13, 9);
		assertEquals("appver=1&wv_flag=1", ApiGameData.send_web_data);
		route(a, "view_id=6&dlap_uid=u42&tutorial_flg=1", 13, 4);
		ApiGameData.account = account;
		ApiPreferences.loadAplUid();
		assertEquals("u42", ApiGameData.account);
		route(a, "view_id=20&genre_id=3&dlap_uid=u42", 4, 6);
		assertEquals(3, ApiGameData.genre_id);
		// Resetting the genre keeps the genre 3 set by the previous link from reaching the later
		// routes.
		ApiGameData.genre_id = ApiGameData.GENRE_ID_SEASON1;
		route(a, "view_id=40", 11, -1);
		assertEquals(ApiDlConnectData.url_mailmag_cancel, ViewWebSite.getUri());
		route(a, "view_id=65&scenario_id=ren02", 6, -1);
		assertEquals("ren02", ApiGameData.app_name);
		route(a, "view_id=66", 17, 0);
		route(a, "view_id=99", 19, -1);
		ApiMenuData.buyEndFlag = 0;
		// buyEndFlag picks the target: 0 opens the profile (33), and 1 opens the chapter list
		// (35), sets startrec to "15" and resets the flag to 0.
		route(a, "CHARCTOR_SELECT_SKIP", 4, 33);
		ApiMenuData.buyEndFlag = 1;
		route(a, "CHARCTOR_SELECT_SKIP", 4, 35);
		assertEquals("15", ApiGameData.startrec);
		assertEquals(0, ApiMenuData.buyEndFlag);
		// A plain ACTION_MAIN intent, with no link, gives gameMode 19.
		a.setIntent(new Intent(Intent.ACTION_MAIN));
		MainView.gameMode = 0;
		DebugChangeActualTest.setConnectUrl();
		assertEquals(19, MainView.gameMode);
	}

	/** Hands the link to the router as a launch would and checks the modes it chose (menuMode -1: any). */
	private static void route(AppKoiGame a, String link, int gameMode, int menuMode) {
		// CHARCTOR_SELECT_SKIP is routed as a bare URI, the form BillingMain returns with, while
		// every other link gets the app scheme.
		a.setIntent(link.startsWith("CHARCTOR") ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)) : link(link));
		MainView.gameMode = 0;
		// The menu mode is reset to -1 so a value left from an earlier route cannot pass the
		// check.
		MainView.setMenuMode(-1);
		DebugChangeActualTest.setConnectUrl();
		assertEquals(link, gameMode, MainView.gameMode);
		if (menuMode != -1) {
			assertEquals(link, menuMode, MainView.getMenuMode());
		}
	}

	private static Intent link(String rest) {
		return new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.renralia.ent.g.white.en://" + rest));
	}

	/** Runs the services the app started, as Android would, until none is left. */
	private void runStartedServices() {
		// The queue is read again after each service runs, so services started by a service also
		// run.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> c;
			try {
				c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			// Each service gets start id 1. The 300 ms idle gives its own thread time to work.
			Robolectric.buildService(c, i).create().startCommand(0, 1);
			d.idle(300);
		}
	}

}
