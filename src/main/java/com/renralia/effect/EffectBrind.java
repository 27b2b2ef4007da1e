/*
 * Draws a wipe made of alternating horizontal bands, each BRIND_SIZE tall, filled with the colour
 * currently set on aGra, using the shared offset game_brindPos as progress. EffectBrindIn sets the
 * effect-in status bit and black before drawing, while EffectBrindOut uses whatever colour aGra
 * already holds. Each call draws one frame and then advances the offset by BRIND_SPEED. Once the
 * offset reaches the width, drawBrind ends the effect through ViewGame.effectAllEnd, and the out
 * variant also fills the whole area.
 */
package com.renralia.effect;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class EffectBrind {

	private static void drawBrind(ApiGraphics aGra,int x,int y, int width,
			int height, int pos, int brindType) {
		// Finished when pos has reached or passed the width; for example, width 480 and pos 480
		// give 0.
		if (width - pos <= 0) {
			ViewGame.effectAllEnd(brindType);
			if(brindType == ApiScriptGameData.TYPE_BRIND_OUT){
				aGra.fillRect(x, y, width, height);
			}
		} else {
			boolean flg = true;
			// flg flips after each band, so alternate bands grow from opposite sides and meet as
			// pos grows.
			for (int i = y; i < height+y; i = i + ApiScriptGameData.BRIND_SIZE) {
				if (flg) {
					if (brindType == ApiScriptGameData.TYPE_BRIND_IN) {
						aGra.fillRect(x+pos, i, width, ApiScriptGameData.BRIND_SIZE);
					} else if (brindType == ApiScriptGameData.TYPE_BRIND_OUT) {
						aGra.fillRect(x+width-pos, i, width, ApiScriptGameData.BRIND_SIZE);
					}
				} else {
					if (brindType == ApiScriptGameData.TYPE_BRIND_IN) {
						aGra.fillRect(x, i, width - pos, ApiScriptGameData.BRIND_SIZE);
					} else if (brindType == ApiScriptGameData.TYPE_BRIND_OUT) {
						aGra.fillRect(x, i, x+pos, ApiScriptGameData.BRIND_SIZE);
					}
				}
				if (flg) {
					flg = false;
				} else {
					flg = true;
				}
			}
		}
	}

	public static void EffectBrindIn(ApiGraphics aGra) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
		drawBrind(aGra,0,0, ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y, ApiScriptGameData.game_brindPos, ApiScriptGameData.TYPE_BRIND_IN);
		if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
				| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
			// Progress is held while the menu or history is shown, so the wipe freezes in place.
			ApiScriptGameData.game_brindPos += ApiScriptGameData.BRIND_SPEED;
		}
	}

	public static void EffectBrindOut(ApiGraphics aGra) {
		drawBrind(aGra,0,0, ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y, ApiScriptGameData.game_brindPos, ApiScriptGameData.TYPE_BRIND_OUT);
		if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
				| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
			ApiScriptGameData.game_brindPos += ApiScriptGameData.BRIND_SPEED;
		}
	}

}
