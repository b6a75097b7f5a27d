/*
 * Lets the user withdraw wallet balance to a bank card. On each resume it re-requests the balance
 * (task code 33) and refills the bank name, address, card number and holder name from a per-user
 * SharedPreferences file. The static UserWalletListActivity.balance is both the shown balance and
 * the upper limit for every amount check. Submitting validates the input, compares the typed code
 * with the one returned by the verification request (code 17), fills takeOutModel, saves it and
 * sends the withdrawal (code 34). All network replies come back through onTaskRunSuccessful and
 * onTaskRunError, told apart by that what code.
 */
package com.android.cheyooh.activity.wallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.wallet.UserWalletTakeOutModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.PhoneVerificationRequest;
import com.android.cheyooh.f.a.user.WalletListRequest;
import com.android.cheyooh.f.a.user.WalletTakeOutRequest;
import com.android.cheyooh.net.response.PhoneVerificationResultData;
import com.android.cheyooh.f.b.wallet.WalletBalanceResultData;
import com.android.cheyooh.f.b.wallet.WalletInfoResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.EditTextWithClear;
import com.android.cheyooh.view.dialog.BankAddressDialog;
import com.android.cheyooh.view.dialog.BanksDialog;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的余额提现页面
 */
public class UserBalanceTakeoutActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, BankAddressDialog.ICitySelectorListener,
        BanksDialog.IBankSelectorListener, TitleBarLayout.TitleBarListener {

    // 余额提现Model
    private UserWalletTakeOutModel takeOutModel;
    // 余额提现任务
    private NetTask takeOutTaskRunner;
    // 当前余额
    private TextView balanceText;
    // 银行名称
    private TextView bankText;
    // 开户地址
    private TextView cardAddressText;
    // 预留卡号
    private EditTextWithClear cardNumberEdit;
    // 预留卡开户姓名
    private EditTextWithClear cardNameEdit;
    // 提现金额
    private EditTextWithClear amountEdit;
    // 提交按钮
    private Button submitButton;
    // 银行选择Dialog
    private BanksDialog banksDialog;
    // 开户地址选择Dialog
    private BankAddressDialog bankAddressDialog;
    // 等待进度条Dialog
    private ProgressDialog progressDialog;
    // SharePreferences保存Key
    private static String bankNameKey = "bankName";
    /**
     * These keys must be the same in saveTakeOutInfo and restoreTakeOutInfo, because both read and
     * write the same per-user preferences file.
     */
    private static String bankNoKey = "bankNo";
    private static String nameKey = "name";
    private static String provinceKey = "province";
    private static String cityKey = "city";
    public static String walletBalanceKey="wallet_balance";
    public static String orderIdKey="orderId";
    //验证码
    TextView verifyCodeButton;
    EditText verificationCodeEdit;
    /**
     * Holds the code from the last verification reply (what 17) and is replaced by each new reply;
     * submit compares the trimmed typed code against it with equals.
     */
    String verifyCode="";

    @Override
    protected void initData() {
        // One model per activity instance. Province and city reach it only through onCitySelect or
        // restoreTakeOutInfo; amount, bank, card and name are written again on every submit.
        takeOutModel = new UserWalletTakeOutModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_balance_out;
    }

    @Override
    protected void refreshOnResume() {
        // 请求钱包余额
        WalletListRequest request = new WalletListRequest();
        // Code 33 lets onTaskRunSuccessful tell this balance reply from the withdrawal (34) and
        // verification (17) replies; the task runs on a plain thread and reports back through the
        // callback.
        NetTask task = new NetTask(context, request, 33);
        task.setCallback(this);
        new Thread(task).start();
        // 恢复缓存数据
        restoreTakeOutInfo();
    }

    @Override
    protected void initView() {
        // 获取控件
        submitButton = (Button) findViewById(R.id.user_wallet_out_submit);
        balanceText = (TextView) findViewById(R.id.user_wallet_balance);
        bankText = (TextView) findViewById(R.id.user_wallet_bank);
        cardAddressText = (TextView) findViewById(R.id.user_wallet_card_addr);
        cardNumberEdit = (EditTextWithClear) findViewById(R.id.user_wallet_card);
        cardNameEdit = (EditTextWithClear) findViewById(R.id.user_wallet_card_name);
        amountEdit = (EditTextWithClear) findViewById(R.id.user_wallet_out_amount);
        // The spacing watcher also fires for the setText calls in restoreTakeOutInfo, so a
        // restored card number is regrouped the same way as typed input.
        addCardNumberSpacing(cardNumberEdit);
        // 设置监听器
        submitButton.setOnClickListener(this);
        bankText.setOnClickListener(this);
        cardAddressText.setOnClickListener(this);
        // 显示余额
        balanceText.setText(getString(R.string.mall_price, String.format("%.2f",
                UserWalletListActivity.balance)));
        submitButton.setBackgroundResource(R.drawable.login_bg_selector);
        // checkAmount only shows a toast on blur; it does not keep focus in the field.
        amountEdit.setOnFocusChangeListener(focusChangeListener);
        //限制输入金额的小数后为两位
        amountEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence arg0,
                                          int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0,
                                      int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                String text = arg0.toString();
                // Keeps at most two decimals by deleting the one character just after them. For
                // example, in "12.345" the dot is at 2 and 6-2-1=3>2, so delete(5,6) gives
                // "12.34". Only one character is removed per change, which matches typing one key
                // at a time. Because the test is index > 0, a text that starts with "." is not
                // trimmed.
                int index = text.indexOf(".");
                if (index > 0) {
                    if (text.length() - index - 1 > 2) {
                        arg0.delete(index + 3, index + 4);
                    }
                }

            }

        });

        verifyCodeButton=(TextView)findViewById(R.id.tv_verify);
        verifyCodeButton.setOnClickListener(this);

        verificationCodeEdit=(EditText)findViewById(R.id.et_verificationCode);

    }

    // 获取焦点监听
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                checkAmount();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_wallet_out_submit:
                // Checks run in this order: amount, completeness, card length, verification code,
                // network. Each failure shows a toast and stops, so nothing is saved or sent
                // unless every step passes.
                if (checkAmount()) {
                    if (checkInputComplete()) {
                        String cardText = cardNumberEdit.getEditableText().toString();
                        // Removes the spaces added by the spacing watcher before counting digits,
                        // so "6222 0200 1234" counts as 12 characters and passes the 5 to 25
                        // range.
                        cardText = cardText.replace(" ", "").trim();
                        if (cardText == null || cardText.length() < 5 || cardText.length() > 25) {
                            Toast.makeText(context, getString(R.string.error_creditcar), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String verifyCodeString=verificationCodeEdit.getText().toString().trim();
                        if(StringUtils.isEmpty(verifyCodeString)){
                            Toast.makeText(context,getString(R.string.toast_input_verificationcode),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!verifyCodeString.equals(verifyCode)){
                            Toast.makeText(context,getString(R.string.toast_error_input_verificationcode),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!NetworkUtil.isNetworkAvailable(this)) {
                            Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // Bank name is taken from the label text, and the card number is stored
                        // without spaces. Province and city must already be in the model from
                        // onCitySelect or restoreTakeOutInfo.
                        takeOutModel.setMoneyAmount(amountEdit.getText().toString().trim());
                        takeOutModel.setBankName(bankText.getText().toString());
                        takeOutModel.setCardNumber(cardNumberEdit.getEditableText().toString()
                                .replace(" ", ""));
                        takeOutModel.setName(cardNameEdit.getEditableText().toString());
                        // 保存提现信息
                        saveTakeOutInfo();
                        // 提交提现资料
                        submitTakeOut();
                    } else {
                        Toast.makeText(context,
                                getString(R.string.please_input_takecard_over), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case R.id.user_wallet_card_addr:
                // An invalid amount gives a toast here and focus stays where it is; a valid one
                // moves focus to the card field. The bank address dialog opens in both cases.
                if (checkAmount()) {
                    cardNumberEdit.requestFocus();
                }
                showBankAddressDialog();
                break;

            case R.id.user_wallet_bank:
                if (checkAmount()) {
                    cardNumberEdit.requestFocus();
                }
                showBanksDialog();
                break;
            case R.id.tv_verify:
                //倒计时控件
                VerifyCountDownTimer timer=new VerifyCountDownTimer(120000,1000);
                timer.start();
                //网络请求绑定的手机号码
                PhoneVerificationRequest phoneVerificationRequest=new PhoneVerificationRequest(UserInfo.getUserInfo(this).getMobile());
                // Asks for a code for the mobile number stored in UserInfo; code 17 routes the
                // reply to the verifyCode assignment.
                NetTask netTask=new NetTask(this,phoneVerificationRequest,17);
                netTask.setCallback(this);
                new Thread(netTask).start();
                break;
            default:
                break;
        }
    }

    /**
     * 检查金额是否正确
     *
     * @return true:正确；false:金额不正确
     */
    @SuppressWarnings("deprecation")
    private boolean checkAmount() {
        // An empty or unparsable amount gives a toast and false. An amount equal to the balance is
        // accepted. For example, with balance 50.00, "60" gives the too-much toast and false, and
        // "50" gives true.
        if (!TextUtils.isEmpty(amountEdit.getText())) {
            double amount;
            try {
                amount = Double.valueOf(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                // 显示请求输入金额
                Toast.makeText(context, getString(R.string.user_wallet_input_balance),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (amount > UserWalletListActivity.balance) {
                // 显示用户输入金额不合法
                Toast.makeText(
                        context,
                        getString(R.string.please_input_suitable_money,
                                UserWalletListActivity.balance), Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } else {
            // 显示请求输入金额
            Toast.makeText(context, getString(R.string.user_wallet_input_balance),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 判断输入是否完整
     *
     * @return true:完整；false:不完整
     */
    @SuppressWarnings("deprecation")
    private boolean checkInputComplete() {
        // Double.valueOf here has no try. This relies on checkAmount having returned true first,
        // as it does in onClick.
        if (TextUtils.isEmpty(amountEdit.getText())
                || Double.valueOf(amountEdit.getText().toString().trim()) > UserWalletListActivity.balance) {
            return false; // 金额不合法
        }

        // A bank or address counts as unchosen while its label still shows the please_choice
        // placeholder string.
        if (bankText.getText().toString().equals(getString(R.string.please_choice))
                || cardAddressText.getText().toString().equals(getString(R.string.please_choice))) {
            return false; // 用户未选择银行或开户地址
        }

        if (TextUtils.isEmpty(cardNumberEdit.getText())
                || TextUtils.isEmpty(cardNameEdit.getText())) {
            return false; // 用户未输入银行卡号或开户姓名
        }
        return true;
    }

    // 提交提现
    private void submitTakeOut() {
        // 显示等待Dialog
        showProgress(null, getString(R.string.submit_out_infoing));
        // 提交资料并提现
        WalletTakeOutRequest request = new WalletTakeOutRequest(takeOutModel);
        // The reference is kept in takeOutTaskRunner. Code 34 routes the reply to the withdrawal
        // branch of onTaskRunSuccessful and onTaskRunError.
        takeOutTaskRunner = new NetTask(this, request, 34);
        takeOutTaskRunner.setCallback(this);
        new Thread(takeOutTaskRunner).start();
    }

    @Override
    protected void initListener() {
        ((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    public void onBankSelect(String name) {
        // 获取选中银行的name
        bankText.setText(name);
    }

    @Override
    public void onBankSelectCancel() {
    }

    @Override
    public void onBackClick() {
        onBackPressed();
        finish();

    }

    // 提现成功对话框
    private void showSuccessDialog() {
        final TextDialog dialog = new TextDialog(context);
        dialog.showTitle(R.string.take_balance_out_success);
        dialog.setContent(getResources().getString(R.string.take_balance_out_success_tip));
        dialog.showButton1(getResources().getString(android.R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onNaviItemClick(int index) {
    }

    @Override
    public void onCitySelect(String province, String city) {
        // 显示选中的城市
        cardAddressText.setText(formatAddress(province, city));
        // The model gets the raw province and city, while the label gets the formatted text from
        // formatAddress.
        takeOutModel.setProvince(province);
        takeOutModel.setCity(city);
    }

    /**
     * 按格式生成地址字符串
     *
     * @param province: 省市名
     * @param city: 城市名
     * @return 地址字符串
     */
    private String formatAddress(String province, String city) {
        String address;
        // Equal names are treated as a municipality. ("北京","北京") gives "北京北京市", and ("广东","广州")
        // gives "广东省广州市". A null province throws here, which is why restoreTakeOutInfo checks both
        // values for empty first.
        if (province.equals(city)) {
            address = "%s%s市"; // 直辖市格式为：*市
        } else {
            address = "%s省%s市"; // 其它格式为*省*市
        }
        return String.format(address, province, city);
    }

    @Override
    public void onCitySelectCancel() {
    }

    @Override
    public void onTaskRunSuccessful(int what, BaseNetEngine netEngine) {
        if (what == 33) {
            // 获取钱包余额
            WalletBalanceResultData result = (WalletBalanceResultData) netEngine.getResultData();
            // Updates the shared static balance, so later amount checks on this screen use the
            // fresh value.
            UserWalletListActivity.balance = result.getBalance();
            // 显示余额
            balanceText.setText(getString(R.string.mall_price,
                    String.format("%.2f", UserWalletListActivity.balance)));
        } else if (what == 34) {
            // 获取提现资料提交结果
            WalletInfoResultData result = (WalletInfoResultData) netEngine.getResultData();
            // The progress dialog is dismissed before the result is checked, so it closes for both
            // success and failure.
            progressDialog.dismiss();
            // 关闭提现对话框
            if (result != null && result.getResultCode() == 0) {
                MobclickAgent.onEvent(context,"z4_2_3_1_1","转出成功");
                // 显示提现成功对话框
                showSuccessDialog();
            } else {
                progressDialog.cancel();
                MobclickAgent.onEvent(context, "z4_2_3_1_1", "转出失败");
                Toast.makeText(context,
                        getResources().getString(R.string.submit_out_info_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } else if(what==17){
            PhoneVerificationResultData verificationResultData=(PhoneVerificationResultData)netEngine.getResultData();
            // A later verification reply replaces the earlier code, so only the newest code passes
            // the submit check.
            verifyCode=verificationResultData.getVerifyCode();
        }
    }

    @Override
    public void onTaskRunError(int what) {
        // A failed code-33 balance request has no branch here, so the cached balance stays on
        // screen.
        if (what == 34) {
            // 显示提交资料失败信息
            progressDialog.cancel();
            MobclickAgent.onEvent(context,"z4_2_3_1_1","转出失败");
            Toast.makeText(context, getResources().getString(R.string.submit_out_info_fail),
                    Toast.LENGTH_SHORT).show();
        } else if (what==17){
            Toast.makeText(context,getResources().getString(R.string.error_get_message_verifycode),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunCanceled(int what) {
        // 取消提现
        progressDialog.cancel();
        MobclickAgent.onEvent(context,"z4_2_3_1_1","取消转出");
    }

    /**
     * 显示等待对话框
     *
     * @param title: 标题
     * @param message: 对话框显示信息
     */
    private void showProgress(CharSequence title, CharSequence message) {
        if (progressDialog == null) {
            // The dialog is created on the first submit and then reused, so later submits just
            // show it again.
            progressDialog = CustomProgressDialog.showProgress(this, title, message, false, true);
        } else {
            progressDialog.show();
        }
    }

    /** 显示银行地址选择Dialog */
    private void showBankAddressDialog() {
        if (bankAddressDialog == null) {
            // Each selection dialog is created once and reused, so a second open keeps the same
            // instance and listener.
            bankAddressDialog = new BankAddressDialog(this);
            bankAddressDialog.setCitySelectorListener(this);
        }
        bankAddressDialog.show();
    }

    /** 显示银行选择Dialog */
    private void showBanksDialog() {
        if (banksDialog == null) {
            banksDialog = new BanksDialog(this);
            banksDialog.setBankSelectorListener(this);
        }
        banksDialog.show();
    }

    /** 保存银行卡信息 */
    private void saveTakeOutInfo() {
        // The file is named after the logged-in user id, so each account keeps its own saved bank
        // details. commit writes synchronously before the submit request starts.
        SharedPreferences pref = getSharedPreferences(UserInfo.getUserLogInId(this), Context.MODE_PRIVATE);
        pref.edit().putString(bankNameKey, takeOutModel.getBankName())
                   .putString(bankNoKey, takeOutModel.getCardNumber())
                   .putString(nameKey, takeOutModel.getName())
                   .putString(provinceKey, takeOutModel.getProvince())
                   .putString(cityKey, takeOutModel.getCity()).commit();
    }

    /** 恢复保存的银行卡信息 */
    private void restoreTakeOutInfo() {
        SharedPreferences pref = getSharedPreferences(UserInfo.getUserLogInId(this), Context.MODE_PRIVATE);
        String bankName = pref.getString(bankNameKey, null);
        String bankCardNo = pref.getString(bankNoKey, null);
        String name = pref.getString(nameKey, null);
        String province = pref.getString(provinceKey, null);
        String city = pref.getString(cityKey, null);
        // 设置缓存的数据
        if (!TextUtils.isEmpty(bankName)) {
            bankText.setText(bankName);
            takeOutModel.setBankName(bankName);
        }

        // The address is restored only when both province and city were saved; otherwise the label
        // keeps its placeholder.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {

            String address = formatAddress(province, city);
            cardAddressText.setText(address);
            takeOutModel.setProvince(province);
            takeOutModel.setCity(city);
        }

        if (!TextUtils.isEmpty(bankCardNo)) {
            cardNumberEdit.setText(bankCardNo);
            takeOutModel.setCardNumber(bankCardNo);
        }

        if (!TextUtils.isEmpty(name)) {
            cardNameEdit.setText(name);
            takeOutModel.setName(name);
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }
    /**
     * 银行卡号输入四个数字一个空格
     * @param editText-控件对象
     */
    public void addCardNumberSpacing(EditText editText) {
        // beforeTextChanged records the old length and space count and clears the buffer.
        // onTextChanged copies the new text into the buffer and decides whether to format.
        // afterTextChanged rebuilds the text as groups of four and puts the cursor back. For
        // example, typing the fifth digit of "12345" turns it into "1234 5".
        editText.addTextChangedListener( new TextWatcher() {

            private StringBuffer buffer = new StringBuffer();// 定义一个StringBuffer来存储字符
            int lastLength=0;
            int currentLength=0;
            boolean needFormat=false;
            int cursorPosition=0;
            int spaceCount=0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Formatting needs a length change and more than 3 characters, so the first four
                // digits are never regrouped.
                currentLength=s.length();
                buffer.append(s.toString());
                // 格式化过程中的setText会再次回调，此时needFormat为true，置回false以免重复格式化
                if(currentLength!=lastLength && currentLength>3 && !needFormat){
                    needFormat=true;
                }else{
                    needFormat=false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastLength=s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCount=0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {

                        spaceCount++ ;
                    }
                }
            }

            private char[] chars;


            @Override
            public void afterTextChanged(Editable s) {
                if(needFormat){
                    cursorPosition=editText.getSelectionEnd();
                    int index=0;
                    // Removes every existing space first so that grouping always starts from bare
                    // digits.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        }else{
                            index++;
                        }
                    }

                    index = 0;
                    int spaceAppendCount=0;
                    while (index < buffer.length()) {
                        // The indexes are checked after earlier inserts have shifted the text, so
                        // 4, 9, 14 and 19 fall after each block of four digits. For example,
                        // "1234567890" becomes "1234 5678 90". At most four spaces are added.
                        if (index == 4 || index == 9 || index == 14 ||index==19) {
                            buffer.insert(index, ' ');
                            spaceAppendCount++;
                        }
                        index++;
                    }
                    // The cursor moves forward only by newly added spaces. For example, typing the
                    // fifth digit at the end leaves the cursor at 5, one space is added against
                    // none before, and the cursor moves to 6, after the digit.
                    if(spaceAppendCount>spaceCount){
                        cursorPosition+=(spaceAppendCount-spaceCount);
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into the new text so that setSelection gets a valid index.
                    if(cursorPosition>str.length()){
                        cursorPosition=str.length();
                    }else if(cursorPosition<0){
                        cursorPosition=0;
                    }
                    // setText calls this watcher again. needFormat is still true then, so
                    // onTextChanged flips it to false and the nested afterTextChanged does
                    // nothing, which prevents endless reformatting.
                    editText.setText(str);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, cursorPosition);
                    needFormat=false;
                }
            }

        });
    }
     //自定义倒计时控件
    class VerifyCountDownTimer extends CountDownTimer{

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            verifyCodeButton.setText(getResources().getText(R.string.getverificationcode));

            verifyCodeButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. For example, 119500 ms shows "119s". The button stays
            // disabled until onFinish puts back the label and makes it clickable.
            verifyCodeButton.setClickable(false);
            verifyCodeButton.setText(millisUntilFinished / 1000+"s");
        }
    }

}
