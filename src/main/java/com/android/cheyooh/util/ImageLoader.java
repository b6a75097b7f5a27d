/*
 * Wraps the Universal Image Loader singleton. The first getInstance call initialises the library
 * with its default configuration on the application context. display then loads a url into an
 * ImageView with options shared per placeholder drawable.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: shows a url in an ImageView through Universal Image Loader, with the
 * given drawable while loading and on failure.
 */
public class ImageLoader {

    private static ImageLoader sInstance;

    private ImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader uil =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // isInited keeps any configuration already set elsewhere and avoids initialising a second
        // time.
        if (!uil.isInited()) {
            // The application context is used so the library's long-lived state holds no Activity.
            uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    /**
     * Calls the library singleton directly, so it works only after getInstance has initialised the
     * library at least once.
     */
    public void display(String url, ImageView imageView, int defaultRes) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
                ImageOptionsFactory.getInstance().getOptions(defaultRes));
    }
}
