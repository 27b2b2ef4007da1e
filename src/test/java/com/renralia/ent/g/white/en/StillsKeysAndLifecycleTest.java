package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;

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
		MediaStoreStandIn media = new MediaStoreStandIn();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		toChapterPage();
		WebView web = d.view(R.id.chapterWebView);
		String still = linkOn(web, "/common/img/download/");
		assertTrue(still.endsWith("/end_1.png"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, still);
		assertEquals(define.IMG_SAVE_TITLE, waitForDialog());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(define.IMG_SAVE_COMPLETE, waitForDialog());
		File saved = new File(Environment.getExternalStorageDirectory(), "voltage/" + ApiGameData.CONTENTS_NAME + "/end_1.png");
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ApiMenuData.antiRollOpenFlag);
	}

	@Test
	public void backOnTheChapterPageGoesToTheProfile() {
		toChapterPage();
		back();
		assertTrue(d.waitForMenu(33, 5000));
		assertFalse(d.controller.get().isFinishing());
	}

	/**
	 * The device's media store as a legacy app meets it: deleting rows that match nothing deletes
	 * nothing (Robolectric's own fake throws there), and inserted rows are kept.
	 */
	private static final class MediaStoreStandIn extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The player bought Ren's ending: the purchase returns to the app (BillingMain's link) on the chapter page. */
	private void toChapterPage() {
		firstLaunch();
		GameDriver.server.grant(ApiGameData.account, "white.end.ren");
		// earlier in this process the player opened Ren's profile from the character list
		ApiDlGetListScenario.getCharacterDisplayFlag("1");
		ApiPreferences.saveReturnAfterBuyData(1, 1, 1);
		ApiMenuData.buyEndFlag = 1;
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("CHARCTOR_SELECT_SKIP")));
		assertTrue(d.waitForMenu(35, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.chapterWebView) != null, 10000));
	}

	/** The first link on the page the web view loaded whose address holds the text. */
	private static String linkOn(WebView web, String part) {
		String url = shadowOf(web).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.US_ASCII));
			assertTrue(url, m.find());
			return m.group(1).replace("&amp;", "&");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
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

	/** The first launch of a player who then named themselves. */
	private void firstLaunch() {
		d.launch();
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 20000));
		d.stop();
		ApiGameData.last_name = "Lee";
		ApiGameData.first_name = "Ann";
		ApiPreferences.savePlayName();
	}
}
