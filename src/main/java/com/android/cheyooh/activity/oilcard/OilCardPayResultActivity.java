/*
 * Confirms an oil card payment; every handled click closes this page, and the record button first
 * opens the recharge record list, so closing leaves that list on top.
 */
package com.android.cheyooh.activity.oilcard;

import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;

/**
 * 油卡充值支付成功页：提示到账时间，可查看充值记录或返回。
 */
public class OilCardPayResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_card_pay_result;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.btn_oil_pay_record).setOnClickListener(this);
        findViewById(R.id.btn_oil_pay_back).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_oil_pay_record) {
            openActivity(OilCardRechargeRecordActivity.class);
        }
        // Runs for all three buttons, so back, record and return all end with this page closed.
        finish();
    }
}
