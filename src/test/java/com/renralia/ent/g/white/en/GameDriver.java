package com.renralia.ent.g.white.en;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.view.ViewDlLogin;
import com.renralia.stubs.GameServer;
import com.renralia.stubs.ShadowGameSurface;

/** Launches AppKoiGame as the device would, against the game server stand-in, and turns its main looper. */
public class GameDriver {
	/** The stand-in server, on the port of the setting the app reads (game.server.url). */
	public static final GameServer server;
	static {
		try {
			server = GameServer.start(URI.create(System.getProperty("game.server.url")).getPort());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public ActivityController<AppKoiGame> controller;

	/** Each test is a new install; the account a former test's process kept in memory is gone. */
	public GameDriver() {
		ApiGameData.account = null;
	}

	/** The device's media store, where saved pictures are entered. */
	public final MediaStoreStandIn media = new MediaStoreStandIn();

	/** Free space on the device's data partition. */
	public long freeBytes = 2L << 30;

	public AppKoiGame launch(Intent intent) {
		MainView.thread = false;
		// the device plays every sound: each is two seconds long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (freeBytes >> 12) + 1, (int) (freeBytes >> 12), (int) (freeBytes >> 12));
		controller = Robolectric.buildActivity(AppKoiGame.class, intent).setup();
		return controller.get();
	}

	public AppKoiGame launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	/** Launches the app as a user does after its first launch (which reports the install and closes) and waits for the title screen. */
	public AppKoiGame toTitleScreen() {
		launch();
		if (waitFor(() -> controller.get().isFinishing(), 20000)) {
			stop();
			launch();
		}
		if (!waitForMode(18, 20000) || !waitFor(() -> view(R.id.title) != null, 5000)) {
			throw new AssertionError("no title screen, gameMode " + MainView.gameMode);
		}
		return controller.get();
	}

	/** From the title screen: a tap, Yes to the data download, and the name sign-up screen (menuMode 31). */
	public void toSignUp() {
		toTitleScreen();
		click(view(R.id.title));
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		if (!waitForMenu(31, 20000) || !waitFor(() -> view(R.id.buttonChangePlayName) != null, 5000)) {
			throw new AssertionError("no sign-up screen, gameMode " + MainView.gameMode + " menuMode " + MainView.getMenuMode());
		}
	}

	/** The first launch of a player who then named themselves: the account made, the install reported, the app closed. */
	public void firstLaunch() {
		launch();
		if (!waitFor(() -> controller.get().isFinishing(), 20000)) {
			throw new AssertionError("the first launch did not close, gameMode " + MainView.gameMode);
		}
		stop();
		ApiGameData.last_name = "Lee";
		ApiGameData.first_name = "Ann";
		ApiPreferences.savePlayName();
	}

	/** A view of the window by id, or null. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) controller.get().getWindow().getDecorView().findViewById(id);
	}

	/** Clicks a button of the dialog on top (AlertDialog.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL). */
	public void dialogButton(int which) {
		if (!waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000)) {
			throw new AssertionError("no dialog");
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle(50);
	}

	/** The message of the dialog on top, or null when none shows. */
	public String dialogMessage() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a == null || !a.isShowing() ? null : String.valueOf(Shadow.<ShadowAlertDialog>extract(a).getMessage());
	}

	/** Turns the main looper for about the given time, as the device's UI thread would. */
	public void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Turns the main looper until the condition holds; false when the time runs out first. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(16);
		}
		return true;
	}

	public boolean waitForMode(int gameMode, long millis) {
		return waitFor(() -> MainView.gameMode == gameMode, millis);
	}

	public boolean waitForMenu(int menuMode, long millis) {
		return waitFor(() -> MainView.gameMode == 4 && MainView.getMenuMode() == menuMode, millis);
	}

	/** A tap on the game surface at view coordinates. */
	public void tap(float x, float y) {
		View v = ApiPackageMgr.getMainView();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(50);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	/** A click on a view of the window, as a finger would give it. */
	public void click(View v) {
		v.performClick();
		idle(50);
	}

	/** The whole window, with the surface's last frame in the game view's place. */
	public Bitmap screenshot() {
		View root = controller.get().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		View game = ApiPackageMgr.getMainView();
		Bitmap frame = ((ShadowGameSurface) Shadow.extract(game)).getFrame();
		if (frame != null) {
			int[] at = new int[2];
			game.getLocationInWindow(at);
			c.drawBitmap(frame, at[0], at[1], null);
			// the views laid over the game surface
			for (int i = 1; i < AppKoiGame.frameLayout.getChildCount(); i++) {
				View over = AppKoiGame.frameLayout.getChildAt(i);
				if (over.getVisibility() == View.VISIBLE) {
					c.save();
					over.getLocationInWindow(at);
					c.translate(at[0], at[1]);
					over.draw(c);
					c.restore();
				}
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View w = dialog.getWindow().getDecorView();
			c.save();
			c.translate((b.getWidth() - w.getWidth()) / 2f, (b.getHeight() - w.getHeight()) / 2f);
			w.draw(c);
			c.restore();
		}
		return b;
	}

	public void save(Bitmap b, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the game thread (Robolectric kills no thread). */
	public void stop() {
		MainView.thread = false;
		MainView.threadSleep = false;
		Thread th = ApiPackageMgr.getMainView() == null ? null : ApiPackageMgr.getMainView().th;
		for (int i = 0; th != null && th.isAlive() && i < 100; i++) {
			idle(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The title menu (menuMode 0) of a player who has accepted the data download and signed up
	 * (saved as the app saves them; StartupTest plays that path), reached by a tap on the title screen.
	 */
	public AppKoiGame toTitleMenu(String lastName, String firstName) {
		toTitleScreen();
		ViewDlLogin.isDataDLFlg = true;
		ApiPreferences.saveLoginFlag();
		ApiGameData.last_name = lastName;
		ApiGameData.first_name = firstName;
		ApiPreferences.savePlayName();
		ApiGameData.tutorialFlg = 0;
		ApiPreferences.saveTutorialFlg();
		click(view(R.id.title));
		if (!waitForMenu(0, 30000) || !waitFor(() -> view(R.id.button_top_story) != null, 10000)) {
			throw new AssertionError("no title menu, gameMode " + MainView.gameMode + " menuMode " + MainView.getMenuMode());
		}
		return controller.get();
	}

	public AppKoiGame toTitleMenu() {
		return toTitleMenu("Aoi", "Mori");
	}

	/** The page a web view shows, as the server sends it. */
	public String page(WebView web) {
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The first link on the page the web view loaded whose address holds the text. */
	public String linkOn(WebView web, String part) {
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(page(web));
		if (!m.find()) {
			throw new AssertionError("no link " + part + " on " + shadowOf(web).getLastLoadedUrl());
		}
		return m.group(1).replace("&amp;", "&");
	}

	/** A tap on that link, as the web view hands it to its client. */
	public void follow(WebView page, String part) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, linkOn(page, part));
		idle(50);
	}

	/**
	 * The device's media store as a legacy app meets it: deleting rows that match nothing deletes
	 * nothing (Robolectric's own fake throws there), and inserted rows are kept.
	 */
	public static final class MediaStoreStandIn extends ContentProvider {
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
}
