/*
 * Parses only the status. After the base check, it scans the stream with an Android pull parser up
 * to the first info start tag and returns whether that tag's code was readable. Nothing after that
 * tag is read. A stream with no info element, malformed XML or a read error all give false, and
 * exceptions are printed rather than thrown.
 */
package com.android.cheyooh.net.result;

import android.util.Xml;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A reply that only carries the {@code <info>} status; the default result of a BaseNetEngine.
 */
public class ApiResponse extends BaseResultData {

    public ApiResponse(String method) {
        super(method);
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && "info".equals(parser.getName())) {
                        Map<String, String> map = parseAttributes(parser);
                        // Returns at the first info element through the overridable parseMap,
                        // which by default only calls parseInfoTag.
                        return parseMap(map);
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
