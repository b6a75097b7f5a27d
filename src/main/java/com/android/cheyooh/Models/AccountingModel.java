/*
 * Holds one expense record in memory and through Java serialization. The kind is a ConsumptionType
 * enum that converts to and from the integer stored in the table. All other members are plain
 * accessors; only getType does a lookup.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/**
 * One bookkeeping entry (table accounting): amount, kind, date "yyyy-MM-dd", remark and the
 * server id once synced.
 */
public class AccountingModel implements Serializable {

	/**
	 * Fixed so the serialized form does not depend on a compiler-computed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local row id; serverId is a separate field that stays null until it is set.
	 */
	private int id;
	private String uid;
	private double amount;
	/**
	 * An entry built without setting a kind reads as OTHER.
	 */
	private ConsumptionType type = ConsumptionType.OTHER;
	private String date;
	private String remark;
	private String serverId;

	/** Kind of a car expense, stored as its value in the accounting table. */
	public enum ConsumptionType {
		OTHER(0), OIL(1), PARKING(2), MAINTAIN(3), WASH(4), INSURANCE(5), FINE(6), REPAIR(7), TOLL(8);

		private final int value;

		ConsumptionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The type of a stored value; an unknown value is OTHER. */
		public static ConsumptionType getType(int value) {
			// Linear search over the nine constants. For example, 3 gives MAINTAIN, and 9 or -1
			// falls through to OTHER.
			for (ConsumptionType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return OTHER;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public ConsumptionType getType() {
		return type;
	}

	public void setType(ConsumptionType type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
