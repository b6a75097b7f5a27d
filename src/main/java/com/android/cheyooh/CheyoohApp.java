/*
 * Sets up process-wide state when the app starts: the application context, static holders for
 * location fixes, and the image loader with its default configuration. startCollector sends one
 * "saveUserInfo" request built from the common parameters and ignores every later call.
 */
package com.android.cheyooh;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.request.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its context and the last location fix, and starts the image loader.
 */
public class CheyoohApp extends Application {

    /** The last location fix; null while there is none. */
    public static AMapLocation location;
    /**
     * Static like location, so every screen reads and writes the same value.
     */
    public static AMapLocation lastLocation;

    /**
     * Null until onCreate runs, so getAppContext must not be relied on before the application is
     * created.
     */
    private static Context appContext;

    private boolean collectorStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The guard leaves a loader that is already initialised untouched.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Starts reporting the user's data (device, city, network) to the server, once per run. */
    public void startCollector() {
        // The flag is per instance, but Android creates one Application per process, so it holds
        // for the life of the process.
        if (collectorStarted) {
            return;
        }
        collectorStarted = true;
        RequestParams.sendRequest(this, "saveUserInfo", 1, RequestParams.buildCommonParams(this), null);
    }
}
