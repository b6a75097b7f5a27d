/*
 * Collects each car element into a list of CarBrandModel in document order and ignores other
 * elements. The list is created at construction and replaced by reset, so getBrandList never
 * returns null and a reply with no car elements gives an empty list.
 */
package com.android.cheyooh.net.response.quotes;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Series of a brand: {@code <info/>} then one {@code <car .../>} per series. */
public class CarBrandResponse extends XmlResultData {

    private ArrayList<CarBrandModel> brandList = new ArrayList<CarBrandModel>();

    public CarBrandResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        brandList = new ArrayList<CarBrandModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("car".equals(name)) {
            brandList.add(CarBrandModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<CarBrandModel> getBrandList() {
        return brandList;
    }
}
