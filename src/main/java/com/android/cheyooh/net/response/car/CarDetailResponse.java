/*
 * Parses a car series into one CarDetailModel. The series element creates the model. The year
 * field then carries the most recent year name, so each following car style is filed under that
 * year. An ad element sets the loan ad. reset clears the model and year before each parse.
 */
package com.android.cheyooh.net.response.car;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A car series: {@code <info/>}, {@code <series .../>}, then per model year {@code <year
 * name="..">} holding {@code <car .../>} styles; an {@code <ad .../>} is the loan ad.
 */
public class CarDetailResponse extends XmlResultData {

    private CarDetailModel carDetail;
    private String year;

    public CarDetailResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        carDetail = null;
        year = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("series".equals(name)) {
            carDetail = CarDetailModel.buildFromXmlMap(attrs);
        } else if (carDetail == null) {
            return;
        } else if ("year".equals(name)) {
            // A year element without a name sets year to null, and the cars after it are filed
            // under a null year.
            year = attrs.get("name");
        } else if ("car".equals(name)) {
            // End tags are not tracked. A car is filed under the latest year seen, or under null
            // if no year has appeared yet.
            carDetail.addCarStyle(year, CarStyleModel.buildFromXmlMap(attrs));
        } else if ("ad".equals(name)) {
            // Each ad replaces the previous one, so the last ad element wins.
            carDetail.setAdModel(AdvertisementModel.buildFromXmlMap(attrs));
        }
    }

    public CarDetailModel getCarDetail() {
        return carDetail;
    }
}
