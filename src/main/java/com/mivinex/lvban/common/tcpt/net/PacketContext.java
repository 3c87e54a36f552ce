/*
 * Holds the Android Context handed to a PacketReceiver.
 */
package com.mivinex.lvban.common.tcpt.net;

import android.content.Context;

/**
 * TODO 数据包上下文
 */
final class PacketContext {

    private Context context; // 上下文

    PacketContext(Context context) {
        this.context = context;
    }

}
