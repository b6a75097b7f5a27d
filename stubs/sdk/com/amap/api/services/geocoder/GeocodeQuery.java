// Stand-in for the AMap search SDK's geocoding query (com.amap.api.services.geocoder.GeocodeQuery):
// a plain value. Written from the app's calls.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;
    private final String city;

    /** An address or place name, and the city to look in (null or "" the whole country). */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
