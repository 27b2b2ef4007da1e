/*
 * Decides whether the current story is bought: a locally saved purchase flag answers at once;
 * otherwise the buy-check URL is fetched with retries, and a reply of 1 is saved locally so later
 * calls skip the network.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

public class ApiIsChargeItem {

    public static boolean isChargeItem() {

        if (!ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)) {

            String url = null;
            try {
                // The payment id key joins story type and main-or-another flag, e.g. "3-1"; any
                // failure building the URL shows error 1059 and reports not bought.
                String paymentId = ((String)ApiGameData.paymentIdJsonObject.opt(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
                url = String.format(ApiDlConnectData.url_buy_check, ApiGameData.account,paymentId);
            } catch (Exception e) {
                final StackTraceElement[] stackTraceElement = e.getStackTrace();
                for (final StackTraceElement stack : stackTraceElement) {
                }
                ApiErrorDialog.CreateDialog(1059);
                return false;
            }
            byte[] strByte = null;
            // Retries until the shared connectErrorCount reaches 3; a null response repeats the
            // request at once, and this method itself only resets the count to 0.
            while (3 != ApiGameData.connectErrorCount) {
                try {
                    strByte = ApiConnectMgr.httpGetData(url,false,3059);
                    if (strByte == null){
                     continue;
                    }
                    ApiGameData.connectErrorCount = 0;
                    break;
                } catch (Exception e) {
                    ApiTraceLog.LogV("isChargeItem：Retry");
                    if(3 == ApiGameData.connectErrorCount){
                    	ApiTraceLog.LogV("Max Connect Limit...");
                    	ApiGameData.connectErrorCount = 0;
						ApiErrorDialog.CreateDialog(2059);
                        e.printStackTrace();
                        break;
                    }else{
                    	ApiGameData.reconnectFlg= false;
                    	ApiErrorDialog.CreateErrorDialog(2047, 3059);
                    	e.printStackTrace();
                    	// Spins until another thread sets reconnectFlg; connectErrorFlg then picks
                    	// giving up over retrying.
                    	while(!ApiGameData.reconnectFlg){}
                        if(ApiGameData.connectErrorFlg){
                            break;
                        }
                        continue;
                    }
                }
            }
            String buf = new String(strByte);
            // The body must be a plain integer; only 1 means bought.
            int ret = Integer.parseInt(buf);
            if (ret == 1) {
                ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother, true);

                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
