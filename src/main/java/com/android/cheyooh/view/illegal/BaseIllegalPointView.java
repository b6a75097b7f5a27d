/*
 * Base for views that show illegal points on a shared AMap: it stores the map and the user's
 * current position, wires the location button in the root view, and lets a subclass receive the
 * map's marker, click and info-window events.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IllegalDelegate;

/**
 *@Description: 违章查询中地图相关view的基类
 */
public abstract class BaseIllegalPointView extends BaseHighIllegalView implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, 
	AMap.OnMarkerClickListener {

	protected AMap 			aMap;
	protected LatLng mCurrentLatlng;
	private ImageView mLocationView;
	
	public BaseIllegalPointView(View v, IllegalDelegate delegate, Activity activity, LatLng mCurrentLatlng, AMap aMap) {
		super(v, delegate, activity);
		this.aMap 			= aMap;
		this.mCurrentLatlng = mCurrentLatlng;	
		initBaseView();
	}
	
	/**
	 * 定位按钮点击时的处理逻辑
	 */
	abstract void onClickMyLocation();
	
	private void initBaseView() {
		// The root view must contain iv_location, because the constructor runs this method and
		// uses the result at once.
		mLocationView = (ImageView) mView.findViewById(R.id.iv_location);
		mLocationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIllegalDelegate.onLocation();
				onClickMyLocation();
			}
		});
	}
		
	/**
	 * 对地图设置监听
	 */
	protected void setUpMap(AMap aMap) {
		// Because the listeners are cleared and then set, the view that called setUpMap last
		// receives all three kinds of map event.
		aMap.setOnMarkerClickListener(null);
		aMap.setOnMapClickListener(null);
		aMap.setInfoWindowAdapter(null);

		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

}
