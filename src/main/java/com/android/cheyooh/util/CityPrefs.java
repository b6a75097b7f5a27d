/*
 * Stores and reads the chosen city as a name and id pair in the private preferences file
 * home_setting. getCities returns the pair only when both values are present.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The user's chosen city, kept in the prefs "home_setting": [0] name, [1] id.
 */
public class CityPrefs {

    private static final String PREFS = "home_setting";

    public static String[] getCities(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = prefs.getString("currentCity", null);
        String id = prefs.getString("currentCityCode", null);
        // A missing or empty value on either side yields null, so callers never get a half-filled
        // pair.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            return null;
        }
        return new String[] {name, id};
    }

    public static void saveCities(Context context, String name, String id) {
        // commit() writes synchronously, so a getCities call right after sees the new pair.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("currentCity", name).putString("currentCityCode", id).commit();
    }
}
