/*
 * Behaves exactly as WeatherResponse, with only the no-argument constructor.
 */
package com.android.cheyooh.net.protocol.parser;

import com.android.cheyooh.net.response.WeatherResponse;

/** Parser set on a {@link com.android.cheyooh.net.protocol.WeatherRequest}. */
public class WeatherParser extends WeatherResponse {

    public WeatherParser() {
        super();
    }
}
