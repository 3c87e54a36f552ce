/*
 * Contract for queuing, cancelling and replacing chat messages, the queuing and replacing calls
 * keyed by an int and a long.
 */
package com.mivinex.lvban.module.chat;

interface RequestHandler
{
  int enqueue(int paramInt, long paramLong, ChatMessage paramChatMessage);

  void cancel(ChatMessage paramChatMessage);

  void replace(int paramInt, long paramLong, ChatMessage paramChatMessage);
}
