/*
 * Takes the gender attribute of the user element as an integer. reset sets it back to 0, and 0 is
 * also the fallback passed to toInt, so 0 stands for "not known" beside the codes 1 and 2.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** The user's gender (1 male, 2 female): {@code <info/>} then {@code <user gender=".."/>}. */
public class GenderData extends XmlResultData {

    private int gender;

    public GenderData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        gender = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("user".equals(name)) {
            gender = toInt(attrs.get("gender"), 0);
        }
    }

    public int getGender() {
        return gender;
    }
}
