/*
 * Extends MatchUserInfo with a chat summary: the last message's type, content and time, block and
 * stranger flags, a top time and a new-message count.
 */
package com.mivinex.lvban.module.chat;

import com.mivinex.lvban.module.match.MatchUserInfo;

public class ChatSession extends MatchUserInfo {
    public int msgType;
    public String msgContent;
    public long msgTime;
    public int block = 0;
    public int stranger;
    public long topTime;
    public int newCount;
    
    public ChatSession(){}    

    /**
     * Copies the base user data through super, then the summary fields from other; gender is
     * assigned again here after the super call.
     */
    public ChatSession(ChatSession other){
        super(other);
        msgType = other.msgType;
        msgContent = other.msgContent;
        msgTime = other.msgTime;
        gender = other.gender;
        block = other.block;
        stranger = other.stranger;
        topTime = other.topTime;
    }
    
    public ChatSession(MatchUserInfo user){
        super(user);
    }
    
}
