/*
 * Offers a choice between logging in and registering: each button opens its screen, logs an
 * analytics event and closes the guide. The title bar's action button opens the password reset
 * screen instead.
 */
package com.android.cheyooh.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class RegistGuideActivity extends BaseActivity implements View.OnClickListener ,TitleBarLayout.TitleBarListener {

	TitleBarLayout titleBar;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist_guide;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		// This activity handles the title bar's back and action callbacks.
		titleBar.setTitleBarListener(this);
		findViewById(R.id.user_center_fragment_login_login).setOnClickListener(this);
		findViewById(R.id.user_center_fragment_login_register).setOnClickListener(this);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void refreshOnResume() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_center_fragment_login_login:// 点击登录
				Bundle bundle = new Bundle(); 			// 执行action是登录请求
				bundle.putInt("forward", 4);
				Intent intent = new Intent(RegistGuideActivity.this, UserLoginActivity.class);
				intent.putExtras(bundle);
				// The guide closes right after starting the next screen in both branches, so going
				// back from login or registration does not return here.
				startActivityForResult(intent, 1);
				MobclickAgent.onEvent(context, "z4_1_1");
				this.finish();
				break;
			case R.id.user_center_fragment_login_register:// 点击注册
				startActivity(new Intent(this, UserRegisterActivity.class));
				MobclickAgent.onEvent(context, "z4_1_1_1");
				this.finish();
				break;
		}
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	public void onNaviItemClick(int index) {

	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {
		// The title bar's action opens password reset and logs its event.
		openActivity(UserResetPasswordActivity.class);
		MobclickAgent.onEvent(context, "z4_1_1_2");
	}
}
