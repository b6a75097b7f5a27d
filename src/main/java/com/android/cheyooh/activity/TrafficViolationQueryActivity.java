/*
 * Shows the traffic violations of one car passed in by intent. The query runs on a background
 * NetTask, and the outcome appears in a pull-to-refresh list with a shared wait/error view and a
 * bottom ad banner. The header refresh started in initListView calls onHeaderRefreshing, which
 * calls query. The task's callbacks arrive off the UI thread, switch to it with runOnUiThread, and
 * route the result through dispatchResultData by its runtime type. Parameter-error and captcha
 * dialogs feed back into new queries through the same doQuery path. mCurrentCar, mData, tmbSite
 * and mRequestId are written by the result handlers and read by the menu, the agency button and
 * list clicks.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.ActivityModel;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.TrafficViolationDetailAdapter;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.TrafficViolationQueryNetEngine;
import com.android.cheyooh.network.resultdata.ActivityResultData;
import com.android.cheyooh.network.resultdata.BaseResultData;
import com.android.cheyooh.network.resultdata.CaptchaResultData;
import com.android.cheyooh.network.resultdata.ParamErrorResultData;
import com.android.cheyooh.network.resultdata.TrafficViolationAcceptResultData;
import com.android.cheyooh.network.resultdata.TrafficViolationQueryResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.network.task.NotifyTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.DisplayImageOptionsFactory;
import com.android.cheyooh.util.RemindUtil;
import com.android.cheyooh.view.HomeBannerView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.TitleBarLayout;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.ParamErrorDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class TrafficViolationQueryActivity extends Activity
		implements NetTask.NetTaskListener, HomeBannerView.HomeBannerListener,
		PullToRefreshListView.RefreshingListener, TitleBarLayout.TitleBarListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Extra key for the serialized UserCarInfo; onActivityResult also reads the edited car back
	 * under this key.
	 */
	public static final String EXTRA_KEY_USER_CAR = "user_car";
	/**
	 * Extra key for the entry point. getData defaults its value to FROM_HOME; it selects the
	 * analytics event IDs, and FROM_ADD also enables car sync and channel statistics.
	 */
	public static final String FROM = "from";

	public static final int FROM_HOME = 0;
	public static final int FROM_ADD = 1;
	public static final int FROM_EDIT = 2;
	public static final int FROM_CITY_SWITCH = 3;

	private PullToRefreshListView mListView;
	private TrafficViolationDetailAdapter mAdapter;
	private View mWaitView;
	private TextView mCityTv;
	/**
	 * Car being queried. getData reads it from the intent; the result handlers, the city switch
	 * and the parameter-error dialog change and persist it.
	 */
	private UserCarInfo mCurrentCar;
	/**
	 * Violations from the latest query result, sorted newest first. onItemClick indexes into this
	 * list, so it must stay the same list the adapter shows.
	 */
	private List<TrafficViolation> mData;

	private TitleBarLayout mTitleLayout;

	/**
	 * Tags given to NetTask and passed back in the callbacks so the handlers can tell which
	 * request finished.
	 */
	private static final int TAG_TRAFFIC_QUERY = 0;
	private static final int TAG_INSURANCE_ESTIMATE = 1;

	private int mFrom = FROM_HOME;

	/**
	 * Flags passed straight into TrafficViolationQueryNetEngine; they stay 0 unless getData or
	 * onActivityResult sets them.
	 */
	private static final int UN_NEED_SYN_CAR = 0;
	private static final int NEED_SYN_CAR = 1;
	private int mNeedSynCar = UN_NEED_SYN_CAR;

	private static final int UN_NEED_CHANNEL_STATISTICS = 0;
	private static final int NEED_CHANNEL_STATISTICS = 1;
	private int mNeedChannelStatistics = UN_NEED_CHANNEL_STATISTICS;

	/**
	 * Latest background task, kept so onDestroy can cancel it. doQuery overwrites it on every
	 * query.
	 */
	private NetTask mNetTask;

	private boolean mbDoubleClick;

	private String newCity;
	/**
	 * When non-empty, initNavigation adds a third menu item that opens this URL; onTaskRunError
	 * clears it.
	 */
	private String tmbSite; //第三方违章办理站点url

	// 广告
	private ActivityModel wzActivityModel;
	private ImageView wzActivityImageView;
	private LinearLayout wzActivityLayout;
	
	/**
	 * Created on first use by showWheelBottomAD and left null when there is no ad data, which is
	 * why onResume and onPause check it.
	 */
	HomeBannerView bottomBannerView = null;

	/**
	 * Request id from the last query result, forwarded to the agency screen.
	 */
	private String mRequestId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_violation_query_layout);
		// getData must run first because initTitle and initYearCityView dereference mCurrentCar.
		// getActivityModel runs last because it uses wzActivityLayout, found in initActivityView.
		getData();
		initViews();
		getActivityModel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner timer is stopped in onPause and restarted here, so pages do not switch while
		// the activity is hidden.
		if(bottomBannerView != null)
			bottomBannerView.startSwitch();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(bottomBannerView != null)
			bottomBannerView.stopSwitch();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and detaching the listener keeps late callbacks from touching views
		// of a destroyed activity.
		if (mNetTask != null) {
			mNetTask.cancel();
			mNetTask.setListener(null);
			mNetTask = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		// initWaitView must come before initListView: the list uses mWaitView as its empty view
		// and starts the first query straight away.
		initTitle();
		initNavigation();
		initYearCityView();
		initWaitView();
		initListView();
		initActivityView();
	}


	private void initYearCityView() {
		mCityTv = (TextView) findViewById(R.id.traffic_city_tv);
		// The city shown is the car's vao value; onActivityResult updates it after a city switch.
		mCityTv.setText(mCurrentCar.getVao());

		// 违章代办
		findViewById(R.id.traffic_agency).setOnClickListener(this);
	}

	// list view 初始化函数
	private void initListView() {
		mListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListView.setOnItemClickListener(this);
		mListView.setRefreshListener(this);
		// Both refresh gestures are off, so a refresh only starts from code and the header spinner
		// acts as the loading indicator.
		mListView.needToRefreshOnFooter(false);
		mListView.needToRefreshOnHeader(false);
		mListView.setDivider(null);

		// startHeaderRefresh calls back onHeaderRefreshing through the listener set above, which
		// sends the first query.
		if (mCurrentCar != null) {
			mListView.setEmptyView(mWaitView);
			mListView.startHeaderRefresh(); // when activity refresh, then start the querying
		}
	}

	private void initTitle() {
		mTitleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		mTitleLayout.showBackIndicator(true);
		mTitleLayout.showNavigation(true);
		mTitleLayout.setTitleBarListener(this);
		mTitleLayout.setTitleText(mCurrentCar.getLpn());
	}

	private void initNavigation() {
		// Menu positions are fixed: 0 edits the car, 1 switches the city, 2 opens the third-party
		// site. onNaviItemClick switches on these positions, so any reordering must be copied
		// there. Item 2 exists only while tmbSite is non-empty, so this runs again after each
		// result.
		ArrayList<TitleBarLayout.NaviItem> items = new ArrayList<TitleBarLayout.NaviItem>();
		items.add(new TitleBarLayout.NaviItem(R.drawable.edit_car_info_icon
				, getString(R.string.modify_car_info)));
		items.add(new TitleBarLayout.NaviItem(R.drawable.switch_area_icon,
				getString(R.string.switch_area)));
		if(!TextUtils.isEmpty(tmbSite)) { //when tmbSite is not empty
			items.add(new TitleBarLayout.NaviItem(R.drawable.goto_tmd_icon,
					getString(R.string.goto_tmb_site)));
		}
		mTitleLayout.setNavigationList(items);
		mTitleLayout.setTitleBarListener(this);
	}

	private void initActivityView() {
		wzActivityLayout = (LinearLayout)findViewById(R.id.traffic_violation_query_layout_total);
		wzActivityImageView = (ImageView)findViewById(R.id.iv_activity_pic);
		// The whole ad container is clickable; onClick reads wzActivityModel to choose the target.
		wzActivityLayout.setOnClickListener(this);
	}

	private void getData() { // 从上一个页面获取相关数据
		Intent intent = getIntent();
		if (intent != null) { 
			mCurrentCar = (UserCarInfo) intent.getSerializableExtra(EXTRA_KEY_USER_CAR);
			mFrom = intent.getIntExtra(FROM, FROM_HOME);
			// Only a newly added car asks for sync (when the user is logged in) and for channel
			// statistics; other entry points leave both flags at 0.
			if (mFrom == FROM_ADD) {
				if (UserInfo.isLogin(this))
					mNeedSynCar = NEED_SYN_CAR;  // need synchronize car
				mNeedChannelStatistics = NEED_CHANNEL_STATISTICS;
			}
		} else {
			finish(); // Intent as null finish the activity
		}
	}

	/* 获取广告*/
	private void getActivityModel() { 
		// Ad data comes from the application object; with no data or zero models, the container is
		// hidden and no banner is built.
		ActivityResultData activityResultData = ((CheyoohApp)getApplication()).getActivityModels(14);
		if(null==activityResultData || activityResultData.getModelCount()<=0) {
			wzActivityLayout.setVisibility(View.GONE);
			return;
		}
		// Because showType is set to "1", the carousel branch runs; "0" would show the first model
		// and "2" a random one.
		String showType = "1";
		if(showType.equals("0"))
			showSingleBottomAD(activityResultData, false);
		else if(showType.equals("1"))
			showWheelBottomAD(activityResultData);
		else if(showType.equals("2"))
			showSingleBottomAD(activityResultData, true);
	}

	// 单张展示
	private void showSingleBottomAD(ActivityResultData activityResultData, boolean random) {
		// nextInt returns an index from 0 up to size minus 1, so any model can be picked.
		if(random){
			Random rand = new Random();
			int i = rand.nextInt(activityResultData.getModels().size());
			wzActivityModel = (ActivityModel) activityResultData.getModels().get(i);
		}
		else
			wzActivityModel = (ActivityModel) activityResultData.getModels().get(0);
		// The container becomes visible only when the image finishes loading, through
		// ImageDownLoadingListener.
		ImageLoader.getInstance().displayImage(wzActivityModel.getActivityPic(), wzActivityImageView, 
				DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.transparent), 
				new ImageDownLoadingListener());
	}

	// 轮播展示
	private void showWheelBottomAD(ActivityResultData activityResultData) 
	{
		// Clearing the container first means repeated calls do not stack banners; the banner view
		// itself is reused.
		wzActivityLayout.removeAllViews();
		wzActivityLayout.setVisibility(View.VISIBLE);
		
		if(bottomBannerView == null)
			bottomBannerView = new HomeBannerView(this, false);
		
		bottomBannerView.setListener(this);
		bottomBannerView.setBanners(activityResultData.getHomeBanners());
		// Swiping is off, so pages change only on the timer.
		bottomBannerView.setViewPageGestureEndabled(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
		bottomBannerView.setLayoutParams(params);
		wzActivityLayout.addView(bottomBannerView);
		bottomBannerView.setShowPageChooser(false);
		// The period defaults to 3 and is replaced only when the display time parses as a float.
		// For example, "5" gives 5.0, while "abc" keeps 3.
		float period = 3.f;
		if (!TextUtils.isEmpty(activityResultData.getDisplayTime())) {
			try {
				period = Float.valueOf(activityResultData.getDisplayTime());
			} catch (NumberFormatException e) {
				// keep the default period
			}
		}
		bottomBannerView.setPeriodTime(period);
		bottomBannerView.startSwitch();
		
	}

	private void query() {
		// A fresh engine is built from the current car and flags each time, so changes from
		// checkParamAndSave or onActivityResult apply to the next query.
		TrafficViolationQueryNetEngine engine =
				new TrafficViolationQueryNetEngine(mCurrentCar, mNeedSynCar,
						mNeedChannelStatistics);
		doQuery(engine);
	}

	private void queryByCaptcha(String reqUrl, String captcha) {
		TrafficViolationQueryNetEngine engine =
				new TrafficViolationQueryNetEngine(reqUrl, captcha);
		doQuery(engine);
	}

	private void doQuery(BaseNetEngine engine) {
		// The task runs on a plain new thread, so the listener callbacks come from that thread.
		mNetTask = new NetTask(this, engine, TAG_TRAFFIC_QUERY);
		mNetTask.setListener(this);
		new Thread(mNetTask).start(); // start the query
	}

	// 时间比较器
	private class ViolationComparator implements Comparator<TrafficViolation> {
		@Override
		public int compare(TrafficViolation lhs, TrafficViolation rhs) {
			// Sorts in descending time order: it returns 1 when lhs is older, so newer records
			// come first. For example, compare(100, 200) gives 1, which puts 200 ahead of 100.
			return lhs.getTimeInMillis() < rhs.getTimeInMillis() ? 1
					: (lhs.getTimeInMillis() == rhs.getTimeInMillis() ? 0 : -1);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traffic_violation_query_layout_total: { // ad onclick
			if(wzActivityModel.getActicityUrl() != null) {
				Intent intent = null;
				// A URL of "1" opens the car quotes screen; any other non-null URL opens
				// ActivitiesActivity with the URL and image.
				if(wzActivityModel.getActicityUrl().equals("1")) {
					intent = new Intent(TrafficViolationQueryActivity.this, CarQuotesMainActivity.class);
				} else {
					intent = new Intent(TrafficViolationQueryActivity.this, ActivitiesActivity.class);
					intent.putExtra("url", wzActivityModel.getActicityUrl());
					intent.putExtra("imageUrl", wzActivityModel.getActivityPic());
				}
				startActivity(intent);
			}
		}
		break;
		case R.id.traffic_agency: { // 违章代办
			MobclickAgent.onEvent(this, "1_9");
			Intent indent = new Intent(TrafficViolationQueryActivity.this, WzAgencyMainActivity.class);
			// Passes the request id of the last query result on to the agency screen.
			indent.putExtra(WzAgencyMainActivity.REQUEST_ID, mRequestId);
			startActivity(indent);
		}
		break;
		default:
			break;
		}
	}


	@Override
	public void onTaskRunSuccessful(final int tag, final BaseNetEngine engine) {
		// Skips all UI work when the activity is already finishing.
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (tag == TAG_TRAFFIC_QUERY) {
						// Recorded for every finished query-tagged task, before the error code is
						// checked.
						RemindUtil.setQueryWZSuccess(TrafficViolationQueryActivity.this);
						BaseResultData resultData = engine.getResultData();
						// A non-zero error code shows the server tip in the wait view, or a toast
						// plus a generic message when there is no tip; the list is not updated.
						if(resultData.getErrorCode() != 0) {
							String tip = resultData.getErrorTip();
							if(!TextUtils.isEmpty(tip)) {
								showErrorView(tip, false);
							} else {
								Toast.makeText(TrafficViolationQueryActivity.this
										, R.string.net_err_load_failed, Toast.LENGTH_LONG).show();
								showErrorView(R.string.no_weizhang_info, false);
							}
						} else {
							// dispatchResultData sets mData, and the lines below read it, so this
							// call must come first.
							dispatchResultData(resultData); // handle the query result
							List<UserCarInfo> cars = resultData.getCars();
							// A car list in the response replaces every stored car of type 2: the
							// old ones are deleted, then the new ones inserted.
							if (cars != null && cars.size() > 0) {
								UserCarInfo.deleteCarByType(
										TrafficViolationQueryActivity.this, 2);
								UserCarInfo.insertCarList(
										TrafficViolationQueryActivity.this,
										cars);
							}
							try {
								// Re-reads the stored car by plate and updates its counts from
								// mData, or sets them to zero when there are none. Exceptions are
								// only printed, so the UI steps below still run.
								UserCarInfo car = UserCarInfo
										.GetUserCarInfoByLpn(
												TrafficViolationQueryActivity.this,
												mCurrentCar
												.getLpn());
								if (mData != null && mData.size() > 0) {
									car = UserCarInfo
											.getHasChangedCarinfo(car, mData);
								} else {  // if there isn't data that is 0
									car.setIllegalCount("0");
									car.setFine("0");
									car.setPoints("0");
								}
								if (car != null)
									car.updateCarInfo(TrafficViolationQueryActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The agency button shows only when the server allows agency and at
							// least one record exists.
							if (resultData.isCanAgency()&& mData!=null && mData.size() > 0) {// 此处添加判断，代办权限和有效记录
								setAgencyBtnState(View.VISIBLE);
							} else {
								setAgencyBtnState(View.GONE);
							}
						}
						
						// The menu is rebuilt because tmbSite may have changed. The spinner is
						// stopped on both the error and success branches.
						initNavigation();
						mListView.headerRefreshingCompleted();
					} else if (tag == TAG_INSURANCE_ESTIMATE) {
					} else {
						Toast.makeText(TrafficViolationQueryActivity.this,
								R.string.no_wz_or_tcb_not_found, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
	}

	// 违章查询参数错误统计
	private void queryParaError() {
		// Each of the four entry points maps to its own parameter-error event ID.
		String eventId = null;
		if ((mFrom == FROM_ADD)) {
			eventId = "1_4_5_2_1";
		} else if (mFrom == FROM_EDIT) {
			eventId = "1_7_1_6_2_1";
		} else if (mFrom == FROM_CITY_SWITCH) {
			eventId = "1_7_2_4_1";
		} else {
			eventId = "1_5_2_1";
		}

		MobclickAgent.onEvent(this, eventId);
	}

	// 用户主动取消查询，统计数据
	private void queryCancel() {
		String eventId = null;
		if ((mFrom == FROM_ADD)) {
			eventId = "1_4_5_3";
		} else if (mFrom == FROM_EDIT) {
			eventId = "1_7_1_6_3";
		} else if (mFrom == FROM_CITY_SWITCH) {
			eventId = "1_7_2_5";
		} else {
			eventId = "1_5_3";
		}
		MobclickAgent.onEvent(this, eventId);
	}

	// 查询失败，统计数据
	public void queryFail() {
		String eventId = null;
		// FROM_ADD and FROM_CITY_SWITCH leave eventId null, so nothing is logged for them.
		if ((mFrom == FROM_ADD)) {
			// TODO:still need more detail
		} else if (mFrom == FROM_EDIT) {
			eventId = "1_7_1_6_1";
		} else if (mFrom == FROM_CITY_SWITCH) {
			// TODO:still need more detail
		} else {
			eventId = "1_5_1";
		}
		if (eventId != null) {
			MobclickAgent.onEvent(this, eventId);
		}
	}

	// 查询成功，统计数据
	private void querySuccess() {
		// Uses the same mapping as queryFail; nothing is logged for FROM_ADD or FROM_CITY_SWITCH.
		String eventId = null;
		if ((mFrom == FROM_ADD)) {
			// TODO:still need more detail
		} else if (mFrom == FROM_EDIT) {
			eventId = "1_7_1_6_1";
		} else if (mFrom == FROM_CITY_SWITCH) {
			// TODO:still need more detail
		} else {
			eventId = "1_5_1";
		}
		if (eventId != null) {
			MobclickAgent.onEvent(this, eventId);
		}
	}
	// 根据resultData的不同类型，对UI进行相关处理
	private void dispatchResultData(BaseResultData resultData) {
		// Handles four result types; any other subclass changes nothing in the UI.
		if (resultData instanceof TrafficViolationQueryResultData) {
			TrafficViolationQueryResultData trafficViolationQueryResultData =
					(TrafficViolationQueryResultData) resultData;
			handleTrafficViolationQueryResultData(
					trafficViolationQueryResultData);
		} else if (resultData instanceof TrafficViolationAcceptResultData) {
			handleTrafficViolationAcceptResultData(
					(TrafficViolationAcceptResultData) resultData);
		} else if (resultData instanceof ParamErrorResultData) {
			// Logs the event before the dialog opens.
			queryParaError();
			handleParamErrorResultData((ParamErrorResultData) resultData);
		} else if (resultData instanceof CaptchaResultData) {
			handleCaptchaResultData((CaptchaResultData) resultData);
		}
	}

	/**
	 * Builds a list with a header row (view type 1) before the first violation of each year. The
	 * header takes that violation's time and the car's city. For example, years A, A, B give
	 * [header A, v, v, header B, v]. A header is added the first time a year appears, so the input
	 * needs to be grouped by year to get one header per group.
	 */
	private List<TrafficViolation> addYearItem(List<TrafficViolation> data) { // 添加year item
		List<TrafficViolation> newData = new ArrayList<TrafficViolation>();
		HashSet<String> years = new HashSet<String>();
		for (TrafficViolation tv : data) {
			if (!years.contains(tv.getYear())) {
				years.add(tv.getYear());
				TrafficViolation yearTv = new TrafficViolation();
				yearTv.setTime(tv.getTime());
				yearTv.setVao(mCurrentCar.getVao());
				yearTv.setViewType(1);
				newData.add(yearTv);
				newData.add(tv);
			} else {
				newData.add(tv);
			}
		}

		return newData;
	}

	private void handleTrafficViolationQueryResultData(
			TrafficViolationQueryResultData resultData) {
		// mData is replaced by the server list, which may be null or empty.
		mData = resultData.getTrafficViolationList();
		if (mData == null || mData.size() == 0) {
			showErrorView(R.string.no_weizhang_tip, false);
		} else { 
			// For guests, totals are summed here and written to the stored car. For example,
			// records with penalty 100/points 3 and 200/points 6 give a count of "2", a fine of
			// "300" and points of "9".
			if (!UserInfo.isLogin(this)) {
				int fine = 0;
				int points = 0;
				for (TrafficViolation item : mData) {
					fine = fine + item.getPenalty();
					points = points + item.getPoints();
				}
				mCurrentCar.setIllegalCount(mData.size() + "");
				mCurrentCar.setPoints(points + "");
				mCurrentCar.setFine(fine + "");
				mCurrentCar.setLocal("0"); 
				mCurrentCar.updateCarInfo(this);
			}

			// The message ids of all records are passed to NotifyTask.
			String[] msgIds = new String[mData.size()];
			for (int i = 0; i < mData.size(); i++) {
				msgIds[i] = mData.get(i).getMsgId();
			}

			NotifyTask.doNotify(this, msgIds); 
			// Sorting happens before the adapter is built, so list positions match mData indexes
			// in onItemClick.
			Collections.sort(mData, new ViolationComparator()); 
		}
		// Logged for empty results as well as non-empty ones.
		querySuccess(); 
		mAdapter = new TrafficViolationDetailAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	 
		// An empty result hides the list so the wait view's message stays visible.
		if(mData == null || mData.size() <=0) {
			mListView.setVisibility(View.GONE);
		} else {
			if(mListView.getVisibility() == View.GONE)
				mListView.setVisibility(View.VISIBLE);
		}

		// These are stored after the list is shown; the caller rebuilds the menu afterwards to
		// pick up tmbSite.
		tmbSite = resultData.gettmbSite();
		mRequestId = resultData.getRequestId();
	}

	// 设置按钮状态
	private void setAgencyBtnState(int state) {
		findViewById(R.id.traffic_agency).setVisibility(state);
	} 

	// 通知处理结果
	private void handleTrafficViolationAcceptResultData(
			TrafficViolationAcceptResultData resultData) { 
		// Shows any tip as a toast, then the no-violation message, and hides the agency button.
		String tip = resultData.getErrorTip();
		if(!TextUtils.isEmpty(tip)) {
			Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
		}
		showErrorView(R.string.no_weizhang_tip, false);
		setAgencyBtnState(View.GONE);
	}

	private void handleParamErrorResultData(
			final ParamErrorResultData resultData) {
		final ParamErrorDialog dialog = new ParamErrorDialog(this, resultData);
		dialog.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set during validation and cleared afterwards; all of this runs on
				// the UI thread.
				if (!mbDoubleClick) { // 给 dobule click赋值
					mbDoubleClick = true;
					if (checkParamAndSave(dialog)) { // 检验输入是否合格
						dialog.dismiss();
						// The refresh calls onHeaderRefreshing and then query, which builds the
						// engine from the car values just saved.
						mListView.startHeaderRefresh();//重新调用查询时，显示等待动画 
					}
				}
				mbDoubleClick = false;
			}
		});
		dialog.setCancelButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The retry button on this message sends the query again.
				showErrorView(R.string.query_canceled, true);
			}
		});

		dialog.show();
	}

	// 处理是否需要 验证码
	private void handleCaptchaResultData(final CaptchaResultData resultData) {
		final CaptchaDialog dlg = new CaptchaDialog(this);
		dlg.setCaptchaImage(resultData.getCaptchaImageUrl());
		dlg.setTitle(getString(R.string.input_captcha));
		dlg.showLeftButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String codes = dlg.getInputWords();
				// Empty input keeps the dialog open and shows a toast.
				if (codes == null || codes.length() == 0) {
					Toast.makeText(TrafficViolationQueryActivity.this,
							R.string.input_captcha, Toast.LENGTH_LONG).show();
					return;
				}
				queryByCaptcha(resultData.getResponseUrl(), codes);
				dlg.cancel();
			}
		}).showRightButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog counts as a user cancel in the statistics.
				queryCancel();
				dlg.cancel();
				showErrorView(R.string.query_canceled, true);
			}
		}).show();
	}

	// 检验输入参数是否符合要求
	private Boolean checkParamAndSave(ParamErrorDialog dialog) {
		// Each field is checked only when the city rule needs it. The first failure shows that
		// rule's hint and returns false, before anything is saved.
		CityRule cityRule = dialog.getParamErrorResultData().getRule();
		String vin = "";
		if (cityRule.hasVinRule()) {
			vin = dialog.getVinText();
			if (!cityRule.validateVin(vin)) {
				Toast.makeText(TrafficViolationQueryActivity.this,
						cityRule.getVinErrorHint(), Toast.LENGTH_LONG).show();
				return false;
			}
		}

		String vfn = "";
		if (cityRule.hasVfnRule()) {
			vfn = dialog.getVfnText();

			if (!cityRule.validateVfn(vfn)) {
				Toast.makeText(TrafficViolationQueryActivity.this,
						cityRule.getVfnErrorHint(), Toast.LENGTH_LONG).show();
				return false;
			}
		}

		String rn = "";
		if (cityRule.hasRnRule()) {
			rn = dialog.getRnText();

			if (!cityRule.validateRn(rn)) {
				Toast.makeText(TrafficViolationQueryActivity.this,
						cityRule.getRnErrorHint(), Toast.LENGTH_LONG).show();
				return false;
			}
		}

		String owner = "";
		if (cityRule.hasOwnerRule()) {
			owner = dialog.getOwnerText();

			if (!cityRule.validateOwner(owner)) {
				Toast.makeText(TrafficViolationQueryActivity.this,
						cityRule.getOwnerErrorHint(), Toast.LENGTH_LONG)
						.show();
				return false;
			}
		}

		// Only non-empty fields overwrite the car; fields without a rule stay "" and leave the
		// stored values unchanged.
		if (!vin.equals("")) {
			mCurrentCar.setVin(vin);
		}

		if (!vfn.equals("")) {
			mCurrentCar.setVfn(vfn);
		}

		if (!rn.equals("")) {
			mCurrentCar.setRn(rn);
		}

		if (!owner.equals("")) {
			mCurrentCar.setOwner(owner);
		}

		mCurrentCar.saveToDb(this);

		return true;
	}

	// task处理异常
	@Override
	public void onTaskRunError(final int tag) {
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		// Clearing tmbSite and rebuilding the menu removes the third-party item after an error.
		tmbSite = null;
		initNavigation();
		if (tag == TAG_TRAFFIC_QUERY) {
			mListView.headerRefreshingCompleted();
			// If the wait view is still visible because no list is shown yet, the error becomes a
			// retryable message. Otherwise the current list stays and a toast appears.
			if (mWaitView.getVisibility() == View.VISIBLE) {
				showErrorView(R.string.loading_failed_retry, true);
			} else {
				Toast.makeText(TrafficViolationQueryActivity.this, R.string.net_err_load_failed, Toast.LENGTH_LONG)
						.show();
			}
		} else if (tag == TAG_INSURANCE_ESTIMATE) {
			Toast.makeText(TrafficViolationQueryActivity.this, R.string.net_err_load_failed, Toast.LENGTH_LONG)
					.show();
		}
		}
		});
	}

	@Override
	public void onTaskRunCanceled(int tag) {
		// A cancel only logs the statistics event.
		queryCancel();
	}

	private void initWaitView() {
		// One view serves the loading, empty and error states; showErrorView and showWaitView
		// switch its spinner, text and button.
		mWaitView = findViewById(R.id.wait_view_layout);

		TextView textView = (TextView) findViewById(
				R.id.wait_view_layout_textview);
		textView.setText(R.string.wait_for_querying);
	}

	private void showErrorView(int resId, boolean clickable) {
		showErrorView(getString(resId), clickable);
	}

	/**
	 * Changes only the spinner, text and button, not mWaitView's own visibility; that comes from
	 * the list's empty view or an earlier showWaitView.
	 */
	private void showErrorView(String error, boolean clickable) {
		ProgressBar progressBar = (ProgressBar) findViewById(
				R.id.wait_view_layout_progress_bar);
		TextView textView = (TextView) findViewById(
				R.id.wait_view_layout_textview);

		progressBar.setVisibility(View.GONE);
		textView.setText(error);
 
		// A clickable error shows a retry button that sends the query again and returns to the
		// loading state.
		if(clickable) {
			mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.VISIBLE);
			mWaitView.findViewById(R.id.wait_view_layout_button).setBackgroundResource(R.drawable.wait_view_retry);
			mWaitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					query();
					showWaitView();
				}
			});
		} else
		{
			// Removes the listener so an earlier retry handler cannot fire.
			mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
			mWaitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(null);
		}
	}

	private void showWaitView() {
		// Used before queries started from code rather than from the header refresh: it hides the
		// list and shows the spinner.
		mListView.setVisibility(View.GONE);

		mWaitView.setVisibility(View.VISIBLE);
		mWaitView.setOnClickListener(null);

		ProgressBar progressBar = (ProgressBar) findViewById(
				R.id.wait_view_layout_progress_bar);
		TextView textView = (TextView) findViewById(R.id.wait_view_layout_textview);

		progressBar.setVisibility(View.VISIBLE);
		textView.setText(R.string.wait_for_querying);
		mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
	}

	@Override
	public void onHeaderRefreshing() {
		// The only path from a list refresh to a query.
		query();
	}

	@Override
	public void onFooterRefreshing() {
	}

	public static void query(Context context, UserCarInfo car, int from) {
		Intent intent = new Intent();
		// With no car, EditCarActivity opens instead and no extras are added.
		if (car == null) {
			intent.setClass(context, EditCarActivity.class);
		} else {
			intent.setClass(context, TrafficViolationQueryActivity.class);
			intent.putExtra(EXTRA_KEY_USER_CAR, car);
			intent.putExtra(FROM, from);
		}
		context.startActivity(intent);
	}

	/**
	 * No FROM extra is sent here, so getData falls back to FROM_HOME.
	 */
	public static void query(Context context, Fragment f, UserCarInfo car) {
		Intent intent = new Intent();
		if (car == null) {
			intent.setClass(context, EditCarActivity.class);
		} else {
			intent.setClass(context, TrafficViolationQueryActivity.class);
			intent.putExtra(EXTRA_KEY_USER_CAR, car);
		}
		f.startActivity(intent);
	}

	public static void query(Context context, Fragment f, UserCarInfo car,
			int from) {
		Intent intent = new Intent();
		if (car == null) {
			intent.setClass(context, EditCarActivity.class);
		} else {
			intent.setClass(context, TrafficViolationQueryActivity.class);
			intent.putExtra(FROM, from);
			intent.putExtra(EXTRA_KEY_USER_CAR, car);
		}
		f.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes match onNaviItemClick: 1000 is the city chooser and 1003 is car editing.
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 1000) { // 重新选择城市
				// The sync flag is recalculated from the current login state.
				mNeedSynCar = UserInfo.isLogin(TrafficViolationQueryActivity.this) ? NEED_SYN_CAR
						: UN_NEED_SYN_CAR;

				Bundle bundle = data.getExtras();
				// The chooser returns a CityRule under "city", the entry point under "from", and
				// an optional car whose id is copied over.
				CityRule cr = (CityRule) bundle.getSerializable("city");

				mFrom = bundle.getInt("from");
				newCity = cr.getName();

				UserCarInfo car = (UserCarInfo) bundle
						.getSerializable("car");
				if (car != null) {
					mCurrentCar.setCarId(car.getCarId());
				}
				// An empty city name leaves the car unchanged and sends no query.
				if (!TextUtils.isEmpty(newCity)) {
					mCurrentCar.setVao(newCity);
					mCityTv.setText(newCity); // 更改城市名称
					showWaitView();
					query();
					// Only guests have the car saved to the local database here.
					if (!UserInfo.isLogin(TrafficViolationQueryActivity.this)) {
						mCurrentCar.saveToDb(TrafficViolationQueryActivity.this);
					}
				}
			} else if (requestCode == 1003) {
				mNeedSynCar = UserInfo.isLogin(TrafficViolationQueryActivity.this) ? NEED_SYN_CAR
						: UN_NEED_SYN_CAR; // 根据登陆
				Bundle bundle = data.getExtras();
				UserCarInfo userCarInfo = (UserCarInfo) bundle.getSerializable(EXTRA_KEY_USER_CAR);
				mFrom = bundle.getInt(FROM);
				if (userCarInfo != null) {
					// The edited car replaces mCurrentCar completely; a null result keeps the old
					// one and sends no query.
					mCurrentCar = userCarInfo;
					mTitleLayout.setTitleText(mCurrentCar.getLpn());
					showWaitView();
					query();
				}
			}
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onNaviItemClick(int position) {
		// These positions follow the order of the items built in initNavigation.
		switch (position) {
		case 0:// 编辑车辆信息 
		{
			MobclickAgent.onEvent(this, "1_7_1");
			Intent intent = new Intent(this, EditCarActivity.class);
			intent.putExtra("car", mCurrentCar);
			startActivityForResult(intent,
					1003);
		}
		break;
		case 1: // 切换城市
		{
			MobclickAgent.onEvent(this, "1_7_2");
			Intent intent = new Intent(this, VAOCityChooseActivity.class);
			intent.putExtra("car", mCurrentCar);
			if (mCurrentCar != null) {
				intent.putExtra("city", mCurrentCar.getVao());
			}
			startActivityForResult(intent,
					1000);

		}
		break;
		case 2: { // 第三方违章办理 go to tmb
			MobclickAgent.onEvent(this, "1_7_3");
			// Any exception from parsing the URL or starting the viewer is printed and ignored.
			try {
				Uri uri = Uri.parse(tmbSite);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list shows header rows, so the position is shifted before indexing mData. With 1
		// header view, position 3 maps to mData index 2.
		TrafficViolation model = mData.get(
				position - mListView.getHeaderViewsCount());
		// The selected record and the car's city go to the map screen.
		if (model != null) {
			Intent intent = new Intent(this, ViolateDetailMapActivity.class);
			intent.putExtra("city", mCurrentCar.getVao());
			intent.putExtra("violation_model", model);
			startActivity(intent);
		}
	}

	/**
	 * Banner listener callbacks that this screen does not use.
	 */
	@Override
	public void onCityChoose() {
	}

	@Override
	public void onWeatherDetail() {
	}

	
	@Override
	public void onBannerClicked(int type, String url, String imgUrl) {
		// Stops the timer before leaving; onResume restarts it when the user comes back.
		bottomBannerView.stopSwitch();
		
		ActivityUtil.onBannerClicked(TrafficViolationQueryActivity.this, type, url, imgUrl);		
	}
	private class ImageDownLoadingListener implements ImageLoadingListener 
	{
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {			
			// Shows the container only after a successful load; a failed load leaves its
			// visibility unchanged.
			wzActivityLayout.setVisibility(View.VISIBLE);
		} 

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
}
