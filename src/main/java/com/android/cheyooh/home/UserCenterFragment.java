/*
 * Drives the user-center tab. It shows a logged-in panel (avatar, nickname, balance, integral, VIP
 * badge) or a not-logged-in panel, and sends taps to other screens. Data comes from NetTask jobs.
 * Each job runs on its own thread with an integer id and this fragment as its callback.
 * onTaskRunSuccessful switches on that id and writes the result into views and into
 * UserInfo/PrefUtil storage. afterViewsCreated does the full setup and is run again by reloadUser,
 * by the sign broadcast and by some activity results. onStartLoad does a lighter refresh, steered
 * by the static resultFlag and by needRefresh. onDestroy cancels the running tasks in taskList and
 * unregisters the receiver.
 */
package com.android.cheyooh.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.SettingActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.oilcard.OilOrderManagerActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.user.UserRegisterActivity;
import com.android.cheyooh.activity.user.UserResetPasswordActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.wallet.UserWalletActivity;
import com.android.cheyooh.adapter.ad.AdGridAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.net.response.AdListData;
import com.android.cheyooh.net.response.integral.ApiResult;
import com.android.cheyooh.net.response.integral.GenderData;
import com.android.cheyooh.net.response.integral.IntegralData;
import com.android.cheyooh.f.b.wallet.UserDetailData;
import com.android.cheyooh.f.b.wallet.WalletBalanceResultData;
import com.android.cheyooh.net.request.AdListRequest;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.integral.DuibaRequest;
import com.android.cheyooh.net.request.integral.GenderRequest;
import com.android.cheyooh.net.request.integral.IntegralRequest;
import com.android.cheyooh.f.a.user.UserInfoRequest;
import com.android.cheyooh.f.a.user.WalletListRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AnalyticsEventIds;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PrefUtil;
import com.android.cheyooh.view.CircleImageView;
import com.android.cheyooh.view.comment.ScrollGridView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.scroll.ObservableScrollView;
import com.android.cheyooh.view.scroll.ObservableScrollViewCallbacks;
import com.android.cheyooh.view.scroll.ScrollState;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class UserCenterFragment extends BaseFragment implements View.OnClickListener,
        NetTask.NetTaskCallback, ObservableScrollViewCallbacks, TitleBarLayout.TitleBarListener {

    float lastScrollY = 0;
    /**
     * Static, so every instance shares it and code outside the class can write it. onStartLoad
     * compares it with 257 and 258, acts on a match, and resets it to 0 so a value triggers only
     * once.
     */
    public static int resultFlag = 0;
    TitleBarLayout titleBar;
    ObservableScrollView scrollView;
    RelativeLayout headLayout;
    RelativeLayout loginLayout;
    LinearLayout loginUi;
    LinearLayout notLoginUi;
    LinearLayout bgLayout;
    CircleImageView headImage;
    /**
     * Cached login profile. It is filled by initData, reloadUser and the user-info task (id 34),
     * and read for the avatar gender.
     */
    UserInfo userInfo;
    /**
     * Result of the user-info fetch. While it is null, onStartLoad requests the profile again on
     * every load.
     */
    UserDetailData userDetailData;
    /**
     * Once this is non-null, requestAdList sends no new request, so the ad grid is not refetched
     * on later reloads.
     */
    AdListData adListData;
    TextView nicknameView;
    ImageView signIcon;
    TextView moneyView;
    TextView cardView;
    TextView integralView;
    ImageView redPoint;//签到提示小红点
    ImageView vipLogo;
    private ScrollGridView adGridView;

    boolean autoLoad = true;
    /**
     * Tasks that onDestroy cancels, with their callback detached, if they are still running.
     */
    List<NetTask> taskList = new ArrayList<NetTask>();
    boolean loaded = false;
    /**
     * Set by showNotLoginState after the not-logged-in guide is shown. The next logged-in setup
     * then shows the logged-in guide even when IS_FIRST is false, and afterViewsCreated clears the
     * flag.
     */
    private boolean showGuide;
    /**
     * Guards registerSignReceiver and onDestroy so the receiver is registered and unregistered at
     * most once per instance.
     */
    private boolean receiverRegistered = false;
    /**
     * 点击会员注册广告后回到页面时需要刷新
     */
    private boolean needRefresh;

    /**
     * 签到成功后的广播
     */
    private BroadcastReceiver signReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When send_from is WzQueryByCityFragment, the broadcast triggers a full reloadUser.
            // Any other sender, including one with no extra, only refreshes the avatar through the
            // gender request.
            String sendFrom = intent.getStringExtra("send_from");
            if (sendFrom != null && "WzQueryByCityFragment".equals(sendFrom)) {
                reloadUser();
            } else {
                requestGender();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_user_fragment;
    }

    @Override
    protected void initViews(View contentView) {
        bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        signIcon = (ImageView) contentView.findViewById(R.id.ll_sign);
        redPoint = (ImageView) contentView.findViewById(R.id.iv_red_point);
        // The sign icon, the wallet, card and integral tiles, and the oil and car-wash entries all
        // go through the one onClick switch below.
        signIcon.setOnClickListener(this);
        vipLogo = (ImageView) contentView.findViewById(R.id.iv_vip_logo);
        contentView.findViewById(R.id.view_wallet).setOnClickListener(this);
        contentView.findViewById(R.id.view_card).setOnClickListener(this);
        contentView.findViewById(R.id.view_integral).setOnClickListener(this);
        contentView.findViewById(R.id.ll_oil).setOnClickListener(this);
        contentView.findViewById(R.id.ll_car_wash_coupons).setOnClickListener(this);
        moneyView = (TextView) contentView.findViewById(R.id.tv_user_money);
        cardView = (TextView) contentView.findViewById(R.id.tv_user_card);
        integralView = (TextView) contentView.findViewById(R.id.tv_user_integral);
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.userfrag_scrollview);
        loginLayout = (RelativeLayout) contentView
                .findViewById(R.id.user_center_login_layout);
        loginUi = (LinearLayout) contentView.findViewById(R.id.ll_login_ui);
        notLoginUi = (LinearLayout) contentView.findViewById(R.id.ll_not_login_ui);
        headLayout = (RelativeLayout) contentView.findViewById(R.id.user_head_layout);
        headImage = (CircleImageView) contentView.findViewById(R.id.user_head_image);
        nicknameView = (TextView) contentView.findViewById(R.id.user_nickname);
        adGridView = (ScrollGridView) contentView.findViewById(R.id.gv_ads);
        //添加滑动事件
        scrollView.setScrollViewCallbacks(this);
        // Turns off the overscroll effect at the ends of the scroll view.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        headImage.setOnClickListener(this);
        contentView.findViewById(R.id.user_center_fragment_login_login).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_fragment_login_register).setOnClickListener(this);
        contentView.findViewById(R.id.user_edit).setOnClickListener(this);
        contentView.findViewById(R.id.ll_wz_order).setOnClickListener(this);
        contentView.findViewById(R.id.iv_user_msg).setOnClickListener(this);
        contentView.findViewById(R.id.ll_collection).setOnClickListener(this);
        contentView.findViewById(R.id.ll_share).setOnClickListener(this);
        contentView.findViewById(R.id.iv_user_setting).setOnClickListener(this);
        contentView.findViewById(R.id.user_center_duiba_layout).setOnClickListener(this);
        contentView.findViewById(R.id.ll_opinion).setOnClickListener(this);

        // 点击广告图片
        adGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items without a link URL are ignored, so tapping them does nothing.
                AdvertisementModel ad = (AdvertisementModel) parent.getItemAtPosition(position);
                if (ad != null && ad.getLinkUrl() != null) {
                    // A link with the VIP-register target sets needRefresh, so onResume reloads
                    // the account when the user comes back. Any other ad only logs an analytics
                    // event before it is opened.
                    if (ad.getLinkUrl().contains("activity_target=legm_vip_register")) {
                        needRefresh = true;
                    } else {
                        MobclickAgent.onEvent(context, "z4_2_8");
                    }
                    ActivityUtil.handleAdClick(context, ad, "ad_cpc_statistics_v5");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is not reset to false in this class, so once it is set, every later resume
        // calls onStartLoad.
        if (needRefresh) {
            onStartLoad();
        }
    }

    /**
     * 根据签到状态更新相关的UI，已签到和未签到时的图示不同
     *
     * @param signed true为已签到
     */
    private void updateSignState(boolean signed) {
        if (signed) {
            signIcon.setImageResource(R.drawable.icon_has_sign);
            redPoint.setVisibility(View.GONE);
        } else {
            signIcon.setImageResource(R.drawable.icon_sign);
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Reads the profile only for a logged-in user. Otherwise userInfo stays null until
        // reloadUser or the id-34 result fills it.
        if (UserInfo.isLogin(context)) {
            userInfo = UserInfo.getUserInfo(context);
        }
    }

    @Override
    protected void initListeners(View contentView) {
        titleBar = (TitleBarLayout) contentView.findViewById(R.id.title_layout);
        // Sets the text size of the title bar's action button, whose click is handled in
        // onActionClick.
        titleBar.setActionTextSize(14);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void afterViewsCreated() {
        // Registration is guarded, so repeated runs from reloadUser or onActivityResult register
        // the receiver only once.
        registerSignReceiver();
        requestAdList();
        // Returns when the views are not bound. The receiver and the ad request above have already
        // started by then.
        if (scrollView == null || loginLayout == null) return;
        if (UserInfo.isLogin(context)) {
            loginUi.setVisibility(View.VISIBLE);
            notLoginUi.setVisibility(View.GONE);
            SharedPreferences sharedPre = context.getSharedPreferences(
                    "home_setting", 0);
            boolean isFirstUser = sharedPre.getBoolean("IS_FIRST", false);
            // IS_FIRST defaults to false, so the guide shows only when that flag was stored as
            // true or when showGuide was set. Writing false back afterwards keeps the guide from
            // showing again.
            if (showGuide || isFirstUser) {
                GuideDialog.showGuideDialog(context, GuideDialog.SIGN_ALREADY_LOGIN_GUIDE);
                SharedPreferences.Editor ed = sharedPre.edit();
                ed.putBoolean("IS_FIRST", false);
                ed.commit();
                showGuide = false;
            }
            // Each full setup scrolls the page back to the top.
            scrollView.scrollTo(0, 0);
            // Relies on userInfo having been loaded by initData or reloadUser while logged in. A
            // null userInfo would throw here.
            setAvatarByGender(userInfo.getGender());
            nicknameView.setText(UserInfo.getUserNickName(context));
            MobclickAgent.onEvent(context, "z4_1", "未登录");
            // Starts three separate tasks (ids 6, 5 and 4). Their results may arrive in any order,
            // and each updates only its own views.
            requestGender();
            requestIntegral();
            requestWalletBalance();
            String role = UserInfo.getUserRole(context);
            // The role string "1" shows the VIP badge. The id-5 result later sets the badge again
            // from the role the server returns.
            if (role != null && role.equals("1")) {//VIP用户
                vipLogo.setVisibility(View.VISIBLE);
            } else {//普通用户
                vipLogo.setVisibility(View.GONE);
            }
        } else {
            showNotLoginState();
        }
    }

    /**
     * 从服务器读取用户余额等信息
     */
    private void requestWalletBalance() {
        WalletListRequest engine = new WalletListRequest();
        // Id 4 sends the result to the balance case of onTaskRunSuccessful.
        NetTask walletBalanceNetTask = new NetTask(context, engine, 4);
        walletBalanceNetTask.setCallback(UserCenterFragment.this);
        taskList.add(walletBalanceNetTask);
        new Thread(walletBalanceNetTask).start();
    }

    /**
     * 请求积分信息
     */
    private void requestIntegral() {
        IntegralRequest request = new IntegralRequest();
        // Id 5 sends the result to the case that updates the integral count, the cached totals and
        // the VIP badge.
        NetTask task = new NetTask(context, request, 5);
        task.setCallback(UserCenterFragment.this);
        taskList.add(task);
        new Thread(task).start();
    }

    /**
     * 请求性别
     */
    private void requestGender() {
        GenderRequest request = new GenderRequest();
        // Id 6 sends the result to the case that only sets the avatar.
        NetTask task = new NetTask(context, request, 6);
        task.setCallback(UserCenterFragment.this);
        taskList.add(task);
        new Thread(task).start();
    }

    /**
     * 签到获取积分
     */
    private void requestSign() {
        // The id-35 case or onTaskRunError hides this loading dialog.
        LoadingDialog.createLoadingDialog(context);
        IntegralRequest engine = new IntegralRequest();
        // Uses the same IntegralRequest engine as requestIntegral but with id 35, so the result
        // opens the sign dialog instead of updating the header. This task is not added to
        // taskList.
        NetTask signTask = new NetTask(context, engine, 35);
        signTask.setCallback(this);
        new Thread(signTask).start();
    }

    private void showNotLoginState() {
        notLoginUi.setVisibility(View.VISIBLE);
        loginUi.setVisibility(View.GONE);
        // Casts the host to HomePageActivity, so the fragment must be hosted by it. The host's
        // pendingFlag and the stored IS_FIRST must both be true for the guide to show.
        HomePageActivity homeActivity = (HomePageActivity) getActivity();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "home_setting", 0);
        boolean isFirstHome = sharedPre.getBoolean("IS_FIRST", false);
        if (homeActivity.pendingFlag && isFirstHome) {//控制只显示一次
            homeActivity.pendingFlag = false;
            GuideDialog.showGuideDialog(context, GuideDialog.SIGN_NOT_LOGIN_GUIDE);
            SharedPreferences.Editor ed = sharedPre.edit();
            ed.putBoolean("IS_FIRST", false);
            ed.commit();
            // Records that the guide was shown, so the first logged-in setup after login shows the
            // logged-in guide.
            showGuide = true;
        }
        MobclickAgent.onEvent(context, "z4_2", "已登录");
    }

    /**
     * 根据性别设置用户头像
     *
     * @param gender
     */
    private void setAvatarByGender(int gender) {
        // Task callbacks can call this, so it returns quietly when the head image view is not
        // bound.
        if (headImage == null)
            return;
        // Only 1 and 2 change the image. Any other gender value keeps the current avatar.
        switch (gender) {
            case 1: {
                //男
                headImage.setImageResource(R.drawable.icon_man);
                break;
            }
            case 2: {
                //女
                headImage.setImageResource(R.drawable.icon_woman);
                break;
            }
        }
    }

    /**
     * 获取广告列表
     */
    private void requestAdList() {
        if (adListData == null) {
            // The second constructor argument is the ad-slot id used to fetch the ads for this
            // page.
            AdListRequest adListRequest = new AdListRequest(context, "user_center_expand");//广告位id
            NetTask adListTask = new NetTask(context, adListRequest, 33);
            adListTask.setCallback(UserCenterFragment.this);
            taskList.add(adListTask);
            new Thread(adListTask).start();
        }
    }

    @Override
    protected void onStartLoad() {
        // Lighter than afterViewsCreated. It switches the background colour and the panels,
        // fetches the profile only when it is missing or resultFlag is 257, and fetches the
        // integral only when PrefUtil's integral-update flag is set.
        if (UserInfo.isLogin(context)) {
            bgLayout.setBackgroundColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            loginUi.setVisibility(View.VISIBLE);
            notLoginUi.setVisibility(View.GONE);
            // resultFlag is reset before the fetch, so one flag value causes only one fetch. The
            // fetch uses id 34, which goes to the profile case.
            if (userDetailData == null || resultFlag == 257) {
                resultFlag = 0;
                UserInfoRequest.fetchUserInfo(context, 34, this);
            }
            // The id-5 case sets this flag true on retCode 0 and false otherwise. After a failed
            // integral result, this path stops refetching until a later success sets the flag
            // again.
            if (PrefUtil.isIntegralUpdate(getActivity())) {
                requestIntegral();
            }
            loaded = true;
        } else {
            bgLayout.setBackgroundColor(getResources().getColor(R.color.color_018bf9));
            loginUi.setVisibility(View.GONE);
            notLoginUi.setVisibility(View.VISIBLE);
            // Only resultFlag 258 reruns the not-logged-in guide logic. Without it, the panels are
            // only toggled.
            if (resultFlag == 258) {
                resultFlag = 0;
                showNotLoginState();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_fragment_login_login:// 登录
                Bundle bundle = new Bundle();
                bundle.putInt("forward", 0);
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                intent.putExtras(bundle);
                // Login and register both use request code 2. onActivityResult tells them apart by
                // the result code: RESULT_REGISTERED adds the register integral, 2222 only reloads.
                startActivityForResult(intent, 2);
                MobclickAgent.onEvent(context, "z4_1_1");
                break;
            case R.id.user_center_fragment_login_register: {
                // 注册
                Intent intentRegister = new Intent(getActivity(),
                        UserRegisterActivity.class);
                startActivityForResult(intentRegister, 2);
                MobclickAgent.onEvent(context, "z4_1_1_1");
                break;
            }
            case R.id.user_head_image:
            case R.id.user_edit:// 进入编辑状态
                Intent intentEditUser = new Intent(getActivity(),
                        UserEditInfoActivity.class);
                // Request code 3. An OK result awards the complete-info integral in
                // onActivityResult.
                startActivityForResult(intentEditUser, 3);
                MobclickAgent.onEvent(context, "z4_2_1");
                break;
            case R.id.ll_sign://签到积分
                // Signing in needs no login check here. The result or the error closes the loading
                // dialog that requestSign opens.
                requestSign();
                break;
            case R.id.iv_user_msg:
                openActivity(MsgCenterActivity.class);
                MobclickAgent.onEvent(context, "z4_2_4");
                break;
            case R.id.iv_user_setting:
                // Request code 11. An OK result reruns afterViewsCreated so the panels match the
                // new login state.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 11);
                MobclickAgent.onEvent(context, "z4_2_7");
                break;
            case R.id.view_wallet:
                startActivity(new Intent(context, UserWalletActivity.class));
                MobclickAgent.onEvent(context, "z4_2_3", "点击我的余额");
                MobclickAgent.onEvent(context, "z4_2_3_1");
                break;
            case R.id.view_card:
                MobclickAgent.onEvent(context, AnalyticsEventIds.eventIdZ431);
                startActivity(new Intent(context, UserWalletCardActivity.class));
                break;
            case R.id.view_integral:
                MobclickAgent.onEvent(context, AnalyticsEventIds.eventIdZ432);
                startActivity(new Intent(context, IntegralActivity.class));
                break;
            case R.id.ll_wz_order:
                openActivity(AgencyOrderManagerActivity.class);
                MobclickAgent.onEvent(context, "z4_2_2_1");
                break;
            case R.id.ll_collection:
                openActivity(UserCollectActivity.class);
                MobclickAgent.onEvent(context, "z4_2_6");
                break;
            case R.id.ll_share: {
                MobclickAgent.onEvent(context, "z4_2_7_3");
                InfoDetailData info = new InfoDetailData();
                info.setTitle(getString(R.string.share_title_str));
                // The share text is the share string followed by the share URL, and the URL is
                // also set on its own.
                info.setSharedetail(getString(R.string.share_str)
                        + getString(R.string.share_url));
                info.setShareurl(getString(R.string.share_url));
                ActivityUtil.shareInfoDefault(getActivity(), info);
                break;
            }
            case R.id.ll_opinion: {
                //意见反馈
                FeedbackAPI.openFeedbackActivity();
                MobclickAgent.onEvent(context, "z4_2_7_5");
                break;
            }
            case R.id.ll_oil://加油卡
                startActivity(new Intent(context, OilOrderManagerActivity.class));
                break;
            case R.id.ll_car_wash_coupons: {//洗车券
                String couponTicketUrl = "http://o.carapp.example/pc/wechat/carLittle/ticket?activity_target=lbjp&needLogin=1";
                ActivityUtil.openActivitiesPage(context,couponTicketUrl,null);
                break;
            }
            case R.id.user_center_duiba_layout: {
                //积分
                MobclickAgent.onEvent(context, AnalyticsEventIds.eventIdZ433);
                // Id 7 fetches the address of the integral mall. The id-7 case opens it, and that
                // case or onTaskRunError hides the loading dialog shown after the task starts.
                NetTask getDuiBaConfig = new NetTask(context, new DuibaRequest(), 7);
                getDuiBaConfig.setCallback(this);
                taskList.add(getDuiBaConfig);
                new Thread(getDuiBaConfig).start();
                LoadingDialog.createLoadingDialog(context);
                break;
            }
        }

    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Each case casts getResultData to the type its request produces, so the id passed to
        // NetTask must match the request class.
        switch (taskId) {
            case 4: {
                double result = ((WalletBalanceResultData) engine.getResultData()).getBalance();
                // Formats the balance with two decimals inside the price string. For example, 12.5
                // becomes "12.50" and 3 becomes "3.00".
                moneyView.setText(getString(R.string.price, String.format("%.2f", result)));
                break;
            }
            case 34: {
                userDetailData = (UserDetailData) engine.getResultData();
                // parseUserInfo may return null. In that case the avatar and nickname are left as
                // they are.
                userInfo = UserInfoRequest.parseUserInfo(context, userDetailData);
                if (userInfo != null) {
                    setAvatarByGender(userInfo.getGender());
                    nicknameView.setText(userInfo.getNickName());
                }
                break;
            }
            case 33: {
                adListData = (AdListData) engine.getResultData();
                if (adListData != null && adListData.getAdList() != null && adListData.getAdList().size() > 0) {
                    // Pads the list to a multiple of 4 with empty models so every grid row is
                    // full. For example, 6 ads give 6 % 4 = 2, so 4 - 2 = 2 blanks are added for 8
                    // cells, while 8 ads get no padding.
                    int newtemplate = adListData.getAdList().size() % 4;
                    ArrayList<AdvertisementModel> myList = adListData.getAdList();
                    if (newtemplate > 0) {
                        //补齐一个个数
                        for (int i = 0; i < (4 - newtemplate); i++) {
                            AdvertisementModel ad = new AdvertisementModel();
                            myList.add(ad);
                        }
                    }
                    adGridView.setAdapter(new AdGridAdapter(context,
                            adListData.getAdList()));
                }
                break;
            }
            case 35: {
                // Hidden first, so the dialog closes even when retCode is not 0 or the data is
                // null.
                LoadingDialog.hideLoadingDialog();
                IntegralData data = (IntegralData) engine.getResultData();
                if (data != null && data.getRetCode() == 0) {
                    String todaySign = data.getSerialNum();//签到状态
                    String todayIntegral = data.getAmount();//连续签到
                    String totalIntegral = data.getTotalIntegral();//总积分
                    String totalSign = data.getUserRole();
                    data.getTodayIntegral();
                    // DialogUtils builds the summary text from the serial number, total integral,
                    // amount and role fields, and the dialog below shows it.
                    String totalSigns = DialogUtils.getTotalSigns(todaySign, totalIntegral, todayIntegral, totalSign);
                    // Shows the dialog only while the fragment is still attached to a running
                    // activity.
                    if (context != null && getActivity() != null && !getActivity().isFinishing()) {
                        DialogUtils.showSignDialog(context, todaySign, todayIntegral, totalSigns, totalSign);
                    }
                }
                break;
            }
            case 6: {
                GenderData data = (GenderData) engine.getResultData();
                setAvatarByGender(data.getGender());
                break;
            }
            case 5:
                IntegralData data = (IntegralData) engine.getResultData();
                // Only retCode 0 counts. Each non-empty field is shown or cached, and an empty
                // field keeps its earlier value.
                if (data.getRetCode() == 0) {
                    String sum = data.getTotalIntegral();
                    String todaySum = data.getTodayIntegral();
                    String role = data.getUserRole();
                    if (!TextUtils.isEmpty(sum)) {//总积分
                        integralView.setText(sum);
                        UserInfo.saveUserTotalIntegral(context, sum);
                    }
                    if (!TextUtils.isEmpty(todaySum)) {//今日积分
                        UserInfo.saveUserTodayIntegral(context, todaySum);
                    }
                    if (!TextUtils.isEmpty(role)) {//role 1为VIP
                        UserInfo.saveUserRole(context, role);
                        if (role.equals("1")) {
                            vipLogo.setVisibility(View.VISIBLE);
                        } else {
                            vipLogo.setVisibility(View.GONE);
                        }
                    }
                    // Records whether this refresh succeeded. onStartLoad reads the flag to decide
                    // whether to request the integral again.
                    PrefUtil.setIntegralUpdate(context, true);
                } else {
                    PrefUtil.setIntegralUpdate(context, false);
                }
                break;
            case 7: {

                LoadingDialog.hideLoadingDialog();
                ApiResult apiResult = (ApiResult) engine.getResultData();
                String duibaUrl = apiResult.getUrl();

                // An empty URL only closes the loading dialog, and no page opens.
                if (!TextUtils.isEmpty(duibaUrl)) {
                    ActivityUtil.openActivitiesPage(context, duibaUrl, null);
                }
                break;
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Every failure hides the loading dialog, whatever its id. Failed tasks are logged but not
        // retried.
        LogUtil.log("UserDetailInfoResultData", "error" + taskId);
        LoadingDialog.hideLoadingDialog();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * 有用户信息修改时重新加载相关的数据
     */
    private void reloadUser() {
        // Rereads the stored profile, then reruns the full setup, which starts new gender,
        // integral and balance tasks.
        userInfo = UserInfo.getUserInfo(context);
        afterViewsCreated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == UserRegisterActivity.RESULT_REGISTERED) {
            IntegralHelper.addIntegral(getActivity(), null,
                    IntegralEvent.register);
            reloadUser();
        } else if (requestCode == 2 && resultCode == 2222) {
            reloadUser();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            afterViewsCreated();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // After a successful profile edit, awards the integral for completing the info. On
            // success it refetches the count so the header shows the new total.
            IntegralHelper.addIntegral(getActivity(), null, IntegralEvent.complete_user_info,
                    new IntegralHelper.IntegralCallback() {
                        @Override
                        public void onSuccess() {
                            requestIntegral();
                        }

                        @Override
                        public void onFailure() {
                            // nothing to do
                        }
                    });
        } else {
            // Any other result, including a cancelled login or an unmatched code, falls back to
            // onStartLoad.
            onStartLoad();
        }
    }

    @Override
    public void onDestroy() {
        // Running tasks are cancelled and lose their callback, so a late result cannot touch the
        // views of this destroyed fragment.
        if (taskList != null) {
            for (NetTask task : taskList) {
                if (task != null && task.isRunning()) {
                    task.cancel();
                    task.setCallback(null);
                }
            }
        }
        // Clears the flag and nulls the field so the receiver is unregistered only once.
        if (signReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(signReceiver);
            signReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 注册广播接收
     */
    private void registerSignReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("ccom.android.cheyooh.SING_SUCCESS");
            context.registerReceiver(signReceiver, filter);
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {
        //直接弹出密码修改
        openActivity(UserResetPasswordActivity.class);
        MobclickAgent.onEvent(context, "z4_1_1_2");
    }

    @Override
    public void onNaviItemClick(int itemId) {

    }
}
