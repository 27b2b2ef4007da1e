/*
 * Holds the shared, process-wide state of the script-driven scenario player as public static
 * fields: resource and scenario tables keyed by name, the current scenario text, character and
 * background bitmaps, screen positions, status bit flags, effect codes and layout constants. The
 * class has no methods. Other classes read and write these fields directly, so they all see one
 * copy of every value, and nothing here orders or synchronizes that access beyond what Hashtable
 * does per call. The only code is a static initializer, which runs once when the class is first
 * used and picks TEXT_INDENT_X from define.LANGUAGE.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.define.define;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.util.Hashtable;
import java.util.Vector;

/**
* @brief スクリプトゲームデータクラス
* static class
*
* ApiScriptGameData
　　*/
public class ApiScriptGameData
{
 
	/** スクリプトアプリタイプ */
	public static int scriptAppFlag = 0;
	
	/** リソース配列 */
	public static Hashtable<String, Object> gameResTbl = new Hashtable<String, Object>();
	//リソース位置配列
	public static Hashtable<String, Integer> gameResPos = new Hashtable<String, Integer>();
	//リソースサイズ配列
	public static Hashtable<String, Integer> gameResSize = new Hashtable<String, Integer>();
	//シナリオテキスト配列
	public static Hashtable<String, ScriptGameText> gameScenarioTbl = new Hashtable<String, ScriptGameText>();
	
	/** データ取得タイプ **/
	public static final int FILETYPE_ASSETGET = 0;	//!< assetsフォルダから取得
	/**
	 * The three source codes are 0, 1 and 2. assets_or_file below has no initializer, so it holds
	 * 0 (FILETYPE_ASSETGET) until something assigns it.
	 */
	public static final int FILETYPE_RESGET = 1;	//!< resvalueから取得
	public static final int FILETYPE_DATA = 2;		//!< dataフォルダから取得
	
	public static int assets_or_file;						//アサースか本体スか

	/**
	 * res_type below also starts at 0, which equals RESTYPE_FOLDAR, until it is assigned.
	 */
	public static final int RESTYPE_FOLDAR = 0;	// フォルダ
	public static final int RESTYPE_SCENARIO = 1;	// シナリオファイル
	
	public static int res_type;//ファイルタイプ
	
	/**
	 * Fixed at 32 slots, each starting as null, so readers must handle empty entries and indexes
	 * must stay within 0–31.
	 */
	public static String[] view_names = new String[32];   // 名前保持
	
	/** シナリオ終了判定フラグ */
	public static boolean is_play_flag = false;		//!<シナリオ終了判定フラグ
	
	/** テキストイメージ名 */
	public static String textImageName = null;		//!<テキストイメージ名
	
	/** テキストイメージ */
	public static Bitmap bmp_textWndImg;			//!<テキストイメージ
	
	/** 選択肢イメージ */
	public static Bitmap bmp_select;				//!<選択肢イメージ
	
	/** イメージファイル名リスト */
	public static Vector<String> imageNames = null;	//!<イメージファイル名リスト

	/** サウンドファイル名リスト */
	public static Vector<String> soundNames = null;	//!<サウンドファイル名リスト
	
	/** 現在のGameTextデータ */
	public static ScriptGameText currentGameText = null; //!<現在のGameTextデータ
	
	/** 現在のシナリオテキストデータ */
	public static ScriptScenarioText currentScenarioText = null; //!<シナリオテキストデータ
	
	/** 現在のシナリオテキスト */
	public static String current_scenario_text;
	
	/** シナリオ残りテキスト */
	public static String remain_scenario_text;
	
	/** Lキャラ番号 */
	public static int lImageNum = 0;				//!<Lキャラ番号
	
	/** Rキャラ番号 */
	public static int rImageNum = 0;				//!<Rキャラ番号
	
	/** A1キャラ番号 */
	public static int a1ImageNum = 0;				//!<A1キャラ番号
	
	/** A2キャラ番号 */
	public static int a2ImageNum = 0;				//!<A2キャラ番号
	
	/** B背景イメージ */
	public static Bitmap cg_backImg1;
	
	/** F背景イメージ */
	public static Bitmap cg_backImg2;
	
	/** ゲーム中GameTextデータ */
	public static ScriptGameText game_currentGameText = null; //!<現在のGameTextデータ
	
	/** ゲーム中テキストデータ */
	public static ScriptScenarioText game_currentScenarioText = null; //!<シナリオテキストデータ
	
  //ゲーム固有データ
	/** 開始位置 */
	public static int sptGameTextNo = 0;	//!<開始位置
	public static int sptScnarioTextNo = 0;	//!<開始位置
	public static int sptTextLine = 0;		//!<開始位置
	
	/** ゲーム状態変数 */
	public static int GAME_STATUS_NONE_BIT = 0x00;			//!< なし
	/**
	 * The status values are single, distinct bits meant to be OR-ed into one int, e.g. DISPTEXT |
	 * SELECT = 0x101, and tested with a mask. They are not final, so reassigning one to a shared
	 * or multi-bit value would make the masks overlap.
	 */
	public static int GAME_STATUS_DISPTEXT_BIT = 0x01;		//!< テキスト表示中
	public static int GAME_STATUS_DISPTEXTEND_BIT = 0x02;	//!< テキスト表示中終了
	public static int GAME_DISPMENU_BIT = 0x04;				//!< メニュー表示
	public static int GAME_DISPHISTORY_BIT = 0x08;			//!< ヒストリ表示
	public static int GAME_EFFIN_BIT = 0x10;				//!< エフェクトIN中
	public static int GAME_EFFIN_END_BIT = 0x20;			//!< エフェクトIN終了
	public static int GAME_EFFOUT_BIT = 0x40;				//!< エフェクトOUT中
	public static int GAME_EFFOUT_END_BIT = 0x80; 			//!< エフェクトOUT終了
	public static int GAME_SELECT_BIT = 0x100;				//!< 選択肢表示中
	public static int GAME_SELECTBLINK_BIT = 0x200;			//!< 選択肢点滅中
	public static int GAME_CONNECT_BIT = 0x400;				//!< 接続中
	
	/**
	 * Bit 26 (0x4000000), well above the 0x001–0x400 range of the other status bits, so it can be
	 * combined with any of them.
	 */
	public static int GAME_DEBUGWND_BIT = 0x4000000;		//!< デバッグウィンドウ中

	/** BOOL型変数 */
	public static boolean noSelect = false;			//!<選択肢無操作
	public static boolean opt_visivle_flag = false;		//!<オプション表示フラグ
	public static boolean auto_skip_flag = false;		//!<オートスキップ判定フラグ
 	public static boolean isNewsScriptFlag = false;	//スクリプトニュースシナリオ用
 
	/** 反映判定 */
	public static int eff_Counter;					//!<イン・アウトカウンター

	/*****************************/
	/* 背景位置関係				 */
	/*****************************/
	//背景イメージ位置
	public static int backImgX = 0;						//!< 背景イメージ座標位置X
	public static int backImgY = 0;						//!< 背景イメージ座標位置Y
	public static int backImgX2 = 0;						//!< 背景イメージ座標位置X
	public static int backImgY2 = 0;						//!< 背景イメージ座標位置Y
	//Lキャラ関係
	public static int charLXpos = ApiScriptGameData.CHARA_LEFT_XPOS;			//!<Lキャラxpos
	/**
	 * Each L and R character has two bitmaps, a normal one and a darker "B" one, so one can be
	 * swapped for the other.
	 */
	public static Bitmap cg_charImgL = null;				//!< キャラ画像L通常
	public static Bitmap cg_charImgLB = null;				//!< キャラ画像L暗め
	//Rキャラ関係
	public static int charRXpos;	//!<Rキャラxpos
	public static Bitmap cg_charImgR = null;				//!< キャラ画像R通常
	public static Bitmap cg_charImgRB = null;				//!< キャラ画像R暗め
	//A1キャラ関係
	public static Bitmap[] cg_accessory1Img = new Bitmap[5];	//!< キャラ画像A1通常
	//A2キャラ関係
	public static Bitmap[] cg_accessory2Img = new Bitmap[5];	//!< キャラ画像A2通常

	//左右30%キャラ
	public static Bitmap[] cg_charImgL30 = new Bitmap[5];	//!< キャラ画像L通常30%
	/**
	 * All four per-layer bitmap arrays are sized with a literal 5 and start with null slots.
	 * Changing LAYER_MAX does not resize them.
	 */
	public static Bitmap[] cg_charImgR30 = new Bitmap[5];	//!< キャラ画像R通常30%

	//文章、主人公場所
	public static int nameXPos = 0;
	public static int nameYPos = 0;
	public static int textStrCnt = 0;

	public static final int GAME_TEXT_SPACE_Y = 10;
	public static final int GAME_CHOICE_START_Y = 45;                   
	
	/*****************************************************/
	/* テキスト表示・選択肢処理							 */
	/*****************************************************/
	public static int nowDrawYPos = 0;							//!< 現在の描画Y位置
	/**
	 * Has no initializer, so it is 0 until nowDrawYPos is first saved into it.
	 */
	public static int nowDrawYPosTemp;							//!< 描画Y位置の一時保存
	
	//初期Y位置
	public static final int GAME_DRAW_START_Y = 0;	//!< 描画想定開始位置
	/**
	 * Together with GAME_DRAW_START_Y, this gives a vertical drawing range of 0–960.
	 */
	public static final int GAME_DRAW_END_Y = 960;		//!< 描画想定終了位置
	
	//テキスト関係
	public static int TEXT_INDENT_X;				//!< テキストインデント量X	
	/**
	 * TEXT_INDENT_X above is the only indent that is not final, because the static block at the
	 * end of the class assigns it per language.
	 */
	public static final int TEXT_INDENT_Y = 22;				//!< テキストインデント量Y
	public static final int TEXT_BIG = 4;				//!< テキストサイズ拡大インデント量
	public static final int TEXT_SPACE_Y = 5;			//!< テキスト間の間隔
	public static final int TEXT_NORMAL = 0;
	public static final int SPACE_SIZEY = 22;   

	//選択肢関係
	public static int selectedIndex = 0;                                    //!< 選択保存インデクス
	public static int selectCount = 0;										//!< 選択肢処理カウンター
	public static int selectViewIdx = 0;									//!< 選択肢表示インデクス
	/**
	 * Two separate limits: SELECT_MAX (3) and MAX_SELECT_LENGTH (8) further down. They are not
	 * tied to each other.
	 */
	public static final int SELECT_MAX = 3;									//!< 選択数最大数
	/**
	 * Effect type codes 10–17. Their values overlap other code families in this class:
	 * BRIND_IN..WHITE_OUT use 2–7, FLASH_EFF is 8 and the *_SCROLL_EFF values are 9–12. For
	 * example, TYPE_BRIND_OUT and TB_SCROLL_EFF are both 11, so a value should only be compared
	 * within its own family.
	 */
	public static final int TYPE_BRIND_IN = 10;								//!< ブラインドイン
	public static final int TYPE_BRIND_OUT = 11;							//!< ブラインドアウト
	public static final int TYPE_BG_SCROLL = 12;							//!< 背景スクロール
	public static final int TYPE_BLACK_IN = 13;								//!< ブラックイン
	public static final int TYPE_BLACK_OUT = 14;							//!< ブラックアウト
	public static final int TYPE_WHITE_IN = 15;								//!< ホワイトイン
	public static final int TYPE_WHITE_OUT = 16;							//!< ホワイトアウト
	public static final int TYPE_FLASH = 17;								//!< フラッシュ
	public static int select_xpos = 0;										//!< 選択肢位置
	public static int select_ypos = 0;										//!< 選択肢位置


	/**
	 * A float, unlike the neighbouring int constants, so arithmetic that uses it is carried out in
	 * floating point.
	 */
	public static final float BLACK_SPACE = -200.0f;							//!< ブラック間隔

	public static final int LAYER_MAX = 5;									//!< レイヤー数

	public static int scenario_text_length;									//!<　シナリオ文字数									

	// コマンドデータ
	public static final int BG_SCROLL_SPEED = 3;							//!< 背景スクロールスピード	

	public static final int MAX_SELECT_LENGTH = 8;							//!< 選択肢最大数

	public static final int FILLRECT_ALPHA_PERCENT = 220;

	public static int select_ok = 0;
	/**********************************************/
	/* タッチ関係									 */
	/**********************************************/
	public static boolean onSelectBlinkEffect = false;					//!< 選択肢ブリンク判定フラグ
	public static int select_bmp_x = 0;									//!< 選択肢イメージ位置X
	public static int select_bmp_y = 0;									//!< 選択肢イメージ位置Y/
	public static int select_yspace = 0;									//!< 選択肢描画スペース
	
	/**
	 * charLXpos above can name this constant before its declaration because a static final int
	 * with a constant initializer is a compile-time constant and is inlined as -15.
	 */
	public static final int CHARA_LEFT_XPOS = -15;	//!< 左キャラ位置
	public static final int CHARA_RIGHT_XPOS  = 465;	//!< 右キャラ位置
	/**
	 * EXT_ON (5) and EXT_OFF (0) are the two values of the in/out effect state.
	 */
	public static final int EXT_ON = 5;										//!< イン・アウト値
	public static final int EXT_OFF = 0;									//!< イン・アウト値

	public static final int BRIND_SIZE = 10;								//!< ブラインドサイズ
	public static final int BRIND_SPEED = 60;								//!< ブラインドアウト速度
	public static final int MODE_NORMAL = 0;								//!< モードチェンジノーマル
	public static final int FADE_SPEED  = 15;								//!< フェード風
	public static final int MODE_FULL_SCREEN  = 1;							//!< フル画面
	public static final int MODE_UTA = 2;										//!< スクエア
	public static int  bring_isDraw = 0;
	public static int  allow_anime = 0;
	public static boolean is_game_flag = false;
	public static final int FLASH_EFF = 8; 
	public static final int FLASH_TIME_MAX = 20;							//!< フラッシュ時間最大値
	public static final int FLASH_TIME_SPEED = 3;							//!< フラッシュ速度
	/**
	 * Starts at FLASH_TIME_MAX. EffectFlash steps it down by one on each frame of the flash and
	 * ends the effect once it reaches 0.
	 */
	public static int flashCount = FLASH_TIME_MAX;										//!< フラッシュカウンター
	/**
	 * LR_SCROLL_EFF and SCROLL_EFF share the value 9, so a check against either one matches the
	 * other.
	 */
	public static final int LR_SCROLL_EFF = 9;
	public static final int ALLOW_ANIMATION_SPEED = 4;
	public static final int ALLOW_ANIMATION_WIDTH = 5; 
	
	public static final int SCROLL_EFF = 9;
	public static final int RL_SCROLL_EFF = 10;
	public static final int TB_SCROLL_EFF = 11;							//!< TYPE_BG_SCROLL
	public static final int BT_SCROLL_EFF = 12;							//!< TYPE_BG_SCROLL

	public static Bitmap bmp_allow_up;
	public static Bitmap bmp_allow_down;
	public static Bitmap img_mark_hayaokuri;
	public static int updown_allow_xpos = 0;
	public static int updown_allow_bmp_x = 0;
	public static int updown_allow_bmp_y = 0;
	public static int up_allow_ypos = 0;
	public static int down_allow_ypos = 0;
	
	public static boolean text_scroll_flag = false;

	//ブラインド位置
	public static int game_brindPos = 0;
	
	/**
	 * noSelectCount starts at NO_SELECT_COUNT (500). Any reset should use the same constant so the
	 * idle countdown starts from the same value.
	 */
	public static final int NO_SELECT_COUNT = 500;
	public static final int NO_SELEC_SPEED = 10;
	public static int noSelectCount = NO_SELECT_COUNT;										//!< 選択肢無操作カウンター
	public static final int NAME_WINDOW_Y = 0x00;

	public static final int VIBRATOR_TIME_MAX = 300;							//!< バイブレーション時間

	/*****************************/
	/* 反映(色)関係 */
	/*****************************/
	public static int fadeColor = 0x000000;

	/*****************************/	
	/* 初期化定数                */
	/*****************************/
	public static final int TEXT_WINDOW_Y = 442;								//!< 第１文字開始位置
	/**
	 * The first character of text is drawn at (105, 442), and the speaker name at (67, 7) relative
	 * to its window.
	 */
	public static final int	TEXT_WINDOW_X = 105;								//!< 第１文字開始位置X
	public static final int TOUCH_SELECT_X = 36;								//!< タッチ選択肢ギャップX
	public static final int TOUCH_SELECT_Y = 3;									//!< タッチ選択肢ギャップY
	
	public static final int TEXT_NAME_X = 67;									//!< 第１文字開始位置X
	public static final int TEXT_NAME_Y = 7;									//!< 第１文字開始位置Y
	public static final int TEXT_NAME_WIDTH = 50;								//!< 名前最大文字数

	/**
	 * The ICON_*_START/END pairs give the horizontal touch ranges of the top bar, all within y
	 * 0–50: home 115–185, option 205–275, skip 295–365, back 750–800, history 825–900. None of
	 * these ranges overlap, so a touch x matches at most one of them.
	 */
	public static final int ICON_TITLE_X = 0;									//!< タイトルボタンX
	public static final int ICON_TITLE_Y = 0;									//!< タイトルボタンY
	public static final int ICON_TITLE_LENGTH = 14;								//!< タイトルボタンY

	public static final int ICON_HOME_START_X = 115;							//!< ホームボタンX
	public static final int ICON_HOME_END_X = 185;								//!< ホームボタンX

	public static final int ICON_OPTION_START_X = 205;							//!< 設定ボタンX
	public static final int ICON_OPTION_END_X = 275;							//!< 設定ボタンX

	public static final int ICON_SKIP_START_X = 295;							//!< スキップボタンX
	public static final int ICON_SKIP_END_X = 365;								//!< スキップボタンX

	public static final int ICON_HISTORY_START_X = 825;							//!< 履歴ボタンX 
	public static final int ICON_HISTORY_END_X = 900;							//!< 履歴ボタンX

	public static final int ICON_BACK_START_X = 750;							//!< 戻るボタンX 
	public static final int ICON_BACK_END_X = 800;								//!< 戻るボタンX 

	public static final int ICON_MENU_START_Y = 0;								//!< 上下ボタンY
	public static final int ICON_MENU_END_Y   = 50;

	/**
	 * The menu bar is placed at (0, 700), inside the 0–960 drawing range.
	 */
	public static final int ICON_MENU_X = 0;									//!< バーX
	public static final int ICON_MENU_Y = 700;									//!< バーY

	/**
	 * A second effect code family, 2–7, which is separate from the TYPE_* codes 10–17 above.
	 */
	public static final int BRIND_IN = 2;										//!< ブラインドイン
	public static final int BRIND_OUT = 3;										//!< ブラインドアウト
	public static final int BLACK_IN = 4;										//!< ブラックイン
	public static final int BLACK_OUT = 5;										//!< ブラックアウト
	public static final int WHITE_IN = 6;										//!< ホワイトイン
	public static final int WHITE_OUT = 7;										//!< ホワイトアウト

	/**
	 * BLINKTIME (100) is ten times SKIPBLINKTIME (10), so a skip blink lasts a tenth as long.
	 */
	public static final int BLINKTIME = 100;										//!< ブリンク時間
	public static final int SKIPBLINKTIME = 10;										//!< スキップ時間
	
	/** モードチェンジアイコン **/
	public static final int ICON_MODECHG_X = 0;	
	public static final int ICON_MODECHG_Y = 20;
	/**
	 * These fields have no initializers and start at 0, not at ICON_MODECHG_X/Y (0, 20), until
	 * assigned.
	 */
	public static int icon_modechg_x;	
	public static int icon_modechg_y;	
	public static int icon_bmp_modechg_x = 0;
	public static int icon_bmp_modechg_y = 0;
	
	//設定　動的可変
	public static int icon_back_start_x;
	/**
	 * These are runtime copies of the ICON_* bounds. They all start at 0, so every range is 0–0
	 * and matches only x or y 0 until they are assigned.
	 */
	public static int icon_back_end_x;
	public static int icon_menu_start_y;
	public static int icon_menu_end_y;
	public static int icon_setting_start_x;
	public static int icon_setting_end_x;
	public static int icon_skip_start_x;
	public static int icon_skip_end_x;
	public static int icon_history_start_x;
	public static int icon_history_end_x;
	public static int icon_home_start_x;
	public static int icon_home_end_x;

	/** 言語ごとのテキストインデント量 */
	static {
		// 言語の判定を行う
		switch (define.LANGUAGE) {
			// Runs once, during class initialization. Japanese and any language not listed get 21,
			// and English gets 33, which is 12 pixels wider per indent.
			case JAPANESE: {
				TEXT_INDENT_X = 21;
				break;
			}
			case ENGLISH: {
				TEXT_INDENT_X = 33;
				break;
			}
			default : {
				TEXT_INDENT_X = 21;
				break;
			}
		}
	}
	
}
