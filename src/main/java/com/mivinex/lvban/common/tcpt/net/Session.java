package com.mivinex.lvban.common.tcpt.net;

/**
 * TODO 会话管理接口
 *
 * 
 */
public abstract interface Session {

    /** 关闭 */
    public abstract void close();

    /** 为keepalive机制设置时间戳 */
    public abstract void setTimestamp(long l);

    /** 标记异常 */
    public abstract void markClosed();

    /** 判断是否关闭 */
    public abstract boolean isClosed();
}
