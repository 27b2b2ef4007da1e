/*
 * Reports the player's recorded choices to the set-status endpoint and stores the next-scenario
 * details from the reply in ApiGameData. getNextScenarioId sends a GET query string and reads
 * three fields by position. getDlSetStatus posts a JSON object and reads named fields. Both
 * methods read select_selected as (id, choice) pairs up to the first zero choice. Both share
 * ApiGameData.connectErrorCount, reconnectFlg and connectErrorFlg for their retry loop, and both
 * parse whatever bytes that loop leaves in b.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 新シナリオ用のセットステータスAPI
 * static class
 *
 * ApiSetStatus
 　　*/
public class ApiSetStatus {
	// 応答データ内のシナリオ名の位置
	private static final int SET_STATUS_SCENARIO_NAME_DIV = 0;
	// 応答データ内のシナリオIDの位置
	private static final int SET_STATUS_SCENARIO_ID_DIV = 1;
	// 応答データ内のジャンルIDの位置
	private static final int SET_STATUS_GENRE_ID_DIV = 2;
	/**
	 * 次シナリオIDがわかるまで選択肢ある場合は送り
	 */	
	public static void getNextScenarioId(){
		byte[] b = null;
		// 選択肢選択情報
		Hashtable<String, String> params = new Hashtable<String, String>();
		// 送信パラメータ
		final StringBuffer sBuf = new StringBuffer();
		try {
			// 選択肢選択情報をHashtable型でセットする
			String key;
			String value;
			// Reads the array as pairs. For example, {5,2, 7,1, 9,0, ...} gives 5=2 and 7=1, then
			// stops at index 4 because its choice is 0. The length-1 bound keeps i+1 inside the
			// array when the length is odd.
			for (int i = 0; i < ApiGameData.select_selected.length - 1; i += 2) {
				// もし選択肢記録が空なら抜ける
				if (ApiGameData.select_selected[i + 1]!= 0) {
					key = Integer.toString(ApiGameData.select_selected[i]);
					value = Integer.toString(ApiGameData.select_selected[i + 1]);
					// Keyed by choice id, so if an id appears twice, only its last choice is kept.
					params.put(key, value);
				} else {
					break;
				}
			}
			// Hashtable's enumeration order is unspecified, so the pairs can appear in the query
			// in a different order than in select_selected.
			Enumeration<String> enumKey = params.keys();
			// suidをセットする
			sBuf.append("suid=" + ApiGameData.suid + "&");
			// sc_idをセットする
			sBuf.append("sc_id=" + ApiGameData.subScriberId + "&");
			// scenario_idをセットする
			sBuf.append("scenario_id=" + ApiGameData.app_name + "&");
			// AppFlagをセットする
			sBuf.append("appflag=1&");
			// 選択肢選択結果をセットする
			String data = "";
			while (enumKey.hasMoreElements()) {
				key = enumKey.nextElement();
				value = params.get(key);
				data = key + "=" + value;
				sBuf.append(data);
				if (enumKey.hasMoreElements()) {
					sBuf.append("&");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// エラーコード:2024 => Connect Error
			ApiErrorDialog.CreateDialog(2024);
			} 
			// Repeats until connectErrorCount equals 3 or a break is reached. A non-null reply
			// resets the count to 0 and leaves the loop.
			while (3 != ApiGameData.connectErrorCount) {
				try {
					// GETでステータスを送信
					b = ApiConnectMgr.httpGetData(ApiDlConnectData.url_set_status + sBuf.toString(), false, 3024);
					// 接続リトライカウント初期化
					if (b != null) {
						ApiGameData.connectErrorCount = 0;
						break;
					}
				} catch (Exception e) {
					ApiTraceLog.LogV("getNextScenarioId：Retry");
					// 接続リトライ回数が最大値に達しているかチェック
					if (3 == ApiGameData.connectErrorCount) {
						// デバッグ用ログ
						ApiTraceLog.LogV("Max Connect Limit...");
						// 接続カウントを初期化する
						ApiGameData.connectErrorCount = 0;
						// エラーコード:2024 => Connect Error
						ApiErrorDialog.CreateDialog(2024);
						e.printStackTrace();
						break;
					}
					// 通信エラーダイアログを表示
					ApiGameData.reconnectFlg = false;
					// reconnectFlg is cleared before the dialog is shown. The empty loop below
					// spins until code elsewhere sets it true, and connectErrorFlg then decides
					// whether to try again.
					ApiErrorDialog.CreateErrorDialog(2047, 3024);
					e.printStackTrace();
					// リトライOKが押されるまで待つ
					while (!ApiGameData.reconnectFlg) {
						;
					}
					// 再接続しない場合はループを抜け出す
					if (ApiGameData.connectErrorFlg) {
						break;
					}
				}
			}
			// 応答データをパースする
			try {
				// 取得したデータを解析し次シナリオ名取得
				String scenario_name = ApiConnectMgr.webDataGetString(b, SET_STATUS_SCENARIO_NAME_DIV);
				// 次シナリオ名を設定する
				ApiGameData.game_name = scenario_name;
				scenario_name = null;
			} catch (Exception e) {
				e.printStackTrace();
				// エラーコード:2024 => Connect Error
				ApiErrorDialog.CreateDialog(2024);
			}

			// 応答データをパースする
			try {
				// 取得したデータを解析し次シナリオID取得
				String scenario_id = ApiConnectMgr.webDataGetString(b, SET_STATUS_SCENARIO_ID_DIV);
				// 次シナリオIDを設定する
				ApiGameData.app_name = scenario_id;
				scenario_id = null;
			} catch (Exception e) {
				e.printStackTrace();
				// エラーコード:2024 => Connect Error
				ApiErrorDialog.CreateDialog(2024);
			}
			// 取得したデータを解析し次のジャンルID取得
			try {
				// 次のジャンルIDの取得をする
				String scenario_genre_id = ApiConnectMgr.webDataGetString(b, SET_STATUS_GENRE_ID_DIV);
				// ジャンルIDの値が存在しない場合は、現在のジャンルIDのまま
				if (!scenario_genre_id.equals("")) {
					// Integer型に変換
					ApiGameData.genre_id  = Integer.parseInt(scenario_genre_id);
				}
				scenario_genre_id = null;
			} catch (Exception e) {
				e.printStackTrace();
				// エラーコード:2024 => Connect Error
				ApiErrorDialog.CreateDialog(2024);
			}
			// GCを呼び出す
			System.gc();
	}

	/**
	 * Jsonデータを作成して送信し、次シナリオ情報を取得する
	 */
	public static void getDlSetStatus() {
		byte[] b = null;
		// JSON一時保存用JSONArray
		JSONArray JsonSenddata = new JSONArray();
		// Json格納用
		JSONObject Jsondata = new JSONObject();
		// Json格納用
		JSONObject JsonChoiceAnswer = new JSONObject();
		JSONObject JsonChoiceStatus = new JSONObject();
		// DL用SetStatus格納用
		Hashtable<String, String> params = new Hashtable<String, String>();

		// 選択肢選択情報をJSONにセットする
		String key;
		String value;
		// This is the same pair scan as in getNextScenarioId. A JSONException on one pair is
		// printed, and the scan continues with the next pair.
		for (int i = 0; i < ApiGameData.select_selected.length - 1; i += 2) {
			// もし選択肢記録が空なら抜ける
			if (ApiGameData.select_selected[i + 1]!= 0) {
				key = Integer.toString(ApiGameData.select_selected[i]);
				value = Integer.toString(ApiGameData.select_selected[i + 1]);
				try {
					// JSONオブジェクトに設定
					JsonChoiceAnswer.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		// JSONデータ作成
		try {
			// The POST body holds the account, story type, set flag, current scenario id
			// (app_name) and the choice_answer object built above.
			Jsondata.put("dlap_uid", ApiGameData.account);	
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
			Jsondata.put("set_flag", ApiGameData.set_flag);
			Jsondata.put("scenario_id", ApiGameData.app_name);
			Jsondata.put("choice_answer", JsonChoiceAnswer);

			JsonSenddata.put(Jsondata);
		} catch (Exception e) {
			StackTraceElement stackTraceElements[] = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			//エラーコード:1024　=> セットデータエラー
			ApiErrorDialog.CreateDialog(1024);
		}

		while (3 != ApiGameData.connectErrorCount) {
			try {
				// デバッグ用ログ
				ApiTraceLog.LogD("b:" + Jsondata);
				// POSTで送信
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_set_status, ApiGameData.ConnectCodeFlg , 3024, Jsondata);
				// 接続リトライカウント初期化
				if (b != null) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				ApiTraceLog.LogV("getDlSetStatus:Retry");
				// 接続リトライ回数が最大値に達しているかチェック
				if (3 == ApiGameData.connectErrorCount) {
					// デバッグ用ログ
					ApiTraceLog.LogV("Max Connect Limit...");
					// 接続カウントを初期化する
					ApiGameData.connectErrorCount = 0;
					// エラーコード:2024 => Connect Error
					ApiErrorDialog.CreateDialog(2024);
					e.printStackTrace();
					break;
				}
				// 通信エラーダイアログを表示
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2047, 3024);
				e.printStackTrace();
				// リトライOKが押されるまで待つ
				while (!ApiGameData.reconnectFlg) {
					;
				}
				// 再接続しない場合はループを抜け出す
				if (ApiGameData.connectErrorFlg) {
					break;
				}
			}
		}
		// JSONデータをパースする
		try {
			// If the reply decodes to null, every next-scenario field keeps its previous value.
			// optString returns "" for a missing key, so a missing m_gstory_type_id makes parseInt
			// throw. That shows error 1024 and leaves the fields after it unset.
			JSONObject play_data  = ApiCreateWiget.returnEncodingCode(b);
			if (play_data != null) {
				//次シナリオ取得
				ApiGameData.next_scenario_id = play_data.optString("scenario_id");
				//シナリオタイプ情報取得
				ApiGameData.scenario_type_id = play_data.optString("m_scenario_type_id");
				//ジャンル情報
				ApiGameData.gstory_type_id = Integer.parseInt(play_data.optString("m_gstory_type_id"));
				//キャラクタールートクリアフラグ
				ApiGameData.chara_choice_flag = play_data.optString("root_clear");
				//ストーリークリアフラグ
				ApiGameData.scenario_clear_flag =  play_data.optString("story_clear");
				//セーブフラグ取得
				ApiGameData.story_save_flag = play_data.optString("save_flag");
				//エンド購入チェック
				ApiGameData.end_buy_flag = play_data.optString("end_buy_flag");
			}
		} catch (Exception e) {
			StackTraceElement stackTraceElements[] = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			//エラーコード:1024　=> セットデータエラー
			ApiErrorDialog.CreateDialog(1024);
		}

		// GCを呼び出す
		System.gc();
	}
}
