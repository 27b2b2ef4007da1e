/*
 * Posts the account id to the endpoint in ApiDlConnectData.url_ahead_ticket_list, using error code
 * 3010, and stores the reply's ahead_ticket_count in ApiGameData as a string. Retries depend on
 * the shared ApiGameData.connectErrorCount. A thrown failure below the limit shows a reconnect
 * dialog and blocks until the user's answer sets reconnectFlg.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * 先にチケットリロ石交換ＡＰＩ申請
 */
public class ApiDlItemAheadTicketComplete
{
    //APIを発行する
    public static void getDlAheadTicketComplete() {
        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        // Json作成
        try {
            // If this put throws, dialog 1010 is shown, yet the request below is still sent.
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1010);
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // A non-null reply resets the counter and leaves the loop. A null reply without an
            // exception simply posts again.
            try {
                ApiTraceLog.LogD("b:" + Jsondata);
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_list,ApiGameData.ConnectCodeFlg, 3010, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                ApiTraceLog.LogV( "getDlAheadTicketComplete:Retry");
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiTraceLog.LogV( "Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2048);

                    e.printStackTrace();
                    break;
                } else {

                    // This is cleared so the spin below waits for a fresh dialog answer. If
                    // connectErrorFlg is true afterwards, the loop is abandoned with b still null.
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3010);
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
                // optString turns a numeric count into its text form, so 5 becomes "5". A missing
                // key stores "".
                ApiGameData.ahead_ticket_count = play_data.optString("ahead_ticket_count");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1010);
        }
        System.gc();
    }
}
