/*
 * Uploads one picked image for the album slot that was selected when the task started. In the
 * background, it scales the file, uploads it (type 0 for the main photo, 2 otherwise), and stores
 * both the original and a thumbnail under the returned path. The result is that path, null, or the
 * caught exception. On the main thread it then updates userInfo and rebuilds the grid. Under
 * uploadLock it removes itself from pendingTasks, and if the activity set uploadWaiting, the last
 * task to finish sends the profile.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.common.helper.RemoteApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

final class UploadImageTask extends AsyncTask<Object, Void, Object> {
    final EditActivity activity;
    int albumPos;
    String uploadedPath;

    UploadImageTask(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    protected final void onPreExecute() {
        // The slot is read on the UI thread before the background work starts, so later taps that
        // change selectedAlbumPos do not redirect this upload.
        albumPos = EditActivity.selectedAlbumPos;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        if (isCancelled()) {
            return null;
        }
        String filePath = null;
        try {
            File file = (File) params[0];
            // A null file or a failed scale returns null, which shows the upload-failure toast.
            // When albumLoader is null, the file is uploaded without scaling.
            if (file == null || (activity.albumLoader != null && !activity.albumLoader.saveScaledJpeg(activity, file))) {
                return null;
            }
            int type = 0;
            if (albumPos == 0) type = 0;
            else type = 2;
            UserInfoManager userManager = activity.userInfoManager;
            HashMap<String, String> params1 = new HashMap<String, String>(3);
            params1.put("FID", String.valueOf(1548));
            params1.put("FType", String.valueOf(type));
            filePath = RemoteApi.getInstance().uploadFile(params1, file);
            // uploadedPath is set only when the server returns a non-empty path and the loader
            // exists. An empty path still returns a String, so the grid is rebuilt without change
            // and no failure toast is shown.
            if (!TextUtils.isEmpty(filePath) && activity.albumLoader != null) {
                String url = filePath;
                // The local original is keyed without the thumbnail suffix, matching the key
                // ImageLoadTask uses to find the original file.
                if (url.endsWith("_s.jpg")) {
                    url = url.replace("_s.jpg", "");
                }
                FileInputStream inputStream = new FileInputStream(file);
                activity.albumLoader.saveOriginalStream(inputStream, url);
                activity.albumLoader.createThumbFromFile(filePath, url);
                uploadedPath = filePath;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return e;
        } catch (IOException e2) {
            e2.printStackTrace();
            return e2;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return e3;
        } finally {
            // Runs on every exit, including the early null returns, so the temporary capture files
            // are always removed.
            EditActivity.deleteTempFiles();
        }
        return filePath;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!isCancelled()) {
            if (result == null) {
                Toast.makeText(activity.getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
            } else if (result instanceof Exception) {
                AppUtils.handleNetworkError(activity.getApplicationContext(), result);
            } else if (result instanceof String) {
                if (uploadedPath != null) {
                    if (albumPos == 0) {
                        activity.userInfo.headImg = uploadedPath;
                    } else {
                        // Album position 0 is the main photo, so extra photos are shifted by one.
                        // With 4 extra photos, position 3 replaces photoUrls[2], while the add
                        // cell at position 5 gives realPos 4, which equals the size and so
                        // appends.
                        int realPos = albumPos - 1;
                        if (realPos < activity.userInfo.photoUrls.size()) {
                            activity.userInfo.photoUrls.remove(realPos);
                            activity.userInfo.photoUrls.add(realPos, uploadedPath);
                        } else {
                            activity.userInfo.photoUrls.add(uploadedPath);
                        }
                    }
                }
                activity.albumAdapter = new AlbumAdapter(activity, activity.userInfo.headImg, activity.userInfo.photoUrls);
                if (activity.albumAdapter != null) {
                    activity.showAlbum(activity.albumAdapter);
                }
            }

            // The removal and the empty check happen together under uploadLock, so the profile is
            // sent once, by whichever task finishes last.
            synchronized (activity.uploadLock) {
                activity.pendingTasks.remove(this);
                if (activity.pendingTasks.size() == 0 && activity.uploadWaiting) {
                    activity.uploadWaiting = false;
                    // A non-zero return means the send could not start, so the title buttons are
                    // restored here instead of by the edit handler.
                    if (activity.userInfoManager.sendUserInfo(activity.userInfo, activity) != 0) {
                        Toast.makeText(activity.getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
                        activity.progressBar.setVisibility(View.GONE);
                        activity.rightButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The byte argument is ignored; this constructor behaves exactly like the one-argument form.
     */
    UploadImageTask(EditActivity editActivity, byte b) {
        this(editActivity);
    }
}
