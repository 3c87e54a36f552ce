/*
 * Netty handler for the client channel. On connect it waits for the session that
 * NIOConnection.connect saves, takes that session's connection, and sends a FID 1544 message with
 * the SID. A keep-alive message is answered with 176 and refreshes the session timestamp. An
 * ordinary message has its positive RPID acknowledged, and repeats of the same RPID are dropped. A
 * FID 1545 reply with a non-zero RC stops the channel; every other FID goes to packetHandler. An
 * exception closes the channel, and a closed channel schedules ChannelClosedTask.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.protocol.JsonFieldParser;
import com.mivinex.lvban.common.tcpt.net.protocol.MessageTypeE;
import com.mivinex.lvban.common.tcpt.net.protocol.ParsedMessage;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;

import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.WriteCompletionEvent;

/**
 * This class handles what will happen when a ChannelEvent occurs.
 */
public final class TcpChannelHandler extends SimpleChannelHandler {

    /**
     * The packet listener.
     */
    private PacketHandler packetHandler = null;

    /**
     * The connection listener.
     */
    ConnectionListener connectionListener = null;

    /**
     * The packet ID Set.
     */
    private ConcurrentHashMap<Long, Byte> receivedIds = new ConcurrentHashMap<Long, Byte>();

    /**
     * The Connection.
     */
    private Connection connection = null;

    /**
     * The Session.
     */
    private SessionImpl session = null;

    public TcpChannelHandler(PacketHandler packetHandler, ConnectionListener connectionListener) {
        this.packetHandler = packetHandler;
        this.connectionListener = connectionListener;
    }

    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        Logger.warn("NET", "TcpChannelHandler-exceptionCaught, cause : " + e.getCause());
        e.getCause().printStackTrace();
        // Closing here fires channelClosed, which in turn schedules ChannelClosedTask.
        ctx.getChannel().close();
    }

    @Override
    public final void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // The cast needs the decoder ahead of this handler in the pipeline to produce
        // ParsedMessage objects.
        ParsedMessage pm = (ParsedMessage) e.getMessage();

        Logger.verbose("NET", "TcpChannelHandler-processMessage, type: " + pm.getType() + ", content: "
                + pm.getDescription());

        switch (pm.getType()) {
        case KEEP_LIVE_MSG:
            // This reply uses send(Object), which writes at once on this I/O thread. connection
            // and session are set in channelConnected.
            connection.send(Integer.valueOf(176));

            session.setTimestamp(System.currentTimeMillis());
            break;
        case ORDINARY_MSG:
            String content = pm.getDescription();

            long rpidNum = JsonFieldParser.parseRpid(content);
            // Only a positive RPID is acknowledged. For RPID 42 the reply is {"RPID":42}. The
            // acknowledgement is sent before the duplicate check, so a resent message is
            // acknowledged again but handled only once.
            if (rpidNum > 0L) {
                String FeedBack = String.format("{\"RPID\":%s}", rpidNum);
                connection.send(FeedBack);

                // JSON包重复处理
                if (null != receivedIds.get(rpidNum)) {
                    break;
                } else {
                    // The byte value is never read; the map serves only as a set of RPIDs already
                    // seen.
                    receivedIds.put(rpidNum, (byte) 0x00);
                }
            }

            short fid = JsonFieldParser.parseFid(content);
            //登录请求回应
            if (fid == 1545) {
                // A login reply with RC 0 needs nothing more. Any other RC stops the channel on
                // the executor. FID 1545 never reaches packetHandler.
                int rc = JsonFieldParser.parseRc(content);
                if (rc != 0) {
                    TaskExecutor.execute(new ChannelStopTask(this));
                }
            } else {
                packetHandler.onPacket(fid, content);
            }

            break;
        default:
            break;
        }
    }

    @Override
    public final void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e) throws Exception {
        Logger.verbose("NET", "TcpChannelHandler-writeComplete.");
        super.writeComplete(ctx, e);
    }

    @Override
    public final void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        Logger.info("NET", "TcpChannelHandler-channelClosed, cause : " + e.getValue());
        super.channelClosed(ctx, e);
        // The close handling runs on TaskExecutor, off the Netty I/O thread.
        TaskExecutor.execute(new ChannelClosedTask(this));
    }

    @Override
    public final void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Logger.verbose("NET", "TcpChannelHandler-writeRequested");
        super.writeRequested(ctx, e);
    }

    @Override
    public final void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        super.channelConnected(ctx, e);
        Logger.verbose("NET", "TcpChannelHandler-channelConnected, start.");
        session = (SessionImpl) SessionManager.getInstance().getSession();
        // This can run before connect() saves the session, so it polls up to 99 times at 100 ms
        // (about 9.9 s).
        int i = 0;
        // While it sleeps, the Netty I/O thread is blocked, so no other events for this channel
        // are handled until the session appears or the loop gives up.
        while (session == null) {
            i++;
            if (i == 100) {
                break;
            }

            Thread.sleep(100);
            session = (SessionImpl) SessionManager.getInstance().getSession();
        }
        connection = session == null ? null : session.connection;

        // If no session showed up during polling, ChannelConnectedTask takes over and no login
        // message is sent.
        if (connection == null) {
            Logger.warn("NET", "TcpChannelHandler-channelConnected, connection is null.");
            TaskExecutor.execute(new ChannelConnectedTask(this));
        } else {
            // The login message carries FID 1544 and the SID from TravelerClient.sServerInfo.
            String msg = String.format("{\"FID\":1544,\"SID\":\"%s\"}", TravelerClient.sServerInfo.getSid());
            connection.send(msg);
        }
    }
}
