/*
 * Downloads the full-size version of one image for ImageDetailActivity into the local cache file
 * chosen by activity.loadType. While it runs, it reports byte progress to that page's progress
 * views. When the download succeeds, it decodes the file into the page's image view. It shares
 * state with the activity: it removes its URL from loadingUrls when done, adds the URL to
 * failedUrls on an I/O failure, and finds its page in viewCache by position.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageLoadTask extends AsyncTask {
    private int position;
    private String url;
    final ImageDetailActivity activity;

    public ImageLoadTask(ImageDetailActivity photosActivity, String path, int viewPosition) {
        activity = photosActivity;
        url = path;
        position = viewPosition;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        boolean flag = true;
        File partial = null;
        try {
            // Strips the thumbnail suffix to reach the original image. For example, "p/123_s.jpg"
            // becomes "p/123", and that stripped URL is also the key later used for loadingUrls
            // and failedUrls.
            if (url.endsWith("_s.jpg")) {
                url = url.replace("_s.jpg", "");
            }
            File f = null;
            if (activity.loadType == 1) {
                f = activity.albumLoader.originalFile(url);
            } else if (activity.loadType == 2) {
                f = activity.albumLoader.userOriginalFile(url);
            }
            if (f == null) {
                // A loadType other than 1 or 2 yields no file and reports failure, without
                // recording the URL in failedUrls.
                return Boolean.valueOf(false);
            }
            // An already cached file skips the network and counts as success, with no progress
            // updates.
            if (!f.exists()) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A missing Content-Length header gives 0, which makes onProgressUpdate hide the
                // progress views.
                int len = connection.getHeaderFieldInt("Content-Length", 0);
                Logger.debug("ImageActivity", new StringBuilder("ImageTask url:").append(url).append(",len:").append(len).toString());
                is = connection.getInputStream();
                bis = new BufferedInputStream(is, 8192);
                // Remembered so that an I/O failure deletes the half-written file and later
                // attempts do not mistake it for a finished download.
                partial = f;
                bos = new BufferedOutputStream(new FileOutputStream(f), 8192);
                byte[] buffer = new byte[8192];
                int current = 0;
                while (true) {
                    int bios = bis.read(buffer);
                    if (bios == -1) {
                        break;
                    }
                    bos.write(buffer, 0, bios);
                    int current2 = current + bios;
                    // Sends the running byte total together with the expected length, which
                    // onProgressUpdate turns into a percentage.
                    publishProgress(new Integer[]{current2, len});
                    current = current2;
                }
            }
        } catch (IOException e1) {
            flag = false;
            e1.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after the streams are closed, so the partial file is deleted only once nothing
        // still writes to it.
        if (!flag) {
            if (partial != null) {
                partial.delete();
            }
            activity.failedUrls.add(url);
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean isSuc = ((Boolean) result).booleanValue();
        activity.loadingUrls.remove(url);
        if (isSuc) {
            // The page may have been discarded while downloading; in that case there is nothing to
            // update and the file just stays cached.
            View view = (View) activity.viewCache.get(position);
            if (view != null) {
                // The page's child views are found by the tags "image", "progress" and "text".
                ImageView imageView = (ImageView) view.findViewWithTag("image");
                if (imageView != null) {
                    File file = null;
                    if (activity.loadType == 1) {
                        file = activity.albumLoader.originalFile(url);
                    } else {
                        file = activity.albumLoader.userOriginalFile(url);
                    }
                    activity.loadBitmap(imageView, file);
                }
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        Integer[] prg = (Integer[]) values;
        View view = (View) activity.viewCache.get(position);
        if (view != null) {
            ProgressBar pb = (ProgressBar) view.findViewWithTag("progress");
            TextView tv = (TextView) view.findViewWithTag("text");
            if (tv != null && pb != null) {
                int cur = prg[0].intValue();
                int max = prg[1].intValue();
                // Three cases: an unknown length (0) hides the views, a finished count hides them,
                // and otherwise the views show the count. For example, 4096 of 16384 bytes shows
                // 25. The multiplication uses long so that byte counts above about 21 million do
                // not overflow int.
                if (max == 0) {
                    pb.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                } else if (cur >= max) {
                    tv.setText(activity.getString(StringIds.progress, new Object[]{Integer.valueOf((int) ((cur * 100L) / max))}));
                    pb.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                } else {
                    pb.setMax(max);
                    pb.setProgress(cur);
                    pb.setVisibility(View.VISIBLE);
                    tv.setText(activity.getString(StringIds.progress, new Object[]{Integer.valueOf((int) ((cur * 100L) / max))}));
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
