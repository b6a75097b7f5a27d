/*
 * Checks how BaseNetEngine builds request URLs and how ApiResponse reads the status element of a
 * reply. The first test saves a register id and a city, then compares the URL with values
 * recomputed from NetworkUtil and HashUtil, so it follows those helpers instead of fixed strings.
 * The second test passes XML strings to parse and checks its boolean result, the code and the
 * message.
 */
package com.android.cheyooh.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseNetEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void urlCarriesNameServerCommonParamsAndKeys() {
        UserInfo.saveRegisterId(context, "u42");
        CityPrefs.saveCities(context, "深圳", "077");
        String url = new BaseNetEngine("weatherandoil_v3", "&city=077").buildUrl(context);

        String ver = NetworkUtil.getAppVersion(context);
        String channel = NetworkUtil.getChannel(context);
        // The parameter order is m, then uid from the saved register id, then location_cityid from
        // the saved city, then ver.
        assertTrue(url, url.startsWith(NetworkUtil.getMainUrl() + "?m=weatherandoil_v3&uid=u42&location_cityid=077&ver="));
        // The key is the md5 of uid, app key, version and channel joined in that order, hashed as
        // utf-8.
        assertTrue(url, url.contains("&key=" + HashUtil.md5("u42" + NetworkUtil.getAppKey() + ver + channel, "utf-8")));
        assertTrue(url, url.contains("&tagversion=va&checkKey="));
        // The engine's own parameter string is appended last, exactly as given.
        assertTrue(url, url.endsWith("&city=077"));
        // The base server is picked by the m name: wz_city_list_v5 goes to the Wz URL, and an
        // unknown name falls back to the default URL.
        assertTrue(new BaseNetEngine("wz_city_list_v5", "").buildUrl(context).startsWith(NetworkUtil.getWzUrl()));
        assertTrue(new BaseNetEngine("some_other", "").buildUrl(context).startsWith(NetworkUtil.getDefaultUrl()));
    }

    @Test
    public void infoStatusIsParsedWithErrorsAndMalformedReplies() {
        ApiResponse ok = new ApiResponse("x");
        assertTrue(ok.parse(stream("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><info code=\"0\" msg=\"ok\"/></response>")));
        assertEquals(0, ok.getErrorCode());

        ApiResponse error = new ApiResponse("x");
        // An error code of 3 still parses as true; a failure code lands in the result code and
        // message, not in parse's return value.
        assertTrue(error.parse(stream("<response><info code=\"3\" msg=\"no such car\"/></response>")));
        assertEquals(3, error.getResultCode());
        assertEquals("no such car", error.getMessage());

        // parse returns false when the code attribute is missing, when the text is not XML and
        // when the stream is null.
        assertFalse(new ApiResponse("x").parse(stream("<response><info msg=\"no code\"/></response>")));
        assertFalse(new ApiResponse("x").parse(stream("not xml")));
        assertFalse(new ApiResponse("x").parse(null));
    }

    private static ByteArrayInputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }
}
