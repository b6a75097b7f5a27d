/*
 * Lazily created singleton wrapping an android LruCache keyed by drawable id and sized in
 * kilobytes. It evicts the least recently used bitmaps once their total passes the limit.
 * addBitmap lets callers store a bitmap under an id themselves.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Memory cache of decoded drawable bitmaps by resource id (an eighth of the heap). getBitmap
 * decodes and caches a resource that is not cached yet.
 */
public class LruBitmapCache {

    private static LruBitmapCache sInstance;

    private final Context mContext;
    private final LruCache<Integer, Bitmap> mCache;

    private LruBitmapCache(Context context) {
        // Prefers the application context so the singleton holds no Activity, and falls back to
        // the given context when that returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The limit is in KB: a 64 MB heap gives 65536 KB / 8 = 8192 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<Integer, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Counted in KB to match the limit, with a minimum of 1 so tiny bitmaps still
                // count. A 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized LruBitmapCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LruBitmapCache(context);
        }
        return sInstance;
    }

    public Bitmap getBitmap(int resId) {
        Bitmap bitmap = mCache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            // A failed decode returns null and caches nothing, so the next call tries to decode
            // again.
            if (bitmap != null) {
                mCache.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    public void addBitmap(int resId, Bitmap bitmap) {
        // null is skipped because LruCache does not accept null values.
        if (bitmap != null) {
            mCache.put(resId, bitmap);
        }
    }
}
