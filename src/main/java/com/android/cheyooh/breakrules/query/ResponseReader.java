/*
 * Reads an input stream whole and decodes it as UTF-8 text, and always closes the stream.
 */
package com.android.cheyooh.breakrules.query;

import com.android.cheyooh.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply body whole as UTF-8 text.
 */
public class ResponseReader {

    public static String streamToString(InputStream in) throws IOException {
        // A null stream gives null, not an exception.
        if (in == null) {
            return null;
        }
        try {
            return StreamUtil.readAllBytes(in).toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding fails.
            in.close();
        }
    }

    /**
     * Same as streamToString.
     */
    public static String read(InputStream in) throws IOException {
        return streamToString(in);
    }
}
