/*
 * Callbacks from the illegal-spot views to the map screen hosting them: a location request,
 * per-tab load results, markers to add and a point to move to.
 */
package com.android.cheyooh.interfaces;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map screen that hosts the illegal-spot views.
 */
public interface IllegalDelegate {

    void onLocation();

    /**
     * @param tab 1 near, 2 sticker, 3 ranking
     * @param result 4 data, 5 none
     */
    void loadDataComplete(int tab, int result);

    /** May be called off the UI thread. */
    void addMarkers(ArrayList<MarkerOptions> options);

    void moveToOnePoint(LatLng latLng);
}
