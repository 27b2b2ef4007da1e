/*
 * Fetches the download list, compares each numbered entry's version with the one saved in
 * preferences, and downloads and stores image files whose version is newer. getDlDownLoadList uses
 * the shared connectErrorCount retry and reconnect flow, then walks the keys data01 to data08. It
 * fills ApiGameData.img_thum_story and ApiGameData.ver from index 1.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.dialog.ApiErrorDialog;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/*
 * ダウンロードするもののリストを取得する
 */
public class ApiDlGetDownloadList {
	
	/*ダウンロードリスト*/
	public static void getDlDownLoadList(){
		JSONObject play_data = null;
		byte[] buf = null ;
		
		/*リトライ実装*/
		while (3 != ApiGameData.connectErrorCount) {
			try {
				buf = ApiConnectMgr.httpGetData(ApiDlConnectData.url_download_list , ApiGameData.ConnectCodeFlg, 3008);
				
				//bufがnullの場合はリトライ
				if (null == buf) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch(Exception e){
				ApiTraceLog.LogV("getDlDownLoadList:Retry");
					//上限に達した場合はエラーダイアログを出して抜ける
					if (3 == ApiGameData.connectErrorCount) {
						ApiTraceLog.LogV("Max Connect Limit...");
						ApiGameData.connectErrorCount = 0;
						ApiErrorDialog.CreateDialog(2008);
						e.printStackTrace();
						break;
					}
					
					/*
					 * 通信エラーダイアログを出して再接続を待つ
					 */
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3008);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg);
					
					// When connectErrorFlg is true the loop breaks and parsing runs on the current
					// buf.
					if (!ApiGameData.connectErrorFlg) {
						continue;
					}
			}
			break;
		}
		
		try {
			play_data = ApiCreateWiget.returnEncodingCode(buf);
			
			if(!(play_data == null))
			{
				// Length plus one because slots start at 1. The loop stops at 8 keys or at the
				// last key the reply has.
				ApiGameData.img_thum_story = new String[play_data.length()+1];
				ApiGameData.ver  = new String[play_data.length()+1];
				
				for(int i =1 ; i <= 8 && i <= play_data.length(); i++ )
				{
					int Tempver = ApiPreferences.loaddlDataVer(ApiGameData.ver_key[i]);
					JSONObject getdata = null;
					ByteArrayOutputStream bos = null;
					
					// With i from 1 to 8 the key runs from data01 to data08; for i = 3 the format
					// gives "data03".
					if(i < 10)
					{getdata = play_data.optJSONObject(String.format(("data0%d"),i));}
					else {getdata = play_data.optJSONObject(String.format(("data%2d"),i));}
					
					ApiGameData.img_thum_story[i] = getdata.optString("file_name");
					ApiGameData.ver[i] = getdata.optString("ver");
					
					// optString gives "" for a missing ver and parseInt throws on it, which shows
					// dialog 1008 and skips the remaining slots.
					if(Tempver < Integer.parseInt(ApiGameData.ver[i]))
					{
						// Names containing .dat or .mp3 are skipped without saving their version,
						// so they compare as newer on every call.
						if(ApiGameData.img_thum_story[i].indexOf(".dat") == -1 && ApiGameData.img_thum_story[i].indexOf(".mp3") == -1)
						{
							
	
							bos = new ByteArrayOutputStream(); 
							// The image is fetched as a Bitmap, re-encoded to PNG at quality 100
							// and stored under its file name.
							Bitmap bmp = ApiGetBitmapFromServer.getBitmapFromImgName(ApiGameData.img_thum_story[i]);
							bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
							
							ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i], bos.toByteArray());
							// The version is saved once the file is, so a failed fetch is tried
							// again next time.
							ApiPreferences.savedlDataVer(ApiGameData.ver_key[i], Integer.parseInt(ApiGameData.ver[i]));
						}
					}
				}
			}
			
		} catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1008);
		}
		System.gc();
	}
}
