/*
 * Parses a series' images into PicModel objects, one per pic element. Status handling comes from
 * XmlResultData. The list is replaced on each parse and returned directly.
 */
package com.android.cheyooh.net.response.car;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Images of a car series: {@code <info/>} then one {@code <pic .../>} per image. */
public class CarImagesResponse extends XmlResultData {

    private ArrayList<PicModel> picList = new ArrayList<PicModel>();

    public CarImagesResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        picList = new ArrayList<PicModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("pic".equals(name)) {
            // Any pic start tag counts, whatever element it sits inside.
            picList.add(PicModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<PicModel> getPicList() {
        return picList;
    }
}
