/*
 * Sends the app's version code to the version-check endpoint and stores the returned update flag
 * in ApiMenuData.force_update_flag. getForceUpdateVersion builds a JSON body and retries the post
 * until a reply arrives or ApiGameData.updateErrorCount equals 3. It then decodes the reply,
 * resetting the counter to 0 after a success or at the limit.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlForceUpdate {

	/*
	 * 強制アップデートチェック（起動時：サーバからバージョン情報を受け取る）
	 */
	public static void getForceUpdateVersion(){
		JSONObject play_data = null;
		
		byte[] buf = null;
		
		JSONObject Jsondata = new JSONObject();
		
		try {
			Jsondata.put("apl_ver", ApiActivityMgr.getVersionCode());
		}
		catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1013);
		}
		
		JSONObject getdata = new JSONObject();
		
		/*リトライ実装*/
		while (3 != ApiGameData.updateErrorCount) {
			try {
				buf = ApiConnectMgr.httpPostData(
						ApiDlConnectData.url_appli_check_version, 
						ApiGameData.ConnectCodeFlg,
						3013, 
						Jsondata);
				
				//bufがnullの場合はリトライ
				if (null == buf) {
					continue;
				}
				ApiGameData.updateErrorCount = 0;
			} catch(Exception e){	//例外発生時の処理
					//上限に達していなければリトライ
					if (3 != ApiGameData.updateErrorCount) {
						continue;
					}
					ApiGameData.updateErrorCount = 0;
					e.printStackTrace();
			}
			break;
		}
		
		// With no reply the flag keeps its previous value; optInt yields 0 when the key is
		// missing.
		if(!(buf == null))
		{
			try {
				play_data = ApiCreateWiget.returnEncodingCode(buf);
			
				getdata = play_data;
				
				ApiMenuData.force_update_flag= getdata.optInt(define.UPDATEFLAG_PARAM);
			}
			catch (Exception e) {
				ApiErrorDialog.CreateDialog(1013);
			}	
		}
	}
}
