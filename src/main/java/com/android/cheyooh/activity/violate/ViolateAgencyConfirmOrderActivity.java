/*
 * Shows the violations passed in through the intent as a checkable list, with name, phone and
 * SMS-code inputs in the list header, and keeps a running count and money total of the checked
 * items. A pay tap starts a chain of network calls whose replies all arrive in
 * onTaskRunSuccessful, routed by request code: owner-info query (259), then either owner-info
 * submit (260) or a form activity, then order submit (256), ending in the payment activity. The
 * verify-code button runs a 60-second countdown, driven by a Timer and a main-thread Handler.
 */
package com.android.cheyooh.activity.violate;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.violate.QueryUserInfoModel;
import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.a.violation.TrafficViolationAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.order.CybPhoneVerificationRequest;
import com.android.cheyooh.engine.violate.AgencyOrderRequest;
import com.android.cheyooh.engine.violate.QueryWzUserInfoEngine;
import com.android.cheyooh.engine.violate.SubWzUserInfoEngine;
import com.android.cheyooh.f.b.violate.QueryUserInfoResultData;
import com.android.cheyooh.f.b.violate.SubWzUserInfoResultData;
import com.android.cheyooh.f.b.violate.SubmitAgencyOrderResultData;
import com.android.cheyooh.f.b.xmlresult.PhoneVerifyResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AppUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.util.VerifyCodeList;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 违章代办订单提交界面。
 *
 */

public class ViolateAgencyConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
    TrafficViolationAdapter.OnItemCheckedListener, NetTask.NetTaskCallback {

    /**
     * Shows "已选：N条"; refreshSummary rewrites it whenever the selected count changes.
     */
    private TextView checkNumView;

    /**
     * Shows the combined penalty plus fee as HTML-coloured text built in refreshSummary.
     */
    private TextView totalMoneyView;

    private ListView violationListView;

    private ImageView backImage;

    private TextView serviceGuideView;

    private Button payButton;

    /**
     * Built from the sorted violations list. It reports each check toggle back through
     * onItemChecked, and its getCheckedItems list decides what is submitted.
     */
    TrafficViolationAdapter violationAdapter;
    /**
     * Holds only the dialog from the latest showProgressDialog call. dismissProgressDialog cancels
     * it and clears the field, so a second dismiss does nothing.
     */
    protected ProgressDialog progressDialog;
    // 选中的违章列表
    private List<TrafficViolation> violations;

    // 当前选中的数量
    private int selectedCount;
    // 当前选中的罚款金额
    int totalPenalty = 0;
    // 当前选中的订单费用
    int totalFee = 0;

    // 列表头部，包含用户信息输入
    private View headerView;

    // 用户名输入框
    private EditText nameEdit;

    // 手机号输入框
    private CommentEditText phoneEdit;

    // 短信验证码输入框
    private CommentEditText verifyCodeEdit;

    // 获取短信验证码
    private TextView getVerifyCodeView;

    /**
     * Created by the first SMS-code reply and collects every code received. checkVerifyCode
     * compares the typed code against it together with the current phone number.
     */
    private VerifyCodeList verifyCodeHelper;

    // 验证码等待超时时间
    private int countdownSeconds = 60;

    /**
     * Ticks once per second on its own thread. countdownHandler cancels it when the countdown
     * reaches zero.
     */
    private Timer countdownTimer;

    // 订单提交后缓冲期间不允许继续提交
    private boolean orderSubmitAllowed = true;

    /**
     * Stays true unless the intent carried no selected violations. In that case initView swaps in
     * the empty-state view, and refreshOnResume never shows the guide.
     */
    boolean hasViolations = true;

    // 无代办项视图
    View noAgencyView;
    // 代办项列表
    View agencyDetailView;

    /**
     * Overlay shown on resume until it is tapped once. The tap stores a per-user flag so the
     * overlay stays hidden on later visits.
     */
    ImageView guideImage;

    /**
     * cardNo and cardValue are forwarded to the payment screen only when both are non-empty.
     */
    private String cardValue;
    private String cardNo;
    /**
     * Sent, along with the plate number of the first violation, when querying owner info.
     */
    private String requestId;

    /**
     * Created fresh on every accepted pay tap; it runs resetSubmitRunnable three seconds later on
     * the main thread.
     */
    Handler submitHandler;

    /**
     * Reopens submission after the three-second lock set in onClick. Without it, the pay button
     * would stay locked for the life of the screen.
     */
    Runnable resetSubmitRunnable = new Runnable() {
        @Override
        public void run() {
            orderSubmitAllowed = true;
        }
    };

    /**
     * Registers the activity in ActivityStack before returning the layout to inflate; this pairs
     * with the removal in onDestroy.
     */
    @Override
    protected int getLayoutId() {
        ActivityStack.addActivity(this);
        return R.layout.activity_violate_agency_confirm;
    }

    /**
     * Intent extra key under which the caller puts a serializable list of TrafficViolation.
     */
    public static String SELECTED_VIOLATE_KEY = "selected_violate";

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without the key there is nothing to process, so only the empty-state flag is set and the
        // other fields stay null.
        if (null != bundle && bundle.containsKey(SELECTED_VIOLATE_KEY)) {
            violations = (List<TrafficViolation>) bundle.getSerializable(SELECTED_VIOLATE_KEY);
            requestId = bundle.getString("request_id");
            // Sorting happens before the totals task starts and before initView hands the same
            // list to the adapter, so the list shows in comparator order.
            Collections.sort(violations, new ViolationComparator());
            // Totals are summed off the main thread; the task's post-execute step calls
            // refreshSummary to show them.
            new ViolationTotalsTask().execute(violations);
            cardNo = bundle.getString("card_no");
            cardValue = bundle.getString("card_value");
        } else {
            hasViolations = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    protected void initView() {
        checkNumView = (TextView) findViewById(R.id.tv_check_num);
        totalMoneyView = (TextView) findViewById(R.id.tv_all_money);
        backImage = (ImageView) findViewById(R.id.iv_go_back);
        serviceGuideView = (TextView) findViewById(R.id.tv_service_guide);
        backImage.setOnClickListener(this);
        serviceGuideView.setOnClickListener(this);

        noAgencyView = findViewById(R.id.ll_no_agency);
        agencyDetailView = findViewById(R.id.rl_agency_detail);

        // Only swaps visibility; the list and its header are still set up below.
        if (!hasViolations) {
            noAgencyView.setVisibility(View.VISIBLE);
            agencyDetailView.setVisibility(View.GONE);
        }

        violationListView = (ListView) findViewById(R.id.agency_listview);

        // The header is inflated without a parent and added to the list before setAdapter, which
        // older Android versions require for header views.
        headerView = getLayoutInflater().inflate(R.layout.layout_agency_confirm_header, null);
        nameEdit = (EditText) headerView.findViewById(R.id.agency_order_user_name);
        phoneEdit = (CommentEditText) headerView.findViewById(R.id.agency_order_user_phone);
        verifyCodeEdit = (CommentEditText) headerView.findViewById(R.id.agency_order_verifycode);
        getVerifyCodeView =
            (TextView) headerView.findViewById(R.id.agency_order_get_verifycode);
        getVerifyCodeView.setOnClickListener(this);

        guideImage = (ImageView) findViewById(R.id.agency_order_guide);
        guideImage.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.agency_order_pay);
        payButton.setEnabled(true);
        payButton.setOnClickListener(this);

        violationListView.addHeaderView(headerView);
        // violations is null here when the intent carried no list.
        violationAdapter = new TrafficViolationAdapter(context, violations);
        violationAdapter.setListener(this);
        violationListView.setAdapter(violationAdapter);

        // Listeners are attached before the inputs are prefilled below. Setting the phone text
        // therefore fires the text watcher, which enables the get-code view for a valid number.
        bindListeners();

        UserInfo userInfo = UserInfo.getUserInfo(context);
        String phone = userInfo.getMobile();
        // This name is written after the last successful order submission, in the branch for
        // request code 256.
        SharedPreferences settings = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String name = settings.getString("wz_agency_name", null);
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            isPhoneValid(phone);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshOnResume() {
        // Here the guide is only ever made visible, never hidden; hiding happens when it is
        // tapped.
        if (hasViolations) {
            boolean showGuide = shouldShowGuide(context);
            if (showGuide) {
                guideImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the count and totals in step with each toggle. Example: with 2 selected, penalty 200
     * and fee 30, unchecking an item with penalty 200 and fee 30 leaves 1 selected and both totals
     * at 0. Each value is clamped so it never drops below zero.
     */
    @Override
    public void onItemChecked(boolean isChecked, TrafficViolation violationModel) {
        // 勾选违章时手机号输入框不自动获取焦点，触摸时再恢复
        phoneEdit.setFocusable(false);
        // Focus is switched off so the list change does not pull up the keyboard; needsFocus lets
        // the touch listener switch it back on.
        phoneEdit.setFocusableInTouchMode(false);
        needsFocus = true;

        if (isChecked) {
            selectedCount++;
            totalPenalty += violationModel.getPenalty();
            totalFee += violationModel.getFee();
        } else {
            selectedCount--;
            if (selectedCount <= 0) {
                selectedCount = 0;
            }
            totalPenalty -= violationModel.getPenalty();
            totalFee -= violationModel.getFee();
            if (totalPenalty <= 0) {
                totalPenalty = 0;
            }
            if (totalFee <= 0) {
                totalFee = 0;
            }
        }
        refreshSummary();
    }

    /**
     * 注册事件监听
     */
    private void bindListeners() {
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs only on the first touch after a check toggle. It restores focusability and
                // explicitly opens the soft keyboard. Returning false lets the touch continue to
                // normal text handling.
                if (needsFocus) {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    phoneEdit.requestFocusFromTouch();
                    InputMethodManager inputMethodManager =
                        (InputMethodManager) getApplication().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(phoneEdit, 0);
                    needsFocus = false;
                }
                return false;
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isPhoneValid(phoneEdit.getText().toString());
                }
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Rechecks the code when the field loses focus, which updates the check icon.
                    checkVerifyCode();
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = s.toString();
                if (isPhoneValid(inputStr)) {
                    // countdownSeconds equals 60 only when no countdown is running. A valid number
                    // therefore re-enables the button only between countdowns, while an invalid
                    // number always disables it.
                    if (countdownSeconds == 60) {
                        getVerifyCodeView.setEnabled(true);
                    }
                } else {
                    getVerifyCodeView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rechecks the typed code against the codes received so far.
                checkVerifyCode();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 回车键事件直接消费
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Consumes Enter key events so the name field does not act on them. Other editor
                // actions return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 刷新违章代办费用信息显示
     */
    public void refreshSummary() {
        // Example: 2 selected with penalty 200 and fee 30 shows "已选：2条" and "合计：230元", with the
        // label in dark grey and the amount in red.
        StringBuffer sb = new StringBuffer();
        sb.append("已选：").append(selectedCount).append("条");
        checkNumView.setText(sb.toString());
        sb = new StringBuffer();
        sb.append("<font color=\"#333333\">合计：</font>");
        sb.append("<font color=\"#E9575C\">");
        // The amount is a plain int sum, with no decimal formatting.
        sb.append(totalPenalty + totalFee);
        sb.append("元</font>");
        totalMoneyView.setText(Html.fromHtml(sb.toString()));
    }

    private void requestVerifyCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        // Only the length of 11 is checked here, unlike the isPhoneNumber check used by the text
        // watcher and checkInputs.
        if (TextUtils.isEmpty(phoneNum) || (phoneNum.length() != 11)) {
            Toast.makeText(context, getString(R.string.pay_input_phonenum_error),
                Toast.LENGTH_SHORT).show();
        } else {
            // The first tick runs at once (delay 0), so the label drops from 60 to 59 immediately.
            // Ticks run off the main thread and pass updates to countdownHandler. After the 60th
            // tick, countdownSeconds reaches 0 and message 1 resets the button.
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownHandler.sendEmptyMessage(1);
                    } else {
                        countdownHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 1000); // 每秒执行一次
            // Stays disabled until countdownHandler re-enables it at zero.
            getVerifyCodeView.setEnabled(false);
            sendVerifyCode(phoneNum);
        }
    }

    private void sendVerifyCode(String phoneNum) {
        CybPhoneVerificationRequest request = new CybPhoneVerificationRequest(phoneNum);
        // Request code 257 routes the reply to the SMS-code branch of onTaskRunSuccessful. No
        // progress dialog is shown for this request.
        NetTask netTask = new NetTask(context, request, 257);
        netTask.setCallback(this);
        // NetTask runs on a new plain thread; this activity implements its callback methods.
        new Thread(netTask).start();
    }

    private boolean isPhoneValid(String phoneStr) {
        // Returns false for null or empty input before delegating to StringUtils.isPhoneNumber.
        return !TextUtils.isEmpty(phoneStr) && StringUtils.isPhoneNumber(phoneStr);
    }

    private boolean checkVerifyCode() {
        boolean isOK = false;
        String phoneStr = phoneEdit.getText().toString().trim();
        // Before any code has arrived, the icon is left untouched and the method returns false.
        if ((verifyCodeHelper != null) && verifyCodeHelper.hasCodes()) {
            String verifyString = verifyCodeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(verifyString) &&
                verifyCodeHelper.containsCode(phoneStr, verifyString)) {
                ActivityUtil.setDrawableAt(this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
                isOK = true;
            } else {
                // A mismatch passes the same icon to setDrawableAt with position 4 instead of 2.
                ActivityUtil.setDrawableAt(this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
            }
        }
        return isOK;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_service_guide:
                // Records an analytics event before opening the service guide page.
                MobclickAgent.onEvent(this, "4_2_6_4_3");
                ActivityUtil.openActivitiesPage(this, "http://files.example/hd_app/topic/service_guide", null);
                break;
            case R.id.agency_order_guide:
                guideImage.setVisibility(View.GONE);
                SharedPreferences p = context.getSharedPreferences(UserInfo.getUid(context),
                    Context.MODE_PRIVATE);
                // commit writes synchronously. shouldShowGuide reads the same key from the same
                // per-user preferences file.
                p.edit().putBoolean("agency_confirm_order", false).commit();
                break;
            case R.id.agency_order_pay:
                // Gates run in this order: logged in, inputs valid, not within the three-second
                // lock, then at least one checked item.
                if (AppUtil.checkLogin(this)) {
                    if (checkInputs()) {
                        if (orderSubmitAllowed) {
                            // The lock is taken before the checked-items test, so even a tap with
                            // nothing checked blocks further taps for three seconds.
                            orderSubmitAllowed = false;
                            submitHandler = new Handler();
                            submitHandler.postDelayed(resetSubmitRunnable, 3000);
                            List<TrafficViolation> checkedItems = violationAdapter
                                .getCheckedItems();
                            if ((null != checkedItems) && (checkedItems.size() > 0)) {
                                // Starts the chain that eventually ends in submitOrder.
                                queryUserInfo();
                            } else {
                                ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this,
                                    "您当前没有可代办的违章");
                            }
                        } else {
                            ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "订单提交太频繁！");
                        }
                    }
                }
                break;
            case R.id.agency_order_get_verifycode:
                requestVerifyCode();
                // Focus moves to the code field even when requestVerifyCode rejected the number.
                if (verifyCodeEdit != null) {
                    verifyCodeEdit.setFocusable(true);
                    verifyCodeEdit.setFocusableInTouchMode(true);
                    verifyCodeEdit.requestFocus();
                    InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.showSoftInput(verifyCodeEdit, 0);
                }
                break;
        }
    }

    private void queryUserInfo() {
        // Only the plate number of the first violation is sent, together with requestId.
        if ((null != violations) && (violations.size() > 0)) {
            showProgressDialog();
            QueryWzUserInfoEngine queryWzUserInfoEngine =
                new QueryWzUserInfoEngine(violations.get(0).getLpn(), requestId);
            // Request code 259 routes the reply to the owner-info branch.
            NetTask netTask = new NetTask(context, queryWzUserInfoEngine, 259);
            netTask.setCallback(this);
            new Thread(netTask).start();
        } else {
            ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "您当前没有可代办违章");
        }
    }

    /**
     * Checks the name first and stops there on failure, so at most one toast is shown. An empty
     * phone and a malformed phone then get separate messages.
     */
    public boolean checkInputs() {
        boolean isOk = false;
        if (isNameValid()) {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    isOk = true;
                } else {
                    ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "请填写正确的手机号码");
                }
            }
        }
        return isOk;
    }

    private void submitOrder() {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        String name = nameEdit.getText().toString();
        // The name is stored as the real name in UserInfo before the network check, so this
        // happens even when nothing is sent.
        if (!TextUtils.isEmpty(name)) {
            userInfo.setRealName(name.trim());
            UserInfo.saveUserInfo(context, userInfo);
        }

        // The order is sent only when the network is available.
        if (NetworkUtil.isNetworkAvailable(context)) {
            List<TrafficViolation> checkedItems = violationAdapter
                .getCheckedItems();
            if ((null != checkedItems) && (checkedItems.size() > 0)) {
                // Example: checked ids "11" and "12" build "11,12,", and the substring below drops
                // the trailing comma to give "11,12".
                StringBuffer orderIds = new StringBuffer();
                for (TrafficViolation item : checkedItems) {
                    orderIds.append(item.getTrafficViolationId());
                    orderIds.append(",");
                }
                ViolateAgencyOrderReq data = new ViolateAgencyOrderReq();
                data.setName(nameEdit.getText().toString().trim());
                // 移除最后一个","分割符
                data.setOrderId(orderIds.substring(0, orderIds.length() - 1));
                data.setPhoneNumber(phoneEdit.getText().toString().trim());
                AgencyOrderRequest submitEngine = new AgencyOrderRequest(data);
                showProgressDialog();
                // Request code 256 routes the reply to the order-result branch, which dismisses
                // the dialog shown just above.
                ActivityUtil.startTaskWithCode(context, submitEngine, this, 256);
            } else {
                ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "您当前没有可代办的违章");
            }
        }
    }

    private boolean isNameValid() {
        boolean isOk = false;
        String name = nameEdit.getText().toString();
        // Example: a two-character Chinese name passes. An empty name, eight characters, or a name
        // failing the isChineseOnly check shows the toast.
        if (TextUtils.isEmpty(name) || (name.length() > 7) ||
            !StringUtils.isChineseOnly(name)) {
            Toast.makeText(context, "请填写7个汉字以内的姓名", Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine netEngine) {
        switch (requestCode) {
            // Order submitted. On error code 0, the name is saved for next time and the payment
            // activity is opened with the order serial, order id, count 1 and the current
            // penalty-plus-fee total.
            case 256:
                dismissProgressDialog();
                if (netEngine.getResultData() != null) {
                    if (netEngine.getResultData().getErrorCode() == 0) {
                        String name = nameEdit.getText().toString();
                        SharedPreferences settings = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        // apply writes in the background; initView reads this key on the next
                        // visit.
                        settings.edit().putString("wz_agency_name", name).apply();
                        SubmitAgencyOrderResultData entry =
                            (SubmitAgencyOrderResultData) netEngine.getResultData();
                        Intent intent = new Intent(context, PayOrderAgencyActiveActivity.class);
                        OrderInfoModel model = new OrderInfoModel();
                        model.setCount(1);
                        model.setSerial_no(entry.getSerialNo());
                        // The total comes from the local running totals, not from the server
                        // reply.
                        model.setTotalCost(totalPenalty + totalFee);
                        model.setOrderId(entry.getOrderId());
                        intent.putExtra(PayOrderActiveBaseActivity.SUBMIT_ORDER_INFO_KEY, model);
                        intent.putExtra("agency_username", nameEdit.getText().toString());
                        intent.putExtra("agency_userphone", phoneEdit.getText().toString());
                        // Card values are forwarded only as a pair.
                        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(cardValue)) {
                            intent.putExtra("card_no", cardNo);
                            intent.putExtra("card_value", cardValue);
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, netEngine.getResultData().getErrorMessage(), Toast.LENGTH_SHORT)
                            .show();
                    }
                } else {
                    Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
                }

                break;
            // The code from the server is added to the helper and also written into the code
            // field. Through the text watcher, that runs checkVerifyCode and shows the match icon.
            case 257:
                PhoneVerifyResultData cpv = (PhoneVerifyResultData) netEngine.getResultData();
                if (cpv != null) {
                    if (verifyCodeHelper == null) {
                        verifyCodeHelper = new VerifyCodeList();
                    }
                    verifyCodeHelper.addCode(cpv.getVerifyCode());
                    verifyCodeEdit.setText(verifyCodeHelper.last().getCaptcha());
                    LogUtil.debug("violate", "mPhoneVerifyCode : " +
                        cpv.getVerifyCode().getCaptcha());
                }
                break;
            // A null model and an empty violation list both show the same retry message. A missing
            // result or a non-zero error shows the generic failure string.
            case 259:
                dismissProgressDialog();
                QueryUserInfoResultData queryUserInfoResultData =
                    (QueryUserInfoResultData) netEngine.getResultData();
                if ((null != queryUserInfoResultData) && (queryUserInfoResultData.getErrorCode() == 0)) {
                    QueryUserInfoModel model = queryUserInfoResultData.getUserInfo();
                    if (null == model) {
                        ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "请求失败，请稍后再试！");
                    } else {
                        if ((null != violations) && (violations.size() > 0)) {
                            handleUserInfo(model);
                        } else {
                            ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this, "请求失败，请稍后再试！");
                        }
                    }
                } else {
                    ToastUtils.showToastResource(context, R.string.request_falid);
                }
                break;
            // A successful owner-info submission goes straight on to submitOrder. A null result
            // only closes the dialog.
            case 260:
                dismissProgressDialog();
                SubWzUserInfoResultData submitUserInfoResponseEntry =
                    (SubWzUserInfoResultData) netEngine.getResultData();
                if (null != submitUserInfoResponseEntry) {
                    if (submitUserInfoResponseEntry.getErrorCode() == 0) {
                        submitOrder();
                    } else {
                        ToastUtils.showToast(ViolateAgencyConfirmOrderActivity.this,
                            submitUserInfoResponseEntry.getErrorMessage());
                    }
                }
                break;
        }
    }

    private void handleUserInfo(QueryUserInfoModel queryUserInfoModel) {
        // A positive verify-code length ends the flow: the dialog is shown, and confirming it
        // closes this screen.
        if (queryUserInfoModel.getVerifyCodeLen() > 0) {
            DialogUtils.showOneButtonDialog(ViolateAgencyConfirmOrderActivity.this,
                getResources().getString(R.string.violation_needs_to_verify_other_information), "确认",
                new DialogUtils.OnConfirmListener() {
                    @Override
                    public void confirmClick() {
                        finish();
                    }
                });
        } else {
            String name = nameEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            // The typed name and phone fill only the owner fields the server left empty; server
            // values are kept.
            if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(queryUserInfoModel.getCarOwner())) {
                queryUserInfoModel.setCarOwner(name);
            }

            if (!TextUtils.isEmpty(phone) &&
                TextUtils.isEmpty(queryUserInfoModel.getCarOwnerPhone())) {
                queryUserInfoModel.setCarOwnerPhone(phone);
            }
            queryUserInfoModel.setLpn(violations.get(0).getLpn());
            // When every length field is zero, no extra owner details are requested, so the model
            // is sent directly with request code 260. Otherwise SubUserWzInfoActivity collects the
            // details and returns through onActivityResult.
            if ((queryUserInfoModel.getCarOwnerLen() == 0) &&
                (queryUserInfoModel.getJashiZhengHaoLen() == 0) &&
                (queryUserInfoModel.getOwnerCardLen() == 0) &&
                (queryUserInfoModel.getDanganBianHaoLen() == 0) &&
                (queryUserInfoModel.getFilePhoneLen() == 0) &&
                (queryUserInfoModel.getCheliangZhengShuLen() == 0) &&
                (queryUserInfoModel.getTiaoXingMaLen() == 0) &&
                (queryUserInfoModel.getXingShiZhengHaoLen() == 0) &&
                (queryUserInfoModel.getDrivingLicenseLen() == 0) &&
                (queryUserInfoModel.getDrivingSecondLicenseLen() == 0) &&
                (queryUserInfoModel.getMajorViolationLen() == 0) &&
                (queryUserInfoModel.getMajorSecondViolationLen() == 0)) {
                showProgressDialog();
                SubWzUserInfoEngine submitUserInfoEngine =
                    new SubWzUserInfoEngine(queryUserInfoModel);
                NetTask netTask = new NetTask(context, submitUserInfoEngine, 260);
                netTask.setCallback(this);
                new Thread(netTask).start();
            } else {
                Intent intent = new Intent(ViolateAgencyConfirmOrderActivity.this,
                    com.android.cheyooh.activity.violate.SubUserWzInfoActivity.class);
                intent.putExtra("user_wz_info", queryUserInfoModel);
                // Request code 1 here matches the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // dismissProgressDialog checks for null, so this also works for the SMS-code request,
        // which shows no dialog.
        dismissProgressDialog();
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form activity must return result code 1 for the order to be submitted. Any other
        // result, including backing out, leaves the screen as it is.
        if ((requestCode == 1) && (resultCode == 1)) {
            submitOrder();
        }
    }

    /**
     * 显示进度框
     *
     * @return dialog
     */
    protected ProgressDialog showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        // Back can cancel the dialog, but touches outside it cannot. No cancel listener is set, so
        // cancelling only hides the dialog.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_wait));
        progressDialog.show();

        return progressDialog;
    }

    /**
     * 关闭进度框
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public boolean shouldShowGuide(Context context) {
        SharedPreferences p = context.getSharedPreferences(UserInfo.getUid(context),
            Context.MODE_PRIVATE);
        // Defaults to true, so the guide shows until the flag is stored as false. The preferences
        // file is named by user id, so each user is tracked separately.
        return p.getBoolean("agency_confirm_order", true);
    }

    /**
     * 统计所选的违章
     */
    public class ViolationTotalsTask extends AsyncTask<List<TrafficViolation>, Void, Void> {
        /**
         * doInBackground runs off the main thread and writes the activity's totals fields;
         * onPostExecute then runs on the main thread.
         */
        @Override
        protected Void doInBackground(List<TrafficViolation>... params) {
            return computeTotals(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTotalsComputed(aVoid);
        }

        /**
         * 计算违章统计
         *
         * @param params 列表数组
         * @return 计算结果
         */
        protected Void computeTotals(List<TrafficViolation>... params) {
            List<TrafficViolation> violations = params[0];
            if (null != violations) {
                // Penalty and fee restart at zero before summing, while selectedCount keeps adding
                // to its current value.
                totalFee = totalPenalty = 0;
                for (TrafficViolation tv : violations) {
                    // Only violations with status 0 are counted in the initial totals.
                    if (tv.getStatus() == 0) {
                        ViolateAgencyConfirmOrderActivity.this.selectedCount++;
                        ViolateAgencyConfirmOrderActivity.this.totalPenalty += tv.getPenalty();
                        ViolateAgencyConfirmOrderActivity.this.totalFee += tv.getFee();
                    }
                }
            }
            return null;
        }

        /**
         * 计算违章统计结束时回调
         *
         * @param aVoid 计算结果
         * @see ViolateAgencyConfirmOrderActivity#refreshSummary()
         */
        protected void onTotalsComputed(Void aVoid) {
            super.onPostExecute(aVoid);
            // Shows the totals once the background sum is done.
            refreshSummary();
        }
    }

    /**
     * Set by onItemChecked and cleared by the phone touch listener after it restores focus.
     */
    boolean needsFocus = false;

    /**
     * Created as a field on the main thread, so messages posted from the Timer thread are handled
     * on the main thread, where views can be updated.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        @SuppressLint("StringFormatMatches")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows the remaining seconds through a format string resource.
                    getVerifyCodeView.setText(getString(R.string.reload_verifycode_wait,
                        countdownSeconds));
                    break;

                case 1:
                    if (countdownTimer != null) {
                        // Stops the timer. countdownSeconds returns to 60, which the phone text
                        // watcher treats as no countdown running.
                        countdownTimer.cancel();
                    }
                    countdownSeconds = 60;
                    getVerifyCodeView.setEnabled(true);
                    getVerifyCodeView.setText(getString(R.string.reload_verifycode));
                    break;

                default:
                    break;
            }
        }
    };
}
