/*
 * Holds the text for the strangers summary row; uid defaults to 4, the id ChatListAdapter treats
 * as that row.
 */
package com.mivinex.lvban.module.chat;

public final class StrangerInfo {
	public long uid;
	public String nickname;
	public String message;
	public int msgType;
	public long msgTime;
	public int unreadCount;
	
	public StrangerInfo() {
		uid = 4L;
	}
}
