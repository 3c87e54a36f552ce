package com.mivinex.lvban.module.games;

/**
 * One game of the games list, or the game a user plays (gameId and icon only).
 */
public class GameInfo {
	public long gameId;
	public String title;
	public String logo;
	// APK URL
	public String gameUrl;
	public String pkgName;
	public String activityName;
	// comma-separated screenshot URLs
	public String pic;
	// players
	public int num;
	// 1 = new
	public int flag;
	public String desc;
	public String developer;
	public String version;
	// bytes
	public long size;
	// ms
	public long updateTime;
	public String updateDesc;
	public String system;
	public long time;
	public String icon;

	public GameInfo() {
	}
}
