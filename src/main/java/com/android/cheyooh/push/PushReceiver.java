/*
 * Receives push SDK broadcasts, saves incoming messages to PushRepository and shows them to the
 * user. A custom message is saved while it is parsed. It is then shown as an in-app dialog when
 * this app's task is on top, or otherwise as a system notification whose tap returns here as a
 * notification-opened broadcast carrying the PushModel. dispatchPushModel routes an opened message
 * by content type to a text, web, article, ad or violation screen and marks it read. After each
 * received message or notification, a new-push broadcast tells open lists to reload. The static
 * helpers keep the push on/off switch in shared preferences.
 */
package com.android.cheyooh.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.PushDialogActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.JsonParser;
import com.android.cheyooh.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushReceiver extends BroadcastReceiver {

	private static String TAG = "PushReceiver";

	/**
	 * Disabling also stores the current time under msg_not_push_time; enabling leaves that stored
	 * time unchanged. commit writes synchronously.
	 */
	public static void setPushEnabled(Context context, boolean enabled) {
		SharedPreferences sp = context.getSharedPreferences("push_cfg.xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if (!enabled) {
			edit.putLong("msg_not_push_time", System.currentTimeMillis());
		}
		edit.putBoolean("push_enable", enabled);
		edit.commit();
	}

	public static boolean isPushEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("push_cfg.xml",
				Context.MODE_PRIVATE);
		// Push counts as enabled until setPushEnabled has stored false.
		return sp.getBoolean("push_enable", true);
	}

	/**
	 * Reassigned from the singleton at the start of every onReceive, so parsePushModel and
	 * dispatchPushModel can use it in any branch.
	 */
	private PushRepository pushDataManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing extras bundle becomes an empty one, so the bundle lookups below return
		// defaults.
		if (bundle == null) {
			bundle = new Bundle();
		}
		pushDataManager = PushRepository.getInstance(context);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.info(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.info(TAG, "接收到推送下来的自定义消息 message: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			LogUtil.info(TAG, "接收到推送下来的自定义消息 title：" + bundle.getString(JPushInterface.EXTRA_TITLE));
			LogUtil.info(TAG, "接收消息的extra: " + intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));

			// A missing content type counts as 1 and a non-numeric one as invalid. When push is
			// off or the type is outside 1 to 5, nothing is saved, yet the new-push broadcast is
			// still sent.
			if (isPushEnabled(context) && isValidContentType(parseContentType(bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE)))) {
				// Only one of the two paths runs; both parse, and therefore save, the message
				// before showing it.
				if (isAppInForeground(context)) {
					showPushDialog(context, parsePushModel(bundle), JPushInterface.getRegistrationID(context));
				} else {
					showNotification(context, parsePushModel(bundle));
				}
			}
			sendNewPushBroadcast(context);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.info(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			// The returned model is discarded; the call is made for its side effect of saving the
			// notification to the repository.
			parsePushModel(bundle);
			sendNewPushBroadcast(context);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.info(TAG, "用户点击打开了通知");
			LogUtil.info(TAG, "消息的extra: " + intent.getExtras().getString(JPushInterface.EXTRA_EXTRA));
			// Only notifications built by showNotification carry the data extra; without it the
			// model is null and dispatchPushModel does nothing.
			dispatchPushModel(context, (PushModel) intent.getSerializableExtra("data"), JPushInterface.getRegistrationID(context));

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.info(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			LogUtil.info(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Types 2, 3 and 4 act only when extras exist, and type 5 checks extras itself. Type 1 opens
	 * even without extras, but then leaves read state unchanged. Each start adds
	 * FLAG_ACTIVITY_NEW_TASK because the context here is not an activity.
	 */
	private void dispatchPushModel(Context context, PushModel pushModel, String rid) {
		if (pushModel != null) {
			LogUtil.info(TAG, "违章信息content_type: " + pushModel.getContentType());
			// Reports the open with the message id when extras are present.
			if (pushModel.getExtras() != null) {
				PushTagManager.reportPushTag(context, "2", rid, pushModel.getExtras().getMsg_id(), "2");
			}
			if (pushModel.getContentType() == 1) {
				Intent intent = new Intent(context, MsgContentActivity.class);
				intent.putExtra("title", pushModel.getTitle());
				intent.putExtra("content", pushModel.getMessage());
				// FROM_PUSH marks the launch as coming from a notification, which openHomePage checks.
				intent.putExtra("from", InformationDetailActivity.FROM_PUSH);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (pushModel.getExtras() != null) {
					pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true); // 修改消息为已读
				}
			} else if (pushModel.getContentType() == 2 && pushModel.getExtras() != null) {
				Intent intent = new Intent(context, ActivitiesActivity.class);
				Bundle bundle = new Bundle();
				// Here from is the class's simple name as a string, unlike the int FROM_PUSH used
				// by the other branches.
				bundle.putString("from", PushReceiver.class.getSimpleName());
				bundle.putString("url", pushModel.getExtras().getUrl());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true);
			} else if (pushModel.getContentType() == 3 && pushModel.getExtras() != null) {
				Intent intent = new Intent(context, InformationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("information_id", pushModel.getExtras().getContent_id());
				bundle.putInt("from", InformationDetailActivity.FROM_PUSH);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				pushDataManager.updateReadState(pushModel.getExtras().getMsg_id(), true);
			} else if (pushModel.getContentType() == 4 && pushModel.getExtras() != null) {
				AdvertisementModel model = new AdvertisementModel();
				model.setClickType(1);
				model.setLinkUrl(pushModel.getExtras().getUrl());
				ActivityUtil.handleAdClickWithStats(context, model, PushReceiver.class.getSimpleName(), "ad_cpc_statistics");
			} else if (pushModel.getContentType() == 5) {
				PushExtrasModel extras = pushModel.getExtras();
				if (extras != null) {
					Intent intent = new Intent(context, WZInfoActivity.class);
					intent.putExtra("pushextrasmodel", extras);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Only a from value of InformationDetailActivity.FROM_PUSH opens the home page, clearing
	 * activities above it; any other value does nothing.
	 */
	public static void openHomePage(Context context, int from) {
		if (from == InformationDetailActivity.FROM_PUSH) {
			Intent intent = new Intent(context, HomePageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds the model from the SDK bundle and saves it before returning: type 5 goes through
	 * saveMessageWithWz and every other type through saveMessage.
	 */
	private PushModel parsePushModel(Bundle bundle) {
		PushModel pushModel = new PushModel();
		pushModel.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
		pushModel.setMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE));

		// Here an empty content type defaults to 1, as in onReceive.
		pushModel.setContentType(parseContentType(bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE)));

		PushExtrasModel extras = null;
		// Any exception in this block is logged and swallowed, leaving extras null if parsing
		// failed; the message is still saved, without extras.
		try {
			extras = JsonParser.getInstance().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA),
					PushExtrasModel.class);
			LogUtil.info(TAG, "Msg_id" + extras.getMsg_id());
			LogUtil.info(TAG, "wz_content" + extras.getWz());
		} catch (Exception e) {
			LogUtil.info(TAG, "getMessage: " + e.getMessage() + "toString" + e.toString());
			e.printStackTrace();
		}

		pushModel.setExtras(extras);

		if (pushModel.getContentType() == 5) {
			// 处理含有违章项的消息
			pushDataManager.saveMessageWithWz(pushModel);
		} else {
			pushDataManager.saveMessage(pushModel);
		}
		
		return pushModel;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context ct, PushModel pushModel) {
		// Uses the older Notification fields, with the default sound, vibration and lights, and is
		// dismissed when tapped.
		Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher_new;
        notification.tickerText = pushModel.getTitle();
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The tap target is this receiver, re-entered through the notification-opened branch with
		// the model in the data extra.
		Intent intent = new Intent(ct, PushReceiver.class);
        intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.addCategory(ct.getPackageName());
        intent.putExtra("data", pushModel);
        // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
        // PendingIntent, whose extras are replaced by the newest model.
        PendingIntent contentIntent = PendingIntent.getBroadcast(ct, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(ct, pushModel.getTitle(), pushModel.getMessage(), contentIntent);

        NotificationManager nm = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id R.string.app_name makes each new notification replace the previous one
        // instead of stacking.
        nm.notify(R.string.app_name, notification);
	}

	private void showPushDialog(Context ct, PushModel pushModel, String rid) {
		if (pushModel != null) {
			// The dialog activity receives the model and the registration id under keys that
			// PushDialogActivity defines.
			Intent intent = new Intent(ct, PushDialogActivity.class);
			intent.putExtra(PushDialogActivity.pushModelKey, pushModel);
			intent.putExtra(PushDialogActivity.registrationIdKey, rid);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(intent);
		}
	}

	/**
	 * 发送广播告诉列表，有最新数据，方便需要数据更新的界面更新数据
	 */
	private void sendNewPushBroadcast(Context context) {
		Intent intent = new Intent("com.cheyooh.newpush");
		context.sendBroadcast(intent);
	}

	/**
	 * 用来判断当前Activity任务栈中的处于前面的Activity是否是当前应用的
	 *
	 * @return 返回true表示该应用在前台；false为在后台
	 */
	private boolean isAppInForeground(Context context) {
		// Compares the package of the top activity in the most recent task with this app's
		// package. Returns false for a null context or when another app is on top.
		boolean result = false;
		if (context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
			String activityName = taskList.get(0).topActivity
					.getPackageName();
			if (!TextUtils.isEmpty(activityName)
					&& activityName.equals(context.getPackageName())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Examples: null or "" gives 1, "3" gives 3, "7" gives 7 (which isValidContentType later
	 * rejects), and "x" gives 0.
	 */
	private int parseContentType(String value) {
		if (TextUtils.isEmpty(value)) {
			return 1;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Accepts exactly the values 1 to 5; the set is rebuilt on every call.
	 */
	private boolean isValidContentType(int type) {
		Set<Integer> typeSet = new HashSet<Integer>();
		typeSet.add(1);
		typeSet.add(2);
		typeSet.add(3);
		typeSet.add(4);
		typeSet.add(5);
		return typeSet.contains(type);
	}
}
