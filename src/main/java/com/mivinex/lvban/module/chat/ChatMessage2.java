package com.mivinex.lvban.module.chat;

import com.mivinex.lvban.module.match.MatchUserInfo;

public final class ChatMessage2 extends ChatSession {

	public ChatMessage2() {
	}

	public ChatMessage2(ChatSession paramChatSession) {
		super(paramChatSession);
	}

	public ChatMessage2(MatchUserInfo paramMatchUserInfo) {
		super(paramMatchUserInfo);
	}

	/**
	 * None of these constructors assigns time, so it starts at 0 until a caller sets it.
	 */
	public long time;

}
