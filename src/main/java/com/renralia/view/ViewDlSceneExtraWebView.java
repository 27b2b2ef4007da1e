/*
 * Shows an extra-scene web page in an inflated layout and decides what happens to each link the
 * page follows. init builds and configures the WebView once, on the app handler, and loads a URL
 * made from the account and story type. The WebViewClient then either leaves for menu mode 42,
 * offers to save a matching image to the SD card, or loads the link in the same view. destroy
 * tears the view down and clears double_flag so a later init can rebuild it.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

import java.util.regex.Pattern;

public class ViewDlSceneExtraWebView {
	private static boolean double_flag = false;

	/**
	 * Pattern.matches needs the whole URL to fit: an http (not https) address whose host contains
	 * .ggl. and ends in .com, with a path under /common/img/download/ggl/.
	 */
	private static final String URL_DOWNLOAD_IMAGES = "(http://[^/?#]*\\.ggl\\.[^/?#]*\\.com/common/img/download/ggl/.*)";
	
	static WebView webView = null;
	
	/**
	 * 初期化
	 * 
	 * @param ApiGraphics
	 *            グラフィック
	 */
	public static void init(ApiGraphics gra) {
		// init proceeds only when both flags are false; destroy clears double_flag, while this
		// class only ever sets initFlg to true.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			if (double_flag == false) {
				double_flag = true;

				// UIスレッドを取得し、イベント処理を動作させる
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						AppKoiGame.setInflater(26);

						webView = (WebView) AppKoiGame.FrameLayoutMain[26].findViewById(R.id.csene_extra_webview);

				        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //スクロール用にモード変更
						
						webView.getSettings().setJavaScriptEnabled(true);
				        // キャッシュを使わない
				        webView.clearCache(true);
				        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				        
						webView.getSettings().setPluginsEnabled(true);

						webView.setWebViewClient(
								new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, final String urlStr) {
								// A link containing view_id=69 leaves this screen for menu mode
								// 42, the same steps as backButtonPressed.
								if(urlStr.indexOf("view_id=69") != -1) {
									//Indicator表示
									ViewDlIndicator.setIndicator();
									MainView.setMenuMode(42);
									destroy();
								} else if (Pattern.matches(URL_DOWNLOAD_IMAGES, urlStr)) {

									//確認ダイアログ
									ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
										public void run() {
											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

											alertDialogBuilder.setMessage(define.IMG_SAVE_TITLE);

											//はい
											alertDialogBuilder.setPositiveButton(define.COMMON_YES,
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog, final int which) {
														// A null name means the URL gave no usable file
														// name, so nothing is downloaded.
														final String still_file_name = getImageFileName(urlStr);
														if (still_file_name == null) {
															return;
														}
														// The download runs off the UI thread, so its retry dialog can show; the save is posted back.
														new Thread(new Runnable() { public void run() {
														final Bitmap still_img = ApiGetBitmapFromServer.getBitmapFromFullPath(urlStr);
														ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { public void run() {
														// getImageFileName only returns names with a dot
														// after the first character, so the split finds that
														// dot: img01.png gives name img01 and extension
														// .png, dot included.
														String still_img_name = still_file_name.substring(0, still_file_name.lastIndexOf("."));
														String still_extension = still_file_name.substring(still_file_name.lastIndexOf("."), still_file_name.length());
														ApiSdCardMgr.saveSdCard(still_img, still_img_name, still_extension);
														}});
														}}).start();
													}
												});
											//いいえ
											alertDialogBuilder.setNegativeButton(define.COMMON_NO,
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog,final int which) {}
												});
											alertDialogBuilder.setCancelable(false);
											ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder.create();
											ApiPackageMgr.getAppKoiGame().alertDialog.show();
										}
									});
								} else {
									webView.loadUrl(urlStr);
								}
								// Always true, so the WebView never follows a link by itself; even
								// ordinary links are loaded explicitly in the else branch.
								return true;
							}
							//----------　画像保存処理ここまで　----------

							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								//ローディング画面表示
								ViewDlIndicator.setIndicator();
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								//ローディング画面消去
								ViewDlIndicator.removeIndicator();
							}
						});

						webView.getSettings().setJavaScriptEnabled(true);

						//サイトURL
						String url = String.format(ApiDlConnectData.url_scene_extra, ApiGameData.account, ApiGameData.gstory_type_id);

						webView.loadUrl(url);
					}
				});
			}
		}
	}
	
	/**
	 * 画像URLから保存用のファイル名を取得する
	 */
	private static String getImageFileName(String urlStr) {
		String path = urlStr.replaceFirst("[?#].*$", "");
		String fileName = path.substring(path.lastIndexOf('/') + 1);
		int dot = fileName.lastIndexOf('.');
		// Rejects a name with no dot or a leading dot (dot <= 0), one containing a backslash, and
		// one whose part before the last dot is only dots, such as ...png.
		if (dot <= 0 || fileName.indexOf('\\') != -1 || fileName.substring(0, dot).matches("\\.+")) {
			return null;
		}
		return fileName;
	}

	/**
	 * バックキーが押された時の処理
	 */
	public static void backButtonPressed() {
		// Same exit as a view_id=69 link: indicator, menu mode 42, then teardown.
		ViewDlIndicator.setIndicator();
		//ExtraView画面へ遷移
		MainView.setMenuMode(42);
		destroy();			
	}
	
	/**
	 * 描画
	 * 
	 * @param ApiGraphics
	 *            グラフィック
	 */
	public static void draw(ApiGraphics gra) {}
	
	/**
	 * 破棄
	 * 
	 */
	public static void destroy (){
		//それぞれの初期化(破棄処理)
		if(webView != null) {
			// Loading is stopped and both clients are detached before destroy, so no page callback
			// such as the indicator handlers runs against a released view.
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.loadUrl(null);
			webView.destroy();
			webView = null;
		}
		// Clearing double_flag and removing layout 26 let the next init inflate and configure a
		// fresh WebView.
		double_flag = false;
		AppKoiGame.removeInflater(26);

		AppKoiGame.resetInitdata();
	}
}
