package com.mivinex.lvban.module.chat;

/**
 * One chat message: a row of the message table, or a message parsed from the server.
 */
public class ChatMessage {
	// _id
	public long id;
	// server MsgId
	public long msgId;
	// owner: the signed-in user
	public long userId;
	public long srcId;
	public long destId;
	// 0 text, 1 image, 2 voice, 3 hidden, 4 FS notice
	public int type;
	public int subType;
	// text, or local path / remote URL of an image or voice
	public String content;
	public float imageWidth;
	public float imageHeight;
	// voice length in seconds
	public int duration;
	// ms, server-offset clock
	public long timestamp;
	// 0 sent, 1 sending, 2 failed
	public int state;
	// word-filter hit
	public int remind;
	// 1 = the sender is a stranger
	public int stranger;

	public ChatMessage() {
	}
}
