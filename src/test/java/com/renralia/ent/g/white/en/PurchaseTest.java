package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPreferences;
import com.renralia.api.billing.BillingMain;
import com.renralia.api.billing.util.IabHelper;
import com.renralia.api.billing.util.IabResult;
import com.renralia.api.billing.util.Purchase;
import com.renralia.define.define;
import com.renralia.view.ViewDlMenuSignUpNameEn;

/** Purchases through the billing stand-in (J24, J25) and the extra stories (J23). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final int[] ICONS = { R.id.MenuCharaChoiceimageButton1, R.id.MenuCharaChoiceimageButton2, R.id.MenuCharaChoiceimageButton3 };
	private final GameDriver d = new GameDriver();

	@Before
	public void reset() {
		IabHelper.store = new IabHelper.Store();
		ApiMenuData.buyEndFlag = 0;
		AppKoiGame.billingFlg = false;
		ApiGameData.charactor_id = 0;
	}

	@After
	public void stop() {
		d.stop();
		IabHelper.store = new IabHelper.Store();
		GameDriver.server.failPaths.clear();
	}

	@Test
	public void unpaidStoryPurchaseReturnsToTheProfileWithTheStoryStillLocked() {
		toProfile(2);
		assertTrue(shows(d.view(R.id.button_buy), "btn_story_buy.png"));
		Intent billing = buy(d.view(R.id.button_buy));
		assertEquals(ApiGameData.account, billing.getStringExtra("DLAP_UID"));
		assertEquals("white.story.kai", billing.getStringExtra("PRODUCT_NUMBER"));
		assertEquals(define.AD_GGL_PARAM + define.CONTENTS_SUB_DOMAIN + "12", billing.getStringExtra("ITEM_ID"));

		relaunch(bill(billing));
		assertTrue(d.waitForMenu(33, 10000));
		assertTrue(d.waitFor(() -> shows(d.view(R.id.button_buy), "btn_story_buy.png"), 10000));
		assertTrue(GameDriver.server.account(ApiGameData.account).purchases.isEmpty());
		d.click(d.view(R.id.button_buy));
		assertTrue(d.waitFor(() -> define.PURCHASE_MSG.equals(d.dialogMessage()), 10000));
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(33, MainView.getMenuMode());
	}

	@Test
	public void paidStoryPurchaseUnlocksTheStoryAndTheEndItemIsBoughtTheSameWay() {
		List<String> sold = new ArrayList<>();
		IabHelper.store = new IabHelper.Store() {
			@Override
			public Purchase buy(String sku) {
				sold.add(sku);
				return new Purchase(sku, "order" + sold.size());
			}
		};
		toProfile(2);
		relaunch(bill(buy(d.view(R.id.button_buy))));
		assertEquals(List.of("white.story.kai"), sold);
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.startsWith("POST /php/billing/comfirm_ggl_receipt.php/") && r.contains("\"product_id\":\"white.story.kai\"")));
		assertTrue(d.waitForMenu(33, 10000));
		assertTrue(d.waitFor(() -> shows(d.view(R.id.button_buy), "btn_story_read.png"), 10000));

		// owned: the buy button opens the chapter list, whose END link buys the end item
		d.click(d.view(R.id.button_buy));
		assertTrue(d.waitForMenu(35, 10000));
		WebView page = chapterPage();
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("start_rec=0"));
		Intent billing = buyOnPage(page, "view_id=70");
		assertEquals("white.end.kai", billing.getStringExtra("PRODUCT_NUMBER"));
		assertEquals("22", String.valueOf(billing.getExtras().get("ITEM_ID")));
		relaunch(bill(billing));
		assertEquals(List.of("white.story.kai", "white.end.kai"), sold);
		assertTrue(GameDriver.server.account(ApiGameData.account).purchases.contains("white.end.kai"));
		assertTrue(d.waitForMenu(35, 10000));
		assertTrue(shadowOf(chapterPage()).getLastLoadedUrl().contains("start_rec=15"));
		assertEquals(0, ApiMenuData.buyEndFlag);
	}

	@Test
	public void noToTheEndPurchaseLeavesTheNextStoryPurchaseOnTheStory() {
		toProfile(1);
		// Ren's story is free: the server says it is bought, and the buy button goes straight to the chapters
		assertTrue(shows(d.view(R.id.button_buy), "btn_story_read.png"));
		d.click(d.view(R.id.button_buy));
		assertTrue(d.waitForMenu(35, 10000));
		WebView page = chapterPage();
		d.follow(page, "view_id=70");
		assertTrue(d.waitFor(() -> define.PURCHASE_MSG.equals(d.dialogMessage()), 10000));
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(35, MainView.getMenuMode());

		d.follow(page, "view_id=67");
		assertTrue(d.waitForMenu(43, 10000));
		assertTrue(d.waitFor(() -> d.view(ICONS[1]) != null, 10000));
		d.click(d.view(ICONS[1]));
		assertTrue(d.waitForMenu(33, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_buy) != null && ((ImageView) d.view(R.id.button_buy)).getDrawable() != null, 10000));
		assertEquals("white.story.kai", buy(d.view(R.id.button_buy)).getStringExtra("PRODUCT_NUMBER"));
	}

	@Test
	public void aFailedEndItemRequestOffersTheRetryAndYesGoesOnToThePurchaseDialog() throws InterruptedException {
		toProfile(1);
		d.click(d.view(R.id.button_buy));
		assertTrue(d.waitForMenu(35, 10000));
		WebView page = chapterPage();
		String end = d.linkOn(page, "view_id=70");
		GameDriver.server.failPaths.add("/cgi-bin/appli/appli_get_end_item.cgi");
		// the link's callback runs on the UI thread, which shows the retry dialog: it must not wait for the answer
		Thread link = new Thread(() -> shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end));
		link.setDaemon(true);
		link.start();
		link.join(5000);
		assertFalse(link.isAlive());
		assertTrue(d.waitFor(() -> (define.CONNECT_RETRY + "(3017)").equals(d.dialogMessage()), 10000));
		GameDriver.server.failPaths.clear();
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> define.PURCHASE_MSG.equals(d.dialogMessage()), 10000));
		d.dialogButton(AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void everyFailureAnswerOfTheBillingHelperReturnsToTheGameWithNothingBought() {
		List<String> asked = new ArrayList<>();
		IabHelper.Store[] stores = {
			new IabHelper.Store() {
				@Override
				public IabResult setup() {
					return new IabResult(3, "Billing service unavailable on device.");
				}
			},
			new IabHelper.Store() {
				@Override
				public IabResult query() {
					return new IabResult(6, "Error refreshing inventory.");
				}
			},
			new IabHelper.Store() {
				@Override
				public Purchase buy(String sku) {
					asked.add(sku);
					return null;
				}
			},
		};
		for (IabHelper.Store store : stores) {
			IabHelper.store = store;
			int requests = GameDriver.server.requests.size();
			bill(new Intent().putExtra("DLAP_UID", "u1").putExtra("PRODUCT_NUMBER", "white.story.kai").putExtra("ITEM_ID", "x12"));
			assertEquals(requests, GameDriver.server.requests.size());
		}
		assertEquals(List.of("white.story.kai"), asked);
	}

	@Test
	public void extraStoryListOpensTheIntroductionWhoseBuyButtonBuysTheExtraStory() {
		toCharacterChoice(4);
		toExtraStoryList();
		assertTrue(shows(d.view(R.id.button_story1), "icon_story_101.png"));
		assertEquals(null, ((ImageView) d.view(R.id.OptionImage1)).getDrawable());
		toIntroduction();
		assertEquals("renside01", ApiGameData.app_name);
		assertTrue(GameDriver.server.requests.stream().anyMatch(r -> r.startsWith("POST /cgi-bin/appli/get_first_scenario_id.cgi") && r.contains("101")));
		assertFalse(d.view(R.id.showSceneButton).isEnabled());
		d.click(d.view(R.id.returnButton));
		assertTrue(d.waitForMenu(39, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_story1) != null && ((ImageView) d.view(R.id.button_story1)).getDrawable() != null, 10000));
		toIntroduction();

		Intent billing = buy(d.view(R.id.buyOrPaidButton));
		assertEquals("white.side.ren", billing.getStringExtra("PRODUCT_NUMBER"));
		relaunch(bill(billing));
		// the purchase returns to the story's profile, whose back button leads to the extra story list
		assertTrue(d.waitForMenu(33, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_buy) != null && shows(d.view(R.id.button_buy), "btn_story_buy.png"), 10000));
		d.click(d.view(R.id.button_back));
		assertTrue(d.waitForMenu(39, 10000));
	}

	@Test
	public void boughtExtraStoryOpensItsScenePageAndItsPlayButtonPlays() {
		toCharacterChoice(4);
		GameDriver.server.grant(ApiGameData.account, "white.side.ren");
		GameDriver.server.account(ApiGameData.account).cleared.add("renside01");
		toExtraStoryList();
		toIntroduction();
		assertTrue(d.view(R.id.showSceneButton).isEnabled());
		d.click(d.view(R.id.showSceneButton));
		assertTrue(d.waitForMenu(41, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.csene_extra_webview) != null && shadowOf((WebView) d.view(R.id.csene_extra_webview)).getLastLoadedUrl() != null, 10000));
		WebView scenes = d.view(R.id.csene_extra_webview);
		assertTrue(shadowOf(scenes).getLastLoadedUrl().endsWith("/cgi-bin/appli/user_scene_list.cgi?dlap_uid=" + ApiGameData.account + "&gstory_id=101"));
		// the read chapter's scene picture is saved
		d.follow(scenes, "/download/ggl/renside01.png");
		assertTrue(d.waitFor(() -> define.IMG_SAVE_TITLE.equals(d.dialogMessage()), 5000));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> define.IMG_SAVE_COMPLETE.equals(d.dialogMessage()), 10000));
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "voltage/" + ApiGameData.CONTENTS_NAME + "/renside01.png").length() > 0);
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		d.follow(scenes, "view_id=69");
		assertTrue(d.waitForMenu(42, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.buyOrPaidButton) != null && ((ImageView) d.view(R.id.buyOrPaidButton)).getDrawable() != null, 10000));

		// the list marks the bought story
		d.click(d.view(R.id.returnButton));
		assertTrue(d.waitForMenu(39, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.OptionImage1) != null && ((ImageView) d.view(R.id.OptionImage1)).getDrawable() != null, 10000));
		toIntroduction();
		// with a mail address registered (the mail registration is another issue's) the button plays
		ApiPreferences.saveMailAddress("ann@example.com");
		d.click(d.view(R.id.buyOrPaidButton));
		assertTrue(d.waitForMode(5, 20000));
		assertEquals("renside01", GameDriver.server.account(ApiGameData.account).scenario);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The character choice of a genre (menuMode 43) for a new user who has the game's data: the state that the
	 * sign-up, the title menu's story button and the story choice's tab and character button leave (their screens
	 * are another issue's): the genre list with the product ids loaded, the genre chosen, the sign-up screen closed.
	 */
	private void toCharacterChoice(int genre) {
		d.toSignUp();
		ApiDlGetListScenario.getDlGenreList();
		ApiGameData.genre_id = genre;
		MainView.setMenuMode(43);
		ViewDlMenuSignUpNameEn.destroy();
		assertTrue(d.waitFor(() -> d.view(ICONS[0]) != null, 10000));
	}

	/** A tap on a character of season 1 and the profile of its story (menuMode 33). */
	private void toProfile(int chara) {
		toCharacterChoice(1);
		d.click(d.view(ICONS[chara - 1]));
		assertTrue(d.waitForMenu(33, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_buy) != null && ((ImageView) d.view(R.id.button_buy)).getDrawable() != null, 10000));
	}

	/** From the side stories' character choice (genre 4), a tap on the first character and its extra story list (menuMode 39). */
	private void toExtraStoryList() {
		d.click(d.view(ICONS[0]));
		assertTrue(d.waitForMenu(39, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.button_story1) != null && ((ImageView) d.view(R.id.button_story1)).getDrawable() != null, 10000));
	}

	/** A tap on the first story of the extra story list and its introduction (menuMode 42). */
	private void toIntroduction() {
		d.click(d.view(R.id.button_story1));
		assertTrue(d.waitForMenu(42, 10000));
		assertTrue(d.waitFor(() -> d.view(R.id.buyOrPaidButton) != null && ((ImageView) d.view(R.id.buyOrPaidButton)).getDrawable() != null, 10000));
	}

	/** A tap on a buy button and "Buy" in the purchase dialog: the game closes and starts BillingMain, whose intent this returns. */
	private Intent buy(android.view.View button) {
		d.click(button);
		return confirmPurchase();
	}

	/** "Buy" in the purchase dialog: the game closes and starts BillingMain, whose intent this returns. */
	private Intent confirmPurchase() {
		assertTrue(d.waitFor(() -> define.PURCHASE_MSG.equals(d.dialogMessage()), 10000));
		d.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 10000));
		Intent billing = started(BillingMain.class);
		assertNotNull(billing);
		return billing;
	}

	/** BillingMain run on its intent as the device starts it: it ends, and the intent it starts the game with is returned. */
	private Intent bill(Intent billing) {
		BillingMain b = Robolectric.buildActivity(BillingMain.class, billing).setup().get();
		assertTrue(b.isFinishing());
		Intent back = started(AppKoiGame.class);
		assertNotNull(back);
		assertEquals(Intent.ACTION_VIEW, back.getAction());
		assertEquals("CHARCTOR_SELECT_SKIP", back.getDataString());
		return back;
	}

	/** The chapter list's web view once its page is loaded. */
	private WebView chapterPage() {
		assertTrue(d.waitFor(() -> d.view(R.id.chapterWebView) != null && shadowOf((WebView) d.view(R.id.chapterWebView)).getLastLoadedUrl() != null, 10000));
		return d.view(R.id.chapterWebView);
	}

	/** A tap on the page's buy link and "Buy" in the purchase dialog: the BillingMain intent. */
	private Intent buyOnPage(WebView page, String text) {
		d.follow(page, text);
		return confirmPurchase();
	}

	/** The game started again on the intent BillingMain returned with. */
	private void relaunch(Intent back) {
		d.stop();
		d.launch(back);
	}

	/** The next activity started of this class, or null (others started before it are passed over). */
	private static Intent started(Class<?> c) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** Whether the image view shows the downloaded picture of that name. */
	private static boolean shows(ImageView v, String file) {
		try {
			byte[] b = ApiBitmapByte.loadFileData(file);
			return v != null && v.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(b, 0, b.length));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
