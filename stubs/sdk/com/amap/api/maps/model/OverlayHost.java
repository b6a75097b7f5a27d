// Part of the stand-in for the AMap SDK (not an SDK type): what a Marker or Polyline tells the map
// that holds it, so the map can redraw, show info windows and drop removed overlays.
package com.amap.api.maps.model;

public interface OverlayHost {

    void onOverlayChanged();

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);

    void removeOverlay(Object overlay);
}
