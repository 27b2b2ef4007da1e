/*
 * Three first-run requests share one pattern: build a JSON body, POST it with retries, then decode
 * the reply and copy its fields into static ApiGameData state. Retries are driven by
 * ApiGameData.connectErrorCount and a blocking reconnect prompt. getUserId obtains the account id
 * and persists it through ApiPreferences. getStatus sends that account with profile, mail and push
 * settings and receives banner, scenario and news fields. getNewsScript posts an empty body and
 * receives news script details. getStatus reads ApiGameData.account, so that id must already be
 * set, for instance by getUserId.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 初回起動API
 */
public class ApiDlGetStatus {

    /**
     * account発行状態取得
     */
    public static void getUserId( String oldUid) {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        try {
            // Both null and the string "0" are sent as an empty device_id; any other value is
            // forwarded unchanged.
            if (oldUid == null || oldUid.equals("0")) {
                Jsondata.put("device_id", "");
            } else {
                Jsondata.put("device_id", oldUid);
            }
        } catch (Exception ex) {
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            // A success resets the shared counter and breaks. A thrown failure either hits the
            // limit branch at 3, or prompts and waits for the user's choice.
            try {
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_userId,ApiGameData.ConnectCodeFlg,20, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    // This is reset before the dialog, so the busy wait below blocks until the
                    // dialog's answer sets it true. connectErrorFlg then chooses between retrying
                    // and leaving the loop.
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3017);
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
                // getJSONObject and getString throw when data00 or dlap_uid is missing. That lands
                // in the catch below, which shows dialog 1017 and leaves the stored account
                // unchanged.
                ApiGameData.account = play_data.getJSONObject("data00").getString("dlap_uid");
                // 設定に保存
                ApiPreferences.saveAplUid();
                ApiTraceLog.LogV( "Save Data account = :" + ApiGameData.account);
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1017);
            return;
        }
        return;
    }

    // api_get_status取得
    public static void getStatus() {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();
        String fname;
        String lname;
        try {
            // Both names are percent-encoded as UTF-8 before they go into the JSON; for example, a
            // space becomes "+". If this or any put throws, dialog 1017 is shown, but the request
            // below still goes out with whichever fields were already added.
            fname = URLEncoder.encode(ApiGameData.first_name,
                    "utf-8");
            lname = URLEncoder.encode(ApiGameData.last_name,
                    "utf-8");
            // Json作成
            Jsondata.put("dlap_uid", ApiGameData.account);
            Jsondata.put("push_token", ApiGameData.push_token);
            Jsondata.put("chara_mail_flag", ApiPreferences.loadCharaMailFlagInt());
            Jsondata.put("user_lname", lname);
            Jsondata.put("user_fname", fname);
            Jsondata.put("mail_address", ApiPreferences.loadMailAddress());
            Jsondata.put("mag_flag", ApiPreferences.loadMailMagagineFlagInt());
            Jsondata.put("mag_flag", ApiPreferences.loadMailMagagineFlagInt());
            Jsondata.put("chara_mail_flag", ApiPreferences.loadCharaMailFlagInt());

        } catch (Exception ex) {
            ApiErrorDialog.CreateDialog(1017);
        }
        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            try {
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_data,ApiGameData.ConnectCodeFlg, 3017, Jsondata);
                // A null result without an exception neither resets the counter nor breaks, so the
                // loop simply posts again.
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2017);
                    e.printStackTrace();
                    break;
                } else {
                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3017);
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
            // optString and optInt return "" and 0 for missing keys. Every absent field therefore
            // overwrites its previous ApiGameData value with that default instead of keeping it.
            if (play_data != null) {
                // トップバナーの画像ファイル名
                ApiGameData.lead_img_path = play_data.optString("lead_img_path");
                // トップバナのーリンク先ＵＲＬ
                ApiGameData.lead_img_url = play_data.optString("lead_url");
                // 次のシナリオ種別ID
                ApiGameData.gstory_type_id = play_data.optInt("next_gstory_type_id");
                // 最終掲載シナリオ名
                ApiGameData.last_scenario_name = play_data.optString("last_scenario_name");
                // お知らせ、スクロールで流れるテキスト（ファイル名？）
                ApiGameData.displayUrl = play_data.optString("news_filename");
                // お知らせあり or なしのフラグ
                ApiGameData.updateInformationFlag = play_data.optInt("news_flag");
                // インセンティブつきポイントのフラグ
                ApiGameData.incentiveFlg = play_data.optInt("incentive_flag");
                // テーブル最終更新日
                ApiGameData.updateDate = play_data.optInt("last_update");
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1017);
            return;
        }
        return;
    }

    /**
     * お知らせスクリプトAPI申請
     */
    public static void getNewsScript() {

        byte[] b = null;

        // Jsonデータ
        JSONObject Jsondata = new JSONObject();
        // 受信した
        JSONObject play_data = new JSONObject();

        //ＡＰＩ呼び出し
        while (3 != ApiGameData.connectErrorCount) {
            try {
                // The logged body is always empty, because this request adds no fields to
                // Jsondata.
                ApiTraceLog.LogD("b:" + Jsondata);
                // api データ取得
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_news_script,ApiGameData.ConnectCodeFlg, 3017, Jsondata);
                if (b != null) {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            }
            catch (Exception e) {
                ApiTraceLog.LogV( "getStatus:Retry");
                if(3 == ApiGameData.connectErrorCount) {
                    //接続失敗、ダイアログ表示
                    ApiTraceLog.LogV( "Max Connect Limit...");
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2017);

                    e.printStackTrace();
                    break;
                } else {

                    ApiGameData.reconnectFlg = false;
                    //接続失敗、再接続ダイアログ表示
                    ApiErrorDialog.CreateErrorDialog(2047, 3017);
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

            ApiTraceLog.LogD("ニューススクリプト情報取得チェック結果確認");
            ApiTraceLog.LogD("play_data : " + play_data);

            // A missing key leaves newsScriptId and newsScriptDisplayCount at 0 and newsScriptUrl
            // at "" through the opt accessors.
            if (play_data != null) {
                // お知らせID
                ApiGameData.newsScriptId = play_data.optInt("news_id");
                // お知らせスクリプトのファイル名
                ApiGameData.newsScriptUrl = play_data.optString("news_filename");
                // 表示回数
                ApiGameData.newsScriptDisplayCount = play_data.optInt("display_count");

                ApiTraceLog.LogD("newsScriptId : " + ApiGameData.newsScriptId);
                ApiTraceLog.LogD("newsScriptUrl : " + ApiGameData.newsScriptUrl);
                ApiTraceLog.LogD("newsScriptDisplayCount : " + ApiGameData.newsScriptDisplayCount);
            }
        } catch (Exception e) {
            // Decoding and field extraction share one try. A failure in either logs every stack
            // frame at error level, then the summary line, then shows dialog 1017.
            for ( StackTraceElement str : e.getStackTrace() ) {
                ApiTraceLog.LogE("StackTrace = "+str.toString());
            }
            ApiTraceLog.LogE( "getStatus Err　= "+e.toString());
            ApiErrorDialog.CreateDialog(1017);
        }
        System.gc();
    }
}
