/*
 * Shows one mall order taken from the launching intent and offers a refund or comment action
 * depending on its status. Each action opens its own screen for a result. A RESULT_OK answer sets
 * refresh, which hides both actions, and finish always reports refresh to the caller under
 * isRefresh.
 */
package com.android.cheyooh.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One mall order (extra order_detail): product, order number, count, total, status and the
 * phone it is verified with. A paid or expired order can be refunded, a used one commented; once
 * either was done the result carries isRefresh = true, so the order list reloads.
 */
public class UserMallOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        TitleBarLayout.TitleBarListener {

    private static final int REQUEST_REFUND = 1;
    private static final int REQUEST_COMMENT = 2;

    private OrderPayModel order;
    /**
     * Becomes true after a refund or comment succeeds and never returns to false. It hides the
     * actions because the status stored in order is not updated here.
     */
    private boolean refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_mall_order_detail;
    }

    @Override
    protected void initData() {
        order = (OrderPayModel) getIntent().getSerializableExtra("order_detail");
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_order_detail);
        titleBar.setTitleBarListener(this);
        // Without an order, only the title bar is set up and every detail field keeps its layout
        // text.
        if (order == null) {
            return;
        }
        // The fields below are filled once from the order. The total is shown with two decimals,
        // and an empty verify phone is shown as blank.
        ImageLoader.getInstance().displayImage(order.getImageUrl(),
                (ImageView) findViewById(R.id.order_detail_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) findViewById(R.id.order_detail_name)).setText(order.getProduceName());
        ((TextView) findViewById(R.id.order_detail_desc)).setText(order.getProduceDes());
        ((TextView) findViewById(R.id.order_detail_id)).setText(
                getString(R.string.user_order_detail_id, order.getOrderId()));
        ((TextView) findViewById(R.id.order_detail_price)).setText(
                getString(R.string.user_order_count_total, order.getCount(),
                        String.format("%.2f", order.getTotalPrice())));
        ((TextView) findViewById(R.id.order_detail_status)).setText(
                OrderPayModel.getOrderStatus(this, order.getOrderStatus()));
        ((TextView) findViewById(R.id.order_detail_phone)).setText(
                TextUtils.isEmpty(order.getVerifyPhone()) ? "" : order.getVerifyPhone());
        // Sets the starting visibility of both buttons; onActivityResult calls this again after a
        // successful action.
        updateActions();
    }

    private void updateActions() {
        String status = order.getOrderStatus();
        // A refund is offered for a paid or expired order, and a comment only for a used one. Both
        // disappear once refresh is set, so an action completed here cannot be started again from
        // this screen.
        boolean canRefund = !refresh && (OrderPayModel.ORDER_STATUS_PAY_SUCCESS.equals(status)
                || OrderPayModel.ORDER_STATUS_EXPIRED.equals(status));
        boolean canComment = !refresh && OrderPayModel.ORDER_STATUS_CONSUMPTION.equals(status);
        findViewById(R.id.order_detail_refund).setVisibility(canRefund ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_detail_comment).setVisibility(canComment ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.order_detail_refund).setOnClickListener(this);
        findViewById(R.id.order_detail_comment).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_detail_refund) {
            Intent intent = new Intent(this, UserOrderRefundActivity.class);
            // The refund screen receives the whole order object, while the comment screen needs
            // only the order id, which it reads under order_id.
            intent.putExtra("order_pay_model", order);
            startActivityForResult(intent, REQUEST_REFUND);
        } else if (v.getId() == R.id.order_detail_comment) {
            Intent intent = new Intent(this, UserOrderCommentActivity.class);
            intent.putExtra("order_id", order.getOrderId());
            startActivityForResult(intent, REQUEST_COMMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the buttons as they were.
        if ((requestCode == REQUEST_REFUND || requestCode == REQUEST_COMMENT) && resultCode == RESULT_OK) {
            refresh = true;
            updateActions();
        }
    }

    @Override
    public void finish() {
        // Every exit, whether through the back button or otherwise, reports RESULT_OK, so the
        // caller must read isRefresh to tell whether anything changed.
        Intent data = new Intent();
        data.putExtra("isRefresh", refresh);
        setResult(RESULT_OK, data);
        super.finish();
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
}
