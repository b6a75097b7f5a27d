/*
 * Collects page requests while one location request is in flight and opens all of them when its
 * result arrives, so several quick starts share one fix. Each start adds its page to pending, and
 * only the first start creates a LocationHelper. onLocationResult opens every pending page, clears
 * the list and stops the service. If the service is destroyed before an answer, the location
 * request is stopped and the pending pages are not opened.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a web page that wants the user's position: locates first, then opens the page in
 * ActivitiesActivity with &lng=..&lat=.. added to its URL (without them when no fix came).
 */
public class JumpH5LocationService extends Service implements LocationHelper.LocationCallback {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_AD_ID = "AD_ID";

    /** Pages waiting for the fix: {url, ad id}. */
    private final List<String[]> pending = new ArrayList<String[]>();
    /**
     * Non-null exactly while a location request is running.
     */
    private LocationHelper locationHelper;

    public static void startWithUrl(Context context, String url, String adId) {
        Intent intent = new Intent(context, JumpH5LocationService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AD_ID, adId);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            // A start without a URL stops the service only when no location request is running;
            // otherwise the pages already waiting still need its result.
            if (locationHelper == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        pending.add(new String[] { url, intent.getStringExtra(EXTRA_AD_ID) });
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this, this);
            locationHelper.requestLocation();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationResult(AMapLocation location, int what) {
        locationHelper = null;
        // Only a result with what 0 counts as a fix; any other value opens the pages without
        // coordinates.
        AMapLocation fix = (what == 0) ? location : null;
        if (fix != null) {
            // A failed attempt leaves the previous app-wide location in place.
            CheyoohApp.location = fix;
        }
        for (String[] page : pending) {
            openPage(page[0], page[1], fix);
        }
        pending.clear();
        stopSelf();
    }

    private void openPage(String url, String adId, AMapLocation fix) {
        if (fix != null) {
            // Uses & when the URL already has a query: a URL ending in ?a=1 gets
            // &lng=113.9&lat=22.5 appended, while one without a query gets ?lng=113.9&lat=22.5.
            url += (url.contains("?") ? "&" : "?") + "lng=" + fix.getLongitude() + "&lat="
                    + fix.getLatitude();
        }
        Intent intent = new Intent(this, ActivitiesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        // A null ad id is passed on as an empty string.
        intent.putExtra(EXTRA_AD_ID, adId != null ? adId : "");
        startActivity(intent);
    }
}
