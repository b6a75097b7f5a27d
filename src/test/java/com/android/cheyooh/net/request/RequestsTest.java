/*
 * Builds requests with a fixed register id and reads back what they would send. Anonymous
 * subclasses add small methods that call buildUrl and buildPostBody with the test context. For
 * WzCityListRequest, httpGet is overridden to return a fixed reply, so execute runs without a
 * network. The test then checks whether the city cache file gets written.
 */
package com.android.cheyooh.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.common.ServerRequest;
import com.android.cheyooh.net.request.config.AdSwitchRequest;
import com.android.cheyooh.pay.api.PayStateTask;
import com.android.cheyooh.security.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Requests as the server sees them: URL (server, m=, common params, own params), POST body, and
 * what is done with the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        // Every URL asserted here expects uid=u42, so the id is saved before each test.
        UserInfo.saveRegisterId(context, "u42");
    }

    @Test
    public void serverRequestSendsParamsInUrlForGetAndInBodyForPost() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The non-ASCII value shows UTF-8 percent-encoding: "深圳" becomes %E6%B7%B1%E5%9C%B3 in
        // both the URL and the body.
        params.put("cityName", "深圳");

        // With 0 as the second argument the parameters travel in the URL, after the common ones
        // and at its end.
        String getUrl = new ServerRequest("saveUserInfo", 0, params) {
            String url() {
                return buildUrl(context);
            }
        }.url();
        assertTrue(getUrl, getUrl.contains("m=saveUserInfo&uid=u42"));
        assertTrue(getUrl, getUrl.endsWith("&cityName=%E6%B7%B1%E5%9C%B3"));

        // With 1 the same parameters leave the URL and form the body alone, with no leading &.
        String[] post = new ServerRequest("saveUserInfo", 1, params) {
            String[] urlAndBody() {
                return new String[] {buildUrl(context), buildPostBody(context)};
            }
        }.urlAndBody();
        assertFalse(post[0].contains("cityName"));
        assertEquals("cityName=%E6%B7%B1%E5%9C%B3", post[1]);
    }

    @Test
    public void payStateIsPostedToTheAgencyServerAndSwitchParamsAreJoined() {
        // The pay-state upload is built on AppConfig.getAppUrl instead of the NetworkUtil servers,
        // with m=pay_result.
        String[] pay = new PayStateTask(PayStateTask.UPLOAD_PAY_STATE, "P1", 2) {
            String[] urlAndBody() {
                return new String[] {buildUrl(context), buildPostBody(context)};
            }
        }.urlAndBody();
        assertTrue(pay[0], pay[0].startsWith(AppConfig.getAppUrl() + "?m=pay_result&uid=u42"));
        // The body joins payOrderId and resultType in that order.
        assertEquals("payOrderId=P1&resultType=2", pay[1]);

        // AdSwitchRequest appends its second argument after an &, unchanged.
        String url = new AdSwitchRequest("ad_launch_switch", "fmt=json") {
            String url() {
                return buildUrl(context);
            }
        }.url();
        assertTrue(url, url.endsWith("&fmt=json"));
    }

    @Test
    public void cityListIsKeptOnlyWhenTheReplyIsGood() {
        File file = context.getFileStreamPath(CityRuleList.CACHE_CAR_CITY_FLLE);
        // The cache file is deleted first, so a file left from an earlier run cannot satisfy the
        // exists check.
        file.delete();

        // A reply with code 5 still makes execute return true, but nothing is written to the
        // cache.
        assertTrue(cityList("<response><info code=\"5\" msg=\"busy\"/></response>").execute(context));
        assertFalse(file.exists());

        String good = "<response><info code=\"0\" msg=\"\"/><city name=\"深圳\"/></response>";
        assertTrue(cityList(good).execute(context));
        assertTrue(file.exists());
        // The cache holds the reply's bytes as received, so its length equals the byte count of
        // the good reply.
        assertEquals(good.getBytes().length, file.length());
    }

    private WzCityListRequest cityList(final String reply) {
        return new WzCityListRequest(context, "car_city", "3") {
            @Override
            protected InputStream httpGet(Context c) {
                return stream(reply);
            }
        };
    }

    private static InputStream stream(String s) {
        try {
            // UTF-8 is always available, so the checked exception is only wrapped to satisfy the
            // compiler.
            return new ByteArrayInputStream(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
