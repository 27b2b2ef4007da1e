/*
 * Logging helpers that write under one fixed tag only when the running app is built debuggable.
 * Each call repeats the package manager lookup in isDebuggable, and heapSizeLog writes one
 * comma-separated line of memory figures.
 */
package com.renralia.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

public class ApiTraceLog {
	
	public static boolean isDebuggable(){
		PackageManager manager = ApiActivityMgr.getActivity().getPackageManager();
		ApplicationInfo appinfo;		
		try{
			appinfo = manager.getApplicationInfo(ApiActivityMgr.getActivity().getPackageName(), 0);
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
		// Masks the debuggable bit out of the application flags; a failed package lookup counts as
		// not debuggable.
		return ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
	}

	public static void LogD(String str){
		if(isDebuggable() == true){
			Log.d("Voltage", str);
		}
	}
	
	public static void LogV(String str){
		if(isDebuggable() == true){
			Log.v("Voltage", str);
		}
	}
	
	public static void LogI(String str){
		if(isDebuggable() == true){
			Log.i("Voltage", str);
		}
	}
	
	public static void LogW(String str){
		if(isDebuggable() == true){
			Log.w("Voltage", str);
		}
	}

	public static void LogE(String str){
		if(isDebuggable() == true){
			Log.e("Voltage", str);
		}
	}
	
	public static void heapSizeLog(String str){
		if(isDebuggable() == true){
			Runtime runtime = Runtime.getRuntime();
			
			// Fields after the leading comma: label, native free, native allocated, native heap
			// size, Java free, Java used, Java total, native plus Java total, Java max, each in KB
			// by integer division.
			str =  "," + str + "," + Long.toString(Debug.getNativeHeapFreeSize()/1024) + "," 
					+ Long.toString(Debug.getNativeHeapAllocatedSize()/1024) + "," 
					+ Long.toString(Debug.getNativeHeapSize()/1024) + "," 
					+ Long.toString(runtime.freeMemory()/1024) + "," 
					+ Long.toString((runtime.totalMemory()-runtime.freeMemory())/1024) + ","
					+ Long.toString(runtime.totalMemory()/1024) + ","
					+ Long.toString(Debug.getNativeHeapSize()/1024 + runtime.totalMemory()/1024) + ","
					+ Long.toString(runtime.maxMemory()/1024);
	
			Log.d("Voltage", str);
		}
	}
}
