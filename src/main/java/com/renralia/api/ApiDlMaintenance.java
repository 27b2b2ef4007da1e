/*
 * Asks the server whether the app is under maintenance. It returns true only when the decoded
 * reply's field named by define.MAINTENANCE_FLAG_PARAM equals 1. Unlike the other requests, it
 * counts against ApiGameData.updateErrorCount and shows no reconnect prompt.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

/**
 * メンテナンス確認ＡＰＩ
 */
public class ApiDlMaintenance {

    public static boolean isMaintenance() {
        byte[] b           = null;
        JSONObject Jsondata   = new JSONObject();
        JSONObject json       = new JSONObject();
        int maintenanceResult = 0;


        // Json作成
        try {
            ApiTraceLog.LogD("dlap_uid : " + ApiGameData.account );
            Jsondata.put("dlap_uid", ApiGameData.account);

        } catch (Exception e) {
            for ( StackTraceElement str : e.getStackTrace() ) {
                ApiTraceLog.LogE("StackTrace = "+str.toString());
            }
            ApiTraceLog.LogE( "getStatus Err　= "+e.toString());
            ApiErrorDialog.CreateDialog(3060);
        }

        // メンテ状態確認制限実行
        while (3 != ApiGameData.updateErrorCount) {
            try {
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_check_maintenance, ApiGameData.ConnectCodeFlg, 3060, Jsondata);

                if( b != null ){
                    ApiGameData.updateErrorCount = 0;
                    break;
                }

            } catch (Exception e) {
                // Only the limit case breaks out. Every other thrown failure loops straight back
                // to another POST with no dialog.
                if(3 == ApiGameData.updateErrorCount ) {
                    //接続失敗
                    ApiGameData.updateErrorCount = 0;
                    e.printStackTrace();
                    break;
                }
            }

        }


        // When no response arrived, maintenanceResult stays 0 and the method reports no
        // maintenance.
        if( b != null ){
            try {
                json = ApiCreateWiget.returnEncodingCode(b);
                // optInt gives 0 for a missing or non-numeric flag. Such a reply returns false,
                // and so does any value other than 1, such as 2.
                maintenanceResult = json.optInt(define.MAINTENANCE_FLAG_PARAM);

                ApiTraceLog.LogD("maintenanceResult : " + maintenanceResult);


            } catch (Exception e) {
                ApiErrorDialog.CreateDialog(3060);
            }
        }

        if( maintenanceResult == 1){
            return true;
        }else{
            return false;
        }

    }
}
