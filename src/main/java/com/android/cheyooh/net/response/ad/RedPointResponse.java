/*
 * Reads the red-dot switches, keeping every attribute of the red_point element in a map. reset
 * clears the map before each parse. The getter hides the map whenever the status is not a success.
 */
package com.android.cheyooh.net.response.ad;

import com.android.cheyooh.net.response.XmlResultData;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Red-dot switches: {@code <info/>} then {@code <red_point home_type news_type welfare_type .../>};
 * the map holds its attributes, or is null when the reply failed.
 */
public class RedPointResponse extends XmlResultData {

    private Map<String, String> redPointMap;

    public RedPointResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        redPointMap = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("red_point".equals(name)) {
            // The attribute map is copied into a new HashMap, so later changes to attrs do not
            // affect it. A repeated red_point element replaces the earlier map.
            redPointMap = new HashMap<String, String>(attrs);
        }
    }

    public Map<String, String> getRedPointMap() {
        // Returns null in two cases: when the status is not CODE_SUCCESS, and when no red_point
        // element was read.
        return getErrorCode() == CODE_SUCCESS ? redPointMap : null;
    }
}
