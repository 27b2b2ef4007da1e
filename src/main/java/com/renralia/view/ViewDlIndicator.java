/*
 * Shows and hides a single shared, non-cancelable spinner dialog held in
 * AppKoiGame.progressDialog.
 */
package com.renralia.view;

import android.app.ProgressDialog;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;

/**
 * 処理が完了するまで表示するインジケータ。
 *
 */
public class ViewDlIndicator {
	/**
	 * 処理中のインジケータを表示する
	 */
	public static void setIndicator() {
		// A dialog is built only when none is held, so repeated calls do not open a second one.
		if (null == AppKoiGame.progressDialog) {
			AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());
			AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCREEN_MSG);
			AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			AppKoiGame.progressDialog.setCancelable(false);
			if (false == AppKoiGame.progressDialog.isShowing()) {
				AppKoiGame.progressDialog.show();
			}
		}
	}
	
	public static void removeIndicator() {
		if(null != AppKoiGame.progressDialog) {
			ApiTraceLog.LogD("AppKoiGame.progressDialog" + AppKoiGame.progressDialog);
			AppKoiGame.progressDialog.dismiss();
			// Clearing the field lets the next setIndicator build and show a fresh dialog.
			AppKoiGame.progressDialog = null;
		}
	}

}
