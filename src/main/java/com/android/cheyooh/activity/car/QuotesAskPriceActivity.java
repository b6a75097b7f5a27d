/*
 * Collects a name and phone number for one car style and posts them as car_consult_price. The
 * request is keyed by the car id rather than the series and also carries the city, dealer, apply
 * type, source and entry page. Both public entries go through open, which fills the same extras;
 * the style-list entry leaves the dealer null, so it is sent empty. It reuses
 * AskMinimumPriceActivity's layout and encode helper but wires only the submit button. A
 * successful reply saves the series to "my cars" and closes the screen; any other outcome
 * re-enables submit.
 */
package com.android.cheyooh.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks the price of one car style (from the series' style list, or of a dealer's price cut): the
 * user leaves a name and a phone number, sent with the style, city, dealer and the source code of
 * the asking screen (m=car_consult_price).
 */
public class QuotesAskPriceActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    /**
     * Only one request kind exists, so the callbacks ignore this id.
     */
    private static final int TASK_CONSULT = 0;

    private String seriesId;
    /**
     * The style's id; this is what the request sends, while seriesId is used only when saving.
     */
    private String carId;
    private String city;
    private String seriesName;
    private String styleName;
    private String picUrl;
    private String price;
    /**
     * Null when the screen is opened from the style list.
     */
    private String dealerId;
    private int source;
    private String pageEnter;
    /**
     * Passed through from the caller and sent encoded; a missing one is sent empty.
     */
    private String applyType;

    private EditText nameEdit;
    private EditText phoneEdit;
    private View submitButton;

    /** From a series' style list: source 1 (select-car tab) or 11. */
    public static void start(Activity activity, String seriesId, String styleId, String city,
                             String seriesName, String styleName, String picUrl, String price,
                             int source, String pageEnter, String applyType) {
        // dealerId is null here, and the style's price fills the price slot.
        open(activity, seriesId, styleId, city, seriesName, styleName, picUrl, null, price, source,
                pageEnter, applyType);
    }

    /** From a price cut: the car, the dealer offering it and its new price; source 21 or 22. */
    public static void startFromPriceCut(Activity activity, String seriesId, String carId, String city,
                         String csName, String typeName, String csPic, String dealerId,
                         String newPrice, int source, String pageEnter, String applyType) {
        // The price cut's new price becomes the price that is shown and saved.
        open(activity, seriesId, carId, city, csName, typeName, csPic, dealerId, newPrice, source,
                pageEnter, applyType);
    }

    private static void open(Activity activity, String seriesId, String carId, String city,
                             String seriesName, String styleName, String picUrl, String dealerId,
                             String price, int source, String pageEnter, String applyType) {
        // Every extra is always put, even null ones, so initData reads back exactly what the
        // caller gave.
        Intent intent = new Intent(activity, QuotesAskPriceActivity.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("carId", carId);
        intent.putExtra("city", city);
        intent.putExtra("seriesName", seriesName);
        intent.putExtra("styleName", styleName);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("dealerId", dealerId);
        intent.putExtra("price", price);
        intent.putExtra("source", source);
        intent.putExtra("pageEnter", pageEnter);
        intent.putExtra("applyType", applyType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_price;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        seriesId = intent.getStringExtra("seriesId");
        carId = intent.getStringExtra("carId");
        city = intent.getStringExtra("city");
        seriesName = intent.getStringExtra("seriesName");
        styleName = intent.getStringExtra("styleName");
        picUrl = intent.getStringExtra("picUrl");
        dealerId = intent.getStringExtra("dealerId");
        price = intent.getStringExtra("price");
        // The default 1 applies only if the extra is missing, which open never allows.
        source = intent.getIntExtra("source", 1);
        pageEnter = intent.getStringExtra("pageEnter");
        applyType = intent.getStringExtra("applyType");
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.ask_price);
        titleBar.setTitleBarListener(this);
        ImageLoader.getInstance().displayImage(picUrl, (ImageView) findViewById(R.id.ask_price_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) findViewById(R.id.ask_price_name)).setText(seriesName);
        // Example: style "GL" and price "12.8" show "GL", a new line, then "12.8万". With no style
        // but a price, the text starts with a new line.
        String info = styleName == null ? "" : styleName;
        if (!TextUtils.isEmpty(price)) {
            info = info + "\n" + price + "万";
        }
        ((TextView) findViewById(R.id.ask_price_info)).setText(info);
        ((TextView) findViewById(R.id.ask_price_city)).setText(city);
        nameEdit = (EditText) findViewById(R.id.ask_price_user_name);
        phoneEdit = (EditText) findViewById(R.id.ask_price_user_phone);
        submitButton = findViewById(R.id.ask_price_submit);
    }

    @Override
    protected void initListener() {
        // The shared layout's detail and price-cut buttons get no listener and no visibility
        // change here.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        // Only submit is wired, but this check keeps any other view routed here from sending a
        // request.
        if (v.getId() != R.id.ask_price_submit) {
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // These are the same checks as in AskMinimumPriceActivity: a blank trimmed name, or a
        // number PhoneNumberValidator rejects, stops before any request.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.please_input_real_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneNumberValidator.isValid(phone)) {
            Toast.makeText(this, R.string.please_input_valid_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the series form, no csId or brandId is sent. Null values become empty, so a null
        // dealerId gives "&distributorIds=".
        String params = "&carId=" + AskMinimumPriceActivity.encode(carId)
                + "&cityName=" + AskMinimumPriceActivity.encode(city)
                + "&distributorIds=" + AskMinimumPriceActivity.encode(dealerId)
                + "&name=" + AskMinimumPriceActivity.encode(name)
                + "&phone=" + AskMinimumPriceActivity.encode(phone)
                + "&applyType=" + AskMinimumPriceActivity.encode(applyType)
                + "&source=" + source
                + "&pageEnter=" + AskMinimumPriceActivity.encode(pageEnter);
        // Stays disabled until a callback runs, so repeated taps send only one request.
        submitButton.setEnabled(false);
        startTask(new BaseNetEngine("car_consult_price", params), TASK_CONSULT);
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Re-enabled before the result is checked, so a rejected submission can be retried.
        submitButton.setEnabled(true);
        if (engine.getResultData().getErrorCode() == 0) {
            Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
            // the series of the style asked for is kept in "my cars"
            QuotesMyCarModel car = new QuotesMyCarModel();
            // Only the series is saved, not the style id, and seriesId must be a numeric string
            // for the int field.
            car.setCsId(Integer.parseInt(seriesId));
            car.setCsName(seriesName);
            car.setCsPic(picUrl);
            car.setCityName(city);
            car.setType(styleName);
            // The dealer is saved as the distributor ids, so a consultation from the style list
            // saves none.
            car.setDistributorIds(dealerId);
            car.setCurrentPrice(price);
            // Brand, power, year and gearbox are not known here and are left unset when saving.
            car.save(this);
            finish();
        } else {
            // An empty server message falls back to the generic failure text.
            String msg = engine.getResultData().getErrorMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.submit_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // A network error re-enables submit and asks the user to check the connection.
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Cancellation only gives the button back.
        submitButton.setEnabled(true);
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

    /** Runs the request on a thread of its own; the reply comes to this screen's callbacks. */
    private void startTask(BaseNetEngine engine, int taskId) {
        // The screen is both the context and the callback for the task.
        ActivityUtil.startTaskWithCode(this, engine, this, taskId);
    }
}
