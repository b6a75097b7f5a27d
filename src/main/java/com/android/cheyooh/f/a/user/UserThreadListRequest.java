/*
 * Requests one page of the user's threads by adding pageIndex to the "user_thread_list" base URL.
 * ThreadListResponse reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.ThreadListResponse;

/**
 * 用户主题列表
 *
 */
public class UserThreadListRequest extends BaseNetEngine {

	private int pageIndex;

	public UserThreadListRequest(int pageIndex) {
		requestMode = 0;
		this.pageIndex = pageIndex;

		resultData = new ThreadListResponse();
	}

	@Override
	protected String getRequestName() {
		return "user_thread_list";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		// A null or empty base URL gives null; no page number is added in that case.
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		url += "&pageIndex=" + pageIndex;

		return url;
	}

}
