package com.mivinex.plugin.statistics.common;

import android.content.Context;

import com.mivinex.plugin.statistics.logfile.LogWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Writes an uncaught exception to the "error" log cache (uploaded later by CacheSender), then hands
 * it on to the handler that was the default before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private Context context = null;
	private Thread.UncaughtExceptionHandler previousHandler = null;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previousHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			JSONObject msg = new JSONObject();
			msg.put("IMSI", DeviceUtil.getImsi(context));
			msg.put("AV", DeviceUtil.getAppVersionName(context));
			msg.put("TM", System.currentTimeMillis());
			msg.put("THR", thread.getName());
			msg.put("EXC", ex.getClass().getName());
			msg.put("MSG", ex.getMessage());
			msg.put("STK", trace.toString());
			// the process may end right after this call: write synchronously
			new LogWriter(context, msg, LogTypeE.ERROR_INFO).run();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
