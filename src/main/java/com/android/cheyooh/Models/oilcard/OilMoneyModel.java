/*
 * Carries one amount of an oil-card package as plain fields that are set and read through
 * accessors; nothing is parsed or checked here.
 */
package com.android.cheyooh.Models.oilcard;

import java.io.Serializable;

/**
 * One amount of an oil-card package: monthly sum, product id, shown and actual price.
 */
public class OilMoneyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The monthly sum is a whole number, while both prices stay strings exactly as set, so any
	 * arithmetic on them needs parsing by the caller.
	 */
	private int sum;
	private String productId;
	private String displayPrice;
	private String actualPrice;

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDisplayPrice() {
		return displayPrice;
	}

	public void setDisplayPrice(String displayPrice) {
		this.displayPrice = displayPrice;
	}

	public String getActualPrice() {
		return actualPrice;
	}

	public void setActualPrice(String actualPrice) {
		this.actualPrice = actualPrice;
	}
}
