/*
 * Shows illegal points near the user's position as markers on the AMap. A request built from the
 * current longitude and latitude runs on a new thread. On success the points are stored in
 * illegalMap under a position key, and marker options are built off the main thread and passed to
 * the delegate. Tapping a marker highlights it, slides in a panel and fills the panel from the
 * stored point; tapping the map hides the panel and clears the selection. initView must run before
 * the other calls, since it finds the panel views and creates the task and engine.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.illegal.IllegalTypeAdapter;
import com.android.cheyooh.net.request.illegal.IllegalPointEngine;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.illegal.IllegalPointResult;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.util.VisibilityAnimationListener;
import com.android.cheyooh.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description: 附近违章mapview
 */
public class NearIllegalView extends BaseIllegalPointView {

	private IllegalPointEngine illegalPointNetEngine;
	private Marker clickMarker;
	private RelativeLayout illegalMarkerLayout;
	private TextView illegalCount;
	private TextView illegalAddress;
	private ListView listView;
	private IllegalTypeAdapter illegalTypeAdapter;
	private List<IllegalPointModel> models;
	/**
	 * Maps a "lat&lng" key to its point so a tapped marker can be matched to the data behind it;
	 * cleared on each successful result.
	 */
	private Map<String, IllegalPointModel> illegalMap = new HashMap<String, IllegalPointModel>();
	private List<IllegalType> illegalTypes = new ArrayList<IllegalType>();

	public NearIllegalView(View v, IllegalDelegate delegate, Activity activity,
			LatLng current, AMap aMap) {
		super(v, delegate, activity, current, aMap);
	}
	
	@Override
	public void initView() {
		initview();
		initNetTask();
		// getNetData uses illegalPointNetEngine, which exists only after initNetTask has called
		// getNetEngine.
		getNetData();
	}

	public void initview() {
		illegalMarkerLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_marker);
		illegalCount = (TextView) mView.findViewById(R.id.tv_illegal_count);
		illegalAddress = (TextView) mView.findViewById(R.id.tv_illegal_address);
		listView = (ListView) mView.findViewById(R.id.lv_illegal_type);
		illegalTypeAdapter = new IllegalTypeAdapter(mActivity, illegalTypes);
		listView.setAdapter(illegalTypeAdapter);
	}

	public void getNetData() {
		mNetTask.setEngine(illegalPointNetEngine);
		new Thread(mNetTask).start();
	}

	@Override
	protected BaseNetEngine getNetEngine() {
		// The engine is created once from the position given at construction, so later requests
		// reuse the same coordinates.
		if (illegalPointNetEngine == null) {
			illegalPointNetEngine = new IllegalPointEngine(
					String.valueOf(mCurrentLatlng.longitude),
					String.valueOf(mCurrentLatlng.latitude));
		}
		return illegalPointNetEngine;
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		IllegalPointResult data = (IllegalPointResult) engine.getResultData();
		if (data != null && data.getResultCode() == 0) {
			models = data.getList();
			illegalMap.clear();
			refreshView();
		} else {
			mIllegalDelegate.loadDataComplete(1, 5);
		}
	}

	@Override
	public void refreshView() {
		setUpMap(aMap);
		if (clickMarker != null) {
			clickMarker = null;
		}
		// Only a non-empty list reports 4 to the delegate; a null or empty list reports 5 and adds
		// no markers.
		if (models != null && models.size() > 0) {
			mIllegalDelegate.loadDataComplete(1, 4);
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
					// Example: a point with lat "31.20" and lng "121.50" is stored under
					// "31.2&121.5", the same text a marker at that position yields.
					for (int i = 0; i < models.size(); i++) {
						IllegalPointModel model = models.get(i);
						// Keys are "lat&lng" of the marker's double position, as loadIllegalTypeList
						// rebuilds them.
						illegalMap
								.put(Double.parseDouble(model.getLat()) + "&" + Double.parseDouble(model.getLng()),
										models.get(i));
						options.add(createMarkerOption(model));
					}
					mIllegalDelegate.addMarkers(options);
				}
			}).start();
			
		} else {
			mIllegalDelegate.loadDataComplete(1, 5);
		}
	}

	@Override
	public void onTaskRunError(int tag) {
		mIllegalDelegate.loadDataComplete(1, 5);
	}

	/**
	 * A canceled request leaves the map and the delegate unchanged here.
	 */
	@Override
	public void onTaskRunCanceled(int arg0) {

	}

	private MarkerOptions createMarkerOption(IllegalPointModel model) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(Double.parseDouble(model.getLat()),
				Double.parseDouble(model.getLng())));
		options.draggable(true);
		options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.illegal_marker)));
		options.setFlat(true);
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The branch runs only when both coordinates differ from the current position and from the
		// selected marker; a marker that shares just its latitude with either one is treated as no
		// change.
		if (marker != null
				&& mCurrentLatlng.latitude != marker.getPosition().latitude
				&& mCurrentLatlng.longitude != marker.getPosition().longitude
				&& (clickMarker == null || 
					(clickMarker.getPosition().latitude != marker.getPosition().latitude && 
					clickMarker.getPosition().longitude != marker.getPosition().longitude))) {
			if (clickMarker != null) {
				// The previously selected marker goes back to the normal icon before the new one
				// gets the highlighted icon.
				clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(mActivity.getResources(),
								R.drawable.illegal_marker)));
			}
			clickMarker = marker;
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_marker_click)));
			showIllegalTypeWindow();
			loadIllegalTypeList(marker);
		}
		// Runs on every click, even when the branch was skipped, and moves the map to a point
		// computed from the selected marker.
		LatLng newLocation = DensityUtil.getMarkerLatLng(mActivity, clickMarker, aMap);
		mIllegalDelegate.moveToOnePoint(newLocation);
		//友盟统计数据
		MobclickAgent.onEvent(mActivity, "z3_6_1_1");
		// Returning true tells AMap that the click is handled, so its default marker behavior is
		// skipped.
		return true;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		hideIllegalTypeWindow();
		// Restores the normal icon and clears the selection, so the next tap on any marker passes
		// the check in onMarkerClick.
		if(clickMarker!=null){
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_marker)));
			clickMarker = null;
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	@Override
	void onClickMyLocation() {
		//友盟统计数据
		MobclickAgent.onEvent(mActivity, "z3_6_1_2");
	}

	/**
	 * 动画显示违章类型列表
	 */
	private void showIllegalTypeWindow() {
		// Only a hidden panel is shown and animated, so repeated marker taps do not restart the
		// entry animation.
		if (illegalMarkerLayout.getVisibility() == View.GONE) {
			illegalMarkerLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mActivity,
					R.anim.top_panel_entry);
			illegalMarkerLayout.startAnimation(anim);
		}
	}

	/**
	 * 加载违章类型列表
	 * 
	 * @param marker
	 */
	private void loadIllegalTypeList(Marker marker) {
		IllegalPointModel pointModel = illegalMap.get(marker.getPosition().latitude + "&"
				+ marker.getPosition().longitude);
		illegalAddress.setText(pointModel.getAddress());
		illegalCount.setText(mActivity.getResources().getString(R.string.illegal_count,
				pointModel.getIllegalCount()));
		// The field is replaced by the point's list, but the adapter only receives it when it is
		// non-null, so a point without types leaves the previous rows in place.
		illegalTypes = pointModel.getIllegalTypeList();
		if (illegalTypes != null) {
			illegalTypeAdapter.setList(illegalTypes);
			illegalTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 隐藏违章类型列表
	 */
	private void hideIllegalTypeWindow() {
		if (illegalMarkerLayout.getVisibility() == View.VISIBLE) {
			// 点击地图时隐藏违章类型列表
			illegalMarkerLayout.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(mActivity,
					R.anim.top_panel_exit);
			anim.setAnimationListener(new VisibilityAnimationListener(
					illegalMarkerLayout, View.GONE));
			illegalMarkerLayout.startAnimation(anim);
		}
	}

}
