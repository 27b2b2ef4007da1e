/*
 * Shows error and retry dialogs for numbered status codes and handles their button presses by
 * resetting shared game and menu flags and choosing the next game mode. CreateDialog and
 * CreateErrorDialog open a dialog only while dialogFlg is false and then set it, so a second error
 * shows nothing until a button handler clears the flag. Each Exec handler clears dialogFlg first.
 * The DL-check handler then leaves the current download view and calls redownloadExec to reset
 * menu and download state.
 */
package com.renralia.dialog;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.view.ViewDlCharaChoiceIcon;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlStoryIntroduction;

/**
 * All members are static, so this dialog state is shared across the process. CreateDialog stops
 * both BGM tracks before any range check, so a code such as 1000, 2000 or 3000 silences the music
 * yet shows no dialog.
 */
public class ApiErrorDialog {

	/**
	 * Guards every create method here. It is set after a dialog is shown and cleared by each
	 * button handler except ExecNGButton.
	 */
	public static boolean dialogFlg = false;	// ダイアログ表示フラグ
	public static boolean execFlg = false;		// ダイアログ処理実行フラグ

	/**
	 * ダイアログ表示処理
	 * @param statusCode ステータスコード
	 */
	public static void CreateDialog(int statusCode) {

		// メニューモードBGM停止
		ApiMediaMgr.stopMenuModeBGM();

		// ゲーム中BGM停止
		ApiMediaMgr.stopSoundBgm();

		// エラーステータスコードが1001から1999の場合
		if (statusCode >= 1001 && statusCode <= 1999) {

			// ダイアログが表示されていない場合
			if (!dialogFlg) {

				// ダイアログ表示
				ApiCommonViewDialog.showDialogConfirm(define.APPLI_ERROR, define.COMMON_OK, statusCode);

				// ダイアログ表示フラグON
				dialogFlg = true;
			}

		// エラーステータスコードが2001から2999の場合
		} else if (statusCode >= 2001 && statusCode <= 2999) {

			// ダイアログが表示されていない場合
			if (!dialogFlg) {

				// ダイアログ表示
				ApiCommonViewDialog.showDialogNotitle(define.CONNECT_ERROR, define.COMMON_YES, statusCode);

				// ダイアログ表示フラグON
				dialogFlg = true;
			}

		// エラーステータスコードが4000から4999の場合
		} else if (statusCode >= 4000 && statusCode <= 4999) {

			// ダイアログが表示されていない場合
			if (!dialogFlg) {

				// ダイアログ表示
				ApiCommonViewDialog.showDialogDLCheckNotitle(define.redownloadStr, define.COMMON_YES, statusCode);

				// ダイアログ表示フラグON
				dialogFlg = true;
			}
		}
	}

	/**
	 * 再接続確認ダイアログ表示処理
	 * @param eFlg エラーフラグ
	 * @param statusCode ステータスコード
	 */
	public static void CreateErrorDialog(int eFlg, int statusCode) {

		// ダイアログが表示されていない場合
		if (!dialogFlg) {

			// ダイアログ表示
			ApiCommonViewDialog.showDialogErrorNotitle(define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, statusCode);

			// ダイアログ表示フラグON
			dialogFlg = true;
		}
	}

	/**
	 * ダイアログボタン押下時の処理(ゲーム中)
	 * @param statusCode ステータスコード
	 */
	public static void ExecButton(int statusCode) {

		// ダイアログ表示フラグOFF
		dialogFlg = false;

		// エラーステータスコードが1001から1999の場合
		if (statusCode >= 1001 && statusCode <= 1999) {

			// 次モードにタイトルモードセット
			ApiPackageMgr.getMainView().setNextGameMode(15);

		// エラーステータスコードが2001から2999の場合
		} else if (statusCode >= 2001 && statusCode <= 2999) {

			// 次モードにタイトルモードセット
			ApiPackageMgr.getMainView().setNextGameMode(15);
		}
	}

	/**
	 * ダイアログボタン押下時の処理(メニュー中)
	 * @param statusCode ステータスコード
	 */
	public static void ExecNGButton(int statusCode) {
		return;
	}

	/**
	 * エラーダイアログのNGボタン押下時の処理
	 */
	public static void ExecNGErrorButton() {

		// ダイアログ表示フラグOFF
		dialogFlg = false;

		// Unlike ExecErrorButton, which sets only reconnectFlg, this NG path also marks a
		// connection error before switching menu mode and next game mode.
		ApiGameData.connectErrorFlg = true;
		ApiGameData.reconnectFlg = true;

		// メインレイアウト(RelativeLayout)の表示設定
		MainView.setMenuMode(0);

		// 次モードにタイトルモードセット
		ApiPackageMgr.getMainView().setNextGameMode(15);
	}

	/**
	 * DLチェックダイアログのNGボタン押下時の処理
	 */
	public static void ExecDLCheckNGErrorButton() {

		// ダイアログ表示フラグOFF
		dialogFlg = false;

		// Sets the same two flags as ExecNGErrorButton, but leaves the menu mode and the next game
		// mode as they are.
		ApiGameData.connectErrorFlg = true;
		ApiGameData.reconnectFlg = true;

	}

	/**
	 * ダイアログ「再接続しますか」表示時
	 * ダイアログボタン押下時の処理
	 */
	public static void ExecErrorButton(int statusCode) {

		// ダイアログ表示フラグOFF
		dialogFlg = false;

		// Only the reconnect request is raised here; connectErrorFlg and both modes stay
		// unchanged.
		ApiGameData.reconnectFlg = true;

	}

	/**
	 * DLチェックダイアログのボタン押下時の処理
	 */
	public static void ExecDLCheckErrorButton(int statusCode) {

		// ダイアログ表示フラグOFF
		dialogFlg = false;

		ApiTraceLog.LogD("MainView.getMenuMode()" + MainView.getMenuMode());
		// The current menu mode picks which download view is torn down. Each listed case sets menu
		// mode 11 and next mode 13, destroys one view, then calls redownloadExec. For example,
		// mode 43 destroys ViewDlCharaChoiceIcon.
		switch (MainView.getMenuMode()) {
		case 33:
			// メインレイアウト(RelativeLayout)の表示設定
			MainView.setMenuMode(11);
			// 次モードセット
			ApiPackageMgr.getMainView().setNextGameMode(13);
			ViewDlCharaProfile.destroy();

			redownloadExec();
			break;

		case 43:
			// メインレイアウト(RelativeLayout)の表示設定
			MainView.setMenuMode(11);
			// 次モードセット
			ApiPackageMgr.getMainView().setNextGameMode(13);
			ViewDlCharaChoiceIcon.destroy();

			redownloadExec();
			break;

		case 29:
			// メインレイアウト(RelativeLayout)の表示設定
			MainView.setMenuMode(11);
			// 次モードセット
			ApiPackageMgr.getMainView().setNextGameMode(13);
			ViewDlMenuStoryChoice.destroy();

			redownloadExec();
			break;

		case 39:
			// メインレイアウト(RelativeLayout)の表示設定
			MainView.setMenuMode(11);
			// 次モードセット
			ApiPackageMgr.getMainView().setNextGameMode(13);
			ViewDlMenuExtraStoryList.destroy();

			redownloadExec();
			break;

		case 42:
			// メインレイアウト(RelativeLayout)の表示設定
			MainView.setMenuMode(11);
			// 次モードセット
			ApiPackageMgr.getMainView().setNextGameMode(13);
			ViewDlStoryIntroduction.destroy();

			redownloadExec();
			break;

		// Any other menu mode does nothing beyond clearing dialogFlg above, so no view is
		// destroyed and no download state is reset.
		default:
			break;
		}

	}

	/**
	 * Only writes four static flags, so a repeated call leaves the same state as a single call.
	 * Every case above runs it after destroying its view.
	 */
	public static void redownloadExec(){
		ViewDlGetDownloadList.redownloadFlg = false;
		ApiMenuData.initFlg = true;
		ApiMenuData.is_menu_flag = false;
		ApiMenuData.antiRollOpenFlag = true;
	}
}
