/*
 * Flattens grouped brand XML into one list. A group element appends a hint row and remembers its
 * position, and every master after it is appended with belongTo set to that position. The hot
 * element appends a single row whose own hot-brand list collects the hot_master elements, each
 * pointing at the hot row's position. groupIndex and hotRow carry state from one element to the
 * next, so element order decides where each brand lands.
 */
package com.android.cheyooh.net.response.quotes;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Car brands (masters) by letter: {@code <info/>}, an optional {@code <hot name="..">} holding
 * {@code <hot_master id name pic/>}, then per letter {@code <group name="A">} holding {@code
 * <master id name pic/>}. The list gets one hint row per group (type 0) followed by its brands,
 * each pointing at its hint row through belongTo.
 */
public class CarMasterResponse extends XmlResultData {

    private ArrayList<CarMasterModel> masterList = new ArrayList<CarMasterModel>();
    private CarMasterModel hotRow;
    private int groupIndex;

    public CarMasterResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        masterList = new ArrayList<CarMasterModel>();
        hotRow = null;
        groupIndex = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("group".equals(name)) {
            // Example: a hot row at 0 is followed by group A at 1 and its masters at 2 and 3,
            // which belong to 1. Group B then lands at 4, and its masters belong to 4.
            groupIndex = masterList.size();
            masterList.add(build(attrs, CarMasterModel.TYPE_HINT, groupIndex));
        } else if ("hot".equals(name)) {
            hotRow = build(attrs, CarMasterModel.TYPE_HOT_CAR, masterList.size());
            hotRow.setHotCarBrandList(new ArrayList<CarMasterModel>());
            masterList.add(hotRow);
        } else if ("hot_master".equals(name) && hotRow != null) {
            // hot_master elements go only into the hot row's own list, never into masterList, and
            // any that arrive before a hot element are dropped.
            hotRow.addHotCarBrand(build(attrs, CarMasterModel.TYPE_CAR, hotRow.getBelongTo()));
        } else if ("master".equals(name)) {
            // A master that arrives before any group belongs to 0, the starting value of
            // groupIndex.
            masterList.add(build(attrs, CarMasterModel.TYPE_CAR, groupIndex));
        }
    }

    /**
     * Copies the id, name and pic attributes, and a missing attribute becomes a null field.
     */
    private static CarMasterModel build(Map<String, String> attrs, int type, int belongTo) {
        CarMasterModel model = new CarMasterModel();
        model.setType(type);
        model.setBrandId(attrs.get("id"));
        model.setName(attrs.get("name"));
        model.setPicUrl(attrs.get("pic"));
        model.setBelongTo(belongTo);
        return model;
    }

    public ArrayList<CarMasterModel> getMasterList() {
        return masterList;
    }
}
