/*
 * Hosts the game as a single full-screen Android activity that keeps its state in static fields of
 * helper classes, so other classes can reach it through static calls. onCreate sets up those
 * fields, registers for push messages and builds a root FrameLayout with MainView at the bottom.
 * Screens are then stacked on top of it by screen index: setInflater inflates an entry from the
 * current language's layout table into FrameLayoutMain, and the remove methods take screens off
 * again. The lifecycle callbacks pause and resume MainView's thread flags, the movie and the
 * background music. Other methods leave this activity for a browser, a web view or billing, and
 * then finish it.
 */
package com.renralia.ent.g.white.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.BillingMain;
import com.renralia.define.define;
import com.renralia.view.SelectableButton;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;

public class AppKoiGame extends Activity {

	/*********************************************************************************************************************/
	// 内部メンバ変数
	/*********************************************************************************************************************/
	private static MainView mainViewObj;
	/**
	 * Gate for launchNativeBrowser: onCreate and onResume set it true, and the launch sets it
	 * false, so only one external browser launch can happen until the activity resumes.
	 */
	private static boolean isIntent;
	/**
	 * Created while the activity is constructed, so the Handler is bound to the main thread's
	 * looper.
	 */
	public final Handler mHandler =new Handler();
	
	public AlertDialog alertDialog;
	/**
	 * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy; the
	 * two calls must stay paired.
	 */
	public ApiBroadcastReceiver homeButtonReceive;
	/**
	 * Root container set as the content view; MainView is its first child, and every screen from
	 * setInflater is added after it, so it draws on top.
	 */
	public static FrameLayout frameLayout;
	public static LayoutInflater inflater =null;
	public static FrameLayout banner_topObj = null;
	public static FrameLayout banner_saveObj = null;
	public static FrameLayout banner_saveCancelObj = null;
	public static FrameLayout progressBarObj = null;
	public static FrameLayout frameLayoutBanner;
	/**
	 * One slot per screen index, sized in onCreate to the current language's layout table; null
	 * means that screen is not inflated.
	 */
	public static FrameLayout[] FrameLayoutMain;
	public static ProgressDialog progressDialog;
	
	/**
	 * Screen indices used directly as positions in the layout tables and in FrameLayoutMain, so
	 * every table must list its layouts in this exact order.
	 */
	public static final int view_dl_snded_title				= 0;	//開始画面
	public static final int gamePlayMain 					= 1;	//ゲーム画面
	public static final int gameGameMenu 					= 2;	//メニュー画面
	public static final int gameGameSettings 				= 3;	//設定画面
	public static final int gameGameMailInfoOnce 			= 4;	//メールアドレス登録画面
	public static final int gameGameMailInfo 				= 5;	//メールアドレス登録完了画面
	public static final int MENU_OPTION					    = 6;	//メニュー
	public static final int debugScenarioSelect 			= 7;	//シナリオ選択
	public static final int debugScenarioSkip 				= 8;	//スキップ画面
	public static final int dlprogressbar                   = 9;    //プログレスバー
	public static final int VIEW_VIDEO  					= 10;   //ビデオビュー
	public static final int TITLE_SCREEN 					= 11;	//タイトル画面
	public static final int INTERNAL_WEB_VIEW				= 12;	//Webビュー画面
	public static final int STORY_CHOICE					= 13;	//章選択画面
	public static final int MENU_CHARA_CHOICE_FLICK 		= 14;	//キャラチェンジ画面
	public static final int MENU_SIGN_UP_PLAY_NAME			= 15;	//プレイネーム入力画面
	public static final int MENU_CHANGE_PLAY_NAME_FIRST 	= 16;	//プレイネーム変更画面
	public static final int MENU_CHANGE_PLAY_NAME_SECOND 	= 17;	//プレイネーム変更画面
	public static final int MENU_CHANGE_PLAY_NAME_THIRD 	= 18;	//プレイネーム変更完了画面
	public static final int MENU_CHARA_PROFILE 				= 19;	//キャラクター紹介画面
	public static final int chapter 						= 20;	//章選択画面
	public static final int MENU_HELP 						= 21;	//help
	public static final int FAQ 							= 22;	//FAQ

	/**
	 * Indices 23 and 25 hold 0 in every layout table below, so no layout resource is listed for
	 * them.
	 */
	public static final int EXTRA_STORY_CHOICE 				= 23;	//おまけストーリー
	public static final int EXTRA_STORY_LIST 				= 24;	//おまけストーリーリスト
	public static final int EXTRA_STORY_INTRODUCTION		= 25;	//おまけストーリー紹介画面

	public static final int SCENE_EXTRA_WEBVIEW				= 26;	//シーンエクストラWebView
	public static final int STORY_INTRODUCTION				= 27;
	public static final int dlprogressBarFirst              = 28;    //プログレスバー(初期版)
	
	public static final int MENU_CHARA_CHOICE_ICON 			= 29;	//キャラチェンジ画面

	public static final int gameGameLog						= 30;	//履歴画面
	
	
	//使用レイアウト（日本語版）
	public static final int[] layoutRfiles = 
	{
		R.layout.view_dl_snded_title
		,R.layout.view_dl_snded_game
		,R.layout.view_dl_snded_game_menu
		,R.layout.view_dl_snded_game_settings
		,R.layout.view_dl_mail_info_once
		,R.layout.view_dl_mail_info
		,R.layout.view_dl_menu_setting
		,R.layout.view_dl_snded_debug_scenario_select
		,R.layout.view_dl_snded_debug_scenario_skip
		,R.layout.view_dl_progressbar
		,R.layout.view_dl_viewvideo
		,R.layout.view_dl_snded_title_screen
		,R.layout.internal_webview
		,R.layout.view_dl_menu_story_choice
		,R.layout.view_dl_snded_story_choice
		,R.layout.view_dl_sign_up_name
		,R.layout.view_dl_change_name_first
		,R.layout.view_dl_change_name_second
		,R.layout.view_dl_change_name_third
		,R.layout.view_dl_menu_chara_profile
		,R.layout.view_dl_chapter
		,R.layout.view_dl_menu_help
		,R.layout.view_dl_menu_faq
		,0
		,R.layout.view_dl_menu_extra_story_list
		,0
		,R.layout.view_dl_scene_extra_webview
		,R.layout.view_dl_story_introduction
		,R.layout.view_dl_progressbar_first
		,R.layout.view_dl_menu_charachoice_icon
		,R.layout.view_dl_snded_game_log
	};
	
	
	//使用レイアウト（英語版）
	public static final int[] layoutRfiles_en = 
	{
		R.layout.view_dl_snded_title
		,R.layout.view_dl_snded_game
		,R.layout.view_dl_snded_game_menu
		,R.layout.view_dl_snded_game_settings_en
		,R.layout.view_dl_mail_info_once_en
		,R.layout.view_dl_mail_info_en
		,R.layout.view_dl_menu_setting
		,R.layout.view_dl_snded_debug_scenario_select
		,R.layout.view_dl_snded_debug_scenario_skip
		,R.layout.view_dl_progressbar
		,R.layout.view_dl_viewvideo
		,R.layout.view_dl_snded_title_screen
		,R.layout.internal_webview
		,R.layout.view_dl_menu_story_choice
		,R.layout.view_dl_menu_charachoice_flick_en
		,R.layout.view_dl_sign_up_name_en
		,R.layout.view_dl_change_name_first_en
		,R.layout.view_dl_change_name_second
		,R.layout.view_dl_change_name_third
		,R.layout.view_dl_menu_chara_profile_en
		,R.layout.view_dl_chapter
		,R.layout.view_dl_menu_help
		,R.layout.view_dl_menu_faq
		,0
		,R.layout.view_dl_menu_extra_story_list
		,0
		,R.layout.view_dl_scene_extra_webview
		,R.layout.view_dl_story_introduction
		,R.layout.view_dl_progressbar_first
		,R.layout.view_dl_menu_charachoice_icon
		,R.layout.view_dl_snded_game_log
	};
	
	
	//使用レイアウト
	public static final int[] layoutRfiles_sf = 
	{
		R.layout.view_dl_snded_title
		,R.layout.view_dl_snded_game
		,R.layout.view_dl_snded_game_menu
		,R.layout.view_dl_snded_game_settings_en
		,R.layout.view_dl_mail_info_once_en
		,R.layout.view_dl_mail_info_en
		,R.layout.view_dl_menu_setting
		,R.layout.view_dl_snded_debug_scenario_select
		,R.layout.view_dl_snded_debug_scenario_skip
		,R.layout.view_dl_progressbar
		,R.layout.view_dl_viewvideo
		,R.layout.view_dl_snded_title_screen
		,R.layout.internal_webview
		,R.layout.view_dl_menu_story_choice
		,R.layout.view_dl_menu_charachoice_flick_en
		,R.layout.view_dl_sign_up_name_en
		,R.layout.view_dl_change_name_first_en
		,R.layout.view_dl_change_name_second
		,R.layout.view_dl_change_name_third
		,R.layout.view_dl_menu_chara_profile_en
		,R.layout.view_dl_chapter
		,R.layout.view_dl_menu_help
		,R.layout.view_dl_menu_faq
		,0
		,R.layout.view_dl_menu_extra_story_list
		,0
		,R.layout.view_dl_scene_extra_webview
		,R.layout.view_dl_story_introduction
		,R.layout.view_dl_progressbar_first
		,R.layout.view_dl_menu_charachoice_icon
		,R.layout.view_dl_snded_game_log
	};
	
	
	/**
	 * Key prefixes in the form name=, ready for building query strings.
	 */
	public static final String dlap_uid = "dlap_uid=";
	public static final String view_id = "view_id=";
	public static boolean billingFlg = false;
	/**
	 * Written by setUri and read through getUri by launchNativeBrowser.
	 */
	public static Uri uri;
	/**
	 * Set true in onResume and false once launchNativeBrowser hands off to the external browser.
	 */
	public static boolean webviewFlag = false;
	
	
	/*********************************************************************************************************************/
	// 内部メソッド
	/*********************************************************************************************************************/
	/*******************************************
	onCreate
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		try
		{
			// Loads and initialises the AsyncTask class on this thread before any other code uses
			// it; a ClassNotFoundException is ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e)
		{
		}
		
		// Must run before define.init and before any setInflater call, because those reach the
		// activity through ApiActivityMgr.
		ApiActivityMgr.setContext(getApplicationContext());
		ApiActivityMgr.setActivity(this);
		
		define.init(this);
		// Depends on define.init having chosen define.LANGUAGE; the array length matches that
		// language's layout table, so every screen index has a slot.
		AppKoiGame.FrameLayoutMain = new FrameLayout[define.LANGUAGE.getLayoutRfiles().length];
		
		Window win = getWindow();
		ApiTraceLog.LogD("onCreate");
		
		//全画面表示
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//タイトルバーは非表示(ロゴ)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, which setLayoutView calls
		// further down.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//デバイス情報取得
		ApiGameData.device = Build.MODEL;
		ApiTraceLog.LogV("DEVICE \t= [" + ApiGameData.device + "]");
		
		//contentName取得
		ApiGameData.CONTENTS_NAME = getString(R.string.app_name);
		
		//CONTENTS_SUB_DOMAIN取得
		define.CONTENTS_SUB_DOMAIN = getString(R.string.contents_sub_domain);
		
		//CONTENTS_DOMAIN取得
		define.CONTENTS_DOMAIN = getString(R.string.contents_domain);
		
		//CONTENTS_COLOR取得
		ApiGameData.CONTENTS_COLOR = getResources().getColor(R.color.contents_color);
		
		//HISTORY_HEROINE_COLOR取得
		ApiGameData.HISTORY_HEROINE_COLOR = getResources().getColor(R.color.history_heroine_color);
		
		//SCENARIO_NAME取得
		ApiGameData.SCENARIO_NAME_PROLOGUE = getString(R.string.scenario_name_prologue);
		
		//SCENARIO_ID取得
		ApiGameData.SCENARIO_ID_PROLOGUE = getString(R.string.scenario_id_prologue);
		
		//GCM起動用
		setAndroidGCM(this);
		
		//レイアウト設定
		setLayoutView();
		
		// By this point setLayoutView has created mainViewObj and the root frameLayout;
		// setNextGameMode below relies on mainViewObj existing.
		progressDialog = null;
		ApiTraceLog.LogD("StartAppli From Home");
		// The log line below prints ApiGameData.account once this load has run.
		ApiPreferences.loadAplUid();
		ApiTraceLog.LogD("dlap_uid=" + ApiGameData.account);
		
		//フラグ類の初期化
		ApiMenuData.interrupt_flag             = false;
		// These flags are static, so they survive when the activity is recreated in the same
		// process; resetting them here starts every new instance from known values.
		ApiMenuData.setting_flag               = false;
		ApiMenuData.history_flag               = false;
		ApiMenuData.key_double_flag            = false;
		ApiMenuData.btn_double_flag            = false;
		ApiMenuData.initFlg                    = false;
		ApiScriptGameData.is_game_flag              = false;
		ApiScriptGameData.is_play_flag              = false;
		// The news display flags are true only when the saved first-download flag is non-zero.
		if(ApiPreferences.loadFirstDownloadFlag() != 0){
			ApiGameData.newsScriptDisplayFlag = true;
			ApiGameData.newsFirstDisplayFlag  = true;
		}else{
			ApiGameData.newsScriptDisplayFlag = false;
			ApiGameData.newsFirstDisplayFlag  = false;
		}
		ApiScriptGameData.isNewsScriptFlag          = false;
		ApiGameData.newsScriptUrl             = null;
		// エクストラ設定値の初期化
		ApiScriptGameData.auto_skip_flag			= false;
		ApiScriptGameData.opt_visivle_flag			= false;
		ApiScriptGameData.text_scroll_flag			= false;
		ApiGameData.showedUpdateInfo			= true;
		ViewDlMenuExtraStoryList.double_flag	= false;
		isIntent								= true;
		ApiMenuData.connectFlg                      = true;
		ApiMenuData.is_menu_flag                    = true;
		ApiGameData.SoundFlg                        = true;
		MainView.thread                             = true;
		ApiMenuData.maintenance_flag				= false;
		
		//ネクストゲームモードの初期化
		mainViewObj.setNextGameMode(0);
		
		//BroadcastReceiverの登録
		homeButtonReceive = new ApiBroadcastReceiver();
		// Listens only for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the user
		// presses Home, among other cases.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeButtonReceive, iFilter);
		
		//メールまたはURL開封チェック(activity生成中)
		Intent intent = getIntent();
		// Only a launch with ACTION_VIEW reaches the address handling; for a normal launch
		// mailAddress stays empty and nothing more happens.
		String action = intent.getAction();
		String mailAddress = "";
		if (action != null && Intent.ACTION_VIEW.equals(action)) {
			// getData() is dereferenced directly, so a VIEW intent is expected to carry data.
			final String uri = intent.getData().toString();
			// The URI must start with the contents_package string. replaceAll then removes
			// "<contents_package>://" wherever it occurs, for example "<contents_package>://a@b"
			// becomes "a@b". Note that replaceAll reads the package string as a regular
			// expression.
			if (uri.startsWith(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package))) {
				mailAddress = uri.replaceAll(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package)+"://", "");
			}
			ApiTraceLog.LogD("uri = "+uri);
			ApiTraceLog.LogD("Mail Address = "+mailAddress);
			
			// Any remaining text containing "@" is saved as the mail address and shown in a popup
			// titled define.MAIL_REGISTRATION_COMPLETE.
			if(mailAddress.indexOf("@") != -1) {
				//mail-addressが取得できた場合
				ApiPreferences.saveMailAddress(mailAddress);
				showSavedMailAddPopUp(define.MAIL_REGISTRATION_COMPLETE, mailAddress);
			} else {
				// Any other value that does not end in "66" shows the indicator. This includes the
				// empty string left when the URI had no matching prefix.
				if (!mailAddress.endsWith("66")) {
					//インジケータ表示
					ViewDlIndicator.setIndicator();
				}
			}
		}
	}


	// GCM関数
	private void setAndroidGCM(AppKoiGame appKoiGame) {

		// notification の clear
		if(getIntent().getBooleanExtra("notification", false)) {
			// Only when launched with the boolean extra "notification" set true: cancels the
			// notification posted under the id R.string.app_name.
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(R.string.app_name);
			ApiTraceLog.LogD("notification cleared");
		}

		ApiTraceLog.LogD("GCMSTART");

		// GCM接続前チェック
		GCMRegistrar.checkDevice(this);
		// GCMRegistrar's checkDevice and checkManifest throw instead of returning when the device
		// or the manifest does not meet GCM's requirements, which would end onCreate at this
		// point.
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Stored even when empty; an empty id means this device has no registration yet.
		ApiGameData.push_token = regId;
		ApiTraceLog.LogD("regId:"+regId);
		// register only starts registration and does not wait for it, so push_token keeps the
		// empty value read above for the rest of this call.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			ApiTraceLog.LogD("registered now");
		} else {
			ApiTraceLog.LogD("Already registered");
		}

		ApiTraceLog.LogD("GCMEND"+regId);


	}

	/*******************************************
	onWindowFocusChanged
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ApiTraceLog.LogD("onWindowFocusChanged");
	
		// Gaining focus re-arms the MainView thread flag and runs the forced update if a
		// version-check URL is set. In gameMode 17 it also resumes the video that onPause paused.
		if (hasFocus) {
			MainView.thread = true;
			if (ApiDlConnectData.url_appli_check_version != null) {
				MainView.forceUpdate();
			}
			if (MainView.gameMode == 17 && ViewDlVideoView.videoView != null) {
				//ムービー一時停止から再開
				ApiTraceLog.LogD("オープニングムービー再生再開");
				ViewDlVideoView.videoView.start();
			}
		}
	}
	
	
	/*******************************************
	onRestart
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onRestart(){
		super.onRestart();
		ApiTraceLog.LogD("onRestart");
		// onResume reads this flag, so returning to the activity can restart the menu BGM.
		ApiGameData.menuBGMFlag = true;
	}	
	
	/*******************************************
	onResume
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onResume(){
		super.onResume();
		
		//アプリに戻ってきた場合はフラグをTrueにリセットする。
		ApiGameData.SoundFlg = true;
		webviewFlag = true;
		isIntent = true;
		// Menu BGM restarts only in gameMode 4 while the menu flag and menuBGMFlag are both set.
		if (MainView.gameMode == 4 &&
			ApiMenuData.is_menu_flag &&
			ApiGameData.menuBGMFlag){
			ApiMediaMgr.startMenuModeBGM("bgm01");
		}

		//threadが停止していたら再度起動させる。
		if (MainView.thread == false && (ApiPackageMgr.getMainView().th == null || ApiPackageMgr.getMainView().th.isAlive() == false)) {
			MainView.thread = true;
			ApiPackageMgr.getMainView().startThread();
		} else {
			MainView.thread = true;
		}
		// Clears the sleep flag that onPause sets.
		MainView.threadSleep = false;
	}

	/*******************************************
	onDestroy
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both music streams are stopped; onPause and onStop also stop them, so this repeats for
		// the case where they were restarted.
		ApiMediaMgr.stopSoundBgm();
		ApiMediaMgr.stopMenuModeBGM();
		
		//消灯設定解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(homeButtonReceive);

		GCMRegistrar.onDestroy(this);
	}
	
	/*******************************************
	onPause
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onPause(){
		super.onPause();
		ApiTraceLog.LogD("onPause");

		// Pauses the movie in gameMode 17; onWindowFocusChanged restarts it when focus returns.
		if(MainView.gameMode == 17){
			ApiTraceLog.LogD("ムービーを一時停止");
			ViewDlVideoView.videoView.pause();
		}
			
		// onPause sets threadSleep, SoundFlg and thread, and onResume reverses all three, so the
		// game loop and sound stop while the activity is in the background.
		MainView.threadSleep = true;
		ApiMediaMgr.stopSoundBgm();
		ApiMediaMgr.stopMenuModeBGM();
		ApiGameData.SoundFlg = false;
		MainView.thread = false;
	}

	/*******************************************
	onUserLeaveHint
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		ApiTraceLog.LogD("onUserLeaveHint");
	}
	
	/*******************************************
	onLowMemory
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		ApiTraceLog.LogD("onLowMemory");
	}

	/*******************************************
	onStart
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onStart(){
		super.onStart();
		ApiTraceLog.LogD("onStart");
		ApiTraceLog.LogD("FlurryStart");
	}

	/*******************************************
	onStop
	*  [戻り値]
	*    なし
	********************************************/
	@Override
	public void onStop(){
		super.onStop();
		ApiTraceLog.LogD("onStop");
		// Stops the music again; onPause may have run long before, and onRestart/onResume can
		// restart the menu BGM.
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();
	}

	/*******************************************
	setLayoutView
	*  [戻り値]
	*    なし
	********************************************/
	private void setLayoutView(){
		// The activity is registered first because the MainView constructor below is given
		// ApiPackageMgr.getAppKoiGame().
		ApiPackageMgr.setAppKoiGame(this);
		
		mainViewObj = new MainView(ApiPackageMgr.getAppKoiGame());
		ApiPackageMgr.setMainView(mainViewObj);
		
		// Kept static for other classes. setInflater itself uses LayoutInflater.from on the
		// activity, not this field.
		inflater = (LayoutInflater)getApplicationContext()
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// MainView is added first, so it stays the bottom child and every inflated screen covers
		// it.
		frameLayout = new FrameLayout(ApiPackageMgr.getAppKoiGame());
		frameLayout.addView(mainViewObj);
		
		setContentView(frameLayout);
		ApiTraceLog.LogD("----out----");
	}

	/*******************************************
	setInflater
	*  [戻り値]
	*    なし
	********************************************/
	public static void setInflater(int mode){

		// Inflates the layout for this screen index from the current language's table, adds it as
		// the top child and makes it visible. The index must lie within the table and its entry
		// must be non-zero. If the slot already holds a view, callers remove that view first;
		// otherwise the old view stays in frameLayout with no slot left pointing at it.
		FrameLayoutMain[mode] = (FrameLayout)LayoutInflater.from(ApiActivityMgr.getActivity()).inflate(ApiActivityMgr.getActivity().getResources().getLayout(define.LANGUAGE.getLayoutRfiles()[mode]), null);
		
		frameLayout.addView(FrameLayoutMain[mode]);
		FrameLayoutMain[mode].setVisibility(View.VISIBLE);
		ApiTraceLog.LogV("セットインフレータ＠"+mode);
	}
	
	/*******************************************
	removeInflater
	*  [戻り値]
	*    なし
	********************************************/
	public static void removeInflater(int mode){
		
		// Does nothing for an empty slot. Unlike removeAllInflater, it detaches the view without
		// calling cleanupView, so drawables and listeners stay attached to the removed view.
		if(FrameLayoutMain[mode] != null){
			FrameLayoutMain[mode].setVisibility(View.GONE);
			frameLayout.removeView(FrameLayoutMain[mode]);
			FrameLayoutMain[mode] = null;
			System.gc();
			//画面を非表示にしてから指定のインフレータを開放する
			ApiTraceLog.LogV("リムーブインフレータ＠"+MainView.getMenuMode());
			ApiTraceLog.LogV("リムーブインフレータ＠"+mode);
		}
	}
	
	/*******************************************
	removeAllInflater
	*  [戻り値]
	*    なし
	********************************************/
	public static void removeAllInflater(){
	
		// Only indices 4 and up are cleared, so the title, game, game-menu and settings screens (0
		// to 3) stay in place.
		int length = define.LANGUAGE.getLayoutRfiles().length;

		for(int i =4 ; i < length; i++){
			if(FrameLayoutMain[i] != null){
				FrameLayoutMain[i].setVisibility(View.GONE);
				// Only the layout being removed loses its drawables and listeners.
				cleanupView(FrameLayoutMain[i]);
				frameLayout.removeView(FrameLayoutMain[i]);
				FrameLayoutMain[i] = null;
				//画面を非表示にしてから指定のインフレータを開放する
				ApiTraceLog.LogV("リムーブインフレータ＠"+MainView.getMenuMode());
			}
		}

		// A single gc request follows the loop; note that cleanupView also requests one for every
		// view it visits.
		System.gc();

	}
	
	/*******************************************
	resetInitdata
	*  [戻り値]
	*    なし
	********************************************/
	public static void resetInitdata(){
		// Resets the menu flags to the same values onCreate gives them.
		ApiMenuData.initFlg = false;
		ApiMenuData.is_menu_flag = true;
		ApiMenuData.antiRollOpenFlag = false;
	}
	
	/*******************************************
	inflaterReset
	*  [戻り値]
	*    なし
	********************************************/
	public static void inflaterReset(){
		
		// Removes every inflated screen except the one for the current menu mode; for example,
		// with menu mode 13 only slot 13 survives. A menu mode outside the table, such as 35 seen
		// in onKeyDown, matches no slot, so every screen is removed.
		int length = define.LANGUAGE.getLayoutRfiles().length;
		
		for(int i = 0; i < length; i++){
			if(i != MainView.getMenuMode()){
				ApiTraceLog.LogV("i="+i);
				if(FrameLayoutMain[i] != null){
					FrameLayoutMain[i].setVisibility(View.GONE);
					frameLayout.removeView(FrameLayoutMain[i]);
					FrameLayoutMain[i] = null;
					ApiTraceLog.LogV("いんふれーた実行＠"+i);
				}
			}
		}
	}
	
	/*******************************************
	cleanupView
	*  [戻り値]
	*    なし
	********************************************/
	public static final void cleanupView(View view) {
		// A null view is ignored. Only the first matching branch runs, so ImageButton must be
		// tested before ImageView, its superclass. Every view then loses its background, and
		// groups recurse depth-first into their children.
		if(view != null){
			//ビューに含まれるドローアブルを解放
			if(view instanceof ImageButton){
				ApiTraceLog.LogD("解放1");
				((ImageButton)view).setImageDrawable(null);
				((ImageButton)view).setOnClickListener(null);
				((ImageButton)view).setOnTouchListener(null);
				((ImageButton)view).setImageBitmap(null);
			}else if(view instanceof ImageView){
				ApiTraceLog.LogD("解放2");
				((ImageView)view).setImageDrawable(null);
				((ImageView)view).setImageBitmap(null);
			}else if(view instanceof SeekBar){
				//プログレスドローアブルを消す
				ApiTraceLog.LogD("解放3");
				((SeekBar)view).setProgressDrawable(null);
			}else if(view instanceof VideoView){
				ApiTraceLog.LogD("解放4");
				((VideoView)view).clearFocus();
				((VideoView)view).setVideoURI(null);
				((VideoView)view).setOnCompletionListener(null);
				((VideoView)view).setOnTouchListener(null);
				((VideoView)view).setOnClickListener(null);
			}else if(view instanceof WebView){
				((WebView)view).setWebViewClient(null);
				((WebView)view).loadUrl(null);
			}else if(view instanceof SelectableButton){
				ApiTraceLog.LogD("解放5");
				((SelectableButton)view).setImageDrawable(null);
				((SelectableButton)view).setExplanationText(null);
				((SelectableButton)view).setNormalBmp(null);
				((SelectableButton)view).setImageBitmap(null);
				((SelectableButton)view).setOnClickListener(null);
				((SelectableButton)view).setOnTouchListener(null);
				((SelectableButton)view).setSelectedBmp(ApiCreateWiget.getExternalButton(null));
			}
			
			//ビューに対するドローアブルの関連付けを切る.
			view.setBackgroundDrawable(null);
		
			//子ビューも再帰的に解放する
			if (view instanceof ViewGroup) {
				// Every child, at every depth, is visited by a recursive call; each call ends with
				// its own System.gc request, so a tree of n views makes n requests.
				ApiTraceLog.LogD("解放6");
				ViewGroup vg = (ViewGroup) view;
				int size = vg.getChildCount();
				for (int i = 0; i < size; i++){
					cleanupView(vg.getChildAt(i));
				}
			}
			System.gc();
		}
	}
	
	/*******************************************
	onKeyDown
	*  [戻り値]
	*    イベントを処理した場合true
	********************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and power return true, which consumes the key. The exception is back in menu mode
		// 35: ViewDlChapter handles it and false is returned. super.onKeyDown is never called, so
		// no key gets the activity's default handling, and back never closes the activity
		// directly.
		ApiTraceLog.LogD("onKeyDown");
		boolean returnFlag = false;

		if(keyCode == KeyEvent.KEYCODE_BACK){
			ApiTraceLog.LogV("event4");

			ApiTraceLog.LogD("MainView End");
			if(MainView.getMenuMode() == 35) {
				ViewDlChapter.backButtonPressed();
			} else {
				returnFlag = true;
			}

		}else if(keyCode == KeyEvent.KEYCODE_POWER){
			ApiTraceLog.LogV("event26");
			returnFlag = true;
		}
		return returnFlag;
	}

	/*******************************************
	onTrackballEvent
	*  [戻り値]
	*    true
	********************************************/
	public boolean onTrackballEvent(MotionEvent event){
		// Always returns true, consuming every trackball event whatever the superclass did with
		// it.
		super.onTrackballEvent(event);
		ApiTraceLog.LogD("TrackBall");
		return true;
	}

	/*******************************************
	onCreateDialog
	*  [戻り値]
	*    Dialog
	********************************************/
	@Override
	protected Dialog onCreateDialog(int id){
		// Id 0 builds a system-error dialog whose yes button finishes the activity. Any other id
		// falls through to a dialog with no message or buttons. Both kinds are non-cancelable, so
		// back cannot dismiss them.
		ApiTraceLog.LogD("onCreateDialog");
		super.onCreateDialog(id);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		switch (id){	
		case 0: // システムエラー
			alertDialogBuilder.setMessage(define.UNEXPECTED_ERROR);
			alertDialogBuilder.setPositiveButton(define.COMMON_YES,
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppKoiGame.this.finish();
					}
				});
			break;
				
		default:
			break;
		}
			
		alertDialogBuilder.setCancelable(false);
		Dialog dialog = alertDialogBuilder.create();

		// Copies the activity window's token into the dialog's window attributes, which ties the
		// dialog to this activity's window.
		dialog.getWindow().getAttributes().token = getWindow().getAttributes().token;

		return dialog;
	}
	
	/*******************************************
	launchWebViewBrowser
	*  [戻り値]
	*    なし
	********************************************/
	public void launchWebViewBrowser(){
		
		// The flag is set true just before it is passed as MUSIC_FLAG, so ViewWebSite always
		// receives true. This activity then finishes.
		ApiGameData.menuBGMFlag = true;
		Intent i = new Intent(getApplicationContext(),ViewWebSite.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("MUSIC_FLAG",ApiGameData.menuBGMFlag);
		ApiTraceLog.LogD("ViewWebSite.getUri() is :" + ViewWebSite.getUri());
		startActivity(i);
		System.gc();
		finish();
	}
	
	/*******************************************
	launchNativeBrowser
	*  [戻り値]
	*    なし
	********************************************/
	public void launchNativeBrowser(){
		// Does nothing while isIntent is false. Otherwise it opens the URI stored by setUri in an
		// external app and finishes this activity, so setUri must be called first. menuBGMFlag is
		// cleared so that onResume does not restart the menu BGM.
		if(isIntent == true){
			ApiGameData.menuBGMFlag = false;
			Intent i = new Intent(Intent.ACTION_VIEW, this.getUri());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			webviewFlag = false;
			isIntent = false;
			System.gc();
			finish();
		}
	}
	
	
	
	/*******************************************
	getViewFromLayout
	*  [戻り値]
	*    View
	********************************************/
	public View getViewFromLayout(int rid){
		// Inflated without a parent, so the layout's root layout parameters are not applied until
		// the caller adds the view somewhere.
		return getLayoutInflater().inflate(rid, null);
	}
	
	/*******************************************
	getWidgetFromLayout
	*  [戻り値]
	*    View
	********************************************/
	public View getWidgetFromLayout(View view, int rid){
		return view.findViewById(rid);
	}
	
	
	/*******************************************
	Billing Class起動
	*  [戻り値]
	*    なし
	*******************************************/
	public void appBilling()
	{
		
		// The story type, genre and sort number are saved before leaving, presumably so they can
		// be restored after the purchase.
		ApiPreferences.saveReturnAfterBuyData(
				ApiGameData.gstory_type_id,
				ApiGameData.genre_id,
				ApiGameData.sort_number);

		Intent intent = new Intent(getApplicationContext(), BillingMain.class);
		
		
		intent.putExtra("DLAP_UID", ApiGameData.account);

		// When buyEndFlag is 1, the stored end item and its id are sent. Otherwise both values are
		// looked up under a key "<gstory_type_id>-<mainStoryOrAnother>", for example type 3 and
		// main story 1 give "3-1". A missing key makes opt return null: PRODUCT_NUMBER is then
		// null, and ITEM_ID ends in the text "null".
		if(ApiMenuData.buyEndFlag == 1){
			intent.putExtra("PRODUCT_NUMBER",ApiGameData.endItem);
			intent.putExtra("ITEM_ID",ApiGameData.endItemId);
		}else{
			intent.putExtra("PRODUCT_NUMBER",
					(String)ApiGameData.paymentIdJsonObject.opt(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
			intent.putExtra("ITEM_ID",
					define.AD_GGL_PARAM+define.CONTENTS_SUB_DOMAIN+(String)ApiGameData.itemIdJsonObject.opt(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing means leaving billing starts this activity again rather than resuming it.
		finish();
	}
	
	/*******************************************
	setUri
	*  [戻り値]
	*    なし
	********************************************/
	public static void setUri(String Linkuri){
		// Uri.parse does not validate its input; any string is accepted and stored for
		// launchNativeBrowser.
		uri = Uri.parse(Linkuri);
	}
	
	/*******************************************
	getUri
	*  [戻り値]
	*    Uri
	********************************************/
	public static Uri getUri(){
		return uri;
	}
	
	/******************************************
	showSavedMailAddPopUp
	* mailadを登録する際のダイアログ表示
	*  [引数]
	*    title : タイトル
	*    msg   : メッセージ
	*  [戻り値]
	*    なし
	********************************************/
	public void showSavedMailAddPopUp(String title,String msg) {
		// The OK listener is empty, because an AlertDialog button already closes the dialog when
		// clicked. The dialog is non-cancelable, so OK is the only way to close it. The local
		// alertDialog hides the field of the same name.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int whichButton) {
            
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/******************************************
	onTop
	* AppKoiGameを起動するメソッド
	*  [引数]
	*    なし
	********************************************/
	public void onTop() {
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this
		// activity in the task before it is shown.
		Intent intent = new Intent(getApplication(), AppKoiGame.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
