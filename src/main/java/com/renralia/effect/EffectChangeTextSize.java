/*
 * Returns the big font size when the current scenario text's text_size equals TEXT_BIG, and the
 * normal size for any other value.
 */
package com.renralia.effect;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiScriptGameData;

public class EffectChangeTextSize {
	public static int changeTextSize() {
		int fontsize;
		if (ApiScriptGameData.game_currentScenarioText.text_size == ApiScriptGameData.TEXT_BIG) {
			fontsize = ApiFont.getBigTextSize();
		} else {
			fontsize = ApiFont.getNormalTextSize();
		}
		return fontsize;
	}
}
