/*
 * Both methods have empty bodies, so calling either draws nothing and changes no state.
 */
package com.renralia.draw;

import com.renralia.api.ApiGraphics;

public class DrawTitleBar {
	public static void drawTitleBar(String aTitle, boolean isPlay, ApiGraphics aGra) {

	}

	public static void setTitleBar(ApiGraphics aGra) {

	}
}
