/*
 * Carries the result of confirming a payment: order ids, a pay type, a pay-info string and an
 * optional WeiXinOrder. Two static factories read a Map of string values keyed by response field
 * names, and each returns null when the map is null. buildFromXmlMap does not set weiXinOrder, so
 * a WeiXinOrder built by buildWXOrderFromXmlMap has to be attached through setWeiXinOrder.
 */
package com.android.cheyooh.Models.pay;

import com.android.cheyooh.pay.WeiXinOrder;

import java.util.Map;

public class PayConfirmResultModel {
	
	private String orderId;
	private String AliPayInfo;
	private String payOrderId;
	private int payType;
	private WeiXinOrder weiXinOrder;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getAliPayInfo() {
		return AliPayInfo;
	}
	public void setAliPayInfo(String aliPayInfo) {
		AliPayInfo = aliPayInfo;
	}
	public String getPayOrderId() {
		return payOrderId;
	}
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public WeiXinOrder getWeiXinOrder() {
		return weiXinOrder;
	}
	public void setWeiXinOrder(WeiXinOrder weiXinOrder) {
		this.weiXinOrder = weiXinOrder;
	}
	public static PayConfirmResultModel buildFromXmlMap(Map<String,String> map)
	{
		PayConfirmResultModel payConfirmResultModel=new PayConfirmResultModel();
		if(map==null)
		{
			payConfirmResultModel=null;
		}
		else
		{
			try {
				// Integer.valueOf throws on a missing or non-numeric "pay_type". The catch then
				// skips the remaining setters, so the model comes back with payType 0 and null
				// strings.
				payConfirmResultModel.setPayType(Integer.valueOf(map.get("pay_type")));
				payConfirmResultModel.setOrderId(map.get("order_id"));
				// payOrderId is read from the same "order_id" key as orderId, so both hold the
				// same value.
				payConfirmResultModel.setPayOrderId(map.get("order_id"));
				payConfirmResultModel.setAliPayInfo(map.get("pay_info"));
			} catch (Exception e) {}
		}
		return payConfirmResultModel;
	}
	
	public static WeiXinOrder buildWXOrderFromXmlMap(Map<String,String> map)
	{
		WeiXinOrder weiXinOrder=new WeiXinOrder();
		if(map==null)
		{
			weiXinOrder=null;
		}
		else
		{
			// Any missing key leaves its field null; none of the values is checked.
			weiXinOrder.setAppId(map.get("appid"));
			weiXinOrder.setPartnerId(map.get("partnerid"));
			weiXinOrder.setPrepayId(map.get("prepayid"));
			weiXinOrder.setNonceStr(map.get("noncestr"));
			weiXinOrder.setTimeStamp(map.get("timestamp"));
			weiXinOrder.setSign(map.get("sign"));
		}
		return weiXinOrder;
	}

	
}
