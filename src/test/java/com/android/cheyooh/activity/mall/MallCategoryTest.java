/*
 * Walks the mall from its category screen to one sub-category's store list, map and product tab
 * against a CheyoohServer. Screens are chained by taking the intent each one starts with
 * getNextStartedActivity and building the next activity from it. withText and grid search the view
 * tree because the sub-category grid and the tab labels are reached without ids of their own.
 * Texts are read through StubServer.visibleTexts, and each step that loads data is followed by
 * StubServer.run.
 */
package com.android.cheyooh.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import stubserver.CheyoohServer;

/**
 * The mall by category: a sub-category picked among the server's categories lists its stores, its products
 * on the other tab, and its stores on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MallCategoryTest {

    /**
     * Depth-first, returns the first TextView whose text matches exactly, or null when none does,
     * which makes the caller's performClick fail the test.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first GridView in depth-first order, here the sub-category grid of the pager's
     * first page.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void subCategoryListsItsStoresProductsAndMap() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            MallCategorysActivity categories = Robolectric.buildActivity(MallCategorysActivity.class).setup().get();
            StubServer.run(2000);
            // The message of each assertTrue is the full list of texts, so a failure shows what
            // was on screen.
            List<String> texts = StubServer.visibleTexts(categories);
            assertTrue(texts.toString(), texts.contains("洗车美容"));
            GridView subs = grid(categories.findViewById(R.id.mall_categroy_viewpage));
            // Position 0 must start the list with that sub-category's id, "11".
            subs.performItemClick(subs.getChildAt(0), 0, 0);                   // 普通洗车
            Intent next = Shadows.shadowOf(categories).getNextStartedActivity();
            assertEquals("11", next.getStringExtra("current_subcategory_id"));

            MallCategoryListActivity list = Robolectric.buildActivity(MallCategoryListActivity.class, next)
                    .setup().get();
            StubServer.run(2000);
            texts = StubServer.visibleTexts(list);
            assertTrue(texts.toString(), texts.contains("天河洁车坊"));
            assertTrue(texts.contains("越秀快洗"));

            // The map tab is found by its label string and clicked.
            withText(list.getWindow().getDecorView(), list.getString(R.string.tab_title_map)).performClick();
            Intent map = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals(MallMapActivity.class.getName(), map.getComponent().getClassName());
            // The map screen takes its stores from the static MallMapActivity.storeList, which
            // holds the two stores listed above once the map tab is clicked.
            assertEquals(2, MallMapActivity.storeList.size());
            Activity mapActivity = Robolectric.buildActivity(MallMapActivity.class, map).setup().get();
            // With those stores in place, the map screen stays open after setup.
            assertFalse(mapActivity.isFinishing());

            // The right tab lists products and loads them from the server, hence the run.
            withText(list.getWindow().getDecorView(), list.getString(R.string.tab_title_right)).performClick();
            StubServer.run(2000);
            texts = StubServer.visibleTexts(list);
            assertTrue(texts.toString(), texts.contains("标准洗车"));
            // A product of another sub-category is absent, so the tab shows only the chosen one's
            // products.
            assertFalse(texts.contains("小保养套餐"));                          // another sub-category
        } finally {
            server.stop();
        }
    }
}
