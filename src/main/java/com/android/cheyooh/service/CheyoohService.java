/*
 * Runs numbered commands on worker threads, one thread per start request, so callers of start
 * never wait for the work. onStartCommand counts a command as running before its thread starts,
 * and the thread's finally block counts it down again, so the service stops itself only when the
 * last running command ends, whether it succeeded or threw. Only command 0 does any work; any
 * other number, including the -1 of a restart without an intent, is logged and ended.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;

/**
 * Background work of the app, one command per start; ends when every started command is done.
 * Command 0 (at app start): keeps the device's IP address in the prefs "home_setting" ("ip"),
 * which statistics and ad requests send.
 */
public class CheyoohService extends Service {

    private static final String TAG = "CheyoohService";
    private static final String EXTRA_COMMAND = "command";
    private static final int COMMAND_APP_START = 0;

    /**
     * Commands started and not yet finished; read and written only inside the synchronized started
     * and finished.
     */
    private int running = 0;

    public static void start(Context context, int command) {
        Intent intent = new Intent(context, CheyoohService.class);
        intent.putExtra(EXTRA_COMMAND, command);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final int command = intent == null ? -1 : intent.getIntExtra(EXTRA_COMMAND, -1);
        // Counted on the calling thread before the worker exists, so every finished call below has
        // a matching increment and the count cannot reach 0 while a started command is still
        // pending.
        started();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runCommand(command);
                } catch (Exception e) {
                    LogUtil.e(TAG, "command " + command + " failed:" + e.toString());
                } finally {
                    finished(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void runCommand(int command) {
        if (command == COMMAND_APP_START) {
            String ip = NetworkUtil.getIpAddress(this);
            if (!TextUtils.isEmpty(ip)) {
                // An empty address leaves the stored value as it was.
                getSharedPreferences("home_setting", MODE_PRIVATE).edit().putString("ip", ip).commit();
            }
        } else {
            LogUtil.w(TAG, "unknown command " + command);
        }
    }

    private synchronized void started() {
        running++;
    }

    private synchronized void finished(int startId) {
        running--;
        if (running == 0) {
            // When commands overlap, only the last one to finish calls stopSelf, passing its own
            // startId.
            stopSelf(startId);
        }
    }
}
