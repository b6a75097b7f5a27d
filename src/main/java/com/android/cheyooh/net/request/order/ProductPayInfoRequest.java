/*
 * Places a mall order from an OrderPayModel. The constructor stores the caller's request name and
 * the model and picks an order-info result parser. buildPostBody reads the model's getters into a
 * form body, encoding only the product name and the buyer as UTF-8. The model is read when the
 * body is built, not at construction, so later changes to it are sent.
 */
package com.android.cheyooh.net.request.order;

import android.content.Context;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.xmlresult.OrderInfoResultData;

import java.net.URLEncoder;

/**
 * 商城下单服务
 */
public class ProductPayInfoRequest extends BaseNetEngine {

	private OrderPayModel orderPayModel;

	/**
	 *
	 * @param oRequestName
	 *            Request Name
	 * @param oOrderPayModel
	 *            商城下单model
	 */
	public ProductPayInfoRequest(String oRequestName,
			OrderPayModel oOrderPayModel) {
		super();

		// The caller's name is used as both the request name and the m= value of the body.
		requestName = oRequestName;
		requestMode = 1;

		orderPayModel = oOrderPayModel;

		resultData = new OrderInfoResultData(requestName);
		dataCache = new CachePolicy(false);
	}

	@Override
	protected String getRequestName() {
		return requestName;
	}

	@Override
	protected String buildPostBody(Context oContext) {
		StringBuffer tBuffer = new StringBuffer();
		try {
			tBuffer.append("m=").append(requestName);
			tBuffer.append("&store_id=").append(orderPayModel.getStoreId());
			tBuffer.append("&product_id=").append(orderPayModel.getProductId());
			// Only these two free-text fields are encoded. If the model returns null for either,
			// URLEncoder.encode throws, and the catch returns only the part of the body built
			// before that point. The same happens if the model itself is null.
			tBuffer.append("&product_name=").append(
					URLEncoder.encode(orderPayModel.getProduceName(), "UTF-8"));
			tBuffer.append("&buyer=").append(
					URLEncoder.encode(orderPayModel.getBuyer(), "UTF-8"));
			tBuffer.append("&verify_phone=").append(
					orderPayModel.getVerifyPhone());
			tBuffer.append("&unit_price=").append(orderPayModel.getUnitPrice());
			tBuffer.append("&count=").append(orderPayModel.getCount());
			tBuffer.append("&total_cost=").append(orderPayModel.getTotalPrice());
			// The oil card and chargeType fields are added only when the model returns non-null
			// values. An order with neither ends at total_cost, for example
			// ...&count=2&total_cost=100.
			if (orderPayModel.getOilCard() != null) {
				tBuffer.append("&oilcard=").append(orderPayModel.getOilCard());
			}
			if (orderPayModel.getRechargeType() != null) {
				tBuffer.append("&chargeType=").append(
						orderPayModel.getRechargeType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tBuffer.toString();
	}

}
