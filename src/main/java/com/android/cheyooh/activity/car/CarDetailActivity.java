/*
 * Loads one car series' detail from the server and shows its header, a per-year list of car styles
 * and an optional ad button. From there the user can open the picture grid or start a price
 * request for a style. initData reads the intent and the city, and initView binds the views,
 * creates the LoadingView and starts CarDetailRequest. The reply arrives in onTaskRunSuccessful or
 * onTaskRunError, and a successful one fills carDetail, which the year list, style clicks, picture
 * click and ad button all read afterwards. fromSource decides which analytics event ids are sent
 * and which source codes are passed on.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.car.CarListAdapter;
import com.android.cheyooh.adapter.car.CarYearAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.car.CarDetailRequest;
import com.android.cheyooh.net.response.car.CarDetailResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.CityPrefs;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.PrefUtil;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HorizontalListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarDetailActivity extends BaseActivity implements View.OnClickListener, CarListAdapter.OnCarStyleClickListener, NetTask.NetTaskCallback, LoadingView.IReloadDataDelegate, TitleBarLayout
        .TitleBarListener {
    private String carId;
    private String carName;// 车系名称
    private String cityName;// 城市名
    /**
     * Overwritten by the intent's pageEnter whenever extras exist, so the "1" default holds only
     * for an intent without extras; it is sent with the detail request and passed on to price
     * requests.
     */
    private String pageEnter = "1";

    private HorizontalListView yearList;
    private PinnedHeaderListView carList;
    private CarListAdapter carListAdapter;
    private ImageView carPic;
    private TextView nameView;
    private TextView categoryView;
    private TextView levelView;
    private TextView emissionView;
    private TextView picCountView;
    private Button loanButton;
    private String adUrl;

    private ArrayList<String> years;
    private CarYearAdapter yearAdapter;
    private CarDetailModel carDetail;
    /**
     * Built in onTaskRunSuccessful from the first year's style list when that list has at least
     * two entries, then handed to CarImagesActivity; it stays null otherwise.
     */
    private AskCarPriceInfoModel askPriceInfo;
    private int fromSource = CarQuotesMainActivity.TAB_SELECT_CAR;
    private LoadingView loadingView;

    /**
     * Set by bindAdButton to match whether the ad button is visible, then drawn by
     * showGuideOverlay.
     */
    private int guideResId = R.drawable.car_detail_guide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            carId = b.getString("id");
            carName = b.getString("name");
            pageEnter = b.getString("pageEnter");

            fromSource = b.getInt("from", CarQuotesMainActivity.TAB_SELECT_CAR);

            // This local shadows the field; it falls back to 深圳 when CityPrefs returns null or its
            // first entry is empty, and is copied into the field at the end.
            String cityName = "深圳";
            String[] temp = CityPrefs.getCities(this);
            if (null != temp) {
                cityName = CityPrefs.getCities(this)[0];
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = "深圳";
            }
            this.cityName = cityName;
        }
    }

    @Override
    protected void initView() {
        // bindViews and createLoadingView must run before loadData, because loadData shows the
        // loading view and its reply writes into the bound views.
        bindViews();
        createLoadingView(findViewById(R.id.layout_activity_car_detail));
        loadData();
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleLayout.setTitleBarListener(this);
        titleLayout.setTitleText(carName);
    }

    @Override
    protected void refreshOnResume() {

    }

    /**
     * Also the retry path through reloadData; the CarDetailRequest reply comes back through the
     * NetTaskCallback methods below.
     */
    private void loadData() {
        loadingView.showLoadingView();
        ActivityUtil.startTask(this, new CarDetailRequest(carId, pageEnter), this);
    }

    private void bindViews() {
        yearList = (HorizontalListView) findViewById(R.id.lv_years);
        yearList.setOnItemClickListener(yearClickListener);
        carList = (PinnedHeaderListView) findViewById(R.id.lv_cars);
        carPic = (ImageView) findViewById(R.id.iv_car_pic);
        carPic.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        categoryView = (TextView) findViewById(R.id.tv_category);
        levelView = (TextView) findViewById(R.id.tv_level);
        emissionView = (TextView) findViewById(R.id.tv_emission);
        picCountView = (TextView) findViewById(R.id.tv_pic_count);
        loanButton = (Button) findViewById(R.id.bt_apply_loan);
        loanButton.setVisibility(View.GONE);
        loanButton.setOnClickListener(this);
    }

    protected void createLoadingView(View contentView) {
        loadingView = new LoadingView(CarDetailActivity.this, contentView, this);
    }

    /**
     * Requires carDetail to be set; the count label reads, for example, "12张图片" and is hidden when
     * hasPicture finds the count zero or not a number.
     */
    private void bindDetail() {
        ImageLoader.getInstance().displayImage(carDetail.getPicUrl(), carPic, ImageOptionsFactory.getInstance().getOptions(R.drawable.default_car));
        nameView.setText(carDetail.getName());
        categoryView.setText(carDetail.getCategory());
        levelView.setText(carDetail.getLevel());
        emissionView.setText(carDetail.getEmission());
        picCountView.setText(carDetail.getPicCount() + "张图片");
        if (!hasPicture()) {
            picCountView.setVisibility(View.GONE);
        }
    }

    private void bindAdButton() {
        // Reset first so that a later load without an ad does not keep an earlier link.
        adUrl = null;
        CarDetailModel.AdModel adModel = carDetail.getAdModel();
        if (adModel != null) {
            adUrl = adModel.getUrl(); // 从这里获取url
        }
        // Without a URL the whole apply row is hidden and the plain guide image is used; with one,
        // the button shows the ad's name and the guide image that includes the button is chosen.
        if (TextUtils.isEmpty(adUrl)) {
            findViewById(R.id.rl_apply).setVisibility(View.GONE);
            guideResId = R.drawable.car_detail_guide;
        } else {
            findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
            loanButton.setVisibility(View.VISIBLE);
            loanButton.setText(adModel.getName());
            guideResId = R.drawable.car_detail_has_btn_guide;
        }
    }

    /**
     * A new adapter is built for each chosen year, so switching years replaces the whole list
     * rather than filtering it.
     */
    private void showCarList(String year) {
        carListAdapter = new CarListAdapter(this, carDetail.getCarListData(year), this);
        // The pinned header is inflated from car_list_section with the list as parent for layout
        // parameters, but it is not attached.
        carList.setPinnedHeaderView(this.getLayoutInflater().inflate(R.layout.car_list_section, carList, false));
        carList.setAdapter(carListAdapter);
        carList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Skipped while the list is hidden, for example after showLoadError; otherwise the
                // pinned header is repositioned for the first visible row.
                if (view.getVisibility() == View.GONE) {
                    return;
                }
                if (view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                }
            }
        });
        carListAdapter.notifyDataSetChanged();
    }

    private void showYearList() {
        yearAdapter = new CarYearAdapter(this, carDetail.getYears());
        yearList.setAdapter(yearAdapter);
        yearAdapter.notifyDataSetChanged();
    }

    /**
     * The LoadingView's retry calls reloadData, which starts the request again.
     */
    private void showLoadError() {
        carList.setVisibility(View.GONE);
        loadingView.showErrorView(null, -1);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int navIndex) {

    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onCarStyleClick(CarStyleModel carStyle) {
        // The event id depends on the source tab and the apply type: from TAB_SELECT_CAR with
        // apply type "2" it sends z5_1_4_4, and from another tab with any type other than "1" or
        // "2" it sends z5_2_4_5; getApplyType must not be null, because equals is called on it.
        if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
            if (carStyle.getApplyType().equals("1")) {
                MobclickAgent.onEvent(this, "z5_1_4_3", carStyle.getName());
            } else if (carStyle.getApplyType().equals("2")) {
                MobclickAgent.onEvent(this, "z5_1_4_4", carStyle.getName());
            } else {
                MobclickAgent.onEvent(this, "z5_1_4_5", carStyle.getName());
            }
        } else {
            if (carStyle.getApplyType().equals("1")) {
                MobclickAgent.onEvent(this, "z5_2_4_3", carStyle.getName());
            } else if (carStyle.getApplyType().equals("2")) {
                MobclickAgent.onEvent(this, "z5_2_4_4", carStyle.getName());
            } else {
                MobclickAgent.onEvent(this, "z5_2_4_5", carStyle.getName());
            }
        }

        // The forwarded source code is 1 for the select-car tab and 11 otherwise, sent together
        // with the style's own id, name, price and apply type.
        QuotesAskPriceActivity.start(this, carId, carStyle.getId(), cityName, carDetail.getName(), carStyle.getName(), carDetail.getPicUrl(), carStyle.getPrice(),
                fromSource == CarQuotesMainActivity.TAB_SELECT_CAR ? 1 : 11, pageEnter, carStyle.getApplyType());
    }

    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine engine) {
        CarDetailResponse response = (CarDetailResponse) engine.getResultData();
        // The view is bound only when the response is non-null, has result code 0 and carries a
        // detail; every other case shows the error view.
        if (response != null && response.getResultCode() == 0) {
            carDetail = response.getCarDetail();
            if (carDetail != null) {
                loadingView.hideLoadingView();
                // The list is made visible again because showLoadError hides it, so a successful
                // retry after an error would otherwise stay blank.
                carList.setVisibility(View.VISIBLE);
                bindDetail();
                bindAdButton();
                // The first year is preselected: its styles fill the list, and when it has at
                // least two styles the one at index 1 seeds askPriceInfo with source code 4, or 41
                // outside the select-car tab.
                years = carDetail.getYears();
                if (years != null && years.size() > 0) {
                    showYearList();
                    showCarList(years.get(0));

                    ArrayList<CarStyleModel> datas = carDetail.getCarListData(years.get(0));
                    if (datas.size() >= 2) {
                        CarStyleModel styleModel = datas.get(1);
                        if (styleModel != null) {
                            askPriceInfo = new AskCarPriceInfoModel(carId, styleModel.getId(), cityName, carDetail.getName(), styleModel.getName(), carDetail.getPicUrl
                                    (), styleModel.getPrice(), fromSource == CarQuotesMainActivity.TAB_SELECT_CAR ? 4 : 41, pageEnter);
                        }
                    }
                }
                // Runs after bindAdButton, so guideResId already matches the ad button's
                // visibility.
                if (PrefUtil.getBoolean2(this, "carDetail")) {
                    PrefUtil.saveBoolean(this, "carDetail", false);// 显示一次以后，以后就给清除喽
                    showGuideOverlay();
                }
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onTaskRunError(int taskCode) {
        showLoadError();
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {

    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car_pic:
                trackAction(2);
                // The image grid opens only when the series has pictures; askPriceInfo is passed
                // even when it is null, which happens when the first year had fewer than two
                // styles.
                if (hasPicture()) {
                    Intent intent = new Intent(this, CarImagesActivity.class);
                    intent.putExtra("id", carId);
                    intent.putExtra("askPriceInfoModel", askPriceInfo);
                    intent.putExtra("from", fromSource);// 入场来源需要传，根据来源给友盟多加事件数据

                    startActivity(intent);
                }
                break;
            case R.id.bt_apply_loan:
                trackAction(1);
                // The URL is read again from carDetail at click time and opened only when
                // non-empty.
                if (carDetail.getAdModel() != null && !TextUtils.isEmpty(carDetail.getAdModel().getUrl())) {
                    ActivityUtil.openActivitiesPage(this, carDetail.getAdModel().getUrl(),null);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Positions index carDetail.getYears(), so the listener relies on a loaded detail; the year
     * list only gets an adapter after a successful load.
     */
    private AdapterView.OnItemClickListener yearClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String year = carDetail.getYears().get(position);
            // The selection is marked on the year adapter before the style list is rebuilt for
            // that year.
            yearAdapter.setSelectedIndex(position);
            showCarList(year);
            if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
                MobclickAgent.onEvent(context, "z5_1_4_2");
            } else {
                MobclickAgent.onEvent(context, "z5_2_4_2");
            }
        }
    };

    /**
     * Any value other than 1 or 2 sends no event; each case picks its id by whether the screen was
     * entered from TAB_SELECT_CAR.
     */
    private void trackAction(int which) {
        switch (which) {
            case 1:
                // 申请贷款
                if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
                    MobclickAgent.onEvent(this, "3_7_1_2_1_1");
                } else {
                    MobclickAgent.onEvent(this, "3_7_2_4_1");
                }
                break;
            case 2:
                // 点击车机图
                if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
                    MobclickAgent.onEvent(this, "z5_1_4_1");
                } else {
                    MobclickAgent.onEvent(this, "z5_2_4_1");
                }

                break;
            default:
        }
    }

    /**
     * Counts as having pictures only when picCount parses to a non-zero integer: "12" gives true
     * and "0" gives false, while null or text such as "abc" makes parseInt throw
     * NumberFormatException, leaving 0 and false. A missing carDetail also gives false.
     */
    private boolean hasPicture() {
        boolean hasPic = false;
        int picCount = 0;
        if (carDetail != null) {
            String count = carDetail.getPicCount();
            try {
                picCount = Integer.parseInt(count);
            } catch (NumberFormatException e) {
            }
        }
        hasPic = picCount != 0;
        return hasPic;
    }

    /**
     * Adds a view painted with guideResId on top of the content's parent, but only when that
     * parent is a FrameLayout; otherwise nothing is shown.
     */
    private void showGuideOverlay() {
        ViewParent parent = getWindow().getDecorView().findViewById(R.id.layout_activity_car_detail).getParent();
        if (parent instanceof FrameLayout) {
            final FrameLayout decorView = (FrameLayout) parent;
            final View overlay = new View(this);
            overlay.setBackgroundResource(guideResId);
            decorView.addView(overlay);
            // Tapping the overlay removes it again.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorView.removeView(v);
                }
            });
        }
    }

}
