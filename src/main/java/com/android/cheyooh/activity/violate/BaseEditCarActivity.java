/*
 * Holds the whole add-or-edit car form that subclasses share. Choosing a city returns a CityRule,
 * which decides whether the engine-number and frame-number inputs show and how they are checked.
 * Province, type and date pickers fill the remaining fields. On save, the form is validated,
 * copied into carInfo and sent with the subclass's engine on its own thread. Success merges stored
 * violation totals, writes the car locally and hands the result intent to onSaveSuccess. A text
 * snapshot taken after listeners are set lets isInfoChanged compare the form with its opening
 * state.
 */
package com.android.cheyooh.activity.violate;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 添加/编辑车辆的表单：查询城市、车牌（省份简称 + 号码）、按城市规则填写发动机号/车架号、
 * 车辆类型与保险/保养信息。保存时先校验，再提交服务器，成功后存入本地并返回
 * {@code user_car}、{@code query_city}、{@code from}。
 *
 * 子类按需覆盖钩子：添加页覆盖 initData/buildCarInfo/createTask/onEventClick，
 * 编辑页覆盖 initViews/createSaveEngine/checkBeforeSave/onSaveSuccess 等；视图在
 * initData 与 initView 两处都会绑定（只绑定一次），因此无论哪个钩子被清空都能使用。
 */
public abstract class BaseEditCarActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback {

    /**
     * Request codes that onActivityResult matches for the city and province pickers.
     */
    public static final int REQUEST_CITY = 1000;
    public static final int REQUEST_REGION = 1001;
    /**
     * Tag for the save request. It is the only task this class starts, so the callbacks do not
     * check it.
     */
    private static final int TASK_SAVE = 1;

    /** 车辆类型编号：小型汽车、大型汽车、新能源小型车、新能源大型车 */
    public static final String[] CAR_TYPE_NOS = {"02", "01", "52", "51"};
    /**
     * These labels are parallel to CAR_TYPE_NOS by index, and the picker dialog relies on that
     * order.
     */
    public static final String[] CAR_TYPE_NAMES = {"小型汽车", "大型汽车", "新能源小型车", "新能源大型车"};

    /** 普通车牌号码 6 位、新能源 7 位：字母开头，字母与数字 */
    private static final Pattern PLATE_NUMBER = Pattern.compile("^[A-Z][A-Z0-9]{5,6}$");

    // 视图（同一视图的两个名字供两类子类使用）
    protected TitleBarLayout titleBar;
    protected TextView cityText;
    protected TextView cityNameView;
    protected TextView lpnRegionText;
    protected TextView shortCityNameView;
    protected EditText lpnNumberEdit;
    protected EditText vinEdit;
    protected EditText vfnEdit;
    protected View vinLayout;
    protected View vfnLayout;
    protected TextView carTypeNoText;
    protected TextView carTypeText;
    protected TextView safeDealTimeText;
    protected TextView safeRegDateText;
    protected EditText maintainDicEdit;
    protected TextView maintainDateText;
    protected Button saveButton;
    protected Button bottomButton;

    // 数据
    protected UserCarInfo carInfo;
    protected CityRule cityRule;
    protected String cityName;
    protected String shortCityName;
    protected CityMuchModels.City queryCity;
    protected String queryCityName;
    protected String lpnRegion;
    protected String lpnNumber;
    protected String vin;
    protected String vfn;
    protected String energyType;
    protected String carTypeName;
    protected String carTypeNo;
    /**
     * Set only in fillCarFromForm, from the typed value, or 0 when that value is empty or
     * unparsable.
     */
    protected double maintainDic;

    /**
     * Stays true once set, so bindViews looks views up and applies the default car type only once,
     * even though it is reached from two hooks.
     */
    private boolean viewsBound = false;
    /**
     * Null until initListener ends. Before that, isInfoChanged always reports a change.
     */
    private String originalSnapshot;
    /**
     * Kept so onDestroy can detach and cancel a save still running.
     */
    private NetTask saveTask;
    private ProgressDialog progressDialog;

    // ---------------------------------------------------------------- BaseActivity hooks

    @Override
    protected void initData() {
        // Views are bound before buildCarInfo so that an override of it can already use them.
        bindViews();
        // A car that is already set, for example by a subclass before this point, is kept rather
        // than replaced.
        if (carInfo == null) {
            carInfo = buildCarInfo();
        }
    }

    @Override
    protected void initView() {
        bindViews();
        initTitleBar();
        initViews();
    }

    @Override
    protected void initListener() {
        View vaoLayout = findViewById(R.id.edit_car_vao_layout);
        // The clickable and enabled states are read as they are at this moment, so a layout or
        // subclass that turns them off leaves the city or province picker without a listener.
        if (vaoLayout.isClickable()) {
            vaoLayout.setOnClickListener(this);
        }
        if (lpnRegionText.isEnabled()) {
            lpnRegionText.setOnClickListener(this);
        }
        carTypeNoText.setOnClickListener(this);
        safeDealTimeText.setOnClickListener(this);
        safeRegDateText.setOnClickListener(this);
        maintainDateText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        initListeners();
        // The snapshot is taken after initListeners, so values a subclass fills in while setting
        // up count as the unchanged state.
        originalSnapshot = snapshot();
    }

    @Override
    protected void refreshOnResume() {
    }

    // ---------------------------------------------------------------- subclass hooks

    protected void initTitleBar() {
        // Page type 0 shows the add title, and any other value shows the edit title.
        titleBar.setTitleText(getPageType() == 0 ? R.string.add_car : R.string.edit_car);
        titleBar.setTitleBarListener(new TitleBarLayout.TitleBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onNaviItemClick(int position) {
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onActionClick() {
            }
        });
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void showCityInfo() {
        if (cityRule != null) {
            cityName = cityRule.getName();
            shortCityName = cityRule.getShort_name();
            cityText.setText(cityName);
            // The province is filled from the city's short name only while no province has been
            // chosen and the field can be edited. An earlier choice is never overwritten.
            if (TextUtils.isEmpty(lpnRegion) && lpnRegionText.isEnabled()) {
                lpnRegionText.setText(shortCityName);
            }
        }
    }

    /** 新建一份车辆信息（添加页） */
    protected UserCarInfo buildCarInfo() {
        return new UserCarInfo();
    }

    protected BaseNetEngine createTask() {
        // A null engine makes save stop after validation and filling carInfo, with no dialog and
        // no request.
        return null;
    }

    protected BaseNetEngine createSaveEngine() {
        return createTask();
    }

    /** 默认车辆类型在 {@link #CAR_TYPE_NOS} 中的位置 */
    protected int getCarType() {
        return 0;
    }

    /** 0 添加，1 编辑 */
    protected int getPageType() {
        return 0;
    }

    protected boolean checkBeforeSave() {
        // Returning false ends save silently, so an override should show its own message.
        return true;
    }

    protected void onEventClick(int viewId) {
    }

    protected void reportEvent(int viewId) {
    }

    /** 添加成功：返回结果并进入该车的违章页 */
    protected void onSaveSuccess(Intent intent) {
        setResult(RESULT_OK, intent);
        // The extra is 1 for the add page and 2 for edit, as set in onTaskRunSuccessful. 1 is used
        // if it is missing.
        TrafficViolationQueryActivity.launch(this, carInfo, intent.getIntExtra("from", 1));
        finish();
    }

    // ---------------------------------------------------------------- views

    private void bindViews() {
        if (viewsBound) {
            return;
        }
        viewsBound = true;
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        cityText = (TextView) findViewById(R.id.edit_car_vao_text);
        cityNameView = cityText;
        lpnRegionText = (TextView) findViewById(R.id.edit_car_lpn_region);
        shortCityNameView = lpnRegionText;
        lpnNumberEdit = (EditText) findViewById(R.id.edit_car_lpn_number);
        vinEdit = (EditText) findViewById(R.id.edit_car_vin);
        vfnEdit = (EditText) findViewById(R.id.edit_car_vfn);
        vinLayout = findViewById(R.id.edit_car_vin_layout);
        vfnLayout = findViewById(R.id.edit_car_vfn_layout);
        carTypeNoText = (TextView) findViewById(R.id.edit_car_type_no);
        carTypeText = (TextView) findViewById(R.id.edit_car_type_name);
        safeDealTimeText = (TextView) findViewById(R.id.edit_car_safe_deal_time);
        safeRegDateText = (TextView) findViewById(R.id.edit_car_safe_reg_date);
        maintainDicEdit = (EditText) findViewById(R.id.edit_car_maintain_dic);
        maintainDateText = (TextView) findViewById(R.id.edit_car_maintain_date);
        saveButton = (Button) findViewById(R.id.btn_save);
        bottomButton = saveButton;
        // The default index is clamped into range: -1 becomes 0 and 7 becomes 3.
        selectCarType(CAR_TYPE_NOS[Math.max(0, Math.min(getCarType(), CAR_TYPE_NOS.length - 1))]);
    }

    /** 按城市规则显示/隐藏发动机号、车架号输入 */
    protected void updateViews() {
        // Without a rule, both inputs stay visible and validate never reaches their checks.
        if (cityRule == null) {
            vinLayout.setVisibility(View.VISIBLE);
            vfnLayout.setVisibility(View.VISIBLE);
            return;
        }
        vinLayout.setVisibility(cityRule.hasVinRule() ? View.VISIBLE : View.GONE);
        vfnLayout.setVisibility(cityRule.hasVfnRule() ? View.VISIBLE : View.GONE);
        if (cityRule.hasVinRule()) {
            vinEdit.setHint(cityRule.getVinInputHint());
        }
        if (cityRule.hasVfnRule()) {
            vfnEdit.setHint(cityRule.getVfnInputHint());
        }
    }

    protected void selectCarType(String typeNo) {
        // An unknown or null code falls back to index 0, the first type.
        int index = 0;
        for (int i = 0; i < CAR_TYPE_NOS.length; i++) {
            if (CAR_TYPE_NOS[i].equals(typeNo)) {
                index = i;
                break;
            }
        }
        carTypeNo = CAR_TYPE_NOS[index];
        // Indexes 2 and 3 are the new-energy types, and the rest count as fuel cars.
        energyType = index >= 2 ? "新能源汽车" : "燃油汽车";
        carTypeNoText.setText(CAR_TYPE_NAMES[index]);
    }

    /** 表单内容与打开时不同 */
    protected boolean isInfoChanged() {
        return originalSnapshot == null || !originalSnapshot.equals(snapshot());
    }

    private String snapshot() {
        // The car type is compared by its code, so changing the type alone still marks the form as
        // changed.
        return cityText.getText() + "|" + lpnRegionText.getText() + "|" + lpnNumberEdit.getText()
                + "|" + vinEdit.getText() + "|" + vfnEdit.getText() + "|" + carTypeNo
                + "|" + carTypeText.getText() + "|" + safeDealTimeText.getText()
                + "|" + safeRegDateText.getText() + "|" + maintainDicEdit.getText()
                + "|" + maintainDateText.getText();
    }

    // ---------------------------------------------------------------- checks

    /** 车牌号码（不含省份简称）格式：普通 6 位、新能源 7 位，字母开头 */
    public static boolean isPlateNumberValid(String number) {
        // The text is trimmed and uppercased before matching, so " a12345 " passes. "A1234" (5
        // chars) and "A1234567" (8 chars) fail.
        return number != null && PLATE_NUMBER.matcher(number.trim().toUpperCase(Locale.US)).matches();
    }

    /**
     * 校验表单，返回错误提示；通过返回 null。
     */
    public static String validate(CityRule rule, String region, String number, String vin, String vfn) {
        // The checks run in this order and return the first failure. A missing city is reported
        // before any plate error.
        if (rule == null) {
            return "请选择查询城市";
        }
        if (TextUtils.isEmpty(region)) {
            return "请选择车牌所在省份";
        }
        if (!isPlateNumberValid(number)) {
            return "请输入正确的车牌号码";
        }
        // Engine and frame numbers are checked only when the chosen city's rule asks for them, and
        // the error text comes from that rule.
        if (rule.hasVinRule() && !rule.validateVin(vin)) {
            return rule.getVinErrorHint();
        }
        if (rule.hasVfnRule() && !rule.validateVfn(vfn)) {
            return rule.getVfnErrorHint();
        }
        return null;
    }

    // ---------------------------------------------------------------- actions

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both hooks run on every click before routing, including clicks on views that start
        // nothing here.
        onEventClick(id);
        reportEvent(id);
        if (id == R.id.edit_car_vao_layout) {
            Intent intent = new Intent(this, VAOCityChooseActivity.class);
            intent.putExtra("city", cityText.getText().toString());
            // The page type goes along as from, so the city picker can tell add from edit.
            intent.putExtra("from", getPageType());
            startActivityForResult(intent, REQUEST_CITY);
        } else if (id == R.id.edit_car_lpn_region) {
            startActivityForResult(new Intent(this, ChoiceProvinceActivity.class), REQUEST_REGION);
        } else if (id == R.id.edit_car_type_no) {
            new AlertDialog.Builder(this).setItems(CAR_TYPE_NAMES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the dialog's labels, which line up with CAR_TYPE_NOS.
                    selectCarType(CAR_TYPE_NOS[which]);
                }
            }).show();
        } else if (id == R.id.edit_car_safe_deal_time || id == R.id.edit_car_safe_reg_date
                || id == R.id.edit_car_maintain_date) {
            pickDate((TextView) v);
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The text is set to opaque black, presumably replacing a hint-style color the
                // label had before a date was chosen.
                target.setTextColor(0xFF000000);
                // The picker's month is zero-based, so it is shifted by one: month 2, day 5 is
                // written as "-03-05".
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    protected void save() {
        lpnRegion = lpnRegionText.getText().toString().trim();
        // Plate, engine and frame numbers are uppercased here, so validation and storage see the
        // same text.
        lpnNumber = lpnNumberEdit.getText().toString().trim().toUpperCase(Locale.US);
        vin = vinEdit.getText().toString().trim().toUpperCase(Locale.US);
        vfn = vfnEdit.getText().toString().trim().toUpperCase(Locale.US);
        String error = validate(cityRule, lpnRegion, lpnNumber, vin, vfn);
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkBeforeSave()) {
            return;
        }
        // carInfo can still be null if a subclass cleared it or skipped initData.
        if (carInfo == null) {
            carInfo = buildCarInfo();
        }
        fillCarFromForm();
        BaseNetEngine engine = createSaveEngine();
        if (engine == null) {
            return;
        }
        // The dialog is indeterminate and not cancelable, so it stays until a task callback
        // dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.saving_car), true, false);
        saveTask = new NetTask(this, engine, TASK_SAVE);
        saveTask.setCallback(this);
        // The task runs on a new thread, and its result comes back to this screen's callbacks.
        new Thread(saveTask).start();
    }

    private void fillCarFromForm() {
        // The stored plate is province plus number, such as a region followed by "A12345".
        carInfo.setLpn(lpnRegion + lpnNumber);
        // cityRule is not null here, because validate rejects a missing rule.
        carInfo.setVao(cityRule.getName());
        carInfo.setCityId(cityRule.getCityCode());
        carInfo.setVin(vin);
        carInfo.setVfn(vfn);
        carInfo.setCarTypeNo(carTypeNo);
        carInfo.setCarType(carTypeText.getText().toString().trim());
        carInfo.setSafeDealTime(safeDealTimeText.getText().toString().trim());
        carInfo.setSafeRegDate(safeRegDateText.getText().toString().trim());
        carInfo.setMaintainDate(maintainDateText.getText().toString().trim());
        String dic = maintainDicEdit.getText().toString().trim();
        try {
            maintainDic = TextUtils.isEmpty(dic) ? 0 : Double.parseDouble(dic);
        } catch (NumberFormatException e) {
            maintainDic = 0;
        }
        carInfo.setMaintainDic(maintainDic);
        if (TextUtils.isEmpty(carInfo.getCarId())) {
            // A new car gets the current time in milliseconds as its id, and an existing id is
            // kept.
            carInfo.setCarId(String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        dismissProgress();
        BaseResultData result = engine.getResultData();
        // A missing result or a nonzero error code counts as failure, and the form stays open.
        if (result == null || result.getErrorCode() != 0) {
            String msg = result == null ? null : result.getErrorMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.save_car_fail) : msg,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The form holds no totals: the car keeps those its last query stored.
        UserCarInfo stored = carInfo.findStoredByLpn(this);
        // Nothing is copied when no stored car has the same plate, so a new car keeps its own
        // totals.
        if (stored != null) {
            carInfo.setIllegalCount(stored.getIllegalCount());
            carInfo.setFine(stored.getFine());
            carInfo.setPoints(stored.getPoints());
        }
        carInfo.saveToDb(this);
        // The add page always rebuilds the query city from the saved car. Edit keeps the chosen
        // city unless none was set.
        if (queryCity == null || getPageType() == 0) {
            CityMuchModels cities = new CityMuchModels();
            cities.initcitys(carInfo);
            if (cities.getCityCount() > 0) {
                // The first city built from the car becomes the query city, and an empty list
                // leaves it as it was.
                queryCity = cities.getCitysAtPosition(0);
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_car", carInfo);
        bundle.putSerializable("query_city", queryCity);
        // The from value is 1 for add and 2 for edit, read again by the default onSaveSuccess.
        bundle.putInt("from", getPageType() == 0 ? 1 : 2);
        intent.putExtras(bundle);
        onSaveSuccess(intent);
    }

    @Override
    public void onTaskRunError(int taskId) {
        dismissProgress();
        Toast.makeText(this, R.string.save_car_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        dismissProgress();
    }

    private void dismissProgress() {
        // The isShowing check avoids dismissing a dialog that is already closed, since the field
        // is not cleared afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no extras changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUEST_CITY) {
            CityRule rule = (CityRule) data.getExtras().getSerializable("city");
            if (rule != null) {
                cityRule = rule;
                queryCityName = rule.getName();
                showCityInfo();
                // The city text is set again after showCityInfo, so it shows the rule's name even
                // when an override of showCityInfo does not.
                cityText.setText(rule.getName());
                updateViews();
            }
        } else if (requestCode == REQUEST_REGION) {
            // Only the text is updated for display. save reads the province back from this text
            // view.
            lpnRegion = data.getExtras().getString("short_name");
            lpnRegionText.setText(lpnRegion);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            // The callback is removed before cancelling, so a late reply cannot reach this
            // destroyed screen.
            saveTask.setCallback(null);
            saveTask.cancel();
        }
    }
}
