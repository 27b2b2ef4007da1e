/*
 * Fills the translucent message window rectangle behind the text, skipping it while the
 * choice-select status bit is set. It repeats DrawText's width and long-text test, so the window
 * top moves up under the same rule that moves the text start up.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.Language;
import com.renralia.define.define;
import com.renralia.view.ViewGame;

public class DrawTextWnd {

	/*************************************************************
	 * メッセージウィンドウ背景描画
	 * @param aGra
	 ********************************************************/
	public static void drawTextWnd(ApiGraphics aGra) {

		if(!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)){

			// フォント色・縁色
			aGra.setColor(Color.BLACK);


			// 要素
			int gameFont = ApiFont.getNormalTextSize();			// 通常の文字サイズを取得する
			aGra.setFont(gameFont);
			int dispWidth = (int)(ApiScriptGameData.TEXT_WINDOW_X*aGra.dSizeX)+(int)(ApiScriptGameData.TEXT_INDENT_X*aGra.dSizeX)*2;
			int TEXTWND_WIDTH = ApiGameData.GAME_DRAW_AREA_X - (int)(dispWidth*1.7);
			float fmax_len = (float) TEXTWND_WIDTH / (float)gameFont;
			int imax_len = Math.round(fmax_len);
			int text_window_y;

			int coefficient = 4;
	        if (define.LANGUAGE.equals(Language.JAPANESE)) {
	        	coefficient = 2;
	        }
	        // Long text puts the top 1.3 ascents above TEXT_WINDOW_Y and short text 0.3 ascents
	        // above it, before scaling. For example, window y 400, ascent 20 and dSizeY 1 give 374
	        // or 394.
	        if (ApiScriptGameData.current_scenario_text.length() > imax_len * coefficient) {
	        	text_window_y = (int)((ApiScriptGameData.TEXT_WINDOW_Y - aGra.fontAscent() * 1.3) * aGra.dSizeY);
	        } else {
	        	text_window_y = (int)((ApiScriptGameData.TEXT_WINDOW_Y - aGra.fontAscent() * 0.3) * aGra.dSizeY);
	        }

			//本文ウィンドウ描画
				aGra.fillRop(0, text_window_y, ApiDispLayoutMgr.BASE_DRAW_AREA_X,960, ApiGameData.op_text_bg_alpha);
		}
	}
}
