/*
 * Lays out and draws up to SELECT_MAX choice boxes centred on screen, plus animated up and down
 * arrows when there are more choices than fit. Before drawing, it stores the computed box and
 * arrow geometry in ApiScriptGameData fields. Each call also advances the counters allow_anime and
 * bring_isDraw and the slide offset noSelectCount, so animation speed follows the call rate. The
 * font is shrunk for the duration of the call and restored at the end.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.Language;
import com.renralia.define.define;

public class DrawSelectStr {
	
	/*************************************************************
	 * 選択肢描画
	 * @param aGra
	 ********************************************************/
	public static void drawSelectString(ApiGraphics aGra) {
		int old_fsize = aGra.fsize;
		// The font is three sizes smaller while choices are drawn; old_fsize restores it at the
		// end, including after a break out of the loop.
		aGra.setFont(old_fsize - 3);
		int select_size = (int)(ApiScriptGameData.bmp_select.getHeight() * aGra.dSizeY);
		// h is the baseline offset that centres one text line in a box, and h2 centres two lines
		// plus TEXT_SPACE_Y. For example, box 120, font height 40 and ascent 30 give h = 40 + 30 =
		// 70.
		int h = (select_size - aGra.fontHeight()) / 2 + aGra.fontAscent();
		int h2 = (select_size - ((aGra.fontHeight() * 2) + (int)(ApiScriptGameData.TEXT_SPACE_Y * aGra.dSizeY))) / 2 + aGra.fontAscent();
		int space_select_y = (int)(22 * aGra.dSizeY);
		int img_size = (int)(ApiScriptGameData.bmp_select.getWidth() * aGra.dSizeX);
		int img_x = (ApiGameData.GAME_DRAW_AREA_X - img_size) / 2;
		// Centres a block of three boxes and two gaps in the area left after the choice start
		// offset and one box height. GAME_CHOICE_START_Y is added back further down.
		int img_y = (ApiGameData.GAME_DRAW_AREA_Y - ((int)(ApiScriptGameData.GAME_CHOICE_START_Y * aGra.dSizeY) + (int)(ApiScriptGameData.bmp_select.getHeight() * aGra.dSizeY)) - (select_size * 3 + space_select_y * 2)) / 2;
		
		int text_width = ((int)(ApiScriptGameData.bmp_select.getWidth() * aGra.dSizeX)) - (aGra.fontWidth() * 2);
        if (define.LANGUAGE.equals(Language.ENGLISH)) {
        	text_width = text_width - aGra.fontWidth();
        }
        // max_len is roughly how many font widths fit on one line. English narrows the text by one
        // more font width and shifts it right by the same amount.
        int max_len = Math.round((float)text_width / aGra.fontWidth());
		
        int text_x = img_x + aGra.fontWidth();
        if (define.LANGUAGE.equals(Language.ENGLISH)) {
        	text_x = text_x + aGra.fontWidth();
        }
		// noSelectCount is a horizontal offset that shifts both box and text left. It is lowered
		// by NO_SELEC_SPEED between drawn boxes below, and on reaching 0 it sets noSelect.
		text_x -= ApiScriptGameData.noSelectCount;
		img_x -= ApiScriptGameData.noSelectCount;
		img_y += (int)(ApiScriptGameData.GAME_CHOICE_START_Y * aGra.dSizeY);
		int allow_x = (int)(ApiGameData.GAME_DRAW_AREA_X - (ApiScriptGameData.bmp_allow_up.getWidth() * aGra.dSizeX)) / 2;
		// Arrows appear only while no choice is confirmed (select_ok -1), there are more choices
		// than SELECT_MAX, and the slide offset is 0. (allow_anime >> ALLOW_ANIMATION_SPEED) % 2
		// flips between 0 and 1 every 2^speed calls, bobbing each arrow by ALLOW_ANIMATION_WIDTH.
		if(ApiScriptGameData.select_ok == -1 && ApiScriptGameData.selectCount > ApiScriptGameData.SELECT_MAX && ApiScriptGameData.noSelectCount == 0) {
			ApiScriptGameData.allow_anime++;
			if(ApiScriptGameData.selectViewIdx > 0) {
				aGra.drawImage(ApiScriptGameData.bmp_allow_up, allow_x, img_y - ApiScriptGameData.bmp_allow_up.getHeight() - space_select_y - ((ApiScriptGameData.allow_anime>>ApiScriptGameData.ALLOW_ANIMATION_SPEED)%2 * ApiScriptGameData.ALLOW_ANIMATION_WIDTH));
			}
			// The down arrow hides only when the view already starts at the last possible window,
			// selectCount - SELECT_MAX.
			if(ApiScriptGameData.selectViewIdx != ApiScriptGameData.selectCount - ApiScriptGameData.SELECT_MAX) {
				aGra.drawImage(ApiScriptGameData.bmp_allow_down, allow_x, img_y + (select_size + space_select_y) * 3 + ((ApiScriptGameData.allow_anime>>ApiScriptGameData.ALLOW_ANIMATION_SPEED)%2 * ApiScriptGameData.ALLOW_ANIMATION_WIDTH));
			}
		}
		ApiScriptGameData.select_xpos = img_x;
		ApiScriptGameData.select_ypos = img_y;
		ApiScriptGameData.select_bmp_x = img_size;
		ApiScriptGameData.select_bmp_y = select_size;
		ApiScriptGameData.select_yspace = space_select_y;
		ApiScriptGameData.updown_allow_xpos = allow_x;
		ApiScriptGameData.updown_allow_bmp_x = (int)(ApiScriptGameData.bmp_allow_up.getWidth() * aGra.dSizeX);
		ApiScriptGameData.updown_allow_bmp_y = (int)(ApiScriptGameData.bmp_allow_up.getHeight() * aGra.dSizeY);
		ApiScriptGameData.up_allow_ypos = img_y - ApiScriptGameData.bmp_allow_up.getHeight() - space_select_y;
		// The stored arrow positions equal the drawn ones above without the bobbing offset.
		ApiScriptGameData.down_allow_ypos = img_y + (select_size + space_select_y) * 3;
		
		// Bits 4 and up drive the blink below: with (bring_isDraw >> 4) % 2, the selected choice
		// shows for 16 calls and then hides for 16.
		ApiScriptGameData.bring_isDraw++;
		
		// 表示は最大3件
		int loop_end = ApiScriptGameData.SELECT_MAX;
		for (int i = 0; i < ApiScriptGameData.selectCount; i++) {
			
			// Choices start at selectViewIdx and wrap with modulo; for example, 5 choices from
			// index 3 visit 3, 4, 0.
			int s = (ApiScriptGameData.selectViewIdx + i) % ApiScriptGameData.selectCount;
			int text_y = img_y + h;
			// max_len_han counts full-width characters as 2 and half-width characters as 1. Text
			// longer than twice max_len plus one uses the two-line baseline h2; for example, with
			// max_len 10 that means more than 21 units.
			int max_len_han = (ApiScriptGameData.game_currentGameText.getSelect()[s].length() - aGra.getHankakuCount(ApiScriptGameData.game_currentGameText.getSelect()[s])) * 2 + aGra.getHankakuCount(ApiScriptGameData.game_currentGameText.getSelect()[s]);
			if( (max_len * 2) +1 < max_len_han) {
				text_y = img_y + h2;
			}
			// During the blink effect, only the selected choice is drawn, in the slot it occupies.
			// The loop ends at it whether or not it is visible this call.
			if(ApiScriptGameData.onSelectBlinkEffect) {
				if(s == ApiScriptGameData.selectedIndex) {
					aGra.setColor(ApiGraphics.getColorOfName(ApiGraphics.RED)); 
					aGra.setFillAndStroke(0, ApiGraphics.getColorOfName(ApiGraphics.RED));
					if( (ApiScriptGameData.bring_isDraw >> 4) % 2 == 0) {
						drawSelectWindow(aGra, img_x, img_y);
						aGra.drawText(ApiScriptGameData.game_currentGameText.getSelect()[s], text_x, text_y, text_width, ApiScriptGameData.game_currentGameText.getSelect()[s].length(), 5, false,false, 0);
					}
					break;
				}
			} 
			else {
				aGra.setColor(Color.BLACK); 
				aGra.setFillAndStroke(0, Color.BLACK);
				drawSelectWindow(aGra, img_x, img_y);
				aGra.drawText(ApiScriptGameData.game_currentGameText.getSelect()[s], text_x, text_y, text_width, ApiScriptGameData.game_currentGameText.getSelect()[s].length(), 5, false,false, 0);
			}
			img_y += select_size + space_select_y;
			loop_end--;
			if(loop_end <= 0) { 
				break;
			}	
			if(ApiScriptGameData.noSelectCount > 0) {
				ApiScriptGameData.noSelectCount -= ApiScriptGameData.NO_SELEC_SPEED;
				if(ApiScriptGameData.noSelectCount <= 0) {
					ApiScriptGameData.noSelectCount = 0;
					ApiScriptGameData.noSelect = true;
				}
			}
		}
		aGra.setFont(old_fsize);
	}
	
	/*************************************************************
	 * 選択肢ウィンドウ描画
	 * @param aGra
	 * @param aX
	 * @param aY
	 ********************************************************/
	private static void drawSelectWindow(ApiGraphics aGra, int aX, int aY) {

		// 選択肢ウィンドウ描画
		aGra.drawRop(ApiScriptGameData.bmp_select, aX, aY, 0, 0, ApiScriptGameData.bmp_select.getWidth(), ApiScriptGameData.bmp_select.getHeight(), (byte)(200-256));

	}
}
