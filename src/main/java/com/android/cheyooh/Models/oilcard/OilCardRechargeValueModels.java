/*
 * Represents one oil card recharge denomination. It holds an id, the face value as text and as an
 * int, a discount rate, the owning store, and selected and enabled flags. paresXML builds it from
 * a map of parsed strings, and getPrice multiplies the numeric face value by the discount.
 */
package com.android.cheyooh.Models.oilcard;

import android.text.TextUtils;

import java.util.Map;

public class OilCardRechargeValueModels {

	/***
	 * 充值面额ID
	 */
	private String id;
	/**
	 * 面额
	 */
	private String cardValue;
	/**
	 * 折扣（零售价*折扣 = 成本价）
	 */
	private float discount;
	/**
	 * Numeric copy of cardValue, set by paresXML. It stays 0 when cardValue is empty or missing.
	 */
	private int IcardValue;
	private OilCardRechargeStoreModels store;
	private boolean selected = false;
	private boolean enabled = false;
	
	/**
	 * map must not be null. An empty or missing cardValue or discount leaves that number at 0. A
	 * face value like "100.5" makes Integer.parseInt throw NumberFormatException.
	 */
	public static OilCardRechargeValueModels paresXML(Map<String, String> map) {
		OilCardRechargeValueModels value = new OilCardRechargeValueModels();
		value.setId(map.get("id"));
		String cardValueStr = map.get("cardValue");
		value.setCardValue(cardValueStr);
		
		if (!TextUtils.isEmpty(cardValueStr)) {
			int i = Integer.parseInt(cardValueStr);
			value.setIcardValue(i);
		}
		
		String cardDiscount = map.get("discount");
		if (!TextUtils.isEmpty(cardDiscount)) {
			float f = Float.parseFloat(cardDiscount);
			value.setDiscount(f);
		}
		return value;
	}
	
	
	/**
	 * Multiplies the face value by the discount, so 100 with discount 0.98 gives about 98.0. It
	 * returns 0 if either number was never parsed. The float result can carry rounding error.
	 */
	public float getPrice(){
		return this.IcardValue * this.discount;
	}
	
	public OilCardRechargeStoreModels getStore() {
		return store;
	}

	public void setStore(OilCardRechargeStoreModels store) {
		this.store = store;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getIcardValue() {
		return IcardValue;
	}

	public void setIcardValue(int icardValue) {
		IcardValue = icardValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardValue() {
		return cardValue;
	}

	public void setCardValue(String cardValue) {
		this.cardValue = cardValue;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}
}
