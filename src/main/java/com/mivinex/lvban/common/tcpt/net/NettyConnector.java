/*
 * Process-wide holder that wires a Connection to its Netty handler, decoder and encoder and, once
 * connected, wraps it in a PacketTransport that DeliverHelper sends through. init must run first:
 * it stores the four parts and connects, and only a successful connect replaces the transport, so
 * getTransport returns null on a fresh instance. close removes the current session and drops the
 * singleton, so the next getInstance returns a new object with no transport.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * netty 连接服务
 */
class NettyConnector {

    private static NettyConnector instance = null;
    private SimpleChannelHandler handler = null;
    private org.jboss.netty.handler.codec.frame.FrameDecoder decoder = null;
    private org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder = null;
    private Connection connection = null;
    private PacketTransport transport = null;

    private NettyConnector() {
        // avoid new instance out of the class.
    }

    /*
     * 提供获取实例化对象
     * 
     * @return 单例
     */
    public static final NettyConnector getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (NettyConnector.class) {
            if (null == instance) {
                instance = new NettyConnector();
            }
        }
        return instance;
    }

   
    /**
     * 连接服务器
     * 
     * @throws Exception
     */
    private synchronized void connect() throws Exception {

        try {
            connection.connect(handler, decoder, encoder);
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is printed and replaced by a generic exception, and the transport is left
            // as it was.
            throw new Exception("socket connection error.");
        }

        // 通讯模块，负责管理packet的发送
        transport = new PacketTransport(connection);
    }

   

    /**
     * handle about connection,decoder and encoder.
     * 
     * @param connection
     * @param handler
     * @param decoder
     * @param encoder
     */
    public final void init(Connection connection, SimpleChannelHandler handler,
            org.jboss.netty.handler.codec.frame.FrameDecoder decoder, org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder) {

        Logger.info("NET", "ClientService-initConnection.");

        this.connection = connection;
        this.handler = handler;
        this.decoder = decoder;
        this.encoder = encoder;

        // Connect failures stop here after printing, so callers of init learn the outcome only by
        // checking the connection or the transport afterwards.
        try {
            this.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭service对象
     */
    public final synchronized void close() {
        Logger.info("NET", "ClientService-close.");

        if (null != instance) {
            Session session = SessionManager.getInstance().getSession();
            SessionManager.getInstance();
            SessionManager.removeSession(session);
            instance.connection = null;
        }
        instance = null;
    }

    /**
     * 获取发包类
     * 
     * @return 发包类
     */
    public final PacketTransport getTransport() {
        return transport;
    }

    

}
