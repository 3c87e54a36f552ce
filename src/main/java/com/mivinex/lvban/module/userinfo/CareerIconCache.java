/*
 * Keeps one process-wide cache of career records and their icons. reload() reads every career row
 * from the database into infoCache and resolves an image directory. getDrawable then looks up a
 * record by id and decodes its image, named by the record's description, either from that
 * directory or from a packaged drawable of the same name. Decoded drawables are cached by name
 * until clearCache recycles their bitmaps. getDrawable returns null for every id until reload has
 * run. getIconResId is a separate fixed mapping that does not use the cache.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.database.CareerDbHelper;
import com.mivinex.lvban.main.ResourceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class CareerIconCache {
    private Context appContext = null;
    private Resources resources = null;
    private CareerDbHelper careerDao = null;
    private HashMap<Long, CareerItem> infoCache = new HashMap<Long, CareerItem>();
    private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
    private File imageDir = null;

    /**
     * Holds the application context rather than the caller's context, because the singleton
     * outlives any single Activity.
     */
    private CareerIconCache(Context context) {
        appContext = context.getApplicationContext();
        resources = appContext.getResources();
    }

    private static CareerIconCache instance = null;

    /**
     * Only the first caller's context is used to build the instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized CareerIconCache getInstance(Context context) {
        if (instance == null) {
            instance = new CareerIconCache(context);
        }
        return instance;
    }

    private static final int[] iconIds = {
        DrawableResources.icon_career201,
        DrawableResources.icon_career202,
        DrawableResources.icon_career203,
        DrawableResources.icon_career204,
        DrawableResources.icon_career205,
        DrawableResources.icon_career206,
        DrawableResources.icon_career207,
        DrawableResources.icon_career208,
        DrawableResources.icon_career209,
        DrawableResources.icon_career210};

    // Career ids start at 201 and map in order onto iconIds.
    public static int getIconResId(long careerId) {
        // For example, careerId 205 gives offset 4, which is icon_career205. Both 200 (offset -1)
        // and 211 (offset 10) fall outside the array and return -1.
        int offset = (int)(careerId - 201);
        if (offset < 0 || offset >= iconIds.length) {
            return -1;
        }
        return iconIds[offset];
    }

    /**
     * Once reload has set imageDir, images come only from that directory, with no fallback to
     * resources. A name that fails to load is not cached, so it is tried again on each call.
     */
    private synchronized Drawable loadDrawable(CareerItem careerInfo) {
        if (careerInfo == null) {
            return null;
        }
        String imageName = careerInfo.description;
        Drawable drawable = drawableCache.get(imageName);
        if (drawable == null) {
            if (imageDir != null) {
                File imageFile = new File(imageDir, imageName);
                if (imageFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(resources, bitmap);
                        // The bounds are set to the bitmap's size so that code drawing the
                        // Drawable directly, without a view that sets bounds, gets its natural
                        // size.
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            } else {
                // getIdentifier returns 0 when no drawable has that name, so only a positive id is
                // decoded.
                int resId = resources.getIdentifier(imageName, "drawable", appContext.getPackageName());
                if (resId > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(resources, bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            }

            if (drawable != null) {
                drawableCache.put(imageName, drawable);
            }
        }

        return drawable;
    }

    public final synchronized Drawable getDrawable(long careerId) {
        CareerItem careerInfo = infoCache.get(careerId);
        if (careerInfo == null) {
            return null;
        }

        return loadDrawable(careerInfo);
    }

    /**
     * Clears first, so icons from the previous load are recycled before the records are replaced.
     * The DAO is created only once, and the cursor is closed after the rows are read.
     */
    public final synchronized void reload() {
        clearCache();
        if (careerDao == null) {
            careerDao = new CareerDbHelper(appContext);
        }
        Cursor c = careerDao.getCareers();
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                CareerItem careerInfo = careerDao.fromCursor(c);
                if (careerInfo != null) {
                    infoCache.put(careerInfo.careerId, careerInfo);
                }
            }

            if (!c.isClosed()) {
                c.close();
            }
        }

        // Resolved again on every reload. A null result makes loadDrawable use packaged resources
        // instead of files.
        imageDir = ResourceHelper.getInstance(appContext).findImagePath("003");
    }

    /**
     * After this call, any Drawable returned earlier wraps a recycled bitmap and must not be drawn
     * again.
     */
    public final void clearCache() {
        infoCache.clear();

        Iterator<String> iter = drawableCache.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Drawable drawable = drawableCache.get(key);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable b = (BitmapDrawable)drawable;
                Bitmap bitmap = b.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    Logger.debug("CareerHelper", new StringBuilder("recycle bmp:").append(bitmap.toString()).toString());
                    bitmap.recycle();
                }
            }
        }

        drawableCache.clear();
    }
}
