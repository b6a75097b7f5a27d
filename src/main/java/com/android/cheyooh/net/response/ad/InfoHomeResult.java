/*
 * Parses the information home feed into AdvertisementModel items. The walk is its own rather than
 * XmlResultData's, because this class extends ContextResultData to keep the application context.
 * As in XmlResultData, the info element gives the status and must be present for success. Only ad
 * elements are collected, in document order.
 */
package com.android.cheyooh.net.response.ad;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.ContextResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Information home feed ({@code information_home_v3}): {@code <info/>} then {@code <ad .../>}
 * entries.
 */
public class InfoHomeResult extends ContextResultData {

    private ArrayList<AdvertisementModel> items = new ArrayList<AdvertisementModel>();

    public InfoHomeResult(Context context, String method) {
        super(context, method);
    }

    public ArrayList<AdvertisementModel> getItems() {
        return items;
    }

    @Override
    public boolean parse(InputStream in) {
        // The base class is asked first; if it rejects the stream, the items list is not replaced.
        if (!super.parse(in)) {
            return false;
        }
        // The list is replaced before reading, so a failed parse leaves an empty or partial list,
        // never the previous one.
        items = new ArrayList<AdvertisementModel>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean hasInfo = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Cancellation is checked per event and makes the parse return false.
                if (canceled) {
                    return false;
                }
                if (event == XmlPullParser.START_TAG) {
                    Map<String, String> map = parseAttributes(parser);
                    if ("info".equals(parser.getName())) {
                        // The status comes from parseInfoTag here, not from parseMap as in
                        // XmlResultData. If it fails, the walk stops and the ads after it are not
                        // read.
                        if (!parseInfoTag(map)) {
                            return false;
                        }
                        hasInfo = true;
                    } else if ("ad".equals(parser.getName())) {
                        // Nesting is ignored: every ad start tag is added wherever it sits.
                        items.add(AdvertisementModel.buildFromXmlMap(map));
                    }
                }
                event = parser.next();
            }
            // Without an info element the result is false, even if ads were collected.
            return hasInfo;
        } catch (Exception e) {
            LogUtil.d("InfoHomeResult", "parseXml error:" + e);
            return false;
        }
    }
}
