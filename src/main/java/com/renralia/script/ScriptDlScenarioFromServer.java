/*
 * Downloads the scenario archive for the current story and scenario ids and saves it locally as
 * "SCENARIO_FILE". The shared resource tables are first replaced with empty ones. Failed requests
 * go through a retry loop that waits for the user's answer to an error dialog before trying again.
 * Success sets download_scenario_flag to 1 and persists it.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;

import java.io.InterruptedIOException;
import java.util.Hashtable;

public class ScriptDlScenarioFromServer {

	//********************************************************************************************
	public static synchronized boolean downloadScenarioFromSever() throws Exception {

		boolean	isSuccess = true;
		ApiScriptGameData.gameResTbl		= null;
		ApiScriptGameData.gameResPos		= null;
		ApiScriptGameData.gameResSize		= null;
		ApiGameData.dl_execute_flag			= true;

		String url = null;
		String scenario_file_name;
		byte[] b = null;

		try {
			ApiScriptGameData.gameResTbl   = new Hashtable<>();
			ApiScriptGameData.gameResPos   = new Hashtable< String,Integer>();
			ApiScriptGameData.gameResSize  = new Hashtable< String,Integer>();

			System.gc();

			// The file requested is app_name plus ".dat", under url_script_dl + gstory_type_id +
			// "/" + scenario_type_id.
			url					= ApiDlConnectData.url_script_dl + ApiGameData.gstory_type_id + "/" + ApiGameData.scenario_type_id;
			scenario_file_name	= ApiGameData.app_name + ".dat";

			System.gc();
		} catch ( Exception e ) {
			ApiGameData.download_scenario_flag = 0;
			StackTraceElement[] elements = e.getStackTrace();
			for( StackTraceElement element : elements ) {}
			ApiErrorDialog.CreateDialog(1027);
			ApiPreferences.saveDownloadScenarioFlag();
			System.gc();
			return false;
		}

		//リトライ
		while (3 != ApiGameData.connectErrorCount) {

			// The loop ends once connectErrorCount reaches 3; if it is already 3 on entry, no
			// request is made and b stays null.
			try {
				//データダウンロード
				b = ApiConnectMgr.httpGetData( url + "/" + scenario_file_name, false, 3022 );
				// If dl_execute_flag was cleared elsewhere during the request, the result is
				// discarded through an InterruptedIOException and the retry path.
				if( !ApiGameData.dl_execute_flag ) {
					//ダウンロード中断
					throw new InterruptedIOException();
				}

				if ( b == null ) {
					// A null response retries at once, without the error dialog.
					continue;
				}
				ApiGameData.connectErrorCount = 0;

				break;

			} catch ( Exception e ) {
				// Data of an aborted download is not kept.
				b = null;

				ApiTraceLog.LogV("downloadScenarioFromSever：Retry");

				if( 3 == ApiGameData.connectErrorCount ) {
					ApiTraceLog.LogV( "Max Connect Limit..." );
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2022);
					e.printStackTrace();
					break;
				}

				ApiGameData.reconnectFlg =false;
				ApiErrorDialog.CreateErrorDialog(2047, 3022 );
				e.printStackTrace();

				//リトライ処理待ち
				while ( true ) {
					// Spins until another thread sets reconnectFlg, so this method must not run on
					// the thread that sets it.
					if( ApiGameData.reconnectFlg ) {
						break;
					}
				}

				// If connectErrorFlg is set after the dialog, the download gives up; otherwise the
				// outer loop tries again.
				if( ApiGameData.connectErrorFlg ) {
					break;
				}
			}
		}

		if ( b != null ) {
			try {
				//シナリオデータ　ローカルへ保存
				ApiBitmapByte.saveFileData( "SCENARIO_FILE", b );
				ApiGameData.download_scenario_flag = 1;
				ApiPreferences.saveDownloadScenarioFlag();
				ApiTraceLog.LogD("---scenario_data_release---");
			} catch ( Exception e ) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1027);
				isSuccess = false;
			}

		} else {
			isSuccess = false;
			System.gc();
		}

		return isSuccess;
	}

}
