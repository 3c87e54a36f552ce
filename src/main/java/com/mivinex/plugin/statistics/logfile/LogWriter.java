/*
 * Runs as a thread that adds one JSON payload to the cache file of its log type, the same files
 * CacheSender uploads. If external storage is not mounted or the write permission is missing, it
 * returns without writing. Otherwise it creates the directory and file when they are missing.
 * Under a lock on LogWriter.class, which CacheSender also takes, it reads the file, parses it as a
 * JSON array, appends the payload and rewrites the whole file. As a result, each cache file holds
 * a single JSON array of entries.
 */
package com.mivinex.plugin.statistics.logfile;

import android.content.Context;
import android.os.Environment;

import com.mivinex.plugin.statistics.common.LogTypeE;
import com.mivinex.plugin.statistics.common.StatisticsConfig;
import com.mivinex.plugin.statistics.common.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends a log entry to the cache file of its log type on external storage.
 */
public final class LogWriter extends Thread {
	/**
	 * These fields are set by the constructor and read only when the thread runs.
	 */
	public Context context = null;
	public JSONObject payload = null;
	public LogTypeE logType = null;
	
	public LogWriter(Context context, JSONObject payload, LogTypeE logType) {
		this.payload = payload;
		this.context = context;
		this.logType = logType;
	}

	@Override
	public final void run() {
		// The thread was created without a Runnable, so Thread.run does nothing here.
		super.run();
		
		String fileName = null;
		
		try {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !DeviceUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				return;
			}
			
			File dir = new File(StatisticsConfig.logDir + this.context.getPackageName() + "/");
			
			if (!dir.exists()) {
				// If the directory cannot be created, createNewFile below throws an IOException
				// and the write is abandoned.
				dir.mkdirs();
			}
			
			fileName = StatisticsConfig.logDir + this.context.getPackageName() + "/";
			
			switch (logType) {
				case INIT_INFO:
					fileName += "init";
					break;
				case OPR_DETAIL_INFO:
					fileName += "detail";
					break;
				case EVENT_INFO:
					fileName += "event";
					break;
				case ERROR_INFO:
					fileName += "error";
					break;
				default:
					break;
			}
			
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The lock is class-wide, so no two writers ever read the same array and overwrite each
		// other's appended entry.
		synchronized (LogWriter.class) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			StringBuffer sb = null;
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int i = 0;
			
			// a failed read keeps whatever was read so far
			try {
				fis = new FileInputStream(fileName);
				sb = new StringBuffer();
				
				while (true) {
					i = fis.read(buffer);
					if (i == -1) {
						break;
					}
					bytes.write(buffer, 0, i);
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (sb != null) {
					sb.append(new String(bytes.toByteArray(), "UTF-8"));
				}
				if (fis != null) {
					fis.close();
				}
			}
			
			try {
				JSONArray ja = null;
				// An empty or new file starts a fresh array. A file holding [{"a":1}] with payload
				// {"b":2} becomes [{"a":1},{"b":2}].
				if (sb.length() != 0) {
					ja = new JSONArray(sb.toString());
				} else {
					ja = new JSONArray();
				}
				
				ja.put(payload);
				
				// Opened with append set to false because the complete array replaces the old
				// contents.
				fos = new FileOutputStream(fileName, false);
				fos.write(ja.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				// Content that does not parse as JSON is caught here, so the file stays unchanged
				// and this payload is dropped until CacheSender deletes the unparsable file.
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
}
