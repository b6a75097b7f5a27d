/*
 * Builds every folder path once, when the class loads, under a cheyooh folder in the external
 * storage root.
 */
package com.android.cheyooh.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its files in, on the external storage.
 */
public class AppPaths {

    public static final String ROOT_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "cheyooh";
    /**
     * These three end with a separator; cacheDir and downloadDir do not, so join those with new
     * File(dir, name) or add a separator.
     */
    public static final String AD_IMG_CACHE_DIR = ROOT_CACHE_DIR + File.separator + "ad" + File.separator;
    public static final String MAIN_ICON_CACHE_DIR = ROOT_CACHE_DIR + File.separator + "icon" + File.separator;
    public static final String IMAGE_DIR = ROOT_CACHE_DIR + File.separator + "image" + File.separator;
    public static final String cacheDir = ROOT_CACHE_DIR + File.separator + "cache";
    public static final String downloadDir = ROOT_CACHE_DIR + File.separator + "download";
}
