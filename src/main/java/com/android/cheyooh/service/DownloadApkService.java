/*
 * Each start with a URL not already in flight runs one download on its own thread, then posts its
 * result to the main thread through mainHandler. The URL set, guarded by this service's lock,
 * keeps one download per URL and decides when the service stops. Each download has its own
 * notification id, shared by its progress updates, its final state and its tap intent. The body is
 * written to a .part file that replaces the target only when complete. On success the finished
 * notification and the installer both use the intent from installIntent.
 */
package com.android.cheyooh.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.util.AppPaths;
import com.android.cheyooh.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an APK (an ad's app) into AppPaths.downloadDir with HttpURLConnection, shows the
 * progress as a notification and, when done, opens the installer for it. A URL being downloaded
 * is not downloaded twice at once.
 */
public class DownloadApkService extends Service {

    private static final String TAG = "DownloadApkService";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE_NAME = "fileName";
    private static final String CHANNEL_ID = "download";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * URLs with a download in flight; changed only through the synchronized begin and end.
     */
    private final Set<String> downloading = new HashSet<String>();
    /**
     * Brings each download's result back to the main thread, where the toast, the notification
     * update and startActivity run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each download gets its own id, used for its notification and as the request code of its
     * PendingIntent, so two downloads never replace each other's notification; only touched in
     * onStartCommand.
     */
    private int nextNotificationId = 1;

    public static void startDownload(Context context, String url, String fileName) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        String name = intent == null ? null : intent.getStringExtra(EXTRA_FILE_NAME);
        // An empty URL, or one already downloading, ends this start here; stopIfIdle stops the
        // service only when no download is running, so a duplicate start leaves the running one
        // alone.
        if (TextUtils.isEmpty(url) || !begin(url)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // A missing name falls back to download.apk.
        final String fileName = TextUtils.isEmpty(name) ? "download.apk" : name;
        final int notificationId = nextNotificationId++;
        Toast.makeText(this, getString(R.string.download_apk_running, fileName), Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // finish always follows, with null when the download failed, so the URL is always
                // released from the set.
                File file = download(url, fileName, notificationId);
                finish(url, fileName, file, notificationId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private synchronized boolean begin(String url) {
        // False when url is already in the set, which is what rejects a second concurrent download
        // of it.
        return downloading.add(url);
    }

    private synchronized void end(String url) {
        downloading.remove(url);
    }

    private synchronized void stopIfIdle() {
        if (downloading.isEmpty()) {
            stopSelf();
        }
    }

    /** The downloaded file, or null when the download failed. */
    private File download(String url, String fileName, int notificationId) {
        // Bytes go to fileName.part and replace the target only after the whole body was read, so
        // a failed download never leaves a truncated file under the real name.
        File dir = new File(AppPaths.downloadDir);
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // If the folder is missing and cannot be created, the download counts as failed before
            // any connection is made.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtil.e(TAG, "cannot create " + dir);
                return null;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setInstanceFollowRedirects(true);
            // Any status but 200 counts as a failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "download " + url + " answered " + status);
                return null;
            }
            // -1 when the server sends no length; then no progress is shown, since percent is only
            // computed for total > 0.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (total > 0) {
                    // Computed in long: for total 2,000,000 and done 1,048,576 this is 104,857,600
                    // / 2,000,000 = 52.
                    int percent = (int) (done * 100 / total);
                    // The notification is rebuilt only when the whole percent changes, so there
                    // are at most 101 updates however many 8 KB chunks arrive.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showNotification(notificationId, getString(R.string.download_apk_running, fileName), percent,
                                null);
                    }
                }
            }
            // Closed and nulled before the rename, so the file is complete on disk and the finally
            // block does not close it again.
            out.close();
            out = null;
            // An older file of the same name is deleted first; if that fails, the download counts
            // as failed.
            if (target.exists() && !target.delete()) {
                return null;
            }
            return part.renameTo(target) ? target : null;
        } catch (Exception e) {
            LogUtil.e(TAG, "download " + url + " failed:" + e.toString());
            return null;
        } finally {
            // Close errors are ignored, because the result has already been decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // nothing to do
            }
            // After a successful rename the part file no longer exists, so this only removes what
            // a failure left behind.
            if (part.exists()) {
                part.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread. end comes first, so the URL can be downloaded again and stopIfIdle
     * at the end sees the set without it.
     */
    private void finish(final String url, final String fileName, final File file, final int notificationId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                end(url);
                if (file == null) {
                    // Progress -1 turns the same notification into a finished one that a tap
                    // removes.
                    DownloadApkService.this.showNotification(notificationId,
                            getString(R.string.download_apk_failed, fileName), -1, null);
                    Toast.makeText(DownloadApkService.this,
                            getString(R.string.download_apk_failed, fileName), Toast.LENGTH_SHORT).show();
                } else {
                    Intent install = installIntent(file);
                    // A tap on the finished notification opens the same installer intent again.
                    DownloadApkService.this.showNotification(notificationId,
                            getString(R.string.download_apk_done, fileName), -1, install);
                    // startActivity throws when nothing handles the intent; the notification then
                    // stays as the way to retry.
                    try {
                        startActivity(install);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "no installer:" + e.toString());
                    }
                }
                stopIfIdle();
            }
        });
    }

    private Intent installIntent(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".android7.fileprovider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK is needed because the activity is started from a service; the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * @param percent the progress, -1 when the download has ended
     * @param open what a tap on the notification opens, or null
     */
    @SuppressWarnings("deprecation")
    private void showNotification(int id, String text, int percent, Intent open) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel; createChannel makes it only when it is
        // missing.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(manager);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // These defaults are for an ended download: the done icon, and the notification is removed
        // on tap.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(text)
                .setAutoCancel(percent < 0);
        // A running download overrides them with the download icon, a notification the user cannot
        // swipe away, and a 0..100 bar.
        if (percent >= 0) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setProgress(100, percent, false);
        }
        if (open != null) {
            // Request code id keeps one PendingIntent per download, and UPDATE_CURRENT puts the
            // newest intent into it; FLAG_IMMUTABLE is only added from API 23.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(this, id, open, flags));
        }
        // Tag plus id name the notification, so each call for the same download replaces its
        // previous state.
        manager.notify(TAG, id, builder.build());
    }

    @TargetApi(26)
    private void createChannel(NotificationManager manager) {
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            // Low importance, so progress updates make no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
