/*
 * Runs a fuel-card top-up screen. The user picks one of two card issuers, enters a card number, a
 * phone number and an SMS code, chooses a face value, then submits an order and pays. Every server
 * call is a NetTask started on its own thread and reported back through onTaskRunSuccessful with a
 * task id: 0 loads which face values each issuer sells, 1 submits the order, 2 fetches a phone
 * code, 3 reads the wallet balance, 4 confirms payment and 5 delivers stored phone info. The two
 * value lists, the chosen issuer in rechargeType, orderInfo and walletBalance are shared state
 * read by the input watchers, the order summary and the payment step. Validation has side effects:
 * checking the card number also switches the issuer tab, so it runs before the selected value is
 * looked up.
 */
package com.android.cheyooh.activity.oilcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.oilcard.OilCardRechargeStoreModels;
import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.HistoryAdapter;
import com.android.cheyooh.a.oilcard.RechargeValueAdapter;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.license.DriverLicenseRuleActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.order.CybPhoneVerificationRequest;
import com.android.cheyooh.net.request.order.MallAcWalletRequest;
import com.android.cheyooh.net.request.order.PayOrderInfoRequest;
import com.android.cheyooh.net.request.order.ProductPayInfoRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.oilcard.xml.RechargeStoreParser;
import com.android.cheyooh.f.b.xmlresult.BalanceResultData;
import com.android.cheyooh.f.b.xmlresult.OrderInfoResultData;
import com.android.cheyooh.f.b.xmlresult.PayConfirmResultData;
import com.android.cheyooh.f.b.xmlresult.PhoneResultData;
import com.android.cheyooh.f.b.xmlresult.PhoneVerifyResultData;
import com.android.cheyooh.pay.AlipayPayer;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.VerifyCodeList;
import com.android.cheyooh.view.AutoCompleteEditText;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.DeployFrameGridView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.vb.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, grid-item, checkbox, network, payment and title-bar listener, so the
 * callbacks below dispatch on view id or task id.
 */
public class OilCardRechargeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        NetTask.NetTaskCallback, AlipayPayer.PayCallback,
        TitleBarLayout.TitleBarListener {

    /**
     * 加载框
     */
    private ProgressDialog progressDialog;
    /**
     * 总父View
     */
    private View payPage;
    /**
     * 油卡页面view
     */
    private TextView cnpcTab, sinopecTab;
    /**
     * 供应商类型：
     * sinopec :中石化   cpnc：中石油
     */
    private String from = "";
    /**
     * Index 0 is the cnpc code and index 1 the sinopec code. Server store types, rechargeType and
     * the order model are all compared against or filled from these two entries.
     */
    private String[] storeTypes = {"cnpc", "sinopec"};
    /**
     * Starts as sinopec to match the list that initValues hands to the adapter first; selectCnpc
     * and selectSinopec only repaint when this differs from their code.
     */
    private String rechargeType = "sinopec";
    private CheckBox agreementCheckBox;
    /**
     * 充值面值
     */
    private final static int[] CARD_VALUES = new int[]{100, 200, 500, 1000};
    private AutoCompleteEditText cardEdit;
    private CommentEditText phoneEdit, verifyCodeEdit;
    private DeployFrameGridView valuesGrid;
    private TextView verifyCodeButton;
    /**
     * 60 means no countdown is running. The timer thread decrements it, the handler resets it to
     * 60, and the phone watcher reads it to decide whether the code button may be re-enabled.
     */
    private int countdownSeconds = 60;
    /**
     * A new Timer is created for every code request; the handler cancels it once the count reaches
     * zero.
     */
    private Timer countdownTimer;
    private RechargeValueAdapter valuesAdapter;
    /**
     * Built once by initValues and then changed in place by fillStoreValues (availability,
     * discount, id, store) and selectValue (selection); the adapter shows one of them at a time.
     */
    private List<OilCardRechargeValueModels> cnpcValues, sinopecValues;
    /**
     * Stays null when there is neither a preset card nor stored history, which is why clearHistory
     * checks it.
     */
    private HistoryAdapter historyAdapter;

    /**
     * 选中的加油卡金额
     */
    private String selectedCardValue;
    private View walletPayView;
    private TextView orderIdText, oilCardText, phoneText,
            cardValueText, walletText, payPriceText;
    private Button payButton;
    private CheckBox useWalletCheckBox;
    /**
     * Zero until a task 3 reply arrives; the wallet deduction is only shown when this is above
     * zero.
     */
    private double walletBalance;
    /**
     * Set only when an order submission returns error code 0 with an order; confirmPay and the
     * payment handlers read it.
     */
    private OrderInfoModel orderInfo;
    /**
     * One task object reused by every requestRechargePrice call, with its engine replaced each
     * time.
     */
    private NetTask priceTask;
    /**
     * Phone number that no longer needs a code. Set by a task 5 reply or by a submission that
     * passed validation; while the phone field equals it, checkVerifyCode passes and the code row
     * is hidden.
     */
    private PhoneResultData phoneInfo;
    /**
     * Optional preset card from the intent. When it carries a card number it becomes the only
     * history suggestion, and its card type picks the issuer once store data loads.
     */
    private OilOrderModel oilOrder;
    /**
     * Created on the first code reply and keeps every code received; checkVerifyCode asks it
     * whether the typed code matches for the current phone.
     */
    private VerifyCodeList captchaHolder;
    private TextView orderPriceText;

    /**
     * Sent unchanged in every payment confirmation request.
     */
    private int payChannel = 2; // 支付渠道
    /**
     * Created on the first payment confirmation with this activity as its callback, then reused.
     */
    private OrderPayHandler payManager = null; // 支付管理者的handler

    /**
     * Timer ticks arrive on the timer's thread; posting them through this Handler, built with the
     * activity on the main thread, keeps the button updates on the main thread. Message 0 is a
     * tick, message 1 ends the countdown.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在倒计数
                case 0:
                    // Shows the remaining seconds in the disabled code button.
                    verifyCodeButton.setText(getString(
                            R.string.reload_verifycode_wait, countdownSeconds));
                    break;
                // 重新获取验证码
                case 1:
                    // Stops further ticks, then resetting to 60 marks the countdown as finished so
                    // the phone watcher may enable the button again.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownSeconds = 60;
                    verifyCodeButton.setEnabled(true);
                    verifyCodeButton.setText(getString(R.string.reload_verifycode));
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The dropdown includes a clear-history entry recognised only by its label text;
            // choosing it wipes the stored numbers and the card field, while any other item is
            // handled by the view itself.
            Object obj = arg0.getAdapter().getItem(arg2);
            // 选中“清除历史”项时清空记录
            if (obj.toString().contains("清除历史充值号码")) {
                clearHistory();
                cardEdit.setText("");
            }

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only acts when a phone is already known: returns to the form with the summary hidden,
        // the code field cleared and marked as passed, the code row hidden, and prices refetched
        // for the current card and phone.
        if (phoneInfo != null) {
            hidePayPage();

            verifyCodeEdit.setText("");
            ActivityUtil.setDrawableAt(this, verifyCodeEdit,
                    R.drawable.ic_check_ok, 4);
            phoneEdit.setText(phoneInfo.getPhone());
            findViewById(R.id.order_verifycode_layout).setVisibility(View.GONE);

            requestRechargePrice(getCardNumber(), getPhoneText());

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oil_card_recharge_activity;
    }

    @Override
    protected void initData() {
        // The card model is optional; createHistoryAdapter and fillStoreValues both check it
        // before use.
        from = getIntent().getStringExtra("from");

        oilOrder = (OilOrderModel) getIntent().getSerializableExtra(
                "oil_card_model");
    }

    @Override
    protected void initView() {
        payPage = findViewById(R.id.payPage);
        cnpcTab = (TextView) findViewById(R.id.oil_card_recharge_activity_cnpc);
        sinopecTab = (TextView) findViewById(R.id.oil_card_recharge_activity_sinopec);
        cnpcTab.setOnClickListener(this);
        sinopecTab.setOnClickListener(this);

        agreementCheckBox = (CheckBox) findViewById(R.id.oil_card_recharge_activity_checkbox);
        verifyCodeButton = (TextView) findViewById(R.id.getVerify);
        verifyCodeButton.setOnClickListener(this);
        cardEdit = (AutoCompleteEditText) findViewById(R.id.oil_card_recharge_activity_cardEdit);
        // Suggests either the preset card alone or the stored history; may pass a null adapter
        // when neither exists.
        cardEdit.setAdapter(createHistoryAdapter());
        cardEdit.setOnItemClickListener(historyItemClickListener);

        phoneEdit = (CommentEditText) findViewById(R.id.order_phone);

        verifyCodeEdit = (CommentEditText) findViewById(R.id.order_verifycode);

        valuesGrid = (DeployFrameGridView) findViewById(R.id.oil_card_recharge_activity_values);
        valuesGrid.setOnItemClickListener(this);
        valuesAdapter = new RechargeValueAdapter(this);
        valuesGrid.setAdapter(valuesAdapter);
        findViewById(R.id.oil_card_recharge_activity_record).setOnClickListener(
                this);
        findViewById(R.id.oil_card_recharge_activity_commit)
                .setOnClickListener(this);
        findViewById(R.id.oil_card_port).setOnClickListener(this);
        walletPayView = findViewById(R.id.wallet_pay_view);

        orderIdText = (TextView) findViewById(R.id.orderId);
        oilCardText = (TextView) findViewById(R.id.oilCard);
        phoneText = (TextView) findViewById(R.id.phone);
        cardValueText = (TextView) findViewById(R.id.cardValue);
        walletText = (TextView) findViewById(R.id.userWallet);
        payPriceText = (TextView) findViewById(R.id.user_pay_price);
        orderPriceText = (TextView) findViewById(R.id.orderPrice);
        findViewById(R.id.hide_pay_page).setOnClickListener(this);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        useWalletCheckBox = (CheckBox) findViewById(R.id.use_wallet_pay);
        useWalletCheckBox.setOnCheckedChangeListener(this);

        // initValues must run before the price request below, because the task 0 reply writes into
        // the lists it creates.
        initListeners();
        initValues();

        // 1. 请求充值金额,需要表单中有手机号和电话
        requestRechargePrice("", "");
        // 2.设置手机号
        if (UserInfo.isLogin(this)) {
            // Setting the text fires the phone watcher, which validates the number, shows or hides
            // the code row and may request prices if the card is already valid.
            String phone = UserInfo.getUserLogInName(this);
            if (StringUtils.isPhoneNumber(phone)) {
                phoneEdit.setText(phone);
            }
        }
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onBackClick() {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Leaving always goes to the page named by from, then closes this one.
        ActivitiesActivity.openSourcePage(context, from);
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onNaviItemClick(int tag) {

    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        switch (taskId) {
            // 获取各个网点的加油卡信息
            case 0:
                // The parser's store list is merged into the fixed value lists.
                fillStoreValues(((RechargeStoreParser) engine.getResultData())
                        .getStores());
                break;

            // 提交订单
            case 1:
                dismissLoading();
                OrderInfoResultData orderInfoResultData = (OrderInfoResultData) engine
                        .getResultData();
                // Error 0 with an order opens the summary; error 2 refreshes prices for the
                // current card and phone before showing the server message; any other code only
                // shows the message.
                if (orderInfoResultData.getErrorCode() == 0) {
                    OrderInfoModel orderInfo = orderInfoResultData
                            .getOrderInfo();
                    if (orderInfo != null) {
                        this.orderInfo = orderInfo;
                        showOrderInfo(orderInfo);
                    }
                } else if (orderInfoResultData.getErrorCode() == 2) {
                    // 产品停售后，重新获取一次充值金额信息
                    requestRechargePrice(
                            getCardNumber(),
                            getPhoneText());
                    Toast.makeText(this, orderInfoResultData.getMessage(),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, orderInfoResultData.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                break;

            // 获取手机校验码
            case 2:
                PhoneVerifyResultData data = (PhoneVerifyResultData) engine
                        .getResultData();
                // Codes accumulate across requests, so any code received earlier can still be
                // checked later.
                if (data != null) {
                    if (captchaHolder == null) {
                        captchaHolder = new VerifyCodeList();
                    }
                    captchaHolder.addCode(data.getVerifyCode());
                    LogUtil.debug("oil", "mPhoneVerifyCode received");
                }

                break;
            // 获取钱包余额
            case 3:
                BalanceResultData balanceResult = (BalanceResultData) engine
                        .getResultData();
                if (balanceResult.getErrorCode() == 0) {
                    // The balance is stored on every error-0 reply, but the display changes only
                    // when it is positive and the summary is open. Example: total 200 and balance
                    // 50 shows 150.00; balance 300 shows 0.00. Checking the box also fires
                    // onCheckedChanged, which applies the same math.
                    walletBalance = balanceResult.getBalance();
                    if (walletBalance > 0 && payPage.getVisibility() == View.VISIBLE) {
                        walletText.setText(getString(
                                R.string.oil_card_recharge_value,
                                StringUtils.formatDecimal(walletBalance)));
                        useWalletCheckBox.setChecked(true);
                        double totalCost = orderInfo.getTotalCost();
                        if (walletBalance >= totalCost) {
                            String price = getString(
                                    R.string.oil_card_recharge_value, "0.00");
                            payPriceText.setText(price);
                        } else {
                            String price = getString(
                                    R.string.oil_card_recharge_value,
                                    StringUtils.formatDecimal(totalCost - walletBalance));
                            payPriceText.setText(price);
                        }
                    }
                }
                break;

            // 确认支付
            case 4:
                dismissLoading();
                PayConfirmResultData result = (PayConfirmResultData) engine
                        .getResultData();
                // Only error 0 reaches handlePayConfirm; otherwise the server message is shown and
                // the summary stays open.
                if (result.getErrorCode() == 0) {
                    handlePayConfirm(result);
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // 获取手机号信息
            case 5:
                // Filling the field fires the phone watcher, which then hides the code row because
                // the field now equals phoneInfo.
                phoneInfo = (PhoneResultData) engine.getResultData();
                phoneEdit.setText(phoneInfo.getPhone());
                break;
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // 请求订单或支付出错时关闭加载框
        if (taskId == 1 || taskId == 4) {
            dismissLoading();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // 请求订单或支付被取消时关闭加载框
        if (taskId == 1 || taskId == 4) {
            dismissLoading();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.oil_card_recharge_activity_sinopec:
                selectSinopec();
                break;
            case R.id.oil_card_recharge_activity_cnpc:
                selectCnpc();
                break;

            case R.id.getVerify:
                // startVerifyCountdown validates the phone itself; the focus and keyboard steps
                // below run even when it rejects the number.
                startVerifyCountdown();
                /** 弹出键盘方法 **/
                if (verifyCodeEdit != null) {
                    // 强制获取焦点
                    verifyCodeEdit.setFocusable(true);
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    verifyCodeEdit.requestFocus();

                    // 弹出键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(verifyCodeEdit, 0);
                }

                break;

            // 提交
            case R.id.oil_card_recharge_activity_commit:
                submitRecharge();
                break;
            case R.id.oil_card_port:
                openRule();
                break;
            // 充值纪录
            case R.id.oil_card_recharge_activity_record:
                openRecord();
                break;

            // 隐藏支付页面
            case R.id.hide_pay_page:
                hidePayPage();
                break;

            // 确定支付
            case R.id.pay_btn:
                confirmPay();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        Object tag = adapter.getAdapter().getItem(position);
        // Values no store reply enabled are ignored, so they cannot be selected.
        if (tag != null && tag instanceof OilCardRechargeValueModels) {
            OilCardRechargeValueModels value = (OilCardRechargeValueModels) tag;
            if (value.isEnabled()) {
                selectValue(value);
            }
        }
    }

    private void openRule() {
        // Logs an analytics event, then opens the rule page with its title and address as extras.
        MobclickAgent.onEvent(context, "z6_1");
        Intent intent = new Intent(this, DriverLicenseRuleActivity.class);
        intent.putExtra("rule_title", getString(R.string.oil_card_port));
        intent.putExtra("rule_url",
                "http://rules.example/rules/oilCard.html");
        startActivity(intent);
    }

    /**
     * 确认支付，勾选钱包时用余额抵扣
     */
    private void confirmPay() {
        // Wallet amount sent is min(balance, total) when the box is checked, otherwise 0. Example:
        // total 200 and balance 50 sends 50; balance 300 sends 200. The request runs as task 4 and
        // the dialog is closed by its callbacks.
        PayOrderInfoRequest request;
        if (useWalletCheckBox.isChecked()) {
            if (walletBalance >= orderInfo.getTotalCost()) {
                request = new PayOrderInfoRequest("oilcard_pay",
                        orderInfo.getOrderId(), payChannel,
                        orderInfo.getTotalCost());
            } else {
                request = new PayOrderInfoRequest("oilcard_pay",
                        orderInfo.getOrderId(), payChannel, walletBalance);
            }
        } else {
            request = new PayOrderInfoRequest("oilcard_pay",
                    orderInfo.getOrderId(), payChannel, 0.0);
        }

        NetTask task = new NetTask(context, request, 4);
        task.setCallback(this);
        new Thread(task).start();
        showLoading("确认支付");

    }

    private void handlePayConfirm(PayConfirmResultData result) {

        // Pay type 1 goes to the Alipay payer, 2 to WeChat with the order total, and 4 skips any
        // payer and opens the result page directly; other types show the server message.
        PayConfirmResultModel model = result.getPayConfirmResult();
        // Alipay:1 ;Weixin:2;
        // WxPayNative:4
        if (payManager == null) {
            payManager = new OrderPayHandler(this);
            payManager.setCallback(this);
        }
        if (result.getErrorCode() == 0) {
            if (model.getPayType() == 1) {
                payByAlipay(model.getPayOrderId(), model.getAliPayInfo());
            } else if (model.getPayType() == 2) {
                payByWeixin(model.getPayOrderId(), model.getWeiXinOrder(),
                        (int) orderInfo.getTotalCost());
            } else if (model.getPayType() == 4) {
                openWxPay(model.getPayOrderId(), 1, 4);
            } else {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void openWxPay(final String order_id, final int type, final int channel) {
        // Stores the order id and type under a result key for WXPayEntryActivity, then opens the
        // result page, which reads that stored info.
        WXPayEntryActivity.savePayInfo(this, order_id, type, "oilcard_pay_result");
        startActivity(new Intent(context, OilCardPayResultActivity.class));
    }

    /**
     * 微信支付
     */
    private void payByWeixin(String payOrderId, WeiXinOrder weiXinOrder, int payPrice) {
        payManager.payByWeixinWithType(payOrderId, weiXinOrder, payPrice, "oilcard_pay");
    }

    /**
     * 阿里支付宝支付
     *
     * @param payOrderId    订单id
     * @param aliPayPayInfo 支付宝支付信息
     */
    private void payByAlipay(String payOrderId, String aliPayPayInfo) {
        payManager.payByAlipay(payOrderId, aliPayPayInfo);
    }

    /**
     * 填充充值金额信息
     */
    private void fillStoreValues(List<OilCardRechargeStoreModels> stores) {
        // For each store whose type equals one of the two issuer codes, copies its values into the
        // matching list by face value; other store types are ignored. With a null list nothing
        // merges, but the preset issuer below is still applied.
        if (stores != null) {
            for (int j = 0; j < stores.size(); j++) {
                OilCardRechargeStoreModels store = stores.get(j);
                ArrayList<OilCardRechargeValueModels> values = store
                        .getValues();
                if (values != null) {
                    if (storeTypes[0].equals(store.getType())) {
                        for (int i = 0; i < values.size(); i++) {
                            applyStoreValue(values.get(i), cnpcValues, store);
                        }
                    } else if (storeTypes[1].equals(store.getType())) {
                        for (int i = 0; i < values.size(); i++) {
                            applyStoreValue(values.get(i), sinopecValues, store);
                        }
                    }
                }

                // Runs once per store so the visible list reflects each merge.
                valuesAdapter.notifyDataSetChanged();
            }
        }
        // 如果有默认的oilcard_model,则按其油卡类型切换供应商
        if (oilOrder != null && !TextUtils.isEmpty(oilOrder.getCard_no())) {
            // Card type "1" selects sinopec and anything else cnpc; both methods do nothing if
            // that issuer is already current.
            if ("1".equals(oilOrder.getCard_type())) {
                selectSinopec();
            } else {
                selectCnpc();
            }

        }

    }

    private void showOrderInfo(OrderInfoModel orderInfo) {
        String orderId = orderInfo.getOrderId();
        orderIdText.setText(orderId);

        // The card is shown as typed, with its grouping spaces, followed by the issuer label.
        String oilCard = cardEdit.getText().toString();
        if (storeTypes[0].equals(rechargeType)) {// 中石油
            oilCard += "  " + getString(R.string.oil_card_recharge_cpnc);
        } else {
            oilCard += "  " + getString(R.string.oil_card_recharge_sino);
        }

        oilCardText.setText(oilCard);

        String phone = phoneEdit.getText().toString();
        phoneText.setText(phone);
        walletText.setText(
                getString(R.string.oil_card_recharge_value,
                        StringUtils.formatDecimal(walletBalance)));
        // selectedCardValue was set by submitRecharge before the order was sent.
        cardValueText.setText(getString(R.string.oil_card_recharge_value,
                selectedCardValue));
        payPriceText
                .setText(getString(R.string.oil_card_recharge_value,
                        orderInfo.getTotalCost()));
        String oprice = getString(R.string.oil_card_recharge_value, StringUtils.formatDecimal(this.orderInfo.getTotalCost()));

        orderPriceText.setText(oprice);

        // 如果登录，实际支付金额显示
        if (UserInfo.isLogin(this)) {
            walletPayView.setVisibility(View.GONE);

            if (walletBalance > 0) {
                if (this.orderInfo != null) {
                    useWalletCheckBox.setChecked(true);
                    double totalCost = this.orderInfo.getTotalCost();
                    if (walletBalance >= totalCost) {
                        String price = getString(
                                R.string.oil_card_recharge_value, "0.00");
                        payPriceText.setText(price);
                    } else {
                        String price = getString(
                                R.string.oil_card_recharge_value,
                                StringUtils.formatDecimal(totalCost - walletBalance));
                        payPriceText.setText(price);
                    }
                }
            } else {
                String price = getString(R.string.oil_card_recharge_value,
                        StringUtils.formatDecimal(orderInfo.getTotalCost()));
                payPriceText.setText(price);
            }
        } else {
            String price = getString(R.string.oil_card_recharge_value,
                    StringUtils.formatDecimal(orderInfo.getTotalCost()));
            payPriceText.setText(price);

        }

        payPage.setVisibility(View.VISIBLE);

    }

    private void hidePayPage() {
        payPage.setVisibility(View.GONE);
    }

    private void selectValue(OilCardRechargeValueModels value) {
        // Marks every enabled entry in both lists whose face value equals the clicked one and
        // clears all others, so the selection survives a tab switch. Walking both lists by the
        // same index relies on initValues building them with equal length.
        int val = value.getIcardValue();
        for (int i = 0; i < cnpcValues.size(); i++) {
            OilCardRechargeValueModels cnpcValue = cnpcValues.get(i);
            OilCardRechargeValueModels sinopecValue = sinopecValues.get(i);
            if (val == cnpcValue.getIcardValue()) {
                if (cnpcValue.isEnabled()) {
                    cnpcValue.setSelected(true);
                }
                if (sinopecValue.isEnabled()) {
                    sinopecValue.setSelected(true);
                }
            } else {
                sinopecValue.setSelected(false);
                cnpcValue.setSelected(false);
            }
        }

        valuesAdapter.notifyDataSetChanged();

    }

    private void selectCnpc() {
        // Only acts when switching: recolours both tabs, records the issuer and shows its list.
        // submitRecharge and showOrderInfo read rechargeType later.
        if (!storeTypes[0].equals(rechargeType)) {
            cnpcTab.setTextColor(getResources().getColor(R.color.color_11499c));
            cnpcTab.setBackgroundColor(getResources().getColor(
                    R.color.color_f3f3f3));
            sinopecTab.setTextColor(getResources()
                    .getColor(R.color.color_555555));
            sinopecTab.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            rechargeType = storeTypes[0];
            valuesAdapter.setList(cnpcValues);
        }
    }

    private void selectSinopec() {

        if (!storeTypes[1].equals(rechargeType)) {
            sinopecTab.setTextColor(getResources()
                    .getColor(R.color.color_11499c));
            sinopecTab.setBackgroundColor(getResources().getColor(
                    R.color.color_f3f3f3));

            cnpcTab.setTextColor(getResources().getColor(R.color.color_555555));
            cnpcTab.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            rechargeType = storeTypes[1];
            valuesAdapter.setList(sinopecValues);
        }
    }

    /**
     * 遍历所有价格
     */
    private boolean applyStoreValue(OilCardRechargeValueModels value,
                                    List<OilCardRechargeValueModels> values,
                                    OilCardRechargeStoreModels store) {
        for (int i = 0; i < values.size(); i++) {
            OilCardRechargeValueModels item = values.get(i);
            if (item.getIcardValue() == value.getIcardValue()) {
                item.setEnabled(true);
                item.setDiscount(value.getDiscount());
                item.setId(value.getId());
                item.setStore(store);
                break;
            }
        }

        return false;
    }

    /**
     * 提交充值金额
     */
    private void submitRecharge() {

        // checkCardNumber also switches the issuer tab to match the card, which decides the list
        // searched below.
        String oilCard = getCardNumber();
        if (!checkCardNumber()) {
            Toast.makeText(this, "您输入的油卡格式不对", Toast.LENGTH_LONG).show();
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (!checkPhoneNumber(phone)) {
            Toast.makeText(this, "您输入的手机格式不对", Toast.LENGTH_LONG).show();
            return;
        }
        if (!checkVerifyCode()) {
            Toast.makeText(this, "您的验证码输入错误", Toast.LENGTH_LONG).show();
            return;
        }

        // Recording the phone means later code checks for this number pass, and onNewIntent can
        // restore it.
        if (phoneInfo == null) {
            phoneInfo = new PhoneResultData("");
            phoneInfo.setPhone(phone);
        } else {
            phoneInfo.setPhone(phone);
        }

        OilCardRechargeValueModels value = null;
        // Searches the list of the current issuer, which the card check above may just have
        // changed.
        if (storeTypes[0].equals(rechargeType)) {// 中石油
            value = findSelectedValue(cnpcValues);
        } else {
            value = findSelectedValue(sinopecValues);
        }
        if (value == null) {
            Toast.makeText(this, "请选择您要充值的金额", Toast.LENGTH_LONG).show();
            return;
        }
        // Kept for showOrderInfo, which displays it once the order reply arrives.
        selectedCardValue = value.getCardValue();
        OilCardRechargeStoreModels store = value.getStore();

        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请先阅读同意【示例油卡充值服务协议】",
                    Toast.LENGTH_LONG).show();
            return;
        }

        OrderPayModel orderModel = new OrderPayModel();
        // Buyer is the login name when it looks like a phone number, otherwise the form phone; the
        // verified phone is always the form phone.
        if (UserInfo.isLogin(this)) {
            String phoneNumber = UserInfo.getUserLogInName(this);
            if (!TextUtils.isEmpty(phoneNumber)
                    && StringUtils.isPhoneNumber(phoneNumber)) {
                orderModel.setBuyer(phoneNumber);
            } else {
                orderModel.setBuyer(phone);
            }
        } else {
            orderModel.setBuyer(phone);
        }
        orderModel.setVerifyPhone(phone);
        orderModel.setOilCard(oilCard);
        orderModel.setStoreId(store.getId());
        orderModel.setProductId(value.getId());
        orderModel.setProduceName(getString(R.string.oil_card_recharge) + value.getCardValue());
        // Count is fixed at 1, so total equals unit price; a value priced 98.5 sends 98.5 for
        // both.
        float unitPrice = value.getPrice();
        orderModel.setUnitPrice(unitPrice);
        orderModel.setCount(1);
        orderModel.setTotalPrice(unitPrice);
        orderModel.setRechargeType(rechargeType);

        // 请求订单
        submitOrder(orderModel);
        // 更新钱包余额
        queryWalletBalance();

        // The card is saved on every submission that passes validation, before the order reply is
        // known.
        saveCardHistory(oilCard);
    }

    private OilCardRechargeValueModels findSelectedValue(
            List<OilCardRechargeValueModels> values) {
        // Returns the first selected entry, or null when none is selected.
        OilCardRechargeValueModels value = null;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).isSelected()) {
                value = values.get(i);
                break;
            }
        }
        return value;
    }

    /**
     * 提交订单
     */
    private void submitOrder(OrderPayModel model) {

        // The dialog is shown before the thread starts and closed by the task 1 success, error or
        // cancel callback.
        showLoading(getString(R.string.pay_submit_loading_wait));

        ProductPayInfoRequest request = new ProductPayInfoRequest(
                "oilcard_submit_order", model);
        NetTask task = new NetTask(context, request, 1);
        task.setCallback(this);
        new Thread(task).start();
    }

    /**
     * 开始验证码发送倒计时
     */
    private void startVerifyCountdown() {

        // Accepts any 11-character text here, a looser check than isPhoneNumber. The timer ticks
        // at once and then every 1000 ms, so the first tick shows 59 and the sixtieth tick sends
        // the reset message.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(context, getString(R.string.pay_input_phonenum_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                public void run() {
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownHandler.sendEmptyMessage(1);
                    } else {
                        countdownHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 1000);
            verifyCodeButton.setEnabled(false);
            requestVerifyCode(phone);
        }
    }

    /**
     * 请求手机验证码
     */
    private void requestVerifyCode(String phoneNumber) {

        // Runs as task 2 with no loading dialog.
        CybPhoneVerificationRequest request = new CybPhoneVerificationRequest(
                phoneNumber);
        NetTask task = new NetTask(context, request, 2);
        task.setCallback(this);
        new Thread(task).start();
    }

    /**
     * 请求钱包余额
     */
    private void queryWalletBalance() {
        // Runs as task 3; the reply updates walletBalance and, if the summary is open, the payable
        // amount.
        MallAcWalletRequest request = new MallAcWalletRequest();
        NetTask task = new NetTask(context, request, 3);
        task.setCallback(this);
        new Thread(task).start();
    }

    /**
     * 请求充值金额信息
     */
    final void requestRechargePrice(String cardNo, String phone) {
        // Phone and card are appended to the query as given; at startup both are empty, which
        // loads availability without a card. Each call starts a new thread on the same reused task
        // object.
        String args = "&phone=" + phone + "&oilCard=" + cardNo;
        BaseNetEngine engine = new BaseNetEngine("oilcard_rechargePrice",
                new RechargeStoreParser("oilcard_rechargePrice"), args);
        if (priceTask == null) {
            priceTask = new NetTask(this, engine, 0);
            priceTask.setCallback(this);
        } else {
            priceTask.setEngine(engine);
        }
        new Thread(priceTask).start();
    }

    /**
     * 检查油卡号码
     */
    final boolean checkCardNumber() {
        // Spaces are removed first, and only length and first character are checked: 16 characters
        // starting with 9 select cnpc, 19 starting with 1 select sinopec. Example: "1000 1234 5678
        // 9012 345" becomes 19 characters starting with 1, so sinopec is selected.
        boolean flag = true;
        String cardNumber = getCardNumber();
        if (cardNumber.length() == 16 && cardNumber.startsWith("9")) {// 中石油
            ActivityUtil.setDrawableAt(this, cardEdit, R.drawable.ic_check_ok,
                    2);
            selectCnpc();
        } else if (cardNumber.length() == 19 && cardNumber.startsWith("1")) {// 中石化
            ActivityUtil.setDrawableAt(this, cardEdit, R.drawable.ic_check_ok,
                    2);
            selectSinopec();
        } else {
            flag = false;
            ActivityUtil.setDrawableAt(this, cardEdit, R.drawable.ic_check_ok,
                    4);
        }
        return flag;
    }

    /**
     * 检查手机号码
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        // Updates the phone field's indicator drawable, with different last arguments for the
        // passing and failing cases.
        if (!TextUtils.isEmpty(phoneNumber)
                && StringUtils.isPhoneNumber(phoneNumber)) {
            ActivityUtil.setDrawableAt(this, phoneEdit, R.drawable.ic_check_ok,
                    2);
            return true;
        } else {
            ActivityUtil.setDrawableAt(this, phoneEdit, R.drawable.ic_check_ok,
                    4);
            return false;
        }
    }

    /**
     * 检查验证码
     */
    private boolean checkVerifyCode() {
        // A phone equal to phoneInfo skips the code entirely. With no codes received it fails
        // without touching the indicator; otherwise an empty or unmatched code fails.
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneInfo != null && phoneNumber.equals(phoneInfo.getPhone())) {
            return true;
        }
        if (captchaHolder == null || !captchaHolder.hasCodes()) {
            return false;
        }

        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)
                || !captchaHolder.containsCode(phoneNumber, verifyCode)) {
            ActivityUtil.setDrawableAt(this, verifyCodeEdit,
                    R.drawable.ic_check_ok, 4);
            return false;
        }
        ActivityUtil.setDrawableAt(this, verifyCodeEdit,
                R.drawable.ic_check_ok, 2);
        return true;
    }

    /**
     * 展示对话框
     */
    private void showLoading(String msg) {
        // A null message falls back to the default loading text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        if (msg == null) {
            progressDialog.setMessage(getString(R.string.loading_wait));
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    /**
     * 结束对话框
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void initListeners() {
        // Leaving the card field validates it, which may switch the issuer tab.
        cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkCardNumber();
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On leaving the field, the code row is hidden only for the known phone and
                    // shown for any other value.
                    checkPhoneNumber(phoneEdit.getText().toString());

                    if (phoneInfo != null
                            && !TextUtils.isEmpty(phoneEdit.getText())
                            && phoneInfo.getPhone().equals(
                            phoneEdit.getText().toString())) {
                        findViewById(R.id.order_verifycode_layout)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.order_verifycode_layout)
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkVerifyCode();
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Runs on every keystroke. A valid phone equal to phoneInfo hides the code row;
                // any other valid phone shows it, re-enables the button only if no countdown is
                // running, and refetches prices when the card is valid. An invalid phone shows the
                // row and disables the button.
                boolean isPhone = checkPhoneNumber(s.toString());
                if (isPhone) {
                    // 如果历史中有此手机号，则不用输入验证码
                    if (phoneInfo != null
                            && !TextUtils.isEmpty(phoneEdit.getText())
                            && phoneEdit.getText().toString()
                            .equals(phoneInfo.getPhone())) {
                        findViewById(R.id.order_verifycode_layout)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.order_verifycode_layout)
                                .setVisibility(View.VISIBLE);

                        if (countdownSeconds == 60) {
                            verifyCodeButton.setEnabled(true);
                        }
                        // 满足条件后 请求一次充值金额
                        if (checkCardNumber()) {
                            requestRechargePrice(getCardNumber(),
                                    s.toString());
                        }
                    }
                } else {
                    findViewById(R.id.order_verifycode_layout).setVisibility(
                            View.VISIBLE);
                    verifyCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Re-checks the code on every keystroke so the indicator follows the input.
                checkVerifyCode();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The base watcher inserts spaces; this subclass only overrides the formatCardNumber hook
        // to refresh prices.
        cardEdit.addTextChangedListener(new CardNumberWatcher(cardEdit) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }

            @Override
            public void formatCardNumber(CharSequence s, int start, int before,
                                         int count) {
                // Requests prices only when the card is valid and the phone passes isPhoneNumber,
                // sending the card with its spaces removed.
                LogUtil.debug("OilCardRechargeActivity", "oilCardEdit onTextChanged !!");
                // 满足条件后 请求一次充值金额
                if (checkCardNumber()) {
                    String phone = getPhoneText();
                    if (TextUtils.isEmpty(phone)
                            || !StringUtils.isPhoneNumber(phone)) {
                        return;
                    }
                    String oilCard = s.toString().replaceAll(" ", "");

                    requestRechargePrice(oilCard, phone);
                }
            }
        });

    }

    final String getPhoneText() {
        // Returns the raw field text, not trimmed, or empty before the view exists.
        return phoneEdit != null ? phoneEdit.getText().toString() : "";
    }

    private String getCardNumber() {
        // Strips the grouping spaces that CardNumberWatcher inserts.
        return cardEdit != null ? cardEdit.getText().toString()
                .replaceAll(" ", "") : "";
    }

    /**
     * 初始化价格信息
     */
    private void initValues() {
        // Every entry starts with discount 1.0 and its face value stored both as text and as an
        // int; enabling is left to fillStoreValues.
        cnpcValues = new ArrayList<OilCardRechargeValueModels>();
        sinopecValues = new ArrayList<OilCardRechargeValueModels>();

        for (int i = 0; i < CARD_VALUES.length; i++) {
            OilCardRechargeValueModels value = new OilCardRechargeValueModels();
            value.setCardValue(CARD_VALUES[i] + "");
            value.setIcardValue(CARD_VALUES[i]);
            value.setDiscount(1.0f);
            cnpcValues.add(value);
        }

        for (int i = 0; i < CARD_VALUES.length; i++) {
            OilCardRechargeValueModels value = new OilCardRechargeValueModels();
            value.setCardValue(CARD_VALUES[i] + "");
            value.setIcardValue(CARD_VALUES[i]);
            value.setDiscount(1.0f);
            sinopecValues.add(value);
        }
        // Shows the sinopec list first, matching the initial rechargeType.
        valuesAdapter.setList(sinopecValues);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked with a positive balance and an order: payable is total minus balance, floored at
        // 0.00. Unchecked: payable is the full total. Either way nothing changes before an order
        // exists.
        if (buttonView.getId() == R.id.use_wallet_pay) {
            if (isChecked) {
                if (walletBalance > 0 && orderInfo != null) {
                    double totalCost = orderInfo.getTotalCost();
                    if (walletBalance >= totalCost) {
                        String price = getString(R.string.oil_card_recharge_value, "0.00");
                        payPriceText.setText(price);
                    } else {
                        String price = getString(R.string.oil_card_recharge_value,
                                StringUtils.formatDecimal(totalCost - walletBalance));
                        payPriceText.setText(price);
                    }
                }
            } else {
                if (orderInfo != null) {
                    String price = getString(R.string.oil_card_recharge_value,
                            StringUtils.formatDecimal(orderInfo.getTotalCost()));
                    payPriceText.setText(price);
                }
            }
        }
    }

    @Override
    public void onPayFinished(String orderId, int payType) {
        // Types 1 and 3 open the result page through openWxPay, type 2 shows a failure toast, and
        // any other type does nothing.
        if ((payType == 1) || (payType == 3)) {
            openWxPay(orderId, payType, 1);
        } else if (payType == 2) {
            Toast.makeText(this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPayMessage(int resultState, String memo) {
        // Any payer message shows the same failure toast whatever resultState holds.
        Toast.makeText(this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存记录
     */
    private void saveCardHistory(String text) {
        // Keeps at most three card numbers in one preference string joined by "#card#", newest
        // first. Example: stored A#card#B#card#C, saving D stores D#card#A#card#B.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(
                "oil_card_history", Context.MODE_PRIVATE);
        String str = preferences.getString("oil_card_history", "");
        String[] cards = str.split("#card#");
        if (cards != null && cards.length > 0) {
            boolean isEquals = false;
            int length = cards.length;
            for (int i = 0; i < length; i++) {
                // A repeat is moved to the front by swapping with the first entry, not by
                // shifting; saving C over A, B, C gives C, B, A.
                if (cards[i].equals(text)) {
                    isEquals = true;
                    // 记录当前值，插入在0位
                    String t = cards[0];
                    cards[0] = cards[i];
                    cards[i] = t;
                    break;
                }
            }
            if (isEquals) {
                // A single stored entry that matches is already first, so nothing is written.
                if (length == 1) {
                    return;
                }
                str = "";
                for (int j = 0; j < length; j++) {
                    str += cards[j];
                    if (j != (length - 1)) {
                        str += "#card#";
                    }
                }
                preferences
                        .edit()
                        .putString(
                                "oil_card_history",
                                str
                        )
                        .commit();
                return;
            }
            // With no history the split returns one empty element, so the stored string ends with
            // the separator; split drops that trailing empty part on the next read.
            if (length < 3) {
                preferences
                        .edit()
                        .putString(
                                "oil_card_history", text + "#card#" + str
                        )
                        .commit();
            } else {
                // With three entries the new card and the first two are kept and the third is
                // dropped.
                preferences
                        .edit()
                        .putString(
                                "oil_card_history",
                                text + "#card#" + cards[0] + "#card#"
                                        + cards[1])
                        .commit();
            }
        } else {
            preferences.edit().putString("oil_card_history", text).commit();
        }
    }

    /**
     * 创建历史记录adapter
     */
    private ArrayAdapter<String> createHistoryAdapter() {
        // A preset card replaces the history entirely; otherwise the stored string is split into
        // suggestions, and with nothing stored the field is returned as it stands.
        if (oilOrder != null && !TextUtils.isEmpty(oilOrder.getCard_no())) {
            String[] s = {oilOrder.getCard_no()};
            historyAdapter = new HistoryAdapter(this,
                    R.layout.item_oil_card_history, s);
            return historyAdapter;
        }
        SharedPreferences preferences = getSharedPreferences(
                "oil_card_history", Context.MODE_PRIVATE);
        String string = preferences.getString("oil_card_history", "");
        if (!TextUtils.isEmpty(string)) {
            String[] history = string.split("#card#");
            historyAdapter = new HistoryAdapter(this,
                    R.layout.item_oil_card_history, history);
            return historyAdapter;
        }
        return historyAdapter;
    }

    /**
     * 清除历史
     */
    private void clearHistory() {
        // Removes the stored string and empties the live adapter so the dropdown updates at once.
        SharedPreferences preferences = getSharedPreferences(
                "oil_card_history", Context.MODE_PRIVATE);
        preferences.edit().remove("oil_card_history").commit();
        if (historyAdapter != null) {
            historyAdapter.clear();
        }
    }

    private void openRecord() {
        // Logged-in users go to the record page with an analytics event; others are sent to login
        // first.
        if (UserInfo.isLogin(this)) {
            MobclickAgent.onEvent(context, "z6_2");
            openActivity(OilCardRechargeRecordActivity.class);
        } else {
            openActivity(UserLoginActivity.class);
        }
    }

    /**
     * Reformats the text into groups of four characters separated by spaces. The formatCardNumber
     * hook runs only on passes that do not start a reformat, which includes the pass caused by
     * this watcher's own setText, so the hook sees the formatted text.
     */
    class CardNumberWatcher implements TextWatcher {

        /**
         * previousLength and spaceCount describe the text before the edit, currentLength the text
         * after it, and cursorPosition the caret to restore.
         */
        private int previousLength = 0, currentLength = 0, cursorPosition;

        /**
         * True between a change that needs regrouping and the end of afterTextChanged; it stops
         * the nested pass from reformatting again.
         */
        private boolean isFormatting;

        private char[] charBuffer;

        private StringBuffer digitBuffer;

        private EditText editText;

        private int spaceCount;

        public CardNumberWatcher(EditText editText) {
            this.cursorPosition = 0;
            this.digitBuffer = new StringBuffer();
            this.isFormatting = false;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Records the old length and counts its spaces so afterTextChanged can work out how
            // many spaces the regrouping added.
            previousLength = s.length();
            if (digitBuffer.length() > 0) {
                digitBuffer.delete(0, digitBuffer.length());
            }

            spaceCount = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            currentLength = s.length();
            // digitBuffer was emptied in beforeTextChanged, so it now holds exactly the new text.
            digitBuffer.append(s.toString());

            // A length change on text longer than 3 characters, outside a reformat, schedules
            // regrouping; every other pass resets the flag and calls the hook instead.
            if (currentLength != previousLength && currentLength > 3
                    && (!isFormatting)) {

                isFormatting = true;

            } else {
                isFormatting = false;
                formatCardNumber(s, start, before, count);
            }
        }

        public void formatCardNumber(CharSequence s, int start, int before,
                                     int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) {

                // Strips all spaces from the buffer, then regroups from scratch.
                cursorPosition = editText.getSelectionEnd();
                int i = 0;
                while (i < digitBuffer.length()) {
                    if (digitBuffer.charAt(i) == ' ') {
                        digitBuffer.deleteCharAt(i);
                    } else {
                        i++;
                    }
                }


                int spaceDiff = 0;
                for (int j = 0; j < digitBuffer.length(); j++) {

                    // 每四位数字后插入一个空格
                    if (j == 4 || j == 9 || j == 14 || j == 19) {
                        digitBuffer.insert(j, ' ');
                        spaceDiff++;
                    }
                }
                // Moves the caret past newly added spaces. Example: typing the fifth digit with
                // the caret at 5 and no old spaces adds one space, so the caret moves to 6.
                if (spaceDiff > spaceCount) {
                    cursorPosition += (spaceDiff - spaceCount);
                }

                charBuffer = new char[digitBuffer.length()];
                digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
                String string = digitBuffer.toString();
                // Clamps the caret to the text bounds so setSelection never receives an
                // out-of-range index.
                if (cursorPosition > string.length()) {
                    cursorPosition = string.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }


                // setText re-enters this watcher; with isFormatting still true, onTextChanged
                // takes its else branch, clears the flag and calls the hook, so the nested
                // afterTextChanged does nothing.
                editText.setText(string);
                Selection.setSelection(editText.getText(), cursorPosition);
                isFormatting = false;

            }

        }
    }

}
