/*
 * Runs a single network location request through the AMap service, started by requestLocation and
 * ended by stopLocation. Either the first non-null fix or the timeout runnable ends the request:
 * whichever comes first calls stopLocation, which cancels the other, and then tells the callback
 * once. A non-null locationManager is the shared flag that a request is running, and every path
 * checks it before acting.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * One location request through the AMap location service: the first fix, or a failure when
 * none came within TIMEOUT, is told to the callback once, and the request ends.
 */
public class LocationHelper implements AMapLocationListener {

    /** what: a fix was found. */
    private static final int RESULT_OK = 0;
    /** what: no fix came in time. */
    private static final int RESULT_TIMEOUT = -1;

    /**
     * 20 seconds, in the milliseconds that postDelayed expects.
     */
    private static final long TIMEOUT = 20 * 1000;

    public interface LocationCallback {
        /**
         * @param location the fix, null when there is none
         * @param what RESULT_OK (0) when a fix was found
         */
        void onLocationResult(AMapLocation location, int what);
    }

    private final Context context;
    private final LocationCallback callback;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread
     * requestLocation is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManagerProxy locationManager;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // A null manager means a fix or a stop already ended the request, so the callback is
            // not told twice.
            if (locationManager != null) {
                stopLocation();
                callback.onLocationResult(null, RESULT_TIMEOUT);
            }
        }
    };

    public LocationHelper(Context context, LocationCallback callback) {
        // Only the application context is kept, so a helper that outlives an Activity does not
        // hold it.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Starts locating; a request already running goes on. */
    public void requestLocation() {
        // A second call while a request is running leaves the timer alone, so the timeout still
        // counts from the first call.
        if (locationManager != null) {
            return;
        }
        locationManager = LocationManagerProxy.getInstance(context);
        // Asks for network-based fixes at least 2000 ms and 10 m apart. Only the first fix is
        // used, because onLocationChanged stops the request.
        locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10, this);
        handler.postDelayed(timeout, TIMEOUT);
    }

    /** Ends the request; nothing more is told to the callback. */
    public void stopLocation() {
        // Removing the timer first means a stop from the caller also prevents a later timeout
        // callback.
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            // Clearing the field marks the request as ended. Both the fix handler and the timer
            // check it, and it lets requestLocation start a new request.
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (locationManager == null || location == null) {
            return;
        }
        // The request is stopped before the callback runs, so the callback may call
        // requestLocation again for a fresh fix.
        stopLocation();
        callback.onLocationResult(location, RESULT_OK);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
