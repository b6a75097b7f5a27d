// Part of the stand-in for the AMap SDK (not an SDK type): Web Mercator arithmetic of the stand-in
// map, 256 px world tiles, zoom levels 3 to 19.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class MapMath {

    static final double TILE = 256.0;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    private static final double MAX_LAT = 85.05112878;

    private MapMath() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldSize(float zoom) {
        return TILE * Math.pow(2.0, zoom);
    }

    /** 0..1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0..1 from north to south. */
    static double y(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng toLatLng(double x, double y) {
        double n = Math.PI * (1 - 2 * y);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x * 360.0 - 180.0);
    }
}
