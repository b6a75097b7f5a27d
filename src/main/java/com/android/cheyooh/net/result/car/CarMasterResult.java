/*
 * Parses exactly like CarMasterResponse. getBrandList returns the same flattened list as
 * getMasterList, hint and hot rows included, not only brands.
 */
package com.android.cheyooh.net.result.car;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.net.response.quotes.CarMasterResponse;

import java.util.ArrayList;

/** The brand list of the drill-down chooser; the same reply as {@link CarMasterResponse}. */
public class CarMasterResult extends CarMasterResponse {

    public CarMasterResult(String method) {
        super(method);
    }

    public ArrayList<CarMasterModel> getBrandList() {
        return getMasterList();
    }
}
