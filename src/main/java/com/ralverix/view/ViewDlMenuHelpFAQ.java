/*
 * Shows the FAQ screen from layout slot 22, with a back button and a button that opens the
 * further-questions web page. It follows the same flow as the help screen: init posts a task that
 * inflates the layout and binds the two ImageButtons found through IMAGE_BUTTON_VIEW_ID, the touch
 * listener swaps pressed and normal bitmaps by matching index, and the click listener picks the
 * next screen and then calls destroy. The three arrays are parallel, so index 0 is the back button
 * and index 1 the further-questions button.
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
import com.renralia.view.ViewWebSite;

/**
 * ＦＡＱ
 */
public class ViewDlMenuHelpFAQ {

	/** レイアウト番号 */
	private static final int R_LAYOUT_ID = 22;

	// URL-------------------------------------------------------------------------------
	final static String OTHER_FAQ_URL	= define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi" + "?tf=question_2&dlap_uid=%s";

	// ボタン
	/** 戻る */
	private static ImageButton buttonReturn;
	/** 他のよくある質問 */
	private static ImageButton buttonOtherFAQ;

	/** イメージボタンリスト */
	private static final ImageButton IMAGE_BUTTON [] = {
		buttonReturn	,
		buttonOtherFAQ	,
	};

	/** イメージボタンレイアウトリソース ＩＤリスト */
	private static final int IMAGE_BUTTON_VIEW_ID [] = {
		R.id.button_back,
		R.id.otherFAQ	,
	};

	/** イメージボタンドローバブルリソース ＩＤリスト */
	private static final int IMAGE_BUTTON_VIEW_DRAWABLE_ID [] = {
		R.drawable.button_back			,	//戻る
		R.drawable.button_help_othersfaq,	//他のよくある質問
	};

	/**
	* ボタン OnTouchListener
	* ボタンが押されたときのイメージ切り替えをします。
	*/
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent action) {
			if(action.getAction() == MotionEvent.ACTION_DOWN){
				// The matching index selects the drawable from IMAGE_BUTTON_VIEW_DRAWABLE_ID;
				// views not in IMAGE_BUTTON are ignored.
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
			// Returning false lets the click listener still receive the tap.
			return false;
		}
	};

	/**
	 * ボタン OnClickEventListener
	 * 画面の移動を行います。
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){

		public void onClick(final View v) {
			// antiRollOpenFlag is the same static flag the help screen uses, so while a click on
			// either screen has set it, clicks here are ignored.
			if(!ApiMenuData.antiRollOpenFlag){
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					public void run() {

						// The back path sets menu mode 36 and calls destroy, and unlike the other
						// path it requests no game mode here.
						if(v.getId()==R.id.button_back) {
							//戻る
							ApiTraceLog.LogD("button_back");

							//サウンド再生　決定ボタン音
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							//画面の行き先を設定します。
							MainView.setMenuMode(36);

							//メモリ開放
							destroy();

						}else if(v.getId()==R.id.otherFAQ){
							//他のよくある質問!!
							v.setEnabled(false);
							// An account of abc gives a URL ending in question_2&dlap_uid=abc.
							ViewWebSite.setUri(String.format(OTHER_FAQ_URL, ApiGameData.account));
							ApiPackageMgr.getMainView().setNextGameMode(11);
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
		// A call made while initFlg is already true posts nothing, so the layout is inflated once
		// per set of the flag.
		if(!ApiMenuData.initFlg){
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				public void run() {

					//レイアウトをインフレート
					AppKoiGame.setInflater(R_LAYOUT_ID);

					//選択肢ボタン設定
					int i = 0;
					for( i= 0; i < IMAGE_BUTTON.length; i++){
						// The cast requires each id to name an ImageButton inside the inflated
						// layout.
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
			// A null entry means init's task has not run yet or destroy already ran, so repeated
			// calls skip it.
			if(IMAGE_BUTTON[i] != null){
				IMAGE_BUTTON[i].setOnClickListener(null);
				// Both listeners are cleared and cleanupView gets the stored button itself, so no
				// layout lookup is needed before removeInflater.
				IMAGE_BUTTON[i].setOnTouchListener(null);
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
		}

		AppKoiGame.removeInflater(R_LAYOUT_ID);

		AppKoiGame.resetInitdata();
		System.gc();
	}
}
