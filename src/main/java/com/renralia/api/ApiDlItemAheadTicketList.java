/*
 * Posts the account id to the ticket-exchange list endpoint with error code 3011. It copies the
 * reply's product_id and img_thum into ApiGameData.product_id and thum_img_name. Retries follow
 * the shared connectErrorCount. A thrown failure below the limit shows reconnect dialog 2047 and
 * waits on reconnectFlg, while at the limit dialog 2011 is shown instead.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * 先にチケット交換所API申請
 */
public class ApiDlItemAheadTicketList
{
    //APIを発行する
    public static void getDlAheadTicketList() {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        // Json作成
        try {
            // If this put throws, dialog 1011 is shown, but the request is still posted without
            // the uid.
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1011);
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // The loop ends on a non-null reply, at the limit branch, or when the user declines to
            // reconnect. Here the counter is only ever reset to 0.
            try {
                ApiTraceLog.LogD("b:" + Jsondata);
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_list,ApiGameData.ConnectCodeFlg, 3011, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                ApiTraceLog.LogV( "getDlAheadTicketList:Retry");
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiTraceLog.LogV( "Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2011);

                    e.printStackTrace();
                    break;
                } else {
                    // This is reset first, so the busy wait below lasts until the dialog's answer
                    // sets it true.
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3011);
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
                // Each key that is missing from the reply stores "" and replaces the previous
                // value.
                ApiGameData.product_id = play_data.optString("product_id");
                ApiGameData.thum_img_name = play_data.optString("img_thum");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1011);
        }
        System.gc();
    }
}
