/*
 * Base for fragment-hosting activities, built like the plain base activity but without the Glide
 * cleanup and the refresh-on-resume hook. The overridden setContentView inflates the layout from
 * getLayoutId and then calls initView, initData, initListener and initExtra in that order, so here
 * the views exist before data is loaded. Immersive bars are not applied automatically: a subclass
 * calls applyImmersiveBars with its root view, and the tint manager it creates stays in
 * systemBarManager for later use.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.cheyooh.R;
import com.android.cheyooh.view.systembar.SystemBarTintManager;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {
	protected Context context;
	protected SystemBarTintManager systemBarManager;
	protected View contentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is assigned before the layout hooks run so they can use it.
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
	}

	@Override
	public void setContentView(int layoutResID) {
		contentView = View.inflate(this, layoutResID, null);
		super.setContentView(contentView);

		initView();
		initData();
		initListener();
		initExtra();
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
	}

	/**
	 * @param contentView
	 * contentView object
	 */
	protected void applyImmersiveBars(View contentView) {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		contentView.setFitsSystemWindows(true);
		// systemBarManager stays null until this method has run.
		systemBarManager = new SystemBarTintManager(
				BaseFragmentActivity.this);
		systemBarManager.setStatusBarTintEnabled(true);
		systemBarManager.setNavigationBarTintEnabled(true);
		systemBarManager
				.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
	}

	/**
	 * initView
	 */
	protected abstract void initView();

	/**
	 * initData
	 */
	protected abstract void initData();

	/**
	 * initListener
	 */
	protected abstract void initListener();

	protected abstract void initExtra();

	protected abstract int getLayoutId();


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
