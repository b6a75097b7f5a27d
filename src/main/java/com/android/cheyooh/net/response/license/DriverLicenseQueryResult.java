/*
 * Parses a licence-points reply into a licence model or a captcha model, depending on which
 * element the server sent, and both start null after reset. The status code from info tells which
 * getter applies. The other getter stays null unless both elements appear in the same reply.
 */
package com.android.cheyooh.net.response.license;

import com.android.cheyooh.Models.license.DriverLicenseCaptchaModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Points of a driver licence ({@code driverLicense_query}): code 0 gives {@code <license .../>},
 * code 1 asks for a captcha given by {@code <captcha .../>}.
 */
public class DriverLicenseQueryResult extends XmlResultData {

    private DriverLicenseModel licenseModel;
    private DriverLicenseCaptchaModel captchaModel;

    public DriverLicenseQueryResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // Both are cleared, so a captcha from an earlier query is not read as part of the current
        // one.
        licenseModel = null;
        captchaModel = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("license".equals(name)) {
            licenseModel = DriverLicenseModel.buildFromXmlMap(attrs);
        } else if ("captcha".equals(name)) {
            captchaModel = DriverLicenseCaptchaModel.buildFromXmlMap(attrs);
        }
    }

    public DriverLicenseModel getLicenseModel() {
        return licenseModel;
    }

    public DriverLicenseCaptchaModel getCaptchaModel() {
        return captchaModel;
    }
}
