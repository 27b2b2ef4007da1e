/*
 * Draws the scene background from images held in ApiScriptGameData. It chooses between a single
 * image and a two-image layout from scriptAppFlag, the current text's scroll value and the fade-in
 * status bit. Nothing is drawn while cg_backImg1 is null, even if cg_backImg2 is set.
 */
package com.renralia.draw;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class DrawBg {

	/*************************************************************
	 * 背景描画
	 * @param aGra
	 ********************************************************/
	public static void drawBg(ApiGraphics aGra) {

		// 背景画像OK
		if(ApiScriptGameData.cg_backImg1 != null) {
			// 前表示でない場合
			if(ApiScriptGameData.scriptAppFlag == 0) {
				// With scroll SCROLL_EFF, the second image alone is drawn at the origin once
				// GAME_EFFIN_END_BIT is set. Until then both images are drawn at their own
				// offsets.
				if(ApiScriptGameData.game_currentScenarioText.text_scroll != ApiScriptGameData.SCROLL_EFF) {
					// 背景描画
					aGra.drawImage(ApiScriptGameData.cg_backImg1, ApiScriptGameData.backImgX, (int)(aGra.dSizeY*0.0F));
				} else {
					// スクロールが9 && フェードイン終了の場合
					if(ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.SCROLL_EFF && ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT)){
						aGra.drawImage( ApiScriptGameData.cg_backImg2, 0, (int)(aGra.dSizeY*0.0F));
					}
					else {
						aGra.drawImage( ApiScriptGameData.cg_backImg1, ApiScriptGameData.backImgX, ApiScriptGameData.backImgY);
						aGra.drawImage( ApiScriptGameData.cg_backImg2, ApiScriptGameData.backImgX2, ApiScriptGameData.backImgY2);
					}
				}
			} else {
				// Here scroll 0 draws cg_backImg1 alone at x 0. Any other value draws both images
				// and, when options are hidden, also fills a black rectangle.
				if (ApiScriptGameData.game_currentScenarioText.text_scroll == 0) {
					aGra.drawImage( ApiScriptGameData.cg_backImg1, 0, (int)(aGra.dSizeY*0.0F));
				} else {
					aGra.drawImage( ApiScriptGameData.cg_backImg1, ApiScriptGameData.backImgX, ApiScriptGameData.backImgY);
					aGra.drawImage( ApiScriptGameData.cg_backImg2, ApiScriptGameData.backImgX2, ApiScriptGameData.backImgY2);

					// オプション非表示の場合
					if(!ApiScriptGameData.opt_visivle_flag){
						aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
						aGra.fillRect( 0,0,ApiGameData.GAME_DRAW_AREA_X,(int)(aGra.dSizeY*0.0F));
					}
				}
			}
		}
	}
}
