/*
 * Shows one of three ad pages (credit cards, low-interest loans or insurance), chosen by the
 * integer "from" extra, which defaults to 11. The view setup binds the wait layout and the content
 * layout and leaves only the wait layout visible; the next step sets the title and starts an ad
 * list request on a new thread, with this activity as callback. When the request succeeds, banner
 * ads fill the rotating banner and recommended ads fill the list through an adapter matched to the
 * page type. Empty results show a no-data view, and failures show a retry view.
 */
package com.android.cheyooh.activity.welfare;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.a.advert.CreditCardAdapter;
import com.android.cheyooh.a.advert.SoftLoanAdapter;
import com.android.cheyooh.adapter.OwnerWealthAdapter;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.ad.AdListRequest;
import com.android.cheyooh.net.advertisement.AdvertisementResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.bannerview.BannerView;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

import java.util.ArrayList;

public class WelfareUniversalActivity extends BaseActivity implements
        View.OnClickListener, NetTask.NetTaskCallback 
{
    /**
     * Request id passed to NetTask and checked in onTaskRunSuccessful, so only this request's
     * results fill the page.
     */
    private static final int TASK_AD_LIST = 1;

    /**
     * Created only when recommended ads arrive, as one of three adapter classes picked by
     * fromType; the list's item clicks read their models back from it.
     */
    private BaseListAdapter adapter;

    private DeployListView insuranceListView;
    private BannerView bannerView;
    private LinearLayout financialContentLayout, bottomLayout,
            wealthTitleLayout;
    private TextView titleView, waitTextView;

    ImageView goBackButton; // 回退按钮
    private View waitViewLayout;
    private ProgressBar waitProgressBar;
    /**
     * Page type read from the intent: 11, 12 or 13 select the title, the ad placement and the list
     * adapter.
     */
    private int fromType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_universal;
    }

    @Override
    protected void initData() {
        // A missing "from" extra yields 11, the credit card page.
        fromType = getIntent().getIntExtra("from", 11); // 默认信用卡
    }

    @Override
    protected void initView() {
        waitViewLayout = findViewById(R.id.wait_view_layout);
        waitProgressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView) findViewById(R.id.wait_view_layout_textview);
        // The wait layout starts visible and the content hidden until ads load, so an empty page
        // is never shown.
        waitViewLayout.setVisibility(View.VISIBLE);

        financialContentLayout = (LinearLayout) findViewById(R.id.home_page_financial_content_layout);
        financialContentLayout.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        titleView = (TextView) findViewById(R.id.tv_title);
        wealthTitleLayout = (LinearLayout) findViewById(R.id.car_owner_wealth_title);
        goBackButton = (ImageView) findViewById(R.id.iv_go_back);
        goBackButton.setOnClickListener(this);

        bannerView = (BannerView) findViewById(R.id.find_banner_top); // 广告
        bannerView.setBannerClickListener(adClickLis);
        insuranceListView = (DeployListView) findViewById(R.id.home_page_financial_fragment_insurance_listview);

        // Unfocusable so that the list does not take focus when the page first lays out.
        insuranceListView.setFocusable(false);
        insuranceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter holds AdvertisementModel items, and the item at the clicked position
                // goes through the same click path as a banner tap.
                AdvertisementModel model = (AdvertisementModel) adapter
                        .getItem(position);
                onAdClicked(model);
            }
        });

    }

    @Override
    protected void initListener() {
        // Relies on fromType and titleView already being set. For a fromType other than 11, 12 or
        // 13 no request starts, so the loading view stays.
        showLoading();
        switch (fromType) {
            case 11:
                titleView.setText("车主信用卡");
                requestAds("Owner_credit_card_ads");
                break;
            case 12:
                titleView.setText("低息贷款");
                requestAds("Soft_loan_ads");
                break;
            case 13:
                titleView.setText("热门保险");
                requestAds("Hot_insurance_ads");
                break;
            default:
                break;
        }
    }

    /**
     * The placement string picks which ad list the server returns; the result comes back through
     * onTaskRunSuccessful or onTaskRunError with id TASK_AD_LIST.
     */
    private void requestAds(String placement) {
        AdListRequest request = new AdListRequest(placement);
        NetTask task = new NetTask(context, request, TASK_AD_LIST);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onResume() {
        // The banner rotates only while the page is in the foreground; onPause stops it.
        if (null != bannerView) {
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
     * 显示无数据、加载错误界面
     *
     * @param messageId R.string
     */
    private void showEmptyOrError(boolean isEmpty, int messageId) {
        // The progress bar is hidden because loading has ended, either with no data or with an
        // error.
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) waitViewLayout
                .findViewById(R.id.wait_view_layout_button);
        // For errors, messageId is ignored and a fixed retry text is shown; callers pass -1 in
        // that case.
        if (!isEmpty) {
            waitTextView.setText(R.string.loading_failed_retry);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the wait view back into its loading state and hides the retry button
                    // before refreshing.
                    waitProgressBar.setVisibility(View.VISIBLE);
                    waitTextView.setText(R.string.ptrl_refreshing_please_wait);
                    View button = waitViewLayout
                            .findViewById(R.id.wait_view_layout_button);
                    button.setVisibility(View.GONE);
                    waitViewLayout.setOnClickListener(null);
                    refreshOnResume();
                }
            });

        } else {
            // In the empty case the image is shown only as a no-data picture, so its click
            // listener is cleared.
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.no_data);
            imageView.setOnClickListener(null);
            waitTextView.setText(messageId);
        }
    }

    private void showLoading() {
        waitProgressBar.setVisibility(View.VISIBLE);
        waitTextView.setVisibility(View.VISIBLE);
        waitViewLayout.setVisibility(View.VISIBLE);
        // Hides the content so a reload does not show stale ads under the loading view.
        financialContentLayout.setVisibility(View.GONE);
        waitTextView.setText(R.string.loading_wait);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void applyImmersiveBars(View content) {
        // A translucent status bar lets content draw beneath it. setFitsSystemWindows adds padding
        // so the layout is not covered, and the tint manager paints a colored bar behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        content.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }

    /**
     * 点击广告时的处理
     */
    private void onAdClicked(AdvertisementModel model) {
        // Both banner taps and list item taps come through here; a null model is ignored.
        if (model == null) {
            return;
        }
        // The last argument is the statistics key passed with each ad click.
        ActivityUtil.handleAdClick(context, model, "ad_cpc_statistics_v5");
    }

    /**
     * Forwards banner taps to onAdClicked, so banners and list rows are handled the same way.
     */
    private OnAdActivityClickListener adClickLis = new OnAdActivityClickListener() {

        @Override
        public void onAdItemClick(AdvertisementModel model) {
            onAdClicked(model);
        }

    };

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        if (taskId == TASK_AD_LIST) {
            ArrayList<AdvertisementModel> models = null;
            ArrayList<AdvertisementModel> recommmendModels = null;
            AdvertisementResultData data = (AdvertisementResultData) netEngine
                    .getResultData();
            if (data != null) {
                // A result code of 0 means success; any other code shows the server's message as a
                // toast and then the retry view.
                if (data.getResultCode() == 0) {
                    models = data.getBannerAds();
                    recommmendModels = data.getRecommendAds();
                    // The no-data view is shown only when both lists are null or empty; if either
                    // has items, the content is shown.
                    if ((models == null || models.size() == 0)
                            && (recommmendModels == null || recommmendModels
                            .size() == 0)) {
                        showEmptyOrError(true, R.string.no_data);
                    } else {
                        // The banner is hidden when there are no banner ads, so a page with only a
                        // list shows no empty banner area.
                        if (models != null && models.size() > 0) {
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.setBanners(models);
                            bannerView.startSwitch();
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                        if (recommmendModels != null
                                && recommmendModels.size() > 0) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            insuranceListView.setVisibility(View.VISIBLE);
                            wealthTitleLayout.setVisibility(View.VISIBLE);
                            // The adapter class follows the page type: 11 uses credit card rows,
                            // 12 loan rows and 13 insurance rows.
                            switch (fromType) {
                                case 11:
                                    adapter = new CreditCardAdapter(context,
                                            recommmendModels); // 车主信用卡
                                    break;
                                case 12:
                                    adapter = new SoftLoanAdapter(context,
                                            recommmendModels); // 低息贷款
                                    break;
                                case 13:
                                    adapter = new OwnerWealthAdapter(context,
                                            recommmendModels); // 热门保险
                                    break;
                                default:
                                    break;
                            }

                            insuranceListView.setAdapter(adapter);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            insuranceListView.setVisibility(View.GONE);
                            wealthTitleLayout.setVisibility(View.GONE);
                        }
                        // The content appears and the wait view goes away only after both sections
                        // are configured.
                        financialContentLayout.setVisibility(View.VISIBLE);
                        waitViewLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(WelfareUniversalActivity.this,
                            data.getResultMessage());
                    showEmptyOrError(false, -1);
                }
            } else {
                showEmptyOrError(false, -1);
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Any task error shows the retry view.
        showEmptyOrError(false, -1);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }
}
