/*
 * Sends ad statistics requests in the background without waiting for them. Each method returns
 * early if any of its three ids is empty. Otherwise it builds a request, wraps it in a NetTask and
 * starts it on a new thread. No callback is attached, so the caller never sees the result. NetTask
 * still runs its own registration and URL-config checks before sending.
 */
package com.android.cheyooh.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.AdStatisticsRequest;
import com.android.cheyooh.net.request.StatisticsRequest;
import com.android.cheyooh.util.LogUtil;

public class AdCpcRequester {

	public static void requestAdCpc(Context context, String planId, String groupId, String adId) {
		LogUtil.i("ADCPCNetTask", "Sinco_ requestADCPC ad_id = " + planId + ", ad_code = " + groupId);
		// Any empty or null id drops the request silently, and no thread is started.
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(planId) || TextUtils.isEmpty(adId)) return;
		AdStatisticsRequest request = new AdStatisticsRequest(planId, groupId, adId);
		// Task id 0 marks this ad-id request. The two code-based variants below pass 1.
		NetTask task = new NetTask(context, request, 0);
		new Thread(task).start();
	}
	
	public static void requestAdCpcByCode(Context context, String planId, String groupId, String unitId) {
		LogUtil.i("ADCPCNetTask", "Sinco_ requestADCPC ad_id = " + planId + ", ad_code = " + groupId);
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(planId) || TextUtils.isEmpty(unitId)) return;
		StatisticsRequest request = new StatisticsRequest(planId, groupId, unitId);
		NetTask task = new NetTask(context, request, 1);
		new Thread(task).start();
	}
	
	public static void requestAdCpcWithCmd(Context context, String planId, String groupId, String unitId,
			String cmd) {
		LogUtil.i("ADCPCNetTask", "Sinco_ requestADCPC ad_id = " + planId + ", ad_code = " + groupId + ", cmd = " + cmd);
		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(planId) || TextUtils.isEmpty(unitId)) return;
		// Differs from requestAdCpcByCode only in passing cmd through to the request constructor.
		StatisticsRequest request = new StatisticsRequest(planId, groupId, unitId, cmd);
		NetTask task = new NetTask(context, request, 1);
		new Thread(task).start();
	}
}
