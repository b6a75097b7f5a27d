/*
 * Joins message ids into one comma-separated list and sends it as the msgids parameter of
 * wz_msg_notify. The request runs through a NetTask on a new thread, so doNotify returns without
 * waiting for the reply.
 */
package com.android.cheyooh.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;

/**
 * Tells the server which violation messages the user has now seen, so they are not pushed again.
 */
public class NotifyTask {

    public static final String REQUEST_NAME = "wz_msg_notify";

    /**
     * Sends the ids (comma separated) on a worker thread; nothing is sent for an empty list.
     */
    public static void doNotify(Context context, String[] msgIds) {
        String ids = joinIds(msgIds);
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        BaseNetEngine engine = new BaseNetEngine(REQUEST_NAME, "&msgids=" + ids);
        // No callback is set on the task, so the caller never learns whether the notice arrived.
        new Thread(new NetTask(context, engine, 0)).start();
    }

    static String joinIds(String[] msgIds) {
        StringBuilder builder = new StringBuilder();
        if (msgIds != null) {
            for (String id : msgIds) {
                // Null and empty ids are skipped, and commas go only between the ids that are
                // kept. For example, {"3", null, "", "7"} gives 3,7, and an all-empty array gives
                // "", which sends nothing.
                if (!TextUtils.isEmpty(id)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(id);
                }
            }
        }
        return builder.toString();
    }
}
