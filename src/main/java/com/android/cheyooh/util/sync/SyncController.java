/*
 * Thin wrapper that starts or cancels one SynDataInfo and manages a ProgressDialog around it. The
 * SynDataInfo can be swapped with setSyncData. createProgressDialog must be called before
 * showProgress, since only createProgressDialog assigns progressDialog.
 */
package com.android.cheyooh.util.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.cheyooh.interfaces.SynDataInfo;

public class SyncController {
    private SynDataInfo syncData;
    private ProgressDialog progressDialog;
    private Context context;

    public SyncController(Context context, SynDataInfo syncData) {
        this.syncData = syncData;
        this.context = context;
    }

    public void setSyncData(SynDataInfo syncData) {
        this.syncData = syncData;
    }

    public void startSync() {
        syncData.synData();
    }

    public void stopSync() {
        Log.e("currentPoint", "");
        syncData.cancelSynData();
    }

    /**
     * msg is a string resource id, resolved through the context.
     */
    public void showProgress(int msg) {
        progressDialog.setMessage(context.getResources().getString(msg));
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            // Does nothing when no dialog was created.
            progressDialog.cancel();
        }
    }

    public ProgressDialog createProgressDialog() {
        progressDialog = new ProgressDialog(context);
        // The back key can cancel the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
