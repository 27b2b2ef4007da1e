/*
 * Builds and runs a mail-address registration screen held in layer 5 of
 * AppKoiGame.FrameLayoutMain, with all of its state kept in static fields. init queues one
 * runnable on the app handler that inflates the layer, finds the views and wires the back, send
 * and privacy-policy buttons. The send path calls mailRegist, which sends the account and the
 * address in an HTTP GET and saves the address when a response arrives, then picks the next menu
 * mode. The policy button shows a WebView panel over the form, and a link holding the view marker
 * closes it again. destroy releases the layer, views, bitmaps and WebView, and nulls every field.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiCommonViewDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlMailInfoEn {
	/**
	 * Substring checked against each URL the policy WebView tries to open; a URL such as
	 * "...?view_id=4" closes the panel and shows the mail form again.
	 */
	private static final String	PERSONAL_INFO_VIEW_ID			=	"view_id=4";
	static LinearLayout mailInfoView;
	static EditText mailAddressEditText;
	static ImageButton buttonBack;
	/**
	 * Normal and pressed images are kept in pairs so the touch listeners can swap them; destroy
	 * recycles each one.
	 */
	static Bitmap buttonBackBmp;
	static Bitmap buttonBackOnBmp;
	static Bitmap buttonSendMailBmp;
	static Bitmap buttonSendMailOnBmp;
	static ImageButton buttonSendMail;
	static ImageButton buttonRule;	//!< プライバシーポリシーボタン
	static Bitmap buttonRuleBmp;
	static Bitmap buttonRuleOnBmp;
	/**
	 * Policy panel that replaces the mail form while it is visible; backButtonPressed reads its
	 * visibility.
	 */
	static FrameLayout parsonalInfoView;
	static FrameLayout personalInfoMaskView;
	static WebView personalInfoWebView;

	/**
	 * Runs only while ApiMenuData.initFlg is false and sets it before posting, so a second call
	 * made before the runnable runs queues no second setup; all view work is done inside the
	 * posted runnable.
	 */
	public static void init(ApiGraphics gra){

		if(!ApiMenuData.initFlg){
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {

					// Layer 5 has to be inflated first, or every findViewById on
					// FrameLayoutMain[5] below has nothing to search.
					AppKoiGame.setInflater(5);

					mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailInfoView);

					mailAddressEditText = (EditText)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailAddressEditText);
					// Fills in the address that mailRegist saved after the last successful
					// registration.
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());

					//----------------------------------------- メール登録＆戻るボタン
					buttonBack = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.button_back);
					buttonBack.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
					buttonBackBmp = ApiBitmapByte.getBitmap(R.drawable.button_back);
					buttonBackOnBmp = ApiCreateWiget.getOnButton(buttonBackBmp);

					buttonBack.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							// The flag is cleared again after the post is queued and before the
							// runnable runs, so it only blocks a nested click inside this same
							// call.
							if (!ApiMenuData.antiRollOpenFlag){
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
									public void run() {

										ApiMediaMgr.startSoundEffect(R.raw.se_02);

										// The menu mode is switched before destroy, and destroy
										// then tears down this layer.
										MainView.setMenuMode(14);

										destroy();
									}
								});
							}

							ApiMenuData.antiRollOpenFlag = false;
						}
					});

					buttonBack.setOnTouchListener( new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {

							if(event.getAction() == MotionEvent.ACTION_DOWN){
								buttonBack.setImageBitmap(buttonBackOnBmp);

							}else if (event.getAction() == MotionEvent.ACTION_UP){
								buttonBack.setImageBitmap(buttonBackBmp);
							}
							// Returning false leaves the event unconsumed, so the click listener
							// still fires after the image swap.
							return false;
						}
					});

					buttonSendMail  = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailRegist);

					// The cast expects the layout to give this button a bitmap drawable.
					BitmapDrawable bmpd = (BitmapDrawable) buttonSendMail.getDrawable();
					// A copy, since destroy() recycles it and the drawable's bitmap belongs to the resource cache.
					buttonSendMailBmp = bmpd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);

					buttonSendMail.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							if (!ApiMenuData.antiRollOpenFlag){
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){

									public void run() {
										ApiMediaMgr.startSoundEffect(R.raw.se_01);	//	SE

										MainView.thread = true;
										ApiGameData.SoundFlg = true;

										// mailRegist blocks the handler thread during the HTTP
										// request; success leads to menu mode 0 and failure to 16,
										// and destroy runs in both cases.
										if (mailRegist(mailAddressEditText.getText().toString())){
											ApiTraceLog.LogD("Mail success");
											MainView.setMenuMode(0);
										} else {
											ApiTraceLog.LogD("Mail failed");
											MainView.setMenuMode(16);
										}
										destroy();
									}
								});
							}
							ApiMenuData.antiRollOpenFlag = false;
						}
					});

					buttonSendMail.setOnTouchListener( new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {

							if(event.getAction() == MotionEvent.ACTION_DOWN){
								buttonSendMail.setImageBitmap(buttonSendMailOnBmp);

							}else if (event.getAction() == MotionEvent.ACTION_UP){
								buttonSendMail.setImageBitmap(buttonSendMailBmp);
							}
							return false;
						}
					});

					//----------------------------------------------------- ボタン：プライバシーポリシー

					// ボタン定義と初期化
					buttonRule =	(ImageButton) AppKoiGame.FrameLayoutMain[5].findViewById(R.id.privacyPolicy);
					// The pressed image is made from the drawable already set in the layout, not
					// loaded from a resource; a copy, as for the send button.
					buttonRuleBmp = ((BitmapDrawable)buttonRule.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);

					buttonRule.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							if (!ApiMenuData.antiRollOpenFlag){
								ApiMenuData.antiRollOpenFlag = true;

								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
									public void run() {

										// Shows the panel and hides the form; the indicator set
										// here is removed in onPageFinished.
										parsonalInfoView.setVisibility(View.VISIBLE);

										personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
										mailInfoView.setVisibility(View.GONE);

										ViewDlIndicator.setIndicator();
									}
								});
							}

							ApiMenuData.antiRollOpenFlag = false;
						}
					});

					buttonRule.setOnTouchListener( new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {

							if(event.getAction() == MotionEvent.ACTION_DOWN){
								buttonRule.setImageBitmap(buttonRuleOnBmp);

							}else if (event.getAction() == MotionEvent.ACTION_UP){
								buttonRule.setImageBitmap(buttonRuleBmp);
							}
							return false;
						}
					});

					// This is assigned after the policy click listener that uses it, but that
					// listener can only run after this runnable has finished.
					parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.parsonalInfoView);
					parsonalInfoView.setVisibility(View.GONE);

					personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoMaskView);
					personalInfoWebView = (WebView)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoWebView);
					personalInfoWebView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,  String urlStr){

							// Returns true for every URL, so the WebView never navigates by
							// itself; links without the marker do nothing. The marker link also
							// clears antiRollOpenFlag.
							if(urlStr.indexOf(PERSONAL_INFO_VIEW_ID)!= -1){
								parsonalInfoView.setVisibility(View.GONE);
								mailInfoView.setVisibility(View.VISIBLE);
								ApiMenuData.antiRollOpenFlag = false;
							}

							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon){
							// The mask covers the view while a page loads, and the WebView stays
							// hidden until onPageFinished shows it again.
							personalInfoMaskView.setVisibility(View.VISIBLE);
							view.setVisibility(View.GONE);
						}

						@Override
						public void onPageFinished(WebView view, String url){
							ViewDlIndicator.removeIndicator();
							personalInfoMaskView.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
						}
					});
					personalInfoWebView.getSettings().setJavaScriptEnabled(true);

				}
			});
		}
	}

	/**
	 * Returns true only when httpGetData gives a non-null response; a null response or any
	 * exception gives false, and an exception also shows an error dialog.
	 */
	public static boolean mailRegist(String mailAddress){
		boolean result = true;

		String userID = ApiConnectMgr.pass(ApiGameData.account);
		String MailAddress = ApiConnectMgr.pass( mailAddress);

		// The URL template is chosen by the current environment's index and filled in order with
		// the encoded account, then the encoded address.
		String mailRegistURL = define.URL_MAIL_REGIST[define.ENVIRONMENT.getIdx()];
		String url = String.format(mailRegistURL,userID,MailAddress);

		try {
			byte[] b =ApiConnectMgr.httpGetData(url, false, 2001);
			if(b != null){
				// Saves the field's current text, not the parameter; both are the same when the
				// send button makes the call.
				ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());
			} else {
				result = false;
			}
		} catch (Exception e) {
			ApiTraceLog.LogE("Mail Registration Error: " + e.toString());
			ApiCommonViewDialog.showDialogNotitle(define.MAIL_ADDRESS_REGIST_ERROR, define.COMMON_YES, 2001);
			result = false;
		}

		return result;
	}

	/**
	 * Draws nothing; the screen consists only of the Android views in layer 5.
	 */
	public static void draw(ApiGraphics gra){

	}
	/**
	 * Returns false when the press was used to close the policy panel, and true when the caller
	 * should handle it; init must have run, since the panel field is read without a null check.
	 */
	public static boolean backButtonPressed() {
		// プライバシーポリシー表示中なら閉じてメール入力画面に戻す
		boolean ret = false;

		if (parsonalInfoView.getVisibility() == View.VISIBLE) {
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
		} else {
			ret = true;
		}
		return ret;
	}

	public static void destroy() {

		// The whole layer is cleaned up first, then each field is released and nulled one by one,
		// so a later init starts from empty fields.
		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[5]);
		AppKoiGame.removeInflater(5);
		AppKoiGame.resetInitdata();

		//------------------------------------------------------------------------ ボタン削除：戻る
		if(buttonBackBmp != null){

			buttonBackBmp.recycle();
			buttonBackBmp = null;
		}

		if(buttonBackOnBmp != null){

			buttonBackOnBmp.recycle();
			buttonBackOnBmp = null;
		}

		//------------------------------------------------------------------------ ボタン削除：メール登録
		if(buttonSendMailBmp != null){

			buttonSendMailBmp.recycle();
			buttonSendMailBmp = null;
		}

		if(buttonSendMailOnBmp != null){

			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}
		// Stops loading and detaches both clients before destroying, so no callback runs later
		// against fields that are being nulled here.
		if(personalInfoWebView != null){

			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.loadUrl(null);
			personalInfoWebView.destroy();
			personalInfoWebView = null;

		}
		if(mailInfoView != null){
			AppKoiGame.cleanupView(mailInfoView);
			mailInfoView = null;
		}

		if(mailAddressEditText != null){
			AppKoiGame.cleanupView(mailAddressEditText);
			mailAddressEditText = null;
		}

		if(buttonBack != null){
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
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
		//---------------------------------------------------------------- ボタン削除：プライバシーポリシー

		if(buttonRuleBmp != null){

			buttonRuleBmp.recycle();
			buttonRuleBmp = null;
		}

		if(buttonRuleOnBmp != null){

			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}

		if(buttonRule != null){
			AppKoiGame.cleanupView(buttonRule);
			buttonRule = null;
		}

		// Asks the runtime for a collection after the bitmaps and views above are released.
		System.gc();
	}
}
