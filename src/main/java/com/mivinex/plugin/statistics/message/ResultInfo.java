/*
 * Outcome of a post; CacheSender deletes a cache file only when success is true.
 */
package com.mivinex.plugin.statistics.message;

public final class ResultInfo {
	public boolean success;
	public String message;
}
