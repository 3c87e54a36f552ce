/*
 * Wraps a ChatMessage as a like item whose type both constructors fix at 4.
 */
package com.mivinex.lvban.module.fs;

import com.mivinex.lvban.module.chat.ChatMessage;

public final class FSLikeItem extends ChatMessage {

    public long likeId;

    public FSLikeItem() {
        type = 4;
    }

    public FSLikeItem(ChatMessage message) {
        if (message != null) {
            id = message.id;
            msgId = message.msgId;
            srcId = message.srcId;
            destId = message.destId;
            content = message.content;
            type = message.type;
            subType = message.subType;
            state = message.state;
            timestamp = message.timestamp;
        }
        // Runs after the copy, so a copied type never survives; likeId is not copied and stays 0.
        type = 4;
    }
}
