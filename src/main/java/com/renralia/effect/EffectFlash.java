/*
 * Counts flashCount down once per call, clearing on multiples of three and ending the flash at
 * zero or below; starting from 6, it clears at 6, 3 and 0.
 */
package com.renralia.effect;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class EffectFlash {
	public static void drawFlash(ApiGraphics aGra) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);

		if (ApiScriptGameData.flashCount % 3 == 0) {
			aGra.clrea();
		}
		if (ApiScriptGameData.flashCount <= 0) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_FLASH);
		}
		ApiScriptGameData.flashCount--;
	}
}
