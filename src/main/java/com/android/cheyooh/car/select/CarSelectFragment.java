/*
 * Lets the user pick a car in two steps: a list of master entries is fetched and shown, and
 * tapping one opens a sliding menu listing the brand entries that belong to it, fetched by a
 * second request. Three asynchronous requests report back through the same pair of callbacks, and
 * the task codes tell them apart. Loading masters on first view creation can trigger an ad
 * request, whose result rebuilds the master list with a banner header. The argument selectType
 * decides whether a chosen brand entry is returned to the caller as an activity result or opens
 * the price-inquiry screen.
 */
package com.android.cheyooh.car.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.Models.car.TwoValue;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.adapter.car.CarBrandAdapter2;
import com.android.cheyooh.adapter.car.CarBrandListAdapter;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.quotes.AdvertisementRequest;
import com.android.cheyooh.net.request.quotes.CarBrandRequest;
import com.android.cheyooh.net.request.quotes.CarMasterRequest;
import com.android.cheyooh.net.response.quotes.AdvertisementResponse;
import com.android.cheyooh.net.response.quotes.CarBrandResponse;
import com.android.cheyooh.net.response.quotes.CarMasterResponse;
import com.android.cheyooh.report.ActionReporter;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.bannerview.BannerView;
import com.android.cheyooh.view.car.FilterView;
import com.android.cheyooh.view.car.HotCarTypeGridView;
import com.android.cheyooh.view.car.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentName: CarSelectFragment.<br/>
 * FragmentFunction: 选择车型。<br/>
 * PackageName: com.android.cheyooh.car.select<br/>
 */
public class CarSelectFragment extends QuoteBaseFragment implements AdapterView.OnItemClickListener,
        OnAdActivityClickListener, LoadingView.IReloadDataDelegate, HotCarTypeGridView.OnHotCarTypeCelectListener {
    /**
     * Task codes passed with each request and checked in onTaskRunSuccessful and onTaskRunError to
     * route the reply; each must stay distinct.
     */
    private static final int MASTER_TASK_CODE = 0;
    private static final int BRAND_TASK_CODE = 1;
    private static final int ADVERTISEMENT_TASK_CODE = 2;

	private PinnedHeaderListView masterListView;
	private CarBrandAdapter2 adapter;
	private List<CarMasterModel> masterList;
	private List<CarBrandModel> brandList;
	private BannerView bannerView;
	private PinnedHeaderListView brandListView;

	private FilterView filterView;
	private View allCarHeaderView;
	private LoadingView loadingView;
	private TextView noBrandText;

    /**
     * Index into masterList, with header rows already subtracted, whose brands were last
     * requested. It starts at 0, and onCarTypeSelect sets it to -1 so that the next tap on any row
     * reloads.
     */
    private int selectedPosition;//正在选中的位置，上次在哪个车型后面打开的品牌列表。


    /**
     * Sent with both the master and the brand requests; onCreateView sets it to "3" when
     * selectType is 1 and to "1" otherwise.
     */
    private String masterType = "1";
    private SlidingMenu slidingMenu;

    /**
     * 从此选择车型的目的。
     * 0表示 选择车系后进入询价
     * 1表示 选择车系后返回结果
     */
    private int selectType = 0;
    /**
     * Passed to CarBrandListAdapter; when arguments exist it is replaced by their "showSubPrice"
     * value, which is false if that key is absent.
     */
    private boolean showSubPrice = true;

    /**
	 * fragment create view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built once and kept; when the view is recreated it is detached from its
		// old parent so it can be returned again, and no new request is started.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			inflateView(inflater, R.layout.layout_fragment_quotes_car_select);
			setTitleBar(R.string.quotes_select_car_type);
			Bundle args = getArguments();
            if(args != null){
                selectType = args.getInt("type",0);
                showSubPrice = args.getBoolean("showSubPrice");
            }
            if(selectType == 1){
                masterType = "3";
            }else{
                masterType = "1";
            }
            initViews();
			loadMasters();
		}
		return rootView;
	}

	private void initViews() {
		if (bannerView == null) {
			// Banner clicks come back to onAdItemClick through this fragment.
			bannerView = new BannerView(activity, false, 100);
			bannerView.setBannerClickListener(this);
			bannerView.setClickable(true);
		}
		if (masterListView == null) {
			masterListView = (PinnedHeaderListView) rootView.findViewById(R.id.list_view);
		}
		if (filterView == null) {
			filterView = (FilterView) rootView.findViewById(R.id.list_filter);
		}
		if (brandListView == null) {
			brandListView = (PinnedHeaderListView) rootView.findViewById(R.id.choose_car_by_brand_list_listview);
			brandListView.setOnItemClickListener(brandClickListener);
		}
		// Header used only when selectType is 1; tapping it returns "0" as the series id, with the
		// generic car_types label as its name.
		if (allCarHeaderView == null) {
            allCarHeaderView = View.inflate(activity, R.layout.item_all_car_headerview, null);
			allCarHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    MobclickAgent.onEvent(activity,"z1_3_1_5_1");
                    setResultAndFinish("0",getString(R.string.car_types));
				}
			});
		}
		noBrandText = (TextView) rootView.findViewById(R.id.choose_car_by_brand_no_brand);
		// A new LoadingView is created on each call, unlike the views above, which are kept once
		// found.
		loadingView = new LoadingView(activity, rootView, this);

        slidingMenu = (SlidingMenu) rootView.findViewById(R.id.id_menu);
    }
	
	
	/**
	 * 加载广告
	 */
	private void loadBanners() {
		AdvertisementRequest request = new AdvertisementRequest(activity);
		ActivityUtil.startTaskWithCode(activity, request, this, ADVERTISEMENT_TASK_CODE);
	}

	/**
	 * 加载车型
	 */
	private void loadMasters() {
		// Hides the master list behind the loading view until MASTER_TASK_CODE reports back.
		showLoading();
		CarMasterRequest request = new CarMasterRequest(activity, masterType);
		ActivityUtil.startTaskWithCode(activity, request, this, MASTER_TASK_CODE);
	}

	/**
	 * 加载品牌
	 */
	private void loadBrands(String masterType) {
		// The parameter shadows the field: the parameter is the id of the tapped master entry, and
		// this.masterType is the mode chosen in onCreateView.
		CarBrandRequest request = new CarBrandRequest(activity,masterType,this.masterType);
		ActivityUtil.startTaskWithCode(activity, request, this, BRAND_TASK_CODE);
	}


	private void showMasterList() {
		masterListView.setVisibility(View.VISIBLE);
		loadingView.hideLoadingView();
	}

	private void showLoadError() {
		masterListView.setVisibility(View.GONE);
		loadingView.showErrorView(activity.getResources().getString(R.string.load_faild_please_try_again), -1);
	}

	private void showLoading() {
		masterListView.setVisibility(View.GONE);
		loadingView.showLoadingView();
	}

    private void showBrandLoading(){
        noBrandText.setVisibility(View.GONE);
        // Makes the loading view's background transparent, so the spinner shows over the list
        // instead of hiding it.
        loadingView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        loadingView.showLargeWaitting();
    }

	private void hideLoading() {
		loadingView.hideLoadingView();
	}

	private void showEmpty() {
		masterListView.setVisibility(View.GONE);
		loadingView.showEmptyView(activity.getResources().getString(R.string.no_brand_category_forum),
				R.drawable.no_order);
	}

	/**
	 * May run twice per load, first without a banner once the masters arrive and again once the ad
	 * reply arrives, so the old headers and adapter are removed first; ListView on older platform
	 * versions only accepts headers added before an adapter is set.
	 */
	private void setupMasterList(boolean hasBanner) {
		adapter = new CarBrandAdapter2(activity, masterList);
        //点击热门车型的图标的回调。
        adapter.setOnHotCarTypeSelectListener(this);
		masterListView.removeHeaderView(bannerView);
		masterListView.removeHeaderView(allCarHeaderView);
		masterListView.setAdapter(null);
        //车型表
        if(selectType == 1){
            masterListView.addHeaderView(allCarHeaderView);
        }else{
            if (hasBanner) {
                masterListView.addHeaderView(bannerView);
                bannerView.startSwitch();
            }
        }

        // The adapter needs the header count to map list positions to masterList indexes.
        adapter.setHeaderViewsCount(masterListView.getHeaderViewsCount());
		//设置浮动条
		masterListView.setPinnedHeaderView(activity.getLayoutInflater().inflate(
				R.layout.car_list_section, masterListView, false));
		masterListView.setAdapter(adapter);
		masterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state closes an open brand menu and drops its spinner.
                if(slidingMenu.isOpen()){
                    hideLoading();
                    slidingMenu.closeCarBrand();
                }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the side index and the highlighted entry in step with the first visible
				// row while the list scrolls.
				filterView.setCurrentListIndex(firstVisibleItem);//设置顶部当前的 车标。
				adapter.highlightPosition(firstVisibleItem,false); //选中品牌图标。
				if (view.getVisibility() != View.GONE) {
					if (view instanceof PinnedHeaderListView) {
						((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
					}
					//如果现在显示的是加载动画，则关闭他。
					hideLoading();
				}
			}
		});
        masterListView.setOnItemClickListener(this);

        //右侧快速索引的数据
        List<TwoValue> twoValues = new ArrayList<TwoValue>();
        CarMasterModel carMasterModel;
        //1，遍历List，找到要显示的车型。type=0
        for (int i = 0; i < masterList.size(); i++) {
            carMasterModel = masterList.get(i);
            if (0 != carMasterModel.getType()) {
                continue;
            }
            String title = carMasterModel.getName().substring(0, 1);
            if ("热".equals(title)) {
                title = "$";
            }
            twoValues.add(new TwoValue(title, carMasterModel.getBelongTo()));
        }
        filterView.setArray(twoValues);
		// FilterView gets the list so that a tap on the index can scroll to the matching row.
		filterView.setListView(masterListView);
	}

	private void showBrandList(){
        LogUtil.debug(getTag()," size "+masterList.size());
        brandListView.setVisibility(View.VISIBLE);
        noBrandText.setVisibility(View.GONE);
        // A fresh adapter is built for each brand reply, so no rows from an earlier master entry
        // remain.
        CarBrandListAdapter adapter = new CarBrandListAdapter(activity, brandList,showSubPrice);
        brandListView.setPinnedHeaderView(activity.getLayoutInflater().inflate(
                R.layout.car_list_section, brandListView, false));
        adapter.setList(brandList);
        brandListView.setAdapter(adapter);
        brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getVisibility() != View.GONE) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                    }
                }
            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
        // Banner rotation runs only while the fragment is resumed and is paused in onPause.
        bannerView.startSwitch();
    }

	@Override
	public void onPause() {
		super.onPause();
		bannerView.stopSwitch();
	}

	/**
	 * 点击广告
	 */
	@Override
	public void onAdItemClick(AdvertisementModel ad) {
		ActivityUtil.handleAdClick(activity, ad, "ad_cpc_statistics");
	}

	@Override
	public void onTaskRunSuccessful(int taskCode, BaseNetEngine taskEngine) {
		if (taskCode == MASTER_TASK_CODE) {
			CarMasterResponse response = (CarMasterResponse)taskEngine.getResultData();
			if(response.getErrorCode() == 0){
				masterList = response.getMasterList();
				
				// With no masters, the engine's cache is released and the empty view replaces the
				// list.
				if (masterList == null || masterList.size() == 0) {
					taskEngine.releaseCache();
					showEmpty();
					return;
				}
                //只有普通的选择车型显示广告。
                if(selectType == 0){
                    //加载广告
                    loadBanners();
                }

                // The list is shown at once without a banner; when selectType is 0, the ad reply
                // later rebuilds it.
                showMasterList();
                setupMasterList(false);
				activity.refreshTab(CarQuotesMainActivity.TAB_SELECT_CAR);
			} else {
				//网络加载失败了，显示错误，并提示用户重试。
				showLoadError();
			}
		} else if (taskCode == BRAND_TASK_CODE) {
			CarBrandResponse response = (CarBrandResponse)taskEngine.getResultData();
			if(response.getErrorCode() == 0){
				ArrayList<CarBrandModel> brandList = response.getBrandList();
				hideLoading();
				// A null brand list only hides the spinner, so whatever the menu showed before
				// stays in place.
				if (brandList == null) {
					return;
				}
				if(brandList.size() > 0){
                    //成功，品牌有数据，显示。
                    this.brandList = brandList;
                    showBrandList();
				} else {
					//没有品牌 =》 显示无车系 内容。
					taskEngine.releaseCache();
					brandListView.setVisibility(View.GONE);
					noBrandText.setVisibility(View.VISIBLE);
				}
			}
		} else if (taskCode == ADVERTISEMENT_TASK_CODE) {
			AdvertisementResponse response = (AdvertisementResponse)taskEngine.getResultData();
			if(response.getErrorCode() == 0){
				
				ArrayList<AdvertisementModel> banners = response.getAdList();

				// Even without ads, the list is rebuilt so that the same setup path runs once the
				// ad request ends.
				if (banners == null || banners.size() <= 0) {
					setupMasterList(false);
					return;
				}
				bannerView.setBanners(banners);
				setupMasterList(true);
			}
		}
	}

	@Override
	public void onTaskRunError(int taskCode) {
		// A failed ad request is ignored, so the list shown after the master load stays as it was.
		if (taskCode == BRAND_TASK_CODE) {
            //加载失败，隐藏品牌列表
			brandListView.setVisibility(View.GONE);
            //显示加载失败的提示
			noBrandText.setVisibility(View.VISIBLE);
            // The no-brand text view is reused to show the retry message.
            noBrandText.setText(R.string.load_faild_please_try_again);
		} else if (taskCode == MASTER_TASK_CODE) {
			showLoadError();
		}
	}
	
	@Override
	public void onCloseClick() { //关闭广告。
		
	}

	@Override
	public void onActionClick() {
		
	}

    /**
     * 点击热门车型的回调。
     * @param carMasterModel
     */
    @Override
    public void onCarTypeSelect(CarMasterModel carMasterModel) {
        //重置选中位置，再点车型列表时会重新加载品牌。
        selectedPosition = -1;
        // toggle rather than open, so choosing a hot entry while the menu is open closes it.
        slidingMenu.toggle();
        showBrandLoading();
        loadBrands(carMasterModel.getBrandId());
        if (selectType == 1) {
            MobclickAgent.onEvent(activity, "z5_1_1", carMasterModel.getName());
        } else {
            MobclickAgent.onEvent(activity, "z1_3_1_5_3", carMasterModel.getName());
        }
        LogUtil.debug(getTag(), "masterID : " + carMasterModel.getBrandId());
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows; for example, with one banner header a tap at position
		// 3 maps to masterList index 2.
		if (masterListView.getHeaderViewsCount() != 0) {
			position -= masterListView.getHeaderViewsCount();
		}
		
		// 正选中项单击过才需要发送请求加载，否则直接显示正选中项的位置
		if (selectedPosition != position) {
            //模块里的位置，不等于 所选项的位置。
            selectedPosition = position;

            // When the menu is already open, only the old spinner is cleared before the new one
            // starts.
            if(!slidingMenu.isOpen()){
                slidingMenu.openCarBrand();
            }else{
                //如果已经打开了，则需要关闭加载进度条
                hideLoading();
            }
            //改变选择显示
            adapter.setSelectedPosition(position);
            showBrandLoading();
            CarMasterModel carMasterModel = masterList.get(position);
            String carMasterIdStr = carMasterModel.getBrandId();
			loadBrands(carMasterIdStr);

            // 记录选中的品牌
            ActionReporter.report(activity, "saveChooseBrand", 0,
                    ActionReporter.buildBrandParams(activity, carMasterIdStr), null);

            if (selectType == 1) {
                MobclickAgent.onEvent(activity, "z1_3_1_5_2", carMasterModel.getName());
            } else {
                MobclickAgent.onEvent(activity, "z5_1_4", carMasterModel.getName());
            }
        } else {
            //先点击了，点击同一个位置，则打开。
            slidingMenu.openCarBrand();
		}
	}

	

	/**
	 * Despite the parameter names, the values go out as the series id and series name extras with
	 * RESULT_OK.
	 */
	private void setResultAndFinish(String brandId, String brandName) {
		Intent intent = new Intent();
        //这里是车系的东西。车型选完选车系。
		intent.putExtra("carSeriesId", brandId);
		intent.putExtra("carSeriesName", brandName);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * 重新加载数据
	 */
	@Override
	public void reloadData() {
		loadMasters();
	}

    /**
     * The brand list has no header rows, so the position indexes brandList directly.
     */
    private AdapterView.OnItemClickListener brandClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CarBrandModel carBrandModel = brandList.get(position);
            // In result mode the choice ends the screen; otherwise the price-inquiry screen opens
            // for the chosen id, name and picture.
            if(selectType == 1){
                MobclickAgent.onEvent(activity,"z1_3_1_5_5",carBrandModel.getName());
                setResultAndFinish(carBrandModel.getId(), carBrandModel.getName());
            }else{
                AskMinimumPriceActivity.start(activity,carBrandModel.getId(),carBrandModel.getName(),carBrandModel.getPic(), CarQuotesMainActivity.TAB_SELECT_CAR,"pageEnter");
                MobclickAgent.onEvent(activity,"z5_1_3",carBrandModel.getName());
            }
        }
    };

    @Override
    public void onDestroyView() {
        if(slidingMenu != null){
            // Closes the brand menu before the view is destroyed, so it is closed when the kept
            // root view is shown again.
            slidingMenu.closeCarBrand();
        }
        super.onDestroyView();
    }
}
