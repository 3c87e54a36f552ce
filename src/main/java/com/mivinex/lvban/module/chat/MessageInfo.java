package com.mivinex.lvban.module.chat;

/**
 * Plain public fields with no checks or defaults.
 */
public final class MessageInfo {

	public long ccId;
	public long userId;
	public String avatarUrl;
	public String title;
	public String content;

}
