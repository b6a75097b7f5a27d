/*
 * Base for the app's activities. onCreate hides the title and sets the layout from getLayoutId,
 * and the overridden setContentView inflates it, keeps the root view, then runs initData,
 * applyImmersiveBars, initView and initListener in that order. Every resume reports to two
 * analytics services and then calls refreshOnResume, and every pause reports to them before the
 * framework pause. openActivity starts another activity with optional extras, and onDestroy pauses
 * Glide image requests.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.cheyooh.R;
import com.android.cheyooh.view.systembar.SystemBarTintManager;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Basic Activity.
 * 
 */
public abstract class BaseActivity extends InstrumentedActivity {
	protected Context context;

	private View contentView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// context is set before setContentView so the init hooks it runs can already use it.
		context = BaseActivity.this;

		setContentView(getLayoutId());
		
	}

	@Override
	public void setContentView(int layoutResID) {
		contentView = View.inflate(this, layoutResID, null);
		super.setContentView(contentView);

		// initData runs before the views are looked up, so it must not touch them; any later call
		// to setContentView runs all four steps again.
		initData();
		applyImmersiveBars(contentView);
		initView();
		initListener();
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		super.onResume();
		// Runs on every resume, including the first one after creation.
		refreshOnResume();
	}

	/**
	 * @param contentView setFitsSystemWindows true, when init view
	 */
	@SuppressLint("NewApi")
	protected void applyImmersiveBars(View contentView) {
		Window window = getWindow();
		// The translucent status flag lets content draw under the status bar; fitting system
		// windows pads the root view back out of it, and the tint manager paints the bar area with
		// the navigation bar colour.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		contentView.setFitsSystemWindows(true);
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
		systemBarTintManager.setStatusBarTintEnabled(true);
		systemBarTintManager.setNavigationBarTintEnabled(true);
		systemBarTintManager.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
	}
	
	/**
	 * @param activity
	 * activity whose window is changed
	 * @param contentView
	 * contentView object
	 */
	@SuppressLint("NewApi")
	public static void applyImmersiveBars(Activity activity, View contentView) {
		// Same steps as the instance method, for activities that do not extend this class.
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		contentView.setFitsSystemWindows(true);
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
		systemBarTintManager.setStatusBarTintEnabled(true);
		systemBarTintManager.setNavigationBarTintEnabled(true);
		systemBarTintManager.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/**
	 * initView
	 */
	protected abstract void initView();

	protected abstract void refreshOnResume();
	/**
	 * initData
	 */
	protected abstract void initData();

	/**
	 * initListener
	 */
	protected abstract void initListener();

	protected abstract int getLayoutId();


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Util.isOnMainThread() && !isFinishing() && this != null) {
			try {
				Glide.with(this).pauseRequests();
			} catch (IllegalArgumentException e) {
				// Glide refuses a request manager for an activity that is already destroyed.
			}
		}
	}
}
