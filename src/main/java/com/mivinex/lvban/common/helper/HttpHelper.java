/*
 * Builds Apache HttpClient POST requests for a URL and turns a response back into a string. A
 * request can be bare, carry a UTF-8 JSON body, or be multipart form data with text fields and one
 * file. The multipart and JSON builders both go through createPost, so an empty URL makes all
 * three return null. readResponseString returns the body only for status 200, unpacking it by hand
 * when the entity declares gzip encoding; for any other status it releases the entity and returns
 * null.
 */
package com.mivinex.lvban.common.helper;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.mivinex.lvban.common.logging.Logger;

public final class HttpHelper {

    private final static String TAG = "HttpHelper";

    /**
     * Returns null for a null or empty url.
     */
    public static HttpPost createPost(String url) {
        HttpPost post = null;
        if (!TextUtils.isEmpty(url)) {
            post = new HttpPost(url);
            Logger.logDebug(TAG, "================build req=================>");
            Logger.logDebug(TAG, "url:" + url);
        }
        return post;
    }

    public static HttpPost createMultipartPost(String url,
                                               Map<String, String> params, File file) {
        HttpPost post = createPost(url);

        // With no file, the post is returned with no entity at all, so params are dropped as well.
        if (post != null && file != null) {
            Logger.logDebug(TAG, "file path:" + file.getAbsolutePath());

            final Charset PLAIN_CHARSET = Charset.forName("utf-8");

            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            try {

                // Build multipart.
                if (params != null) {

                    // Each parameter becomes a UTF-8 text part named by its key; a null map adds
                    // no text parts.
                    for (String key : params.keySet()) {
                        StringBody part = new StringBody(
                                params.get(key), PLAIN_CHARSET);
                        entity.addPart(key, part);
                    }
                }

                FileBody filePart = new FileBody(file);
                // The file is added after all text parts, under the part name File.
                entity.addPart("File", filePart);

                post.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                // If a text part cannot be encoded, the post is returned with no entity, and any
                // parts built so far are discarded.
                e.printStackTrace();
            }
        }

        return post;
    }

    public static HttpPost createJsonPost(String url, JSONObject params) {
        HttpPost post = createPost(url);
        // When params is null, the post goes out with no body.
        if (post != null && params != null) {
            try {
                Logger.logDebug(TAG, "entity:" + params.toString());
                StringEntity stringEntity = new StringEntity(params.toString(),
                        "utf-8");
                post.setEntity(stringEntity);
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        return post;
    }

    public static String readResponseString(HttpResponse response) throws IOException {
        // A null response is treated as a caller error and throws rather than returning null.
        if (response == null)
            throw new IllegalStateException("response2Str null response");

        String responseString = null;
        int statusCode = response.getStatusLine().getStatusCode();
        // Any status other than 200, other 2xx codes included, returns null once the entity has
        // been consumed so the connection's resources are released.
        if (statusCode != 200) {
            Logger.logError(TAG, "status:" + statusCode);
            HttpEntity errEntity = response.getEntity();
            if (errEntity != null)
                errEntity.consumeContent();
        } else {
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                BufferedReader reader = null;
                    try {
                        if (resEntity.getContentEncoding() != null
                                && resEntity.getContentEncoding().getValue()
                                .equalsIgnoreCase("gzip")) {
                            reader = new BufferedReader(new InputStreamReader(
                                    new GZIPInputStream(resEntity.getContent())));
                            StringBuffer buffer = new StringBuffer();
                            String line = "";
                            // readLine strips line terminators, so a gzip body with several lines
                            // comes back joined into a single line.
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }
                            reader.close();
                            responseString = buffer.toString();
                        } else {
                            // Without gzip encoding, EntityUtils decodes using the charset the
                            // entity declares and falls back to ISO-8859-1 when it declares none.
                            responseString = EntityUtils.toString(resEntity);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The new IOException carries only the message, not the original cause.
                        throw new IOException(e.getMessage());
                    } finally {
                        if (reader != null)
                            reader.close();
                    }

                Logger.debug(TAG, "<============recevie ret==============");
                Logger.debug(TAG, responseString);
                return responseString;
            }
        }

        // Reached both for a status other than 200 and for a 200 with no entity, and both return
        // null.
        return responseString;
    }
}
