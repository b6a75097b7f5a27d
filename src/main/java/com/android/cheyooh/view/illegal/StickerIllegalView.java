/*
 * Shows roads with illegal records near the user on the AMap, as a marker at each road's centre
 * plus a line from the road's start to its end. A request built from the current position runs on
 * a new thread. On success, marker options and polylines are built on another thread, and the
 * polylines are kept in driveRouteMap under the centre's "lat&lng" key. Tapping a marker recolours
 * its line and moves the map to it, and the marker's title and snippet fill the inflated info
 * window; tapping the map undoes the highlight.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.cheyooh.Models.illegal.IllegalRoadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.net.request.illegal.IllegalRoadEngine;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.IllegalRoadResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description: 贴条违章mapview
 */
public class StickerIllegalView extends BaseIllegalPointView implements
		AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		NetTask.NetTaskCallback {

	private Polyline clickDriveRoute;
	/**
	 * Holds the polyline for each road, keyed by its centre as "lat&lng"; markers are placed at
	 * the same centre, so a marker's position finds its line.
	 */
	private Map<String, Polyline> driveRouteMap = new HashMap<String, Polyline>();
	private Marker clickMarker;
	private IllegalRoadEngine illegalRoadNetEngine;
	private List<IllegalRoadModel> models;

	public StickerIllegalView(View v, IllegalDelegate delegate, Activity activity, LatLng lng, AMap amap) {
		super(v, delegate, activity, lng, amap);
	}

	@Override
	public void initView() {
		// initNetTask calls getNetEngine and so creates illegalRoadNetEngine, which getNetData
		// then passes to the task.
		initNetTask();
		getNetData();
	}

	public void getNetData() {
		mNetTask.setEngine(illegalRoadNetEngine);
		new Thread(mNetTask).start();
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (clickMarker != null) {
			// Hides the info window that AMap's default marker handling opened, since
			// onMarkerClick returns false.
			clickMarker.hideInfoWindow();
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_road)));
			clickMarker = null;
		}
		if (clickDriveRoute != null) {
			drawRoute(clickDriveRoute, R.color.map_route_normal);
			clickDriveRoute = null;
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for each call and filled from the marker's title and snippet,
		// which are set in createMarkerOptions.
		View infoWindow = mActivity.getLayoutInflater().inflate(
				R.layout.layout_illegal_road_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	private void render(Marker marker, View view) {
		TextView roadName = (TextView) view.findViewById(R.id.tv_road_name);
		TextView illegalCount = (TextView) view
				.findViewById(R.id.tv_illegal_count);
		roadName.setText(marker.getTitle());
		illegalCount.setText(marker.getSnippet());
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		IllegalRoadResult data = (IllegalRoadResult) engine.getResultData();
		if (data != null && data.getResultCode() == 0) {
			models = data.getList();
			driveRouteMap.clear();
			refreshView();
		} else {
			mIllegalDelegate.loadDataComplete(2, 5);
		}
	}

	private MarkerOptions createMarkerOptions(IllegalRoadModel model) {
		MarkerOptions options = new MarkerOptions();
		options.position(model.getCenterLatLng());
		options.draggable(true);
		options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.illegal_road)));
		options.setFlat(true);
		options.title(model.getRoadName());
		// The snippet holds the count already formatted, so the info window just copies it.
		options.snippet(mActivity.getResources().getString(R.string.illegal_route_count,
				model.getIllegalCount()));
		return options;
	}

	@Override
	public void onTaskRunError(int tag) {
		mIllegalDelegate.loadDataComplete(2, 5);
	}

	@Override
	public void onTaskRunCanceled(int arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Same test as the near view: both coordinates must differ from the current position and
		// from the selected marker, otherwise nothing changes.
		if (marker != null
				&& mCurrentLatlng.latitude != marker.getPosition().latitude
				&& mCurrentLatlng.longitude != marker.getPosition().longitude 
				&&( clickMarker==null || 
					(clickMarker.getPosition().latitude != marker.getPosition().latitude &&
					clickMarker.getPosition().longitude != marker.getPosition().longitude))) {
			if (clickMarker != null) {
				clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(mActivity.getResources(),
								R.drawable.illegal_road)));
			}
			if (clickDriveRoute != null) {
				drawRoute(clickDriveRoute, R.color.map_route_normal);
			}
			clickMarker = marker;
			// The lookup uses the marker's position, which equals the model's centre used as the
			// key in refreshView.
			clickDriveRoute = driveRouteMap.get(marker.getPosition().latitude
					+ "&" + marker.getPosition().longitude);
			drawRoute(clickDriveRoute, R.color.map_route_click);
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_road_click)));
			mIllegalDelegate.moveToOnePoint(marker.getPosition());
			//友盟统计数据
			MobclickAgent.onEvent(mActivity, "z3_6_2_1");
		}
		// Returning false lets AMap run its default marker handling, which shows the info window
		// built by getInfoWindow.
		return false;
	}

	private void drawRoute(Polyline route, int colorResID) {
		route.setColor(mActivity.getResources().getColor(colorResID));
	}

	@Override
	public void refreshView() {
		setUpMap(aMap);
		mView.findViewById(R.id.layout_marker).setVisibility(View.GONE);
		// Unlike the near view, an empty list still reports 4 and simply adds no markers or lines.
		if (models != null) {
			mIllegalDelegate.loadDataComplete(2, 4);
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
					for (int i = 0; i < models.size(); i++) {
						IllegalRoadModel model = models.get(i);
						options.add(createMarkerOptions(model));
						if (aMap != null) {
							// Each line is 20 pixels wide and drawn geodesic in the normal colour,
							// and it is kept so that a click can recolour it later.
							Polyline oldPolyline = aMap
									.addPolyline(new PolylineOptions()
											.add(model.getStartLatLng(),
													model.getEndLatLng())
											.width(20)

											.geodesic(true)
											.color(mActivity
													.getResources()
													.getColor(
															R.color.map_route_normal)));
							driveRouteMap.put(model.getCenterLatLng().latitude
									+ "&"
									+ model.getCenterLatLng().longitude,
									oldPolyline);
						}
					}
					mIllegalDelegate.addMarkers(options);
				}
			}).start();
		} else {
			mIllegalDelegate.loadDataComplete(2, 5);
		}
	}

	@Override
	protected BaseNetEngine getNetEngine() {
		// Built once from the construction-time position; later requests reuse it.
		if (illegalRoadNetEngine == null) {
			illegalRoadNetEngine = new IllegalRoadEngine(
					String.valueOf(mCurrentLatlng.longitude), String.valueOf(mCurrentLatlng.latitude));
		}
		return illegalRoadNetEngine;
	}

	@Override
	void onClickMyLocation() {
		//友盟统计数据
		MobclickAgent.onEvent(mActivity, "z3_6_2_2");
	}
}
