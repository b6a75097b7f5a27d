/*
 * Registers a user by posting the encoded name and password as a form body for "user_register".
 * RegisterParser reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.RegisterParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户注册请求
 * 
 */
public class RegisterRequest extends BaseNetEngine {

	private String username;
	private String password;

	public RegisterRequest(String username, String password) {

		requestName = "user_register";

		requestMode = 1;

		resultData = new RegisterParser();

		this.username = username;
		this.password = password;
	}

	@Override
	protected String getRequestName() {
		return requestName;
	}

	@Override
	protected String buildPostBody(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("un=").append(encode(username));
		// For example, "a b" and "p&1" give "un=a+b&pw=p%261": encode turns the space into "+" and
		// "&" into "%26".
		sb.append("&pw=").append(encode(password));

		return sb.toString();
	}

	/**
	 * Null stays null; if the charset is refused, the raw value is used.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
