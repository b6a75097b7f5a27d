/*
 * Sends the stored alias and tags to JPush in one call, and reports a message click to the server
 * on a background thread. syncAliasAndTags relies on values saved earlier through PushAliasHelper,
 * and an empty stored alias is sent as it is.
 */
package com.android.cheyooh.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.a.msg.MessageClickRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class PushTagManager {
	
	public static void syncAliasAndTags(Context context){
        HashSet<String> tags = PushAliasHelper.getTags(context);
        String alias = context.getSharedPreferences("pushTags", Context.MODE_PRIVATE).getString("push_alias", "");
        LogUtil.debug("JPush", "alias:" + alias + ",tags:" +tags.toString());
        // The callback only logs the result code, alias and tag set, so a failed update is not
        // retried here.
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
			
			@Override
			public void gotResult(int i, String s, Set<String> set) {
				LogUtil.debug("JPush", "i: " + i + ",s: "  +s + ",set: " + set.toString());
			}
		});
        return;
	}
	

	public static void reportPushTag(Context context, String msgId, String msgTime, String msgUrl, String contentId){
        MessageClickRequest request = new MessageClickRequest(msgId, msgTime, msgUrl, contentId);
        NetTask task = new NetTask(context, request, 0);
        task.setCallback(new NetTask.NetTaskCallback() {
            @Override
            public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
                LogUtil.info("PushTagUtil", "请求成功");
            }

            @Override
            public void onTaskRunError(int taskId) {
                LogUtil.info("PushTagUtil", "请求失败");
            }

            @Override
            public void onTaskRunCanceled(int taskId) {
                LogUtil.info("PushTagUtil", "请求取消");
            }
        });

        // The task runs on a new thread with task id 0, and its callbacks only log, so the caller
        // gets no result back.
        Thread t = new Thread(task);
        t.start();
	}
}
