/*
 * Shows the driver licenses stored in the local database as a list, with ways to query, add or
 * delete a license. A tap opens the query screen and a long press asks before deleting. Logged-in
 * users delete through a background network task (id 21); the local record is removed only after
 * the server reports success. Guests delete from the database directly. onResume reloads the list
 * after a short delay, refreshOnResume fetches a bottom ad (task id 6), and a broadcast receiver
 * refreshes the list when a sync succeeds. The empty-state, add-bar and ad layouts are shown or
 * hidden according to whether the list has entries.
 */
package com.android.cheyooh.activity.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.LicenseAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.license.DriverLicenseAddUpdateDeleteActivity;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.engine.ad.AdEngine;
import com.android.cheyooh.net.result.ad.AdResult;
import com.android.cheyooh.net.result.ResponseResult;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.AnalyticsEventIds;
import com.android.cheyooh.util.NetworkUtil;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LicenseActivity extends BaseActivity implements NetTask.NetTaskCallback,
        AdViewFactory.AdActionListener {
    private DeployListView listView;
    private LinearLayout adLayout;
    private LicenseAdapter licenseAdapter;
    /**
     * Created on the first deletion and reused afterwards; later deletions only swap in a new
     * engine.
     */
    private NetTask deleteTask;
    /**
     * The license awaiting the server's answer, kept so the success callback can remove the same
     * record from the local database.
     */
    private DriverLicenseModel pendingModel;
    private ProgressDialog progressDialog;
    private RelativeLayout addLayout;
    private LinearLayout emptyLayout;
    private Button emptyButton;
    /**
     * Created during construction on the main thread, so the delayed reloads it posts run on the
     * UI thread and can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Guards against registering or unregistering syncReceiver twice.
     */
    private boolean receiverRegistered = false;
    /**
     * The last list read from the database, shared by the adapter, the click listener and the
     * empty-view logic; it is null until the first reload.
     */
    private List<DriverLicenseModel> licenses;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        adLayout = (LinearLayout) findViewById(R.id.driver_license_bottom_ad);
        progressDialog = new ProgressDialog(context);
        licenseAdapter = new LicenseAdapter(context);
        addLayout = (RelativeLayout) findViewById(R.id.home_fragment_license_addLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.activity_license_empty_layout);
        listView = (DeployListView) findViewById(R.id.activity_license_licenseListView);
        // licenses is still null at this point because initData loads nothing; the real list
        // arrives later from reloadLicenses.
        licenseAdapter.setList(licenses);
        listView.setAdapter(licenseAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Registered here and paired with the unregister in onDestroy, so sync broadcasts update
        // the list while the screen exists.
        registerSyncReceiver();
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddLicense();
            }
        });
        emptyButton = (Button) findViewById(R.id.home_fragment_license_empty_btn);
        // The empty-state button opens the same add flow as the add bar, so a user with no
        // licenses can still add one.
        emptyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                startAddLicense();
            }
        });
    }

    @Override
    protected void initListener() {
        setBackListener();
    }

    /* 加载底部广告 */
    @Override
    protected void refreshOnResume() {
        // The number 6 is the task id that onTaskRunSuccessful uses to tell this ad result apart
        // from a delete result.
        NetTask task =
                new NetTask(this, new AdEngine(
                        "ad_wz_detail_bottom",
                        "&advertcode=search-foot-22"), 6);
        task.setCallback(this);
        // Runs off the main thread; the result comes back through the NetTaskCallback methods.
        new Thread(task).start();
    }

    @Override
    public void onDestroy() {
        // Unregister before super.onDestroy so the receiver does not outlive the activity.
        unregisterSyncReceiver();

        super.onDestroy();
    }

    private void setBackListener() {
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void registerSyncReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            context.registerReceiver(syncReceiver, new IntentFilter(
                    "com.android.cheyooh.SyncLicenseData.success"));
        }
    }

    private void unregisterSyncReceiver() {
        // syncReceiver is nulled afterwards, so a second call does nothing.
        if (syncReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    private void startAddLicense() {
        Intent intent = new Intent(context,
                DriverLicenseAddUpdateDeleteActivity.class);
        intent.putExtra("driver_license_action", 1);
        // No result handler is shown, but onResume reloads the list when this screen returns from
        // the add flow.
        startActivityForResult(intent, 11);
    }

    /* 删除确认框 */
    private void showDeleteConfirm(final DriverLicenseModel license) {
        final TextDialog dialog = new TextDialog(context);
        // Outside touches are ignored, so the dialog closes only through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(R.string.tip)
                .setContent(R.string.home_page_delete_license)
                .showButton1(getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Both buttons log the same event id and differ only in the label
                                // string.
                                MobclickAgent.onEvent(context, "z1_4_3",
                                        "\u786e\u8ba4\u5220\u9664");
                                deleteLicense(license);
                                dialog.dismiss();
                            }
                        })
                .showButton2(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                MobclickAgent.onEvent(context, "z1_4_3",
                                        "\u53d6\u6d88\u5220\u9664");
                                dialog.cancel();
                            }
                        }).show();
    }

    /* 删除单个驾驶证 */
    private boolean deleteLicense(DriverLicenseModel model) {
        if (UserInfo.isLogin(context)) {
            // A logged-in user who is offline gets a toast and false, and nothing is deleted.
            if (!NetworkUtil.isConnected(context)) {
                Toast.makeText(context, R.string.net_error_please_check,
                        Toast.LENGTH_LONG).show();
                return false;
            }
            // If the item id is empty, no request is sent and no local delete happens, yet the
            // method still returns true.
            if (!TextUtils.isEmpty(model.getItemId())) {
                String params = "&itemId=" + model.getItemId();
                params += "&licenseNo=" + model.getLicenseNo();
                BaseNetEngine engine =
                        new BaseNetEngine("driverLicense_delete", params);
                if (deleteTask == null) {
                    deleteTask = new NetTask(context, engine, 21);
                    deleteTask.setCallback(this);
                } else {
                    deleteTask.setEngine(engine);
                }
                // pendingModel and the progress dialog are set after the thread starts; the
                // callback dismisses the dialog and reads the model.
                new Thread(deleteTask).start();
                pendingModel = model;
                progressDialog.show();
            }
        } else {
            // A guest's licenses exist only locally, so the database delete is the whole operation
            // and its boolean picks the toast.
            if (DriverLicenseDao.getInstance(context).deleteLicense(model)) {
                Toast.makeText(context, R.string.home_page_delete_license_success,
                        Toast.LENGTH_LONG).show();
                reloadLicenses();
            } else {
                Toast.makeText(context, R.string.home_page_delete_license_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    /* 重新查询数据库驾驶证信息 */
    private void reloadLicenses() {
        // The adapter is null before initView runs, and in that case no reload is scheduled.
        if (licenseAdapter != null) {
            // The reload runs 300 ms later on the handler's thread. It re-reads all licenses,
            // hands them to the adapter and updates the empty view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    licenses =
                            DriverLicenseDao.getInstance(context).getAllLicenses();
                    licenseAdapter.setList(licenses);
                    updateEmptyView();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the list every time the screen comes back to the foreground, for example after
        // adding a license.
        reloadLicenses();
        super.onResume();
    }

    private void updateEmptyView() {
        // With an empty or null list, the empty layout replaces the add bar, and the ad layout is
        // hidden only if an ad has been shown.
        if ("".equals(licenses) || licenses == null
                || licenses.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            if (adShown) {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    /* 21: 删除驾驶证, 6: 底部广告 */
    @Override
    public void onTaskRunSuccessful(int what, BaseNetEngine engine) {
        // Task 21 is a delete. The dialog is dismissed before the result code is checked, so it
        // closes on both success and failure.
        if (21 == what) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ResponseResult response =
                    (ResponseResult) engine
                            .getResultData();
            // Code 0 means the server deleted the license; any other code shows the server's
            // message and leaves the local record in place.
            if (response.getResultCode() == 0) {
                Toast.makeText(this, R.string.home_page_delete_license_success,
                        Toast.LENGTH_LONG).show();
                if (pendingModel != null) {
                    DriverLicenseDao.getInstance(this).deleteLicense(
                            pendingModel);
                }
                reloadLicenses();
            } else {
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (what == 6) {
            // The result is kept in the static adData. The first result is shown whatever the list
            // holds, and adShown is set. If licenses exist, showAd runs a second time, so with two
            // licenses the ad view is built twice.
            adData =
                    (AdResult) engine.getResultData();
            if (!adShown) {
                showAd(adData);

                adShown = true;
            }
            // When licenses exist the ad is shown again; showAd replaces the view shown before.
            if (licenses != null && licenses.size() > 0) {
                showAd(adData);
            }
        }
    }

    @Override
    public void onTaskRunError(int what) {

    }

    @Override
    public void onTaskRunCanceled(int what) {

    }

    /**
     * Mirrors updateEmptyView, except that an empty list hides the ad layout whether or not an ad
     * was shown. It reads the database with the receiver's context argument.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            licenses = DriverLicenseDao.getInstance(
                    context).getAllLicenses();
            licenseAdapter.setList(licenses);
            if ("".equals(licenses) || licenses == null
                    || licenses.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showAd(AdResult adCategory) {
        // A null result, null list or count of zero leaves the ad layout as it was.
        if (adCategory != null && adCategory.getAdList() != null
                && adCategory.getAdCount() > 0) {
            adLayout.setVisibility(View.VISIBLE);
            // Old views are removed first, so repeated calls replace the ad instead of stacking
            // copies.
            adLayout.removeAllViews();
            adLayout.addView(AdViewFactory.createAdView(context,
                    this, adCategory));
        }
    }

    @Override
    public void onNoAd() {
    }

    @Override
    public void onAdClick(AdvertisementModel adClick) {
        // Logs the click first, then hands the ad to ActivityUtil with the tag
        // "ad_cpc_statistics".
        MobclickAgent.onEvent(context, AnalyticsEventIds.eventIdZ145);
        ActivityUtil.handleAdClick(this, adClick,
                "ad_cpc_statistics");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // A position at or past the list size is ignored, for example position 3 when there
            // are three licenses.
            if (licenses == null || licenses.size() <= position) {
                return;
            }
            MobclickAgent.onEvent(context, "z1_4_2");
            Intent intent = new Intent(LicenseActivity.this, DriverLicenseQueryActivity.class);
            DriverLicenseModel model = licenses.get(position);
            // A license without a number does not open the query screen, although the analytics
            // event has already been logged.
            if (model != null && !TextUtils.isEmpty(model.getLicenseNo())) {
                intent.putExtra("driver_license_no", model.getLicenseNo());
                startActivity(intent);
            }
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            // The model is read from the adapter at the pressed position rather than from
            // licenses.
            DriverLicenseModel model =
                    (DriverLicenseModel) parent.getAdapter().getItem(position);
            showDeleteConfirm(model);
            // Returning true consumes the long press, so the normal item click does not fire as
            // well.
            return true;
        }
    };
    /**
     * Static, so the last ad result is shared by all instances of this activity and outlives any
     * one of them.
     */
    private static AdResult adData;
    /**
     * Starts false and becomes true after the first ad result is shown; updateEmptyView checks it
     * before hiding the ad layout.
     */
    boolean adShown;
}
