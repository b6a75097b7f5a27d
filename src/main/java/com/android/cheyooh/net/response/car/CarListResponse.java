/*
 * Parses one page of series matching the chosen conditions. The cars element gives the paging
 * numbers, and each car element adds a CarBrandModel. reset zeroes the numbers and empties the
 * list before every parse. A reply without a cars element therefore reports 0 total, page 0 of 0.
 */
package com.android.cheyooh.net.response.car;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of series matching the chosen conditions: {@code <info/>}, {@code <cars total currentPage
 * totalPage>} and one {@code <car .../>} per series.
 */
public class CarListResponse extends XmlResultData {

    private List<CarBrandModel> carList = new ArrayList<CarBrandModel>();
    private int totalCount;
    private int currentPage;
    private int totalPage;

    public CarListResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        carList = new ArrayList<CarBrandModel>();
        totalCount = 0;
        currentPage = 0;
        totalPage = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("cars".equals(name)) {
            // Missing or malformed counts become 0. For example, total="" gives 0 and
            // totalPage="3" gives 3.
            totalCount = toInt(attrs.get("total"), 0);
            currentPage = toInt(attrs.get("currentPage"), 0);
            totalPage = toInt(attrs.get("totalPage"), 0);
        } else if ("car".equals(name)) {
            // Cars are collected even when they come before the cars element, since order is not
            // checked.
            carList.add(CarBrandModel.buildFromXmlMap(attrs));
        }
    }

    public List<CarBrandModel> getCarList() {
        return carList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns currentPage exactly as the server sent it, with no conversion between 0-based and
     * 1-based counting.
     */
    public int getPageIndex() {
        return currentPage;
    }

    public int getPageCount() {
        return totalPage;
    }
}
