/*
 * Lets the user view and change nickname, gender and email, while the phone field is display-only.
 * onCreate fills the form from the stored UserInfo. The save button runs submitInfo, which
 * validates the input, starts a network request on a new thread and updates the in-memory userInfo
 * before any reply arrives. The NetTask callbacks then either persist that userInfo and close with
 * RESULT_OK, or reload the stored copy to undo the edits and show an error. Both callbacks act
 * only for request code 1 and only while the progress dialog is still showing.
 */
package com.android.cheyooh.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.home.UserCenterFragment;
import com.android.cheyooh.f.b.wallet.CompleteInfoParser;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.a.user.CompleteInfoRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户信息编辑和显示页面
 * 
 */
public class UserEditInfoActivity extends Activity implements
        View.OnClickListener, NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener{

    private EditText nickNameEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText emailEdit;
    private EditText phoneEdit;

    private Button saveButton;

    private UserInfo userInfo;

    private ProgressDialog progressDialog;
    /** 防止重复提交请求 */
    private boolean submitting = false;

    /** 请求 */
    private NetTask taskRunner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = getLayoutInflater();
        View contentView = mInflater.inflate(R.layout.activity_user_edit_info, null);
        setContentView(contentView);

        bindTitleBar();
        
        initViews();
        // This runs after initViews because it writes straight into the fields that initViews
        // looks up.
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    private void bindTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }
    
    private void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.to_perfect_name_et);
        maleRadio = (RadioButton) findViewById(R.id.rb_man);
        femaleRadio = (RadioButton) findViewById(R.id.rb_women);
        emailEdit = (EditText) findViewById(R.id.et_email);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        saveButton = (Button) findViewById(R.id.to_perfect_save_btn);
        saveButton.setOnClickListener(this);
        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);
        findViewById(R.id.ll_man).setOnClickListener(this);
        findViewById(R.id.ll_women).setOnClickListener(this);
    }

    private void loadUserInfo() {
        userInfo = UserInfo.getUserInfo(this);
        String name = userInfo.getNickName();
        userInfo.getLoginName();
        String phone = userInfo.getMobile();
        String email = userInfo.getEmail();
        int sex = userInfo.getGender();
        int nickNameFlag = userInfo.getIsNickNameEditable();
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
        }
        // When no mobile number is stored, the login name is shown in the phone field instead; the
        // field is disabled in both cases.
        if (TextUtils.isEmpty(phone)) {
            phone = userInfo.getLoginName();
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        phoneEdit.setEnabled(false);
        // Gender codes are 1 for male and 2 for female. Any other stored value leaves both radios
        // as the layout sets them.
        if (sex == 1) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else if (sex == 2) {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        }
        // The nickname can be edited only when the stored flag is exactly 1.
        if (nickNameFlag != 1) {
            nickNameEdit.setEnabled(false);
        }
        if (!TextUtils.isEmpty(name)) {
            nickNameEdit.setText(name);
            nickNameEdit.setSelection(name.length());
        }
    }

    /** 收集并提交用户信息 */
    private void submitInfo() {
        if (submitting) {
            return;
        } else if(!validateInput()) {
            return;
        }
        int newSex;
        String newName = nickNameEdit.getText().toString();
        String newEmail = emailEdit.getText().toString();
        int nickNameFlag = userInfo.getIsNickNameEditable();

        // Any state other than male checked is sent as 2, including a form where neither radio is
        // checked.
        if (maleRadio.isChecked()) {
            newSex = 1;
        } else {
            newSex = 2;
        }

        // The form counts as unchanged only when all three values match exactly, so a trailing
        // space in the name or email counts as a change.
        if (newName.equals(userInfo.getNickName())
                && newEmail.equals(userInfo.getEmail())
                && newSex == userInfo.getGender()) {
            Toast.makeText(this, "您的信息未做修改", Toast.LENGTH_SHORT).show();
            MobclickAgent.onEvent(this, "", "");
            return;
        }
        if (!newName.equals(userInfo.getNickName())) {
            MobclickAgent.onEvent(this, "", "修改车主姓名");
        }
        if (!newEmail.equals(userInfo.getEmail())) {
            MobclickAgent.onEvent(this, "", "修改电子邮箱");
        }
        if (newSex != userInfo.getGender()) {
            MobclickAgent.onEvent(this, "", "");
        }
        submitting = true;
        progressDialog = ProgressDialog.show(
                this,
                null,
                getString(R.string.submit_request_please_wait), true, false);
        CompleteInfoRequest request = null;
        // The new nickname is sent only when it is still editable and actually differs; in every
        // other case the request gets null for the name, so only gender and email change.
        if (nickNameFlag == 1
                && !newName.equals(userInfo.getNickName())) {
            request = new CompleteInfoRequest(newSex, newEmail, newName);
        }
        if (request == null) {
            request = new CompleteInfoRequest(newSex, newEmail, null);
        }
        CachePolicy policy = new CachePolicy(false);
        request.setDataCache(policy);
        // Request code 1 is the value onTaskRunSuccessful and onTaskRunError test for.
        taskRunner = new NetTask(this, request, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();

        submitting = false;
        
        // userInfo is updated before the reply arrives. Changing the name sets the editable flag
        // to 0, so once this is saved the nickname locks after a single change. The error
        // callbacks reload the stored copy to discard these edits.
        if (newName.equals(userInfo.getNickName())) {
            userInfo.setIsNickNameEditable(nickNameFlag);
        } else {
            userInfo.setIsNickNameEditable(0);
            userInfo.setNickName(newName);
        }
        userInfo.setGender(newSex);
        userInfo.setEmail(newEmail);
    }
    
    /** 验证输入内容是否符合规范 
     * @return true 通过验证通过, false 未通过验证*/
    private boolean validateInput() {
        // Besides checking the fields, this method can close the screen itself. When the email and
        // gender match the stored values, it returns true only if the name is editable and differs
        // from the login name, or from the stored nickname when there is no login name. Otherwise
        // it shows the saved toast, sets RESULT_OK, finishes, and returns false so that submitInfo
        // stops. Example: with flag 0 and the same email and gender, the screen closes as saved
        // and nothing is sent.
        boolean result = true;
        String newName = nickNameEdit.getText().toString();
        String newEmail = emailEdit.getText().toString();
        int nickNameFlag = userInfo.getIsNickNameEditable();
        
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this, R.string.please_input_real_name,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(newEmail)) {
            Toast.makeText(this, R.string.please_input_email,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PhoneNumberValidator.isValidEmail(newEmail)) {
            Toast.makeText(this, R.string.please_input_valid_email,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // This uses the same rule as submitInfo: 1 only when male is checked, otherwise 2.
        int newSex = maleRadio.isChecked()? 1 : 2;
        if (newEmail.equals(userInfo.getEmail())
                && newSex == userInfo.getGender()) {
            if (nickNameFlag == 1) {
                String loginname = userInfo.getLoginName();                
                if (TextUtils.isEmpty(loginname)) {
                    if (!newName.equals(userInfo.getNickName())) 
                        return true;
                } else if (!loginname.equals(newName)) {
                    return true;
                }
            }

            Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            return false;
        }
        
        return result;
    }

    @Override
    public void onClick(View v) {
        // The two radio buttons and their row containers are kept mutually exclusive by hand,
        // checking one and clearing the other.
        switch (v.getId()) {
        case R.id.to_perfect_save_btn:
            MobclickAgent.onEvent(this, "4_2_1_1");
            submitInfo();
            break;
        case R.id.rb_man:
        case R.id.ll_man:  //选择男
            LogUtil.log("", "click ");
            femaleRadio.setChecked(false);
            maleRadio.setChecked(true);
            break;
        case R.id.rb_women:
        case R.id.ll_women: //选择女
            LogUtil.log(" women ", "click ");
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine result) {
        // Requiring the dialog to still be showing means a reply that arrives after it was
        // dismissed is ignored.
        if (requestCode == 1
                && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

            CompleteInfoParser parser = (CompleteInfoParser) result
                    .getResultData();
            String message = parser.getMessage();
            int code = parser.getCode();
            // A non-zero code from the parser is treated as failure. The server message is shown
            // when one is present, and the generic string otherwise.
            if (code != 0) {
                userInfo = UserInfo.getUserInfo(this);// submitInfo changed it before sending: back to what is saved
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(this, R.string.request_falid,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                MobclickAgent.onEvent(this, "4_2_1_1_4");
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(this, R.string.submit_success,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                // Only on success is the already-updated userInfo written to storage before the
                // screen closes.
                UserInfo.saveUserInfo(this, userInfo);
                UserCenterFragment.resultFlag = 257;
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Override
    public void onTaskRunError(int requestCode) {
        if (requestCode == 1
                && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            userInfo = UserInfo.getUserInfo(this);// submitInfo changed it before sending: back to what is saved
            Toast.makeText(this, R.string.request_falid, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // Going back records an event and closes the screen without saving the form.
        MobclickAgent.onEvent(this, "");
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onCloseClick() {

    }
}
