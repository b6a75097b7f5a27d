/*
 * Builds one price-cut detail from an XML reply. The detail element creates the model, and each
 * zone element after it is appended to that model's list of dealer zones. Zones that arrive before
 * any detail are dropped, because there is no model to hold them. reset clears the model, so a
 * reused instance starts empty.
 */
package com.android.cheyooh.net.response.car;

import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.Models.car.CarReducePriceDetailModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** A price-cut offer: {@code <info/>}, {@code <detail .../>}, then the other dealers' offers {@code <zone .../>}. */
public class ReducePriceDetailResponse extends XmlResultData {

    private CarReducePriceDetailModel detailModel;

    public ReducePriceDetailResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        detailModel = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("detail".equals(name)) {
            // A second detail element replaces the model and drops the zones already attached to
            // the first one.
            detailModel = CarReducePriceDetailModel.createCarReducePriceDetailModel(attrs);
        } else if ("zone".equals(name) && detailModel != null) {
            // The zone list is created on the first zone, so a detail without zones keeps whatever
            // list its factory set.
            if (detailModel.getCarPriceZoneModels() == null) {
                detailModel.setCarPriceZoneModels(new ArrayList<CarPriceZoneModel>());
            }
            detailModel.getCarPriceZoneModels().add(CarPriceZoneModel.createCarPriceZoneModel(attrs));
        }
    }

    public CarReducePriceDetailModel getDetailModel() {
        return detailModel;
    }
}
