package com.mivinex.plugin.statistics.common;

/**
 * Kinds of statistics records; each has its own cache file (LogWriter) and endpoint (CacheSender).
 */
public enum LogTypeE {
	INIT_INFO,
	OPR_DETAIL_INFO,
	EVENT_INFO,
	ERROR_INFO
}
