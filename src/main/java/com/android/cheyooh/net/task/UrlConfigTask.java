/*
 * Fetches the url_config request on the calling thread and records the update time through
 * UrlConfigInfo only when that request succeeds. getInstance hands out one shared instance,
 * created lazily.
 */
package com.android.cheyooh.net.task;

import android.content.Context;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

/**
 * Fetches the server address configuration (request "url_config") and notes when it did.
 */
public class UrlConfigTask {

    private static UrlConfigTask instance;

    public static synchronized UrlConfigTask getInstance() {
        if (instance == null) {
            instance = new UrlConfigTask();
        }
        return instance;
    }

    /**
     * The method is synchronized on the instance, so two callers of the shared instance never run
     * the download at the same time.
     */
    public synchronized boolean download(Context context) {
        BaseNetEngine engine = new BaseNetEngine("url_config", null);
        // The result data is read only after execute returns true. A false return or any nonzero
        // error code counts as failure and leaves the saved update time untouched.
        if (!engine.execute(context) || engine.getResultData().getErrorCode() != 0) {
            LogUtil.d("UrlConfigTask", "url config failed");
            return false;
        }
        UrlConfigInfo.saveUpdateTime(context);
        return true;
    }
}
