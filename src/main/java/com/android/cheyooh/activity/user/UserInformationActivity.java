/*
 * Read-only profile screen that reloads the stored UserInfo each time refreshOnResume runs, so
 * changes saved in UserEditInfoActivity show up when the user comes back. Tapping any of the four
 * info rows opens the edit screen, and the exit button logs the user out and closes this screen.
 */
package com.android.cheyooh.activity.user;

import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class UserInformationActivity extends BaseActivity implements
        View.OnClickListener, TitleBarLayout.TitleBarListener {
    TextView telText;
    TextView nameText;
    TextView sexText;
    TextView emailText;
    private UserInfo userInfo;

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_infomation;
    }

    @Override
    protected void initView() {
        telText = (TextView) findViewById(R.id.user_center_tel);
        nameText = (TextView) findViewById(R.id.user_center_name);
        sexText = (TextView) findViewById(R.id.user_center_sex);
        emailText = (TextView) findViewById(R.id.user_center_email);
        findViewById(R.id.user_center_exit_btn).setOnClickListener(this);
        findViewById(R.id.user_center_tel_layout).setOnClickListener(this);
        findViewById(R.id.user_center_name_layout).setOnClickListener(this);
        findViewById(R.id.user_center_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_center_email_layout).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // Reading storage again on every resume, rather than once in initData, is what picks up
        // edits made on the edit screen.
        userInfo = UserInfo.getUserInfo(context);
        telText.setText(userInfo.getMobile());
        nameText.setText(userInfo.getNickName());
        // Gender is shown as its raw numeric code, such as 1 or 2, not as a word.
        sexText.setText("" + userInfo.getGender());
        emailText.setText(userInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_center_exit_btn:
            // The stored login is cleared before the screen closes, so the caller sees the
            // logged-out state.
            UserInfo.logout(context);
            finish();
            break;
        case R.id.user_center_tel_layout:
        case R.id.user_center_name_layout:
        case R.id.user_center_sex_layout:
        case R.id.user_center_email_layout:
            // All four rows lead to the same edit screen, which edits every field on one form.
            openActivity(UserEditInfoActivity.class);
            break;
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onActionClick() {
    }
}
