/*
 * Edits an existing car on top of BaseEditCarActivity. It locks the plate region, plate number and
 * query-city fields, then fills the form from the "car" and "query_city" extras. The city used to
 * look up a rule falls back to "currentCity" in the "home_setting" preferences when no query-city
 * name is available. If either the rule or the car is missing, the form stays unfilled. Saving
 * sends the car and its plate as opened through AddCarWithPlateEngine, only after checkBeforeSave
 * confirms a change, and success returns the intent with RESULT_OK.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AddCarWithPlateEngine;
import com.umeng.analytics.MobclickAgent;

public class EditCarActivity extends BaseEditCarActivity {

    /**
     * Holds the plate as opened, which is passed to the save engine together with carInfo.
     */
    private String lpn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_car_temp;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.edit_car_vao_layout).setClickable(false);
        lpnRegionText.setEnabled(false);
        lpnNumberEdit.setEnabled(false);
        lpnNumberEdit.setTextColor(getResources().getColor(R.color.color_828282));
        cityText.setTextColor(getResources().getColor(R.color.color_828282));

        // Focus moves to the vfn field, because the plate fields are disabled.
        vfnEdit.requestFocus();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        String cityName;
        if (bundle != null) {
            UserCarInfo car = (UserCarInfo) bundle.getSerializable("car");
            if (car != null) {
                carInfo = car;
                maintainDic = carInfo.getMaintainDic();
                queryCity = (CityMuchModels.City) bundle.getSerializable("query_city");
                lpn = carInfo.getLpn();
                // queryCityName becomes an empty string when no query-city name is present.
                cityName = queryCity != null && queryCity.getName() != null ? queryCity.getName() : "";
                queryCityName = cityName;
                if (TextUtils.isEmpty(cityName)) {
                    SharedPreferences sp = getSharedPreferences("home_setting", 0);
                    cityName = sp.getString("currentCity", "");
                }
            } else {
                SharedPreferences sp = getSharedPreferences("home_setting", 0);
                cityName = sp.getString("currentCity", "");
            }
        } else {
            SharedPreferences sp = getSharedPreferences("home_setting", 0);
            cityName = sp.getString("currentCity", "");
        }

        CityRuleList query = new CityRuleList(this, 1,
                CityRuleList.CACHE_QUERY_CITY_FILE);
        
        // If parsing fails, cityRule stays unset, and fillCarInfo fills nothing unless the base
        // class already set a rule.
        if (query.isParserSuccess()) {
            cityRule = query.getCityRule(cityName);
        }

        fillCarInfo(cityName);
        updateViews();
        saveButton.setBackgroundResource(R.drawable.btn_order_submit_bag);
        // Places the cursor after the prefilled text.
        vfnEdit.setSelection(vfnEdit.getText().toString().length());
    }

    /**
     * These empty overrides make the base hooks do nothing on this screen.
     */
    @Override
    protected void initTitleBar() {}
    
    @Override
    protected void initListeners() {}
    
    @Override
    protected void initData() {}

    /**
     * Runs only when both cityRule and carInfo are set. The first plate character becomes the
     * region and the rest the number: "X12345" gives "X" and "12345". An empty plate throws at
     * substring.
     */
    protected void fillCarInfo(String cityName) {
        if (cityRule != null && carInfo != null) {
            String licensePlateNumber = carInfo.getLpn();
            lpnRegion = licensePlateNumber.substring(0, 1);
            lpnNumber = licensePlateNumber.substring(1);
            // The passed city name is the fallback when no query-city name is present.
            queryCityName = queryCity != null && queryCity.getName() != null ? queryCity.getName() : cityName;
            vin = carInfo.getVin();
            vfn = carInfo.getVfn();
            cityText.setText(queryCityName);
            lpnRegionText.setText(lpnRegion);
            lpnNumberEdit.setText(lpnNumber);
            vinEdit.setText(vin);
            vfnEdit.setText(vfn);

            String carTypeNo = carInfo.getCarTypeNo();
			
            // Car type codes "51" and "52" select the new-energy label. Any other code, including
            // null, selects the fuel label.
            if ("51".equals(carTypeNo) || "52".equals(carTypeNo)) {
            	energyType = "新能源汽车";
            } else {
            	energyType = "燃油汽车";
            }
            carTypeName = energyType;

            selectCarType(carTypeNo);

            if (!TextUtils.isEmpty(carInfo.getCarType())) {
                // 0xFF000000 is opaque black. Fields without a stored value keep their layout
                // colour.
                carTypeText.setTextColor(0xFF000000);
                carTypeText.setText(carInfo.getCarType());
            }
            if (!TextUtils.isEmpty(carInfo.getSafeDealTime())) {
                safeDealTimeText.setTextColor(0xFF000000);
                safeDealTimeText.setText(carInfo.getSafeDealTime());
            }
            if (!TextUtils.isEmpty(carInfo.getSafeRegDate())) {
                safeRegDateText.setTextColor(0xFF000000);
                safeRegDateText.setText(carInfo.getSafeRegDate());
            }
            if (carInfo.getMaintainDic() > 0) {
                // The cast to int drops any fraction, so 1234.7 shows as "1234". A value of zero
                // or less leaves the field empty.
                maintainDicEdit.setText(String.valueOf((int) carInfo.getMaintainDic()));
            }
            if (!TextUtils.isEmpty(carInfo.getMaintainDate())) {
                maintainDateText.setTextColor(0xFF000000);
                maintainDateText.setText(carInfo.getMaintainDate());
            }
        }
    }

    @Override
    protected void reportEvent(int id) {
        // Ids -1 and -2 come through the same hook as view ids. Unmatched ids log nothing.
        switch (id) {
            case R.id.btn_save:
                MobclickAgent.onEvent(this, "1_7_1_6");
                break;
            case R.id.edit_car_vao_layout:
                MobclickAgent.onEvent(this, "1_7_1_1");
                break;
            case R.id.edit_car_lpn_region:
                MobclickAgent.onEvent(this, "1_7_1_8");
                break;
            case -1:
                MobclickAgent.onEvent(this, "1_7_1_8_1_1");
                break;
            case -2:
                MobclickAgent.onEvent(this, "1_7_1_8_1_2");
                break;
        }
    }

    @Override
    protected BaseNetEngine createSaveEngine() {
        // Uses the plate captured at open time; the plate fields cannot be edited here.
        return new AddCarWithPlateEngine(this, carInfo, lpn);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected boolean checkBeforeSave() {
        // If nothing changed, a toast is shown and the save is aborted.
        if (!isInfoChanged()) {
            Toast.makeText(this, R.string.no_change, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveSuccess(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
