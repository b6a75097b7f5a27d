/*
 * Uploads a local image file as one multipart/form-data POST on a new background thread and
 * reports the result through UploadListener. upload returns at once, and every callback runs on
 * that worker thread, not on the caller's thread. The request body holds one part named "file",
 * whose filename is the last path segment, followed by the raw file bytes and a closing delimiter.
 * requestCode is handed back unchanged in each callback, so one listener can tell several uploads
 * apart.
 */
package com.android.cheyooh.engine.violate;

import android.util.Log;

import com.android.cheyooh.breakrules.query.ResponseReader;
import com.android.cheyooh.util.LogUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PicUploadEngine {

    private String filePath;

    /**
     * A tag chosen by the caller. It is never read except to pass it to the listener.
     */
    private int requestCode;

    public PicUploadEngine(String path, int code) {
        this.filePath = path;
        this.requestCode = code;
    }

    /**
     * upload calls this twice, once for logging and once to open the connection. A subclass that
     * overrides it changes both.
     */
    protected String getUploadUrl() {
        return "http://upload-service.example/cs-service-pub/Upload_pic";
    }

    public void upload(final UploadListener listener) {

        // Each call starts its own thread, and nothing here waits for it or stops it.
        new Thread(new Runnable() {
            public void run() {
                final String BOUNDARY = "";
                final String PREFIX = "--";
                final String LINE_END=  "\r\n";

                Log.w("SubPicEngine", getUploadUrl() + "");
                // The filename is the text after the last '/'. For example, "/sdcard/a/b.jpg"
                // gives "b.jpg". A path with no '/' sends an empty filename.
                int start = filePath.lastIndexOf("/");
                String fileName = "";

                if (start >= 0) {
                    fileName = filePath.substring(start + 1);
                }

                try {
                    Log.w("SubPicEngine", "filePath:" + filePath);
                    Log.w("SubPicEngine", "fileName:" + fileName);
                    URL url = new URL(getUploadUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    // All request settings and headers must be set before getOutputStream, which
                    // starts the request body.
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

                    connection.setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");

                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                    // The part header is a delimiter line, then Content-Disposition, then a blank
                    // line that separates the headers from the file content, as multipart
                    // requires.
                    dos.writeBytes(PREFIX + BOUNDARY + LINE_END);

                    dos.writeBytes("Content-Disposition: form-data; name=\"file\";" +
                            "filename=\"" + fileName + "\"" + LINE_END);

                    dos.writeBytes(LINE_END);
                    // A missing file throws FileNotFoundException here. The catch below turns it
                    // into onFailure.
                    FileInputStream fis = new FileInputStream(filePath);

                    byte[] buffer = new byte[1024];
                    int count;
                    // The file is copied in 1024-byte chunks. count limits each write to the bytes
                    // actually read, so stale bytes from an earlier, fuller chunk are never sent.
                    while ((count = fis.read(buffer)) != -1) {
                        dos.write(buffer, 0, count);
                    }

                    dos.writeBytes(LINE_END);
                    // A delimiter followed by "--" ends the multipart body.
                    dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
                    fis.close();
                    dos.flush();

                    // getResponseCode sends the request and waits for the reply. Any code other
                    // than 200 is reported as a failure, and the reply body is not read.
                    int statusCode = connection.getResponseCode();
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        Log.w("SubPicEngine", "httpPost statusCode error:" + statusCode);
                        listener.onFailure(requestCode, "");
                    } else {
                        Log.i("SubPicEngine", "httpPost statusCode:" + statusCode);

                        String response = ResponseReader.read(connection.getInputStream());

                        LogUtil.debug("SubPicEngine", response);

                        // A missing key makes getString throw JSONException, which also ends in
                        // onFailure.
                        JSONObject json = new JSONObject(response);

                        String errCode = json.getString("error");
                        String detail = json.getString("");
                        String err = json.getString("detail");

                        // "error" is compared as a string. Only "0" counts as success, and then
                        // the "detail" value is passed as err.
                        if ("0".equals(errCode)) {
                            listener.onSuccess(requestCode, err, detail);
                        } else {
                            listener.onFailure(requestCode, err);
                        }
                    }

                    dos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("SubPicEngine", "httpPost error message:" + e.getMessage());
                    Log.i("SubPicEngine", "httpPost error message:" + e.toString());
                    listener.onFailure(requestCode, "");
                }

            }
        }).start();

    }

    /**
     * Both methods are called on the upload thread, so code that touches views must switch threads
     * itself.
     */
    public interface UploadListener {
        public void onSuccess(int requestCode, String err, String imgUrl);
        public void onFailure(int requestCode, String err);
    }

}
