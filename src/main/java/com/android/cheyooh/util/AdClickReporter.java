/*
 * A single instance holding the application context stores URLs as one newline-joined string in
 * the preferences. keep appends one; scheduleRequest runs sendPending after a delay on the given
 * handler; and sendPending, when online, empties the store and passes every URL to
 * BuildRequestUtil. keep and sendPending share the instance lock, so a URL kept during a sending
 * pass either goes out in that pass or stays stored for the next one.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cheyooh.Models.toutiao.BuildRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad tracking calls (impressions and clicks of partner ads) that could not be sent for want of
 * a network; they are kept in the preferences "ad_click_reporter" and sent when the home screen
 * schedules it.
 */
public class AdClickReporter {

    private static final String PREFS = "ad_click_reporter";
    private static final String KEY_URLS = "pending_urls";
    private static final String SEPARATOR = "\n";
    private static final long DELAY = 5 * 1000;

    private static AdClickReporter instance;

    private final Context context;
    /**
     * The last non-null handler given to getInstance; later callers replace it, and it is never
     * cleared.
     */
    private Handler handler;

    private AdClickReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param handler the handler of the main thread that runs the scheduled sending; may be null
     *            where nothing is scheduled
     */
    public static synchronized AdClickReporter getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new AdClickReporter(context);
        }
        if (handler != null) {
            instance.handler = handler;
        }
        return instance;
    }

    /** Keeps url to be called later. */
    synchronized void keep(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> urls = pending();
        // Newlines are removed because they separate the stored entries; a URL kept twice is
        // stored and sent twice.
        urls.add(url.replace(SEPARATOR, ""));
        save(urls);
    }

    /** Sends the kept calls a few seconds from now, when the network is there. */
    public void scheduleRequest() {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                sendPending();
            }
        };
        // Without a handler the sending runs at once on the calling thread, with no delay.
        if (handler != null) {
            handler.postDelayed(send, DELAY);
        } else {
            send.run();
        }
    }

    private synchronized void sendPending() {
        // Offline, the URLs stay stored for a later call.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        List<String> urls = pending();
        // The store is emptied before the calls go out, so each stored URL is passed to
        // requestAdStatistics once.
        save(new ArrayList<String>());
        for (String url : urls) {
            BuildRequestUtil.requestAdStatistics(url, context);
        }
    }

    private List<String> pending() {
        List<String> urls = new ArrayList<String>();
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URLS, "");
        // An empty store splits into one empty string, which the check below drops, giving an
        // empty list.
        for (String url : text.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    private void save(List<String> urls) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_URLS, TextUtils.join(SEPARATOR, urls)).commit();
    }
}
