// Stand-in for the AMap SDK's projection (com.amap.api.maps.Projection): converts between map
// coordinates and pixels of the map view for the camera it was taken at. Written from the app's
// calls.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    private final double centerX;
    private final double centerY;
    private final double world;
    private final int width;
    private final int height;

    /**
     * Camera tilt and bearing are ignored here, so the map stays flat and north-up, unlike the
     * AMap SDK, which turns and tilts the map by them.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.world = MapMath.worldSize(camera.zoom);
        this.centerX = MapMath.x(camera.target.longitude) * world;
        this.centerY = MapMath.y(camera.target.latitude) * world;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double px = MapMath.x(latLng.longitude) * world - centerX + width / 2.0;
        double py = MapMath.y(latLng.latitude) * world - centerY + height / 2.0;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0 + centerX) / world;
        double y = (point.y - height / 2.0 + centerY) / world;
        return MapMath.toLatLng(x, y);
    }

    /** Metres on the ground that one pixel covers at the given latitude. */
    float metersPerPixel(double latitude) {
        return (float) (Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / world);
    }
}
