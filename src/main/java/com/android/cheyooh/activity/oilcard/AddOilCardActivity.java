/*
 * Collects an oil card's type, phone number, card number (entered twice) and holder name, and
 * submits them as an AddOilCardRequest. A single TextWatcher on all four fields reruns
 * validateInput without toasts to switch the confirm button between its submit and cancel
 * backgrounds. Pressing the button reruns validateInput with toasts and, if it passes, starts a
 * NetTask of type 1 on a new thread behind a loading dialog. The canSubmit flag blocks a second
 * submit until that task succeeds or fails, and an errorCode of 0 finishes the activity with
 * result code 2, which OilCardCheckActivity answers by reloading its card list.
 */
package com.android.cheyooh.activity.oilcard;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.oil.AddOilCardRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.oilcard.xml.InfoParser;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

/**
 * 添加油卡页面
 */
public class AddOilCardActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback {
    private RelativeLayout sinoLayout, cnpcLayout;
    private ImageView sinoIcon, cnpcIcon;
    private ImageView sinoCheck, cnpcCheck;
    private TextView sinoNameView, cnpcNameView;

    private EditText phoneEdit, cardNoEdit, confirmCardNoEdit, nameEdit;
    private Button confirmButton;

    /**
     * Card type sent with the request; "1" is preselected, and only the two card-type tiles in
     * onClick change it.
     */
    private String cardType = "1"; // 1.中石化 2.中石油

    /**
     * Cleared when a submit starts and set again in onTaskRunSuccessful or onTaskRunError, so taps
     * in between only show the too-frequent toast.
     */
    private boolean canSubmit = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_oil_card;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);

        sinoLayout = (RelativeLayout) findViewById(R.id.rl_sino_content);
        sinoLayout.setOnClickListener(this);
        cnpcLayout = (RelativeLayout) findViewById(R.id.rl_cnpc_content);
        cnpcLayout.setOnClickListener(this);

        sinoIcon = (ImageView) findViewById(R.id.iv_sino_icon);
        cnpcIcon = (ImageView) findViewById(R.id.iv_cnpc_icon);

        sinoCheck = (ImageView) findViewById(R.id.iv_sino_check);
        cnpcCheck = (ImageView) findViewById(R.id.iv_cnpc_check);

        sinoNameView = (TextView) findViewById(R.id.tv_sino_name);
        cnpcNameView = (TextView) findViewById(R.id.tv_cnpc_name);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        cardNoEdit = (EditText) findViewById(R.id.et_card_no);
        confirmCardNoEdit = (EditText) findViewById(R.id.et_confirm_card_no);
        nameEdit = (EditText) findViewById(R.id.et_name);

        confirmButton = (Button) findViewById(R.id.bt_confirm_add);
        confirmButton.setOnClickListener(this);

        // The same watcher serves all four fields, so an edit in any of them re-evaluates the
        // whole form.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validateInput(false)) {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_order_submit_bag));
                } else {
                    confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_order_cancel_bag));
                }
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        cardNoEdit.addTextChangedListener(watcher);
        confirmCardNoEdit.addTextChangedListener(watcher);
        nameEdit.addTextChangedListener(watcher);

        // Setting the text fires the watcher registered above, so the button's first background
        // already reflects the prefilled number.
        phoneEdit.setText(UserInfo.getUserInfo(this).getMobile());// 默认写入手机号
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void applyImmersiveBars(View layout) {
        //透明状态栏
        Window window = getWindow();
        // The status bar is made translucent and tinted with color_c6c6c6, and the layout fits
        // system windows so its content is laid out clear of the bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        layout.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: the four empty checks, then the
     * phone format, each card number's format, and finally that the two card numbers match. With
     * toast false it only reports the result, as the watcher needs; with toast true it also shows
     * the message for that first failure, so a form with an empty phone and a bad card number
     * reports only the phone.
     */
    private boolean validateInput(boolean toast) {
        String phone = phoneEdit.getText().toString();
        String cardNo = cardNoEdit.getText().toString();
        String confirmCardNo = confirmCardNoEdit.getText().toString();
        String name = nameEdit.getText().toString();

        boolean pass = true;
        if (TextUtils.isEmpty(phone)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "请输入您的手机号");
            }
        } else if (TextUtils.isEmpty(cardNo)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "请输入油卡号");
            }
        } else if (TextUtils.isEmpty(confirmCardNo)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "请输入确认油卡号");
            }
        } else if (TextUtils.isEmpty(name)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "请输入持卡人姓名");
            }
        } else if (!StringUtils.isPhoneNumber(phone)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "您输入的手机号格式有误");
            }
        } else if (!isValidCardNo(cardNo)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "您输入的油卡号格式有误");
            }
        } else if (!isValidCardNo(confirmCardNo)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "您输入的确认油卡号格式有误");
            }
        } else if (!cardNo.equals(confirmCardNo)) {
            pass = false;
            if (toast) {
                ToastUtils.showToast(this, "您两次输入的油卡号不一致");
            }
        }
        return pass;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshOnResume() {

    }

    private void updateCardTypeView() {
        // Exactly one tile at a time gets the checked background, the check icon and a white name,
        // and the other gets the unchecked set. Type "1" highlights the sino tile and any other
        // value the cnpc tile.
        if ("1".equals(cardType)) { // 中石化
            sinoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_oil_card_check_bg));
            cnpcLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_oil_card_not_check_bg));

            sinoIcon.setImageResource(R.drawable.shihua_tanchuang_img);
            cnpcIcon.setImageResource(R.drawable.shiyou_xuankadingdan_icon);

            sinoCheck.setImageResource(R.drawable.xuanzhong_tianjaiyouka_icon);
            cnpcCheck.setImageResource(R.drawable.weixuanzhong_icon);

            sinoNameView.setTextColor(getResources().getColor(R.color.white));
            cnpcNameView.setTextColor(getResources().getColor(R.color.color_22458C));
        } else {
            sinoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_oil_card_not_check_bg));
            cnpcLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_oil_card_check_bg));

            sinoIcon.setImageResource(R.drawable.shihua_youkadingdan_icon);
            cnpcIcon.setImageResource(R.drawable.shiyou_tanchuang_img);

            sinoCheck.setImageResource(R.drawable.weixuanzhong_icon);
            cnpcCheck.setImageResource(R.drawable.xuanzhong_tianjaiyouka_icon);

            sinoNameView.setTextColor(getResources().getColor(R.color.color_22458C));
            cnpcNameView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.rl_sino_content:
                cardType = "1";
                updateCardTypeView();
                break;
            case R.id.rl_cnpc_content:
                cardType = "2";
                updateCardTypeView();
                break;
            case R.id.bt_confirm_add:
                // Validation runs before the canSubmit check, so an invalid form shows its field
                // message even while a request is pending.
                if (validateInput(true)) {
                    if (!canSubmit) {
                        ToastUtils.showToast(this, "请求太频繁！");
                        return;
                    }
                    LoadingDialog.createLoadingDialog(this);
                    canSubmit = false;

                    // The confirmation number is not sent; it serves only the equality check in
                    // validateInput.
                    AddOilCardRequest request = new AddOilCardRequest(cardType, phoneEdit.getText()
                            .toString(), cardNoEdit.getText().toString(), nameEdit.getText().toString());
                    NetTask task = new NetTask(context, request, 1);
                    task.setCallback(this);
                    new Thread(task).start();
                }

                break;
        }
    }

    private boolean isValidCardNo(String cardNo) {
        // && binds tighter than ||, so a number passes when it is 16 characters starting with "9"
        // or 19 characters starting with "1"; only the length and the first character are checked.
        // For example, a 16-character number starting with "1" fails.
        return cardNo.length() == 16 && cardNo.startsWith("9") || cardNo.length() == 19
                && cardNo.startsWith("1");
    }

    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine engine) {
        switch (taskType) {
            case 1:
                // The flag and the dialog are reset before the result is read, so a failed add can
                // be submitted again at once.
                canSubmit = true;
                LoadingDialog.hideLoadingDialog();
                InfoParser infoParser = (InfoParser) engine.getResultData();
                if (infoParser != null && infoParser.getErrorCode() == 0) {
                    ToastUtils.showToast(this, "添加油卡成功");
                    // Result code 2 is what OilCardCheckActivity checks for, together with request
                    // code 2, before reloading its card list.
                    setResult(2);
                    finish();
                } else {
                    ToastUtils.showToast(this, "添加油卡异常，请稍后再试");
                }

                break;
        }
    }

    @Override
    public void onTaskRunError(int taskType) {
        if (taskType == 1) {
            canSubmit = true;
            LoadingDialog.hideLoadingDialog();
        }
    }

    @Override
    public void onTaskRunCanceled(int taskType) {
    }
}
