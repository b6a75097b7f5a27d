// Stand-in for the AMap location SDK's location manager (com.amap.api.location.LocationManagerProxy).
// There is no location device here: it reports no fix until a test hands it one with
// setTestLocation(fix). That fix then goes, on the main thread, to every listener registered at
// that moment and to each listener registered later. setTestLocation(null) takes it back.
// Each getInstance call gives a manager of its own; removeUpdates and destroy drop its listeners.
// Written from the app's calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    private static final Object LOCK = new Object();
    private static final List<LocationManagerProxy> ACTIVE = new ArrayList<LocationManagerProxy>();
    private static AMapLocation testFix;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** For tests only: the fix the location device reports from now on; null: no fix. */
    public static void setTestLocation(AMapLocation fix) {
        List<LocationManagerProxy> proxies;
        synchronized (LOCK) {
            testFix = fix;
            proxies = new ArrayList<LocationManagerProxy>(ACTIVE);
        }
        if (fix != null) {
            for (LocationManagerProxy proxy : proxies) {
                proxy.deliverToAll(fix);
            }
        }
    }

    /**
     * Provider, minTime and minDistance are ignored in this stub, so a listener gets only the test
     * fixes. The real manager reports fixes from the named provider at the minTime interval.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        register(listener);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        register(listener);
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                ACTIVE.remove(this);
            }
        }
    }

    public void destroy() {
        synchronized (LOCK) {
            listeners.clear();
            ACTIVE.remove(this);
        }
    }

    /** The same as destroy (the old spelling). */
    public void destory() {
        destroy();
    }

    private void register(AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        AMapLocation fix;
        synchronized (LOCK) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!ACTIVE.contains(this)) {
                ACTIVE.add(this);
            }
            fix = testFix;
        }
        if (fix != null) {
            deliver(listener, fix);
        }
    }

    private void deliverToAll(AMapLocation fix) {
        List<AMapLocationListener> targets;
        synchronized (LOCK) {
            targets = new ArrayList<AMapLocationListener>(listeners);
        }
        for (AMapLocationListener l : targets) {
            deliver(l, fix);
        }
    }

    private void deliver(final AMapLocationListener listener, final AMapLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean still;
                synchronized (LOCK) {
                    still = listeners.contains(listener);
                }
                if (still) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
