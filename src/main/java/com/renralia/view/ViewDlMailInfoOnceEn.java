/*
 * Builds and runs a one-time mail-address registration screen from layout slot 4 of the main
 * activity, with all state kept in static fields. init posts the view lookups and listener setup
 * to the app's handler once, guarded by ApiMenuData.initFlg. Three image buttons show a pressed
 * bitmap while touched: the privacy button swaps the form for a web page, the send button calls
 * mailRegist, and skip moves on to game mode 6. ApiMenuData.antiRollOpenFlag is shared by all
 * three, so a tap starts an action only while it is false. destroy tears the screen down and
 * belongs after init, since it recycles the bitmaps init creates.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiCommonViewDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlMailInfoOnceEn {

	static LinearLayout mailInfoView;
	static EditText mailAddressEditText;
	static ImageButton buttonRule, buttonSendMail, buttonSkip;
	/**
	 * Unpressed images copied from each button's drawable in init; the matching On bitmaps are
	 * built from these copies, and destroy recycles all six and sets them to null.
	 */
	static Bitmap buttonRuleBmp, buttonSendMailBmp, buttonSkipBmp;
	static Bitmap buttonRuleOnBmp, buttonSendMailOnBmp, buttonSkipOnBmp;
	//personal info
	static FrameLayout parsonalInfoView;
	/**
	 * Covers the page area while a page loads: shown in onPageStarted and hidden again in
	 * onPageFinished.
	 */
	static FrameLayout personalInfoMaskView;
	static WebView personalInfoWebView;
	
	private static CheckBox mailManagineCheckBox;
	
	public static void init(ApiGraphics gra) {
		// While initFlg stays true, repeated calls do nothing, so the views are looked up and the
		// listeners attached only once.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// setInflater(4) runs first because every lookup below reads
					// FrameLayoutMain[4].
					AppKoiGame.setInflater(4);
					mailInfoView = (LinearLayout) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailInfoView);

					mailAddressEditText = (EditText) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailAddressEditText);
					// Prefills the field with the address that mailRegist saved through
					// ApiPreferences after an earlier registration.
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());

					//プライバシーポリシー
					buttonRule = (ImageButton) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.privacyPolicy);
					BitmapDrawable bmpd = (BitmapDrawable)buttonRule.getDrawable();
					// A copy, since destroy() recycles it and the drawable's bitmap belongs to the resource cache.
					buttonRuleBmp = bmpd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					// The pressed image is derived from the copy, not from the cached drawable
					// bitmap.
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);
					buttonRule.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The flag stays true after this tap. In this class it is cleared by a
							// web link containing PERSONAL_INFO_VIEW_ID, by backButtonPressed
							// while the policy page shows, or by OK on the empty-address dialog.
							if (!ApiMenuData.antiRollOpenFlag) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
									public void run() {
										parsonalInfoView.setVisibility(View.VISIBLE);
										personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
										mailInfoView.setVisibility(View.GONE);
										// The indicator set here is removed in onPageFinished once
										// the policy page has loaded.
										ViewDlIndicator.setIndicator();
									}
								});
							}
						}
					});
					buttonRule.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonRule.setImageBitmap(buttonRuleOnBmp);
							}else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonRule.setImageBitmap(buttonRuleBmp);
							}
							// Returning false leaves the event unconsumed, so the button still
							// handles the touch itself and the click listener above still fires.
							return false;
						}
					});
					
					
					//Mail Registration
					buttonSendMail = (ImageButton) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailRegist);
					BitmapDrawable bmpd1 = (BitmapDrawable)buttonSendMail.getDrawable();
					buttonSendMailBmp = bmpd1.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);
					buttonSendMail.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!ApiMenuData.antiRollOpenFlag) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
									public void run(){
										// Only an empty field is rejected; a field holding just
										// spaces has length above zero and goes on to mailRegist.
										if(mailAddressEditText.getText().toString().length() > 0){
											//Mail address Registration
											if (mailRegist(mailAddressEditText.getText().toString())) {
												// On success the next game mode is 6 and the menu
												// mode 35; on failure only the menu mode changes, to
												// 16, and mailRegist has already shown its error
												// dialog.
												ApiGameData.set_flag = 0;
												
												ApiPackageMgr.getMainView().setNextGameMode(6);
												MainView.setMenuMode(35);
											}else{
												MainView.setMenuMode(16);
											}
											// The screen is destroyed on both success and failure,
											// but not on the empty-field branch, so the user can
											// still correct the address.
											destroy();
										} else {
											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
											//メッセージ表示
											alertDialogBuilder.setMessage(define.MAIL_ADDRESS_NULL_ERROR);
											//OKボタンが押された場合
											alertDialogBuilder.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													ApiMenuData.antiRollOpenFlag = false;
												}
											});
											
											//ダイアログの作成と表示
											AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
											// Without cancel, the dialog closes only through OK,
											// and OK is what clears antiRollOpenFlag so the
											// buttons work again.
											alertDialogBuilder.setCancelable(false);
											akg.alertDialog = alertDialogBuilder.create();
											akg.alertDialog.show();
										}
									}
								});
							}
						}
					});
					buttonSendMail.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonSendMail.setImageBitmap(buttonSendMailOnBmp);
							}else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonSendMail.setImageBitmap(buttonSendMailBmp);
							}
							return false;
						}
					});
					
					
					//Skip button
					buttonSkip = (ImageButton) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.notMailRegist);
					BitmapDrawable bmpd2 = (BitmapDrawable)buttonSkip.getDrawable();
					buttonSkipBmp = bmpd2.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonSkipOnBmp = ApiCreateWiget.getOnButton(buttonSkipBmp);
					buttonSkip.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!ApiMenuData.antiRollOpenFlag) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
									public void run() {
										ApiTraceLog.LogD("=========2=======");
										ApiPackageMgr.getMainView().setNextGameMode(6);
										destroy();
									}
								});
							}
						}
					});
					buttonSkip.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonSkip.setImageBitmap(buttonSkipOnBmp);
							}else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonSkip.setImageBitmap(buttonSkipBmp);
							}
							return false;
						}
					});
					
					//personal info
					parsonalInfoView = (FrameLayout) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.parsonalInfoView);
					parsonalInfoView.setVisibility(View.GONE);
					personalInfoMaskView = (FrameLayout) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.personalInfoMaskView);
					personalInfoWebView = (WebView) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.personalInfoWebView);
					personalInfoWebView.setWebViewClient(new WebViewClient(){
						public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
							// A link whose URL contains "view_id=4", for example a page URL ending
							// in "?view_id=4", closes the policy page and restores the mail form.
							if(urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1){
								parsonalInfoView.setVisibility(View.GONE);
								mailInfoView.setVisibility(View.VISIBLE);
								ApiMenuData.antiRollOpenFlag = false;
							}
							// Returning true stops the WebView from loading any link that is
							// clicked inside it, whether or not it matched the marker.
							return true;
						}

						// The WebView stays hidden behind the mask until the page has finished
						// loading.
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							personalInfoMaskView.setVisibility(View.VISIBLE);
							view.setVisibility(View.GONE);
						}

						public void onPageFinished(WebView view, String url) {
							ViewDlIndicator.removeIndicator();
							personalInfoMaskView.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
						}
					});
					// JavaScript is enabled for the pages loaded from
					// ApiDlConnectData.url_personal_info.
					personalInfoWebView.getSettings().setJavaScriptEnabled(true);				
				}
			});
		}
	}

	/**
	 * Mail Regist
	 */
	public static boolean mailRegist(String mailAddress) {
		boolean result = true;
		// The account and the address both pass through ApiConnectMgr.pass before they are put
		// into the URL template for the current environment.
		String accountPass = ApiConnectMgr.pass(ApiGameData.account);
		String mailPass = ApiConnectMgr.pass(mailAddress);
		String urlActual = String.format(define.URL_MAIL_REGIST[define.ENVIRONMENT.getIdx()], accountPass, mailPass);
		try {
			// Any exception from the request, thrown by any step, leads to the catch below. If no
			// exception is thrown, the registration counts as successful.
			ApiConnectMgr.httpGetData(urlActual, false, 2001);
			// Saves the field's text rather than the parameter; for the caller in init they hold
			// the same string.
			ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());			
		}catch(Exception e) {
			ApiTraceLog.LogE("Mail Registration Error: " + e.toString());
			// Shows the error dialog here, so callers only need to react to the false result.
			ApiCommonViewDialog.showDialogNotitle(define.MAIL_ADDRESS_REGIST_ERROR, define.COMMON_YES, 2001);
			return false;
		}
		return result;
	}
	
	/**
	 * Back button
	 */
	public static boolean backButtonPressed() {
		// Returns false when the back press closed the policy page, and true when the mail form is
		// showing and the caller should handle the press.
		boolean result = false;
		
		if(parsonalInfoView.getVisibility() == View.VISIBLE){
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
			ApiMenuData.antiRollOpenFlag = false;
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * Empty, so there is nothing to draw for this screen; its views come from the inflated layout.
	 */
	public static void draw(ApiGraphics gra) {
	}

	public static void destroy() {		
		//FrameLayout
		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[4]);
		AppKoiGame.removeInflater(4);
		AppKoiGame.resetInitdata();
		//Bitmap
		ApiTraceLog.LogD("----3----");
		// Each field is checked for null and then set to null, so a second call to destroy skips
		// anything already released.
		if (buttonRuleBmp != null) {
			buttonRuleBmp.recycle();
			buttonRuleBmp = null;
		}
		if (buttonRuleOnBmp != null) {
			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}
		if (buttonSendMailBmp != null) {
			buttonSendMailBmp.recycle();
			buttonSendMailBmp = null;
		}
		if (buttonSendMailOnBmp != null) {
			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}
		if (buttonSkipBmp != null) {
			buttonSkipBmp.recycle();
			buttonSkipBmp = null;
		}
		if (buttonSkipOnBmp != null) {
			buttonSkipOnBmp.recycle();
			buttonSkipOnBmp = null;
		}
		//WebView
		ApiTraceLog.LogD("----4----");
		if (personalInfoWebView != null) {
			// Stops loading and detaches the clients before destroy(), so no callback can reach
			// the views that are set to null below.
			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.loadUrl(null);
			personalInfoWebView.destroy();
			personalInfoWebView = null;
		}
		//View
		ApiTraceLog.LogD("----5----");
		if(mailManagineCheckBox != null){
			AppKoiGame.cleanupView(mailManagineCheckBox);
			mailManagineCheckBox = null;
		}
		if(mailInfoView != null){
			AppKoiGame.cleanupView(mailInfoView);
			mailInfoView = null;
		}
		if(buttonSendMail != null){
			AppKoiGame.cleanupView(buttonSendMail);
			buttonSendMail = null;
		}
		if(parsonalInfoView != null){
			AppKoiGame.cleanupView(parsonalInfoView);
			parsonalInfoView = null;
		}
		if(personalInfoMaskView != null){
			AppKoiGame.cleanupView(personalInfoMaskView);
			personalInfoMaskView = null;
		}
		ApiTraceLog.LogD("----6----");
		// Requests a garbage collection after so many bitmaps and views have been released; the
		// runtime may ignore the request.
		System.gc();
	}
	
	/**
	 * The marker that shouldOverrideUrlLoading looks for inside a clicked URL to close the policy
	 * page.
	 */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";
}
