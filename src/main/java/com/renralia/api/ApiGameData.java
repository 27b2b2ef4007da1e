/*
 * Holds process-wide static state that other classes read and write directly: fixed codes for
 * screen modes, story types, genres and settings, and mutable fields for the current game,
 * scenario progress, purchase lookups, display sizes and connection retries. No methods exist, so
 * nothing enforces order beyond class loading. The per-genre arrays are sized once, when this
 * class initializes, from ApiDlGetListScenario.snded_genre_name, so reading any field here first
 * initializes that class, and later changes to that array's length do not resize them. The retry
 * loops in ApiGetBitmapFromServer share connectErrorCount, reconnectFlg and connectErrorFlg
 * through this class.
 */
package com.renralia.api;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ApiGameData {
	/**
	 * Story type codes: each epilogue code equals the next series' base code (2 and 3), so a Java
	 * switch cannot list both names of a pair as separate case labels.
	 */
	public static final int MAIN_STORY 			= 1;
	public static final int MAIN_EPILOGUE_STORY = 2;
	public static final int ANOTHER_STORY 		= 2;
	public static final int ANOTHER_EPILOGUE_STORY = 3;
	public static final int SEQUEL_STORY		= 3;
	public static final int SEQUEL_EPILOGUE_STORY = 4;
	
    /**
     * Mode codes share one int space with other constants here; NOTAP and SETUP are both 0, and
     * the values are not contiguous (ERROR is 15, MEMORY_CHECK 19, VIDEO 17, TITLE_SCREEN 18).
     */
    public static final int MENU            = 4;
    public static final int GAME            = 5;
    public static final int LOADING         = 6;
    public static final int GAME_LOADING    = 7;
    public static final int DIALOG_WAIT     = 8;
    public static final int NOTAP           = 0;
    public static final int ERROR           = 15;
    public static final int MEMORY_CHECK    = 19;
    public static final int BILLING         = 9;
    public static final int CATALOG			= 10;
    public static final int WEBVIEW			= 11;
    public static final int CONTINUE		= 12;
    public static final int LOGIN  			= 13;
    public static final int WEBNAIVEVIEW	= 14;
    /**
     * Drawing area and display size are 0 until assigned, as is every non-final int field here
     * without an initializer.
     */
    public static int GAME_DRAW_AREA_X;
    public static int GAME_DRAW_AREA_Y;
    public static int DISP_SIZE_X;
    public static int DISP_SIZE_Y;
    public static String CONTENTS_NAME;
    public static int CONTENTS_COLOR;
    public static int HISTORY_HEROINE_COLOR;
    public static final int SETUP           = 0;
    /**
     * Not final and start at 0, so they read as 0 until code elsewhere assigns them.
     */
    public static int QVGA = 0;
    public static int qHD = 0;

    public static final int VIDEO             = 17;
	public static final int TITLE_SCREEN      = 18;


    public static boolean showedUpdateInfo;

    /**
     * Genre ids run from 1 to 4; genre_id starts at GENRE_ID_SEASON1.
     */
    public static final int GENRE_ID_SEASON1  = 1;
    public static final int GENRE_ID_SEASON2  = 2;
    public static final int GENRE_ID_SEASON3  = 3;
    public static final int GENRE_ID_SUBSTORY = 4;
    
    /**
     * Sixteen slots, all 0 at class load.
     */
    public static int[] select_selected = new int[16];
    public static final int  PLAY_LIMIT = 3;                 // 1ゲーム毎のプレイ制限回数
    /**
     * One slot per entry of snded_genre_name, fixed at class initialization; indices are valid
     * from 0 to that length minus 1.
     */
    public static int[] genreDisplayFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
    public static int[] genreDisplayNewFlag = new int[ApiDlGetListScenario.snded_genre_name.length];
    public static 	    int mainStoryOrAnother;
    public static       int game_id;
    public static       String game_name;
    public static       String app_name;
    public static       int genre_id = GENRE_ID_SEASON1;
    
    public static       int gstory_type_id;
    /**
     * Null until assigned, unlike the sized arrays around it.
     */
    public static		String[] story_name;   
    /**
     * Same length as the genre flag arrays above, so one index bound covers all four.
     */
    public static int[] gstory_displayid = new int[ApiDlGetListScenario.snded_genre_name.length];
    public static int[] save_display_gstory_id = new int[ApiDlGetListScenario.snded_genre_name.length];
    
    public static 		int charactor_id;
    public static 		int cont_gsotry_type_id;
    public static 		String cont_scenario_id;
    public static 		String send_web_data = "";
    public static 		String cont_scenario_name;
    public static  		String next_scenario_id;
    public static  		String next_scenario;
    public static 		int pro_gsotry_type_id;
    public static 		String pro_scenario_id;
    public static 		String pro_scenario_name;
    
    public static         int play_check_group_type;
    public static         int play_check_type;
    public static         String[] ver;
    /**
     * Starts as an empty array rather than null, so its length reads 0 before assignment; ver has
     * no initializer and stays null until set.
     */
    public static         String[] ver_key = new String[]{};
    public static 		  int app_scenario_id;
    
    public static		  int play_scenario_text_id;
    public static         int play_game_text_id;
    public static         int play_text_line_id;
    public static         String last_scenario_name;
    public static         String last_play_scenario_id;
    public static         String last_play_scenario_name;
   	public static         int item_id;
    public static         int mItem;
    public static		  int incentiveFlg;
    public static		  String endItem;
    public static		  int endItemId;
    public static		  String temp_tickets;	
    public static		  String ahead_ticket_count;
    public static         boolean scenario_mid_flag = false;
    public static boolean limit_flag;
    public static int limit_type_id;
    public static String limit_str;
    public static int updateErrorCount    = 0;          // コネクトエラーのカウント変数
    
    public static int msg_next_time = 0;
    /**
     * Three entries, so valid indices are 0 to 2, the same range as the SETTING_MSGSPEED
     * constants; TextView and autoPlaySleepTime also have three entries each.
     */
    public static int[] MsgTime = new int[] { 200, 75, 15 };
    public static final int FLICK_FREE = 0;

    public static final int LOGO  = 1;
    public static final int WEB   = 2;
    public static final int PLACE_SUB_STORY   		  = 1;
    public static final int PLACE_FIRST_STORY   	  = 1;
    public static final int PLACE_SECOND_STORY   	  = 2;
    public static final int PLACE_THIRD_STORY  		  = 3;
    public static final int PLACE_FOURTH_STORY   	  = 4;	
    public static String[] display_flag;
    public static boolean dl_execute_flag;
    
    public static  boolean ConnectCodeFlg   = true;                        // 接続コードフラグ
    public static  int tap_flag = 0;
    public static  boolean ThrowTextFlg = false;
    public static  int[] TextView = new int[] { 1, 3, 6 };
    public static  int noStopFlag = 0;
    public static  int selectIndexForDebug = 0;
    public static final String DEFAULT_SCENARIO_NAME   = "";
    
    /**
     * Volatile because ApiGetBitmapFromServer spins on reconnectFlg and then reads
     * connectErrorFlg; without it, a write from another thread might never be seen by that loop.
     */
    public static volatile boolean reconnectFlg  = false; 			// リロードフラグ
    public static volatile boolean connectErrorFlg   = false; 			// リトライフラグ
    /**
     * The download loops run only while this is not 3, and set it back to 0 after a successful
     * fetch or when the limit dialog is shown.
     */
    public static  int connectErrorCount = 0;          // コネクトエラーのカウント変数
    public static  int errorMode = 0;
    public static  String wv_flag ="wv_flag";
    public static  int autoPlaySleepTime[] = new int[] { 500, 300, 100 };
    public static  int set_flag = 0;
    /**
     * These flags are strings holding "0", so they must be compared with equals, not with ints or
     * ==.
     */
    public static String chara_choice_flag ="0";
    public static String scenario_clear_flag ="0";
    public static String story_save_flag ="0";
    public static String end_buy_flag ="0";
	public static int tutorialFlg;
	public static String account;
	public static String pw;
	public static	String	paymentItemId;
	/**
	 * All LinkedHashMap fields here are null until assigned and keep their keys in insertion
	 * order.
	 */
	public static LinkedHashMap<String, String> paymentFlag;			//リスト
	public static  JSONObject	paymentIdJsonObject;
	public static  JSONObject	itemIdJsonObject;
    public static boolean menuBGMFlag = false;
    public static boolean newsScriptDisplayFlag;
    public static String newsScriptUrl;
    public static boolean newsScriptDisplayAfterFlag;
    public static int newsScriptId;
    public static int newsScriptDisplayCount;
    public static boolean newsFirstDisplayFlag;
    public static final int NEWS_SCRIPT_MSG_TIME = 200;
    public static String displayUrl;
    
    /**
     * Starts at -1, unlike the other ints, which start at 0.
     */
    public static int updateDate = -1;
    public static int updateInformationFlag;
    
	
	
	
	
	public static  boolean showNewsFlag 								= false;
	
	public static  LinkedHashMap<String, String> mGstoryTypeId;			//リスト
	
	public static String subScriberId; 
	
	public static String suid;
	
	public static String push_token;
	
	public static  LinkedHashMap<String, String> characterId;			//リスト
	
	public static 	int carrier_id;
	
	public static  boolean downloadListUpdateFlag 						= false;
	
	public static LinkedHashMap<String, String> characterIconImage;
	
	public static LinkedHashMap<String, String> characterBgImage;	
	
	public static LinkedHashMap<String, String> characterType;
	
	public static LinkedHashMap<String, String> characterDisplayFlag;
	
	public static LinkedHashMap<String, String> characterSortNumber;	//characterIdをキーに指定するとソート番号がかえってくる
	
	public static LinkedHashMap<String, String> storyDisplayFlag;
		
	public static LinkedHashMap<String, String> storyPurchaseStatus;
	
	public static LinkedHashMap<String, String> storyPrePurchaseButtonImage;
	
	public static LinkedHashMap<String, String> storyPurchasedButtonImage;
	
	public static LinkedHashMap<String, String> storySortNumber;
	
	public static int displaySortNumber;

	/**
	 * X is an int and Y a float, so arithmetic mixing them is done in float.
	 */
	public static int speedDisplayX = 1;
	public static float speedDisplayY = 5.0F;
	
	public static final String  TUTORIALTICKET            = "0";	
	
	/**
	 * File extension and save file name are kept as fixed strings.
	 */
	public static final String SCENARIO_EXTENSION = ".dat";
	public static final String SAVE_SCENARIO_FILE_NAME = "SCENARIO_FILE";
	
	public static String view_id;
	
	public static String img_thum;
	 
	public static String img_intro;

	public static String img_thum_story[];
	public static String device;
	public static String result;
	public static String answer;
	public static String first_name;
	public static String last_name;
	public static String name;
	public static String mail;
	public static int member;
	public static int op_text_bg_alpha;
	public static int charaChoiceTutoFlag;
	
	/**
	 * Settings codes: message speed takes 0, 1 or 2 and vibration 0 or 1.
	 */
	public static final int SETTING_MSGSPEED_SLOW 			= 0;
	public static final int SETTING_MSGSPEED_NORMAL 		= 1;
	public static final int SETTING_MSGSPEED_SKIP 			= 2;	
	public static final int SETTING_VIVE_OFF 				= 0;
	public static final int SETTING_VIVE_ON 				= 1;

    public static int op_msg_speed;
	public static int op_vibration;


	/**
	 * noStopFlag starts at 0, which equals NO_STOP_FLAG_OFF.
	 */
	public static final int NO_STOP_FLAG_OFF = 0;
	public static final int NO_STOP_FLAG_STOP = 1;
	public static final int NO_STOP_FLAG_NO_STOP = 2;


	/**
	 * Scenario type is held as the string "1", not as an int.
	 */
	public static String scenario_type_id 			= "1";

	//シナリオ選択欄　開始位置記録用
	public static String startrec = "0";
	public static String thum_img_name;

	/**
	 * Next play time is kept as separate strings for year, month, day and hour-minute, all null
	 * until set.
	 */
	public static String next_play_time_YYYY;
	public static String next_play_time_MM;
	public static String next_play_time_DD;
	public static String next_play_time_hhmm;

	public static String sheet_number;
	public static String product_id;
	public static int download_scenario_flag;
	public static String download_file_name;

	/**
	 * Preference defaults: fixed values used where no stored preference exists.
	 */
	public static final boolean PREFERENCE_isDEF_ID = false;
	public static final int PREFERENCE_DEF_ID = 0;
	public static final int PREFERENCE_DEF_TUTORIALFLG = 1;
	public static final boolean PREFERENCE_DEF_BOOLEAN = false;

	public static int buy_price;
	public static String buy_flag;
	public static String pos;
	public static int sort_number;
	public static String lead_url;
	public static String lead_img_url;
	public static String lead_img_path;


	//常時用のBGM 変数
	public static boolean SoundFlg;

	public static String sample_file_name;

	/**
	 * Fixed upper bound; it is final and cannot be changed at run time.
	 */
	public static final int MAX_CHAR_NUM = 100000;
	/**
	 * Both arrays have 8 entries, so they share indices 0 to 7; the string entries are null and
	 * the int entries 0 until assigned.
	 */
	public static String[] prologuScenarioId = new String[8];
	public static int[] prologuTypeId = new int[8];
	public static String SCENARIO_NAME_PROLOGUE;
	public static String SCENARIO_ID_PROLOGUE;

}
