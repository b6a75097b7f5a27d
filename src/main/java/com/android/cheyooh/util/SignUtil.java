/*
 * Produces request signatures by delegating to HashUtil.md5.
 */
package com.android.cheyooh.util;

public class SignUtil {

    /** The signature of a request: the lower-case hex MD5 of text in UTF-8. */
    public static String sign(String text) {
        return HashUtil.md5(text);
    }
}
