/*
 * Posts the account id to the start-screen lead endpoint with error code 3014. It copies the
 * reply's banner image path and link into ApiGameData. Retries run on the shared
 * connectErrorCount. A thrown failure below the limit shows reconnect dialog 2047 and blocks until
 * reconnectFlg is set, and at the limit it shows dialog 2014.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * スタート画面 リードAPI
 */
public class ApiDlSaveLead {

    public static void getDlSaveLead() {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        // Json作成
        try {
            // If this put throws, dialog 1014 is shown, but the request is still sent.
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1014);
        }

        // ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // A non-null reply resets the counter and breaks. A null reply without an exception
            // just posts again.
            try {
                ApiTraceLog.LogD("b:" + Jsondata);

                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_save_lead, ApiGameData.ConnectCodeFlg, 3014, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                ApiTraceLog.LogV("getDlSaveLead:Retry");
                if (3 == ApiGameData.connectErrorCount) {
                    // 接続失敗、ダイアログ表示
                    ApiTraceLog.LogV("Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2014);

                    e.printStackTrace();
                    break;
                } else {
                    // This is cleared so the spin waits for a new answer. If connectErrorFlg is
                    // true, the loop ends and decoding runs on a null b.
                    ApiGameData.reconnectFlg = false;
                    // 接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3014);
                    e.printStackTrace();
                    // 再接続選択
                    while (false == ApiGameData.reconnectFlg) {
                        // 選択待ち
                    }
                    // 再接続しない
                    if (true == ApiGameData.connectErrorFlg)
                        break;
                }
            }
        }

        try {
            play_data = ApiCreateWiget.returnEncodingCode(b);
            if (play_data != null) {
                // getStatus fills this same lead_img_path field, so whichever call runs last wins.
                // lead_url here is a different field from the lead_img_url that getStatus sets.
                ApiGameData.lead_img_path = play_data.optString("lead_img_path");
                ApiGameData.lead_url      = play_data.optString("lead_url");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1014);
        }
        System.gc();
    }
}
