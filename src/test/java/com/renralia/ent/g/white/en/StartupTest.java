/*
 * Launches the app under Robolectric with GameDriver to check the first and later launches,
 * account creation, the opening movie and the title-screen download. On first launch the app
 * creates an account on the server, starts a VIEW intent to an install-report URL and finishes by
 * itself; the next launch plays the opening movie (gameMode 17) and then shows the title screen
 * (18). Tapping the title asks whether to download data; the download then leads to sign-up (menu
 * 31). The tests set static flags on GameDriver.server (maintenance, update, failPaths,
 * dataVersion) and reset them in finally blocks, because the server outlives each test. They read
 * server.requests as text, matching on method and path.
 */
package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.stubs.ShadowGameSurface;
import com.renralia.stubs.ShadowVideoSurface;
import com.renralia.define.define;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;

/** Launch, account, first launch and the opening movie. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final GameDriver d = new GameDriver();

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void launchDrawsTheLogoOnTheSurface() {
		d.launch();
		// Shadow.extract gives the surface's shadow, which keeps the last frame drawn.
		ShadowGameSurface surface = Shadow.extract(ApiPackageMgr.getMainView());
		// the logo screen clears the surface to black before it hands on to the login steps
		assertTrue(d.waitFor(() -> {
			Bitmap frame = surface.getFrame();
			// Only the centre pixel is checked, and only once a frame exists.
			return frame != null && frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) == Color.BLACK;
		}, 10000));
	}

	@Test
	public void firstLaunchCreatesTheAccountReportsTheInstallAndTheNextGoesToTheTitle() {
		Application app = RuntimeEnvironment.getApplication();
		d.launch();
		// On first launch the activity finishes by itself once the account and install report are
		// done.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 20000));
		String account = ApiGameData.account;
		assertNotNull(GameDriver.server.account(account));
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		// The ada value is built with ApiConnectMgr.pass, so the test encodes the leading JSON key
		// the same way and compares prefixes.
		assertTrue(report.getDataString().startsWith("http://ads.example/white_en/cgi-bin/ad_install_conversion/ad_install_conversion.cgi?ada="
				+ ApiConnectMgr.pass("{\"appver\"")));

		d.stop();
		// The second launch must reuse the stored account, so the server's account count must not
		// grow.
		int accounts = GameDriver.server.accounts.size();
		d.launch();
		assertTrue(d.waitForMode(17, 20000));
		assertTrue(d.waitFor(() -> ViewDlVideoView.videoView != null, 5000));
		ShadowVideoSurface video = Shadow.extract(ViewDlVideoView.videoView);
		// The movie plays the app's raw opening resource.
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.opening), video.getVideoUri());
		assertTrue(d.waitForMode(18, 5000));
		assertEquals(account, ApiGameData.account);
		assertEquals(accounts, GameDriver.server.accounts.size());
	}

	@Test
	public void openingMovieTapGoesToTheTitleScreen() {
		d.launch();
		// The first launch is not asserted here; it only moves the app past account creation.
		d.waitFor(() -> d.controller.get().isFinishing(), 20000);
		d.stop();
		d.launch();
		assertTrue(d.waitFor(() -> ViewDlVideoView.videoView != null, 20000));
		long t = SystemClock.uptimeMillis();
		// The touch listener is called directly with a down event, as a tap would; the title must
		// follow within 500 ms.
		Shadow.<ShadowView>extract(ViewDlVideoView.videoView).getOnTouchListener().onTouch(ViewDlVideoView.videoView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(d.waitForMode(18, 500));
	}

	@Test
	public void openingMoviePausesWithTheAppAndEndsAfterItsResume() {
		d.firstLaunch();
		d.launch();
		assertTrue(d.waitFor(() -> ViewDlVideoView.videoView != null && ViewDlVideoView.videoView.isPlaying(), 20000));
		d.controller.pause();
		// paused for longer than the movie
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		d.idle(500);
		assertEquals(17, MainView.gameMode);
		// Resuming and giving the window focus lets the movie run again and finish into mode 18.
		d.controller.resume().windowFocusChanged(true);
		assertTrue(d.waitForMode(18, 5000));
	}

	@Test
	public void titleTapDownloadsTheDataThenSignUpStartsThePrologue() {
		d.toSignUp();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.startsWith("GET /init/icon_chara_1.png")));
		// The downloaded file is stored in the files directory under its name without the
		// extension.
		assertTrue(new File(app.getFilesDir(), "icon_chara_1").exists());

		// An empty last name and an 11-letter first name both give the name error and leave
		// sign-up (menu 31) open.
		signUp("", "Ann");
		assertEquals(define.NAME_CHARACTER_ERROR, d.dialogMessage());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		signUp("Lee", "Christopher");
		assertEquals(define.NAME_CHARACTER_ERROR, d.dialogMessage());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(31, MainView.getMenuMode());

		int before = GameDriver.server.requests.size();
		signUp("Lee", "Ann");
		// Any of these modes is accepted while the prologue starts; mode 5 is checked next.
		assertTrue(d.waitFor(() -> MainView.gameMode == 6 || MainView.gameMode == 7 || MainView.gameMode == 5, 10000));
		assertEquals("Lee", GameDriver.server.account(ApiGameData.account).lastName);
		assertEquals("prologue01", ApiGameData.app_name);
		// Only requests sent after the good sign-up are checked.
		List<String> later = requestsSince(before);
		assertTrue(later.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/appli/get_status.cgi")));
		assertTrue(later.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/appli/appli_get_genre.cgi")));
		assertTrue(d.waitForMode(5, 20000));

		// a relaunch with the data present fetches no file again and goes to the title menu
		d.stop();
		before = GameDriver.server.requests.size();
		d.launch();
		assertTrue(d.waitForMode(18, 20000));
		d.waitFor(() -> d.view(R.id.title) != null, 5000);
		d.click(d.view(R.id.title));
		assertTrue(d.waitForMenu(0, 20000));
		// With the data already present, the relaunch sends no request under /init/.
		assertTrue(requestsSince(before).stream().noneMatch(r -> r.contains("/init/")));
	}

	private static List<String> requestsSince(int n) {
		// The list is copied while locked on it, since the server's thread may append to it
		// meanwhile.
		synchronized (GameDriver.server.requests) {
			return new ArrayList<>(GameDriver.server.requests.subList(n, GameDriver.server.requests.size()));
		}
	}

	private void signUp(String last, String first) {
		((EditText) d.view(R.id.editTextLastName)).setText(last);
		((EditText) d.view(R.id.editTextFirstName)).setText(first);
		d.click(d.view(R.id.buttonChangePlayName));
	}

	@Test
	public void declinedDownloadAsksForARestartThatEndsTheApp() {
		d.toTitleScreen();
		d.click(d.view(R.id.title));
		// The negative button declines the download, and the app asks for a restart.
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.waitFor(() -> define.CONF_RESTART.equals(d.dialogMessage()), 5000));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.controller.get().isFinishing());
	}

	@Test
	public void maintenanceOpensTheMaintenancePage() {
		d.toTitleScreen();
		GameDriver.server.maintenance = true;
		try {
			d.click(d.view(R.id.title));
			assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 10000));
			Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ViewWebSite.class.getName(), web.getComponent().getClassName());
			assertEquals(ApiDlConnectData.url_view_maintenance, ViewWebSite.getUri());
		} finally {
			// The flag is reset even if an assertion fails, so later tests see a normal server.
			GameDriver.server.maintenance = false;
		}
	}

	@Test
	public void requiredUpdateShowsTheDialogWhoseButtonOpensTheStore() {
		d.toTitleScreen();
		GameDriver.server.update = true;
		try {
			d.click(d.view(R.id.title));
			// the update dialog shows under the download question that follows it
			assertTrue(d.waitFor(() -> updateDialog() != null, 10000));
			// The store button is the dialog's neutral one; pressing it finishes the app and opens
			// the store page.
			updateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 10000));
			Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.renralia.ent.g.white.en", store.getDataString());
		} finally {
			GameDriver.server.update = false;
		}
	}

	private static AlertDialog updateDialog() {
		// The latest dialog may be the download question shown over the update dialog, so all
		// shown dialogs are searched for one that is still showing with the update message.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && define.FORCEUPDATE_MSG.equals(String.valueOf(Shadow.<ShadowAlertDialog>extract(dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aServerErrorGivesTheRetryDialogAndARetrySucceeds() {
		d.toTitleScreen();
		d.click(d.view(R.id.title));
		// The failure is set after the tap but before the download is confirmed, so the download
		// list request fails.
		GameDriver.server.failPaths.add("/cgi-bin/appli/appli_download_list.cgi");
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// A code follows the retry message, so only the start of the message is compared.
		assertTrue(d.waitFor(() -> String.valueOf(d.dialogMessage()).startsWith(define.CONNECT_RETRY), 10000));
		GameDriver.server.failPaths.clear();
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitForMenu(31, 20000));
	}

	@Test
	public void aFailedFileDownloadAfterAnEarlierGoodOneStaysOffTheNextScreen() {
		d.toSignUp();
		d.stop();
		// A higher data version makes the relaunch download the files again, and the icon request
		// now fails.
		GameDriver.server.dataVersion = 2;
		GameDriver.server.failPaths.add("/init/icon_chara_1.png");
		int before = GameDriver.server.requests.size();
		try {
			d.launch();
			assertTrue(d.waitForMode(18, 20000) && d.waitFor(() -> d.view(R.id.title) != null, 5000));
			d.click(d.view(R.id.title));
			// Three requests for the icon mean the app has made all its attempts for that file.
			assertTrue(d.waitFor(() -> requestsSince(before).stream().filter(r -> r.startsWith("GET /init/icon_chara_1.png")).count() == 3, 20000));
			d.idle(1000);
			// the download screen stays; the sign-up screen (game mode 4) does not open over the missing file
			assertEquals(13, MainView.gameMode);
			// the connection error shows, and the next connection starts with a fresh count
			assertTrue(d.waitFor(() -> (define.CONNECT_ERROR + "(2015)").equals(d.dialogMessage()), 10000));
			// After the error shows, the count is back to 0 for the next connection.
			assertEquals(0, ApiGameData.connectErrorCount);
		} finally {
			GameDriver.server.failPaths.clear();
			GameDriver.server.dataVersion = 1;
			ApiGameData.connectErrorCount = 0;
		}
	}

	@Test
	public void legacyDataIsTakenOverAtTheFirstLaunch() {
		// A user id stored by an earlier app under the old preferences name is sent as device_id
		// when the account is created, and the new account is then synchronised.
		RuntimeEnvironment.getApplication().getSharedPreferences("White.en", Context.MODE_PRIVATE).edit().putString("USERID", "old42").commit();
		d.launch();
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 20000));
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/appli/user_id_create.cgi") && r.contains("\"device_id\":\"old42\"")));
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/device_synchro/device_synchro.cgi") && r.contains(ApiGameData.account)));
	}
}
