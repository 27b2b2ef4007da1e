/*
 * Provides static helpers that show non-cancelable message dialogs with one or two buttons on the
 * main app activity. Each helper posts its work to AppKoiGame's mHandler, so the dialog is built
 * and shown on that handler's thread, and the call returns before the dialog appears. Every
 * message is shown with its dialog id or error code in parentheses. The buttons pass that same
 * code to ApiErrorDialog's static handlers, which decide what happens next. The executeOnClick,
 * executeOKClick and executeNGClick methods have empty bodies, so calling them has no effect.
 */
package com.renralia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiPackageMgr;

// 共通ダイアログ用リソース
public class ApiCommonViewDialog extends Activity{


	/** 1ボタン警告Dialog
     * @param msg		メッセージ
     * @param OK		ボタン表示テキスト
     * @param id		ダイアログID
     */
    public static void showDialogNotitle(final String msg, final String OK, final int id){
        // Posting through the handler is what lets this be called from a thread that is not
        // allowed to touch views.
        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			 @Override
			 public void run() {
		        // The AppKoiGame activity is the dialog's Context, so the dialog belongs to that
		        // activity's window.
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		        // For example, msg "Retry" with id 12 is shown as "Retry(12)".
		        alertDialogBuilder.setMessage(msg+"("+id+")");
		        // OKボタン
		        alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
		        	//OKボタンが押された際の処理
			         @Override
			         public void onClick(DialogInterface dialog, int which) {
			        	 //OnClickを実行
			        	 ApiErrorDialog.ExecButton(id);
		         }
		       });
		        // Back and outside touches cannot close the dialog, so pressing OK, which runs
		        // ApiErrorDialog.ExecButton(id), is the only way to dismiss it.
		        alertDialogBuilder.setCancelable(false);
		              AlertDialog alertDialog = alertDialogBuilder.create();
		              // ダイアログを表示
		              alertDialog.show();
		         }
		        });
    }


    /**エラー警告2ボタンDialog
     * @param msg		表示メッセージ
     * @param OK		OK時の表示テキスト
     * @param NG		NG時の表示テキスト
     * @param errorCode	エラーコード
     */
    public static void showDialogErrorNotitle(final String msg, final String OK, final String NG,final int errorCode){
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				// The error code is shown in parentheses so the user can see which error this is.
				alertDialogBuilder.setMessage(msg+"("+errorCode+")");

				//OKボタン
				alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK sends the error code to ExecErrorButton, which decides how that
						// specific error is handled.
						ApiErrorDialog.ExecErrorButton(errorCode);
					}
				});

				//NGボタン
				alertDialogBuilder.setNegativeButton(NG, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NG passes no code, so its handler cannot tell which error it is
						// responding to.
						ApiErrorDialog.ExecNGErrorButton();
					}
				});

				// Without cancel, only the two buttons can close the dialog, so exactly one of the
				// two handlers runs each time it is dismissed.
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
    	});
    }

    /**エラー警告1ボタンDialog
     * @param msg		表示メッセージ
     * @param OK		OK時の表示テキスト
     * @param errorCode	エラーコード
     */
    public static void showDialogDLCheckNotitle(final String msg, final String OK, final int errorCode){
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(msg+"("+errorCode+")");
				//OKボタン
				alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The layout is the same as the one-button dialog, but OK goes to
						// ExecDLCheckErrorButton with the error code.
						ApiErrorDialog.ExecDLCheckErrorButton(errorCode);
					}
				});

				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
    	});
    }

    /**
     * ボタンが押された(処理なし)
     */
    public static void executeOnClick(int id) {
    }
    /**
     * OKボタンが押された(処理なし)
     */
	public static void executeOKClick(int id) {
    }
    /**
     * NGボタンが押された(処理なし)
     */
	public static void executeNGClick(int id) {
    }

    /**確認1ボタンDialog
     * @param msg		表示メッセージ
     * @param OK		OK時の表示テキスト
     * @param id		ダイアログID
     */
    public static void showDialogConfirm(final String msg, final String OK, final int id){
    	// This builds the same dialog and OK callback as showDialogNotitle, ending in
    	// ApiErrorDialog.ExecButton(id).
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(msg + "(" + id + ")");

				// OKボタン
				alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
					//OKボタンが押された際の処理
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 //OnClickを実行
						 ApiErrorDialog.ExecButton(id);
					 }
				});

				// Since the dialog cannot be cancelled, ExecButton(id) runs for every confirmation
				// that is shown.
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				// ダイアログを表示
				alertDialog.show();
			}
    	});
    }


}
