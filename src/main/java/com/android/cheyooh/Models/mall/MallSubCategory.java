/*
 * Plain holder for one mall sub-category. Every field is text, counts and ids included, with plain
 * accessors and no checks. parentID ties the entry to its category.
 */
package com.android.cheyooh.Models.mall;

import java.io.Serializable;

/**
 * A sub-category of a mall category: id, title, number of items, parent id, picture, how it
 * is shown and its data type.
 */
public class MallSubCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * The item count is text, so any arithmetic needs the caller to parse it first.
	 */
	private String count;
	private String parentID;
	private String picUrl;
	/**
	 * showType and dataType are stored as received, and nothing in this class interprets them.
	 */
	private String showType;
	private String dataType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
