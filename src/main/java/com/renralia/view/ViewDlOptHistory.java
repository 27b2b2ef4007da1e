/*
 * Shows the game's message log as pages, where each page is one scenario text identified by a
 * game-text number and a scenario-text index kept in two parallel vectors. Pages are added live by
 * setHistory or rebuilt from save data by loadHistory, and both depend on initHistory having reset
 * the vectors first. init posts the layout inflation and view lookups to the UI thread, and
 * drawHistory does nothing until they exist. After that, drawHistory refills the TextView once per
 * page change and draws the arrows every frame. contolHistoryClick moves between pages and re-arms
 * that refill, and the close button tears everything down through destroy.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.math.BigDecimal;
import java.util.Vector;

public class ViewDlOptHistory {
	private static final float SPACESCALE = 0.95f;
	private static final String FILE_BG_MENU = "bg_menu";
	private static final String FILE_BUTTON_ALLOW_LEFT = "button_left";
	private static final String FILE_BUTTON_ALLOW_RIGHT = "button_right";
	private static final String FILE_BAR_LOG = "bar_menu_log";

	// 標準解像度の値
	private static final int STANDARD_WIDTH = 960;
	private static final int STANDARD_HEIGHT = 540;
	/**
	 * Positions are in the base draw area and are scaled by dSizeX/dSizeY when drawn.
	 */
	public static final int LEFT_ALLOW_HISTORY_X = 7;
	public static final int LEFT_ALLOW_HISTORY_Y = 270;
	// at the right edge of the 540-wide portrait base, as far in as the left arrow (7) with its 72-pixel image
	private static final int RIGHT_ALLOW_HISTORY_X = 461;
	private static final int RIGHT_ALLOW_HISTORY_Y = 270;

	public static BigDecimal titleBarImgScalingX;
	public static BigDecimal titleBarImgScalingY;

	// 背景関連
	public static int bgImgwidth, bgImgHeight;
	private static int bgImgX, bgImgY;
	private static int titleBarImgWidth, titleBarImgHeight;
	private static int titleBarImgX, titleBarImgY;
	private static int closeButtonImgWidth, closeButtonImgHeight;

	// ログ用画像、文字列変数
	public static Bitmap bmp_history_allow_left = null;
	public static Bitmap bmp_history_allow_right = null;
	/**
	 * Parallel to historyScenarioText: the same index in both vectors names one log page, and the
	 * index runs from 0 to ApiMenuData.hist_pager_count.
	 */
	private static Vector<Integer> historyGameText;
	private static Vector<Integer> historyScenarioText;
	private static int historyGameTextNo = 0;
	/**
	 * Line reached in the newest scenario text; drawHistory stops output there on the last page.
	 */
	private static int historyTextLine = 0;
	private static int history_start_idx = 0;

	/**
	 * Cleared whenever the log must be refilled; drawHistory sets it so the TextView is rebuilt
	 * only once per page change rather than every frame.
	 */
	static boolean drawLogTextFlag = false;
	private static TextView logText = null;
	private static ScrollView logScroll = null;

	private static ImageButton buttonReturn = null;

	private static final int[] Button_View_Id = {
			R.id.GameMenuimageButtonReturn,
	};
	private static final int[] Button_Drawable_Id = {
			R.drawable.button_close,
	};

	/**
	 * Holds the views found by init, with index i matching Button_View_Id[i] and
	 * Button_Drawable_Id[i].
	 */
	public static ImageButton[] Image_Button = {
			buttonReturn,
	};

	// ===============================
	// Lib変数初期化
	// ===============================
	public static void init(ApiGraphics gra) {
		// Inflation runs only while ApiMenuData.initFlg is clear, so repeated init calls do not
		// stack layouts.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					//Viewの切り替え
					AppKoiGame.setInflater(30);
					
					// Views must be looked up after setInflater(30) within the same posted run,
					// because FrameLayoutMain[30] only holds the layout from then on.
					for (int i = 0; i < Image_Button.length; i++) {
						ApiTraceLog.LogV("Button_View_Id[i] = " + Button_View_Id[i]);
						Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[30].findViewById(Button_View_Id[i]);
						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}

					// 領域指定
					logScroll = (ScrollView) AppKoiGame.FrameLayoutMain[30].findViewById(R.id.LogScrollView);
					logText = (TextView) AppKoiGame.FrameLayoutMain[30].findViewById(R.id.LogText);
				}
			});	
		}
	}

	public static void draw(ApiGraphics gra) {
	}

	// ===============================
	// 以下、履歴取り扱い関係
	// ===============================
	/**
	 * 履歴保存用変数初期化 　
	 */
	public static void initHistory() {
		ApiTraceLog.LogD("initHistory = OK");
		// 履歴ページ送り画像 取得
		if (bmp_history_allow_left == null) {
			// Bitmaps are loaded only when absent, so calling initHistory again keeps the existing
			// images and only resets the indices.
			bmp_history_allow_left = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_LEFT));
		}
		if (bmp_history_allow_right == null) {
			bmp_history_allow_right = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_RIGHT));
		}

		// 履歴タイトル画像 取得
		if (ApiMenuData.title_history == null) {
			ApiMenuData.title_history = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(FILE_BAR_LOG));
		}

		// 履歴格納ベクタ初期化
		historyGameText = new Vector<Integer>();
		historyScenarioText = new Vector<Integer>();
		ApiMenuData.hist_vector_idx = 0;
		historyGameTextNo = 0;
		ApiMenuData.hist_scnarioText_no = 0;
		historyTextLine = 0;
		// Starting at -1 makes the count equal the last valid page index: after three pages are
		// stored it is 2, and hist_vector_idx then ranges over 0 to 2.
		ApiMenuData.hist_pager_count = -1;
		history_start_idx = 0;
	}

	/**
	 * <pre>
	 * 履歴の格納
	 * @param sptGameText 現在のGameText
	 * @param sptScenarioText 現在のScenarioText
	 * @param sptTextLine 現在のテキスト行
	 * </pre>
	 */
	public static void setHistory(int sptGameText, int sptScenarioText, int sptTextLine) {
		if (sptTextLine == 0) {
			historyGameText.addElement(sptGameText);
			historyScenarioText.addElement(sptScenarioText);
			ApiMenuData.hist_pager_count++;
		}
		historyTextLine = sptTextLine;
	}

	/**
	 * セーブデータから履歴を読み込む
	 */
	public static void loadHistory() {
		// 最初のGameTextとScenarioTextのID
		int game_text_id = 1;
		// Never changed below, so every game text in the replay is scanned from its first scenario
		// text.
		int scenario_text_id = 0;
		// 選択肢処理用
		int next_game_text_id = 0;

		initHistory(); // 履歴初期化
		// Replays the script from game text 1, following the recorded choices, until it reaches
		// the saved play position.
		for (int i = game_text_id; i <= ApiScriptGameData.gameScenarioTbl.size(); i++) {
			// 選択肢処理により「next_game_text_id」に遷移先が記録されている場合
			if (next_game_text_id != 0) {
				// A branch found in the previous game text overrides the normal i++ step; the loop
				// bound has already been checked against the old i.
				i = next_game_text_id;
				next_game_text_id = 0;
			}

			ScriptGameText targetGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(i));

			for (int j = scenario_text_id; j < targetGameText.texts.size(); j++) {
				// ScriptGameTextオブジェクトからScriptScenarioTextオブジェクト取得
				ScriptScenarioText targetScenarioText = targetGameText.texts.get(j);
				// 選択肢分岐が可能な状態
				if (String.valueOf(j).equals(targetGameText.select_begin_id)) {
					// select_selected holds pairs of scenario number and chosen option (1-based);
					// the first pair whose option is 0 ends the search.
					for (int index = 0; index < ApiGameData.select_selected.length; index += 2) {
						if (ApiGameData.select_selected[index + 1] != 0) {
							// 選択肢が選択されていた場合、結果をもとに「next_game_text_id」に遷移先を記録
							if (ApiGameData.select_selected[index] == Integer.parseInt(targetGameText.scenario_no)) {
								// For example, the pair {12, 2} at scenario_no "12" uses
								// select_next_no[1] and select_id[1]; an empty entry leaves that
								// jump unset.
								if (!targetGameText.select_next_no[ApiGameData.select_selected[index + 1] - 1].equals("")) {
									next_game_text_id = Integer.parseInt(targetGameText.select_next_no[ApiGameData.select_selected[index + 1] - 1]);
								}
								if (!targetGameText.select_id[ApiGameData.select_selected[index + 1] - 1].equals("")) {
									// Setting j to select_id minus 1 makes the loop's j++ land on
									// the chosen branch's first scenario text.
									j = Integer.parseInt(targetGameText.select_id[ApiGameData.select_selected[index + 1] - 1]) - 1;
								}
								break;
							}
						} else {
							break;
						}
					}
				}

				// Entries whose text_mode is 1 are skipped and produce no log page.
				if (targetScenarioText.text_mode != 1) {
					historyGameText.addElement(i);
					historyScenarioText.addElement(j);
					ApiMenuData.hist_pager_count++;
				}
				// イベントの発生した位置近くまで履歴を確認して終了
				if ((i == ApiGameData.play_game_text_id) && (j == ApiGameData.play_scenario_text_id)) {
					// Recording stops at the saved scenario text, so nothing after the save point
					// appears in the log.
					break;
				}
			}
			if (i == ApiGameData.play_game_text_id) {
				break;
			}
		}
		// Restores the saved line so the last page is cut off where play stopped.
		historyTextLine = ApiGameData.play_text_line_id;
	}

	/**
	 * 履歴アニメ処理 <br>
	 * ページ数の左右ボタンを表示
	 * 
	 * @param aGra
	 */
	public static void drawHistory(ApiGraphics aGra) {
		// logText is assigned only by init's posted runnable, so drawing waits until the layout
		// exists.
		if (logText == null) {
			return;
		}

		/* 選択状態を描画１度のみ実行 */
		if (!drawLogTextFlag) {
			drawLogTextFlag = true;
			ApiTraceLog.LogD("drawHistory");

			// A count of -1 means no page was stored, and the vectors are not read.
			if (ApiMenuData.hist_pager_count >= 0) {
				historyGameTextNo = historyGameText.get(ApiMenuData.hist_vector_idx);
				ApiMenuData.hist_scnarioText_no = historyScenarioText.get(ApiMenuData.hist_vector_idx);
				// Also sets the shared current game and scenario texts, which the posted runnable
				// then reads when it runs.
				ApiScriptGameData.currentGameText = ApiScriptGameData.gameScenarioTbl.get(historyGameTextNo + "");
				ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText.texts.get(ApiMenuData.hist_scnarioText_no);
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						// Runs on the UI thread: it scrolls to the top and clears the text before
						// appending each line as a speaker name followed by its text.
						logScroll.fullScroll(ScrollView.FOCUS_UP);
						logText.setText("");
						for (int i = history_start_idx; i < ApiScriptGameData.currentScenarioText.texts.length; i++) {
							// ページ数の対応によるテキスト行追加
							if (!((i == ApiScriptGameData.sptTextLine + 1) && (ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count))) {
								// headers[i] indexes view_names to get the speaker shown above
								// each line.
								logText.append("\n" + ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[i]] + "\n");
								logText.append(ApiScriptGameData.currentScenarioText.texts[i] + "\n");
										
								// On the last page, if the saved scenario text is shown, output
								// ends after the saved line historyTextLine.
								if ((ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count) && (ApiGameData.play_scenario_text_id == ApiMenuData.hist_scnarioText_no)
										&& (i == historyTextLine)) {
									break;
								}
							} else {
								break;
							}
						}
						// The line-number guard above also stops the last page before sptTextLine
						// + 1, which hides lines not yet reached in play.
						System.gc();
					}
				});	
			}
		}

		// (allow_anime >> 4) % 2 flips every 16 frames, moving each arrow 5 scaled-free pixels
		// outward and back.
		ApiScriptGameData.allow_anime++;
		// ボタン描画
		if (ApiMenuData.hist_vector_idx != ApiMenuData.hist_pager_count) {
			// The right arrow is hidden on the last page and the left arrow on the first, matching
			// the bounds checked in contolHistoryClick.
			aGra.drawImage(bmp_history_allow_right, (int) (aGra.dSizeX * RIGHT_ALLOW_HISTORY_X) + ((ApiScriptGameData.allow_anime >> 4) % 2) * 5, (int) (aGra.dSizeY * RIGHT_ALLOW_HISTORY_Y));
		}
		if (ApiMenuData.hist_vector_idx > 0) {
			aGra.drawImage(bmp_history_allow_left, (int) (aGra.dSizeX * LEFT_ALLOW_HISTORY_X) - ((ApiScriptGameData.allow_anime >> 4) % 2) * 5, (int) (aGra.dSizeY * LEFT_ALLOW_HISTORY_Y));
		}

		aGra.setFont(ApiFont.getNormalTextSize());
	}

	// 履歴の戻り・次へボタンの当り判定
	public static void contolHistoryClick(ApiGraphics aGra, int px, int py) {
		// Hit boxes are much taller than the arrows, from 2 image heights above the scaled Y to 3
		// below it; with dSizeY 2 and a 40-pixel image, the left box spans y 460 to 660 exclusive.
		ApiTraceLog.LogD("領域Ry"+(int) (aGra.dSizeY * RIGHT_ALLOW_HISTORY_Y+bmp_history_allow_right.getHeight()));
	
		// 前へページ処理
		if ((int) (aGra.dSizeX * LEFT_ALLOW_HISTORY_X) < px && px < (int) (aGra.dSizeX * LEFT_ALLOW_HISTORY_X + bmp_history_allow_left.getWidth())
				&& (int) (aGra.dSizeY * LEFT_ALLOW_HISTORY_Y - bmp_history_allow_left.getHeight()*2) < py
				&& py < (int) (aGra.dSizeY * LEFT_ALLOW_HISTORY_Y + bmp_history_allow_left.getHeight()*3)) {
			
			// The index never drops below 0, and clearing drawLogTextFlag makes the next
			// drawHistory refill the log for the new page.
			if (1 <= ApiMenuData.hist_vector_idx) {
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				history_start_idx = 0; // ベクタ読み込み後に0に
				ApiMenuData.hist_vector_idx--;
				drawLogTextFlag = false;
			}
		}
		// 後へページ処理
		else if ((int) (aGra.dSizeX * RIGHT_ALLOW_HISTORY_X) < px && px < (RIGHT_ALLOW_HISTORY_X + bmp_history_allow_right.getWidth()) * aGra.dSizeX
				&& (int) (aGra.dSizeY * RIGHT_ALLOW_HISTORY_Y - bmp_history_allow_right.getHeight()*2) < py
				&& py < (int) ((RIGHT_ALLOW_HISTORY_Y + bmp_history_allow_right.getHeight()*3) * aGra.dSizeY)) {
			// The right box is tested only when the left one misses, so one tap changes at most
			// one page, and the index stays at or below hist_pager_count.
			if (ApiMenuData.hist_vector_idx < ApiMenuData.hist_pager_count) {
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				history_start_idx = 0; // ベクタ読み込み後に0に
				ApiMenuData.hist_vector_idx++;
				drawLogTextFlag = false;
			}
		}
	}



	// ===============================
	//開放処理
	// ===============================
	public static void destroy() 
	{	
		//ボタンの処理
		for (int i = 0; i < Image_Button.length; i++)
		{
			// Entries that init never filled are skipped.
			if (Image_Button[i] != null)
			{
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[30].findViewById(Button_View_Id[i]));
				Image_Button[i] = null;
			}
		}

		//ボタンの処理
		if (buttonReturn!=null)
		{
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}


		if (ApiMenuData.initFlg) 
		{
			// The layout slot is removed only if init ran, because the flag shows that
			// setInflater(30) was posted.
			AppKoiGame.removeInflater(30);

			//初期値のリセット
			AppKoiGame.resetInitdata();
		}

		ApiTraceLog.LogD("=========OK=======");
	}

	// ===============================
	// 以下、イベントリスナー関係
	// ===============================
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent action) 
		{
			// Swaps to the pressed image on touch down and restores the normal image on touch up.
			if (action.getAction() == MotionEvent.ACTION_DOWN) 
			{
				for (int i = 0; i < Image_Button.length; i++) 
				{
					if (v == Image_Button[i]) 
					{
						((ImageView) v).setImageBitmap(ApiCreateWiget
								.getOnButton(ApiBitmapByte
										.getBitmap(Button_Drawable_Id[i])));
					}
				}
			} 
			else if (action.getAction() == MotionEvent.ACTION_UP) 
			{
				for (int i = 0; i < Image_Button.length; i++) 
				{
					if (v == Image_Button[i]) 
					{
						((ImageView) v).setImageBitmap(ApiBitmapByte
								.getBitmap(Button_Drawable_Id[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still delivers the click to
			// buttonOnClickListener.
			return false;
		}
	};

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() 
	{
		public void onClick(final View v) 
		{
			// antiRollOpenFlag blocks further taps until the posted runnable below has finished
			// and cleared it.
			if (!ApiMenuData.antiRollOpenFlag) 
			{
				ApiMenuData.antiRollOpenFlag = true;

				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() 
				{
					public void run()
					{
						//閉じる
						if (v == Image_Button[0]) 
						{
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							ApiTraceLog.LogD("=========2=======");
							// These menu flags are updated before destroy runs, and then the views
							// are released.
							ApiScriptGameData.is_play_flag = false;
							ApiMenuData.menu_setting_flag = false;
							ApiMenuData.setting_flag = true;
							ApiMenuData.history_flag = false;

							ViewDlOptHistory.destroy();
						}

						// Cleared even when another button was tapped, so the next drawHistory
						// refills the log.
						drawLogTextFlag = false;
						ApiTraceLog.LogD("initLogTextFlag = 0");

						ApiMenuData.antiRollOpenFlag = false;
					}
				});
			}
		}
	};//OnClickListener 
}
