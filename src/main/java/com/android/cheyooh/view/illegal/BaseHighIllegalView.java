/*
 * Abstract base for the illegal-record views: it holds the host activity, the root view, the
 * delegate that receives results and one NetTask. A subclass supplies its request engine, and
 * initNetTask builds the task with this object as callback, so results come back through the
 * NetTaskCallback methods; onViewDestory cancels that task.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.view.View;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.interfaces.IllegalDelegate;

/**
 *@Description: 高速卡口的基类
 */
public abstract class BaseHighIllegalView implements NetTask.NetTaskCallback {
    
	protected Activity		mActivity ;
	protected View		mView ;
	protected IllegalDelegate mIllegalDelegate ;
	protected NetTask	mNetTask ;
	/**
	 * 生成相应的网络请求引擎
	 * @return
	 */
	protected abstract BaseNetEngine getNetEngine();
	
	/**
	 * 初始化UI组件
	 */
	public abstract void initView();
	
	/**
	 * 界面刷新
	 */
	public abstract void refreshView();
	
	/**
	 * 构造方法
	 */
	protected BaseHighIllegalView(View v , IllegalDelegate delegate , Activity activity){
		this.mView	= v ;
		this.mIllegalDelegate = delegate;
		this.mActivity	= activity ;
	}
	
	/**
	 * 销毁时取消正在做的网络访问
	 */
	public void onViewDestory() {
		if (mNetTask != null && getNetEngine() != null) {
			mNetTask.cancel();
			mNetTask = null;
		}
	}
	
	protected void initNetTask() {
		// The task is tagged 0 and takes whatever engine getNetEngine returns at this moment, so
		// subclasses call this before starting a request.
		mNetTask = new NetTask(mActivity, getNetEngine(), 0);
		mNetTask.setCallback(this);
	}
}
