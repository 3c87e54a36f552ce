/*
 * Adds one message to the activity's list off the main thread, then refreshes the list view.
 * enqueue places the message and returns its index, and replace uses that index to store it.
 * onPostExecute redraws the list unless the task was cancelled or no adapter exists.
 */
package com.mivinex.lvban.module.chat;

import android.os.AsyncTask;

/**
 * 发送消息后台任务。
 */
final class SendMessageTask extends AsyncTask<Object, Object, Object>
{
    final ChatActivity activity;
    ChatMessage message = null;

    public SendMessageTask(ChatActivity activity, ChatMessage message)
    {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        int index = activity.enqueue(0, message.msgId, message);
        activity.replace(index, message.msgId, message);
        return index;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (!isCancelled() && activity.messageAdapter != null)
            activity.messageAdapter.notifyDataSetChanged();
    }
}
