/*
 * Exercises PullToRefreshListView as the paged lists use it, with a RefreshingListener that only
 * counts header and footer calls. Footer loads are triggered by layout passes. relayout forces one
 * and runs the main looper so the pass, and any load it starts, happens before the assertion. The
 * footer's text view is read as the list's last child, and its state shows whether loading, error
 * or nothing is shown.
 */
package com.android.cheyooh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.pull.RefreshingListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The paged lists rest on this: reaching the end asks once for the next page while load-more is
 * on, a failed page can be retried from the footer, a pull-down refresh runs once at a time, and
 * list positions stay the adapter's positions.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView list;
    private ArrayAdapter<String> adapter;
    private int headerCalls;
    private int footerCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshListView(activity);
        list.setRefreshListener(new RefreshingListener() {
            @Override
            public void onHeaderRefreshing() {
                headerCalls++;
            }

            @Override
            public void onFooterRefreshing() {
                footerCalls++;
            }
        });
        // A fixed 480 by 800 size leaves room for all three rows and the footer, so the end of the
        // list is visible on the first layout.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b", "c")));
    }

    private void relayout() {
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView footerText() {
        // With all rows on screen, the last attached child is the footer. Its first child holds
        // the footer text.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        return (TextView) footer.getChildAt(0);
    }

    @Test
    public void reachingTheEndLoadsTheNextPageOnceWhileLoadMoreIsOn() {
        list.needToRefreshOnFooter(true);
        list.setAdapter(adapter);
        // The adapter's end is visible after the first layout, so one page request goes out.
        relayout();
        assertEquals(1, footerCalls);

        relayout(); // still loading: no second request
        assertEquals(1, footerCalls);

        adapter.addAll("d", "e");
        // New rows alone do not reset the loading state. footerRefreshingCompleted must come
        // before the next layout can ask again.
        list.footerRefreshingCompleted();
        relayout(); // the new end is visible again: next page
        assertEquals(2, footerCalls);

        // Turning load-more off also stops further requests, even though the end is still visible.
        list.needToRefreshOnFooter(false); // last page reached
        assertFalse(list.isRefreshOnFooter());
        relayout();
        assertEquals(2, footerCalls);
    }

    @Test
    public void aFailedPageIsRetriedFromTheFooter() {
        list.needToRefreshOnFooter(true);
        list.setAdapter(adapter);
        relayout();
        assertEquals(1, footerCalls);

        list.footerRefreshError();
        // After an error, layout passes do not re-request. Only a click on the footer text does.
        relayout(); // an error does not retry by itself
        assertEquals(1, footerCalls);
        assertEquals(list.getContext().getString(R.string.pull_load_more_error), footerText().getText().toString());

        footerText().performClick();
        assertEquals(2, footerCalls);
    }

    @Test
    public void headerRefreshRunsOnceUntilCompleted() {
        list.setAdapter(adapter);
        list.startHeaderRefresh();
        // A second start while refreshing is ignored, so the listener runs once until
        // headerRefreshingCompleted.
        list.startHeaderRefresh();
        assertEquals(1, headerCalls);
        assertTrue(list.isHeaderRefreshing());

        list.headerRefreshingCompleted();
        list.startHeaderRefresh();
        assertEquals(2, headerCalls);
    }

    @Test
    public void listPositionsAreAdapterPositions() {
        list.setAdapter(adapter);
        relayout();
        // Position 0 is the adapter's first item, so no header row is counted in list positions.
        assertEquals("a", list.getItemAtPosition(0));
        assertEquals("c", list.getItemAtPosition(2));
        // Without needToRefreshOnFooter(true), the footer text stays hidden.
        assertEquals(View.GONE, footerText().getVisibility());
    }
}
