/*
 * getInstance returns a lazily created singleton. getOptions builds the options for a drawable id
 * on first request and returns that same object afterwards. createOptions always builds a fresh
 * object and does not touch the map.
 */
package com.android.cheyooh.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Universal Image Loader display options: the given drawable stands in while loading, for an
 * empty url and on failure; images are cached in memory and on disk. One options object per
 * placeholder is kept.
 */
public class ImageOptionsFactory {

    private static ImageOptionsFactory sInstance;

    /**
     * Keyed by placeholder drawable id. Entries are never removed, so the map grows by one per
     * distinct placeholder.
     */
    private final Map<Integer, DisplayImageOptions> mOptions = new HashMap<Integer, DisplayImageOptions>();

    public static synchronized ImageOptionsFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ImageOptionsFactory();
        }
        return sInstance;
    }

    public DisplayImageOptions createOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * synchronized stops two threads that both miss the same id from each building options, with
     * one put overwriting the other.
     */
    public synchronized DisplayImageOptions getOptions(int defaultRes) {
        DisplayImageOptions options = mOptions.get(defaultRes);
        if (options == null) {
            options = createOptions(defaultRes);
            mOptions.put(defaultRes, options);
        }
        return options;
    }

    /**
     * Forwards to getOptions, so it shares the same cache.
     */
    public DisplayImageOptions getDisplayOptions(int defaultRes) {
        return getOptions(defaultRes);
    }
}
