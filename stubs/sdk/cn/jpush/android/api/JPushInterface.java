// Stand-in for the JPush SDK's entry point (cn.jpush.android.api.JPushInterface). No push service
// runs here: init, resume and stop do nothing, the registration id is empty and alias/tag calls
// answer their callback (code 0, on the main thread) with what they were given. The action and
// extra names are those of the push broadcasts that push/PushReceiver reads. Written from the
// app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    /**
     * Always false here; the real SDK gives true once push has been stopped.
     */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    /**
     * Empty here; the real onResume and onPause feed the SDK's usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** No push service registers this device, so there is no registration id. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        answer(alias, null, callback);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        answer(alias, tags, callback);
    }

    /**
     * No alias or tag is checked here, so every call gets code 0; the real SDK answers invalid
     * ones with an error code.
     */
    private static void answer(final String alias, Set<String> tags, final TagAliasCallback callback) {
        Log.d(TAG, "alias=" + alias + " tags=" + tags);
        if (callback == null) {
            return;
        }
        final Set<String> given = tags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, given);
            }
        });
    }
}
