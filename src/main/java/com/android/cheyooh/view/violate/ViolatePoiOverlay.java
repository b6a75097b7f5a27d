/*
 * Puts one AMap marker on the map for each PoiItem that has a location, removes those markers
 * again, and can move the camera to frame all the places. The overlay keeps the places it was
 * given and the markers it added, so removeFromMap only removes its own markers. zoomToSpan reads
 * the places rather than the markers, so it works whether or not they were added.
 */
package com.android.cheyooh.view.violate;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers of searched places (violation processing points) on the map.
 */
public class ViolatePoiOverlay {

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    public ViolatePoiOverlay(AMap aMap, List<PoiItem> pois) {
        mAMap = aMap;
        // A null list becomes an empty one, and then every method does nothing.
        mPois = pois != null ? pois : new ArrayList<PoiItem>();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Adds one marker per place (title and snippet from the place). */
    public void addToMap() {
        for (PoiItem poi : mPois) {
            // Places without a location get no marker and are also left out of the span.
            if (poi.getLatLonPoint() == null) {
                continue;
            }
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(toLatLng(poi.getLatLonPoint()))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet()));
            // Only markers the map returned are kept, so removal never touches null.
            if (marker != null) {
                mMarkers.add(marker);
            }
        }
    }

    /**
     * Removes every marker added so far, including those from repeated addToMap calls, then clears
     * the list so that a second call does nothing.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /** Moves the camera so that all places are in view. */
    public void zoomToSpan() {
        if (mPois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for (PoiItem poi : mPois) {
            if (poi.getLatLonPoint() != null) {
                builder.include(toLatLng(poi.getLatLonPoint()));
                any = true;
            }
        }
        // build is reached only when at least one point was included; 5 is the padding around the
        // bounds.
        if (any) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
        }
    }
}
