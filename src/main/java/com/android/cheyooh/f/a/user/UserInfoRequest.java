/*
 * Handles the logged-in user's details. fetchUserInfo runs the request on a new thread through a
 * NetTask. parseUserInfo turns the returned data into a UserInfo and saves it locally.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.UserDetailData;
import com.android.cheyooh.net.task.NetTask;

/**
 * 用户信息请求
 * 
 */
public class UserInfoRequest extends BaseNetEngine {

	public UserInfoRequest(Context context) {
		requestMode = 0;
		requestName = "user_detailInfo";

		resultData = new UserDetailData(context, requestName);
	}

	@Override
	protected String getRequestName() {
		return requestName;
	}

	/**
	 * 用户信息请求, 在线程中请求
	 */
	public static NetTask fetchUserInfo(Context context, int retry,
			NetTask.NetTaskCallback callback) {

		UserInfoRequest request = new UserInfoRequest(context);
		// The callback is set before the thread starts, so it is in place before the task runs.
		NetTask nt = new NetTask(context, request, retry);
		nt.setCallback(callback);

		new Thread(nt).start();

		// The running task is returned so the caller can keep hold of it.
		return nt;
	}

	/**
	 * 解析用户详细信息
	 */
	public static UserInfo parseUserInfo(Context context, UserDetailData data) {
		UserInfo userInfo = null;

		// Null data or a nonzero result code gives null. A success that carries no user info also
		// gives null, and in each of these cases nothing is saved.
		if (data == null) {
			return userInfo;
		}

		if (data.getResultCode() != 0) { // 服务器返回错误
			return userInfo;
		}

		// 保存到本地
		userInfo = data.getUserInfo();
		if (userInfo != null) {
			UserInfo.saveUserInfo(context, userInfo);
		}

		return userInfo;
	}

}
