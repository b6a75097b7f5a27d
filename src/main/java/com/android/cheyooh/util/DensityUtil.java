/*
 * Converts dp and sp to whole pixels. A given context's display metrics are used first; with a
 * null context it falls back to the density remembered by init, or to 1 when init has not run. All
 * the dp methods forward to dip2px, so they give identical results. The class also hides the soft
 * keyboard for a view and reads a map marker's position.
 */
package com.android.cheyooh.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * dp/sp to pixel conversions and small screen helpers.
 */
public class DensityUtil {

    /**
     * -1 means init has not run yet, and the conversions then fall back to 1.
     */
    private static float sDensity = -1;
    private static float sScaledDensity = -1;

    /** Remembers the screen density so later conversions need no context. */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sDensity = dm.density;
        sScaledDensity = dm.scaledDensity;
    }

    /**
     * A non-null context always wins over the remembered value, so a density change is seen
     * whenever a context is passed.
     */
    private static float density(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().density;
        }
        return sDensity > 0 ? sDensity : 1f;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 1.5 gives 15.5 and then 15; 3dp gives 4.5 + 0.5 and then 5. The cast truncates toward
        // zero, so -3dp gives -4.
        return (int) (dpValue * density(context) + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static int spToPx(Context context, int spValue) {
        // scaledDensity also follows the user's font size setting, so sp values grow with larger
        // system text.
        float scaled = context != null ? context.getResources().getDisplayMetrics().scaledDensity
                : (sScaledDensity > 0 ? sScaledDensity : 1f);
        return (int) (spValue * scaled + 0.5f);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Position of the marker the map should move to; null when no marker is given. */
    public static LatLng getMarkerLatLng(Activity activity, Marker marker, AMap aMap) {
        if (marker == null) {
            return null;
        }
        return marker.getPosition();
    }
}
