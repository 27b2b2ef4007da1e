/*
 * Asks the server whether the next scenario may be played. It posts the account and scenario id as
 * JSON, retries through error dialogs, and copies fields of the JSON reply into static ApiGameData
 * fields. Retry state lives in ApiGameData: connectErrorCount bounds the loop. reconnectFlg and
 * connectErrorFlg are waited on and read here, so other code must set them for the method to go
 * on.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プレイ制限処理用URLコネクト
 * 连接玩限制过程中使用的URL
 */
public class ApiCheckPlayLimit {

	/**
	 * 本編プレイ時の制限チェック
	 * @param aNextScenario　次のシナリオのテキストデータパス
	 * @param aNextScenario下一个场景的文本数据的路径
	 * @param error_number 接続エラーが発生した場所のエラーNO
	 * @param从连接错误发生在那里的误差 error_number 编号
	 */
	public static void getDlisPlayLimitCheck(final String aNextScenario, final int error_number) {
		byte[] contentData = null; // データリターン保持用
		final JSONArray JsonSenddata = new JSONArray();
		final JSONObject Jsondata = new JSONObject();
		// The loop runs until ApiGameData.connectErrorCount equals 3. This method only ever resets
		// that counter to 0, so the counting happens outside it.
		int connectCnt = 3; // Scriptコネクト数

		try {
		
			// URL パラメータ
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("scenario_id", aNextScenario);

			JsonSenddata.put(Jsondata);
			
		} catch (final Exception e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
			}
			// If the parameters cannot be built, dialog 1003 is shown, but the request is still
			// sent with whatever was put into Jsondata.
			ApiErrorDialog.CreateDialog(1003);
		}

		// 接続エラーのリトライ回数分繰り返す
		while (connectCnt != ApiGameData.connectErrorCount) {
			try {
		
				// Connect処理
				ApiTraceLog.LogD("b:"+ApiDlConnectData.url_play_check +"ada="+ Jsondata);

				// ConnectCodeFlg is passed along here, and the same flag later picks the SJIS
				// decoding in returnEncodingCode.
				contentData = ApiConnectMgr.httpPostData(ApiDlConnectData.url_play_check, 
						ApiGameData.ConnectCodeFlg,
						error_number,
						Jsondata);
				
				// A null reply without an exception neither breaks the loop nor changes any
				// counter, so another post follows at once.
				if (contentData != null) {
					ApiGameData.connectErrorCount = 0;
					break;
				}

			}
			catch (final Exception e) {
				ApiTraceLog.LogV("getDlisPlayLimitCheck：Retry");
				
				// ダイアログ作成,エラー文章格納関数にエラー文章・ボタン文章・アクション格納
				if (connectCnt == ApiGameData.connectErrorCount) {
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2003);
					e.printStackTrace();
					break;

				// エラーのリトライ処理
				} else {
					// reconnectFlg is cleared before the dialog appears, so the wait below holds
					// until other code sets it true again. After that, connectErrorFlg decides
					// between another attempt and giving up.
					ApiGameData.reconnectFlg = false;
					// エラーメッセージをダイアログ作成
					ApiErrorDialog.CreateErrorDialog(2047, error_number);
					e.printStackTrace();
					// 再接続処理実施されるまで待ち受け続ける
					while (!ApiGameData.reconnectFlg) {
					}
					// 接続エラーフラグが立っていなければリトライする
					if (!ApiGameData.connectErrorFlg) {
						continue;
					}
					break;
				}
			}
		}

		try {
			// エンコーディングによる文字コード変換
			final JSONObject play_data = ApiCreateWiget.returnEncodingCode(contentData);

			//取得したプレイチケットの種別：未使用・使用済用
			if (play_data != null) {
				// optInt and optString give 0 or "" for a missing key, so an absent field
				// overwrites the earlier value with that default. Note that the reply key
				// "ticket_count" is stored in ahead_ticket_count.
				ApiGameData.limit_type_id = play_data.optInt("limit_type_id");
				ApiGameData.limit_str = play_data.optString("limit_str");
				ApiGameData.lead_img_path = play_data.optString("lead_img_path");
				ApiGameData.lead_url = play_data.optString("lead_url");
				ApiGameData.next_play_time_MM = play_data.optString("next_play_time_MM");
				ApiGameData.next_play_time_DD = play_data.optString("next_play_time_DD");
				ApiGameData.next_play_time_hhmm = play_data.optString("next_play_time_hhmm");
				ApiGameData.ahead_ticket_count = play_data.optString("ticket_count");
			}
		}
		catch (final Exception e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1003);
		}
	
		System.gc();
	}

}
