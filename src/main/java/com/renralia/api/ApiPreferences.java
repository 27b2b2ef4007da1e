/*
 * Persists game state for the app in two SharedPreferences files opened in private mode through
 * the current activity from ApiActivityMgr: a settings store and a separate store for scenario
 * playback status. Each save method reads static fields on ApiGameData, ViewDlLogin or MainView,
 * or takes parameter values, writes them and commits. Each matching load method copies the stored
 * values back into the same static fields, or returns them, and falls back to a default when a key
 * is missing. saveScenarioStatus first calls setPreferencePlayData so that the script cursor in
 * ApiScriptGameData is copied into ApiGameData before it is written. Every method calls
 * ApiActivityMgr.getActivity(), so each one needs an activity to be registered there when it is
 * called.
 */
package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.view.ViewDlLogin;

import java.util.Set;

public class ApiPreferences {
	
	/**
	 * The settings file name ends with define.CONTENTS_DOMAIN in upper case, so each content
	 * domain keeps its own settings file. Every method except the scenario status ones reads and
	 * writes here.
	 */
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase();		// Preference名
	/**
	 * Only saveScenarioStatus, loadScenarioStatus and loadMidFlag use this file. The same key
	 * names GSTORY_TYPE_ID and GENRE_ID are also written to the settings file by
	 * saveReturnAfterBuyData, but they hold separate values because the files are separate.
	 */
	private static final String PREFERENCE_NAME_SCENARIO = "USER_SCENARIO_STATUS_" + define.CONTENTS_DOMAIN.toUpperCase();	// Preference名(シナリオ状態)
	
	private static final String KEY_NAME_VIBRATION = "VIBRATION";				// キー名
	private static final String KEY_NAME_MSGSPEED = "MSG_SPEED";				// キー名

	private static final String KEY_NAME_TEXT_BG_ALPHA_STATE = "KEY_TEXT_BG_ALPHA_STATE";	// キー名
	
	private static final String KEY_NAME_DOWNLOAD_SCENARIO_FLAG = "DOWNLOAD_SCENARIO_FLAG";	// キー名
	private static final String KEY_NAME_CARRIER_ID = "CARRIER_ID";				// キー名

	private static final String KEY_NAME_SCENARIO_NAME = "SCENARIO_NAME";	// キー名
	private static final String KEY_NAME_SCENARIO_ID = "SCENARIO_ID";	// キー名
	private static final String KEY_NAME_GAME_TEXT_ID = "GAME_TEXT_ID";	// キー名
	private static final String KEY_NAME_SCENARIO_TEXT_ID = "SCENARIO_TEXT_ID";	// キー名
	private static final String KEY_NAME_TEXT_LINE_ID = "TEXT_LINE_ID";	// キー名
	private static final String KEY_NAME_GSTORY_ID = "GSTORY_TYPE_ID"; // キー名
	private static final String KEY_NAME_GENRE_ID = "GENRE_ID";	// キー名
	/**
	 * Prefix only: saveScenarioStatus and loadScenarioStatus append the array index, so slot 4 is
	 * stored under "SELECT_SELECTED_4".
	 */
	private static final String KEY_NAME_SELECT_SELECTED = "SELECT_SELECTED_";	// キー名

	private static final String KEY_NAME_FIRST_FLAG = "FIRST_FLAG";	// キー名
	private static final String KEY_NAME_BROWSER_FLAG = "BROWSER_FLAG";	// キー名
	private static final String KEY_NAME_DATA_DL_FLAG = "DATA_DL";	// キー名

	private static final String KEY_TAP_FLAG = "KEY_TAP";
	
	private static final String TUTORIAL_FLAG = "TUTORIAL";
	private static final String TEMPTICKET_FLAG = "TEMP_TICKETS";
	private static final String KEY_NAME_FIRST_NAME = "FIRST_NAME";
	private static final String KEY_NAME_LAST_NAME = "LAST_NAME";

	/**
	 * The four LATEST_SCENARIO keys, the four scenario type keys and the four GSTORY_ID keys below
	 * form one set per genre, chosen by the switch in saveLatestScenario and loadLatestScenario.
	 */
	private static final String KEY_LATEST_SCENARIO = "LATEST_SCENARIO";
	private static final String KEY_SEASON2_LATEST_SCENARIO = "SEASON2_LATEST_SCENARIO";
	private static final String KEY_SEASON3_LATEST_SCENARIO = "SEASON3_LATEST_SCENARIO";
	private static final String KEY_SUBSTORY_LATEST_SCENARIO = "SUBSTORY_LATEST_SCENARIO";

	private static final String KEY_NAME_SCENARIO_TYPE = "KEY_SCANRIO_TYPE_ID";
	private static final String KEY_SEASON2_SCENARIO_TYPE_ID = "KEY_SEASON2_SCENARIO_TYPE_ID";
	private static final String KEY_SEASON3_SCENARIO_TYPE_ID = "KEY_SEASON3_SCENARIO_TYPE_ID";
	private static final String KEY_SUBSTORY_SCENARIO_TYPE_ID = "KEY_SUBSTORY_SCENARIO_TYPE_ID";
	private static final String KEY_SEASON1_GSTORY_ID = "SEASON1_GSTORY_ID";
	private static final String KEY_SEASON2_GSTORY_ID = "SEASON2_GSTORY_ID";
	private static final String KEY_SEASON3_GSTORY_ID = "SEASON3_GSTORY_ID";
	private static final String KEY_SUBSTORY_GSTORY_ID = "SUBSTORY_GSTORY_ID";

	private static final String GAME_DATA_FLAG = "GAME_DATA";
	private static final String MENU_DATA_FLAG = "MENU_DATA";
	private static final String RESUME_FLAG = "RESUME";

	/**
	 * Format with two integers, the story type id and the main/side value. For example, 5 and 1
	 * give "KEY_BUY_FLAG_5_1", so each pair has its own purchase flag.
	 */
	private static final String KEY_STORY_BUY_FLAG = "KEY_BUY_FLAG_%d_%d";

	private static final String CHARA_SORT_NUMBER = "CHARA_SORT_NUMBER";

	private static final String KEY_MAIL_MAGAGINE_FLAG	= "KEY_MAIL_MAGAGINE";
	private static final String KEY_MAIL_ADDRESS		= "KEY_MAIL_ADDRESS";

	private static final String KEY_CHARA_MAIL_FLAG		= "KEY_CHARA_MAIL";

	private static final String CHARA_CHOICE_TUTO_FLAG = "CHARA_CHOICE_TUTORIAL";

	private static final String KEY_SCENARIO_MID_FLAG = "SCENARIO_MID";

	private static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";

	/**
	 * Formatted with the season index, so season 2 gives "KEY_GENRE_ID2". It shares the settings
	 * file with fixed keys such as "GENRE_ID", but the two names are distinct.
	 */
	private static final String GSTORY_TAP_FLAG = "KEY_GENRE_ID%d";

	/**
	 * Formatted with the season index in the same way, so season 2 gives
	 * "KEY_GENRE_SEQUEL_NEW_FLAG2".
	 */
	private static final String GSTORY_SEQUEL_TAP_FLAG = "KEY_GENRE_SEQUEL_NEW_FLAG%d";

	private static final String KEY_COMP_FLAG = "KEY_COMP_FLAG";

	private static final String END_TAP_POSITIVE	= "KEY_END_TAP_POSITIVE";

	private static final String KEY_FIRST_DOWNLOAD = "KEY_FIRST_DOWNLOAD";

	private static final String KEY_OLD_VERSION_KEY_DELETE = "KEY_OLD_VERSION_KEY_DELETE";

	/* 設定画面保存 */
	public static void saveSettingPrefer(){
		// Settings are written all together in one editor, so vibration, message speed and text
		// background alpha are committed as a group. commit() is synchronous, so the values are on
		// disk when the method returns.
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_NAME_VIBRATION, ApiGameData.op_vibration);
		editor.putInt(KEY_NAME_MSGSPEED, ApiGameData.op_msg_speed);

		editor.putInt(KEY_NAME_TEXT_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		editor.commit();
	}

	/* 設定画面読み込み */
	public static void loadSettingPrefer(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		// If nothing has been stored yet, vibration and message speed default to 1.
		ApiGameData.op_vibration = settings.getInt(KEY_NAME_VIBRATION, 1);
		ApiGameData.op_msg_speed = settings.getInt(KEY_NAME_MSGSPEED, 1);
		
		// The current in-memory alpha is used as the default, so the field keeps its present value
		// when nothing has been saved.
		ApiGameData.op_text_bg_alpha = settings.getInt(KEY_NAME_TEXT_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);
		
	}
	
	/* 再生位置等の退避 */
	public static void saveScenarioStatus(boolean auto_save_flag) {
		
		// Playback position goes into the separate scenario file, so it is kept apart from the
		// settings file.
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO,
				Context.MODE_PRIVATE);
				
		SharedPreferences.Editor editor = settings.edit();
		
		// This must come before the puts below: it copies the live script cursor into
		// ApiGameData.play_*. Without it, the three text ids written below would be whatever they
		// held from the last load or init.
		setPreferencePlayData();

		editor.putBoolean(KEY_SCENARIO_MID_FLAG, ApiGameData.scenario_mid_flag);
		editor.putInt(KEY_NAME_GSTORY_ID, ApiGameData.gstory_type_id);
		editor.putInt(KEY_NAME_GENRE_ID, ApiGameData.genre_id);
		
		editor.putString(KEY_NAME_SCENARIO_NAME, ApiGameData.game_name);
		editor.putString(KEY_NAME_SCENARIO_ID, ApiGameData.app_name);
		editor.putInt(KEY_NAME_GAME_TEXT_ID, ApiGameData.play_game_text_id);
		editor.putInt(KEY_NAME_SCENARIO_TEXT_ID, ApiGameData.play_scenario_text_id);
		editor.putInt(KEY_NAME_TEXT_LINE_ID, ApiGameData.play_text_line_id);

		// An auto save skips the choice array, so the choices committed by the last manual save
		// stay in the file unchanged, while the position fields above are overwritten.
		if(!auto_save_flag){
			for(int i = 0 ; i < ApiGameData.select_selected.length ; i ++){
				editor.putInt(KEY_NAME_SELECT_SELECTED + i, ApiGameData.select_selected[i]);
			}
		}

		editor.commit();
	}
	
	
	/* 再生位置などの復帰 */
	public static void loadScenarioStatus() {
		
		// Restores every field that saveScenarioStatus writes. Missing keys fall back to 0, to ""
		// for the name, and to "0" for app_name.
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);
						
		ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
		
		ApiGameData.gstory_type_id = settings.getInt(KEY_NAME_GSTORY_ID, 0);
		ApiGameData.genre_id = settings.getInt(KEY_NAME_GENRE_ID, 0);

		ApiGameData.game_name = settings.getString(KEY_NAME_SCENARIO_NAME, "");
		ApiGameData.app_name = settings.getString(KEY_NAME_SCENARIO_ID, "0");
		ApiGameData.play_game_text_id = settings.getInt(KEY_NAME_GAME_TEXT_ID, 0);
		ApiGameData.play_scenario_text_id = settings.getInt(KEY_NAME_SCENARIO_TEXT_ID, 0);
		ApiGameData.play_text_line_id = settings.getInt(KEY_NAME_TEXT_LINE_ID, 0);

		// The loop runs over the current in-memory array length. Slots beyond the last index that
		// was saved read back as 0.
		int list_size = ApiGameData.select_selected.length;
		for(int i = 0 ; i < list_size ; i ++){
			ApiGameData.select_selected[i] = settings.getInt(KEY_NAME_SELECT_SELECTED + i, 0);
		}
	}
	
	/**
	 * Reads only the mid-scenario flag from the scenario file and leaves the other playback fields
	 * in ApiGameData untouched.
	 */
	public static void loadMidFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Context.MODE_PRIVATE);

		ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
	}
	
	/* ダウンロードシナリオ情報 */
	public static void saveDownloadScenarioFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored in the settings file, not the scenario file. The value is logged through
		// ApiTraceLog on both save and load.
		editor.putInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, ApiGameData.download_scenario_flag);

		ApiTraceLog.LogV("SAVE:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = 【" + ApiGameData.download_scenario_flag + "】");
		editor.commit();
	}

	/* ダウンロードシナリオ情報 */
	public static void loadDownloadScenarioFlag(){

		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// Defaults to 0 when the flag has never been saved.
		ApiGameData.download_scenario_flag = settings.getInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, 0);

		ApiTraceLog.LogV("LOAD:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = 【" + ApiGameData.download_scenario_flag + "】");
	}
	
	/* キャリアID保存 */
	public static void saveCarrierId(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt(KEY_NAME_CARRIER_ID, ApiGameData.carrier_id);
		editor.commit();
	}
	
	/* キャリアID読込 */
	public static void loadCarrierId(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// Defaults to 0 when no carrier id has been saved.
		ApiGameData.carrier_id = settings.getInt(KEY_NAME_CARRIER_ID, 0);
	}
	


	/* プレイデータ初期化 */
	public static void initPreferencePlayData(int gstory_id, String game_name, String xml_ver) {
		
		ApiScriptGameData.sptGameTextNo = 0;
		ApiScriptGameData.sptScnarioTextNo = 0;
		ApiScriptGameData.sptTextLine = 0;
		
		ApiGameData.gstory_type_id = gstory_id;
		ApiGameData.game_name = game_name;
		ApiGameData.app_name = xml_ver;
		
		// These copy the zeros just set above, so all three play_* ids end up as 0.
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;

		int list_size = ApiGameData.select_selected.length;
		// Each step clears two slots, i and i + 1, so the loop relies on select_selected having an
		// even length.
		for(int i = 0 ; i < list_size ;i += 2){
			ApiGameData.select_selected[i] = 0;
			ApiGameData.select_selected[i + 1] = 0;
		}
	}	

	/* プリファレンスへデータをセット */
	public static void setPreferencePlayData() {
		
		// Copies the script's current game text, scenario text and line numbers into the
		// ApiGameData fields that saveScenarioStatus persists. Callers that only need the
		// in-memory copy can call it directly.
		ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id = ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id = ApiScriptGameData.sptTextLine;
	}

	/* ログインフラグ保存 */
	public static void saveLoginFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		
		// The three ViewDlLogin flags are written together. loadLoginFlag reads each of them back
		// as false when it is missing.
		editor.putBoolean(KEY_NAME_FIRST_FLAG, ViewDlLogin.isfirstFlg);
		editor.putBoolean(KEY_NAME_BROWSER_FLAG, ViewDlLogin.isBrowserStartFlg);
		editor.putBoolean(KEY_NAME_DATA_DL_FLAG, ViewDlLogin.isDataDLFlg);
		editor.commit();
	}
	
	/* ログインフラグ読込 */
	public static void loadLoginFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		ViewDlLogin.isfirstFlg = settings.getBoolean(KEY_NAME_FIRST_FLAG, false);
		ViewDlLogin.isBrowserStartFlg = settings.getBoolean(KEY_NAME_BROWSER_FLAG, false);
		ViewDlLogin.isDataDLFlg = settings.getBoolean(KEY_NAME_DATA_DL_FLAG, false);
	}
	
	// ウォークインID
	public static void saveAplUid() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = settings.edit();

		// The key name comes from define.PREF_USERID and is written to the settings file. The
		// account value is logged through ApiTraceLog.
		edit.putString(define.PREF_USERID, ApiGameData.account);
		ApiTraceLog.LogD("["+define.PREF_USERID+"] save uid = " + ApiGameData.account);

		edit.commit();
	}
	

	public static void loadAplUid() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// The current ApiGameData.account is the default, so a missing key leaves the in-memory
		// account as it is.
		ApiGameData.account = settings.getString(define.PREF_USERID, ApiGameData.account);
		ApiTraceLog.LogD("[" + define.PREF_USERID + "] load uid : " + ApiGameData.account);
		
	}
	
	
	/* タップフラグ保存 */
	public static void saveTapFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		
		// Stores ApiGameData.tap_flag as an int in the settings file.
		editor.putInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
		editor.commit();
	}
	
	/* タップフラグ読込 */
	public static void loadTapFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// The current value is the default, so if the key is absent tap_flag keeps its present
		// value.
		ApiGameData.tap_flag = settings.getInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
	}
	

	/**
	 * The key is supplied by the caller and goes into the same settings file as the fixed keys
	 * above. A caller that passes one of those names would overwrite that setting.
	 */
	public static void savedlDataVer(String check, int ver) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt(check, ver);
		editor.commit();
	}
	
	public static int loaddlDataVer(String check) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// Returns 0 when no version has been saved under this key.
		return settings.getInt(check, 0);
	}
	
	/* メニューデータ保存 */
	public static void saveGameMenuData(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Stores the MainView mode values and the resume flag. loadGameMenuData reads them back as
		// 0, 0 and false when missing.
		editor.putInt(GAME_DATA_FLAG, MainView.gameMode);
		editor.putInt(MENU_DATA_FLAG, MainView.menuMode);
		editor.putBoolean(RESUME_FLAG, MainView.resumeFlag);

		editor.commit();
	}

	/* メニューデータ読込 */
	public static void loadGameMenuData(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		MainView.gameMode = settings.getInt(GAME_DATA_FLAG, 0);
		MainView.menuMode = settings.getInt(MENU_DATA_FLAG, 0);
		MainView.resumeFlag = settings.getBoolean(RESUME_FLAG, false);
	}

	/* チュートリアルフラグ保存 */
	public static void saveTutorialFlg(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Stored as an int. loadTutorialFlg treats a missing key as 1.
		editor.putInt(TUTORIAL_FLAG, ApiGameData.tutorialFlg);

		editor.commit();
	}

	/* チュートリアルフラグ読込 */
	public static void loadTutorialFlg(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		ApiGameData.tutorialFlg = settings.getInt(TUTORIAL_FLAG, 1);
	}

	/* チケット保存 */
	public static void saveTempTickets(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// The ticket count is stored as a String, and its default on load is "0".
		editor.putString(TEMPTICKET_FLAG, ApiGameData.ahead_ticket_count);

		editor.commit();
	}

	/* チケット読込 */
	public static void loadTempTicktes(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		ApiGameData.ahead_ticket_count = settings.getString(TEMPTICKET_FLAG, "0");
	}

	/* プレイヤー名読込 */
	public static void loadPlayName(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// Both name parts default to the empty string when no player name has been saved.
		ApiGameData.last_name = settings.getString(KEY_NAME_LAST_NAME, "");
		ApiGameData.first_name = settings.getString(KEY_NAME_FIRST_NAME, "");
	}

	/* プレイヤー名保存 */
	public static void savePlayName(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(KEY_NAME_LAST_NAME, ApiGameData.last_name);
		editor.putString(KEY_NAME_FIRST_NAME, ApiGameData.first_name);

		editor.commit();
	}

	/* ジャンル毎のファイル名と種類保存 */
	public static void saveLatestScenario(String id, int gstory_id, int genre){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		switch(genre){
		case ApiGameData.GENRE_ID_SEASON1:
			editor.putString(KEY_LATEST_SCENARIO, id);
			editor.putString(KEY_NAME_SCENARIO_TYPE, ApiGameData.scenario_type_id);
			editor.putInt(KEY_SEASON1_GSTORY_ID, ApiGameData.gstory_type_id);
			break;
		case ApiGameData.GENRE_ID_SEASON2:
			editor.putString(KEY_SEASON2_LATEST_SCENARIO, id);
			editor.putString(KEY_SEASON2_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			editor.putInt(KEY_SEASON2_GSTORY_ID, ApiGameData.gstory_type_id);
			break;
		case ApiGameData.GENRE_ID_SEASON3:
			editor.putString(KEY_SEASON3_LATEST_SCENARIO, id);
			editor.putString(KEY_SEASON3_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			editor.putInt(KEY_SEASON3_GSTORY_ID, ApiGameData.gstory_type_id);
			break;
		case ApiGameData.GENRE_ID_SUBSTORY:
			editor.putString(KEY_SUBSTORY_LATEST_SCENARIO, id);
			editor.putString(KEY_SUBSTORY_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			editor.putInt(KEY_SUBSTORY_GSTORY_ID, ApiGameData.gstory_type_id);
			break;
		// A genre outside the four known ids writes nothing, but commit still runs on the empty
		// editor.
		default:
			break;
		}

		editor.commit();
	}
	
	/* ジャンル毎のファイル名と種類読込 */
	public static void loadLatestScenario(int genre){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		switch(genre){
		case ApiGameData.GENRE_ID_SEASON1:
			ApiGameData.app_name = settings.getString(KEY_LATEST_SCENARIO, "");
			ApiGameData.scenario_type_id = settings.getString(KEY_NAME_SCENARIO_TYPE, "");
			ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON1_GSTORY_ID, 0);
			break;
		case ApiGameData.GENRE_ID_SEASON2:
			ApiGameData.app_name = settings.getString(KEY_SEASON2_LATEST_SCENARIO, "");
			ApiGameData.scenario_type_id = settings.getString(KEY_SEASON2_SCENARIO_TYPE_ID, "");
			ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON2_GSTORY_ID, 0);
			break;
		case ApiGameData.GENRE_ID_SEASON3:
			ApiGameData.app_name = settings.getString(KEY_SEASON3_LATEST_SCENARIO, "");
			ApiGameData.scenario_type_id = settings.getString(KEY_SEASON3_SCENARIO_TYPE_ID, "");
			ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON3_GSTORY_ID, 0);
			break;
		case ApiGameData.GENRE_ID_SUBSTORY:
			ApiGameData.app_name = settings.getString(KEY_SUBSTORY_LATEST_SCENARIO, "");
			ApiGameData.scenario_type_id = settings.getString(KEY_SUBSTORY_SCENARIO_TYPE_ID, "");
			ApiGameData.gstory_type_id = settings.getInt(KEY_SUBSTORY_GSTORY_ID, 0);
			break;			
		default:
			break; 
		}
	}
	
	/**
	 * 購入情報を読み込みます
	 * @param gStoryTypeId	全ストーリーID
	 * @param mainOrAnother	全ストーリーか外伝か
	 * @return				true :購入済み false:未購入
	 */
	public static boolean loadStoryBuyData(int gStoryTypeId, int mainOrAnother){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
																			  Context.MODE_PRIVATE);
		// The key is built with the same format as saveStoryBuyData, so both methods must be
		// passed the same pair of ids. A pair that was never saved counts as not bought.
		return settings.getBoolean(String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother), false);
	}
	/**
	 * 購入情報を保存します
	 * @param gStoryTypeId	全ストーリーID
	 * @param mainOrAnother	全ストーリーか外伝か
	 */
	public static void saveStoryBuyData(int gStoryTypeId, int mainOrAnother, boolean buyFlag){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// For example, saveStoryBuyData(5, 1, true) writes "KEY_BUY_FLAG_5_1" = true, and
		// loadStoryBuyData(5, 1) then returns true.
		editor.putBoolean(String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother), buyFlag);
		editor.commit();
	}

	/**
	 * 購入後の復帰先情報を読み込みます
	 */
	public static void loadReturnAfterBuyData(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		// Reads from the settings file, so these come from saveReturnAfterBuyData, not from the
		// scenario status that uses the same key names. Missing values become 0.
		ApiGameData.gstory_type_id = settings.getInt(KEY_NAME_GSTORY_ID, 0);
		ApiGameData.genre_id = settings.getInt(KEY_NAME_GENRE_ID, 0);

		ApiGameData.sort_number = settings.getInt(CHARA_SORT_NUMBER, 0);
	}
	/**
	 * 購入後の復帰先情報を保存します
	 * @param gStoryTypeId	全ストーリーID
	 * @param genreId		ジャンルID
	 * @param sortNumber	キャラのソート番号
	 */
	public static void saveReturnAfterBuyData(int gStoryTypeId, int genreId, int sortNumber){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The ids come from the parameters rather than from ApiGameData, so the caller decides the
		// return target without changing in-memory state.
		editor.putInt(KEY_NAME_GSTORY_ID, gStoryTypeId);
		editor.putInt(KEY_NAME_GENRE_ID, genreId);
		editor.putInt(CHARA_SORT_NUMBER, sortNumber);
		editor.commit();
	}

	/** メルマガフラグ読み込み */
	public static boolean loadMailMagagineFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, false);
	}
	
	/** メルマガフラグ読み込み(int) */
	public static int loadMailMagagineFlagInt(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Same stored flag as loadMailMagagineFlag, given as 1 for true and 0 for false or
		// missing.
		return (settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, false) ? 1 : 0);
	}
	
	/** メルマガフラグ保存  */
	public static void saveMailMagagineFlag(boolean isMailFlag){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_MAIL_MAGAGINE_FLAG, isMailFlag);
		editor.commit();
	}

	/** メールアドレス読み込み */
	public static String loadMailAddress(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns the empty string when no address has been saved.
		return settings.getString(KEY_MAIL_ADDRESS, "");
	}
	
	/** メールアドレス保存  */
	public static void saveMailAddress(String mailAddress){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_MAIL_ADDRESS, mailAddress);
		editor.commit();
	}

	/** キャラメールフラグ読み込み */
	public static boolean loadCharaMailFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Unlike the mail magazine flag, this one defaults to true, so a user who has never saved
		// it reads as enabled.
		return settings.getBoolean(KEY_CHARA_MAIL_FLAG, true);
	}

	/** キャラメールフラグ読み込み(int) */
	public static int loadCharaMailFlagInt(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Gives 1 for true or missing, and 0 only when false has been saved.
		return (settings.getBoolean(KEY_CHARA_MAIL_FLAG, true) ? 1 : 0);
	}

	/** キャラメールフラグ保存  */
	public static void saveCharaMailFlag(boolean isMailFlag){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_CHARA_MAIL_FLAG, isMailFlag);
		editor.commit();
	}

	public static int loadUpdateDate() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// Returns -1 when no update date has been stored.
		return settings.getInt(KEY_UPDATE_DATE, -1);
	}

	public static void saveUpdateDate(int updateDate) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(KEY_UPDATE_DATE, updateDate);
		editor.commit();
	}

	/**
	 * キャラチョイスチュートリアルフラグ保存
	 * @param flag 0: 終わっている 1: 終わっていない
	 */
	public static void saveCharaChoiceTutoFlg(int flag){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Stored as the int given. The loader's default of 1 means a user with no saved value
		// counts as not having finished this tutorial.
		editor.putInt(CHARA_CHOICE_TUTO_FLAG, flag);

		editor.commit();
	}

	/**
	 * キャラチョイスチュートリアルフラグ読込
	 * @return 0: 終わっている 1: 終わっていない
	 */
	public static int loadCharaChoiceTutoFlg(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		return settings.getInt(CHARA_CHOICE_TUTO_FLAG, 1);
	}

	/**
	 * 抽出中フラグ読み込み
	 */
	public static void loadGstoryTapFlag(int season) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		// The formatted key, such as "KEY_GENRE_ID2" for season 2, is read straight into
		// save_display_gstory_id[season], so season must be a valid index into that array. A
		// missing key stores 0 there.
		String temp = String.format(GSTORY_TAP_FLAG, season);
		ApiGameData.save_display_gstory_id[season] = settings.getInt(temp, 0);
	}

	/**
	 * 抽出中フラグ保存
	 */
	public static void saveGstoryTapFlag(int season, int display_gid){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Writes the given gstory id under the same per-season key that loadGstoryTapFlag reads.
		String temp = String.format(GSTORY_TAP_FLAG, season);
		editor.putInt(temp, display_gid);

		editor.commit();
	}

	/**
	 * 続編タップフラグ読み込み
	 */
	public static int loadGstorySequelTapFlag(int season) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);

		String temp = String.format(GSTORY_SEQUEL_TAP_FLAG, season);
		// Returns 0 until saveGstorySequelTapFlag has run for this season, and 1 after that.
		return settings.getInt(temp, 0);
	}

	/**
	 * 続編タップフラグ保存
	 */
	public static void saveGstorySequelTapFlag(int season ){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String temp = String.format(GSTORY_SEQUEL_TAP_FLAG, season);
		// Always writes 1. No method here sets it back to 0; removePreferenceData with the
		// formatted key is the only way shown to remove it.
		editor.putInt(temp, 1);

		editor.commit();
	}

	/**
	 * COMP保存
	 */
	public static void saveCompFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Always writes 1, so loadCompFlag changes from its default of 0 to 1 once this has run.
		editor.putInt(KEY_COMP_FLAG, 1);
		editor.commit();
	}

	/**
	 * COMP読み込み
	 */
	public static int loadCompFlag(){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		return settings.getInt(KEY_COMP_FLAG, 0);
	}

	/** エンドスクロール後にポジティブを押したか */
	public static void saveEndTapPositive( boolean flg ){
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag is logged before the commit. loadEndTapPositive reads it as false when it has
		// never been saved.
		editor.putBoolean( END_TAP_POSITIVE, flg);
		ApiTraceLog.LogV("SAVE:"+flg);
		editor.commit();
	}

	/** エンドスクロール後にポジティブを押したか */
	public static boolean loadEndTapPositive() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING,
				Context.MODE_PRIVATE);
		return settings.getBoolean(END_TAP_POSITIVE, false);
	}

	public static void saveFirstDownloadFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Like the COMP flag, this only ever writes 1. loadFirstDownloadFlag returns 0 until it is
		// set.
		editor.putInt(KEY_FIRST_DOWNLOAD, 1);
		editor.commit();
	}

	public static int loadFirstDownloadFlag() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getInt(KEY_FIRST_DOWNLOAD, 0);
	}

	// 鍵情報のセーブ物理削除済みの情報を更新する
	public static void saveOldVersionKeyDeleteStatus() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Boolean.TRUE is unboxed to true for putBoolean. This only marks that the delete has been
		// done and does not remove anything itself.
		editor.putBoolean(KEY_OLD_VERSION_KEY_DELETE, Boolean.TRUE);
		editor.commit();
	}

	/**
	 * 鍵情報の物理削除済みの情報を取得
	 * @return 物理削除済みか否か
	 */
	public static boolean loadOldVersionKeyDeleteStatus() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_OLD_VERSION_KEY_DELETE, Boolean.FALSE);
	}

	/**
	 * Removes a single key from the settings file only. Keys in the scenario status file are not
	 * reached by this method.
	 */
	public static void removePreferenceData(String key) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 保存されている PreferenceData のキーを全て取得
	 */
	public static Set<String> getAllPreferenceKeys() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Lists the keys of the settings file through getAll(). Keys in the scenario status file
		// are not included.
		return settings.getAll().keySet();
	}

	/**
	 * ニューススクリプト表示回数を加算して保存します。
	 */
	public static void saveNewsScriptDisplayCount() {
		// Reads the stored count for the current news script and writes it back plus one. For
		// example, a stored 2 becomes 3, and a missing key gives 0 + 1 = 1.
		int count = loadNewsDisplayCount() + 1;
		saveNewsScriptDisplayCount(count);
	}

	/**
	 * ニューススクリプト表示最大回数を保存します。
	 */
	public static void saveNewsScriptDisplayMaxCount() {
		// Writes the configured maximum as the count. After this, checkNewsScriptDisplayCount
		// returns false, because the count is no longer below the maximum.
		saveNewsScriptDisplayCount(ApiGameData.newsScriptDisplayCount);
	}

	/**
	 * ニューススクリプト表示回数を保存します。
	 * @param count ニューススクリプト表示回数
	 */
	public static void saveNewsScriptDisplayCount(int count) {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The key is the news script id followed directly by its URL, for example id 3 with URL
		// "a.html" gives "3a.html". Each script and URL pair therefore keeps its own count, and
		// the count is tied to whatever ApiGameData.newsScriptId and newsScriptUrl hold at call
		// time.
		editor.putInt(String.valueOf(ApiGameData.newsScriptId) + ApiGameData.newsScriptUrl, count);
		editor.commit();
	}

	/**
	 * ニューススクリプトの既読数を読み込みます
	 * @return ニューススクリプトの既読数
	 */
	public static int loadNewsDisplayCount() {
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Uses the same composed key as the save method, so both must run while the same script id
		// and URL are set. Returns 0 when nothing has been counted yet.
		return settings.getInt(String.valueOf(ApiGameData.newsScriptId) + ApiGameData.newsScriptUrl, 0);
	}

	/**
	 * @return ニューススクリプト最大表示回数未満の場合は true を返します。
	 */
	public static boolean checkNewsScriptDisplayCount(){
		int count = loadNewsDisplayCount();
		// Gives true while the stored count is below the maximum. For example, with a maximum of
		// 3, a stored 2 gives true; after one more increment the count is 3, which gives false.
		return count < ApiGameData.newsScriptDisplayCount;
	}
}
