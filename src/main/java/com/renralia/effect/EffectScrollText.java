/*
 * Works out how wide the text may be drawn: dispWidth is the scaled window offset plus twice the
 * scaled indent, and it is subtracted twice from the scaled text-window image width. When aGra
 * reports that current_scenario_text needs scrolling at that width, the text is split at
 * aGra.getStringCount(). The first part stays current, with its length updated, and the rest is
 * kept in remain_scenario_text.
 */
package com.renralia.effect;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class EffectScrollText {
	public static void effectScrollText(ApiGraphics aGra) {
		int dispWidth = (int) (ApiScriptGameData.TEXT_WINDOW_X * aGra.dSizeX)
				+ (int) (ApiScriptGameData.TEXT_INDENT_X * aGra.dSizeX)
				* 2;

		int draw_text_width = (int) (ApiScriptGameData.bmp_textWndImg
				.getWidth()
				* aGra.dSizeX)
				- dispWidth * 2;
		ApiScriptGameData.text_scroll_flag = aGra.isCalcScrollDrawText(
				ApiScriptGameData.current_scenario_text,
				ApiScriptGameData.scenario_text_length, draw_text_width);

		if (ApiScriptGameData.text_scroll_flag) {
			String tmp_script = ApiScriptGameData.current_scenario_text;

			ApiScriptGameData.current_scenario_text = tmp_script.substring(0,
					aGra.getStringCount());

			ApiScriptGameData.remain_scenario_text = tmp_script.substring(aGra
					.getStringCount(), tmp_script.length());

			ApiScriptGameData.scenario_text_length = ApiScriptGameData.current_scenario_text
					.length();
		}
	}
}
