/*
 * Describes one road segment: its id, its name, a violation count kept as text, and start, center
 * and end points as AMap LatLng values. The static factory turns a map of parsed strings into an
 * instance. It builds each point from a latitude and longitude pair of keys.
 */
package com.android.cheyooh.Models.illegal;

import com.amap.api.maps.model.LatLng;

import java.util.Map;

public class IllegalRoadModel {
	/**
	 * road id
	 */
	private String id;
	/**
	 * road name
	 */
	private String roadName;
	/**
	 * road illegal count
	 */
	private String illegalCount;
	/**
	 * start
	 */
	private LatLng startLatLng;
	/**
	 * center
	 */
	private LatLng centerLatLng;
	/**
	 * end
	 */
	private LatLng endLatLng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getIllegalCount() {
		return illegalCount;
	}

	public void setIllegalCount(String illegalCount) {
		this.illegalCount = illegalCount;
	}

	public LatLng getStartLatLng() {
		return startLatLng;
	}

	public void setStartLatLng(LatLng startLatLng) {
		this.startLatLng = startLatLng;
	}

	public LatLng getCenterLatLng() {
		return centerLatLng;
	}

	public void setCenterLatLng(LatLng centerLatLng) {
		this.centerLatLng = centerLatLng;
	}

	public LatLng getEndLatLng() {
		return endLatLng;
	}

	public void setEndLatLng(LatLng endLatLng) {
		this.endLatLng = endLatLng;
	}

	/**
	 * Returns an empty model for a null map. Each of the six coordinate keys must hold a number.
	 * Double.parseDouble throws NullPointerException for a missing key and NumberFormatException
	 * for text like "abc", so one bad value stops the whole build.
	 */
	public static IllegalRoadModel createIllegalRoadModel(Map<String, String> dataMap) {
		IllegalRoadModel illegalRoadModel = new IllegalRoadModel();
		if (null != dataMap) {
			illegalRoadModel.setId(dataMap.get("id"));
			illegalRoadModel.setIllegalCount(dataMap.get("illegal_count"));
			illegalRoadModel.setRoadName(dataMap.get("name"));
			// LatLng takes latitude first, then longitude, so start_latitude "31.2" and
			// start_longitude "121.5" give the point (31.2, 121.5).
			illegalRoadModel.setStartLatLng(new LatLng(Double.parseDouble(dataMap.get("start_latitude")), Double.parseDouble(dataMap.get("start_longitude"))));
			illegalRoadModel.setCenterLatLng(new LatLng(Double.parseDouble(dataMap.get("center_latitude")), Double.parseDouble(dataMap.get("center_longitude"))));
			illegalRoadModel.setEndLatLng(new LatLng(Double.parseDouble(dataMap.get("end_latitude")), Double.parseDouble(dataMap.get("end_longitude"))));
		}
		return illegalRoadModel;
    }

}
