/*
 * Lets the user write a comment for one order and submit it. onClick checks the text, shows a
 * blocking progress dialog and starts the request through startTask, and each of the three task
 * callbacks closes that dialog first. Success sets RESULT_OK and finishes, which the order detail
 * screen treats as a change. Any other server code, or a network error, keeps the screen open and
 * shows a message.
 */
package com.android.cheyooh.activity.user;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.a.user.MallOrderCommentRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Comments a used mall order (extra order_id): the text is posted with the order id
 * (m=mall_order_comment); RESULT_OK once the server took it.
 */
public class UserOrderCommentActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    private String orderId;
    private EditText contentEdit;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_order_comment;
    }

    @Override
    protected void initData() {
        // Read once here; the request below appends it unchanged to its parameter text.
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.mall_order_action_comment);
        titleBar.setTitleBarListener(this);
        contentEdit = (EditText) findViewById(R.id.user_order_comment_content);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.user_order_comment_submit).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.user_order_comment_submit) {
            return;
        }
        // Trimmed so that text made only of spaces counts as empty and is not sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.user_order_comment_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // ProgressDialog.show creates a dialog that cannot be cancelled, so the button cannot be
        // pressed again until a callback dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.submit_request_please_wait));
        // The order id goes in as an "&orderId=" parameter fragment and the comment text as a
        // separate argument. The callbacks ignore task id 0 because this screen runs only one
        // request at a time.
        startTask(new MallOrderCommentRequest("&orderId=" + orderId, content), 0);
    }

    private void dismissProgress() {
        // Setting the field to null makes repeated calls harmless, which matters because every
        // callback calls this first.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        dismissProgress();
        BaseResultData result = engine.getResultData();
        // Result code 0 means the server accepted the comment.
        if (result.getResultCode() == 0) {
            Toast.makeText(this, R.string.publish_comment_successful, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            String msg = result.getErrorMessage();
            // The server's own message is shown when present; the generic failure text is used
            // only when that message is empty or null.
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.publish_comment_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        dismissProgress();
        Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        dismissProgress();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int navIndex) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }

    /** Runs the request on a thread of its own; the reply comes to this screen's callbacks. */
    private void startTask(BaseNetEngine engine, int taskId) {
        ActivityUtil.startTaskWithCode(this, engine, this, taskId);
    }
}
