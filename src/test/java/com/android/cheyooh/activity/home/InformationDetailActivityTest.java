/*
 * Checks that a news article opened from the server shows its title. It then collects the article,
 * opens the user's news collections on the info tab and confirms the article is listed there.
 * Finally it taps the first row and checks that the next started activity is the article's detail
 * screen with the same information_id. The stub server is started at the top and stopped in a
 * finally block.
 */
package com.android.cheyooh.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.activity.user.UserCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import stubserver.CheyoohServer;

/** A news article: its title comes from the server; collected, it is among my news collections and opens again. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    private static final String TITLE = "冬季用车保养五要点";

    @Test
    public void collectedArticleIsListedAndOpensAgain() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900009991");
            Intent intent = new Intent(context, InformationDetailActivity.class).putExtra("information_id", "502");
            InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent)
                    .setup().get();
            StubServer.run(1500);
            // The failure message lists every visible text so a missing title shows what was
            // drawn.
            assertTrue(StubServer.visibleTexts(detail).toString(), StubServer.visibleTexts(detail).contains(TITLE));
            detail.findViewById(R.id.info_detail_collect).performClick();
            StubServer.run(1500);

            UserCollectActivity collections = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
            collections.findViewById(R.id.user_collect_activity_infoText).performClick();
            StubServer.run(1500);
            List<String> texts = StubServer.visibleTexts(collections);
            assertTrue(texts.toString(), texts.contains(TITLE));
            ListView list = null;
            // Looks for the list in the fragment that is visible. If more than one is visible, the
            // last one in the manager's list wins.
            for (android.support.v4.app.Fragment f : collections.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    list = (ListView) f.getView().findViewById(R.id.user_collect_fragment_listView);
                }
            }
            // Header rows come before the data, so the first article sits at position
            // getHeaderViewsCount(). For example, with one header the first article is at position
            // 1.
            int first = list.getHeaderViewsCount();
            // The row view is built through the adapter so the click gets a real view for that
            // position.
            View row = list.getAdapter().getView(first, null, list);
            list.performItemClick(row, first, first);
            Intent again = Shadows.shadowOf(collections).getNextStartedActivity();
            assertEquals(InformationDetailActivity.class.getName(), again.getComponent().getClassName());
            assertEquals("502", again.getStringExtra("information_id"));
        } finally {
            server.stop();
        }
    }
}
