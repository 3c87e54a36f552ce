package com.mivinex.lvban.common.imagefetcher;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Deletes the least recently used files of a cache folder beyond its size limit.
 */
final class DiskCacheTrimTask implements Runnable, Comparator<File> {
	final File dir;
	final long maxBytes;
	/** Each file's time as read once before the sort; other threads may touch the files meanwhile. */
	private final HashMap<File, Long> stamps = new HashMap<File, Long>();

	DiskCacheTrimTask(File dir, long maxBytes) {
		this.dir = dir;
		this.maxBytes = maxBytes;
	}

	@Override
	public final void run() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			stamps.put(f, f.lastModified());
		}
		Arrays.sort(files, this);
		long total = 0;
		for (File f : files) {
			total += f.length();
			if (total > maxBytes) {
				f.delete();
			}
		}
	}

	/** Newest first. */
	@Override
	public final int compare(File a, File b) {
		return Long.compare(stamps.get(b), stamps.get(a));
	}
}
