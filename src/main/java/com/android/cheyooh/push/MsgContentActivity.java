/*
 * Displays one text push message: initData reads the title, body and launch source from the
 * intent, replacing an empty body with a fallback notice, and refreshOnResume writes them into the
 * two text views.
 */
package com.android.cheyooh.push;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class MsgContentActivity extends BaseActivity implements TitleBarLayout.TitleBarListener {
	private String title;
	TextView titleView;
	TextView contentView2;
	private String content;
	
	/**
	 * Launch source; 0 when the intent has no from extra, as with launches from the message list.
	 * PushReceiver.openHomePage checks it on back.
	 */
	private int from = 0;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		from = intent.getIntExtra("from", 0);
		if(TextUtils.isEmpty(content))
		{
			content = "内容无效！";
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_msg_content;
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.msg_content_title_tv);
		contentView2 = (TextView) findViewById(R.id.msg_content_tv);
	}

	@Override
	protected void refreshOnResume() {
		titleView.setText(title);
		// The eight leading spaces indent the first line of the body.
		contentView2.setText("        " + content);
	}

	@Override
	protected void initListener() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.showNavigation(false);
		titleBar.setTitleBarListener(this);
		titleBar.setTitleText(R.string.message);
	}

	@Override
	public void onCloseClick() {
		finish();
	}

	@Override
	public void onBackClick() {
		// For a notification launch this opens the home page before finishing, so there is a
		// screen to return to; for any other from value only finish runs.
		PushReceiver.openHomePage(context,from);
		finish();
	}

	@Override
	public void onNaviItemClick(int index) {

	}
	@Override
	public void onActionClick() {

	}
}
