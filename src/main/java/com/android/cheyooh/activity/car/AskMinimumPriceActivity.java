/*
 * Collects a name and phone number for a car series and posts them as the car_consult_price
 * request through a background task. The request also carries the series, brand, city, dealer ids,
 * source and entry page. The two launch methods differ only in which extras they fill; initData
 * reads all of them back, so extras the series-list entry leaves out stay null and are sent as
 * empty values. initData must run before initView, which shows those fields, and initView before
 * initListener, which uses the views it finds. A successful reply saves the series to "my cars"
 * and closes the screen.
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
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.PhoneNumberValidator;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the dealers of a car series for their lowest price: the user leaves a name and a phone
 * number, sent with the series (m=car_consult_price). From here the series' styles
 * (CarDetailActivity) and its price cuts (PriceReduceDetailActivity) can be opened.
 * Opened from the series lists (launch/start with id, name, picture) and from "my cars" (launch
 * with the saved car's fields).
 */
public class AskMinimumPriceActivity extends BaseActivity implements View.OnClickListener,
        NetTask.NetTaskCallback, TitleBarLayout.TitleBarListener {

    /**
     * Id of the only request this screen starts; the callbacks never check it.
     */
    private static final int TASK_CONSULT = 0;

    private String seriesId;
    private String seriesName;
    private String seriesPic;
    private String brandId;
    /**
     * Shown and sent as given; when no caller supplied one, initData puts in a saved city.
     */
    private String cityName;
    private String styleName;
    /**
     * Passed through untouched as one string, both in the request and in the saved car.
     */
    private String distributorIds;
    private String currentPrice;
    private String power;
    private String carYear;
    private String gearBox;
    /**
     * Sent as the source parameter and passed on to the styles screen.
     */
    private int fromSource;
    private String pageEnter;

    private EditText nameEdit;
    private EditText phoneEdit;
    private View submitButton;

    /** From a series list: the series id, name and picture. */
    public static void launch(Activity activity, String id, String name, String pic, int from,
                              String pageEnter) {
        // Only the series fields are set, so brandId, cityName, type and the other saved-car
        // fields read back as null in initData.
        Intent intent = new Intent(activity, AskMinimumPriceActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("pic", pic);
        intent.putExtra("from", from);
        intent.putExtra("pageEnter", pageEnter);
        activity.startActivity(intent);
    }

    /** The same as {@link #launch(Activity, String, String, String, int, String)}. */
    public static void start(Activity activity, String id, String name, String pic, int from,
                             String pageEnter) {
        launch(activity, id, name, pic, from, pageEnter);
    }

    /** From "my cars": a car saved with the style, city and dealers its price was asked for. */
    public static void launch(Activity activity, String brandId, String csId, String cityName,
                              String csName, String type, String csPic, String distributorIds,
                              String currentPrice, String power, String carYear, String gearBox,
                              int from, String pageEnter) {
        Intent intent = new Intent(activity, AskMinimumPriceActivity.class);
        intent.putExtra("id", csId);
        intent.putExtra("name", csName);
        intent.putExtra("pic", csPic);
        intent.putExtra("brandId", brandId);
        intent.putExtra("cityName", cityName);
        // Stored under the key type but read into styleName, which is shown and saved but never
        // sent in the request.
        intent.putExtra("type", type);
        intent.putExtra("distributorIds", distributorIds);
        intent.putExtra("currentPrice", currentPrice);
        intent.putExtra("power", power);
        intent.putExtra("carYear", carYear);
        intent.putExtra("gearBox", gearBox);
        intent.putExtra("from", from);
        intent.putExtra("pageEnter", pageEnter);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_price;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        seriesId = intent.getStringExtra("id");
        seriesName = intent.getStringExtra("name");
        seriesPic = intent.getStringExtra("pic");
        brandId = intent.getStringExtra("brandId");
        cityName = intent.getStringExtra("cityName");
        styleName = intent.getStringExtra("type");
        distributorIds = intent.getStringExtra("distributorIds");
        currentPrice = intent.getStringExtra("currentPrice");
        power = intent.getStringExtra("power");
        carYear = intent.getStringExtra("carYear");
        gearBox = intent.getStringExtra("gearBox");
        // The default applies only when the extra is absent, and both launch methods always put
        // one.
        fromSource = intent.getIntExtra("from", CarQuotesMainActivity.TAB_SELECT_CAR);
        pageEnter = intent.getStringExtra("pageEnter");
        // Reached when the screen is opened from a series list, or when the saved car had no city.
        if (TextUtils.isEmpty(cityName)) {
            // as CarDetailActivity: the first saved city, else 深圳
            String[] cities = CityPrefs.getCities(this);
            // A null list and an empty first entry both fall back to 深圳; later saved cities are
            // never looked at.
            cityName = cities == null || TextUtils.isEmpty(cities[0]) ? "深圳" : cities[0];
        }
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.ask_minimum_price);
        titleBar.setTitleBarListener(this);
        ImageLoader.getInstance().displayImage(seriesPic, (ImageView) findViewById(R.id.ask_price_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) findViewById(R.id.ask_price_name)).setText(seriesName);
        ((TextView) findViewById(R.id.ask_price_info)).setText(buildStyleInfo());
        ((TextView) findViewById(R.id.ask_price_city)).setText(cityName);
        nameEdit = (EditText) findViewById(R.id.ask_price_user_name);
        phoneEdit = (EditText) findViewById(R.id.ask_price_user_phone);
        submitButton = findViewById(R.id.ask_price_submit);
        // This layout is shared with QuotesAskPriceActivity, which never touches these two
        // buttons; here they are made visible.
        findViewById(R.id.ask_price_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.ask_price_reduce).setVisibility(View.VISIBLE);
    }

    /** The saved car's style, year, power, gearbox and price, as far as they are known. */
    private String buildStyleInfo() {
        // Example: style "GL", no year, power "1.5T", gearbox "AT" and price "12.8" give "GL 1.5T
        // AT", a new line, then "12.8万". With every part empty the result is an empty string.
        StringBuilder info = new StringBuilder();
        String[] parts = {styleName, carYear, power, gearBox};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // A space goes in only when text already precedes it, so skipped parts never leave
                // leading or double spaces.
                info.append(info.length() > 0 ? " " : "").append(part);
            }
        }
        if (!TextUtils.isEmpty(currentPrice)) {
            // The price gets its own line only when style text came before it; on its own it reads
            // "12.8万".
            info.append(info.length() > 0 ? "\n" : "").append(currentPrice).append("万");
        }
        return info.toString();
    }

    @Override
    protected void initListener() {
        // All three clicks go to this activity's onClick, which tells them apart by view id.
        submitButton.setOnClickListener(this);
        findViewById(R.id.ask_price_detail).setOnClickListener(this);
        findViewById(R.id.ask_price_reduce).setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ask_price_submit) {
            submit();
        } else if (id == R.id.ask_price_detail) {
            // The styles screen gets the same entry page and source, so both values carry on to
            // it.
            Intent intent = new Intent(this, CarDetailActivity.class);
            intent.putExtra("id", seriesId);
            intent.putExtra("name", seriesName);
            intent.putExtra("pageEnter", pageEnter);
            intent.putExtra("from", fromSource);
            startActivity(intent);
        } else if (id == R.id.ask_price_reduce) {
            // The price-cut screen takes the series and city under the keys seriesId and city, not
            // id.
            Intent intent = new Intent(this, PriceReduceDetailActivity.class);
            intent.putExtra("seriesId", seriesId);
            intent.putExtra("city", cityName);
            intent.putExtra("pageEnter", pageEnter);
            startActivity(intent);
        }
    }

    private void submit() {
        // Both fields are trimmed first, so a name made only of spaces is rejected as empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.please_input_real_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // A number that fails PhoneNumberValidator stops the submission here, before any request
        // is sent.
        if (!PhoneNumberValidator.isValid(phone)) {
            Toast.makeText(this, R.string.please_input_valid_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every string value is URL-encoded and null ones become empty, so a null brandId and the
        // name "a b" give "&brandId=" and "&name=a+b". The int source is appended as is.
        String params = "&csId=" + encode(seriesId) + "&brandId=" + encode(brandId)
                + "&cityName=" + encode(cityName) + "&distributorIds=" + encode(distributorIds)
                + "&name=" + encode(name) + "&phone=" + encode(phone)
                + "&source=" + fromSource + "&pageEnter=" + encode(pageEnter);
        // Stays disabled until one of the three callbacks re-enables it, so a second tap cannot
        // send a duplicate request.
        submitButton.setEnabled(false);
        startTask(new BaseNetEngine("car_consult_price", params), TASK_CONSULT);
    }

    /**
     * Package-private so that QuotesAskPriceActivity builds its query the same way; a null value
     * becomes "".
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Re-enabled first, so every outcome, including a server-side error, leaves the form
        // usable for another try.
        submitButton.setEnabled(true);
        // Error code 0 is the only success. Any other code keeps the screen open and shows the
        // server's message, or the generic failure text when that message is empty.
        if (engine.getResultData().getErrorCode() == 0) {
            Toast.makeText(this, R.string.submit_success, Toast.LENGTH_SHORT).show();
            // the series asked for is kept in "my cars"
            QuotesMyCarModel car = new QuotesMyCarModel();
            // The series id is stored as an int, so seriesId has to be a numeric string here.
            car.setCsId(Integer.parseInt(seriesId));
            car.setCsName(seriesName);
            car.setCsPic(seriesPic);
            car.setBrandId(brandId);
            car.setCityName(cityName);
            car.setType(styleName);
            car.setDistributorIds(distributorIds);
            car.setCurrentPrice(currentPrice);
            car.setPower(power);
            car.setCarYear(carYear);
            car.setGearBox(gearBox);
            // The saved fields are exactly the ones the "my cars" launch method takes.
            car.save(this);
            finish();
        } else {
            String msg = engine.getResultData().getErrorMessage();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.submit_fail) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // A network failure only re-enables the form and asks the user to check the connection.
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.net_error_please_check, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Cancellation shows nothing; it just gives the button back.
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
        // This screen is both the context and the callback, and taskId comes back in each
        // callback.
        ActivityUtil.startTaskWithCode(this, engine, this, taskId);
    }
}
