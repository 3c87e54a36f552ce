/*
 * Sends one packet when the network is up and the client has started: it fixes a request id,
 * records the packet in the pending and retry caches, then hands it to the NettyConnector
 * transport. If no transport exists yet, it schedules a retry task that reconnects or starts the
 * background service. When the network is down or the client has not started, nothing is cached or
 * sent, and the packet listener, if set, gets a connect exception instead. The request id is
 * returned in every case.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionTypeE;
import com.mivinex.lvban.common.tcpt.net.object.PacketHolder;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;

/**
 * 
 * TODO 发包辅助类
 */
public final class DeliverHelper {

    /**
     * TODO 发包主要类
     * 
     * @param packet
     *            请求包
     * @return 返回结果
     */
    public final long deliver(Packet packet) {
        // 预处理
        Long tmprid = packet.getHead().getPID();
        // A zero PID means the caller set none, so the current millisecond time becomes both PID
        // and TMS and is the id returned.
        if (tmprid == 0) {
            tmprid = System.currentTimeMillis();
            packet.getHead().setPID(tmprid);
            packet.getHead().setTMS(tmprid);
        }

        final long rid = tmprid; // 请求批次 id
        final boolean netOK = TravelerClient.isNetworkAvailable();
        if (netOK && TravelerClient.sStarted.get()) {
            // (1)加入保存当前请求
            TravelerClient.sReconnectNow.compareAndSet(false, true); // 开始发包则立即进行重连
            PacketHolder packetHolder = new PacketHolder();
            packetHolder.setTimestamp(System.currentTimeMillis());
            packetHolder.setPacket(packet);

            // 加入客户端缓存
            RequestCache.addPending(rid, packetHolder);
            RequestCache.addRetry(rid, packetHolder);

            // (2)发包
            try {
                PacketTransport c =null;
                if( NettyConnector.getInstance()!=null){
                    c = NettyConnector.getInstance().getTransport();
                }
                if (null != c) {
                    c.send(packet);
                } else {
                    Logger.warn("NET", "DeliverHelper-deliver, deliver is null.");

                    // 请求重连
                    TaskExecutor.execute(new DeliverRetryTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // (1)网络异常或未连接
            Logger.warn("NET", "DeliverHelper-deliver, network is unactive.");
            if (null != TravelerClient.sPacketListener) {
               
                // (2)并通知网络不可用
                if (!netOK) {
                    
                    TravelerClient.sPacketListener.onException(new ExceptionMessage(packet
                            .getHead().getFID(), rid,
                            ExceptionTypeE.NET_CONNECT_EXCEPT, "网络好像有点问题"));
                } else {
                    TravelerClient.sPacketListener.onException(new ExceptionMessage(packet
                            .getHead().getFID(), rid,
                            ExceptionTypeE.NET_CONNECT_EXCEPT, "正在连接服务器，请稍候"));
                }

            }
        }

        return rid;
    }
}
