package com.mivinex.lvban.module.chat;

/**
 * One emoticon: a row of the emotion table. Plain public fields with no checks or defaults.
 */
public final class EmotionInfo {

	// _id
	public long id;
	public long emotionId;
	// icon file or drawable name; "emotion_delete" marks the delete key
	public String avatarUrl;
	// description: the text inside "[...]"
	public String title;
	public String url;

}
