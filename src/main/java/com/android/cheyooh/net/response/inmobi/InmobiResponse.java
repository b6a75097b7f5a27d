/*
 * Maps the whole JSON reply onto an InmobiModel with Gson. It uses the raw text rather than the
 * JSONObject already parsed, so the model's field names decide what is read. Gson skips keys the
 * model lacks.
 */
package com.android.cheyooh.net.response.inmobi;

import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.net.response.JsonResultData;
import com.google.gson.Gson;

import org.json.JSONObject;

/** InMobi ad reply: JSON read whole into an {@link InmobiModel}. */
public class InmobiResponse extends JsonResultData {

    private InmobiModel inmobiModel;

    public InmobiResponse() {
        super();
    }

    public InmobiResponse(String method) {
        super(method);
    }

    @Override
    protected void parseJson(JSONObject json, String text) {
        inmobiModel = new Gson().fromJson(text, InmobiModel.class);
    }

    public InmobiModel getInmobiModel() {
        return inmobiModel;
    }
}
