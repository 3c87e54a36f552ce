package com.mivinex.lvban.module.chat;

import com.mivinex.lvban.module.match.MatchUserInfo;

public class ChatSession extends MatchUserInfo {
    public int age3;
    public String nickname2;
    public long createTime;
    public int type = 0;
    public int level2;
    public long lastTime;
    public int state;
    
    public ChatSession(){}    

    /**
     * Copies the base fields through the MatchUserInfo copy constructor, then the session fields
     * listed below.
     */
    public ChatSession(ChatSession other){
        super(other);
        age3 = other.age3;
        nickname2 = other.nickname2;
        createTime = other.createTime;
        gender = other.gender;
        type = other.type;
        level2 = other.level2;
        lastTime = other.lastTime;
    }
    
    /**
     * Session fields keep their defaults, so type is 0.
     */
    public ChatSession(MatchUserInfo user){
        super(user);
    }
    
}
