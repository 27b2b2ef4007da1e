/*
 * Shows the in-game menu overlay with four image buttons (close, log, settings, end game) on
 * inflater layout 2, and turns each press into menu state flags in ApiMenuData or into confirm
 * dialogs. init posts to the UI handler to look up the buttons and attach the shared touch and
 * click listeners, and destroy frees the views and removes layout 2. ApiMenuData.antiRollOpenFlag
 * lets one click through at a time, double_flag guards the end-game dialog, and double_save_flag
 * guards the save dialog's Yes. All dialogs are built on the UI thread and cannot be cancelled, so
 * one of their buttons must be pressed.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlSaveLead;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

/**
 * データ保存およびログ画面/設定画面/ゲーム終了のダイアログ
 */
public class ViewDlGameMenu {

	/**
	 * Set when the end-game dialog opens, and cleared by either button of that dialog or of the
	 * save dialog, so a second tap cannot stack a second dialog.
	 */
	static boolean double_flag = false;
	/**
	 * Lets the save dialog's Yes act once; init clears it and the end-game Yes sets it.
	 */
	public static boolean double_save_flag;
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonHistory = null;
	private static ImageButton buttonSetting = null;
	private static ImageButton buttonGameEnd = null;
	/**
	 * Runs parallel to Button_Drawable_Id and Image_Button: 0 is close, 1 log, 2 settings, 3 end
	 * game, and the click listener relies on this order.
	 */
	final private static int[] Button_View_Id = {
		R.id.GameMenuimageButton5,
		R.id.GameMenuimageButton2,
		R.id.GameMenuimageButton3,
		R.id.GameMenuimageButton4,
	};
	final private static int[] Button_Drawable_Id = {
		R.drawable.button_close,
		R.drawable.button_log,
		R.drawable.button_setting,
		R.drawable.button_end_game,
	};
	/**
	 * Built from the four fields while they are still null, so every slot starts null until init
	 * fills it; assigning a slot does not change the matching field.
	 */
	public static ImageButton[] Image_Button =
	{
		buttonReturn, buttonHistory, buttonSetting, buttonGameEnd
	};
	/**
	 * 初期化
	 */
	public static void init(ApiGraphics gra) {

		// initFlg makes init act only while it is false; the lookup is posted because views must
		// be touched on the UI thread.
		if (! ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			// Clearing both guards lets a menu opened after an earlier end-game or save respond to
			// taps again.
			double_flag = false;
			double_save_flag = false;
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					//インフレータ2に切り替える
					AppKoiGame.setInflater(2);
					// Slot i is found by Button_View_Id[i] in FrameLayoutMain[2] after
					// setInflater(2); both listeners tell the buttons apart by comparing against
					// these slots.
					for (int i = 0; i < Image_Button.length; i++) {
						Image_Button[i] = (ImageButton)AppKoiGame.FrameLayoutMain[2].findViewById(Button_View_Id[i]);
						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}	
				}
			});
		}
	}

	public static void draw(ApiGraphics gra) {
	}

	/**
	 * 解放
	 */
	public static void destroy() {

		// Frees each looked-up button before layout 2 is removed; null slots, as resetGame leaves
		// them, are skipped.
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[2].findViewById(Button_View_Id[i]));
			}
		}
		
		if (buttonReturn != null) {
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}
		
		if (buttonHistory != null) {
			buttonHistory.setOnTouchListener(null);
			buttonHistory.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonHistory);
			buttonHistory = null;
		}
		
		if (buttonSetting != null) {
			buttonSetting.setOnTouchListener(null);
			buttonSetting.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonSetting);
			buttonSetting = null;
		}
		
		if (buttonGameEnd != null) {
			buttonGameEnd.setOnTouchListener(null);
			buttonGameEnd.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonGameEnd);
			buttonGameEnd = null;
		}

		// Layout 2 is removed and shared view state reset only when initFlg shows init has run.
		if (ApiMenuData.initFlg) {
			//インフレータ2を外す
			AppKoiGame.removeInflater(2);
			
			//Viewおよび変数の初期化
			AppKoiGame.resetInitdata();
		}
	}

	/**
	 * OnTouchListenerリスナー
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Down shows the highlighted form of the button's own bitmap, matched by index, and up
			// restores the plain one; other actions change nothing.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				for(int i = 0; i < Image_Button.length; i++) {
					if(v == Image_Button[i]) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
					}
				}

			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				for(int i = 0; i < Image_Button.length; i++) {
					if(v == Image_Button[i]) {
						((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	/**
	 * OnClickListenerリスナー
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Only the first click passes; the close, log and settings branches leave the flag
			// set, and the end-game No button clears it.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;

				//UIスレッドに処理を登録
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {

								if (v == Image_Button[0]) {	// 閉じる
									ApiMediaMgr.startSoundEffect(R.raw.se_02);
									ApiTraceLog.LogD("=========2=======");
									ApiScriptGameData.is_play_flag = true;
									ApiMenuData.menu_setting_flag = false;
									ApiMenuData.setting_flag = false;
									ApiMenuData.history_flag = false;
									ViewDlGameMenu.destroy();

								} else if (v == Image_Button[1]) { // ログ
									ApiMediaMgr.startSoundEffect(R.raw.se_01);
									ApiTraceLog.LogD("=========2=======");
									// Log starts the history at hist_pager_count, and history_flag
									// is set only after destroy has run.
									ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
									ApiMenuData.setting_flag = false;
									ApiMenuData.menu_setting_flag = false;
									ViewDlGameMenu.destroy();
									ApiMenuData.history_flag = true;
									
								} else if (v == Image_Button[2]) { // 設定
									ApiMediaMgr.startSoundEffect(R.raw.se_01);
									ApiTraceLog.LogD("=========2=======");
									ApiMenuData.setting_flag = false;
									ApiMenuData.menu_setting_flag = true;
									ApiMenuData.history_flag = false;
		
									// Settings removes layout 1 when present before tearing the
									// menu down, leaving menu_setting_flag set.
									if (AppKoiGame.FrameLayoutMain[1] != null) {
										//インフレータ1を外す
										AppKoiGame.removeInflater(1);
									}
									ViewDlGameMenu.destroy();

								} else if (v == Image_Button[3]) { // ゲーム終了
										// Any other view takes this same path with a different
										// sound effect.
										if (!double_flag) {
											//２重クリックチェック用
											double_flag = true;
											ApiMediaMgr.startSoundEffect(R.raw.se_01);
											ApiTraceLog.LogD("=========2=======");
											gameEndDialog();
											ApiMenuData.antiRollOpenFlag = true;
										}
										
								} else {// それ以外　覚書 
									if (!double_flag) {
										//２重クリックチェック用
										double_flag = true;
										ApiMediaMgr.startSoundEffect(R.raw.se_04);
										ApiTraceLog.LogD("=========2=======");
										gameEndDialog();
									}
									ApiMenuData.antiRollOpenFlag = true;
								}
							}
				});
			}
		}
	};

	/***
	 * Gameのデータ保存ダイアログ
	 */
	public static void saveConfirmDialog() {

		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				//AlertDialog.Builderクラスを使ってAlertDialog表示
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.GameConfirm_MSG);
				//「はい」ボタンのイベントリスナ
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// On Yes it marks the scenario as mid-way, saves its status with false,
						// unhooks every button, clears double_flag and hands off to ApiDlSaveLead.
						if (!double_save_flag) {
							//２重クリックチェック用
							double_save_flag = true;
							
							ApiGameData.scenario_mid_flag = true;
							ApiPreferences.saveScenarioStatus(false);

							//クリックリスナーを削除する
							for (int i = 0; i < Image_Button.length; i++) {
								Image_Button[i].setOnTouchListener(null);
								Image_Button[i].setOnClickListener(null);
							}
							double_flag = false;
							ApiDlSaveLead.getDlSaveLead();
						}
					}
				});
				//「いいえ」ボタンのイベントリスナ
				alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// No clears double_flag so the end-game dialog can open again, then shows
						// the cancel notice.
						double_flag = false;
						saveCancelDialog();
					}
				});
				//キャンセル不可能にする
				alertDialogBuilder.setCancelable(false);
				//AlertDialogクラスを生成
				AlertDialog alertDialog = alertDialogBuilder.create();
				// ダイアログの表示
				alertDialog.show();
			}
		});
	}

	/***
	 * Gameのデータ保存キャンセルダイアログ
	 */
	public static void saveCancelDialog() {

		// Notice only: its single Yes button does nothing beyond the dialog's own dismissal.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				//AlertDialog.Builderクラスを使ってAlertDialog表示
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				//メッセージを設定
				alertDialogBuilder.setMessage(define.GameCancel_MSG);
				//「はい」ボタンのイベントリスナ
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				//キャンセル不可能にする
				alertDialogBuilder.setCancelable(false);
				//AlertDialogクラスを生成
				AlertDialog alertDialog = alertDialogBuilder.create();
				// ダイアログの表示
				alertDialog.show();
				return;
			}
		});
	}

	/***
	 * Gameの終了ダイアログ
	 */
	public static void gameEndDialog() {

		//クリックリスナーを削除する
		for (int i = 0; i < Image_Button.length; i++) {
			// Listeners are removed before the dialog is posted, so no button reacts while it is
			// pending; the No button restores them.
			Image_Button[i].setOnTouchListener(null);
			Image_Button[i].setOnClickListener(null);
		}
		
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				//AlertDialog.Builderクラスを使ってAlertDialog表示
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				//メッセージを設定
				alertDialogBuilder.setMessage(define.GameEnd_MSG);
				//「はい」ボタンのイベントリスナ
				alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Yes resets the character, stops the BGM, releases the game view,
						// destroys the menu and requests game mode 4 with menu mode 0; setting
						// double_save_flag makes a later save Yes do nothing.
						ApiGameData.charactor_id = 0; // リセット
						ApiScriptGameData.is_game_flag = false;
							ApiMenuData.setting_flag = false;
						
							ViewDlIndicator.setIndicator();
							ApiMediaMgr.stopSoundBgm();
							ViewGame.relGame();
							double_flag = false;
							ViewDlGameMenu.destroy();
							
							MainView.setMenuMode(0);
							ApiPackageMgr.getMainView().setNextGameMode(4);
							double_save_flag = true;
							System.gc();
					}
				});
				//「いいえ」ボタンのイベントリスナ
				alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						double_flag = false;
						//antiRollOpenFlagをfalseに戻し、リスナーを再登録する
						ApiMenuData.antiRollOpenFlag = false;
						for (int i = 0; i < Image_Button.length; i++) {
							Image_Button[i].setOnTouchListener(buttonOnTouchListener);
							Image_Button[i].setOnClickListener(buttonOnClickListener);
						}
					}
				});
				//キャンセル不可能にする
				alertDialogBuilder.setCancelable(false);
				//AlertDialogクラスを生成
				AlertDialog alertDialog = alertDialogBuilder.create();
				// ダイアログの表示
				alertDialog.show();
			}
		});
	}

	/**
	 * ゲームリセット
	 */
	public static void resetGame(){
		// Requests the same mode change as ending the game, then clears every slot, so destroy
		// skips its cleanupView loop and only removes layout 2 when initFlg is set.
		MainView.setMenuMode(0);
		ApiPackageMgr.getMainView().setNextGameMode(4);
		//Viewを破棄
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				Image_Button[i] = null;
			}
		}
		destroy();
	}
}
