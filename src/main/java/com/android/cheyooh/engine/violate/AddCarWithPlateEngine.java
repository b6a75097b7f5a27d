/*
 * Extends the add-car request with a separately entered plate number. It reuses the parent's whole
 * parameter string and adds the plate only when it differs from the car's own lpn.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddCarWithPlateEngine extends AddCarEngine {

    private String plateNumber;

    public AddCarWithPlateEngine(Context context, UserCarInfo carInfo, String pn) {
        super(context, carInfo);
        this.plateNumber = pn;
    }

    /**
     * The parent constructor calls this override, so this value is the one passed to
     * WzCarResultData.
     */
    @Override
    protected String getRequestName() {
        return "";
    }


    @Override
    protected StringBuffer buildCarInfoParams(UserCarInfo car)
            throws UnsupportedEncodingException {
        // The parent builds all the base parameters first, so the plate parameter always comes
        // last.
        StringBuffer strbuffer = super.buildCarInfoParams(car);

        // A null or empty plate is normalised so that equals can be called safely. It then matches
        // only an empty lpn.
        if (TextUtils.isEmpty(plateNumber)) {
            plateNumber = "";
        }
        if (!plateNumber.equals(car.getLpn())) {
            strbuffer.append("").append(URLEncoder.encode(plateNumber, "UTF-8"));
        }
        return strbuffer;
    }
}
