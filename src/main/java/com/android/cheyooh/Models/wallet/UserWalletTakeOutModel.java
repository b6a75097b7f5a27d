/*
 * Holds one wallet withdrawal, the amount and the bank card it goes to. Each field is set through
 * its own setter, with no parsing or checks here.
 */
package com.android.cheyooh.Models.wallet;

import java.io.Serializable;

/**
 * A withdrawal of the wallet balance to a bank card.
 */
public class UserWalletTakeOutModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The amount is kept as a string, for example "50.00", so nothing here turns it into a number
	 * or checks its range.
	 */
	private String moneyAmount;
	private String province;
	private String city;
	private String bankName;
	private String cardNumber;
	private String name;

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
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
