/*
 * Shows one category of oil-card orders in a list. The first time a view is created, it inflates
 * the layout, builds a LoadingView over it and fetches orders on a background NetTask.
 * onTaskRunSuccessful then shows an error view, an empty view, or fills the adapter. The view is
 * cached and reused across onCreateView calls, so the fetch runs once per fragment instance unless
 * LoadingView calls reloadData. The order type comes from newInstance and survives recreation
 * through the arguments Bundle read in onAttach.
 */
package com.android.cheyooh.fragment.oilcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.oilcard.OilOrderAdapter;
import com.android.cheyooh.activity.oilcard.OilOrderManagerActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.oilcard.xml.OilOrderListParser;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.oil.OilOrderListRequest;
import com.android.cheyooh.view.LoadingView;

import java.util.ArrayList;

public class OilOrderListFragment extends Fragment implements
        NetTask.NetTaskCallback, LoadingView.IReloadDataDelegate {

    /**
     * Set in onAttach and used as the context for the adapter, LoadingView, NetTask and resources,
     * so the host must be an OilOrderManagerActivity.
     */
    OilOrderManagerActivity activity;

    protected LoadingView loadingView;
    private View rootView;
    private ListView listView;
    private OilOrderAdapter adapter;
    private ArrayList<OilOrderModel> orders;

    /**
     * Zero-based; requestOrders sends one more than this value to the server.
     */
    private int orderType;

    /**
     * orderType also goes in the arguments Bundle, so a fragment that the system recreates keeps
     * its orderType.
     */
    public static OilOrderListFragment newInstance(int orderType) {
        OilOrderListFragment f = new OilOrderListFragment();
        f.orderType = orderType;
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OilOrderManagerActivity) activity;
        if (getArguments() != null) {
            // Falls back to the field's current value when the key is absent.
            orderType = getArguments().getInt("orderType", orderType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A cached view may still sit in its old container, and adding a view that already has a
        // parent throws, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_oil_order, null);
            // Order matters: initLoadingView needs rootView, and initData calls showLoading, which
            // needs loadingView.
            initViews();
            initLoadingView();
            initData();
        }
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_order_list);
    }

    private void initData() {
        // reloadData also comes through here, so the adapter is built once and reused for every
        // later result.
        if (adapter == null) {
            adapter = new OilOrderAdapter(activity, orderType);
        }
        requestOrders();
    }

    protected void initLoadingView() {
        loadingView = new LoadingView(activity, rootView, this);
    }

    protected void showLoading() {
        loadingView.showLoadingView();
    }

    protected void hideLoading() {
        loadingView.hideLoadingView();
    }

    protected void showEmptyView() {

        loadingView.showEmptyView(activity.getResources().getString(R.string.agency_no_order), R.drawable.no_order);
    }

    protected void showErrorView() {
        loadingView.showErrorView(null, -1);
    }

    private void requestOrders() {
        showLoading();
        // The int addition happens before the string concatenation, so orderType 0 sends "1" and
        // orderType 2 sends "3".
        OilOrderListRequest request = new OilOrderListRequest(orderType + 1 + "", UserInfo.getUserInfo(activity).getMobile());
        // 16 is the task id that both callbacks match on.
        NetTask runner = new NetTask(activity, request, 16);
        runner.setCallback(this);
        new Thread(runner).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {

        switch (taskId) {
            case 16:
                OilOrderListParser parser = (OilOrderListParser) engine.getResultData();

                // A missing parser and any nonzero result code are both treated as failure.
                if (parser == null || parser.getResultCode() != 0) {
                    showErrorView();
                    break;
                }

                orders = parser.getOrders();

                // A null or empty list shows the no-order message and image instead of an empty
                // ListView.
                if (orders == null || orders.size() <= 0) {
                    showEmptyView();
                    break;
                }

                // setAdapter runs on every success, so after a reload the list is rebound to the
                // same adapter holding the new orders.
                hideLoading();
                adapter.setList(orders);
                listView.setAdapter(adapter);
                break;
            default:
                break;
        }

    }

    @Override
    public void onTaskRunError(int taskId) {
        switch (taskId) {
            case 16:
                showErrorView();
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void reloadData() {
        // Invoked through the delegate handed to LoadingView in initLoadingView; it shows loading
        // again and reissues the request with the existing adapter.
        initData();
    }

}
