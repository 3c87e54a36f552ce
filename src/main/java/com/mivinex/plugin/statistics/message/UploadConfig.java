/*
 * Plain holder of upload settings in public fields, with no behavior of its own.
 */
package com.mivinex.plugin.statistics.message;

public final class UploadConfig {
	public boolean enabled;
	public int type;
	public String url;
	public String token;
	public String appId;
	public String channel;
	public String name;
}
