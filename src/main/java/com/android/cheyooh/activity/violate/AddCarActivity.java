/*
 * Specializes the shared car-editing screen for adding a new car. It fills the city fields from
 * the user's current city, using a cached city-rule file. It starts from a fresh car record with
 * local set to "0" and submits it through an add-car network engine. Taps are mapped to analytics
 * event keys. The base class hooks supply the layout, the initial data, the record, the task and
 * car type 0.
 */
package com.android.cheyooh.activity.violate;

import android.content.Context;

import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AddCarEngine;
import com.umeng.analytics.MobclickAgent;

public class AddCarActivity extends BaseEditCarActivity {

	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_edit_car_temp;
	}

    @Override
    protected void initData() 
    {
    	super.initData();
    	
        // Reads the city stored under currentCity in the home_setting preferences, or an empty
        // string when none is saved; if the cached rule file fails to parse, cityRule keeps
        // whatever value it already had.
        String city = getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("currentCity", "");
        CityRuleList ctrList = new CityRuleList(this, 1, CityRuleList.CACHE_QUERY_CITY_FILE);
        if (ctrList.isParserSuccess()) {
            cityRule = ctrList.getCityRule(city);
        }
        // With a null cityRule, showCityInfo changes nothing, so the city views keep their layout
        // text.
        showCityInfo();
        updateViews();
        bottomButton.setBackgroundResource(R.drawable.btn_order_cancel_bag);
    }
    
    @Override
    protected void initListeners() 
    {
    	
    }
    
    @Override
    protected void initViews() 
    {
    	
    }

    /**
     * 显示省市缩写信息
     */
    protected void showCityInfo() 
    {
        if (cityRule != null) {
            cityName = cityRule.getName();
            shortCityName = cityRule.getShort_name();
            cityNameView.setText(cityName);
            shortCityNameView.setText(shortCityName);
        }
    }

    /**
     * 创建需要添加或编辑的车辆信息
     * 
     * @return 创建的车辆信息
     */
    @Override
    protected UserCarInfo buildCarInfo() 
    {
        UserCarInfo carInfo = new UserCarInfo();
        // A new record always starts with local "0"; the user fills the other fields through the
        // base screen before createTask sends it.
        carInfo.setLocal("0");
        return carInfo;
    }

    @Override
    protected BaseNetEngine createTask() {
        // carInfo is the base-class field, so this must be called after the record has been built
        // and filled.
        return new AddCarEngine(this, carInfo);
    }

    @Override
    protected int getCarType() {
        return 0;
    }

    @Override
    protected void onEventClick(int viewId) {
        switch (viewId) {
          case R.id.edit_car_vao_layout:
            MobclickAgent.onEvent(this, "1_4_1");
            break;
          case R.id.edit_car_lpn_region:
            MobclickAgent.onEvent(this, "1_4_2");
            break;
          case R.id.btn_save:
            MobclickAgent.onEvent(this, "1_4_5");
            break;
          // Negative codes are matched alongside the view ids, and each logs its own event key.
          case -2:
            MobclickAgent.onEvent(this, "z1_3_1_2_3");
            break;
          case -1:
            MobclickAgent.onEvent(this, "z1_3_1_2_2");
            break;
          default:
            break;
        }
      }
}
