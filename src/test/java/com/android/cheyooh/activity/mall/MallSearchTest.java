package com.android.cheyooh.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.List;

import stubserver.CheyoohServer;

/**
 * The mall search: hot words from the server, a typed word finds the stores that sell it, and is kept; a later
 * visit with no hot words at the server keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

    @Test
    public void searchShowsTheStoresOfTheWordAndKeepsIt() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            ActivityController<MallSearchActivity> controller = Robolectric.buildActivity(MallSearchActivity.class);
            MallSearchActivity search = controller.setup().get();
            StubServer.run(1500);
            List<String> texts = StubServer.visibleTexts(search);
            assertTrue(texts.toString(), texts.contains("洗车"));               // a hot word

            ((EditText) search.findViewById(R.id.mall_search_text)).setText("空调");
            search.findViewById(R.id.mall_search_btn).performClick();
            Intent next = Shadows.shadowOf(search).getNextStartedActivity();
            assertEquals(MallSearchResultActivity.class.getName(), next.getComponent().getClassName());

            MallSearchResultActivity result = Robolectric.buildActivity(MallSearchResultActivity.class, next)
                    .setup().get();
            StubServer.run(2000);
            texts = StubServer.visibleTexts(result);
            assertTrue(texts.toString(), texts.contains("越秀快洗"));          // sells 空调滤芯更换
            assertFalse(texts.contains("天河洁车坊"));

            MallSearchActivity again = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
            assertTrue(StubServer.visibleTexts(again).contains("空调"));       // in the history

            server.stop();                                  // back to the search, which now gets no hot words
            server = StubServer.start(Files.createTempDirectory("data").toFile());
            controller.pause().resume();
            StubServer.run(1500);
            search.findViewById(R.id.mall_search_hotSearchViewPager).requestLayout();     // laid out again
            StubServer.run(100);
            assertTrue(StubServer.visibleTexts(search).contains("空调"));
        } finally {
            server.stop();
        }
    }
}
