/*
 * Holds a chat message together with a list position, a timestamp and the activity that owns it.
 */
package com.mivinex.lvban.module.chat;

/**
 * 消息实体条目。
 */
final class MessageEntry
{
    final ChatActivity activity;
    ChatMessage message;
    int position;
    long timestamp;

    public MessageEntry(ChatActivity activity, ChatMessage message, int position, long timestamp)
    {
        this.activity = activity;
        this.message = message;
        this.position = position;
        this.timestamp = timestamp;
    }
}
