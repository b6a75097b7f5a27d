package com.android.cheyooh.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/** A mall product opened by its id (as an ad opens it) is titled and can be collected and taken back. */
@RunWith(RobolectricTestRunner.class)
public class MallActionActivityTest {

    @Test
    public void productOpenedByIdIsCollectedAndTakenBack() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900008881");
            Intent intent = new Intent(context, MallActionActivity.class).putExtra("atctionType", "get_poiInfo")
                    .putExtra("type", "product").putExtra("poiId", "901");
            MallActionActivity activity = Robolectric.buildActivity(MallActionActivity.class, intent).setup().get();
            StubServer.run(2000);
            assertEquals(activity.getString(R.string.mall_html5_product_detial),
                    ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
            View collect = activity.findViewById(R.id.title_collect);
            assertEquals(View.VISIBLE, collect.getVisibility());

            List<Map<String, String>> collected = server.getState().list("13900008881", "collections");
            collect.performClick();
            StubServer.run(1500);
            assertEquals(1, collected.size());
            assertEquals("901", collected.get(0).get("id"));
            collect.performClick();
            StubServer.run(1500);
            assertTrue(collected.isEmpty());
        } finally {
            server.stop();
        }
    }
}
