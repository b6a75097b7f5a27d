/*
 * Shows the about screen. On creation it hides the window title, inflates the layout, hooks the
 * title bar so its back button finishes the activity, fills in the version name and wires two
 * handlers. A long press on the channel row shows the channel name in a toast, and a tap on the
 * web link records an analytics event. Analytics sessions are opened in onResume and closed in
 * onPause.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements TitleBarLayout.TitleBarListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		setupTitleBar();
		setupViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	private void setupTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}
	
	private void setupViews() {
		TextView versionName = (TextView) findViewById(R.id.about_version_name);
		String versionname = NetworkUtil.getVersionName(this);
		// An absent or empty version name leaves whatever text the layout already shows.
		if (versionname != null && !versionname.equals(""))
			versionName.setText(versionname);
		
		findViewById(R.id.about_layout_channel).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String channelName = NetworkUtil.getChannelName(AboutActivity.this);
				// A null channel name is shown as an empty toast rather than passed on as null.
				if (channelName == null)
					channelName = "";
				Toast.makeText(AboutActivity.this, channelName, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		findViewById(R.id.weblink).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AboutActivity.this, "z4_2_7_1", "点击官网链接");
			}
		});
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onNaviItemClick(int id) {
		
	}

	@Override
	public void onActionClick() {
	}
	
	@Override
	public void onCloseClick() {
	}
}
