/*
 * Shows one stored driver licence record (masked number and its wzReduce value) and fetches a
 * fresh wzReduce from the server when the user taps search, or automatically when none is stored
 * yet. initData loads the record from DriverLicenseDao by the number passed in the intent,
 * initView renders it, and startQuery builds a query string and runs a NetTask with id 0 on a new
 * thread. onTaskRunSuccessful then branches on the result code: 0 saves the new value, 1 opens a
 * captcha dialog whose confirm sends a follow-up request through the same task, and anything else
 * shows an error toast. Two prompts, a guide dialog and a registration screen for logged-out
 * users, are each limited to once per day by dates kept in the "userinfo" preferences.
 */
package com.android.cheyooh.activity.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.license.DriverLicenseCaptchaModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.RegistGuideActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.license.DriverLicenseCaptchaRequest;
import com.android.cheyooh.net.response.license.DriverLicenseQueryResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.task.NetTask.NetTaskCallback;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.view.titlebar.TitleBarLayout.TitleBarListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverLicenseQueryActivity extends BaseActivity implements
		OnClickListener, NetTaskCallback, TitleBarListener {

	private TextView fractionText;
	private TextView licenseNoText;
	private Button searchButton;
	private TextView queryTextView;
	private View loadingProgress;

	// ---------------Data-----------------------
	private DriverLicenseModel licenseModel;
	/**
	 * One task object serves every request: it is created on first use, after which only its
	 * engine is swapped, so all results come back under callback id 0.
	 */
	private NetTask queryTask;
	private CaptchaDialog captchaDialog;
	/**
	 * startQuery appends queryTask on each call, so the list can hold the same instance several
	 * times; queryWithCaptcha appends nothing but reuses that same instance, so onDestroy still
	 * reaches it.
	 */
	List<NetTask> queryTasks = new ArrayList<NetTask>();

	@Override
	protected int getLayoutId() {
		return R.layout.driver_license_search_activity;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			intent.getStringExtra("FROM");
			String licenseNo = intent.getStringExtra("driver_license_no");
			// When the extra is missing or empty, licenseModel stays null and initView leaves the
			// fields as laid out.
			if (!TextUtils.isEmpty(licenseNo)) {
				licenseModel = DriverLicenseDao.getInstance(this).queryByLicenseNo(licenseNo);
			}
		}
	}

	@Override
	protected void initView() {
		loadingProgress = findViewById(R.id.driver_license_query_loadingProgress);
		fractionText = (TextView) findViewById(R.id.driver_license_search_fraction);
		licenseNoText = (TextView) findViewById(R.id.driver_license_search_licenseNo);
		queryTextView = (TextView) findViewById(R.id.driver_license_queryTextView);
		searchButton = (Button) findViewById(R.id.driver_license_search_searchBtn);
		searchButton.setOnClickListener(this);

		if (licenseModel != null) {
			String licenseNo = licenseModel.getLicenseNo();
			String fileNo = licenseModel.getFileNo();
			String wzReduce = licenseModel.getWzReduce();
			licenseNoText.setText(maskLicenseNo(licenseNo));
			// A stored wzReduce is shown as-is with no network call.
			if (!TextUtils.isEmpty(wzReduce)) {
				fractionText.setText(wzReduce);
			} else {
				// An automatic query runs only when no value is stored, the licence number is
				// exactly 18 characters and a file number exists.
				if (licenseNo != null && licenseNo.length() == 18 && fileNo != null) {
					startQuery();
				}
			}
		}
	}

	@Override
	protected void initListener() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
		titleBar.setTitleBarListener(this);
		titleBar.setTitleText(R.string.driver_license_fction_search);
	}

	@Override
	protected void refreshOnResume() {
		MobclickAgent.onEvent(context, "z1_4_4");
	}

	/**
	 * 说明：按钮事件监控
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_license_search_searchBtn:
			MobclickAgent.onEvent(context, "z1_4_4_5");
			startQuery();
			// The integral event is recorded on every tap, whether or not the query later
			// succeeds.
			IntegralHelper.addIntegral(this, null, IntegralEvent.query_driverlicense);
			break;
		}
	}

	private void showLoading() {
		// Disabling the button stops a second query from being started from it while one runs;
		// hideLoading re-enables it from the success, error and cancel callbacks.
		searchButton.setEnabled(false);
		loadingProgress.setVisibility(View.VISIBLE);
		queryTextView.setVisibility(View.GONE);
	}

	private void hideLoading() {
		searchButton.setEnabled(true);
		loadingProgress.setVisibility(View.GONE);
		queryTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 说明：开始查询
	 * 
	 */
	private void startQuery() {

		// *licenseNo 驾驶证号
		// *fileNo 驾驶证档案号
		// belongCityName 城市名称
		// belongCityId 城市ID

		String params = "&licenseNo=" + licenseModel.getLicenseNo();
		// Example: licence "A", file "B", no city and city code 5 give
		// "&licenseNo=A&fileNo=B&belongCityId=5"; only the city name is URL-encoded.
		params += "&fileNo=" + licenseModel.getFileNo();
		try {
			// If encoding fails the city name is simply left out and the query is still sent;
			// UTF-8 is a charset every Java platform must support.
			if (licenseModel != null && licenseModel.getCity() != null) {
				params += "&belongCityName=" + URLEncoder.encode(licenseModel.getCity(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params += "&belongCityId=" + licenseModel.getCityCode();
		BaseNetEngine engine = new BaseNetEngine("driverLicense_query",
				new DriverLicenseQueryResult("driverLicense_query"), params);
		if (queryTask == null) {
			queryTask = new NetTask(this, engine, 0);
			queryTask.setCallback(this);
		} else {
			queryTask.setEngine(engine);
		}
		queryTasks.add(queryTask);
		// The request runs on a plain thread and reports back through the callbacks with id 0.
		new Thread(queryTask).start();
		showLoading();
	}

	@Override
	public void onTaskRunSuccessful(int id, BaseNetEngine engine) {
		switch (id) {
		case 0:
			hideLoading();
			DriverLicenseQueryResult result = (DriverLicenseQueryResult) engine.getResultData();
			if (result.getCode() == 0) {
				DriverLicenseModel licenseModel = result.getLicenseModel();
				MobclickAgent.onEvent(context, "z1_4_4_1", licenseModel.getCity());
				if (licenseModel != null) {
					// Only wzReduce is copied onto the record loaded at start; its other fields
					// are kept, and the record is written back through the DAO.
					this.licenseModel.setWzReduce(licenseModel.getWzReduce());
					DriverLicenseDao.getInstance(this).update(this.licenseModel);
				}
				String fraction = licenseModel.getWzReduce();
				if (!TextUtils.isEmpty(fraction)) {
					// "0" shows ad dialog type 0, any positive number such as "3" shows type 1,
					// and a negative number shows none.
					int f = Integer.parseInt(fraction);
					if (f == 0) {
						showAdDialog(0);
					} else if (f > 0) {
						showAdDialog(1);
					}
				}
				// The label is set even when the returned value is empty, clearing any earlier
				// figure.
				fractionText.setText(fraction);
				if (!TextUtils.isEmpty(result.getMessage())) {
					Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (result.getCode() == 1) {
				// Code 1 means the server needs a captcha before it answers.
				DriverLicenseCaptchaModel captchaModel = result.getCaptchaModel();
				showCaptchaDialog(captchaModel);
				MobclickAgent.onEvent(context, "z1_4_4_3", licenseModel.getCity());
			} else {
				MobclickAgent.onEvent(context, "z1_4_4_2", licenseModel.getCity());
				if (TextUtils.isEmpty(result.getMessage())) {
					Toast.makeText(this, "查询失败，请重试", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Limits the guide dialog to once per calendar day: today's yyyy-MM-dd is compared with the
	 * saved date, and the default "" never matches, so the first result shows it; the date is
	 * saved right after showing.
	 */
	private void showAdDialog(int type) {
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		String lastDateStr = sp.getString("driver_license_search_ad_dialog_date", "");
		if (!lastDateStr.equals(dateStr)) {
			GuideDialog.showAdDialog(this, GuideDialog.DRIVER_LICENSE_QUERY_AD, type);
			sp.edit().putString("driver_license_search_ad_dialog_date", dateStr).apply();
		}
	}

	/**
	 * 说明：显示验证码输入框对话框
	 * 
	 */
	private void showCaptchaDialog(final DriverLicenseCaptchaModel captchaModel) {
		// A new dialog is built for each captcha; it is held in a field so both button handlers
		// can read and clear it.
		captchaDialog = new CaptchaDialog(this);
		captchaDialog.setCanceledOnTouchOutside(false);
		captchaDialog.setCaptchaImage(captchaModel.getPicUrl());
		captchaDialog.setTitle(getString(R.string.input_captcha));
		captchaDialog.showLeftButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(View v) {

				// *captchaCode 验证码
				// *url 查询使用的URL
				// *notifyUrl 结果返回URL
				if (captchaDialog != null) {
					String captchaInput = captchaDialog.getInputWords();
					// Empty input keeps the dialog open and asks again with a toast.
					if (captchaInput != null && captchaInput.length() != 0) {
						// The follow-up request is sent before the dialog is dismissed and the
						// field cleared.
						queryWithCaptcha(captchaModel, captchaInput);
						if (captchaDialog != null) {
							captchaDialog.dismiss();
							captchaDialog = null;
						}
						MobclickAgent.onEvent(context, "z1_4_4_4", "确定");
					} else {
						Toast.makeText(DriverLicenseQueryActivity.this, R.string.input_captcha,
								Toast.LENGTH_LONG).show();
					}
				}

			}
		}).showRightButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (captchaDialog != null) {
					captchaDialog.dismiss();
					captchaDialog = null;
					MobclickAgent.onEvent(context, "z1_4_4_4", "取消");
				}
			}
		});
		captchaDialog.show();
	}

	/**
	 * 说明：带验证码查询
	 * 
	 */
	private void queryWithCaptcha(DriverLicenseCaptchaModel captchaModel, String captchaCode) {
		String params = "&code=" + captchaCode;
		params += "&notifyUrl=" + captchaModel.getNotifyUrl();

		// The request targets the URL returned with the captcha, carrying the typed code and
		// notifyUrl; its result goes through the same id 0 branch, so it can ask for another
		// captcha.
		DriverLicenseCaptchaRequest engine = new DriverLicenseCaptchaRequest(captchaModel.getUrl(), captchaCode,
				captchaModel.getNotifyUrl());
		if (queryTask == null) {
			queryTask = new NetTask(this, engine, 0);
			queryTask.setCallback(this);
		} else {
			queryTask.setEngine(engine);
		}
		new Thread(queryTask).start();
		showLoading();
	}

	@Override
	public void onTaskRunError(int id) {
		switch (id) {
		case 0:
			hideLoading();
			Toast.makeText(this, "查询失败，请重试", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onTaskRunCanceled(int id) {
		switch (id) {
		case 0:
			hideLoading();
			break;
		default:
			break;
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
		// Opens the edit screen with action 2 for this licence; request code 1 is handled in
		// onActivityResult.
		Intent intent = new Intent(this, DriverLicenseAddUpdateDeleteActivity.class);
		intent.putExtra("driver_license_action", 2);
		intent.putExtra("driver_license_no", licenseModel.getLicenseNo());
		this.startActivityForResult(intent, 1);
		MobclickAgent.onEvent(context, "z1_4_4_6");
	}

	@Override
	public void onBackPressed() {
		// A logged-out user pressing back is sent to the registration guide at most once per day
		// and this screen stays open underneath; a later back press that day finishes it.
		if (!UserInfo.isLogin(context)) {
			SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(date);
			String lastDateStr = sp.getString("driver_license_query_jump_regist_date", "");
			if (!lastDateStr.equals(dateStr)) {
				Intent intent = new Intent(this, RegistGuideActivity.class);
				this.startActivity(intent);
				sp.edit().putString("driver_license_query_jump_regist_date", dateStr).apply();
				return;
			}
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode) {
			// RESULT_OK reloads the record by the number returned from the edit screen and
			// re-masks it on screen; result code 11 is passed on to this screen's caller and this
			// screen closes.
			if (resultCode == Activity.RESULT_OK) {
				String licenseNo = data.getStringExtra("driver_license_no");
				if (!TextUtils.isEmpty(licenseNo)) {
					licenseModel = DriverLicenseDao.getInstance(this).queryByLicenseNo(licenseNo);
				}
				licenseNoText.setText(maskLicenseNo(licenseModel.getLicenseNo()));
			} else if (resultCode == 11) {
				setResult(11);
				finish();
			}
		}
	}

	@Override
	public void onNaviItemClick(int id) {
	}

	/**
	 * 说明：掩盖部分证件号
	 * 
	 */
	public static String maskLicenseNo(String licenseNo) {
		if (!TextUtils.isEmpty(licenseNo)) {
			if (licenseNo.length() != 18) {
				return licenseNo;
			}
			return licenseNo.substring(0, 6) + "***" + licenseNo.substring(17);
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		if (queryTasks != null) {
			for (NetTask task : queryTasks) {
				// The callback is cleared before cancelling so a running task no longer points
				// back at this activity.
				if (task != null && task.isRunning()) {
					task.setCallback(null);
					task.cancel();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * 说明：查询驾照问题
	 * 
	 */
	public void driverLicenseProblemClick(View v) {
		// No extras are passed, so the rule screen shows its default page and title.
		MobclickAgent.onEvent(context, "z1_4_4_7");
		openActivity(DriverLicenseRuleActivity.class);
	}

}
