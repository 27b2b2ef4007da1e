/*
 * On any broadcast it receives, clears ApiGameData.menuBGMFlag and stops the menu BGM and the
 * other background sound through ApiMediaMgr.
 */
package com.renralia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApiBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 挂起应用程序时停止音乐/停止音效 
	 * @param 当应用程序挂时展开的arg0情景
	 * @param 展开时挂起或从应用程序的arg1接收情景
	 */
	@Override
	public void onReceive(final Context arg0, final Intent arg1) {
		ApiGameData.menuBGMFlag = false;
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();

	}

}
