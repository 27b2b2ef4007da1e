/*
 * Carries a user's data over from an older local storage format and reports purchases to the
 * device sync server. SAVE_KEY links the two: each entry "a-b" is split at the dash into the two
 * numbers passed to ApiPreferences.loadStoryBuyData and saveStoryBuyData, and an entry whose first
 * number is 0 is skipped. takeOverHttpPost sends the account id and every key whose purchase flag
 * is set, retrying through the connection counters shared in ApiGameData. takeOverData reads the
 * legacy USER_INFO record and one flag file per USER_CHARGE_NAMES entry, where file i fills
 * SAVE_KEY row i byte by byte, then resets the tutorial flag.
 */
package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 引継ぎ処理
 */
public class ApiTakeOverData {

	private static final String USER_INFO = "USER_INFO";
	
	/**
	 * Seven names in the same order as the seven SAVE_KEY rows; the array position is the row
	 * index used by takeOverUserChargeFlag.
	 */
	private static final String[] USER_CHARGE_NAMES = new String[]{
		"USER_CHARGE_FLAG",
		"USER_CHARGE_FLAG_EP",
		"USER_CHARGE_FLAG_ZK",
		"USER_CHARGE_FLAG_BRIDAL",
		"USER_CHARGE_FLAG_DEAD",
		"USER_CHARGE_FLAG_HONEY",
		"USER_CHARGE_FLAG_BN"
	};
	
	private static final int TRANSFER_COMPLEATE = 1;
	private static final int MAX_BYTE_LENGTH = 30;	
	private static final int MAX_MAIL_LENGTH = 70;	
	private static final String KEY_APP_NAME = "White.en";
	private static final String url = define.URL_DOMAIN + "/cgi-bin/device_synchro/device_synchro.cgi";
	/**
	 * Every row has 15 columns, and column c corresponds to byte c of a charge file.
	 */
	private static final String[][] SAVE_KEY = {
		{"0-0","1-1","2-1","3-1","4-1","5-1","6-1","7-1","8-1","0-0","0-0","0-0","0-0","0-0","0-0"},
		{"0-0","1-2","2-2","3-2","4-2","5-2","6-2","7-2","8-2","0-0","0-0","0-0","0-0","0-0","0-0"},
		{"0-0","1-3","2-3","3-3","4-3","5-3","6-3","7-3","8-3","0-0","0-0","0-0","0-0","0-0","0-0"},
		{"0-0","1-4","2-4","3-4","4-4","5-4","6-4","7-4","8-4","0-0","0-0","0-0","0-0","0-0","0-0"},
		{"0-0","9-1","10-1","11-1","12-1","13-1","14-1","15-1","16-1","0-0","0-0","0-0","0-0","0-0","0-0"},
		{"0-0","9-2","10-2","11-2","12-2","13-2","14-2","15-2","16-2","0-0","0-0","0-0","0-0","0-0","0-0"},		
		{"0-0","101-1","102-1","103-1","104-1","105-1","106-1","107-1","108-1","109-1","110-1","111-1","112-1","113-1","0-0"},
		};
	private static final String JSON_KEY = "payment_infos";
	private static final String JSON_KEY_COMP = "complete_flag";
	
	
	/**
	 * 引継ぎデータ送信処理
	 */
	public static void takeOverHttpPost(){
		byte[] getPagdata = null;
		JSONObject jsonData = new JSONObject();
		JSONArray buyFlag = new JSONArray();
		JSONObject playData = null;
		int i,j;
		
		try{
			jsonData.put("dlap_uid", ApiGameData.account);//ユーザーID
			for(i = 0; i < SAVE_KEY.length; i++){
				// Column 0 is "0-0" in every row, so starting at 1 loses nothing;
				// SAVE_KEY[0].length works because all rows are 15 long.
				for(j = 1; j < SAVE_KEY[0].length; j++){
					// For "103-1" the dash is at index 3, giving 103 and 1.
					int index = SAVE_KEY[i][j].indexOf("-");
					if(Integer.parseInt(SAVE_KEY[i][j].substring(0,index)) > 0){
						if(ApiPreferences.loadStoryBuyData(Integer.parseInt(SAVE_KEY[i][j].substring(0,index)), Integer.parseInt(SAVE_KEY[i][j].substring((index +1), SAVE_KEY[i][j].length())))){
							// The key text itself, such as "2-3", is what goes into payment_infos.
							buyFlag.put(new String(SAVE_KEY[i][j]));
						}
					}
				}
			}
			jsonData.put(JSON_KEY, buyFlag);//購入フラグ
		    
		    LOOPEXIT:
		    while(3 != ApiGameData.connectErrorCount){
				try{
					getPagdata = ApiConnectMgr.httpPostData(url,ApiGameData.ConnectCodeFlg,2057,jsonData);
					if(getPagdata == null){
						continue;
					}
					ApiGameData.connectErrorCount = 0;
					break LOOPEXIT;
				}catch(Exception e){
		  	    	 ApiTraceLog.LogV("getStatus:Retry");				
					 if(3 == ApiGameData.connectErrorCount){
						   ApiTraceLog.LogV("Max Connect Limit...");
						   ApiGameData.connectErrorCount = 0;
						   ApiErrorDialog.CreateDialog(2057);
						   e.printStackTrace();
						   break LOOPEXIT;
					 }else{
						   ApiGameData.reconnectFlg = false;
			        	   ApiErrorDialog.CreateErrorDialog(2047,3057);
						   e.printStackTrace();
						   // Blocks this thread until reconnectFlg becomes true, which nothing in
						   // this method sets; connectErrorFlg then decides between retrying and
						   // giving up.
						   while(ApiGameData.reconnectFlg != true){}
						   
						   if(!ApiGameData.connectErrorFlg){
							   continue;
						   }else{
							    break LOOPEXIT;
						   }
					 }
				}
			 }
			
		    // getPagdata is still null when every attempt failed, and a null decoded result shows
		    // error 1057.
		    playData = ApiCreateWiget.returnEncodingCode(getPagdata);
			if(playData != null){
				// optInt yields 0 when complete_flag is absent, so a reply without it counts as
				// not complete.
				if(playData.optInt(JSON_KEY_COMP) == TRANSFER_COMPLEATE){
					ApiPreferences.saveCompFlag();
				}else{
					ApiErrorDialog.CreateDialog(1057);	
				}
			}else{
				ApiErrorDialog.CreateDialog(1057);	
			}
		}catch(Exception e){
			StackTraceElement[] element = e.getStackTrace();
			for (StackTraceElement ste: element){
			}			
			// Any exception while building the JSON or handling the reply ends in the same 1057
			// dialog.
			ApiErrorDialog.CreateDialog(1057);	
		}
		
	}
	
	
	/**
	 * 引継ぎ実行
	 */
	public static void takeOverData(){
		
		int i;
		
		// The boolean results are ignored, so a missing file only leaves its data untransferred.
		takeOverUserInfo();
		for(i = 0; i < USER_CHARGE_NAMES.length; i++ ){
			takeOverUserChargeFlag(USER_CHARGE_NAMES[i],i);
		}
		ApiGameData.tutorialFlg = 0;
		ApiPreferences.saveTutorialFlg();
		
	}
	
	
	/**
	 * 引継ぎデータの読み込み
	 */
	public static String loadData(){
		
		SharedPreferences preferences = ApiActivityMgr.getActivity().getSharedPreferences(KEY_APP_NAME,Context.MODE_PRIVATE);
		// "0" is returned when no USERID was ever stored.
		String userId = preferences.getString("USERID", "0");
		return userId;	
		
	}
	
	/**
	 * ユーザー情報の引継ぎ(名前・メールアドレス)
	 */
	private static boolean takeOverUserInfo(){
		
		byte[] bTransData = null;
		byte[] tName = new byte[MAX_BYTE_LENGTH];
		byte[] tMail = new byte[MAX_MAIL_LENGTH];
		int x,y = 0;
		
		try{		
			bTransData = ApiBitmapByte.loadFileData(USER_INFO);	
		}catch(Exception e){
			StackTraceElement[] element = e.getStackTrace();
			for (StackTraceElement ste: element){
			}					
			ApiErrorDialog.CreateDialog(1057);
		}
		
		if(bTransData != null){

			// Record layout: bytes 0 to 29 first name, 30 to 59 last name, then up to 70 bytes of
			// mail; the first 60 bytes are read without a length check, so the file must hold at
			// least that many.
			for(x = 0; x < MAX_BYTE_LENGTH; x++){
				tName[x] = bTransData[y];
				y++;
			}				
			// Decoded with the platform default charset; trim also drops the zero padding, since
			// NUL is below U+0020.
			String oldFname = new String(tName);
			oldFname = oldFname.trim();
			
			for(x = 0; x < MAX_BYTE_LENGTH; x++){
				tName[x] = bTransData[y];
				y++;
			}
			String oldLname = new String(tName);
			oldLname = oldLname.trim();
			
			for(x = 0; x < MAX_MAIL_LENGTH; x++){
				tMail[x] = bTransData[y];
				y++;
				// Stops at the end of the data, so a 100-byte file yields 40 mail bytes and the
				// rest of tMail stays zero.
				if(y > bTransData.length -1){
					break;
				}
			}
			String oldMaill = new String(tMail);
			oldMaill = oldMaill.trim();
			
			SharedPreferences preferences = ApiActivityMgr.getActivity().getSharedPreferences(KEY_APP_NAME,Context.MODE_PRIVATE);
			// The mail magazine choice is copied from the old preferences, defaulting to false.
			boolean mail_mag_flag = preferences.getBoolean("MAILMAG_FLAG", false);
			
			ApiGameData.last_name = oldLname;
			ApiGameData.first_name = oldFname;
			ApiPreferences.savePlayName();
			
			ApiPreferences.saveMailMagagineFlag(mail_mag_flag);
			ApiPreferences.saveMailAddress(oldMaill);
			
			if(oldMaill == null ){
				ApiPreferences.saveCharaMailFlag(false);
			}else{
				ApiPreferences.saveCharaMailFlag(false);
			}

			return true;			

		}else{
			return false;
		}
	}
	
	/**
	 * チャージ済フラグの引継ぎ
	 */
	private static boolean takeOverUserChargeFlag(String sCharge,int index){
		
		byte[] bTransData = null;
		try{		
			bTransData = ApiBitmapByte.loadFileData(sCharge);
			if(bTransData == null){
				return false;
			}
		}catch(Exception e){
			return false;
		}
		
		for(int i = 0; i < bTransData.length; i++){
			boolean set_flag = false;
			// Only the byte value 1 means purchased; any other value saves false.
			if(bTransData[i] == 1){
				set_flag = true;
			}
			
			// Byte i maps to column i of the row, so a file longer than 15 bytes runs past the
			// row; for index 4 and i = 2 the key "10-1" gives saveStoryBuyData(10, 1, flag).
			int index2 = SAVE_KEY[index][i].indexOf("-");
			int saveKey1 = Integer.parseInt(SAVE_KEY[index][i].substring(0,index2));
			int saveKey2 = Integer.parseInt(SAVE_KEY[index][i].substring((index2 + 1), SAVE_KEY[index][i].length()));
			
			//フラグを保存
			if(saveKey1 > 0){
				ApiPreferences.saveStoryBuyData(saveKey1,saveKey2,set_flag);
			}
		}
		
		return true;
	}
	
}
