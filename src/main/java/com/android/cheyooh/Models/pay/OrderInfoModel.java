package com.android.cheyooh.Models.pay;

import java.io.Serializable;
import java.util.Map;

/**
 * An order about to be paid: order id (may be a comma list), serial number, total cost, count,
 * and the store and product of a mall order.
 */
public class OrderInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	/**
	 * The field and its accessors keep the serial_no spelling of the attribute.
	 */
	private String serial_no;
	private double totalCost;
	private int count;
	private String storeId;
	private String productId;
	private String productName;

	/** Reads an <order_info> tag: order_id, serial_no, total_cost, count, store_id, product_id,
	 * product_name. */
	public static OrderInfoModel buildFromXmlMap(Map<String, String> map) {
		// With a null map every string field stays null, and both totalCost and count stay 0.
		OrderInfoModel model = new OrderInfoModel();
		if (map == null) {
			return model;
		}
		model.setOrderId(map.get("order_id"));
		model.setSerial_no(map.get("serial_no"));
		// Blank or unreadable totals become 0.0, so a 0 here cannot tell a free order from a
		// missing total.
		model.setTotalCost(toDouble(map.get("total_cost")));
		model.setCount(toInt(map.get("count")));
		model.setStoreId(map.get("store_id"));
		model.setProductId(map.get("product_id"));
		model.setProductName(map.get("product_name"));
		return model;
	}

	/**
	 * Parses through double and then truncates, so "2" and "2.9" both give 2, "-1.5" gives -1, and
	 * "abc" or "   " gives 0. A value beyond int range, such as "1e10", saturates to 2147483647 by
	 * Java's double-to-int narrowing.
	 */
	private static int toInt(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Trims before parsing, so " 12.50 " gives 12.5; null, blank and unreadable text all give 0.
	 */
	private static double toDouble(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}


	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
