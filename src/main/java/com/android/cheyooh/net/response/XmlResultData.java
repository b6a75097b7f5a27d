/*
 * Base class for XML replies. It walks the document once with a pull parser. The info element is
 * checked first through parseMap and sets the status. Every start tag, info included, is then
 * passed to onElement along with its attributes. Subclasses clear their fields in reset, which
 * runs before each walk, and fill them in onElement. parse returns true only if an info element
 * was read and nothing threw or was canceled.
 */
package com.android.cheyooh.net.response;

import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * An XML reply: the {@code <info>} element gives the status, every other element is handed to
 * {@link #onElement} with its attributes.
 */
public abstract class XmlResultData extends BaseResultData {

    public XmlResultData() {
        super();
    }

    public XmlResultData(String method) {
        super(method);
    }

    /** Clears what an earlier parse of this instance read. */
    protected void reset() {
    }

    protected abstract void onElement(String name, Map<String, String> attrs, XmlPullParser parser)
            throws Exception;

    @Override
    public boolean parse(InputStream in) {
        // Parsing continues only if the base class accepts the stream.
        if (!super.parse(in)) {
            return false;
        }
        // reset runs before any element is read. A failed parse can still leave partly filled
        // fields behind.
        reset();
        boolean hasInfo = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Cancellation is checked on every event. A canceled parse returns false even if
                // the document was valid up to that point.
                if (canceled) {
                    return false;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Map<String, String> map = parseAttributes(parser);
                    if ("info".equals(name)) {
                        // If the info element is rejected, the walk stops at once, and later
                        // elements never reach onElement.
                        if (!parseMap(map)) {
                            LogUtil.d("XmlResultData", "parseInfoTag error...");
                            return false;
                        }
                        hasInfo = true;
                    }
                    // onElement also receives info, which lets a subclass such as RegisterResponse
                    // read extra attributes from it.
                    onElement(name, map, parser);
                }
                // A subclass that consumed text with readText leaves the parser on the end tag, so
                // next() still moves forward correctly.
                eventType = parser.next();
            }
            // A well-formed document with no info element counts as a failure.
            return hasInfo;
        } catch (Exception e) {
            LogUtil.d("XmlResultData", "parse error: " + e);
            return false;
        }
    }

    /**
     * Trims before parsing, so " 7 " gives 7. Null or malformed text such as "7a" gives def.
     */
    protected static int toInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Text of the element the parser stands on, or "" when it has child elements. */
    protected static String readText(XmlPullParser parser) throws Exception {
        // nextText is called with the parser on a start tag. On return it sits on the matching end
        // tag.
        String text = parser.nextText();
        return text == null ? "" : text.trim();
    }
}
