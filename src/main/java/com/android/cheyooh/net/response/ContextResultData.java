/*
 * A base reply that keeps a Context for parsers that need local data. Only the application context
 * is stored, so a reply kept around never pins an Activity. A null context stays null, and
 * subclasses must allow for that.
 */
package com.android.cheyooh.net.response;

import android.content.Context;

import com.android.cheyooh.net.result.BaseResultData;

/**
 * A reply that keeps the application context, for parsers that read or write local data; the
 * replies {@link com.android.cheyooh.net.request.CachedRequest} caches.
 */
public class ContextResultData extends BaseResultData {

    protected Context context;

    public ContextResultData(Context context) {
        super();
        // getApplicationContext is called only on a non-null context, so passing null never throws
        // here.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public ContextResultData(Context context, String method) {
        super(method);
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
