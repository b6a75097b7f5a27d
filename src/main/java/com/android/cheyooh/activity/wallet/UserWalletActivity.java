/*
 * Shows the wallet balance above a paged list of usage records. Every resume resets pageIndex to 0
 * and sets isReloading, then loads page 1 through the same footer-refresh path used for later
 * pages. A reply (what 34) replaces the list when reloading and appends otherwise. It also
 * overwrites the shared static balance and turns footer loading on only while the result reports
 * another page. The header button opens the withdrawal screen only when the balance is above zero.
 */
package com.android.cheyooh.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.wallet.WalletDetailAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.a.user.WalletUseListRequest;
import com.android.cheyooh.f.b.wallet.WalletUseListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的余额页面
 */
public class UserWalletActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, RefreshingListener, TitleBarLayout.TitleBarListener {

    // 页码
    private int pageIndex = 0;
    // 是否刷新中
    private boolean isReloading = false;
    // 显示各种信息的ListView
    PullToRefreshListView listView;
    // 当前余额文本
    TextView balanceText;
    // 获取资料适配器
    WalletDetailAdapter adapter;
    // 列表头
    private LinearLayout headerView;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_wallet;
    }

    @Override
    protected void initView() {
        // 初始化控件
        headerView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_user_wallet_list_head, null);
        balanceText = (TextView) headerView.findViewById(R.id.user_wallet_balance);
        listView = (PullToRefreshListView) findViewById(R.id.user_wallet_detail_list);
        // Footer loading starts off and is turned on only by a reply whose hasNextPage is true.
        listView.needToRefreshOnHeader(false);
        listView.needToRefreshOnFooter(false);
        listView.setRefreshListener(this);
        // 设置余额
        balanceText.setText(getString(R.string.mall_price, String.format("%.2f",
                UserWalletListActivity.balance)));
        // 添加列表头
        listView.addHeaderView(headerView);
        // 初始化适配器
        adapter = new WalletDetailAdapter(this.context);
        listView.setAdapter(adapter);
        //提现按钮点击
        headerView.findViewById(R.id.user_center_balance_outbtn).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        ((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
        // 请求钱包使用状况
        pageIndex = 0;
        // isReloading makes the next reply replace the adapter list instead of appending to it.
        isReloading = true;
        onFooterRefreshing();
    }

    @Override
    public void onHeaderRefreshing() {
    }

    @Override
    public void onFooterRefreshing() {
        // The page number is raised before the request, so the first request after a resume asks
        // for page 1.
        pageIndex++;
        WalletUseListRequest request = new WalletUseListRequest(context, pageIndex);
        NetTask task = new NetTask(context, request, 34);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_balance_outbtn:   //点击了提现
                // The check uses the static balance, which the last reply here or on another
                // wallet screen has set.
                if(UserWalletListActivity.balance>0){
                    Intent intent = new Intent(context, UserBalanceTakeoutActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(context,getString(R.string.user_wallet_takeout_no),Toast.LENGTH_SHORT).show();
                }
                // The click event is logged whether or not the withdrawal screen opens.
                MobclickAgent.onEvent(context,"z4_2_3_1_1","点击转出");
                break;
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onNaviItemClick(int index) {
    }

    @Override
    public void onTaskRunSuccessful(int what, BaseNetEngine netEngine) {
        if (what == 34) {
            // The footer spinner is stopped before the result is read, on success as well as on
            // error.
            listView.footerRefreshingCompleted();
            // 刷新钱包使用状况
            WalletUseListResultData result = (WalletUseListResultData) netEngine.getResultData();
            // 获取钱包使用状况列表
            if (isReloading) {
                isReloading = false;
                adapter.setList(result.getDetails());
            } else {
                adapter.addList(result.getDetails());
            }

            // The list reply's total replaces the shared balance that the other wallet screens
            // show and check against.
            UserWalletListActivity.balance = result.getTotal();
            // 显示余额
            balanceText.setText(getString(R.string.mall_price, String.format("%.2f",
                    UserWalletListActivity.balance)));
            // The footer refresh stays enabled only while more pages exist, so onFooterRefreshing
            // is not triggered after the last page.
            listView.needToRefreshOnFooter(result.hasNextPage());
        }
    }

    @Override
    public void onTaskRunError(int what) {
        if (what == 34) {
            listView.footerRefreshingCompleted();
            // 请求失败，页码回退以便重新加载该页
            pageIndex--;
            Toast.makeText(context, R.string.load_faild_please_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int what) {
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(context,"z4_2_3_1_1","点击返回");
        finish();
    }

    @Override
    public void onCloseClick() {

    }
}
