/*
 * Session backed by an NIOConnection: close closes and drops the connection, while markClosed and
 * setTimestamp only record a flag and a time.
 */
package com.mivinex.lvban.common.tcpt.net;

import java.util.HashMap;

/**
 * TODO Session接口实现类
 *
 * 
 */
public final class SessionImpl implements Session {

    private HashMap<String, Object> attributes = null; /** Session map */
    /**
     * Set only by markClosed; close does not set it, so isClosed stays false after close unless
     * markClosed was also called.
     */
    private boolean closed = false; /** if session marked as closed,does not send packet. */
    private long timestamp = 0; /** session最后有效时间 */
    public NIOConnection connection = null; /** connection对象 */

    /**
     * @param connection
     *            Connection类接口
     */
    public SessionImpl(NIOConnection connection) {
        this.connection = connection;
        this.attributes = new HashMap<String, Object>();
    }

    @Override
    public final void close() {
    	// The null check makes every close after the first do nothing.
    	if(connection!=null){
    		connection.close();
            connection = null;
    	}
        
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void markClosed() {
        this.closed = true;
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

}
