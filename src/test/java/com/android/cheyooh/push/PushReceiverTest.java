/*
 * Passes JPush message intents straight to one PushReceiver's onReceive, then checks what it
 * stores in PushRepository and which activity or notification follows. Robolectric's
 * ActivityManager shadow reports one running task whose top activity belongs either to this app or
 * to another. That choice separates the dialog case from the notification case. A notification is
 * tapped by sending its saved content intent back into onReceive, and the started activity is read
 * from the application shadow. The repository is cleared before each test because its instance
 * outlives a single test.
 */
package com.android.cheyooh.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.PushDialogActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A custom push message: stored for the message centre, shown as a dialog in front or a notification behind, opened by its content type. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushReceiver receiver = new PushReceiver();

    @Before
    public void emptyTable() {
        PushRepository.getInstance(app).clearAll();
    }

    /** The app (or another one) shows the top task. */
    private void inFront(boolean app) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // setTasks replaces the shadow's task list with this single task, so its top activity's
        // package is the only one reported.
        task.topActivity = new ComponentName(app ? this.app.getPackageName() : "com.other.app", "Top");
        shadowOf((ActivityManager) this.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private void receive(int contentType, String extras) {
        // Title and message carry the content type so assertions can tell the messages apart; the
        // type is sent as a string and the extras as JSON text, which may be null.
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        message.putExtra(JPushInterface.EXTRA_TITLE, "标题" + contentType);
        message.putExtra(JPushInterface.EXTRA_MESSAGE, "内容" + contentType);
        message.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, String.valueOf(contentType));
        message.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        receiver.onReceive(app, message);
    }

    /** Taps the notification posted last: its intent comes back to the receiver. */
    private Intent tapNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taking element 0 works because every tap cancels all notifications, so the list only
        // holds the one just posted.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        nm.cancelAll();
        // getSavedIntent returns the intent wrapped by the PendingIntent, and handing it to
        // onReceive plays the part of the user's tap.
        receiver.onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        // Returns null when the tap starts no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void inFrontAMessageIsShownAsADialogAndStored() {
        inFront(true);
        receive(1, "{\"msg_id\":\"m1\",\"msg_time\":\"2026-12-14 10:00:00\"}");
        // In front, a type 1 message starts PushDialogActivity at once, with the PushModel as a
        // serializable extra.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("标题1", ((PushModel) dialog.getSerializableExtra(PushDialogActivity.pushModelKey)).getTitle());
        assertEquals("m1", PushRepository.getInstance(app).queryNonWzPushes().get(0).getExtras().getMsg_id());

        // A type 5 message with a wz field goes to the wz list, and the non-wz list keeps its
        // single row.
        receive(5, "{\"msg_id\":\"m5\",\"msg_time\":\"2026-12-14 10:00:00\",\"wz\":\"[]\"}");
        assertEquals(1, PushRepository.getInstance(app).queryWzPushes().size());
        assertEquals(1, PushRepository.getInstance(app).queryNonWzPushes().size());

        PushReceiver.setPushEnabled(app, false);
        // Earlier started activities are cleared so the null check below only sees what the
        // disabled message caused.
        shadowOf(app).clearNextStartedActivities();
        receive(1, "{\"msg_id\":\"m6\",\"msg_time\":\"2026-12-14 10:00:00\"}");
        // Push is switched back on before the assertion, so a failing assertion cannot leave it
        // off for later tests.
        PushReceiver.setPushEnabled(app, true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void behindAMessageIsANotificationOpenedByItsContentType() {
        inFront(false);
        receive(2, "{\"msg_id\":\"m2\",\"msg_time\":\"2026-12-14 10:00:00\",\"url\":\"http://h5.carapp.example/p.html\"}");
        // Behind another app, receiving starts no activity; only a notification is posted.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent page = tapNotification();
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.carapp.example/p.html", page.getStringExtra("url"));
        // The tap marks the stored message read.
        assertTrue(PushRepository.getInstance(app).queryNonWzPushes().get(0).isRead());

        receive(3, "{\"msg_id\":\"m3\",\"msg_time\":\"2026-12-14 11:00:00\",\"content_id\":\"55\"}");
        Intent article = tapNotification();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        // The content_id extra becomes information_id, and the from extra must equal the value the
        // test fixes.
        assertEquals("55", article.getStringExtra("information_id"));
        assertEquals(8193, article.getIntExtra("from", 0));

        receive(1, "{\"msg_id\":\"m1\",\"msg_time\":\"2026-12-14 12:00:00\"}");
        Intent text = tapNotification();
        // A type 1 message opens MsgContentActivity with the message text as content.
        assertEquals(MsgContentActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("内容1", text.getStringExtra("content"));
    }

    @Test
    public void aMessageWithoutExtrasStillOpensItsText() {
        inFront(false);
        // With no extras there is no msg_id, yet a notification is still posted and its tap still
        // opens the text.
        receive(1, null);
        Intent text = tapNotification();
        assertEquals(MsgContentActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("内容1", text.getStringExtra("content"));
    }

    @Test
    public void aLoggedOutDeviceHasNoPushAlias() {
        PushAliasHelper.saveAlias(app, "7");
        // A user id of 7 is stored as the alias m_7_cyb under push_alias in the pushTags
        // preferences.
        assertEquals("m_7_cyb", app.getSharedPreferences("pushTags", Context.MODE_PRIVATE).getString("push_alias", null));
        PushAliasHelper.saveAlias(app, "");
        // An empty id stores an empty alias instead of formatting one.
        assertEquals("", app.getSharedPreferences("pushTags", Context.MODE_PRIVATE).getString("push_alias", null));
    }
}
