/*
 * Starts one LocationHelper request per run, however often the service is started while that
 * request is in flight, and handles the answer in onLocationResult. On a fix it updates the
 * app-wide location fields, writes the coordinates and the matching city into the preferences with
 * one synchronous commit, and only then broadcasts, so receivers that read the preferences see the
 * new values. findCity reads and parses the city list asset on every fix. The service stops itself
 * after any answer.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.activity.city.CityGroup;
import com.android.cheyooh.activity.city.CityInfo;
import com.android.cheyooh.activity.city.CityListParser;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.List;

/**
 * Finds where the device is. A fix is kept in CheyoohApp.location and in the prefs
 * "home_setting" (latitude, longitude, and locationCity/locationCityCode: the city of the app's
 * city list that the fix lies in), and told by the broadcast ACTION_LOCATION_SUCCESS. The service
 * ends after one fix or failure.
 */
public class LocationService extends Service implements LocationHelper.LocationCallback {

    private static final String TAG = "LocationService";

    /** Broadcast when a fix was found. */
    private static final String ACTION_LOCATION_SUCCESS = "LocationService.locationSuccess";

    private LocationHelper locationHelper;

    public static void start(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    /**
     * Same as start.
     */
    public static void startLocationService(Context context) {
        start(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a request is running adds nothing; its single answer ends the service for
        // all of them.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this, this);
            locationHelper.requestLocation();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            // Stops a request that has not answered when the service is destroyed before it did.
            locationHelper.stopLocation();
            locationHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationResult(AMapLocation location, int what) {
        // Cleared first: the request has answered, so onDestroy has nothing left to stop.
        locationHelper = null;
        if (what == 0 && location != null) {
            LogUtil.d(TAG, "located in " + location.getCity());
            CheyoohApp.location = location;
            // Both fields get the same object.
            CheyoohApp.lastLocation = location;

            SharedPreferences.Editor editor = getSharedPreferences("home_setting", MODE_PRIVATE).edit();
            // Stored as text made by String.valueOf.
            editor.putString("latitude", String.valueOf(location.getLatitude()));
            editor.putString("longitude", String.valueOf(location.getLongitude()));
            String[] city = findCity(location.getCity());
            if (city != null) {
                editor.putString("locationCity", city[0]);
                editor.putString("locationCityCode", city[1]);
            } else {
                // When the fix's city is not in the list, the old city keys are removed instead of
                // being left naming an earlier city.
                editor.remove("locationCity");
                editor.remove("locationCityCode");
            }
            // commit writes synchronously, before the broadcast below goes out.
            editor.commit();

            sendBroadcast(new Intent(ACTION_LOCATION_SUCCESS));
        } else {
            LogUtil.d(TAG, "no location");
        }
        stopSelf();
    }

    /**
     * The {name, id} of the city of the app's city list (asset simple_city_1.xml) that name is,
     * one name holding the other ("深圳市" is "深圳"); null when none is.
     */
    private String[] findCity(String name) {
        // A fix without a city name matches nothing; without this check an empty name would be
        // contained in every city name.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        InputStream in = null;
        try {
            in = getAssets().open("simple_city_1.xml");
            List<CityGroup> groups = new CityListParser().parse(in);
            if (groups == null) {
                return null;
            }
            for (CityGroup group : groups) {
                // Only groups of type 2 are searched; other groups and groups without cities are
                // skipped.
                if (group.getType() != 2 || group.getCities() == null) {
                    continue;
                }
                for (CityInfo city : group.getCities()) {
                    String cityName = city.getName();
                    // Entries without a name or an id are skipped, which also keeps an empty city
                    // name from matching every name.
                    if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(city.getCityId())) {
                        continue;
                    }
                    // The match works in both directions and the first hit in list order wins: 深圳市
                    // contains 深圳, and a short name also matches a longer list entry that holds
                    // it.
                    if (name.contains(cityName) || cityName.contains(name)) {
                        return new String[] { cityName, city.getCityId() };
                    }
                }
            }
        } catch (Exception e) {
            // An asset that cannot be read or parsed is logged and treated as no match.
            LogUtil.e(TAG, "city list error:" + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return null;
    }
}
