/*
 * Shows a web page in a full-screen WebView and routes the links tapped in it. Before the activity
 * starts, a caller stores the address with setUri, and onCreate loads it. Before loading, onCreate
 * either ends a running game or clears the main view's graphics, and it makes sure a carrier id is
 * saved. The shared flag ApiGameData.menuBGMFlag decides in each lifecycle callback and page event
 * whether menu BGM keeps playing or stops. ExtWebViewClient sends each tapped link to one of five
 * cases: image save, mail app, re-registration, external browser, or loading inside the WebView.
 * The home-button receiver is registered in onCreate and released in onDestroy.
 */
package com.renralia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

import java.util.regex.Pattern;

public class ViewWebSite extends Activity {

	public static int to_website_id;

	public static final int TO_INDEX = 0;
	public static final int TO_PLAY_CHECK = 1;
	/**
	 * Read from a string resource through the application object when the class is first loaded,
	 * so that object must exist by then. shouldOverrideUrlLoading compares it with startsWith, as
	 * a plain prefix and not a pattern.
	 */
	private static final String WEBVIEW_PERMIT_DOMAIN_LIST = ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package);

	/**
	 * A regular expression with two alternatives, written for Pattern.matches, so a whole URL must
	 * fit one alternative to match.
	 */
	public static final String BROWSER_PERMIT_DOMAIN_LIST =
                    ("(http://" + define.CONTENTS_SUB_DOMAIN + "\\.mkt-mon.*)|")+
                     ("(https://portal-check.example/.*)");

	/**
	 * Compared as a literal substring by isReRegistrationUrl, not as a pattern, so the "?" here is
	 * an ordinary character.
	 */
	private static final String URL_RE_REGISTRATION = define.URL_DOMAIN
											+ "/cgi-bin/appli/user_transfer.cgi?transfer_uid=";

	private static final String URL_MAIL_TO = "mailto:";
	/**
	 * Used with Pattern.matches, so the whole URL must fit. Only http addresses on a host
	 * containing ".mkt." whose path holds "/src/android/img/download/" are treated as savable
	 * images.
	 */
	private final static String URL_DOWNLOAD_IMAGES = "(http://.*\\.mkt\\..*\\.com/src/android/img/download/.*)";
	private final static String URL_DL_IMAGES = "/download/";

	/**
	 * The two ids differ, Menu.FIRST and Menu.FIRST + 1, so onMenuItemSelected can tell the reload
	 * item from the close item.
	 */
	private static final int RELOAD_MENU_ID = Menu.FIRST;
	private static final String MENU_SELECT_RELOAD = "";
	private static final int CLOSE_MENU_ID = Menu.FIRST +1;
	private static final String MENU_SELECT_FINISH = "";
	private static final String BGM_DATA					= "bgm01";	// BGM[bgm01]を再生

	/**
	 * Holds the most recently created instance, set first thing in onCreate and returned by
	 * getWebSiteView.
	 */
	private static ViewWebSite webSiteViewObj = null;

	/**
	 * Set through setUri before the activity starts, because onCreate reads it when loading the
	 * index page.
	 */
	public static String uri;

	private ProgressDialog progressDialog;

	private WebView webViewVol;
	private Intent intent;
	
    public ApiBroadcastReceiver homeButtonReceive;		// ホームボタンが押された場合の処理

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before the WebView is built, because the WebView takes this field as its
		// context.
		webSiteViewObj = this;
		
        // メインメニューのBGM停止フラグをViewWebSiteに引き継ぎ
		ApiGameData.menuBGMFlag = getIntent().getBooleanExtra("MUSIC_FLAG", false);

	    // getBooleanExtra defaults to false when the launching intent carries no MUSIC_FLAG extra,
	    // so BGM only starts here if the caller asked for it.
	    if (ApiGameData.menuBGMFlag) {
		   // BGM開始
		   ApiMediaMgr.startMenuModeBGM(BGM_DATA);
	    }

		// フルスクリーンにする
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// SDK 11 and later accept FLAG_HARDWARE_ACCELERATED as a window flag, so it is set only on
		// those versions.
		if(Build.VERSION.SDK_INT > 10){
			win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// Window features must be requested before setContentView further down, otherwise the
		// platform throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //KEEP_SCREEN_ONの設定

		//webView 画面
		webViewVol = new WebView(webSiteViewObj);
		//キャッシュの全クリア
		webViewVol.clearCache(true);

		// キャッシュしないようにする
		webViewVol.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewVol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// JavaScriptを有効にする
		webViewVol.getSettings().setJavaScriptEnabled(true);

		// プラグインを有効にする
		webViewVol.getSettings().setPluginsEnabled(true);

		// ★★リンクをクリックした時に使われるクライアント★★
		webViewVol.setWebViewClient(new ExtWebViewClient(this));

		to_website_id = ViewWebSite.TO_INDEX;
		String url;

		if (to_website_id == ViewWebSite.TO_INDEX) {

			// ゲーム中ならゲームを終了し、そうでなければメイン画面の表示を解放する
			if(ApiScriptGameData.is_game_flag){

			    // A running game is shut down through ViewGame. Otherwise the main view's child
			    // views and images are released, so nothing from the menu stays in memory under
			    // the web page.
			    ViewGame.relGame();

			} else {
                ApiPackageMgr.getMainView().gra.removeAllViews();
            	ApiPackageMgr.getMainView().gra.removeAllImages();
			}

            try {
                // If loading the carrier id fails, error dialog 1041 is shown and creation carries
                // on. If no id was loaded, carrier_id stays 0 and the save step below runs.
                ApiPreferences.loadCarrierId();
            } catch (Exception e) {
                e.printStackTrace();
                ApiErrorDialog.CreateDialog(1041);
            }

            // キャリアIDが保存されていなかったら保存する
            if (ApiGameData.carrier_id == 0) {
                try {
                    ApiPreferences.saveCarrierId();
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiErrorDialog.CreateDialog(1041);
                }
            }

			url = getUri();
			webViewVol.loadUrl(url);

		} else if (to_website_id == ViewWebSite.TO_PLAY_CHECK) {

	        // ゲームの終了処理
	        ViewGame.relGame();
			// プレイチェック画面のURLを組み立てる
			url = ApiDlConnectData.url_play_check_web +
			"suid" + "=" + ApiGameData.suid + "&" +
			"sc_id" + "=" + ApiGameData.subScriberId + "&" +
			"limit_type_id" + "=" + ApiGameData.play_check_type + "&" +
			"play_check_group_id" + "=" + ApiGameData.play_check_group_type + "&" +
			"genre_id" + "=" + ApiGameData.genre_id + "&" +
			"wv_flag" + "=" + "1";

			webViewVol.loadUrl(url);

		}

		// Must stay after the requestWindowFeature calls above.
		setContentView(webViewVol);

        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed.
        // The receiver must stay paired with unregisterReceiver in onDestroy.
        homeButtonReceive = new ApiBroadcastReceiver();		// ホームボタンが押された場合の処理
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeButtonReceive, iFilter);
	}	// onCreateの終わり

	// 画面再開時
	@Override
	public void onRestart() {
	    super.onRestart();
        // メンテナンスが終了していた場合
        if (ApiMenuData.maintenance_flag && ! ApiDlMaintenance.isMaintenance()) {
            ApiMenuData.maintenance_flag = false;
            ApiGameData.menuBGMFlag = false;
            Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
            // メインのアプリ(アクティビティ)のインスタンスを残してすべて消す
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
        ApiGameData.menuBGMFlag = true;
        }
	}

	//画面再開時
	@Override
	public void onResume() {
		super.onResume();
		// BGM is never started while a game script is running, even when the flag is set.
		if (! ApiScriptGameData.is_game_flag) {
    		if(ApiGameData.menuBGMFlag){
    			// BGM開始
    			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
    		}
		}

	}	// onResumeの終わり

    @Override
    public void onDestroy() {

        // イベントハンドラ解除
        if (webViewVol != null) {
            // Loading is stopped and both clients are detached before destroy, so no page callback
            // reaches this activity after it is gone. Nulling the field stops later code from
            // using the destroyed view.
            webViewVol.stopLoading();
            webViewVol.setWebChromeClient(null);
            webViewVol.setWebViewClient(null);
            webViewVol.loadUrl(null);
            webViewVol.destroy();
            webViewVol = null;
        }

        super.onDestroy();
        getWindow().clearFlags (
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//KEEP_SCREEN_ONの設定解除
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having registered it.
        unregisterReceiver(homeButtonReceive);      // ホームボタン検知の解除
    }

    // アクティビティが一時停止
    @Override
    public void onPause() {

        super.onPause();

        // サウンドフラグによってBGMを再生または停止
        if(ApiGameData.menuBGMFlag){
            //BGM開始
            ApiMediaMgr.startMenuModeBGM(BGM_DATA);
        } else {
        	ApiMediaMgr.stopMenuModeBGM();
            ApiMediaMgr.stopSoundBgm();
        }
    }

	// Activity開始時にコール
	@Override
	public void onStart() {
		super.onStart();

	}	// onStartの終わり

    // Activity停止
    @Override
    public void onStop() {
        super.onStop();

        // プログレス表示ダイアログを終了
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged( hasFocus );

	}	// onWindowFocusChangedの終わり

    // ホームボタンやアプリ切り替えで離れる時
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    // Activityが閉じる瞬間
    @Override
    public void finish() {
    	super.finish();
    }


    //===============================================================================================
    //                                  メニュー関係関数
    //===============================================================================================

	// メニュー ＜＜メニューボタン＞＞
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

    	super.onCreateOptionsMenu(menu);
    	menu.add(0, RELOAD_MENU_ID, 0, MENU_SELECT_RELOAD).setIcon(android.R.drawable.ic_menu_rotate);
    	menu.add(0, CLOSE_MENU_ID, 0, MENU_SELECT_FINISH).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

    //メニューが選択された時
    @Override
    public boolean onMenuItemSelected(int featureid, MenuItem item) {

    	switch(item.getItemId()){

    	// 再表示ボタン押下時
    	case RELOAD_MENU_ID:
    		// Reloading triggers onPageStarted again, so the progress dialog reappears.
    		webViewVol.reload();
    		break;

    	// 閉じるボタン押下時
    	case CLOSE_MENU_ID:

    		//今閲覧しているwebViewの履歴を消す
            webViewVol.clearHistory();
            // The flag is cleared before finish so that the onPause that follows stops the BGM.
            ApiGameData.menuBGMFlag = false;
            finish();
    		break;

    	default :
    	    return super.onMenuItemSelected(featureid, item);
    	}

    	return true;
    }

//====================================================
//                ★★キーコントロール関数★★
//====================================================

    // ★キーダウン★
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACKキーが押されたら、一つ前の画面に遷移
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewVol.canGoBack() == true) {
            webViewVol.goBack();
            return true;
        }
        return false;
    }

//====================================================
//               ★★WebView部★★
//====================================================

    //WebViewで表示させる画面に関する設定
    private class ExtWebViewClient extends WebViewClient {

        //プログレス表示
        public ExtWebViewClient(Context con){
            //プログレス表示が出ていた場合は、表示を消す
            if (progressDialog != null) {
                // Clears any progress dialog left from earlier, so the first onPageStarted builds
                // a new one.
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    	//----------------------------------------------------------------------
   		//画面表示開始
   		//----------------------------------------------------------------------
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if(ApiGameData.menuBGMFlag){
                ApiMediaMgr.startMenuModeBGM(BGM_DATA);
            }
            // プログレス表示ダイアログが表示されていなければ表示させる
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(view.getContext());
                progressDialog.setMessage(define.PROGRESS_WEB_MSG);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        //----------------------------------------------------------------------
        //画面表示完了
        //----------------------------------------------------------------------
        @Override
        public void onPageFinished(WebView view, String url) {
            // プログレス表示ダイアログ終了
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if(ApiGameData.menuBGMFlag){
            //BGM開始
                ApiMediaMgr.startMenuModeBGM(BGM_DATA);
            }
            return;
        }

   		//----------------------------------------------------------------------
   		//画面遷移の制限
   		//・・ここでどこへ遷移させるか、WebView内での遷移を制限する。
   		//----------------------------------------------------------------------
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String aUrl) {

            // Returning true tells the WebView not to load the URL itself, and false lets it
            // proceed. The branches below are checked in order, and the first one that matches
            // wins.
            boolean topFlag = true;

            ApiTraceLog.LogV("alink URL = " + aUrl);

            //画像保存処理
            if(!(Pattern.matches(URL_DOWNLOAD_IMAGES, aUrl) == false)){

                    // Posted to the application's handler so the dialog is built on the main
                    // thread. The window token copied from this activity attaches the dialog to
                    // this activity's window.
                    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
						@Override
						public void run() {
                            //画像保存の確認ダイアログを表示
			   	     		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			               	alertDialogBuilder.setMessage(define.IMG_SAVE_TITLE);
			               	// OKボタンの設定
			               	alertDialogBuilder.setPositiveButton(define.COMMON_YES,
			               		new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
				               			// The download runs off the UI thread, so its retry dialog can show; the save is posted back.
				               			new Thread(new Runnable() { public void run() {
				               			final Bitmap still_img = ApiGetBitmapFromServer.getBitmapFromFullPath(aUrl);
				               			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {
				               			// The name runs from just after the last "/" to the last
				               			// ".", and the extension keeps its dot. For example,
				               			// ".../download/still01.png" gives "still01" and ".png". A
				               			// file part with no dot makes the substring indexes
				               			// invalid, which throws.
				               			String still_img_name = aUrl.substring(aUrl.lastIndexOf("/")+1, aUrl.lastIndexOf("."));
				               			String still_extension = aUrl.substring(aUrl.lastIndexOf("."),aUrl.length());
				               			ApiSdCardMgr.saveSdCard(still_img,still_img_name,still_extension);
				               			}});
				               			}}).start();
									}
				               	});

			               	alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
			                // With cancel disabled, the dialog can only be closed through the Yes
			                // or No button.
			                alertDialogBuilder.setCancelable(false);			// キーでのキャンセルを禁止する
			               	// AlertDialog作成
			                ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder.create();
			   	     		ApiPackageMgr.getAppKoiGame().alertDialog.getWindow().getAttributes().token=ViewWebSite.this.getWindow().getAttributes().token;
			               	// AlertDialog表示
				               ApiPackageMgr.getAppKoiGame().alertDialog.show();
						}
					});
            }
            //メールクライアント
            else if(aUrl.startsWith(URL_MAIL_TO)){
            	// The mailto address goes to a mail app through ACTION_SENDTO, then the current
            	// page reloads. topFlag stays true, so the WebView does not open the link itself.
            	Uri uri = Uri.parse(aUrl);
            	Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            	webViewVol.reload();
            }
            // 再アプリ登録時
            else if (isReRegistrationUrl(aUrl)) {
            // URLから旧ユーザIDを取り出す
            String apl_uid1[] = aUrl.split("old_uid=");
            // The old id is the text after the first "old_uid=", up to the next "&". For example,
            // "...transfer_uid=9&old_uid=ab12&x=1" gives "ab12". A URL without "old_uid=" leaves
            // only one array element, and the index 1 lookup throws.
            String apl_uid2[] = apl_uid1[1].split("&");
                // 再登録処理を行い、WebView内で読み込みを続ける
                ApiGameData.account = apl_uid2[0];
                ApiPreferences.saveAplUid();
                topFlag = false;
            }
            // 許可済みURLの場合はブラウザで開く
            else if(aUrl.startsWith(WEBVIEW_PERMIT_DOMAIN_LIST)){
                topFlag = true;
		// 許可済みURLへ遷移した場合に戻る先をゲームへ
		ApiGameData.menuBGMFlag = true;
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
    	startActivity(intent);

    	// WebViewを閉じる
    	finish();

            // その他のURLはWebView内で表示
            } else {
			// The URL is loaded explicitly and false is returned.
			topFlag = false;
			webViewVol.loadUrl(aUrl);
            }

            return topFlag;
        }
    }

    // 再アプリ登録URLかどうか(先頭がスキームのみの場合も含む)
    private static boolean isReRegistrationUrl(String url) {
        int idx = url.indexOf(URL_RE_REGISTRATION);
        if (idx == 0) {
            return true;
        }
        return idx > 0 && Pattern.matches("[a-zA-Z][a-zA-Z0-9+.\\-]*://", url.substring(0, idx));
    }

    /**
     * Returns null until an instance has run onCreate.
     */
    public static ViewWebSite getWebSiteView(){
        return webSiteViewObj;
    }

    /**
     * Must be called before the activity starts, because onCreate loads whatever value is stored
     * here.
     */
    public static void setUri(String Linkuri){
    	uri = Linkuri;
    }

    public static String getUri(){
    	return uri;
    }

}
