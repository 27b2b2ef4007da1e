package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.view.ViewWebSite;

/** Saving still images, the back key, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class StillsKeysAndLifecycleTest {
	private final GameDriver d = new GameDriver();

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void theEndingPictureOnTheChapterPageIsSavedToExternalStorage() {
		toChapterPage();
		WebView web = d.view(R.id.chapterWebView);
		String still = d.linkOn(web, "/common/img/download/");
		assertTrue(still.endsWith("/end_1.png"));
		GameDriver.server.failPaths.add(Uri.parse(still).getPath());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, still);
		assertEquals(define.IMG_SAVE_TITLE, waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// the server does not give it: the retry dialog; once it does, Yes saves the picture
		assertEquals(define.CONNECT_RETRY + "(3044)", waitForDialog());
		GameDriver.server.failPaths.clear();
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(define.IMG_SAVE_COMPLETE, waitForDialog());
		File saved = new File(Environment.getExternalStorageDirectory(), "voltage/" + ApiGameData.CONTENTS_NAME + "/end_1.png");
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), d.media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ApiMenuData.antiRollOpenFlag);
	}

	@Test
	public void backOnTheChapterPageGoesToTheProfile() {
		toChapterPage();
		back();
		assertTrue(d.waitForMenu(33, 5000));
		// elsewhere the key is swallowed: the app stays where it is
		back();
		d.idle(300);
		assertEquals(33, MainView.getMenuMode());
		assertFalse(d.controller.get().isFinishing());
	}

	@Test
	public void theInAppBrowserSavesAWallpaperAndBackGoesBackThroughItsPages() {
		d.firstLaunch();
		// the mail-magazine link opens the page in the in-app browser
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.ent.g.white.en://view_id=40")));
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 10000));
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewWebSite.class.getName(), browse.getComponent().getClassName());
		ViewWebSite site = Robolectric.buildActivity(ViewWebSite.class, browse).setup().get();
		WebView web = (WebView) ((ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ApiDlConnectData.url_mailmag_cancel, shadowOf(web).getLastLoadedUrl());
		// the player follows a link to the help page, which offers a wallpaper
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GameDriver.server.url() + "/cgi-bin/inquire/question.cgi?tf=question_1");
		// (Robolectric's web view keeps no history by itself: the pages loaded are entered as a device's would)
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		String wallpaper = d.linkOn(web, "/img/download/");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wallpaper);
		assertEquals(define.IMG_SAVE_TITLE, waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(define.IMG_SAVE_COMPLETE, waitForDialog());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "voltage/" + ApiGameData.CONTENTS_NAME + "/wallpaper.png").length() > 0);
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(ApiDlConnectData.url_mailmag_cancel, web.getUrl());
	}

	@Test
	public void pauseStopsTheMusicAndResumeRestartsOneLoopAndTheMenuMusic() {
		d.firstLaunch();
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.renralia.ent.g.white.en://view_id=4")));
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 10000));
		assertTrue(d.waitFor(StillsKeysAndLifecycleTest::menuMusicPlays, 5000));
		int loops = gameLoops();
		d.controller.pause().stop();
		assertFalse(menuMusicPlays());
		d.idle(300);
		d.controller.restart().start().resume();
		// the window shows again: the device gives the view its surface anew
		MainView main = ApiPackageMgr.getMainView();
		main.surfaceCreated(main.getHolder());
		d.idle(500);
		assertEquals(loops, gameLoops());
		assertTrue(menuMusicPlays());
		// the home button closes the system dialogs: the music stops (the menu starts it again until the pause that follows)
		MediaPlayer music = ApiMediaMgr.getMenuModeBGMPlayer();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		d.idle(100);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	private static boolean menuMusicPlays() {
		MediaPlayer p = ApiMediaMgr.getMenuModeBGMPlayer();
		return p != null && p.isPlaying();
	}

	/** Threads now running the game loop. */
	private static int gameLoops() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(MainView.class.getName()) && e.getMethodName().equals("run")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** The player bought Ren's ending: the purchase returns to the app (BillingMain's link) on the chapter page. */
	private void toChapterPage() {
		d.firstLaunch();
		GameDriver.server.grant(ApiGameData.account, "white.end.ren");
		// earlier in this process the player opened Ren's profile from the character list
		ApiDlGetListScenario.getCharacterDisplayFlag("1");
		ApiPreferences.saveReturnAfterBuyData(1, 1, 1);
		ApiMenuData.buyEndFlag = 1;
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("CHARCTOR_SELECT_SKIP")));
		assertTrue(d.waitForMenu(35, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.chapterWebView) != null, 10000));
	}

	private void back() {
		d.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		d.idle(100);
	}

	/** The message of the next dialog (not the loading indicator). */
	private String waitForDialog() {
		assertTrue(d.waitFor(() -> d.dialogMessage() != null && !d.dialogMessage().equals(define.PROGRESS_SCREEN_MSG), 10000));
		return d.dialogMessage();
	}
}
