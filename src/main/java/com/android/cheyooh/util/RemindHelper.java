/*
 * Stores two reminder facts in the private "remind" SharedPreferences file and sends reminder
 * analytics events through MobclickAgent. Values written by saveEnterTime and markQueryWzSucc are
 * read back by getEnterTime and isQueryWzSucc under the same keys. Both event senders attach the
 * user id as the event label only when a real id is present.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.cheyooh.Models.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * RemindHelper 保存进入我的爱车的时间 保存是否查询成功违章
 */
public class RemindHelper {

	// 保存进入我的爱车的时间
	public static void saveEnterTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("remind",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// This is wall-clock milliseconds, and commit writes synchronously on the calling thread.
		editor.putLong("enter_time", System.currentTimeMillis());
		editor.commit();
	}

	// 获取进入我的爱车的时间
	public static long getEnterTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("remind",
				Context.MODE_PRIVATE);
		// A result of -1 means saveEnterTime has never run for this app's data.
		return sp.getLong("enter_time", -1);
	}

	// 标志为查询成功过违章
	public static void markQueryWzSucc(Context context) {
		SharedPreferences sp = context.getSharedPreferences("remind",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The flag only ever goes from false to true here. No method in this class sets it back to
		// false.
		editor.putBoolean("query_wz_succ", true);
		editor.commit();
	}

	// 是否查询成功过违章
	public static boolean isQueryWzSucc(Context context) {
		SharedPreferences sp = context.getSharedPreferences("remind",
				Context.MODE_PRIVATE);
		return sp.getBoolean("query_wz_succ", false);
	}

	// 发送提醒显示事件
	public static void sendShowEvent(Context context) {
		String uid = UserInfo.getUid(context);
		logDebug("send show event");
		// A null, empty or "-1" uid is treated as no logged-in user, and the event is sent without
		// a label. A uid such as "42" is sent as the label.
		if (uid == null || uid.length() == 0 || uid.equals("-1")) {
			MobclickAgent.onEvent(context, "remind_show");
		} else {
			MobclickAgent.onEvent(context, "remind_show", uid);
		}
	}

	// 发送点击或移除事件
	public static void sendClickOrRemoveEvent(Context context) {
		String uid = UserInfo.getUid(context);
		logDebug("send click or remove event");
		if (uid == null || uid.length() == 0 || uid.equals("-1")) {
			MobclickAgent.onEvent(context, "remind_click_or_remove");
		} else {
			MobclickAgent.onEvent(context, "remind_click_or_remove", uid);
		}
	}

	// 日志（不输出）
	public static void logDebug(String msg) {
	}

}
