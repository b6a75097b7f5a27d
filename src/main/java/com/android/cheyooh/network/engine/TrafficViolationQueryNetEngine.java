/*
 * Queries a car's traffic violations in one of two forms. With a car, the base URL from
 * BaseNetEngine gets the plate and the other car fields appended. With a response URL and a
 * captcha, the answer and the shared parameters go to the address the server gave. openStream
 * reads the whole reply into memory and scans it for the first captcha, accept or param_error
 * element. It then swaps resultData to the matching parser and hands back a fresh stream over the
 * same bytes. The class of getResultData is therefore known only after the request has run.
 */
package com.android.cheyooh.network.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.network.resultdata.CaptchaResultData;
import com.android.cheyooh.network.resultdata.ParamErrorResultData;
import com.android.cheyooh.network.resultdata.TrafficViolationAcceptResultData;
import com.android.cheyooh.network.resultdata.TrafficViolationQueryResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StreamUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Violation query of one car (older screen). The kind of reply decides the result: {@code
 * <captcha>} a captcha to answer, {@code <accept>} the query runs in the background, {@code
 * <param_error>} the car lacks fields the city asks for, else the violations. The second form
 * answers a captcha at the address the server gave.
 */
public class TrafficViolationQueryNetEngine extends BaseNetEngine {

    private static final String NAME = "wz_query";

    private UserCarInfo car;
    private int needSyncCar;
    private int needChannelStatistics;

    /**
     * Set only by the captcha constructor; buildUrl uses a non-null value to choose the captcha
     * form over the car form.
     */
    private String responseUrl;
    private String captcha;

    public TrafficViolationQueryNetEngine(UserCarInfo car, int needSyncCar, int needChannelStatistics) {
        this.car = car;
        this.needSyncCar = needSyncCar;
        this.needChannelStatistics = needChannelStatistics;
        init();
    }

    public TrafficViolationQueryNetEngine(String responseUrl, String captcha) {
        this.responseUrl = responseUrl;
        this.captcha = captcha;
        init();
    }

    private void init() {
        requestName = NAME;
        requestMode = 0;
        resultData = new TrafficViolationQueryResultData(NAME);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    @Override
    protected String buildUrl(Context context) {
        if (responseUrl != null) {
            String params = buildParams(context, NAME);
            // No URL is built when buildParams returns null.
            if (params == null) {
                return null;
            }
            // Uses & when the address already holds a ? past its first character, else starts the
            // query with ?. For example, h/a?x=1 becomes h/a?x=1&captcha=..., while h/a becomes
            // h/a?captcha=.... A null captcha becomes an empty value, and the buildParams text
            // follows it directly.
            return responseUrl + (responseUrl.indexOf("?") > 0 ? "&" : "?") + "captcha="
                    + encode(captcha) + params;
        }
        String url = super.buildUrl(context);
        // A null base URL stays null, and a null car sends the base URL with no car fields.
        if (url == null || car == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Plate and vao are always sent, as empty values when they are null. The four fields below
        // are left out when null or empty.
        builder.append("&lpn=").append(encode(car.getLpn()));
        builder.append("&vao=").append(encode(car.getVao()));
        appendIfSet(builder, "vin", car.getVin());
        appendIfSet(builder, "vfn", car.getVfn());
        appendIfSet(builder, "rn", car.getRn());
        appendIfSet(builder, "owner", car.getOwner());
        // Both flags are sent as the ints given to the constructor.
        builder.append("&sync_car=").append(needSyncCar);
        builder.append("&channel_stats=").append(needChannelStatistics);
        return builder.toString();
    }

    @Override
    protected InputStream openStream(Context context) {
        // A null stream from the base class is passed on as it is.
        InputStream in = super.openStream(context);
        if (in == null) {
            return null;
        }
        try {
            // The whole body is buffered so it can be scanned for its kind first and then parsed
            // again from the start.
            byte[] data = StreamUtil.readAllBytes(in).toByteArray();
            in.close();
            // When no kind element is found, the TrafficViolationQueryResultData set in init stays
            // in place.
            String kind = findReplyKind(data);
            if ("captcha".equals(kind)) {
                resultData = new CaptchaResultData(NAME);
            } else if ("accept".equals(kind)) {
                resultData = new TrafficViolationAcceptResultData(NAME);
            } else if ("param_error".equals(kind)) {
                resultData = new ParamErrorResultData();
            }
            // A replacement is a new object that never saw earlier setCancelled calls, so the flag
            // is copied onto whichever result data is now current.
            resultData.setCancelled(cancelled);
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            // A read or close failure is logged and reported as a null stream, the same as a
            // failed open.
            LogUtil.w("TrafficViolationQueryNetEngine", "read reply failed: " + e.toString());
            return null;
        }
    }

    /** The first element after {@code <info>} that tells the kind of reply, or null. */
    private static String findReplyKind(byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only start tags are checked, in document order and at any depth, so the first of
                // the three names wins. For example, <info/><captcha/> gives captcha.
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("captcha".equals(name) || "accept".equals(name) || "param_error".equals(name)) {
                        return name;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A malformed reply ends the scan with null, which keeps the violation parser in
            // place.
            LogUtil.w("TrafficViolationQueryNetEngine", "scan reply failed: " + e.toString());
        }
        return null;
    }

    private static void appendIfSet(StringBuilder builder, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither adds a parameter.
        if (!TextUtils.isEmpty(value)) {
            builder.append("&").append(key).append("=").append(encode(value));
        }
    }

    private static String encode(String value) {
        // Null becomes an empty value rather than the text null in the URL.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is only formal.
            return value;
        }
    }
}
