/*
 * Sends the stored account id to the mail-check endpoint and stores the integer "result" from the
 * decoded reply in ApiDlConnectData.MailAdress. The POST is retried in a loop governed by the
 * shared ApiGameData.connectErrorCount. When a post throws, the thread blocks until the reconnect
 * dialog's answer sets reconnectFlg. The caller's errorCode goes to both httpPostData and the
 * reconnect dialog.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * メールアドレス確認ＡＰＩ
 */
public class ApiDlGetMailCheck
{

    public static void getMailCheck( int errorCode) {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        // Json作成
        try {
            // If this put throws, dialog 1009 is shown, but the request below is still sent
            // without the uid.
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1009);
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // The loop ends on a non-null response, on the limit branch, or when the user declines
            // to reconnect. Within this method connectErrorCount is only reset to 0, never raised.
            try {
                ApiTraceLog.LogD("b:" + Jsondata);
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_mail_check,ApiGameData.ConnectCodeFlg, errorCode, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                ApiTraceLog.LogV( "getMailCheck:Retry");
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiTraceLog.LogV( "Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2009);

                    e.printStackTrace();
                    break;
                } else {

                    // This is cleared before the dialog opens, so the busy wait below blocks until
                    // the dialog's answer sets it true rather than passing on a stale true.
                    // connectErrorFlg then decides whether to leave or post again.
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, errorCode);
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
                // optInt yields 0 when "result" is missing or not numeric.
                ApiDlConnectData.MailAdress = play_data.optInt("result");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1009);
        }
        System.gc();
    }

}
