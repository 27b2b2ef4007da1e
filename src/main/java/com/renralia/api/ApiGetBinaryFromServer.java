package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

public class ApiGetBinaryFromServer {
	public String reDownloadName;

	/**
	 * Retries until data arrives or connectErrorCount equals 3, which shows error 2015 and resets
	 * the count. It returns null, with no request, if the count is already 3.
	 */
	public static byte[] getBinaryFromImgName(String urlFileName) {
		byte[] binary = null;
		while(3 != ApiGameData.connectErrorCount) {
			try {
				
				binary = ApiConnectMgr.httpGetData(ApiDlConnectData.url_image_dl + urlFileName, false, 3015);
				
				if (binary == null) {
					continue;
				}

				// リトライカウントを０に戻す
				ApiGameData.connectErrorCount = 0;
				
				break;
				
			} catch(Exception e) {
				// コネクトエラーが３回続いた場合はエラーの表示を出す
				if (3 == ApiGameData.connectErrorCount) {
					// Reset before leaving so the next download starts with a fresh count.
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2015);
					break;
				}
				continue;
			}
		}
		return binary;
	}
}
