/*
 * Collects every point element of the reply into a list of IllegalPointModel, in document order,
 * and ignores other elements. The list starts empty and reset replaces it, so getList never
 * returns null and a reply without points gives an empty list.
 */
package com.android.cheyooh.net.response.illegal;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Violation hot spots near a place: {@code <info/>} then one {@code <point .../>} each. */
public class IllegalPointResult extends XmlResultData {

    private List<IllegalPointModel> list = new ArrayList<IllegalPointModel>();

    public IllegalPointResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // A new list is used instead of clear(), so a list handed out earlier by getList keeps its
        // contents.
        list = new ArrayList<IllegalPointModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("point".equals(name)) {
            list.add(IllegalPointModel.buildFromXmlMap(attrs));
        }
    }

    public List<IllegalPointModel> getList() {
        return list;
    }
}
