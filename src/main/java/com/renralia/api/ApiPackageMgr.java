/*
 * Holds the app's AppKoiGame and MainView in static fields so any class can reach them; both stay
 * null until their setters run, and each getter returns the value last set.
 */
package com.renralia.api;

import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;

public class ApiPackageMgr {
	private static AppKoiGame appKoiGame = null;
	private static MainView mainView = null;

	static public AppKoiGame getAppKoiGame() {
		return appKoiGame;
	}

	static public void setAppKoiGame(AppKoiGame appKoiGame) {
		ApiPackageMgr.appKoiGame = appKoiGame;
	}

	static public MainView getMainView() {
		return mainView;
	}

	static public void setMainView(MainView mainView) {
		ApiPackageMgr.mainView = mainView;
	}
}
