/*
 * Holds app-wide menu state as public static fields: integer-keyed hashtables for scenario,
 * save-file and category lists and for screen switching, arrays of banner positions, icons,
 * bitmaps and buttons, many boolean flags, and integer and string constants. The class has no
 * methods; it only stores values that other code reads and writes, and every screen shares one
 * copy of each field. Arrays without initializers start null, booleans start false and ints start
 * 0.
 */
package com.renralia.api;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import java.util.Hashtable;

public class ApiMenuData {

	// 共通
	public static Hashtable<Integer, String>	sort_scenario_id	  = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>	sort_scenario_name    = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>	sort_samfile_name     = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>	sort_category_id	  = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>	sort_category_name    = new Hashtable<Integer, String>();
	
	// 一時保存シナリオID
	public static Hashtable<Integer, String>	sort_tmp_scenario_id   = new Hashtable<Integer, String>();
	// 一時保存シナリオ名
	public static Hashtable<Integer, String>	sort_tmp_scenario_name = new Hashtable<Integer, String>();
	// 一時保存セーブファイル名
	public static Hashtable<Integer, String>	sort_tmp_samfile_name  = new Hashtable<Integer, String>();
	
	
	// プレーヤーステータス定数群
	public static final int	FST_HIERARCHY              = 1;
	/**
	 * Values jump from 3 to 5 and 7, so these are separate codes rather than a running count.
	 */
	public static final int	SND_HIERARCHY              = 2;
	public static final int	THRD_HIERARCHY             = 3;
	public static final int	CONT_HIERARCHY             = 5;
	public static final int FAQ_HIERARCHY              = 7;
	
	/**
	 * NONE, TOP and FIRST_ON all equal 0, so a stored 0 matches each of them.
	 */
	public static final int NONE                       = 0;
	public static final int TOP                        = 0;
	public static final int PUSH_INFOMATION_DIALOG     = 1;
	public static final int BROWSER_OK_DIALOG          = 2;
	public static final int DATA_SEP_DIVISION          = 3;
	public static final int DATA_DOWNLOADED            = 4;
	public static final int DATA_DL_DIALOG             = 5;
	public static final int FIRST_ON                   = 0;
	/**
	 * INTERRUPT is 4, the same as DATA_DOWNLOADED, so the value alone doesn't say which one was
	 * meant.
	 */
	public static final int INTERRUPT                  = 4;
	public static final int TUTORIAL                   = 9;
	public static final int TUTORIAL_DETAIL            = 10;
	public static final int STILL_CHARASELECT          = 11;
	public static final int STILL_SCENARIOSELECT       = 12;
	public static final int STILL_VIEWER               = 13;
	public static final int OPTION                     = 14;
	/**
	 * DATA_DL is 11 like STILL_CHARASELECT, and FORCE_UPDATE_CHECK is 12 like
	 * STILL_SCENARIOSELECT; comparisons can't tell such pairs apart, so a value must be read in
	 * the context that set it.
	 */
	public static final int DATA_DL                    = 11;
	public static final int TICKET_TIPS                = 7;
	public static final int PLAY_LIMIT_TIPS            = 9;
	public static final int PLAY_LIMIT                 = 22;
	/**
	 * A String, so it must be compared with equals, not with ==.
	 */
	public static final String AFTER_CLEAR_PARAM       = "20";
	public static final int FORCE_UPDATE_CHECK         = 12;
		
	// リロード後の遷移先パラメータ
	public static final String MAILSKIP_PARAM          = "12";
	public static final String PRECA_PARAM             = "26";
	public static final String STORY_START_PARAM       = "65";
	public static final String AD_RETURN_PARAM         = "66";
	public static final String MAILMAG_PARAM           = "40";
	public static final String SCENE_PARAM             = "4";
	public static final String REDIRECT_PARAM          = "5";
	public static final String LOGIN_PARAM             = "6";
	public static final int    CHARA_CHOICE            = 6;
	public static final int    TRANS_NEXT_SCENARIO     = 5;
	public static final int    HONPEN_TIPS             = 2;
	public static final int    BANGAIHEN_TIPS          = 5;
	public static final int    ZOKUHEN_TIPS            = 4;
	public static final int    EPILOGUE_TIPS           = 3;
	public static final int    PROLOGUE_TIPS           = 6;
	public static final int    NAMAID_Enter            = 18;
	public static final int    CHARA_INTRO             = 19;
	public static final int    PURCHASE_PRETICKET      = 20;
	public static final int    PRETICKET_FINISH        = 21;
	public static final int    TITLE_TIPS              = 10;
	public static final int    PERINFO                 = 8;
	/**
	 * IS_CACHE, PERINFO and CONT_SND_TIPS all equal 8, another set of codes that share one value.
	 */
	public static final int    IS_CACHE                = 8;
	public static final int    LOGIN_WEB               = 9;
	public static final int    ID_PASS_REGIST_WEB      = 6;
	public static final int    CONT_TIPS               = 1;
	public static final int    CONT_SND_TIPS           = 8;
	public static final int    BROWSER_OK              = 7;
	public static final int    ID_PASS_REGSTED         = 3;
	public static final int    RESTARTING              = 10;
	public static final int    REGIST_NAMEMAIL         = 15;
	public static final int    REGIST_MAIL             = 16;
	public static final int    REGIST_NAME             = 17;
	public static final int    CHARA_CHOICE_FLICK      = 30;
	public static final int    STORY_CHOICE            = 29;
	public static final int    VIDEO_VIEW              = 28;
	public static final int    PROGRESSBAR             = 27;
	public static final int    TIPS                    = 26;
	public static final int    SIGN_UP_PLAY_NAME       = 31;
	public static final int    CHANGE_PLAY_NAME        = 32;
	public static final int    CHARA_PROFILE           = 33;
	public static final int PERSONAL_CORRLATION        = 34;
	public static final int    CHAPTER                 = 35;
	public static final int    MENU_HELP               = 36;
	public static final int    FAQ                     = 37;
	public static final int    EXTRA_STORY_LIST        = 39;
	public static final int    EXTRA_STORY_INTRODUCTION= 40;
	public static final int    SCENE_EXTRA             = 41;
	public static final int    STORY_INTRODUCTION 	   = 42;
	public static final int    CHARA_CHOICE_ICON       = 43;
	public static final int    LOGIN                   = 25;
	public static final int    PERSONAL_INFO           = 24;
	public static final int    MAIL_INFO               = 23;

	public static final int    SCENARIO_NAME_DIVISION  = 0;
	public static final int    SCENARIO_ID_DIVISION    = 1;
	public static final int    SAMFILE_NAME_DIVISION   = 2;
	public static final int    MAX_CATEGORY_LENGTH     = 5;
	public static final int    FROM_FST_HIERARCHY      = 0;
	public static final int    FROM_SND_HIERARCHY      = 1;
	public static final int FROM_TOP_HIERARCHY = 2;

	// 1,2階層目バナーの座標
	public static int[]				text_x;
	/**
	 * Like every array here it starts null and must be assigned before an element is read.
	 */
	public static int[]				text_y;

	public static int[]				view_img_x;
	public static int[]				view_img_y;

	/**
	 * Static bitmaps keep their memory for as long as the class holds them, until the field is
	 * nulled or replaced.
	 */
	public static Bitmap[]			icon_img			  = null;	// バナー用アイコン画像
	public static int[]				btn_icon_id;
	public static int[]		  btn_icon_drawable;
	public static int[]		  btn_icon_drawable_on;

	// バナーON/OFF用
	public static ImageButton[]		btn_img				  = null;
	public static int[]				btn_img_x;
	public static int[]				btn_img_y;

	public static Bitmap[]			bmp_btn				  = null; 
	public static Bitmap[]			bmp_btn_on			  = null;

	// 画面切り替えハッシュ
	public static Hashtable<Integer, Integer>  sort_menu_id		  = new Hashtable<Integer, Integer>();		// メニューID
	/**
	 * Values are Integer, so unboxing the null that get returns for a missing key throws a
	 * NullPointerException.
	 */
	public static Hashtable<Integer, Integer>  sort_genre_id	  = new Hashtable<Integer, Integer>();		// ジャンルID
	public static Hashtable<Integer, Integer>  sort_number		  = new Hashtable<Integer, Integer>();		// ジャンル内インデックス

	/**
	 * No initializer, so it starts false, as connectFlg and maintenance_flag do.
	 */
	public static boolean			initFlg;
	public static boolean			connectFlg;
	public static boolean			btn_double_flag		   = false;
	public static boolean			key_double_flag		   = false;
	public static boolean			update_double_flag	   = false;

	// ローディング・ゲームモード
	public static boolean			game_main_menu		   = true;

	// 回覧板カテゴリーパラメータ
	public static int				category_xpos;
	public static int				category_ypos;
	public static int				category_yspace;

	// 回覧板カテゴリー背景画像　並び変え後の画像
	public static Bitmap            bmp_category           = null;
	public static int               bmp_category_x;
	public static int               bmp_category_y;
	
	// 最新の背景画像
	public static Bitmap			bg_img				   = null;
	public static Bitmap			bg_home_img			   = null;

	public static int				force_update_flag	   = 0;
	public static int				buyEndFlag			   = 0;

	// メニュー設定フラグ
	public static boolean			menu_setting_flag	   = false;

	// 一時停止情報フラグ
	public static boolean			interrupt_flag		   = false;

	// メンテナンスフラグ
	public static boolean			maintenance_flag;

	// Tips管理フラグ
	public static boolean			tips_mng_flag		   = false;

	// Tips開状態フラグ
	public static boolean			tips_opn_flag		   = false;

	// Tipsクローズフラグ
	public static boolean			tips_cls_flag		   = false;

	// 決済データ転送フラグ
	public static boolean			PaymentDataTranferFlag = false;

	// 再生中のSEファイル名
	public static String			snd_cur;

	// アンチロールフラグ
	public static boolean			antiRollOpenFlag	   = false;
	public static boolean			antiRollCloseFlag	   = false;

	// 設定画面画像・履歴
	public static Bitmap			bg_setting_img_vive	   = null;
	public static Bitmap			bg_setting_img_speed   = null;
	public static Bitmap 		    title_history 	       = null;
	public static boolean           history_flag		   = false;
	/**
	 * Starts at 0, as the other history counters below do without an initializer.
	 */
	public static int               hist_animesion_px      = 0;
	public static int               hist_vector_idx;
	public static int               hist_scnarioText_no;
	public static int               hist_pager_count;
	
	// メインメンユー画面フラグ
	public static boolean           is_menu_flag           = false;
	
	// セッティング画面フラグ
	public static boolean           setting_flag           = false;
}
