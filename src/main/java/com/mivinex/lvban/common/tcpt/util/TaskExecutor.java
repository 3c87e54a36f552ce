/*
 * Runs tasks on one static thread pool that the static initializer builds when the class loads, so
 * execute needs no setup call.
 */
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
			// Math.max(8, 100) makes the core size 100, equal to the maximum, so up to 100 threads
			// start before the unbounded queue takes further tasks.
			executor = new ThreadPoolExecutor(Math.max(coreSize, maxSize), maxSize, timeout,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			// Idle threads, core ones included, end after 15 seconds.
			executor.allowCoreThreadTimeOut(true);
		}
	}

	public static final void execute(final Runnable task) {
		// A null task is ignored.
		if (task != null) {
			// A task that throws is reported here; its pool thread and the app go on.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	static {
		synchronized (TaskExecutor.class) {
			if (instance == null)
				instance = new TaskExecutor();
		}
	}
}
