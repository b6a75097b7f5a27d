/*
 * Lets the user pick one car style from the CarDetailModel passed in the intent. A horizontal list
 * shows the model's years, and a pinned-header list shows the styles for the chosen year. initData
 * reads the extras, and initView binds the views, creates the loading view and calls populateData,
 * which selects the first year. Tapping a year rebuilds the style list. Choosing a style returns
 * it to the caller with RESULT_OK and finishes. sourceTab decides which analytics event ids each
 * action logs.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarListAdapter;
import com.android.cheyooh.adapter.car.CarYearAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HorizontalListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CarTypeSelectActivity extends BaseActivity implements View.OnClickListener,CarListAdapter.CarSelectListener, LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
    
    /**
     * Taken from carDetail in populateData; the first entry is the year shown initially.
     */
    private ArrayList<String> years;

    private CarDetailModel carDetail;

    private CarYearAdapter yearAdapter;

    private HorizontalListView yearListView;

    private PinnedHeaderListView carListView;

    private CarListAdapter carAdapter;

    private String title;

    private LoadingView loadingView;
    
    /**
     * Read from the "from" extra: TAB_SELECT_CAR logs the "z5_1" and "3_7_1" event ids, and any
     * other value logs the alternate set.
     */
    private int sourceTab = CarQuotesMainActivity.TAB_SELECT_CAR;
    
    private int guideImageRes = R.drawable.car_detail_guide;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_select_layout;
    }

    @Override
    protected void initData() {
        // Without extras, carDetail stays null and sourceTab keeps its default, so populateData
        // does nothing and the loading view stays up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("name");
            carDetail = (CarDetailModel)extras.getSerializable("car_detail_model");
            sourceTab = extras.getInt("from", CarQuotesMainActivity.TAB_SELECT_CAR);
        }
    }

    @Override
    protected void initView() {
        initViews();
        createLoadingView(findViewById(R.id.layout_activity_car_detail));
        startLoading();
    }

    @Override
    protected void initListener() {
        TitleBarLayout titleBarLayout = (TitleBarLayout)findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
        titleBarLayout.setTitleText(title);
    }

    @Override
    protected void refreshOnResume() {

    }

    /**
     * The loading view is shown before populateData runs; populateData hides it again only when
     * carDetail is present.
     */
    private void startLoading() {
        loadingView.showLoadingView();
        populateData();
    }

    private void initViews() {
        yearListView = (HorizontalListView)findViewById(R.id.lv_years);
        yearListView.setOnItemClickListener(yearClickListener);
        carListView = (PinnedHeaderListView)findViewById(R.id.lv_cars);
    }

	protected void createLoadingView(View containerView) {
		loadingView = new LoadingView(this, containerView, this);
	}
    
    /*
     * 根据年代请求车型列表
     */
    private void loadCarsForYear(String year) {
        // Builds a fresh adapter for the given year on every call, replacing the previous list
        // contents rather than appending to them.
        carAdapter = new CarListAdapter(this, carDetail.getCarListData(year), this);
        // The header is inflated with the list as parent for layout parameters, but it is not
        // attached (false); the list draws it itself.
        carListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.car_list_section, carListView, false));
        carListView.setAdapter(carAdapter);
        carListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On each scroll the pinned header is repositioned for the first visible item,
                // unless the list is GONE.
                if (view.getVisibility() != View.GONE) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
                    }
                }
            }
        });
        carAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener yearClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes carDetail.getYears(), the same list the year adapter was built
            // from, so the adapter's highlight and the loaded year stay in step.
            String year = carDetail.getYears().get(position);
            yearAdapter.setSelectedPosition(position);
            loadCarsForYear(year);
            if (sourceTab == CarQuotesMainActivity.TAB_SELECT_CAR) {
                MobclickAgent.onEvent(context, "z5_1_4_2");
            } else {
                MobclickAgent.onEvent(context, "z5_2_4_2");
            }
        }
    };
    
    /**
     * The adapter is built from carDetail.getYears(), the list whose positions yearClickListener
     * resolves.
     */
    private void bindYearAdapter() {
        yearAdapter = new CarYearAdapter(this, carDetail.getYears());
        yearListView.setAdapter(yearAdapter);
        yearAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCloseClick() {
        
    }

    @Override
	public void onActionClick() {
        
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
        
    }

    /**
     * With years such as ["2016", "2015"], the year list is bound and "2016"'s styles are loaded.
     * An empty or null year list leaves both lists unbound. The loading view is hidden whenever
     * carDetail is non-null.
     */
    private void populateData() {
        if (carDetail != null) {
            loadingView.hideLoadingView();
            years = carDetail.getYears();
            if (years != null && years.size() > 0) {
                bindYearAdapter();
                loadCarsForYear(years.get(0));
                ArrayList<CarStyleModel> styleList = carDetail.getCarListData(years.get(0));
                if (styleList.size() >= 2) {
                    CarStyleModel styleModel = styleList.get(1);
                    if (styleModel != null) {
                    }
                }
            }
        }
    }
    
    @Override
	public void onClick(View v) {
		// Only bt_apply_loan is handled: the loan event is always logged, but the ad page opens
		// only when the ad model has a non-empty URL.
		switch (v.getId()) {
        case R.id.bt_apply_loan:
        	logLoanEvent(1);
        	if (carDetail.getAdModel() != null && !TextUtils.isEmpty(carDetail.getAdModel().getUrl())) {
            	ActivityUtil.openActivitiesPage(this, carDetail.getAdModel().getUrl(), null);
            }
        	break;
        }
	}
	

	/**
	 * Only type 1 logs anything; the event id depends on sourceTab.
	 */
	private void logLoanEvent(int type) {
        switch (type) {
        case 1:
            if (sourceTab == CarQuotesMainActivity.TAB_SELECT_CAR) {
                MobclickAgent.onEvent(this, "3_7_1_2_1_1");
            } else {
                MobclickAgent.onEvent(this, "3_7_2_4_1");
            }
            break;
        }
    }

    @Override
    public void reloadData() {
        
    }

	/**
	 * Logs the chosen style's name, then returns the CarStyleModel under the key
	 * "car_detail_model". On entry that same key carries a CarDetailModel, so the caller must read
	 * it as a style.
	 */
	@Override
	public void onCarSelected(CarStyleModel mCarStyleModel) {
		if (sourceTab == CarQuotesMainActivity.TAB_SELECT_CAR) {
            MobclickAgent.onEvent(this, "z5_1_4_5", mCarStyleModel.getName());
        } else {
            MobclickAgent.onEvent(this, "z5_2_4_5", mCarStyleModel.getName());
        }
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("car_detail_model", mCarStyleModel);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
