/*
 * Draws character sprites in two modes picked by scriptAppFlag. With flag 0 it draws a right and a
 * left sprite, each swapped for a B-suffixed alternate according to the speaker header of the
 * current text line. Otherwise it draws layered arrays in order: back accessories, left layers,
 * right layers, then front accessories. Each loop stops at LAYER_MAX or the first null slot. All
 * images share the y value py.
 */
package com.renralia.draw;

import android.graphics.Bitmap;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawChara {
	/*************************************************************
	 * キャラクター絵描画
	 * @param aGra
	 ********************************************************/
	public static void drawCharacter(ApiGraphics aGra) {
		// 要素
		int py = (int)(0.0F*aGra.dSizeY);
		int px;
			if(ApiScriptGameData.scriptAppFlag == 0) {

			// キャラクター右側OK
			Bitmap rImg = null;
			if(ApiScriptGameData.cg_charImgR != null) {
				int nowCharaIndex = 0;
				// Header values other than 0 and 31 select cg_charImgR. Values 0 and 31 select
				// cg_charImgRB, which may be null, hence the check below.
				if(ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine] != 0 &&
						ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine] != 31) {
					nowCharaIndex = 1;
				}
				rImg = nowCharaIndex == 1 ? ApiScriptGameData.cg_charImgR : ApiScriptGameData.cg_charImgRB;
                if (rImg != null) {
                    aGra.drawImage(rImg, (int) (ApiScriptGameData.charRXpos*aGra.dSizeX), py);
                }
			}


			// キャラクター左側OK
			if(ApiScriptGameData.cg_charImgL != null) {

				Bitmap lImg = null;
				int nowCharaIndex = 0;
				// The left side works the other way: only header 0 selects cg_charImgL, and any
				// other header selects cg_charImgLB. Header 31 therefore puts both sides on their
				// alternates.
				if(ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine] == 0) {
					nowCharaIndex = 1;
				}
				lImg = nowCharaIndex == 1 ? ApiScriptGameData.cg_charImgL : ApiScriptGameData.cg_charImgLB;
	            // When there is no right sprite, the left one is centred at half the area width
	            // minus half its scaled width. For example, area 1080, width 400 and dSizeX 1.5
	            // give 540 - 300 = 240. The width always comes from cg_charImgL, even when lImg is
	            // the alternate.
	            if (lImg != null) {
	                // キャラクター右側あけ
	                if(ApiScriptGameData.cg_charImgR == null){

	                	// 中央にセンタリング
	                    px = (int) ((ApiGameData.GAME_DRAW_AREA_X/2)-(ApiScriptGameData.cg_charImgL.getWidth()*aGra.dSizeX)/2);
	                    aGra.drawImage(lImg, px, py);
	                } else {
	                    aGra.drawImage(lImg, (int) (ApiScriptGameData.charLXpos*aGra.dSizeX), py);
	                }
	            }
            }
        }else{

            // アクセサリー（手前以外）描画
        	for(int i=0;i<ApiScriptGameData.LAYER_MAX && ApiScriptGameData.cg_accessory1Img[i] != null;i++){
	    		aGra.drawImage(ApiScriptGameData.cg_accessory1Img[i], 0, py);
            }

	        // キャラクター左側OK
        	for(int i=0;i<ApiScriptGameData.LAYER_MAX && ApiScriptGameData.cg_charImgL30[i] != null;i++){

	            // キャラクター右側あけ
	            if (ApiScriptGameData.cg_charImgR30[i] == null) {

	                // 中央にセンタリング
	            	px = (int) ((ApiGameData.GAME_DRAW_AREA_X/2)-(ApiScriptGameData.cg_charImgL30[i].getWidth()*aGra.dSizeX)/2);
					// In layered mode, centring is decided per index: left layer i is centred only
					// when right layer i is null.
					aGra.drawImage(ApiScriptGameData.cg_charImgL30[i], px, py);
	            } else {
            		aGra.drawImage(ApiScriptGameData.cg_charImgL30[i], (int) (ApiScriptGameData.charLXpos*aGra.dSizeX), py);
	            }
	        }

	        // キャラクター右側OK
        	for(int i=0;i<ApiScriptGameData.LAYER_MAX && ApiScriptGameData.cg_charImgR30[i] != null;i++){
	            aGra.drawImage(ApiScriptGameData.cg_charImgR30[i], (int) (ApiScriptGameData.charRXpos*aGra.dSizeX), py);
	        }

            // アクセサリー（手前）描画
        	for(int i=0;i<ApiScriptGameData.LAYER_MAX && ApiScriptGameData.cg_accessory2Img[i] != null;i++){
	            aGra.drawImage(ApiScriptGameData.cg_accessory2Img[i], 0, py);
        	}

		}

	}

}
