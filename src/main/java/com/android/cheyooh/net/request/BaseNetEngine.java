/*
 * Builds, signs, sends and parses the app's HTTP API requests. A caller creates an engine with a
 * request name, an optional result object and extra query text, may attach a CachePolicy, and then
 * calls execute. execute either loads a cached body or calls openStream, which uses requestMode to
 * pick GET, form POST, JSON or binary POST, file upload or multipart POST. Each of these gets its
 * URL from buildUrl, which joins the server base that getServerUrl picks for the request name with
 * the signed common parameters from buildParams, and the resulting stream goes to
 * resultData.parse. Subclasses customise the request through protected hooks for bodies, file
 * path, page entry and connection setup, and the live connection is kept in a field so that cancel
 * can disconnect it.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.security.AppConfig;
import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Base request engine: one instance carries one request's name, parameters, mode, cache and result
 * object, and is driven through execute.
 */
public class BaseNetEngine {

    /**
     * Receives the response stream in execute; must be non-null before execute runs, or execute
     * throws.
     */
    protected BaseResultData resultData;

    /**
     * Selects the transport in openStream: 0 is GET, 1 is form POST, 3 to 5 are the ENGINE_MODE
     * constants, and any other value falls through to the multipart httpPostBoundary path.
     */
    protected int requestMode = 0;
    /**
     * CRLF line terminator for the multipart bodies written by httpUploadFile and for the closing
     * boundary in httpPostBoundary.
     */
    protected final String lineEnd = "\r\n";

    protected String requestName;
    /**
     * Appended verbatim to the end of the built URL, so it must already start with '&' and carry
     * URL-encoded values, for example "&page=2".
     */
    protected String extraParams;
    /**
     * Only httpPost reads these; each value is URL-encoded before it is set as a request header.
     */
    protected HashMap<String, String> extraHeaders;

    /**
     * When true, httpPostBoundary accepts a response only if it carries the expected
     * content-source header, and otherwise retries.
     */
    protected boolean checkContentSource = true;

    /**
     * Lookup sets that map request names to server bases; they are static, filled lazily by
     * getServerUrl, and shared by every engine instance.
     */
    private static Set<String> mainServiceKeys;
    private static Set<String> carServiceKeys;
    private static Set<String> wzServiceKeys;
    private static Set<String> homeTab3Keys;
    private static Set<String> homeTabKeys;
    private static Set<String> integralServiceKeys;
    /**
     * Request names whose location parameter prefers the fourth stored city entry; filled lazily
     * by isAdPlacement.
     */
    private static Set<String> adPlacementKeys;
    private static HashSet<String> agencyServiceKeys;
    private static HashSet<String> messageServiceKeys;
    private static HashSet<String> oilServiceKeys;

    private static HashSet<String> vehicleServiceKeys;
    /**
     * Cached result of getTagVersion; it is computed once per process from the first Context
     * passed in.
     */
    private static String tagVersion = null;

    /**
     * Optional response cache; execute uses it only when useCache is also true and the policy
     * reports itself enabled.
     */
    protected CachePolicy dataCache = null;
    protected boolean useCache = false;

    /**
     * The connection opened most recently by any of the http* methods, kept so that cancel can
     * disconnect a request that is still running.
     */
    protected HttpURLConnection connection = null;
    /**
     * Set by cancel and reset at the start of execute; a set flag stops execute from parsing a
     * stream it has already obtained.
     */
    protected boolean cancelled = false;

    public BaseNetEngine() {

    }

    /**
     * A null result object is replaced with an ApiResponse for the same request name, so execute
     * always has something to parse into.
     */
    public BaseNetEngine(String name, BaseResultData data, String params) {
        this.requestName = name;
        this.resultData = data == null ? new ApiResponse(name) : data;
        this.extraParams = params;
    }

    public BaseNetEngine(String name, String params) {
        this.requestName = name;
        this.resultData = new ApiResponse(name);
        this.extraParams = params;
    }

    public BaseResultData getResultData() {
        return resultData;
    }

    /**
     * Marks the engine and its result as cancelled and disconnects the current connection, which
     * normally makes a blocking read or connect on it fail. Because execute clears the flag when
     * it starts, a cancel issued before execute has no effect on that run.
     */
    public void cancel() {
        cancelled = true;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultData != null) {
            resultData.setCancelled(true);
        }
    }

    /**
     * A non-null cache turns useCache on; passing null leaves useCache as it was, but execute also
     * checks dataCache for null, so no cache is used.
     */
    public void setDataCache(CachePolicy cache) {
        if (cache != null) {
            useCache = true;
        }

        dataCache = cache;
    }

    /**
     * Passing false does nothing; it neither removes an existing cache nor clears useCache.
     */
    public void enableCache(boolean usecache) {
        if (usecache) {
            this.dataCache = new CachePolicy(usecache);
            this.useCache = true;
        }
    }

    public CachePolicy getDataCache() {
        return dataCache;
    }

    /**
     * Returns true only when a stream was obtained, the engine was not cancelled, and resultData
     * parsed the stream successfully. Exceptions are logged and give false. The cache path either
     * serves a stored body or fetches, stores and then parses a fresh one; every other path reads
     * straight from the network.
     */
    public boolean execute(Context context) {
        boolean result = false;
        // Creates the shared image directory before any request runs, whatever this request is.
        File imagepath = new File(AppPaths.IMAGE_DIR);
        if (!imagepath.exists()) {
            imagepath.mkdirs();
        }

        if (resultData == null) {
            throw new RuntimeException("mResultData is null, you should init it first");
        }

        // Clears state left by an earlier cancel so that this engine can be executed again.
        cancelled = false;
        resultData.setCancelled(false);
        try {
            InputStream inputStream = null;
            if (useCache && dataCache != null) {
                if (dataCache.isEnabled()) {
                    // The cache key defaults to the full request URL, parameters included, so a
                    // change to any parameter maps to a different cache entry.
                    if (dataCache.getKey() == null) {
                        String cacheUrl = buildUrl(context);
                        dataCache.setKey(cacheUrl);
                    }

                    // On expiry the old entry is dropped and the network result replaces it; if
                    // the network gives no stream, execute returns false and the cache stays
                    // empty.
                    if (dataCache.isExpired()) {
                        dataCache.clear();

                        inputStream = openStream(context);
                        if (inputStream == null) {
                            return result;
                        }

                        // The whole response is buffered in memory so the same bytes can be
                        // written to the cache and also parsed; a network stream can be read only
                        // once.
                        ByteArrayOutputStream cache = StreamUtil.readAllBytes(inputStream);
                        dataCache.save(new ByteArrayInputStream(cache.toByteArray()));

                        inputStream = new ByteArrayInputStream(cache.toByteArray());
                        cache.close();
                    } else {
                         // A cache that has not expired is served without any network call.
                         inputStream = dataCache.load();
                    }
                } else {
                    inputStream = openStream(context);
                }
            } else {
                inputStream = openStream(context);
            }

            // A cancel that arrives while the stream is being fetched is checked here, before any
            // parsing starts.
            if (inputStream != null && !cancelled) {
                LogUtil.verbose("BaseNetEngine", "parse data..");
                // A body that does not parse is removed from the cache, so the next execute
                // fetches it again instead of reusing bad data.
                if (!resultData.parse(inputStream)) {
                    LogUtil.debug("BaseNetEngine", getRequestName() + "=> parse XML error...");
                    if (dataCache != null) {
                        dataCache.clear();
                    }
                } else {
                    inputStream.close();
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.warn("BaseNetEngine", "some errors...." + e.toString());
        }

        return result;
    }

    /**
     * @return request key
     */
    protected String getRequestName() {
        return requestName;
    }

    /**
     * build request URL. construct the request URL according to the arguments passed into {@link BaseNetEngine} object.
     *
     * @return request URL
     */
    protected String buildUrl(Context context) {
        String requestKey = getRequestName();
        if (requestKey == null) {
            return null;
        }

        // initialize whole request URL
        String reqURL = getServerUrl(requestKey);
        // add m= parameter.
        reqURL = reqURL.indexOf("?") > 0 ? reqURL + "&m=" + requestKey : reqURL + "?m=" + requestKey;

        // add application common parameter.
        reqURL = reqURL + buildParams(context, requestKey);
        // The pageEnter value is appended unencoded, so a subclass override must return query-safe
        // text.
        if (!TextUtils.isEmpty(getPageEnter())) {
            reqURL = reqURL + "&pageEnter=" + getPageEnter();
        }

        if (!TextUtils.isEmpty(extraParams)) {
            reqURL = reqURL + extraParams;
        }

        LogUtil.info("netdebug", "url: " + reqURL);
        return reqURL;
    }

    /**
     * Hook for the text body of form and JSON POSTs; modes 1 and 3 need a subclass to return a
     * non-null string, because the default null makes the send fail and the request returns null.
     */
    protected String buildPostBody(Context context) {
        return null;
    }

    /**
     * Hook for the raw body sent in ENGINE_MODE_OCTET_STREAM; subclasses using that mode must
     * override it.
     */
    protected byte[] buildBinaryBody(Context context) {
        return null;
    }

    /**
     * Hook for httpPostBoundary: it must write every multipart part, each preceded by its own
     * boundary line, because only the closing boundary is added afterwards; it runs again on each
     * retry.
     */
    protected void writeBody(Context context, DataOutputStream dos) {
    }

    /**
     * Sends a GET to buildUrl's address and returns the response body, unzipped if the server used
     * gzip. Any non-200 status, missing URL or exception gives null.
     */
    protected InputStream httpGet(Context context) {
        // get the address to request
        String requestURL = buildUrl(context);

        InputStream inputStream = null;
        LogUtil.verbose("BaseNetEngine", "httpGet requesturl:" + requestURL);

        if (requestURL == null) {
            return null;
        }

        try {
            URL mUrl = new URL(requestURL);

            // On a cmwap network the connection comes from NetworkUtil's helper rather than
            // straight from the URL.
            if (NetworkUtil.isCmwap(context)) {
                LogUtil.verbose("BaseNetEngine", "use cmwap...");
                connection = NetworkUtil.openCmwapConnection(requestURL);
            } else {
                connection = (HttpURLConnection)mUrl.openConnection();
            }

            // Connect and read each time out after 40 seconds.
            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);

            NetworkUtil.addCommonHeaders(connection);

            // The subclass hook runs after the common headers, so it can override them; the
            // Accept-Encoding set next in turn overrides any value the hook gave for that header.
            prepareConnection(connection);

            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestMethod("GET");// use GET
            int statusCode = connection.getResponseCode();
            // Only the GET path records the HTTP status on the result object.
            resultData.statusCode = statusCode;

            // Only 200 counts as success; other 2xx codes such as 204 also return null.
            if (statusCode == 200) {
                LogUtil.verbose("BaseNetEngine", "httpGet statusCode:" + statusCode);
            } else {
                LogUtil.warn("BaseNetEngine", "httpGet statusCode error:" + statusCode);
                return null;
            }

            // The gzip check looks up the lowercase key "content-encoding", so it depends on
            // getHeaderFields returning keys in that form.
            Map<String, String> headerFields = NetworkUtil.getHeaderFields(connection);

            inputStream = connection.getInputStream();
            String encoding = headerFields.get("content-encoding");
            if (encoding != null && encoding.indexOf("gzip") >= 0) {
                LogUtil.verbose("BaseNetEngine", "httpGet Gzip Stream");
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (Exception e) {
            LogUtil.warn("BaseNetEngine", requestURL + "=> httpGet error:" + e.toString());
            e.printStackTrace();
            return null;
        }

        return inputStream;
    }

    /**
     * Form POST: sends buildPostBody as UTF-8 with a urlencoded content type, after the common
     * headers, the prepareConnection hook and any extraHeaders; same status and gzip handling as
     * httpGet, but the status is not recorded on the result.
     */
    protected InputStream httpPost(Context context) {
        // get the address to request
        String requestURL = buildUrl(context);
        if (requestURL == null) {
            return null;
        }

        InputStream inputStream = null;
        LogUtil.verbose("BaseNetEngine", "httpPost requesturl:" + requestURL);
        try {
            URL mUrl = new URL(requestURL);

            if (NetworkUtil.isCmwap(context)) {
                connection = NetworkUtil.openCmwapConnection(requestURL);
            } else {
                connection = (HttpURLConnection)mUrl.openConnection();
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);

            connection.setRequestMethod("POST");// use POST

            NetworkUtil.addCommonHeaders(connection);

            prepareConnection(connection);

            // Extra headers are applied after prepareConnection, so they win over any value the
            // hook set for the same header name.
            if (extraHeaders != null) {
                applyExtraHeaders(connection);
            }

            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			// The body is written as it is; buildPostBody is responsible for URL-encoding the form
			// fields.
			String content = buildPostBody(context);
			LogUtil.debug("BaseNetEngine", "httpPost content length:" + content.length());
			out.write(content.getBytes("UTF-8"));

            out.flush();
            out.close();

            int statusCode = connection.getResponseCode();

            if (statusCode == 200) {
                LogUtil.verbose("BaseNetEngine", "httpPost statusCode:" + statusCode);
            } else {
                LogUtil.warn("BaseNetEngine", "httpPost statusCode error:" + statusCode);
                return null;
            }

            Map<String, String> headerFields = NetworkUtil.getHeaderFields(connection);

            inputStream = connection.getInputStream();
            String encoding = headerFields.get("content-encoding");
            if (encoding != null && encoding.indexOf("gzip") >= 0) {
                LogUtil.verbose("BaseNetEngine", "httpPost Gzip Stream");
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("BaseNetEngine", "httpPost error:" + e.toString());
            return null;
        }

        return inputStream;
    }

    /**
     * POST whose body depends on contentType: the binary hook for octet-stream, the text hook for
     * JSON, and no body at all for any other type. Unlike httpGet and httpPost it always opens the
     * connection straight from the URL, and it never applies extraHeaders.
     */
    protected InputStream httpPostWithType(Context context, String contentType) {
        String requestURL = buildUrl(context);
        if (requestURL == null) {
            return null;
        }

        InputStream inputStream = null;
        LogUtil.verbose("BaseNetEngine", "httpPost requesturl:" + requestURL);

        try {
            URL mUrl = new URL(requestURL);
            connection = (HttpURLConnection)mUrl.openConnection();

            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setConnectTimeout(40 * 1000);
            connection.setReadTimeout(40 * 1000);

            connection.setRequestMethod("POST");// use POST

            NetworkUtil.addCommonHeaders(connection);

            prepareConnection(connection);

            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", contentType);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            // The content type is compared by exact string, so values with parameters such as
            // "application/json;charset=UTF-8" send an empty body.
            if ("application/octet-stream".equals(contentType)) {
                out.write(buildBinaryBody(context));
            } else if ("application/json".equals(contentType)) {
                String content = buildPostBody(context);
                LogUtil.debug("BaseNetEngine", "httpPost content:" + content);
                out.write(content.getBytes("UTF-8"));
            }

            out.flush();
            out.close();

            int statusCode = connection.getResponseCode();

            if (statusCode == 200) {
                LogUtil.verbose("BaseNetEngine", "httpPost statusCode:" + statusCode);
            } else {
                LogUtil.warn("BaseNetEngine", "httpPost statusCode error:" + statusCode);
                return null;
            }

            Map<String, String> headerFields = NetworkUtil.getHeaderFields(connection);

            inputStream = connection.getInputStream();
            String encoding = headerFields.get("content-encoding");
            if (encoding != null && encoding.indexOf("gzip") >= 0) {
                LogUtil.verbose("BaseNetEngine", "httpPost Gzip Stream");
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("BaseNetEngine", "httpPost error:" + e.toString());
            return null;
        }

        return inputStream;
    }

    /**
     * Uploads the file at getFilePath as a single multipart part named "file" and returns the raw
     * response stream. The response is never gunzipped, and neither the common headers nor
     * prepareConnection are applied.
     */
    protected InputStream httpUploadFile(Context context) {
        // get the address to request
        String requestURL = buildUrl(context);
        if (requestURL == null) {
            return null;
        }

        InputStream inputStream = null;
        LogUtil.verbose("BaseNetEngine", "httpPost requesturl:" + requestURL);

        try {

            URL connectURL = new URL(requestURL);
            connection = (HttpURLConnection) connectURL.openConnection();

            /* 允许Input、Output，不使用Cache */
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setUseCaches(false);
            /* 设定传送的method=POST */
            connection.setRequestMethod("POST");
            /* setRequestProperty */
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // The boundary named in this header must match the markers written into the body
            // below.
            connection.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + NET_ENGINE_BOUNDARY);
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");

            DataOutputStream ds = new DataOutputStream(connection.getOutputStream());

            ds = new DataOutputStream(connection.getOutputStream());
            // The body is the opening boundary, the part headers, a blank line, the file bytes,
            // CRLF, and then the closing boundary with its trailing "--".
            ds.writeBytes("--" + NET_ENGINE_BOUNDARY + lineEnd);

            String filepath = getFilePath();
            String filename = "";
            // The part's filename is the text after the last '/', for example "/sdcard/a/b.jpg"
            // gives "b.jpg"; a path without '/' leaves the filename empty.
            int index = filepath.lastIndexOf("/");
            if (index >= 0) {
                filename = getFilePath().substring(index + 1);
            }
            ds.writeBytes("Content-Disposition: form-data; name=\"file\";"
                    + "filename=\"" + filename + "\"" + lineEnd);
            ds.writeBytes(lineEnd);

            // The file is copied in 1024-byte chunks, so the whole file is never held in memory.
            FileInputStream fStream = new FileInputStream(getFilePath());
            /* 设定每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            /* 从文件读取数据到缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将数据写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(lineEnd);
            ds.writeBytes("--" + NET_ENGINE_BOUNDARY + "--" + lineEnd);

            fStream.close();
            ds.flush();
            ds.close();

            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                LogUtil.verbose("BaseNetEngine", "httpPost statusCode:" + statusCode);
            } else {
                LogUtil.warn("BaseNetEngine", "httpPost statusCode error:" + statusCode);
                return null;
            }

            // The response body is returned as sent, with no gzip handling.
            inputStream = connection.getInputStream();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("BaseNetEngine", "httpPost error:" + e.toString());
            return null;
        }

        return inputStream;
    }

    /**
     * Subclasses using ENGINE_MODE_UPLOAD_FILE must override this; with the default empty path the
     * file cannot be opened and the upload returns null.
     */
    protected String getFilePath() {
        return "";
    }

    /**
     * Sets each extra header with a UTF-8 URL-encoded value, for example "a b" becomes "a+b". An
     * exception stops the loop, so headers after the failing one are skipped.
     */
    protected void applyExtraHeaders(HttpURLConnection connection) {
        try {
            for (String key : extraHeaders.keySet()) {
                connection.setRequestProperty(key, URLEncoder.encode(extraHeaders.get(key), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected InputStream httpPostBoundary(Context context) {
        // get the address to request
        String requestURL = buildUrl(context);
        if (requestURL == null) {
            return null;
        }

        // Multipart POST using the WebKit-style boundary; the subclass writes the parts through
        // writeBody. The request can be sent up to three times when the content-source check
        // fails.
        LogUtil.verbose("BaseNetEngine", "httpPostBoundary requesturl:" + requestURL);

        // retry up to 3 times while the content-source header does not match
        for (int i = 3; i > 0; i--) {
            // Each attempt opens a new connection and sends the whole body again.
            try {
                URL mUrl = new URL(requestURL);
                if (NetworkUtil.isCmwap(context)) {
                    connection = NetworkUtil.openCmwapConnection(requestURL);
                } else {
                    connection = (HttpURLConnection)mUrl.openConnection();
                }

                connection.setConnectTimeout(40 * 1000);
                connection.setReadTimeout(40 * 1000);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("connection", "keep-alive");
                // Browser-like headers are sent with the boundary declared here; writeBody must
                // use the same NET_ENGINE_KIT_BOUNDARY.
                connection.setRequestProperty("Content-Type", "multipart/form-data;"
                        + "boundary=" + NET_ENGINE_KIT_BOUNDARY);
                connection.setRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
                connection.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
                connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.1" +
                        " (KHTML, like Gecko) Chrome/14.0.835.163 ");

                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                writeBody(context, dos);

                // Closes the multipart body; the parts themselves come from writeBody.
                String tail = "--" + NET_ENGINE_KIT_BOUNDARY + "--" + lineEnd;
                dos.write(tail.getBytes());

                dos.flush();

                int statusCode = connection.getResponseCode();
                // A non-200 status ends the request at once, without using the remaining attempts.
                if (statusCode != 200) {
                    LogUtil.warn("BaseNetEngine", "httpPostBoundary statusCode error:" + statusCode);
                    return null;
                }

                Map<String, String> headerFields = NetworkUtil.getHeaderFields(connection);
                // With checking on, a missing or different content-source header makes the loop
                // wait one second and send the whole request again, so three failures cost about
                // three seconds before null is returned.
                if (checkContentSource) {
                    String contentSource = headerFields.get("content-source");
                    if (contentSource == null || !contentSource.equals("www.contentsource.example")) {
                        LogUtil.verbose("BaseNetEngine", "content-source is error and retry time=" + i);
                        Thread.sleep(1 * 1000);
                        continue;
                    }
                }

                InputStream inputStream = connection.getInputStream();
                String encoding = headerFields.get("content-encoding");
                if (encoding != null && encoding.indexOf("gzip") >= 0) {
                    LogUtil.verbose("BaseNetEngine", "httpPostBoundary Gzip Stream");
                    inputStream = new GZIPInputStream(inputStream);
                }

                return inputStream;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.warn("BaseNetEngine", "httpPostBoundary error:" + e.toString());
                // Any exception ends the request at once instead of retrying.
                return null;
            }
        }

        // Reached only after all three attempts failed the content-source check.
        return null;
    }

    /**
     * Dispatches on requestMode; modes 0 and 1 are literals, and every unlisted value, such as 2,
     * uses httpPostBoundary.
     */
    protected InputStream openStream(Context context) {
        InputStream inputStream = null;
        if (requestMode == 0) {
            inputStream = httpGet(context);
        } else if (requestMode == 1) {
            inputStream = httpPost(context);
        } else if (requestMode == ENGINE_MODE_JSON) { // json post.
            inputStream = httpPostWithType(context, "application/json");
        } else if (requestMode == ENGINE_MODE_OCTET_STREAM) {
            inputStream = httpPostWithType(context, "application/octet-stream");
        } else if (requestMode == ENGINE_MODE_UPLOAD_FILE) {
            inputStream = httpUploadFile(context);
        } else {
            inputStream = httpPostBoundary(context);
        }

        return inputStream;
    }

    /**
     * Adds key=value with '?' or '&' depending on whether the URL already has a query; an empty or
     * null value leaves the URL unchanged, and the value is not encoded.
     */
    protected String appendParam(String baseUrl, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (baseUrl.indexOf("?") > 0) {
                baseUrl = baseUrl + "&" + key + "=" + value;
            } else {
                baseUrl = baseUrl + "?" + key + "=" + value;
            }
        }

        return baseUrl;
    }

    /**
     * Hook for the pageEnter query value; the default empty string leaves the parameter out.
     */
    protected String getPageEnter() {
        return "";
    }

    /**
     * Gives "vb" when the package name ends with "vb" and "va" otherwise; the first result is
     * cached in a static field and never recomputed.
     */
    public static String getTagVersion(Context context) {
        if (tagVersion == null) {
            tagVersion = "va";
            if (context.getPackageName().endsWith("vb")) {
                tagVersion = "vb";
            }

            LogUtil.info("BaseNetEngine", "Dev_ CHEYOOH_VERSION = "
                    + tagVersion);
        }

        return tagVersion;
    }

    /**
     * Drops the stored body so that the next execute with an enabled cache fetches from the
     * network.
     */
    public void releaseCache() {
        if (dataCache != null) {
            dataCache.clear();
        }
    }

    /**
     * Builds the common query suffix, starting with '&': uid, location_cityid, ver, channel, key,
     * tagversion and checkKey. Returns null when no uid is stored yet. Unlike buildParams, it
     * always takes the city from entry 1.
     */
    public static String buildCommonParams(Context context) {
        String key;
        String param = "";
        String uid = UserInfo.getUid(context);
        if (uid == null) {
            LogUtil.warn("BaseNetEngine", "has not auto register..");
            return null;
        }

        String userInfo = "&uid=" + uid;
        param = param + userInfo;
        String cityId = "";
        if(CityPrefs.getCities(context) != null){
            cityId = CityPrefs.getCities(context)[1];
        }
        // An empty or missing stored city falls back to the fixed default id.
        cityId = TextUtils.isEmpty(cityId) ? "095" : cityId;

        userInfo = "&location_cityid=" + cityId;
        param = param + userInfo;
        String appversion = NetworkUtil.getAppVersion(context);
        param = param + "&ver=" + appversion;
        String channe = NetworkUtil.getChannel(context);
        String encodedChannel;
        try {
            // The channel is URL-encoded for the query, and if UTF-8 is unavailable the raw text
            // is used.
            encodedChannel = URLEncoder.encode(channe, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedChannel = channe;
        }
        param = param + "&channel=" + encodedChannel;
        // The key hash uses the raw, unencoded channel, so the server has to decode the channel
        // parameter before it checks the key.
        key = uid + NetworkUtil.getAppKey() + appversion + channe;
        key = HashUtil.md5(key, "utf-8");

        param = param + "&key=" + key;

        param += "&tagversion=" + getTagVersion(context);

        // checkKey is the MD5 of the signature with the uid inserted at its midpoint, for example
        // signature "abcdef" and uid "42" give "abc42def" before hashing.
        String sign = NetworkUtil.getSignature(context);
        int position = sign.length() / 2;
        sign = sign.substring(0, position) + uid + sign.substring(position);
        key = HashUtil.md5(sign, "utf-8");

        param = param + "&checkKey=" + key;
        return param;

    }

    /**
     * @param context
     * @param requestKey 请求方法名，例如login
     * @return build parameters: uid,cityid,ver,channel,key,checkKey,tagversion
     */
    public static String buildParams(Context context, String requestKey) {
        // Same parameter order and signing as buildCommonParams, but the location city depends on
        // the request name through isAdPlacement.
        String key;
        String param = "";
        String uid = UserInfo.getUid(context);
        if (uid == null) {
            LogUtil.warn("BaseNetEngine", "has not auto register..");
            return null;
        }

        String userInfo = "&uid=" + uid;
        param = param + userInfo;
        String[] cities = CityPrefs.getCities(context);
        // 广告位优先使用第 4 项城市ID，其余请求使用第 2 项城市ID
        String cityId = "";
        // For ad placements the fourth city entry is used when the array has more than three
        // entries, and the second otherwise. With four entries, "ad_home_banner" takes entry 3
        // while "login" takes entry 1.
        if(isAdPlacement(requestKey)){
            if(cities != null){
                if(cities.length > 3){
                    cityId = CityPrefs.getCities(context)[3];
                } else {
                    cityId = CityPrefs.getCities(context)[1];
                }
            }
            cityId = TextUtils.isEmpty(cityId) ? "095" : cityId;

            userInfo = "&location_cityid=" + cityId;
            param = param + userInfo;
        }else {
            if(cities != null){
                cityId = CityPrefs.getCities(context)[1];
            }
            cityId = TextUtils.isEmpty(cityId) ? "095" : cityId;

            userInfo = "&location_cityid=" + cityId;
            param = param + userInfo;
        }
        String appversion = NetworkUtil.getAppVersion(context);
        param = param + "&ver=" + appversion;
        String channe = NetworkUtil.getChannel(context);
        String encodedChannel;
        try {
            encodedChannel = URLEncoder.encode(channe, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedChannel = channe;
        }
        param = param + "&channel=" + encodedChannel;
        key = uid + NetworkUtil.getAppKey() + appversion + channe;
        key = HashUtil.md5(key, "utf-8");

        param = param + "&key=" + key;
        param += "&tagversion=" + getTagVersion(context);

        String sign = NetworkUtil.getSignature(context);
        int position = sign.length() / 2;
        // Hashes the signature with the uid inserted at its midpoint, the same derivation as in
        // buildCommonParams.
        sign = HashUtil.md5(sign.substring(0, position) + uid + sign.substring(position), "utf-8");
        param += "&checkKey=" + sign;

        return param;
    }

    /**
     * requestMode values for openStream; 0 (GET) and 1 (form POST) have no named constants, and
     * every unlisted value selects the multipart boundary POST.
     */
    public static final int ENGINE_MODE_JSON = 3;
    public static final int ENGINE_MODE_OCTET_STREAM = 4;

    public static final int ENGINE_MODE_UPLOAD_FILE = 5;

    /**
     * Multipart boundary for httpUploadFile; it appears in the Content-Type header and in the body
     * markers.
     */
    private static final String NET_ENGINE_BOUNDARY = "WUm4580jbtwfJhNp7zi1djFEO3wNNm";

    /**
     * Multipart boundary for httpPostBoundary, shared with the parts written by writeBody.
     */
    private static final String NET_ENGINE_KIT_BOUNDARY = "----WebKitFormBoundaryMUvOZK7PK9dJE0vy";

    /**
     * Lazily fills the static set on first use, or again whenever it is empty, and then tests
     * membership; names match case-sensitively.
     */
    private static boolean isAdPlacement(String key){
        if (adPlacementKeys == null || adPlacementKeys.isEmpty()) {
            adPlacementKeys = new HashSet<String>();
            adPlacementKeys.add("ad_app_startup");
            adPlacementKeys.add("ad_home_banner");
            adPlacementKeys.add("ad_home_text");
            adPlacementKeys.add("ad_home_icon");
            adPlacementKeys.add("ad_home_bottom");
            adPlacementKeys.add("ad_home_count");
            adPlacementKeys.add("ad_toolbox_list");
            adPlacementKeys.add("ad_wz_detail_bottom");
            adPlacementKeys.add("ad_home_tabbar_more");
            adPlacementKeys.add("user_center_expand");
        }

        return adPlacementKeys.contains(key);
    }

    /**
     * Maps a request name to its server base URL. The key sets are filled lazily on the first
     * call, and the order of the checks below settles names that appear in more than one set.
     */
    protected String getServerUrl(String key) {
        // Each set is rebuilt whenever it is null or empty, so the first call pays the set-up
        // cost.
        if (mainServiceKeys == null || mainServiceKeys.isEmpty()) {
            mainServiceKeys = new HashSet<String>();

            mainServiceKeys.add("ad_app_startup");
            mainServiceKeys.add("weatherandoil_v3");
            mainServiceKeys.add("ad_home_banner");
            mainServiceKeys.add("ad_home_text");
            mainServiceKeys.add("ad_home_icon");
            mainServiceKeys.add("ad_home_bottom");
            mainServiceKeys.add("ad_home_count");
            mainServiceKeys.add("ad_toolbox_list");
            mainServiceKeys.add("ad_wz_detail_bottom");
            mainServiceKeys.add("ad_cpc_statistics"); // 上报bd广告点击统计
            mainServiceKeys.add("ad_click_statistics"); // 上报广告点击统计

            mainServiceKeys.add("car_master_ad");
            mainServiceKeys.add("car_images");
            mainServiceKeys.add("car_auto_select");
            mainServiceKeys.add("car_reduce_price");
            mainServiceKeys.add("car_reduce_price_info");
            mainServiceKeys.add("car_distributor");
            mainServiceKeys.add("car_city");

            mainServiceKeys.add("backup_note");
            mainServiceKeys.add("delete_note_v3");

            mainServiceKeys.add("information_home_v3");
            mainServiceKeys.add("information_detail");

            mainServiceKeys.add("info_comments");
            mainServiceKeys.add("user_like");
            mainServiceKeys.add("information_pub_comment_new");

            mainServiceKeys.add("user_collect_add");
            mainServiceKeys.add("user_delete_collect");

            mainServiceKeys.add("information_gallery");
            mainServiceKeys.add("information_pub_comment");
            mainServiceKeys.add("user_thread_list");
            mainServiceKeys.add("child_comments");
            mainServiceKeys.add("info_child_comment");
            mainServiceKeys.add("user_reply_list");

            mainServiceKeys.add("illegal_sort");
            mainServiceKeys.add("near_illegal_road");
            mainServiceKeys.add("near_illegal_point");
            mainServiceKeys.add("carbrand");

            mainServiceKeys.add("channel_stats");
            mainServiceKeys.add("ad_home_ads");//首页暖心助手广告
            mainServiceKeys.add("ad_home_produce_ads");//首页产品广告
            mainServiceKeys.add("ad_financial_ads");//金融助手广告
            mainServiceKeys.add("ad_home_count_v5");//广告条数上报
            mainServiceKeys.add("ad_click_statistics_v5");//点击统计

        }

        if (carServiceKeys == null || carServiceKeys.isEmpty()) {
            carServiceKeys = new HashSet<String>();
            carServiceKeys.add("car_master");
            carServiceKeys.add("car_brand");
            carServiceKeys.add("car_details");
            carServiceKeys.add("car_distributor");
            carServiceKeys.add("car_consult_price");
            carServiceKeys.add("hot_car_details");
        }

        if (wzServiceKeys == null || wzServiceKeys.isEmpty()) {
            wzServiceKeys = new HashSet<String>();
            wzServiceKeys.add("wz_web_query");
            wzServiceKeys.add("wz_query_v5");
            wzServiceKeys.add("wz_city_list_v5");
        }

        if (homeTab3Keys == null || homeTab3Keys.isEmpty()) {
            homeTab3Keys = new HashSet<String>();
            homeTab3Keys.add("cp_home_tab3");
        }

        if (homeTabKeys == null || homeTabKeys.isEmpty()) {
            homeTabKeys = new HashSet<String>();
            homeTabKeys.add("cp_home_tab");
        }

        if (integralServiceKeys == null || integralServiceKeys.isEmpty()) {
            integralServiceKeys = new HashSet<String>();
            integralServiceKeys.add("integer_task_list");
            integralServiceKeys.add("add_integral");
            integralServiceKeys.add("query_integral");
            integralServiceKeys.add("duiba_url");
            integralServiceKeys.add("html_use_card");
            integralServiceKeys.add("ad_new_info");
        }

        if (agencyServiceKeys == null || agencyServiceKeys.isEmpty()) {
            agencyServiceKeys = new HashSet<String>();
            agencyServiceKeys.add("wz_agency");
            agencyServiceKeys.add("wz_agency_external");
            agencyServiceKeys.add("submit_agency_order");
            agencyServiceKeys.add("agency_order_list");
            agencyServiceKeys.add("cancel_agency_order");
            agencyServiceKeys.add("refund");
            agencyServiceKeys.add("pay_order_info");
            agencyServiceKeys.add("pay_result");
            agencyServiceKeys.add("cxy_place_order");
            agencyServiceKeys.add("agency_order_retreat");
            agencyServiceKeys.add("sub_wz_user_info");
            agencyServiceKeys.add("query_wz_user_info");
            agencyServiceKeys.add("agency_order_cancel");
        }

        // 独立出来的消息 新域名
        if (messageServiceKeys == null || messageServiceKeys.isEmpty()) {
            messageServiceKeys = new HashSet<String>();
            messageServiceKeys.add("cyb_phone_verification");//发送验证码
            messageServiceKeys.add("ad_new_home_ads");
            messageServiceKeys.add("ad_wz_query_ads");
            messageServiceKeys.add("Owner_credit_card_ads"); //车主信用卡
            messageServiceKeys.add("Soft_loan_ads");
            messageServiceKeys.add("Hot_insurance_ads");
            messageServiceKeys.add("Html_usercard_list");//用车卡广告
            messageServiceKeys.add("ad_iflytek_ad");//开屏广告
        }

        if (oilServiceKeys == null || oilServiceKeys.isEmpty()) {
            oilServiceKeys = new HashSet<String>();
            oilServiceKeys.add("Send_phone_verification"); //发送验证码（新）
            oilServiceKeys.add("User_fast_login"); //快速登录（新）
            oilServiceKeys.add("User_fast_register"); //快速注册（新）
            oilServiceKeys.add("user_reset_pw"); //重置密码（新）
            oilServiceKeys.add("Oil_product_spec"); //油卡规格查询（新）
            oilServiceKeys.add("Oil_card_list"); //用户油卡列表查询（新）
            oilServiceKeys.add("Add_oil_card"); //添加油卡（新）
            oilServiceKeys.add("Oil_order_list"); //查询油卡充值记录（新）
            oilServiceKeys.add("Account_status_list"); //充值状态列表（新）
        }

        // 业务接口请求切换
        String url;
        // Message-service names are checked first and take precedence over every other set.
        if (messageServiceKeys.contains(key)) {
            url = "http://appInterface.carapp.example/cs-interface-newMessage/service";
        } else {
            // This set is filled only on this branch, which is the only place it is read.
            if (vehicleServiceKeys == null || vehicleServiceKeys.isEmpty()) {
                vehicleServiceKeys = new HashSet<String>();
                vehicleServiceKeys.add("wz_query");
                vehicleServiceKeys.add("user_wz_agency");
                vehicleServiceKeys.add("driver_license");
                vehicleServiceKeys.add("old_car");
                vehicleServiceKeys.add("new_car");
                vehicleServiceKeys.add("oil_card");
                vehicleServiceKeys.add("user_bill");
                vehicleServiceKeys.add("user_financing");
                vehicleServiceKeys.add("user_loan");
                vehicleServiceKeys.add("user_credit_card");
                vehicleServiceKeys.add("Welfare_share_count");
                vehicleServiceKeys.add("Ad_statistics");
            }
            // Agency is tested before car and car before main, so "car_distributor", which is in
            // both the car and the main sets, resolves to the car server.
            if (agencyServiceKeys.contains(key)) {
                url = AppConfig.getAppUrl();
            } else if (carServiceKeys.contains(key)) {
                url = "http://api.carshop.example/android-api/apps/list";
            } else if (mainServiceKeys.contains(key)) {
                url = NetworkUtil.getMainUrl();
            } else if (wzServiceKeys.contains(key)) {
                url = NetworkUtil.getWzUrl();
            } else if (homeTab3Keys.contains(key)) {
                url = NetworkUtil.getHomeTab3Url();
            }  else if (homeTabKeys.contains(key)) {
                url = NetworkUtil.getHomeTabUrl();
            } else if (integralServiceKeys.contains(key)) {
                // Two integral names go to a fixed vehicle-service address instead of the integral
                // base.
                if ("html_use_card".equals(key) || "ad_new_info".equals(key)) {
                    url = "http://appinterface.carapp.example/cs-interface-vehicle/service";
                } else {
                    url = NetworkUtil.getIntegralUrl();
                }
            } else if (vehicleServiceKeys.contains(key)) {
                url = NetworkUtil.getVehicleUrl();
            } else if (oilServiceKeys.contains(key)) {
                url = NetworkUtil.getOilUrl();
            } else {
                // Names found in no set, including differences in case such as "Ad_statistics"
                // against "ad_statistics", use the default base.
                url = NetworkUtil.getDefaultUrl();
            }
        }

        return url;
    }

    /**
     * Hook that httpGet, httpPost and httpPostWithType call after the common headers are set; the
     * upload and multipart paths never call it.
     */
    protected void prepareConnection(HttpURLConnection connection) {
    }

}
