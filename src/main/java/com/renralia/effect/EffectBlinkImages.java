/*
 * Loads the skip icon bitmap into the shared static img_skip on first call and reuses it
 * afterwards; ext_isDraw is a public flag that starts true.
 */
package com.renralia.effect;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;

public class EffectBlinkImages {
	public static boolean ext_isDraw = true;

	public static void setSkipIcon() {
		if (img_skip == null) {
			img_skip = ApiBitmapByte.getBitmap(ApiBitmapByte
					.getDrawableIdFromActivity("skip"));
		}
	}

	public static Bitmap img_skip = null;

}
