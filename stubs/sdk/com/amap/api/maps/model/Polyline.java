// Stand-in for the AMap SDK's polyline (com.amap.api.maps.model.Polyline): it keeps its points,
// width and colour and tells its map to redraw. Written from the app's calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private static int nextId;

    private final String id;
    private final OverlayHost host;
    private List<LatLng> points;
    private float width;
    private int color;
    private final boolean geodesic;
    private boolean visible;

    /** Made by the map's addPolyline. */
    public Polyline(PolylineOptions options, OverlayHost host) {
        synchronized (Polyline.class) {
            id = "Polyline" + (nextId++);
        }
        this.host = host;
        this.points = options.getPoints();
        this.width = options.getWidth();
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public synchronized List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        synchronized (this) {
            this.points = new ArrayList<LatLng>(points);
        }
        host.onOverlayChanged();
    }

    public synchronized int getColor() {
        return color;
    }

    public void setColor(int color) {
        synchronized (this) {
            this.color = color;
        }
        host.onOverlayChanged();
    }

    public synchronized float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        synchronized (this) {
            this.width = width;
        }
        host.onOverlayChanged();
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        synchronized (this) {
            this.visible = visible;
        }
        host.onOverlayChanged();
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
