/*
 * Drives TitleBarLayout's back, action and navigation buttons and one row of its navigation popup.
 * It checks that all of them reach a single TitleBarListener, in click order, with the row index
 * passed as given. The popup is found through the application shadow after the main looper runs,
 * and it must close once a row is chosen.
 */
package com.android.cheyooh.view.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.cheyooh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The violation screens pick their menu action by the row index the title bar reports, and use
 * back and the action button through the same listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarLayoutTest {

    private final StringBuilder log = new StringBuilder();

    @Test
    public void buttonsAndNavigationRowsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBarLayout bar = new TitleBarLayout(activity);
        activity.setContentView(bar);
        bar.setTitleBarListener(new TitleBarLayout.TitleBarListener() {
            @Override
            public void onBackClick() {
                log.append("back;");
            }

            @Override
            public void onNaviItemClick(int position) {
                log.append("navi").append(position).append(';');
            }

            @Override
            public void onCloseClick() {
                log.append("close;");
            }

            @Override
            public void onActionClick() {
                log.append("action;");
            }
        });
        ArrayList<TitleBarLayout.NaviItem> items = new ArrayList<TitleBarLayout.NaviItem>();
        items.add(new TitleBarLayout.NaviItem(R.drawable.transparent, "edit"));
        items.add(new TitleBarLayout.NaviItem(R.drawable.transparent, "city"));
        items.add(new TitleBarLayout.NaviItem(R.drawable.transparent, "site"));
        // Three rows, so menu indexes run from 0 to 2.
        bar.setNavigationList(items);
        bar.showNavigation(true);
        bar.setActionText(R.string.title_bar_action);

        bar.findViewById(R.id.title_bar_back).performClick();
        bar.findViewById(R.id.title_bar_action).performClick();
        bar.findViewById(R.id.title_bar_navigation).performClick();
        // Runs the main looper so the popup opened by the navigation click is shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        assertEquals(3, menu.getAdapter().getCount());
        // Clicking row 1 reports position 1 ("city") and dismisses the popup. Close is never
        // clicked, so "close;" must not appear.
        menu.performItemClick(null, 1, 1);

        assertEquals("back;action;navi1;", log.toString());
        assertTrue(!popup.isShowing());
    }
}
