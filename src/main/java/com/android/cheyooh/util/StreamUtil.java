/*
 * Drains an input stream into an in-memory buffer using 4 KB reads.
 */
package com.android.cheyooh.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * Reads until read returns -1, then closes in; the whole content is held in the returned
     * buffer, so a large stream stays fully in memory.
     */
    public static ByteArrayOutputStream readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out;
    }
}
