/*
 * Shows the chapter screen in a WebView taken from an inflated layout, loads a start page built
 * from account and story state, and turns links tapped in that page into native screen changes by
 * looking for view_id markers in the URL. init does its setup only while ApiMenuData.initFlg is
 * false, and does it on the game's handler. Taps are guarded by ApiMenuData.antiRollOpenFlag so
 * that only one is handled at a time. The branches that leave the screen call destroy, which tears
 * down the shared static webView and the layout. The image-save and END-purchase branches run
 * network work on new threads and post UI work back to the handler.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ViewDlChapter {
	
	/* チャプター画面に使用する変数 */
	
	private static final String SCENARIO_ID_SPILIT_WORD 	= "scenario_id=";			// シナリオIDの区切り文字
	/**
	 * The text after this marker is parsed as the story type id in the profile branch.
	 */
	private static final String GSTORY_TYPE_ID_SPILIT_WORD 	= "m_gstory_type_id=";
	/**
	 * Pattern.matches needs the whole URL to match, not just a part of it: an http URL with
	 * ".ggl." in the host, a host ending in ".com", and a path under /common/img/download/ with at
	 * least one more folder and a file.
	 */
	private static final String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/.*/.*)";
	
	/**
	 * Time zone used for the timestamp that is sent with the start URL.
	 */
	private static final String AREA_AND_PLACE					= "Asia/Tokyo";
	
	/**
	 * These markers are matched as substrings by indexOf, in the order of the if chain in
	 * shouldOverrideUrlLoading, and the first hit wins.
	 */
	private static final String ACTIVATE_CHAPTER_VIEW_ID 		= "view_id=65";		// シナリオ開始のview ID
	private static final String PERSONAL_INFO_VIEW_ID 			= "view_id=4";		// 個人情報画面のview ID
	private static final String CHARA_PROFILE_VIEW_ID 			= "view_id=68";		// キャラプロフィール画面のview ID
	private static final String SELECT_CHARACTER_VIEW_ID 		= "view_id=67";		// キャラクター選択画面のview ID
	private static final String END_BUY_VIEW_ID 				= "view_id=70";		// END購入ダイアログ表示のview ID
	
	/**
	 * Shared by init, the client callbacks and destroy; it is null before setup and after destroy.
	 */
	static WebView webView = null;
	
	// webViewの初期化処理、接続処理
	public static void init(ApiGraphics gra){
		// Setting the flag at once means a second call skips setup while the first is still queued
		// on the handler.
		if(!ApiMenuData.initFlg){
			ApiMenuData.initFlg = true;
			// WebView creation and setup are posted to the game's handler instead of running on
			// the caller's thread.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					//描画のためのview読み込み
					AppKoiGame.setInflater(20);
					
					//画面描画がレイアウトファイル読み込みのものなのでXMLからwebviewを取得する
					webView = (WebView)AppKoiGame.FrameLayoutMain[20].findViewById(R.id.chapterWebView);
								
					// スクロールバーのスタイルを設定
					webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
					// JavaScript利用可能に切替
					webView.getSettings().setJavaScriptEnabled(true);
					// 起動時に前のキャッシュを削除
			        webView.clearCache(true);
			        // キャッシュモードを設定します。
			        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					// プラグインを有効にする。
					webView.getSettings().setPluginsEnabled(true);
					
					webView.setWebViewClient(new WebViewClient(){
						
						//各画面のURLをよってViewIDを分け、画面遷移を行う
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, final String urlStr) {
							
							// The condition holds only when the flag is false. If a tap is already
							// being handled, no branch runs and control goes to the flag reset
							// near the end.
							if(!ApiMenuData.antiRollOpenFlag == true) {
								
								ApiMenuData.antiRollOpenFlag = true;

								//ViewIDによる処理分け
								//個人情報編集へ
								if(urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1){
									ViewDlIndicator.setIndicator();
									MainView.setMenuMode(33);
									destroy();
									return true;
									
								//シナリオ開始
								}else if(urlStr.indexOf(ACTIVATE_CHAPTER_VIEW_ID) != -1){
									// Takes everything after the first "scenario_id="; for example
									// "...view_id=65&scenario_id=12" gives "12". A URL without the
									// marker makes index [1] throw ArrayIndexOutOfBoundsException.
									ApiGameData.app_name = urlStr.split(SCENARIO_ID_SPILIT_WORD)[1];
									
									// A non-empty stored mail address starts the game in mode 6
									// with set_flag 0. If there is no address, the menu switches
									// to mode 15 instead.
									if ((null != ApiPreferences.loadMailAddress()) && 
										(ApiPreferences.loadMailAddress().length() > 0)) {
										ApiGameData.set_flag = 0;
										ApiPackageMgr.getMainView().setNextGameMode(6);
										destroy();
									} else {
										MainView.setMenuMode(15);
										destroy();
									}

								//キャラクター選択画面へ
								}else if(urlStr.indexOf(SELECT_CHARACTER_VIEW_ID) != -1){
									MainView.setMenuMode(43);
									ViewDlIndicator.setIndicator();
									destroy();
								
								//キャラクタプロフィール画面へ
								}else if(urlStr.indexOf(CHARA_PROFILE_VIEW_ID) != -1){
									// parseInt needs the id to be the last thing in the URL:
									// "m_gstory_type_id=3" gives 3, but "m_gstory_type_id=3&x=1"
									// throws NumberFormatException.
									ApiGameData.gstory_type_id = Integer.parseInt(urlStr.split(GSTORY_TYPE_ID_SPILIT_WORD)[1]);
									MainView.setMenuMode(33);
									ViewDlIndicator.setIndicator();
									destroy();
								
								//画像保存用URL
								}else if(Pattern.matches(URL_DOWNLOAD_IMAGES, urlStr)){
									// The confirmation dialog is built on the handler, and the
									// download starts only after the user taps Yes.
									ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
										public void run() {
											AlertDialog.Builder alertDialogBuilder = 
												new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
									    	alertDialogBuilder.setMessage(define.IMG_SAVE_TITLE);
									    	alertDialogBuilder.setPositiveButton(define.COMMON_YES, 
									    			new DialogInterface.OnClickListener() {

									    		@Override
									    		public void onClick(DialogInterface dialog, int which) {
									    			// The download runs off the UI thread, so its retry dialog can show; the save is posted back.
									    			new Thread(new Runnable() { public void run() {
									    			// 画像データをbitmapデータ型に変換
									    			final Bitmap still_img = 
									    					ApiGetBitmapFromServer.getBitmapFromFullPath(urlStr);
									    			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {
									    			// ファイル名＆サフィックスを取得
									    			String still_img_name 
									    				= urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.lastIndexOf("."));
									    			String still_extension 
									    				= urlStr.substring(urlStr.lastIndexOf("."), urlStr.length());
									    			// sdcardに保存
									    			ApiSdCardMgr.saveSdCard(still_img, still_img_name, still_extension);
									    			}});
									    			}}).start();
									    		}
									    	});
									    	alertDialogBuilder.setNegativeButton(define.COMMON_NO, 
									    			new DialogInterface.OnClickListener() {

									    		@Override
									    		public void onClick(DialogInterface dialog, int which) {
									    			//なにもしない
									    		}
									    	});

									    	// Not cancelable, so the dialog closes only through
									    	// Yes or No.
									    	alertDialogBuilder.setCancelable(false);
									    	ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder.create();
									    	ApiPackageMgr.getAppKoiGame().alertDialog.show();	

										}
									});

									// This branch does not leave the screen, so the flag is
									// cleared at once and the page can take the next tap.
									ApiMenuData.antiRollOpenFlag = false;
									return true;
									
								//END購入処理
								}else if(urlStr.indexOf(END_BUY_VIEW_ID) != -1){
									
									ApiTraceLog.LogD("------------END購入処理突入！！！-------------");
									
									// The request runs off the UI thread, so its retry dialog can show and be answered.
									new Thread(new Runnable() { public void run() {
									// Stays null if every attempt fails; the decoding step below
									// then works on null.
									byte[] b = null;
									
									JSONObject Jsondata = new JSONObject();
									JSONObject play_data = new JSONObject();
									
									//送信データの作成
									try{
										Jsondata.put("scenario_type", ApiGameData.scenario_type_id);
										Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);

										ApiTraceLog.LogD("------------データ格納確認--------------");
										ApiTraceLog.LogD("Jsondata : " + Jsondata);
									}catch(Exception e){
										// エラーダイアログの表示
										ApiErrorDialog.CreateDialog(2060);
										e.printStackTrace();
										}
									
									// サーバーへのデータ送信
									// 接続エラー時の再接続ループ
									while(3 != ApiGameData.connectErrorCount){
										try{
											b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_get_end_item, 
																						   ApiGameData.ConnectCodeFlg, 
																						   3061, 
																						   Jsondata);
											
											if(b == null){
												continue;
											}else{
												ApiGameData.connectErrorCount = 0;
												break;
												}
											}catch(Exception e){
												// When the counter has reached 3, it is reset, error
												// 2017 is shown and the retries stop.
												if(3 == ApiGameData.connectErrorCount){
													ApiGameData.connectErrorCount = 0;
													ApiErrorDialog.CreateDialog(2017);
													e.printStackTrace();
													break;
												}else{
													// Otherwise reconnectFlg is cleared and a retry
													// dialog is shown, and the loop below spins until
													// that dialog sets reconnectFlg again.
													// connectErrorFlg then decides whether to give up or
													// try again.
													ApiGameData.reconnectFlg = false;
													ApiErrorDialog.CreateErrorDialog(
														2047, 
														3017);
													e.printStackTrace();
													// ボタンが押されるまでwhile文で待機する
													while(false == ApiGameData.reconnectFlg);
													
													if(ApiGameData.connectErrorFlg != true){
														continue;
														}else{
															break;
															}
													}
											}					
									
									}
									//END情報を受け取り判別
									try{
										play_data = ApiCreateWiget.returnEncodingCode(b);
				
										ApiTraceLog.LogV("byte play data = :" + play_data);
										
										// When nothing is decoded, endItem and endItemId keep
										// their earlier values.
										if(play_data != null){
											ApiGameData.endItem = play_data.optString("end_item");
											ApiGameData.endItemId = play_data.optInt("end_item_id");
											ApiTraceLog.LogD("---------課金IDが受け取れているかチェック-----------");
											ApiTraceLog.LogD("endItem : " + ApiGameData.endItem);
											ApiTraceLog.LogD("endItemId : " + ApiGameData.endItemId);
										}
											
										}catch(Exception e){
											// エラーダイアログの表示
											ApiErrorDialog.CreateDialog(2060);
											e.printStackTrace();
										}
									
									// The purchase dialog is shown even when the request or
									// decoding failed, using whatever endItem now holds.
									ViewDlPaymentChoice
									.setTicketIntroNumber(ApiGameData.endItem);
									ApiMenuData 
									.buyEndFlag = 1;
									ViewDlPaymentChoice.buyTicketDialog();
									}}).start();
									// antiRollOpenFlag stays set until a button of the purchase dialog clears it.
									return true;
									
									//view_idが無さそうならurlからの読み込み処理
									}else{
										// URLs with no known marker load inside this WebView, and
										// the code then goes on to the flag reset below.
										webView.loadUrl(urlStr);
									}
								}
							
							// Reached after a normal load or a leaving branch, and also when a tap
							// arrived while the flag was set. Returning true keeps WebView from
							// loading the URL by itself.
							ApiMenuData.antiRollOpenFlag = false;
							return true;
							}

						//ローディングインジケーター表示
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon){
							// Shows the indicator for every page load, including the initial start
							// URL.
							ViewDlIndicator.setIndicator();
						}
									
						//ローディング終了
						@Override
						public void onPageFinished(WebView view, String url){

							// Hides the indicator set in onPageStarted.
							ViewDlIndicator.removeIndicator();
						}
					});
					webView.getSettings().setJavaScriptEnabled(true); 
	
					// webviewのリクエストパラメーターに追加
					int main_story_flg = 0;


					//メインストーリー購入済かどうかによる処理
					if(ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 1)){
						// Flag 1 is sent when the main story (kind 1) of the current story type is
						// stored as bought.
						main_story_flg = 1;
					}else{
						main_story_flg = 0;
					}
					
					if(ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 2)){
					}else{
					}
					
					if(ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 3)){
					}else{
					}

					Time time = new Time(AREA_AND_PLACE);
					time.setToNow();
					// The time is Tokyo local time on a 24-hour clock as hhmmss; for example
					// 9:05:03 gives "090503". It is the last parameter of the chapter URL, after
					// account, story type, startrec, story kind and the main-story flag.
					String nowTime = String.format("%02d%02d%02d", time.hour, time.minute, time.second);

					//ロードURLの作成（web側へpostする情報で下記URLへ飛ばす）
					String url = String.format(ApiDlConnectData.url_chapter, ApiGameData.account, ApiGameData.gstory_type_id, 
							ApiGameData.startrec, ApiGameData.mainStoryOrAnother, main_story_flg, nowTime);
					
					//ロード
					webView.loadUrl(url);
				}
			});
		}
	}

	
	//遷移用の関数
	//Indicator表示を行い画面遷移
	public static void backButtonPressed(){
		// Does the same as the personal-info link: shows the indicator, switches to menu mode 33
		// and tears the screen down.
		ViewDlIndicator.setIndicator();
		MainView.setMenuMode(33);
		destroy();
	}
	
	/**
	 * 描画処理
	 *
	 * @param gra
	 */
	public static void draw(ApiGraphics gra){
		
	}
	
	/**
	 * 終了処理
	 */
	public static void destroy() {
		// The null check lets destroy be called more than once. Loading is stopped and the clients
		// are detached before destroy, so no callback reaches this class after teardown.
		if(null != webView) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl(null);
			webView.destroy();
			webView = null;
		}
		// Removes layout 20, which init inflated with setInflater(20).
		AppKoiGame.removeInflater(20);
		AppKoiGame.resetInitdata();
	}
}
