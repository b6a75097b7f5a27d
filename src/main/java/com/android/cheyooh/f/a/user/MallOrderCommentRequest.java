/*
 * Posts a comment on a mall order for "mall_order_comment". The caller's ready-made parameter
 * string is handed to the base engine as extraParams, while the comment text goes in the body.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.result.ApiResponse;

import java.net.URLEncoder;

/**
 * 订单评论请求
 */
public class MallOrderCommentRequest extends BaseNetEngine {

	private String content;

	/**
	 * 构造函数
	 * 
	 * @param params
	 *            要发送的参数
	 */
	public MallOrderCommentRequest(String params, String content) {
		requestMode = 1;
		this.extraParams = params;
		this.content = content;

		resultData = new ApiResponse("mall_order_comment");
	}

	@Override
	protected String getRequestName() {
		return "mall_order_comment";
	}

	@Override
	protected String buildPostBody(Context context) {
		StringBuffer sendData = new StringBuffer();
		try {
			sendData.append("content=");
			// The content is UTF-8 encoded. If any exception is thrown here, the body may be just
			// "content=".
			sendData.append(URLEncoder.encode(content, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sendData.toString();
	}

}
