/*
 * Downloads the user's accounting records and replaces the local copy. synData starts an
 * AccountingRequest on a new thread through NetTask, and the shared taskListener receives the
 * outcome. On a zero result code, an AsyncTask clears the current user's rows and inserts each
 * record stamped with that uid. Only after that does it set syncSize and syncSuccess and report
 * through notifySynRes. Any other result code, an error or a cancel reports failure straight away.
 */
package com.android.cheyooh.util.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.net.request.AccountingRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.AccountingResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.task.NetTask.NetTaskCallback;

import java.util.ArrayList;
import java.util.List;

public class AccountingSync implements SynDataInfo {
    private SynDataInfoRes resultCallback;
    private Context context;
    private NetTask taskRunner;
    /**
     * Read by notifySynRes and set only in the callbacks, so it holds the outcome of the latest
     * run.
     */
    private boolean syncSuccess = false;
    /**
     * Number of records written by the last successful run; stays 0 until one succeeds.
     */
    private int syncSize = 0;
    private NetTaskCallback taskListener = new NetTaskCallback() {
        @Override
        public void onTaskRunSuccessful(int taskId, BaseNetEngine request) {
            AccountingRequest accountingRequest = (AccountingRequest) request;
            // Result code 0 means success; any other code reports failure without touching the
            // database.
            if (accountingRequest.getResultData().getResultCode() == 0) {
                List<AccountingModel> accountingList = ((AccountingResponse) accountingRequest
                        .getResultData()).getAccountingList();
                Log.e("currentPoint", "" + accountingList);
                new AsyncTask<ArrayList<AccountingModel>, Void, Void>() {

                    private List<AccountingModel> accountingList;

                    @Override
                    protected Void doInBackground(ArrayList<AccountingModel>... params) {
                        accountingList = params[0];
                        // Clearing before inserting means rows from earlier syncs for this uid are
                        // replaced rather than added to.
                        AccountingDatabase.getInstance(context.getApplicationContext()).clearAll(
                                UserInfo.getUid(context.getApplicationContext()));
                        for (AccountingModel accountingModel : params[0]) {
                            accountingModel.setUid(UserInfo.getUid(context
                                    .getApplicationContext()));
                            AccountingDatabase.getInstance(context.getApplicationContext())
                                    .insert(accountingModel);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // onPostExecute runs on the main thread, so the result callback arrives
                        // there after all inserts have finished.
                        finishSync(result);
                    }
                    protected void finishSync(Void result) {
                        // Uses the list captured in doInBackground, so the size is the count
                        // received from the server.
                        syncSize = accountingList.size();
                        syncSuccess = true;
                        notifySynRes();
                    }
                }.execute((ArrayList<AccountingModel>) accountingList);

            } else {
                syncSuccess = false;
                notifySynRes();
            }
        }

        @Override
        public void onTaskRunError(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }

        @Override
        public void onTaskRunCanceled(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }
    };

    public AccountingSync(Context context, SynDataInfoRes syncListener) {
        this.context = context;
        this.resultCallback = syncListener;
    }

    @Override
    public void synData() {
        startSync();
    }

    private void startSync() {
        AccountingRequest syncAccountingRequest = new AccountingRequest();
        // Task id 0; this listener never reads the id.
        taskRunner = new NetTask(context, syncAccountingRequest, 0);
        taskRunner.setCallback(taskListener);

        // NetTask runs as a Runnable on a new thread, so startSync returns immediately.
        new Thread(taskRunner).start();
    }

    @Override
    public void notifySynRes() {
        resultCallback.synDataResult(syncSuccess);
    }

    @Override
    public int getSynSize() {
        return syncSize;
    }

    @Override
    public void cancelSynData() {
        // The callback is detached after cancel, so later results from this task have no listener
        // to reach. taskRunner is set to null, so a second call does nothing.
        if (taskRunner != null) {
            taskRunner.cancel();
            taskRunner.setCallback(null);
            taskRunner = null;
        }
    }

    @Override
    public boolean hasExist() {
        // This sync has no existence check, so it always returns false.
        return false;
    }

}
