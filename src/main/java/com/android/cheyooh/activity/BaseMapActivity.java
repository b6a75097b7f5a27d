/*
 * Base for activities that show an AMap map, optionally tracking the device location. The base
 * onCreate builds the layout and runs the subclass hooks, then initMap binds the map view,
 * configures the map and, if location is needed, adds an animated location marker and registers
 * this class as the map's location source. The map then calls activate, which starts network
 * location updates; each fix moves the marker and stores the position and city. onLocationReady
 * fires once, on the first fix or, without location tracking, when the map has loaded.
 */
package com.android.cheyooh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.cheyooh.R;
import com.android.cheyooh.util.LruBitmapCache;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;

public abstract class BaseMapActivity extends BaseActivity implements
		AMapLocationListener, AMap.OnMapLoadedListener, LocationSource, TitleBarLayout.TitleBarListener {
	protected MapView mapView;
	protected AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; fixes are forwarded only while it is set.
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	private LatLng currentLatLng;
	private MyLocationStyle locationStyle;
	/**
	 * Becomes true in onMapLoaded; onDestroy only destroys the map view once it is set.
	 */
	private boolean mapLoaded;
	private String city;
	/**
	 * Cleared on the first fix so the zoom and onLocationReady happen once.
	 */
	private boolean firstLocate = true;
	private Marker locationMarker;
	/**
	 * Decides whether initMap sets up location tracking and whether onMapLoaded alone triggers
	 * onLocationReady.
	 */
	protected boolean needLocation;
	protected View waitView;
	private ProgressBar progressBar;
	private TextView waitText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// needLocation is read after the base onCreate has run, so a subclass can set it in
		// initData, initView or initListener; the layout must contain a map view with id map.
		initMap(savedInstanceState, needLocation);
	}
	
	protected void initMap(Bundle savedInstanceState, boolean needLocation) {
		// init map view
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		this.needLocation = needLocation;
		
		// The map is configured only once even if initMap is called again, and location setup
		// runs once when first requested; a second call still forwards onCreate to the map view.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
		}
		
		if (needLocation && locationMarker == null)
			setupMyLocation();
	}

	@Override
	protected void initListener() {
		// add the titlebar listener
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		// The layout must contain a TitleBarLayout with id title_layout, or this throws a
		// NullPointerException.
		titleBar.setTitleBarListener(this);
	}
	
	protected void initWaitView()
	{
		// Must run before hideWaitView, showWaitView or showWaitState, which all dereference these
		// views.
		waitView = findViewById(R.id.wait_view_layout);
		progressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
		waitText = (TextView) findViewById(R.id.wait_view_layout_textview);
	}
	
	// set my location style
	private void setupMyLocation() {
		ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
        bitmapDescriptors.add(loadMarkerIcon(R.drawable.point1));
        bitmapDescriptors.add(loadMarkerIcon(R.drawable.point2));
        bitmapDescriptors.add(loadMarkerIcon(R.drawable.point3));
        // The marker cycles through the three frames with period 50 and is centred on its position
        // by the 0.5 anchor; it is created before setLocationSource, so it already exists when
        // fixes start arriving.
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(bitmapDescriptors).period(50));
		locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		// A transparent stroke and fill hide the accuracy circle, leaving only the icon.
		locationStyle.strokeColor(Color.TRANSPARENT);
		locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(locationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}
	
	private BitmapDescriptor loadMarkerIcon(int resId)
    {
        // Uses a cached bitmap when there is one, otherwise decodes the drawable resource.
        Bitmap bm = LruBitmapCache.getInstance(this).getBitmap(resId);
        if (bm == null)
        {
            bm = BitmapFactory.decodeResource(getResources(), resId);
        }
        
        return BitmapDescriptorFactory.fromBitmap(bm);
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
		// Stops location updates on every pause; the next activate call creates a fresh manager
		// because deactivate nulls it.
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
		if (mapLoaded)
			mapView.onDestroy();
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
	public void onLocationChanged(AMapLocation location) {
		if (locationListener != null && location != null) {
			locationListener.onLocationChanged(location);// 显示系统小蓝点
			city = location.getCity();

			locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
			CameraPosition camera = aMap.getCameraPosition();
			float bearing = camera.bearing;
			// Matching the icon angle to the camera bearing keeps the icon aligned as the map
			// rotates.
			aMap.setMyLocationRotateAngle(bearing);
			currentLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			
			// zoom and notify only on the first location fix
			if (firstLocate && currentLatLng != null) {
				firstLocate = false;
				aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
				
				if (currentLatLng != null)
					onLocationReady();
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		this.locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// Network location with 2000 ms and 10 m thresholds; the manager is created only once
			// until deactivate clears it.
			locationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	// deactivate locationManager
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		
		// without location tracking, the map is ready as soon as it loads
		if (!needLocation)
			onLocationReady();
	}
	
	/**
	 * for waiting location ready,just call once
	 */
	public abstract void onLocationReady();
	
	/**
	 * Null until the first fix arrives.
	 */
	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}
	
	public void addMarkers(ArrayList<MarkerOptions> markers)
	{
		if (aMap != null)
		{
			// false keeps the camera where it is; the location marker is then put back at the last
			// fix and the location style re-applied.
			aMap.addMarkers(markers, false);
			if (locationMarker != null) {
				locationMarker.setPosition(currentLatLng);
				refreshLocationStyle();
			}
		}
	}
	
	private void refreshLocationStyle()
    {
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        aMap.setMyLocationStyle(locationStyle);
    }
	
	public void animateToLatLng(LatLng latLng)
    {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
	
	protected void hideWaitView() {
		waitView.setVisibility(View.GONE);
	}
	
	protected void moveToCurrentLocation() {
		// Does nothing before the first fix.
		if (currentLatLng != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
		}
	}
	
	protected void clearMap()
	{
		aMap.clear();
	}
	
	protected String getCityOrDefault() {
		// A missing or empty city is replaced by a fixed default that is also stored, so it is
		// returned until the next fix sets city again.
		if (city == null || city.equals(""))
			city = "北京";
		return city;
	}
	
	protected void showWaitState(boolean connected, int emptyStringResId) {
		waitView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		waitText.setVisibility(View.VISIBLE);
		ImageView button = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
		
		// Not connected: a retry button whose tap shows the progress bar and refreshing text,
		// hides the button and calls onRetry.
		if (!connected) {
			waitText.setText(R.string.loading_failed_retry);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.wait_view_retry);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressBar.setVisibility(View.VISIBLE);
					waitText.setText(R.string.ptrl_refreshing_please_wait);
					waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
					waitView.setOnClickListener(null);
					onRetry();
				}
			});
		}
		else {
			// Connected but empty: the no-data image with its click listener cleared, so a retry
			// listener from an earlier call cannot fire, plus the caller's message.
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.no_data);
			button.setOnClickListener(null);
			waitText.setText(emptyStringResId);
		}
	}
	
	protected void showWaitView() {
		waitView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing unless a subclass overrides it to reload after a retry tap.
	 */
	protected void onRetry() {
	}
}
