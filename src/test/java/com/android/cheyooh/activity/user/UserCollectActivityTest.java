/*
 * Checks the collections screen against a stub server. Collections are added by running
 * CollectAddRequest inline before the activity is built, so its first load already sees them. One
 * test ticks a row in edit mode and deletes it, checking both the visible texts and the server's
 * list. The other fills more than one page and checks that the next page still loads after
 * entering and leaving edit mode. rows counts only the wrapped adapter's items, leaving out header
 * and footer views, and footer finds a view by its exact text.
 */
package com.android.cheyooh.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.net.request.ad.CollectAddRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CheyoohServer;

/**
 * My collections: what was collected is listed; ticked ones are cancelled and leave the list; pages follow
 * one another, also after the list went through edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCollectActivityTest {

    @Test
    public void cancelledCollectionDisappears() throws Exception {
        // Two products are collected; the first data row is ticked in edit mode and deleted, which
        // leaves one collection on the server and only the second product on screen.
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900004441");
            new NetTask(context, new CollectAddRequest("product", "901"), 0).run();
            new NetTask(context, new CollectAddRequest("product", "902"), 0).run();

            UserCollectActivity activity = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
            StubServer.run(2000);
            List<String> texts = StubServer.visibleTexts(activity);
            assertTrue(texts.toString(), texts.contains("标准洗车"));
            assertTrue(texts.contains("小保养套餐"));

            activity.findViewById(R.id.title_bar_action).performClick();      // edit
            ListView list = (ListView) activity.findViewById(R.id.user_collect_fragment_listView);
            // Header views take the first positions of a ListView, so the first data row sits at
            // the header count, both as a child index and as an adapter position.
            int first = list.getHeaderViewsCount();
            list.performItemClick(list.getChildAt(first), first, first);       // ticks the first row
            activity.findViewById(R.id.user_collect_fragment_deleteBtn).performClick();
            StubServer.run(2000);

            texts = StubServer.visibleTexts(activity);
            assertFalse(texts.toString(), texts.contains("标准洗车"));
            assertTrue(texts.contains("小保养套餐"));
            assertEquals(1, server.getState().list("13900004441", "collections").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void nextPageLoadsAfterAnEditCycle() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900004442");
            // Eleven products, ids 901 to 911, are collected; the first page shows 10 of them, so
            // the eleventh appears only when the next page loads.
            for (int id = 901; id <= 911; id++) {
                new NetTask(context, new CollectAddRequest("product", String.valueOf(id)), 0).run();
            }
            UserCollectActivity activity = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
            StubServer.run(2000);
            ListView list = (ListView) activity.findViewById(R.id.user_collect_fragment_listView);
            assertEquals(10, rows(list));

            activity.findViewById(R.id.title_bar_action).performClick();      // edit
            activity.findViewById(R.id.title_bar_action).performClick();      // cancel
            // The last adapter position is the footer; the view inside it with the pull_load_more
            // text is clicked to ask for the next page, which must add the one remaining row.
            footer(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), activity.getString(R.string.pull_load_more)).performClick();
            StubServer.run(2000);
            assertEquals(11, rows(list));
        } finally {
            server.stop();
        }
    }

    private static int rows(ListView list) {
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter; without
        // them this cast would throw ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Depth-first search that returns the first view, this one or a descendant, that is a TextView
     * with exactly this text, or null.
     */
    private static View footer(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = footer(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
