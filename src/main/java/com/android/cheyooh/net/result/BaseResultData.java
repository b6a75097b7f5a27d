/*
 * Holds the status that every reply shares and the helpers that subclasses use to read it.
 * errorCode, errorMessage and hasNewData are filled only by parseInfoTag, from the attributes of
 * an info element, and the many getters are aliases that return those same fields. parse here only
 * checks that a stream exists and that the reply is not cancelled, leaving the stream unread for
 * the subclass. statusCode is a separate public field, kept apart from the info code.
 */
package com.android.cheyooh.net.result;

import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of every reply. Replies are XML whose {@code <info code=".." msg=".." .../>} element carries the
 * status (0 = success); subclasses call {@link #parse(InputStream)} first and then read the same stream.
 */
public class BaseResultData {

    public static final int CODE_SUCCESS = 0;

    /** Request name of this reply, under the names the subclasses use. */
    protected String url;
    protected String method;
    protected String protocol;
    protected String tag;
    protected String requestTag;

    /** HTTP status of the reply, written by BaseNetEngine. */
    public int statusCode;

    /**
     * Two cancel flags that setCancelled always keeps equal.
     */
    protected boolean canceled = false;
    protected boolean cancelled = false;

    /**
     * Stays -1 until an info code is parsed, which keeps it distinct from CODE_SUCCESS.
     */
    protected int errorCode = -1;
    protected String errorMessage;
    /**
     * True by default, so a reply with no has_new attribute, or no info element at all, reads as
     * new data.
     */
    protected boolean hasNewData = true;

    /** Violation replies: whether an agency can handle them, and the cars they name. */
    protected boolean canAgency;
    protected boolean agencyAvailable;
    protected List<UserCarInfo> carList;

    public BaseResultData() {
    }

    /**
     * One request name is copied into url, method, protocol and tag, so a subclass reading any of
     * them sees the same value, while requestTag stays null. The no-argument constructor leaves
     * all of them null.
     */
    public BaseResultData(String method) {
        this.method = method;
        this.url = method;
        this.protocol = method;
        this.tag = method;
    }

    /**
     * Checks that there is a stream to read; it reads nothing, so that the subclass reads it whole.
     */
    public boolean parse(InputStream in) {
        // A null stream or a cancelled result gives false, and ApiResponse, for one, then reads
        // nothing.
        return in != null && !canceled;
    }

    public void setCancelled(boolean cancelled) {
        // Both flags are written together, and isCancelled and parse read canceled.
        this.canceled = cancelled;
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return canceled;
    }

    public Map<String, String> parseAttributes(XmlPullParser parser) {
        // Gives one entry per attribute of the current element. The parser must be on a start tag:
        // anywhere else getAttributeCount returns -1, the loop does not run and the map is empty.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }

    /**
     * getAttributes and readAttributes are other names for parseAttributes and return the same
     * kind of new map.
     */
    public Map<String, String> getAttributes(XmlPullParser parser) {
        return parseAttributes(parser);
    }

    public Map<String, String> readAttributes(XmlPullParser parser) {
        return parseAttributes(parser);
    }

    /**
     * Reads the status of an {@code <info>} element. Returns false when it holds no status.
     */
    public boolean parseInfoTag(Map<String, String> map) {
        // A null map returns false and leaves the status fields untouched.
        if (map == null) {
            return false;
        }
        String code = map.get("code");
        // A missing or empty code is logged and returns false, and errorCode keeps its previous
        // value (-1 on a new instance).
        if (TextUtils.isEmpty(code)) {
            LogUtil.w("BaseResultData", "info has no code");
            return false;
        }
        try {
            // trim lets " 0 " parse as 0. A non-numeric code such as "ok" returns false, leaves
            // errorCode unchanged and never reads msg or has_new.
            errorCode = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        errorMessage = map.get("msg");
        // Only has_new exactly "0" marks the reply as having no new data, and "1", any other value
        // or a missing attribute all count as new data.
        hasNewData = !"0".equals(map.get("has_new"));
        return true;
    }

    /**
     * Hook for subclasses, which by default is the same as parseInfoTag.
     */
    protected boolean parseMap(Map<String, String> map) {
        return parseInfoTag(map);
    }

    /**
     * Returns the title attribute, or null when the map is null.
     */
    protected String parseTitle(Map<String, String> map) {
        return map == null ? null : map.get("title");
    }

    /**
     * True only when need_title is exactly "1".
     */
    protected boolean parseNeedsTitle(Map<String, String> map) {
        return map != null && "1".equals(map.get("need_title"));
    }

    public boolean hasNewData() {
        return hasNewData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResultCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public int getStatus() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResultMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return errorMessage;
    }

    public String getDesc() {
        return errorMessage;
    }

    public boolean isCanAgency() {
        // Either agency flag counts, and both default to false.
        return canAgency || agencyAvailable;
    }

    public List<UserCarInfo> getCars() {
        return carList;
    }

    /** The message to show the user about this reply. */
    public String getErrorTip() {
        // The same message field as getErrorMessage, so it is null when info had no msg or nothing
        // was parsed.
        return errorMessage;
    }

    /** The reply's own status, as {@code <info code>} gives it. */
    public int getStatusCode() {
        return errorCode;
    }

    /** The HTTP status of the reply. */
    public int getResponseCode() {
        return statusCode;
    }
}
