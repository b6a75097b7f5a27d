// Stand-in for the AMap SDK's map (com.amap.api.maps.AMap), the controller of a MapView. It keeps
// the markers, polylines and camera it is given (addMarker returns a Marker that remembers its
// options; moveCamera/animateCamera set the camera at once; getCameraPosition returns it), runs the
// my-location layer through the app's LocationSource, shows info windows through the app's
// adapter, and hands taps on the map view to the marker/map click listeners. Its MapView draws it.
// Written from the app's calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** true: handled; false: the map also shows the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The map opens on Beijing at city zoom. */
    private static final CameraPosition START =
            new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Host host = new Host();
    private CameraPosition camera = START;

    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loaded;
    private boolean destroyed;

    private Marker infoWindowMarker;

    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private boolean awaitingFirstFix;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private float myLocationRotateAngle;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onMyLocation(location);
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---------------------------------------------------------------- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        synchronized (lock) {
            markers.add(marker);
        }
        view.redraw();
        return marker;
    }

    /** Adds every option; with moveToCenter the camera then shows all of them. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean any = false;
        for (MarkerOptions o : options) {
            Marker marker = new Marker(o, host);
            added.add(marker);
            if (o.getPosition() != null) {
                bounds.include(o.getPosition());
                any = true;
            }
        }
        synchronized (lock) {
            markers.addAll(added);
        }
        if (moveToCenter && any) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        } else {
            view.redraw();
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, host);
        synchronized (lock) {
            polylines.add(polyline);
        }
        view.redraw();
        return polyline;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // All markers are returned here, on screen or not; the real map gives only those in its
        // visible area.
        synchronized (lock) {
            return new ArrayList<Marker>(markers);
        }
    }

    List<Polyline> polylines() {
        synchronized (lock) {
            return new ArrayList<Polyline>(polylines);
        }
    }

    /** Removes every marker and polyline; the my-location layer stays. */
    public void clear() {
        synchronized (lock) {
            markers.clear();
            polylines.clear();
        }
        hideInfoWindowOf(infoWindowMarker);
        view.redraw();
    }

    // ---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        synchronized (lock) {
            return camera;
        }
    }

    public void moveCamera(CameraUpdate update) {
        synchronized (lock) {
            camera = update.apply(camera, view.mapWidth(), view.mapHeight());
        }
        view.redraw();
    }

    /** The camera is set at once; there is no animation to wait for. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(getCameraPosition(), view.mapWidth(), view.mapHeight());
    }

    public float getMaxZoomLevel() {
        return MapMath.MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MapMath.MIN_ZOOM;
    }

    // ---------------------------------------------------------------- my location

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.redraw();
    }

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
        view.redraw();
    }

    float myLocationRotateAngle() {
        return myLocationRotateAngle;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        deactivateLocation();
        locationSource = source;
        if (myLocationEnabled && !destroyed) {
            activateLocation();
        }
    }

    /** On: the map activates its LocationSource and shows the fixes it hands back. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && !destroyed) {
            activateLocation();
        } else {
            deactivateLocation();
        }
        view.redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last fix the LocationSource handed to the map, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void activateLocation() {
        if (locationSource != null && !locationActive) {
            locationActive = true;
            awaitingFirstFix = true;
            locationSource.activate(locationListener);
        }
    }

    private void deactivateLocation() {
        if (locationSource != null && locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void onMyLocation(Location location) {
        if (location == null || !locationActive) {
            return;
        }
        myLocation = location;
        // Only the locate type moves the camera here, and only on the first fix. With the follow
        // and rotate types the camera stays where it is, while the real map keeps centring on each
        // fix and, for rotate, also turns with the heading.
        if (awaitingFirstFix && myLocationType == LOCATION_TYPE_LOCATE) {
            awaitingFirstFix = false;
            moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude())));
        } else {
            view.redraw();
        }
    }

    // ---------------------------------------------------------------- map view life cycle

    void onCreate(Bundle saved) {
        if (saved != null && saved.containsKey("amap.camera.lat")) {
            synchronized (lock) {
                camera = new CameraPosition(
                        new LatLng(saved.getDouble("amap.camera.lat"), saved.getDouble("amap.camera.lng")),
                        saved.getFloat("amap.camera.zoom"), saved.getFloat("amap.camera.tilt"),
                        saved.getFloat("amap.camera.bearing"));
            }
        }
    }

    void onSaveInstanceState(Bundle out) {
        CameraPosition c = getCameraPosition();
        out.putDouble("amap.camera.lat", c.target.latitude);
        out.putDouble("amap.camera.lng", c.target.longitude);
        out.putFloat("amap.camera.zoom", c.zoom);
        out.putFloat("amap.camera.tilt", c.tilt);
        out.putFloat("amap.camera.bearing", c.bearing);
    }

    void onResume() {
        if (myLocationEnabled && !destroyed) {
            activateLocation();
        }
    }

    void onPause() {
        deactivateLocation();
    }

    void onDestroy() {
        deactivateLocation();
        destroyed = true;
        clear();
    }

    /** Once, after the map view first comes on screen. */
    void onLoaded() {
        if (loaded || destroyed) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    // ---------------------------------------------------------------- taps and info windows

    /** A tap at x, y of the map view: on a marker, or else on the map. */
    void onTap(float x, float y) {
        Marker hit = view.markerAt(x, y);
        if (hit != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!handled) {
                hit.showInfoWindow();
            }
            return;
        }
        hideInfoWindowOf(infoWindowMarker);
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    private void showInfoWindowOf(final Marker marker) {
        synchronized (lock) {
            if (!markers.contains(marker)) {
                return;
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    showInfoWindowOf(marker);
                }
            });
            return;
        }
        View window = buildInfoWindow(marker);
        if (window == null) {
            return;
        }
        infoWindowMarker = marker;
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.showInfoWindowView(window);
    }

    private View buildInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            // Contents are shown bare in this stub, with no frame; the real map places what
            // getInfoContents gives inside its default info-window frame.
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) {
                return contents;
            }
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        if (title == null && snippet == null) {
            return null;
        }
        Context context = view.getContext();
        TextView text = new TextView(context);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(title == null ? snippet : snippet == null ? title : title + "\n" + snippet);
        return text;
    }

    private void hideInfoWindowOf(final Marker marker) {
        if (marker == null || marker != infoWindowMarker) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    hideInfoWindowOf(marker);
                }
            });
            return;
        }
        infoWindowMarker = null;
        view.showInfoWindowView(null);
    }

    private class Host implements OverlayHost {
        @Override
        public void onOverlayChanged() {
            view.redraw();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            showInfoWindowOf(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            hideInfoWindowOf(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == infoWindowMarker;
        }

        @Override
        public void removeOverlay(Object overlay) {
            synchronized (lock) {
                markers.remove(overlay);
                polylines.remove(overlay);
            }
            if (overlay instanceof Marker) {
                hideInfoWindowOf((Marker) overlay);
            }
            view.redraw();
        }
    }
}
