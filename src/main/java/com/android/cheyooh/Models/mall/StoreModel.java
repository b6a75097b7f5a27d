/*
 * Holds one mall store read from one XML map and exposed through plain accessors. It also serves
 * as an IUserCollectModel, answering that interface through getId. The builder copies each tag as
 * text, so missing tags become null.
 */
package com.android.cheyooh.Models.mall;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.io.Serializable;
import java.util.Map;

/**
 * A mall store: id, name, address, page url, front picture and position (numeric strings).
 */
public class StoreModel implements Serializable, IUserCollectModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String addr;
	private String link_url;
	/**
	 * Filled from the tag named "front_img", not "frontImg".
	 */
	private String frontImg;
	private String lat;
	/**
	 * Like lat, this is stored as text and never parsed here.
	 */
	private String lng;

	/** Reads a <store> tag: id, name, addr, link_url, front_img, lat, lng. */
	public static StoreModel buildFromXmlMap(Map<String, String> map) {
		StoreModel model = new StoreModel();
		// A null map gives a store whose fields are all null, including the id the collect
		// interface reads.
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setName(map.get("name"));
		model.setAddr(map.get("addr"));
		model.setLink_url(map.get("link_url"));
		model.setFrontImg(map.get("front_img"));
		model.setLat(map.get("lat"));
		model.setLng(map.get("lng"));
		return model;
	}


	/**
	 * This is the one method marked as an interface override. It returns the stored id, which may
	 * be null.
	 */
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
