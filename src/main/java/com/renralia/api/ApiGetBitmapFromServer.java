/*
 * Downloads an image and decodes it into a Bitmap, either from a file name appended to the image
 * download URL or from a full URL, using the same retry loop keyed on
 * ApiGameData.connectErrorCount. A successful fetch resets the count to 0. When an exception
 * occurs with the count at 3, the count is reset, an error dialog is shown and the loop ends.
 * Otherwise a retry dialog is shown and the calling thread blocks until another thread sets
 * reconnectFlg, then stops if connectErrorFlg is set. reDownloadName is a static slot set and read
 * through its accessors.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.dialog.ApiErrorDialog;

public class ApiGetBitmapFromServer {
	public static String reDownloadName;
		
	public static Bitmap getBitmapFromImgName(String urlFileName) {
		byte[] binary = null;
		while(3 != ApiGameData.connectErrorCount) {
			try {
				binary = ApiConnectMgr.httpGetData(ApiDlConnectData.url_image_dl + urlFileName, false, 3044);
				
				if (binary == null) {
					continue;
				}

				// リトライカウントを０に戻す
				ApiGameData.connectErrorCount = 0;
				
				break;
				
			} catch(Exception e) {
							
			  	ApiTraceLog.LogV("getBitmapFromImgName:Retry");

				// コネクトエラーが３回続いた場合はエラーの表示を出す
				if (3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");

					ApiGameData.connectErrorCount = 0;
			    	// 各エラー別ダイアログ
					ApiErrorDialog.CreateDialog(2044);
			    	
			    	e.printStackTrace();

					break;
				}
				else {
					// Cleared before the dialog, so the wait below ends only when other code sets
					// it again after this point.
					ApiGameData.reconnectFlg = false;
				
					// リトライを促すダイアログを出す
					ApiErrorDialog.CreateErrorDialog(2047, 3044);	

		            e.printStackTrace();
		            
		            // 再接続処理実行のため処理止める
		            while(ApiGameData.reconnectFlg == false) {
		    	      
		            }
		            
		            if (ApiGameData.connectErrorFlg == true) {
		            	break;
		            }
				}
			}
		}
		// Null here covers the limit case, the connectErrorFlg stop, and a count that was already
		// 3 on entry, in which case the loop never runs.
		if (binary == null) {
			return null;
		}
		return ApiBitmapByte.getBitmapFromByte(binary, 0, binary.length);
	}
	
	/**
	 * Same loop as getBitmapFromImgName, except the argument is used as the whole URL.
	 */
	public static Bitmap getBitmapFromFullPath(String urlFullPath) {
		byte[] binary = null;
		while(3 != ApiGameData.connectErrorCount) {
			try {
				binary = ApiConnectMgr.httpGetData(urlFullPath, false, 3044);
				
				if (binary == null) {
					continue;
				}

				// リトライカウントを０に戻す
				ApiGameData.connectErrorCount = 0;
				
				break;
				
			} catch(Exception e) {
							
			  	ApiTraceLog.LogV("getBitmapFromFullPath:Retry");

				// コネクトエラーが３回続いた場合はエラーの表示を出す
				if (3 == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");

					ApiGameData.connectErrorCount = 0;
			    	// 各エラー別ダイアログ
					ApiErrorDialog.CreateDialog(2044);
			    	
			    	e.printStackTrace();

					break;
				}
				else {
					ApiGameData.reconnectFlg = false;
				
					// リトライを促すダイアログを出す
					ApiErrorDialog.CreateErrorDialog(2047, 3044);	

		            e.printStackTrace();
		            
		            // 再接続処理実行のため処理止める
		            while(ApiGameData.reconnectFlg == false) {
		    	      
		            }
		            
		            if (ApiGameData.connectErrorFlg == true) {
		            	break;
		            }
				}
			}
		}
		if (binary == null) {
			return null;
		}
		return ApiBitmapByte.getBitmapFromByte(binary, 0, binary.length);
	}
	
	
	public static void setRedownloadName(String Name) {
		reDownloadName = Name;
	}
	
	public static String getRedownloadName() {
		return reDownloadName;
	}
}
