/*
 * Checks MallActionActivity opened in two ways: by an action type with a product id, and by a
 * detail action carrying a MallHTML5Model for a store page. Each test starts its own CheyoohServer
 * and stops it in finally, so a failed assertion never leaves it running. The first test follows
 * the title bar's collect button through two clicks against the user's collections at the server.
 * The second hands a page link straight to the WebView's client and follows the gallery it opens.
 */
package com.android.cheyooh.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/**
 * A mall product opened by its id (as an ad opens it) is titled and can be collected and taken back; a store
 * page's picture link opens the store's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class MallActionActivityTest {

    @Test
    public void productOpenedByIdIsCollectedAndTakenBack() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900008881");
            // The extra keys are used exactly as written; get_poiInfo with type product and poiId
            // 901 asks the server for that product.
            Intent intent = new Intent(context, MallActionActivity.class).putExtra("atctionType", "get_poiInfo")
                    .putExtra("type", "product").putExtra("poiId", "901");
            MallActionActivity activity = Robolectric.buildActivity(MallActionActivity.class, intent).setup().get();
            // The 2000 ms run lets the product load before the title and the collect button are
            // read.
            StubServer.run(2000);
            assertEquals(activity.getString(R.string.mall_html5_product_detial),
                    ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
            View collect = activity.findViewById(R.id.title_collect);
            assertEquals(View.VISIBLE, collect.getVisibility());

            // The list is fetched once, before any click, and read again after each click.
            List<Map<String, String>> collected = server.getState().list("13900008881", "collections");
            // The first click collects product 901.
            collect.performClick();
            StubServer.run(1500);
            assertEquals(1, collected.size());
            assertEquals("901", collected.get(0).get("id"));
            // A second click on the same button takes the collection back, leaving the list empty.
            collect.performClick();
            StubServer.run(1500);
            assertTrue(collected.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void picturesLinkOfAStorePageShowsItsPictures() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The store page is described by its type, store id and URL and passed in whole as the
            // store_product_comment_html5 extra.
            MallHTML5Model store = new MallHTML5Model();
            store.setType("store");
            store.setStoreId("3581");
            store.setUrl("http://mall.carapp.example/store/3581.html");
            Intent intent = new Intent(context, MallActionActivity.class).putExtra("atctionType", "detail")
                    .putExtra("store_product_comment_html5", store);
            MallActionActivity activity = Robolectric.buildActivity(MallActionActivity.class, intent).setup().get();
            WebView web = (WebView) activity.findViewById(R.id.mall_action_activity_webView);
            // Calling shouldOverrideUrlLoading directly acts as the page following a link; a
            // cheyoohaction=mall link with type=images and a JSON param naming store 3581 must be
            // caught (true) and start the gallery.
            assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "http://mall.carapp.example/store/3581.html?cheyoohaction=mall&type=images"
                            + "&param={\"type\":\"store\",\"id\":\"3581\"}"));
            Intent gallery = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            // The gallery built from that intent loads the store's pictures from the server.
            GalleryActivity pictures = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
            StubServer.run(1500);
            // "1/2" means the first of two pictures is shown, with that picture's title below.
            assertEquals("1/2", ((TextView) pictures.findViewById(R.id.gallery_index)).getText().toString());
            assertEquals("门店外观", ((TextView) pictures.findViewById(R.id.gallery_title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
