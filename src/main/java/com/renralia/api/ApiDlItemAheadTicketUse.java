/*
 * Posts the account id to the ahead-ticket use endpoint with error code 3012. It stores the
 * reply's result and ahead_ticket_count, both as strings, in ApiGameData. Failures go through the
 * shared connectErrorCount loop. Below the limit, each thrown failure opens reconnect dialog 2047
 * and spins until reconnectFlg is set; at the limit it shows dialog 2012 and stops.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * 先にチケットリロ石交換ＡＰＩ申請
 */
public class ApiDlItemAheadTicketUse
{

    //APIを発行する
    public static void getDlAheadTicketUse() {
        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        // Json作成
        try {
            // If this put throws, dialog 1012 is shown, and the request still goes out without the
            // uid.
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1012);
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // Only a non-null reply resets the counter. A null reply without an exception repeats
            // the POST.
            try {
                ApiTraceLog.LogD("b:" + Jsondata);
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_use,ApiGameData.ConnectCodeFlg, 3012, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                ApiTraceLog.LogV( "getDlAheadTicketUse:Retry");
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiTraceLog.LogV( "Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2012);

                    e.printStackTrace();
                    break;
                } else {

                    // This is cleared so the following spin waits for the user's answer.
                    // connectErrorFlg being true then ends the loop with b still null.
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3012);
                    e.printStackTrace();
                    //再接続選択
                    while( false ==ApiGameData.reconnectFlg )
                    {
                        //選択待ち
                    }
                    //再接続しない
                    if(true == ApiGameData.connectErrorFlg)
                        break;
                }
            }
        }

        try {
            play_data = ApiCreateWiget.returnEncodingCode(b);
            if (play_data != null) {
                // optString returns "" for a missing key and the text form for numbers, so a
                // result of 1 is stored as "1".
                ApiGameData.result = play_data.optString("result");
                ApiGameData.ahead_ticket_count = play_data.optString("ahead_ticket_count");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1012);
        }
        System.gc();
    }
}
