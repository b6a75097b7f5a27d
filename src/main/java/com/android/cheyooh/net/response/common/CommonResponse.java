/*
 * Parses a status reply and keeps the driver licence model built from its license element, if
 * there is one. Without that element getDriverLicense returns null, and if there are several, the
 * last one wins.
 */
package com.android.cheyooh.net.response.common;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A status reply that may carry the driver licence the server stored: {@code <info/>} then an
 * optional {@code <license .../>}.
 */
public class CommonResponse extends XmlResultData {

    private DriverLicenseModel driverLicense;

    public CommonResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // Cleared so that a reused instance does not report a licence from an earlier reply.
        driverLicense = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("license".equals(name)) {
            driverLicense = DriverLicenseModel.buildFromXmlMap(attrs);
        }
    }

    public DriverLicenseModel getDriverLicense() {
        return driverLicense;
    }
}
