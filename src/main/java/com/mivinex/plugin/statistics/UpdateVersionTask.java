package com.mivinex.plugin.statistics;

import android.content.Context;

import com.mivinex.plugin.statistics.common.StatisticsConfig;

import java.util.concurrent.Callable;

/**
 * Runs the update check; the result is checkUpdate's code (1 = an update is offered).
 */
final class UpdateVersionTask implements Callable<Integer> {
	private final Context context;

	UpdateVersionTask(Context context) {
		this.context = context;
	}

	@Override
	public final Integer call() {
		return MivinexAgent.checkUpdate(context, StatisticsConfig.DOWNLOAD_URL);
	}
}
