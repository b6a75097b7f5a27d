/*
 * Parses a server reply that carries only the common info tag. Once the base class parse succeeds,
 * each info tag's attributes go to parseInfoTag, and parsing stops with false at the first one it
 * rejects. Other tags are skipped, no extra state is stored, and any exception is logged and also
 * gives false.
 */
package com.android.cheyooh.pay.api;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayStatusInfo extends BaseResultData {
    private static final String TAG = PayStatusInfo.class.getSimpleName();

    public PayStatusInfo(String requestName) {
        super(requestName);
    }

    @Override
    public boolean parse(InputStream in) {
        if (!super.parse(in)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        Map<String, String> tagMap = parseAttributes(parser);
                        if ("info".equals(name)) {
                            if (!parseInfoTag(tagMap)) {
                                LogUtil.error(TAG, "parseInfoTag error...");
                                return false;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
