/*
 * Parses one received packet text by its fid on a pool thread and routes the result. Responses go
 * to the packet listener's onResult. Notify messages with fid 515 go to notifyChatOffline; other
 * notify messages go to the chat listener when the UI or the chat is active and a listener is set,
 * and to notifyChat otherwise. A parse failure or a null result dispatches nothing.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.exception.PacketParseException;
import com.mivinex.lvban.common.tcpt.net.object.BasicMessage;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.tcpt.net.object.ResponseMessage;
import com.mivinex.lvban.common.tcpt.net.protocol.PacketParser;

final class PacketDispatchTask implements Runnable {
    final PacketReceiver receiver; // 所属接收器

    private final short fid; // 请求类型
    private final String packetText; // 请求包

    /**
     * 分发任务对象
     * 
     * @param receiver
     *            接收处理类
     * @param fid
     *            协议号
     * @param packetText
     *            请求包
     */
    PacketDispatchTask(PacketReceiver receiver, short fid, String packetText) {
        this.receiver = receiver;
        this.fid = fid;
        this.packetText = packetText;
    }

    @Override
    public final void run() {
        BasicMessage basicMessage = null;
        try {
            basicMessage = PacketParser.parsePacket(this.fid, this.packetText);
        } catch (PacketParseException e) {
            // TODO 解包异常处理
            e.printStackTrace();
        }

        // 分发业务
        if (null != basicMessage) {
            PacketContext context = this.receiver.contextHolder;
            Logger.debug("BusinessDispatcher","packetDispatcher:"+basicMessage);
           
            try {
                if (basicMessage instanceof ResponseMessage) {
                    // sPacketListener is used without a null check; a null listener throws here,
                    // and the exception is caught and printed below.
                    TravelerClient.sPacketListener.onResult((ResponseMessage) basicMessage);
                } else if (basicMessage instanceof NotifyMessage) {
                    NotifyMessage incomeMessage = (NotifyMessage) basicMessage;
                    // This local fid comes from the parsed message and shadows the field that was
                    // used for parsing.
                    int fid = incomeMessage.getFid();
                    if (fid == 515) {
                        TravelerClient.notifyChatOffline(incomeMessage);
                    } else {
                        // 被踢
                        if (fid == 1546) {
                            // For fid 1546 the connection is closed with type 2, which also stores
                            // re_login, and with auto reconnect off; the message is then still
                            // passed on like any other notify.
                            TravelerClient.getInstance().closeConnection(2, false);
                        }
                        if (TravelerClient.sInterfaceActive || TravelerClient.sChatActive) {
                            if (null != TravelerClient.sChatListener) {
                                TravelerClient.sChatListener.onNotify(incomeMessage);
                            } else {
                                TravelerClient.notifyChat(incomeMessage);
                            }
                        } else {
                            TravelerClient.notifyChat(incomeMessage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
