/*
 * Completes a user profile for "user_completeInfo". It sends gender, email and an optional
 * nickname as UTF-8 URL-encoded query parameters added with appendParam, and CompleteInfoParser
 * reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.CompleteInfoParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CompleteInfoRequest extends BaseNetEngine {
	private int gender;
	private String email;
	private String nickname;

	public CompleteInfoRequest(int gender, String email, String nickname) {
		requestMode = 0;

		resultData = new CompleteInfoParser();

		this.gender = gender;
		this.email = email;
		this.nickname = nickname;
	}

	@Override
	protected String getRequestName() {
		return "user_completeInfo";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		try {
			// If the charset is refused, the parameters already added stay in place and the URL is
			// still returned.
			url = appendParam(url, "gender",
					URLEncoder.encode(String.valueOf(gender), "UTF-8"));
			url = appendParam(url, "email", URLEncoder.encode(email, "UTF-8"));
			// A null nickname leaves the parameter out altogether.
			if (nickname != null)
				url = appendParam(url, "nickname",
						URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
