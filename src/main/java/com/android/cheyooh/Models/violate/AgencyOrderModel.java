/*
 * Reads one agency order from a map of tag attributes. Strings are copied as they are, while
 * penalty, fee and points go through a lenient number parse. The state code is turned into an
 * OrderState. Once built, only the state can change, through setOrderState; every other field is
 * read-only.
 */
package com.android.cheyooh.Models.violate;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * One agency (代办) order from an <agency_order> tag of agency_order_list. Attributes: orderId,
 * submitTime ("yyyy-MM-dd HH:mm:ss"), lpn, date, location, reason, penalty, fee, points,
 * state (code of {@link OrderState}) and failureReason.
 */
public class AgencyOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Order states with the codes the server sends in the state attribute. */
	public enum OrderState {
		/**
		 * Each constant pairs the numeric code used in the state attribute with a display name
		 * returned by getStateName.
		 */
		O_S_UNPAY(0, "待支付"),
		O_S_PAY_FAIL(1, "支付失败"),
		O_S_PAY_CONFIRM(2, "支付确认中"),
		O_S_HANDLEING(3, "办理中"),
		O_S_HANDLE_SUCCESS(4, "办理成功"),
		O_S_HANDLE_FILE(5, "办理失败"),
		O_S_REFUND(6, "退款中"),
		O_S_REFUND_SUCCESS(7, "退款成功"),
		O_S_REFUND_FAIL(8, "退款失败");

		private final int code;
		private final String stateName;

		OrderState(int code, String stateName) {
			this.code = code;
			this.stateName = stateName;
		}

		public String getStateName() {
			return stateName;
		}

		/** The state of a code, or null for an unknown or unreadable code. */
		public static OrderState fromCode(String code) {
			if (TextUtils.isEmpty(code)) {
				return null;
			}
			try {
				// Trims, then parses as an integer. So " 4 " gives O_S_HANDLE_SUCCESS, "9" matches
				// no code and gives null, and "4.0" throws inside and also gives null.
				int c = Integer.parseInt(code.trim());
				for (OrderState state : values()) {
					if (state.code == c) {
						return state;
					}
				}
			} catch (NumberFormatException e) {
				// unknown state
			}
			return null;
		}
	}

	private String orderId;
	private String submitTime;
	private String lpn;
	private String date;
	private String location;
	private String reason;
	private String failureReason;
	private double penalty;
	private double fee;
	private int points;
	private OrderState orderState;

	/** Builds an order from the attributes of one <agency_order> tag. */
	public static AgencyOrderModel createAgencyOrderModel(Map<String, String> map) {
		AgencyOrderModel model = new AgencyOrderModel();
		if (map == null) {
			return model;
		}
		// A missing attribute leaves its string field null, so callers must expect null for any of
		// them.
		model.orderId = map.get("orderId");
		model.submitTime = map.get("submitTime");
		model.lpn = map.get("lpn");
		model.date = map.get("date");
		model.location = map.get("location");
		model.reason = map.get("reason");
		model.failureReason = map.get("failureReason");
		model.penalty = toDouble(map.get("penalty"));
		model.fee = toDouble(map.get("fee"));
		// Points are parsed as a double and then truncated, so "6" gives 6 and "6.5" also gives 6.
		model.points = (int) toDouble(map.get("points"));
		// Null when the state is missing or unknown, so code reading getOrderState must handle
		// null.
		model.orderState = OrderState.fromCode(map.get("state"));
		return model;
	}

	private static double toDouble(String v) {
		// TextUtils.isEmpty treats only null and "" as empty. A value of "  " passes, trims to ""
		// and falls into the catch, so it also gives 0.
		if (TextUtils.isEmpty(v)) {
			return 0;
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public String getLpn() {
		return lpn;
	}

	public String getDate() {
		return date;
	}

	public String getLocation() {
		return location;
	}

	public String getReason() {
		return reason;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public double getPenalty() {
		return penalty;
	}

	public double getFee() {
		return fee;
	}

	public int getPoints() {
		return points;
	}

	public OrderState getOrderState() {
		return orderState;
	}

	public void setOrderState(OrderState orderState) {
		this.orderState = orderState;
	}
}
