/*
 * Reads a JSON reply whole, sets the status fields and hands the parsed object plus its raw text
 * to the subclass's parseJson. Any failure while reading, decoding, parsing or inside parseJson is
 * logged and turned into a false return.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * A JSON reply. The status is read from the top-level {@code code} and {@code msg} (0 = success);
 * a reply without {@code code} counts as a success once it parses.
 */
public abstract class JsonResultData extends BaseResultData {

    public JsonResultData() {
        super();
    }

    public JsonResultData(String method) {
        super(method);
    }

    protected abstract void parseJson(JSONObject json, String text) throws Exception;

    @Override
    public boolean parse(InputStream in) {
        // The base class is asked first; if it rejects the stream, nothing is read.
        if (!super.parse(in)) {
            return false;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Cancellation is checked after each read of up to 4096 bytes. A canceled reply
                // returns false even when the data so far was valid.
                if (canceled) {
                    return false;
                }
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only once the stream has ended, so a multi-byte
            // character split across buffers still decodes correctly.
            String text = out.toString("UTF-8").trim();
            JSONObject json = new JSONObject(text);
            if (json.has("code")) {
                // getInt throws when code is present but not numeric. The catch below then makes
                // the whole parse return false.
                errorCode = json.getInt("code");
                // A missing msg leaves errorMessage null rather than an empty string.
                errorMessage = json.optString("msg", null);
            } else {
                errorCode = CODE_SUCCESS;
            }
            // parseJson runs even when code reports an error, so subclasses see error bodies too
            // and must cope with missing fields.
            parseJson(json, text);
            return true;
        } catch (Exception e) {
            LogUtil.d("JsonResultData", "parse error: " + e);
            return false;
        }
    }
}
