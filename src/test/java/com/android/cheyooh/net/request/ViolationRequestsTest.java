/*
 * Exercises violation query requests without a network. The URLs of ViolationQueryRequest and of
 * the answer-posting TrafficViolationQueryNetEngine are read through anonymous subclasses that
 * call buildUrl. The car-based engine instead overrides httpGet to hand a fixed XML reply to
 * execute. The type of the resulting result object tells the caller which reply came: a captcha
 * element gives CaptchaResultData, and its absence gives TrafficViolationQueryResultData.
 */
package com.android.cheyooh.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.breakrules.query.ViolationQueryRequest;
import com.android.cheyooh.network.engine.TrafficViolationQueryNetEngine;
import com.android.cheyooh.network.resultdata.CaptchaResultData;
import com.android.cheyooh.network.resultdata.TrafficViolationQueryResultData;
import com.android.cheyooh.util.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Violation queries: what the query sends, and how the kind of reply picks the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        // Each asserted URL expects uid=u42, so the id is saved before every test.
        UserInfo.saveRegisterId(context, "u42");
    }

    @Test
    public void violationQueryUrlCarriesCarCityAndCaptchaCode() {
        UserCarInfo car = new UserCarInfo();
        car.setLpn("粤B12345");
        car.setVin("1234");
        CityMuchModels.City city = new CityMuchModels.City("077", "深圳");

        // The last argument is the captcha code to send; 1 and 0 are passed as they stand in both
        // queries.
        String url = new ViolationQueryRequest(context, car, city, 1, 0, "k9") {
            String url() {
                return buildUrl(context);
            }
        }.url();
        // Violation queries go to the Wz server with m=wz_query_v5, followed by uid.
        assertTrue(url, url.startsWith(NetworkUtil.getWzUrl() + "?m=wz_query_v5&uid=u42&"));
        assertTrue(url, url.contains("&checkKey="));
        // Only the non-ASCII first character of lpn is percent-encoded, and the order is lpn,
        // city_id, vin.
        assertTrue(url, url.contains("&lpn=%E7%B2%A4B12345&city_id=077&vin=1234"));
        assertTrue(url, url.contains("&scode=k9"));

        // An empty code leaves out the scode parameter entirely instead of sending it empty.
        String noCode = new ViolationQueryRequest(context, car, city, 1, 0, "") {
            String url() {
                return buildUrl(context);
            }
        }.url();
        assertFalse(noCode, noCode.contains("scode"));
    }

    @Test
    public void violationReplyKindChoosesTheResult() {
        UserCarInfo car = new UserCarInfo();
        car.setLpn("粤B12345");

        TrafficViolationQueryNetEngine captcha = new TrafficViolationQueryNetEngine(car, 1, 0) {
            @Override
            protected InputStream httpGet(Context c) {
                return stream("<response><info code=\"0\" msg=\"\"/>"
                        + "<captcha image_url=\"http://img.example/c.png\" response_url=\"http://wz.example/a\"/></response>");
            }
        };
        // A captcha reply has code 0, so execute still returns true; only the result's type shows
        // that a captcha is needed.
        assertTrue(captcha.execute(context));
        assertTrue(captcha.getResultData() instanceof CaptchaResultData);
        // The captcha image URL comes from the captcha element's image_url attribute.
        assertEquals("http://img.example/c.png",
                ((CaptchaResultData) captcha.getResultData()).getCaptchaImageUrl());

        TrafficViolationQueryNetEngine list = new TrafficViolationQueryNetEngine(car, 1, 0) {
            @Override
            protected InputStream httpGet(Context c) {
                return stream("<response><info code=\"0\" msg=\"\"/></response>");
            }
        };
        // The same status with no captcha element yields the ordinary query result.
        assertTrue(list.execute(context));
        assertTrue(list.getResultData() instanceof TrafficViolationQueryResultData);

        // This constructor takes the captcha reply's response URL and the typed answer.
        String answer = new TrafficViolationQueryNetEngine("http://wz.example/a?s=1", "ab c") {
            String url() {
                return buildUrl(context);
            }
        }.url();
        // The answer is appended after the URL's own query as &captcha=, with its space
        // form-encoded as +, and uid follows.
        assertTrue(answer, answer.startsWith("http://wz.example/a?s=1&captcha=ab+c&uid=u42"));
    }

    private static InputStream stream(String s) {
        try {
            // UTF-8 is always available, so the checked exception is only wrapped.
            return new ByteArrayInputStream(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
