package com.mivinex.lvban.common.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache bitmapcache) {
        // Capacity is 0x200000 = 2,097,152 bytes, because sizeOf counts bytes.
        super(0x200000);
        owner = bitmapcache;
    }

    @Override
    protected final void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2) {
        // Runs on eviction, on replacement by put and on removal alike. The bitmap may still be
        // shown by a view, so it is left to the garbage collector and not recycled here.
    }

    // Size in bytes, never less than 1.
    @Override
    protected final int sizeOf(Object obj, Object obj1) {
        Bitmap bitmap = (Bitmap)obj1;
        int i;
        if (bitmap != null) {
            // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes × 100 rows = 40,000.
            int j = bitmap.getRowBytes() * bitmap.getHeight();
            i = 1;
            if (j != 0)
                return j;
        } else {
            i = 1;
        }
        return i;
    }

}
