/*
 * Screen for adding a new driver's licence or editing or deleting an existing one, picked by the
 * "driver_license_action" intent extra. Input is checked by validateInput, then sent to the server
 * through a NetTask when the user is logged in, or written straight to the local DriverLicenseDao
 * otherwise. Server replies come back in onTaskRunSuccessful, keyed by task id (1 add, 2 delete, 3
 * update), and end in the same local save, update or delete step. The shared license model is
 * filled from the database or the city picker and is changed in place. The progress dialog's
 * cancel listener stops whichever task is still running.
 */
package com.android.cheyooh.activity.license;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.RegistGuideActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.license.LicenseRequest;
import com.android.cheyooh.net.response.common.CommonResponse;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverLicenseAddUpdateDeleteActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {
    /**
     * 添加
     */
    private static final int ACTION_ADD = 1;
    /**
     * 修改
     */
    private static final int ACTION_UPDATE = 2;

    /**
     * Request code for the city picker started in onCityClick; onActivityResult only reads results
     * carrying this code.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Custom result code sent back to the caller after a delete, so it can tell a deletion apart
     * from RESULT_OK, which marks an update.
     */
    private static final int RESULT_DELETE = 11;
    /**
     * Chosen in initData from the intent and defaulting to add mode; it decides the title, which
     * button panel is shown and which analytics event fires on back.
     */
    private int action = ACTION_ADD;

    private View questionView;
    private View addBtnView;
    private View updateBtnView;
    private TextView cityView;
    private EditText licenseNoEdit;
    private EditText fileNoEdit;
    private EditText nameEdit;

    /**
     * One task per operation, created on first use and then reused with a fresh engine each time;
     * the ids given to them (1, 3, 2) are the ones onTaskRunSuccessful switches on.
     */
    private NetTask addTask;
    private NetTask updateTask;
    private NetTask deleteTask;
    /**
     * The record being worked on: a fresh model in add mode, or the database row for the passed
     * licence number in update mode. It can stay null if the intent is null or, in update mode,
     * carries no number.
     */
    private DriverLicenseModel license;
    /**
     * Holds the edited values waiting to be written, so the original licence number in license
     * stays available as the key until the write succeeds.
     */
    private DriverLicenseModel updatedLicense = new DriverLicenseModel();
    private ProgressDialog progressDialog;
    /**
     * 删除按钮
     */
    private Button deleteButton;
    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * 聚合搜索按钮
     */
    private Button searchButton;
    /**
     * 用于标识修改过程中，是否修改了当前驾驶证所属城市
     */
    public boolean cityChanged = false;
    /**
     * 用于标识修改过程中，是否修改了当前驾驶证号
     */
    public boolean licenseNoChanged = false;
    /**
     * 用于标识修改过程中，是否修改了当前驾驶证档案编号
     */
    public boolean fileNoChanged = false;
    /**
     * 用于标识修改过程中，是否修改了当前姓名
     */
    public boolean nameChanged = false;
    /**
     * 注册guide显示标记
     */
    private boolean registGuideShown;

    @Override
    protected int getLayoutId() {
        return R.layout.driver_license_add_update_activity;
    }

    @Override
    protected void initData() {
        // In update mode the record is read from the database by licence number, so fields shown
        // later match the stored copy rather than anything the caller passed.
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getIntExtra("driver_license_action", ACTION_ADD);
            if (action == ACTION_UPDATE) {
                String licenseNo = intent.getStringExtra("driver_license_no");
                if (!TextUtils.isEmpty(licenseNo)) {
                    license = DriverLicenseDao.getInstance(this).queryByLicenseNo(licenseNo);
                }
            } else {
                license = new DriverLicenseModel();
            }
        }
    }

    @Override
    protected void initView() {
        questionView = findViewById(R.id.driver_license_question_view);
        addBtnView = findViewById(R.id.driver_license_add_btnView);
        updateBtnView = findViewById(R.id.driver_license_update_btnView);
        cityView = (TextView) findViewById(R.id.driver_license_city);
        licenseNoEdit = (EditText) findViewById(R.id.driver_license_no);
        fileNoEdit = (EditText) findViewById(R.id.driver_license_file_no);
        nameEdit = (EditText) findViewById(R.id.driver_license_name);
        deleteButton = (Button) findViewById(R.id.driver_license_btn_delete);
        saveButton = (Button) findViewById(R.id.driver_license_btn_save);
        searchButton = (Button) findViewById(R.id.driver_license_btn_search);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        // Add mode shows empty fields; update mode fills them from the loaded record.
        if (action == ACTION_ADD) {
            titleBar.setTitleText(R.string.driver_license_title_add);
            addBtnView.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleText(R.string.driver_license_title_update);
            updateBtnView.setVisibility(View.VISIBLE);
            fillLicenseFields();
        }
    }

    /**
     * Does nothing when no record was found. The city text switches to the highlight colour only
     * when a city is set, so an empty city keeps the layout's placeholder style.
     */
    private void fillLicenseFields() {
        if (license != null) {
            licenseNoEdit.setText(license.getLicenseNo());
            fileNoEdit.setText(license.getFileNo());
            nameEdit.setText(license.getDriver());
            if (!TextUtils.isEmpty(license.getCity())) {
                cityView.setTextColor(getResources().getColor(R.color.color_164c9e));
                cityView.setText(license.getCity());
            }
        }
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
        // Each screen mode reports its own back-navigation event.
        if(action==ACTION_ADD) {
            MobclickAgent.onEvent(context, "z1_4_1_5");
        } else if(action==ACTION_UPDATE) {
            MobclickAgent.onEvent(context, "z1_4_4_6_3");
        }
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
    public void onClick(View v) {
        // The search button is the one that creates the licence in add mode; the save and delete
        // buttons belong to the update panel.
        switch (v.getId()) {
        case R.id.driver_license_btn_delete: // 删除
            deleteLicense();
            break;
        case R.id.driver_license_btn_save: // 保存修改
            updateLicense();
            break;
        case R.id.driver_license_btn_search: // 聚合搜索
            addLicense();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or another request code leaves everything as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            CityRule city = (CityRule) data.getExtras().getSerializable("city");
            String cityName = city.getName();
            // Compared before the record is overwritten, so picking the same city again leaves
            // cityChanged false. The picked city is written into license at once, before any save,
            // and updateLicense later copies it from there.
            cityChanged = !cityName.equals(license.getCity());
            license.setCityCode(city.getCityCode());
            license.setCity(cityName);
            cityView.setTextColor(getResources().getColor(R.color.color_164c9e));
            cityView.setText(cityName);
        }
    }

    /**
     * 选择城市
     *
     * @param view
     */
    public void onCityClick(View view) {
        MobclickAgent.onEvent(context, "z1_4_1_1");
        // The picker is only opened when stored cities exist; the first one is passed as the
        // picker's starting city.
        String[] item = CityPrefs.getCities(context);
        if (item != null) {
            Intent intent = new Intent(this, VAOCityChooseActivity.class);
            intent.putExtra("from", 4);
            intent.putExtra("city", item[0]);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 驾驶证号码
     *
     * @param view
     */
    public void onQuestionMarkClick_01(View view) {
        MobclickAgent.onEvent(context, "z1_4_1_2");
        // Both help icons show the same overlay; only their analytics events differ.
        questionView.setVisibility(View.VISIBLE);
    }

    /**
     * 档案编号
     *
     * @param view
     */
    public void onQuestionMarkClick_02(View view) {
        MobclickAgent.onEvent(context, "z1_4_1_3");
        questionView.setVisibility(View.VISIBLE);
    }

    /**
     * 遮盖
     *
     * @param view
     */
    public void onQuestionMarkClose(View view) {
        questionView.setVisibility(View.GONE);
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        dismissProgress();
        // Add reply: on success the server's copy of the licence, not the local model, is stored,
        // so any fields the server fills in are kept.
        if (taskId == 1) {
            CommonResponse response = (CommonResponse) netEngine.getResultData();
            if (response.getResultCode() == 0) {
                saveLocal(response.getDriverLicense());
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (taskId == 3) {
            ApiResponse response = (ApiResponse) netEngine.getResultData();
            if (response.getResultCode() == 0) { // 修改成功
                // The old number is saved before the fields are overwritten, because updateLocal
                // needs it to find the existing database row.
                String licenseNo = license.getLicenseNo();
                license.setLicenseNo(updatedLicense.getLicenseNo());
                license.setFileNo(updatedLicense.getFileNo());
                license.setDriver(updatedLicense.getDriver());
                updateLocal(licenseNo, updatedLicense);
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (taskId == 2) {
            ApiResponse response = (ApiResponse) netEngine.getResultData();
            if (response.getResultCode() == 0) { // 删除成功
                // The local row is removed only after the server confirms, and RESULT_DELETE tells
                // the caller the licence is gone.
                Toast.makeText(this,"删除成功" , Toast.LENGTH_LONG).show();
                setResult(RESULT_DELETE);
                DriverLicenseDao.getInstance(this).deleteLicense(license);
                finish();
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Errors and cancels only close the dialog; the form keeps its input so the user can try
        // again.
        dismissProgress();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        dismissProgress();
    }

    /**
     * 添加驾驶证
     */
    private void addLicense() {
        if (!validateInput()) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Registration guide rule: type 1 shows the guide to logged-out users once per screen
        // instance, tracked by registGuideShown, so a second tap goes on to save. Type 2 shows it
        // on every tap until the user logs in. Any other value, 0 when unset, goes straight to
        // saving.
        int openType = sp.getInt("REGIST_OPEN_TYPE", 0);
        if (openType == 1 && !UserInfo.isLogin(this) && !registGuideShown) {
            Intent intent = new Intent(this, RegistGuideActivity.class);
            startActivity(intent);
            registGuideShown = true;
        } else if (openType == 2 && !UserInfo.isLogin(this)) {
            Intent intent = new Intent(this, RegistGuideActivity.class);
            startActivity(intent);
        } else {
            MobclickAgent.onEvent(context, "z1_4_1_4");
            license.setLicenseNo(licenseNoEdit.getText().toString());
            license.setFileNo(fileNoEdit.getText().toString());
            license.setDriver(nameEdit.getText().toString());
            // Points are added as soon as the form is accepted, before the server or database
            // reports success.
            IntegralHelper.addIntegral(this, null, IntegralEvent.add_driverlicense);
            if (UserInfo.isLogin(this)) { //已登录
                LicenseRequest engine = new LicenseRequest("driverLicense_add", license);
                // The task is built once; later taps only swap in a new engine carrying the
                // current form values.
                if (addTask == null) {
                    addTask = new NetTask(this, engine, 1);
                    addTask.setCallback(this);
                } else {
                    addTask.setEngine(engine);
                }
                new Thread(addTask).start();
                showProgress("正在添加");
            } else { //未登录
                saveLocal(license);
            }
        }
    }

    private void saveLocal(DriverLicenseModel newLicense) {
        // The DAO returns 0 for inserted and 1 for a number that is already stored; any other
        // value is reported as a failure.
        int operate = DriverLicenseDao.getInstance(this).addLicense(newLicense);
        if (operate == 0) {
            Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
            // After a successful add the screen is replaced by the query screen for the new
            // number, not returned to the caller.
            Intent intent = new Intent(this, DriverLicenseQueryActivity.class);
            intent.putExtra("driver_license_no", newLicense.getLicenseNo());
            startActivity(intent);
            finish();
        } else if (operate == 1) {
            Toast.makeText(this, "该驾驶证号码已添加", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "添加失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 修改驾驶证
     */
    private void updateLicense() {
        if (!validateInput()) {
            return;
        }
        // Trimmed fields have their change flags set by validateInput, which must run first; the
        // name flag is set here from the raw text.
        nameChanged = !nameEdit.getText().toString().equals(license.getDriver());
        String oldLicenseNo = license.getLicenseNo();
        updatedLicense.setLicenseNo(licenseNoEdit.getText().toString());
        updatedLicense.setFileNo(fileNoEdit.getText().toString());
        updatedLicense.setDriver(nameEdit.getText().toString());
        // City comes from license, which onActivityResult has already updated if the user picked a
        // new one.
        updatedLicense.setCity(license.getCity());
        updatedLicense.setCityCode(license.getCityCode());
        if(cityChanged) {
            MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾照归属地");
        }
        if(licenseNoChanged) {
            MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾驶证号码");
        }
        if(fileNoChanged) {
            MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改驾驶证档案编号");
        }
        if(nameChanged) {
            MobclickAgent.onEvent(context, "z1_4_4_6_1", "修改姓名");
        }
        // Exactly one "unchanged" event is sent when none of the four flags is set; otherwise one
        // event is sent per changed field.
        if(!cityChanged && !licenseNoChanged && !fileNoChanged && !nameChanged) {
            MobclickAgent.onEvent(context, "z1_4_4_6_1", "未修改");
        }
        if (UserInfo.isLogin(this)) { // 已登录
            // The server finds the row by item id and the old number, since the number itself may
            // be what changed.
            String param = "&itemId=" + license.getItemId() + "&oldlicenseNo=" + oldLicenseNo;
            ApiResponse response = new ApiResponse("driverLicense_update");
            LicenseRequest engine = new LicenseRequest("driverLicense_update",
                    param, updatedLicense, response);
            if (updateTask == null) {
                updateTask = new NetTask(this, engine, 3);
                updateTask.setCallback(this);
            } else {
                updateTask.setEngine(engine);
            }
            new Thread(updateTask).start();
            showProgress("正在修改");
        } else {
            updateLocal(oldLicenseNo, updatedLicense);
        }
    }

    private void updateLocal(String oldLicenseNo, DriverLicenseModel newLicense) {
        // The row is looked up by the old number and replaced with the new values. A false result
        // leaves the screen open with no message.
        boolean success = DriverLicenseDao.getInstance(this).updateLicense(oldLicenseNo, newLicense);
        if (success) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            license.setLicenseNo(updatedLicense.getLicenseNo());
            license.setFileNo(updatedLicense.getFileNo());
            license.setDriver(updatedLicense.getDriver());
            // The caller gets the possibly new number with RESULT_OK so it can reload the right
            // licence.
            data.putExtra("driver_license_no", license.getLicenseNo());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 删除驾驶证
     */
    private void deleteLicense() {
        MobclickAgent.onEvent(context, "z1_4_4_6_2");
        if (UserInfo.isLogin(this)) { //已登录
            // With an empty licence number no request is sent and nothing is shown.
            if (!TextUtils.isEmpty(license.getLicenseNo())) {
                String param = "&licenseNo=" + license.getLicenseNo();
                BaseNetEngine engine = new BaseNetEngine("driverLicense_delete", param);
                if (deleteTask == null) {
                    deleteTask = new NetTask(this, engine, 2);
                    deleteTask.setCallback(this);
                } else {
                    deleteTask.setEngine(engine);
                }
                new Thread(deleteTask).start();
                showProgress("正在删除");
            }
        } else { //未登录
            // Logged-out users only have the local copy, so it is deleted straight away with no
            // server call.
            if (DriverLicenseDao.getInstance(this).deleteLicense(license)) {
                Toast.makeText(this, R.string.home_page_delete_license_success, Toast.LENGTH_LONG).show();
                setResult(RESULT_DELETE);
                finish();
            } else {
                Toast.makeText(this, R.string.home_page_delete_license_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * @return 是否通过验证
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first blocking error, so the user sees one
        // toast at a time. Side effect: licenseNoChanged and fileNoChanged are updated from the
        // trimmed text. The file flag is only set if the licence number is not empty.
        boolean isReady = false;
        // 判断驾照归属地是否为空
        if (TextUtils.isEmpty(license.getCity())) {
            Toast.makeText(this, "驾照归属地不能为空！", Toast.LENGTH_LONG).show();
            return isReady;
        }
        // 判断驾驶证号码是否为空
        String driverLicenceNo = licenseNoEdit.getText().toString().trim();
        //判断驾驶证号码是否修改
        licenseNoChanged = !driverLicenceNo.equals(license.getLicenseNo());
        if (TextUtils.isEmpty(driverLicenceNo)) {
            Toast.makeText(this, "驾驶证号码不能为空", Toast.LENGTH_LONG).show();
            return isReady;
        } else {
            // Accepts 15 characters (14 digits then a digit or X/x) or 18 characters (17 digits
            // then a digit or X/x). For example, seventeen digits followed by "X" match the second
            // part.
            String pattern = "(\\d{14}[\\d|X|x])|(\\d{17}[\\d|X|x])";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(driverLicenceNo);
            // 格式不符时只做提示，不中断校验
            if (!m.matches()) {
                // A wrong format only shows a warning; checking goes on and the input can still
                // pass.
                Toast.makeText(this, "驾驶证号码填写有误！", Toast.LENGTH_LONG).show();
            }
        }
        String fileNo = fileNoEdit.getText().toString().trim();
        //判断驾驶证档案编号是否修改
        fileNoChanged = !fileNo.equals(license.getFileNo());
        if (TextUtils.isEmpty(fileNo)) {
            Toast.makeText(this, "驾驶证档案编号不能为空！", Toast.LENGTH_LONG).show();
            return isReady;
        } else if (fileNo.length() != 12) {
            Toast.makeText(this, "档案编号填写有误！", Toast.LENGTH_LONG).show();
            return isReady;
        }
        isReady = true;
        return isReady;
    }

    private void showProgress(String message) {
        // The dialog is made once and reused. Touching outside does not close it, but the back key
        // cancels it, and the listener then stops whichever tasks are still running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (addTask != null && addTask.isRunning()) {
                        addTask.cancel();
                    }
                    if (updateTask != null && updateTask.isRunning()) {
                        updateTask.cancel();
                    }
                    if (deleteTask != null && deleteTask.isRunning()) {
                        deleteTask.cancel();
                    }
                }
            });
        }
        // A null message falls back to the generic loading string.
        if (message == null) {
            progressDialog.setMessage(getString(R.string.loading_wait));
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // cancel() rather than dismiss() also fires the cancel listener, which checks
            // isRunning and cancels any task still reported as running.
            progressDialog.cancel();
        }
    }
}
