/*
 * Builds the form body for a login. The login type chosen at construction names the request and
 * decides which credential follows the user name. It also decides how the LoginParser is created.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.LoginParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户登陆请求
 * 
 */
public class LoginRequest extends BaseNetEngine {

	/**
	 * This default means password login; only the three-argument constructor replaces it.
	 */
	private String loginType = "user_login";

	private String username;
	private String password;
	private String authCode;

	public LoginRequest(String username, String password) {
		requestMode = 1;

		resultData = new LoginParser();

		this.username = username;
		this.password = password;
	}

	/**
	 * Logs in with an auth code in place of a password. loginType is passed to the parser and also
	 * becomes the request name.
	 */
	public LoginRequest(String username, String authCode, String loginType) {
		requestMode = 1;

		resultData = new LoginParser(loginType);

		this.username = username;
		this.loginType = loginType;
		this.authCode = authCode;
	}

	@Override
	protected String getRequestName() {
		return loginType;
	}

	@Override
	protected String buildPostBody(Context context) {

		StringBuilder sb = new StringBuilder();
		sb.append("un=").append(encode(username));

		// "user_login" adds pw and "User_fast_login" adds authcode. Any other type sends the user
		// name alone.
		if ("user_login".equals(loginType)) {
			sb.append("&pw=").append(encode(password));
		} else if ("User_fast_login".equals(loginType)) {
			sb.append("&authcode=").append(encode(authCode));
		}

		return sb.toString();
	}

	/**
	 * Encodes the value as UTF-8 form data. Null stays null, and if the charset is refused the raw
	 * value is used.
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
