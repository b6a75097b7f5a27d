/*
 * Helpers that tie Robolectric tests to a local HTTP server. start launches the server and sets
 * the JVM proxy so the app's requests reach it, and connect announces that the network is up. run
 * drives the main looper while background threads finish, and visibleTexts gathers the texts a
 * user would see. Tests call start before building an activity, call run after each action that
 * sends a request, and stop the server themselves.
 */
package com.android.cheyooh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer;

/**
 * Starts the stand-in server (stubs/server) on a free port and points the app's HTTP at it through the
 * JVM's proxy settings; runs the main looper while the app's threads work; reads what a screen shows.
 */
public final class StubServer {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StubServer() {
    }

    public static CheyoohServer start() throws IOException {
        // The path is relative, so tests must run with the project directory as the working
        // directory.
        return start(new File("stubs/server/data"));
    }

    public static CheyoohServer start(File dataDir) throws IOException {
        // Port 0 lets the system pick a free port, which is then read back with getPort.
        CheyoohServer server = CheyoohServer.start(0, dataDir);
        // These properties are JVM-wide, so every later HTTP connection in the test process goes
        // through this server, and each start repoints them at the newest server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Sends what the system sends a receiver of network changes as it registers: the network is up. */
    public static void connect(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs the main looper for the given time, letting background tasks post back; while a thread of the app is
     * still at work (as on a busy machine), it runs on, for at most 10 s more.
     */
    public static void run(long millis) throws InterruptedException {
        // && binds tighter than ||, so the loop always runs millis and then continues up to 10000
        // ms more only while another thread is in app code. For millis 2000 it ends at 2000 if no
        // app thread works, else at 12000 at the latest. Each step sleeps 50 ms of real time and
        // advances the looper by 50 ms.
        for (long t = 0; t < millis || t < millis + 10000 && appThreadAtWork(); t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // A final idle runs whatever the last step posted, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    private static boolean appThreadAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped because its own stack holds this class, whose package
            // would always match.
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.android.cheyooh.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The texts on screen: the activity's, then those of the dialog shown last. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any parent is hidden, so a hidden branch is skipped
        // with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so tests compare against the plain
            // text.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
