/*
 * Runs a two-user comment exchange end to end against a stub server, then checks what the first
 * user sees on the threads screen and then on the thread screen. The helpers post comments and log
 * in by running requests inline through NetTask, so the server state is ready before any activity
 * is built. hasText and rowWith then find rows in the view tree by their exact visible text. Order
 * matters: the first user comments, the second user replies to that comment's id, and the first
 * user logs in again before the screen is built, so the lists load as that user.
 */
package com.android.cheyooh.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.LoggedInUser;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.StubServer;
import com.android.cheyooh.f.a.user.LoginRequest;
import com.android.cheyooh.f.b.wallet.LoginParser;
import com.android.cheyooh.net.request.ad.PubCommentNewRequest;
import com.android.cheyooh.net.response.ad.CommentPublishResponse;
import com.android.cheyooh.net.task.NetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import stubserver.CheyoohServer;

/**
 * My comments: what I wrote is among my threads, what others answered among my replies; a reply opens its
 * thread, where I answer and like.
 */
@RunWith(RobolectricTestRunner.class)
public class MyThreadsActivityTest {

    /**
     * Posts a comment by running the request's NetTask inline, then returns the id the server
     * assigned, read from the parsed response; the cast throws if the result is some other type.
     * The test passes an article id with one request name and, for a reply, the parent comment id
     * with the other.
     */
    private static String comment(Context context, String id, String text, String name) {
        PubCommentNewRequest request = new PubCommentNewRequest(id, text, name);
        new NetTask(context, request, 0).run();
        return ((CommentPublishResponse) request.getResultData()).getCommentId();
    }

    /**
     * Logs in through the real login request with the fixed password and stores the parsed user
     * info, so the activities built afterwards read this user as the logged-in one.
     */
    private static void loginAgain(Context context, String phone) {
        LoginRequest request = new LoginRequest(phone, "secret");
        new NetTask(context, request, 0).run();
        UserInfo.saveUserInfo(context, ((LoginParser) request.getResultData()).getUserInfo());
    }

    /**
     * Depth-first search that is true if this view or any descendant is a TextView whose whole
     * text equals the given string; a partial match does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of the list or comment container that holds a text view with this text. */
    private static View rowWith(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only direct children of an AdapterView or of the layout_container group can be
                // returned, so a deeper match yields its whole row and not the text view itself;
                // other groups are only descended into, and null means no row holds the text.
                if ((group instanceof AdapterView || group.getId() == R.id.layout_container)
                        && hasText(child, text)) {
                    return child;
                }
                View found = rowWith(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first user's comment must be listed on the threads tab under the article title, and the
     * second user's answer on the replies tab, so one exchange checks both tabs.
     */
    @Test
    public void replyLeadsToTheThreadWhereIAnswerAndLike() throws Exception {
        CheyoohServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            LoggedInUser.login(context, "13900006661");
            String mine = comment(context, "501", "great read", "information_pub_comment_new");
            LoggedInUser.login(context, "13900006662");
            comment(context, mine, "I agree", "info_child_comment");
            loginAgain(context, "13900006661");

            MyThreadsActivity threads = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
            // The assertions below rely on the list having been filled from the server by this
            // point.
            StubServer.run(2000);
            View root = threads.getWindow().getDecorView();
            List<String> texts = StubServer.visibleTexts(threads);
            assertTrue(texts.toString(), texts.contains("新交规明年起实施：这些变化要知道"));
            threads.findViewById(R.id.my_threads_tab_replies).performClick();
            StubServer.run(1000);
            // The reply row is located by reply_text formatted with the replier's name, so that
            // exact string must appear in one TextView of the row.
            String byOther = threads.getString(R.string.reply_text, "user6662");
            View reply = rowWith(root, byOther);
            assertNotNull(StubServer.visibleTexts(threads).toString(), reply);
            // The row's parent is the list, which gives its adapter position for the item click;
            // the thread opened must be keyed by the first user's comment id, not by the reply's
            // id.
            AdapterView<?> list = (AdapterView<?>) reply.getParent();
            int position = list.getPositionForView(reply);
            list.performItemClick(reply, position, position);
            Intent open = Shadows.shadowOf(threads).getNextStartedActivity();
            assertEquals(OriginThreadsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(mine, open.getStringExtra("comment_id"));

            // Robolectric records started activities without launching them, so the thread screen
            // is built by hand from the captured intent.
            OriginThreadsActivity thread = Robolectric.buildActivity(OriginThreadsActivity.class, open)
                    .setup().get();
            StubServer.run(2000);
            View first = rowWith(thread.getWindow().getDecorView(), "great read");
            assertNotNull(first);
            assertTrue(StubServer.visibleTexts(thread).toString().contains("I agree"));

            // The like is clicked inside the same row view that was found, and its count is read
            // back from that row, going from none to 1.
            first.findViewById(R.id.layout_comment_like).performClick();
            StubServer.run(1000);
            assertEquals("1", ((TextView) first.findViewById(R.id.tv_comment_like_size)).getText().toString());

            first.performClick();                                                   // answer it
            ((EditText) thread.findViewById(R.id.info_detail_comment)).setText("thanks");
            thread.findViewById(R.id.info_comment_send).performClick();
            StubServer.run(1500);
            // An empty input box after sending shows that the send succeeded and the box was
            // reset; the answer then appears among the visible texts.
            assertEquals("", ((EditText) thread.findViewById(R.id.info_detail_comment)).getText().toString());
            assertTrue(StubServer.visibleTexts(thread).toString().contains("thanks"));   // under the comment
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }
}
