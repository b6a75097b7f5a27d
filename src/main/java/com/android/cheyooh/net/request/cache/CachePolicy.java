/*
 * Stores one reply per key as a file in the app cache directory, named by the MD5 hash of the key,
 * and reads it back. Freshness is judged by the file's modification time against maxAge. The key,
 * url and cacheKey accessors all share the one key field, so setting any of them points the cache
 * at a different file. getCacheFile and save respect the enabled flag; the other file operations
 * use the key's file directly.
 */
package com.android.cheyooh.net.request.cache;

import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Keeps a reply on disk under its request URL, for a given time.
 */
public class CachePolicy {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public static final long DEFAULT_MAX_AGE = 60 * 60 * 1000L;

    private boolean enabled;
    private long maxAge;
    private String key;

    public CachePolicy(boolean enabled) {
        this(enabled, DEFAULT_MAX_AGE, null);
    }

    public CachePolicy(boolean enabled, long maxAge, String key) {
        this.enabled = enabled;
        this.maxAge = maxAge;
        this.key = key;
    }

    public CachePolicy(boolean enabled, String key) {
        this(enabled, DEFAULT_MAX_AGE, key);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setExpireTime(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setCacheKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return key;
    }

    public void setUrl(String url) {
        this.key = url;
    }

    /** The file of a kept reply, or null when this cache is off or has no key yet. */
    public File getCacheFile() {
        return enabled && key != null ? file() : null;
    }

    public boolean hasCache() {
        File f = getCacheFile();
        return f != null && f.exists();
    }

    public FileInputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file());
    }

    private File file() {
        // String.valueOf turns a null key into the text "null", so a path is still produced when
        // no key is set. getCacheFile guards against that case.
        return new File(AppPaths.cacheDir, HashUtil.md5(String.valueOf(key)));
    }

    public boolean isValid() {
        return !isExpired();
    }

    public boolean isExpired() {
        File f = file();
        // A missing file counts as expired. Otherwise the file is expired once its age exceeds
        // maxAge. For example, a file written 61 minutes ago under the default gives 3,660,000 >
        // 3,600,000, so it is expired; at exactly maxAge it is still valid.
        return !f.exists() || System.currentTimeMillis() - f.lastModified() > maxAge;
    }

    public void invalidate() {
        clear();
    }

    public void clear() {
        file().delete();
    }

    public void save(InputStream in) {
        if (!enabled) {
            return;
        }
        try {
            File f = file();
            // Creates the cache directory on first use so that the output stream can open.
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(StreamUtil.readAllBytes(in).toByteArray());
            out.close();
        } catch (Exception e) {
            // On any failure the file is removed, so a truncated reply is not left behind to be
            // read as fresh.
            file().delete();
        }
    }

    public InputStream load() {
        try {
            // Reads the whole file into memory and returns it as a byte stream. A missing or
            // unreadable file yields null instead of an exception.
            return new ByteArrayInputStream(StreamUtil.readAllBytes(new FileInputStream(file())).toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
