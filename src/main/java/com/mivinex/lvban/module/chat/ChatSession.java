package com.mivinex.lvban.module.chat;

import com.mivinex.lvban.module.match.MatchUserInfo;

public class ChatSession extends MatchUserInfo {
    public int msgType;
    public String msgContent;
    public long createTime;
    public int type = 0;
    public int stranger;
    public long lastTime;
    public int state;
    
    public ChatSession(){}    

    /**
     * Copies the base fields through the MatchUserInfo copy constructor, then the session fields
     * listed below.
     */
    public ChatSession(ChatSession other){
        super(other);
        msgType = other.msgType;
        msgContent = other.msgContent;
        createTime = other.createTime;
        gender = other.gender;
        type = other.type;
        stranger = other.stranger;
        lastTime = other.lastTime;
    }
    
    /**
     * Session fields keep their defaults, so type is 0.
     */
    public ChatSession(MatchUserInfo user){
        super(user);
    }
    
}
