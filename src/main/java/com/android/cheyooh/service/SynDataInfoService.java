/*
 * Runs the syncs as a chain. Each Result listener calls next when its sync reports; next starts
 * the following sync through a SyncController and, after the last one, clears syncs and stops the
 * service. A non-null syncs marks a chain in progress, and current is the index of the sync now
 * running.
 */
package com.android.cheyooh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.sync.AccountingSync;
import com.android.cheyooh.util.sync.CarDataSync;
import com.android.cheyooh.util.sync.SyncController;

/**
 * Synchronises the logged-in user's data with the server: the cars (CarDataSync, only after a
 * login marked them) and the bookkeeping (AccountingSync), one after the other. Each successful
 * sync is broadcast as ACTION_SUCCESS, on which the home screen reloads the cars. The service ends
 * when every sync has reported; a sync that retries goes on after that and still broadcasts.
 */
public class SynDataInfoService extends Service {

    private static final String TAG = "SynDataInfoService";
    private static final String ACTION_SUCCESS = "com.android.cheyooh.SynDataInfoService.success";

    private SynDataInfo[] syncs;
    private int current = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a chain runs does nothing; once syncs is null again, the next start begins
        // a new chain.
        if (syncs == null) {
            syncs = new SynDataInfo[] {
                    new CarDataSync(this, new Result(0)),
                    new AccountingSync(this, new Result(1)) };
            current = -1;
            next();
        }
        return START_NOT_STICKY;
    }

    private void next() {
        current++;
        if (current < syncs.length) {
            new SyncController(this, syncs[current]).startSync();
        } else {
            // Cleared before stopSelf, so reports that still arrive afterwards only broadcast and
            // start nothing.
            syncs = null;
            stopSelf();
        }
    }

    /** The result listener of the sync at one index. */
    private class Result implements SynDataInfoRes {
        private final int index;

        Result(int index) {
            this.index = index;
        }

        @Override
        public void synDataResult(boolean success) {
            LogUtil.d(TAG, "sync " + index + (success ? " succeeded" : " failed"));
            if (success) {
                sendBroadcast(new Intent(ACTION_SUCCESS));
            }
            // Only the report of the sync now running advances the chain; a second report of an
            // earlier sync, such as one after a retry, is still broadcast but cannot run next
            // twice or skip a sync.
            if (syncs != null && index == current) {
                next();
            }
        }
    }
}
