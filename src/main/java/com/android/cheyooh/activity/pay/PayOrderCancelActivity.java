/*
 * Shows the payment status of the orders just chosen for payment, either paid or still awaiting
 * payment, using comma-separated order ids and a paid flag from the launching intent. On each
 * refreshOnResume call it restyles the title and main button by that flag. It then builds an
 * AgencyOrderListEngine for the paid or the waiting-for-pay list and runs it through a NetTask
 * with id 16 on a new thread. The success callback keeps only the orders whose id is among the
 * selected ones, puts them into the orders list that the adapter shares, and updates paging. The
 * screen closes with result 2 to continue paying, and with result 3 everywhere else it calls
 * finish.
 */
package com.android.cheyooh.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.violation.CancelPayAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AgencyOrderListEngine;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示选中订单的支付状态：尚未完成支付或支付成功
 *
 */
public class PayOrderCancelActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback, RefreshingListener {
    /**
     * Intent extra keys read in initData: the selected order ids as one comma-separated string,
     * and the paid flag.
     */
    public static String EXTRA_ORDER_ID = "pay_order_id";
    public static String EXTRA_PAY_SUCCESS = "PAY_ORDER_SUCCESS";
    //标题 ：  支付成功   您的订单尚未完成支付
    private TextView titleText;
    //支付成功图标
    private ImageView titleIcon;
    //查询订单
    private Button queryButton;
    //支付订单
    private Button payButton;
    //ListView
    protected PullToRefreshListView listView;
    //适配器
    private CancelPayAdapter adapter;
    //加载状态窗口
    private View waitView;
    //加载状态窗口——进度条
    private ProgressBar waitProgress;
    //加载状态窗口——文本View
    private TextView waitText;
    //返回
    private ImageView backIcon;
    //订单Id
    private String orderIds;
    //是否是支付成功界面：   true：支付成功
    //                    false： 尚未支付
    private boolean isPaid = false;
    /**
     * Built anew by createPresenter in refreshOnResume; requestOrders and footer loads run this
     * instance, so it must exist before any request.
     */
    protected NetTask orderPresenter;
    /***
     * 用于存储订单数据
     */
    protected List<AgencyOrderModel> orders = new ArrayList<>();
    /**
     * 加载的总页数
     */
    private int totalPages;

    private AgencyOrderListEngine orderRequest;

    /**
     * 是否正在加载更多
     */
    private boolean isLoadingMore = false;
    /**
     * Set in initView so that the first successful response can close the screen with result 3
     * when none of the selected orders comes back; that response clears it.
     */
    protected boolean isFirstLoad = false;

    private boolean isHeaderRefreshing = false;
    private boolean shouldRefreshOnStart = true;
    private boolean hasError = false;
    /**
     * Reset to 0 by refreshOnResume. After a response it becomes the server's current page plus
     * one. A value of 0 when a response arrives makes the old orders be cleared before the new
     * ones are added.
     */
    protected int pageIndex = 0;
    private double amount = 0.0;
    private String extraText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order_cancel;
    }

    @Override
    protected void initData() {
        //获取选中的订单的Id
        Bundle bundle = this.getIntent().getExtras();
        // A missing id extra gives an empty string, which splits into a single empty id that
        // filterOrdersById skips, so no order can match.
        orderIds = bundle.getString(EXTRA_ORDER_ID, "");
        isPaid = bundle.getBoolean(EXTRA_PAY_SUCCESS, false);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_top);
        titleIcon = (ImageView) findViewById(R.id.iv_top);
        queryButton = (Button) findViewById(R.id.query_order);
        payButton = (Button) findViewById(R.id.go_to_pay);
        queryButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        /**
         * 列表
         */
        listView = (PullToRefreshListView) findViewById(R.id.lv_agecny);
        //adapter
        createAdapter();
        listView.setAdapter(adapter);
        //去除刷新
        listView.needToRefreshOnFooter(false);
        listView.needToRefreshOnHeader(false);
        //设置下拉刷新数据监听
        listView.setRefreshListener(this);

        /**
         * 加载
         */
        waitView = findViewById(R.id.wait_view_layout);
        waitProgress = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        //文本
        waitText = (TextView) findViewById(R.id.wait_view_layout_textview);
        //返回按钮
        backIcon = (ImageView) findViewById(R.id.iv_go_back);
        backIcon.setOnClickListener(this);
        //默认情况下是loading状态
        waitView.setVisibility(View.VISIBLE);
        isFirstLoad = true;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshOnResume() {
        /**
         * 设置标题
         */
        if (isPaid) {
            // Paid case: the button gets the query-button look and acts as close, and the success
            // icon shows; onClick reads the same flag to decide what the button does.
            payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_query_order_btn));
            payButton.setTextColor(getResources().getColor(R.color.color_22458C));
            payButton.setText("关闭");
            titleIcon.setVisibility(View.VISIBLE);
            titleText.setText("支付成功！");
        } else {
            payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_selector));
            payButton.setTextColor(getResources().getColor(R.color.white));
            payButton.setText("继续支付");
            titleIcon.setVisibility(View.GONE);
            titleText.setText("您的订单尚未完成支付！");
        }
        // Order matters: the presenter must exist before requestOrders runs it, and pageIndex is
        // reset so the response replaces the list instead of appending to it.
        showLoading();
        createPresenter();
        pageIndex = 0;
        //加载数据
        requestOrders();
    }

    /**
     * 创建适配器
     */
    private void createAdapter() {
        // The adapter shares the orders list, so clear and addAll change its data directly; isPaid
        // is read once, when the adapter is created.
        adapter = new CancelPayAdapter(this, orders,isPaid);
    }

    /**
     * 创建订单请求
     */
    private void createPresenter() {
        //创建解析引擎
        //根据标识创建不同的请求
        if(isPaid){
            orderRequest = new AgencyOrderListEngine(BaseAgecnyOrderFragment.OrderType.O_ALEADY_PAY);
        }else{
            orderRequest = new AgencyOrderListEngine(BaseAgecnyOrderFragment.OrderType.O_WAIT_PAY);
        }
        //创建任务,设置任务类别
        orderPresenter = new NetTask(this, orderRequest, 16);
        orderPresenter.setCallback(this);
    }

    /**
     * 显示正在加载
     */
    private void showLoading() {
        waitProgress.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.VISIBLE);
        waitText.setText(R.string.loading_wait);
    }

    /**
     * 显示等待状态
     *
     * @param success  true 加载成功， false 失败
     * @param hintText 提示文字
     */
    private void showWaitState(boolean success, int hintText) {
        // On failure hintText is ignored and the retry image calls refreshOnResume, which restarts
        // loading from page 0. On success the no-data image and the given hint are shown, and the
        // image gets no click listener.
        waitProgress.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView button = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!success) {
            waitText.setText(R.string.loading_failed_retry);
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.wait_view_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    waitProgress.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);

                    // 重新加载数据
                    refreshOnResume();
                }
            });
        } else {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.no_data);
            button.setOnClickListener(null);
            waitText.setText(hintText);
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (taskId == 16) {
            AgencyOrderListResultData orderListResultData = (AgencyOrderListResultData) engine.getResultData();
            // A null result or a non-zero error code shows the retry state; -1 is passed because
            // the failure branch ignores the hint.
            if (orderListResultData == null || orderListResultData.getErrorCode() != 0) {
                // 请求出错
                showWaitState(false, -1);
                return;
            }
            List<AgencyOrderModel> orderList = orderListResultData.getAgencyOrders();
            // Narrows the server's list to the orders selected for payment, so the page shows only
            // those.
            orderList = filterOrdersById(orderList);
            if (orderList != null) {
                listView.needToRefreshOnFooter(false);

                if(isLoadingMore){
                    isLoadingMore = false;
                    listView.footerRefreshingCompleted();
                }

                // Only the first response can close the screen: an empty filtered list then
                // finishes with result 3. A later empty result falls through to showOrders and the
                // no-data state.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    if(orderList.size() == 0) {
                        setResult(3);
                        finish();
                        return;
                    }
                    else{
                        waitView.setVisibility(View.GONE);
                    }
                }
                waitView.setVisibility(View.GONE);
                // 第一页数据清除旧数据
                if (pageIndex == 0 && orders != null && orders.size() > 0) {
                    orders.clear();
                }
                orders.addAll(orderList);
                // 保存当前加载的总页码
                totalPages = orderListResultData.getTotalPage();
                // 设置当前页索引
                pageIndex = orderListResultData.getCurrentPage();
                ++pageIndex;
                // 设置可加载更多
                if (pageIndex >= totalPages) {
                    listView.needToRefreshOnFooter(false);
                } else {
                    // 设置是否可加载更多
                    listView.needToRefreshOnFooter(canLoadMore());
                }
                showOrders(orders);

                if (isHeaderRefreshing) {
                    listView.headerRefreshingCompleted();
                    isHeaderRefreshing = false;
                }
            } else {
                setResult(3);
                finish();
            }
        }
    }

    /**
     * 从回调中的所有订单，筛选本页要刷新的订单
     * @param listResult  回调的所有订单
     * @return   返回筛选后的订单
     */
    private List<AgencyOrderModel> filterOrdersById(List<AgencyOrderModel> listResult){
        // Results keep the server's order. A model is added once per matching id, so an id
        // repeated in orderIds adds it twice. Example: ids "A,B" with results A and C gives [A].
        List<AgencyOrderModel> list = new ArrayList<>();
        /***
         * 选中的订单Id以逗号分隔
         */
        String [] ids = orderIds.split(",");

        for(AgencyOrderModel model: listResult){
            for(String str: ids){
                if (!TextUtils.isEmpty(str) && str.equals(model.getOrderId())){
                    list.add(model);
                }
            }
        }
        return list;
    }

    @Override
    public void onTaskRunError(int taskId) {
        if (taskId == 16) {
            showWaitState(false, -1);
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onHeaderRefreshing() {
    }

    @Override
    public void onFooterRefreshing() {
        // 指定当前正在刷新的是 footer
        isLoadingMore = true;
        // 刷新加载更多数据
        requestOrders();
    }
    private void requestOrders() {
        // Each call starts a new thread that runs the same NetTask instance.
        Thread thread = new Thread(orderPresenter);
        thread.start();
    }

    /**
     * 判断是否可以加载更多
     *
     * @return false 禁止加载更多 true 可以加载更多
     */
    protected boolean canLoadMore() {
        // Returning false keeps footer loading off even when more pages exist, unless a subclass
        // overrides this.
        return false;
    }
    /**
     * 显示列表数据
     *
     * @param orderList 列表数据
     */
    protected void showOrders(List<AgencyOrderModel> orderList) {
        // An empty list shows the no-data state without calling the adapter.
        if (orderList.size() == 0) {
            // 如果请求到的数据为空， 显示空白页
            waitView.setVisibility(View.VISIBLE);
            showWaitState(true, R.string.no_data);
        } else {
            adapter.setList(orderList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                onBackPressed();
                break;
            case R.id.go_to_pay:
                // Paid: the button closes the screen with result 3 through onBackPressed. Unpaid:
                // the screen finishes with result 2 to continue paying.
                if(isPaid){
                    //关闭
                    onBackPressed();
                }else{
                //继续支付
                    setResult(2);
                    finish();
                }
                break;
            case R.id.query_order:
                // Opens the order manager, then closes this screen with result 3.
                Intent intent = new Intent(this, AgencyOrderManagerActivity.class);
                startActivity(intent);
                //去订单列表
                setResult(3);
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        setResult(3);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips cancelAllTimers when no adapter was created.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
    }
}
