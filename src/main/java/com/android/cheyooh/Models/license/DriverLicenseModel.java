/*
 * Holds one saved driver licence, read from one XML map. It has plain accessors for each field.
 * The builder copies every tag as text without checking or converting it, so missing tags become
 * null fields.
 */
package com.android.cheyooh.Models.license;

import java.io.Serializable;
import java.util.Map;

/**
 * A driver licence the user keeps: server item id, licence and file numbers, driver, city and
 * the points already lost (wzReduce).
 */
public class DriverLicenseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * itemId is the only field here that identifies the licence on the server, as distinct from
	 * licenseNo.
	 */
	private String itemId;
	private String licenseNo;
	private String fileNo;
	private String driver;
	private String city;
	/**
	 * The city code is kept apart from the city name; the builder fills both from separate tags.
	 */
	private String cityCode;
	/**
	 * The points count is kept as text; nothing in this class parses it.
	 */
	private String wzReduce;

	/** Reads a <license> tag: itemId, licenseNo, fileNo, driver, city, cityCode, wzReduce. */
	public static DriverLicenseModel buildFromXmlMap(Map<String, String> map) {
		DriverLicenseModel model = new DriverLicenseModel();
		// A null map gives a model whose fields are all null.
		if (map == null) {
			return model;
		}
		model.setItemId(map.get("itemId"));
		model.setLicenseNo(map.get("licenseNo"));
		model.setFileNo(map.get("fileNo"));
		model.setDriver(map.get("driver"));
		model.setCity(map.get("city"));
		model.setCityCode(map.get("cityCode"));
		model.setWzReduce(map.get("wzReduce"));
		return model;
	}


	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getLicenseNo() {
		return licenseNo;
	}

	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}

	public String getFileNo() {
		return fileNo;
	}

	public void setFileNo(String fileNo) {
		this.fileNo = fileNo;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getWzReduce() {
		return wzReduce;
	}

	public void setWzReduce(String wzReduce) {
		this.wzReduce = wzReduce;
	}
}
