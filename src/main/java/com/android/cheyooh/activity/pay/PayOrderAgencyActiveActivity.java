/*
 * Adds a panel to the payment screen showing the agency contact's name and phone, taken from the
 * extras "agency_username" and "agency_userphone".
 */
package com.android.cheyooh.activity.pay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

public class PayOrderAgencyActiveActivity extends PayOrderActiveBaseActivity {
	
	LinearLayout agencyLayout;
	
	private TextView agencyUserNameText;
	private TextView agencyUserPhoneText;
	
	private String agencyUsername = "";
	private String agencyUserphone = "";
	
	@Override
	protected ViewGroup createContentView() {
		
		agencyLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_payorder_agency_active, null);
		agencyUserNameText = (TextView) agencyLayout.findViewById(R.id.order_user_name);
		agencyUserPhoneText = (TextView) agencyLayout.findViewById(R.id.order_user_phone);
		return agencyLayout;
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle b = this.getIntent().getExtras();
		if(b != null){
			// Bundle.getString returns null for a missing key, which replaces the empty defaults.
			agencyUsername = b.getString("agency_username");
			agencyUserphone = b.getString("agency_userphone");
		}
	}

	@Override
	protected void refreshOnResume() {
		// The base refresh runs first, then the contact texts are filled.
		super.refreshOnResume();
		agencyUserNameText.setText(agencyUsername);
		agencyUserPhoneText.setText(agencyUserphone);
	}

	/**
	 * Left empty, so cancel result 3 only closes screens and does not open the submit screen.
	 */
	@Override
	protected void goToSubmitOrder() {
			
	}

	
}
