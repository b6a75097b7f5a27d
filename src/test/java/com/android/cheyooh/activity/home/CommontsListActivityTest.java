package com.android.cheyooh.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.PubCommentNewRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.CheyoohServer;

/** An article's comments come a page at a time; "more" appends the next page below the first. */
@RunWith(RobolectricTestRunner.class)
public class CommontsListActivityTest {

    private static final String INFO_ID = "info-comments-test";

    /** The comment rows shown, in order ("more" left out). */
    private static List<View> commentRows(CommontsListActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_container);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.findViewById(R.id.tv_load_more) == null) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static View moreView(CommontsListActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.tv_load_more) != null) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /** Sends a request as the app does (registering the device first), on this thread. */
    private static boolean send(Context context, BaseNetEngine engine) {
        new NetTask(context, engine, 0).run();
        return engine.getResultData().getErrorCode() == 0;
    }

    @Test
    public void morePageIsAppended() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            assertTrue(send(context, new RegisterRequest("13900003333", "secret")));
            for (int i = 1; i <= 25; i++) {
                assertTrue(send(context,
                        new PubCommentNewRequest(INFO_ID, "comment " + i, "information_pub_comment_new")));
            }
            Intent intent = new Intent(context, CommontsListActivity.class)
                    .putExtra("information_id", INFO_ID).putExtra("size", "25");
            CommontsListActivity activity = Robolectric.buildActivity(CommontsListActivity.class, intent)
                    .setup().get();
            StubServer.run(3000);
            List<View> first = commentRows(activity);
            assertEquals(10, first.size());
            View more = moreView(activity);
            assertNotNull(more);

            more.performClick();
            StubServer.run(3000);
            List<View> all = commentRows(activity);
            assertEquals(20, all.size());
            assertTrue(all.subList(0, 10).equals(first));      // the first page stays on top
        } finally {
            server.stop();
        }
    }
}
