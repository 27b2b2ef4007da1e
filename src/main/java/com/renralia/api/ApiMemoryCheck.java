/*
 * Checks free space on the internal data partition and, if it is below 50 MB, posts a confirm
 * dialog through the game's mHandler and busy-waits until its Yes button sets the volatile
 * PUSH_FLAG. When the size is known it then asks the main view for game mode 1. The wait spins
 * until Yes is pressed, so remainingMemoryCheck must not run on the handler's own thread, or the
 * dialog never appears.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;

import com.renralia.define.define;

import java.io.File;

public class ApiMemoryCheck {

    // １キロバイトのバイト数
    private static final long KILO_BYTE = 1024;
    // １メガバイトのバイト数
    private static final long MEGA_BYTE = 1024 * 1024;
    // チェック基準
    private static final long BORDER_MEMORY_BYTE = MEGA_BYTE * 50;
    //用例的には　MEGA_BYTE * 50で50MB開放されていること

    //dialogの入力状態を受け取る
    static volatile boolean PUSH_FLAG = false;
	
    // 残りのメモリに余裕があるか調べて、余裕がなければ作業メモリクリアーを促す
	public static void remainingMemoryCheck() {
		
		// -1 means the data directory was not found; then nothing is checked and no mode is set.
		if (-1 != getInternalMemoryAvailableSize()) {
			if (getInternalMemoryAvailableSize() < BORDER_MEMORY_BYTE) {
				// ダイアログを表示する
				showDialogConfirm();
				// ダイアログ設置するにあたって、非同期処理を同期して処理する用
	    		while (true) {
	    			if (PUSH_FLAG) {
	    				break;
	    			}
	    		}
	    		// Reset so the next check waits for a fresh press.
	    		PUSH_FLAG = false;
			}
			ApiPackageMgr.getMainView().setNextGameMode(1);

		}
	}
	
    // 残りのメモリを取得
	public static long getInternalMemoryAvailableSize() {
		File internalMemPath = Environment.getDataDirectory();
		if (internalMemPath == null) {
			return (-1);
		}
		StatFs statFs = new StatFs(internalMemPath.getPath());
		long mBlockSize = statFs.getBlockSize();
		long mAvailableBlocks = statFs.getAvailableBlocks();
		
		// Free bytes are block size times free blocks, e.g. 4096 × 12800 = 52,428,800, exactly 50
		// MB, which is not below the limit and shows no dialog.
		return mBlockSize * mAvailableBlocks;
	}

	public static void showDialogConfirm() {
		//ダイアログを表示する
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {      
    		public void run() {
    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
    			alertDialogBuilder.setMessage(define.CONNECT_MEMORY_CHECK);

		        alertDialogBuilder.setPositiveButton(define.COMMON_YES , new DialogInterface.OnClickListener() {
		 
	                    public void onClick(DialogInterface dialog, int id) {
	                   	PUSH_FLAG = true;
	           		}
	                });

		        // Not cancelable, so Yes is the only way to release the waiting thread.
		        alertDialogBuilder.setCancelable(false);
    			AlertDialog alertDialog = alertDialogBuilder.create();
    			alertDialog.show();
    		}
    	});
	}
}
