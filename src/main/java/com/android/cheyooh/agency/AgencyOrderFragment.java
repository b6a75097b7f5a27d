/*
 * Shows the list of agency orders still awaiting payment, lets the user cancel or pay one order or
 * pay all checked orders together, and keeps a running total of the checked orders' fees. On first
 * view creation it binds the bottom bar, registers itself with the host activity and the adapter,
 * and loads orders on a background thread. Loaded orders pass through a time filter that drops
 * stale orders and sends a cancel request for each one. The cancel response, payment callbacks and
 * order-detail results all edit the shared orders list and then redraw it and the total. Every
 * payment callback ends with a fresh reload.
 */
package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.violation.AgencyOrderBaseAdapter.OnCountDownFinishListener;
import com.android.cheyooh.a.violation.AgencyOrderBaseAdapter.OnOrderCheckedListener;
import com.android.cheyooh.a.violation.PayTimeLimit;
import com.android.cheyooh.activity.user.UserCenterDaibanCardChoiceActivity;
import com.android.cheyooh.activity.violate.AgencyOrderDetailActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity.OrderActionListener;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.order.AgencyOrderCancelRequest;
import com.android.cheyooh.engine.violate.CancelAgencyOrderEngine;
import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.pay.AlipayPayer.PayCallback;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.PayDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 待支付订单Fragment
 */
public class AgencyOrderFragment extends BaseAgecnyOrderFragment implements View.OnClickListener,
        OnOrderCheckedListener, OnCountDownFinishListener, OrderActionListener,  PayCallback {

    /**
     * Kept after the view is destroyed so a later onCreateView can reuse it instead of inflating
     * and loading again.
     */
    private View contentView;

    private LinearLayout orderLayout;

    private TextView totalMoneyView;

    private TextView checkNumView;

    private Button payAllButton;

    private NetTask orderTask;

    /**
     * Set when the cancel dialog opens; the cancel-success handler uses it to find which order to
     * remove.
     */
    private String cancelOrderId = "";

    private OrderPayHandler payHelper;

    /**
     * True while a single order is being paid through payOrder, false after the pay-all button.
     * This picks the analytics event and decides whether a finished payment removes one order or
     * clears the whole list.
     */
    private boolean singleOrderPay = true;

    /**
     * Read when a pay dialog button is clicked, not when the dialog is built, so the reused dialog
     * always pays the most recently chosen order.
     */
    private String payOrderId = "";

    private TextDialog cancelDialog;

    private PayDialog payDialog;

    /**
     * Recomputed from scratch by updateTotal and passed to the card-choice screen as the batch
     * amount.
     */
    private double totalFee = 0.00;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Reuse path: the cached view may still be attached to the old container, so it is
        // detached first. The listener is registered again because onDestroyView cleared it.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            activity.setListener(this);
            view = contentView;
        } else {
            // First creation: inflate, bind views and listeners, then show the loading state
            // before the first load starts.
            contentView = createContentView(inflater, R.layout.fragment_agency);
            initTaskLoader();
            showLoading();
            reloadOrders();
            view = contentView;
        }
        return view;
    }

    /**
     * Hides the order area too, so a stale list does not show under the loading view.
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        orderLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after createContentView, since every lookup reads from contentView.
     */
    private void initTaskLoader() {
        orderLayout = (LinearLayout) contentView.findViewById(R.id.layout_agency_order);
        totalMoneyView = (TextView) contentView.findViewById(R.id.tv_all_money);
        payAllButton = (Button) contentView.findViewById(R.id.btn_pay_all);
        checkNumView = (TextView) contentView.findViewById(R.id.tv_check_num);
        payAllButton.setOnClickListener(this);
        activity.setListener(this);
        adapter.setOrderCheckedListener(this);
        adapter.setCountDownListener(this);
    }

    @Override
    protected OrderType getOrderType() {
        return OrderType.O_WAIT_PAY;
    }

    /**
     * Stops any running cancel task and every adapter countdown timer, so no callback reaches a
     * fragment that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderTask != null) {
            orderTask.cancel();
            orderTask = null;
        }
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
    }

    /**
     * Unregisters from the host activity while the view is gone; onCreateView registers it again
     * on reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.setListener(null);
    }

    /**
     * Does nothing when the network is unavailable. Otherwise it shows a confirmation dialog,
     * which is created once and reused.
     */
    @Override
    public void cancelOrder(final String orderId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            MobclickAgent.onEvent(activity, "4_2_6_2");
            // Stored before the request is sent because the success handler has no other way to
            // know which order was cancelled.
            cancelOrderId = orderId;
            if (cancelDialog == null) {
                cancelDialog = new TextDialog(activity);
            }
            cancelDialog.setContent(getString(R.string.agency_cancel_order_tip))
                    .showTitle(R.string.tip);
            cancelDialog.setContentTextBg(R.color.order_pay_count);
            // The confirm button closes the dialog and sends the cancel for the orderId captured
            // by this call.
            cancelDialog.showButton2(
                    activity.getResources().getString(R.string.confirm),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelDialog.cancel();
                            sendCancel(orderId);
                        }
                    }
            );
            cancelDialog.showButton1(
                    activity.getResources().getString(R.string.cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelDialog.cancel();
                        }
                    }
            );
            cancelDialog.show();
        }
    }

    /**
     * Opens the payment-method dialog for one order, only when the network is available. The
     * dialog and its listeners are built only on the first call.
     */
    @Override
    public void payOrder(String orderId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            MobclickAgent.onEvent(activity, "4_2_6_3");
            // Switches back to single-order mode, since an earlier pay-all may have cleared this
            // flag.
            singleOrderPay = true;
            payOrderId  = orderId;
            if (payDialog == null) {
                payDialog = new PayDialog(activity);
                payDialog.setZhifubaoClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (singleOrderPay) {
                            MobclickAgent.onEvent(activity, "4_2_6_3_1");
                        } else {
                            MobclickAgent.onEvent(activity, "4_2_6_4_1");
                        }
                        // The Zhifubao button passes pay type 1 and the Weixin button below passes
                        // 2.
                        startPay(payOrderId, 1);
                        payDialog.cancel();
                    }
                });
                payDialog.setWeixinClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startPay(payOrderId, 2);
                        payDialog.cancel();
                    }
                });
                payDialog.setCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        payDialog.cancel();
                    }
                });
            }
            payDialog.show();
        }
    }

    /**
     * Creates the pay handler lazily with this fragment as its callback, so results arrive in
     * onPayFinished and onPayMessage.
     */
    private void startPay(String orderId, int payType) {
        if (payHelper == null) {
            payHelper = new OrderPayHandler(activity);
            payHelper.setCallback(this);
        }
        payHelper.requestPayOrder(1, orderId, payType);
    }

    /**
     * Same lazy setup as startPay, but it pays a comma-joined list of order ids with the card
     * number from the card-choice screen.
     */
    private void startPayWithCard(String orderId, int payType, String cardNo) {
        if (payHelper == null) {
            payHelper = new OrderPayHandler(activity);
            payHelper.setCallback(this);
        }
        payHelper.requestPayOrderWithCard(1, orderId, payType, cardNo);
    }

    @Override
    protected void showList() {
        hideLoading();
        orderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showEmpty() {
        orderLayout.setVisibility(View.GONE);
        loadingView.showEmptyView(activity.getResources().getString(R.string.agency_no_order),
                R.drawable.no_order);
    }

    @Override
    protected void showError() {
        orderLayout.setVisibility(View.GONE);
        loadingView.showErrorView(null, -1);
    }

    @Override
    public void onTaskRunSuccessful(int taskID, BaseNetEngine task) {
        // The cancel task is started with pageSize as its task id in sendCancel, so that id marks
        // a cancel response here.
        if (taskID == pageSize) {
            StatusResponse cancelRsp = (StatusResponse)task.getResultData();
            dismissProgress();
            // A null response or a non-zero result code counts as failure. The server message is
            // shown when there is one, otherwise a generic failure text.
            if (cancelRsp == null || cancelRsp.getResultCode() != 0) {
                if (cancelRsp != null && !TextUtils.isEmpty(cancelRsp.getMessage())) {
                    Toast.makeText(activity, cancelRsp.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,
                            getResources().getString(R.string.agency_cancel_order_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                for (AgencyOrderModel model : orders) {
                    if (cancelOrderId.equals(model.getOrderId())) {
                        // Unchecks the position before removing the order, because after removal
                        // indexOf would return -1. The break ends the loop right after the list
                        // changes.
                        adapter.uncheckPosition(orders.indexOf(model));
                        orders.remove(model);
                        break;
                    }
                }
                showOrders(orders);
                updateTotal();
                Toast.makeText(activity,
                        getResources().getString(R.string.agency_cancel_order_success),
                        Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(activity, "4_2_6_2_1");
            }
        }
        // The order-list response replaces the whole list. The list or the empty view is chosen
        // from the filtered count before the adapter is refreshed.
        if (taskID == TASK_ORDERS) {
            AgencyOrderListResultData orderRsp = (AgencyOrderListResultData)task.getResultData();
            if (orderRsp == null || orderRsp.getResultCode() != 0) {
                showError();
            } else {
                List<AgencyOrderModel> freshOrders = filterExpiredOrders(orderRsp.getAgencyOrders());
                if (freshOrders == null) {
                    showError();
                } else {
                    if (freshOrders.size() > 0) {
                        showList();
                    } else {
                        showEmpty();
                    }
                    orders.clear();
                    orders.addAll(freshOrders);
                    showOrders(orders);
                    updateTotal();
                }
            }
        }
    }

    // Keeps orders submitted less than 15 minutes ago; for each of the others a request is sent.
    private List<AgencyOrderModel> filterExpiredOrders(List<AgencyOrderModel> orders) {
        // A new parser is built for each order. A submit time that fails to parse gets exactly the
        // limit as its elapsed time, so that order counts as expired and is cancelled.
        List<AgencyOrderModel> freshOrders = new ArrayList<AgencyOrderModel>();
        long elapsedMillis;
        for (AgencyOrderModel model : orders) {
            SimpleDateFormat timeParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long time = timeParser.parse(model.getSubmitTime()).getTime();
                elapsedMillis = System.currentTimeMillis() - time;
            } catch (ParseException ex) {
                elapsedMillis = PayTimeLimit.PAY_TIME_LIMIT;
                ex.printStackTrace();
            }
            // For example, an order submitted one minute ago gives about 60000 ms elapsed, which
            // is kept whenever the limit is larger than that.
            if (elapsedMillis < PayTimeLimit.PAY_TIME_LIMIT) {
                freshOrders.add(model);
            } else {
                // The cancel request runs with task id 0 and no callback, so its result never
                // reaches onTaskRunSuccessful.
                AgencyOrderCancelRequest cancelReq = new AgencyOrderCancelRequest(model.getOrderId());
                NetTask cancelTask = new NetTask(activity, cancelReq, 0);
                new Thread(cancelTask).start();
            }
        }
        return freshOrders;
    }

    /**
     * Adds fee plus penalty of each checked order. For example, with orders of 100+50 and 30+0 and
     * only position 0 checked, the total is 150.0 and the count text shows 1.
     */
    private void updateTotal() {
        totalFee = 0.00;
        Set<Integer> poses = adapter.getCheckedPositions();
        for (AgencyOrderModel model : orders) {
            // When the adapter returns no checked set, every order is added to the total.
            if (poses == null) {
                totalFee += model.getFee() + model.getPenalty();
                continue;
            }
            // Positions come from indexOf, so the adapter's checked set is matched against the
            // current list order.
            if (poses != null && poses.contains(orders.indexOf(model))) {
                totalFee += model.getFee() + model.getPenalty();
            }
        }
        checkNumView.setText("已选" + poses.size() + "条");
        totalMoneyView.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
                "<font color=\"#E9575C\">" + totalFee + "元</font>"));
    }

    /**
     * A failed cancel only closes the progress dialog, while a failed list load shows the error
     * view.
     */
    @Override
    public void onTaskRunError(int taskID) {
        if (taskID == pageSize) {
            dismissProgress();
        } else if (taskID == TASK_ORDERS) {
            showError();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskID) {
        if (taskID == pageSize) {
            dismissProgress();
        } else if (taskID == TASK_ORDERS) {
            showError();
        }
    }

    @Override
    protected boolean enableFooterRefresh() {
        return false;
    }

    /**
     * The loader runs on a plain new thread, and its results return through onTaskRunSuccessful
     * with id TASK_ORDERS.
     */
    @Override
    protected void loadOrders() {
        new Thread(loader).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pay_all:
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // A batch payment needs at least one checked order; otherwise a toast asks the
                // user to choose.
                Set<Integer> poses = adapter.getCheckedPositions();
                if (poses == null || poses.size() <= 0) {
                    ToastUtils.showToast(activity, "请选择需要支付的订单");
                } else {
                    MobclickAgent.onEvent(activity, "4_2_6_4");
                    singleOrderPay = false;
                    // Opens the card-choice screen with request code 2, passing the total and the
                    // count from the last updateTotal.
                    Intent intent = new Intent(activity, UserCenterDaibanCardChoiceActivity.class);
                    intent.putExtra("total_money", totalFee);
                    intent.putExtra("check_num", adapter.getCheckedPositions().size());
                    startActivityForResult(intent, 2);
                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-choice result with request code 2 and result code 2 continues; the pay
        // type falls back to 1 when missing.
        if (requestCode == 2 && resultCode == 2) {
            String cardNo = data.getStringExtra("cardNo");
            int payType = data.getIntExtra("payType", 1);
            // Joins the ids of the checked orders with commas. For example, ids A, B, C with
            // positions {0, 2} checked become "A,C" once the trailing comma is dropped.
            StringBuffer orderIds = new StringBuffer();
            for (AgencyOrderModel model : orders) {
                if (adapter.getCheckedPositions().contains(orders.indexOf(model))) {
                    orderIds.append(model.getOrderId());
                    orderIds.append(",");
                }
            }
            // When no order is checked, the builder stays empty and no payment starts.
            if (orderIds.length() > 0) {
                orderIds.deleteCharAt(orderIds.length() - 1);
                startPayWithCard(orderIds.toString(), payType, cardNo);
            }
        }
    }

    /**
     * Shows a progress dialog, which the success, error and cancel callbacks dismiss.
     */
    private void sendCancel(final String orderId) {
        showProgress(R.string.agency_canceling_order);
        CancelAgencyOrderEngine engine = new CancelAgencyOrderEngine(orderId);
        // Stored in orderTask so onDestroy can cancel it; pageSize is the id the callbacks use to
        // spot this response.
        orderTask = new NetTask(activity, engine, pageSize);
        orderTask.setCallback(this);
        new Thread(orderTask).start();
    }

    /**
     * Every pay message simply triggers a reload from the server.
     */
    @Override
    public void onPayMessage(int type, String msg) {
        reloadOrders();
    }

    /**
     * Called by the host activity when an order detail returns. It stores the id and updates the
     * list the same way as a finished payment.
     */
    @Override
    public void onOrderAction(String orderId, int requestCode) {
        LogUtil.debug("update", "updateViewListener");
        payOrderId = orderId;
        // REQUEST_NONE and REQUEST_QUERY both edit the local list, but only REQUEST_NONE marks the
        // already-paid tab for refresh.
        if (requestCode == AgencyOrderDetailActivity.REQUEST_NONE ||
                requestCode == AgencyOrderDetailActivity.REQUEST_QUERY) {
            if (singleOrderPay) {
                for (AgencyOrderModel model : orders) {
                    if (model.getOrderId().equals(payOrderId)) {
                        adapter.uncheckPosition(orders.indexOf(model));
                        orders.remove(model);
                        break;
                    }
                }
            } else {
                // In batch mode the whole list is cleared, not only the checked orders.
                orders.clear();
            }
            showOrders(orders);
            updateTotal();
            if (activity != null && requestCode == AgencyOrderDetailActivity.REQUEST_NONE) {
                activity.updateTab(AgencyOrderManagerActivity.TAB_ALREADY_PAY, true);
            }
        }
        // The analytics event depends on the mode, and a reload follows every call whatever the
        // request code.
        if (singleOrderPay) {
            MobclickAgent.onEvent(activity, "4_2_6_3_1_1");
        } else {
            MobclickAgent.onEvent(activity, "4_2_6_4_1_1");
        }
        reloadOrders();
    }

    /**
     * Statuses 1 and 3 are handled as a completed payment, 2 marks orders as failed, and 4 only
     * sets the loading flag. A reload follows in every case.
     */
    @Override
    public void onPayFinished(String orderId, int status) {
        switch (status) {
        // Single mode removes the paid order after unchecking its position; batch mode clears the
        // list. The already-paid tab is then flagged for refresh.
        case 1:
        case 3:
            if (singleOrderPay) {
                for (AgencyOrderModel model : orders) {
                    if (model.getOrderId().equals(payOrderId)) {
                        adapter.uncheckPosition(orders.indexOf(model));
                        orders.remove(model);
                        break;
                    }
                }
            } else {
                orders.clear();
            }
            showOrders(orders);
            updateTotal();
            if (activity != null) {
                activity.updateTab(AgencyOrderManagerActivity.TAB_ALREADY_PAY, true);
            }
            if (singleOrderPay) {
                MobclickAgent.onEvent(activity, "4_2_6_3_1_1");
            } else {
                MobclickAgent.onEvent(activity, "4_2_6_4_1_1");
            }
            break;
        // In batch mode every order in the list is marked failed; in single mode only the order
        // matching payOrderId is.
        case 2:
            for (AgencyOrderModel model : orders) {
                if (!singleOrderPay) {
                    model.setOrderState(AgencyOrderModel.OrderState.O_S_PAY_FAIL);
                    continue;
                }
                if (model.getOrderId().equals(payOrderId)) {
                    model.setOrderState(AgencyOrderModel.OrderState.O_S_PAY_FAIL);
                    break;
                }
            }
            showOrders(orders);
            updateTotal();
            break;
        // Only raises the loading flag, leaving the list unchanged until the reload below.
        case 4:
            loading = true;
            break;
        default:
            break;
        }
        // Runs after every status, so the server state overwrites the local edits made above.
        reloadOrders();
    }

    /**
     * Each check or uncheck recomputes the whole total and count.
     */
    @Override
    public void onOrderChecked(boolean checked, AgencyOrderModel model) {
        updateTotal();
    }

    /**
     * When an order's payment countdown ends, the list is shown as loading and fetched again.
     */
    @Override
    public void onCountDownFinish() {
        showLoading();
        reloadOrders();
    }
}
