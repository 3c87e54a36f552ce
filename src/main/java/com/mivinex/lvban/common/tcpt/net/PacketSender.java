/*
 * Builds a packet from PacketData, gives it a request id and queues its delivery on the task pool,
 * returning the id at once.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.packet.PacketData;
import com.mivinex.lvban.common.tcpt.packet.PacketFactory;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;

/**
 * TODO 发包处理类
 */
public class PacketSender {

    /**
     * TODO 发包入口
     * 
     * @param packetData
     *            数据
     * @return 请求id
     * 
     */
    public final long send(PacketData packetData) {
        // 参数校验
        if (null == packetData) {
            throw new IllegalArgumentException("form is null");
        }
        long pid = packetData.getSequence(); // 请求批次id

        // A sequence of zero or less is replaced by the current millisecond time; the id goes into
        // both PID and TMS, so DeliverHelper keeps it rather than assigning its own.
        if (0 >= pid) {
            pid = System.currentTimeMillis();
        }

        Packet packet = PacketFactory.createPacket(packetData);

        packet.getHead().setPID(pid);
        packet.getHead().setTMS(pid);

        // 加入后台线程池处理发包(因为发包提交时可能因为网络阻塞耗时)
        TaskExecutor.execute(new DeliverTask(this, packet));

        return pid;
    }

}
