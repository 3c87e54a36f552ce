/*
 * Thin wrapper over android.util.Log whose methods write only while the static enabled flag, false
 * by default, is true. The logX methods forward to debug, info and error and obey the same flag.
 */
package com.mivinex.lvban.common.logging;

import android.util.Log;

public final class Logger {
	/**
	 * Checked on every call and writable by any code at run time; while it is false, each method
	 * returns without logging.
	 */
	public static boolean enabled = false;
	public static boolean fileEnabled = true;
	public static boolean consoleEnabled = true;
	
	public static void verbose(String tag,String msg){
		if(enabled){
			Log.v(tag, msg);	
		}
	}
	
	public static void debug(String tag,String msg){
		if(enabled){
			Log.d(tag, msg);	
		}
	}
	
	public static void info(String tag,String msg){
		if(enabled){
			Log.i(tag, msg);	
		}
	}
	
	public static void warn(String tag,String msg){
		if(enabled){
			Log.w(tag, msg);	
		}
	}
	
	public static void error(String tag,String msg){
		if(enabled){
			Log.e(tag, msg);	
		}
	}
	
	
	public static void logDebug(String tag,String msg){
		debug(tag, msg);
	}
	
	public static void logInfo(String tag,String msg){
		info(tag, msg);
	}
	
	public static void logError(String tag,String msg){
		error(tag, msg);
	}
	
	
}
