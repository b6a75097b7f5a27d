/*
 * Parses the sync_cars reply into one UserCarInfo per car element. The request method is fixed in
 * the constructor. Each parse starts from a fresh list that the getter returns directly.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.UserCarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Reply of the car sync: {@code <info/>} then one {@code <car .../>} per car of the user. */
public class CarListResponse extends XmlResultData {

    private List<UserCarInfo> carList = new ArrayList<UserCarInfo>();

    public CarListResponse() {
        super("sync_cars");
    }

    @Override
    protected void reset() {
        carList = new ArrayList<UserCarInfo>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("car".equals(name)) {
            // Building each car from its attribute map is left to UserCarInfo.buildFromXmlMap;
            // this class only collects the results in document order.
            carList.add(UserCarInfo.buildFromXmlMap(attrs));
        }
    }

    public List<UserCarInfo> getCarList() {
        return carList;
    }
}
