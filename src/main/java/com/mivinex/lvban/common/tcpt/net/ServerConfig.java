/*
 * Holds the server host, port and session id. NIOConnection reads host and port once in its
 * constructor, so later calls to the setters do not change an existing connection.
 */
package com.mivinex.lvban.common.tcpt.net;

public final class ServerConfig {

    /** 建立连接地址 */
    private String host;

    /** 连接端口号 */
    private int port;

    /** Session ID */
    private String sid;

    public final String getHost() {
        return host;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final int getPort() {
        return port;
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final String getSid() {
        return sid;
    }

    @Override
    public final String toString() {
        // All three fields are printed, including sid.
        return "ServerConfig [host=" + host + ", port=" + port + ", sid=" + sid
                + "]";
    }

}
