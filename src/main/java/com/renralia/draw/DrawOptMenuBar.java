/*
 * Both option menu bar methods have empty bodies, so calling either leaves the graphics context
 * and all shared state untouched.
 */
package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawOptMenuBar {
	/*************************************************************
	 * オプションメニューバーセット
	 * @param aGra
	 ********************************************************/
	public static void setOptionMenuBar(ApiGraphics aGra) {
	}


	/*************************************************************
	 * オプションメニューバー描画
	 * @param aMenuMode
	 * @param isPlay
	 * @param aGra
	 ********************************************************/
	public static void drawOptionMenuBar(int aMenuMode, boolean isPlay, ApiGraphics aGra) {
	}

}
