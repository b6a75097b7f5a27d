/*
 * Entry screen for the wallet. On every resume it requests the balance with code 0 and shows it.
 * The value goes into the package-level static balance that the usage list and withdrawal screens
 * read for display and as the withdrawal limit. Two rows open the usage list and the bank card
 * screen.
 */
package com.android.cheyooh.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.a.user.WalletListRequest;
import com.android.cheyooh.f.b.wallet.WalletBalanceResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的余额页面
 */
public class UserWalletListActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    // 当前余额文本
    TextView balanceText;
    // 提现银行卡号文本
    TextView cardText;
    // 用户余额
    static double balance = 0;
    // 提现银行卡号
    String cardNumber = null;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_wallet_list;
    }

    @Override
    protected void initView() {
        // 获取控件对象
        balanceText = (TextView) findViewById(R.id.user_wallet_balance);
        cardText = (TextView) findViewById(R.id.user_wallet_card);

        // 设置监听器
        findViewById(R.id.user_wallet_info_layout).setOnClickListener(this);
        findViewById(R.id.user_wallet_card_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_wallet_info_layout:
                Intent intent = new Intent(this.context, UserWalletActivity.class);
                startActivity(intent);
                // Two analytics events are logged for this one click.
                MobclickAgent.onEvent(context, "z4_2_3", "点击我的余额");
                MobclickAgent.onEvent(context, "z4_2_3_1");
                break;

            case R.id.user_wallet_card_layout:
                startActivity(new Intent(context, UserWalletCardActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        ((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // 请求钱包余额
        WalletListRequest request = new WalletListRequest();
        // The balance reply is told apart by code 0. A failed request is ignored in
        // onTaskRunError, so the previous balance stays visible.
        NetTask task = new NetTask(context, request, 0);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onTaskRunCanceled(int what) {

    }

    @Override
    public void onTaskRunSuccessful(int what, BaseNetEngine netEngine) {
        // 获取钱包余额
        if (what == 0) {
            WalletBalanceResultData result = (WalletBalanceResultData) netEngine.getResultData();
            // Writing the static balance here means the other wallet screens opened from this one
            // start with the fresh value.
            balance = result.getBalance();
            cardNumber = result.getCardNumber();
            if (cardNumber != null) {
            }
            // 显示用户余额
            balanceText.setText(getString(R.string.mall_price,
                    String.format("%.2f", balance)));
        }
    }

    @Override
    public void onTaskRunError(int what) {

    }

    @Override
    public void onBackClick() {
        // The return event is logged before the screen closes.
        MobclickAgent.onEvent(context, "z4_2_3", "点击返回");
        onBackPressed();
        finish();
    }

    @Override
    public void onNaviItemClick(int index) {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onCloseClick() {

    }

}
