/*
 * Reports the conversation in the background. It collects up to ten messages from the activity's
 * list and sends them, with the two user ids, to RemoteApi.verifyChatContent. A result of 0 means
 * success. The task returns 1 when cancelled, when the contact is null or when the call throws. On
 * success, the main thread persists new messages, queues a contact message, shows a toast and
 * closes the chat.
 */
package com.mivinex.lvban.module.chat;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ReportTask extends AsyncTask<Object, Object, Integer>
{
    final ChatActivity activity;

    ReportTask(ChatActivity activity)
    {
        this.activity = activity;
    }

    private Integer report()
    {
        // Starts at 1, so any path that skips or fails the remote call is reported as a failure.
        int result = 1;
        if (isCancelled())
            return 1;

        try
        {
            List<String> messages = new ArrayList<String>();
            // 最多上报 10 条消息。
            int remaining = 10;
            // Takes the first ten non-null messages in list order, each formatted as
            // srcId:content. remaining reaches 0 right after the tenth add.
            synchronized (activity.messagesLock)
            {
            // Reading under messagesLock stops the list from changing while this background thread
            // walks it.
            for (ChatMessage m : activity.messages)
            {
                if (m == null)
                    continue;

                messages.add(new StringBuilder().append(m.srcId).append(":").append(m.content)
                        .toString());
                if (--remaining <= 0)
                    break;
            }
            }

            // contact is read once into a local, and a null contact sends nothing.
            ChatSession contact = activity.contact;
            if (contact != null)
            {
                RemoteApi api = RemoteApi.getInstance();
                result = api.verifyChatContent(contact.attachUserId, contact.userId, messages);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected final Integer doInBackground(Object... params)
    {
        return report();
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
        if (isCancelled())
            return;

        // Only 0 counts as success. Any other value, including the default 1, shows the failure
        // toast.
        if (result == 0)
        {
            activity.persistNewMessages();
            activity.chatManager.queueContactMessage(activity.contact.userId,
                    activity.contact.attachUserId);
            Toast.makeText(activity.getApplicationContext(), "举报操作成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        else
            Toast.makeText(activity.getApplicationContext(), "举报操作失败", Toast.LENGTH_SHORT).show();
    }
}
