// Stand-in for the AMap SDK's marker (com.amap.api.maps.model.Marker): it remembers the options it
// was added with and the changes made to it since, and tells its map to redraw. Written from the
// app's calls.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

    private static int nextId;

    private final String id;
    private final OverlayHost host;
    private final MarkerOptions options;
    private LatLng position;
    private String title;
    private String snippet;
    private ArrayList<BitmapDescriptor> icons;
    private boolean visible;
    private Object object;

    /** Made by the map's addMarker. */
    public Marker(MarkerOptions options, OverlayHost host) {
        synchronized (Marker.class) {
            id = "Marker" + (nextId++);
        }
        this.host = host;
        this.options = options;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icons = options.getIcons();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    /** The options the marker was added with. */
    public MarkerOptions getOptions() {
        return options;
    }

    public synchronized LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        synchronized (this) {
            this.position = position;
        }
        host.onOverlayChanged();
    }

    public synchronized String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        synchronized (this) {
            this.title = title;
        }
        host.onOverlayChanged();
    }

    public synchronized String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        synchronized (this) {
            this.snippet = snippet;
        }
        host.onOverlayChanged();
    }

    public void setIcon(BitmapDescriptor icon) {
        synchronized (this) {
            icons = new ArrayList<BitmapDescriptor>();
            if (icon != null) {
                icons.add(icon);
            }
        }
        host.onOverlayChanged();
    }

    public synchronized ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<BitmapDescriptor>(icons);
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

    public synchronized Object getObject() {
        return object;
    }

    public synchronized void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.removeOverlay(this);
    }

    @Override
    public String toString() {
        return id + " " + getPosition() + " " + getTitle();
    }
}
