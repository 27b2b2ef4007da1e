/*
 * Runs a one-time mail-registration screen on inflater slot 4. init posts to the UI handler, which
 * inflates the layout and wires three image buttons, a checkbox and a WebView. The rule button
 * swaps the mail panel for a web page, and the page's view_id link or the back key swaps them
 * back. The send-mail button asks in a dialog, then hands the account string to a mail app and
 * finishes the activity. Skip moves to game mode 6 and calls destroy(). All handlers share the
 * static fields below, so init's runnable must have run before any other method, and destroy()
 * leaves every field null.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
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
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

public class ViewDlMailInfoOnce {
	/**
	 * Normal-state image copied from the button's drawable; each button keeps a normal and a
	 * pressed bitmap that its touch listener swaps between.
	 */
	static Bitmap buttonRuleBmp;
	static Bitmap buttonRuleOnBmp;
	static  ImageButton buttonRule;

	static Bitmap buttonSendMailBmp;
	static Bitmap buttonSendMailOnBmp;
	static ImageButton buttonSendMail;

	static Bitmap buttonSkipBmp;
	static Bitmap buttonSkipOnBmp;
	static ImageButton buttonSkip;

	static WebView personalInfoWebView;
	
	static CheckBox mailManagineCheckBox;
	
	static LinearLayout mailInfoView;
	
	/**
	 * Holds the personal-info page; backButtonPressed uses its visibility to decide whether the
	 * back key is consumed.
	 */
	static FrameLayout parsonalInfoView;

	/**
	 * Covers the page area while a load is in progress, between onPageStarted and onPageFinished.
	 */
	static FrameLayout personalInfoMaskView;


	/**
	 * Substring searched anywhere in each URL the page tries to open; a match returns to the mail
	 * panel.
	 */
	private final static String PERSONAL_INFO_VIEW_ID = "view_id=4";
	
	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	public static void init( ApiGraphics gra ){
		// The flag is set before posting, so a second init call made before the runnable runs is
		// still skipped; nothing in this class clears it.
		if( !ApiMenuData.initFlg ) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
							
					// Runs before the lookups below, which all read from FrameLayoutMain[4].
					AppKoiGame.setInflater( 4 );
					
					mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailInfoView);
					
					buttonRule = (ImageButton)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.privacyPolicy);
					BitmapDrawable bmpd = (BitmapDrawable)buttonRule.getDrawable();
					// A copy, since destroy() recycles it and the drawable's bitmap belongs to the resource cache.
					buttonRuleBmp = bmpd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonRuleOnBmp = ApiCreateWiget.getOnButton( buttonRuleBmp );
					
					buttonRule.setOnClickListener( new View.OnClickListener() {
						public void onClick(View v) {
							// antiRollOpenFlag blocks repeated taps on all three buttons. It is
							// cleared only when the page's "view_id=4" link or back closes the panel,
							// when No is chosen in the dialog or when no app takes the mail. The Skip
							// and Yes paths leave the screen instead.
							if( !ApiMenuData.antiRollOpenFlag ) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Showing the panel before loading lets onPageStarted hide
										// the WebView behind the mask; the indicator set here is
										// removed in onPageFinished.
										parsonalInfoView.setVisibility(View.VISIBLE);
										
										personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
										
										mailInfoView.setVisibility(View.GONE);
										
										ViewDlIndicator.setIndicator();
										
									}
								});
							}
						}
					});
					
					// Swaps to the pressed image on down and back on up.
					buttonRule.setOnTouchListener( new View.OnTouchListener() {
						public boolean onTouch( View v, MotionEvent event )	{
							if( event.getAction() == MotionEvent.ACTION_DOWN ) {
								buttonRule.setImageBitmap( buttonRuleOnBmp );
							} else if( event.getAction() == MotionEvent.ACTION_UP ) {
								buttonRule.setImageBitmap( buttonRuleBmp );
							}
							// Returning false leaves the event unconsumed, so the click listener
							// above still fires.
							return false;
						}
					});
					
					
					buttonSendMail = (ImageButton)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailRegist);
					BitmapDrawable bmpd1 = (BitmapDrawable)buttonSendMail.getDrawable();
					buttonSendMailBmp = bmpd1.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton( buttonSendMailBmp );
					
					
					buttonSendMail.setOnClickListener( new View.OnClickListener() {
						public void onClick(View v) {
							if( !ApiMenuData.antiRollOpenFlag ) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
									@Override
									public void run() {
										
										createDialog();
									}
								});
							}
						}
					});
					buttonSendMail.setOnTouchListener( new View.OnTouchListener() {
						public boolean onTouch( View v, MotionEvent event )	{
							if( event.getAction() == MotionEvent.ACTION_DOWN ) {
								buttonSendMail.setImageBitmap( buttonSendMailOnBmp );
							} else if( event.getAction() == MotionEvent.ACTION_UP ) {
								buttonSendMail.setImageBitmap( buttonSendMailBmp );
							}
							return false;
						}
					});
					
					
					buttonSkip = (ImageButton)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.notMailRegist);
					BitmapDrawable bmpd2 = (BitmapDrawable)buttonSkip.getDrawable();
					buttonSkipBmp = bmpd2.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
					buttonSkipOnBmp = ApiCreateWiget.getOnButton( buttonSkipBmp );
					
					
					buttonSkip.setOnClickListener( new View.OnClickListener() {
						public void onClick(View v) {
							if( !ApiMenuData.antiRollOpenFlag ) {
								ApiMenuData.antiRollOpenFlag = true;
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
									@Override
									public void run() {
										
										// The next mode is set before destroy(), because destroy()
										// nulls the views these handlers use.
										ApiPackageMgr.getMainView().setNextGameMode( 6 );
										destroy();
									}
								});
							}
						}
					});
					buttonSkip.setOnTouchListener( new View.OnTouchListener() {
						public boolean onTouch( View v, MotionEvent event )	{
							if( event.getAction() == MotionEvent.ACTION_DOWN ) {
								buttonSkip.setImageBitmap( buttonSkipOnBmp );
							} else if( event.getAction() == MotionEvent.ACTION_UP ) {
								buttonSkip.setImageBitmap( buttonSkipBmp );
							}
							return false;
						}
					});
					
					mailManagineCheckBox= (CheckBox) AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailMagagineCheckBox);
					
					mailManagineCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v;
							
							boolean isChecked = checkBox.isChecked();
							
							// Saved on every click rather than on leaving, so the choice persists
							// whichever exit path follows.
							ApiPreferences.saveMailMagagineFlag(isChecked);
						}
					});
					
					
					
					parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.parsonalInfoView);
					parsonalInfoView.setVisibility(View.GONE);

					personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.personalInfoMaskView);
					
					personalInfoWebView = (WebView)AppKoiGame.FrameLayoutMain[4].findViewById(R.id.personalInfoWebView);
					
					personalInfoWebView.setWebViewClient(new WebViewClient(){

						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {

							// indexOf matches the id at any position, so both "...?view_id=4" and
							// "...&view_id=4&x=1" close the panel.
							int matchIdx = url.indexOf( PERSONAL_INFO_VIEW_ID  );
							if(matchIdx != -1){
								parsonalInfoView.setVisibility(View.GONE);
								
								mailInfoView.setVisibility(View.VISIBLE);
								
								ApiMenuData.antiRollOpenFlag = false;
							}

							// Returning true for every URL keeps the WebView from following any
							// link; links without the id do nothing.
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {

							// Hiding the WebView during the load keeps a partly drawn page from
							// showing; onPageFinished reverses both steps.
							personalInfoMaskView.setVisibility(View.VISIBLE);

							view.setVisibility(View.GONE);
						}							
						
						@Override
						public void onPageFinished(WebView view,
								String url) {

							// Removes the indicator shown when the rule button opened the page;
							// later loads call this too.
							ViewDlIndicator.removeIndicator();
							
							personalInfoMaskView.setVisibility(View.GONE);

							view.setVisibility(View.VISIBLE);
						}
					});
					
					WebSettings settings = personalInfoWebView.getSettings();
					settings.setJavaScriptEnabled(true);
					
				}
			});
		}
	}
	
	/**
	 * Reached only from the send-mail button's posted runnable, so the dialog is built on the
	 * handler's thread while antiRollOpenFlag is set.
	 */
	public static void createDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(define.MAILER_ACTIVATE_MSG);
		alertDialogBuilder.setPositiveButton(define.COMMON_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showSendMailView();
					}
				});
		alertDialogBuilder.setNegativeButton(define.COMMON_NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
		// The dialog cannot be dismissed without a choice. No clears antiRollOpenFlag and Yes
		// finishes the activity (or clears the flag when no app takes the mail), so the buttons
		// never stay locked.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	public static void showSendMailView() {
		
		// The mail body is whatever ApiConnectMgr.pass returns for the stored account; it is
		// passed on unchanged.
		String cipherTextStr = ApiConnectMgr.pass(ApiGameData.account);
		
		// The recipient URI is chosen from URL_MAIL_TO by the current environment's index.
		Uri uri = Uri.parse(define.URL_MAIL_TO[define.ENVIRONMENT.getIdx()]);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, define.MAIL_SUBJECT);
		intent.putExtra(Intent.EXTRA_TEXT, cipherTextStr);
		// NEW_TASK is set so the mail app starts in its own task, separate from the activity
		// finished below.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			ApiPackageMgr.getAppKoiGame().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ApiMenuData.antiRollOpenFlag = false;
			return;
		}
		// The activity finishes only after the mail app has started successfully.
		ApiPackageMgr.getAppKoiGame().finish();
		
	}

	/** 戻るボタンが押された */
	public static boolean backButtonPressed() {
		// true tells the caller to handle back itself; false means the key was consumed by closing
		// the web page. parsonalInfoView must be non-null here, so this is valid only between
		// init's runnable and destroy().
		boolean callParent = false;

		if (parsonalInfoView.getVisibility() == View.VISIBLE ) {
			parsonalInfoView.setVisibility(View.GONE);

			mailInfoView.setVisibility(View.VISIBLE);
			
			ApiMenuData.antiRollOpenFlag = false;
		} else {
			callParent = true;
		}

		return callParent;
	}	
	
	//--------------------------------------------------
	// 描画
	//--------------------------------------------------
	public static void draw( ApiGraphics gra ){
		
	}
	
	//--------------------------------------------------
	// リソースを削除
	//--------------------------------------------------
	public static void destroy() {
		
		// Each bitmap is recycled and nulled only when non-null, so calling destroy() twice is
		// harmless.
		if(buttonRuleBmp != null){   
			buttonRuleBmp.recycle();  
			buttonRuleBmp = null;  
		}
	
		if(buttonRuleOnBmp != null){   
			buttonRuleOnBmp.recycle();  
			buttonRuleOnBmp = null;  
		}
		
		if(buttonSendMailBmp != null){   
			buttonSendMailBmp.recycle();  
			buttonSendMailBmp = null;  
		}
	
		if(buttonSendMailOnBmp != null){   
			buttonSendMailOnBmp.recycle();  
			buttonSendMailOnBmp = null;  
		}
		
		if(buttonSkipBmp != null){   
			buttonSkipBmp.recycle();  
			buttonSkipBmp = null;  
		}
	
		if(buttonSkipOnBmp != null){   
			buttonSkipOnBmp.recycle();  
			buttonSkipOnBmp = null;  
		}
		
		// Stopping the load and detaching both clients keeps callbacks from touching the fields
		// nulled below.
		if( personalInfoWebView != null ){
			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.loadUrl(null);
			personalInfoWebView = null;
		}
		

		// Each remaining view goes through cleanupView and is nulled, so later calls to the
		// handlers or backButtonPressed would find null fields.
		if( mailManagineCheckBox != null ){
			AppKoiGame.cleanupView( mailManagineCheckBox );
			mailManagineCheckBox = null;
		}
		

		if( mailInfoView != null ){
			AppKoiGame.cleanupView( mailInfoView );
			mailInfoView = null;
		}
		
		if( buttonSendMail != null ){
			AppKoiGame.cleanupView( buttonSendMail );
			buttonSendMail = null;
		}
		
		if( buttonRule != null ){
			AppKoiGame.cleanupView( buttonRule );
			buttonRule = null;
		}
		
		if( buttonSkip != null ){
			AppKoiGame.cleanupView( buttonSkip );
			buttonSkip = null;
		}
		
		if( parsonalInfoView != null ){
			AppKoiGame.cleanupView( parsonalInfoView );
			parsonalInfoView = null;
		}
		
		if( personalInfoMaskView != null ){
			AppKoiGame.cleanupView( personalInfoMaskView );
			personalInfoMaskView = null;
		}
		
		// Pairs with setInflater(4) in init and runs only after every view from that slot has been
		// released.
		AppKoiGame.removeInflater( 4 );
		
		AppKoiGame.resetInitdata();
		
		System.gc();

	}
}
