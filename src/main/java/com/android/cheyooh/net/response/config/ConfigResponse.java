/*
 * Reads three integer launch switches from a JSON reply, and the no-argument constructor fixes the
 * request name to ad_launch_switch. Each switch is read with optInt, so a missing or non-numeric
 * key leaves it at 0 instead of failing the parse. A numeric string such as "2" is still
 * converted.
 */
package com.android.cheyooh.net.response.config;

import com.android.cheyooh.net.response.JsonResultData;

import org.json.JSONObject;

/**
 * Launch switches ({@code ad_launch_switch}, fmt=json):
 * {@code {"code":0,"msg":"","adType":1,"infoFragmentType":0,"registOpenType":0}}; adType chooses the
 * splash ad source.
 */
public class ConfigResponse extends JsonResultData {

    private int adType;
    private int infoFragmentType;
    private int registOpenType;

    public ConfigResponse() {
        super("ad_launch_switch");
    }

    public ConfigResponse(String method) {
        super(method);
    }

    @Override
    protected void parseJson(JSONObject json, String text) {
        adType = json.optInt("adType", 0);
        infoFragmentType = json.optInt("infoFragmentType", 0);
        registOpenType = json.optInt("registOpenType", 0);
    }

    public int getAdType() {
        return adType;
    }

    public int getInfoFragmentType() {
        return infoFragmentType;
    }

    public int getRegistOpenType() {
        return registOpenType;
    }
}
