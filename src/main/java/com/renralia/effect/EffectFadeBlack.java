/*
 * Steps the shared fadeColor by FADE_SPEED once per call, toward 255 for the fade-in and toward 0
 * for the fade-out. The value is clamped at the bound and does not move while the menu or history
 * is shown.
 */
package com.renralia.effect;

import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class EffectFadeBlack {
	public static void EffectFadeBlackIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		// The end check runs before the step, so the effect ends on the call after the value first
		// reaches 255.
		if (ApiScriptGameData.fadeColor >= 255) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BLACK_IN);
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

	public static void EffectFadeBlackOut() {
		if (ApiScriptGameData.fadeColor <= 0) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BLACK_OUT);
		}
		if (ApiScriptGameData.fadeColor > 0
				&& !ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
						| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
			ApiScriptGameData.fadeColor -= ApiScriptGameData.FADE_SPEED;
			if (ApiScriptGameData.fadeColor <= 0) {
				ApiScriptGameData.fadeColor = 0;
			}
		}
	}
}
