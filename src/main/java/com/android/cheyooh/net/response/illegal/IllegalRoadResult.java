/*
 * Collects every road element into a list of IllegalRoadModel, in document order, and ignores
 * other elements. reset swaps in a new list, so getList is never null and a reply with no roads
 * gives an empty list.
 */
package com.android.cheyooh.net.response.illegal;

import com.android.cheyooh.Models.illegal.IllegalRoadModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Violation hot spots near a place: {@code <info/>} then one {@code <road .../>} each. */
public class IllegalRoadResult extends XmlResultData {

    private List<IllegalRoadModel> list = new ArrayList<IllegalRoadModel>();

    public IllegalRoadResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // Replacing the list instead of clearing it leaves lists returned by earlier getList calls
        // untouched.
        list = new ArrayList<IllegalRoadModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("road".equals(name)) {
            list.add(IllegalRoadModel.createIllegalRoadModel(attrs));
        }
    }

    public List<IllegalRoadModel> getList() {
        return list;
    }
}
