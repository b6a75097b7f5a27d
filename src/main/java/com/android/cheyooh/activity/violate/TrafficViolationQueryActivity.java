/*
 * Shows traffic violations for one stored car: a horizontally scrolling grid of city tabs sits
 * above a ViewPager with one page per city, and both read the same CityMuchModels instance. The
 * car comes from the launch intent or, failing that, from the local car database. Once the base
 * class has run the init hooks, initExtra selects the first tab, builds the tabs and pager,
 * fetches orders awaiting payment and loads a bottom ad banner. Title-bar menu items and popup
 * rows lead to editing, deleting or unbinding the car, the order center, the FAQ and an external
 * site. Results come back through onActivityResult and through NetTask callbacks, where each
 * background request is told apart by its integer task id.
 */
package com.android.cheyooh.activity.violate;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.CityPagerAdapter;
import com.android.cheyooh.a.violation.PayTimeLimit;
import com.android.cheyooh.a.violation.ViolationPagerAdapter;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.activity.user.RegistGuideActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.agency.TrafficViolationQueryFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.KeyedTimestampRequest;
import com.android.cheyooh.net.request.order.AgencyOrderCancelRequest;
import com.android.cheyooh.engine.violate.AddCarWithPlateEngine;
import com.android.cheyooh.engine.violate.AgencyOrderListEngine;
import com.android.cheyooh.engine.violate.DeleteCarEngine;
import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.net.response.ad.AdCategoryResult;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.ZoomTextView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.systembar.SystemBarTintManager;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pager, tab-grid, click, title-bar, ad and network callbacks all land on this one activity, so
 * each handler dispatches on a view id, a navigation position or a task id.
 */
public class TrafficViolationQueryActivity extends BaseFragmentActivity
                                         implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, NetTask.NetTaskCallback, AdViewFactory.AdActionListener,
        TitleBarLayout.TitleBarListener {
	/**
	 * Site address opened by the external-site row and by navigation position 4; the row shows
	 * only while this is non-empty, and hideGoToQjgw clears it.
	 */
	private String tmbSite;
    private ImageView goBackImage;
    private ImageView addCarImage;
    private ImageView moreImage;
    private FrameLayout refreshLayout;
    private ImageView refreshImage;
    private LinearLayout goToQjgwLayout;
    private View qjgwDivider;

    private HorizontalScrollView cityScroll;
    private GridView cityGrid;
    private ProgressDialog progressDialog;

    private LinearLayout adLayout;

    private TitleBarLayout titleBar;
    private TextView titleText;
    private PopupWindow morePopup;

    private NetTask netTask;

    /**
     * Handle for the server unbind request (task id 4098), whose success and error callbacks
     * dismiss progressDialog.
     */
    private NetTask deleteTask;

    private ViewPager cityPager;

    private CityTabAdapter cityTabAdapter;
    private CityPagerAdapter cityFragments;

    // 添加城市任务标识
    public final int addCityTaskId = 32;
    /**
     * Request code used when starting AddCarActivity from iv_tianjia; when that screen returns
     * RESULT_OK, onActivityResult finishes this activity.
     */
    public final int finishRequestCode = 0x0010;

    /**
     * Car whose violations are shown; initView guarantees it is set or finishes, and
     * deleteCarLocally nulls it just before finishing.
     */
    private UserCarInfo car;

    // 页面跳转来源
    private int jumpFrom;

    // 上次页面跳转来源
    private int from = 0;

    // 当前城市
    private CityMuchModels cityModels = new CityMuchModels();

    /**
     * Tab label that is currently zoomed; it is narrowed when another tab is zoomed, so at most
     * one label is enlarged at a time.
     */
    private ZoomTextView selectedCityView;
    // 每个城市的宽度
    private int tabWidth = 100;

    /**
     * Index of the selected tab, -1 until the first delayed selection runs; onItemClick compares
     * against it to skip taps on the current tab.
     */
    private int selectedIndex = -1;

    /**
     * Main-thread handler for delayed tab selection; selectCityDelayed clears all of its pending
     * work first, so only the latest selection runs.
     */
    private Handler handler = new Handler();
    /**
     * Static, so the ad result outlives this activity: the first instance fetches it and later
     * instances reuse it without another request.
     */
    private static AdCategoryResult adResult;

    /**
     * Set only by markDataLoaded.
     */
    private boolean dataLoaded;

    // 收到消息100时停止刷新图标的动画
    public Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 100:
                        refreshImage.clearAnimation();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void initView() {
        // initView runs before the views are set up, so a missing car has to be resolved here:
        // first the intent extra, then the first car in the database.
        Intent i = getIntent();
        if (i != null) {
            car = (UserCarInfo) i.getSerializableExtra("user_car");
            jumpFrom = i.getIntExtra("jump_from",0);
            if (car == null) {
            	ArrayList<UserCarInfo> useCarInfo = UserCarDatabase.getInstance(this).getAllCars();
            	if(useCarInfo!= null && useCarInfo.size()>0)
            		car = useCarInfo.get(0);
                else {
                    // With no car stored anywhere, the user goes to the add-car screen and this
                    // activity closes; the return skips city setup, which needs a car.
                    Intent intent = new Intent(this, AddCarActivity.class);
                    startActivity(intent);
                    finish();
            		return;
            	}
            }
            // Builds the city list from the car, which both the tabs and the pager show later.
            cityModels.initcitys(car);
            from = i.getIntExtra("from", 0);
        } else
            finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_violation_query;
    }

    @Override
    protected void initData() {
        // Immersive bars go on first so that fitsSystemWindows is in place before the views below
        // are looked up.
        applyImmersiveBars(contentView);
        goBackImage = (ImageView) findViewById(R.id.iv_go_back);
        addCarImage = (ImageView) findViewById(R.id.iv_tianjia);
        moreImage = (ImageView) findViewById(R.id.iv_more);
        titleText = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (FrameLayout) findViewById(R.id.fl_refresh_wz);
        refreshImage = (ImageView) findViewById(R.id.iv_refresh_img);
        refreshLayout.setOnClickListener(this);
        adLayout = (LinearLayout) findViewById(R.id.traffic_violation_query_bottom_ad);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_common_info));
        // from == 1 marks arrival right after adding a car, which earns the add_car integral
        // event.
        if (from == 1)
            // 添加爱车
            IntegralHelper.addIntegral(this, null, IntegralEvent.add_car);
    }

    @TargetApi(14)
    @Override
    protected void applyImmersiveBars(View contentView) {
        // A translucent status bar lets content go under it, and setFitsSystemWindows(true) pads
        // the content back out so the title bar isn't covered; the tint manager then paints a
        // colored strip behind the bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    /**
     * Builds a new popup on every tap of iv_more; its rows send clicks to onClick, which handles
     * them by view id alongside the title-bar icons.
     */
    private void showMorePopup() {
        View view = LayoutInflater.from(this).inflate(
				R.layout.popuplayout, null);
        morePopup = new PopupWindow(view);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        // Dims the whole window to 70% while the popup is open; the dismiss listener below brings
        // it back to fully opaque.
        setWindowAlpha(0.7f);
        morePopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        LinearLayout bjcl = (LinearLayout) view.findViewById(R.id.ll_bjcl);
        LinearLayout sccl = (LinearLayout) view.findViewById(R.id.ll_sccl);
        LinearLayout ddzx = (LinearLayout) view.findViewById(R.id.ll_ddzx);
        LinearLayout cjwt = (LinearLayout) view.findViewById(R.id.ll_cjwt);
        goToQjgwLayout = (LinearLayout) view.findViewById(R.id.ll_go_to_qjgw);
        qjgwDivider = view.findViewById(R.id.view_qjgw);

        // tmbSite
        int qjgwVisibility = TextUtils.isEmpty(tmbSite) ? View.GONE : View.VISIBLE;
        goToQjgwLayout.setVisibility(qjgwVisibility);
        qjgwDivider.setVisibility(qjgwVisibility);

        bjcl.setOnClickListener(this);
        sccl.setOnClickListener(this);
        ddzx.setOnClickListener(this);
        cjwt.setOnClickListener(this);
        goToQjgwLayout.setOnClickListener(this);
        // Anchored under moreImage and moved 75dp to the left, converted to pixels for the screen
        // density.
        morePopup.showAsDropDown(moreImage, DensityUtil.dip2px(this, -75.0f), 0);
    }

    /**
     * Window alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole activity
     * window, popup excluded.
     */
    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initExtra() {
        // Order fetch (task 4099), first-tab selection, tab and pager setup and ad loading start
        // here; orders and ads load on their own threads and report back through the task
        // callbacks.
        requestWaitPayOrders();
        // The selection is posted with a 100ms delay, so it runs only after this method returns,
        // by which time setupCityTabs has assigned cityScroll and cityGrid and the grid has had
        // time to lay out.
        selectCityDelayed(0, 100);
        setupCityTabs();
        setupCityPager();

        // Fetches the bottom ad under the key "ad_wz_detail_bottom" as task 14 only when no
        // earlier instance has cached a result.
        if (adResult == null) {
            NetTask task = new NetTask(this, new KeyedTimestampRequest("ad_wz_detail_bottom"), 14);
            task.setCallback(this);
            new Thread(task).start();
        } else {
            showAdBanner(adResult);
        }

        MobclickAgent.onEvent(context, "z1_3_4");
    }

	/**
	 * Requests the agency orders waiting for payment as task 4099; onTaskRunSuccessful hands the
	 * list to queryUnpaidOrders.
	 */
	private void requestWaitPayOrders() {
		AgencyOrderListEngine eg = new AgencyOrderListEngine(
				BaseAgecnyOrderFragment.OrderType.O_WAIT_PAY);
		NetTask nt = new NetTask(this, eg,
				4099);
		nt.setCallback(this);
		new Thread(nt).start();
	}

    /**
     * Starts true, turns false in onResume and true again in onDestroy; onPause leaves it
     * unchanged.
     */
    public boolean destroyed = true;

    @Override
    protected void onResume() {
        destroyed = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before teardown; a running netTask, if set, is cancelled and its
        // callback removed so it can't report back to this destroyed activity.
        destroyed = true;
		if (netTask != null) {
			netTask.cancel();
			netTask.setCallback(null);
			netTask = null;
		}
        super.onDestroy();
    }

    /**
     * 设置违章pager
     */
    private void setupCityPager() {
        cityPager = (ViewPager) findViewById(R.id.cityFragmentViewPager);
        // The pager adapter shares cityModels with the tab adapter, so a tab position and a page
        // index refer to the same city.
        cityFragments = new CityPagerAdapter(getSupportFragmentManager());
        cityFragments.setCityModels(cityModels);
        cityPager.setAdapter(cityFragments);
        // The page-change callbacks are empty, so swiping pages does not move the tab selection.
        cityPager.addOnPageChangeListener(this);
    }

    /**
     * 设置存放城市的Tab
     */
    private void setupCityTabs() {
        cityScroll = (HorizontalScrollView) findViewById(R.id.layout_city);
        // Grid width and column count must be set before the adapter is attached so that all tabs
        // lay out in one row.
        cityTabAdapter = new CityTabAdapter(cityModels);
        cityGrid = (GridView) findViewById(R.id.cityTabs);
        updateTabWidth();
        cityGrid.setAdapter(cityTabAdapter);
        cityGrid.setOnItemClickListener(this);
    }

    /**
     * 每次Tab的宽度从cityModels中拿值
     */
    private void updateTabWidth() {
        ViewGroup.LayoutParams params = cityGrid.getLayoutParams();
        // Each tab is 72dp wide, and columns equal the city count, giving one row that the
        // HorizontalScrollView scrolls; at density 2, three cities give 144px tabs and a 432px
        // grid.
        tabWidth = DensityUtil.dip2px(this, 72.0f);
        params.width = tabWidth * cityModels.getCityCount();
        cityGrid.setLayoutParams(params);
        cityGrid.setNumColumns(cityModels.getCityCount());
    }

    /**
     * 选中城市
     * 
     * @param position
     * @param delay
     */
    private void selectCityDelayed(final int position, long delay) {
        // Clearing every pending callback drops any earlier selection still waiting, so rapid
        // calls leave only the last position applied.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                selectedIndex = position;
                scrollTabTo(position);
                // The tab view is looked up when the runnable runs, not when it is posted, so the
                // grid reflects any update made by selectCity in between.
                View view = getCityViewAt(position, cityGrid);
                if (view != null) {
                    ZoomTextView zoomTextView = (ZoomTextView) view.findViewById(R.id.city);
                    zoomTextView.zoom();
                    if (selectedCityView != null)
                        selectedCityView.narrow();
                    selectedCityView = zoomTextView;
                }
            }
        }, delay);
    }

    @Override
    protected void initListener() {
        // The title shows the plate number; car can be null only if initView finished early.
        if (car != null) {
            titleText.setText(car.getLpn());
        }
        goBackImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        addCarImage.setOnClickListener(this);
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        // Sets the navigation popup width to 120; the four items added below map, in this order,
        // to positions 0 to 3 in onNaviItemClick.
        titleBar.setPopupWindowWidth(120);
        titleBar.showNavigation(true);
        titleBar.setTitleBarListener(this);
        if (car != null) {
            titleBar.setTitleText(car.getLpn());
        }
        ArrayList<TitleBarLayout.NaviItem> navigationList = new ArrayList<TitleBarLayout.NaviItem>();
        navigationList.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_edit_city_icon,
                getString(R.string.edit_car)));
        navigationList.add(new TitleBarLayout.NaviItem(R.drawable.dele_car_pai,
                getString(R.string.delete_wzquery_pai)));
        navigationList.add(new TitleBarLayout.NaviItem(R.drawable.violoation_wz_order,
                getString(R.string.order_center)));
        navigationList.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_commonquestion_icon,
                getString(R.string.common_question)));
        titleBar.setNavigationList(navigationList);
        // The listener is registered a second time with the same object.
        titleBar.setTitleBarListener(this);
    }

    public void setLpnTitle(String title) {
        titleText.setText(title);
    }

    public void setTmbSite(String tmbSite) {
        this.tmbSite = tmbSite;
    }

    /**
     * Shows the external-site row and divider only when the popup has been built; tmbSite is left
     * unchanged here.
     */
    public void showGoToQjgw() {
        if (goToQjgwLayout != null && contentView != null) {
            goToQjgwLayout.setVisibility(View.VISIBLE);
            qjgwDivider.setVisibility(View.VISIBLE);
        }
    }

    public void hideGoToQjgw() {
        // Clearing tmbSite keeps the row hidden in popups built later, since showMorePopup checks
        // it.
        tmbSite = null;
        if (goToQjgwLayout != null && contentView != null) {
            goToQjgwLayout.setVisibility(View.GONE);
            qjgwDivider.setVisibility(View.GONE);
        }
    }

    public UserCarInfo getCar() {
        return car;
    }

    public void setCar(UserCarInfo car) {
        this.car = car;
    }

    /**
     * 违章页面启动方法
     * 
     * @param cxt
     * @param car
     * @param from
     */
    public static void launch(Context cxt, UserCarInfo car, int from) {
        // A null car opens the edit-car screen with no extras; otherwise the car and the from
        // value go to this activity, where initView reads them back.
        Intent launchActivity = new Intent();
        if (car == null) {
            launchActivity.setClass(cxt, EditCarActivity.class);
        } else {
            launchActivity.setClass(cxt, TrafficViolationQueryActivity.class);
            launchActivity.putExtra("user_car", car);
            launchActivity.putExtra("from", from);
        }
        cxt.startActivity(launchActivity);
    }

    /** 刷新车辆信息 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity puts a fragment index in the upper 16 bits of request codes
        // started from fragments, so only the low 16 bits are compared; fragment index 0 with
        // request 1000 arrives as 66536, and 66536 & 0xffff is 1000.
        int offset = (requestCode & 0xffff);

        if (resultCode == RESULT_OK) {

            // Request 1000 returns a picked city: only the car id is copied from the returned car,
            // then the city is added or reselected and the car is saved and uploaded.
            if (offset == 1000) {
                Bundle bundle = data.getExtras();
                CityRule city = (CityRule) bundle.getSerializable("city");
                from = bundle.getInt("from");
                UserCarInfo newCar = (UserCarInfo) bundle.getSerializable("car");
                if (newCar != null)
                    car.setCarId(newCar.getCarId());
                if (city != null) {
                    addCityAndSelect(city.getCityCode(), city.getName());
                    saveCarAndQuery();
                }
            } else if (offset == 1003) {
                Bundle bundle = data.getExtras();
                UserCarInfo newCar = (UserCarInfo) bundle
                        .getSerializable("user_car");
                CityMuchModels.City currentCity = (CityMuchModels.City) bundle
                        .getSerializable("query_city");
                from = bundle.getInt("from");
                if (newCar != null) {
                    car = newCar;
                    if (cityFragments != null) {
                        cityFragments.notifyDataSetChanged();
                    }
                }
            } else if (offset == 0x0010) {
                finish();
            }
        }
    }

    /**
     * 保存和上传车辆
     */
    private void saveCarAndQuery() {
        // Saves locally first; the upload to the server as task addCityTaskId happens only for a
        // logged-in user, and any exception here is swallowed, so failures are silent.
        try {
            car.saveToDb(this);
            if (UserInfo.isLogin(this)) {
                AddCarWithPlateEngine engine = new AddCarWithPlateEngine(
                        context, car,car.getLpn());
                NetTask nt = new NetTask(context, engine, addCityTaskId);
                nt.setCallback(this);
                new Thread(nt).start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
        // Positions follow the order of the NaviItems built in initListener; each case does the
        // same thing as the matching popup row in onClick.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this, "z1_3_4_6_1");
                Intent intent = new Intent(this, EditCarActivity.class);
                intent.putExtra("query_city", cityModels.getCitysAtPosition(0));
                LogUtil.debug("mCurrentCar", car
                		.getVao());
                intent.putExtra("car", car);
                startActivityForResult(intent, 1003);

                break;
            case 1:

                // getLocal() equal to "1" sends the car to unbindCar, which asks the server first
                // and deletes locally only after success; any other value, null included, deletes
                // locally at once.
                String sCarlocl = car.getLocal();
                if (null != sCarlocl && sCarlocl.equals("1")) {
                    unbindCar(car.getLpn());
                } else {
                    deleteCarLocally(car);
                }

                break;
            case 2:

                // checkLogin shows a login prompt and returns false for a logged-out user, so the
                // order center opens only when already logged in.
                if (this.checkLogin()) {
                    Intent intentOrder = new Intent(this, AgencyOrderManagerActivity.class);
                    startActivity(intentOrder);
                    MobclickAgent.onEvent(context, "4_2_6_3_2");
                }

                break;
            case 3:

                MobclickAgent.onEvent(this, "z1_3_4_6_4");
                Intent intent2 = new Intent(this, FAQActivity.class);
                intent2.putExtra("from", 3);
                startActivity(intent2);
                break;
            case 4:
                MobclickAgent.onEvent(this, "1_7_3");
                LogUtil.info("TrafficViolationQueryActivity", " tmbSite >> " + tmbSite);
                try {
                    // The browser opens only for a non-empty tmbSite; any exception from parsing
                    // or starting the activity is printed and the screen stays open.
                    if (!TextUtils.isEmpty(tmbSite)) {
                        Uri browserUri = Uri.parse(tmbSite);
                        Intent browserIntent = new Intent("android.intent.action.VIEW", browserUri);
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解绑车辆
     * 
     * @param lpn
     */
    private void unbindCar(String lpn) {
        // The progress dialog stays up until onTaskRunSuccessful or onTaskRunError handles task
        // 4098 and dismisses it.
        progressDialog.show();
        DeleteCarEngine request = new DeleteCarEngine(lpn);
        deleteTask = new NetTask(context, request, 4098);
        deleteTask.setCallback(this);
        new Thread(deleteTask).start();
    }

    /**
     * 删除本地车辆并关闭页面
     */
    private void deleteCarLocally(UserCarInfo c) {
        // After deleting from the database, push aliases and tags are synced from the remaining
        // data, and the screen closes since it has no car left.
        UserCarDatabase.getInstance(this).deleteCar(c);
        car = null;
        PushTagManager.syncAliasAndTags(context);
        finish();
    }

    /**
     * 显示删除失败提示
     */
    private void showDeleteFailToast() {
        Toast.makeText(this, getResources().getString(R.string.delete_car_fail), Toast.LENGTH_SHORT)
        .show();
    }

    /**
     * Position 0 scrolls to the start; any other position p scrolls to tabWidth/2 +
     * (p-1)*tabWidth, so with 144px tabs position 3 scrolls to 72 + 2*144 = 360px. Negative
     * positions do nothing.
     */
    private void scrollTabTo(int position) {
        if (position >= 0) {
            if (position == 0) {
                cityScroll.smoothScrollTo(0, 0);
            } else {
                int offset = tabWidth / 2 + (position - 1) * tabWidth;
                cityScroll.smoothScrollTo(offset, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the already selected tab are ignored. The previous page is hidden with
        // setUserVisibleHint(false) before the new one is selected.
        if (position != selectedIndex) {
            cityFragments.getItem(selectedIndex).setUserVisibleHint(false);
            // 滚动Tab位置
            scrollTabTo(position);
            // 增加Tab动画
            ZoomTextView zoomTextView = (ZoomTextView) view.findViewById(R.id.city);
            // Zooms the tapped label and narrows the previous one directly, without the delayed
            // runnable, since the tapped view is already on screen.
            zoomTextView.zoom();
            if (selectedCityView != null) {
                selectedCityView.narrow();
            }
            selectedCityView = zoomTextView;
            selectedIndex = position;
            // 显示对应城市违章
            cityPager.setCurrentItem(position, true);

            // 统计切换城市
            MobclickAgent.onEvent(context, "z1_3_4_7");
        }
    }

    public void markDataLoaded() {
        dataLoaded = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_go_back:
                onBackPressed();
                break;
            // 更多
            case R.id.iv_more:
        		showMorePopup();
                break;
            // 添加车辆
            case R.id.iv_tianjia:
                Intent intent = new Intent(this, AddCarActivity.class);
                intent.putExtra("ADD_CAR_FROM", 10);
                startActivityForResult(intent, finishRequestCode);
                break;
            // 刷新违章车辆
            case R.id.fl_refresh_wz:
                MobclickAgent.onEvent(context, "1_7_6_1");
                Intent intent1 = new Intent();
                // The refresh is a broadcast with REFRESH_ACTION, not a direct call, so it reaches
                // any registered receiver for that action, such as the city fragments.
                intent1.setAction(TrafficViolationQueryFragment.REFRESH_ACTION);
                sendBroadcast(intent1);
                Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_round_rotate);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // The rotation keeps going until refreshHandler gets message 100, which clears it.
                if (rotateAnimation != null)
                	refreshImage.startAnimation(rotateAnimation);
                break;

            // <!-- 修改车辆 -->
            case R.id.ll_bjcl:
                MobclickAgent.onEvent(this, "z1_3_4_6_1");
                Intent intent3 = new Intent(this, EditCarActivity.class);
                intent3.putExtra("query_city", cityModels.getCitysAtPosition(0));
                LogUtil.debug("mCurrentCar", car
                		.getVao());
                intent3.putExtra("car", car);
                startActivityForResult(intent3, 1003);
                break;

            // <!-- 删除车辆 -->
            case R.id.ll_sccl:

                // Same delete logic as navigation position 1.
                String sCarlocl = car.getLocal();
                if (null != sCarlocl && sCarlocl.equals("1")) {
                    unbindCar(car.getLpn());
                } else {
                    deleteCarLocally(car);
                }
                break;

            // <!-- 订单中心 -->
            case R.id.ll_ddzx:
                if (this.checkLogin()) {
                    Intent intent2 = new Intent(this, AgencyOrderManagerActivity.class);
                    startActivity(intent2);
                    MobclickAgent.onEvent(context, "4_2_6_3_2");
                }
                break;

            // <!-- 常见问题 -->
            case R.id.ll_cjwt:
                MobclickAgent.onEvent(this, "z1_3_4_6_4");
                Intent intent4 = new Intent(this, FAQActivity.class);
                intent4.putExtra("from", 3);
                startActivity(intent4);
                break;
            // 去交管网
            case R.id.ll_go_to_qjgw:
                MobclickAgent.onEvent(this, "1_7_3");
                LogUtil.info("TrafficViolationQueryActivity", " tmbSite >> " + tmbSite);
                try {
                    if (!TextUtils.isEmpty(tmbSite)) {
                        Uri browserUri = Uri.parse(tmbSite);
                        Intent browserIntent = new Intent("android.intent.action.VIEW", browserUri);
                        startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNoAd() {
    }

    @Override
    public void onAdClick(AdvertisementModel ad) {
        ActivityUtil.handleAdClick(this, ad, "ad_cpc_statistics");
    }

    /**
     * A visible position gives back the attached child; otherwise the adapter builds a new view
     * for that position that is not attached to the grid.
     */
    private View getCityViewAt(int position, GridView gridView) {
        View view = null;
        int firstVisible = gridView.getFirstVisiblePosition();
        int lastVisible = gridView.getChildCount() - 1;
        if (position >= firstVisible && position <= lastVisible) {
            view = gridView.getChildAt(position - firstVisible);
        } else {
            view = gridView.getAdapter().getView(position, null, gridView);
        }
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

    @Override
    public void onPageSelected(int position) {


    }

    /**
     * 城市和城市编号都存在直接使用 否则添加城市并选中城市
     * 
     * 添加城市并选中
     * 
     * @param cityCode
     * @param cityName
     */
    private void addCityAndSelect(String cityCode, String cityName) {
        // Animation runs only when the chosen index differs from the current selection.
        boolean selectPageAnimated = false;
        // 查找添加城市位置
        int index = cityModels.indexOfCityName(cityName);
        if (index < 0) {
            cityModels.addcitys(cityCode, cityName);
            index = cityModels.getCityCount() - 1;
        }
        // 调整城市tab位置【城市即将显示的位置】
        if (cityModels.getCityCount() > 0) {
            // Clamps the index into 0..count-1, or -1 when there are no cities; selectCity then
            // treats -1 as 0.
            if (index < 0)
                index = 0;
            else if (index >= cityModels.getCityCount())
                index = cityModels.getCityCount() - 1;
        } else {
            index = -1;
        }
        // 判断是否要滚动中间页
        if (selectedIndex != index) {
            selectedIndex = index;
            selectPageAnimated = true;
        }
        selectedIndex = index;
        selectCity(index, selectPageAnimated);
        if (car != null) {
            // The car's stored city names and ids are rebuilt from the whole city list, so
            // saveCarAndQuery persists the added city.
            car.setVao(cityModels.getVaoNameStr());
            car.setCityId(cityModels.getVaoKeyStr());
        }
    }

    /**
     * 选中城市前展开Tab动画，城市自滑到城市动画结束
     * 
     * @param index
     * @param animated
     */
    private void selectCity(int index, boolean animated) {
        if (index < 0) {
        	index = 0;
        }
        // Updates the tab adapter and grid width first so the new tab exists before the delayed
        // zoom (200ms) looks it up, then refreshes the pager and moves it, range-checked against
        // the city count.
        cityTabAdapter.setCities(cityModels);
        updateTabWidth();
        if (animated)
            selectCityDelayed(index, 200);
        cityFragments.setCityModels(cityModels);
        if (index >= 0 && index < cityModels.getCityCount()) {
            cityPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onTaskRunSuccessful(int mUmengEventType, BaseNetEngine engine) {
        // The int is the task id given when each NetTask was built: 14 ad, addCityTaskId upload,
        // 4098 server unbind, 4099 awaiting-payment orders.
        switch (mUmengEventType) {
            case 14:
                // Caches the result in the static field so later instances show it without a
                // request.
                adResult = ((AdCategoryResult) engine.getResultData());
                showAdBanner(adResult);
                break;
            case addCityTaskId:// 0x20
                Log.e("TAG_NET_ADD_CITY", "添加成功");
                break;
            case 4098:
                if (progressDialog != null)
                    progressDialog.dismiss();
                StatusResponse result = (StatusResponse) engine.getResultData();
                // Only after the server confirms the unbind is the car removed locally, which also
                // finishes this activity; the server message is shown as a toast.
                deleteCarLocally(car);
                ToastUtils.showToast(this, result.getMessage());

                break;

            case 4099:

                AgencyOrderListResultData uOrderList = (AgencyOrderListResultData) engine
                        .getResultData();
                // Orders are checked only when the response exists and its error code is 0.
                if (uOrderList != null && uOrderList.getErrorCode() == 0) {
                    queryUnpaidOrders(uOrderList.getAgencyOrders());
                }

                break;

        }

    }

    /**
     * 查询未支付订单，如果超过了15分钟，自动取消订单
     * 
     * @param agencyOrders
     */
    private void queryUnpaidOrders(List<AgencyOrderModel> agencyOrders) {

        // Each order whose submit time, parsed as yyyy-MM-dd HH:mm:ss in the device time zone, is
        // at least PayTimeLimit.PAY_TIME_LIMIT milliseconds old gets its own cancel request on a
        // new thread.
        for (AgencyOrderModel agencyOrder : agencyOrders) {
            // This starts at 0, so if the submit time fails to parse the order is not cancelled.
            long milliSeconds = 0;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long fromTime = simpleDateFormat.parse(agencyOrder.getSubmitTime()).getTime();
                milliSeconds = System.currentTimeMillis() - fromTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 超过了15分钟
            if (milliSeconds >= PayTimeLimit.PAY_TIME_LIMIT) {

                AgencyOrderCancelRequest request = new AgencyOrderCancelRequest(
                        agencyOrder.getOrderId());
                // Task id 0 and no callback registered, so the cancel outcome is not handled here.
                NetTask netTask = new NetTask(this, request, 0);
                new Thread(netTask).start();
            }
        }
    }

    private void showAdBanner(AdCategoryResult adResult) {
        // Shows the banner only when the result has a non-empty ad list; the ad view is appended
        // to adLayout, not swapped in.
        if (adResult != null && adResult.getAds() != null && adResult.getAdCount() > 0) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.addView(AdViewFactory.createAdView(context, this, adResult));
        }
    }

    @Override
    public void onTaskRunError(int mUmengEventType) {
        // Only the unbind task reports errors to the user; failed ad, order or upload requests are
        // ignored.
        if (4098 == mUmengEventType) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showDeleteFailToast();
        }
    }

    @Override
    public void onTaskRunCanceled(int mUmengEventType) {
    }

    public void setViolateInfo(int page, int old, int now, int money) {
        // Writes violation counts and money for one page only when page is below the city count,
        // so a page from a city list that has since shrunk is ignored.
        if (cityModels != null && cityModels.getCityCount() > 0 && page < cityModels.getCityCount())
            cityModels.setWzInfoAtPos(page, old, now, money);
    }

    @Override
    public void onBackPressed() {
        // 未登录，提示登录
        if (!UserInfo.isLogin(context)) {
            // A logged-out user leaving this screen sees the registration guide at most once per
            // calendar day: the last shown date is stored as yyyy-MM-dd and compared with today's.
            SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
            Date todayDate = new Date();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sf.format(todayDate);
            // 今天没有提示跳转到登录注册提示页面
            if (!sp.getString("traffic_violation_jump_regist_date", "").equals(today)) {
                startActivity(new Intent(this, RegistGuideActivity.class));
                sp.edit().putString("traffic_violation_jump_regist_date", today).apply();
            }
        }
        // The activity finishes either way; the guide, if started, opens on top of the screen
        // underneath.
        finish();
    }

    public int getCityPosition() {
        // -1 signals that setupCityPager has not run yet.
        return cityPager != null ? cityPager.getCurrentItem() : -1;
    }

    /**
     * 用户登录确认
     */
    private boolean checkLogin() {
        // Returns true only if the user is already logged in; otherwise it shows the prompt and
        // returns false at once, without waiting for the answer.
        boolean isLogin = false;
        if (!UserInfo.isLogin(this)) {
            DialogUtils.showTwoButtonDialog(this, getResources().getString(R.string.login_prompt),
                    getResources().getString(android.R.string.ok),
                    getResources().getString(android.R.string.cancel), new DialogUtils.OnButtonClickListener() {

                @Override
                public void confirmClick() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("forward", 4);
                    Intent intent = new Intent(TrafficViolationQueryActivity.this,
                            UserLoginActivity.class);
                    intent.putExtras(bundle);
                    // Opens the login screen with forward 4 and request code 1.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void cancleClick() {
                }
            });
        } else {
            isLogin = true;
        }

        return isLogin;
    }

    /**
     * 当前城市
     */
    class CityTabAdapter extends BaseAdapter {
        private CityMuchModels cities;
        /**
         * Holds the label of the last view bound in getView, reused as a scratch slot across
         * calls.
         */
        ZoomTextView cityView;

        public CityTabAdapter(CityMuchModels cities) {
            this.cities = cities;
        }

        /**
         * The same CityMuchModels object is usually passed back in, so this mainly serves to call
         * notifyDataSetChanged after the list has been changed in place.
         */
        public void setCities(CityMuchModels cities) {
            this.cities = cities;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.getCityCount();
        }

        @Override
        public Object getItem(int position) {
            return cities.getCitysAtPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (position >= 0 && position < cities.getCityCount()) {
                if (view == null) {
                    // The label is stored as a tag keyed by the layout id, so a recycled row gets
                    // its label back without another findViewById.
                    view = getLayoutInflater().inflate(R.layout.item_violate_common_city, null);
                    cityView = (ZoomTextView) view.findViewById(R.id.city);
                    view.setTag(R.layout.item_violate_common_city, cityView);
                } else {
                    cityView = (ZoomTextView) view.getTag(R.layout.item_violate_common_city);
                }
                cityView.setText(cities.getCitysAtPosition(position).getName());
            } else {
                // An out-of-range position returns null instead of a view.
                view = null;
            }
            return view;
        }
    }
   
}
