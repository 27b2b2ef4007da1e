/*
 * Moves the background offsets backImgX or backImgY each call by BG_SCROLL_SPEED times the
 * graphics scale, with the direction chosen by the current scenario text's text_scroll. The effect
 * ends with TYPE_BG_SCROLL once the offset crosses its limit. backImgX2 or backImgY2 is then
 * recomputed from the first offset and the scaled image size, so a second image copy sits directly
 * beside the first. Movement pauses while the menu or history is shown, but the end checks still
 * run on every call.
 */
package com.renralia.effect;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class EffectScrollBg {
	public static void scrollBackground(ApiGraphics aGra) {
		// When scriptAppFlag is 0, only SCROLL_EFF is handled, moving left until the whole draw
		// area has passed.
		if (ApiScriptGameData.scriptAppFlag == 0) {

			if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.SCROLL_EFF) {
				ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
				if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
						| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
					// Scrolls only when a second background exists or the first is wider than half
					// the draw area; otherwise the offset stays put.
					if (ApiScriptGameData.cg_backImg2 != null
							|| ApiScriptGameData.cg_backImg1.getWidth() > ApiGameData.GAME_DRAW_AREA_X / 2)
						ApiScriptGameData.backImgX -= (int) (aGra.dSizeX * ApiScriptGameData.BG_SCROLL_SPEED);
				}
				// With a draw area of 480, this ends once backImgX drops below -480.
				if (ApiScriptGameData.backImgX + ApiGameData.GAME_DRAW_AREA_X < 0) {
					ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
				}
				// Places the second image one scaled image width to the right of the first.
				ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX
						+ (int) (ApiScriptGameData.cg_backImg1.getWidth() * aGra.dSizeX);

			}
		} else {
			if (ApiScriptGameData.game_currentScenarioText.text_scroll == 0) {

			} else {
				ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
				if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.LR_SCROLL_EFF) {

					if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
						ApiScriptGameData.backImgX -= (int) (aGra.dSizeX * ApiScriptGameData.BG_SCROLL_SPEED);
					}

					// LR moves backImgX down toward 0 and RL moves it up toward 0, each clamping
					// at 0 when it overshoots; the second copy goes on the side the image came
					// from.
					if (ApiScriptGameData.backImgX < 0) {
						ApiScriptGameData.backImgX = 0;
						ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
					}
					ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX
							- (int) (ApiScriptGameData.cg_backImg1.getWidth() * aGra.dSizeX);

				} else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.RL_SCROLL_EFF) {
					if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
						ApiScriptGameData.backImgX += (int) (aGra.dSizeX * ApiScriptGameData.BG_SCROLL_SPEED);
					}

					if (ApiScriptGameData.backImgX > 0) {
						ApiScriptGameData.backImgX = 0;
						ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
					}
					ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX
							+ (int) (ApiScriptGameData.cg_backImg1.getWidth() * aGra.dSizeX);
				} else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.TB_SCROLL_EFF) {
					if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
						ApiScriptGameData.backImgY -= (int) (aGra.dSizeY * ApiScriptGameData.BG_SCROLL_SPEED);
					}

					// dSizeY * 0.0F evaluates to 0, so both vertical scrolls also stop and clamp
					// at offset 0.
					if (ApiScriptGameData.backImgY < (int) (aGra.dSizeY * 0.0F) + 0) {
						ApiScriptGameData.backImgY = (int) (aGra.dSizeY * 0.0F);
						ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
					}
					ApiScriptGameData.backImgY2 = ApiScriptGameData.backImgY
							- (int) (ApiScriptGameData.cg_backImg1.getHeight() * aGra.dSizeY);
				} else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.BT_SCROLL_EFF) {
					if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT
							| ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
						ApiScriptGameData.backImgY += (int) (aGra.dSizeY * ApiScriptGameData.BG_SCROLL_SPEED);
					}

					if (ApiScriptGameData.backImgY > (int) (aGra.dSizeY * 0.0F) + 0) {
						ApiScriptGameData.backImgY = (int) (aGra.dSizeY * 0.0F);
						ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
					}
					ApiScriptGameData.backImgY2 = ApiScriptGameData.backImgY
							+ (int) (ApiScriptGameData.cg_backImg1.getHeight() * aGra.dSizeY);
				}
			}
		}
	}
}
