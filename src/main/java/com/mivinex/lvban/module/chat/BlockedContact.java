/*
 * A chat session subclass for blocked contacts that adds a time field, built empty, from an
 * existing session or from match user info.
 */
package com.mivinex.lvban.module.chat;

import com.mivinex.lvban.module.match.MatchUserInfo;

public final class BlockedContact extends ChatSession {

	public BlockedContact() {
	}

	public BlockedContact(ChatSession paramChatSession) {
		super(paramChatSession);
	}

	public BlockedContact(MatchUserInfo paramMatchUserInfo) {
		super(paramMatchUserInfo);
	}

	public long time;

}
