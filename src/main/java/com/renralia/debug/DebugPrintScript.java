/*
 * Draws a debug panel in the top-left corner: a white box with six black lines for the scenario
 * ID, sheet number, scene number, text line, memory use and dlap_uid.
 */
package com.renralia.debug;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

/**
 * デバッグ用Class充実パラメータ用
 */
public class DebugPrintScript {

	public static void debugPrint(ApiGraphics aGra) {
		int font_size = ApiFont.getNormalTextSize();
		int str_hmg = aGra.fontWidth(); // 横マージン
		aGra.setFont(font_size);
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.WHITE));
		// The box is as wide as the memory label plus app_name with a margin on each side, and as
		// tall as six font lines plus half an ascent. Longer values on other lines can run past
		// it.
		aGra.fillRect(0, 0, str_hmg * 2 + aGra.fontstringWidth("freeMemory[KB] : " + ApiGameData.app_name), aGra.fontHeight() * 6 + aGra.fontAscent() / 2); // 塗り潰し
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
		aGra.drawString("シナリオID : " + ApiGameData.app_name, str_hmg, aGra.fontHeight() * 1);
		aGra.drawString("シートNO   : " + ApiScriptGameData.sptGameTextNo, str_hmg, aGra.fontHeight() * 2);
		// Shows the scene number plus one, so the first scene displays as 1.
		aGra.drawString("シーンNo    : " + (ApiScriptGameData.sptScnarioTextNo + 1), str_hmg, aGra.fontHeight() * 3);
		aGra.drawString("テキスト行 : " + ApiScriptGameData.sptTextLine, str_hmg, aGra.fontHeight() * 4);
		// Used memory is total minus free. Both used and total are shown in KB using integer
		// division, for example "2048/4096".
		aGra.drawString("freeMemory[KB] : "
				+ ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024) + "/"
				+ (Runtime.getRuntime().totalMemory() / 1024), str_hmg, aGra.fontHeight() * 5);
		aGra.drawString("dlap_uid : " + ApiGameData.account, str_hmg, aGra.fontHeight() * 6);
	}
}
