package com.renralia.api;

public class ApiGetBinaryFromServer {
	public String reDownloadName;

	/**
	 * Retries until data arrives or connectErrorCount equals 3. It returns null, with no request,
	 * if the count is already 3.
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
				continue;
			}
		}
		return binary;
	}
}
