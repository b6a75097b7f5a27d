/*
 * Shows one traffic violation over a map: its address, reason, time, points, fine and agency
 * status, and places the address on the map. initData reads the violation and city from the
 * launching intent, then initView binds the text and chooses the agency button's label and action.
 * refreshOnResume starts an asynchronous POI search on the address. When that search finds
 * nothing, it retries with a shorter keyword and finally geocodes the city. The agency button
 * checks login and runs a network task with id 1, whose callbacks hide the loading dialog and open
 * the order-confirmation screen.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.Province;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AgencyOrderTask;
import com.android.cheyooh.f.b.violate.WzAgencyResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.violate.ViolatePoiOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 违章详情
 * </p>
 */
public class ViolateDetailMapActivity extends BaseMapActivity implements
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener,
		NetTask.NetTaskCallback {

	// 违章信息
	private TrafficViolation violation;

	/**
	 * The most recent POI query; onPoiSearched compares each result against it so that a reply to
	 * an earlier search is dropped.
	 */
	private PoiSearch.Query query;

	/*
	 * 违章地址 城市编码
	 */
	private String city2;

	/**
	 * Created on first use in geocodeAddress and reused for later geocode calls.
	 */
	private GeocodeSearch geocodeSearch;

	private RelativeLayout infoLayout;
	
	//返回按钮
	private ImageView backButton;
	
	//订单中心
	private ImageView orderCenterButton;
	private FrameLayout agencyLayout;
	private View topLine;
	/**
	 * Keyword of the latest POI search, kept so onPoiSearched can shorten it for a retry.
	 */
	private String poiName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_violate_detail;
	}

	@Override
	protected void initData() {
		needLocation = false;
		Intent intent = getIntent();
		// May be null when the extra is absent; initView binds the violation views only when it is
		// set.
		violation = (TrafficViolation) intent.getSerializableExtra("violation_model");
		city2 = getIntent().getStringExtra("city");
	}

	@Override
	protected void initView() {
		
		backButton = (ImageView) findViewById(R.id.iv_go_back);
		orderCenterButton = (ImageView) findViewById(R.id.iv_order_center);
		
		backButton.setOnClickListener(this);
		orderCenterButton.setOnClickListener(this);

		agencyLayout = (FrameLayout) findViewById(R.id.fl_daiban_layout);
		topLine = findViewById(R.id.btn_top_line);
		
		infoLayout = (RelativeLayout) findViewById(R.id.rl_info);

		if (violation != null) {
			bindViolationInfo();
		}

		// The wait view set up here is hidden again in onLocationReady.
		initWaitView();
	}

	@Override
	protected void initListener() {

	}

	/**
	 * 绑定违章信息
	 */
	private void bindViolationInfo() {
		TextView violateAddress = (TextView) findViewById(R.id.traffic_violation_address_tv);
		TextView violateReason = (TextView) findViewById(R.id.tv_reason);
		TextView violateDaiban = (TextView) findViewById(R.id.tv_daiban_reason);
		TextView violateDaibanState = (TextView) findViewById(R.id.tv_daiban_state);
		TextView violateTime = (TextView) findViewById(R.id.traffic_time_tv);
		TextView violatePoints = (TextView) findViewById(R.id.traffic_violation_points_tv);
		TextView penalty = (TextView) findViewById(R.id.traffic_violation_money_tv);
		
		Button bt = (Button) findViewById(R.id.bt_go_to_daiban);

		String address = violation.getLocation();
		if (!TextUtils.isEmpty(address)) {
			violateAddress.setText(address);
		}

		String reason = violation.getReason();
		if (!TextUtils.isEmpty(reason)) {
			violateReason.setText(reason);
		}

		String time = violation.getTime();
		// A 19-character time is cut to 16 characters, which drops the last ":ss" of a full
		// date-time with seconds; an empty time shows a placeholder instead.
		if (TextUtils.isEmpty(time)) {
			time = "无时间信息";
		} else if (time.length() == 19) {
			time = time.substring(0, time.length() - 3);
		}
		violateTime.setText(time);

		String daiban = violation.getDaiBanReason();
		String canProcess = violation.getCanProcess();
		// The first two branches report why agency is refused: no points but agency not allowed,
		// or points present but the city switch off. Example: canAgency false, canProcess "1",
		// points 0 takes the first branch.
		if (!violation.isCanAgency() && "1".equals(canProcess) && violation.getPoints() == 0) {
			violateDaiban.setText(R.string.cannot_receive_agency_service);
			violateDaibanState.setText(getString(R.string.cannot_agency));
		} else if (!violation.getPointsCitySwitch() && "1".equals(canProcess) && violation.getPoints() > 0) {
			violateDaiban.setText(R.string.cannot_receive_agency_service_because_of_points);
			violateDaibanState.setText(getString(R.string.cannot_agency));
		} else {
			if (!TextUtils.isEmpty(daiban)) {
				violateDaiban.setText(daiban);
			}
			violateDaibanState.setText(violation.getTip());
		}

		// Default action is login check, then order request; the "2"/"5" branch below replaces
		// this listener with one that opens the order list.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogin()) {
					String lpn = violation.getLpn();
					if (!TextUtils.isEmpty(lpn)) {
						requestAgencyOrder(lpn);
					} else {
						ToastUtils.showToast(ViolateDetailMapActivity.this,
								"当前违章不可代办!");
					}
				}
			}
		});

		// The same two conditions as above in positive form: a processable violation with zero
		// points and agency allowed, or with points and the city switch on.
		if ((violation.isCanAgency() && "1".equals(canProcess) && violation
				.getPoints() == 0)
				|| (violation.getPointsCitySwitch() && "1".equals(canProcess) && violation
						.getPoints() > 0)) {
			bt.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			agencyLayout.setVisibility(View.VISIBLE);
			// 可代办
			bt.setText("有可代办违章，立即办理");
		} else if ("2".equals(canProcess) || "5".equals(canProcess)) {
			bt.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			agencyLayout.setVisibility(View.VISIBLE);
			bt.setText("去付款");
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ViolateDetailMapActivity.this,
							AgencyOrderManagerActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(context, "4_2_6_5_1_1");
				}
			});
		} else {
			// The button's visibility is left as is; it is hidden only through its container and
			// the top line.
			topLine.setVisibility(View.GONE);
			agencyLayout.setVisibility(View.GONE);
		}

		// Prefixing "" turns the int into a String, so setText does not treat the number as a
		// string resource id.
		violatePoints.setText("" + violation.getPoints());
		penalty.setText("" + violation.getPenalty());

	}

	private void requestAgencyOrder(String lpn) {
		// The dialog stays up until one of the task callbacks for id 1 hides it.
		LoadingDialog.createLoadingDialog(context);
		AgencyOrderTask agencyOrderTask = new AgencyOrderTask(lpn, 1);
		// Task id 1 must match the id checked in onTaskRunSuccessful, onTaskRunError and
		// onTaskRunCanceled.
		NetTask task = new NetTask(context, agencyOrderTask, 1);
		task.setCallback(this);
		new Thread(task).start();
		
	}

	@Override
	protected void refreshOnResume() {
		// Runs on every resume, so each return to this screen starts a new search and a new
		// overlay.
		searchPoi(violation.getLocation(), city2);
		
		// This Province object only feeds the log line below and is not used otherwise.
		Province poi = new Province();
		poi.setProvinceName(city2);
		LogUtil.info("posiSearch :", "poiDesc :" + poi.getProvinceCode()
				+ " code:" + city2);
	}

	private void searchPoi(String searchText, String city) {

		String queryCity = city;
		// Text after the first ideographic space (U+3000) is dropped, so only the leading address
		// part is searched.
		if (searchText != null && searchText.contains("\u3000")) {
			// 搜索关键字
			poiName = firstAddressPart(searchText);
		} else {
			poiName = searchText;
		}

		LogUtil.debug("posiSearch :", "poiDesc :" + poiName + " code:"
				+ queryCity);

		query = new PoiSearch.Query(poiName, "", queryCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// 设置每页最多返回多少条poiitem
		query.setPageSize(1);

		query.setPageNum(0);// 设置查询页码

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索

	}

	/**
	 * 截取首段地址
	 * 
	 * @param contents
	 * @return
	 */
	private String firstAddressPart(String contents) {
		// Called only when the text contains the separator; returns everything before its first
		// occurrence.
		return contents.split("\u3000")[0];
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 导航景点pop点击事件
	 */
	@Override
	public void onNaviItemClick(int pos) {
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetails, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		LogUtil.debug("city :", " code:" + rCode);
		if (rCode == 0) {
			if(result == null || result.getQuery() == null) {
				LogUtil.debug("city :", " result not valid:");
				return;
			}
			
			// Object equality with the stored query filters out answers to searches that a newer
			// one has replaced.
			if (result.getQuery().equals(query)) {// 是否是同一条
				List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				List<SuggestionCity> suggestionCities = result
						.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

				if (poiItems != null && poiItems.size() > 0) {
					ViolatePoiOverlay poiOverlay = new ViolatePoiOverlay(aMap,
							poiItems);

					// Clears any existing markers of this overlay before adding the found POI and
					// zooming to fit it.
					poiOverlay.removeFromMap();// 去掉PoiOverlay上所有的Marker。
					poiOverlay.addToMap();

					poiOverlay.zoomToSpan();
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
					LogUtil.debug("city :", " suggestionCities.size() "
							+ " valid:");
				} else {
					// Each miss drops the last two characters and searches again. A five-character
					// keyword goes to 3, then 1, and at length 1 the code falls back to geocoding
					// the city.
					if(poiName != null && poiName.length() > 1){
						searchPoi(poiName.substring(0, poiName.length() - 2), city2);
					} else {
						geocodeAddress(city2);
					}					
				}
			}
		}
	}
	
	/**
	 * POI搜索失败，尝试，根据违章地址搜索地图
	 * 
	 * @param keyword
	 */
	private void geocodeAddress(String keyword) {

		// The local query hides the POI query field; geocoding searches only the city name passed
		// in.
		GeocodeQuery query = new GeocodeQuery(keyword, null);

		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		}
		geocodeSearch.getFromLocationNameAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			// An empty or missing address list ends the search with the map unchanged.
			if(result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().size() <= 0) {
				return;
			}
			GeocodeAddress address = result.getGeocodeAddressList().get(0);
			// Centres on the first geocode match at zoom level 12, and only then shows the info
			// layout.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					toLatLng(address.getLatLonPoint()), 12));
			infoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// 没用到
	}

	// 地址位置经纬度转换成amap sdk LatLng
	public static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	@Override
	public void onBackPressed() {
		// Logs the same analytics event as the back icon in onClick before closing.
		MobclickAgent.onEvent(ViolateDetailMapActivity.this,
				"1_8");
		this.finish();
	}

	@Override
	public void onBackClick() {
		MobclickAgent.onEvent(ViolateDetailMapActivity.this,
				"1_8");
		this.finish();
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onLocationReady() {
		hideWaitView();
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
			WzAgencyResultData result = (WzAgencyResultData) engine.getResultData();
			// A non-zero error code shows the server message, or a generic text when the message
			// is null.
			if (result.getErrorCode() != 0 && context != null) {
				if (result.getErrorMessage() == null) {
					ToastUtils.showToast(context, "获取违章代办信息异常");
				} else {
					ToastUtils.showToast(context, result.getErrorMessage());
				}
			} else {
				
				ArrayList<TrafficViolation> violations = result.getViolations();
				Intent intent = new Intent(context, ViolateAgencyConfirmOrderActivity.class);
				if (violations != null && violations.size() > 0) {
					// Violations are sorted with ViolationComparator before being passed on; an
					// empty list opens the confirm screen with no selected violations.
					Collections.sort(violations, new ViolationComparator());
					intent.putExtra(ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE_KEY, violations);
					startActivity(intent);
				} else {
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onTaskRunError(int taskId) {
		// On error or cancel the dialog is only hidden; no message is shown.
		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
			return;
		}
		
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
			return;
		}
	}
	
	/**
	 * Returns false and offers a login dialog when the user is not logged in; confirming opens
	 * UserLoginActivity with forward 4 and request code 1.
	 */
	private boolean checkLogin() {
		if (!UserInfo.isLogin(this)) {
			DialogUtils.showTwoButtonDialog(this, getResources().getString(R.string.login_prompt), getResources().getString(android.R.string.ok),
					getResources().getString(android.R.string.cancel), new DialogUtils.OnButtonClickListener() {
						@Override
						public void confirmClick() {
							Bundle bundle = new Bundle();
							bundle.putInt("forward", 4);
							Intent intent = new Intent(ViolateDetailMapActivity.this, UserLoginActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}

						@Override
						public void cancleClick() {
						}
					});
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Back logs the exit event and closes; the order-center icon opens the agency order list
		// and logs its own event.
		switch (v.getId()) {
		case R.id.iv_go_back:
			MobclickAgent.onEvent(ViolateDetailMapActivity.this,
					"1_8");
			this.finish();
			break;
		case R.id.iv_order_center:
			startActivity(new Intent(ViolateDetailMapActivity.this, AgencyOrderManagerActivity.class));
			MobclickAgent.onEvent(context, "4_2_6_4_2");
			break;
		default:
			break;
		}
		
	}
}
