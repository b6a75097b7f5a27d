/*
 * Gathers device facts for requests and ad servers. Model, maker and OS release are never-null
 * strings. The device number, IMEI and ad id all come from NetworkUtil.getAlternateId and are the
 * same value. Tablet status is read from the screen size bits, the MAC address from the wlan0
 * network interface, and the last position from the home_setting preferences.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the device that requests and ad servers are sent.
 */
public class DeviceInfoUtil {

    public static String getPhoneModel() {
        return getModel();
    }

    public static String getModel() {
        // A null Build field is mapped to "" so callers can concatenate it without a check.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getVendor() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** The device number used as the device's id (IMEI where the platform gives none). */
    public static String getDeviceNumber(Context context) {
        // Same value as getImei and getAdId, since all three end in NetworkUtil.getAlternateId.
        return NetworkUtil.getDeviceId(context);
    }

    public static String getImei(Context context) {
        return NetworkUtil.getImei(context);
    }

    /** The advertising id: the Android id of the device. */
    public static String getAdId(Context context) {
        return NetworkUtil.getAlternateId(context);
    }

    /** Whether the screen is of a tablet (large or extra large). */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. Large and extra large reach
        // SCREENLAYOUT_SIZE_LARGE; small and normal fall below it.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The hardware address of the Wi-Fi interface as "aa:bb:..", or "" when it is not known. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read, ignoring case. The first match ends the
                // search, and no match returns "".
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 with no readable hardware address gives "" without looking at other
                    // interfaces.
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    // b & 0xff gives a value from 0 to 255, so byte -1 prints as "ff" and 10
                    // prints as "0a".
                    text.append(String.format("%02x", b & 0xff));
                }
                return text.toString();
            }
        } catch (Exception e) {
            LogUtil.w("DeviceInfoUtil", "no mac:" + e.toString());
        }
        return "";
    }

    /**
     * The last position found (home_setting latitude/longitude, written by LocationService) as
     * "latitude,longitude", or "" when there is none yet.
     */
    public static String getPosition(Context context) {
        SharedPreferences sp = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        // Missing keys default to "0", so a position that was never saved reads as "0" and "0".
        String latitude = sp.getString("latitude", "0");
        String longitude = sp.getString("longitude", "0");
        // The position counts as absent only when both values are exactly "0". A saved "0.0", or a
        // single zero coordinate, is still returned.
        if ("0".equals(latitude) && "0".equals(longitude)) {
            return "";
        }
        return latitude + "," + longitude;
    }
}
