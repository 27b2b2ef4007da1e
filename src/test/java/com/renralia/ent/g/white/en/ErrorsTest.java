/*
 * Robolectric tests that make the stub server fail the status path and check the dialogs that
 * follow. A failure shows the CONNECT_RETRY text with code 3017. After two Yes answers it shows
 * CONNECT_ERROR with code 2017, and that dialog or a No ends the app. One test fakes low free
 * storage to check the storage dialog. The error counters, dialog flag and failing paths are
 * statics that outlive a test, so they are reset before and cleared after each one.
 */
package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

/** The retry and error dialogs, the fatal exit and the free-storage check. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {
	/**
	 * The status request path that a test adds to server.failPaths so the stub answers it with a
	 * failure.
	 */
	private static final String STATUS = "/cgi-bin/appli/get_status.cgi";
	private final GameDriver d = new GameDriver();

	@Before
	public void reset() {
		// Zeroing the counter makes each test start at the first retry dialog, since the value
		// would otherwise carry over from an earlier test.
		ApiGameData.connectErrorCount = 0;
		ApiGameData.connectErrorFlg = false;
		ApiErrorDialog.dialogFlg = false;
	}

	@After
	public void stop() {
		// Cleared before stopping so the next test's requests are answered again.
		GameDriver.server.failPaths.clear();
		d.stop();
		// "No" leaves this set for good (the process ends on a device)
		ApiGameData.connectErrorFlg = false;
	}

	@Test
	public void yesOnTheRetryDialogRetriesAndGoesOnOnceTheServerAnswers() {
		// The first launch makes the account and saves the name Ann, which the check at the end
		// reads back from the server.
		d.firstLaunch();
		GameDriver.server.failPaths.add(STATUS);
		d.launch(titleMenuLink());
		assertEquals(define.CONNECT_RETRY + "(3017)", waitForDialog());
		// The path is cleared before Yes is pressed so the retry succeeds.
		GameDriver.server.failPaths.clear();
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 10000));
		assertNull(d.dialogMessage());
		assertEquals("Ann", GameDriver.server.account(ApiGameData.account).firstName);
	}

	@Test
	public void afterTwoRetriesTheErrorDialogEndsTheApp() {
		d.firstLaunch();
		// The path stays failing, so both retries fail too.
		GameDriver.server.failPaths.add(STATUS);
		d.launch(titleMenuLink());
		assertEquals(define.CONNECT_RETRY + "(3017)", waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(define.CONNECT_RETRY + "(3017)", waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The third failure changes the dialog to the error text with code 2017.
		assertEquals(define.CONNECT_ERROR + "(2017)", waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEnded();
	}

	@Test
	public void noOnTheRetryDialogEndsTheApp() {
		d.firstLaunch();
		GameDriver.server.failPaths.add(STATUS);
		d.launch(titleMenuLink());
		assertEquals(define.CONNECT_RETRY + "(3017)", waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEnded();
	}

	@Test
	public void shortStorageShowsTheFreeStorageDialogAndThenStartsAsUsual() {
		// 10 MiB of free space, which GameDriver registers as 10L << 20 >> 12 = 2560 blocks of 4
		// KiB.
		d.freeBytes = 10L << 20;
		d.launch();
		assertEquals(define.CONNECT_MEMORY_CHECK, waitForDialog());
		// gameMode 19 holds while the storage dialog is open.
		assertEquals(19, MainView.gameMode);
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The OK button lets startup leave mode 19.
		assertTrue(d.waitFor(() -> MainView.gameMode != 19, 5000));
	}

	/** gameMode 15: the loop ends, the activity finishes and the process kills itself (Robolectric only records the kill). */
	private void assertEnded() {
		// The kill is only recorded by Robolectric, so the test checks both the finishing activity
		// and that record.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 5000));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(MainView.thread);
	}

	/** The message of the next dialog (not the loading indicator). */
	private String waitForDialog() {
		// The loading indicator may be the dialog on top, so its PROGRESS_SCREEN_MSG text is
		// skipped until a real message shows.
		assertTrue(d.waitFor(() -> d.dialogMessage() != null && !d.dialogMessage().equals(define.PROGRESS_SCREEN_MSG), 10000));
		return d.dialogMessage();
	}

	private static Intent titleMenuLink() {
		// A view intent in the app's own scheme with view_id=4. When the status path is failing,
		// this launch raises the retry dialog.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.ent.g.white.en://view_id=4"));
	}
}
