/*
 * Shows one tab of agency orders by passing OrderType.O_ALEADY_PAY to BaseAgecnyOrderFragment,
 * which holds the orders list, paging and display. The content view is built once and returned
 * again on later onCreateView calls. applyRefund opens RefundActivity with request code 1. On an
 * OK result, onActivityResult marks the returned order O_S_REFUND in the shared list and redraws
 * it. setUserVisibleHint reloads when the tab becomes visible for the first time, or while a
 * header refresh is running.
 */
package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.activity.violate.RefundActivity;
import com.umeng.analytics.MobclickAgent;

public class AgencyAlreadyPayOrderFragment extends BaseAgecnyOrderFragment {

	private View fragmentView;

	public AgencyAlreadyPayOrderFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("currentPoint", "AgencyAlreadyPayOrderFragment onCreateView( )");
		// A cached view may still be inside its old container, and Android refuses to add a view
		// that already has a parent, so it is detached first.
		if (fragmentView != null) {
			ViewGroup p = (ViewGroup) fragmentView.getParent();
			if (p != null) {
				p.removeView(fragmentView);
			}
			return fragmentView;
		}
		fragmentView = createContentView(inflater, R.layout.fragment_agency_aleady_pay);
		return fragmentView;
	}

	@Override
	protected OrderType getOrderType() {
		return OrderType.O_ALEADY_PAY;
	}
	
	/**
	 * 申请退款
	 */
	@Override
	public void applyRefund(String mOrderId) {
		MobclickAgent.onEvent(activity, "4_2_6_5_1");
		
		Intent i = new Intent(activity, RefundActivity.class);
		i.putExtra(RefundActivity.EXTRA_ORDER_ID, mOrderId);
		// Request code 1 is the one onActivityResult matches in its case 1 branch.
		startActivityForResult(i, 1);
	}
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (resultCode == Activity.RESULT_OK) {
			 switch (requestCode) {
			 case 1:
				 // Only the first order whose id matches is changed. A null or empty id leaves the
				 // list untouched.
				 String mOrderId = data.getStringExtra(RefundActivity.EXTRA_ORDER_ID);
				 if (!TextUtils.isEmpty(mOrderId)) {
					 for (AgencyOrderModel mAgencyOrderModel : orders) {
						if (mAgencyOrderModel.getOrderId().equals(mOrderId)) {
							mAgencyOrderModel.setOrderState(AgencyOrderModel.OrderState.O_S_REFUND);
							break;
						}
					}
					showOrders(orders);
				 }
				 break;
			 default:
				 break;
			 }
		 }
    }
	
	 @Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
		    super.setUserVisibleHint(isVisibleToUser);
		    // Read before visibleToUser is updated. A reload runs when the tab is visible and
		    // either hasData is false or a header refresh is active.
		    boolean isHeaderRefreshing = isHeaderRefreshing();
		    visibleToUser = isVisibleToUser;
		    if(visibleToUser && (!hasData || isHeaderRefreshing)){
		    	if (isHeaderRefreshing) {
		    		firstLoad = true;
			    	listView.startHeaderRefresh();
			    	// The loading view is shown only when no orders are on screen yet, so rows
			    	// that are already loaded stay visible during the refresh.
			    	if (fragmentView != null && orders.size() == 0) {
						showLoading();
					}
				}
		       
		        pageIndex = 0;
		        reloadOrders();
				hasData = true;
		    }
		}

}
