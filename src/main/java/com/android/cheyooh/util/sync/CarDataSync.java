/*
 * Fetches the user's car list from the server and stores it locally, once each time the
 * "can_sync_car_data" flag is set. synData checks that flag in the "userinfo" preferences, starts
 * a SyncCarsRequest on a new thread and clears the flag. On success the listener deletes cars of
 * type 2, inserts the returned list, records its size and checks whether userCar's plate appears
 * in it. Failures retry through startSync, which stops starting tasks once retryCount exceeds 10.
 * Every outcome is reported through notifySynRes.
 */
package com.android.cheyooh.util.sync;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.SyncCarsRequest;
import com.android.cheyooh.net.response.CarListResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.task.NetTask.NetTaskCallback;

import java.util.List;

public class CarDataSync implements SynDataInfo {
    private SynDataInfoRes resultCallback;
    private Context context;
    private NetTask taskRunner;
    private boolean syncSuccess = false;
    private int syncSize = 0;
    /**
     * True when the last successful list held a car whose getLpn matches userCar's; hasExist
     * returns it.
     */
    private boolean existing = false;
    private UserCarInfo userCar;
    // 重新同步的次数
    private int retryCount = 0;
    private NetTaskCallback taskListener = new NetTaskCallback() {
        @Override
        public void onTaskRunSuccessful(int taskId, BaseNetEngine request) {
            CarListResponse response = (CarListResponse) request.getResultData();
            // A non-zero code starts another attempt and also reports failure at once, so the
            // listener can hear false before the retry finishes.
            if (response.getResultCode() != 0) {
                startSync();
                retryCount++;
                syncSuccess = false;
                notifySynRes();
            } else {
                syncSuccess = true;
                // Type-2 cars are removed before the new list is inserted; the removal happens
                // even when the returned list is null.
                UserCarInfo.deleteCarByType(context, 2);
                List<UserCarInfo> carList = response.getCarList();
                if (carList != null) {
                    UserCarInfo.insertCarList(context, carList);
                    syncSize = carList.size();
                    if (userCar != null) {
                        // The loop stops at the first match, so existing ends true if any car
                        // matches and false if none do. With an empty list or a null userCar, it
                        // keeps its previous value.
                        for (UserCarInfo carInfo : carList) {
                            if (userCar.getLpn().equals(carInfo.getLpn())) {
                                existing = true;
                                break;
                            } else {
                                existing = false;
                            }
                        }
                    }
                }
                notifySynRes();
            }
        }

        @Override
        public void onTaskRunError(int taskId) {
            // Only task id 0, the id that startSync uses, is retried.
            if(taskId==0){
                startSync();
                retryCount++;
            }
            syncSuccess = false;
            notifySynRes();
        }

        @Override
        public void onTaskRunCanceled(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }
    };

    public CarDataSync(Context context, SynDataInfoRes syncListener) {
        this.context = context;
        this.resultCallback = syncListener;
    }

    /**
     * 是否可以同步车型品牌车系数据
     */
    private boolean canSyncCarData() {
        // Defaults to false, so nothing syncs until this flag has been set to true in the
        // "userinfo" preferences.
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getBoolean("can_sync_car_data", false);
    }

    @Override
    public void synData() {
        if (canSyncCarData()) {
            // 开始同步
            startSync();
            // 设置同步车系完成
            context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                    .putBoolean("can_sync_car_data", false).commit();
        } else {
            // 不需要同步
            notifySynRes();
        }
    }

    private void startSync() {
        // retryCount is checked before it is incremented. A first attempt can therefore be
        // followed by retries at counts 0 through 10, which is 11 retries, before starting stops.
        if (retryCount > 10) {
            return;
        }
        SyncCarsRequest syncCarRequest = new SyncCarsRequest();
        taskRunner = new NetTask(context, syncCarRequest, 0);
        taskRunner.setCallback(taskListener);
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
        if (taskRunner != null) {
            taskRunner.cancel();
            taskRunner.setCallback(null);
            taskRunner = null;
        }
    }

    @Override
    public boolean hasExist() {
        return existing;
    }

}
