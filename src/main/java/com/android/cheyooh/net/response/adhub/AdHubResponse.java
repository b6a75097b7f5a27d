/*
 * Reads an AdHub JSON reply. JsonResultData first sets the status from code and msg, then
 * parseJson maps the whole raw text into an AdHubRep with Gson. Both getters return the same
 * object.
 */
package com.android.cheyooh.net.response.adhub;

import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.net.response.JsonResultData;
import com.google.gson.Gson;

import org.json.JSONObject;

/** AdHub ad reply: JSON read whole into an {@link AdHubRep}. */
public class AdHubResponse extends JsonResultData {

    private AdHubRep adHubRep;

    public AdHubResponse() {
        super();
    }

    public AdHubResponse(String method) {
        super(method);
    }

    @Override
    protected void parseJson(JSONObject json, String text) {
        // The parsed JSONObject is not used. Gson maps the full text, and a Gson exception is
        // caught by JsonResultData, making the parse return false.
        adHubRep = new Gson().fromJson(text, AdHubRep.class);
    }

    public AdHubRep getAdHubRep() {
        return adHubRep;
    }

    /**
     * Same value as getAdHubRep.
     */
    public AdHubRep getRep() {
        return adHubRep;
    }
}
