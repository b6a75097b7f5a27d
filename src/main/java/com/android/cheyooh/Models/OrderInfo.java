/*
 * Holds one service order as the detail screen reads it. Every value is kept as received, and
 * nothing is computed or checked here.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

/**
 * A service order shown by OrderDetailActivity. Status: 1 unconsumed, 2 cancelled, 3 consumed,
 * 4 evaluated.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Strings throughout, so numbers and times keep the formatting they arrived with.
	 */
	private String orderNo;
	private String createTime;
	private String shopId;
	private String shopName;
	private String contact;
	private String serviceName;
	/**
	 * Both amounts are text; no arithmetic is done on either of them here.
	 */
	private String amount;
	private String payAmount;
	private String coupon;
	private String remark;
	/**
	 * Holds whatever was set; it is 0 until set, which matches none of the listed statuses.
	 */
	private int status;
	private String cancelReason;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
}
