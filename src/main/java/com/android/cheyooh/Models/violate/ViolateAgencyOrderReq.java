/*
 * Holds the three values of an agency order submission, set and read through plain accessors. The
 * orderId field carries the joined violation ids, for example "101,102" for two violations, rather
 * than a single order id.
 */
package com.android.cheyooh.Models.violate;

import java.io.Serializable;

/**
 * What submit_agency_order sends: the contact name, the violation ids joined by "," and the phone
 * number.
 */
public class ViolateAgencyOrderReq implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String orderId;
	private String phoneNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
