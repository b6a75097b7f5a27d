/*
 * Menu of three order lists. Each entry opens mall orders, violation agency orders or oil card
 * orders through openActivity, which comes from BaseActivity. The title bar's back button closes
 * the screen.
 */
package com.android.cheyooh.activity.user;

import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.oilcard.OilOrderManagerActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * "My orders": opens the user's mall orders, violation agency orders or oil card orders.
 */
public class UserMyOrderActivity extends BaseActivity implements View.OnClickListener,
        TitleBarLayout.TitleBarListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_my_order;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_my_orders);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.my_order_mall).setOnClickListener(this);
        findViewById(R.id.my_order_agency).setOnClickListener(this);
        // All three entries share one listener, which tells them apart by view id.
        findViewById(R.id.my_order_oil).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_order_mall) {
            openActivity(UserMallOrderListActivity.class);
        } else if (id == R.id.my_order_agency) {
            openActivity(AgencyOrderManagerActivity.class);
        } else if (id == R.id.my_order_oil) {
            openActivity(OilOrderManagerActivity.class);
        }
    }

    @Override
    public void onBackClick() {
        // Back in the title bar finishes the screen; the other title bar callbacks do nothing
        // here.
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
}
