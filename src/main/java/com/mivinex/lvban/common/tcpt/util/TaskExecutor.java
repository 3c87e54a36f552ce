package com.mivinex.lvban.common.tcpt.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A self-defined Task Executor.
 * 
 */
public final class TaskExecutor {
	private static ThreadPoolExecutor executor;
	private static TaskExecutor instance = null;

	private TaskExecutor() {
		if (executor == null) {
			int coreSize = 8;
			int maxSize = 100;
			long timeout = 15;
			executor = new ThreadPoolExecutor(coreSize, maxSize, timeout,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
	}

	public static final void execute(Runnable task) {
		if (task != null) {
			executor.submit(task);
		}
	}

	static {
		synchronized (TaskExecutor.class) {
			if (instance == null)
				instance = new TaskExecutor();
		}
	}
}
