/*
 * Reads the car-quotes tab link. JsonResultData sets the status. parseJson then converts only the
 * body object with Gson into Body and Data, whose fields Gson fills by reflection. A missing body
 * leaves the result null.
 */
package com.android.cheyooh.net.response.car;

import com.android.cheyooh.net.response.JsonResultData;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The car-quotes tab link: {@code {"code":0,"msg":"","body":{"data":{"title":"..","link_url":".."}}}}.
 */
public class CarQuotesResponse extends JsonResultData {

    private Body body;

    public CarQuotesResponse() {
        super();
    }

    public CarQuotesResponse(String method) {
        super(method);
    }

    @Override
    protected void parseJson(JSONObject json, String text) {
        // optJSONObject gives null when body is absent or not an object, and no exception is
        // raised in either case.
        JSONObject b = json.optJSONObject("body");
        // The body is turned back into text so Gson can map it. Gson matches fields by name, so
        // link_url must match the JSON key exactly.
        body = b == null ? null : new Gson().fromJson(b.toString(), Body.class);
    }

    public Body getBody() {
        return body;
    }

    /**
     * Returns the same object as getBody.
     */
    public Body getResult() {
        return body;
    }

    /**
     * Filled only by Gson. data stays null when body has no data object.
     */
    public static class Body {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String title;
        /**
         * The field is named exactly like the JSON key so Gson can match it without annotations.
         */
        private String link_url;

        public String getTitle() {
            return title;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
