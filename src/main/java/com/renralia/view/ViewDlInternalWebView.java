/*
 * Shows a web page inside a layout slot of the app, with a close button, and turns links that
 * carry a marker into game data for a news script. init posts work to the main handler that
 * inflates the layout, wires the button listeners, sets up the WebView and its client, loads the
 * stored URL and plays the opening animation. Pressing the close button or following a marked link
 * plays the closing animation, then calls destroy, which releases the WebView, the buttons and the
 * layout and clears the open and close guard flags. setInternalWebViewURL must be called before
 * init, because init loads whatever URL is stored then.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

import java.util.HashMap;
import java.util.Map;

public class ViewDlInternalWebView {
	
	/**
	 * Read only by init, so a URL set after init has run is not loaded until the next init.
	 */
	private static String internalWebViewURL = "";
	private static final String NEWS_SCRIPT_VIEW_ID = "view_id=69";
	private static final String URL_PARAM_AMP = "&";
	private static final String URL_PARAM_EQUAL = "=";
	private static final String URL_PARAM_GENRE_ID = "genre_id";
	private static final String URL_PARAM_GSTORY_TYPE_ID = "gstory_type_id";
	private static final String URL_PARAM_SCENARIO_ID = "scenario_id";
	private static ImageButton buttonReturn = null;

	public static WebView internalWebView = null;
	static WebViewClient yourWebClient;

	/**
	 * Parallel arrays: index i of Button_View_Id, Button_Drawable_Id and Image_Button all refer to
	 * the same button, so all three must keep the same length and order.
	 */
	static final int[] Button_View_Id = {
		R.id.browser_back,/*0*/ // ×
	};

	private static final int[] Button_Drawable_Id = {
		R.drawable.button_close,/*0*/ // ×
	};

	/**
	 * Holds null until init fills each slot by its view id; destroy sets the slots back to null.
	 */
	public static ImageButton[] Image_Button = {
		buttonReturn,
	};
	
	/**
	 * Shows the pressed bitmap on ACTION_DOWN and restores the normal one on ACTION_UP, looking up
	 * the drawable by the button's index.
	 */
	public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				int size =  Image_Button.length;

				for (int i = 0; i < size; i++) {
					if (v == Image_Button[i]) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
					}
				}

				// Returns false so the touch is not consumed and the click listener still fires.
				return false;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {

				int size =  Image_Button.length;

				for (int i = 0; i < size; i++) {
					if (v == Image_Button[i]) {
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
					}
				}

				return false;
			}
			return false;

		}
	};
	
	public static OnClickListener buttonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {

			// Guards against repeated taps: only the first click posts a close, and destroy clears
			// the flag again.
			if (ApiMenuData.antiRollCloseFlag == false) {
				ApiMenuData.antiRollCloseFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						// ×
						if (v == Image_Button[0]) {
							ApiMediaMgr.startSoundEffect(R.raw.se_02);
							// Moves the news script from "displaying" to "display after" only if
							// it was showing when the view was closed.
							if(ApiGameData.newsScriptDisplayFlag == true){
								ApiGameData.newsScriptDisplayFlag = false;
								// ニュース｜スクリプト表示｜フラグを立てる
								ApiGameData.newsScriptDisplayAfterFlag = true;
							}

							outWebView();
							destroy();
						}
					}
				});
			}

		}
	};

	/**
	 * ｜ビューの初期化するメソッド｜
	 * @param aGra
	 */
	public static void init(final ApiGraphics aGra) {

		// Runs once per opening: the title view must have finished, and initFlg is set at once so
		// later draw-loop calls skip this block.
		if (ViewDlTitle.endInitFlag && !ApiMenuData.initFlg) {

			ApiMenuData.initFlg = true;
			ViewDlTitle.endInitFlag = false;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {

					AppKoiGame.setInflater(12);

					int size = Image_Button.length;

					for (int i=0; i<size; i++) {
						// findViewById on the inflated slot-12 layout; the listeners are attached
						// to the button found there.
						Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[12].findViewById(Button_View_Id[i]);
						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}
					
					internalWebView = (WebView)AppKoiGame.FrameLayoutMain[12].findViewById(R.id.webviewurl);
			        
			        // For a URL that contains the news marker, parameters are read into game data
			        // and the view closes; any other URL is loaded in this same WebView.
			        yourWebClient = new WebViewClient(){
			        	@Override
			        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        		ApiTraceLog.LogD("url : " + url);
							// カスタムスキーマが含まれていれる場合の処理
			        		if(url.contains(NEWS_SCRIPT_VIEW_ID)){
								// URLに付与されているパラメータ取得
								Map<String, String> urlParamMap = new HashMap<String, String>();
								// Example:
								// "...view_id=69&genre_id=3&gstory_type_id=1&scenario_id=ab"
								// leaves "&genre_id=3&gstory_type_id=1&scenario_id=ab"; only text
								// after the marker is parsed.
								String paramString = url.substring(url.indexOf(NEWS_SCRIPT_VIEW_ID) + NEWS_SCRIPT_VIEW_ID.length());
								// The leading "&" gives an empty first piece, which the "=" check
								// below skips.
								String[] paramArray = paramString.split(URL_PARAM_AMP);
								for(String param : paramArray){
									ApiTraceLog.LogD("param : " + param);
									if(param.contains(URL_PARAM_EQUAL)){
										// A limit of 2 keeps any later "=" in the value, so
										// "k=a=b" maps k to "a=b"; a repeated key keeps its last
										// value.
										String[] paramSplit =param.split(URL_PARAM_EQUAL, 2);
										ApiTraceLog.LogD("paramSplit[0] : " + paramSplit[0]);
										ApiTraceLog.LogD("paramSplit[1] : " + paramSplit[1]);
										urlParamMap.put(paramSplit[0], paramSplit[1]);
									}
								}

								int genreId;
								int gstoryTypeId;
								// A missing key gives null, and Integer.parseInt(null) also throws
								// NumberFormatException, so absent or non-numeric ids reach the
								// catch and the link is swallowed without changing game data.
								try {
									genreId = Integer.parseInt(urlParamMap.get(URL_PARAM_GENRE_ID));
									gstoryTypeId = Integer.parseInt(urlParamMap.get(URL_PARAM_GSTORY_TYPE_ID));
								} catch (NumberFormatException e) {
									ApiTraceLog.LogD("invalid param : " + url);
									return true;
								}
								String scenarioId = urlParamMap.get(URL_PARAM_SCENARIO_ID);
								// The scenario id is kept as a string and only has to be present
								// and non-empty.
								if (scenarioId == null || scenarioId.length() == 0) {
									ApiTraceLog.LogD("invalid param : " + url);
									return true;
								}

								// URLパラメータ取得値をGameDataに設定
								ApiGameData.genre_id = genreId;
								ApiGameData.gstory_type_id = gstoryTypeId;
								ApiGameData.app_name = scenarioId;
								// Sets up the news-script run by fixing mainStoryOrAnother at 1
								// and resetting the clear, choice and save flags to "0".
								ApiGameData.mainStoryOrAnother = 1;
								ApiGameData.newsScriptDisplayFlag = false;
			        			ApiScriptGameData.isNewsScriptFlag = true;
			        			ApiGameData.scenario_clear_flag = "0";
								ApiGameData.chara_choice_flag = "0";
								ApiGameData.story_save_flag = "0";

								// ジャンルリスト取得
								ApiDlGetListScenario.getDlGenreList();

								// キャラクター表示フラグを入れる
								String numberGenreId = String.valueOf(ApiGameData.genre_id);
								// Uses the genre id just stored, turned back into a string.
								ApiDlGetListScenario.getCharacterDisplayFlag(numberGenreId);

			        			// newsを消すアニメーション
								outWebView();
			        			// Returning true after destroy tells the WebView not to load the
			        			// marked URL itself.
			        			destroy();

			        			return true;
			        		} else {
								internalWebView.loadUrl(url);
			        		}

							return false;
			        	}
			        };
					
			        // キャッシュの利用を禁止する
					internalWebView.clearCache(true);
					// Clearing the cache and using LOAD_NO_CACHE makes every opening fetch the
					// page again.
					internalWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
			        // スクロールバーの設定
			        internalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			        // JavaScriptの利用を許可
			        internalWebView.getSettings().setJavaScriptEnabled(true);
			        // Plugins(flash)の利用を許可
			        internalWebView.getSettings().setPluginsEnabled(true);
			        // クライアントを設定
			        internalWebView.setWebViewClient(yourWebClient);
			        // フォーカスを当てる
			        internalWebView.requestFocus(View.FOCUS_DOWN);
			        
			        // An empty stored URL is passed to loadUrl as it is.
			        ApiTraceLog.LogD("内部WEBビューで表示するURL = " + getInternalWebViewURL());
			        // 表示するURL
					internalWebView.loadUrl(getInternalWebViewURL());
					
					// Webビューを開くアニメーション
					inWebView();
			    }
			});
		}
	}

	/**
	 * ｜描画メソッド｜
	 * @param aGra
	 */
	public static void draw(final ApiGraphics aGra){

	}

	/**
	 * ｜ビューの破棄するメソッド｜
	 */
	public static void destroy() {

		// Called before the null check, so it also runs with a null WebView, for example when
		// destroy is called twice.
		AppKoiGame.cleanupView(internalWebView);
		// Detaches the clients and unregisters the context menu before destroy(), so the released
		// view holds no more references.
		if(internalWebView != null){
			internalWebView.stopLoading();
			internalWebView.setWebChromeClient(null);
			internalWebView.setWebViewClient(null);
			ApiActivityMgr.getActivity().unregisterForContextMenu(internalWebView);
			internalWebView.loadUrl(null);
			internalWebView.destroy();
			internalWebView = null;

			yourWebClient = null;
		}

		// Finds each button in the layout again, if that layout still exists, before clearing the
		// cached reference.
		for (int i = 0; i < Image_Button.length; i++) {
			if (AppKoiGame.FrameLayoutMain[12] != null) {
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[12].findViewById(Button_View_Id[i]));
			}
			if (null != Image_Button[i]) {
				Image_Button[i] = null;
			}
		}
		if (AppKoiGame.FrameLayoutMain[12] != null) {
			AppKoiGame.removeInflater(12);
		}

		// Resetting both flags allows the view to be opened and closed again.
		ApiMenuData.antiRollOpenFlag = false;
		ApiMenuData.antiRollCloseFlag = false;
	}

	/**
	 * 内部WEBビューを開くアニメーションを呼び出す
	 */
	static void inWebView(){
		final String logTag = "inWebView";
		ApiTraceLog.LogD(logTag + " Start");

		// Only the first news display waits 800 ms before sliding in; the flag is then cleared so
		// later openings start at once.
		if(ApiGameData.newsFirstDisplayFlag){
			animationWebView(R.anim.news_in, ViewDlInternalWebView.NEWS_DISPLAY_OFFSET_DELAY);
			// ニュース表示フラグを戻す
			ApiGameData.newsFirstDisplayFlag = false;
		}else{
			animationWebView(R.anim.news_in);
		}
	}

	/**
	 * 内部WEBビューを閉じるアニメーションを呼び出す
	 */
	static void outWebView(){
		final String logTag = "outWebView";
		ApiTraceLog.LogD(logTag + " Start");

		animationWebView(R.anim.news_out);
	}

	private final static long NEWS_DISPLAY_OFFSET_DEFAULT = 0;
	/**
	 * Start offset in milliseconds passed to Animation.setStartOffset.
	 */
	private final static long NEWS_DISPLAY_OFFSET_DELAY = 800;

	/**
	 * 内部WEBビューのアニメーションを実行する
	 * @param animId
	 */
	private static void animationWebView(int animId) {
		// オフセット0秒
		animationWebView(animId, NEWS_DISPLAY_OFFSET_DEFAULT);
	}

	/**
	 * 内部WEBビューのアニメーションを実行する
	 * @param animId
	 * @param offset
	 */
	private static void animationWebView(int animId, long offset) {
		try {
			FrameLayout news = (FrameLayout) AppKoiGame.FrameLayoutMain[12].findViewById(R.id.webview_id);
			Animation animation = AnimationUtils.loadAnimation(ApiActivityMgr.getActivity(),animId);
			// 指定された遅延時間で開始
			animation.setStartOffset(offset);
			news.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as the slot-12 layout already being removed, is rethrown as an
			// unchecked exception without a message, after the stack trace is printed.
			throw new RuntimeException();
		}
	}

	/**
	 * 内部WEBビューのURLを取得
	 * @return
	 */
	public static String getInternalWebViewURL() {
		return internalWebViewURL;
	}

	/**
	 * 内部WEBビューのURLを設定
	 * @param internalWebViewURL
	 */
	public static void setInternalWebViewURL(final String internalWebViewURL) {
		// Only stores the value; it has no effect on a WebView that is already loaded.
		ViewDlInternalWebView.internalWebViewURL = internalWebViewURL;
	}
}
