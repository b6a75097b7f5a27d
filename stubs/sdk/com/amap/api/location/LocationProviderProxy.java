// Stand-in for the AMap location SDK's provider names (com.amap.api.location.LocationProviderProxy).
// Written from the app's calls.
package com.amap.api.location;

public class LocationProviderProxy {

    /** The network (cell and Wi-Fi) provider of the location service. */
    public static final String AMapNetwork = "lbs";
}
