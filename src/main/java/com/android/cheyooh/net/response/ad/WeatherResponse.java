/*
 * Exposes the weatherandoil_v3 reply parsed by WeatherOilResultData, giving its weather list under
 * the name getDays.
 */
package com.android.cheyooh.net.response.ad;

import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.net.weather.WeatherOilResultData;

import java.util.ArrayList;

/** Weather and oil of a city ({@code weatherandoil_v3}), read as days. */
public class WeatherResponse extends WeatherOilResultData {

    public WeatherResponse() {
        super();
    }

    public ArrayList<WeatherOfDay> getDays() {
        // Returns whatever list the parent holds, with no filtering.
        return getWeathers();
    }
}
