/*
 * Holds app-wide constants, here only the weather icon sizes.
 */
package com.android.cheyooh.util;

public class Constants {

    /** Sizes of the weather icons; the name is part of the drawable names weather_icon_SIZE_ID. */
    public enum WeatherIconType {
        large, middle, small
    }
}
