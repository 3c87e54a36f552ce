/*
 * Uploads the per-type cache files that LogWriter fills and deletes each one once the server
 * accepts it. run checks that the cache directory exists, then calls sendCachedFile for init,
 * detail, event and error in that order. Each call maps its type to an endpoint path, a file name
 * and a message id, then reads the whole file as a JSON array while holding the LogWriter.class
 * lock that LogWriter also takes. It wraps the array in a DataMessage and posts it with
 * JsonHttpClient. The Context lives in a static field set by the constructor, so a CacheSender
 * must be constructed before sendCachedFile is called.
 */
package com.mivinex.plugin.statistics.logfile;

import android.content.Context;

import com.mivinex.plugin.statistics.MivinexAgent;
import com.mivinex.plugin.statistics.message.DataMessage;
import com.mivinex.plugin.statistics.message.ResultInfo;
import com.mivinex.plugin.statistics.common.JsonHttpClient;
import com.mivinex.plugin.statistics.common.LogTypeE;
import com.mivinex.plugin.statistics.common.StatisticsConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public final class CacheSender extends Thread {
	/**
	 * Shared by all instances, so the most recently constructed CacheSender sets it; it stays null
	 * until a constructor has run.
	 */
	private static Context context = null;
	
	public CacheSender(Context context) {
		CacheSender.context = context;
	}
	
	/**
	 * Uploads the cached log file of the given type and deletes it once the server accepted it.
	 */
	public static boolean sendCachedFile(LogTypeE logTypeE) {
		FileInputStream fis = null;
		boolean result = false;
		
		String url = null;
		// Built exactly as LogWriter builds its path, so both classes address the same file, for
		// example logDir plus the package name plus "/event".
		String fileName = StatisticsConfig.logDir + context.getPackageName() + "/";
		DataMessage dataMessage = null;
		short fid = 0;
		
		// Each fid matches the id of the typed message class for that log type, such as 3842 in
		// DetailMessage and 3845 in ErrorMessage.
		switch (logTypeE) {
			case INIT_INFO:
				url = "/statistics/init.json";
				fileName += "init";
				fid = 3841;
				break;
			case OPR_DETAIL_INFO:
				url = "/statistics/oprdetail.json";
				fileName += "detail";
				fid = 3842;
				break;
			case EVENT_INFO:
				url = "/statistics/event.json";
				fileName += "event";
				fid = 3843;
				break;
			case ERROR_INFO:
				url = "/statistics/error.json";
				fileName += "error";
				fid = 3845;
				break;
		}
		
		File file = new File(fileName);
		// With no cache file there is nothing to send, so the method returns false without any
		// network call.
		if (file.exists()) {
			// Read under LogWriter's lock, so a file that is being rewritten is never read half-written.
			synchronized (LogWriter.class) {
			try {
				fis = new FileInputStream(fileName);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int i = 0;
				
				// Reads 4096-byte chunks until read returns -1, so the whole file ends up in
				// memory before it is parsed.
				while (true) {
					i = fis.read(buffer);
					if (i == -1) {
						break;
					}
					bos.write(buffer, 0, i);
				}
				
				// Decoded as UTF-8, the same encoding LogWriter uses when it writes the array.
				JSONArray ja = new JSONArray(new String(bos.toByteArray(), "UTF-8"));
				
				dataMessage = new DataMessage(context, fid);
				dataMessage.setData(ja);
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparsable cache file can never be sent; remove it so this type can be cached again.
				file.delete();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			}
			
			// The post runs after the lock is released, so writers are not held up while the
			// request is in progress.
			try {
				ResultInfo ri = JsonHttpClient.post(StatisticsConfig.SERVER_URL + url, dataMessage.toJson().toString());
				// The file is deleted only on success; on failure it is kept, and the next run
				// tries to send it again.
				if (ri.success) {
					if (logTypeE == LogTypeE.INIT_INFO) {
						MivinexAgent.saveSetting(context, "init_flag", "true");
					}
					
					file.delete();
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public final void run() {
		try {
			String logPath = StatisticsConfig.logDir + context.getPackageName() + "/";
			File logDir = new File(logPath);
			if (logDir.exists()) {
				sendCachedFile(LogTypeE.INIT_INFO);
				sendCachedFile(LogTypeE.OPR_DETAIL_INFO);
				sendCachedFile(LogTypeE.EVENT_INFO);
				sendCachedFile(LogTypeE.ERROR_INFO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
