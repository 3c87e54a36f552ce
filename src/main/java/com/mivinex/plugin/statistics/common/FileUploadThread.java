package com.mivinex.plugin.statistics.common;

import android.content.Context;

import com.mivinex.plugin.statistics.logfile.CacheSender;

/**
 * Uploads the cached log file of one type (logtype: init, detail, event or error, the cache file
 * names), or of every type when logtype is null. Each type has a single cache file, so a non-null
 * filename must name that file.
 */
public final class FileUploadThread extends Thread {
	private final Context context;
	private final String secret;
	private final String logtype;
	private final String filename;

	public FileUploadThread(Context context, String secret, String logtype, String filename) {
		this.context = context;
		this.secret = secret;
		this.logtype = logtype;
		this.filename = filename;
	}

	@Override
	public void run() {
		// CacheSender's uploads use the context its constructor keeps
		new CacheSender(context.getApplicationContext());
		String[] names = {"init", "detail", "event", "error"};
		LogTypeE[] types = LogTypeE.values();
		for (int i = 0; i < types.length; i++) {
			if ((logtype == null || logtype.equals(names[i]))
					&& (filename == null || filename.equals(names[i]))) {
				CacheSender.sendCachedFile(types[i]);
			}
		}
	}
}
