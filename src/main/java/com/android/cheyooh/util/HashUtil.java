/*
 * Computes the MD5 of a string's bytes in a chosen charset, UTF-8 by default, and writes the
 * 16-byte digest as 32 lower-case hex characters. md5WithCharset and hash are plain forwards to
 * md5.
 */
package com.android.cheyooh.util;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, as the request keys use them.
 */
public class HashUtil {

    public static String md5(String text) {
        return md5(text, "utf-8");
    }

    public static String md5(String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into "null", so null is hashed as those four
            // characters instead of failing.
            byte[] bytes = digest.digest(String.valueOf(text).getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e("HashUtil", "md5 error:" + e.toString());
            return "";
        }
    }

    public static String md5WithCharset(String text, String charset) {
        return md5(text, charset);
    }

    public static String hash(String text) {
        return md5(text, "utf-8");
    }
}
