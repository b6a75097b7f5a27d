/*
 * Parses a card-recharge response that carries no payload beyond the info tag. Once the base class
 * accepts the stream, only the info tag is handled, and its attributes go through the base
 * parseMap. The result is false when the base parse fails, when parseMap rejects info or when
 * reading throws, and true otherwise.
 */
package com.android.cheyooh.result.card;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CardRechargeResult extends BaseResultData {
    public CardRechargeResult(String method) {
        super.method = method;
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "utf-8");
                int eventType = e.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = e.next();
                    // getName returns null for text events; only the start-tag case reads it.
                    String name = e.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // All other tags are skipped.
                            if (name.equals("info")) {
                                Map<String, String> infoMap = parseAttributes(e);
                                if (!parseMap(infoMap)) {
                                    LogUtil.d("BaseResultData", "parseInfoTag error...");
                                    return false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Reaching the end of the document counts as success, with or without an info tag.
                return true;
            } catch (Exception ex) {
                // Any exception is printed and logged, and the method falls through to return
                // false.
                ex.printStackTrace();
                LogUtil.e("CardRechargeResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }
}
