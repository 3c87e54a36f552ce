/*
 * Receives decoded packets and hands each non-null text to the task pool as a PacketDispatchTask;
 * the tasks read this receiver's PacketContext.
 */
package com.mivinex.lvban.common.tcpt.net;

import android.content.Context;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;

/**
 * TODO 包接收处理类
 */
final class PacketReceiver implements PacketHandler {

    PacketContext contextHolder = null; /** 上下文对象 */

    /**
     * 接受包处理类
     * 
     * @param context
     */
    PacketReceiver(Context context) {
        contextHolder = new PacketContext(context);
    }

    @Override
    public final synchronized void onPacket(short fid, String strPacket) {
        Logger.debug("DefaultPacketHandler", "handle: fid" + fid + ",strPacket" + strPacket);
        // A null text is dropped without logging; the lock covers only the submission, because
        // parsing runs later on the pool.
        if (null != strPacket) {
            TaskExecutor.execute(new PacketDispatchTask(this, fid, strPacket));
        }

    }
}
