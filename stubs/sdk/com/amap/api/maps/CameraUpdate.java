// Stand-in for the AMap SDK's camera change (com.amap.api.maps.CameraUpdate): made by
// CameraUpdateFactory, applied by the map to its camera. Written from the app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final int ZOOM_TO = 1;
    static final int NEW_LATLNG = 2;
    static final int NEW_LATLNG_ZOOM = 3;
    static final int NEW_BOUNDS = 4;
    static final int NEW_POSITION = 5;

    private final int kind;
    private final LatLng latLng;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;
    private final CameraPosition position;

    CameraUpdate(int kind, LatLng latLng, float zoom, LatLngBounds bounds, int padding,
            CameraPosition position) {
        this.kind = kind;
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
        this.position = position;
    }

    /** The camera after this change, on a map view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        switch (kind) {
        case ZOOM_TO:
            return new CameraPosition(current.target, MapMath.clampZoom(zoom), current.tilt, current.bearing);
        case NEW_LATLNG:
            return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
        case NEW_LATLNG_ZOOM:
            return new CameraPosition(latLng, MapMath.clampZoom(zoom), current.tilt, current.bearing);
        case NEW_POSITION:
            return new CameraPosition(position.target, MapMath.clampZoom(position.zoom), position.tilt,
                    position.bearing);
        case NEW_BOUNDS:
            return fit(current, width, height);
        default:
            return current;
        }
    }

    /** Centre of the bounds, at the largest zoom that shows them whole inside the padding. */
    private CameraPosition fit(CameraPosition current, int width, int height) {
        double west = MapMath.x(bounds.southwest.longitude);
        double east = MapMath.x(bounds.northeast.longitude);
        double north = MapMath.y(bounds.northeast.latitude);
        double south = MapMath.y(bounds.southwest.latitude);
        double dx = Math.abs(east - west);
        double dy = Math.abs(south - north);
        double availW = Math.max(1, width - 2 * padding);
        double availH = Math.max(1, height - 2 * padding);
        double zx = dx == 0 ? MapMath.MAX_ZOOM : Math.log(availW / (MapMath.TILE * dx)) / Math.log(2);
        double zy = dy == 0 ? MapMath.MAX_ZOOM : Math.log(availH / (MapMath.TILE * dy)) / Math.log(2);
        float z = MapMath.clampZoom((float) Math.min(zx, zy));
        LatLng center = MapMath.toLatLng((west + east) / 2, (north + south) / 2);
        return new CameraPosition(center, z, current.tilt, current.bearing);
    }
}
