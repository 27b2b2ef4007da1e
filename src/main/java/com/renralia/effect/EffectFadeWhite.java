/*
 * Steps the shared fadeColor by FADE_SPEED once per call, down to 0 for the fade-in and up to 255
 * for the fade-out. The value is clamped at the bound and does not move while the menu or history
 * is shown.
 */
package com.renralia.effect;

import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class EffectFadeWhite {
	public static void EffectFadeWhiteIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		// Because the check comes before the step, the end is signalled one call after fadeColor
		// first hits 0.
		if (ApiScriptGameData.fadeColor <= 0) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_WHITE_IN);
		}

		if (ApiScriptGameData.fadeColor > 0
				&& !ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
						| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
			ApiScriptGameData.fadeColor -= ApiScriptGameData.FADE_SPEED;
			if (ApiScriptGameData.fadeColor < 0) {
				ApiScriptGameData.fadeColor = 0;
			}
		}
	}

	public static void EffectFadeWhiteOut() {
			if (ApiScriptGameData.fadeColor >= 255) {
				ViewGame.effectAllEnd(ApiScriptGameData.TYPE_WHITE_OUT);
			}
			if (ApiScriptGameData.fadeColor < 255
					&& !ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
				ApiScriptGameData.fadeColor += ApiScriptGameData.FADE_SPEED;
				if (ApiScriptGameData.fadeColor > 255) {
					ApiScriptGameData.fadeColor = 255;
				}
			}
	}
}
