/*
 * Builds the help menu screen from layout slot 21 and sends its four image buttons either to a web
 * page or back to the top menu. init posts a task that inflates the layout, finds each button by
 * the id at the same index in IMAGE_BUTTON_VIEW_ID, stores it in IMAGE_BUTTON and attaches the
 * shared touch and click listeners. The touch listener swaps pressed and normal bitmaps using the
 * drawable at the matching index, so the three arrays must stay in the same order. Each click path
 * sets the next screen and then calls destroy, which detaches the buttons and removes the layout.
 */
package com.ralverix.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewWebSite;

/**
 * ヘルプ
 */
public class ViewDlMenuHelp {

	/** レイアウト番号 */
	private static final int R_LAYOUT_ID = 21;

	// URL-------------------------------------------------------------------------------
	final static String HOWTO_URL		= define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi" + "?tf=question_1";
	/**
	 * String.format fills the %s with ApiGameData.account, so an account of abc gives a URL ending
	 * in question_2&dlap_uid=abc.
	 */
	final static String OTHER_FAQ_URL	= define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi" + "?tf=question_2&dlap_uid=%s";
	/**
	 * This URL ends with dlap_uid= and the account is appended by plain concatenation at click
	 * time.
	 */
	final static String INQUIRE_URL 	= define.URL_DOMAIN + "/cgi-bin/inquire/inquire.cgi"  + "?tf=question_3&dlap_uid=";

	// ボタン
	/** 問い合わせ */
	private static ImageButton buttonInquire;
	/** 使い方 */
	private static ImageButton buttonHowTo;
	/** よくある質問 */
	private static ImageButton buttonFAQ;
	/** メニュートップに戻る */
	private static ImageButton buttonToMenuTop;

	/** イメージボタンリスト */
	private static final ImageButton IMAGE_BUTTON [] = {
		buttonInquire		,
		buttonHowTo			,
		buttonFAQ			,
		buttonToMenuTop		,
	};

	/** イメージボタンレイアウトリソース ＩＤリスト */
	private static final int IMAGE_BUTTON_VIEW_ID [] = {
		R.id.helpInqire		,	//問い合わせ
		R.id.helpHowTo		,	//使い方
		R.id.helpFAQ		,	//ヘルプ
		R.id.buttonToMenuTop,	//メニュートップに戻る
	};

	/** イメージボタンドローバブルリソース ＩＤリスト */
	private static final int IMAGE_BUTTON_VIEW_DRAWABLE_ID [] = {
		R.drawable.button_help_inq		,	//問い合わせ
		R.drawable.button_help_howto	,	//使い方
		R.drawable.button_help_faq		,	//ヘルプ
		R.drawable.button_top			,	//メニュートップに戻る
	};

	/**
	* ボタン OnTouchListener
	* ボタンが押されたときのイメージ切り替えをします。
	*/
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent action) {
			if(action.getAction() == MotionEvent.ACTION_DOWN){
				// The index i of the matching entry in IMAGE_BUTTON picks the drawable, so a view
				// not in the array keeps its image.
				for(int i = 0; i < IMAGE_BUTTON.length; i++ ){
					if(v == IMAGE_BUTTON[i]){
						((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
					}
				}
			}else if(action.getAction() == MotionEvent.ACTION_UP){
				for(int i = 0; i < IMAGE_BUTTON.length; i++ ){
					if(v == IMAGE_BUTTON[i]){
						((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still processes it and the
			// click listener can fire.
			return false;
		}
	};

	/**
	 * ボタン OnClickEventListener
	 * 画面の移動を行います。
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){

		public void onClick(final View v) {
			// The first click sets this shared flag, and while it stays set every later click on
			// these buttons does nothing.
			if(!ApiMenuData.antiRollOpenFlag){
				ApiMenuData.antiRollOpenFlag = true;
				// The screen change is queued on the game handler rather than done inside the
				// click callback; v is final so the posted task can read its id.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run() {

						if(v.getId()==R.id.helpHowTo) {
							//使い方
							v.setEnabled(false);
							ViewWebSite.setUri(HOWTO_URL);
							// The URI is stored before the mode is requested, and destroy comes
							// last because it removes the layout these buttons belong to.
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();

						} else if(v.getId()==R.id.helpFAQ) {
							//ＦＡＱ
							v.setEnabled(false);
							ViewWebSite.setUri(String.format(OTHER_FAQ_URL, ApiGameData.account));
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();

						} else if(v.getId()==R.id.helpInqire) {
							//問い合わせ
							ViewWebSite.setUri(INQUIRE_URL + ApiGameData.account);
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();

						}else if(v.getId()==R.id.buttonToMenuTop){
							//トップメニューへもどる
							ApiTraceLog.LogD("buttonToMenuTop");

							//インジゲータを表示
							ViewDlIndicator.setIndicator();
							//サウンド再生　決定ボタン音
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							//画面の行き先をメインメニューに設定します。
							MainView.setMenuMode(0);
							// The menu mode is set first, then game mode 4 is requested, before
							// the buttons are released.
							ApiPackageMgr.getMainView().setNextGameMode(4);

							//メモリ開放
							destroy();
						}
					}
				});
			}
		}
	};

	/**
	 * 起動時の処理
	 */
	public static void init(ApiGraphics aGra) {
		// Only a call made while initFlg is false posts the setup; later calls return at once
		// without inflating again.
		if(!ApiMenuData.initFlg){
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {

					//レイアウトをインフレート
					AppKoiGame.setInflater(R_LAYOUT_ID);

					//選択肢ボタン設定
					int i = 0;
					for( i= 0; i < IMAGE_BUTTON.length; i++){
						// Each id in IMAGE_BUTTON_VIEW_ID must name an ImageButton in the inflated
						// layout, because the result is cast and used on the next lines.
						IMAGE_BUTTON[i] = (ImageButton)AppKoiGame.FrameLayoutMain[R_LAYOUT_ID].findViewById(IMAGE_BUTTON_VIEW_ID[i]);
						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}

					System.gc();
				}
			});
		}
	}

	/**
	 * オフスクリーンへ描画
	 */
	public static void draw(ApiGraphics aGra) {
	}

	/**
	 * メモリ開放
	 */
	public static void destroy() {

		for(int i = 0; i < IMAGE_BUTTON.length; i++){
			// Entries are null before init's task has run or after an earlier destroy, so those
			// are skipped and a second call does nothing here.
			if(IMAGE_BUTTON[i] != null){
				IMAGE_BUTTON[i].setOnClickListener(null);
				// The view is looked up again in the layout at FrameLayoutMain[R_LAYOUT_ID], so
				// this loop has to run before removeInflater.
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[R_LAYOUT_ID].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
				IMAGE_BUTTON[i] = null;
			}
		}

		AppKoiGame.removeInflater(R_LAYOUT_ID);

		AppKoiGame.resetInitdata();
		System.gc();
	}
}
