/*
 * Robolectric tests that drive the app through a GameDriver against the stub game server, from the
 * title menu through story choice, character choice, profile and chapter list to the mail question
 * and the start of a scenario. Each test checks the menu mode, the views shown, the app's statics
 * and the requests or records the server kept. The modes these tests wait on are 0 for the title
 * menu, 36 for help, 14 for options, 29 for story choice, 43 for character choice, 33 for a
 * profile, 35 for the chapter list, 39 for the side-story list, 42 for a story's introduction and
 * 15 for the mail question. The server's switches and the app's statics outlive a test, so reset()
 * clears them both before and after each one.
 */
package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.stubs.GameServer;

/** The title menu and the way from it to a story: status, news, story choice, character choice, profile, chapter list. */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
	/**
	 * The server is a static of GameDriver, so every driver and every test uses the same stub, and
	 * its settings persist unless reset.
	 */
	private final GameDriver d = new GameDriver();
	private final GameServer server = GameDriver.server;

	@Before
	public void reset() {
		server.newsFlag = 0;
		server.newGenres.clear();
		// Extra entries the stub adds to its lists. The paging tests show the counts: 10 gives 13
		// characters and 9 gives 12, and 9 also gives 10 side stories.
		server.moreListEntries = 0;
		// the choices these tests make and the tap guard stay in the app's statics
		ApiGameData.genre_id = ApiGameData.GENRE_ID_SEASON1;
		ApiGameData.charactor_id = 0;
		ApiMenuData.antiRollOpenFlag = false;
	}

	@After
	public void stop() throws InterruptedException {
		// The loop thread is read before stop() so that it can be joined afterwards. It is null
		// when no main view exists.
		Thread game = ApiPackageMgr.getMainView() != null ? ApiPackageMgr.getMainView().th : null;
		d.stop();
		// a frame may take longer than stop() waits; the next launch would set the loop running again
		if (game != null) {
			// The join is capped at ten seconds, so a loop that never ends cannot hang the run.
			game.join(10000);
		}
		// Clearing again here keeps this test's choices and switches out of whatever test runs
		// next.
		reset();
	}

	// ---------------------------------------------------------------- title menu

	@Test
	public void titleMenuSendsTheNameForTheStatusShowsTheBannerAndLeadsToHelpAndSettings() {
		d.toTitleMenu();
		// The stub records the name that the app sent with its status request under the account.
		assertEquals("Aoi", server.account(ApiGameData.account).lastName);
		assertEquals(server.url() + "/init/banner.png", ApiGameData.lead_img_path);
		// A drawable on the button shows that the banner image was loaded, not just that its path
		// was set.
		assertNotNull(((ImageButton) d.view(R.id.button_top_eachlink)).getDrawable());
		// The steps go to help, back to the title menu with mode 0, and then to options.
		go(R.id.button_top_help, 36, R.id.helpHowTo);
		go(R.id.buttonToMenuTop, 0, R.id.button_top_option);
		go(R.id.button_top_option, 14, R.id.changePlayName);
	}

	@Test
	public void leadBannerAsksFirstThenOpensTheLeadAddressInTheExternalBrowser() {
		d.toTitleMenu();
		d.click(d.view(R.id.button_top_eachlink));
		assertEquals(define.EXPRESSION_GOOGLEPLAY_MSG, d.dialogMessage());
		// Declining leaves the activity running, so no browser was launched.
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(d.controller.get().isFinishing());
		d.click(d.view(R.id.button_top_eachlink));
		// Accepting makes the activity finish and start a VIEW intent. assertBrowserOpened checks
		// both.
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertBrowserOpened(server.url() + "/cgi-bin/appli/pg.cgi?tf=lead&dlap_uid=" + ApiGameData.account);
	}

	@Test
	public void catalogButtonAsksFirstThenOpensTheCatalogInTheExternalBrowser() {
		d.toTitleMenu();
		d.click(d.view(R.id.button_top_catalog));
		assertEquals(define.EXPRESSION_WEBSITE_MSG, d.dialogMessage());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		// Unlike the lead address, this one is fixed: it carries neither the server address nor
		// the account.
		assertBrowserOpened("https://social.example/pages/game-page");
	}

	@Test
	public void infoOpensTheNewsPanelOverTheMenuAndItsCloseButtonReturnsToTheMenu() {
		// When the flag is 1 the stub serves news. With 0, as in the next test, no panel opens.
		server.newsFlag = 1;
		d.toTitleMenu();
		d.click(d.view(R.id.button_top_info));
		// The panel is added asynchronously after the click, so the test polls for the view.
		assertTrue(d.waitFor(() -> d.view(R.id.webviewurl) != null, 10000));
		WebView news = d.view(R.id.webviewurl);
		assertEquals(server.url() + "/cgi-bin/appli/pg.cgi?tf=news&dlap_uid=" + ApiGameData.account, shadowOf(news).getLastLoadedUrl());
		assertTrue(d.page(news).contains("Welcome to the white academy"));
		// The mode stays 0, which shows the panel lies over the title menu rather than replacing
		// it.
		assertEquals(0, MainView.getMenuMode());
		d.click(d.view(R.id.browser_back));
		assertTrue(d.waitFor(() -> d.view(R.id.webviewurl) == null, 10000));
		go(R.id.button_top_help, 36, R.id.helpHowTo);
	}

	@Test
	public void infoWithNoNewsOnTheServerLeavesTheTitleButtonsWorking() {
		d.toTitleMenu();
		d.click(d.view(R.id.button_top_info));
		// Nothing is expected to appear, so the test idles for a fixed time and then asserts that
		// the panel is absent.
		d.idle(1000);
		assertEquals(null, d.view(R.id.webviewurl));
		go(R.id.button_top_help, 36, R.id.helpHowTo);
	}

	// ---------------------------------------------------------------- story choice

	@Test
	public void storyChoiceShowsTheSeasonTabsWithTheirNewMarksUntilTheSeasonIsVisited() {
		// Marking genre 4 as new on the server is what turns on storyChoiceNew04 while
		// storyChoiceNew01 stays hidden.
		server.newGenres.add(4);
		toStoryChoice();
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/appli/appli_get_genre.cgi")));
		assertEquals(View.INVISIBLE, d.view(R.id.storyChoiceNew01).getVisibility());
		assertEquals(View.VISIBLE, d.view(R.id.storyChoiceNew04).getVisibility());
		assertEquals(View.VISIBLE, d.view(R.id.button_cate_prologue).getVisibility());
		// season 2 has no stories on the server: its tab does nothing
		d.click(d.view(R.id.season2_s1));
		d.idle(1000);
		// The season 1 buttons are still showing, so the tap changed nothing.
		assertEquals(View.VISIBLE, d.view(R.id.categoryButtonSetSeason1).getVisibility());
		d.click(d.view(R.id.substory_s1));
		assertTrue(d.waitFor(() -> d.view(R.id.categoryButtonSetSubstory).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.INVISIBLE, d.view(R.id.button_cate_prologue).getVisibility());
		go(R.id.button_cate_charachoice, 43, R.id.MenuCharaChoiceReturn);
		// Choosing a character under the substory tab sets the genre to 4, which counts as
		// visiting that season.
		assertEquals(4, ApiGameData.genre_id);
		go(R.id.MenuCharaChoiceReturn, 29, R.id.categoryButtonSetSubstory);
		// Coming back after the visit, the season's new mark is gone.
		assertEquals(View.INVISIBLE, d.view(R.id.storyChoiceNew04).getVisibility());
	}

	@Test
	public void nextGoesToCharacterChoiceWithNothingSavedAndContinuesTheSavedStory() {
		toStoryChoice();
		// With no saved scenario, the next button leads to character choice.
		go(R.id.button_storyselect_next, 43, R.id.MenuCharaChoiceimageButton1);
		go(R.id.MenuCharaChoiceReturn, 29, R.id.button_storyselect_next);
		// what the end of Ren's first chapter saves
		ApiGameData.gstory_type_id = 1;
		ApiGameData.scenario_type_id = "1";
		ApiPreferences.saveLatestScenario("ren02", 1, 1);
		// Once a scenario is saved, the same button starts it instead. Mode 5 is reached and the
		// server records the scenario name.
		d.click(d.view(R.id.button_storyselect_next));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("ren02", ApiGameData.app_name);
		assertEquals("ren02", server.account(ApiGameData.account).scenario);
	}

	@Test
	public void prologueButtonPlaysThePrologue() {
		toStoryChoice();
		d.click(d.view(R.id.button_cate_prologue));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("prologue01", ApiGameData.app_name);
		assertEquals("prologue01", server.account(ApiGameData.account).scenario);
	}

	// ---------------------------------------------------------------- character choice, side stories

	@Test
	public void characterChoicePagesBothWaysAndATapOpensThatCharactersProfile() {
		server.moreListEntries = 10; // 13 characters: pages of 6, 6 and 1
		toCharacterChoice();
		// With three characters per row pair, the first page never shows a left arrow.
		assertArrow(R.id.pager_left, false);
		assertArrow(R.id.pager_right, true);
		page(R.id.pager_right);
		assertArrow(R.id.pager_left, true);
		assertArrow(R.id.pager_right, true);
		page(R.id.pager_right);
		// The third page holds the last single character, so there is no right arrow.
		assertArrow(R.id.pager_right, false);
		// Going back to the middle page shows both arrows again.
		page(R.id.pager_left);
		assertArrow(R.id.pager_left, true);
		assertArrow(R.id.pager_right, true);
		// the first icon of the second page is the seventh character
		go(R.id.MenuCharaChoiceimageButton1, 33, R.id.button_back);
		assertEquals(204, ApiGameData.gstory_type_id);
	}

	@Test
	public void sideStoriesOfTheCharacterTappedOnTheSecondPageAreListed() {
		server.moreListEntries = 9; // 12 characters: pages of 6 and 6
		toStoryChoice();
		d.click(d.view(R.id.substory_s1));
		assertTrue(d.waitFor(() -> d.view(R.id.categoryButtonSetSubstory).getVisibility() == View.VISIBLE, 10000));
		go(R.id.button_cate_charachoice, 43, R.id.MenuCharaChoiceimageButton1);
		page(R.id.pager_right);
		// Under the substory tab, tapping a character leads to its side-story list (39) rather
		// than to its profile (33).
		go(R.id.MenuCharaChoiceimageButton1, 39, R.id.button_story1);
		// The first icon on page two is the seventh entry, so the character id is 7.
		assertEquals(7, ApiGameData.charactor_id);
		// The last request sent was the side-story list request for that character.
		assertTrue(server.requests.get(server.requests.size() - 1).contains("\"chara_id\":7"));
	}

	@Test
	public void extraStoryListPagesAndATapOpensThatStorysIntroduction() {
		server.moreListEntries = 9; // Ren's side stories: pages of 8 and 2
		toStoryChoice();
		d.click(d.view(R.id.substory_s1));
		assertTrue(d.waitFor(() -> d.view(R.id.categoryButtonSetSubstory).getVisibility() == View.VISIBLE, 10000));
		go(R.id.button_cate_charachoice, 43, R.id.MenuCharaChoiceimageButton1);
		go(R.id.MenuCharaChoiceimageButton1, 39, R.id.button_story1);
		assertEquals(1, ApiGameData.charactor_id);
		// The list starts on its first page of eight, so there is no left arrow.
		assertArrow(R.id.pager_extra_left, false);
		page(R.id.pager_extra_right);
		assertArrow(R.id.pager_extra_left, true);
		// The second page holds the remaining two, so there is no right arrow.
		assertArrow(R.id.pager_extra_right, false);
		page(R.id.pager_extra_left);
		// The first story on the first page opens its introduction, with story id 101.
		go(R.id.button_story1, 42, R.id.buyOrPaidButton);
		assertEquals(101, ApiGameData.gstory_type_id);
		go(R.id.returnButton, 39, R.id.button_story1);
	}

	// ---------------------------------------------------------------- profile, chapter list, mail question

	@Test
	public void profileOfAFreeStoryOpensItsChapterListAndOfAnUnownedStoryOffersThePurchase() {
		toCharacterChoice();
		// The first character's story is free, so the buy button on its profile leads straight to
		// the chapter list.
		go(R.id.MenuCharaChoiceimageButton1, 33, R.id.button_buy);
		go(R.id.button_buy, 35, R.id.chapterWebView);
		// The hardware back key on the chapter list returns to the profile.
		d.controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both waits are needed: the mode can change before the profile's views exist.
		assertTrue(d.waitForMenu(33, 20000) && d.waitFor(() -> d.view(R.id.button_back) != null, 10000));
		go(R.id.button_back, 43, R.id.MenuCharaChoiceimageButton2);
		go(R.id.MenuCharaChoiceimageButton2, 33, R.id.button_buy);
		assertEquals(2, ApiGameData.gstory_type_id);
		// The second character's story is not owned, so the same button asks the server about the
		// purchase before showing the dialog.
		d.click(d.view(R.id.button_buy));
		assertEquals(define.PURCHASE_MSG, waitForDialog());
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /cgi-bin/item/item_buy_check.cgi?dlap_uid=" + ApiGameData.account + "&product_id=white.story.kai")));
		// Declining leaves the game in mode 4 with the profile still on screen.
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, MainView.gameMode);
		assertEquals(33, MainView.getMenuMode());
	}

	@Test
	public void chapterListLinksGoToTheProfileToTheCharactersAndStartAChapterAfterTheMailQuestion() {
		toCharacterChoice();
		go(R.id.MenuCharaChoiceimageButton1, 33, R.id.button_buy);
		go(R.id.button_buy, 35, R.id.chapterWebView);
		WebView chapters = d.view(R.id.chapterWebView);
		String url = shadowOf(chapters).getLastLoadedUrl();
		// startsWith lets the address carry further parameters after start_rec.
		assertTrue(url, url.startsWith(server.url() + "/cgi-bin/appli/user_chapter_base.cgi?dlap_uid=" + ApiGameData.account + "&gstory_id=1&start_rec=0"));
		// A link with view_id=68 leads to the profile, and one with view_id=67 leads to character
		// choice.
		d.follow(chapters, "view_id=68");
		assertTrue(d.waitForMenu(33, 20000) && d.waitFor(() -> d.view(R.id.button_buy) != null, 10000));
		assertEquals(1, ApiGameData.gstory_type_id);
		go(R.id.button_buy, 35, R.id.chapterWebView);
		d.follow(d.view(R.id.chapterWebView), "view_id=67");
		assertTrue(d.waitForMenu(43, 20000));
		go(R.id.MenuCharaChoiceimageButton1, 33, R.id.button_buy);
		go(R.id.button_buy, 35, R.id.chapterWebView);
		// A link carrying a scenario_id first asks for a mail address (mode 15).
		d.follow(d.view(R.id.chapterWebView), "scenario_id=ren02");
		assertTrue(d.waitForMenu(15, 20000) && d.waitFor(() -> d.view(R.id.notMailRegist) != null, 10000));
		// Declining registration still starts the chapter.
		d.click(d.view(R.id.notMailRegist));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("ren02", ApiGameData.app_name);
	}

	@Test
	public void mailQuestionRegistersTheAddressAndStartsTheChapter() {
		toCharacterChoice();
		go(R.id.MenuCharaChoiceimageButton1, 33, R.id.button_buy);
		go(R.id.button_buy, 35, R.id.chapterWebView);
		WebView chapters = d.view(R.id.chapterWebView);
		d.follow(chapters, "scenario_id=ren01");
		assertTrue(d.waitForMenu(15, 20000) && d.waitFor(() -> d.view(R.id.mailRegist) != null, 10000));
		((EditText) d.view(R.id.mailAddressEditText)).setText("aoi@mail.example");
		d.click(d.view(R.id.mailRegist));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("ren01", ApiGameData.app_name);
		// The address is both sent to the server and saved in the app's preferences.
		assertEquals("aoi@mail.example", server.account(ApiGameData.account).mail);
		assertEquals("aoi@mail.example", ApiPreferences.loadMailAddress());
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks a view and waits for the menu screen and one of its views. */
	private void go(int button, int menuMode, int shown) {
		// Each stage has its own limit: ten seconds for the button to exist, twenty for the mode
		// and ten for the target view.
		assertTrue(d.waitFor(() -> d.view(button) != null, 10000));
		d.click(d.view(button));
		// Throwing with the current mode shows where the app stopped, which a bare assertTrue
		// would hide.
		if (!d.waitForMenu(menuMode, 20000)) {
			throw new AssertionError("menuMode " + MainView.getMenuMode() + ", not " + menuMode);
		}
		// The view must be VISIBLE and not merely present, because some screens keep views in the
		// layout but hidden, such as the category button sets.
		assertTrue(d.waitFor(() -> d.view(shown) != null && d.view(shown).getVisibility() == View.VISIBLE, 10000));
	}

	private void toStoryChoice() {
		d.toTitleMenu();
		go(R.id.button_top_story, 29, R.id.button_storyselect_next);
	}

	private void toCharacterChoice() {
		toStoryChoice();
		go(R.id.button_cate_charachoice, 43, R.id.MenuCharaChoiceimageButton1);
	}

	/**
	 * Paging changes no menu mode that could be waited on, so a fixed idle lets the page redraw.
	 */
	private void page(int arrow) {
		d.click(d.view(arrow));
		d.idle(500);
	}

	/** An arrow a user can see and tap, or none. */
	private void assertArrow(int arrow, boolean shown) {
		ImageButton b = d.view(arrow);
		// An arrow counts as shown only when it is visible, has an image and has a click listener.
		// Lacking any one of these counts as not shown.
		assertEquals(shown, b.getVisibility() == View.VISIBLE && b.getDrawable() != null && b.hasOnClickListeners());
	}

	private void assertBrowserOpened(String url) {
		// The test waits for the activity to finish, then takes the next intent started from the
		// application and checks its action and address.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 10000));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
	}

	private String waitForDialog() {
		// The test polls until any dialog message exists, then reads it again to return it.
		assertTrue(d.waitFor(() -> d.dialogMessage() != null, 10000));
		return d.dialogMessage();
	}
}
