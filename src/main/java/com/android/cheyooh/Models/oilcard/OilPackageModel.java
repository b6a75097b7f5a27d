/*
 * Groups a package's discount and term with its list of OilMoneyModel amounts, all set and read
 * through plain accessors.
 */
package com.android.cheyooh.Models.oilcard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An oil-card package: discount (10.0 = none), term in months and its amounts.
 */
public class OilPackageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A double kept exactly as set, for example 9.5, with no range check.
	 */
	private double discount;
	private int term;
	/**
	 * Starts as an empty list, but setMoneyModels replaces the whole list and accepts null, so
	 * getMoneyModels can then return null.
	 */
	private ArrayList<OilMoneyModel> moneyModels = new ArrayList<OilMoneyModel>();

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public ArrayList<OilMoneyModel> getMoneyModels() {
		return moneyModels;
	}

	public void setMoneyModels(ArrayList<OilMoneyModel> moneyModels) {
		this.moneyModels = moneyModels;
	}
}
