/*
 * Exercises an article's comment list against a stub server; each test starts its own server and
 * stops it in a finally block. Comments and replies are seeded by running NetTask requests
 * directly as a logged-in user. CommontsListActivity is then built with information_id and size
 * extras, and its views are read after the stub has run. The helper more finds the load-more row
 * among the container's children. textContaining searches a view tree depth first for a TextView
 * that holds some text. The three tests cover paging to the end, a comment held back until login
 * returns, and an answer to a reply.
 */
package com.android.cheyooh.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.net.response.ad.CommentPublishResponse;
import com.android.cheyooh.net.request.ad.PubCommentNewRequest;
import com.android.cheyooh.net.task.NetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.CheyoohServer;

/**
 * An article's comments: page by page up to the last one, where "more" goes away; a comment written before
 * logging in is sent once the login screen comes back; an answer to a reply shows under the same comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Returns the container child that holds tv_load_more, not the text view itself. It returns
     * null when no child holds it, which the first test treats as "no further pages".
     */
    private static View more(CommontsListActivity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).findViewById(R.id.tv_load_more) != null) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void lastPageIsReachedAndEndsTheList() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900007771");
            // Posts 25 comments, "c1" to "c25", on article 502 as the logged-in user.
            for (int i = 1; i <= 25; i++) {
                new NetTask(context, new PubCommentNewRequest("502", "c" + i, "information_pub_comment_new"), 0)
                        .run();
            }
            Intent intent = new Intent(context, CommontsListActivity.class)
                    .putExtra("information_id", "502").putExtra("size", "25");
            CommontsListActivity activity = Robolectric.buildActivity(CommontsListActivity.class, intent)
                    .setup().get();
            StubServer.run(2000);
            // The first load and two clicks on more reach all 25 comments.
            more(activity).performClick();
            StubServer.run(2000);
            more(activity).performClick();
            StubServer.run(2000);
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_container);
            // The load-more row must be gone before children are counted, so the 25 are comment
            // rows only, with no trailing row.
            assertNull(more(activity));
            assertEquals(25, container.getChildCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void commentWaitsForTheLogin() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Registers the account and then logs out. The send finds no logged-in user, while the
            // login screen can still sign in with these credentials.
            new NetTask(context, new RegisterRequest("13900007772", "secret"), 0).run();
            UserInfo.logout(context);
            Intent intent = new Intent(context, CommontsListActivity.class)
                    .putExtra("information_id", "503").putExtra("size", "0");
            CommontsListActivity activity = Robolectric.buildActivity(CommontsListActivity.class, intent)
                    .setup().get();
            StubServer.run(1500);
            activity.findViewById(R.id.info_detail_comment_tv).performClick();
            ((EditText) activity.findViewById(R.id.info_detail_comment)).setText("first!");
            activity.findViewById(R.id.info_comment_send).performClick();
            // Sending with no user starts the login screen, and nothing has reached the server
            // yet: zero publish requests received.
            Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(0, server.getState().received("information_pub_comment_new").size());

            UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
            ((EditText) loginScreen.findViewById(R.id.user_login_layout_phone_num_et)).setText("13900007772");
            ((EditText) loginScreen.findViewById(R.id.user_login_layout_password_et)).setText("secret");
            loginScreen.findViewById(R.id.user_login_layout_btn).performClick();
            StubServer.run(1500);
            assertTrue(loginScreen.isFinishing());
            // Robolectric does not route results back by itself, so the login screen's result code
            // is handed to the list by hand. Only after that is the held comment sent, exactly
            // once.
            Shadows.shadowOf(activity).receiveResult(login, Shadows.shadowOf(loginScreen).getResultCode(), null);
            StubServer.run(1500);
            assertEquals(1, server.getState().received("information_pub_comment_new").size());
            assertTrue(StubServer.visibleTexts(activity).contains("first!"));
        } finally {
            server.stop();
        }
    }

    /**
     * Checks the view itself first, then its children in order, recursing. It returns the first
     * TextView whose text contains part, or null if none does.
     */
    private static TextView textContaining(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textContaining(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void answerToAReplyShowsUnderTheSameComment() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900007773");
            // One user comments on article 504. A second user then replies with
            // info_child_comment, keyed by the comment id from the first request's result.
            PubCommentNewRequest first = new PubCommentNewRequest("504", "nice roads", "information_pub_comment_new");
            new NetTask(context, first, 0).run();
            LoggedInUser.login(context, "13900007774");
            new NetTask(context, new PubCommentNewRequest(((CommentPublishResponse) first.getResultData())
                    .getCommentId(), "I agree", "info_child_comment"), 0).run();

            Intent intent = new Intent(context, CommontsListActivity.class)
                    .putExtra("information_id", "504").putExtra("size", "1");
            CommontsListActivity activity = Robolectric.buildActivity(CommontsListActivity.class, intent)
                    .setup().get();
            StubServer.run(1500);
            View reply = textContaining(activity.findViewById(R.id.layout_container), "I agree");
            // Climbs from the matched text to the nearest ancestor with a click listener, which is
            // the reply row that starts an answer.
            while (!reply.hasOnClickListeners()) {
                reply = (View) reply.getParent();
            }
            reply.performClick();                                              // answer the reply
            ((EditText) activity.findViewById(R.id.info_detail_comment)).setText("me too");
            activity.findViewById(R.id.info_comment_send).performClick();
            StubServer.run(1500);
            // An empty input field after sending shows the send was taken. With size 1 there is
            // one top comment, so the answer must sit under child 0.
            assertEquals("", ((EditText) activity.findViewById(R.id.info_detail_comment)).getText().toString());
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_container);
            assertTrue(textContaining(container.getChildAt(0), "me too") != null);
        } finally {
            server.stop();
        }
    }
}
