/*
 * Shows the user-center screen in one of two states: a login/register panel when no user is logged
 * in, or a scrolling profile panel with balance, points, sign-in button and an ad list when one
 * is. For a logged-in user, initData starts several background NetTasks, each on its own thread
 * and each tagged with a constant. All results return through onTaskRunSuccessful, which branches
 * on that tag, so they may arrive in any order. Every started task is kept in requestList so
 * onDestroy can cancel those still running. Screens opened for a result come back through
 * onActivityResult, which rebuilds the panel by running initData again. A scroll callback fades in
 * the title bar, and a broadcast receiver refreshes either the whole user state or only the
 * sign-in state.
 */
package com.android.cheyooh.fragment.home;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.SettingActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.user.UserMyOrderActivity;
import com.android.cheyooh.activity.user.UserRegisterActivity;
import com.android.cheyooh.activity.user.UserResetPasswordActivity;
import com.android.cheyooh.activity.wallet.UserWalletActivity;
import com.android.cheyooh.activity.wallet.UserWalletListActivity;
import com.android.cheyooh.adapter.ads.AdListAdapter;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.network.engine.AdGeneralEngine;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.network.engine.integral.DuibaUrlNetEngine;
import com.android.cheyooh.network.engine.integral.IntegralIsSignNetEngine;
import com.android.cheyooh.network.engine.integral.QueryIntegralTotalNetEngine;
import com.android.cheyooh.network.engine.user.UserDetailInfoNetEngine;
import com.android.cheyooh.network.engine.user.UserWalletListEngine;
import com.android.cheyooh.network.resultdata.AdGeneralResultData;
import com.android.cheyooh.network.resultdata.integral.DuibaUrlResultData;
import com.android.cheyooh.network.resultdata.integral.IntegralIsSignResultData;
import com.android.cheyooh.network.resultdata.integral.QueryIntegralTotalResultData;
import com.android.cheyooh.network.resultdata.user.UserDetailInfoResultData;
import com.android.cheyooh.network.resultdata.user.UserWalletListResultData;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.IntegralUtils;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PrefTools;
import com.android.cheyooh.util.ScreenUtils;
import com.android.cheyooh.util.UmengEvents;
import com.android.cheyooh.view.CircleImageView;
import com.android.cheyooh.view.DeployListView;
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
public class UserFragment extends BaseFragment implements ObservableScrollViewCallbacks, View.OnClickListener, NetTask.NetTaskListener {

	/**
	 * Static, so the value is shared by all instances. UpdataView compares it with FROM_EDITINFO
	 * and FROM_LOGOUT and resets it to 0 once it has acted, so each signal is handled once.
	 */
	public static int FROM = 0;
	/**
	 * Codes 2, 3 and 11 are activity request codes matched in onActivityResult. Codes 4 to 7,
	 * together with 33 and 34 below, are NetTask tags matched in onTaskRunSuccessful, so values
	 * within each group must stay distinct.
	 */
	private static final int COMPLETE_REQUEST_CODE = 3;
	private static final int REGISTER_REQUEST_CODE = 2;
	private static final int WALLET_CARD_REQUEST_CODE = 4;
	private static final int INTEGRAL_REQUEST_CODE = 5;
	private static final int INTEGRAL_ISSIGNED_REQUEST_CODE = 6;
	private static final int DUIBA_REQUEST_CODE = 7;
	private static final int SETTING_REQUEST_CODE = 11;
	/**
	 * Request code used by myComment when opening MyThreadsActivity; onActivityResult has no
	 * branch for it.
	 */
	public static final int REQUEST_THREAD = 0;
	private static final int NET_TAG_EXPAND = 33;
	public static final int NET_TAG_USER_DETAIL = 34;
	/**
	 * Extra key under which myComment passes the user's unread reply count.
	 */
	public static final String UNREAD_REPLY_NUM = "unread_num";
	TitleBarLayout titleBarLayout;

	RelativeLayout userLoginLayout;
	ObservableScrollView userInfolayout;
	RelativeLayout userHeadLayout;
	ImageView sign;
	TextView tv_user_money, tv_user_card, tv_user_integral;

	/**
	 * Height over which the title bar fades from transparent to opaque. It is computed on the
	 * first scroll callback, once the views have been laid out, and isFirstScroll keeps it from
	 * being recomputed afterwards.
	 */
	float scrollhight = 0f;
	boolean isFirstScroll = true;

	public static final int FROM_LOGIN = 256;
	public static final int FROM_EDITINFO = 257;
	public static final int FROM_LOGOUT = 258;

	CircleImageView userHeadImage;
	TextView userNickName;

	/**
	 * Null until a user detail result has been saved; UpdataView treats null as "not loaded yet"
	 * and requests it.
	 */
	UserDetailInfoResultData userDetailInfoResultData;
	UserInfo mUserInfo;
	/**
	 * Once a non-null ad result is stored, getExpandData makes no further requests, so the ad list
	 * loads at most once per fragment instance.
	 */
	AdGeneralResultData expandResultData;
	DeployListView mAdListView;

	/**
	 * Grows by one entry for every task started; entries are never removed, and onDestroy walks
	 * the whole list.
	 */
	List<NetTask> requestList = new ArrayList<NetTask>();
	boolean hasRequest = false;
	public static final String ACTION = "ccom.android.cheyooh.SING_SUCCESS";
	/**
	 * Set to true by showNoLoginView after it shows the logged-out guide. initData then shows the
	 * logged-in guide after login, even though the IS_FIRST preference has already been cleared.
	 */
	private boolean isFirst;
	/**
	 * Guards registBroadcast so repeated initData calls register the receiver only once.
	 */
	private boolean receiverRegistered;

	@Override
	protected int getLayoutResId() {
		return R.layout.home_page_user_fragment;
	}

	@Override
	protected void initView(View view) {
		sign = (ImageView) view.findViewById(R.id.ll_sign);
		sign.setOnClickListener(this);
		view.findViewById(R.id.view_wallet).setOnClickListener(this);
		view.findViewById(R.id.view_card).setOnClickListener(this);
		view.findViewById(R.id.view_integral).setOnClickListener(this);
		tv_user_money = (TextView) view.findViewById(R.id.tv_user_money);
		tv_user_card = (TextView) view.findViewById(R.id.tv_user_card);
		tv_user_integral = (TextView) view.findViewById(R.id.tv_user_integral);
		userInfolayout = (ObservableScrollView) view.findViewById(R.id.userfrag_scrollview);
		userLoginLayout = (RelativeLayout) view.findViewById(R.id.user_center_login_layout);
		userHeadLayout = (RelativeLayout) view.findViewById(R.id.user_head_layout);
		userHeadImage = (CircleImageView) view.findViewById(R.id.user_head_image);
		userNickName = (TextView) view.findViewById(R.id.user_nickname);
		mAdListView = (DeployListView) view.findViewById(R.id.user_center_other_list);
		userInfolayout.setScrollViewCallbacks(this);
		userInfolayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		userHeadImage.setOnClickListener(this);
		view.findViewById(R.id.user_center_fragment_login_login).setOnClickListener(this);
		view.findViewById(R.id.user_center_fragment_login_register).setOnClickListener(this);
		view.findViewById(R.id.user_center_fragment_login_forgot).setOnClickListener(this);

		view.findViewById(R.id.user_center_order_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_wallet_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_msg_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_collection_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_follow_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_set_layout).setOnClickListener(this);
		view.findViewById(R.id.user_center_duiba_layout).setOnClickListener(this);
		// Items come from AdListAdapter, which is built from expandResultData, so each position
		// maps to an AdvertisementModel.
		mAdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AdvertisementModel model = (AdvertisementModel) parent.getItemAtPosition(position);
				if (model != null && model.getLinkUrl() != null) {
					// Links marked activity_target=duiba are not opened directly. A
					// DuibaUrlNetEngine task first fetches the real URL, and the
					// DUIBA_REQUEST_CODE branch of onTaskRunSuccessful opens it. The duiba entry
					// in onClick uses the same path.
					if (model.getLinkUrl().contains("activity_target=duiba")) {
						NetTask netTask = new NetTask(mContext, new DuibaUrlNetEngine(), DUIBA_REQUEST_CODE);
						netTask.setListener(UserFragment.this);
						requestList.add(netTask);
						new Thread(netTask).start();
						// The loading dialog is hidden again either in the DUIBA_REQUEST_CODE
						// success branch or in onTaskRunError.
						LoadingDialog.createLoadingDialog(mContext);
					} else {
						ActivityUtil.gotoActivitys(mContext, model.getLinkUrl(), model.getPicUrl());
						MobclickAgent.onEvent(mContext, "z4_2_8");
					}
				}
			}
		});
	}

	/**
	 * After signing, the button is disabled so the day's sign-in cannot be tapped twice. The
	 * unsigned state re-enables it.
	 */
	private void showSign(boolean isSigned) {
		if (isSigned) {
			sign.setImageResource(R.drawable.icon_has_sign);
			sign.setEnabled(false);
		} else {
			sign.setImageResource(R.drawable.icon_sign);
			sign.setEnabled(true);
		}
	}

	@Override
	protected void getIntentData() {
		if (UserInfo.isLogin(mContext)) {
			mUserInfo = UserInfo.getUserInfo(mContext);
		}
	}

	@Override
	protected void initTitle(View view) {
		titleBarLayout = (TitleBarLayout) view.findViewById(R.id.title_layout);
	}

	@Override
	protected void initData() {
		// initData also runs from onActivityResult and updateData, so each step below must
		// tolerate being repeated.
		registBroadcast();
		if (userInfolayout != null && userLoginLayout != null) {
			if (UserInfo.isLogin(mContext)) {
				// 显示登陆界面的引导
				SharedPreferences sp = mContext.getSharedPreferences("home_setting",
						Context.MODE_PRIVATE);
				boolean isfirst = sp.getBoolean("IS_FIRST", false);
				// The guide appears when either the in-memory flag or the stored IS_FIRST
				// preference is set. Both are cleared right after, so it shows once.
				if (isFirst || isfirst) {
					GuideDialog.showGuideDialog(mContext, GuideDialog.SIGN_ALREADY_LOGIN_GUIDE);
					sp.edit().putBoolean("IS_FIRST", false).commit();
					isFirst = false;
				}
				userInfolayout.setVisibility(View.VISIBLE);
				userLoginLayout.setVisibility(View.GONE);
				// The scroll is reset to the top and the bar to fully transparent, matching what
				// onScrollChanged produces at scrollY 0.
				titleBarLayout.setAlpha(0f);
				userInfolayout.scrollTo(0, 0);
				changeHeadImage(mUserInfo.getGender());
				userNickName.setText(UserInfo.getUserNickName(mContext));
				// Four requests start in parallel: ads (skipped if already cached), sign-in state,
				// points total and wallet balance. Their results update separate views.
				getExpandData();
				MobclickAgent.onEvent(mContext, "z4_1", "未登录");
				requestIsSigned();
				requestIntegralInfo();
				requestWalletAndCard();
			} else {
				showNoLoginView();

			}
		}
	}

	/**
	 * The result sets tv_user_money; for example, a balance of 12.5 is formatted to "12.50" and
	 * passed into the R.string.price template.
	 */
	private void requestWalletAndCard() {
		UserWalletListEngine engine = new UserWalletListEngine();
		NetTask netTask = new NetTask(mContext, engine, WALLET_CARD_REQUEST_CODE);
		netTask.setListener(this);
		requestList.add(netTask);
		new Thread(netTask).start();

	}

	private void requestIntegralInfo() {
		NetTask queryIntegralNetTask = new NetTask(mContext, new QueryIntegralTotalNetEngine(),
				INTEGRAL_REQUEST_CODE);
		queryIntegralNetTask.setListener(this);
		requestList.add(queryIntegralNetTask);
		new Thread(queryIntegralNetTask).start();
	}

	private void requestIsSigned() {
		NetTask netTask = new NetTask(mContext, new IntegralIsSignNetEngine(), INTEGRAL_ISSIGNED_REQUEST_CODE);
		netTask.setListener(this);
		requestList.add(netTask);
		new Thread(netTask).start();
	}

	/**
	 * The icon is first reset to the unsigned, enabled state before IntegralUtils adds the
	 * day_sign points. On finish it switches to signed and disabled, and the total is queried
	 * again so tv_user_integral shows the new points. On error it stays unsigned so the user can
	 * retry.
	 */
	private void addSign() {
		showSign(false);
		IntegralUtils.addIntegral(getActivity(), null, IntegralEvent.day_sign, new IntegralUtils.OnAddFinishListener() {

			@Override
			public void onFinish() {
				showSign(true);
				requestIntegralInfo();
			}

			@Override
			public void onError() {
				showSign(false);
			}
		});

	}

	private void showNoLoginView() {
		// The hosting activity must be HomePageActivity; otherwise this cast throws.
		HomePageActivity homeActivity = (HomePageActivity) getActivity();
		// 显示登陆界面的引导
		SharedPreferences sp = mContext.getSharedPreferences("home_setting",
				Context.MODE_PRIVATE);
		boolean isfirst = sp.getBoolean("IS_FIRST", false);
		// The logged-out guide needs both the activity's isClicksign flag and the stored IS_FIRST
		// preference. It clears both and sets isFirst so the logged-in guide follows after login.
		if (homeActivity.isClicksign && isfirst) {
			homeActivity.isClicksign = false;
			GuideDialog.showGuideDialog(mContext, GuideDialog.SIGN_NOT_LOGIN_GUIDE);
			sp.edit().putBoolean("IS_FIRST", false).commit();
			isFirst = true;
		}
		userLoginLayout.setVisibility(View.VISIBLE);
		userInfolayout.setVisibility(View.GONE);
		// The login panel has no scrolling header, so the title bar is shown fully opaque here
		// rather than faded.
		titleBarLayout.setAlpha(1f);
		MobclickAgent.onEvent(mContext, "z4_2", "已登录");
	}

	private void changeHeadImage(int sex) {
		if (userHeadImage != null) {
			// Gender 1 selects the male icon and 2 the female icon; any other value leaves
			// whatever image the view already shows.
			switch (sex) {
			case 1:
				userHeadImage.setImageResource(R.drawable.icon_man);
				break;
			case 2:
				userHeadImage.setImageResource(R.drawable.icon_woman);
				break;
			default:
				break;
			}
		}
	}

	private void getExpandData() {
		if (expandResultData == null) {
			AdGeneralEngine expandEngine = new AdGeneralEngine(mContext, "user_center_expand");
			NetTask expandNetTask = new NetTask(mContext, expandEngine, NET_TAG_EXPAND);
			expandNetTask.setListener(this);
			requestList.add(expandNetTask);
			new Thread(expandNetTask).start();
		}
	}

	@Override
	protected void UpdataView() {
		// The detail is fetched the first time (no cached result) or after an edit signal. FROM is
		// cleared before starting the request, so a second call while it is pending does not fetch
		// again.
		if (UserInfo.isLogin(mContext)) {
			if (userDetailInfoResultData == null || FROM == FROM_EDITINFO) {
				// 首次进入或编辑资料后，刷新个人信息
				FROM = 0;
				UserDetailInfoNetEngine.start(mContext, NET_TAG_USER_DETAIL, this);
			}

			// The flag is set to true after each successful points query and to false after a
			// query with a non-zero error code. So once a query succeeds, every UpdataView queries
			// again until one fails.
			if (PrefTools.hasIntegralUpdate(getActivity())) {
				requestIntegralInfo();
			}

			hasRequest = true;
		} else if (FROM == FROM_LOGOUT) {
			FROM = 0;
			showNoLoginView();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.user_head_image:
			// A RESULT_OK from the edit screen awards complete_user_info points in
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(), UserEditInfoActivity.class),
					COMPLETE_REQUEST_CODE);
			MobclickAgent.onEvent(mContext, "z4_2_1");
			break;
		case R.id.ll_sign:
			addSign();
			break;
		case R.id.view_wallet:
			startActivity(new Intent(mContext, UserWalletActivity.class));
			MobclickAgent.onEvent(mContext, "z4_2_3", "点击我的余额");
			MobclickAgent.onEvent(mContext, "z4_2_3_1");
			break;
		case R.id.view_card:
			MobclickAgent.onEvent(mContext, UmengEvents.CHY_UMEvent_z4_3_1);
			startActivity(new Intent(mContext, UserWalletCardActivity.class));
			break;
		case R.id.view_integral:
			MobclickAgent.onEvent(mContext, UmengEvents.CHY_UMEvent_z4_3_2);
			startActivity(new Intent(mContext, IntegralActivity.class));
			break;
		case R.id.user_center_order_layout:
			gotoActivity(UserMyOrderActivity.class);
			MobclickAgent.onEvent(mContext, "z4_2_2");
			break;
		case R.id.user_center_wallet_layout:
			gotoActivity(UserWalletListActivity.class);
			MobclickAgent.onEvent(mContext, "z4_2_3");
			break;
		case R.id.user_center_msg_layout:
			gotoActivity(MsgCenterActivity.class);
			MobclickAgent.onEvent(mContext, "z4_2_4");
			break;
		case R.id.user_center_follow_layout:
			myComment();
			MobclickAgent.onEvent(mContext, "z4_2_5");
			break;
		case R.id.user_center_collection_layout:
			gotoActivity(UserCollectActivity.class);
			MobclickAgent.onEvent(mContext, "z4_2_6");
			break;
		// A RESULT_OK from settings reruns initData, so the panel matches the current login state.
		case R.id.user_center_set_layout:
			startActivityForResult(new Intent(getActivity(), SettingActivity.class),
					SETTING_REQUEST_CODE);
			MobclickAgent.onEvent(mContext, "z4_2_7");
			break;
		case R.id.user_center_duiba_layout:
			MobclickAgent.onEvent(mContext, UmengEvents.CHY_UMEvent_z4_3_3);
			// Same duiba flow as for ad items: fetch the URL, show the loading dialog, then open
			// the URL when the result arrives.
			NetTask netTask = new NetTask(mContext, new DuibaUrlNetEngine(), DUIBA_REQUEST_CODE);
			netTask.setListener(this);
			requestList.add(netTask);
			new Thread(netTask).start();
			LoadingDialog.createLoadingDialog(mContext);
			break;
		case R.id.user_center_fragment_login_login:
			Bundle bundle = new Bundle();
			// Login and register share REGISTER_REQUEST_CODE, so onActivityResult handles both
			// outcomes in the same branches.
			bundle.putInt("forward", 0);
			intent = new Intent(getActivity(), UserLoginActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
			MobclickAgent.onEvent(mContext, "z4_1_1");
			break;
		case R.id.user_center_fragment_login_register:
			intent = new Intent(getActivity(), UserRegisterActivity.class);
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
			MobclickAgent.onEvent(mContext, "z4_1_1_1");
			break;
		case R.id.user_center_fragment_login_forgot:
			gotoActivity(UserResetPasswordActivity.class);
			MobclickAgent.onEvent(mContext, "z4_1_1_2");
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskRunCanceled(int netTaskTag) {

	}

	@Override
	public void onTaskRunSuccessful(int netTaskTag, BaseNetEngine netEngine) {
		// Each branch casts getResultData() to the result type of the engine created with that
		// tag; pairing a tag with another engine would throw ClassCastException.
		switch (netTaskTag) {
		case WALLET_CARD_REQUEST_CODE:
			UserWalletListResultData result = (UserWalletListResultData) netEngine.getResultData();
			double balance = result.getBalance();
			tv_user_money.setText(getString(R.string.price, String.format("%.2f", balance)));
			break;
		case INTEGRAL_REQUEST_CODE:
			QueryIntegralTotalResultData integralTotalResultData = (QueryIntegralTotalResultData) netEngine
					.getResultData();
			// Error code 0 means success. An empty total or today value leaves both the view and
			// the stored value unchanged.
			if (integralTotalResultData.getErrorCode() == 0) {

				String totalIntegral = integralTotalResultData.getTotalIntegral();
				String todayIntegral = integralTotalResultData.getTodayIntegral();
				if (!TextUtils.isEmpty(totalIntegral)) {
					tv_user_integral.setText(totalIntegral);
					UserInfo.saveUserTotalIntegral(mContext, totalIntegral);
				}
				if (!TextUtils.isEmpty(todayIntegral)) {
					UserInfo.saveUserTodayIntegral(mContext, todayIntegral);
				}
				PrefTools.setIntegralUpdate(mContext, true);
			} else {
				PrefTools.setIntegralUpdate(mContext, false);
			}
			break;
		case INTEGRAL_ISSIGNED_REQUEST_CODE:
			IntegralIsSignResultData integralIsSignResultData = (IntegralIsSignResultData) netEngine
					.getResultData();
			showSign(integralIsSignResultData.isSigned());
			break;
		case DUIBA_REQUEST_CODE:
			// The dialog is hidden before the URL is checked, so it also closes when the URL comes
			// back empty.
			LoadingDialog.hideLoadingDialog();
			DuibaUrlResultData mDuibaUrlResultData = (DuibaUrlResultData) netEngine.getResultData();
			String url = mDuibaUrlResultData.getUrl();
			if (!TextUtils.isEmpty(url)) {
				ActivityUtil.gotoActivitys(mContext, url, null);
			}
			break;
		case NET_TAG_EXPAND:
			// The result is stored even when its list is empty, which stops getExpandData from
			// asking again; only a null result allows a retry.
			expandResultData = (AdGeneralResultData) netEngine.getResultData();
			if (expandResultData != null && expandResultData.getAdModels() != null
					&& expandResultData.getAdModels().size() > 0) {
				AdListAdapter userCenterAdADapter = new AdListAdapter(mContext, expandResultData.getAdModels());
				mAdListView.setAdapter(userCenterAdADapter);
			}
			break;
		case NET_TAG_USER_DETAIL:
			UserDetailInfoResultData detailResult = (UserDetailInfoResultData) netEngine.getResultData();
			UserInfo savedInfo = UserDetailInfoNetEngine.save(mContext, detailResult);
			// save may return null, and then the cached data, header and nickname are left as they are.
			if (savedInfo != null) {
				userDetailInfoResultData = detailResult;
				mUserInfo = savedInfo;
				changeHeadImage(mUserInfo.getGender());
				userNickName.setText(mUserInfo.getNickName());
			}
			break;
		}
	}

	/**
	 * Passes the unread reply count from mUserInfo; this method needs a logged-in user so that
	 * mUserInfo is set.
	 */
	private void myComment() {
		Intent i = new Intent(mContext, MyThreadsActivity.class);
		i.putExtra(UNREAD_REPLY_NUM, mUserInfo.getHasNewReply());
		startActivityForResult(i, REQUEST_THREAD);
	}

	@Override
	public void onTaskRunError(int netTaskTag) {
		// The callback does not tell which request failed apart from the tag, so the loading
		// dialog is hidden for every tag, not only the duiba tags that showed it.
		LogUtil.e("UserDetailInfoResultData", "error" + netTaskTag);
		LoadingDialog.hideLoadingDialog();
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// View heights are known only after layout, so the scroll range is measured on the first
		// scroll event rather than in initView.
		if (isFirstScroll) {
			scrollhight = getCanScrollHeight();
			isFirstScroll = false;
		}
		// Example with scrollhight 300: scrollY 20 is below 30, so alpha is 0; scrollY 150 gives
		// 0.5; scrollY 400 falls through to 1. The alpha jumps from 0 to 0.1 at the threshold.
		if (scrollY < scrollhight / 10) {
			titleBarLayout.setAlpha(0f);
		} else if (scrollhight != 0f && scrollY >= 0 && scrollY <= scrollhight) {
			titleBarLayout.setAlpha(scrollY / scrollhight);
		} else if (scrollhight == 0f) {
			titleBarLayout.setAlpha(0f);
		} else {
			titleBarLayout.setAlpha(1f);
		}
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	/**
	 * Returns the header height minus the title height, but only if the content is taller than the
	 * screen by at least that much; otherwise 0. Example: screen 1920, content 2400, header 600,
	 * title 150 gives 480 ≥ 450, so 450. With content 2000, 80 < 450, so 0.
	 */
	private float getCanScrollHeight() {
		int screenHeight = ScreenUtils.getScreenHeight(mContext);
		int userHeight = userHeadLayout.getHeight();
		int titleHeight = titleBarLayout.getHeight();
		int scrollViewHeight = userInfolayout.getChildAt(0).getHeight();
		if (scrollViewHeight - screenHeight >= userHeight - titleHeight) {
			return userHeight - titleHeight;
		} else {
			return 0;
		}
	}

	private void updateData() {
		// initData reads mUserInfo but does not load it, so it is reloaded from storage first;
		// after a login or registration it would otherwise still be null or stale.
		mUserInfo = UserInfo.getUserInfo(mContext);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login and register screens report their outcome through result codes RESULT_REGISTERED
		// and 2222. Only RESULT_REGISTERED also awards registration points; both reload the user
		// and rebuild the view.
		if (requestCode == REGISTER_REQUEST_CODE && resultCode == UserRegisterActivity.RESULT_REGISTERED) {
			// 添加积分
			IntegralUtils.addIntegral(getActivity(), null, IntegralEvent.register);
			updateData();
		} else if (requestCode == REGISTER_REQUEST_CODE && resultCode == 2222) {
			updateData();
		} else if (requestCode == SETTING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			initData();
		}else if(requestCode == COMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			// Completing the profile awards points; the total is queried again only on success,
			// and an error changes nothing.
			IntegralUtils.addIntegral(getActivity(), null, IntegralEvent.complete_user_info, new IntegralUtils.OnAddFinishListener() {
				
				@Override
				public void onFinish() {
					requestIntegralInfo();
				}
				
				@Override
				public void onError() {
					
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Only tasks still running are cancelled, and their listeners are cleared so late results
		// do not touch this fragment's views. Finished tasks are left as they are.
		if (requestList != null) {
			for (NetTask task : requestList) {
				if (task != null && task.isTaskRunning()) {
					task.cancel();
					task.setListener(null);
				}
			}
		}
		// The receiver is unregistered before super.onDestroy(), while getActivity() still returns
		// the host.
		if(myReceiver!=null){
			getActivity().unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
	
	private void registBroadcast() {
		if (receiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Registers only on the first initData() call; later calls after login, register and
		// settings results return early, matching the single unregister in onDestroy.
		mContext.registerReceiver(myReceiver, filter);
		receiverRegistered = true;
	}
	/**
	 * Broadcasts on ACTION whose send_from extra is WzQueryByCityFragment reload the whole user
	 * state through updateData; any other sender refreshes only the sign-in button.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent receiveData) {
			String sendFrom = receiveData.getStringExtra("send_from");
			if(sendFrom != null && "WzQueryByCityFragment".equals(sendFrom)){
				UserFragment.this.updateData();
			}else{
				requestIsSigned();
			}
		};
	};
}
