/*
 * Fetches the logged-in user's details under user_detailInfo. start wraps a new engine in a
 * NetTask, runs it on a fresh thread and returns the task at once, so the callback receives the
 * outcome later. save is the step that stores the parsed user through UserInfo.saveUserInfo.
 */
package com.android.cheyooh.network.engine.user;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.network.resultdata.user.UserDetailInfoResultData;

/**
 * Details of the logged-in user.
 */
public class UserDetailInfoNetEngine extends BaseNetEngine {

    public UserDetailInfoNetEngine(Context context) {
        requestMode = 0;
        requestName = "user_detailInfo";
        resultData = new UserDetailInfoResultData(context, requestName);
    }

    @Override
    protected String getRequestName() {
        return requestName;
    }

    /**
     * Starts the request on its own thread.
     */
    public static NetTask start(Context context, int tag, NetTask.NetTaskCallback callback) {
        NetTask task = new NetTask(context, new UserDetailInfoNetEngine(context), tag);
        task.setCallback(callback);
        new Thread(task).start();
        return task;
    }

    /**
     * Keeps the user the reply holds; returns it, or null when the reply is missing or an error.
     */
    public static UserInfo save(Context context, UserDetailInfoResultData data) {
        // A null reply or any nonzero result code stores nothing and returns null.
        if (data == null || data.getResultCode() != 0) {
            return null;
        }
        UserInfo userInfo = data.getUserInfo();
        // A successful reply that holds no user also returns null, without touching the saved
        // data.
        if (userInfo != null) {
            UserInfo.saveUserInfo(context, userInfo);
        }
        return userInfo;
    }
}
