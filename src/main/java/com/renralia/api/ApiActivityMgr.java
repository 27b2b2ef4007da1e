/*
 * Keeps one Activity and one Context in static fields so any class can reach them, and reads the
 * app's version code and version name from the package manager. setContext must run before
 * getContext or either version getter, because those read the stored context.
 */
package com.renralia.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ApiActivityMgr {

	private static Activity activity = null;
	private static Context context = null;
	
	/**
	 * Activity情報を取得する
	 * @return Activity情報
	 */
	public static Activity getActivity() {
		return activity;
	}
	
	/**
	 * Activity情報を設定する
	 * @param activity Activity情報
	 */
	public static void setActivity(Activity activity) {
		ApiActivityMgr.activity = activity;
	}
	
	/**
	 * Context情報を取得する
	 * @return Context情報
	 */
	public static Context getContext() {
		// Hands out the application context of whatever was stored, not the stored object itself.
		// A NullPointerException is thrown if setContext was never called.
		return context.getApplicationContext();
	}
	
	/**
	 * Context情報を設定する
	 * @param context Context情報
	 */
	public static void setContext(Context context) {
		ApiActivityMgr.context = context;
	}
	
	/**
	 * バージョンコードを取得する
	 * @return バージョンコード
	 */
	public static int getVersionCode(){
		int ver;
		try{
			ver = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(),
					PackageManager.GET_ACTIVITIES).versionCode;
		}
		catch(Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTraceElements) {
			}
			// Any failure in the package lookup yields -1 here; getVersionName yields an empty
			// string in the same case.
			ver = -1;
		}
		return ver;
	}

	/**
	 * バージョンネームを取得する
	 * @return バージョンネーム
	 */
	public static String getVersionName() {
		String ver;
		try {
			ver = getContext().getPackageManager().getPackageInfo(
					getContext().getPackageName(),
					PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTraceElements) {
			}
			ver = "";
		}
		return ver;
	}
}
