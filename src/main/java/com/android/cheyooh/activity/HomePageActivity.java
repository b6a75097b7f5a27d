/*
 * Hosts the app's four bottom tabs, starts a batch of background requests, and routes their
 * results. Tabs are fragments found by their class-name tag and switched with hide/show
 * transactions, so each tab keeps its state after its first creation. Every request runs a NetTask
 * on its own thread, and its result returns to onTaskRunSuccessful under an integer action id.
 * Successful results are cached, and ids not handled here are forwarded to the one ResultListener.
 * A broadcast receiver reacts to connectivity changes, data sync, location fixes and tab-switch
 * requests, and onDestroy unregisters it and cancels the tracked tasks.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.QuoteBaseFragmentActivity;
import com.android.cheyooh.home.FinancialFragment;
import com.android.cheyooh.home.HomeFragment;
import com.android.cheyooh.home.InfoTabFragment;
import com.android.cheyooh.home.NewsFragment;
import com.android.cheyooh.home.UserCenterFragment;
import com.android.cheyooh.home.WelfareWebFragment;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.WzCityListRequest;
import com.android.cheyooh.net.request.ad.RedPointSwitchRequest;
import com.android.cheyooh.net.request.ad.TimestampRequest;
import com.android.cheyooh.f.a.user.SubmitMessageRequest;
import com.android.cheyooh.f.a.user.UserInfoRequest;
import com.android.cheyooh.net.request.city.CityInfoRequest;
import com.android.cheyooh.net.request.config.AdSwitchRequest;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.net.response.ad.RedPointResponse;
import com.android.cheyooh.net.response.config.ConfigResponse;
import com.android.cheyooh.f.b.wallet.UserDetailData;
import com.android.cheyooh.net.task.AdCpcRequester;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdClickReporter;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.push.PushAliasHelper;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 主页活动
 *
 */
public class HomePageActivity extends QuoteBaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, NetTask.NetTaskCallback {

    /** 供外部使用的状态标记 */
    public boolean pendingFlag;

    /**
     * Alias for the activity, used inside anonymous classes where a bare this would mean the inner
     * object.
     */
    private final Context mContext = this;

    /** fragment */
    private FragmentManager fragmentManager;
    /** 四个导航按钮 */
    private RadioButton menuHome, menuInfo, menuFind, menuUser;
    /** 导航按钮红点 */
    private FrameLayout redDotHome, redDotInfo, redDotFind, redDotUser;

    /** 启动来源(消息推送) */
    private int launchSource;

    /** 当前页显示的fragment */
    private Fragment currentFragment;

    /** 当前选中的标签 */
    private int currentTab = -1;

    /** 缓存线程结果 */
    private Map<Integer, BaseResultData> resultCache;

    /** 结果监听 */
    private ResultListener resultListener;

    /** 保存活动的数组 */
    private LinkedList<NetTask> pendingRequests = new LinkedList<NetTask>();

    /** 网络广播接收是否注册 */
    private boolean receiverRegistered = false;

    /**
     * 结果接口
     */
    public interface ResultListener {
        /**
         * 数据回调
         *
         * @param act 活动id
         * @param resultData 数据返回结果
         */
        void onResult(int act, BaseResultData resultData);
    }

    /**
     * 只一个构造函数
     */
    public HomePageActivity() {
    }

    /**
     * Only one listener is held, so a new one replaces the old. It receives unhandled action ids,
     * 4097 after a data sync and 17 after a city switch.
     */
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * The launch source is read here and checked again in initExtra for value 13, so initView must
     * run before initExtra.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();

        // Handles a jump target carried by the launch intent first, then stores any city passed
        // with it.
        handleLaunchSource(intent);
        saveCityFromIntent(intent);
    }

    /**
     * 处理外部跳转
     */
    private void handleLaunchSource(Intent intent) {
        // With no extras, launchSource stays 0 and no jump happens.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing "from" extra gives 0, which reaches the default branch. Values 7 to 12
            // each build a throwaway AdvertisementModel, and value 13 is handled later in
            // initExtra.
            launchSource = bundle.getInt("from", 0);

            AdvertisementModel model = null;
            switch (launchSource) {
                case 7:
                    // 进入违章推广页面
                    model = new AdvertisementModel();
                    // The same ad-click handler receives both bare activity_target strings and
                    // full web links, so each case only differs in the link it sets.
                    model.setLinkUrl("activity_target=jump_wz");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                case 8:
                    // 代办页面
                    model = new AdvertisementModel();
                    model.setLinkUrl("http://files.app.example/download/daiban/index.html");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                case 9:
                    // 驾驶证分值查询
                    model = new AdvertisementModel();
                    model.setLinkUrl("activity_target=license_query");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                case 10:
                    // 车型报价
                    model = new AdvertisementModel();
                    model.setLinkUrl("http://quotes.partner.example/car/h5Price/index2.do?channel=sydq001&zt=xcdq&appsku=sy_xcdq&activity_target=tem_car_quotes");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                case 11:
                    // 外部推广页面
                    model = new AdvertisementModel();
                    model.setLinkUrl("http://market.partner.example/market/redirect?ca_s=bd_mc1&ca_n=mc3&platform=2&scode=10104339300");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                case 12:
                    // 油卡
                    model = new AdvertisementModel();
                    model.setLinkUrl("activity_target=oilCard");
                    ActivityUtil.handleAdClick(mContext, model, "ad_cpc_statistics_v5");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies the layout resource to the base class. It must contain the menu buttons, red-dot
     * frames and the tab container used below.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_homepage;
    }

    /**
     * Builds the tab table, the menu and the red dots, then shows tab 0. The red-dot views must be
     * found here before refreshRedDots runs in initExtra.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        DensityUtil.init(this);
        // 判断资讯要用哪个fragment
        int itype = PreferenceManager.getDefaultSharedPreferences(this).getInt("INFO_FRAGMENT_TYPE", 1);
        // INFO_FRAGMENT_TYPE is written by the action-1 config response, so a new value only takes
        // effect on the next launch. For example, 1 (also the default) swaps tabs 1 and 2 to
        // NewsFragment and WelfareWebFragment, while any other value keeps the field's default
        // array.
        if (itype == 1) {
            // 原生资讯
            tabFragmentClasses = new Class<?>[]{
                    HomeFragment.class,
                    NewsFragment.class,
                    WelfareWebFragment.class,
                    UserCenterFragment.class
            };
        }
        // selectTab(0) below begins a transaction, so the manager must be assigned first.
        fragmentManager = getSupportFragmentManager();
        initMenuButtons();
        // 底部导航红点
        redDotHome = (FrameLayout) findViewById(R.id.fl_red_home);
        redDotInfo = (FrameLayout) findViewById(R.id.fl_red_info);
        redDotFind = (FrameLayout) findViewById(R.id.fl_red_find);
        redDotUser = (FrameLayout) findViewById(R.id.fl_red_user);
        // 初始化显示
        selectTab(0);
        // 启动积分事件
        IntegralHelper.reportEvent(this, null, IntegralEvent.app_start);
    }

    /**
     * Left empty because the menu listeners are attached in initMenuButtons.
     */
    @Override
    protected void initListener() {

    }

    /**
     * Starts the startup work: config request, guide and ad dialogs, city lookup, push setup,
     * update check, red dots, a delayed push-id report and the receiver.
     */
    @Override
    protected void initExtra() {

        // 请求开屏广告开关
        requestAdSwitch();

        // 显示指引
        showGuideDialogIfNeeded();

        // 做弹窗广告
        GuideDialog.showAdDialog(this, GuideDialog.HOME_AD, 0);

        // 请求所在城市
        requestCityData();

        // 初始化极光
        initJPush();
        // 检查更新
        checkForUpdate();
        // 请求icon消息推送的红点
        refreshRedDots();

        // 上报极光刚生成ID
        reportPushRegistration();

        // 网络改变监听
        registerNetworkReceiver();
        // The handler given to the reporter only calls the default handling.
        AdClickReporter.getInstance(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        }).scheduleRequest();

        // Pushes the push alias and tags that match the current login state.
        updatePushTags();
        // Value 13 switches to tab 2 through the receiver's tab-switch action. That only works
        // because registerNetworkReceiver ran above, before this broadcast is sent.
        if (launchSource == 13) {
            // 切换到福利标签页
            Intent intent = new Intent();
            intent.setAction("broadcast_change_bottom_menu");
            intent.putExtra("position", 2);
            HomePageActivity.this.sendBroadcast(intent);
        }
    }

    /**
     * 网络广播接受注册
     */
    private void registerNetworkReceiver() {
        // The flag stops a second registration of the same receiver.
        if (!receiverRegistered) {
            receiverRegistered = true;
            // One receiver serves four actions, and onReceive tells them apart by the action
            // string.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.android.cheyooh.SynDataInfoService.success");
            filter.addAction("LocationService.locationSuccess");
            filter.addAction("broadcast_change_bottom_menu");
            HomePageActivity.this.registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        // Clearing the flag and nulling the receiver make any later call do nothing.
        if (networkReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Action id 1, so the response is read as a ConfigResponse in onTaskRunSuccessful. This task
     * is not added to pendingRequests.
     */
    private void requestAdSwitch() {
        AdSwitchRequest request = new AdSwitchRequest("ad_launch_switch", "fmt=json");
        NetTask adSwitchTask = new NetTask(this, request, 1);
        adSwitchTask.setCallback(this);
        new Thread(adSwitchTask).start();
    }

    /**
     * Shows the welcome guide at most twice in total and at most once per calendar day. For
     * example, day one moves the count from 0 to 1, a later call that day is skipped, the next day
     * moves it to 2, and after that it never shows.
     */
    private void showGuideDialogIfNeeded() {
        // 欢迎指引
        SharedPreferences sp = this.getSharedPreferences("guide", 0);
        // 指引弹出次数
        int create_guide_times = sp.getInt("create_guide_times", 0);
        // 今天的日期
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // The count is checked before the date, so after two showings the date is no longer read.
        if (create_guide_times < 2) {
            String last_create_guide_date = sp.getString("last_create_guide_date", "");
            // 上次弹出指引必须不是今天，且小于两次，可弹出指引
            if (!last_create_guide_date.equals(today)) {

                // The count and date are saved after the dialog is requested, so a later call the
                // same day sees today and skips.
                GuideDialog.showGuideDialog(this, GuideDialog.HOME_SIGN_GUIDE);
                // 保存本次弹出的次数
                sp.edit().putInt("create_guide_times", ++create_guide_times)
                        .putString("last_create_guide_date", today).apply();
            }
        }
    }

    /**
     * 延时上报极光生成的ID
     */
    private void reportPushRegistration() {

        // The handler is created on the thread running initExtra and runs the task ten seconds
        // later. Action id 2001 is set with no callback, and the task is tracked so onDestroy can
        // cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SubmitMessageRequest request = new SubmitMessageRequest(JPushInterface.getRegistrationID(HomePageActivity.this));
                NetTask netTask = new NetTask(HomePageActivity.this, request, 2001);
                pendingRequests.add(netTask);
                new Thread(netTask).start();
            }
        }, 10 * 1000);
    }

    /**
     * 更新底部导航红点
     */
    private void refreshRedDots() {
        // Red-dot flags are cached per calendar day. If they were fetched today, the stored flags
        // are applied; otherwise action 31 fetches them again. An empty stored date, as on the
        // first run, never equals today and forces a request.
        boolean doing = false;
        Date currentDate = new Date();
        // 《今天》的日期
        String today = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        SharedPreferences userinfoSP = this.getSharedPreferences("userinfo", 0);

        // 《上次访问的时间》
        String date = userinfoSP.getString("red_point_date", "");
        // 上次访问日期是今天时使用本地保存的红点数据
        if (date != null && date.equals(today)) {
            // 首页红点
            String home_type = userinfoSP.getString("red_point_home", "");
            String info_type = userinfoSP.getString("red_point_info", "");
            String find_type = userinfoSP.getString("red_point_find", "");
            String user_type = userinfoSP.getString("red_point_user", "");

            // 如果红点为1，则显示红点，否则不显示
            if ("1".equals(home_type)) {
                redDotHome.setVisibility(View.VISIBLE);
            }
            else {
                redDotHome.setVisibility(View.INVISIBLE);
            }
            if ("1".equals(info_type)) {
                redDotInfo.setVisibility(View.VISIBLE);
            }
            else {
                redDotInfo.setVisibility(View.INVISIBLE);
            }
            if ("1".equals(find_type)) {
                redDotFind.setVisibility(View.VISIBLE);
            }
            else {
                redDotFind.setVisibility(View.INVISIBLE);
            }
            if ("1".equals(user_type)) {
                redDotUser.setVisibility(View.VISIBLE);
            }
            else {
                redDotUser.setVisibility(View.INVISIBLE);
            }

        }
        else {
            doing = true;
        }
        // The action-31 result is applied in onTaskRunSuccessful, which stores today's date and
        // all four flags.
        if (doing) {
            // 红点日期不是今天时，重新更新本地红点数据
            RedPointSwitchRequest switchrequest = new RedPointSwitchRequest();
            NetTask switchDemo = new NetTask(HomePageActivity.this, switchrequest, 31);
            pendingRequests.add(switchDemo);
            switchDemo.setCallback(HomePageActivity.this);
            new Thread(switchDemo).start();
        }
    }

    /**
     * getTabIndexForView also clears that tab's red dot and logs the click before the switch
     * happens.
     */
    @Override
    public void onClick(View arg0) {
        // 点击切换界面
        selectTab(getTabIndexForView(arg0));
    }

    /**
     * 初始化底部菜单
     */
    private void initMenuButtons() {
        // Each button gets both listeners: clicks switch tabs, and check changes recolour the
        // text.
        menuHome = (RadioButton) findViewById(R.id.home_menu_home);
        menuInfo = (RadioButton) findViewById(R.id.home_menu_info);
        menuFind = (RadioButton) findViewById(R.id.home_menu_find);
        menuUser = (RadioButton) findViewById(R.id.home_menu_user);

        menuHome.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuFind.setOnClickListener(this);
        menuUser.setOnClickListener(this);

        menuHome.setOnCheckedChangeListener(this);
        menuInfo.setOnCheckedChangeListener(this);
        menuFind.setOnCheckedChangeListener(this);
        menuUser.setOnCheckedChangeListener(this);
    }

    /**
     * Also fires when the receiver calls setChecked, so text colour follows programmatic checks
     * too.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 按钮字体颜色变化
        if (isChecked) {
            compoundButton.setTextColor(getResources().getColor(R.color.color_22458C));
        }
        else {
            compoundButton.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * 选中某一个导航按钮
     *
     * @param targetIndex 对应按钮标签
     */
    public void selectTab(int targetIndex) {
        // 点击了底部菜单的事件流
        AdCpcRequester.requestAdCpcByCode(this,"2476", "home-flow-11", "底部菜单首页");

        // currentTab starts at -1, so the first selectTab(0) always proceeds, and re-selecting the
        // shown tab stops here. The ad CPC request above has already run for every call, including
        // repeats. The transaction is committed with commitAllowingStateLoss so a switch from a
        // broadcast still commits after state is saved.
        if (targetIndex == currentTab) {
            return;
        }
        // 使用支持库里面的fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 根据索引获取对应标签
        String fragTag = getFragmentTag(targetIndex);
        // 寻找标签指向的fragment
        Fragment targetFrag = fragmentManager.findFragmentByTag(fragTag);
        // 没找到
        if (targetFrag == null) {
            // fragment没有创建，创建该fragment并添加到事务中
            targetFrag = createFragment(targetIndex);
            // A new fragment is added under its class-name tag so later calls, and a re-created
            // activity, can find it with findFragmentByTag.
            transaction.add(R.id.home_activity_realtabcontent, targetFrag, fragTag);
            targetFrag.setUserVisibleHint(true);
            // 关闭之前已打开的Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment);
                currentFragment.setUserVisibleHint(false);
            }
        }
        else {
            // 旧fragment为空
            if (currentFragment == null) {
                // Reached when the manager already holds tab fragments but this instance has no
                // currentFragment, as after a restore. Every other tab that exists is hidden so
                // tabs don't overlap.
                for (int index = 0; index < tabFragmentClasses.length; index++) {
                    if (index != targetIndex) {
                        // The tag is built the same way as in getFragmentTag, and the two must
                        // stay in step.
                        String tag = tabFragmentClasses[index].getName();
                        Fragment f = fragmentManager.findFragmentByTag(tag);
                        if (f != null) {
                            transaction.hide(f);
                        }
                    }
                }

                // fragment已创建，直接添加到事务中即可
                transaction.show(targetFrag);
                targetFrag.setUserVisibleHint(true);
            }
            else {
                // Normal switch: hide the shown tab, show the target, and move the visible hint
                // across.
                transaction.hide(currentFragment).show(targetFrag);
                targetFrag.setUserVisibleHint(true);
                currentFragment.setUserVisibleHint(false);
            }
        }
        // 提交事务
        transaction.commitAllowingStateLoss();
        // 赋值为当前显示的fragment
        currentFragment = targetFrag;
        // 保存当前标签
        currentTab = targetIndex;
    }

    /**
     * 创建新的fragment
     *
     * @param index 依次为：首页、资讯、福利、我的
     * @return 对应的fragment
     */
    private Fragment createFragment(final int index) {
        // Reflection needs each tab class to have an accessible no-argument constructor. On either
        // exception the stack trace is printed and null is returned.
        Fragment fragment = null;
        // An index at or beyond the table length returns null, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        if (index < tabFragmentClasses.length) {
            try {
                fragment = (Fragment) tabFragmentClasses[index].newInstance();
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * 根据对应index获取标签
     *
     * @param index 标签索引
     * @return fragment类名，索引越界时为null
     */
    private String getFragmentTag(int index) {
        // The tag is the fragment's full class name, so a tab class may appear in the table only
        // once.
        String tag = null;
        if (index < tabFragmentClasses.length) {
            tag = tabFragmentClasses[index].getName();
        }
        return tag;
    }

    // tab --> class
    private Class<?>[] tabFragmentClasses = {
            HomeFragment.class,
            InfoTabFragment.class,
            FinancialFragment.class,
            UserCenterFragment.class
    };

    /**
     * 根据点击的按钮返回对应标签
     *
     * @param view 被点击的按钮
     * @return 0到3，对应的依次为：首页、资讯、福利、我的
     */
    @SuppressLint("NewApi")
    private int getTabIndexForView(View view) {
        // An unknown view id falls through and returns the current tab. Each known button reports
        // the click, sets its stored red-dot flag to "0" and hides the dot, so a same-day
        // refreshRedDots keeps it hidden.
        int index = currentTab;
        switch (view.getId()) {
            case R.id.home_menu_home:
                // 点击了底部菜单的事件流
                AdCpcRequester.requestAdCpcByCode(HomePageActivity.this, "2476", "home-flow-11", "底部菜单首页");

                // 点击后移除红点
                SharedPreferences homePreferences = getSharedPreferences("userinfo", 0);
                // apply writes asynchronously. The next day's action-31 response overwrites this
                // flag.
                homePreferences.edit().putString("red_point_home", "0").apply();
                if (redDotHome.getVisibility() == View.VISIBLE) {
                    redDotHome.setVisibility(View.INVISIBLE);
                }
                // Indexes 0 to 3 follow the order of the button cases here and of
                // tabFragmentClasses.
                index = 0;
                MobclickAgent.onEvent(mContext, "z1");
                break;
            case R.id.home_menu_info:
                // 点击了底部菜单的事件流
                AdCpcRequester.requestAdCpcByCode(HomePageActivity.this, "2478", "home-flow-12", "底部菜单资讯");

                // 点击后移除红点
                SharedPreferences infoPreferences = getSharedPreferences("userinfo", 0);
                infoPreferences.edit().putString("red_point_info", "0").apply();
                if (redDotInfo.getVisibility() == View.VISIBLE) {
                    redDotInfo.setVisibility(View.INVISIBLE);
                }
                index = 1;
                MobclickAgent.onEvent(mContext, "2");
                break;
            case R.id.home_menu_find:
                // 点击了底部菜单的事件流
                AdCpcRequester.requestAdCpcByCode(HomePageActivity.this, "2428", "home-flow-10", "底部菜单福利");

                // 点击后移除红点
                SharedPreferences findPreferences = getSharedPreferences("userinfo", 0);
                findPreferences.edit().putString("red_point_find", "0").apply();
                if (redDotFind.getVisibility() == View.VISIBLE) {
                    redDotFind.setVisibility(View.INVISIBLE);
                }
                index = 2;
                MobclickAgent.onEvent(mContext, "z3");
                break;
            case R.id.home_menu_user:
                // 点击了底部菜单的事件流
                AdCpcRequester.requestAdCpcByCode(HomePageActivity.this, "2480", "home-flow-13", "底部菜单我的");
                // 点击后移除红点
                SharedPreferences userPreferences = getSharedPreferences("userinfo", 0);
                userPreferences.edit().putString("red_point_user", "0").apply();
                if (redDotUser.getVisibility() == View.VISIBLE) {
                    redDotUser.setVisibility(View.INVISIBLE);
                }
                index = 3;
                MobclickAgent.onEvent(mContext, "z4");
                break;
        }
        return index;
    }

    /**
     * 记录城市数据（首页）
     */
    public void saveCityFromIntent(Intent intent) {
        // A city is saved only when both the name and id are non-empty. Extras without a city do
        // nothing, and only a missing extras bundle leads to the location tip.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String cityName = bundle.getString("cityName");
            String cityId = bundle.getString("cityId");

            // switch city
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityId)) {
                // commit writes synchronously, so the city is on disk before the push tags are
                // rebuilt.
                SharedPreferences.Editor editor = getSharedPreferences("home_setting", 0).edit();
                editor.putString("currentCity", cityName);
                editor.putString("currentCityCode", cityId);
                editor.commit();

                // 更新推送城市标签
                PushAliasHelper.saveCityTag(this, cityName);
                // Syncs the push alias and tags so the new city tag is sent at once.
                PushTagManager.syncAliasAndTags(mContext);

                LogUtil.debug("HomePageActivity", "city info saved:" + cityName);
            }
        }
        else {
            // 没有传入城市时提示切换到定位城市
            showLocationCityTip();
        }
    }

    /**
     * 回调监听
     *
     * @param act 活动
     * @param result 结果数据体
     */
    private void dispatchResult(int act, BaseResultData result) {
        // Without a listener the result is dropped, though onTaskRunSuccessful has already cached
        // it.
        if (resultListener != null) {
            resultListener.onResult(act, result);
        }
    }

    /**
     * Only element 1 of the stored city array is sent. A null array skips the request, and the
     * action-16 result goes to the listener.
     */
    public void requestCityData() {
        String cities[] = CityPrefs.getCities(this);

        // 有城市数据时请求城市信息
        if (cities != null) {
            NetTask task = new NetTask(this, new CityInfoRequest(cities[1]), 16);
            task.setCallback(this);
            new Thread(task).start();
        }
    }

    /** 网络广播接收者 */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Registering for the sticky connectivity broadcast delivers the current state at once. So
        // when the network is up, these three loads also run right after registration.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // 当前网络可用
                if (NetworkUtil.isNetworkAvailable(HomePageActivity.this)) {
                    // Each of these calls starts its own request thread.
                    requestUserLoginName();
                    loadHomeAds();
                    loadCityList();
                    LogUtil.debug("HomePageActivity", "CONNECTIVITY_ACTION loadAdertisement !!");
                }
                else {
                    // Shown on every connectivity broadcast that finds no usable network.
                    Toast.makeText(HomePageActivity.this.mContext, R.string.net_no_available, Toast.LENGTH_LONG).show();
                }

            }
            else if (intent.getAction().equals("com.android.cheyooh.SynDataInfoService.success")) {
                LogUtil.debug("HomePageActivity", "mNetReceiver !");
                // 新违章通知
                dispatchResult(4097, null);
            }
            else if (intent.getAction().equals("LocationService.locationSuccess")) {
                // 定位完成时提示切换城市
                showLocationCityTip();
            } else if ("broadcast_change_bottom_menu".equals(intent.getAction())) {
                // 通知切换底部菜单
                int position = intent.getIntExtra("position", 0);
                // The tab is switched directly, then the matching button is checked so the bar
                // follows. This path does not clear red dots or log the click, and positions other
                // than 0 to 3 check no button.
                selectTab(position);
                // 改变底部菜单
                if (position == 0) {
                    menuHome.setChecked(true);
                }
                else if (position == 1) {
                    menuInfo.setChecked(true);
                }
                else if (position == 2) {
                    menuFind.setChecked(true);
                }
                else if (position == 3) {
                    menuUser.setChecked(true);
                }
            }
        }
    };

    /**
     * 请求个人信息
     */
    private void requestUserLoginName() {
        // 登录后, 补充登录名称
        if (UserInfo.isLogin(mContext)) {
            // The profile is fetched only for a logged-in user whose login name is empty. The
            // action-34 response is parsed in onTaskRunSuccessful.
            if (TextUtils.isEmpty(UserInfo.getUserLogInName(mContext))) {
                UserInfoRequest.fetchUserInfo(mContext, 34, this);
            }
        }
    }

    /**
     * 请求广告
     */
    public void loadHomeAds() {
        // Action 29 is tracked in pendingRequests so a city switch or onDestroy can cancel it, and
        // its result reaches the listener.
        TimestampRequest timeRequest = new TimestampRequest("ad_new_home_ads");
        NetTask task = new NetTask(this, timeRequest, 29);
        task.setCallback(this);
        pendingRequests.add(task);
        new Thread(task).start();
    }

    /**
     * 加载城市列表
     */
    private void loadCityList() {
        // Action 20 is started without a callback or tracking.
        NetTask task = new NetTask(this, new WzCityListRequest(this, "wz_city_list_v5"), 20);
        new Thread(task).start();
    }

    /**
     * 缓存
     *
     * @param action api
     * @param baseResult 结果数据
     */
    @SuppressLint("UseSparseArrays")
    public synchronized void cacheResult(int action, BaseResultData baseResult) {
        // The map is created lazily inside the synchronized method. A later result for the same
        // action replaces the earlier one.
        if (resultCache == null) {
            resultCache = new HashMap<Integer, BaseResultData>();
        }
        resultCache.put(action, baseResult);
    }

    /**
     * 刷新推送别名
     */
    public void updatePushTags() {
        // 登录需要设置用户id为别名
        if (UserInfo.isLogin(mContext)) {
            // A logged-in user gets an alias from the user data, and a logged-out user gets an
            // empty alias. The tags are synced in both cases.
            PushAliasHelper.setAliasFromUser(mContext);

        }
        else {
            // 未登录需要移除别名
            PushAliasHelper.saveAlias(mContext, "");
        }

        // 推送业务标签
        PushTagManager.syncAliasAndTags(mContext);
    }

    /**
     * @param act 活动常量
     * @param netEngine 网络引擎
     * @see com.android.cheyooh.net.task.NetTask.NetTaskCallback#onTaskRunSuccessful(int,
     * com.android.cheyooh.net.request.BaseNetEngine)
     */
    @Override
    public void onTaskRunSuccessful(int act, BaseNetEngine netEngine) {
        // A result with a nonzero error code is ignored entirely: not cached, applied or
        // forwarded. Actions 6, 34, 31 and 1 are handled here, and any other action goes to the
        // listener.
        BaseResultData resultData = netEngine.getResultData();
        if (resultData.getErrorCode() == 0) {
            cacheResult(act, resultData);


            // Action 6 is only cached.
            if (act == 6) { // 该结果只做缓存
            }
            else if (act == 34) { // 根据用户id获取用户信息
                // Action 34 results are read as UserDetailData and stored by UserInfoRequest.
                UserDetailData data = (UserDetailData) netEngine.getResultData();
                UserInfoRequest.parseUserInfo(mContext, data);
            }
            else if (act == 31) {
                // 保存小红点数据
                RedPointResponse response = (RedPointResponse) resultData;
                // A null map saves nothing, not even the date, so the next refreshRedDots requests
                // again.
                Map<String, String> RedPointState = response.getRedPointMap();
                // 不成功就不保存数据
                if (RedPointState != null) {
                    // 首页小红点
                    SharedPreferences homePreferences = getSharedPreferences("userinfo", 0);
                    // 保存访问时的日期
                    String dataString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // 写到本地
                    homePreferences.edit().putString("red_point_date", dataString).commit();


                    // 首页小红点判断显示
                    if ("1".equals(RedPointState.get("home_type"))) {
                        // As in refreshRedDots, only "1" shows a dot, and any other or missing
                        // value hides it and stores "0".
                        redDotHome.setVisibility(View.VISIBLE);
                        homePreferences.edit().putString("red_point_home", "1").commit();

                    }
                    else {
                        redDotHome.setVisibility(View.INVISIBLE);
                        // 既然后台没有消息通知，那么需要把原数据移除
                        homePreferences.edit().putString("red_point_home", "0").commit();
                    }

                    // 资讯小红点判断显示
                    if ("1".equals(RedPointState.get("news_type"))) {
                        redDotInfo.setVisibility(View.VISIBLE);
                        homePreferences.edit().putString("red_point_info", "1").commit();

                    }
                    else {
                        redDotInfo.setVisibility(View.INVISIBLE);
                        // 既然后台没有消息通知，那么需要把原数据移除
                        homePreferences.edit().putString("red_point_info", "0").commit();
                    }

                    // 福利小红点判断显示
                    if ("1".equals(RedPointState.get("welfare_type"))) {
                        redDotFind.setVisibility(View.VISIBLE);
                        homePreferences.edit().putString("red_point_find", "1").commit();

                    }
                    else {
                        redDotFind.setVisibility(View.INVISIBLE);
                        // 既然后台没有消息通知，那么需要把原数据移除
                        homePreferences.edit().putString("red_point_find", "0").commit();
                    }

                    // 我的小红点判断显示
                    if ("1".equals(RedPointState.get("user_type"))) {
                        redDotUser.setVisibility(View.VISIBLE);
                        homePreferences.edit().putString("red_point_user", "1").commit();

                    }
                    else {
                        redDotUser.setVisibility(View.INVISIBLE);
                        // 既然后台没有消息通知，那么需要把原数据移除
                        homePreferences.edit().putString("red_point_user", "0").commit();
                    }
                }
            }
            else if (act == 1) {
                // The config values are saved with apply. INFO_FRAGMENT_TYPE only changes the tabs
                // the next time initData runs.
                ConfigResponse response = (ConfigResponse) netEngine.getResultData();
                if (response != null && response.getErrorCode() == 0) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                    // 保存资讯tab页面的选择
                    pref.edit().putInt("INFO_FRAGMENT_TYPE", response.getInfoFragmentType()).apply();
                    // 保存注册页面的选择
                    pref.edit().putInt("REGIST_OPEN_TYPE", response.getRegistOpenType()).apply();
                }
            }
            else {
                // 其余结果交给监听者
                dispatchResult(act, resultData);
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int act) {
    }

    @Override
    public void onTaskRunError(int act) {
        LogUtil.error("cache", "onTaskRunError");
    }

    /**
     * Time of the last back press that showed the exit toast, with 0 meaning none yet.
     */
    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // 退出两秒之内再次点击退出键才退出
        long currentTimeMillis = System.currentTimeMillis();
        // Exit needs a second press within two seconds. For example, a press at 10000 ms sets the
        // mark; a press at 11500 ms (1500 apart) exits, while one at 12500 ms shows the toast
        // again and resets the mark. Math.abs also accepts a clock that moved backwards.
        if (mExitTime != 0 && (Math.abs(currentTimeMillis - mExitTime) < 2000)) {
            // finish runs before the default back handling.
            finish();
            super.onBackPressed();
        }
        else {
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            mExitTime = currentTimeMillis;
        }
    }

    /**
     * 取消所有的任务
     */
    private void cancelPendingRequests() {
        // Only running tasks are cancelled, and each has its callback detached first so no late
        // result arrives. The list is then cleared, finished tasks included.
        if (pendingRequests.size() > 0) {
            for (int tindex = 0; tindex < pendingRequests.size(); tindex++) {
                NetTask netTask = pendingRequests.get(tindex);
                if (netTask != null && netTask.isRunning()) {
                    netTask.setCallback((NetTask.NetTaskCallback) null);
                    netTask.cancel();
                }
            }
            pendingRequests.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so no broadcast can start new tasks while the pending
        // ones are cancelled.
        unregisterNetworkReceiver();
        cancelPendingRequests();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        /************************* 极光 ************************/
        JPushInterface.onResume(this.mContext);
        /*****************************************************/
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        /************************* 极光 ************************/
        JPushInterface.onPause(this.mContext);
        /*****************************************************/
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    /**
     * Uses the same keys as saveCityFromIntent but does not update push tags.
     */
    private void saveCurrentCity(String name, String code) {
        SharedPreferences.Editor editor = getSharedPreferences("home_setting", 0).edit();
        editor.putString("currentCity", name);
        editor.putString("currentCityCode", code);
        editor.commit();
    }

    /**
     * 获取定位的城市显示切换提示<br>
     * 当用户的当前城市不为定位城市时，提示用户是否切换城市
     */
    private void showLocationCityTip() {
        // 判断是否取到定位信息
        if (CheyoohApp.location == null) {
            // Without a location fix there is nothing to compare.
            return;
        }

        // 判断是否定位过
        SharedPreferences prefs = getSharedPreferences("home_setting", 0);
        // tipShow is set only after the dialog is shown, so the tip appears at most once per
        // install.
        if (prefs.getBoolean("tipShow", false)) {
            return;
        }

        // 取当前城市数据
        final String CURRENT_CITY = "currentCity";
        // The current city comes from saveCityFromIntent or saveCurrentCity, while the location
        // keys are written elsewhere.
        String city = prefs.getString(CURRENT_CITY, null);
        final String CURRENT_CITY_CODE = "currentCityCode";
        String cityCode = prefs.getString(CURRENT_CITY_CODE, null);
        // 取定位城市数据
        final String LOCATION_CITY = "locationCity";
        final String locationCity = prefs.getString(LOCATION_CITY, null);
        final String LOCATION_CITY_CODE = "locationCityCode";
        final String locationCityCode = prefs.getString(LOCATION_CITY_CODE, null);
        // 判断当前城市是否和定位城市一样
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(locationCity)
                || TextUtils.isEmpty(locationCityCode) || city.equals(locationCity)) {
            // All four values must be non-empty, and only the names are compared. Equal names with
            // different codes show no tip.
            return;
        }
        // 弹窗提示
        final TextDialog dialog = new TextDialog(this);
        dialog.showTitle(R.string.tip);
        // The location city fills both format arguments of the string.
        dialog.setContent(getString(R.string.home_location_city, locationCity, locationCity));
        dialog.showButton1(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming saves the city, sends action 17 to the listener, cancels tracked
                // requests and reloads the home ads for the new city.
                dialog.dismiss();
                // 切换城市
                saveCurrentCity(locationCity, locationCityCode);
                if (resultListener != null) {
                    resultListener.onResult(17, null);
                }
                cancelPendingRequests();
                loadHomeAds();
                // 统计
                MobclickAgent.onEvent(HomePageActivity.this, "z0_3", "切换");
            }
        });
        dialog.showButton2(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 统计
                MobclickAgent.onEvent(HomePageActivity.this, "z0_3", "不切换");
            }
        });
        dialog.show();
        // 表示已提示
        prefs.edit().putBoolean("tipShow", true).commit();
    }

    /**
     * Tab refresh requests from the base class are ignored here.
     */
    @Override
    public void refreshTab(int index) {

    }

    @Override
    public int getPageType() {
        // Page type 1 tells the base class this is the home page.
        return 1;
    }


    /** 初始化极光 */
    private void initJPush() {

        // A stopped push service is resumed rather than initialised again.
        JPushInterface.setDebugMode(false);
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        else {
            JPushInterface.init(this);
        }
    }

    /**
     * The update check is not limited to Wi-Fi and uses the dialog style. The dialog is shown only
     * on a successful check whose type is not NoNeed, and failures only log the error code.
     */
    private void checkForUpdate() {
        //科大讯飞启动检测
        final IFlytekUpdate updater = IFlytekUpdate.getInstance(this);
        updater.setDebugMode(false);
        updater.setParameter("update_wifi", "false");
        updater.setParameter("update_style", "dialog");
        updater.autoUpdate(HomePageActivity.this, new IFlytekUpdateListener() {
            @Override
            public void onResult(int errCode, UpdateInfo updateInfo) {
                if (errCode == 0 && updateInfo != null) {
                    // 有新版本时直接提示，无新版本则不提示
                    if (updateInfo.getUpdateType() != UpdateType.NoNeed) {
                        updater.showUpdateInfo(HomePageActivity.this, updateInfo);
                    }
                }
                else {
                    LogUtil.debug("HomePageActivity", "请求更新失败！"
                            + "\n" + "更新错误码：" + errCode);
                }
            }
        });
    }
}
