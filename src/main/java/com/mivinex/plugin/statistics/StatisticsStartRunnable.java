package com.mivinex.plugin.statistics;

final class StatisticsStartRunnable implements Runnable {

	@Override
	public final void run() {
		MivinexAgent.startAgent(MivinexAgent.appContext);
	}
}
