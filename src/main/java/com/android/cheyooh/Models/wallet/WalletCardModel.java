/*
 * Serializable bean for one row of the wallet list, with no logic of its own. Each field is read
 * and written through a matching getter and setter, and no setter checks or converts its value.
 * Until they are set, the int fields are 0 and the String fields are null, so a new instance reads
 * as a header row (type 0) whose belongto is 0.
 */
package com.android.cheyooh.Models.wallet;

import java.io.Serializable;

/**
 * A row of the card wallet: a group header (type 0, its name the group) or a card (type 1)
 * with its kind, number, state, validity, use time, value and phone; belongto is the index of
 * its header.
 */
public class WalletCardModel implements Serializable {

	/**
	 * Fixed version ID, so serialization does not derive one from the class shape and the ID stays
	 * the same when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Selects the row kind: 0 for a group header, 1 for a card. Nothing here rejects other values.
	 */
	private int type;
	/**
	 * Index of the header row this card sits under. It only means something for type 1 rows, and
	 * nothing here checks it against a list.
	 */
	private int belongto;
	private String cardName;
	private String cardType;
	private String cardNo;
	private int cardState;
	private String cardTimeLimit;
	private String useTime;
	private String catValues;
	private String phoneNo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBelongto() {
		return belongto;
	}

	public void setBelongto(int belongto) {
		this.belongto = belongto;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardState() {
		return cardState;
	}

	public void setCardState(int cardState) {
		this.cardState = cardState;
	}

	public String getCardTimeLimit() {
		return cardTimeLimit;
	}

	public void setCardTimeLimit(String cardTimeLimit) {
		this.cardTimeLimit = cardTimeLimit;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getCatValues() {
		return catValues;
	}

	public void setCatValues(String catValues) {
		this.catValues = catValues;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
