/*
 * Shows one agency order received as a serializable intent extra and offers the actions its state
 * allows. The available actions are cancel, pay with a chosen card, and refund. Each action either
 * opens a confirm dialog or starts another activity for a result. Network calls run as a NetTask
 * on a new thread and report back through the callbacks keyed by request code. Every success path
 * ends the screen with a result intent carrying EXTRA_ORDER_STATE and an order id for the caller.
 * onCreate must bind views before loading data, because loading writes into those views and the
 * buttons depend on the loaded model.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.UserCenterDaibanCardChoiceActivity;
import com.android.cheyooh.interfaces.IAgencyOrderDelegate;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AgencyOrderRetreatEngine;
import com.android.cheyooh.engine.violate.CancelAgencyOrderEngine;
import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.pay.AlipayPayer;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.dialog.PayDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class AgencyOrderDetailActivity extends Activity implements View.OnClickListener, NetTask.NetTaskCallback, IAgencyOrderDelegate,
        AlipayPayer.PayCallback, TitleBarLayout.TitleBarListener {

    public static String EXTRA_ORDER_ITEM = "order_item";
    public static String EXTRA_ORDER_STATE = "order_state";
    /**
     * These codes double as the state returned in EXTRA_ORDER_STATE: REQUEST_QUERY after a
     * successful cancel or pay type 2, REQUEST_NONE after other pay outcomes, and REQUEST_REFUND
     * after a refund.
     */
    public static int REQUEST_QUERY = 0x1;
    public static int REQUEST_NONE = 0x0;
    public static int REQUEST_REFUND = 0x42;
    /**
     * Tags the refund request sent from the refund confirm dialog; a success under this tag
     * finishes with REQUEST_REFUND.
     */
    public static int REQUEST_PAY = 0x4d;

    Context context;

    AgencyOrderModel orderModel;

    TextView orderNumText;
    TextView orderTimeText;
    TextView orderSumMoneyText;
    TextView orderStateText;
    TextView lpnText;
    TextView orderDetailNoText;
    TextView violationTimeText;
    TextView violationAddressText;
    TextView reasonText;
    TextView penaltyMoneyText;
    TextView pointsText;
    TextView feeText;
    TextView allCountText;

    Button prevStepButton;
    Button submitButton;
    /**
     * Kept in a field so the confirm button's listener submits the id from the most recent
     * cancelOrder call.
     */
    private String cancelOrderId;
    TextView stateInfoText;

    /**
     * The pay dialog's listeners are built only once, so they read this field instead of capturing
     * the orderId argument of the first call.
     */
    private String payOrderId;

    /**
     * Shared by showProgress and showCustomProgress; whichever runs first decides which kind of
     * dialog is created and then reused.
     */
    private ProgressDialog progressDialog;
    private OrderPayHandler payHelper;
    private PayDialog payDialog;
    /**
     * Read here only to choose which analytics event the zhifubao button logs.
     */
    protected boolean isPaidOrder;
    private TextDialog cancelOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agency_order_detail);
        context = this;
        bindViews();
        initTitleBar();
        loadOrderData();
        // orderModel is set by loadOrderData only when the intent carries extras.
        updateBottomButtons(orderModel.getOrderState());
    }

    /**
     * A null state, or any state other than unpaid, pay failed, handle failed or refund failed,
     * hides the whole bottom bar. Unpaid shows both buttons with their layout text. Handle-failed
     * and refund-failed show only submit, relabelled for refund. Pay-failed shows both, with
     * submit relabelled rebuy.
     */
    private void updateBottomButtons(OrderState orderState) {
        if (orderState == null) {
            findViewById(R.id.layoutPayBottom).setVisibility(View.GONE);
            return;
        } else if (orderState == OrderState.O_S_UNPAY) {
            prevStepButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else if (orderState == OrderState.O_S_HANDLE_FILE || orderState == OrderState.O_S_REFUND_FAIL) {
            prevStepButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.mall_order_action_refund));
        } else if (orderState == OrderState.O_S_PAY_FAIL) {
            prevStepButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.rebuy));
        } else {
            findViewById(R.id.layoutPayBottom).setVisibility(View.GONE);
            return;
        }
    }

    private void bindViews() {
        orderNumText = (TextView) findViewById(R.id.order_num);
        orderTimeText = (TextView) findViewById(R.id.order_time);
        orderSumMoneyText = (TextView) findViewById(R.id.order_sum_money);
        orderStateText = (TextView) findViewById(R.id.order_state);
        stateInfoText = (TextView) findViewById(R.id.state_info_dialog);

        lpnText = (TextView) findViewById(R.id.txtLPN);
        orderDetailNoText = (TextView) findViewById(R.id.txtOrderDetailNo);
        violationTimeText = (TextView) findViewById(R.id.txtTrafficviolationTime);
        violationAddressText = (TextView) findViewById(R.id.txtTrafficViolationAddress);
        reasonText = (TextView) findViewById(R.id.txtReason);
        penaltyMoneyText = (TextView) findViewById(R.id.txtPenaltyMoney);
        pointsText = (TextView) findViewById(R.id.txtPoints);
        feeText = (TextView) findViewById(R.id.txtFee);
        allCountText = (TextView) findViewById(R.id.agency_order_all_count);

        prevStepButton = (Button) findViewById(R.id.btnPrevStep);
        submitButton = (Button) findViewById(R.id.btnSubmitOrder);
        // Both buttons route to onClick, where the submit button's meaning is chosen again from
        // the current order state.
        prevStepButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevStep:
                // 取消订单
                cancelOrder(orderModel.getOrderId());
                break;
            case R.id.btnSubmitOrder:
                // 支付 或 申请退款
                OrderState state = orderModel.getOrderState();
                if (state == AgencyOrderModel.OrderState.O_S_UNPAY) {
                    // The total is penalty plus fee, so a penalty of 200 and a fee of 20 send 220
                    // as total_money. The card choice comes back through onActivityResult under
                    // request code 2.
                    double total = orderModel.getPenalty() + orderModel.getFee();
                    Intent i = new Intent(this, UserCenterDaibanCardChoiceActivity.class);
                    i.putExtra("total_money", total);
                    // Only the unpaid path passes check_num; the pay-failed path sends the total
                    // alone.
                    i.putExtra("check_num", 1);
                    startActivityForResult(i, 2);
                } else if (state == OrderState.O_S_HANDLE_FILE || state == OrderState.O_S_REFUND_FAIL) {
                    showRefundConfirm();
                } else if (state == AgencyOrderModel.OrderState.O_S_PAY_FAIL) {
                    double total = orderModel.getPenalty() + orderModel.getFee();
                    Intent i = new Intent(this, UserCenterDaibanCardChoiceActivity.class);
                    i.putExtra("total_money", total);
                    startActivityForResult(i, 2);
                }
                break;
        }
    }

    /**
     * On OK, dismisses the dialog, shows progress and sends the retreat request for this order
     * under REQUEST_PAY. onTaskRunSuccessful then dismisses the progress and finishes only on
     * result code 0.
     */
    private void showRefundConfirm() {
        final TextDialog dialog = new TextDialog(this);
        dialog.showTitle(R.string.tip);
        dialog.setContent("确定要申请退款吗？您申请的退款将在3-7个工作日内原路退回您的付款账户");
        dialog.showButton1(android.R.string.ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCustomProgress(null, "正在请求服务器进行支付");
                AgencyOrderRetreatEngine engine = new AgencyOrderRetreatEngine(orderModel.getOrderId());
                NetTask task = new NetTask(AgencyOrderDetailActivity.this, engine, REQUEST_PAY);
                task.setCallback(AgencyOrderDetailActivity.this);
                new Thread(task).start();
            }
        });
        dialog.showButton2(android.R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void cancelOrder(final String orderId) {
      // Nothing is shown when the network check fails.
      if (NetworkUtil.checkNetwork(this)) {
        MobclickAgent.onEvent(this, "4_2_6_2");
        cancelOrderId = orderId;
        // The dialog is reused across calls, but its content and both listeners are set again on
        // every call.
        if (cancelOrderDialog == null) {
          cancelOrderDialog = new TextDialog(this);
        }
        cancelOrderDialog.setContent(getString(R.string.agency_cancel_order_tip)).showTitle(R.string.tip);

        cancelOrderDialog.setContentTextBg(R.color.order_pay_count);
        // In this dialog button 2 confirms and button 1 cancels, the reverse of the refund dialog.
        cancelOrderDialog.showButton2(getString(R.string.confirm),
            new OnClickListener() {

              @Override
              public void onClick(View v) {
                cancelOrderDialog.cancel();
                requestCancelOrder(cancelOrderId);
              }
            });
        cancelOrderDialog.showButton1(getString(R.string.cancel), new OnClickListener() {

          @Override
          public void onClick(View v) {
            cancelOrderDialog.cancel();
          }
        });

        cancelOrderDialog.show();
      }
    }

    @Override
    public void payOrder(final String orderId) {
      if (NetworkUtil.checkNetwork(this)) {
        MobclickAgent.onEvent(this, "4_2_6_3");
        payOrderId = orderId;
        // Listeners are attached only when the dialog is first created; later calls just update
        // payOrderId and show it again.
        if (payDialog == null) {
          payDialog = new PayDialog(this);
          payDialog.setZhifubaoClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              if (isPaidOrder) {
                MobclickAgent.onEvent(context, "4_2_6_3_1");
              } else {
                MobclickAgent.onEvent(context, "4_2_6_4_1");
              }
              // The zhifubao button passes type 1 and the weixin button type 2 to payOrderByType.
              payOrderByType(payOrderId, 1);
              payDialog.cancel();
            }
          });

          payDialog.setWeixinClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              payOrderByType(payOrderId, 2);
              payDialog.cancel();
            }
          });

          payDialog.setCancelClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              payDialog.cancel();
            }
          });
        }
        payDialog.show();
      }
    }

    @Override
    public void applyRefund(String orderId) {
        MobclickAgent.onEvent(this, "4_2_6_5_1");
        Intent i = new Intent(this, RefundActivity.class);
        i.putExtra(RefundActivity.EXTRA_ORDER_ID, orderId);
        startActivityForResult(i, 1);
    }

    /**
     * Tagged REQUEST_QUERY, so a zero result code finishes with REQUEST_QUERY, and a nonzero code
     * toasts the server message and keeps the screen open.
     */
    private void requestCancelOrder(String orderId) {
        showProgress(R.string.agency_canceling_order);
        CancelAgencyOrderEngine engine = new CancelAgencyOrderEngine(orderId);
        NetTask task = new NetTask(this, engine, REQUEST_QUERY);
        task.setCallback(this);
        new Thread(task).start();
    }

    /**
     * The dialog can be dismissed with back but not by touching outside it.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reuses one dialog and only swaps its message, calling show only when it is not already
     * visible.
     */
    public void showProgress(int message) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage(getString(message));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void loadOrderData() {
        Bundle b = getIntent().getExtras();
        // Without extras nothing is filled in and orderModel stays unset.
        if (b != null) {
            orderModel = (AgencyOrderModel) b.getSerializable(EXTRA_ORDER_ITEM);
            // Each value is appended to the label text the layout supplies, so the label stays as
            // a prefix.
            orderNumText.setText(orderNumText.getText() + orderModel.getOrderId());
            orderTimeText.setText(orderTimeText.getText() + orderModel.getSubmitTime());
            // The order sum shown here is again penalty plus fee, formatted through
            // agency_order_fee.
            orderSumMoneyText.setText(orderSumMoneyText.getText()
                    + getString(R.string.agency_order_fee, orderModel.getPenalty() + orderModel.getFee()));
            orderStateText.setText(orderStateText.getText() + orderModel.getOrderState().getStateName());
            updateStateView(orderModel.getOrderState());
            lpnText.setText(orderModel.getLpn());
            violationTimeText.setText(orderModel.getDate());
            violationAddressText.setText(orderModel.getLocation());
            reasonText.setText(orderModel.getReason());
            penaltyMoneyText.setText(getString(R.string.agency_order_fee, orderModel.getPenalty()));
            pointsText.setText(getString(R.string.agency_order_point, orderModel.getPoints()));
            feeText.setText(getString(R.string.agency_order_fee, orderModel.getFee()));
            allCountText.setText(getString(R.string.agency_all_count, orderModel.getPenalty() + orderModel.getFee()));
        }
    }

    /**
     * Two colour groups are used. Confirmed, handling, success and refund states take the selected
     * colour, and unpaid or failure states take the pay-count colour. An info line appears for
     * handling, handle-failed, refund and refund-failed. A non-empty failure reason is preferred
     * over the default text there. States outside both groups leave the colour and the info line
     * unchanged.
     */
    private void updateStateView(OrderState state) {
        if (state == OrderState.O_S_PAY_CONFIRM || state == OrderState.O_S_HANDLEING || state == OrderState.O_S_HANDLE_SUCCESS
                || state == OrderState.O_S_REFUND || state == OrderState.O_S_REFUND_SUCCESS) {
            orderStateText.setTextColor(this.getResources().getColor(R.color.home_tab_text_selected));
            if (state == OrderState.O_S_HANDLEING) {
                stateInfoText.setVisibility(View.VISIBLE);
                if (orderModel != null && !TextUtils.isEmpty(orderModel.getFailureReason()))
                    stateInfoText.setText(orderModel.getFailureReason());
                else
                    stateInfoText.setText(getString(R.string.order_handing_info));// 默认文案
            } else if (state == OrderState.O_S_REFUND) {
                stateInfoText.setVisibility(View.VISIBLE);
                stateInfoText.setText(getString(R.string.order_refund_info));// 默认文案
            } else
                stateInfoText.setVisibility(View.GONE);
        } else if (state == OrderState.O_S_UNPAY || state == OrderState.O_S_PAY_FAIL || state == OrderState.O_S_HANDLE_FILE
                || state == OrderState.O_S_REFUND_FAIL) {
            orderStateText.setTextColor(this.getResources().getColor(R.color.order_pay_count));

            if (state == OrderState.O_S_HANDLE_FILE) {
                stateInfoText.setVisibility(View.VISIBLE);
                if (orderModel != null && !TextUtils.isEmpty(orderModel.getFailureReason()))
                    stateInfoText.setText(orderModel.getFailureReason());
                else
                    stateInfoText.setText(getString(R.string.order_handfail_info));// 默认文案
            } else if (state == OrderState.O_S_REFUND_FAIL) {
                stateInfoText.setVisibility(View.VISIBLE);
                // Refund-failed has no default text, so an empty reason leaves the info line with
                // its previous text.
                if (!TextUtils.isEmpty(orderModel.getFailureReason())) {
                    stateInfoText.setText(orderModel.getFailureReason());
                }
            } else
                stateInfoText.setVisibility(View.GONE);
        }
    }

    protected void initTitleBar() {
        TitleBarLayout titleBar = ((TitleBarLayout) findViewById(R.id.title_layout));
        titleBar.setTitleText(getString(R.string.user_order_detail));

        titleBar.setTitleBarListener(this);
    }

    /**
     * Creates one OrderPayHandler lazily and shares it with payWithCard, so the callback is
     * registered only once; the first argument is fixed at 1.
     */
    private void payOrderByType(String orderId, int id) {
        if (payHelper == null) {
            payHelper = new OrderPayHandler(this);
            payHelper.setCallback(this);
        }

        payHelper.requestPayOrder(1, orderId, id);
    }

    private void payWithCard(String orderId, int payType, String cardNo) {
        if (payHelper == null) {
            payHelper = new OrderPayHandler(this);
            payHelper.setCallback(this);
        }

        payHelper.requestPayOrderWithCard(1, orderId, payType, cardNo);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
        // Progress is dismissed only in the REQUEST_PAY branch; a null result under REQUEST_QUERY
        // does nothing.
        if (requestCode ==REQUEST_QUERY) {
            StatusResponse request = (StatusResponse)engine.getResultData();
            if(request != null){
                if(request.getResultCode() != 0){
                    Toast.makeText(context, request.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else{
                    finishWithState(REQUEST_QUERY);
                }
            }
        } else if (requestCode == REQUEST_NONE) {
            finishWithState(REQUEST_NONE);
        } else if (requestCode == REQUEST_PAY) {
            dismissProgress();
            BaseResultData data = engine.getResultData();
            if(data != null) {
                ToastUtils.showToast(AgencyOrderDetailActivity.this, data.getMessage());
                if (data.getResultCode() ==0) {
                    finishWithStateAndOrderId(REQUEST_REFUND, orderModel.getOrderId());
                }
            }
        }
    }

    /**
     * Uses the loaded order's id, while finishWithStateAndOrderId takes the id explicitly, for
     * example from RefundActivity's result.
     */
    public void finishWithState(int state) {
        Intent result = new Intent(this, AgencyOrderManagerActivity.class);
        Bundle b = new Bundle();
        b.putInt(EXTRA_ORDER_STATE, state);
        b.putString(RefundActivity.EXTRA_ORDER_ID, orderModel.getOrderId());
        result.putExtras(b);
        setResult(RESULT_OK, result);
        finish();
    }

    public void finishWithStateAndOrderId(int state, String orderId) {
        Intent result = new Intent(this, AgencyOrderManagerActivity.class);
        Bundle b = new Bundle();
        b.putInt(EXTRA_ORDER_STATE, state);
        b.putString(RefundActivity.EXTRA_ORDER_ID, orderId);
        result.putExtras(b);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // On error or cancel only the progress closes; the screen stays open with no message.
        dismissProgress();
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {
        dismissProgress();
    }

    @Override
    public void onPayMessage(int type, String message) {
        // Any pay message ends the screen with REQUEST_NONE, whatever its type.
        finishWithState(REQUEST_NONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            finishWithStateAndOrderId(REQUEST_REFUND, data.getStringExtra(RefundActivity.EXTRA_ORDER_ID));
        } else if (requestCode == 2 && resultCode == 2) {
            String cardNo = data.getStringExtra("cardNo");
            int payType = data.getIntExtra("payType", 1);
            payWithCard(orderModel.getOrderId(), payType, cardNo);
        }
    }

    @Override
    public void onPayFinished(String orderId, int payType) {
        // Pay types 1 and 3 finish with REQUEST_NONE and type 2 with REQUEST_QUERY; any other type
        // leaves the screen open.
        switch (payType) {
            case 1:
            case 3:
                finishWithState(REQUEST_NONE);
                break;
            case 2:
                finishWithState(REQUEST_QUERY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloseClick() {
        
    }

    @Override
    public void onActionClick() {
        // Opens the service guide page and logs the matching analytics event.
        ActivityUtil.openActivitiesPage(this, "http://files.service.example/app_hd/topic/service_guide", null);
        MobclickAgent.onEvent(this, "4_2_6_7");
    }
    
    /**
     * If a dialog already exists, it is shown again with its existing message, and the title and
     * text passed here are not applied.
     */
    private void showCustomProgress(CharSequence title, CharSequence text) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.showProgress(this, title, text, false, false);
        } else {
            progressDialog.show();
        }
    }
    
    /**
     * Safe to call before any dialog exists; the dialog is kept for reuse.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
