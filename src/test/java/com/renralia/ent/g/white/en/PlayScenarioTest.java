package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.define;
import com.renralia.stubs.GameServer;
import com.renralia.view.ViewGame;

/** Playing a scenario: loading, reading, choices, the in-game menu, log and settings, the end of a scenario, news scripts. */
@RunWith(RobolectricTestRunner.class)
public class PlayScenarioTest {
	private final GameDriver d = new GameDriver();

	@After
	public void stop() {
		d.stop();
		// the text speed and skip the settings set are statics that outlive a test
		ApiGameData.ThrowTextFlg = false;
		if (com.renralia.define.define.LANGUAGE != null) {
			ApiScriptGameData.auto_skip_flag = false;
		}
		ApiGameData.noStopFlag = 0;
		ApiGameData.msg_next_time = 0;
		ApiGameData.op_text_bg_alpha = 0;
		ApiGameData.scenario_clear_flag = ApiGameData.end_buy_flag = "0";
	}

	/** J36: the name entry of a new user loads the prologue (set-status call, file download, progress screen) and plays it. */
	@Test
	public void theFirstNameEntryLoadsThePrologueWithAProgressScreenAndPlaysIt() {
		toNameEntry();
		d.click(d.view(R.id.buttonChangePlayName));
		assertTrue(d.waitForMode(5, 20000));
		assertNull(AppKoiGame.progressDialog);
		// the progress screen was shown while it loaded (a fast load shows and closes it within one turn of the looper)
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog
				&& define.PROGRESS_SCENARIO_MSG.equals(String.valueOf(Shadow.<ShadowAlertDialog>extract(dialog).getMessage()))));
		String account = ApiGameData.account;
		assertTrue(GameDriver.server.requests.contains("POST /cgi-bin/appli/user_play_check.cgi {\"dlap_uid\":\"" + account
				+ "\",\"gstory_type_id\":99,\"set_flag\":0,\"scenario_id\":\"prologue01\",\"choice_answer\":{}}"));
		assertTrue(GameDriver.server.requests.contains("GET /script/99/1/prologue01.dat"));
		assertEquals("prologue01", GameDriver.server.account(account).scenario);
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "SCENARIO_FILE").length() > 0);
		assertEquals("The white gate opens on a quiet spring morning.", ApiScriptGameData.current_scenario_text);
	}

	/**
	 * J37: a tap completes the typing text, the next turns the page, then the step; the speaker's
	 * name and the player's name show; the background and character of the step are drawn; the
	 * step's BGM plays; the flash and the phone vibration of the steps run.
	 */
	@Test
	public void tapsCompleteTheTextThenTurnPagesAndStepsWithNamesPicturesMusicAndEffects() {
		startPrologue();
		waitEffectIn();
		assertTrue(ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length);
		tap();
		assertEquals(ApiScriptGameData.scenario_text_length, ApiScriptGameData.textStrCnt);
		assertAt(1, 0, 0);
		assertPixel(scenarioImage("bg01.png"), 270, 100, 270, 100);
		assertBgm("bgm02.ogg");
		shot("read-1-narration");

		next();
		assertAt(1, 0, 1);
		assertEquals("Ann", speaker());
		next();
		assertAt(1, 0, 2);
		assertEquals("I am Lee Ann, and today is my first day.", ApiScriptGameData.current_scenario_text);
		shot("read-2-player");

		next();
		assertAt(1, 1, 0);
		assertEquals("Ren", speaker());
		assertEquals("You must be the new student, Ann.", ApiScriptGameData.current_scenario_text);
		d.idle(1500);
		// Ren (ch1, 360x800) stands centred over the background
		assertPixel(scenarioImage("ch1.png"), 180, 200, 270, 200);
		shot("read-3-ren");

		// choice "Stay in the garden", then the last sheet: the phone vibrates once
		toChoices();
		choose(1);
		next();
		next();
		assertAt(2, 0, 0);
		Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(d.waitFor(() -> shadowOf(v).getMilliseconds() == 300, 5000));
		shot("read-4-big-text");
	}

	/** An English text that breaks three times shows its three lines, the last with the words left over. */
	@Test
	public void aLongEnglishTextKeepsItsThirdLine() {
		final StringBuilder drawn = new StringBuilder();
		ApiGraphicsEn gra = new ApiGraphicsEn(null) {
			@Override
			public void drawString(String s, int x, int y) {
				drawn.append(s).append('|');
			}
		};
		String text = "aaaa bbbb cccc dddd eeee ffff gggg";
		gra.drawText(text, 0, 0, gra.fsize * 5, text.length(), 0, false, false, 0);
		assertEquals("aaaa bbbb|cccc dddd|eeee ffff gggg|", drawn.toString());
	}

	/** J38, J43: a chapter link plays Ren's story to its end by taps, the first chapter's choice one way and the second's the other. */
	@Test
	public void aChapterLinkPlaysAStoryToItsEndWithItsChoicesTakenBothWays() {
		startPrologue();
		d.stop();
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(GameServer.APP + "view_id=65&scenario_id=ren01")));
		assertTrue(d.waitForMode(5, 20000));
		waitEffectIn();
		toChoices();
		shot("story-1-choices");
		assertEquals(2, ApiScriptGameData.selectCount);
		choose(1);
		assertAt(1, 3, 0);
		assertEquals("Busy again? Fine. I will wait for you tomorrow.", ApiScriptGameData.current_scenario_text);
		assertPixel(scenarioImage("bg03.png"), 10, 100, 10, 100);
		shot("story-2-busy");
		// this choice's own next sheet, not the sheet's next_no
		next();
		assertAt(3, 0, 0);
		assertEquals("Maybe I should have said yes to Ren.", ApiScriptGameData.current_scenario_text);
		next();
		next();
		next();
		next();
		// ren01 ends; ren02 loads and plays on
		assertTrue(d.waitFor(() -> MainView.gameMode == 5 && "ren02".equals(ApiGameData.app_name) && ApiScriptGameData.sptGameTextNo == 1, 20000));
		waitEffectIn();
		toChoices();
		choose(0);
		assertAt(1, 1, 0);
		assertEquals("Your hand is warm. Let us not get lost, then.", ApiScriptGameData.current_scenario_text);
		shot("story-3-hand");
		for (int i = 0; i < 8 && MainView.gameMode == 5; i++) {
			next();
		}
		// the story is cleared: the server has both chapters with their choices, and the review is asked for
		assertTrue(d.waitFor(() -> d.dialogMessage() != null, 20000));
		shot("story-4-end");
		GameServer.Account a = GameDriver.server.account(ApiGameData.account);
		assertEquals(Map.of("1", "2"), a.choices.get("ren01"));
		assertEquals(Map.of("1", "1"), a.choices.get("ren02"));
		assertTrue(a.cleared.containsAll(java.util.List.of("ren01", "ren02")));
	}

	/**
	 * J37: the side story's first step scrolls its background in from the right over the other
	 * picture; its second, a still, hides the text window and stays out of the log.
	 */
	@Test
	public void aScrollBringsInTheBackgroundAndAStillHidesTheTextWindow() {
		// a dark text window (as the in-game settings set it) shows where it is drawn
		ApiGameData.op_text_bg_alpha = 200;
		startPrologue();
		d.stop();
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(GameServer.APP + "view_id=65&scenario_id=renside01")));
		assertTrue(d.waitForMode(5, 20000));
		Color a = Color.of(scenarioImage("bg04a.png"), 0, 0), b = Color.of(scenarioImage("bg04b.png"), 0, 0);
		assertTrue(d.waitFor(() -> {
			Bitmap f = d.screenshot();
			return b.equals(Color.of(f, 10, 100)) && a.equals(Color.of(f, 530, 100));
		}, 10000));
		shot("scroll");
		waitEffectIn();
		assertPixel(scenarioImage("bg04a.png"), 10, 100, 10, 100);
		assertFalse(a.equals(Color.of(frame(), 270, 900)));
		next();
		assertAt(1, 1, 0);
		assertPixel(scenarioImage("bg04a.png"), 270, 900, 270, 900);
		shot("still");
		next();
		assertAt(1, 2, 0);
		assertFalse(a.equals(Color.of(frame(), 270, 900)));
		openLog();
		assertTrue(logText().contains("Stay a while, Ann."));
		d.tap(20, 270);
		assertTrue(d.waitFor(() -> logText().contains("The classroom after the last bell."), 5000));
		d.click(d.view(R.id.GameMenuimageButtonReturn));
	}

	/** J39: the menu button opens the in-game menu over the game; close goes back to the text. */
	@Test
	public void theMenuButtonOpensTheInGameMenuAndCloseReturnsToTheText() {
		startPrologue();
		waitEffectIn();
		openMenu();
		shot("menu");
		assertFalse(ApiScriptGameData.is_play_flag);
		tap();
		assertAt(1, 0, 0);
		d.click(d.view(R.id.GameMenuimageButton5));
		assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
		assertNull(d.view(R.id.GameMenuimageButton5));
		assertTrue(ApiScriptGameData.is_play_flag);
		next();
		assertAt(1, 0, 1);
	}

	/** J40: the log shows the pages read so far, the latest first, an arrow back to the earlier ones, and closes to the menu. */
	@Test
	public void theLogShowsThePagesReadSoFarAndClosesToTheMenu() {
		startPrologue();
		waitEffectIn();
		next();
		openLog();
		shot("log-1");
		assertEquals("\n\nThe white gate opens on a quiet spring morning.\n\nAnn\nSo this is the academy.\n", logText());
		d.click(d.view(R.id.GameMenuimageButtonReturn));
		assertTrue(d.waitFor(() -> d.view(R.id.GameMenuimageButton5) != null, 5000));
		d.click(d.view(R.id.GameMenuimageButton5));
		assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
		next();
		next();
		assertAt(1, 1, 0);
		openLog();
		assertEquals("\nRen\nYou must be the new student, Ann.\n", logText());
		// the arrow on the left: the step before
		d.tap(20, 270);
		assertTrue(d.waitFor(() -> logText().contains("The white gate"), 5000));
		shot("log-2-back");
		assertTrue(logText().endsWith("Ann\nI am Lee Ann, and today is my first day.\n"));
		// the arrow on the right: the latest step again
		d.tap(520, 270);
		assertTrue(d.waitFor(() -> logText().contains("new student"), 5000));
		d.click(d.view(R.id.GameMenuimageButtonReturn));
	}

	/** Auto and skip: the slow and normal speeds advance the text by themselves, the skip runs on to the choices. */
	@Test
	public void theSpeedAndSkipButtonsAdvanceTheTextByThemselves() {
		startPrologue();
		waitEffectIn();
		openSettings();
		d.click(d.view(R.id.GameSettingimageButton3));
		assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
		assertTrue(ApiGameData.ThrowTextFlg);
		assertEquals(1, ApiGameData.op_msg_speed);
		// the normal speed reads on by itself into the next step
		assertTrue(d.waitFor(() -> ApiScriptGameData.sptScnarioTextNo == 1, 30000));
		openSettings();
		d.click(d.view(R.id.GameSettingimageButton4));
		assertTrue(d.waitFor(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT), 30000));
		// the choices stop the skip
		assertTrue(d.waitFor(() -> !ApiScriptGameData.auto_skip_flag, 5000));
		assertAt(1, 1, 1);
		shot("skip-to-choices");
	}

	/**
	 * J41: the in-game settings set the text speed, vibration and the text window's darkness; the
	 * game uses them, and they hold in the next scenario.
	 */
	@Test
	public void theInGameSettingsChangeSpeedVibrationAndWindowAndTheGameUsesThem() {
		startPrologue();
		waitEffectIn();
		openSettings();
		d.click(d.view(R.id.GameSettingimageButton6));
		android.widget.SeekBar alpha = d.view(R.id.AlphaSlider);
		shadowOf(alpha).getOnSeekBarChangeListener().onStartTrackingTouch(alpha);
		alpha.setProgress(200);
		shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
		assertEquals("78%", ((TextView) d.view(R.id.AlphaLabel)).getText().toString());
		shot("settings");
		d.click(d.view(R.id.GameSettingimageButton2));
		assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
		assertEquals(0, ApiGameData.op_msg_speed);
		assertEquals(0, ApiGameData.op_vibration);
		// the text window darkens the background behind the text
		int plain = Color.of(scenarioImage("bg01.png"), 270, 800).c;
		int shown = frame().getPixel(270, 800);
		assertEquals(android.graphics.Color.red(plain) * 55 / 255, android.graphics.Color.red(shown), 3);
		shot("settings-window");
		// the slow speed reads on by itself, and on into the next scenario
		assertTrue(d.waitFor(() -> ApiScriptGameData.sptTextLine == 1, 20000));
		d.stop();
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(GameServer.APP + "view_id=65&scenario_id=ren02")));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals(0, ApiGameData.op_msg_speed);
		assertEquals(200, ApiGameData.op_text_bg_alpha);
		assertTrue(d.waitFor(() -> ApiScriptGameData.sptTextLine == 1, 20000));
		// the last sheet's vibration is off
		Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		toChoices();
		choose(0);
		next();
		assertAt(2, 0, 0);
		d.idle(300);
		assertFalse(shadowOf(v).isVibrating());
		assertEquals(0, shadowOf(v).getMilliseconds());
	}

	/** J42: end game asks first; no goes back to the menu, yes ends the game and shows the title menu. */
	@Test
	public void endGameAsksAndYesReturnsToTheTitleMenu() {
		startPrologue();
		waitEffectIn();
		openMenu();
		d.click(d.view(R.id.GameMenuimageButton4));
		assertNotNull(d.dialogMessage());
		shot("end-ask");
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(5, MainView.gameMode);
		d.click(d.view(R.id.GameMenuimageButton4));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitForMenu(0, 20000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 20000));
		assertNull(d.view(R.id.GameMenuimageButton5));
		assertNull(d.view(R.id.MainGameimageButton1));
		shot("end-title");
	}

	/** J43: the end of the prologue (a route cleared) goes to the character choice. */
	@Test
	public void theEndOfThePrologueGoesToTheCharacterChoice() {
		startPrologue();
		waitEffectIn();
		toChoices();
		choose(0);
		for (int i = 0; i < 6 && MainView.gameMode == 5; i++) {
			next();
		}
		assertTrue(d.waitForMenu(43, 20000));
		assertEquals(Map.of("1", "1"), GameDriver.server.account(ApiGameData.account).choices.get("prologue01"));
	}

	/** J46: a story clear asks for a review; no comes back to the title and asks again next time, yes opens the store. */
	@Test
	public void aStoryClearAsksForAReviewNoAsksAgainNextTimeYesOpensTheStore() {
		startPrologue();
		playLastChapterToItsEnd();
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(d.waitForMenu(0, 20000));
		playLastChapterToItsEnd();
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent store = null;
		for (long end = System.currentTimeMillis() + 10000; store == null && System.currentTimeMillis() < end; d.idle(50)) {
			store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
				store = null;
			}
		}
		assertNotNull(store);
		assertEquals("market://details?id=com.renralia.ent.g.white.en", store.getDataString());
	}

	/** J43: the rest of a story's end goes where the server's flags and the genre say. */
	@Test
	public void theEndOfAStoryGoesWhereTheServersFlagsAndTheGenreSay() {
		d.toTitleMenu();
		ApiGameData.gstory_type_id = 1;
		// a route clear outside the prologue: the story's chapter list
		endWith("0", "1", 1, "0");
		assertTrue(d.waitForMenu(35, 20000));
		assertEquals("8", ApiGameData.startrec);
		assertTrue(d.waitFor(() -> d.view(R.id.chapterWebView) != null, 20000));
		// a story clear in genre 2: the title menu, with no review asked
		endWith("1", "0", 2, "0");
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 20000));
		assertEquals(0, MainView.getMenuMode());
		assertNull(d.dialogMessage());
		// once the review was given: the chapter list at the ending when it is bought, else the title menu
		com.renralia.api.ApiPreferences.saveEndTapPositive(true);
		endWith("1", "0", 1, "1");
		assertTrue(d.waitFor(() -> d.view(R.id.chapterWebView) != null, 20000));
		assertEquals(35, MainView.getMenuMode());
		assertEquals("15", ApiGameData.startrec);
		endWith("1", "0", 1, "0");
		assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 20000));
		assertEquals(0, MainView.getMenuMode());
	}

	/** J18: a news link with view_id=69 plays that script over the title; its close button leaves it. */
	@Test
	public void aNewsScriptLinkPlaysTheScriptAndItsCloseButtonLeavesIt() {
		GameDriver.server.newsFlag = 1;
		try {
			startPrologue();
			waitEffectIn();
			openMenu();
			d.click(d.view(R.id.GameMenuimageButton4));
			d.dialogButton(AlertDialog.BUTTON_POSITIVE);
			assertTrue(d.waitFor(() -> d.view(R.id.button_top_info) != null, 20000));
			d.click(d.view(R.id.button_top_info));
			assertTrue(d.waitFor(() -> com.renralia.view.ViewDlInternalWebView.internalWebView != null, 10000));
			android.webkit.WebView news = com.renralia.view.ViewDlInternalWebView.internalWebView;
			shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news,
					GameServer.APP + "view_id=69&genre_id=1&gstory_type_id=1&scenario_id=ren01");
			assertTrue(d.waitForMode(5, 20000));
			assertTrue(ApiScriptGameData.isNewsScriptFlag);
			assertEquals("After school.", ApiScriptGameData.current_scenario_text);
			assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
			// it reads on by itself
			assertTrue(d.waitFor(() -> ApiScriptGameData.sptTextLine == 1, 20000));
			shot("news-script");
			d.click(d.view(R.id.MainGameimageButton1));
			assertTrue(d.waitForMenu(0, 20000));
			assertFalse(ApiScriptGameData.isNewsScriptFlag);
			assertTrue(d.waitFor(() -> d.view(R.id.button_top_story) != null, 20000));
		} finally {
			GameDriver.server.newsFlag = 0;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** From the first launch to the name entry of a new user. */
	private void toNameEntry() {
		d.toTitleScreen();
		d.click(d.view(R.id.title));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitForMenu(31, 30000));
		assertTrue(d.waitFor(() -> d.view(R.id.editTextLastName) != null, 5000));
		((EditText) d.view(R.id.editTextLastName)).setText("Lee");
		((EditText) d.view(R.id.editTextFirstName)).setText("Ann");
	}

	/** A new user enters the name: the prologue plays. */
	private void startPrologue() {
		toNameEntry();
		d.click(d.view(R.id.buttonChangePlayName));
		assertTrue(d.waitForMode(5, 30000));
	}

	/** Plays Ren's last chapter from its link to its end (the review question). */
	private void playLastChapterToItsEnd() {
		d.stop();
		d.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(GameServer.APP + "view_id=65&scenario_id=ren02")));
		assertTrue(d.waitForMode(5, 20000));
		waitEffectIn();
		toChoices();
		choose(1);
		for (int i = 0; i < 8 && MainView.gameMode == 5; i++) {
			next();
		}
		assertTrue(d.waitFor(() -> d.dialogMessage() != null, 20000));
		assertEquals("Enjoying the game? Please rate it in the store.", d.dialogMessage());
	}

	/** The end of a scenario as the loading task finishes it, with the set-status answer's flags. */
	private void endWith(String storyClear, String routeClear, int genre, String endBought) {
		ApiGameData.scenario_clear_flag = storyClear;
		ApiGameData.chara_choice_flag = routeClear;
		ApiGameData.genre_id = genre;
		ApiGameData.end_buy_flag = endBought;
		new com.renralia.view.ViewGameProgress() {
			{
				onPostExecute("5");
			}
		};
	}

	private void openMenu() {
		assertTrue(d.waitFor(() -> d.view(R.id.MainGameimageButton1) != null, 5000));
		d.click(d.view(R.id.MainGameimageButton1));
		assertTrue(d.waitFor(() -> d.view(R.id.GameMenuimageButton5) != null, 5000));
	}

	private void openLog() {
		openMenu();
		d.click(d.view(R.id.GameMenuimageButton2));
		assertTrue(d.waitFor(() -> d.view(R.id.LogText) != null && logText().length() > 0, 5000));
	}

	private void openSettings() {
		openMenu();
		d.click(d.view(R.id.GameMenuimageButton3));
		assertTrue(d.waitFor(() -> d.view(R.id.GameSettingimageButton2) != null, 5000));
	}

	private String logText() {
		TextView t = d.view(R.id.LogText);
		return t == null ? "" : t.getText().toString();
	}

	private void waitEffectIn() {
		assertTrue(d.waitFor(() -> ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT), 10000));
	}

	/** A tap on the text. */
	private void tap() {
		d.tap(270, 700);
		d.idle(100);
	}

	/** Taps until the text in view changes (a tap on typing text completes it first). */
	private void next() {
		String before = ApiScriptGameData.current_scenario_text;
		for (int i = 0; i < 5 && MainView.gameMode == 5 && before == ApiScriptGameData.current_scenario_text; i++) {
			tap();
			// the next step's pictures load before its text shows
			d.waitFor(() -> before != ApiScriptGameData.current_scenario_text, 1000);
			d.waitFor(() -> !ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT), 3000);
		}
	}

	private void toChoices() {
		for (int i = 0; i < 20 && !ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT); i++) {
			tap();
		}
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT));
		assertTrue(d.waitFor(() -> ApiScriptGameData.noSelectCount == 0, 5000));
	}

	/** Taps the choice's row and waits for the jump. */
	private void choose(int row) {
		d.tap(270, ApiScriptGameData.select_ypos + (ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace) * row
				+ ApiScriptGameData.select_bmp_y / 2);
		String before = ApiScriptGameData.current_scenario_text;
		assertTrue(d.waitFor(() -> ApiScriptGameData.current_scenario_text != before, 20000));
		d.idle(100);
	}

	private static void assertAt(int sheet, int step, int line) {
		assertEquals(sheet + "/" + step + "/" + line,
				ApiScriptGameData.sptGameTextNo + "/" + ApiScriptGameData.sptScnarioTextNo + "/" + ApiScriptGameData.sptTextLine);
	}

	private static String speaker() {
		return ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]];
	}

	/** The step's BGM (res/raw) plays. */
	private static void assertBgm(String name) {
		MediaPlayer mp = field(ApiMediaMgr.class, "mp");
		assertNotNull(mp);
		assertTrue(mp.isPlaying());
		assertEquals(name, ApiMediaMgr.getPlayBGMName());
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> c, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The window shows the image's pixel (ix, iy) at (x, y), once the frame in view is drawn. */
	private void assertPixel(Bitmap image, int ix, int iy, int x, int y) {
		Color want = Color.of(image, ix, iy);
		Bitmap[] last = new Bitmap[1];
		if (!d.waitFor(() -> want.equals(Color.of(last[0] = d.screenshot(), x, y)), 5000)) {
			assertEquals(want, Color.of(last[0], x, y));
		}
	}

	private Bitmap frame() {
		d.idle(100);
		return d.screenshot();
	}

	private static Bitmap scenarioImage(String name) {
		return BitmapFactory.decodeFile(new File("stubs/host/data/scenario", name).getPath());
	}

	private void shot(String name) {
		d.save(d.screenshot(), new File("target/screens/play-" + name + ".png"));
	}

	/** A pixel's colour, compared loosely (scaling and blending shift it a little). */
	private static final class Color {
		final int c;

		Color(int c) {
			this.c = c;
		}

		static Color of(Bitmap b, int x, int y) {
			return new Color(b.getPixel(x, y));
		}

		@Override
		public boolean equals(Object o) {
			int e = ((Color) o).c;
			return Math.abs(android.graphics.Color.red(c) - android.graphics.Color.red(e)) < 8
					&& Math.abs(android.graphics.Color.green(c) - android.graphics.Color.green(e)) < 8
					&& Math.abs(android.graphics.Color.blue(c) - android.graphics.Color.blue(e)) < 8;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return String.format("#%08x", c);
		}
	}
}
