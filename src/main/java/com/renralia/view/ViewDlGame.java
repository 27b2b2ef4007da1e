/*
 * Builds and tears down the in-game overlay held in slot 1 of AppKoiGame.FrameLayoutMain: a return
 * button that opens the game menu and, in debuggable builds, buttons that toggle a debug window
 * and open a scenario-skip panel in slot 8. Every listener and button reference is static, so all
 * callers share one set. Click handlers do no UI work directly; they post a Runnable to the app's
 * mHandler. The skip panel reports the player's choice through ApiGameData.noStopFlag and
 * ApiGameData.selectIndexForDebug.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlGame {

	// ゲーム内画面ボタン
	// ボタン画像のリソース名
	protected static final String ATTENTION = "attention";
	protected static final String BUTTON_CLOSE = "button_close";

	/**
	 * Null while slot 1 is not inflated; destroy clears it, and the menu runnable checks it so a
	 * post that runs after teardown does nothing.
	 */
	public static ImageButton buttonReturn;
	public static Button debugButton;

	/** ボタンのタッチリスナー */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent action) {
			// Swaps in the highlighted bitmap from ApiCreateWiget.getOnButton on press and
			// restores the plain "attention" bitmap on release.
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(ApiBitmapByte
						.getDrawableIdFromActivity(ATTENTION))));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));
			}
			// Returning false leaves the event unconsumed, so the view's own handling continues
			// and the click listener still fires.
			return false;
		}
	};

	/** ボタンのクリックリスナー */
	public static View.OnClickListener buttonGameMenuOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a click made while antiRollOpenFlag is false posts the menu transition; taps
			// after that are ignored until something resets the flag.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (buttonReturn != null) {
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							buttonReturn.setVisibility(View.GONE);
							// Menu mode 2 is entered while play, settings and auto-skip flags
							// change together, so the menu opens with the script stopped.
							MainView.setMenuMode(2);
							ApiScriptGameData.is_play_flag = false;
							ApiMenuData.setting_flag = true;
							ApiScriptGameData.auto_skip_flag = false;
							ApiGameData.noStopFlag = 0;
							// destroy comes last because it nulls buttonReturn and removes the
							// layout that the lines above still use.
							destroy();
						}
					}
				});
			}
		}
	};

	/** デバッグボタンのクリックリスナー */
	public static View.OnClickListener debugOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// デバッグウィンドウ表示中の時
					if (ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT)) {
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						// デバッグウィンドウを閉じる
						ViewGame.resetGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT);
					} else { // デバッグウィンドウを表示する
						ApiMediaMgr.startSoundEffect(R.raw.se_03);
						ViewGame.setGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT);
					}
				}
			});
		}
	};

	/** デバッグシナリオスキップボタンのクリックリスナー */
	public static View.OnClickListener showDebugScenarioSkipButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The panel is built only when slot 8 is empty, so a second tap neither
					// inflates it twice nor resets the flags below.
					if (AppKoiGame.FrameLayoutMain[8] == null) {

						AppKoiGame.setInflater(8);

						// 戻るボタン
						ImageButton closeButton = (ImageButton) AppKoiGame.FrameLayoutMain[8]
								.findViewById(R.id.debugScenarioSkipReturnButton);
						closeButton.setOnClickListener(DebugScenarioSkipButtonOnClickListener);
						closeButton.setOnTouchListener(closeButtonOnTouchListener);

						// スキップ中止ボタン
						Button stopButton = (Button) AppKoiGame.FrameLayoutMain[8]
								.findViewById(R.id.debugScenarioSkipStopButton);
						stopButton.setOnClickListener(debugScenarioSkipStopButtonOnClickListener);

						// 中止しないボタン
						Button noStopButton = (Button) AppKoiGame.FrameLayoutMain[8]
								.findViewById(R.id.debugScenarioSkipNoStopButton);
						noStopButton.setOnClickListener(debugScenarioSkipNoStopButtonOnClickListener);

						// Opening the panel clears the previous choice: noStopFlag 0 means none
						// yet, the stop button sets 1 and the no-stop button sets 2.
						ApiScriptGameData.auto_skip_flag = false;
						ApiGameData.noStopFlag = 0;
						ApiGameData.selectIndexForDebug = 0;

						// Radioボタンの選択リスナー
						RadioGroup mRadioGroupOs = (RadioGroup) AppKoiGame.FrameLayoutMain[8]
								.findViewById(R.id.radioGroup1);
						mRadioGroupOs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// A checkedId of -1 means the group's selection was cleared, so
								// selectIndexForDebug keeps its last value.
								if (-1 == checkedId) {
									ApiTraceLog.LogD("くりあされました");
								} else {
									RadioButton radioButton = (RadioButton) AppKoiGame.FrameLayoutMain[8]
											.findViewById(checkedId);
									// Keeps only the digits of the label, so a button reading
									// "Scene 12" gives "12" and an index of 12.
									ApiGameData.selectIndexForDebug = Integer.parseInt(radioButton.getText().toString()
											.replaceAll("[^0-9]", ""));
									ApiTraceLog.LogD(String.valueOf(ApiGameData.selectIndexForDebug));
								}
							}
						});
					}
				}
			});
		}
	};

	/** クローズボタンのタッチリスナ */
	public static View.OnTouchListener closeButtonOnTouchListener = new View.OnTouchListener() {
		// Same press and release image swap as buttonOnTouchListener, using the close-button
		// bitmap.
		@Override
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(ApiBitmapByte
						.getDrawableIdFromActivity(BUTTON_CLOSE))));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CLOSE)));
			}
			// Returning false lets the click listener fire after the touch is handled.
			return false;
		}
	};

	/** デバッグシナリオスキップ用クローズボタンのクリックリスナー */
	public static View.OnClickListener DebugScenarioSkipButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// デバッグスキップ画面を閉じる
					if (AppKoiGame.FrameLayoutMain[8] != null) {
						AppKoiGame.removeInflater(8);
					}
				}
			});
		}
	};

	/** デバッグでスキップ中に、スキップ中止ボタンのクリック時 */
	public static View.OnClickListener debugScenarioSkipStopButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The flag is set before the panel is removed, so the choice is recorded even
					// when the panel is already gone.
					ApiGameData.noStopFlag = 1;
					if (AppKoiGame.FrameLayoutMain[8] != null) {
						AppKoiGame.removeInflater(8);
					}
				}
			});
		}
	};

	/** デバッグでスキップ中に、中止しないボタンのクリック時 */
	public static View.OnClickListener debugScenarioSkipNoStopButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Same as the stop button but records 2, the choice to continue skipping.
					ApiGameData.noStopFlag = 2;
					if (AppKoiGame.FrameLayoutMain[8] != null) {
						AppKoiGame.removeInflater(8);
					}
				}
			});
		}
	};

	/**
	 * 初期化
	 * 
	 * @param gra
	 *            描画用クラス
	 */
	public static void init(ApiGraphics gra) {
		// ゲーム画面の初期化
		if (!ApiMenuData.initFlg) {
			// The flag is raised before posting, so a second init call made before the Runnable
			// runs posts nothing more.
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The loading indicator is removed before slot 1 is inflated, so both are not
					// on screen together.
					ViewDlIndicator.removeIndicator();
					AppKoiGame.setInflater(1);

					// アプリケーションがDebuggableの場合
					if (ApiTraceLog.isDebuggable()) {
						debugButton = (Button) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGamebutton1);
						debugButton.setOnClickListener(debugOnClickListener);

						Button showDebugScenarioSkipButton = (Button) AppKoiGame.FrameLayoutMain[1]
								.findViewById(R.id.ShowDebugScenarioSkipButton);
						showDebugScenarioSkipButton.setOnClickListener(showDebugScenarioSkipButtonOnClickListener);
					}
					// Lookups run after setInflater(1), because slot 1 is where findViewById
					// searches.
					buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1]
							.findViewById(R.id.MainGameimageButton1);
					buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));

					/** ボタンのタッチリスナーをセットする */
					buttonReturn.setOnTouchListener(buttonOnTouchListener);

					/** ボタンのクリックリスナーをセット */
					buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
				}
			});
		}
	}

	public static void draw(ApiGraphics gra) {

	}

	/**
	 * Detaches listeners, passes each view to AppKoiGame.cleanupView and nulls the static
	 * references; the null checks let repeated calls skip what is already cleared.
	 */
	public static void destroy() {
		if (buttonReturn != null) {
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}

		if (debugButton != null) {
			debugButton.setOnTouchListener(null);
			debugButton.setOnClickListener(null);
			AppKoiGame.cleanupView(debugButton);
			debugButton = null;
		}

		// Slot 1 is removed only after its buttons are released, then resetInitdata runs last.
		if (AppKoiGame.FrameLayoutMain[1] != null) {
			AppKoiGame.removeInflater(1);
		}

		AppKoiGame.resetInitdata();
	}

	/***********************************************************
	 * 選択された時
	 ***********************************************************/
	public void setSelectOnbutton() {
		// Re-fetches the return button from slot 1, so slot 1 must already be inflated.
		if (buttonReturn != null) {
			buttonReturn = null;
		}
		buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
		buttonReturn.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(ApiBitmapByte
				.getDrawableIdFromActivity(ATTENTION))));
		// With both listeners removed, the button stays in its highlighted image and cannot be
		// tapped until setSelectOffButton runs.
		buttonReturn.setOnTouchListener(null);
		buttonReturn.setOnClickListener(null);
	}

	/***********************************************************
	 * 非選択時
	 ***********************************************************/
	public void setSelectOffButton() {

		if (buttonReturn != null) {
			buttonReturn = null;
		}
		// Undoes setSelectOnbutton: restores the plain image and reattaches the shared touch and
		// click listeners.
		buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
		buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));

		buttonReturn.setOnTouchListener(buttonOnTouchListener);

		buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
	}

}
