package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** The user's gender: {@code <info/>} then {@code <user gender=".."/>}. */
public class GenderData extends XmlResultData {

    private String gender;

    public GenderData(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        gender = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("user".equals(name)) {
            gender = attrs.get("gender");
        }
    }

    public String getGender() {
        return gender;
    }
}
