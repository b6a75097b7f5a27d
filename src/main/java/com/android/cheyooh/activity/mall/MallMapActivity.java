/*
 * Shows stores on an AMap map and tracks the device's position. Callers fill the static storeList
 * through setStoreList or setStore before the activity starts. onCreate configures the map and
 * turns each store into a marker whose snippet packs the store id and address, which the info
 * window and its click handler later split apart. Once the map has loaded, the camera is fitted
 * around those markers. Location fixes come from LocationManagerProxy, which startLocation starts
 * and deactivate stops, and each fix is cached in CheyoohApp.location for the my-position button.
 */
package com.android.cheyooh.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.LruBitmapCache;

import java.util.ArrayList;

public class MallMapActivity extends Activity implements
        AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, LocationSource {

    /**
     * Static so callers can fill it before the activity exists, and it outlives the activity;
     * setStoreList and setStore replace its contents and GotoOnBack empties it.
     */
    public static ArrayList<StoreModel> storeList;
    private MapView mapView;
    private AMap aMap;

    private LocationManagerProxy locationManagerProxy;
    private MyLocationStyle myLocationStyle;
    private OnLocationChangedListener locationChangedListener;
    /**
     * Animated marker that cycles three icons and is moved to each position passed to
     * moveToLocation; it has no title or snippet, so fillInfoWindow hides its whole info window.
     */
    private Marker locationMarker;
    /**
     * Cleared only after a fix arrives while no stores are listed, so the camera jumps to the user
     * once and never pulls away from a store view; while stores exist it stays true.
     */
    public boolean autoLocateOnFirstFix = true;

    /**
     * Set by GotoOnMyPosition when no fix is cached, so the next fix moves the camera;
     * onLocationChanged then resets it.
     */
    public boolean locateOnRequest = false;

    /**
     * Kept after addStoreMarkers so onMapLoaded can fit the camera around the same positions.
     */
    ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.activity_mall_map, null);
        setContentView(view);
        BaseActivity.applyImmersiveBars(this, view);
        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive the activity's lifecycle calls, starting here before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Markers are added to aMap, so initMap must run first.
        addStoreMarkers();
    }

    private void initMap() {
        // getMap and setupMap run once; a later call keeps the existing map and listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    private void setupMap() {
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(loadMarkerIcon(R.drawable.point1));
        giflist.add(loadMarkerIcon(R.drawable.point2));
        giflist.add(loadMarkerIcon(R.drawable.point3));
        // Three frames at period 50 make the location marker animate, and the 0.5 anchor centres
        // the icon on its position.
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(giflist).period(50));
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // A transparent stroke and fill hide the accuracy circle around the location icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationRotateAngle(180);
        // With this activity as LocationSource, the map calls activate and deactivate to start and
        // stop location updates once my-location is enabled on the next line.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Replaces the list with at most the first 30 stores; for 45 stores, indices 0 to 29 are kept.
     * A null argument leaves the current list untouched.
     */
    public static void setStoreList(ArrayList<StoreModel> list) {
        if (list != null) {
            if (storeList == null)
                storeList = new ArrayList<StoreModel>();
            else
                storeList.clear();
            if (list.size() > 30) {
                storeList.addAll(list.subList(0, 30));
            } else {
                storeList.addAll(list);
            }
        }
    }

    /**
     * Replaces the list with this single store; null leaves it unchanged.
     */
    public static void setStore(StoreModel model) {
        if (model != null) {
            if (storeList == null)
                storeList = new ArrayList<StoreModel>();
            else
                storeList.clear();
            storeList.add(model);
        }
    }

    /**
     * Builds one marker option per store, adds them all at once and opens the first store's info
     * window. When the list is null or empty nothing happens and markerOptionsList keeps its old
     * contents.
     */
    public void addStoreMarkers() {
        if (storeList != null && storeList.size() > 0) {
            markerOptionsList.clear();
            for (StoreModel model : storeList) {
                // snippet 格式: 门店id#地址
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(toLatLng(model))
                        .title(model.getName())
                        .snippet(model.getId() + "#" + model.getAddr())
                        .icon(loadMarkerIcon(R.drawable.mall_map_marker))
                        .draggable(true)
                        .period(50);
                markerOptionsList.add(markerOptions);
            }
            ArrayList<Marker> markers = aMap.addMarkers(markerOptionsList, true);
            Marker marker = markers.get(0);
            marker.showInfoWindow();
        }
    }

    /**
     * Latitude comes first, then longitude, as LatLng expects.
     */
    private LatLng toLatLng(StoreModel model) {
        return new LatLng(Double.valueOf(model.getLat()), Double.valueOf(model.getLng()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate drops the map's listener and destroys the proxy, so no fixes are handled
        // while paused.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Looks the drawable up by resource id in the shared LruBitmapCache and decodes it from
     * resources on a miss.
     */
    private BitmapDescriptor loadMarkerIcon(int imgId) {
        LruBitmapCache markerBitmaps = LruBitmapCache.getInstance(this);
        Bitmap b = markerBitmaps.getBitmap(imgId);
        if (b == null) {
            Resources res = getResources();
            b = BitmapFactory.decodeResource(res, imgId);
        }
        return BitmapDescriptorFactory.fromBitmap(b);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are ignored once deactivate has cleared the listener, so CheyoohApp.location is
        // refreshed only while updates are active.
        if (locationChangedListener != null && aLocation != null) {

            if (autoLocateOnFirstFix) {
                // While stores are shown the camera stays on them and the flag stays true, so this
                // check repeats on every fix.
                if (storeList == null || storeList.size() <= 0) {
                    autoLocateOnFirstFix = false;
                    moveToLocation(aLocation);
                }
            }

            if (locateOnRequest) {
                locateOnRequest = false;
                moveToLocation(aLocation);
            }

            // Cached so GotoOnMyPosition can recentre at once without waiting for a new fix.
            CheyoohApp.location = aLocation;
        }
    }

    /**
     * 移动到指定位置，并调整方向和缩放级别为正常级别
     * 
     * @param alocation
     *            位置信息
     */
    private void moveToLocation(AMapLocation alocation) {
        // Skipped when deactivate has cleared the listener; the marker and camera still move.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(alocation);// 显示系统小蓝点
        }
        locationMarker.setPosition(new LatLng(alocation.getLatitude(), alocation
                .getLongitude()));
        float bearing = aMap.getCameraPosition().bearing;
        aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(alocation
                .getLatitude(), alocation.getLongitude())));// 移动地图
        // Zoom 14 is applied after centring, so every call ends at the same scale whatever the
        // previous zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String infos = marker.getSnippet();
        // The snippet is id#addr from addStoreMarkers, so the part before the first '#' is the
        // store id: "12#Main Rd" gives "12".
        String storeId = infos.split("#")[0];

        StoreModel target = null;
        // Linear search by id; the first match wins, and with no match nothing is launched.
        if (storeList != null && storeList.size() > 0) {
            for (StoreModel model : storeList) {
                if (model.getId().equals(storeId)) {
                    target = model;
                    break;
                }
            }
        }

        if (target != null) {
            MallHTML5Model html5Model = new MallHTML5Model();
            html5Model.setActionType("detail");
            html5Model.setType("store");
            html5Model.setStoreId(target.getId());
            html5Model.setUrl(target.getLink_url());
            html5Model.setShareImageUrl(target.getFrontImg());

            html5Model.setName(target.getName());
            html5Model.setShareDetail(target.getAddr());
            Intent homeIntent = new Intent();
            homeIntent.setClass(MallMapActivity.this, MallActionActivity.class);
            // The receiving activity gets the action type under the key "atctionType" and the full
            // model under "store_product_comment_html5".
            homeIntent.putExtra("atctionType", html5Model.getActionType());
            homeIntent.putExtra("store_product_comment_html5", html5Model);
            startActivity(homeIntent);
        }
    }

    @Override
    public void onMapLoaded() {

        // Fits the camera around every store with padding 100, then snaps to zoom 12 if the
        // truncated zoom is outside 10 to 15: a fit at 9.7 becomes 9 and is reset to 12, while
        // 15.9 becomes 15 and is kept.
        if (markerOptionsList != null && markerOptionsList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLngBounds bounds = null;

            for (MarkerOptions markerOptions : markerOptionsList) {
                builder.include(markerOptions.getPosition());
            }
            bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            float zoom = aMap.getCameraPosition().zoom;
            int zoomLevel = (int) zoom;
            if (zoomLevel < 10 || zoomLevel > 15) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated and filled for each marker shown.
        View view = getLayoutInflater().inflate(R.layout.window_dealer, null);
        fillInfoWindow(marker, view);
        return view;
    }

    public void fillInfoWindow(Marker marker, View view) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        // The limit of 2 keeps any '#' inside the address: "12#Rd #5" yields "Rd #5".
        String addr = snippet == null ? null : snippet.split("#", 2)[1];

        LinearLayout window = (LinearLayout) view
                .findViewById(R.id.mall_map_infowindow);
        TextView info_title = (TextView) view
                .findViewById(R.id.mall_map_info_title);
        TextView info_contents = (TextView) view
                .findViewById(R.id.mall_map_info_sub);
        boolean ishasTitle = false;
        boolean ishasAddr = false;
        // The text "null" counts as missing; for the address it is what a null address becomes
        // when concatenated into the snippet.
        if (TextUtils.isEmpty(title) || title.equals("null"))
            info_title.setVisibility(View.GONE);
        else {
            info_title.setText(title);
            info_title.setVisibility(View.VISIBLE);
            ishasTitle = true;
        }
        if (TextUtils.isEmpty(addr) || addr.equals("null"))
            info_contents.setVisibility(View.GONE);
        else {
            info_contents.setText(addr);
            info_contents.setVisibility(View.VISIBLE);
            ishasAddr = true;
        }

        // With neither line shown the container is hidden, which is what happens for the location
        // marker.
        if (!ishasTitle && !ishasAddr) {
            window.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggling lets a second tap on the same marker close its window.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands over its listener here; moveToLocation feeds fixes to it to draw the
        // location icon.
        locationChangedListener = listener;
        startLocation();
    }

    private void startLocation() {
        // The null check keeps repeated calls from activate and GotoOnMyPosition from registering
        // a second request.
        if (locationManagerProxy == null) {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            // Fixes are requested with a 2000 ms interval and a 10 distance threshold and
            // delivered to onLocationChanged(AMapLocation).
            locationManagerProxy.requestLocationData(
                    "lbs", 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // With the listener cleared, onLocationChanged ignores any fix that still arrives.
        locationChangedListener = null;
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destroy();
        }
        locationManagerProxy = null;
    }

    public void GotoOnBack(View v) {
        // Emptied so the next opening does not show these stores unless a caller sets a new list.
        if (storeList != null)
            storeList.clear();
        onBackPressed();
        finish();
    }

    public void GotoOnMyPosition(View v) {
        // With a cached fix the camera moves at once; otherwise a toast is shown, locateOnRequest
        // makes the next fix move the camera, and updates are started if they are not running.
        if (CheyoohApp.location != null)
            moveToLocation(CheyoohApp.location);
        else {
            Toast.makeText(this, "正在定位中...", Toast.LENGTH_SHORT).show();
            locateOnRequest = true;
            startLocation();
        }
    }
}
