/*
 * Settings screen built on BaseActivity's hooks. initView must run before initListener, because
 * the listeners are set on the check box and logout button it finds. The push switch reads and
 * writes the setting kept by PushReceiver. Logging out clears the user through UserInfo, returns
 * RESULT_OK and closes.
 */
package com.android.cheyooh.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.push.PushReceiver;

/**
 * Settings: push messages on or off, the about page, and logging out (RESULT_OK tells the caller).
 */
public class SettingActivity extends BaseActivity {

    private CheckBox pushCheck;
    private View logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        pushCheck = (CheckBox) findViewById(R.id.setting_push);
        // Set before the change listener is attached, so showing the saved state does not write it
        // back.
        pushCheck.setChecked(PushReceiver.isPushEnabled(this));
        logoutButton = findViewById(R.id.setting_logout);
        // Logged-out users get no logout button at all, and GONE also removes the space it would
        // take.
        logoutButton.setVisibility(UserInfo.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; there is no confirm step.
                PushReceiver.setPushEnabled(SettingActivity.this, isChecked);
            }
        });
        findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutActivity.class);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo.logout(SettingActivity.this);
                // RESULT_OK is set only on logout; leaving through the back button keeps the
                // default result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }
}
