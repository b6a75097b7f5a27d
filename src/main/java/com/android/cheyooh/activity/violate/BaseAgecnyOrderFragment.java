/*
 * Provides the shared paging list behaviour for the order tabs. Each subclass supplies an
 * OrderType, and the fragment requests that type's orders page by page on a background thread
 * through NetTask. It appends the results to orders and switches between list, loading, empty and
 * error states. createContentView must run before any load, because it builds the list, loading
 * view and dialog. reloadOrders must run before loadOrders, because it creates the engine and the
 * task that loadOrders uses.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.violation.AgencyOrderBaseAdapter;
import com.android.cheyooh.a.violation.AgencyOrderWaitPayAdapter;
import com.android.cheyooh.interfaces.IAgencyOrderDelegate;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.engine.violate.AgencyOrderListEngine;
import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类，处理列表
 */
public abstract class BaseAgecnyOrderFragment extends Fragment implements
		AdapterView.OnItemClickListener, NetTask.NetTaskCallback,
		IAgencyOrderDelegate, RefreshingListener, LoadingView.IReloadDataDelegate {

	protected CheyoohApp app;
	protected PullToRefreshListView listView;
	public AgencyOrderBaseAdapter adapter;
	protected NetTask loader;

	private AgencyOrderListEngine taskParams;
	protected AgencyOrderManagerActivity activity;
	private ProgressDialog progressDialog;
	private View contentView;
	/**
	 * The same list is given to the adapter at setup and again in showOrders. Responses append to
	 * it, and a first page replaces its contents.
	 */
	protected List<AgencyOrderModel> orders = new ArrayList<AgencyOrderModel>();
	private int totalPages;
	private boolean isLoadingMore = false;

	/**
	 * This task id is passed to NetTask, and each callback checks it so that only this request's
	 * outcome is handled.
	 */
	protected int TASK_ORDERS = 1;
	protected int pageSize = 2;
	/**
	 * Holds the next page to request. A response handled while it is 0 clears the existing orders
	 * first.
	 */
	protected int pageIndex = 0;
	private boolean headerRefreshing = false;
	protected LoadingView loadingView;
	/**
	 * Set in createContentView. The first successful response decides between the empty view and
	 * the list.
	 */
	protected boolean firstLoad = false;
	protected boolean loading = false;
	protected boolean visibleToUser = false;
	protected boolean hasData = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching this fragment to any other activity type throws ClassCastException here.
		this.activity = (AgencyOrderManagerActivity) activity;
		app = (CheyoohApp) this.activity.getApplication();
	}

	protected View createContentView(LayoutInflater inflater, int res) {
		contentView = inflater.inflate(res, null);
		initListView();
		initLoadingView();
		firstLoad = true;
        initProgressDialog();

		// Records the visibility hint as of view creation, for subclasses to read.
		visibleToUser = getUserVisibleHint();
		return contentView;
	}

	/**
	 * Builds a fresh engine and task, then requests the current pageIndex. To restart from the
	 * first page, set pageIndex to 0 before calling this.
	 */
	protected void reloadOrders(){
        initTaskLoader();
        loadOrders();
	}

	protected void initListView() {
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_agecny);
		initAdapter();

		listView.setAdapter(adapter);
		// Both pull directions start disabled. The footer is enabled only after a successful page
		// when more pages remain.
		listView.needToRefreshOnFooter(false);
		listView.needToRefreshOnHeader(false);
		listView.setOnItemClickListener(this);

		listView.setRefreshListener(this);
	}

	protected void initLoadingView() {
		loadingView = new LoadingView(activity, contentView, this);

	}

	protected void showLoading() {
		loadingView.showLoadingView();
		listView.setVisibility(View.GONE);
	}

	protected void hideLoading() {
		loadingView.hideLoadingView();
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * A new engine carries this subclass's order type. The callback is registered on the task so
	 * its results come back to this fragment.
	 */
	private void initTaskLoader() {
		taskParams = new AgencyOrderListEngine(getOrderType());
		loader = new NetTask(activity, taskParams, TASK_ORDERS);
		loader.setCallback(this);
	}
	
	protected void showOrders(List<AgencyOrderModel> orders) {
		// An empty list shows the empty view instead of the list.
		if (orders.size() == 0) {
			showEmpty();
		} else {
			adapter.setList(orders);
			adapter.notifyDataSetChanged();
			showList();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Cancels any running request when the fragment is destroyed and drops the task reference.
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	@Override
	public void cancelOrder(String orderId) {

	}

	@Override
	public void payOrder(String orderId) {

	}

	@Override
	public void applyRefund(String orderId) {

	}

	protected void initProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected abstract OrderType getOrderType();

	/**
	 * strId is a string resource id. The dialog must first be created by initProgressDialog.
	 */
	public void showProgress(int strId) {
		String str = activity.getResources().getString(strId);
		progressDialog.setMessage(str);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

    protected void initAdapter() {
        adapter = new AgencyOrderWaitPayAdapter(activity,orders,getOrderType());
    }


	/**
	 * A subclass returns false to keep footer loading off even when more pages remain.
	 */
	protected boolean enableFooterRefresh() {
		return true;
	}

	@Override
	public void onHeaderRefreshing() {
		//not to do
	}

	@Override
	public void onFooterRefreshing() {
		// The flag tells the success callback to end the footer refreshing state.
		isLoadingMore = true;
		loadOrders();
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine event) {
		if (taskId == TASK_ORDERS) {
			AgencyOrderListResultData results = (AgencyOrderListResultData) event.getResultData();
			// Only result code 0 counts as success. Any other code, or a missing result, shows the
			// error view.
			if (results != null && results.getResultCode() == 0) {
				List<AgencyOrderModel> subOrders = results.getAgencyOrders();
				if(subOrders == null) {
					showError();
					return;
				}
				// The footer is turned off while the response is processed. It is turned back on
				// below only if pages remain.
				listView.needToRefreshOnFooter(false);
				if (isLoadingMore) {
					isLoadingMore = false;
					listView.footerRefreshingCompleted();
				}

				// If the first response is empty, the empty view is shown and the method returns
				// before orders or pageIndex change. A retry therefore requests the same page.
				if (firstLoad) {
					firstLoad = false;
					if(subOrders.size() == 0) {
						showEmpty();
						return;
					} else {
						showList();
					}
				}
				if (pageIndex == 0 && orders != null && orders.size() > 0)
					orders.clear();

                // The paying tab keeps only pay-confirm orders and the already-paid tab keeps all
                // others. The filter runs after paging, so a page can add fewer orders than the
                // server sent.
                if (getOrderType() == OrderType.O_IS_PAYYING) {
                    subOrders = filterOrders(subOrders, true);
                } else if(getOrderType() == OrderType.O_ALEADY_PAY) {
                    subOrders = filterOrders(subOrders, false);
                }
				orders.addAll(subOrders);

                totalPages = results.getTotalPage();
				// The next page is the server's current page plus one. Example: current 0 with
				// total 3 gives pageIndex 1, which is below 3, so the footer turns on. Current 2
				// gives 3, which is not below 3, so the footer stays off.
				pageIndex = results.getCurrentPage();
				pageIndex += 1;

                if (pageIndex >= totalPages) {
                    listView.needToRefreshOnFooter(false);
                } else {
                    listView.needToRefreshOnFooter(enableFooterRefresh());
                }
                showOrders(orders);

                if (headerRefreshing) {
                    listView.headerRefreshingCompleted();
                    headerRefreshing = false;
                }
            }else{
            	showError();
			}
        }
    }

    /**
     * Returns a new list and leaves data unchanged. With pick true only pay-confirm orders are
     * kept; with pick false they are the ones removed.
     */
    private List<AgencyOrderModel> filterOrders(List<AgencyOrderModel> data, boolean pick) {
        List<AgencyOrderModel> targetSet = new ArrayList<AgencyOrderModel>();
        for (AgencyOrderModel subOrder : data) {
            if (pick) {
                if (subOrder.getOrderState() == AgencyOrderModel.OrderState.O_S_PAY_CONFIRM) {
                    targetSet.add(subOrder);
                }
            } else {
                if (subOrder.getOrderState() != AgencyOrderModel.OrderState.O_S_PAY_CONFIRM) {
                    targetSet.add(subOrder);
                }
            }
        }
        return targetSet;
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        if (taskId == TASK_ORDERS) {
        	showError();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        Log.e("currentPount", "get data fail...");
        if (taskId == TASK_ORDERS) {
        	showError();
        }

    }

    /**
     * Requires the taskParams and loader from initTaskLoader. Each call sets the page and starts
     * the same loader on a new thread.
     */
    protected void loadOrders() {

        taskParams.setPageIndex(pageIndex);
        loader.setEngine(taskParams);
        new Thread(loader).start();
    }

	protected void showList() {
		listView.setVisibility(View.VISIBLE);
		hideLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The list wraps the adapter in a HeaderViewListAdapter, so the order is read from the
        // wrapped adapter.
        AgencyOrderModel orderItem = (AgencyOrderModel) ((HeaderViewListAdapter) adapterView.getAdapter())
                .getWrappedAdapter().getItem(position);

        Intent intent = new Intent(activity,AgencyOrderDetailActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable(AgencyOrderDetailActivity.EXTRA_ORDER_ITEM, orderItem);

        intent.putExtras(bundle);

        startActivityForResult(intent, 0);
    }

    protected void showEmpty() {
    	listView.setVisibility(View.GONE);
    	loadingView.showEmptyView(activity.getResources().getString(R.string.agency_no_order), R.drawable.no_order);
    }
    protected void showError() {
    	listView.setVisibility(View.GONE);
    	loadingView.showErrorView(null, -1);
    }
    public boolean isHeaderRefreshing() {
		return headerRefreshing;
	}
    
    public void setHeaderRefreshing(boolean headerRefreshing) {
		this.headerRefreshing = headerRefreshing;
	}
    
    /**
     * Each order type carries a fixed int. The is-paying type has value 4 although it is the
     * second tab.
     */
    public static enum OrderType {
        O_WAIT_PAY(1), O_ALEADY_PAY(2), O_COMPLETE(3),O_IS_PAYYING(4);
        private final int value;

        public int getValue() {
            return value;
        }

        OrderType(int value) {
            this.value = value;
        }
    }

	@Override
	public void reloadData() {
		loadOrders();
	}
}
