/*
 * Draws the speaker name and the scenario body. Each is painted twice, first with a black stroke
 * and then with a white fill, so the letters appear outlined. It also advances the reveal counter
 * textStrCnt and the counter eff_Counter, and writes nowDrawYPos and the name position into
 * ApiScriptGameData. The body uses the size from EffectChangeTextSize, and the normal size is set
 * again at the end.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.Language;
import com.renralia.define.define;
import com.renralia.effect.EffectChangeTextSize;
import com.renralia.view.ViewGame;

public class DrawText {

	/**
	 * Stroke width for the black outline passes; the fill passes use 0.
	 */
	private static float stroke_size = 5.0f;
	/*************************************************************
	 * メッセージウィンドウ描画
	 * @param aGra
	 ********************************************************/
	public static void drawText(ApiGraphics aGra) {

		// 要素
		int posy = (int)(ApiScriptGameData.TEXT_WINDOW_Y*aGra.dSizeY);
		// Centres the font box vertically in a slot TEXT_NAME_Y high and adds the ascent to get a
		// baseline.
		ApiScriptGameData.nameYPos = (int)(aGra.fontAscent()+((ApiScriptGameData.TEXT_NAME_Y*aGra.dSizeY-aGra.fontHeight())/2));
		ApiScriptGameData.nameXPos =(int)( ApiScriptGameData.TEXT_NAME_X*aGra.dSizeX );
		// Left text x is the window x plus two indents, each scaled and truncated separately. For
		// example, window 40, indent 20 and dSizeX 1.5 give 60 + 30 * 2 = 120.
		int dispWidth = (int)(ApiScriptGameData.TEXT_WINDOW_X*aGra.dSizeX)+(int)(ApiScriptGameData.TEXT_INDENT_X*aGra.dSizeX)*2;
		ApiScriptGameData.nowDrawYPos = (int)(posy+ApiScriptGameData.TEXT_INDENT_Y*aGra.dSizeY);

        int TEXTWND_WIDTH;
			// The usable width leaves 1.7 times dispWidth as margin; for example, area 1080 and
			// dispWidth 120 give 1080 - 204 = 876.
			TEXTWND_WIDTH = ApiGameData.GAME_DRAW_AREA_X - (int)(dispWidth*1.7);

		boolean isTextSwingFlag = false;
		// Only text_str_vive value 5 turns on the swing flag passed to both body drawText calls.
		if (ApiScriptGameData.game_currentScenarioText.text_str_vive == 5)
		{ //テキスト揺れフラグをセット
			isTextSwingFlag = true;
		}

		/*** ■ キャラクター名描画 ***/
		int gameFont = ApiFont.getNormalTextSize();
		aGra.setFont(gameFont);

		float fmax_len = (float) TEXTWND_WIDTH / (float)gameFont;
		int imax_len = Math.round(fmax_len);

		int coefficient = 4;
        if (define.LANGUAGE.equals(Language.JAPANESE)) {
        	coefficient = 2;
        }
        // Text longer than imax_len times the coefficient (2 for Japanese, 4 otherwise) moves the
        // start y up to the fixed base 464 minus the ascent, scaled. For example, 876 / 30 rounds
        // to 29, so Japanese text over 58 characters moves up. DrawTextWnd applies the same test
        // to its window top.
        if (ApiScriptGameData.current_scenario_text.length() > imax_len * coefficient) {
        	ApiScriptGameData.nowDrawYPos = (int)((464 - aGra.fontAscent()) * aGra.dSizeY);
        }

		// 縁
		aGra.setFillAndStroke(stroke_size, Color.BLACK);
		// 文字色
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
		// The name is drawn twice, first with a 5px black outline and then filled with stroke 0
		// and Color.WHITE, centered in a 50px scaled slot.
		aGra.drawString(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]],ApiScriptGameData.nameXPos + ( (int)(ApiScriptGameData.TEXT_NAME_WIDTH*aGra.dSizeX) - aGra.fontstringWidth(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]]) ) / 2, ApiScriptGameData.nowDrawYPos);


		// 文字色
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.WHITE));
		aGra.setFillAndStroke(0, Color.WHITE);
		// The current line's header is used as an index into view_names, so it must lie within
		// that array, or the lookup throws.
		aGra.drawString(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]],ApiScriptGameData.nameXPos + ( (int)(ApiScriptGameData.TEXT_NAME_WIDTH*aGra.dSizeX) - aGra.fontstringWidth(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]]) ) / 2, ApiScriptGameData.nowDrawYPos);


		/********* ■ 本文描画 ***********/
		// 基本文字色・縁
		aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
		aGra.setFillAndStroke(0, Color.BLACK);

			// One more character is revealed per call, up to scenario_text_length. This happens
			// only while the text-display bit is set and neither the menu nor the history bit is,
			// and never during auto skip or while settings are open.
			if(ViewGame.isGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXT_BIT) && (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT))) {
				if(ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length && !ApiScriptGameData.auto_skip_flag
						&& !ApiMenuData.setting_flag) {

					if (ApiGameData.ThrowTextFlg && (ApiGameData.op_msg_speed==0||ApiGameData.op_msg_speed==1||ApiGameData.op_msg_speed==2)) {
						ApiScriptGameData.textStrCnt++;
					} else {
						ApiScriptGameData.textStrCnt++;
					}
				}
			}

			// Grows on every call, even when no character is revealed, and is passed to both body
			// drawText calls.
			ApiScriptGameData.eff_Counter++;

			int gameBigFont = EffectChangeTextSize.changeTextSize();
			aGra.setFont(gameBigFont);
			aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.WHITE));
			aGra.setFillAndStroke(stroke_size, Color.BLACK);
			aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));

			// Both passes use identical position, width and count arguments, so the white fill
			// lands on the black outline; only the second result is kept in nowDrawYPosTemp.
			ApiScriptGameData.nowDrawYPosTemp = aGra.drawText(ApiScriptGameData.current_scenario_text, dispWidth, ApiScriptGameData.nowDrawYPos, TEXTWND_WIDTH, ApiScriptGameData.textStrCnt, (int)(10 * aGra.dSizeY), false, isTextSwingFlag, ApiScriptGameData.eff_Counter);

			aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.WHITE));
			aGra.setFillAndStroke(0, Color.WHITE);
			ApiScriptGameData.nowDrawYPosTemp = aGra.drawText(ApiScriptGameData.current_scenario_text, dispWidth, ApiScriptGameData.nowDrawYPos, TEXTWND_WIDTH, ApiScriptGameData.textStrCnt, (int)(10 * aGra.dSizeY), false, isTextSwingFlag, ApiScriptGameData.eff_Counter);
			aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.BLACK));
			aGra.setFillAndStroke(0, Color.BLACK);

			aGra.setShadowLayer("null");

			// Sets the normal font again so later drawing is not left at the effect size.
			aGra.setFont(gameFont);

	}

}
