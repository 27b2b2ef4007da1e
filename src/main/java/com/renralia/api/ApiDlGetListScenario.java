/*
 * Fetches scenario-list data from the server and copies the parsed JSON into static fields here
 * and in ApiGameData for other code to read. Each fetch method builds a JSON request holding the
 * account id, sends it inside the same retry loop driven by ApiGameData.connectErrorCount,
 * reconnectFlg and connectErrorFlg, then decodes the reply bytes with ApiCreateWiget and copies
 * selected values out. Any parse failure shows dialog 1005. The set methods read what an earlier
 * fetch left behind: setDlsetButton and setDlGenreData need getDlGenreList first, and
 * setDlStoryData needs getDlStoryList first. All state is static, so each call overwrites what
 * earlier calls stored.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiDlGetListScenario {

	public static final String KEY_ITEM_ID = "item_id";
	
	public static final String KEY_GENRE = "genre";
	/**
	 * Reply key whose object getDlGenreList stores in ApiGameData.paymentIdJsonObject.
	 */
	public static final String KEY_PAYMENT_ID = "item";
	/**
	 * Filled by getHierarchicalFstList from the reply's genre_list array; genre_list, genre_id and
	 * genre_name share its length and index order.
	 */
	public static JSONArray tpa_genre_list;
	public static JSONObject tp_genre_list;
	public static JSONObject tpa_genre_sub_list;
	
	/**
	 * Set by getHierarchicalTrdList from the reply's scenario_list; getCharacterDisplayFlag also
	 * reuses it as a scratch slot, so afterwards it holds that method's last scenario entry.
	 */
	public static JSONObject tp_scenario_list;
	
	/**
	 * Set by getHierarchicalSndList from the reply's genre_sub_list.
	 */
	public static JSONObject tp_genre_sub_list;
	public static JSONArray tpa_scenario_list;
	public static JSONObject[] genre_list;
	public static String[]genre_id;
	public static String[]genre_name;
	/**
	 * Shared scratch holder for the decoded reply; most methods clear it in finally, so it is
	 * empty between calls.
	 */
	public static JSONObject play_data;
	/**
	 * Genre object from getDlGenreList, keyed genre00 to genre03; setDlsetButton and
	 * setDlGenreData read it later, so they need that call to have run.
	 */
	private static JSONObject play_data_genre;
	private static JSONObject prologue_data;
	/**
	 * Story reply kept by getDlStoryList for setDlStoryData, which clears it after one read;
	 * getHierarchicalFstList and setDlGenreData clear it too.
	 */
	public static JSONObject getdata;
	public static final String snded_story_name = "story%02d";
	public static int[]GENRE_DISPLAY_FLAG;
	public static JSONObject[]AppliListStory;
	/**
	 * Keys tried, in order, on the reply's genre object; index i of the reply maps to genre0i, so
	 * only four entries can be read.
	 */
	public static final String[]snded_genre_name = {
		"genre00",
		"genre01",
		"genre02",
		"genre03"
	};
	
	/**
	 * Holds the same key string as CONF_CHARA_ID.
	 */
	private static final String CONF_DISPLAY_GSTORY = "m_gstory_type_id";
	private static final String CONF_DISPLAY_FLAG = "display_flag";
	private static final String CONF_DISPLAY_NEW_FLAG = "new_flag";
	
	/**
	 * Turned into scenario00, scenario01, and so on by the entry index in getCharacterDisplayFlag.
	 */
	private static final String CONF_CHARA_DISPLAY_FLAG = "scenario%02d";
	private static final String CONF_SORT_NUMBER = "sort_number";
	private static final String CONF_CHARA_ID = "m_gstory_type_id";
	private static final String CONF_BG_IMAGE = "image_file_name";
	private static final String CONF_CHARA_IMAGE = "chara_story_image_file_name";
	private static final String CONF_CHAR_TYPE = "chara_type";
	
	private static final String CONF_PAYMENT_FLAG = "payment_flag";
	
	private static final String CONF_GENRE_ID = "m_genre_id";
	private static final String CONF_NAME_ID = "name";
	private static final String CONF_PROLOGUE = "prologue";
	private static final String CONF_CONTINUE = "continue";
	private static final String CONF_SCENARIO_NAME = "scenario_name";
	private static final String CONF_SCENARIO_ID = "scenario_id";
	private static final String CONF_GSTORY_TYPE_ID = "gstory_type_id";

	/**
	 * Posts the account with pos 0 to url_get_list and stores the genre list, genre ids and names
	 * in the static arrays. For each genre id it then looks that id up in genre_sub_list and reads
	 * the prologue and continue objects; a missing object or key throws and ends in dialog 1005.
	 */
	public static void getHierarchicalFstList(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("pos", "0");
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}
		
		// Retry loop: it stops when a reply arrives, when the count reaches 3, or when the user
		// declines to reconnect. If the count is already 3 on entry, no request is sent and b
		// stays null.
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;  // reset the retry count
				}else{
					// A null reply retries without touching the count here, so leaving the loop
					// then depends on the count moving somewhere else.
					continue;
				}
				
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getHierarchicalFstList\uff1aRetry");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;  // reset the retry count
					
					// The count is reset to 0 before leaving, so the next fetch starts with a full
					// set of attempts.
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		
		try{
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(play_data != null){
				tpa_genre_list = play_data.getJSONArray("genre_list");
				// The three arrays are sized from the reply, so an empty genre_list leaves them at
				// length 0 and the loops below run no times.
				genre_list = new JSONObject[tpa_genre_list.length()];	
				genre_id = new String[tpa_genre_list.length()];
				genre_name = new String[tpa_genre_list.length()];
				for(int i=0; i<tpa_genre_list.length(); i++){
					genre_list[i] = tpa_genre_list.getJSONObject(i);
					genre_id[i] = genre_list[i].optString("m_genre_id");
					genre_name[i] = genre_list[i].optString("name");
				}
				tpa_genre_sub_list = play_data.getJSONObject("genre_sub_list");
				
				JSONObject[] sub_genre_data = new JSONObject[tpa_genre_list.length()];
				JSONObject[]sub_prologue = new JSONObject[tpa_genre_list.length()];
				JSONObject[]sub_continue = new JSONObject[tpa_genre_list.length()];
				String[] pro_scenario_name = new String[tpa_genre_list.length()];
				String[] pro_scenario_id = new String[tpa_genre_list.length()];
				String[] pro_gstory_type_id = new String[tpa_genre_list.length()];
				
				String[] sub_scenario_name = new String[tpa_genre_list.length()];
				String[] sub_scenario_id = new String[tpa_genre_list.length()];
				String[] sub_gstory_type_id = new String[tpa_genre_list.length()];
				
				for(int i=0;i<tpa_genre_list.length();i++){
					// The sub-list is keyed by the genre's m_genre_id string; an absent id gives
					// null, and the next line then throws, which the catch below turns into dialog
					// 1005.
					sub_genre_data[i] = tpa_genre_sub_list.optJSONObject(genre_id[i]) ;
					sub_prologue[i] = sub_genre_data[i].getJSONObject(CONF_PROLOGUE);
					pro_scenario_name[i] = sub_prologue[i].getString(CONF_SCENARIO_NAME);
					pro_scenario_id[i] = sub_prologue[i].getString(CONF_SCENARIO_ID);
					pro_gstory_type_id[i] = sub_prologue[i].getString(CONF_GSTORY_TYPE_ID);
					
					sub_continue[i] = sub_genre_data[i].getJSONObject(CONF_CONTINUE);
					sub_scenario_name[i] = sub_prologue[i].getString(CONF_SCENARIO_NAME);
					sub_scenario_id[i] = sub_prologue[i].getString(CONF_SCENARIO_ID);
					sub_gstory_type_id[i] = sub_prologue[i].getString(CONF_GSTORY_TYPE_ID);
				}
				
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			// Clearing these in finally also discards any getdata left by getDlStoryList, so
			// setDlStoryData needs a new story fetch after this.
			play_data = null;
			getdata = null;
			System.gc();
		}
	}
	
	/**
	 * Posts the account and genre id to url_get_list and keeps only the reply's genre_sub_list in
	 * tp_genre_sub_list.
	 */
	public static void getHierarchicalSndList(String genre_id){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", genre_id);
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}
		
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;  // reset the retry count
				}else{
					continue;
				}
				
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getHierarchicalSndList\uff1aRetry");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;  // reset the retry count
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		
		
		try{
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(play_data != null){
				tp_genre_sub_list = play_data.getJSONObject("genre_sub_list");
				System.gc();
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			play_data = null;
			System.gc();
		}
	}
	
	/**
	 * Posts the account and genre id to url_get_list and keeps only the reply's scenario_list in
	 * tp_scenario_list.
	 */
	public static void getHierarchicalTrdList(String genre_id){
		byte[] b = null; 
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", genre_id);
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}
		
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;  // reset the retry count
				}else{
					continue;
				}
				
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getHierarchicalTrdList\uff1aException");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;  // reset the retry count
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		
		
		try{
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(play_data != null){
				tp_scenario_list = play_data.getJSONObject("scenario_list");
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			play_data = null;
			System.gc();
		}
	}
	
	/**
	 * Fetches the per-character scenario entries for a genre and rebuilds the ApiGameData
	 * character maps from them. The maps are created again only when a reply decodes, so a failed
	 * fetch leaves the previous maps in place.
	 */
	public static void getCharacterDisplayFlag(String genre_id){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", genre_id);
			// chara_id is sent only when the current ApiGameData.genre_id is the substory genre
			// and a character is chosen; this checks the stored genre, not the argument.
			if((ApiGameData.genre_id == ApiGameData.GENRE_ID_SUBSTORY && ApiGameData.charactor_id !=0) )
			{
				Jsondata.put("chara_id", ApiGameData.charactor_id);
			}	
			
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}	
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				// The argument string picks the endpoint: the substory id as text goes to
				// url_get_scenario_extra and any other id goes to url_get_scenario.
				if(genre_id.equals(String.valueOf(ApiGameData.GENRE_ID_SUBSTORY)))
				{
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario_extra, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				}
				else
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;  // reset the retry count
				}else{
					continue;
				}
				break;
			}catch(Exception e){
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;  // reset the retry count
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}

		try{
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(play_data != null){

				ApiGameData.characterDisplayFlag = new LinkedHashMap<String, String>();
				ApiGameData.characterSortNumber = new LinkedHashMap<String, String>();
				ApiGameData.characterId = new LinkedHashMap<String, String>();
				ApiGameData.characterBgImage = new LinkedHashMap<String, String>();
				ApiGameData.characterIconImage = new LinkedHashMap<String, String>();
				
				// Created empty; no entry is added to it in this method.
				ApiGameData.paymentFlag = new LinkedHashMap<String, String>();
				
				int nCount = 0;
				// Keys are assumed to run scenario00 up to count-1, so a reply with 3 keys reads
				// scenario00, scenario01 and scenario02. A gap in the numbering makes
				// getJSONObject throw, and the loop stops at dialog 1005 with the maps only partly
				// filled.
				for(int i=0; i<play_data.length(); i++){
					tp_scenario_list = play_data.getJSONObject(String.format(CONF_CHARA_DISPLAY_FLAG, i));
					
					String charaId = tp_scenario_list.getString(CONF_CHARA_ID);
					// These maps are keyed by the character id, so a repeated id overwrites its
					// earlier values.
					ApiGameData.characterDisplayFlag.put(charaId,tp_scenario_list.getString(CONF_DISPLAY_FLAG));
					ApiGameData.characterSortNumber.put(charaId,tp_scenario_list.getString(CONF_SORT_NUMBER));
					ApiGameData.characterBgImage.put(charaId,tp_scenario_list.getString(CONF_BG_IMAGE));
					ApiGameData.characterIconImage.put(charaId,tp_scenario_list.getString(CONF_CHARA_IMAGE));
					
					// characterId maps "0", "1", … to character ids in reply order, and
					// LinkedHashMap keeps that order. With a repeated id it gets more entries than
					// the keyed maps.
					ApiGameData.characterId.put(""+nCount,charaId );
					nCount++;
				}
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			play_data = null;
			System.gc();
		}
	}
	
	/**
	 * Posts the account to url_genre_list_data and spreads the genre flags, the prologue ids and
	 * the payment and item objects into ApiGameData.
	 */
	public static void getDlGenreList(){
		
		int i;
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject get_data = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_genre_list_data, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
				}else{
					continue;
				}
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getDlGenreList:Retry");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0; 
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		try{
			get_data = ApiCreateWiget.returnEncodingCode(b);
			
			if(get_data != null){
				{
					play_data_genre = get_data.optJSONObject("genre");
					// Both arrays get one slot per genre entry. A fifth entry would run past
					// snded_genre_name, and the outer catch would then end the parse with dialog
					// 1005.
					AppliListStory = new JSONObject[play_data_genre.length()];
					GENRE_DISPLAY_FLAG = new int[play_data_genre.length()];
					ApiTraceLog.LogD("JsonObject:"+get_data);
					for(i=0;i<play_data_genre.length();i++){
						AppliListStory[i]=play_data_genre.optJSONObject(ApiDlGetListScenario.snded_genre_name[i]);
						try{
							// Slots are picked by m_genre_id minus 1, so genre id 1 fills slot 0
							// whatever its position in the reply.
							ApiGameData.genreDisplayFlag[AppliListStory[i].getInt(CONF_GENRE_ID)-1 ]
							                            	=   AppliListStory[i].getInt(CONF_DISPLAY_FLAG) ;
							ApiGameData.genreDisplayNewFlag[AppliListStory[i].getInt(CONF_GENRE_ID)-1]
							                            	=   AppliListStory[i].getInt(CONF_DISPLAY_NEW_FLAG) ;
							ApiGameData.gstory_displayid[AppliListStory[i].getInt(CONF_GENRE_ID)-1]
							                            	=   AppliListStory[i].getInt(CONF_DISPLAY_GSTORY);
						}catch (JSONException e) {
							StackTraceElement[] stackTrace = e.getStackTrace();
							for (StackTraceElement stackTraceElement : stackTrace) {
							}
							ApiErrorDialog.CreateDialog(1005);
						}
						
					}	
					prologue_data = get_data.optJSONObject("prologue");

					// prologue entries are keyed "1".."n"
					for(i=1;i<prologue_data.length()+1;i++){
						JSONObject prologue_season = prologue_data.optJSONObject(String.valueOf(i));
						// optJSONObject gives null for a missing key, and the call then throws a
						// NullPointerException that the outer catch reports with dialog 1005.
						ApiGameData.prologuTypeId[i] = prologue_season.optInt("type");
						ApiGameData.prologuScenarioId[i] = prologue_season.optString("id");
						ApiTraceLog.LogD("Genre_Prologue"+ApiGameData.prologuTypeId[i]);
						ApiTraceLog.LogD("Genre_Prologue"+ApiGameData.prologuScenarioId[i]);
					}
					prologue_data = null;	
					ApiGameData.paymentIdJsonObject = get_data.optJSONObject(KEY_PAYMENT_ID);
					
					ApiGameData.itemIdJsonObject = get_data.optJSONObject(KEY_ITEM_ID);	
				}
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			prologue_data = null;
			System.gc();
		}
	}
	
	/**
	 * Returns the display_flag of the named genre from the object kept by getDlGenreList, or 0
	 * when the key is missing or not an int. Only a JSONException turns into 0; a genre name not
	 * in the object gives null from optJSONObject, and that exception leaves the method.
	 */
	public static int setDlsetButton(String genre){
		int i;
		try{
			System.gc();
			i = play_data_genre.optJSONObject(genre).getInt("display_flag");
		}catch (JSONException e) {
			e.printStackTrace();
			System.gc();
			i = 0;
		}
		return i;
	}
	/**
	 * Sets ApiGameData.genre_id to the gstory_type_id in the named genre's prologue, so a later
	 * getDlStoryList or getDlReadLatestStory asks for that genre. It also drops any held story
	 * reply.
	 */
	public static void setDlGenreData(String scenario){
		try{
			ApiGameData.genre_id = play_data_genre.optJSONObject(scenario).optJSONObject("prologue").getInt("gstory_type_id");
			play_data = null;
			getdata = null;
			System.gc();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the account and ApiGameData.genre_id to url_get_story_list and keeps the reply in
	 * getdata for setDlStoryData. It fills display_flag and img_thum_story for each story entry.
	 */
	public static void getDlStoryList(){
		int i = 0;
		
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id", ApiGameData.genre_id);
		}catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				ApiTraceLog.LogD("b:"+ Jsondata);
				
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_story_list, ApiGameData.ConnectCodeFlg, 3005,Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
				}else{
					continue;
				}
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getDlStoryList:Retry");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0; 
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		try{
			getdata = ApiCreateWiget.returnEncodingCode(b);
			
			if(getdata != null){
				// display_flag is allocated to the reply size, while img_thum_story is not
				// allocated here and must already have room for every entry.
				ApiGameData.display_flag = new String[getdata.length()];
				for(i=0;i<getdata.length();i++){
					// Both formats give a two-digit key: index 3 reads story03 and index 12 reads
					// story12.
					if(i<=9){
						play_data = getdata.optJSONObject(String.format("story0%d", i));
						ApiGameData.display_flag[i] = play_data.optString(CONF_DISPLAY_FLAG);
						ApiGameData.img_thum_story[i] = play_data.optString("img_thum");
					}else{
						play_data = getdata.optJSONObject(String.format("story%2d", i));
						ApiGameData.display_flag[i] = play_data.optString(CONF_DISPLAY_FLAG);
						ApiGameData.img_thum_story[i] = play_data.optString("img_thum");
					}
				}	
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
			// Only a failed parse drops getdata; a good reply stays for setDlStoryData.
			getdata = null;
		}finally{
			play_data = null;
			System.gc();
		}
	}
	
	/**
	 * Copies one story's fields, picked by index from the reply getDlStoryList kept, into
	 * ApiGameData. It then clears getdata, so calling it again needs another getDlStoryList; with
	 * getdata empty or the key absent it throws a NullPointerException.
	 */
	public static void setDlStoryData(int i){
			// Keys match getDlStoryList, so index 7 reads story07 and index 11 reads story11.
			if(i<=9){
				play_data = getdata.optJSONObject(String.format("story0%d", (i)));
			}else{
				play_data = getdata.optJSONObject(String.format("story%d", (i)));
			}
			ApiGameData.img_thum = play_data.optString("img_thum");
			ApiGameData.app_name = play_data.optString("scenario_id");
			ApiGameData.game_name = play_data.optString("scenario_name");
			ApiGameData.sort_number = play_data.optInt("sort_number");
			ApiGameData.img_intro = play_data.optString("img_intro");
			ApiGameData.gstory_type_id = play_data.optInt("gstory_type_id");
			System.gc();
			play_data = null;
			getdata = null;
			System.gc();
	}
	
	/**
	 * Reads the last played scenario name and id with a GET that appends the account and genre id
	 * as query parameters to url_get_list. It takes only the first element of the decoded array;
	 * an empty array throws and ends in dialog 1005.
	 */
	public static void getDlReadLatestStory(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONArray Jsondatay = null;
		
		while(3!=ApiGameData.connectErrorCount )
		{
			try{
				b = ApiConnectMgr.httpGetData(ApiDlConnectData.url_get_list
											+ "dlap_uid" + "=" + ApiGameData.account + "&"
											+ "genre_id" + "=" + ApiGameData.genre_id,
											ApiGameData.ConnectCodeFlg, 3005);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
				}else{
					continue;
				}
				break;
			}catch(Exception e){
				ApiTraceLog.LogV("getDlReadLatestStory:Retry");
				// gave up after the maximum number of attempts
				if(3 == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0; 
					
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}
				else
				{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(
							2047,3005);
					
					e.printStackTrace();
					// wait until the user decides whether to reconnect
					while(!ApiGameData.reconnectFlg){}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}else{
						continue;
					}
				}
			}
		}
		
		try{
			Jsondatay = ApiCreateWiget.returnEncodingCodeArrray(b);
			
			if(Jsondatay != null){
				{
					JSONObject latestStory = Jsondatay.getJSONObject(0);

					ApiGameData.last_play_scenario_name = latestStory.optString("last_play_scenario_name");
					ApiGameData.last_play_scenario_id = latestStory.optString("last_play_scenario_id");
				}
			}
		}catch (Exception e){
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTrace) {
			}
			ApiErrorDialog.CreateDialog(1005);
		}finally{
			System.gc();
		}
	}
}
