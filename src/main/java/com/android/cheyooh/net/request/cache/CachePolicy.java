package com.android.cheyooh.net.request.cache;

import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Keeps a reply on disk under its request URL, for a given time.
 */
public class CachePolicy {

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

    public boolean isEnabled() {
        return enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private File file() {
        return new File(AppPaths.cacheDir, HashUtil.md5(String.valueOf(key)));
    }

    public boolean isValid() {
        return !isExpired();
    }

    public boolean isExpired() {
        File f = file();
        return !f.exists() || System.currentTimeMillis() - f.lastModified() > maxAge;
    }

    public void invalidate() {
        clear();
    }

    public void clear() {
        file().delete();
    }

    public void save(InputStream in) {
        try {
            File f = file();
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(StreamUtil.readAllBytes(in).toByteArray());
            out.close();
        } catch (Exception e) {
            file().delete();
        }
    }

    public InputStream load() {
        try {
            return new ByteArrayInputStream(StreamUtil.readAllBytes(new FileInputStream(file())).toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
