/*
 * Submits the feedback text for MainModel's current account in the background, hiding the submit
 * button behind the progress bar while it runs. It then reports the outcome and finishes the
 * activity only on success.
 */
package com.mivinex.lvban.module.prefs;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.helper.RemoteApi;
import com.mivinex.lvban.main.MainModel;

import java.io.IOException;

final class FeedbackTask extends AsyncTask<Void, Void, Object> {
    final FeedbackActivity activity;
    private String content = null;

    public FeedbackTask(final FeedbackActivity owner, final String content) {
        activity = owner;
        this.content = content;
    }
    
    /**
     * Returns Integer 1 when cancelled, when there is no current account, or when suggest throws
     * an IOException or IllegalAccessException; otherwise it returns suggest's result boxed.
     */
    private Object submitFeedback() {
        if (isCancelled()) {
            return Integer.valueOf(1);
        }

        int res = 1;
        // The account is read on the background thread at submit time, not when the task is built.
        final MainModel model = MainModel.getInstance(activity.getApplicationContext());
        final Account info = model.getCurrentAccount();

        if (info != null) {
            try {
                res = RemoteApi.getInstance().suggest(info.userId, content);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return Integer.valueOf(res);
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return submitFeedback();
    }

    @Override
    protected final void onPostExecute(final Object res) {
        if (isCancelled()) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.VISIBLE);

        if (res instanceof Exception) {
            AppUtils.handleNetworkError(activity.getApplicationContext(), res);
            return;
        } else if (!(res instanceof Integer)) {
            Toast.makeText(activity.getApplicationContext(), "很抱歉，反馈意见发送失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only 0 is success: the thank-you toast shows and the activity finishes. Any other value
        // shows the failure toast and leaves the activity open with the submit button visible
        // again.
        if ((Integer)res == 0) {
            Toast.makeText(activity.getApplicationContext(), "反馈意见发送成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(), "很抱歉，反馈意见发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        
    }

    @Override
    protected final void onPreExecute() {
        activity.submitButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

}
