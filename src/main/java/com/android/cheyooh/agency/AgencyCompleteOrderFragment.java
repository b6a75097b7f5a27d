/*
 * Shows the O_COMPLETE tab of agency orders on top of BaseAgecnyOrderFragment, which does the
 * loading and display. The content view is created once and reused, and orders are loaded the
 * first time the tab becomes visible.
 */
package com.android.cheyooh.agency;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;

public class AgencyCompleteOrderFragment extends BaseAgecnyOrderFragment {

	private View fragmentView;

	public AgencyCompleteOrderFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("currentPoint", " AgencyCompleteOrderFragment onCreateView");
		// The cached view is detached from its previous parent so the new container can add it
		// again.
		if (fragmentView != null) {
			ViewGroup p = (ViewGroup) fragmentView.getParent();
			if (p != null) {
				p.removeView(fragmentView);
			}
			Log.e("currentPoint", "UserVisible :" + visibleToUser);
			return fragmentView;
		}
		fragmentView = createContentView(inflater, R.layout.fragment_agency_aleady_pay);
		return fragmentView;
	}

	@Override
	protected OrderType getOrderType() {
		return OrderType.O_COMPLETE;
	}
	
	 @Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
		    super.setUserVisibleHint(isVisibleToUser);
		    visibleToUser = isVisibleToUser;
		    // hasData makes this a one-time load. Unlike the other order tabs, an active header
		    // refresh does not trigger a reload here.
		    if(visibleToUser && !hasData ){
		        reloadOrders();
				hasData = true;
		    }
		}

}
