/*
 * Registers the device synchronously through a single shared instance. NetTask.run calls
 * autoRegister whenever UserInfo reports no registration. A one-permit semaphore lets only one
 * thread run the registration body at a time. Threads queued behind a successful registration see
 * hasRegister true after acquiring the permit and return without sending another request. On
 * success the register id is saved and push alias and tags are synced. NetTask.cancel forwards to
 * cancel(), which cancels the request currently held.
 */
package com.android.cheyooh.net.task;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.RegisterRequest;
import com.android.cheyooh.net.response.RegisterResponse;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.Semaphore;

public class AutoRegisterTask {
	
	/**
	 * The class lock around the second null check stops two threads from each creating an instance
	 * with its own semaphore.
	 */
	public static AutoRegisterTask getInstance() {
		if (instance == null) {
			synchronized (AutoRegisterTask.class) {
				if (instance == null) {
					instance = new AutoRegisterTask();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Cancels only the most recently created request, and does nothing before the first
	 * registration attempt.
	 */
	public void cancel() {
		if (null != registerRequest) {
			registerRequest.cancel();
		}
	}
	
	/**
	 * 同步完成注册操作，不能在主线程调用
	 * @return true:注册成功 
	 * 		 false：注册失败
	 */
	public boolean autoRegister(Context context) {
		boolean doResult = false;
		
		LogUtil.d(TAG, Thread.currentThread().getName() + ":want to auto reg..");
		
		// 加锁
		try { lock.acquire(); } catch (InterruptedException e) { e.printStackTrace(); }
		
		// 产生请求对象前判断是否已经注册过，防止多线程进入此代码后产生多个请求对象
		if (UserInfo.hasRegister(context)) {
			// The permit must be released on this early return, or every later caller would block
			// in acquire forever.
			lock.release();

			LogUtil.d(TAG, Thread.currentThread().getName() + ":no need to auto reg..");
			
			return true;
		}
		
		// Kept in a field rather than a local so that cancel() can reach the request while execute
		// blocks.
		registerRequest = new RegisterRequest(context);
		
		LogUtil.d(TAG, Thread.currentThread().getName() + ":start to auto reg..");
		
		// The do-while(false) body runs once. Each break jumps to the single release below, so
		// every failure path still frees the permit.
		do {
			if (! registerRequest.execute(context)) {
				doResult = false;
				break;
			}
			
			RegisterResponse registerResponse = (RegisterResponse) registerRequest.getResultData();
			
			// Any nonzero result code counts as a failed registration.
			if (registerResponse.getResultCode() != 0) {
				doResult = false;
				break;
				
			}
			else {
				
			}
			
			// The register id is saved only when the result code is zero.
			UserInfo.saveRegisterId(context, registerResponse.getRegisterId());
			// 每次注册成功后同步别名和标签
			PushTagManager.syncAliasAndTags(context);
			
			doResult = true;
			
		} while (false);
		
		lock.release();
		
		return doResult;
	}
	
	
	private static final String TAG = "AutoRegisterTask";
	
	private RegisterRequest registerRequest = null;
	
	private static AutoRegisterTask instance = null;
	
	private Semaphore lock = new Semaphore(1);
	
	private AutoRegisterTask() {
		super();
	}
}
