/*
 * Runs the home tab of HomePageActivity. It shows a top banner with city and weather, a grid of
 * service icons, hot-today and car-owner wealth sections, a floating sign-in ad, and a two-tab
 * area listing the user's cars and driver licenses. initViews binds the views and shows a one-item
 * placeholder banner; afterViewsCreated then checks the push prompt, requests the floating ad and
 * opens the car tab. Background NetTasks report back through onTaskRunSuccessful or
 * onTaskRunError, keyed by task id, while results the host activity relays arrive in onResult. Car
 * and license lists are reloaded from local storage by runnables posted 300 ms ahead on the shared
 * handler, and a broadcast receiver reloads licenses when a sync succeeds.
 */
package com.android.cheyooh.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.R;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel.Creative;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel.Image;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.SettingActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.activity.license.DriverLicenseAddUpdateDeleteActivity;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.adapter.GoodsAdapter;
import com.android.cheyooh.adapter.LicenseAdapter;
import com.android.cheyooh.adapter.OwnerWealthAdapter;
import com.android.cheyooh.adapter.ViolationAdapter;
import com.android.cheyooh.adapter.ad.AdGridAdapter;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.net.response.StatusResponse;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.push.PushAliasHelper;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.service.SynDataInfoService;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.view.DeployFrameGridView;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.bannerview.BannerAdapter;
import com.android.cheyooh.view.bannerview.BannerView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.PushDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.home.HotTodayLayout;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.response.ad.AdListResult;
import com.android.cheyooh.net.response.ad.HomeAdsResult;
import com.android.cheyooh.f.b.toutiao.ToutiaoBannerResultData;
import com.android.cheyooh.net.weather.WeatherOilResultData;
import com.android.cheyooh.net.response.integral.IntegralData;
import com.android.cheyooh.net.request.integral.IntegralRequest;
import com.android.cheyooh.f.a.toutiao.ToutiaoAdRequest;
import com.android.cheyooh.net.request.ad.AdSignRequest;
import com.android.cheyooh.net.request.ad.HomeAdsRequest;
import com.android.cheyooh.engine.violate.DeleteCarEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        HomePageActivity.ResultListener, NetTask.NetTaskCallback, BannerView.BannerWeatherClickListener {
    /**
     * Static handle to the most recently built fragment, assigned in initViews; it keeps pointing
     * at that fragment until another one runs initViews.
     */
    public static HomeFragment instance = null;
    /**
     * Host activity, cast in onAttach; attaching to any other activity type fails there with a
     * ClassCastException.
     */
    private HomePageActivity homeActivity;

    /**
     * Overlay shown instead of the scroll view while ad data is missing; showLoading puts it in
     * spinner mode and showWaitState puts it in retry or no-data mode.
     */
    private View waitView;
    private ProgressBar loadingBar;
    private TextView waitText;

    /**
     * Container of the floating ad image and its close button; setAdPosition replaces its layout
     * params, and it is hidden on close or on an ad click.
     */
    private RelativeLayout signLayout;
    private ImageView clearButton;
    private ImageView closeButton;

    /**
     * Shown while a remote car delete (task 4098) or license delete (task 21) runs, and dismissed
     * in both the success and the error callbacks for those ids.
     */
    private ProgressDialog progressDialog;

    private ScrollView scrollView;
    private BannerView bannerView;
    private HotTodayLayout hotTodayLayout;
    private DeployFrameGridView serviceGrid;
    private ImageView signImage;
    private DeployListView wealthListView;
    private GoodsAdapter ownerAdapter;

    private RelativeLayout bottomAdLayout;

    private LinearLayout wealthTitle;

    /**
     * Keeps registerLicenseReceiver and unregisterLicenseReceiver to one call each, so the
     * receiver is never registered twice or unregistered while not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * afterViewsCreated already reloads cars and selects the tab, so the first onStartLoad skips
     * that work; every later call repeats it.
     */
    private boolean skipFirstUpdate = true;
    /**
     * Posts the delayed list reloads; the runnables touch views, so they rely on this handler
     * being created on the thread that builds the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Banner models: a one-item placeholder from initViews, later replaced by the top banner from
     * an ad result handled in onResult.
     */
    private List<AdvertisementModel> adList;
    private List<AdvertisementModel> gridAdList;
    /**
     * Car-owner wealth items; the wealth list's click listener indexes into this field, so it must
     * stay in step with the adapter built from it.
     */
    private List<AdvertisementModel> wealthList;

    private ViolationAdapter violateAdapter;
    /**
     * Filled only by the delayed runnable in refreshCars, so it is still null when
     * initTabsAndLists hands it to the adapter.
     */
    private List<UserCarInfo> carList;

    /**
     * Car chosen by a long press; it is kept after the dialog closes because the remote path
     * deletes the local row only when task 4098 succeeds.
     */
    private UserCarInfo selectedCar;
    private NetTask carDeleteTask;
    /**
     * Remembers the last tab the user tapped, so onStartLoad and onResume restore the car or
     * license tab rather than resetting it.
     */
    private boolean showViolateTab = true;

    // view for license
    private LicenseAdapter licenseAdapter;
    /**
     * License rows last loaded from DriverLicenseDao; the item click listener reads positions from
     * this list, not from the adapter.
     */
    private List<DriverLicenseModel> licenseList;
    /**
     * License whose remote delete is pending; the task 21 success branch removes it from local
     * storage.
     */
    private DriverLicenseModel selectedLicense;
    /**
     * Created once and reused: later deletes only swap its engine with setEngine before starting a
     * new thread on it.
     */
    private NetTask licenseDeleteTask;

    /**
     * Tab buttons; switchTab checks one of them, which fires tabCheckListener to recolor both.
     */
    private RadioButton violateLeftButton;
    private RadioButton violateRightButton;

    /**
     * Registers as the activity's result listener, so results the activity receives are passed on
     * through onResult.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        homeActivity = (HomePageActivity)activity;
        homeActivity.setResultListener(this);
    }

    // Listener for tab button (violate and license)
    private CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {

        // Shared by both tab buttons: the checked one takes the navigation bar color and the
        // unchecked one the grey 858585 color.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                buttonView.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            } else {
                buttonView.setTextColor(getResources().getColor(R.color.color_858585));
            }
        }
    };

    /**
     * Only clicks from serviceGrid are handled; the tapped icon's ad model goes to
     * ActivityUtil.handleAdClick under the "ad_cpc_statistics_v5" key, and a null item is ignored.
     */
    private OnItemClickListener gridItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(parent == serviceGrid){
                AdvertisementModel ads = (AdvertisementModel) parent
                        .getAdapter().getItem(position);
                if (ads != null) {
                    ActivityUtil.handleAdClick(context, ads, "ad_cpc_statistics_v5");
                }
            }

        }

    };
    /**
     * Collects the home-ad, floating-ad and sign-in tasks as they start; the delete and Toutiao
     * tasks are not added to it.
     */
    private LinkedList<NetTask> pendingTasks = new LinkedList<NetTask>();

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_home_fragment;
    }

    @Override
    protected void initViews(final View view) {
        // Publishes this fragment through the static field before any view work, so it is set even
        // if a later lookup fails.
        instance = this;

        signLayout = (RelativeLayout) view.findViewById(R.id.rl_home_sign);
        waitView = view.findViewById(R.id.wait_view_layout);
        loadingBar = (ProgressBar) view.findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) view.findViewById(R.id.wait_view_layout_textview);
        // The overlay starts visible; only showHomeData hides it and reveals the scroll view.
        waitView.setVisibility(View.VISIBLE);
        // Built on the host activity and reused for every remote delete; only show and dismiss are
        // called later.
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(getString(R.string.loading_common_info));

        scrollView = (ScrollView)view.findViewById(R.id.home_frag_scrollview);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        bannerView = (BannerView)view.findViewById(R.id.home_banner_top);
        bannerView.setBannerWeatherClickListener(this);
        bannerView.setBannerClickListener(adClickListener);
        signImage = (ImageView)view.findViewById(R.id.sign);
        closeButton = (ImageView)view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        ownerAdapter = new GoodsAdapter(context);
        hotTodayLayout = (HotTodayLayout)view.findViewById(R.id.hot_today_layout);

        wealthListView = (DeployListView) view.findViewById(R.id.lv_car_owner_wealth);
        wealthTitle = (LinearLayout)view.findViewById(R.id.car_owner_wealth_title);
        // 功能区
        serviceGrid = (DeployFrameGridView) view.findViewById(R.id.home_service_category);
        serviceGrid.setOnItemClickListener(gridItemClickListener);

        adList = new ArrayList<AdvertisementModel>();
        // Click type 50 marks the single placeholder model, so the banner has one item before any
        // ad result replaces adList.
        AdvertisementModel temp = new AdvertisementModel();
        temp.setClickType(50);
        adList.add(temp);
        bannerView.setBanners(adList);
        // Entry 0 of the saved city pair is what the banner displays; entry 1 is the value
        // isCityChanged compares.
        String[] cities = CityPrefs.getCities(getActivity());
        if (cities != null) {
            bannerView.setCity(cities[0]);
        }

        // 初始化底部广告
        initBottomAd(view);

        // 初始化标题栏和列表
        initTabsAndLists(view);

        // 注册获取驾驶证数据的广播接收器
        registerLicenseReceiver();
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void afterViewsCreated() {
        // Runs before the network requests so the push prompt dialog, if due, appears on first
        // display.
        checkPushPrompt();

        //加载启动时的广告
        requestSignAd();

        // Logged-in users get the data sync service started and the app's behaviour collector
        // turned on; guests skip both.
        if(UserInfo.isLogin(context)){
            // 如果是登录用户，登录时启动同步数据任务
            Intent intent = new Intent(context, SynDataInfoService.class);
            context.startService(intent);
            //启动用户行为流的上报
            ((CheyoohApp) homeActivity.getApplication()).startCollector();
        }

        // refreshCars only posts its reload, so switchTab(true) next sees the adapter's current
        // count and may show the empty layout for about 300 ms, until the reload sets the layouts
        // again.
        refreshCars();
        switchTab(true);
    }

    /**
     * Called on each later load: it re-reads the cars and restores whichever tab showViolateTab
     * records.
     */
    @Override
    protected void onStartLoad() {
        LogUtil.debug("raoraorao", "updata");
        if (skipFirstUpdate) {
            skipFirstUpdate = false;
        } else {
            LogUtil.debug("raoraorao", "updatalocal");
            refreshCars();
            switchTab(showViolateTab);
        }
    }

    /**
     * Starts banner rotation when the page becomes visible and stops it when hidden; the null
     * checks cover calls made before initViews has bound bannerView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (bannerView != null) {
                bannerView.startSwitch();
            }
        } else {
            if (bannerView != null) {
                bannerView.stopSwitch();
            }
        }
    }

    @Override
    public void onResume() {
        // Only the license list is reloaded here, and only while its tab shows, which picks up
        // licenses added in the add screen; cars reload through onStartLoad and onResult.
        if (!showViolateTab) {
            refreshLicenses();
        }
        if (bannerView != null) {
            bannerView.startSwitch();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.stopSwitch();
        }
        super.onPause();
    }

    /**
     * Does nothing until initTabsAndLists has built the adapter. After 300 ms it re-reads every
     * car, sets the list height to fit all rows, and shows either the empty layout (no cars) or
     * the add layout (one or more).
     */
    private void refreshCars() {
        if (violateAdapter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    violateListView.setFocusable(false);
                    carList = UserCarDatabase.getInstance(context).getAllCars();
                    violateAdapter.setList(carList);
                    // The list sits inside a scroll view, so its height is set explicitly from the
                    // measured rows; without this call a changed car count would leave the old
                    // height.
                    adjustListHeight(violateListView);
                    violateEmptyLayout.setVisibility(violateAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    violateAddLayout.setVisibility(violateAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Same delayed reload as refreshCars but for licenses, without the height adjustment; the DAO
     * is looked up through getActivity at run time, 300 ms after the post.
     */
    private void refreshLicenses() {
        if (licenseAdapter != null) {
            // The adapter is updated after the delay; the empty or add layouts follow the reloaded count.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    licenseList = DriverLicenseDao.getInstance(getActivity()).getAllLicenses();
                    licenseAdapter.setList(licenseList);
                    licenseEmptyLayout.setVisibility(licenseAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    licenseAddLayout.setVisibility(licenseAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }, 300);
        }
    }
    /**
     * Switches to the spinner overlay and fetches the home ads as task 29 on a new thread; the
     * result comes back through onTaskRunSuccessful, branch 29.
     */
    private void requestAds() {
        showLoading();
        HomeAdsRequest adsRequest = new HomeAdsRequest("ad_new_home_ads");
        NetTask task = new NetTask(getActivity(), adsRequest, 29);
        task.setCallback(this);
        pendingTasks.add(task);
        new Thread(task).start();
    }
    
    
    /**
     * show DataLoadingView
     */
    private void showLoading(){
        // Also hides the content scroll view; only showHomeData makes it visible again.
        loadingBar.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        waitText.setText(com.android.cheyooh.R.string.loading_wait);
    }


    /**
     * 请求启动广告
     */
    private void requestSignAd(){
        // Fetches the floating ads as task 34; branch 34 of onTaskRunSuccessful positions the
        // first one and loads its image.
        AdSignRequest signRequest = new AdSignRequest();
        NetTask task = new NetTask(context,signRequest,34);
        task.setCallback(this);
        pendingTasks.add(task);
        new Thread(task).start();
    }

    /**
     * show false means failure: the overlay gets a retry button that re-runs requestAds. show true
     * means no data: it shows the no_data image and uses failReason as a string resource id, as in
     * showWaitState(true, R.string.no_data).
     */
    private void showWaitState(boolean show, int failReason) {
        loadingBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        if (!show) {
            waitText.setText(R.string.loading_failed_retry);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    // Hides the retry button before the new request, so repeated taps cannot start
                    // a second request while one runs.
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    requestAds();
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.no_data);
            imageView.setOnClickListener(null);
            waitText.setText(failReason);
        }
    }

    @Override
    public void onClick(View arg0) {
        // Tab taps also store the choice in showViolateTab before switching, so later lifecycle
        // refreshes keep that tab.
        switch (arg0.getId()) {
            case R.id.iv_close:
                // Closing hides the container, the image and the button; nothing in this class
                // shows the container again.
                signLayout.setVisibility(View.GONE);
                signImage.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;

            case R.id.home_fragment_license_addLayout:
            case R.id.home_fragment_license_empty_btn:
                MobclickAgent.onEvent(context, "z1_4_1");
                openAddLicense();
                break;

            case R.id.home_fragment_violate_left:
                showViolateTab = true;
                switchTab(true);
                break;

            case R.id.home_fragment_violate_right:
                showViolateTab = false;
                switchTab(false);
                break;

            case R.id.home_fragment_violate_empty_btn:
            case R.id.home_fragment_violate_addLayout:
                MobclickAgent.onEvent(homeActivity, "z1_3_1");
                openAddCar();
                break;
            case R.id.clear:
                // The clear button only hides the bottom ad layout, with an animation from
                // AdViewFactory.
                AdViewFactory.hideWithAnimation(context, bottomAdLayout);
                break;

            default:
                break;

        }

    }

    /**
     * A long press stores the car in selectedCar and asks for confirmation. Confirm checks the
     * network first, so while offline every car, remote or local-only, gets the failure toast.
     */
    private AdapterView.OnItemLongClickListener violateItemLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            selectedCar = (UserCarInfo) parent.getAdapter().getItem(position);
            final TextDialog dialog = new TextDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.showTitle(R.string.tip).setContent(R.string.confirm_to_delete)
                    .showButton1(getString(R.string.confirm), new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            MobclickAgent.onEvent(context, "z1_3_3", "确定删除");
                            try {
                                if (NetworkUtil.isNetworkAvailable(context)) {
                                    String local = selectedCar.getLocal();
                                    // A local value of "1" sends a remote delete by the car's
                                    // getLpn value; any other value, including null, deletes only
                                    // the local row at once.
                                    if (local != null && local.equals("1")) {
                                        deleteCarRemotely(selectedCar.getLpn());
                                    } else {
                                        //本地添加的车辆直接删除
                                        onCarDeleted(selectedCar);
                                    }
                                } else {
                                    showDeleteCarFail();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).showButton2(getString(R.string.cancel), new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            MobclickAgent.onEvent(context, "z1_3_3", "取消删除");
                        }
                    }).show();
            // Returning true consumes the long press, so the item click that opens the violation
            // query does not also fire.
            return true;
        }
    };

    private OnItemLongClickListener licenseItemLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The model comes from the adapter at the pressed position and goes straight to the
            // confirmation dialog.
            DriverLicenseModel dlm = (DriverLicenseModel) parent.getAdapter()
                    .getItem(position);
            confirmDeleteLicense(dlm);

            return true;
        }
    };

    private OnItemClickListener licenseItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a null list or a stale position: with two licenses loaded, a click at
            // position 2 returns without opening anything.
            if (licenseList == null) {
                return;
            } else if (licenseList.size() <= position) {
                return;
            }

            MobclickAgent.onEvent(context, "z1_4_2");
            Intent intent = new Intent(getActivity(), DriverLicenseQueryActivity.class);
            DriverLicenseModel dlm = licenseList.get(position);
            // The query screen opens only for a license with a non-empty number, passed as the
            // "driver_license_no" extra.
            if (dlm != null && !TextUtils.isEmpty(dlm.getLicenseNo())) {
                intent.putExtra("driver_license_no", (dlm.getLicenseNo()));
                startActivity(intent);
            }

        }
    };

    private OnItemClickListener violateItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

            MobclickAgent.onEvent(homeActivity, "z1_3_2");

            // The car comes from the adapter, not carList, and is launched into the violation
            // query with 0 as the last argument.
            UserCarInfo userCarInfo = (UserCarInfo) parent.getAdapter().getItem(position);
            TrafficViolationQueryActivity.launch(context, userCarInfo, 0);
        }

    };

    private void initBottomAd(View view) {

        // Binds the bottom ad container and its clear button; onClick hides the container when
        // clear is tapped.
        bottomAdLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom_ad_parent_layout);
        clearButton = (ImageView) view.findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

    }

    /**
     * Wires the car and license tabs. The adapters receive carList and licenseList, which may
     * still be null here; the delayed refresh methods fill them in later.
     */
    private void initTabsAndLists(View view) {
        violateLeftButton = (RadioButton) view.findViewById(R.id.home_fragment_violate_left);
        violateRightButton = (RadioButton) view.findViewById(R.id.home_fragment_violate_right);
        violateLayout = view.findViewById(R.id.home_page_violate_layout);
        licenseLayout = view.findViewById(R.id.home_page_license_layout);
        violateEmptyLayout = view.findViewById(R.id.home_fragment_violate_empty_layout);
        licenseEmptyLayout = view.findViewById(R.id.home_fragment_license_empty_layout);
        violateAddLayout = view.findViewById(R.id.home_fragment_violate_addLayout);
        licenseAddLayout = view.findViewById(R.id.home_fragment_license_addLayout);
        view.findViewById(R.id.home_fragment_violate_empty_btn).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_license_empty_btn).setOnClickListener(this);
        violateAddLayout.setOnClickListener(this);
        licenseAddLayout.setOnClickListener(this);

        // set tab btns
        violateLeftButton.setOnClickListener(this);
        violateRightButton.setOnClickListener(this);
        violateLeftButton.setOnCheckedChangeListener(tabCheckListener);
        violateRightButton.setOnCheckedChangeListener(tabCheckListener);

        violateListView = (DeployListView) view.findViewById(R.id.home_page_home_fragment_violateListView);
        violateAdapter = new ViolationAdapter(context);
        violateAdapter.setList(carList);
        violateListView.setAdapter(violateAdapter);
        violateListView.setOnItemClickListener(violateItemClickListener);
        violateListView.setOnItemLongClickListener(violateItemLongClickListener);

        licenseListView = (DeployListView) view.findViewById(R.id.home_page_home_fragment_licenseListView);
        licenseAdapter = new LicenseAdapter(context);
        licenseAdapter.setList(licenseList);
        licenseListView.setAdapter(licenseAdapter);
        licenseListView.setOnItemClickListener(licenseItemClickListener);
        licenseListView.setOnItemLongClickListener(licenseItemLongClickListener);
    }

    /**
     * Opens the license editor with action 1 for request code 11; onActivityResult has no branch
     * for 11, and the new license appears through the reload onResume does while the license tab
     * shows.
     */
    private void openAddLicense() {
        Intent intent = new Intent(getActivity(), DriverLicenseAddUpdateDeleteActivity.class);
        intent.putExtra("driver_license_action", 1);
        startActivityForResult(intent, 11);
    }

    private void openAddCar() {
        openActivity(AddCarActivity.class);
    }

    /**
     * Checks the chosen tab button, swaps the two tab layouts and sets the empty or add layout
     * from the adapter's current count; for example, 0 cars shows the empty layout with its add
     * button.
     */
    private void switchTab(boolean violate) {
        if (violate) {
            violateLeftButton.setChecked(true);
            violateLayout.setVisibility(View.VISIBLE);
            licenseLayout.setVisibility(View.GONE);
            if (violateAdapter != null && violateAdapter.getCount() > 0) {
                violateEmptyLayout.setVisibility(View.GONE);
                violateAddLayout.setVisibility(View.VISIBLE);
            } else {
                violateEmptyLayout.setVisibility(View.VISIBLE);
                violateAddLayout.setVisibility(View.GONE);
            }
            MobclickAgent.onEvent(context, "z1_3");
        } else {
            // The license branch first posts a reload, then sets the layouts from the old count;
            // the reload corrects them 300 ms later.
            violateRightButton.setChecked(true);
            violateLayout.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.VISIBLE);
            // The refresh posted here finishes about 300ms later and then sets the layouts again.
            refreshLicenses();
            if (licenseAdapter != null && licenseAdapter.getCount() > 0) {
                licenseEmptyLayout.setVisibility(View.GONE);
                licenseAddLayout.setVisibility(View.VISIBLE);
            } else {
                licenseEmptyLayout.setVisibility(View.VISIBLE);
                licenseAddLayout.setVisibility(View.GONE);
            }
            MobclickAgent.onEvent(context, "z1_4");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // City picker result: the pair is saved only when entry 1 differs from the stored one. The
        // push city tag is then updated and synced, the banner retitled, and the activity asked to
        // reload city data.
        if (requestCode == CityChooseActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String[] cities = CityChooseActivity.parseResult(requestCode, resultCode, data);
                if (cities != null && isCityChanged(cities[1])) {
                    CityPrefs.saveCities(context, cities[0], cities[1]);
                    PushAliasHelper.saveCityTag(context, cities[0]);
                    PushTagManager.syncAliasAndTags(context);

                    bannerView.setCity(cities[0]);
                    homeActivity.requestCityData();
                }
            }
        } else if (requestCode == 1009) {
            if (resultCode == Activity.RESULT_OK) {
                // 刷新天气数据
                String[] cities = CityPrefs.getCities(homeActivity);
                if (cities != null) {
                    bannerView.setCity(cities[0]);
                    homeActivity.requestCityData();
                }
            }
        }
    }

    /**
     * True when no cities are saved, or when entry 1 differs. With a saved pair {"A", "x"},
     * choosing "x" gives false and nothing is saved; TextUtils.equals also treats two nulls as
     * equal.
     */
    private boolean isCityChanged(String city) {
        String[] cities = CityPrefs.getCities(context);
        return cities == null || !TextUtils.equals(city, cities[1]);
    }

    @Override
    public void onCityChoose() {

        // The picker opens only when a city pair is already saved, starting from entry 0, with 1
        // as the last argument.
        MobclickAgent.onEvent(homeActivity, "z1_1");
        String[] cities = CityPrefs.getCities(context);
        if (cities != null) {
            CityActivity.startCityPickerFromFragment(context, this, cities[0], 1);
        }
    }

    @Override
    public void onWeatherDetail() {

        // Uses request code 1009 so onActivityResult refreshes the city and weather when this
        // screen closes with RESULT_OK.
        MobclickAgent.onEvent(homeActivity, "z1_2");
        Intent intent = new Intent(context, WeatherActivity.class);
        startActivityForResult(intent, 1009);
    }

    @Override
    public void onResult(int requestId, BaseResultData result) {
        // Results relayed by HomePageActivity: 4097 reloads cars, shows the car tab and syncs push
        // tags; 17 retitles the banner; 16 sets weather and oil data; 29 shows the home ads.
        switch (requestId) {
            case 4097:
                refreshCars();
                switchTab(true);
                com.android.cheyooh.push.PushTagManager.syncAliasAndTags(context);
                break;
            case 17:
                String[] cities = CityPrefs.getCities(homeActivity);
                if (cities != null && cities.length > 0) {
                    bannerView.setCity(cities[0]);
                }
                break;
            case 16:
                WeatherOilResultData data = (WeatherOilResultData)result;
                bannerView.setWeatherOil(data);
                break;
            case 29:
                HomeAdsResult adResult = (HomeAdsResult) result;
                // Because && binds tighter than ||, this reads: null result, or both the top
                // banner and the secondary ads missing or empty. A result with 0 banners but 2
                // secondary ads still goes to showHomeData.
                if (adResult == null || (adResult.getTopBanner() == null
                        || adResult.getTopBanner().size() == 0)
                        && (adResult.getSecondaryAds() == null || adResult
                        .getSecondaryAds().size() == 0)) {
                    showWaitState(true, R.string.no_data);
                    showLoading();
                } else {
                    // Replaces the placeholder banner list; when any item carries the Toutiao
                    // marker title, a separate Toutiao request is fired alongside.
                    adList = ((HomeAdsResult) result).getTopBanner();

                    // deal with toutiao ads
                    if (hasToutiaoBanner(adList)) {
                        requestToutiaoBanner();
                    }

                    showHomeData((HomeAdsResult) result);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Runs as task 31 on a new thread and is not kept in pendingTasks; its result only fills
     * static fields on BannerAdapter.
     */
    public void requestToutiaoBanner() {
        LogUtil.debug("BannerAdapter", "HomeFragment请求头条广告");
        ToutiaoAdRequest adRequest = new ToutiaoAdRequest(1);
        NetTask task = new NetTask(context, adRequest, 31);
        task.setCallback(this);
        new Thread(task).start();
        
    }

    /**
     * Prefers the creative's main image URL. If that is empty it walks image_list and stops at the
     * first non-empty URL; if none is found it returns the last entry's URL, and with an empty
     * list the main URL is returned unchanged.
     */
    private String getToutiaoUrl(Creative creative) {

        String url = creative.image.url;
        if(TextUtils.isEmpty(url)) {
            for(Image image : creative.image_list) {
                url = image.url;
                if(!TextUtils.isEmpty(url)) {
                    break;
                }
            }
        }
        return url;
    }

    /**
     * A banner item is a Toutiao slot only when its title equals "activity_target=toutiaobanner"
     * exactly; the first match returns true.
     */
    private boolean hasToutiaoBanner(List<AdvertisementModel> ads) {

        for (AdvertisementModel advertisementModel : ads) {
            if ("activity_target=toutiaobanner".equals(advertisementModel.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the overlay with the content, restarts the banner on adList, then builds each
     * section from the result.
     */
    private void showHomeData(HomeAdsResult result) {
        waitView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
       bannerView.setBanners(adList);
       bannerView.startSwitch();

        gridAdList = result.getCommonIcon();

        // The grid needs at least 4 icons and shows at most 8: 10 icons show the first 8 through a
        // subList view, and 3 icons hide the grid.
        if (gridAdList != null && gridAdList.size() > 3) {
            List<AdvertisementModel> tempAdList = null;
            if (gridAdList.size() > 8) {
                tempAdList = gridAdList.subList(0, 8);
            } else {
                tempAdList = gridAdList;
            }

            AdGridAdapter gridAdapter = new AdGridAdapter(context,
                    tempAdList);
            serviceGrid.setShowLand(true);
            serviceGrid.setAdapter(gridAdapter);
        } else {
            serviceGrid.setVisibility(View.GONE);
        }
        hotTodayLayout.setData(result.getHotTodayUp(), result.getHotTodayDown());


        wealthList = result.getCarOwnerWealth();
        // The wealth title and list show only when at least one item exists; the click listener
        // reads wealthList, which this line has just reassigned.
        if (wealthList != null && wealthList.size() > 0) {
            wealthTitle.setVisibility(View.VISIBLE);
            wealthListView.setVisibility(View.VISIBLE);
            wealthListView.setFocusable(false);
            wealthListView.setAdapter(new OwnerWealthAdapter(context, wealthList));
            wealthListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    ActivityUtil.handleAdClick(context, wealthList.get(position), "ad_cpc_statistics_v5");

                }
            });
        } else {
            wealthTitle.setVisibility(View.GONE);
            wealthListView.setVisibility(View.GONE);
        }

        // Returns to the top after the sections change height.
        scrollView.smoothScrollTo(0,0);

    }

    /**
     * Shows the progress dialog and runs the remote delete as task 4098 with a new task each time;
     * the local row is removed only on success.
     */
    private void deleteCarRemotely(String lpn) {
        progressDialog.show();
        DeleteCarEngine deleteCarEngine = new DeleteCarEngine(lpn);
        carDeleteTask = new NetTask(context, deleteCarEngine, 4098);
        carDeleteTask.setCallback(this);
        new Thread(carDeleteTask).start();
    }

    /**
     * Removes the car from the local database, posts the delayed list reload and clears
     * selectedCar. It then shows the car tab, syncs push alias and tags, and shows the success
     * toast.
     */
    private void onCarDeleted(UserCarInfo userCarInfo) {
        UserCarDatabase.getInstance(homeActivity).deleteCar(userCarInfo);
        refreshCars();
        selectedCar = null;
        switchTab(true);
        PushTagManager.syncAliasAndTags(context);
        Toast.makeText(homeActivity, homeActivity.getResources()
                .getString(R.string.delete_car_success), Toast.LENGTH_SHORT).show();
    }

    private void showDeleteCarFail() {
        Toast.makeText(homeActivity, homeActivity.getResources()
                .getString(R.string.delete_car_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Task 4098 counts as successful only when the StatusResponse is non-null with result code
        // 0; anything else shows the failure toast.
        if (taskId == 4098) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            StatusResponse apiRequest = (StatusResponse) engine.getResultData();

            if (apiRequest != null && apiRequest.getResultCode() == 0) {
                MobclickAgent.onEvent(homeActivity, "1_6_1");
                onCarDeleted(selectedCar);
            } else {
                showDeleteCarFail();
            }
        } else if (21 == taskId) {
            // License delete (task 21): on code 0 the local copy of selectedLicense is removed and
            // the license tab reloads; otherwise the server's message is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            ApiResponse apiResponse = (ApiResponse) engine.getResultData();
            if (apiResponse.getResultCode() == 0) {
                Toast.makeText(homeActivity, R.string.home_page_delete_license_success,
                        Toast.LENGTH_LONG).show();
                if (selectedLicense != null) {
                    DriverLicenseDao.getInstance(homeActivity).deleteLicense(selectedLicense);
                }
                switchTab(false);
            } else {
                Toast.makeText(homeActivity, apiResponse.getResultMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (29 == taskId) {
            // Uses the same no-data rule as onResult's case 29 but does not reassign adList, so
            // the banner keeps its current models.
            HomeAdsResult adResult = (HomeAdsResult) engine.getResultData();
            if (adResult == null || (adResult.getTopBanner().size() == 0 && adResult.getSecondaryAds().size() == 0)) {
                showWaitState(true, R.string.no_data);
                showLoading();
            } else {
                showHomeData(adResult);
            }
        } else if (taskId == 31) {
            // Only the first Toutiao ad is used: its image URL, the model, and the first click URL
            // and first show URL are stored in static BannerAdapter fields, where the banner reads
            // them.
            ToutiaoBannerResultData result = (ToutiaoBannerResultData)engine.getResultData();
            if(result != null) {
                ToutiaoBannerModel model = result.getBannerModel();
                if(model.ads.size() > 0) {
                    Creative creative = model.ads.get(0).creative;
                    String url = getToutiaoUrl(creative);
                    BannerAdapter.toutiaoUrl = url;
                    BannerAdapter.model = model;
                    
                    if(creative.click_url.size() > 0){
                        BannerAdapter.clickUrl = creative.click_url.get(0);
                    }
                    if(creative.show_url.size() > 0) {
                        BannerAdapter.showUrl = creative.show_url.get(0);
                    }
                    LogUtil.debug("BannerAdapter: ", "HomeFragment请求获得的url：" + BannerAdapter.toutiaoUrl);
                }
            }
        } else if(taskId == 33) {
            // Sign-in result: serial number, index, amount and total are combined into the running
            // total text for the sign dialog.
            IntegralData integralData = (IntegralData) engine.getResultData();
            if (integralData != null && integralData.getResultCode() == 0) {
                String serialNum = integralData.getSerialNum();
                String amount = integralData.getAmount();
                String index = integralData.getIndex();
                String total = integralData.getTotal();
                String totalSigns = DialogUtils.getTotalSigns(serialNum,index,amount,total);
                // Shows the dialog only while the fragment is still attached to a running
                // activity.
                if (context != null && getActivity() != null && !getActivity().isFinishing()) {
                    DialogUtils.showSignDialog(context, serialNum, amount, totalSigns, total);
                }
            }
        } else if(taskId == 34) {
            // Floating ad result: nothing happens unless the result code is 0. Only the first
            // suspending ad is placed and loaded, and its click hides the container before opening
            // the ad.
            AdListResult adList = (AdListResult)engine.getResultData();
            if(adList == null || adList.getResultCode() != 0) {
                return;
            } else {
                ArrayList<AdvertisementModel> ads = adList.getSuspendingAds();
                if(ads != null && ads.size() > 0) {
                    final AdvertisementModel ad = ads.get(0);

                    setAdPosition(ad.getAdCode());

                    // Glide is called only on the main thread with a context present; the close
                    // button appears only once the image is ready, so a failed load leaves no
                    // stray button.
                    if (!TextUtils.isEmpty(ad.getPicUrl()) && Util.isOnMainThread() && context != null) {
                        try {
                            Glide.with(context).load(ad.getPicUrl()).crossFade()
                                    .into(new GlideDrawableImageViewTarget(signImage) {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                            super.onResourceReady(resource, animation);
                                            closeButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    signImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        signLayout.setVisibility(View.GONE);
                        ActivityUtil.handleAdClick(context, ad, "ad_cpc_statistics_v5");
                        }
                    });
                }
            }
        }
    }

    /**
     * Sizes the floating ad at 70 dp square and places it by code: "suspending-1" is top-left 120
     * dp down, "suspending-3" bottom-left 90 dp up, and "suspending-4" bottom-right. Any other
     * code, including null, goes top-right 120 dp down.
     */
    private void setAdPosition(String code) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 70), DensityUtil.dip2px(context, 70));
        if ("suspending-1".equals(code)) {
            params.topMargin = DensityUtil.dip2px(context, 120);
        } else if ("suspending-3".equals(code)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtil.dip2px(context, 90);
        } else if ("suspending-4".equals(code)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtil.dip2px(context, 90);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = DensityUtil.dip2px(context, 120);
        }
        signLayout.setLayoutParams(params);
    }

    @Override
    public void onTaskRunError(int taskId) {
        // The two delete ids dismiss the progress dialog and show their own failure toast.
        if (4098 == taskId) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showDeleteCarFail();
        } else if (21 == taskId) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(homeActivity, R.string.home_page_delete_license_fail,
                    Toast.LENGTH_SHORT).show();
        }

        // 依赖数据请求失败
        showWaitState(false, -1);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy; Glide's memory cache is then
        // cleared only from the main thread with a context present.
        unregisterLicenseReceiver();
        super.onDestroy();
        if (Util.isOnMainThread() && context != null) {
            Glide.get(context).clearMemory();
        }
    }

    // 以下为广播和与驾驶证相关的代码
    private DeployListView violateListView;
    /**
     * Views for the car and license tabs, bound in initTabsAndLists and shown or hidden by
     * switchTab and the refresh methods.
     */
    private DeployListView licenseListView;
    private View violateLayout;
    private View licenseLayout;
    private View violateEmptyLayout;
    private View licenseEmptyLayout;
    private View violateAddLayout;
    private View licenseAddLayout;
    /**
     * On a license sync broadcast, reloads all licenses from the DAO with the broadcast's context
     * and updates only the adapter, leaving the empty and add layouts as they are.
     */
    private BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新列表结果不是通过网络请求回调
            licenseList = DriverLicenseDao.getInstance(context).getAllLicenses();
            licenseAdapter.setList(licenseList);
        }
    };

    private void registerLicenseReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Listens for the "com.android.cheyooh.SyncLicenseData.success" action on the
            // fragment's context.
            IntentFilter intentFilter = new IntentFilter("com.android.cheyooh.SyncLicenseData.success");
            context.registerReceiver(licenseReceiver, intentFilter);
        }
    }

    private void unregisterLicenseReceiver() {
        if (licenseReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            // The receiver field is nulled after unregistering, so later calls to this method skip
            // the unregister.
            context.unregisterReceiver(licenseReceiver);
            licenseReceiver = null;
        }
    }

    /**
     * Logged-in users need the network and a non-empty item id: the remote delete runs as task 21
     * and the local row goes on success. Guests delete straight from the DAO. Returns false only
     * when logged in and offline; an empty item id does nothing and still returns true.
     */
    private boolean deleteLicense(final DriverLicenseModel dlm) {
        if (UserInfo.isLogin(context)) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.net_error_please_check, Toast.LENGTH_LONG)
                        .show();
                return false;
            }
            String itemId = dlm.getItemId();
            if (!TextUtils.isEmpty(itemId)) {
                // Query fragment for the delete engine: item id "7" with license number "X" gives
                // "&itemId=7&licenseNo=X".
                String parasm = "&itemId=" + dlm.getItemId() + "&licenseNo="
                        + dlm.getLicenseNo();
                BaseNetEngine driverLicenseRemoteDeleteEngine = new BaseNetEngine(
                        "driverLicense_delete", parasm);
                if (licenseDeleteTask == null) {
                    licenseDeleteTask = new NetTask(context, driverLicenseRemoteDeleteEngine,
                            21);
                    licenseDeleteTask.setCallback(this);
                } else {
                    licenseDeleteTask.setEngine(driverLicenseRemoteDeleteEngine);
                }
                new Thread(licenseDeleteTask).start();
                // Recorded for the task 21 callback, which removes this license locally when the
                // server reports code 0.
                selectedLicense = dlm;
                progressDialog.show();
            }
        } else {
            if (DriverLicenseDao.getInstance(context).deleteLicense(dlm)) {
                Toast.makeText(context, R.string.home_page_delete_license_success,
                        Toast.LENGTH_LONG).show();
                switchTab(false);
            } else {
                Toast.makeText(context, R.string.home_page_delete_license_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /**
     * The delete runs before the dialog is dismissed, and deleteLicense's return value is ignored
     * here.
     */
    private void confirmDeleteLicense(final DriverLicenseModel dlm) {
        final TextDialog dialog = new TextDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(R.string.tip).setContent(R.string.home_page_delete_license)
                .showButton1(getString(R.string.confirm), new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "z1_4_3", "确认删除");
                        deleteLicense(dlm);
                        dialog.dismiss();
                    }
                }).showButton2(getString(R.string.cancel), new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "z1_4_3", "取消删除");
                        dialog.cancel();
                    }
                }).show();
    }


    /**
     * Measures every row with an unspecified spec and sets the list height to the row heights plus
     * the dividers between them: 3 rows of 100 px with a 2 px divider give 304 px.
     */
    private void adjustListHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter myListAdapter = listView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listView.getDividerHeight() * (myListAdapter.getCount() - 1) + totalHeight;
        listView.setLayoutParams(params);
    }

    private void checkPushPrompt() {

        // The prompt applies only while push is disabled.
        if(PushReceiver.isPushEnabled(context)) {
            return;
        } else {
            final SharedPreferences sp = context.getSharedPreferences(
                    "push_cfg.xml", Context.MODE_PRIVATE);

            final long now = System.currentTimeMillis();
            long time = sp.getLong("msg_not_push_time", 0);
            // A first run stores the current time, but time is still 0 locally, so now - 0 passes
            // the check below and the prompt shows at once.
            if(time == 0) {
                sp.edit().putLong("msg_not_push_time", now).commit();
            }
            // 15 days in milliseconds, 1,296,000,000; either button stores the current time, so
            // the prompt returns no sooner than 15 days later.
            long past = 15*24*60*60*1000L;

            if (now - time >= past) {
                String title = context.getResources().getString(R.string.open_message_push_notice);
                String choice = context.getResources().getString(R.string.open_message_push_notice_content);
                String confirm =  context.getResources().getString(R.string.go_to_set);
                String cancel = context.getResources().getString(R.string.cancel);
                PushDialog.showDialog(context, title, choice, confirm, cancel, new PushDialog.OnButtonClickListener(){

                    @Override
                    public void onConfirmClick() {

                        Intent intent = new Intent(context, SettingActivity.class);
                        startActivity(intent);
                        sp.edit().putLong("msg_not_push_time", now).commit();
                    }

                    @Override
                    public void onCancelClick() {
                        sp.edit().putLong("msg_not_push_time", now).commit();
                    }
                });
            }
        }
    }

    public void onSignRequest(String id, String amount) {
        // Logged-in users send the sign-in request as task 33, handled in onTaskRunSuccessful.
        // Guests are sent to tab 3 with the user menu button checked, and pendingFlag is set when
        // "IS_FIRST" in "home_setting" is true.
        if(UserInfo.isLogin(context)) {
            IntegralRequest request = new IntegralRequest();
            NetTask task = new NetTask(homeActivity, request, 33);
            pendingTasks.add(task);
            task.setCallback(this);
            new Thread(task).start();
        } else {
            SharedPreferences sp = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
            boolean isFirst = sp.getBoolean("IS_FIRST", false);
            HomePageActivity homePage = (HomePageActivity)getActivity();
            if(isFirst) {
                homePage.pendingFlag = true;
            }
            homePage.selectTab(3);
            RadioButton radioButton = (RadioButton) getActivity().findViewById(R.id.home_menu_user);
            radioButton.setChecked(true);
        }
    }

    /**
     * Banner clicks go through the same ad handler and statistics key as the grid and wealth
     * items.
     */
    private OnAdActivityClickListener adClickListener = new OnAdActivityClickListener() {

        @Override
        public void onAdItemClick(AdvertisementModel ad) {
            ActivityUtil.handleAdClick(context, ad, "ad_cpc_statistics_v5");
        }
    };
}
