/*
 * Runs a game on a SurfaceView: a worker thread loops over the static gameMode, locking the
 * ApiGraphics each pass to draw the logo, the menu screens picked by menuMode or the scenario
 * player, or to fire side actions such as billing, a browser launch or a login step, then
 * unlocking. Touch events arrive on the UI thread and are mapped to app coordinates. They then set
 * key[KEY_SELECT] or choice state, which the loop takes in through getKey. Screens change only
 * through setNextGameMode and setMenuMode, often called from Runnables posted to the activity
 * Handler. The loop starts from surfaceCreated, so the surface must exist before anything is
 * drawn.
 */
package com.renralia.ent.g.white.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiCheckPlayLimit;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlForceUpdate;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMemoryCheck;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.ViewDl;
import com.renralia.define.define;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlCharaChoiceIcon;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlGame;
import com.renralia.view.ViewDlGameMenu;
import com.renralia.view.ViewDlGameNewsScript;
import com.renralia.view.ViewDlGameSettings;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlInternalWebView;
import com.renralia.view.ViewDlLogin;
import com.renralia.view.ViewDlLogo;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuSettings;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlOptHistory;
import com.renralia.view.ViewDlSceneExtraWebView;
import com.renralia.view.ViewDlStoryIntroduction;
import com.renralia.view.ViewDlTitle;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewGame;
import com.renralia.view.ViewGameProgress;
import com.renralia.view.ViewProgressBar;
import com.renralia.view.ViewWebSite;
import com.ralverix.view.ViewDlMenuHelp;
import com.ralverix.view.ViewDlMenuHelpFAQ;

/**
* アプリケーションのメイン部分です。描画やゲームのメインループ、ユーザ入力の処理などを行います。
 */

public class MainView extends SurfaceView implements SurfaceHolder.Callback ,android.view.View.OnClickListener, Runnable {

    /**
     * Set from the view size in surfaceCreated and from the surface size passed to surfaceChanged.
     */
    public int width,height;

    /**
     * Loop condition of run, tested once at the top of each pass. Mode 15 and the exception
     * handler clear it so the loop ends, and the constructor sets it back to true so a new loop
     * can start.
     */
    public static boolean thread;
	// AppKoiGame利用
	public AppKoiGame akg;
	/**
	 * Picks which sub-screen mode 4 draws and which login step mode 13 calls. It is static so that
	 * dialog callbacks and other classes can switch it through setMenuMode.
	 */
	public static int menuMode;

	// Api
    public ApiGraphics gra;
	public ApiDispLayoutMgr dispLayoutMgrObj;
	public ApiGameData gameDataObj;
	public Matrix matrix;

	// View
    public ViewGame gameViewObj;
    public ViewGameProgress gameProgressObj;
    public ViewProgressBar ProgressBarObj;

    public ViewDlTitle menuViewObj;
    public ViewDlLogo logoViewObj;

    public ViewDlGetDownloadList gamedlgameObj;

 	public ViewDlCharaProfile charaProfileObj;
 	public ViewDlCharaChoiceIcon charaChoiceobj;
	public ViewDlOptHistory historyObj;
	public ViewDlInternalWebView internalWebViewObj;
	/**
	 * These flags are static, so they outlive any one MainView, which is why the constructor
	 * resets most of them.
	 */
	public static boolean dialogFlg = false;
	/**
	 * While true, run polls every 100 ms before taking the graphics lock, which pauses the loop
	 * without ending it.
	 */
	public static boolean threadSleep = false;
	public static boolean Loading_flag = false;
	public static boolean destroy = false;
	public static boolean double_flag = false;
	public static boolean TapPositive = false;
	public static boolean resumeFlag;

	public ScriptConvertGameData convertGameDataObj;

    /**
     * KEY_SELECT is an index into key, while KEY_NOPUSH is a value stored there; both happen to be
     * 0.
     */
    private static final int KEY_SELECT    = 0;//cmd_sel
    private static final int KEY_NOPUSH  = 0;//cmd_no
    private static final int KEY_PUSH    = 1;//cmd_else

    /**
     * Size of key; the code here reads and writes only the KEY_SELECT slot.
     */
    private static final int MAX_KEY = 10;

    /**
     * Shared between the touch thread and the loop thread. A value of KEY_PUSH in key[KEY_SELECT]
     * is a pending advance, and getKey clears it on the next mode 5 pass.
     */
    public int key[] = new int[MAX_KEY];

    /**
     * Top-level state that run switches on. A change made by setNextGameMode from any thread takes
     * effect at the next pass's switch.
     */
    public static int gameMode;

	/**
	 * surfaceCreated checks isAlive on this thread so that a second loop is not started while one
	 * is still running.
	 */
	public Thread th;

	/**
	 * Frame period in milliseconds: 1000 / 60 ≈ 16.67, so the spin at the end of mode 5 caps that
	 * mode at about 60 passes per second.
	 */
	private static final float SLEEP = 16.666666F;
	/**
	 * Timestamps for the mode 5 spin; in_time marks the end of the previous spin and starts at 0,
	 * so the first frame does not wait.
	 */
	private long in_time,out_time;

	// タッチ座標
	private int px, py;
	// タッチ開始座標
	private int dpx, dpy;
	/**
	 * Reset to 0 on every ACTION_UP in mode 5 that does not go to the history handler.
	 */
	private int flickKey;
	private final int FLICK_USABLE_MOVERECT = 50;
	/**
	 * Cleared on each ACTION_DOWN; while it is true, ACTION_UP skips the choice hit test.
	 */
	private boolean onFlickSelectFlag = false;

	public static int getMenuMode() {
		return menuMode;
	}

	/**
	 * Returns a layout resource id from the generated R class.
	 */
	public static int getRDlTop() {
		return R.layout.view_dl_snded_title;
	}

    /**
     * Needs the current activity from ApiActivityMgr to exist. It resets the static flags left
     * over from any earlier instance and sets thread to true. It then registers this view for
     * surface callbacks and builds gra on this view's holder through define.LANGUAGE.
     */
    public MainView(AppKoiGame akg) {
        super(ApiActivityMgr.getActivity());

        this.akg = akg;
        dialogFlg = false;
        threadSleep = false;
        destroy = false;
        double_flag = false;
        thread=true;

        getHolder().addCallback(this);
        // 画面解像度の設定
        getHolder().setFixedSize(this.getWidth(), this.getHeight());

        this.gra = define.LANGUAGE.getApiGraphics(getHolder());
    }

    /**
     * Only records the new size; nothing is redrawn or restarted here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    	   ApiTraceLog.LogD("surfaceChanged");

    	   this.width = width;
    	   this.height = height;
    }

    public void surfaceCreated(SurfaceHolder holder) {

    	ApiTraceLog.LogD("surfaceCreated");


		width = this.getWidth();
		height = this.getHeight();

		// The layout manager gets the holder before the loop starts, and the loop draws through
		// it.
		ApiDispLayoutMgr.surfaceCreated(holder);
		// This runs on every surface creation. The view objects are made only once, and a drawing
		// thread is started only when none is running (onResume may have started one already).
		if (th == null || !th.isAlive()) {
			startThread();
		}

		// Sets both double-tap guards; onTouchEvent acts on the home and setting icons only while
		// btn_double_flag is false.
		ApiMenuData.key_double_flag = true;
		ApiMenuData.btn_double_flag = true;
    }

	/**
	 * The loop is not stopped here; it ends only through the thread flag.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Static setter. Call it before setNextGameMode(4) so the first mode 4 pass already sees the
     * intended sub-screen.
     */
    public static void setMenuMode(int arg){
    	menuMode = arg;
    }

    /**
     * Body of the worker thread. Each pass waits out threadSleep, takes the graphics lock, runs
     * the branch for gameMode and releases the lock in finally. Most modes have no frame delay, so
     * they repeat as fast as locking allows.
     */
    public void run() {

  	  try{
		  while(thread) {
			  while(threadSleep){
				  Thread.sleep(100);
			  }

              // A true return is taken as a lock failure: the pass is logged and retried at once,
              // and since the continue comes before the try, unlock is not called for that pass.
              if(gra.lock()){
            	  ApiTraceLog.LogD("ロック失敗");
                  continue;
              }
              try {
                  switch(gameMode) {
					// Mode 0 does not change gameMode itself, so it repeats on every pass until
					// another caller sets a new mode.
					case 0:
						// デバッグ用環境設定
						DebugChangeActualTest.setConnectUrl();
						ApiTraceLog.LogD("UserId new created!!! " + ApiGameData.account);
						ApiTraceLog.LogD("UserId already exist!!! " + ApiGameData.account);
						break;
                  case 1:
                 	 // Redrawn every pass; logoViewObj comes from startThread.
                 	 logoViewObj.draw(gra);
                      break;

                  case 2:
                      // Mode 2 forwards straight to mode 6 on the next pass.
                      setNextGameMode(6);
                      break;

                  case 4:
					// Mode 4 clears to black. Each pass it then calls stopSoundBgm and, when
					// SoundFlg is true, startMenuModeBGM with "bgm01".
					gra.setColor(Color.BLACK);
					gra.clrea();					// 画面クリア

                 	ApiMediaMgr.stopSoundBgm();
 					if(ApiGameData.SoundFlg == true){
 						ApiMediaMgr.startMenuModeBGM("bgm01");
 					}

                 	// Each sub-screen follows the same pattern: init runs on passes where
                 	// is_menu_flag is true, and draw runs on every pass. Since these are separate
                 	// ifs that reread the static menuMode, a change from another thread mid-pass
                 	// can run two screens in one frame.
                 	if(getMenuMode() == 31){
                 		if(ApiMenuData.is_menu_flag){
                 			ViewDl.MENU_SIGN_UP_NAME.init(gra);
                 		}
                 		ViewDl.MENU_SIGN_UP_NAME.draw(gra);
             		}

                 	if(getMenuMode() == 0){

                 		if(ApiMenuData.is_menu_flag){
                 			ViewDlTitle.init(gra);
                 		}
                 		ViewDlTitle.draw(gra);
                 	}
 					// アップデートのお知らせ画面(一回のみ)
 					// メインメニューが開き終わったかどうかのフラグ(endInitFlag)が true の時のみ
 					if(ApiGameData.updateInformationFlag == 1 && ApiGameData.tutorialFlg == 0 && !ApiGameData.showedUpdateInfo && ViewDlTitle.endInitFlag){

 						// Stays false on every pass while the update notice is shown.
 						ApiMenuData.initFlg = false;
 						if(ApiMenuData.is_menu_flag){
 							// Any existing internal WebView is torn down before a new one is
 							// created.
 							if(ViewDlInternalWebView.internalWebView != null){
 								ViewDlInternalWebView.destroy();
 							}
 							ApiGameData.showedUpdateInfo = true;
 							// アップデートのお知らせ画面内部WebView(一回のみ)
 							ViewDlInternalWebView.init(gra);
 						}
 						ViewDlInternalWebView.draw(gra);
 					}

 					//ヘルプメニュー
                 	if(getMenuMode() == 36){
                 		if(ApiMenuData.is_menu_flag){
                 			ViewDlMenuHelp.init(gra);
                 		}
                 		ViewDlMenuHelp.draw(gra);
                 	}

                    //よくある質問
                 	if(getMenuMode() == 37){
                 		if(ApiMenuData.is_menu_flag){
                 			ViewDlMenuHelpFAQ.init(gra);
                 		}
                 		ViewDlMenuHelpFAQ.draw(gra);
                 	}

					// ストーリー選択
					if(getMenuMode() == 29) {
						if(ApiMenuData.is_menu_flag) {
							ViewDlMenuStoryChoice.init(gra);
						}
						ViewDlMenuStoryChoice.draw(gra);
					}

                 	// エクストラストーリーリスト
                 	if(getMenuMode() == 39) {
                 		if(ApiMenuData.is_menu_flag) {
                 			ViewDlMenuExtraStoryList.init(gra);
						}
                 		ViewDlMenuExtraStoryList.draw(gra);
					}

                 	// ストーリー紹介
					if(getMenuMode() == 42) {
						if(ApiMenuData.is_menu_flag) {
							ViewDlStoryIntroduction.init(gra);
						}
						ViewDlStoryIntroduction.draw(gra);
					}

					// エクストラ
					if(getMenuMode() == 41) {
						// Menu mode 41 only calls init here; this loop draws nothing for it.
						if(ApiMenuData.is_menu_flag) {
							ViewDlSceneExtraWebView.init(gra);
						}
					}

					//キャラプロフィール
					if(getMenuMode() == 33){
						if(ApiMenuData.is_menu_flag){
							ViewDlCharaProfile.init(gra);
						}
						ViewDlCharaProfile.draw(gra);
					}

					if(getMenuMode() == 5){
						if(ApiMenuData.is_menu_flag){
						}
					}

					//キャラ選択
					if(getMenuMode() == 43){
						if(ApiMenuData.is_menu_flag){
							ViewDlCharaChoiceIcon.init(gra);
						}
						// The character choice is drawn only while no progress dialog exists and
						// initFlg is true.
						if(AppKoiGame.progressDialog == null) {
							if(ApiMenuData.initFlg) {
								ViewDlCharaChoiceIcon.draw(gra);
							}
						}
					} else if(getMenuMode() == 35) {
						if(ApiMenuData.is_menu_flag) {
							ViewDlChapter.init(gra);
						}
					}

					if(getMenuMode() == 7){
						if(ApiMenuData.is_menu_flag){
						}
                 	}

					if(getMenuMode() == 8){
						if(ApiMenuData.is_menu_flag){
						}
                	}

					if(getMenuMode() == 9){
                	}

					if(getMenuMode() == 10){
                	}

					if(getMenuMode() == 11){
                	}

					if(getMenuMode() == 12){
                	}

					if(getMenuMode() == 13){
                	}

					// Mail info screens are set up here but not drawn by this loop.
					if(getMenuMode() == 15){
                		if(ApiMenuData.is_menu_flag){
                     		ViewDl.MAIL_INFO_ONCE.init(gra);
                		}
                	}

					if(getMenuMode() == 16){
                		if(ApiMenuData.is_menu_flag){
                     		ViewDl.MAIL_INFO.init(gra);
                		}
                	}

					if(getMenuMode() == 17){
                	}

					if(getMenuMode() == 18){
                	}

					if(getMenuMode() == 22){
                	}

                 	//設定
					if(getMenuMode() == 14){
                		if(ApiMenuData.is_menu_flag){
                			ViewDlMenuSettings.init(gra);
                		}
                		ViewDlMenuSettings.draw(gra);
                	}

                 	//名前変更
					if(getMenuMode() == 32){
                		if(ApiMenuData.is_menu_flag){
                     		ViewDl.CHANGE_PLAY_NAME.init(gra);
                		}
                		ViewDl.CHANGE_PLAY_NAME.draw(gra);
                	}

					if(getMenuMode() == 34) {
						if(ApiMenuData.is_menu_flag) {
						}
					}

   					break;

   					// Mode 5 first decides on an automatic advance, then applies pending input
   					// through getKey, then draws the scene and any overlay, then spins until the
   					// frame period has passed.
   					case 5:
   					/* ゲームメイン処理 */

                    	//テキストスキップ

						ApiMediaMgr.stopMenuModeBGM();

							// The automatic advance logic applies only while this status test on
							// the select, menu and history bits is false.
							if(!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_SELECT_BIT | ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
								// Any nonzero noStopFlag turns auto skip on, which makes the next
								// branch press the key on every frame.
								if(ApiGameData.noStopFlag != 0) {
									ApiScriptGameData.auto_skip_flag = true;
								}
								if(ApiScriptGameData.auto_skip_flag){// SYSTEM用メニュー及びセレクト非表示
									ApiTraceLog.LogD("skip2");
									key[KEY_SELECT] = KEY_PUSH;
								}
								else if(ApiGameData.ThrowTextFlg){
									if(ApiGameData.op_msg_speed == 0
											|| ApiGameData.op_msg_speed == 1
											|| ApiGameData.op_msg_speed == 2){
										if(ApiScriptGameData.is_play_flag){
											if(ApiGameData.msg_next_time > 0){
												ApiGameData.msg_next_time--;
												ApiTraceLog.LogD("ApiGameData.msg_next_time" + ApiGameData.msg_next_time);
											}
											else if(ApiGameData.msg_next_time <= 0){
												key[KEY_SELECT] = KEY_PUSH;
												ApiGameData.msg_next_time = ApiGameData.MsgTime[ApiGameData.op_msg_speed];
											}
										}
									}
								}
							}
							else if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiTraceLog.isDebuggable() && ApiGameData.noStopFlag == 2) {
								// デバッグ時の選択肢自動選択
								key[KEY_SELECT] = KEY_NOPUSH;
								// selectIndexForDebug counts from 1. A value of 2 with selectCount
								// 3 gives selectedIndex 1; a value of 0, or any value above
								// selectCount, falls back to index 0.
								if(ApiScriptGameData.noSelect) {
									ApiScriptGameData.noSelect = false;
									ApiScriptGameData.selectedIndex = ApiGameData.selectIndexForDebug;
									if(ApiGameData.selectIndexForDebug != 0 && ApiScriptGameData.selectCount >= ApiScriptGameData.selectedIndex) {
										ApiScriptGameData.selectedIndex--;
									}
									else {
										ApiScriptGameData.selectedIndex = 0;
									}
									ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = " + ApiScriptGameData.selectedIndex);
									gameViewObj.decideSelectStr();
								}
							}

					    // Runs after the auto logic above, so a press set there is applied in this
					    // same frame.
					    getKey();// key取り込み

		                if(ApiScriptGameData.is_play_flag){
		                	// The news script advances itself every 200 frames, about 3.3 seconds
		                	// at 60 frames per second. The key set here is applied by getKey on
		                	// the next pass, because getKey has already run in this one.
		                	if(ApiScriptGameData.isNewsScriptFlag){

		                		if(ApiGameData.msg_next_time > 0){
		                            ApiGameData.msg_next_time--;
		                            ApiTraceLog.LogD("ApiGameData.msg_next_time" + ApiGameData.msg_next_time);
	                			}
	                			else if(ApiGameData.msg_next_time <= 0){
	                				key[KEY_SELECT] = KEY_PUSH;
	                				ApiGameData.msg_next_time = 200;
	                			}

		                		//メニュー準備
		                		if(ApiMenuData.is_menu_flag){
		                			ViewDlGameNewsScript.init(gra);
		                		}
		                		// The screen is cleared and the scene drawn first, so the news
		                		// overlay lands on top.
		                		gra.setColor(Color.BLACK);
		                		gra.clrea();
								gameViewObj.draw(gra);
		                		ViewDlGameNewsScript.draw(gra);
		                	}
		                	else{
		                		//メインメニューフラグ
		                		if(ApiMenuData.game_main_menu){

		                			if(ApiMenuData.is_menu_flag){
		                				ViewDlGame.init(gra);
		                			}
		                			gra.setColor(Color.BLACK);
		                        	gra.clrea();
		                        	gameViewObj.draw(gra);
		                			ViewDlGame.draw(gra);
		                		}
		                	}
		                }
		                else{
			                gra.setColor(Color.BLACK);
			                // This dims the screen for the in-game panels. The rectangle starts
			                // 200 scaled units above the top edge.
			                gra.fillRop(0, (int)(gra.dSizeY * -200), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiScriptGameData.FILLRECT_ALPHA_PERCENT);

		                	// At most one panel is shown, checked in the order menu, settings,
		                	// history. Each panel adds a second dimming layer on top of the first.
		                	if(ApiMenuData.setting_flag){
		                		if(ApiMenuData.is_menu_flag){
		                			ViewDlGameMenu.init(gra);
		                		}
		                		gra.fillRop(0, (int)(gra.dSizeY * -200), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiScriptGameData.FILLRECT_ALPHA_PERCENT);
		                		ViewDlGameMenu.draw(gra);
		                	}
		                    //設定フラグ
		                	else if(ApiMenuData.menu_setting_flag){
		                		if(ApiMenuData.is_menu_flag){
		                			ViewDlGameSettings.init(gra);
		                		}
		                		gra.fillRop(0, (int)(gra.dSizeY * -200), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiScriptGameData.FILLRECT_ALPHA_PERCENT);
		                		ViewDlGameSettings.draw(gra);
		                	}
		                    //ヒストリーフラグ
		                	else if(ApiMenuData.history_flag){
		                		if(ApiMenuData.is_menu_flag){
		                			ViewDlOptHistory.init(gra);
		                		}
		                		gra.fillRop(0, (int)(gra.dSizeY * -200), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiScriptGameData.FILLRECT_ALPHA_PERCENT);
		                		ViewDlOptHistory.drawHistory(gra);
		                	}
		                }
		                // fps = x
		                // sleep(1/x * 1000)
		                do{
		                	out_time = System.currentTimeMillis();
		                }while(!(out_time - in_time > SLEEP));
		                in_time = System.currentTimeMillis();
		    		   	break;

                   case 19:
                	   // Mode 19 runs the memory check on every pass.
                	   ApiMemoryCheck.remainingMemoryCheck();
                	   break;

				  case 15:
                      // Mode 15 shuts everything down: it ends the loop, kills the graphics and
                      // its thread, finishes the activity and kills the process.
                      thread = false;
                      gra.kill();
                      gra.killThread();
                      akg.finish();
            		  android.os.Process.killProcess(android.os.Process.myPid());

                      ApiTraceLog.LogD("Application Error finish");
                      break;

					case 6:
					/* 保存したデータの続きからゲームを開始する */
						{
							// The progress task has to be created on the UI thread, so it is
							// posted. Switching to mode 7 right away keeps the following passes
							// from posting it again; they just clear the screen.
							Handler mHandler = ApiPackageMgr.getAppKoiGame().mHandler;
							mHandler.post(new Runnable() {
								public void run() {
									ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
									// Arguments: story type id, game name, app name and "0".
									ApiPackageMgr.getMainView().gameProgressObj.execute(new String[] { String.valueOf(ApiGameData.gstory_type_id), ApiGameData.game_name,
																				   ApiGameData.app_name, String.valueOf(0) });
								}
							});

									ApiPackageMgr.getMainView().setNextGameMode(7);

						}
                        break;

				case 12:
				{
					// Progress is drawn at 30 and then at 90 within the same pass. Only the
					// mid-scenario branch switches to mode 5 here. The play-limit branch leaves
					// gameMode at 12, so the check runs again each pass until another caller
					// changes the mode.
					ViewProgressBar.drawProg(gra, 30, true);

					// シナリオ途中からプレイか、最初から新規プレイか判別
					if(ApiGameData.scenario_mid_flag == false) {
						// シナリオのプレイ制限をかける
						ApiCheckPlayLimit.getDlisPlayLimitCheck(ApiGameData.app_name, 3003);
						ApiTraceLog.LogV("MainViewでプレイ制限かけたよ");
						ApiTraceLog.LogV("MainViewでかかってないよ");
					}
					else {
						ApiTraceLog.LogV("シナリオ途中だよ");
						// The script is prepared and the history loaded before mode 5 starts,
						// because mode 5 draws and plays from them.
						ScriptConvertGameData.preparePlayGameScenario();
						ViewDlOptHistory.loadHistory();
						setNextGameMode(5);
					}

					ViewProgressBar.drawProg(gra, 90, true);

					break;
				}

				  case 7:
                      // Mode 7 is an idle black screen that other modes switch to after handing
                      // work off.
                      gra.setColor(Color.BLACK);
                      gra.clrea();
                      break;

				  case 9:
                      // 課金処理(二重起動防止)
                      if(!AppKoiGame.billingFlg) {
                          AppKoiGame.billingFlg = true;
                          akg.appBilling();
                      }
                      break;

				  case 10:
                      // Opens the URI that callers set through AppKoiGame.setUri before switching
                      // to mode 10, as forceUpdate and JumpReviewPage do.
                      akg.launchNativeBrowser();
                      break;

				  case 11:
                      // Switching to mode 7 right after the launch means the WebView is started
                      // only once.
                      akg.launchWebViewBrowser();
                      ApiPackageMgr.getMainView().setNextGameMode(7);
                      break;

				  case 13:
                      // ログイン処理
                      switch(getMenuMode()) {
                      case 0:
                          ViewDlLogin.getFirstStart();
                          break;
                      case 1:
                          ViewDlLogin.confirmPushInfoDialog();
                          break;
                      case 2:
                          ViewDlLogin.confirmBrowserOKDialog();
                          break;
                      case 3:
                          ViewDlLogin.isIDPASSRegisted();
                          break;
                      case 4:
                          ViewDlLogin.isDownloaded();
                          break;
                      case 5:
                          ViewDlLogin.dataDLDialog();
                          break;
                      case 6:
                          ViewDlLogin.IDPASSRegistWeb();
                          break;
                      case 7:
                          ViewDlLogin.isDlAccept();
                          break;
                      case 8:
                          ViewDlLogin.isCache();
                          break;
                      case 9:
                          ViewDlLogin.LoginWeb();
                          break;
                      case 10:
                          ViewDlLogin.restartDialog();
                          break;
                      case 11:
                          ViewDlLogin.dataDL();
                          break;
                      case 12:
                          ViewDlLogin.forceUpdateCheck();
                          break;
                      default:
                          ApiTraceLog.LogD("LOGIN ERROR");
                          break;
                      }
                      break;

				  case 14:
                      akg.launchNativeBrowser();
                      break;

				  case 17:
                      // Modes 17 and 18 call init and draw on every pass.
                      ViewDlVideoView.init(gra);
                      ViewDlVideoView.draw(gra);
                      break;

				  case 18:
                      ViewDlTitleScreen.init(gra);
                      ViewDlTitleScreen.draw(gra);
                      break;

                  default:
                      break;
                  }
	              } finally {
	                  // Runs even when a branch throws, so the lock is released before the catch
	                  // below.
	                  gra.unlock();
	              }
	      }
  	  }catch(Exception e){
		  	// Any exception ends the loop, logs its stack, kills the graphics and finishes the
		  	// activity. Unlike mode 15, it does not kill the process.
		  	thread = false;

		  	StackTraceElement stackTraceElements[] = e.getStackTrace();
		  	for (StackTraceElement stackTraceElement : stackTraceElements) {
		  		ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
		  	}
		  	ApiTraceLog.LogE("MainView Run Err = " + e.toString());

		    gra.kill();
		    gra.killThread();
            akg.finish();

			ApiTraceLog.LogD("MainView End");
  	  }
    }


    /**
     * Runs on the UI thread. Screen coordinates become app coordinates by subtracting the display
     * base offsets; for example, a touch at x=140 with dispbscx 40 gives px 100.
     */
    public boolean onTouchEvent(MotionEvent event) {

    	px = (int)((event.getX()-gra.dispbscx));
    	py = (int)((event.getY()-gra.dispbscy));

		ApiTraceLog.LogV("TouchAction = "+ event.getAction());
		ApiTraceLog.LogV("DisplayPoint x = "+ event.getX() + " , y = "+ event.getY());
		ApiTraceLog.LogV("AppliPoint px = "+ px + " , py = "+ py);


		// The start point is recorded, and any flick selection from an earlier gesture is cleared.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {

			dpx = px;
			dpy = py;

			onFlickSelectFlag = false;

			//座標以内に

			if (!(px >= 0 && px <= ApiGameData.DISP_SIZE_X && py >= 0 && py <= ApiGameData.DISP_SIZE_Y)) {
				// Touches outside the app area are consumed with no effect.
				return true;
			}

              switch(gameMode) {
              case 4:
                  // Any touch in the icon row's vertical band, whatever its x, returns false.
                  // Android then sends this view no further events for that gesture, including
                  // ACTION_UP. The icon branches themselves only log.
                  if(ApiScriptGameData.icon_menu_start_y < py && py < ApiScriptGameData.icon_menu_end_y) {

           			  //戻る
           			  	if(ApiScriptGameData.icon_back_start_x < px && px < ApiScriptGameData.icon_back_end_x) {
           			  		if (ApiMenuData.is_menu_flag) {
           					  ApiTraceLog.LogD("Back = OK");
           				  }
           			  }
           			  //ホーム
           			  else if(ApiScriptGameData.icon_home_start_x < px && px < ApiScriptGameData.icon_home_end_x){
           				  	//ボタンを押した場合
           				  	if (!ApiMenuData.btn_double_flag) {
           			        	if (!ApiMenuData.interrupt_flag) {
           			        		if (ApiMenuData.is_menu_flag) {
              					  			ApiTraceLog.LogD("Home = OK");
              				  		}
           			        	}
           				  	}
           			  	}
           			  	//設定
           			 	else if(ApiScriptGameData.icon_setting_start_x < px && px < ApiScriptGameData.icon_setting_end_x){
           			 		//ボタンを押した場合
           			 		if (!ApiMenuData.btn_double_flag) {
           			 			//設定メニューではない場合
           			 			if (!ApiMenuData.setting_flag) {
           			 				if (ApiMenuData.is_menu_flag) {
           			 					ApiTraceLog.LogD("Setting = OK");
           			 				}
           			 			}
           			 		}
           			  	}

           			  // アイコン領域内のタッチはイベントを消費しない
           			  return false;
            	  }

				break;
                case 5:
					// Ignored while a news script is running.
					if(!ApiScriptGameData.isNewsScriptFlag) {
						if (ApiScriptGameData.icon_modechg_y < py && py < ApiScriptGameData.icon_modechg_y + ApiScriptGameData.icon_bmp_modechg_y) {

							ApiTraceLog.LogD("History = 1");

							if (ApiScriptGameData.icon_history_start_x < px && px < ApiScriptGameData.icon_history_end_x) {
								ApiTraceLog.LogD("History = 2");
								// Pressing the history icon points the history index at the
								// current page count.
								ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
								ApiTraceLog.LogV("hist_vector_idx = " + ApiMenuData.hist_vector_idx);
								ApiTraceLog.LogD("History = 3");
							}
						}
						// During play, a tap turns off auto skip and auto text and presses the
						// key, so a single tap both stops auto mode and advances one step.
						// noStopFlag is kept while a choice is showing.
						if (ApiScriptGameData.is_play_flag) {
							ApiScriptGameData.auto_skip_flag = false;
							ApiGameData.ThrowTextFlg = false;

							if (!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
								//無停止状態を解除
								ApiGameData.noStopFlag = 0;
							}

							key[KEY_SELECT] = KEY_PUSH;
						}
					}
                    break;
                }

		} else if(event.getAction() == MotionEvent.ACTION_UP) {

			  switch(gameMode) {

		        case 4:

		        	getMenuMode();
					break;

		        case 5:

					//ヒストリー操作
					if (ApiMenuData.history_flag) {
						ApiTraceLog.LogD("gra Px = " + px + " Py = " + py);
						ViewDlOptHistory.contolHistoryClick(gra, px, py);
						break;

					} else {

						//選択肢
						if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiScriptGameData.is_play_flag && ApiScriptGameData.noSelect && !onFlickSelectFlag) {

							// Row pitch. Row i starts at select_ypos + dev * i; for example,
							// select_ypos 300, select_bmp_y 60 and select_yspace 20 give dev 80,
							// so row 1 spans 380 to 440 before the scaled inset is applied on each
							// side.
							int dev = ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace;       //選択肢の縦幅

							// No more than SELECT_MAX rows are tested, however many choices exist.
							int loop_end = ApiScriptGameData.selectCount;
							if (loop_end > ApiScriptGameData.SELECT_MAX) {
								loop_end = ApiScriptGameData.SELECT_MAX;
							}

							// A value of -1 means nothing has been picked yet; after the first
							// hit, further taps skip this loop.
							if (ApiScriptGameData.select_ok == -1) {        //3行以下時
								for (int i = 0; i < loop_end; i++) {

									if (ApiScriptGameData.select_xpos + (int) (gra.dSizeX * ApiScriptGameData.TOUCH_SELECT_X) <= px &&         //選択肢横幅のタッチ判定（左）
											px <= ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x - (int) (gra.dSizeX * ApiScriptGameData.TOUCH_SELECT_X) &&        //選択肢横幅のタッチ判定（右）
											ApiScriptGameData.select_ypos + dev * i + (int) (gra.dSizeY * ApiScriptGameData.TOUCH_SELECT_Y) <= py &&               //選択肢縦幅のタッチ判定（上）
											py <= ApiScriptGameData.select_ypos + ApiScriptGameData.select_bmp_y + dev * i - (int) (gra.dSizeY * ApiScriptGameData.TOUCH_SELECT_Y)) {       //選択肢縦幅のタッチ判定（下）

										// The visible row is converted to a choice index by adding
										// the scroll offset and wrapping by selectCount. For
										// example, offset 2 and row 1 with 5 choices give 3; with
										// 3 choices, (2 + 1) % 3 gives 0.
										ApiScriptGameData.select_ok = ApiScriptGameData.selectViewIdx + i;

										ApiScriptGameData.select_ok %= ApiScriptGameData.selectCount;
										ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
										// getKey on the loop thread commits this choice, now that
										// select_ok is no longer -1.
										key[KEY_SELECT] = KEY_PUSH;

										ApiMediaMgr.startSoundEffect(R.raw.se_03);
										ApiTraceLog.LogV("【SELECT NO】 select_ok = " + ApiScriptGameData.select_ok);
									}
								}
							}

							// 上下矢印アイコンタップ判定

							if (ApiScriptGameData.updown_allow_xpos - (int) (gra.dSizeX * 3) <= px &&
									px <= ApiScriptGameData.updown_allow_xpos + ApiScriptGameData.updown_allow_bmp_x + (int) (gra.dSizeX * 3)) {
								if (ApiScriptGameData.up_allow_ypos - (int) (gra.dSizeY * 3) <= py &&
										py <= ApiScriptGameData.up_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int) (gra.dSizeY * 3)) {
									if (ApiScriptGameData.selectViewIdx > 0) {
										ApiScriptGameData.selectViewIdx--;
									}
								}

								if (ApiScriptGameData.down_allow_ypos - (int) (gra.dSizeY * 3) <= py &&
										py <= ApiScriptGameData.down_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int) (gra.dSizeY * 3)) {
									if (ApiScriptGameData.selectViewIdx < ApiScriptGameData.selectCount - 3) {
										ApiScriptGameData.selectViewIdx++;
									}
								}
							}

						}
					}
					ApiMenuData.hist_animesion_px = 0;
					flickKey = 0;

		            break;
				}
		}
			// Every event not returned from earlier is reported as consumed.
			return true;
	}

	/**
	 * 	ユーザ入力を取得します。
	 * 	key[]に押されたキーの状態をセットします。
	 */
	private void getKey() {
		// A press is cleared once it is read. While a choice is showing, the press commits the
		// choice only if one is pending and select_ok is set; otherwise the press is dropped. In
		// the normal state it advances the scene unless history is open.
		if(key[KEY_SELECT] == KEY_PUSH) {
			if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {// 選択肢表示状態
				key[KEY_SELECT] = KEY_NOPUSH;
				if(ApiScriptGameData.noSelect && ApiScriptGameData.select_ok != -1) {

						ApiScriptGameData.noSelect = false;
						ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;

						ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = " + ApiScriptGameData.selectedIndex);
						gameViewObj.decideSelectStr();
				}

			} else {//---------------------------------------------通常状態
				key[KEY_SELECT] = KEY_NOPUSH;

				if(!ApiMenuData.history_flag) {
					gameViewObj.controlGameKeyEvent();
				}
			}
		}
	}


	/**
	 * Writes the static gameMode with no locking; the loop sees the new value at its next switch.
	 */
	public void setNextGameMode(int mode) {
		gameMode = mode;
	}

	public int getNextGameMode() {
		return gameMode;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Objects are created only when null, so a later surface creation reuses them; the new thread
	 * is started after they exist.
	 */
	public void startThread() {
		if (null == gameDataObj) {
			gameDataObj = new ApiGameData();
		}
		if(null == logoViewObj) {
			logoViewObj = new ViewDlLogo();
		}
		if(null == gameViewObj) {
			gameViewObj = new ViewGame(gra);
		}
		if(null == gameProgressObj) {
			gameProgressObj = new ViewGameProgress();
		}
		if(null == ProgressBarObj) {
			ProgressBarObj = new ViewProgressBar();
		}
		if(null == menuViewObj) {
			menuViewObj = new ViewDlTitle();
		}

		setThread();
	}

	private void setThread() {
		// The thread runs the Runnable returned by ApiPackageMgr.getMainView().
		th = new Thread(ApiPackageMgr.getMainView());
		th.start();

		// Replaces the process-wide default handler on each call. run catches only Exception, so
		// this handler receives Errors raised in the loop as well as uncaught throwables from
		// other threads. It stops the music, logs the error and posts dialog 0 to the UI thread.
		java.lang.Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread thread, final Throwable e) {

				ApiMediaMgr.stopMenuModeBGM();
				ApiMediaMgr.stopSoundBgm();

				// デバッグ用にスタックトレースをログに吐き出す
				StackTraceElement stackTraceElements[] = e.getStackTrace();
				ApiTraceLog.LogE("StackTraceElement = " + e.getMessage());
				for (StackTraceElement stackTraceElement : stackTraceElements) {
					ApiTraceLog.LogE("StackTraceElement = " + stackTraceElement.toString());
				}
				e.printStackTrace();
				// エラーダイアログを表示
				Handler mHandler = ApiPackageMgr.getAppKoiGame().mHandler;
				mHandler.post(new Runnable() {
					public void run() {
						akg.showDialog(0);
					}
				});
			}
		});
	}

	/**
	 * 強制アップデートのチェックをするメソッド
	 *
	 */

	public static void forceUpdate(){

			// The check runs inside a Runnable on the activity Handler's thread. In a
			// non-debuggable build, maintenance opens the maintenance page through mode 11 and
			// skips the update check.
			final Handler mHandler = ApiPackageMgr.getAppKoiGame().mHandler;
			mHandler.post(new Runnable() {
				public void run() {

					// メンテナンスチェック
					if (ApiDlMaintenance.isMaintenance() && !ApiTraceLog.isDebuggable()) {

						//メンテナンス状態にする
						ApiMenuData.maintenance_flag = true;
						//アプリ上WebViewでメンテナンス画面を開く
						ViewWebSite.setUri(ApiDlConnectData.url_view_maintenance);
						ApiPackageMgr.getMainView().setNextGameMode(11);

					} else {
						//　強制アップデートチェック
						ApiDlForceUpdate.getForceUpdateVersion();

						// The update dialog appears only when force_update_flag is 1.
						if(ApiMenuData.force_update_flag == 1){

						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
						alertDialogBuilder.setMessage(define.FORCEUPDATE_MSG);
						alertDialogBuilder.setNeutralButton(
								define.COMMON_YES,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {


										AppKoiGame.setUri("https://play.google.com/store/apps/details?id=com.renralia.ent.g.white.en");
										ApiPackageMgr.getMainView().setNextGameMode(10);
										System.gc();

										 //ボタン連打の防止用ボタンのタップ状態切り替えフラグ
						            	ApiMenuData.update_double_flag = true;
									}
								});
						// The dialog cannot be cancelled with Back, so the single button, which
						// sets the store URI and switches to mode 10, is the only way out.
						alertDialogBuilder.setCancelable(false);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						}
					}
				}
			});
		}

	/**
	 * The review prompt appears only while the saved tap flag is false. Accepting saves true and
	 * opens the market page through mode 10. Declining or an earlier acceptance returns to a menu.
	 */
	public static void JumpReviewPage() {
		// レビュー未実施の場合のみレビュー依頼ダイアログを表示
		TapPositive = ApiPreferences.loadEndTapPositive();
		ApiTraceLog.LogD("TAP_POSITIVE"+TapPositive);
		if(TapPositive == false) {
			Handler mHandler = ApiPackageMgr.getAppKoiGame().mHandler;
			mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("--------------------TapPositiveがfalseならの処理スタート---------------------");
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.REVIEW_TITLE_MSG);
					alertDialogBuilder.setPositiveButton(
							define.REVIEW_OK_MSG,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									TapPositive = true;
									ApiPreferences.saveEndTapPositive(TapPositive);
									//市場へ飛ばす
									AppKoiGame.setUri("market://details?id=" + ApiActivityMgr.getContext().getPackageName());
									ApiPackageMgr.getMainView().setNextGameMode(10);
									System.gc();

								}

							});
					alertDialogBuilder.setNegativeButton
					(
							define.REVIEW_NG_MSG,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									ApiPreferences.saveEndTapPositive(TapPositive);
									// end_buy_flag must hold a decimal integer, since
									// Integer.parseInt throws NumberFormatException otherwise. A
									// value of 1 goes to menu mode 35, which mode 4 maps to the
									// chapter screen; any other number goes to the title screen.
									if(Integer.parseInt(ApiGameData.end_buy_flag) == 1){
										ApiGameData.startrec = "15";
										setMenuMode(35);
										// The menu mode is set before switching to mode 4, so the
										// loop's first mode 4 pass already draws the intended
										// screen.
										ApiPackageMgr.getMainView().setNextGameMode(4);
										AppKoiGame.resetInitdata();
										ViewGame.relGame();
									}else{
										setMenuMode(0);
										ApiPackageMgr.getMainView().setNextGameMode(4);
										AppKoiGame.resetInitdata();
										ViewGame.relGame();
									}
								}
							}
					);
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
		else {

			// The user has already accepted a review, so no prompt is shown and the title menu
			// opens directly.
			setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(4);
			AppKoiGame.resetInitdata();
			ViewGame.relGame();
		}
	}

}
