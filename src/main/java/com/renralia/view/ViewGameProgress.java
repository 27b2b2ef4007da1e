/*
 * Background task that prepares scenario data behind a spinner and then chooses the next screen.
 * onPreExecute creates and shows a non-cancelable dialog in AppKoiGame.progressDialog, but only if
 * none exists. doInBackground reads four string parameters. Parameter 3 is a numeric mode tested
 * against TRANS_GENRE, and parameters 0 to 2 seed the play data. onPostExecute, on the UI thread,
 * reads flags that the background step set in ApiGameData to pick menu and game modes. It then
 * dismisses and clears the dialog.
 */
package com.renralia.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiSetStatus;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.script.ScriptConvertGameData;

public class ViewGameProgress extends AsyncTask<String, Void, String> {

	/**
	 * Compared with gstory_type_id when a character-choice result is handled.
	 */
	private int PROLOGUE = 99;
	private int TRANS_GENRE = 5;
	private int CLEAR_SCENARIO = 4;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// An existing dialog is reused as is, with no new message and no show call.
		if (AppKoiGame.progressDialog == null) {
			AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());
			AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCENARIO_MSG);
			// With a news script, the screen message replaces the scenario message.
			if (ApiScriptGameData.isNewsScriptFlag) {
				AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCREEN_MSG);
			}
			AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			AppKoiGame.progressDialog.setCancelable(false);
			if (!AppKoiGame.progressDialog.isShowing()) {
				AppKoiGame.progressDialog.show();
			}
		}
	}

	// 実際にRemote Server と通信してデータを取得する
	@Override
	protected String doInBackground(String... params) {
		// Sound is on again before the scenario is set up, so its first step starts its BGM.
		ApiGameData.SoundFlg = true;
		// params[3] must parse as an integer, or the task throws; for example, "5" takes the
		// genre-transition branch.
		if (Integer.parseInt(params[3]) == TRANS_GENRE) {
			ApiMediaMgr.stopSoundBgm();

			// For news, this returns early without touching set_flag or the status, so
			// onPostExecute reaches its news branch unless a clear or choice flag is 1.
			if (ApiScriptGameData.isNewsScriptFlag) {
				return params[3];
			} else {
				ApiGameData.set_flag = 1;
				ApiSetStatus.getDlSetStatus();
				// Both flags are numeric strings; the next scenario is downloaded only when both
				// are 0.
				if (Integer.parseInt(ApiGameData.chara_choice_flag) != 0
						|| Integer.parseInt(ApiGameData.scenario_clear_flag) != 0) {

				} else {
					ViewGame.downLoadNextScenario(ApiGameData.next_scenario_id);
				}
			}
		} else {
			ApiMediaMgr.stopSoundBgm();

			// The download flag is reset and persisted before the play data is rebuilt from params
			// 0 to 2.
			ApiGameData.download_scenario_flag = 0;
			ApiPreferences.saveDownloadScenarioFlag();
			ApiGameData.set_flag = 0;
			if (!ApiScriptGameData.isNewsScriptFlag) {
				ApiSetStatus.getDlSetStatus();
			}
			ApiPreferences.initPreferencePlayData(Integer
					.parseInt(params[0]),
					params[1], params[2]);
			// Must follow initPreferencePlayData, because it prepares the scenario from that
			// freshly set play data.
			ScriptConvertGameData.preparePlayGameScenario();
		}
		return params[3];
	}

	// 取得データをUIスレッドに描画する
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A save flag of "1" stores the latest scenario once, then resets to "0" so later runs
		// skip it.
		if (Integer.parseInt(ApiGameData.story_save_flag) == 1) {
			ApiPreferences.saveLatestScenario(ApiGameData.next_scenario_id, ApiGameData.gstory_type_id, ApiGameData.genre_id);
			AppKoiGame.resetInitdata();
			ApiGameData.story_save_flag = "0";
		}
		// Branch order matters: a scenario clear is checked first, then a character choice, then
		// the news transition; otherwise the code goes to game mode 5.
		if (Integer.parseInt(ApiGameData.scenario_clear_flag) == 1) {
			ApiGameData.charactor_id = 0;
			MainView.TapPositive = ApiPreferences.loadEndTapPositive();
			ApiTraceLog.LogD("TAP_POSITIVE" + MainView.TapPositive);
			// メインストーリー・他愛ないストーリー・ファイルストーリー以外場合
			if (ApiGameData.genre_id == ApiGameData.GENRE_ID_SEASON2) {
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				AppKoiGame.resetInitdata();
				ViewGame.relGame();
			} else {
				// ユーザーは購入するかどうかの選択結果判断
				if (MainView.TapPositive) {
					// ラストのトランクションは既に購入
					if (Integer.parseInt(ApiGameData.end_buy_flag) == 1) {
						ApiGameData.startrec = "15";
						MainView.setMenuMode(35);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						AppKoiGame.resetInitdata();
						ViewGame.relGame();
					} else {
						MainView.setMenuMode(0);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						AppKoiGame.resetInitdata();
						ViewGame.relGame();
					}
				} else {
					MainView.JumpReviewPage();
				}
			}
		} else if (Integer.parseInt(ApiGameData.chara_choice_flag) == 1) {
			// The flag is cleared so this choice is handled only once.
			ApiGameData.chara_choice_flag = "0";
			// プロローグ
			if (ApiGameData.gstory_type_id == PROLOGUE) {

				AppKoiGame.resetInitdata();
				MainView.setMenuMode(43);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				ViewGame.relGame();

			} else {
				ApiGameData.startrec = "8";
				ApiGameData.mainStoryOrAnother = 1;
				ViewGame.relGame();
				AppKoiGame.resetInitdata();
				ApiPackageMgr.getMainView().setNextGameMode(4);
				MainView.setMenuMode(35);
			}
		} else if (ApiScriptGameData.isNewsScriptFlag && Integer.parseInt(result) == TRANS_GENRE) {
			ApiScriptGameData.isNewsScriptFlag = false;
			ApiPreferences.saveNewsScriptDisplayMaxCount();
			ViewGame.relGame();
			AppKoiGame.resetInitdata();
			ApiPackageMgr.getMainView().setNextGameMode(4);
			MainView.setMenuMode(33);
			ApiMenuData.is_menu_flag = true;
		} else {
			ApiPackageMgr.getMainView().setNextGameMode(5);
		}
		// The dialog is nulled so the next onPreExecute builds a fresh one.
		if (AppKoiGame.progressDialog != null) {
			AppKoiGame.progressDialog.dismiss();
			AppKoiGame.progressDialog = null;
		}

		System.gc();
	}

}
