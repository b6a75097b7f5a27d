/*
 * Lets the user filter cars by price, compartment and country, shows how many match, and opens
 * CarListFragment with the first page of results. The condition lists come from string-array
 * resources. Each starting choice is read from saved preferences, or else it is the first entry.
 * Showing the screen, picking a condition or resetting all fetch page 0 on a new thread. Only the
 * response to the newest request updates the count tip and the list handed to the result fragment.
 * removeResultFragment closes that result fragment when one is shown and otherwise finishes the
 * activity.
 */
package com.android.cheyooh.car.select;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarConditionAdapter;
import com.android.cheyooh.net.request.car.CarListRequest;
import com.android.cheyooh.net.response.car.CarListResponse;
import com.android.cheyooh.interfaces.ICarConditionAutoSelect;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.RequestParams;
import com.android.cheyooh.util.PrefUtil;
import com.android.cheyooh.view.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCarFragment extends QuoteBaseFragment implements View.OnClickListener, ICarConditionAutoSelect {
	
	private NoScrollGridView priceGrid;
	private NoScrollGridView compartmentGrid;
	private NoScrollGridView countryGrid;
	
	private CarConditionAdapter priceAdapter;
	private CarConditionAdapter compartmentAdapter;
	private CarConditionAdapter countryAdapter;
	
	private NetTask carListTask;
	private CarListRequest carListRequest;
	
	private List<CarAutoSelectConditionModel> priceConditions = new ArrayList<CarAutoSelectConditionModel>();
	private List<CarAutoSelectConditionModel> compartmentConditions = new ArrayList<CarAutoSelectConditionModel>();
	private List<CarAutoSelectConditionModel> countryConditions = new ArrayList<CarAutoSelectConditionModel>();
	
	/**
	 * Current choice in each group, set by loadConditions, by selected or by reset; user changes
	 * are saved through PrefUtil.
	 */
	private CarAutoSelectConditionModel selectedPrice;
	private CarAutoSelectConditionModel selectedCompartment;
	private CarAutoSelectConditionModel selectedCountry;
	
	private TextView filterTip;
	
	/**
	 * Never changed here, so every fetch from this screen asks for page 0; later pages are loaded
	 * by CarListFragment.
	 */
	private int page = 0;
	
	private List<CarBrandModel> carList = new ArrayList<CarBrandModel>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			inflateView(inflater, R.layout.fragment_select_car_layout);
			// loadConditions must run before initViews, whose refreshSelections reads the three
			// choices, and initViews before loadCarList, which writes to filterTip.
			loadConditions();
			initViews();
			initRequest();
			loadCarList();
		}
		return rootView;
	}
	
	private void initViews() {
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_reset).setOnClickListener(this);
		filterTip = (TextView) rootView.findViewById(R.id.select_car_filter);
		filterTip.setOnClickListener(this);
		
		priceGrid = (NoScrollGridView) rootView.findViewById(R.id.lv_price_tools);
		// Group numbers 1, 2 and 3 given here match the types that selected and trackFilterEvent
		// handle for price, compartment and country.
		priceAdapter = new CarConditionAdapter(activity, priceConditions, this, 1);
		priceGrid.setAdapter(priceAdapter);
		
		compartmentGrid = (NoScrollGridView) rootView.findViewById(R.id.lv_compartment_tools);
		compartmentAdapter = new CarConditionAdapter(activity, compartmentConditions, this, 2);
		compartmentGrid.setAdapter(compartmentAdapter);
		
		countryGrid = (NoScrollGridView) rootView.findViewById(R.id.lv_country_tools);
		countryAdapter = new CarConditionAdapter(activity, countryConditions, this, 3);
		countryGrid.setAdapter(countryAdapter);
		
		refreshSelections();
	}
	
	private void refreshSelections() {
		// The highlight is set by id, so a choice restored from preferences is matched by its id
		// even when it is a different object from the list entry.
		priceAdapter.setSelectedId(selectedPrice.getId());
		priceAdapter.notifyDataSetChanged();
		compartmentAdapter.setSelectedId(selectedCompartment.getId());
		compartmentAdapter.notifyDataSetChanged();
		countryAdapter.setSelectedId(selectedCountry.getId());
		countryAdapter.notifyDataSetChanged();
	}
	
	private void loadConditions() {
		String[] prices = getResources().getStringArray(R.array.c_price);
		String[] compartment = getResources().getStringArray(R.array.c_compartment);
		String[] countris = getResources().getStringArray(R.array.c_country);
		CarAutoSelectConditionModel conditionModel;
		for (int i = 0; i < prices.length; i++) {
			// Price ids run from 1 upward, one per array entry; the request sends the price by
			// name, not by id.
			conditionModel = new CarAutoSelectConditionModel(i + 1, prices[i], 0);
			priceConditions.add(conditionModel);
			if (0 == i) {
				//载入上次的选用的车价设置
				selectedPrice = PrefUtil.loadAutoPrice(activity);
				// With no stored choice, the first entry becomes the default.
				if (selectedPrice == null) {
					selectedPrice = conditionModel;
				}
			}
		}
		for (int i = 0; i < compartment.length; i++) {
			conditionModel = new CarAutoSelectConditionModel(i + 1, compartment[i], 0);
			compartmentConditions.add(conditionModel);
			if (0 == i) {
				selectedCompartment = PrefUtil.loadAutoCompartments(activity);
				if (selectedCompartment == null) {
					selectedCompartment = conditionModel;
				}
			}
		}
		for (int i = 0; i < countris.length; i++) {
			// 第一项（不限）使用数组长度作为 id，其余项从 1 开始
			if (i == 0) {
				// With five entries the ids are 5, 1, 2, 3, 4, so no id repeats.
				conditionModel = new CarAutoSelectConditionModel(countris.length, countris[i], 0);
			} else {
				conditionModel = new CarAutoSelectConditionModel(i, countris[i], 0);
			}
			countryConditions.add(conditionModel);
			if (0 == i) {
				selectedCountry = PrefUtil.loadAutoCountry(activity);
				if (selectedCountry == null) {
					selectedCountry = conditionModel;
				}
			}
		}
	}
	
	@Override
	public void onCloseClick() {
		
	}
	
	@Override
	public void onActionClick() {
		
	}
	
	@Override
	public void selected(int type, CarAutoSelectConditionModel model) {
		// Each pick is tracked and saved at once, then the count is refetched from page 0.
		trackFilterEvent(type, model.getName());
		if (type == 1) {
			selectedPrice = model;
			PrefUtil.saveAutoPrice(activity, selectedPrice);
		} else if (type == 2) {
			selectedCompartment = model;
			PrefUtil.saveAutoCompartments(activity, selectedCompartment);
		} else if (type == 3) {
			selectedCountry = model;
			PrefUtil.saveAutoCountry(activity, selectedCountry);
		}
		page = 0;
		loadCarList();
	}
	
	private void initRequest() {
		carListRequest = new CarListRequest("2");
		carListTask = new NetTask(activity, carListRequest, 0);
		carListTask.setCallback(this);
	}
	
	private void loadCarList() {
		// The tip reads 0 and the old list is emptied while the new count loads, so the result
		// screen cannot be opened with stale results.
		filterTip.setText(getString(R.string.select_car_filter_tip, "0"));
		if (carList != null) {
			carList.clear();
		}
		if (selectedPrice != null && selectedCompartment != null && selectedCountry != null) {
			initRequest();
			carListRequest.setPage(page);
			carListRequest.setCountryId(selectedCountry.getId());
			carListRequest.setPrice(selectedPrice.getName());
			carListRequest.setCompartmentId(selectedCompartment.getId());
			carListTask.setEngine(carListRequest);
			// Each load starts a new thread with its own task and request object, so two quick
			// changes can have requests in flight together; only the latest one is used.
			new Thread(carListTask).start();
		}
	}
	
	private void trackFilterEvent(int type, String value) {
		// Groups 1 to 3 each have their own event id; any other type falls to the event id
		// CarListFragment uses for car clicks.
		switch (type) {
		case 1:
			MobclickAgent.onEvent(activity, "z5_2_1", value);
			break;
		case 2:
			MobclickAgent.onEvent(activity, "z5_2_2", value);
			break;
		case 3:
			MobclickAgent.onEvent(activity, "z5_2_3", value);
			break;
		default:
			MobclickAgent.onEvent(activity, "z5_2_4", value);
			break;
		}
	}
	
	@Override
	public void onTaskRunSuccessful(int eventId, BaseNetEngine engine) {
		// Compared by reference against the request built by the latest initRequest call.
		if (engine != carListRequest) {
			return;
		}
		CarListResponse response = (CarListResponse) engine.getResultData();
		if (response != null) {
			if (response.getStatus() == 0) {
				filterTip.setText(getString(R.string.select_car_filter_tip, response.getTotalCount()));
				// The response list replaces carList and is what a tap on the filter tip hands to
				// CarListFragment.
				carList = response.getCarList();
			}
		}
	}

	@Override
	public void onTaskRunError(int errorCode) {
		// A failure only shows a toast; the tip stays at 0 and the list stays empty, so results
		// cannot be opened until a later fetch succeeds.
		Toast.makeText(activity, getString(R.string.request_falid), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackClick();
			break;
		case R.id.btn_reset:
			// Reset takes the first entry of each group, saves it, updates the highlights and
			// refetches from page 0.
			selectedPrice = priceConditions.get(0);
			selectedCompartment = compartmentConditions.get(0);
			selectedCountry = countryConditions.get(0);
			PrefUtil.saveAutoPrice(activity, selectedPrice);
			PrefUtil.saveAutoCompartments(activity, selectedCompartment);
			PrefUtil.saveAutoCountry(activity, selectedCountry);
			refreshSelections();
			page = 0;
			loadCarList();
			break;
		case R.id.select_car_filter:
			// The result screen opens only when the last fetch returned at least one car.
			if (carList != null && carList.size() > 0) {
			    CarListFragment carListFragment = new CarListFragment();
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("select_car_list", (Serializable) carList);
			    bundle.putSerializable("defult_price", selectedPrice);
			    bundle.putSerializable("defult_comprtments", selectedCompartment);
			    bundle.putSerializable("defult_country", selectedCountry);
			    carListFragment.setArguments(bundle);
		        // Added into the result layout, where removeResultFragment later looks it up by
		        // container id.
		        getChildFragmentManager().beginTransaction().add(R.id.select_car_result_layout, carListFragment).commit();
		        
		        // 发送（用户所选的价格、级别、国别）保存车型筛选的参数
		        String params = "价格:"+selectedPrice.getName()+"#级别:"+selectedCompartment.getName()+"#国别:"+selectedCountry.getName();
		        java.util.HashMap<String, String> url = RequestParams.buildCarTypeParams(activity, params);
		        RequestParams.sendRequest(activity, "saveChoosecar", 1, url, null);
			}
			break;
		default:
			break;
		}
	}
	
	public void removeResultFragment() {
		// With a result fragment open it is removed; otherwise the activity is finished, so
		// leaving this screen takes two steps when results are shown.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.select_car_result_layout);
	    if (fragment != null) {
	    	getChildFragmentManager().beginTransaction().remove(fragment).commit();
	    } else {
	    	activity.finish();
	    }
	}
	
}
