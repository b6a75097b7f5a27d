/*
 * Shows a dialog-styled screen over a translucent status bar with one button that opens the camera
 * permission dialog; tapping that button, the cancel button or the surrounding content area closes
 * the screen.
 */
package com.android.cheyooh.activity.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.image.CameraPermissionDialog;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

public class JumpH5DialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView confirmButton;
    private TextView cancelButton;

    @Override
    protected int getLayoutId() {
        // A window feature request takes effect only if it runs before the content view is set, as
        // Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_jump_h5_dialog;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_btn);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel_btn);
        // Tapping the surrounding content area dismisses the screen, just as cancel does.
        findViewById(R.id.fl_content).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshOnResume() {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void applyImmersiveBars(View mDecorView) {
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Keeps the layout clear of the status bar now that the bar is translucent, while the tint
        // manager paints it transparent.
        mDecorView.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_content:
                finish();
                break;
            case R.id.dialog_confirm_btn:
                // The permission dialog is shown first, and this screen is closed right after.
                CameraPermissionDialog.show(this);
                finish();
                break;
            case R.id.dialog_cancel_btn:
                finish();
                break;
        }
    }
}
