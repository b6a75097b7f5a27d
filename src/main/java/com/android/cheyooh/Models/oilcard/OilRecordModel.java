/*
 * Maps one record tag of a recharge history into six string fields through buildFromXmlMap and
 * exposes them through plain accessors. No value is parsed, so money and time keep the text the
 * server sent.
 */
package com.android.cheyooh.Models.oilcard;

import java.io.Serializable;
import java.util.Map;

/**
 * One oil-card recharge record: id, title, card number, amount, time and status.
 */
public class OilRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String cardNo;
	private String money;
	private String time;
	private String status;

	/** Reads a <record> tag: id, title, card_no, money, time, status. */
	public static OilRecordModel buildFromXmlMap(Map<String, String> map) {
		// A null map returns a record with every field null instead of throwing, so callers always
		// get an object and must expect null fields.
		OilRecordModel model = new OilRecordModel();
		if (map == null) {
			return model;
		}
		model.setId(map.get("id"));
		model.setTitle(map.get("title"));
		// The attribute is card_no with an underscore while the field is cardNo; a missing
		// attribute leaves the field null.
		model.setCardNo(map.get("card_no"));
		model.setMoney(map.get("money"));
		model.setTime(map.get("time"));
		model.setStatus(map.get("status"));
		return model;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
