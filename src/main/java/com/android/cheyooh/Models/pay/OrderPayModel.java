/*
 * Holds the data for one order as it moves through payment, and maps order status codes to display
 * text. The static helpers compare a status string against five codes, "1" to "5", and look up the
 * matching string resource through the given Context. Any other value, null included, gives an
 * empty string. The instance fields fall into groups, each filled by a different constructor:
 * store, product, unit price and count for a purchase; type, activity and order_id for a third
 * case. The remaining fields are filled only through setters. The class is Serializable, so a
 * whole order can be stored or passed as one object.
 */
package com.android.cheyooh.Models.pay;

import android.content.Context;

import com.android.cheyooh.R;

import java.io.Serializable;

public class OrderPayModel implements Serializable{
	
	/**
	 * 待付款
	 */
	private static final String ORDER_STATUS_PAY = "1";
	
	/**
	 * 已支付
	 */
	public static final String ORDER_STATUS_PAY_SUCCESS = "2";
	
	/**
	 * 已退款
	 */
	public static final String ORDER_STATUS_REFUND_SUCCESS = "3";
	
	/**
	 * 已消费
	 */
	public static final String ORDER_STATUS_CONSUMPTION = "4";
	
	/**
	 * 已过期
	 */
	public static final String ORDER_STATUS_EXPIRED = "5";
	
	/**
	 * 是否为待付款状态
	 * @param orderStatus 订单状态
	 */
	public static boolean isPayStatus(String orderStatus) {
		// equals is called on the constant, so a null orderStatus gives false instead of throwing.
		if(ORDER_STATUS_PAY.equals(orderStatus)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取订单状态的显示文字
	 * @param orderStatus 订单状态
	 */
	public static String getOrderStatus(Context context, String orderStatus) {
		// Starts empty so that any status outside the five codes, such as null or "6", returns ""
		// and not null.
		String resultStatus = "";
		if(ORDER_STATUS_PAY.equals(orderStatus)) {
			// 待付款
			resultStatus = context.getResources().getString(R.string.mall_order_status_pay);
		} else if (ORDER_STATUS_PAY_SUCCESS.equals(orderStatus)) {
			// 已支付
			resultStatus = context.getResources().getString(R.string.mall_order_status_pay_success);
		} else if (ORDER_STATUS_REFUND_SUCCESS.equals(orderStatus)) {
			// 已退款
			resultStatus = context.getResources().getString(R.string.mall_order_status_refund_success);
		} else if (ORDER_STATUS_CONSUMPTION.equals(orderStatus)) {
			// 已消费
			resultStatus = context.getResources().getString(R.string.mall_order_status_consumption);
		} else if (ORDER_STATUS_EXPIRED.equals(orderStatus)) {
			// 已过期
			resultStatus = context.getResources().getString(R.string.mall_order_status_expired);
		}
		
		return resultStatus;
	}
	
	/**
	 * 订单操作按钮
	 * @param orderStatus 订单状态
	 */
	public static String getOrderAction(Context context, String orderStatus) {
		String action = "";
		// Refunded status "3" matches no branch and returns "", as do unknown codes and null.
		if(ORDER_STATUS_PAY.equals(orderStatus)) {
			action = context.getResources().getString(R.string.mall_order_action_pay);
		} else if(ORDER_STATUS_PAY_SUCCESS.equals(orderStatus)) {
			// Paid ("2") and expired ("5") both map to the same refund text resource.
			action = context.getResources().getString(R.string.mall_order_action_refund);
		} else if(ORDER_STATUS_CONSUMPTION.equals(orderStatus)) {
			// Consumed ("4") offers the comment action; commentStatus is not checked here.
			action = context.getResources().getString(R.string.mall_order_action_comment);
		} else if (ORDER_STATUS_EXPIRED.equals(orderStatus)) {
			// 已过期
			action = context.getResources().getString(R.string.mall_order_action_refund);
		}
		
		return action;
	}
	
	/** 充值类型 */
	private String rechargeType;

	private String orderId;
	private String imageUrl;
	private String linkUrl;
	private String orderStatus;
	private String commentStatus;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getsUnitPrice() {
		return sUnitPrice;
	}

	public void setsUnitPrice(String sUnitPrice) {
		this.sUnitPrice = sUnitPrice;
	}

	private int type;
	private String activity;
	/**
	 * Separate from orderId: only the three-argument constructor and setOrder_id fill it, while
	 * getOrderId reads the other field.
	 */
	private String order_id;
	/**
	 * Text form of a unit price, held apart from the double unitPrice and not kept in step with
	 * it.
	 */
	private String sUnitPrice;
	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getOilCard() {
		return oilCard;
	}

	public void setOilCard(String oilCard) {
		this.oilCard = oilCard;
	}

	public String getsTotalPrice() {
		return sTotalPrice;
	}

	public void setsTotalPrice(String sTotalPrice) {
		this.sTotalPrice = sTotalPrice;
	}

	/** 油卡账号*/
	private String oilCard;
	/** 小计（总价） */
	private String sTotalPrice;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	private String produceDes;

	
	private String OtherInfo;	//产品其他备注信息
	
	/**
	 * Leaves count and unitPrice at 0, so getTotalPrice returns 0 until both are set.
	 */
	public OrderPayModel() {}
	
	/**
	 * A single-item purchase: count is fixed at 1, so getTotalPrice equals the unit price until
	 * setCount changes it.
	 */
	public OrderPayModel(String storeId, String produceID,
			String produceName, double produceUnitPrice) {
		this.productId = produceID;
		this.storeId = storeId;
		this.unitPrice = produceUnitPrice;
		this.produceName = produceName;
		this.count = 1;
	}
	
	/**
	 * Same as the constructor above with an explicit count; the count is not checked, so 0 or a
	 * negative value goes straight into getTotalPrice.
	 */
	public OrderPayModel(String storeId, String produceID,
			String produceName, double produceUnitPrice, int count) {
		this.productId = produceID;
		this.storeId = storeId;
		this.unitPrice = produceUnitPrice;
		this.produceName = produceName;
		this.count = count;
	}

	/**
	 * Fills only type, activity and order_id; the prices and count stay at 0 and the other strings
	 * at null.
	 */
	public OrderPayModel(int type, String activity, String order_id) {
		this.type=type;
		this.activity=activity;
		this.order_id=order_id;
	}

	public int getCount() {
		return count;
	}
	

	public void setCount(int count) {
		this.count = count;
	}

	private String productId;
	private String storeId;
	/**
	 * Price per item as a double; together with count it is the only input to getTotalPrice.
	 */
	private double unitPrice;
	private double totalPrice;
	private int count;
	private String produceName;
	private String buyer;
	private String verifyPhone;  //用户的手机号

	public String getOtherInfo() {
		return OtherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.OtherInfo = otherInfo;
	}

	public String getProduceDes() {
		return produceDes;
	}

	public void setProduceDes(String produceDes) {
		this.produceDes = produceDes;
	}

	public String getProduceName() {
		return produceName;
	}

	public void setProduceName(String produceName) {
		this.produceName = produceName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}


	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public double getTotalPrice() {
		// Recomputes the total on every call and overwrites the field, so a value stored by
		// setTotalPrice does not survive this call; count 3 and unitPrice 19.9 give about 59.7 in
		// double arithmetic.
		totalPrice = count * unitPrice; 
		return totalPrice;
	}

	/**
	 * The stored value holds only until the next getTotalPrice call recomputes it from count and
	 * unitPrice.
	 */
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getVerifyPhone() {
		return verifyPhone;
	}

	public void setVerifyPhone(String verifyPhone) {
		this.verifyPhone = verifyPhone;
	}
	
	
}
