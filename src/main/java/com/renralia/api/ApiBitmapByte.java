/*
 * Loads bitmaps and raw bytes from app resources, assets and the app's private files directory,
 * writes byte arrays into that directory, and finds resource IDs by name through reflection on the
 * generated R classes. Every method reaches Android through the Activity or Context held by
 * ApiActivityMgr, so those must be set first. The three bitmap decoders use the same options.
 * getBitmapFromFileName feeds loadFileData's bytes into decoding, and the reflection lookups
 * return 0 whenever a name cannot be resolved.
 */
package com.renralia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * ビットマップ＆ストリームイメージ処理管理クラス
 */
public class ApiBitmapByte {
	/**
	 * リソースIDからビットマップを作成
	 * 
	 * @param resId リソースID
	 * @return ビットマップ
	 */
	public static Bitmap getBitmap(final int resId) {
		// Asks for purgeable pixel memory and 32-bit ARGB output whatever the source format is;
		// the other two decoders set the same options.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// BitmapFactory returns null if the resource cannot be decoded. Callers in ApiCreateWiget
		// pass IDs from getDrawableIdFromActivity, which is 0 when the name lookup failed.
		return BitmapFactory.decodeResource(ApiActivityMgr.getActivity().getResources(), resId,options);
	}

	/**
	 * 画像データの値でサーフェイスを作成
	 * 
	 * @param buff 画像データのバイト列
	 * @return 生成したビットマップ
	 */
	public static Bitmap getBitmapFromByte(final byte[] buff, final int start,final int len) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Only len bytes from offset start are decoded, so an image stored inside a larger buffer
		// can be decoded without copying it out.
		return BitmapFactory.decodeByteArray(buff, start, len, options);
	}

	/**
	 * 画像ファイル名からサーフェイスを作成
	 * 
	 * @param fineName 画像ファイル名
	 * @return 生成したビットマップ
	 */
	public static Bitmap getBitmapFromFileName(final String fineName) {
		byte[] buff = null; // 画像データ保持用
		try {
			buff = loadFileData(fineName);
		} catch (final Exception e) {
			// A read error is folded into the same null result as a missing file.
			buff = null;
		}
		// ファイルが存在しない場合
		if (buff == null) {
			// loadFileData returns null when the file does not exist, so callers cannot tell a
			// missing file from a failed read.
			return null;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return BitmapFactory.decodeByteArray(buff, 0, buff.length, options);
	}

	/**
	 * raw内メディアを読込
	 * @param 读取媒体的原始
	 * @return  返回的原始字节流媒体
	 */
	public static byte[] getResDataForByte(final int resId) throws Exception {
		BufferedInputStream in = null;
		byte[] byteData = null;// 読み込みデータ領域
		try {
			in = new BufferedInputStream(ApiActivityMgr.getActivity().getResources().openRawResource(resId));
			byteData = new byte[in.available()];
			in.read(byteData);// ストリームからすべて読み込む
			in.close();
		} catch (final Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (final Exception ex) {
				}
			}
			// Each stack frame is logged through ApiTraceLog before the exception is rethrown, so
			// the caller still sees the failure.
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			throw e;
		}
		return byteData;
	}
	
	/**
	 * asset内メディアを読込
	 * @param 阅读在asset媒体
	 * @return 返回字节流中的媒体的资产
	 */
	public static byte[] getAssetDataForByte(final String fileName) throws IOException {
		BufferedInputStream in = null;
        byte[] byteData = null;// 読み込みデータ領域

        try {
	        in = new BufferedInputStream(ApiActivityMgr.getActivity().getAssets().open(fileName));
	        byteData = new byte[in.available()];
	        in.read(byteData);// ストリームからすべて読み込む
			in.close();
        } catch (final IOException e) {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (final Exception ex) {}
	        }
	        // This follows the same pattern as getResDataForByte, but only IOException is caught,
	        // so other exceptions pass through without being logged.
	        final StackTraceElement[] stackTraceElements =e.getStackTrace();
		for (final StackTraceElement sTE : stackTraceElements) {
			ApiTraceLog.LogE("StackTrace = " + sTE.toString());
		}
		throw e;
        }
        return byteData;
	}

	
	/**
	 * 指定パス（アクセスパス/ファイル名）を読込み、byte配列で返す
	 * 返回指定路径(路径/文件名)读取，返回 byte[]
	 */
	public static byte[] loadFileData(final String aFileName) throws Exception {
		byte b[] = null; // 画像データ保持用
		BufferedInputStream in = null;
		byte[] byteData = null;// 読み込みデータ領域

		String fileName = aFileName;
		// Everything from the first dot on is dropped. For example, "bg.png" reads the file "bg",
		// and "a.b.c" reads "a". saveFileData applies the same rule, so a name written there loads
		// back here.
		final int baseFilepoint = fileName.indexOf(".");
		if (baseFilepoint != -1) {
			fileName = fileName.substring(0, baseFilepoint);
		}

		// ファイルの存在を確認
		final String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath()
				+ "/" + fileName;

		// The existence check builds the absolute path under getFilesDir(). openFileInput takes
		// the bare name and resolves it in that same directory.
		final File inFile = new File(inFilepath);
		// If the file is absent, nothing is read and b stays null.
		if (inFile.exists() == true) {
			// ファイル存在
			try {
				// ファイル読み込み
				in = new BufferedInputStream(ApiActivityMgr.getActivity().openFileInput(fileName));
				byteData = new byte[in.available()];
				in.read(byteData);// ストリームからすべて読み込む
				b = byteData.clone();// 同じデータの配列を返す
				in.close();
			} catch (final Exception e) {
				if (in != null) {
					try {
						in.close();
					} catch (final Exception ex2) {
						// If the close also fails, the close exception is thrown in place of the
						// original read failure.
						throw ex2;
					}
				}
				throw e;
			}
		}

		return b;
	}

	/**
	 * 指定データを指定パス（アクセスパス/ファイル名）を書込み
	 * 指定数据为指定路径(路径/文件名)
	 */
	public static void saveFileData(final String aFileName, final byte[] aData)
			throws Exception {
		BufferedOutputStream out = null;

		String fileName = aFileName;
		// The same first-dot truncation as in loadFileData, so both methods map a name to the same
		// stored file.
		final int baseFilepoint = fileName.indexOf(".");
		if (baseFilepoint != -1) {
			fileName = fileName.substring(0, baseFilepoint);
		}
		ApiTraceLog.LogD("saveFileData = " + fileName + " size " + aData.length);
		try {
			// MODE_PRIVATE replaces any existing file with this name instead of appending to it.
			out = new BufferedOutputStream(ApiActivityMgr.getActivity().openFileOutput(fileName, Context.MODE_PRIVATE));
			out.write(aData, 0, aData.length);
			out.close();
		} catch (final Exception e) {
			if (out != null) {
				try {
					out.close();
				} catch (final Exception ex) {
				}
			}
			throw e;
		}

		System.gc();

	}

	/**
	 * drawableフォルダに内に存在する画像ばかりのリソースIDを取得　（フォルダに内ファイル名を文字列で指定）
	 * @param FileName 画像ファイル名
	 * @return リソースID
	 */
	public static int getDrawableIdFromActivity(final String FileName) {
		int resId = 0;

		try {

			// The R nested class is found by its binary name. With package name p this becomes
			// "p.R$drawable", and it falls back to "R$drawable" when the package name is empty.
			final String packeName = ApiActivityMgr.getActivity().getPackageName();
			String buff = null;
			if (TextUtils.isEmpty(packeName) == false) {
				buff = packeName + ".R";
			} else {
				buff = "R";
			}

			// 同一パッケージを復帰
			final ClassLoader clssloader = ApiActivityMgr.getContext()
					.getClassLoader();

			// クラスローダー
			buff += "$drawable";
			// The class is loaded through the application context's class loader, the one that
			// holds the app's generated R classes.
			final Class<?> drawable = clssloader.loadClass(buff);

			// リッソースID取得
			final Field field = drawable.getField(FileName);
			// getInt(null) reads a static field, whose name is the resource name without an
			// extension, for example "button_close".
			resId = field.getInt(null);

		} catch (final ClassNotFoundException e) {

		} catch (final IllegalArgumentException e) {

		} catch (final SecurityException e) {

		} catch (final IllegalAccessException e) {

		} catch (final NoSuchFieldException e) {

		} finally {
			// This debug log runs whether or not the lookup succeeded.
			ApiTraceLog.LogD("class Releasse");
		}
		return resId;
	}

	/**
	 * idフォルダに内に存在する画像ばかりのリソースIDを取得　（フォルダに内ファイル名を文字列で指定）
	 * id文件夹中获取图像的资源ID (使用文件夹中的字符串呈现的文件名)
	 * @param FileName 画像ファイル名
	 * @return リソースID
	 */
	public static int getIdFromActivity(final String FileName) {
		int resId = 0;
		try {
			final String packeName = ApiActivityMgr.getActivity().getPackageName();
			String buff = null;
			if (TextUtils.isEmpty(packeName) == false) {
				buff = packeName + ".R";
			} else {
				buff = "R";
			}

			// 同一パッケージを復帰
			final ClassLoader clssloader = ApiActivityMgr.getContext()
					.getClassLoader();

			// クラスローダー
			buff += "$id";
			// This is the same lookup as for drawables, but against R$id, and failures are
			// silently turned into 0.
			final Class<?> idClass = clssloader.loadClass(buff);

			// リッソースID取得
			final Field field = idClass.getField(FileName);
			resId = field.getInt(null);

		} catch (final ClassNotFoundException e) {

		} catch (final IllegalArgumentException e) {

		} catch (final SecurityException e) {

		} catch (final IllegalAccessException e) {

		} catch (final NoSuchFieldException e) {

		}
		return resId;
	}
	
	/**
	 * rawフォルダに内に存在する画像ばかりのリソースIDを取得　（フォルダに内ファイル名を文字列で指定）
	 * 获取media下存在的图像的资源ID (媒体中的字符串呈现的文件名)
	 * @param fileName ファイル名
	 * @return リソースID
	 */
	public static int getRawIdFromActivity(final String fileName) {
		int resId = 0;
		try {
			final String packeName = ApiActivityMgr.getActivity().getPackageName();
			String buff = null;
			if (TextUtils.isEmpty(packeName) == false) {
				buff = packeName + ".R";
			}
			else {
				buff = "R";
			}

			// 同一パッケージを復帰
			final ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();

			// クラスローダー
			buff += "$raw";
			// This is the same lookup against R$raw. Unlike the other two lookups, every failure
			// here is logged with its stack trace before 0 is returned.
			final Class<?> rawClass = clssloader.loadClass(buff);

			// リッソースID取得
			final Field field = rawClass.getField(fileName);
			resId = field.getInt(null);
		}
		catch (final ClassNotFoundException e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
		}
		catch (final IllegalArgumentException e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getDrawableIdFromStr Err = " + e.toString());
		}
		catch (final SecurityException e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getDrawableIdFromStr Err = " + e.toString());
		}
		catch (final IllegalAccessException e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getDrawableIdFromStr Err = " + e.toString());
		}
		catch (final NoSuchFieldException e) {
			final StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : stackTraceElements) {
				ApiTraceLog.LogE("StackTrace = " + stackTraceElement.toString());
			}
			ApiTraceLog.LogE("getDrawableIdFromStr Err = " + e.toString());
		}

		return resId;
	}

}
