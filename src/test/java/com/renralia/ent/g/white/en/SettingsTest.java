/*
 * Drives the app under Robolectric through GameDriver to check the settings screens, name change,
 * mail registration, data take-over, help pages, the in-app browser and the external-browser link.
 * Each test reaches a screen by clicking views and waiting on menu modes (14 settings, 16 mail, 32
 * name change, 36 help, 0 title menu), then checks what GameDriver.server recorded and what
 * ApiPreferences stored. When a click leaves the app, the test takes the next started activity
 * from the shadow application, builds ViewWebSite from it, and relaunches the game with the link's
 * intent. The server's failure list and ApiGameData's fields are static and shared between tests,
 * so stop() undoes what a test may have changed.
 */
package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.view.ViewWebSite;

/** Settings, name change, mail address, data take-over, help, the in-app browser and the external browser (J28-J35). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Prefix of the app's own link scheme; the text after it selects a screen, and view_id=4 is
	 * the link these tests use to return to the title menu.
	 */
	private static final String APP = "com.renralia.ent.g.white.en://";
	/**
	 * Kept as a constant so that stop() can remove exactly the failure the mail test adds.
	 */
	private static final String MAIL_REGIST = "/cgi-bin/appli/mail_regist.cgi";

	/**
	 * JUnit creates a new instance for each test, so each test gets its own driver.
	 */
	private final GameDriver d = new GameDriver();
	/**
	 * Its shadow records the activities the app starts, which the browser and take-over tests read
	 * back in order.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		// The server's failure list and the connection-error count are static, so they are cleared
		// here; otherwise the next test's mail registration would fail, or its connection errors
		// would start from a raised count.
		d.stop();
		GameDriver.server.failPaths.remove(MAIL_REGIST);
		ApiGameData.connectErrorCount = 0;
	}

	// ---------------------------------------------------------------- J30 settings

	@Test
	public void settingsButtonsLeadToNameChangeAndMailWhoseBackReturnsAndTopGoesToTheTitleMenu() {
		toSettings();
		d.click(d.view(R.id.changePlayName));
		// Waiting on both the mode and a view of the new screen ensures the click that follows
		// finds an inflated view.
		assertTrue(d.waitForMenu(32, 5000) && d.waitFor(() -> d.view(R.id.editTextLastName) != null, 5000));
		d.click(d.view(R.id.button_back));
		assertTrue(d.waitForMenu(14, 5000) && d.waitFor(() -> d.view(R.id.mailSetting) != null, 5000));
		d.click(d.view(R.id.mailSetting));
		assertTrue(d.waitForMenu(16, 5000) && d.waitFor(() -> d.view(R.id.mailAddressEditText) != null, 5000));
		d.click(d.view(R.id.button_back));
		assertTrue(d.waitForMenu(14, 5000) && d.waitFor(() -> d.view(R.id.buttonToMenuTop) != null, 5000));
		d.click(d.view(R.id.buttonToMenuTop));
		assertTitleMenu();
	}

	// ---------------------------------------------------------------- J32 name change

	@Test
	public void nameChangeShowsTheNameRefusesBadOnesAndSavesAGoodOne() {
		toSettings();
		d.click(d.view(R.id.changePlayName));
		assertTrue(d.waitFor(() -> d.view(R.id.editTextLastName) != null, 5000));
		// toTitleMenu's first argument shows in the last-name field and its second in the
		// first-name field.
		EditText last = d.view(R.id.editTextLastName), first = d.view(R.id.editTextFirstName);
		assertEquals("Ann", last.getText().toString());
		assertEquals("Lee", first.getText().toString());
		// empty, and 9 letters that are 11 bytes: each gives the error, and its OK leaves the screen usable
		for (String bad : new String[] { "", "Renée-Zoë" }) {
			last.setText(bad);
			d.click(d.view(R.id.buttonChangePlayName));
			// Each rejected name shows define.NAME_CHARACTER_ERROR, and after OK the menu stays at
			// 32 so the next attempt can be typed in.
			assertTrue(d.waitFor(() -> define.NAME_CHARACTER_ERROR.equals(d.dialogMessage()), 5000));
			d.dialogButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(32, MainView.getMenuMode());
		}
		// 10 bytes is the most a name may have; spaces are dropped
		last.setText("Alexandria");
		first.setText(" Bea ");
		d.click(d.view(R.id.buttonChangePlayName));
		// A saved name closes the form: the last-name field disappears and the settings screen's
		// top button returns.
		assertTrue(d.waitFor(() -> d.view(R.id.editTextLastName) == null && d.view(R.id.buttonToMenuTop) != null, 5000));
		// The static fields are blanked first, so the values checked next can only come from the
		// stored preferences.
		ApiGameData.last_name = ApiGameData.first_name = "";
		ApiPreferences.loadPlayName();
		assertEquals("Alexandria", ApiGameData.last_name);
		assertEquals("Bea", ApiGameData.first_name);
		d.click(d.view(R.id.buttonToMenuTop));
		assertTitleMenu();
		// the title menu's status call tells the server the new name
		assertEquals("Alexandria", GameDriver.server.account(ApiGameData.account).lastName);
		assertEquals("Bea", GameDriver.server.account(ApiGameData.account).firstName);
	}

	// ---------------------------------------------------------------- J29 mail settings

	@Test
	public void mailSettingsRegisterTheAddressOnTheServerAndAFailureGivesTheErrorWhoseButtonClosesTheApp() {
		toSettings();
		openMailSettings();
		// No address has been saved yet, so the field starts empty.
		assertEquals("", this.<EditText>view(R.id.mailAddressEditText).getText().toString());
		this.<EditText>view(R.id.mailAddressEditText).setText("ann@example.com");
		d.click(d.view(R.id.mailRegist));
		assertTitleMenu();
		assertEquals("ann@example.com", GameDriver.server.account(ApiGameData.account).mail);
		assertEquals("ann@example.com", ApiPreferences.loadMailAddress());

		// the screen shows the saved address; a registration the server refuses gives the error
		d.click(d.view(R.id.button_top_option));
		assertTrue(d.waitFor(() -> d.view(R.id.mailSetting) != null, 5000));
		openMailSettings();
		assertEquals("ann@example.com", this.<EditText>view(R.id.mailAddressEditText).getText().toString());
		// Every request to this path now fails on the server.
		GameDriver.server.failPaths.add(MAIL_REGIST);
		this.<EditText>view(R.id.mailAddressEditText).setText("bea@example.com");
		d.click(d.view(R.id.mailRegist));
		// The message is the registration error followed by the code in parentheses.
		assertTrue(d.waitFor(() -> (define.MAIL_ADDRESS_REGIST_ERROR + "(2001)").equals(d.dialogMessage()), 5000));
		assertEquals(16, MainView.getMenuMode());
		// A refused registration changes neither the stored address nor the server's copy.
		assertEquals("ann@example.com", ApiPreferences.loadMailAddress());
		assertEquals("ann@example.com", GameDriver.server.account(ApiGameData.account).mail);
		// its only button is the connection error's: the app ends
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 5000));
		// Robolectric's ShadowProcess records the kill of the app's own process, so the test can
		// see that the app ended.
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---------------------------------------------------------------- J28 mail before play

	@Test
	public void mailBeforePlayWantsAnAddressShowsThePolicyAndRegistersThenPlays() {
		d.toTitleMenu("Ann", "Lee");
		d.click(d.view(R.id.button_top_story));
		assertTrue(d.waitFor(() -> d.view(R.id.button_storyselect_next) != null, 20000));
		d.click(d.view(R.id.button_storyselect_next));
		assertTrue(d.waitFor(() -> d.view(R.id.MenuCharaChoiceimageButton1) != null, 20000));
		d.click(d.view(R.id.MenuCharaChoiceimageButton1));
		assertTrue(d.waitFor(() -> d.view(R.id.button_buy) != null, 20000));
		d.click(d.view(R.id.button_buy));
		// Buying from the character choice opens the chapter page (menu 35); its web view must
		// exist before links can be sent to it.
		assertTrue(d.waitForMenu(35, 20000) && d.waitFor(() -> d.view(R.id.chapterWebView) != null, 10000));
		WebView chapters = d.view(R.id.chapterWebView);
		// the chapter page's first chapter, with no address saved
		shadowOf(chapters).getWebViewClient().shouldOverrideUrlLoading(chapters, APP + "view_id=65&scenario_id=ren01");
		assertTrue(d.waitForMenu(15, 5000) && d.waitFor(() -> d.view(R.id.notMailRegist) != null, 5000));

		d.click(d.view(R.id.mailRegist));
		// Registering with an empty field gives define.MAIL_ADDRESS_NULL_ERROR and does not leave
		// the screen.
		assertTrue(d.waitFor(() -> define.MAIL_ADDRESS_NULL_ERROR.equals(d.dialogMessage()), 5000));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);

		d.click(d.view(R.id.privacyPolicy));
		WebView policy = d.view(R.id.personalInfoWebView);
		assertEquals(View.VISIBLE, d.view(R.id.parsonalInfoView).getVisibility());
		// The policy is loaded from the server's inquiry page into the overlay's web view.
		assertEquals(GameDriver.server.url() + "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy", shadowOf(policy).getLastLoadedUrl());
		// the policy page's close link
		shadowOf(policy).getWebViewClient().shouldOverrideUrlLoading(policy, APP + "view_id=4");
		// On this screen the view_id=4 link only hides the policy overlay and shows the mail form
		// again; it does not go to the title menu.
		assertEquals(View.GONE, d.view(R.id.parsonalInfoView).getVisibility());
		assertEquals(View.VISIBLE, d.view(R.id.mailInfoView).getVisibility());

		this.<EditText>view(R.id.mailAddressEditText).setText("ann@example.com");
		d.click(d.view(R.id.mailRegist));
		// the chapter loads and plays
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("ren01", ApiGameData.app_name);
		assertEquals("ann@example.com", GameDriver.server.account(ApiGameData.account).mail);
		assertEquals("ann@example.com", ApiPreferences.loadMailAddress());
	}

	// ---------------------------------------------------------------- J31 take-over

	@Test
	public void takeOverOpensTheTransferPageAndItsLinkMakesTheOldAccountThisDevicesAccount() {
		// The server now has the account old7, which the take-over will switch to.
		GameDriver.server.grant("old7", "white.story.kai");
		toSettings();
		String account = ApiGameData.account;
		// Earlier started activities are cleared so that browser() reads the one started by this
		// click.
		shadowOf(app).clearNextStartedActivities();
		d.click(d.view(R.id.takeOverPlayData));
		ViewWebSite browser = browser();
		WebView page = webView(browser);
		String transfer = GameDriver.server.url() + "/cgi-bin/appli/user_transfer.cgi";
		assertEquals(transfer + "?dlap_uid=" + account, shadowOf(page).getLastLoadedUrl());

		// the page's form, sent with the id from the other device: the page loads on in the browser
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, transfer + "?transfer_uid=" + account + "&old_uid=old7"));
		assertEquals("old7", ApiGameData.account);
		// Clearing the field and reloading it from preferences shows the new account was stored as
		// well as set.
		ApiGameData.account = null;
		ApiPreferences.loadAplUid();
		assertEquals("old7", ApiGameData.account);

		// back in the game, the title menu asks for the old account's status
		backToGame(page);
		// The server records each request as text including its JSON body, so the old account is
		// found in the status call's dlap_uid.
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.contains("get_status.cgi") && r.contains("\"dlap_uid\":\"old7\"")));
	}

	// ---------------------------------------------------------------- J33 help

	@Test
	public void helpOpensHowToFaqAndInquiryInTheBrowserAndTopReturnsToTheTitleMenu() {
		d.toTitleMenu("Ann", "Lee");
		String account = ApiGameData.account, help = GameDriver.server.url() + "/cgi-bin/inquire/";
		// Each row pairs a button id, written as a string and parsed back below, with the URL that
		// button must load; the FAQ and inquiry pages add the account, while the how-to page does
		// not.
		String[][] pages = { { "" + R.id.helpHowTo, help + "question.cgi?tf=question_1" },
				{ "" + R.id.helpFAQ, help + "question.cgi?tf=question_2&dlap_uid=" + account },
				{ "" + R.id.helpInqire, help + "inquire.cgi?tf=question_3&dlap_uid=" + account } };
		for (String[] p : pages) {
			openHelp();
			shadowOf(app).clearNextStartedActivities();
			d.click(d.view(Integer.parseInt(p[0])));
			WebView page = webView(browser());
			assertEquals(p[1], shadowOf(page).getLastLoadedUrl());
			// backToGame relaunches the game at the title menu, so each round opens help again
			// from there.
			backToGame(page);
		}
		openHelp();
		d.click(d.view(R.id.buttonToMenuTop));
		assertTitleMenu();
	}

	// ---------------------------------------------------------------- J34 in-app browser

	@Test
	public void inAppBrowserShowsProgressReloadsSendsMailKeepsPagesAndGoesBackIntoTheApp() {
		d.toTitleMenu("Ann", "Lee");
		openHelp();
		shadowOf(app).clearNextStartedActivities();
		d.click(d.view(R.id.helpHowTo));
		// The app finishes when it hands off to the browser; the browser is built by hand from the
		// started intent.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 5000));
		Intent started = shadowOf(app).getNextStartedActivity();
		ViewWebSite browser = Robolectric.buildActivity(ViewWebSite.class, started).setup().get();
		WebView page = webView(browser);
		ShadowWebView web = shadowOf(page);
		String url = web.getLastLoadedUrl();

		// the home button stops the music, and a page that then starts loading leaves it off
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		d.idle(50);
		web.getWebViewClient().onPageStarted(page, url, null);
		assertNull(ApiMediaMgr.getMenuModeBGMPlayer());
		// onPageStarted shows a progress dialog, and onPageFinished must hide it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		web.getWebViewClient().onPageFinished(page, url);
		assertFalse(progress.isShowing());

		// The first option item reloads the page once.
		assertTrue(shadowOf(browser).clickMenuItem(Menu.FIRST));
		assertEquals(1, web.getReloadInvocations());

		// mailto: the mail app
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "mailto:support@localhost?subject=Inquiry"));
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@localhost?subject=Inquiry", mail.getDataString());
		// a page of the server: in the browser itself
		String faq = GameDriver.server.url() + "/cgi-bin/inquire/question.cgi?tf=question_2";
		// A server page stays in the browser: it is loaded into the same web view, no activity
		// starts and the browser stays open.
		web.getWebViewClient().shouldOverrideUrlLoading(page, faq);
		assertEquals(faq, web.getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(browser.isFinishing());
		// the app's own scheme: back into the app, which goes to the title menu for view_id=4
		backToGame(page);
		assertTrue(browser.isFinishing());

		// the menu's close ends the browser
		ViewWebSite second = Robolectric.buildActivity(ViewWebSite.class, started).setup().get();
		assertTrue(shadowOf(second).clickMenuItem(Menu.FIRST + 1));
		assertTrue(second.isFinishing());
	}

	// ---------------------------------------------------------------- J35 external browser

	@Test
	public void catalogLinkSendsOneViewIntentToTheBrowserAndTheAppFinishes() {
		d.toTitleMenu("Ann", "Lee");
		shadowOf(app).clearNextStartedActivities();
		d.click(d.view(R.id.button_top_catalog));
		assertTrue(d.waitFor(() -> define.EXPRESSION_WEBSITE_MSG.equals(d.dialogMessage()), 5000));
		assertFalse(define.EXPRESSION_WEBSITE_MSG.isEmpty());
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 5000));
		// the loop stays in gameMode 10 until the app is gone: still a single intent
		d.idle(500);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://social.example/pages/game-page", browser.getDataString());
		// Exactly one VIEW intent was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	private <T extends View> T view(int id) {
		return d.view(id);
	}

	private void toSettings() {
		d.toTitleMenu("Ann", "Lee");
		d.click(d.view(R.id.button_top_option));
		// Menu 14 is the settings screen; its name-change button marks that the layout is in
		// place.
		assertTrue(d.waitForMenu(14, 5000) && d.waitFor(() -> d.view(R.id.changePlayName) != null, 5000));
	}

	private void openMailSettings() {
		d.click(d.view(R.id.mailSetting));
		assertTrue(d.waitForMenu(16, 5000) && d.waitFor(() -> d.view(R.id.mailAddressEditText) != null, 5000));
	}

	private void openHelp() {
		d.click(d.view(R.id.button_top_help));
		// Menu 36 is the help screen.
		assertTrue(d.waitForMenu(36, 5000) && d.waitFor(() -> d.view(R.id.helpHowTo) != null, 5000));
	}

	private void assertTitleMenu() {
		// The title menu is menu mode 0; the longer timeout allows for its status request to the
		// server.
		assertTrue(d.waitForMenu(0, 10000) && d.waitFor(() -> d.view(R.id.button_top_option) != null, 10000));
	}

	/** The in-app browser the app started as it finished (gameMode 11). */
	private ViewWebSite browser() {
		// Only after the game activity finishes is the browser's intent among the started
		// activities; setup() creates, starts and resumes the browser.
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 5000));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewWebSite.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ViewWebSite.class, started).setup().get();
	}

	private static WebView webView(ViewWebSite browser) {
		// ViewWebSite's content view has the page's WebView as its first child.
		return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Follows the page's "back to the game" link: the app's own scheme opens AppKoiGame at the title menu. */
	private void backToGame(WebView page) {
		// true means the app handles its own scheme rather than loading it in the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, APP + "view_id=4"));
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, back.getAction());
		assertEquals(APP + "view_id=4", back.getDataString());
		// Resolving the intent through the package manager checks that the app's manifest routes
		// this scheme to AppKoiGame.
		assertEquals(AppKoiGame.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
		// The old game activity is stopped before the link's intent launches a new one, as when a
		// device reopens the app from a link.
		d.stop();
		d.launch(back);
		assertTitleMenu();
		assertNotNull(d.view(R.id.button_top_help));
	}
}
