/*
 * Gathers point elements into a list of IllegalPointModel in document order, so the ranking is
 * whatever order the server sent. reset installs a fresh empty list, so getList never returns null
 * and a reply without points gives an empty list.
 */
package com.android.cheyooh.net.response.illegal;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Places of a city ranked by violation count: {@code <info/>} then one {@code <point .../>} each. */
public class RankerResult extends XmlResultData {

    private List<IllegalPointModel> list = new ArrayList<IllegalPointModel>();

    public RankerResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        list = new ArrayList<IllegalPointModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        // Elements other than point are ignored.
        if ("point".equals(name)) {
            list.add(IllegalPointModel.buildFromXmlMap(attrs));
        }
    }

    public List<IllegalPointModel> getList() {
        return list;
    }
}
