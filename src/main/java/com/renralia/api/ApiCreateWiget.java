/*
 * Draws shared buttons (back, close and an attention image) through ApiGraphics, caching their
 * bitmaps in static fields and recording scaled positions and sizes in static state, part of it in
 * ApiScriptGameData. It also builds tinted variants of button images, builds the mail-address web
 * URI, decodes server replies into JSON using the charset chosen by ApiGameData.ConnectCodeFlg,
 * and compares the current time with the next play time held in ApiGameData. Layout values are in
 * base units multiplied by aGra.dSizeX and dSizeY, so the same numbers fit any screen size.
 */
package com.renralia.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renralia.view.ViewWebSite;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ボタン描画などの共通ウィジェット処理クラス
 */
public class ApiCreateWiget extends Activity {

	/**
	 * private アイテム保持用定数
	 */
	private static final int CLOSE_Y = 15;
	/**
	 * The close button's right anchor, 38 base units in from the right edge of the base drawing
	 * area. The button is right-aligned to this point by its own width.
	 */
	private static final int CLOSE_X = ApiDispLayoutMgr.BASE_DRAW_AREA_X - 38;
	private static int close_x = CLOSE_X;
	private static int close_y = CLOSE_Y;

	/**
	 * The scaled size of the last drawn close or attention image, written by both draw methods.
	 */
	private static int CLOSE_BMP_X = 0;
	private static int CLOSE_BMP_Y = 0;

	private static final int BACK_X = 0;
	private static final int BACK_Y = 0;
	private static int back_x;
	private static int back_y;

	private static int BACK_BMP_X = 0;
	private static int BACK_BMP_Y = 0;

	private static final int EX_RED = 45;
	private static final int EX_GREEN = 60;
	private static final int EX_BLUE = 255;
	
	//コピーしたビットマップのRGB値
	//复制位图的RGB值
	private static final int COPY_BMP_ON_RED   = 8;
	private static final int COPY_BMP_ON_GREEN = 8;
	private static final int COPY_BMP_ON_BLUE  = 8;
	private static final int COPY_BMP_ON_ALPHA = 216;
	
	/**
	 * private閉じるボタン
	 * private关闭按钮
	 */
	private static final String BUTTON_CLOSE = "button_close";
	private static final String ATTENTION = "attention";
	/**
	 * private戻るボタン
	 * private返回按钮
	 */
	private static final String BUTTON_RETURN = "button_return";

	/**
	 * private ロード済みビットマップの配列を宣言
	 * 声明private下载位图数组
	 */
	// 戻るボタン
	private static Bitmap[] img_back = new Bitmap[2];
	// 閉じるボタン
	private static Bitmap[] img_close = new Bitmap[2];
	// 注意
	private static Bitmap img_attention;
	private static LinearLayout linearLayout;

	private static EditText TextBox;
	private static boolean back_on_flg = false;
	private static boolean close_on_flg = false;

	/**
	 * 戻るボタンを描画
	 */
	public static void drawBackBottan(final ApiGraphics aGra) {
		// BACK_X and BACK_Y are both 0, so the back button always sits at the scaled origin.
		back_x = (int) (aGra.dSizeX * BACK_X);
		back_y = (int) (aGra.dSizeY * BACK_Y);

		// Each bitmap is decoded only on first use and then reused. Both slots are filled from the
		// same resource.
		if (img_back[0] == null) {
			img_back[0] = ApiBitmapByte
					.getBitmap(ApiBitmapByte
							.getDrawableIdFromActivity(BUTTON_RETURN));

		}

		if (img_back[1] == null) {
			img_back[1] = ApiBitmapByte
					.getBitmap(ApiBitmapByte
							.getDrawableIdFromActivity(BUTTON_RETURN));

		}

		aGra.drawImage(img_back[0], back_x, back_y);
		// The recorded size is the bitmap's width times the scale. For example, 80 px at dSizeX
		// 1.5 gives 120.
		BACK_BMP_X = (int) (img_back[0].getWidth() * aGra.dSizeX);
		BACK_BMP_Y = (int) (img_back[0].getHeight() * aGra.dSizeY);
	}


	/**
	 * 閉じるボタンを描画
	 */
	public static void drawCloseBottan(final ApiGraphics aGra,final int bgSpaceX,final int bgSpaceY) {

		if (img_close[0] == null) {
			img_close[0] = ApiBitmapByte
					.getBitmap(ApiBitmapByte
							.getDrawableIdFromActivity(BUTTON_CLOSE));

		}

		if (img_close[1] == null) {
			img_close[1] = ApiBitmapByte
					.getBitmap(ApiBitmapByte
							.getDrawableIdFromActivity(BUTTON_CLOSE));

		}

		// The x position is (CLOSE_X − bgSpaceX − image width) × dSizeX. For a base width of 640,
		// bgSpaceX 10, width 60 and dSizeX 1.5, that is (602 − 10 − 60) × 1.5 = 798.
		close_x = (int) ((CLOSE_X - bgSpaceX
				- img_close[0].getWidth()) * aGra.dSizeX);
		close_y = (int) ((CLOSE_Y + bgSpaceY) * aGra.dSizeY);
		// The image is drawn with an extra factor of 1.22 on top of the horizontal scale.
		aGra.drawImage(img_close[0], close_x, close_y, aGra.dSizeX * 1.22f);
		
		CLOSE_BMP_X = (int) (img_close[0].getWidth() * aGra.dSizeX);
		CLOSE_BMP_Y = (int) (img_close[0].getHeight() * aGra.dSizeY);

		// Every call also recomputes the ApiScriptGameData icon positions from their base
		// constants. It gives the mode-change icon the close bitmap's scaled size, so those values
		// hold only after a close button has been drawn.
		ApiScriptGameData.icon_history_start_x = (int) (ApiScriptGameData.ICON_HISTORY_START_X * aGra.dSizeX);
		ApiScriptGameData.icon_history_end_x = (int) (ApiScriptGameData.ICON_HISTORY_END_X * aGra.dSizeX);

		ApiScriptGameData.icon_modechg_x = (int) (ApiScriptGameData.ICON_MODECHG_X * aGra.dSizeX);
		ApiScriptGameData.icon_modechg_y = (int) (ApiScriptGameData.ICON_MODECHG_Y * aGra.dSizeY);
		ApiScriptGameData.icon_bmp_modechg_x = (int) (img_close[0].getWidth() * aGra.dSizeX);
		ApiScriptGameData.icon_bmp_modechg_y = (int) (img_close[0].getHeight() * aGra.dSizeY);
	}

	/**
	 * 注意を描画
	 */
	public static void drawMenuButton(final ApiGraphics aGra) {

		if (img_attention == null) {
			img_attention = ApiBitmapByte
					.getBitmap(ApiBitmapByte
							.getDrawableIdFromActivity(ATTENTION));

		}

		// The attention image is right-aligned to CLOSE_X by its width. It writes the same
		// position and size fields as drawCloseBottan, so whichever method ran last decides their
		// values.
		close_x = (int) ((CLOSE_X -
				ApiBitmapByte.getBitmap(ApiBitmapByte
				.getDrawableIdFromActivity(ATTENTION)).getWidth()) * aGra.dSizeX);
		close_y = (int) ((CLOSE_Y ) * aGra.dSizeY);
		aGra.drawImage(img_attention, close_x, close_y);
		CLOSE_BMP_X = (int) (img_attention.getWidth() * aGra.dSizeX);
		CLOSE_BMP_Y = (int) (img_attention.getHeight() * aGra.dSizeY);
	}

	/**
	 * ボタン背景を描画
	 */
	public static Bitmap getOnButton(final Bitmap img) {
		// A mutable ARGB_8888 copy is needed so its pixels can be rewritten; the input bitmap
		// itself is never modified.
		final Bitmap copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);
		final int width = img.getWidth();   // bitmapの横サイズ取得
		final int height = img.getHeight(); // bitmapの縦サイズ取得
		final int[] pixels = new int[width * height];

		// pixels[]に 画像のRGB情報を格納
		copy_bmp_on.getPixels(pixels, 0, width, 0, 0, width, height);

		// 非透明な部分の色を変更
		for (int y = 0; y < height; y++)
		{
		  for (int x = 0; x < width; x++)
		  {
		    // The pixels are kept row-major, so (x, y) is at index y × width + x. For example, in
		    // a 10 px wide image, (3, 2) is index 23.
		    final int pixel = pixels[y * width + x];
		    // 透明度を取得
		    if (Color.alpha(pixel) >= COPY_BMP_ON_ALPHA) // 不透明 216
		    {
		      pixels[y * width + x] =
		        Color.argb(51-Color.alpha(pixel), COPY_BMP_ON_RED, COPY_BMP_ON_GREEN, COPY_BMP_ON_BLUE);
		    }
		  }
		}


		// 加工され色情報を bitmapにセット
		copy_bmp_on.setPixels(pixels, 0, width, 0, 0, width, height);

		// The original is drawn first and the recoloured copy on top of it. The copy is then
		// recycled, and only the new bitmap is returned, while img stays with the caller.
		final Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(create_bmp_on);
		cv.drawBitmap(img, 0, 0, null);
		cv.drawBitmap(copy_bmp_on, 0, 0, null);

		copy_bmp_on.recycle(); // Bitmap 開放
		
		System.gc(); //gc呼び出し
		return create_bmp_on;
	}

	/**
	 * ボタン背景を描画
	 */
	public static Bitmap getExternalButton(final Bitmap img) {
		final Bitmap copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);
		final int width = img.getWidth();   // bitmapの横サイズ取得
		final int height = img.getHeight(); // bitmapの縦サイズ取得
		final int[] pixels = new int[width * height];

		// pixels[]に 画像のRGB情報を格納
		copy_bmp_on.getPixels(pixels, 0, width, 0, 0, width, height);

		// 非透明な部分の色を変更
		for (int y = 0; y < height; y++)
		{
		  for (int x = 0; x < width; x++)
		  {
		    final int pixel = pixels[y * width + x];
		    // 透明度を取得
		    if (Color.alpha(pixel) >= COPY_BMP_ON_ALPHA) // 不透明
		    {
		      // This is the same overlay as getOnButton, but the tint uses EX_RED, EX_GREEN and
		      // EX_BLUE instead of the COPY_BMP_ON colours.
		      pixels[y * width + x] =
		        Color.argb(51-Color.alpha(pixel), EX_RED, EX_GREEN, EX_BLUE);
		    }
		  }
		}


		// 加工され色情報を bitmapにセット
		copy_bmp_on.setPixels(pixels, 0, width, 0, 0, width, height);

		final Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(create_bmp_on);
		cv.drawBitmap(img, 0, 0, null);
		cv.drawBitmap(copy_bmp_on, 0, 0, null);

		copy_bmp_on.recycle(); // Bitmap 開放

		System.gc(); //gc呼び出し
		return create_bmp_on;
	}

	/**
	 * メールアドレス登録用URIを設定
	 */
	public static void returnMailChechFlagUri(final int aFlag) {
		String debugPrintUri = null;
		final JSONObject Jsondata = new JSONObject();

		try {
			Jsondata.put("from_id", aFlag);
			Jsondata.put("dlap_uid", ApiGameData.account);

			// The URI is url_mail_address followed by "ada=" and the JSON text, for example
			// {"from_id":1,"dlap_uid":…}.
			debugPrintUri = ApiDlConnectData.url_mail_address+ "ada" + "=" + Jsondata;

			ViewWebSite.setUri(debugPrintUri);

		}catch (final JSONException e) {
			// On a JSONException, setUri is skipped and ViewWebSite keeps whatever URI it had
			// before.
			e.printStackTrace();
		}

	}

	/**
	 * エンコーディングによる文字コード変換
	 * @param 接続先からの取得データ
	 * @return 変換したJSONデータ
	 */
	public static JSONObject returnEncodingCode(final byte[] aData) throws Exception {
		JSONObject backData = null; // データ取得バッファー

		try {
			// When ConnectCodeFlg is true, the bytes are read as Shift_JIS; otherwise they are
			// read in the platform default charset.
			if (true == ApiGameData.ConnectCodeFlg) {
				backData = new JSONObject(new String(aData, "SJIS"));

			} else {
				backData = new JSONObject(new String(aData));

			}

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			// Decoding and parsing failures are printed and then rethrown. A null aData raises a
			// NullPointerException, which passes through uncaught.
			throw e;
		} catch (final JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return backData;
	}

	/**
	 * エンコーディングによる文字コード変換(array)
	 * @param 接続先からの取得データ
	 * @return 変換したJSON配列
	 */
	public static JSONArray returnEncodingCodeArrray(final byte[] aData) throws Exception {
		JSONArray backData = null; // データ取得バッファー

		try {
			if (true == ApiGameData.ConnectCodeFlg) {
				// The array variant applies the same charset choice, for replies whose top-level
				// value is a JSON array.
				backData = new JSONArray(new String(aData, "SJIS"));

			} else {
				backData = new JSONArray(new String(aData));

			}

		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (final JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return backData;
	}

	/**
	 * 時間判定
	 */
	public static boolean gameplaytime() {
		try {
			// 現時間獲得(DeviceTime)
			final Calendar today = Calendar.getInstance(Locale.JAPAN);

			// Both calendars start at the current time, and only year, month, date, hour and
			// minute are overwritten. Seconds and milliseconds therefore stay those of now.
			final Calendar play_check_date = Calendar.getInstance(Locale.JAPAN);
			play_check_date.set(Calendar.YEAR, Integer.parseInt(ApiGameData.next_play_time_YYYY));
			// Calendar.MONTH counts from zero, so "04" becomes 3, which is April.
			play_check_date.set(Calendar.MONTH, Integer.parseInt(ApiGameData.next_play_time_MM) - 1);
			play_check_date.set(Calendar.DATE, Integer.parseInt(ApiGameData.next_play_time_DD));
			// next_play_time_hhmm is split at its colon, so "09:30" gives hour 9 and minute 30.
			play_check_date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(0,ApiGameData.next_play_time_hhmm.indexOf(":"))));
			play_check_date.set(Calendar.MINUTE, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(ApiGameData.next_play_time_hhmm.indexOf(":") + 1,ApiGameData.next_play_time_hhmm.length())));

			//次回プレイチケットが回復する時間 < 現在の時間
			if(play_check_date.before(today))
				return true;
			// The result is true only when the stored time is strictly before now. Any missing
			// colon, null field or non-numeric part throws and yields false.
			return false;

		} catch(Exception e){
			return false;
		}
	}
}
