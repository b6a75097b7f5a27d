/*
 * Shows the traffic-violation query for the user's cars: a pager of car cards on top, and below it
 * either a loading or tip panel or the list of violations found for the selected car. On creation
 * the fragment reads all cars and opens the pager on the chosen car. It then either shows
 * violations stored in TrafficViolationDatabase, when the last search is recent enough, or starts
 * a query. A query goes through ViolationQueryEngine, whose callback either asks for a captcha or
 * hands a code to executeQuery; that runs a ViolationQueryRequest on a NetTask thread with id 0,
 * and onTaskRunSuccessful then stores and lists the results and decides whether the agency button
 * is enabled. Swiping to another car cancels the engine and pending query tasks before
 * re-querying, while the agency button runs an AgencyOrderTask with id 2 whose result opens the
 * order confirmation screen.
 */
package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.adapter.ViolationListAdapter;
import com.android.cheyooh.adapter.ViolationListAdapter.OnItemCheckedListener;
import com.android.cheyooh.a.violation.CarInfoPagerAdapter;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.breakrules.query.ViolationQueryEngine;
import com.android.cheyooh.breakrules.query.ViolationQueryEngine.QueryCallback;
import com.android.cheyooh.breakrules.query.ViolationQueryRequest;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.engine.violate.AgencyOrderTask;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.f.b.violate.ViolationQueryResultData;
import com.android.cheyooh.f.b.violate.WzAgencyResultData;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.RemindHelper;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.pull.PullLinearLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.view.viewpager.ZoomOutPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the pager, click, list-item, checkbox, network-task and pull-refresh callbacks
 * itself, so each of those events lands on a method of this fragment and they all share the fields
 * below.
 */
public class TrafficViolationQueryFragment extends
		Fragment
		implements OnPageChangeListener, OnClickListener,
		OnItemClickListener, OnItemCheckedListener, NetTask.NetTaskCallback, RefreshingListener{

	public static String POSITION_KEY = "current_position";// 城市坐标
	public static String CITY_KEY = "current_city";// 当前城市
	public static String FIRST_IN_KEY = "shared_first_in";
	/**
	 * These are the two actions registerRefreshReceiver listens for; onReceive acts only on
	 * REFRESH_ACTION.
	 */
	public static String REFRESH_ACTION = "refresh_violation";
	public static String ADD_CAR_ACTION = "add_car_success";
	/** 是否跳转到最后一辆车 **/
	public static String LAST_POSITION_KEY = "jump_last_position";

	private ViewPager viewPager;// 翻页
	private RadioGroup carRadioGroup;// 最下面的小点点
	private View rootView;
	private View agencyFeeView;// 应付代缴款视图
	private TextView agencyCountText;// 首页显示代办违章数量
	private TextView agencyFeeText;// 首页显示代缴费用数量
	Button agencyPayButton;// 首页显示代办支付按钮
	private LinearLayout agencyJumpLayout;// 悬浮按钮布局
	private ImageView agencyJumpIcon;// 代办点击标记
	private TextView agencyJumpText;// 代办文本显示
	/**
	 * Set in onAttach by casting the host, so this fragment can only be attached to a
	 * TrafficViolationQueryActivity; any other host makes the cast throw ClassCastException.
	 */
	private TrafficViolationQueryActivity activity;

	private ViolationQueryEngine queryEngine;
	private ViolationListAdapter violationAdapter;
	private CarInfoPagerAdapter carPagerAdapter;
	private PullToRefreshListView listView;// 列表显示 下拉刷新
	private PullLinearLayout pullLayout;// 下拉刷新布局
	private ImageView loadingIcon;// 加载中图标
	private TextView tipText;// 提示
	private TextView queryTipText;// 查询提示
	private UserCarInfo carInfo;// 当前查询车辆信息
	private List<UserCarInfo> cars;// 所有车辆信息
	private List<TrafficViolation> violations;// 查询到的违章
	/**
	 * Result cache shared by every query request; created in loadData with a three-minute expiry
	 * and cleared before each forced refresh so that the next request is not answered from it.
	 */
	private CachePolicy queryCache;
	private CityMuchModels.City city;// 当前城市信息
	private CaptchaDialog captchaDialog; //验证码对话框
	private String titleLpn;
	/**
	 * Taken from the last query result; when non-empty and the fragment is visible it is passed to
	 * the activity's setTmbSite and showGoToQjgw, otherwise hideGoToQjgw is called.
	 */
	private String pendingLpn;
	/**
	 * Mirrors setUserVisibleHint; dialogs created while this is false are kept in their fields but
	 * not shown until the fragment becomes visible.
	 */
	boolean visible = false;
	private boolean receiverRegistered = false;
	protected int agencyCount=0;//违章数
	protected int agencyFeeTotal=0;//代缴费用
	private boolean firstQuery=true;
	/**
	 * Index of the car page whose results are shown; also selects the radio dot to check and the
	 * tag updateSummaryViews looks up.
	 */
	private int currentPage=0;//当前车辆页码

	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	private int fromWhere = 0;
	private boolean jumpFromTitle=false;
	/**
	 * Position read from the arguments and passed to activity.setViolateInfo together with each
	 * result's totals.
	 */
	private int index=0;
	private int queryNumber = 0;
	private int currentCarQueryed =0;

	/**
	 * taskList holds every started task so onDestroy can cancel them all; queryTaskList holds only
	 * the query tasks (id 0), so switchPage can cancel those alone and leave an agency task
	 * running.
	 */
	private ArrayList<NetTask> taskList = new ArrayList<NetTask>();
	private TextDialog confirmDialog = null;
	private Handler handler = new Handler();

	private LinkedList<NetTask> queryTaskList = new LinkedList<NetTask>();

	private String requestId = "";// 满足条件时，后台返回须用于传递至代办界面
	/**
	 * Set when a refresh broadcast arrives; the next handled query result then sends message 100
	 * to the activity's refreshHandler and clears the flag.
	 */
	private boolean refreshPending;

	@Override
	public void onAttach(Activity activity) {
		// The cast runs before super.onAttach, so a host of another type fails here before any
		// fragment state is touched.
		this.activity=(TrafficViolationQueryActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and filled only once; later calls reuse rootView so the loaded
		// list, pager position and dialogs survive the view being recreated.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_violate_query, null);
			initViews();
			loadData();
		}

		ViewGroup viewGroup = (ViewGroup) rootView.getParent();

		// A view can have only one parent, so the cached root is detached from its previous
		// container before being returned again.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		// Dialogs follow visibility because the fragment can be hidden while a captcha or edit
		// prompt is open; the dialog objects stay in their fields and reappear when it is shown
		// again.
		if (captchaDialog != null) {
			if (isVisibleToUser) {
				captchaDialog.show();
			} else {
				captchaDialog.dismiss();
			}
		}
		if (confirmDialog != null) {
			if (isVisibleToUser) {
				confirmDialog.show();
			} else {
				confirmDialog.dismiss();
			}
		}

		if (isVisibleToUser && activity!= null) {
			if (!TextUtils.isEmpty(pendingLpn)) {
				activity.setTmbSite(pendingLpn);
				activity.showGoToQjgw();
			} else {
				activity.hideGoToQjgw();
			}
		}
	}

	/**
	 * Receives both registered actions but acts only on REFRESH_ACTION: the cache is cleared so
	 * the request goes out anew, a refresh starts, and refreshPending marks the result for
	 * handleQueryResult.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 刷新违章查询
			if (REFRESH_ACTION.equals(action)) {
				if (queryCache != null) {
					queryCache.clear(); // 清空缓存
				}
				// 刷新
				refreshQuery();
				refreshPending = true;
			}
		}
	}

	/**
	 * Must run after rootView is inflated and before loadData, which sets the adapter and toggles
	 * these views; the adapter is built with the violations field, which is still null at this
	 * point.
	 */
	private void initViews() {
		initPullViews();// 初始化下拉刷新

		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		carRadioGroup = (RadioGroup) rootView.findViewById(R.id.home_break_radiogroup);

		agencyFeeView = rootView.findViewById(R.id.layout_agency_fee_count);
		agencyCountText = (TextView) agencyFeeView.findViewById(R.id.agency_count);
		agencyFeeText = (TextView) agencyFeeView.findViewById(R.id.agency_fee_total);
		agencyPayButton = (Button) agencyFeeView.findViewById(R.id.agency_go_pay);

		agencyJumpLayout = (LinearLayout)rootView.findViewById(R.id.ll_wzagency_jump);
		agencyJumpIcon = (ImageView)rootView.findViewById(R.id.iv_agency_jump);
		agencyJumpText = (TextView)rootView.findViewById(R.id.tv_angency_jump);

		agencyPayButton.setOnClickListener(this);

		violationAdapter = new ViolationListAdapter(activity, violations);
		violationAdapter.setOnItemCheckedListener(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		listView.setOnItemClickListener(this);
		listView.setRefreshListener(this);
		// Only the header pull is active; onHeaderRefreshing clears the cache and re-queries.
		listView.needToRefreshOnFooter(false);
		listView.needToRefreshOnHeader(true);
		viewPager.addOnPageChangeListener(this);

		LinearLayout agencyLayout = (LinearLayout) rootView.findViewById(R.id.ll_wzagency_jump);
		agencyLayout.setOnClickListener(this);
	}

	// 初始化下拉刷新
	private void initPullViews() {
		// This pull layout wraps the loading icon and tip text shown while no list is visible;
		// pulling it down calls refreshQuery without clearing the cache, unlike the list's header
		// pull.
		pullLayout = (PullLinearLayout) rootView.findViewById(R.id.pull_to_refresh_view);
		pullLayout.setPullRefreshingListener(new RefreshingListener() {

			@Override
			public void onHeaderRefreshing() {
				refreshQuery();
			}

			@Override
			public void onFooterRefreshing() {

			}
		});

		loadingIcon = (ImageView) rootView.findViewById(R.id.tipImage);
		tipText = (TextView) rootView.findViewById(R.id.tipText);
		queryTipText = (TextView) rootView.findViewById(R.id.queryTip);
	}

	/**
	 * Runs once, from onCreateView. The car list is read first because the pager index, the radio
	 * dots and the stored-data check all depend on it.
	 */
	private void loadData() {
		setupPager();
		// 注册广播
		registerRefreshReceiver();
		// The pager opens at the chosen car; this runs before the city is read, which switchPage resets.
		int chosen = cars.indexOf(activity.getCar());
		// Page 0 is the pager's default, so only a later car needs moving; an index of -1, a car
		// not in the list, leaves the pager at the first page.
		if (chosen > 0) {
			viewPager.setCurrentItem(chosen);
			currentPage = chosen;
		}
		// 获取城市model
		Bundle bundle = getArguments();
		if (bundle != null) {
			city = (CityMuchModels.City) bundle.getSerializable(CITY_KEY);
			index = bundle.getInt(POSITION_KEY);
			jumpFromTitle = bundle.getBoolean(LAST_POSITION_KEY);
		}
		// carInfo comes from the activity rather than from the pager position, so the first query
		// is for the car the activity holds.
		carInfo = activity.getCar();
		//判断是否跳转到最后一辆车-------------为了处理编辑车辆
		if(jumpFromTitle) {
			int lastIndex = cars.size()-1;
			viewPager.setCurrentItem(lastIndex);
			currentPage = lastIndex;
		}
		// 设置底部radio
		updateCarTabs();

		// 设置查询缓存
		queryCache = new CachePolicy(true);
		// 3 * 60 * 1000 = 180000 ms, so an identical request within three minutes is answered from
		// the cache.
		queryCache.setExpireTime(3 * 60 * 1000); // 3分钟内使用缓存

		// The stored list is looked up by the plate shown in the host's title bar, not by carInfo.
		titleLpn = ((TitleBarLayout) getActivity()
				.findViewById(R.id.title_layout)).getTitleText();

		// 判断是否已经有了数据了
		if (!TextUtils.isEmpty(titleLpn)) {
			violations = TrafficViolationDatabase.instance(activity).getViolationsByLpn(
					titleLpn);
		}
		// 设置过数据并且时间在缓存时间内
		if (violations != null && violations.size() > 0
				&& (System.currentTimeMillis() - violations.get(0)
						.getLastSearchTime()) < TrafficViolationDatabase.pastTime) {
			// Stored results are used only when the first entry's last search time is younger than
			// TrafficViolationDatabase.pastTime; otherwise startQuery runs and the loading panel
			// shows. The first entry carries the request id and agency flags for the whole list.
			TrafficViolation violation = violations.get(0);
			requestId = violation.getRequestId();// 获取requestId,显示界面代缴按钮传值用
			//设置代办按钮
           if((violation.isCanAgency() &&hasZeroPointViolation(violations)) || (hasProcessableViolation(violations) && violation.getPointsCitySwitch())){
        	   updateAgencyButton(true);
           }else{
        	   updateAgencyButton(false);
           }
			listView.setAdapter(violationAdapter);
			violationAdapter.setList(violations);// 数据存在直接显示
			showList();
		} else {
			// startQuery needs city from the arguments; showLoading follows so the panel shows
			// while the engine works.
			startQuery();
			showLoading();
		}
	}
	//设置viewpager底部的按钮
	private void updateCarTabs() {
		// The dots are rebuilt from scratch, one per car, and the one at currentPage is checked;
		// with fewer than two cars the group is hidden and left empty, so switchPage finds no
		// button and does not re-query.
		carRadioGroup.removeAllViews();// 先清除
		if (cars.size() < 2) {
			carRadioGroup.setVisibility(View.GONE);
		} else {
			carRadioGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < cars.size(); i++) {
				carRadioGroup.addView(createTabButton());
			}
			RadioButton button = (RadioButton)carRadioGroup.getChildAt(currentPage);
			button.setChecked(true);
		}
	}

	/**
	 * Each dot is 15dp wide, converted to pixels for the screen density, and uses the selector
	 * drawable instead of the default radio circle.
	 */
	private RadioButton createTabButton() {
		// 把底部的点点放到radiogroeup中，显示当前的车辆位置
		RadioButton radioButton = new RadioButton(activity);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				DensityUtil.dp2px(activity, 15), RadioGroup.LayoutParams.WRAP_CONTENT);
		radioButton.setLayoutParams(params);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setButtonDrawable(R.drawable.wz_radio_btn_selector);
		return radioButton;
	}

	private void setupPager() {
		cars = UserCarDatabase.getInstance(activity).getAllCars();// 从数据库获取车辆列表
		carPagerAdapter = new CarInfoPagerAdapter(activity, cars);
		// Keeps up to five pages on each side of the current one alive, so the card views that
		// updateSummaryViews looks up by tag stay attached when a user has several cars.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		viewPager.setAdapter(carPagerAdapter);
	}

	/**
	 * The flag stops a second registration of the same receiver.
	 */
	private void registerRefreshReceiver() {
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction(REFRESH_ACTION);
			localIntentFilter.addAction(ADD_CAR_ACTION);
			getActivity().registerReceiver(refreshReceiver, localIntentFilter);
		}
	}

	/**
	 * Clears the flag and drops the receiver reference after unregistering, so a second call does
	 * nothing.
	 */
	private void unregisterReceiver() {
		if (refreshReceiver != null && receiverRegistered) {
			receiverRegistered = false;
			activity.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	/**
	 * The engine is created on first use and reused afterwards; the callback is installed after
	 * the query call, and each call replaces the previous callback.
	 */
	private void startQuery() {
		if (queryEngine == null) {
			queryEngine = new ViolationQueryEngine(getActivity());
		}
		queryEngine.query(city.getName(), carInfo.getLpn(), carInfo.getVin(), carInfo.getVfn());
		setQueryCallback();
	}

	/**
	 * Maps each engine outcome to the next step: a code runs the network request, a captcha opens
	 * the dialog, and the old process or a non-network error runs the request with an empty code.
	 */
	private void setQueryCallback() {
		queryEngine.setCallback(new QueryCallback() {

			@Override
			public void onQueryResult(String code) {
				LogUtil.debug("TrafficViolationQueryNetEngine", "----->onQueryResult:"
								+ code);
				executeQuery(code);
			}

			@Override
			public void onQueryError(int errorCode, String message) {
				LogUtil.debug("TrafficViolationQueryNetEngine", "----->onQueryError" + errorCode
								+ ": " + message);
				// A network or parse error ends the query with a network message. Any other error
				// falls back to the plain request with an empty code.
				if (errorCode == ViolationQueryEngine.ERROR_PARSE || errorCode == ViolationQueryEngine.ERROR_NETWORK) {
					stopRefresh();
					showMessage("网络异常，请稍后再试", "-1");
				} else {
					executeQuery("");
				}
			}

			@Override
			public void onOldProcess() {
				LogUtil.debug("TrafficViolationQueryNetEngine", "----->onOldProcess");
				executeQuery(""); // 旧流程
			}

			@Override
			public void onCaptcha(Bitmap bitmap) {
				LogUtil.debug("TrafficViolationQueryNetEngine", "----->onCaptcha");
				showCaptcha(bitmap);
			}
		});
	}

	/**
	 * Shows the loading panel at once and posts the query to the handler, so it runs on the main
	 * thread after the current callback, for example switchPage, has finished setting carInfo and
	 * city. Falls back to startQuery when no engine exists yet.
	 */
	private void refreshQuery() {
		showLoading();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (queryEngine != null) {
					queryEngine.query(city.getName(), carInfo.getLpn(),carInfo.getVin(), carInfo.getVfn());
				} else {
					startQuery();
				}
			}
		});
	}

	/**
	 * Hides the list and the agency button and shows the pull layout with the loading text and a
	 * running animation; showList does the reverse.
	 */
	private void showLoading() {
		listView.setVisibility(View.GONE);// 隐藏列表
		agencyJumpLayout.setVisibility(View.GONE);//隐藏代办按钮分隔条
		pullLayout.setVisibility(View.VISIBLE);// 显示下拉刷新
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(R.string.wz_query_loading_text);
		queryTipText.setVisibility(View.GONE);
		startLoadingAnim();
	}

	private void startLoadingAnim() {
		// The animation resource is set as the background and then started; resetLoadingIcon
		// replaces it with a still frame.
		loadingIcon.setBackgroundResource(R.anim.wz_query_loading_progress_round);
		((AnimationDrawable) loadingIcon.getBackground()).start();
	}

	/**
	 * Shows a text result in place of the list. A null message becomes the no-violation text; code
	 * "0" also shows the extra query tip, and any other code hides it.
	 */
	private void showResult(String msg, String code) {
		if (msg == null) {
			msg = getResources().getString(R.string.wz_query_no_violation);
		}
		listView.setVisibility(View.GONE);
		agencyJumpLayout.setVisibility(View.GONE);
		resetLoadingIcon();
		tipText.setText(msg);
		if ("0".equals(code)) {
			queryTipText.setVisibility(View.VISIBLE);
		} else {
			queryTipText.setVisibility(View.GONE);
		}
	}

	// 列表显示
	private void showList() {
		// The pendingLpn check is repeated here because results can arrive while the fragment is
		// already visible, when setUserVisibleHint will not run again.
		hideLoading();
		listView.setVisibility(View.VISIBLE);
		agencyJumpLayout.setVisibility(View.VISIBLE);
		if (visible && !TextUtils.isEmpty(pendingLpn)) {
			activity.setTmbSite(pendingLpn);
			activity.showGoToQjgw();
		}
	}

	private void showErrorByRes(int id, String code) {
		// getString needs an attached fragment, so the message is skipped when the fragment is
		// detached.
		if (activity == null || !isAdded()) {
			return;
		}
		String msg = getString(id);
		showMessage(msg, code);
	}

	private void showMessage(String msg, String code) {
		showResult(msg, code);
	}

	private void showResultWithDialog(String msg, String code, boolean showDialog) {
		showResult(msg, code);
		// 需要弹框提示，可修改车辆信息
		if (showDialog) {
			showEditDialog(msg);
		}
	}

	private void showEditDialog(String msg) {
		if (getActivity() == null) {
			return;
		}
		// The dialog is held in confirmDialog so setUserVisibleHint can show or dismiss it; both
		// buttons null the field so a later visibility change does not bring it back.
		confirmDialog = new TextDialog(getActivity());
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.showTitle(R.string.tip);
		confirmDialog.setContent(msg);

		confirmDialog.showButton1(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			}
		});
		confirmDialog.showButton2(R.string.edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					// openEditCar starts EditCarActivity with request code 1003, whose result
					// onActivityResult handles.
					openEditCar();
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			}
		});
		// A dialog created while the fragment is hidden stays unshown until
		// setUserVisibleHint(true).
		if (visible && confirmDialog != null) {
			confirmDialog.show();
		}
	}

	private void hideLoading() {
		resetLoadingIcon();
		pullLayout.setVisibility(View.GONE);
	}

	private void resetLoadingIcon() {
		loadingIcon.setBackgroundResource(R.drawable.wz_query_loading_progress1);
	}

	/**
	 * Builds the request from the activity's current car and this city and sets the cache key from
	 * that request before running it, so a repeated query with the same key within the expiry is
	 * served from the cache. scode is the engine's code, or empty on the fallback paths.
	 */
	private void executeQuery(String scode) {
		ViolationQueryRequest request = new ViolationQueryRequest(activity,
				activity.getCar(), city, queryNumber, currentCarQueryed, scode);//从Activity获取当前数据
		LogUtil.info("TrafficViolationQueryNetEngine", city.getName());
		queryCache.setCacheKey(request.getCacheKey(activity)); // 设置缓存key
		runTask(request);
	}

	/**
	 * Adds a points event for each query, runs the engine on a new thread as task id 0, and
	 * records the task in both lists so onDestroy and switchPage can cancel it.
	 */
	private void runTask(BaseNetEngine engine) {
		IntegralHelper.addIntegralWithoutSYNC(getActivity(), null, IntegralEvent.query_quotes);//积分操作
		engine.setDataCache(queryCache);//请求缓存
		NetTask task = new NetTask(activity, engine, 0);
		task.setCallback(this);//回调
		new Thread(task).start();//开启线程
		taskList.add(task);
		queryTaskList.add(task);
	}

	@Override
	public void onDestroy() {
		// 退出时要把线程终止
		for (int i = 0; i < taskList.size(); i++) {
			// The callback is removed before cancelling so a task that ends afterwards cannot call
			// into a destroyed fragment.
			NetTask task = taskList.get(i);
			if (task != null && task.isRunning()) {
				task.setCallback(null);
				task.cancel();
			}
		}
		// 注销广播
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
		// Task id 0 is the violation query started by runTask; id 2 is the agency order task from
		// startAgencyTask. Both pull gestures are ended before the result is shown.
		if (taskId == 0) {
			listView.headerRefreshingCompleted();
			stopRefresh();
			RemindHelper.markQueryWzSucc(activity);
			BaseResultData res = engine.getResultData();
			// A non-zero code is an error result: its message is shown in place of the list, and
			// when the deal status starts with "103" a dialog also offers to edit the car.
			if (res.getCode() != 0) {
				String status = "";
				if (res instanceof ViolationQueryResultData) {
					status = ((ViolationQueryResultData) res).getDealStatus();
				}
				String msg = res.getMessage();
				// 状态以103开头时需要弹框提示修改车辆信息
				if (status != null && status.startsWith("103")) {
					showResultWithDialog(msg, res.getCode()+ "", true);
				} else {
					showMessage(msg, res.getCode() + "");
				}
				MobclickAgent.onEvent(activity, "z1_3_4_2",city.getName());

			} else {// 没有错误
				// Code 0: the activity is told data has loaded, then handleResult stores and lists
				// the violations, so the agency rule below is checked on the new list.
				activity.markDataLoaded();
				// 处理违章数据
				handleResult(res);
				if (violations != null && violations.size() > 0) {
					// 判断是否满足代办条件：车量信息有改变，代办资格发生改变
					UserCarInfo userCarInfoByLpn = UserCarInfo.GetUserCarInfoByLpn(activity, violations.get(0).getLpn());// 取之前
					// getHasChangedCarinfo compares the saved car with the new list; only a
					// non-null result is written back to the database below.
					UserCarInfo userCarInfo = UserCarInfo.getHasChangedCarinfo(userCarInfoByLpn, violations);
					// Same rule as in loadData, but the can-agency flag comes from the fresh
					// result; carInfo is updated too so the in-memory car matches the stored one.
					if((res.isCanAgency() &&hasZeroPointViolation(violations)) ||(hasProcessableViolation(violations) && violations.get(0).getPointsCitySwitch())){
						updateAgencyButton(true);
						// userCarInfo is null when the car info did not change, so it is checked here too.
						if (userCarInfo != null) userCarInfo.setCanAgency(true);
						carInfo.setCanAgency(true);
					}else {
						updateAgencyButton(false);
						if (userCarInfo != null) userCarInfo.setCanAgency(false);
						carInfo.setCanAgency(false);
					}
					// 重新保存车辆信息到数据库
					if (userCarInfo != null) {
						userCarInfo.updateCarInfo(activity);
					}
				} else {
					updateAgencyButton(false);
				}
			}
		}else if(taskId == 1) {

		}else if(taskId == 2 ){
			// 请求代办结果
			LoadingDialog.hideLoadingDialog();//点击时候开启
			ArrayList<TrafficViolation> violations;
            
            WzAgencyResultData agencyResultData = (WzAgencyResultData) engine.getResultData();
            if (agencyResultData.getCode() != 0 && activity != null) {
                
            	if(agencyResultData.getMessage() == null){
            		ToastUtils.showToast(activity, "获取违章代办信息异常");
            	}else{
            		ToastUtils.showToast(activity, agencyResultData.getMessage());
            	}
            } else {
            	violations = agencyResultData.getViolations();
            	// Both flags come from the first entry of this.violations, so that list must be
            	// non-empty when the agency task finishes. They pick what to send: both on sends
            	// all, can-agency alone sends those without points, the switch alone sends those
            	// with points, neither empties the list.
            	boolean canProcess = this.violations.get(0).isCanAgency();
    			boolean pointsCitySwitch = this.violations.get(0).getPointsCitySwitch();
    			if (canProcess && pointsCitySwitch) {
    				violations = agencyResultData.getViolations();
    			} else if (canProcess && !pointsCitySwitch){
    				violations = agencyResultData.getNoPointViolations();
    			} else if (!canProcess && pointsCitySwitch) {
    				violations = agencyResultData.getPointViolations();
    			} else if (!canProcess && !pointsCitySwitch) {
    				violations.clear();
    			}
                Intent intent = new Intent(activity, ViolateAgencyConfirmOrderActivity.class);
                // A non-empty list is sorted with ViolationComparator and passed with the request
                // id; an empty one opens the confirm screen without extras.
                if(violations != null && violations.size()>0){
              	  Collections.sort(violations, new ViolationComparator());//排序-按约定的需求进行排序显示
                     intent.putExtra(ViolateAgencyConfirmOrderActivity.SELECTED_VIOLATE_KEY, violations);
                     intent.putExtra("request_id", requestId);
                     startActivity(intent);
                }else{
                    startActivity(intent);
                }
            }
		}else{
			// Any other task id shows the not-found toast.
			ToastUtils.showToastResource(activity, R.string.no_wz_or_tcb_not_found);
		}
	}

	@Override
	public void onTaskRunError(int requestId) {
		// Errors of the agency task (id 2) only close its dialog and show a toast; query errors
		// stop the pull refresh and show the network message with code "-1", which hides the query
		// tip.
		if(requestId == 2){
			LoadingDialog.hideLoadingDialog();//点击时候开启
			ToastUtils.showToast(activity, "网络异常，请稍后再试");
		}else{
			stopRefresh();
			showMessage("网络异常，请稍后再试", "-1");
		}
	}

	@Override
	public void onTaskRunCanceled(int requestId) {
		// Same split as onTaskRunError: a cancelled agency task closes its dialog, a cancelled
		// query only ends the pull gesture.
		if (requestId == 2) {
			LoadingDialog.hideLoadingDialog();// 点击时候开启
		} else {
			stopRefresh(); // 下拉刷新
		}
	}

	/**
	 * pullLayout is null only before initPullViews has run.
	 */
	private void stopRefresh() {
		if (pullLayout != null) {
			pullLayout.stopRefresh();
		}
	}

	/**
	 * Called by the list's header pull; the cache is cleared so the refresh is not answered from
	 * it.
	 */
	@Override
	public void onHeaderRefreshing() {
		if (queryCache != null) {
			queryCache.clear(); // 清空缓存
		}
		MobclickAgent.onEvent(activity, "z1_3_4_5");
		refreshQuery();
	}

	@Override
	public void onFooterRefreshing() {
	}
	/**
	 * 用于检查当前是否已经登陆
	 */
	private boolean checkLogin() {
		// Returns true when logged in. Otherwise it shows a prompt and returns false; confirming
		// opens the login screen with request code 1, and onActivityResult starts the agency task
		// when that screen returns -4.
		boolean isLogin = UserInfo.isLogin(activity);
		if (!isLogin) {// 如果没有登陆，提示用户登陆
			DialogUtils.showTwoButtonDialog(
					activity,
					activity.getResources().getString(R.string.login_prompt),
					activity.getResources().getString(android.R.string.ok),
					activity.getResources().getString(android.R.string.cancel),
					new DialogUtils.OnButtonClickListener() {
						@Override
						public void confirmClick() {
							Bundle bundle = new Bundle();
							bundle.putInt("forward", 4);
	
							Intent intent = new Intent(getActivity(),UserLoginActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
	
						@Override
						public void cancleClick() {
						}
					});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens a loading dialog, which each id-2 callback closes, and runs AgencyOrderTask with the
	 * requestId from the last query on a new thread. The task joins taskList only, so switchPage
	 * does not cancel it.
	 */
	private void startAgencyTask(){
		LoadingDialog.createLoadingDialog(activity);
		AgencyOrderTask aTask=new AgencyOrderTask(requestId);//requestId
		NetTask agencyJavaTask=new NetTask(activity,aTask,2);
		agencyJavaTask.setCallback(this);
		new Thread(agencyJavaTask).start();//开启线程
		taskList.add(agencyJavaTask);
	}

	@Override
	public void onClick(View v) {
		// Only the agency layout is handled here; the pay button also sends its clicks to this
		// method but falls to default.
		switch (v.getId()) {
		case R.id.ll_wzagency_jump:
			AdCpcRequester.requestAdCpcByCode(activity, "2426", "home-flow-9", "违章代缴");
			if (checkLogin()) {
				startAgencyTask();
				String lpn = ((TitleBarLayout) getActivity().findViewById(R.id.title_layout)).getTitleText();
				if(!TextUtils.isEmpty(lpn)){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lpn", lpn.substring(0, 2));
					MobclickAgent.onEvent(activity, "4_1",map);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two results are handled: 1003 with RESULT_OK from EditCarActivity, whose edited car
		// replaces carInfo and forces a fresh query, and -4 for request 1 from the login screen,
		// which broadcasts the sign-in action and continues to the agency task.
		super.onActivityResult(requestCode, resultCode, data);
		// 成功返回，应该从data中取得数据，刷新界面
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1003) {
			Bundle bundle = data.getExtras();
			//修改车辆信息
			UserCarInfo car = (UserCarInfo) bundle.getSerializable("user_car");
			// fromWhere is set only here and read only by reportPageEvent.
			fromWhere = bundle.getInt("from");
			//采取从update界面获取修改后的车辆信息
			if (car != null) {
				// Only a returned car triggers the refresh; the cache is cleared so the edited
				// details are queried anew.
				this.carInfo = car;
				showLoading();
				if (queryCache != null) {
					queryCache.clear(); // 清空缓存
				}
				refreshQuery();
			}
		}else if(resultCode == -4 && requestCode == 1){
			//待办登录成功，跳转到待办界面
			Intent sendbroad = new Intent();
			sendbroad.setAction("ccom.android.cheyooh.SING_SUCCESS");
			sendbroad.putExtra("send_from", "WzQueryByCityFragment");
			activity.sendBroadcast(sendbroad);
			startAgencyTask();
		}
	}

	// 完善车辆信息--直接进入查询
	private void openEditCar() {
		// Skipped when detached; the current city and car go to the edit screen, and its result
		// arrives with request code 1003.
		if (getActivity() != null) {
			Intent intent = new Intent(activity,EditCarActivity.class);
			intent.putExtra("query_city", city);
			intent.putExtra("car", carInfo);
			startActivityForResult(intent, 1003);
			}
	}

	/**
	 * Only ViolationQueryResultData is handled; a result of another type leaves the screen
	 * unchanged.
	 */
	private void handleResult(BaseResultData res) {
		if (res instanceof ViolationQueryResultData) {
			handleQueryResult((ViolationQueryResultData) res);
			MobclickAgent.onEvent(activity, "z1_3_4_1",city.getName());
		}
	}

	/**
	 * A null image ends the query with the network message. Otherwise the panel first shows the
	 * cancelled text with code "0" behind the dialog, so closing the dialog with its right button
	 * leaves that text in place.
	 */
	private void showCaptcha(final Bitmap captchaBitmap) {
		if (captchaBitmap == null) {
			showMessage("网络异常，请稍后再试", "-1");
			return;
		}
		// 隐藏加载图标显示提示手工取消
		showErrorByRes(R.string.query_canceled, "0");
		captchaDialog = new CaptchaDialog(activity);
		if (captchaBitmap != null) {
			captchaDialog.setCaptchaImage(captchaBitmap);// 设置验证码图片
		}
		captchaDialog.setTitle(activity.getString(R.string.input_captcha));
		captchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling by back or outside touch also stops the engine, unlike the right
				// button, and shows the cancelled text.
				reportCancelEvent();
				if (captchaDialog != null) {
					captchaDialog.dismiss();
					captchaDialog = null;
				}
				if (captchaBitmap != null) {
					queryEngine.cancel();
				}
				showMessage(activity.getString(R.string.query_canceled), "0");
				stopRefresh();
			}

		});
		captchaDialog.showLeftButton(activity.getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (captchaDialog != null) {
							String captchaWords = captchaDialog
									.getInputWords();
							if (captchaWords == null
									|| captchaWords.length() == 0) {
								// Empty input keeps the dialog open and shows a toast.
								ToastUtils.showToastWithResourceDuration(activity, R.string.input_captcha,1);
								return;
							}
							if (captchaBitmap!=null){
								// The engine continues the query with the typed words; the loading
								// panel stays until the engine's next callback.
								queryEngine.submitCaptcha(captchaWords);
							}
							showLoading();
							MobclickAgent.onEvent(activity,"z1_3_4_4","确定");
							if (captchaDialog != null) {
								captchaDialog.dismiss();
								captchaDialog = null;
							}
						}
					}
				}).showRightButton(activity.getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						reportCancelEvent();
						if (captchaDialog != null) {
							captchaDialog.dismiss();
							captchaDialog = null;
						}
						stopRefresh();
					}
				});
		// The dialog is shown only while the activity is alive and the fragment visible; otherwise
		// it is kept in captchaDialog for setUserVisibleHint to show later.
		if (!activity.destroyed && visible && captchaDialog != null&& !captchaDialog.isShowing()) {
			captchaDialog.show();
		} else {
			captchaDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only TrafficViolation items open the detail map, which gets the city name and the
		// violation.
		Object item = parent.getAdapter().getItem(position);
		MobclickAgent.onEvent(activity, "z1_3_4_8");
		if (item instanceof TrafficViolation) {
			TrafficViolation trafficViolation = (TrafficViolation) item;
			if (trafficViolation != null) {
				Intent intent = new Intent(activity, ViolateDetailMapActivity.class);
				intent.putExtra("city", city.getName());
				intent.putExtra("violation_model", trafficViolation);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs on each successful query. It saves the request id and pendingLpn, then replaces the
	 * stored violations for carInfo's plate: the old rows are deleted even when the new list is
	 * empty. The list is sorted only after it has been stored and handed to the adapter.
	 */
	private void handleQueryResult(ViolationQueryResultData result) {
		showCreateTipDialog();
		if(refreshPending) {
			activity.refreshHandler.sendEmptyMessage(100);
			refreshPending = false;
		}
		requestId = result.getRequestId();
		pendingLpn = result.getTmbSite();
		violations = result.getViolations();
		TrafficViolationDatabase.instance(activity).delete(carInfo.getLpn());
		if (violations == null || violations.size() == 0) {
			// 未取到数据
			showResult(result.getMessage(), result.getCode() + "");// 显示没有违章的界面
			showAdDialogOnce(0);//弹框广告
		} else {
			showAdDialogOnce(1);
			TrafficViolationDatabase.instance(activity).insertTrafficViolationList(violations,			result.getRequestId(), result.isCanAgency());// 保存到缓存
			// 更新界面
			listView.setAdapter(violationAdapter);
			violationAdapter.setList(violations);
			showList();
			// Sums penalties and points for the card; for example two violations of 200 and 100
			// with 3 and 0 points give 300, 3 and a count of 2.
			int totalMoney = 0;
			int totalPoints = 0;
			for (int i = 0; i < violations.size(); i++) {
				TrafficViolation violation = violations.get(i);
				// 累加总额
				totalMoney += violation.getPenalty();
				// 累加总分
				totalPoints += violation.getPoints();
			}
			// 更新界面
			updateSummaryViews(totalMoney, totalPoints, violations.size());
			// 更新车辆信息
			activity.setViolateInfo(index, violations.size(), totalMoney,
					totalPoints);
			//排序-按约定的需求进行排序显示
			Collections.sort(violations, new ViolationComparator());
		}
		reportPageEvent();
	}

	/**
	 * 更新Viewpager中对应view的数据
	 */
	private void updateSummaryViews(int money, int point, int num) {
		// Finds the card whose tag equals the Integer currentPage; the current page must be
		// attached for its text views to be found.
		View v = viewPager.findViewWithTag(currentPage);// 此时已经滑到了新的位置
		TextView tv_num = (TextView) v.findViewById(R.id.tv_wz_num);
		TextView tv_money = (TextView) v.findViewById(R.id.tv_total_penalty);
		TextView tv_point = (TextView) v.findViewById(R.id.tv_total_points);
		tv_num.setText("" + num);
		tv_money.setText("" + money);
		tv_point.setText("" + point);
	}

	/**
	 * Shows the ad at most once per calendar day: the stored yyyy-MM-dd string is compared with
	 * today's and rewritten after showing. queryResult is 0 for no violations and 1 otherwise.
	 */
	private void showAdDialogOnce(int queryResult) {
		SharedPreferences	sharedPreferences = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		String date1 = sdf.format(date);  // 取当前时间按照指定格式转为字符串
		String date2 = sharedPreferences.getString("wz_query_ad_dialog_date", "");
		if (!date1.equals(date2)) {
			GuideDialog.showAdDialog(activity, GuideDialog.VIOLATION_QUERY_AD, queryResult);
			Editor edit = sharedPreferences.edit();
			edit.putString("wz_query_ad_dialog_date", date1).apply();
		}
	}
   //显示创建提示对话框
	private void showCreateTipDialog() {
		// Shows the tip only when the activity's city position is 0, at most three times in total
		// and at most once a day; the counter and date are saved together. Example: after showing
		// on three different days the counter reaches 3 and the tip stops.
		if (checkActivityState()) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
			int time = sharedPreferences.getInt("create_dialog_times",0);
			if (time < 3 ) {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				String date1 = sdf.format(date);  // 取当前时间按照指定格式转为字符串
				String date2 = sharedPreferences.getString("last_create_dialog_date", "");
				if (!date1.equals(date2)) {
					DialogUtils.showOneButtonDialog(activity, activity
							.getResources().getString(R.string.query_violate_tip), "确定");
					Editor edit = sharedPreferences.edit();
					edit.putInt("create_dialog_times", ++time).putString(
							"last_create_dialog_date", date1).apply();
				}
			}
		}

	}

	// 统计手工取消
	private void reportCancelEvent() {
		MobclickAgent.onEvent(activity, "z1_3_4_4", "取消");
	}
    //需要统计
	private void reportPageEvent() {
		// fromWhere 1 and 3 send no event, 2 sends its own code, and every other value, including
		// the default 0, sends the general one.
		String code = null;
		if (fromWhere == 1) {

		} else if (fromWhere == 2) {
			code = "1_7_1_6_1";
		} else if (fromWhere == 3) {

		} else {
			code = "1_5_1";
		}
		if (code != null) {
			MobclickAgent.onEvent(activity, code);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		switchPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	//查看页面滑动动作
	private void switchPage(int position) {
		//取消当前执行的查询
		if (queryEngine != null) {
			// The engine and all pending query tasks are cancelled first so results for the
			// previous car cannot reach the screen after the swap. Then the activity gets the new
			// car and title, and city becomes the first city CityMuchModels builds for that car.
			queryEngine.cancel();
		}
		cancelPendingTasks();

		CityMuchModels cm = new CityMuchModels();
		carInfo = cars.get(position);
		if (activity != null) {
			activity.setCar(carInfo);
			activity.setLpnTitle(carInfo.getLpn());//更改标题栏内容
		}
		cm.initcitys(carInfo);
		city = cm.getCitysAtPosition(0);//取第一个城市
		RadioButton rb = (RadioButton) carRadioGroup.getChildAt(position);
		// The button exists only when the group was filled, that is with two or more cars; only
		// then does currentPage move and a fresh, uncached query run.
		if (rb != null) {
			this.currentPage = position;
			((RadioButton) carRadioGroup.getChildAt(position)).setChecked(true);
			//重新制定的车辆查询
			if (queryCache != null) {
				queryCache.clear(); // 清空缓存
			}
			refreshQuery();
		}
	}

	@SuppressWarnings("deprecation")
	private void cancelPendingTasks() {
		// The list is cleared after cancelling, but the tasks remain in taskList.
		if (queryTaskList.size() > 0) {
			for (int i = 0; i < queryTaskList.size(); i++) {
				NetTask task = queryTaskList.get(i);
				if (task != null && task.isRunning()) {
					task.setCallback(null);
					task.cancel();
				}
			}
			queryTaskList.clear();
		}
	}

	/**
	 * Keeps a running count and a total of penalty plus fee for the checked items, both floored at
	 * 0. Example: checking a 200 penalty with a 20 fee gives 1 and 220; unchecking it returns both
	 * to 0.
	 */
	@Override
	public void onItemChecked(boolean checked,TrafficViolation violation) {
		if(checked){//点多了
			agencyCount++;
			agencyFeeTotal = agencyFeeTotal+violation.getPenalty();
			agencyFeeTotal = agencyFeeTotal+violation.getFee();
		}else{//点少了
			agencyCount--;
			if(agencyCount<0){
				agencyCount =0;
			}
			agencyFeeTotal = agencyFeeTotal - violation.getPenalty();
			agencyFeeTotal = agencyFeeTotal - violation.getFee();
			if(agencyFeeTotal <=0){
				agencyFeeTotal = 0;
			}
		}
		updateCountViews();//更新构造数量和费用

	}
	/**
	 * 更新代办数量和费用
	 */
	private void updateCountViews() {
		// Each formatted string is coloured from index 2 up to, but not including, its last
		// character; in a 7-character string characters 2 to 5 are highlighted. The format must
		// give at least three characters for that range to be valid.
		int highlightColor = getResources().getColor(R.color.wz_query_color_fine_text_red);
		// 第一处
		String countTotal = getString(
				R.string.violate_agency_count, String.valueOf(agencyCount));
		SpannableStringBuilder builder = new SpannableStringBuilder(countTotal);
		builder.setSpan(new ForegroundColorSpan(highlightColor), 2,
				countTotal.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyCountText.setText(builder);

		// 第二处
		String feeTotal = getString(R.string.violate_agency_total, agencyFeeTotal);
		SpannableStringBuilder builder2 = new SpannableStringBuilder(feeTotal);
		builder2.setSpan(new ForegroundColorSpan(highlightColor), 2,
				feeTotal.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agencyFeeText.setText(builder2);
	}

	/**
	 * Returns true only when the host reports city position 0; a detached fragment gives false.
	 */
	private boolean checkActivityState() {
        TrafficViolationQueryActivity activity = (TrafficViolationQueryActivity) getActivity();
        int currentPage = -1;
        if (activity != null) {
            currentPage = activity.getCityPosition();
        }
        return currentPage == 0;
    }

	/**
	 * True when some violation is processable ("1") and carries points; with hasZeroPointViolation
	 * it feeds the agency-button rule.
	 */
	private boolean hasProcessableViolation(List<TrafficViolation> violations){
		if (violations == null || violations.size() < 0) {
			return false;
		}
		for (TrafficViolation v : violations) {
			if ("1".equals(v.getCanProcess()) && v.getPoints() > 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * True when some violation is processable ("1") and carries zero points.
	 */
	private boolean hasZeroPointViolation(List<TrafficViolation> violations){
		if (violations == null || violations.size() < 0) {
			return false;
		}
		for (TrafficViolation v : violations) {
			if ("1".equals(v.getCanProcess()) && v.getPoints() == 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置代办按钮为可用或不可用状态
	 */
	private void updateAgencyButton(boolean isShow) {
		// Skipped when detached because it reads resources. Disabling also swaps the text and
		// background and hides the icon, so the layout shows why it cannot be tapped.
		if(isAdded()){
			if (isShow) {
				agencyJumpText.setText(R.string.have_agency_order);
				agencyJumpText.setTextColor(getResources().getColor(R.color.white));
				agencyJumpLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_order_submit_bag));
				agencyJumpLayout.setEnabled(true);
				agencyJumpIcon.setVisibility(View.VISIBLE);
			} else {
				agencyJumpText.setText(R.string.no_agency_order);
				agencyJumpText.setTextColor(getResources().getColor(R.color.white));
				agencyJumpLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cannot_agency_bag));
				agencyJumpLayout.setEnabled(false);
				agencyJumpIcon.setVisibility(View.GONE);
			}
		}
	}

}
