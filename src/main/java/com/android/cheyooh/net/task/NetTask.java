/*
 * Runs one BaseNetEngine request on a worker thread after making sure its prerequisites hold. The
 * device is first registered through AutoRegisterTask if needed, then the URL config is refreshed
 * through UrlConfigTask if due, and only then is the engine executed. Every outcome is reported by
 * posting callbackRunnable to a main-looper Handler. That runnable invalidates the engine's data
 * cache on failure, clears running and calls the callback. cancel() sets a flag and cancels the
 * engine and any registration in progress. run() checks the flag only once, just before executing
 * the engine.
 */
package com.android.cheyooh.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

public class NetTask implements Runnable {

	private BaseNetEngine engine = null; // 网络引擎
	private int taskId = 0;	// 任务ID
	private Context context = null;
	/**
	 * 0 means success and -1 means failure; run() sets it before posting the callback.
	 */
	private int resultCode = -1;	// 任务运行结果码
	private NetTaskCallback callback = null;	// 网络任务执行结果回调
	private boolean canceled = false; // 网络任务是否已取消
	private AutoRegisterTask registerTask = null;	// 自动注册任务
	private UrlConfigTask urlConfigTask = null;		// 地址配置更新任务
	
	private boolean running = false;	// 标记网络任务是否正在执行
	
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread runs run().
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public NetTask(Context context, BaseNetEngine engine, int taskId) {
		super();

		this.context = context;
		this.engine = engine;
		this.taskId = taskId;
	}
	
	public void setEngine(BaseNetEngine engine) {
		this.engine = engine;
		// A new engine is a new job, so an earlier cancel does not carry over.
		canceled = false;
	}
	
	public void setCallback(NetTaskCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * The flag is read later by run() and by callbackRunnable. Exceptions are caught, so a null
	 * engine only prints a stack trace.
	 */
	public void cancel() {
		try {
			// 标记为已取消
			canceled = true;
			engine.cancel();
			
			if (null != registerTask) {
				registerTask.cancel();
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	
	/* 此函数在子线程中执行 */
	@Override
	public void run() {
		if (null == context) {
			return;
		}
		
		// Stays true until callbackRunnable clears it on the main thread, so isRunning covers
		// callback delivery too.
		running = true;
		
		// 判断是否需要执行注册操作
		if (! UserInfo.hasRegister(context)) {
			LogUtil.v(TAG, "has not auto reg, do it first");
			
			// 用户未注册，先执行注册操作
			registerTask = AutoRegisterTask.getInstance();
			// Blocks until registration finishes. The field holds the task meanwhile so cancel()
			// can cancel it.
			if (! registerTask.autoRegister(context)) {
				LogUtil.d(TAG, "auto reg failed..");
				
				resultCode = -1;
				registerTask = null;
				mainHandler.post(callbackRunnable);
				
				return;
			}
			
			registerTask = null;
			
			LogUtil.v(TAG, "auto reg ok..");
		}
		else {
			LogUtil.v(TAG, "has auto reg before..");
		}
		
		// 判断是否需要更新地址配置文件
		if (UrlConfigInfo.shouldUrlConfigUpdate(context)) {
			LogUtil.v(TAG, "should download url config");
			
			urlConfigTask = UrlConfigTask.getInstance();
			if (! urlConfigTask.download(context)) {
				LogUtil.d(TAG, "download url config failed");
				
				resultCode = -1;
				urlConfigTask = null;
				mainHandler.post(callbackRunnable);
				
				return;
			}
			
			urlConfigTask = null;
			
			LogUtil.v(TAG, "upload url config ok..");
		}
		else {
			LogUtil.v(TAG, "should not upload url config");
		}
		
		// 开始执行网络任务
		if (canceled) {
			mainHandler.post(callbackRunnable);
			return;
		}
		if (engine.execute(context)) {
			resultCode = 0;
		}
		else {
			resultCode = -1;
		}
		
		LogUtil.v(TAG, "engine work doing over..");
		
		mainHandler.post(callbackRunnable);
	}
	
	private static final String TAG = "NetTask";
	
	private Runnable callbackRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Guards against the runnable being invoked directly rather than through mainHandler.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				LogUtil.v(TAG, "NetTask CallbackRunnable not run in main thread...");
				
				return;
			}
			
			if (resultCode != 0) {
				// 将缓存文件标记为无效，下次不再加载本地缓存文件，直接通过网络请求进行加载
				if (engine.getDataCache() != null && engine.getDataCache().isValid()) {
					engine.getDataCache().invalidate();
				}
			}
			
			running = false;
			
			if (null != callback) {
				// Cancellation wins over the result: even if the engine succeeded after a late
				// cancel, only onTaskRunCanceled is called.
				if (canceled) {
					callback.onTaskRunCanceled(taskId);
				}
				else {
					if (resultCode == 0) {					
						callback.onTaskRunSuccessful(taskId, engine);
					}
					else if (resultCode == -1) {
						callback.onTaskRunError(taskId);
					}
				}
			}
		}
	};
	
	public interface NetTaskCallback {
		/**
		 * 网络任务执行完成时回调
		 * @param taskId 完成的网络任务ID
		 */
		void onTaskRunSuccessful(int taskId, BaseNetEngine engine);
		/**
		 * 网络任务执行出现问题时(例如，自动注册失败，地址更新失败)回调
		 */
		void onTaskRunError(int taskId);
		/**
		 * 网络任务取消时的回调
		 */
		void onTaskRunCanceled(int taskId);
	}
}
