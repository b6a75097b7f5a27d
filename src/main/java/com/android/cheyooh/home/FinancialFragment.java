/*
 * Shows a welfare screen of ads fetched in one network call. afterViewsCreated puts up the wait
 * view and runs an AdListEngine task of type 1 on a new thread. onTaskRunSuccessful splits the
 * returned ad map by key into a rotating banner, a left/right image pair, a wide picture and a
 * list, and shows each section only when its list has enough entries. An empty result becomes a
 * no-data message, and a failed one becomes a retry button that restarts the load. Every tap goes
 * through openAd; banner rotation follows visibility, resume and pause, and onDestroy cancels and
 * detaches the pending task.
 */
package com.android.cheyooh.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.InsuranceAdapter;
import com.android.cheyooh.net.response.AdListResponse;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.net.request.AdListEngine;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.DeployListView;
import com.android.cheyooh.view.bannerview.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 车主福利Fragment
 *
 */
public class FinancialFragment extends BaseFragment implements NetTask.NetTaskCallback {

    /**
     * Holds every ad section. It stays GONE until a successful, non-empty result has filled the
     * sections, so half-configured views are never shown.
     */
    private LinearLayout contentLayout;

    /**
     * Shared wait view, reused for the loading, retry and no-data states. Only one of it and
     * contentLayout is visible at a time.
     */
    private View loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;

    // top banner
    private BannerView bannerView;
    // 左右广告
    private LinearLayout leftRightLayout;
    private ImageView leftImage;
    private ImageView rightImage;

    // 横幅广告
    private ImageView firstPicAd;
    // 车主福利
    private TextView insuranceTitle;
    /**
     * List view for the welfare ads. onTaskRunSuccessful has a local list with the same name, so
     * there it reaches this view through this.insuranceList.
     */
    private DeployListView insuranceList;

    /**
     * Current load task. Each retry replaces it, and onDestroy cancels it.
     */
    private NetTask loadTask;

    /**
     * Created only when the welfare list has entries. The list's item click listener reads models
     * from it by position.
     */
    private InsuranceAdapter adapter;
    /**
     * First entry of the wide-picture list. It is null until a load supplies one, and openAd
     * ignores null.
     */
    private AdvertisementModel firstPicModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_financial_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View rootView) {
        loadingLayout = rootView.findViewById(R.id.wait_view_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.wait_view_layout_progress_bar);
        loadingText = (TextView) rootView.findViewById(R.id.wait_view_layout_textview);
        // Starts in the waiting layout with content hidden until the first response arrives.
        loadingLayout.setVisibility(View.VISIBLE);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.home_page_financial_content_layout);
        contentLayout.setVisibility(View.GONE);
        // first picture ad
        firstPicAd = (ImageView) rootView.findViewById(R.id.home_page_financial_fragment_first_pic_ad);
        // insurance
        insuranceTitle = (TextView) rootView.findViewById(R.id.home_page_financial_fragment_insurance_title);
        insuranceList = (DeployListView) rootView.findViewById(R.id.home_page_financial_fragment_insurance_listview);
        insuranceList.setFocusable(false);
        // top banner
        bannerView = (BannerView) rootView.findViewById(R.id.find_banner_top);
        leftRightLayout = (LinearLayout) rootView.findViewById(R.id.ll_left_right_content);
        leftImage = (ImageView) rootView.findViewById(R.id.iv_left_img);
        rightImage = (ImageView) rootView.findViewById(R.id.iv_right_img);

        // The listener reads firstPicModel at click time, so it opens whichever ad was loaded
        // last; taps before any load do nothing.
        firstPicAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(firstPicModel);
            }
        });

        // adClickListener is a field initializer, so it already exists when initViews runs.
        bannerView.setBannerClickListener(adClickListener);
        insuranceList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks can only happen after the list has been filled, and by then the
                // adapter has been set; the position indexes the adapter's model list.
                AdvertisementModel model = (AdvertisementModel) adapter.getItem(position);
                openAd(model);
            }
        });
    }

    private OnAdActivityClickListener adClickListener = new OnAdActivityClickListener() {
        @Override
        public void onAdItemClick(AdvertisementModel model) {
            openAd(model);
        }
    };

    /**
     * Single entry point for every ad tap. Null models are dropped; others go to
     * ActivityUtil.handleAdClick with a fixed statistics key.
     */
    private void openAd(AdvertisementModel model) {
        if (model != null) {
            ActivityUtil.handleAdClick(context, model, "ad_cpc_statistics_v5");
        }
    }

    @Override
    protected void initListeners(View rootView) {

    }

    @Override
    protected void afterViewsCreated() {
        // Also reached from the retry button, so it resets the wait view to its spinner before
        // each attempt.
        showLoadingState();
        AdListEngine adListEngine = new AdListEngine(context);
        // Type 1 is the only task type onTaskRunSuccessful handles; any other value would leave
        // the screen stuck in loading.
        loadTask = new NetTask(context, adListEngine, 1);
        loadTask.setCallback(this);
        // The request runs on its own thread, and results come back through the NetTaskCallback
        // methods below.
        new Thread(loadTask).start();
    }

    /**
     * With isRetry false, tips is ignored and the button becomes a retry that restarts the load.
     * With isRetry true, tips must be a string resource id, and the button shows a no-data image
     * with its click handler removed.
     */
    private void showErrorState(boolean isRetry, int tips) {
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        final ImageView sourceImg = (ImageView) loadingLayout
                .findViewById(R.id.wait_view_layout_button);

            if (!isRetry) {
                loadingText.setText(R.string.loading_failed_retry);
                sourceImg.setVisibility(View.VISIBLE);
                sourceImg.setBackgroundResource(R.drawable.wait_view_retry);
                sourceImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingText.setText(R.string.ptrl_refreshing_please_wait);
                        loadingLayout.findViewById(R.id.wait_view_layout_button)
                                .setVisibility(View.GONE);
                        loadingLayout.setOnClickListener(null);
                        // Restarts the whole load, which shows the loading state again and starts
                        // a fresh task.
                        afterViewsCreated();
                    }
                });
            } else {
                sourceImg.setVisibility(View.VISIBLE);
                sourceImg.setBackgroundResource(R.drawable.no_data);
                sourceImg.setOnClickListener(null);
                loadingText.setText(tips);
            }
    }

    private void showLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingText.setText(R.string.loading_wait);
    }

    @Override
    public void onTaskRunSuccessful(int taskType, BaseNetEngine engine) {
        // Only the ad-list task is handled; results of other types leave the screen unchanged.
        if (taskType == 1) {
            AdListResponse response = (AdListResponse) engine.getResultData();
            // A missing response or any non-zero result code counts as failure and offers a retry.
            if (response == null || response.getResultCode() != 0) {
                showErrorState(false, -1);
                return;
            }

            // Sections are looked up by fixed keys. A missing key yields null, which each check
            // below treats like an empty list.
            Map<String, ArrayList<AdvertisementModel>> modelList = response.getAdMap();
            ArrayList<AdvertisementModel> bannerAdList = modelList.get("轮播广告");
            ArrayList<AdvertisementModel> leftRightAdList = modelList.get("左右广告");
            ArrayList<AdvertisementModel> firstPicList = modelList.get("横幅广告");
            ArrayList<AdvertisementModel> insuranceList = modelList.get("车主福利");

            // The no-data message appears only when all four sections are empty; isRetry true
            // means no retry button is offered.
            if ((bannerAdList == null || bannerAdList.size() == 0)
                    && (leftRightAdList == null || leftRightAdList.size() == 0)
                    && (firstPicList == null || firstPicList.size() == 0)
                    && (insuranceList == null || insuranceList.size() == 0)) {
                showErrorState(true, R.string.no_data);
                return;
            }

            // Rotation starts at once; setUserVisibleHint, onResume and onPause start and stop it
            // later.
            if (bannerAdList != null && bannerAdList.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setBanners(bannerAdList);
                bannerView.startSwitch();
            } else {
                bannerView.setVisibility(View.GONE);
            }

            // Needs at least two entries: the first fills the left image and the second the right.
            // Further entries are unused, and a single entry hides the whole row.
            if (leftRightAdList != null && leftRightAdList.size() > 1) {
                leftRightLayout.setVisibility(View.VISIBLE);
                final AdvertisementModel leftAd = leftRightAdList.get(0);
                final AdvertisementModel rightAd = leftRightAdList.get(1);
                // load left
                if (!TextUtils.isEmpty(leftAd.getPicUrl()) && Util.isOnMainThread() && context != null) {
                    // The image and its click target are set only when the picture URL is
                    // non-empty, the call runs on the main thread and context exists; otherwise no
                    // listener is attached to that side.
                    Glide.with(context)
                            .load(leftAd.getPicUrl())
                            .crossFade()
                            .into(leftImage);
                    leftImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAd(leftAd);
                        }
                    });
                }
                // load right
                if (!TextUtils.isEmpty(rightAd.getPicUrl()) && Util.isOnMainThread() && context != null) {
                    Glide.with(context)
                            .load(rightAd.getPicUrl())
                            .crossFade()
                            .into(rightImage);
                    rightImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAd(rightAd);
                        }
                    });
                }

                // Both images get a height of a quarter of the screen width, so a width of 1080 px
                // gives (int)(1080 * 0.25) = 270 px.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
                leftParams.height = (int) (width * 0.25);
                leftImage.setLayoutParams(leftParams);
                LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightImage.getLayoutParams();
                rightParams.height = (int) (width * 0.25);
                rightImage.setLayoutParams(rightParams);
            } else {
                leftRightLayout.setVisibility(View.GONE);
            }

            if (firstPicList != null && firstPicList.size() > 0) {
                firstPicAd.setVisibility(View.VISIBLE);
                // Only the first entry is shown. It is saved so the click listener set in
                // initViews opens it.
                firstPicModel = firstPicList.get(0);
                // load image
                ImageLoader.getInstance().displayImage(firstPicModel.getPicUrl(), firstPicAd,
                        ImageOptionsFactory.getInstance()
                                .getOptions(R.drawable.info_list_default_pic));
                // Height is 22 percent of the screen width: 1080 px gives (int)(1080 * 0.22) = 237
                // px, because the cast drops the fraction.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstPicAd.getLayoutParams();
                params.height = (int) (width * 0.22);
                firstPicAd.setLayoutParams(params);
            } else {
                firstPicAd.setVisibility(View.GONE);
            }

            // Here insuranceList is the local ad list, and this.insuranceList is the list view.
            if (insuranceList != null && insuranceList.size() > 0) {
                insuranceTitle.setText("车主福利");
                this.insuranceList.setVisibility(View.VISIBLE);
                // A new adapter is made for each load, so item clicks resolve against this
                // response's models.
                adapter = new InsuranceAdapter(context, insuranceList);
                this.insuranceList.setAdapter(adapter);
            } else {
                this.insuranceList.setVisibility(View.GONE);
                insuranceTitle.setVisibility(View.GONE);
            }

            // Swapping the views last means content appears only after every section is set up.
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskRunError(int taskType) {
        // Network errors get the same retry state as a bad result code.
        showErrorState(false, -1);
    }

    @Override
    public void onTaskRunCanceled(int taskType) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        container = null;
        // Cancels first, then clears the callback, so the task no longer holds this fragment as
        // its listener.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask.setCallback(null);
            loadTask = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before initViews, hence the null checks. The banner rotates only while the
        // page is visible to the user.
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
        // Rotation restarts when the fragment resumes.
        if (bannerView != null) {
            bannerView.startSwitch();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Rotation stops while the fragment is paused.
        if (bannerView != null) {
            bannerView.stopSwitch();
        }
        super.onPause();
    }

}
