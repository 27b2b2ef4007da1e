/*
 * Shows an error background scaled to the display width. init loads the bitmap once and computes
 * the scale, draw paints it at the origin, and destory recycles it.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;

import java.math.BigDecimal;

public class ViewDlConnectionError {
	
	private static Bitmap bg_error;
	
	private static final String BG_PAGE_ERROR = "bg_page_error";
	
	private static BigDecimal scal;

	
	public static void init() {
		if (bg_error == null) {
			bg_error = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BG_PAGE_ERROR));
		}
		BigDecimal exp1 = new BigDecimal(ApiGameData.DISP_SIZE_X);
		BigDecimal exp2 = new BigDecimal(bg_error.getWidth());
		// The scale is rounded half-up to three decimals, e.g. a width of 1080 over a bitmap of
		// 720 gives 1.500.
		scal = exp1.divide(exp2,3,BigDecimal.ROUND_HALF_UP);
	}
	
	public static void draw(ApiGraphics aGra) {
		aGra.drawImage(bg_error , 0 ,0 ,scal);
	}
	
	public static void destory() {
		if (bg_error != null) {
			bg_error.recycle();
			bg_error = null;
		}
	}
}
