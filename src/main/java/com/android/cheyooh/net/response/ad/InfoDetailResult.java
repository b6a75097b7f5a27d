/*
 * Parses an information-detail response. The info tag's attributes are checked by the base class's
 * parseMap, and the attributes of a detail tag are turned into an InfoDetailData model through its
 * buildFromXmlMap factory. getDetail returns that model after a successful parse, or null if no
 * detail tag was present.
 */
package com.android.cheyooh.net.response.ad;

import android.util.Xml;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoDetailResult extends BaseResultData {

    private static final String TAG = InfoDetailResult.class.getSimpleName();

    private InfoDetailData detail;

    public InfoDetailData getDetail() {
        return detail;
    }

    public InfoDetailResult() {
        super.method = "information_detail";
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "UTF-8");
                int eventType = e.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = e.next();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = e.getName();
                            // Attributes are read for every start tag, including tags that are
                            // neither info nor detail.
                            Map<String, String> map = parseAttributes(e);
                            if ("info".equals(name)) {
                                if (!parseMap(map)) {
                                    LogUtil.d(TAG, "parseInfoTag error...");
                                    // A rejected info tag stops the parse at once with false.
                                    return false;
                                }

                            } else if ("detail".equals(name)) {
                                // A later detail tag replaces an earlier one, so only the last is
                                // kept.
                                detail = InfoDetailData.buildFromXmlMap(map);
                            }
                            break;
                    }
                }

                // Reaching the end of the document counts as success, even without a detail tag.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d(TAG, "parseXml error:" + ex.toString());
            }
        }
        return false;
    }
}
