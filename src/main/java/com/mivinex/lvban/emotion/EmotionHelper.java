/*
 * Turns bracketed emotion descriptions in chat text into inline images and supplies the emotion
 * list shown in a picker grid. load() must run first: it clears old state, reads every row of the
 * emotion table into a list and a description-keyed map, builds the delete entry and resolves the
 * image directory. toSpannable scans text with a regex and looks each description up in the map.
 * It gets each image from getDrawable, which decodes from that directory or from app drawable
 * resources and caches by icon name. One process-wide instance holds this shared state.
 */
package com.mivinex.lvban.emotion;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.database.EmotionDbHelper;
import com.mivinex.lvban.main.ResourceHelper;
import com.mivinex.lvban.module.chat.EmotionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionHelper {
    /**
     * Matches '[', then a possibly empty run of characters that are not brackets, digits,
     * whitespace, parentheses or the symbols |, ^, * and $, then ']'.
     */
    private static Pattern emotionPattern = Pattern.compile("\\[([^(\\]|\\[|(0-9|^\\s*$))]*)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Entry used for the grid's delete cell, rebuilt by each load(); null before the first load().
     */
    private EmotionInfo deleteEmotion;
    private Context context;
    private Resources resources;
    private EmotionDbHelper emotionDb = null;
    // 用于描述查找表情的MAP,key:description, value: emotionInfo
    private Map<String, EmotionInfo> emotionsByDescription;
    // 表情缓存
    private Map<String, Drawable> drawableCache;
    // 用于在Grid中显示的表情列表
    private ArrayList<EmotionInfo> emotions;
    private static EmotionHelper instance = null;
    /**
     * Set at the end of load(); while null, getDrawable looks only in app drawable resources.
     */
    private File emotionDir = null;

    private EmotionHelper(Context context) {
        this.context = null;
        resources = null;
        emotionsByDescription = new HashMap<String, EmotionInfo>();
        drawableCache = new HashMap<String, Drawable>();
        emotions = new ArrayList<EmotionInfo>();
        this.context = context.getApplicationContext();
        resources = this.context.getResources();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument. Only
     * the application context is kept.
     */
    public static EmotionHelper getInstance(Context context) {
        synchronized (EmotionHelper.class) {
            if (instance == null) {
                instance = new EmotionHelper(context);
            }
        }
        return instance;
    }

    /**
     * 将聊天内容中的表情描述替换为表情图片
     *
     * @param startPosition 起始位置，起点在startPosition之前的内容不转换成emotion
     */
    private void replaceWithImages(SpannableString spannableString, int startPosition) {
        // Each pass builds a new matcher over the whole string and skips matches before
        // startPosition. On the first match that gets an image, it restarts from that match's end.
        // setSpan leaves the characters unchanged, so match offsets stay valid across passes.
        // Example: in "hi[smile]x" the match starts at 2, s becomes "smile" and end is 2 + 5 + 2 =
        // 9. Since 9 < 10, scanning restarts at 9, finds nothing and stops.
        scan:
        while (true) {
            Matcher m = emotionPattern.matcher(spannableString);
            while (m.find()) {
                String s = m.group();
                if (m.start() >= startPosition) {
                    if (TextUtils.isEmpty(s) || s.length() < 2) {
                        continue;
                    }
                    s = s.substring(1, s.length() - 1);
                    // An empty description (from "[]") or one not in the map yields a null
                    // drawable, because load() maps only non-empty titles. The bracketed text is
                    // then left as is.
                    Drawable drawable = getDrawable(emotionsByDescription.get(s));
                    if (drawable == null) {
                        continue;
                    }
                    ImageSpan imagespan = new ImageSpan(drawable);
                    int end = m.start() + s.length() + 2;
                    spannableString.setSpan(imagespan, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (end >= spannableString.length()) {
                        return;
                    }
                    // 从已替换的表情之后重新匹配
                    startPosition = end;
                    continue scan;
                }
            }

            break;
        }
    }

    /**
     * Returns null for a null entry or when no image can be decoded. Failures are not cached, so
     * they are retried on every call.
     */
    public final Drawable getDrawable(EmotionInfo emotion) {
        Drawable drawable = null;
        if (emotion == null) {
            return drawable;
        }
        String emotionAvatarUrl = emotion.avatarUrl;
        // The cache is keyed by icon name, not description, so entries sharing an icon share one
        // Drawable.
        drawable = drawableCache.get(emotionAvatarUrl);
        if (drawable != null) {
            return drawable;
        }
        if (emotionDir != null) {
            // The delete icon is first taken from drawable resources. A file of the same name in
            // emotionDir, if present and decodable, replaces it.
            if ("emotion_delete".equals(emotionAvatarUrl)) {
                int icon = resources.getIdentifier(emotionAvatarUrl, "drawable", context.getPackageName());
                if (icon > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, icon);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(resources, bitmap);
                        // Bounds are the bitmap's pixel size, which ImageSpan uses to size the
                        // inline image.
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            }

            File imageFile = new File(emotionDir, emotionAvatarUrl);
            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap != null) {
                    drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        } else {
            int icon = resources.getIdentifier(emotionAvatarUrl, "drawable", context.getPackageName());
            if (icon > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, icon);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }

        if (drawable != null) {
            drawableCache.put(emotionAvatarUrl, drawable);
        }
        return drawable;
    }

    /**
     * Any exception during replacement yields null rather than plain text, so callers must handle
     * a null result.
     */
    public final SpannableString toSpannable(String content) {
        SpannableString spannableString = new SpannableString(content);
        try {
            replaceWithImages(spannableString, 0);
        } catch (Exception e) {
            spannableString = null;
        }
        return spannableString;
    }

    public final void load() {
        // Clearing first keeps a reload from duplicating list entries; it also recycles every
        // cached bitmap.
        clear();
        if (emotionDb == null) {
            emotionDb = new EmotionDbHelper(context);
        }
        Cursor cursor = emotionDb.queryAll();
        if (cursor != null) {
            // Every row goes into the grid list, but only rows with a non-empty description enter
            // the lookup map. A later duplicate description overwrites the earlier one in the map,
            // while both stay in the list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                EmotionInfo emotionInfo = new EmotionInfo();
                emotionInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
                emotionInfo.emotionId = cursor.getLong(cursor.getColumnIndex("emotion_id"));
                emotionInfo.title = cursor.getString(cursor.getColumnIndex("description"));
                emotionInfo.avatarUrl = cursor.getString(cursor.getColumnIndex("icon"));
                emotionInfo.url = cursor.getString(cursor.getColumnIndex("url"));
                emotions.add(emotionInfo);
                if (!TextUtils.isEmpty(emotionInfo.title)) {
                    emotionsByDescription.put(emotionInfo.title, emotionInfo);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        deleteEmotion = new EmotionInfo();
        deleteEmotion.title = "删除";
        deleteEmotion.avatarUrl = "emotion_delete";
        Logger.debug("EmotionHelper", "loadEmotion end list size" + emotions.size() + ", map size:" + emotionsByDescription.size());
        emotionDir = ResourceHelper.getInstance(context).findImagePath("004");
    }

    /**
     * Recycles the bitmaps behind cached BitmapDrawables, so any Drawable handed out earlier must
     * not be drawn after this call.
     */
    public final void clear() {
        emotions.clear();
        emotionsByDescription.clear();
        Drawable drawable;
        Bitmap bitmap;
        for (String emotionUrl : drawableCache.keySet()) {
            drawable = drawableCache.get(emotionUrl);
            if (drawable == null) {
                continue;
            }

            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        drawableCache.clear();
    }

    /**
     * Returns the live internal list, which load() and clear() empty and refill in place.
     */
    public final ArrayList<EmotionInfo> getEmotions() {
        return emotions;
    }

    public final EmotionInfo getDeleteEmotion() {
        return deleteEmotion;
    }
}
