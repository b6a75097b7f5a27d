/*
 * Shows the user's points and opens the points mall. Each resume fetches the points again, so the
 * numbers are current after coming back from the mall; the mall button asks the server for a mall
 * URL and opens it as a page. Both requests run as NetTasks on new threads and report through one
 * callback told apart by task id.
 */
package com.android.cheyooh.activity.integral;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.integral.DuibaRequest;
import com.android.cheyooh.net.request.integral.IntegralRequest;
import com.android.cheyooh.net.response.integral.ApiResult;
import com.android.cheyooh.net.response.integral.IntegralData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;

/**
 * 我的积分：总积分、今日积分、连续签到天数；可进入积分商城。
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback {

    private static final int TASK_INTEGRAL = 1;
    private static final int TASK_MALL = 2;

    private TextView totalText;
    private TextView todayText;
    private TextView signDaysText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        totalText = (TextView) findViewById(R.id.tv_integral_total);
        todayText = (TextView) findViewById(R.id.tv_integral_today);
        signDaysText = (TextView) findViewById(R.id.tv_integral_sign_days);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.btn_integral_mall).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // Runs on every resume, including the first, so initView starts no load of its own.
        run(new IntegralRequest(), TASK_INTEGRAL);
    }

    /**
     * Wraps the engine in a NetTask bound to this activity as callback and starts it on a new
     * thread.
     */
    private void run(BaseNetEngine engine, int id) {
        NetTask task = new NetTask(this, engine, id);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_integral_mall) {
            run(new DuibaRequest(), TASK_MALL);
        } else {
            // The only other view with this listener is the back arrow.
            finish();
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (taskId == TASK_INTEGRAL) {
            IntegralData data = (IntegralData) engine.getResultData();
            // On a null or failed response the labels keep their previous text.
            if (data != null && data.getErrorCode() == 0) {
                totalText.setText(orZero(data.getTotalIntegral()));
                todayText.setText(orZero(data.getTodayIntegral()));
                signDaysText.setText(orZero(data.getSignDays()));
            }
        } else if (taskId == TASK_MALL) {
            ApiResult result = (ApiResult) engine.getResultData();
            if (result != null && result.getErrorCode() == 0 && !TextUtils.isEmpty(result.getUrl())) {
                ActivityUtil.openActivitiesPage(this, result.getUrl(), null);
            } else {
                // A failed mall response, or one without a URL, gets the same toast as a network
                // error.
                onTaskRunError(taskId);
            }
        }
    }

    private static String orZero(String s) {
        // null or "" becomes "0"; any other text, even non-numeric, is shown as it is.
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    @Override
    public void onTaskRunError(int taskId) {
        Toast.makeText(this, R.string.loading_failed_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
