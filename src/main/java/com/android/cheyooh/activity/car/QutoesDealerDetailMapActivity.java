/*
 * Turns the string extras lat and lng into one map position in initData, then, once super.onCreate
 * has built the view, starts the MapView and places the marker. The activity's pause, resume,
 * state-save and destroy calls are each passed on to the MapView so the map follows the screen's
 * lifecycle.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Shows a dealer's shop on the map: a marker at extras lat/lng (Strings) titled with its address.
 */
public class QutoesDealerDetailMapActivity extends BaseActivity implements TitleBarLayout.TitleBarListener {

    /**
     * Zoom level applied after centring; the camera is moved first and zoomed second.
     */
    private static final float ZOOM = 15f;

    private MapView mapView;
    private LatLng position;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so that must have run inside super.onCreate; the
        // MapView must get onCreate before showDealer calls getMap.
        mapView.onCreate(savedInstanceState);
        showDealer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_map;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        try {
            // Double.parseDouble throws NullPointerException for a missing extra and
            // NumberFormatException for text such as "abc"; both are RuntimeException and end in
            // the catch below.
            position = new LatLng(Double.parseDouble(intent.getStringExtra("lat")),
                    Double.parseDouble(intent.getStringExtra("lng")));
        } catch (RuntimeException e) {
            // no or unreadable coordinates: the map shows without a marker
            position = null;
        }
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.dealer_location);
        titleBar.setTitleBarListener(this);
        mapView = (MapView) findViewById(R.id.dealer_map);
    }

    private void showDealer() {
        // position is null exactly when parsing failed in initData, so the toast replaces the
        // marker and the camera is not moved.
        if (position == null) {
            Toast.makeText(this, R.string.dealer_location_unknown, Toast.LENGTH_SHORT).show();
            return;
        }
        AMap map = mapView.getMap();
        Marker marker = map.addMarker(new MarkerOptions().position(position)
                .title(TextUtils.isEmpty(address) ? "" : address));
        // Opens the bubble at once, so the address shows without a tap.
        marker.showInfoWindow();
        map.moveCamera(CameraUpdateFactory.newLatLng(position));
        map.moveCamera(CameraUpdateFactory.zoomTo(ZOOM));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshOnResume() {
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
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

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int navIndex) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }
}
