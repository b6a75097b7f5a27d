/*
 * Holds the order id and bank-card details of one refund request as plain fields set one by one
 * through setters. There is no parser, and no field is checked or required here.
 */
package com.android.cheyooh.Models.violate;

import java.io.Serializable;

/**
 * Refund of an agency order to a bank card (sent by RefundEngine).
 */
public class AgecncyRefundModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Links the refund to its agency order; the other five fields describe where the money goes.
	 */
	private String orderId;
	private String province;
	private String city;
	private String bankName;
	private String cardNumber;
	private String name;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
