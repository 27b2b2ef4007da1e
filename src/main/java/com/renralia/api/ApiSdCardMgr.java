/*
 * Saves a bitmap as a PNG under external storage at /voltage/<CONTENTS_NAME>/<name><extension>,
 * replacing any file already at that path together with its MediaStore row. It then registers the
 * new file with MediaStore and shows a confirmation dialog that cannot be cancelled. Any exception
 * along the way is caught and shown as error dialog 1023.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * @brief SDカード関連クラス
 * static class
 *
 * ApiSdCardMgr
 　　*/
public class ApiSdCardMgr {
	// MIMETYPE
	private static final String IMG_MIME_TYPE = "image/png";
	//contents_idのフォルダ名
	private static final String IMG_FOLDER_NAME = "/" + ApiGameData.CONTENTS_NAME;
	//PATH
	private static final String IMG_FOLDER_PATH = "/voltage";
	
	/**
	 * SDカードに画像を保存する
	 * 
	 * @param still_img 画像
	 * @param still_img_name 画像名
	 * @param still_extension 画像の拡張子
	 */
	public static void saveSdCard(Bitmap still_img, String still_img_name, String still_extension) {
		// The source image is drawn onto a fresh ARGB_8888 bitmap of the same size, and that copy
		// is what gets compressed below.
		try {
			//saveMode
			Bitmap bmp = Bitmap.createBitmap(still_img.getWidth(), still_img.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv  = new Canvas(bmp);
			Paint p    = new Paint();
			p.setTextSize(30.0f);
			p.setAntiAlias(false);
			p.setColor(Color.WHITE);
			cv.drawBitmap(still_img, 0, 0, null);
			// 保存ファイル名定義
			File file_to_basedir = new File(Environment.getExternalStorageDirectory(), "");
			// mkdir does not create parent folders, so /voltage is made before
			// /voltage/<CONTENTS_NAME>. If either folder already exists, mkdir returns false, and
			// that result is ignored.
			File file_to_voltage = new File(file_to_basedir.getPath() + IMG_FOLDER_PATH, "");
			// フォルダが存在しない場合は作成する
			// /voltage
			file_to_voltage.mkdir();
			// /voltage/コンテンツ名
			File appdir = new File(file_to_basedir.getPath() + IMG_FOLDER_PATH + IMG_FOLDER_NAME , "");
			appdir.mkdir();		
			File file_to_appdir = new File(file_to_basedir.getPath() + IMG_FOLDER_PATH + IMG_FOLDER_NAME, still_img_name + still_extension);
			//画像ファイル削除
			file_to_appdir.delete();
			// DBコンテンツ削除要求
			ContentResolver contentResolver = ApiPackageMgr.getAppKoiGame().getContentResolver();
			// Removes any MediaStore row whose DATA column equals this path, so the old entry does
			// not remain once the file is rewritten.
			contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[] { file_to_appdir.getPath() });
			// createNewFile returns false if a file still exists at the path. In that case the
			// write and MediaStore insert are skipped, but the dialog below is still shown.
			if (file_to_appdir.createNewFile()) {
				// SDカードにスクリーンショットを保存する
				FileOutputStream fileoutput = new FileOutputStream(file_to_appdir); 
				ByteArrayOutputStream bos  = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG,0,bos);
				byte[] bmp_byte_array = bos.toByteArray();
				try {
					fileoutput.write(bmp_byte_array);
					fileoutput.flush();
				} finally {
					fileoutput.close();
				}
				
				contentResolver = ApiActivityMgr.getActivity().getContentResolver();
				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.Media.TITLE, still_img_name);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, still_img_name + still_extension);
				values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.Images.Media.MIME_TYPE, IMG_MIME_TYPE);
				values.put(MediaStore.Images.ImageColumns.ORIENTATION , 0);
				values.put(MediaStore.Images.Media.DATA, file_to_appdir.getPath());
				// The size is read after the stream is closed, so it reflects the bytes actually
				// written.
				values.put(MediaStore.Images.Media.SIZE, file_to_appdir.length());
				contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			ApiTraceLog.LogD("IMG SAVE OK");
			AlertDialog.Builder commonDialog = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			commonDialog.setMessage(define.IMG_SAVE_COMPLETE);
			commonDialog.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Pressing OK clears antiRollOpenFlag. Because of setCancelable(false) below,
					// OK is the only way to close the dialog.
					ApiMenuData.antiRollOpenFlag = false;
				}
			});
			AppKoiGame appKoiGame = ApiPackageMgr.getAppKoiGame();
			// 操作不可に設定
			commonDialog.setCancelable(false);
			appKoiGame.alertDialog = commonDialog.create();
			appKoiGame.alertDialog.show();
		} catch (Exception e) {
			StackTraceElement stackTraceElements[] = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			// エラーコード:1023 => save fail
			ApiErrorDialog.CreateDialog(1023);
		}
	}
}
