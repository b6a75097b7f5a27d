/*
 * Runs each query step on a new background thread and posts its outcome to the main thread. query
 * starts a fresh step and clears the session. submitCaptcha reuses the session from the last
 * reply, so it must follow an onCaptcha. The worker, cancelled and callback fields are checked at
 * delivery time, so only the latest step delivers a result, and only when it was not cancelled.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.AutoRegisterTask;
import com.android.cheyooh.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * First step of a violation query (wz_web_query): the server tells whether the city's traffic
 * bureau must be asked through a captcha. If not, the plain query goes on ({@link
 * QueryCallback#onOldProcess()}); if so, the captcha image is shown ({@link
 * QueryCallback#onCaptcha(Bitmap)}) and the typed words are submitted ({@link #submitCaptcha}),
 * which gives the code the query then carries ({@link QueryCallback#onQueryResult(String)}).
 * Error -1: no reply; -2: a reply that could not be read; others: the server's code.
 * Callbacks come on the main thread.
 */
public class ViolationQueryEngine {

    private static final String TAG = "ViolationQueryEngine";
    private static final String REQUEST_NAME = "wz_web_query";

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    public interface QueryCallback {
        void onQueryResult(String code);

        void onQueryError(int errorCode, String message);

        void onOldProcess();

        void onCaptcha(Bitmap bitmap);
    }

    /**
     * Static and bound to the main looper, so every engine delivers its callbacks on the main
     * thread whatever thread posts them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private QueryCallback callback;
    /**
     * The three volatile fields are written by the caller thread or the worker and read on other
     * threads.
     */
    private volatile boolean cancelled = false;
    private volatile WebQueryRequest current;
    private volatile Thread worker;
    /**
     * Set by the worker from a reply that carries a session, and read by submitCaptcha; query
     * resets it.
     */
    private String session;

    public ViolationQueryEngine(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setCallback(QueryCallback callback) {
        this.callback = callback;
    }

    public void query(String cityName, String lpn, String vin, String vfn) {
        cancelled = false;
        session = null;
        StringBuilder params = new StringBuilder();
        // Each pair starts with "&". City and plate are always sent, as empty values when null;
        // for example, city "A B" gives "&city=A+B".
        params.append("&city=").append(encode(cityName));
        params.append("&lpn=").append(encode(lpn));
        if (!TextUtils.isEmpty(vin)) {
            params.append("&vin=").append(encode(vin));
        }
        if (!TextUtils.isEmpty(vfn)) {
            params.append("&vfn=").append(encode(vfn));
        }
        start(params.toString());
    }

    public void submitCaptcha(String words) {
        // With no session from an earlier reply, encode(null) sends "&session=" with an empty
        // value.
        cancelled = false;
        start("&session=" + encode(session) + "&captcha=" + encode(words));
    }

    public void cancel() {
        // The flag stops delivery in post, and the running request, if there is one, is asked to
        // cancel. The worker thread itself is not stopped.
        cancelled = true;
        WebQueryRequest request = current;
        if (request != null) {
            request.cancel();
        }
    }

    private void start(final String params) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runQuery(params);
            }
        });
        // worker is set before the thread starts, so post can tell this thread from older ones:
        // results from a step that a newer query or submitCaptcha replaced are dropped.
        worker = thread;
        thread.start();
    }

    private void runQuery(String params) {
        // Querying needs a registered user. When the user is not registered and auto-registration
        // fails too, that is reported as a network error.
        if (!UserInfo.hasRegister(context) && !AutoRegisterTask.getInstance().autoRegister(context)) {
            deliverError(ERROR_NETWORK, null);
            return;
        }
        WebQueryRequest request = new WebQueryRequest(params);
        current = request;
        if (!request.execute(context)) {
            // A failed execute with status 200 means a reply came but could not be read
            // (ERROR_PARSE); any other status counts as no reply (ERROR_NETWORK).
            deliverError(request.getResultData().statusCode == 200 ? ERROR_PARSE : ERROR_NETWORK, null);
            return;
        }
        WebQueryResult result = (WebQueryResult) request.getResultData();
        // A non-zero server code is passed on as is, with the server's message.
        if (result.getResultCode() != 0) {
            deliverError(result.getResultCode(), result.getMessage());
            return;
        }
        // A reply without a session keeps the previous one.
        if (!TextUtils.isEmpty(result.session)) {
            session = result.session;
        }
        // A code comes first, then a captcha image; with neither, the query goes on as a plain
        // one.
        if (!TextUtils.isEmpty(result.scode)) {
            final String code = result.scode;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onQueryResult(code);
                }
            });
        } else if (!TextUtils.isEmpty(result.captchaUrl)) {
            // The image is fetched on this worker thread. If it cannot be fetched or decoded, that
            // is reported as a network error.
            final Bitmap bitmap = loadBitmap(result.captchaUrl);
            if (bitmap == null) {
                deliverError(ERROR_NETWORK, null);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptcha(bitmap);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onOldProcess();
                }
            });
        }
    }

    /**
     * Gives null on a non-200 status, on any exception (which is logged) or on data BitmapFactory
     * cannot decode. Both timeouts are 20 seconds, and the connection is always disconnected.
     */
    private Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.w(TAG, "captcha image failed: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliverError(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onQueryError(code, message);
            }
        });
    }

    /**
     * The posting thread is captured now and compared on the main thread at run time. A cancel, a
     * newer start or a cleared callback in between drops the runnable.
     */
    private void post(final Runnable runnable) {
        final Thread caller = Thread.currentThread();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null && worker == caller) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Null becomes an empty value; other values are form-encoded as UTF-8, with spaces as "+".
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static class WebQueryRequest extends BaseNetEngine {

        WebQueryRequest(String params) {
            requestName = REQUEST_NAME;
            extraParams = params;
            requestMode = 0;
            // Must be a WebQueryResult, because runQuery casts getResultData to that type.
            resultData = new WebQueryResult();
        }

        @Override
        protected String getRequestName() {
            return requestName;
        }
    }

    /**
     * {@code <info code msg/>} and {@code <query session=".." captcha=".." scode=".."/>}.
     */
    static class WebQueryResult extends BaseResultData {

        String session;
        String captchaUrl;
        String scode;

        WebQueryResult() {
            super(REQUEST_NAME);
        }

        @Override
        public boolean parse(InputStream in) {
            // The base class's parse must succeed before the tags are read from the same stream.
            if (!super.parse(in)) {
                return false;
            }
            boolean hasInfo = false;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        // The attributes of every start tag are read. For a query tag, attributes
                        // it lacks leave those fields null.
                        Map<String, String> map = parseAttributes(parser);
                        if ("info".equals(parser.getName())) {
                            hasInfo = parseInfoTag(map);
                        } else if ("query".equals(parser.getName())) {
                            session = map.get("session");
                            captchaUrl = map.get("captcha");
                            scode = map.get("scode");
                        }
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "parse error: " + e.toString());
                return false;
            }
            // A reply without an info tag counts as unreadable, even when it has a query tag.
            return hasInfo;
        }
    }
}
