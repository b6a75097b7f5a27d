/*
 * Shows a paged list of cars matching a price, compartment and country filter. The first page and
 * the three chosen conditions come in the fragment arguments. Further pages are fetched as the
 * user pulls up at the footer. Each fetch refills one reusable request with the conditions and
 * page and runs the task on a new thread, which calls back into this fragment. Each successful
 * page is appended to the shared list, and the footer pull stays enabled only while pages remain.
 */
package com.android.cheyooh.car.select;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.adapter.car.CarBrandAdapter;
import com.android.cheyooh.net.request.car.CarListRequest;
import com.android.cheyooh.net.response.car.CarListResponse;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarListFragment extends QuoteBaseFragment implements AdapterView.OnItemClickListener, RefreshingListener,
        LoadingView.IReloadDataDelegate {
    
    private PullToRefreshListView carListView;
    private CarBrandAdapter carListAdapter;
    
    private CarListRequest carListRequest;
    private NetTask carListTask;
    
    /**
     * Page number the next footer fetch asks for; it stays 0 until the first pull, since the list
     * from the arguments already holds page 0.
     */
    private int page = 0;
    /**
     * Set while a footer fetch is pending so that success or error knows to stop the footer
     * spinner.
     */
    private boolean loadingMore = false;
    private int totalPages;
    private List<CarBrandModel> carList = new ArrayList<CarBrandModel>();
    private TextView filterTipView;

    private LoadingView loadingView;
    
    private CarAutoSelectConditionModel selectedPrice;
    private CarAutoSelectConditionModel selectedCompartment;
    private CarAutoSelectConditionModel selectedCountry;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the already built view is detached from its old parent and returned,
        // since Android rejects adding a view that still has a parent; setup runs only on the
        // first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            inflateView(inflater, R.layout.fragment_select_cat_list_layout);
            readArguments();
            initViews();
            setTitleBar(R.string.choose_car);
            initRequest();
        }
        return rootView;
    }
    
    private void readArguments() {
        Bundle bundle = getArguments();
        // These keys, spelling included, must match the ones SelectCarFragment puts in the bundle;
        // with no arguments this line throws, and a missing condition makes initViews throw when
        // it reads the name.
        carList = (List<CarBrandModel>) bundle.getSerializable("select_car_list");
        selectedPrice = (CarAutoSelectConditionModel) bundle.getSerializable("defult_price");
        selectedCompartment = (CarAutoSelectConditionModel) bundle.getSerializable("defult_comprtments");
        selectedCountry = (CarAutoSelectConditionModel) bundle.getSerializable("defult_country");
    }
    
    private void initViews() {
        carListView = (PullToRefreshListView) rootView.findViewById(R.id.choose_car_auto_list_listview);
        carListAdapter = new CarBrandAdapter(activity, carList);
        carListView.setAdapter(carListAdapter);
        // Only a pull at the footer loads more; there is no header refresh.
        carListView.needToRefreshOnFooter(true);
        carListView.needToRefreshOnHeader(false);
        carListView.setRefreshListener(this);
        carListView.setOnItemClickListener(this);
        initLoadingView();
        
        filterTipView = (TextView) rootView.findViewById(R.id.filter_tip_textview);
        filterTipView.setText(selectedPrice.getName() + "," + selectedCompartment.getName() + "," + selectedCountry.getName());
        // The first page arrived with the arguments, so the list is shown at once instead of the
        // loading view.
        showList();
    }
    
    private void initLoadingView() {
        loadingView = new LoadingView(activity, rootView, this);
    }
    
    @Override
    public void onBackClick() {
        // SelectCarFragment adds this fragment through its child fragment manager, so going back
        // removes it from there rather than finishing the activity.
        CarListFragment.this.getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commit();
    }
    
    @Override
    public void onCloseClick() {
        
    }
    
    @Override
    public void onActionClick() {
        
    }
    
    @Override
    public void onHeaderRefreshing() {
        
    }

    @Override
    public void onFooterRefreshing() {
        loadingMore = true;
        // The arguments hold page 0, so the first pull asks for page 1; after that, page already
        // holds the next index set by onTaskRunSuccessful.
        if (page == 0) {
            page += 1;
        }
        loadCarList();
    }
    
    private void loadCarList() {
        // Nothing is sent unless all three conditions are set; price goes by name while
        // compartment and country go by id.
        if (selectedPrice != null && selectedCompartment != null && selectedCountry != null) {
            carListRequest.setPage(page);
            carListRequest.setCountryId(selectedCountry.getId());
            carListRequest.setPrice(selectedPrice.getName());
            carListRequest.setCompartmentId(selectedCompartment.getId());
            carListTask.setEngine(carListRequest);
            new Thread(carListTask).start();
        }
    }
    
    private void initRequest() {
        // One request and task serve every page load, so the request holds only the latest page's
        // parameters.
        carListRequest = new CarListRequest("2");
        carListTask = new NetTask(activity, carListRequest, 0);
        carListTask.setCallback(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes carList directly, the same list the adapter shows.
        trackCarClick(carList.get(position).getName());
        AskMinimumPriceActivity.launch(activity, carList.get(position).getId(),
                carList.get(position).getName(), carList.get(position).getPic(), CarQuotesMainActivity.TAB_AUTO_SELECT, "2");
    }
    
    private void trackCarClick(String carName) {
        MobclickAgent.onEvent(activity, "z5_2_4", carName);
    }
    
    @Override
    public void onTaskRunSuccessful(int eventId, BaseNetEngine engine) {
        CarListResponse response = (CarListResponse) engine.getResultData();
        if (response != null) {
            if (response.getStatus() == 0) {
                List<CarBrandModel> items = response.getCarList();
                if (carList != null) {
                    carListView.needToRefreshOnFooter(false);
                    if (loadingMore) {
                        loadingMore = false;
                        carListView.footerRefreshingCompleted();
                    }
                    carList.addAll(items);
                    totalPages = response.getPageCount();
                    // The next page is the returned index plus one: with index 1 and 3 pages in
                    // all, page becomes 2 and the footer stays on; with index 2 it becomes 3,
                    // which reaches the total, so the footer pull is turned off.
                    page = response.getPageIndex();
                    page++;
                    if (page >= totalPages) {
                        carListView.needToRefreshOnFooter(false);
                    } else {
                        carListView.needToRefreshOnFooter(true);
                    }
                    refreshAdapter();
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int taskEventId) {
        // On failure page is left unchanged, so the next footer pull asks for the same page again.
        if (loadingMore) {
            loadingMore = false;
            carListView.footerRefreshingCompleted();
        }
        
    }
    
    private void refreshAdapter() {
        carListAdapter.setList(carList);
        carListAdapter.notifyDataSetChanged();
    }

    private void showList() {
        carListView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingView();
    }
    
    @Override
    public void reloadData() {
        // Called from the loading view's reload action; it hides the list and refetches the
        // current page with the same conditions.
        showLoading();
        loadCarList();
    }
    
    private void showLoading() {
        carListView.setVisibility(View.GONE);
        loadingView.showLoadingView();
    }
}
