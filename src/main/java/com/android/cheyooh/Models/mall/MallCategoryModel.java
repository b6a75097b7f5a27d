/*
 * Holds a mall category parsed from XML: id, count, parent id, picture URL, show type, title and
 * an optional list of subcategories. Two static builders map the same string keys into either a
 * top-level category or a MallSubCategory. Neither builder fills the subcategory list, so callers
 * build the children and attach them with setSubCategoryList.
 */
package com.android.cheyooh.Models.mall;

import java.util.ArrayList;
import java.util.Map;

public class MallCategoryModel {
	private String count;
	private String id;
	private String parentID;
	private String picUrl;
	private String showType;
	private String title;
	private ArrayList<MallSubCategory> mSubCategoryList;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<MallSubCategory> getSubCategoryList() {
		return mSubCategoryList;
	}

	public void setSubCategoryList(ArrayList<MallSubCategory> subCategoryList) {
		mSubCategoryList = subCategoryList;
	}

	/**
	 * Returns null for a null map. A missing key leaves the matching field null. The parent key is
	 * spelled parentID and the picture key pic_url.
	 */
	public static MallCategoryModel buildCateFromXmlMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}

		MallCategoryModel p = new MallCategoryModel();
		p.setId(map.get("id"));
		p.setCount(map.get("count"));
		p.setParentID(map.get("parentID"));
		p.setPicUrl(map.get("pic_url"));
		p.setShowType(map.get("showType"));
		p.setTitle(map.get("title"));
		return p;
	}

	/**
	 * Reads the same six keys as buildCateFromXmlMap, plus dataType, which only the subcategory
	 * carries. A null map gives null here too.
	 */
	public static MallSubCategory buildSubCateFromXmlMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}

		MallSubCategory p = new MallSubCategory();
		p.setId(map.get("id"));
		p.setCount(map.get("count"));
		p.setParentID(map.get("parentID"));
		p.setPicUrl(map.get("pic_url"));
		p.setShowType(map.get("showType"));
		p.setTitle(map.get("title"));
		p.setDataType(map.get("dataType"));
		return p;
	}

}
