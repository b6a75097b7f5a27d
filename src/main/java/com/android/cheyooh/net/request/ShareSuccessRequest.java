/*
 * Reports a successful share by adding the shared URL, encoded with Uri.encode, to the base URL.
 */
package com.android.cheyooh.net.request;

import android.content.Context;
import android.net.Uri;

import com.android.cheyooh.net.response.StatusResponse;

public class ShareSuccessRequest extends BaseNetEngine {
	
	private String url;
	
	public ShareSuccessRequest(String url) {
		this.url = url;
		requestMode = 0;
        resultData = new StatusResponse("share_success");
	}
	
	@Override
	protected String getRequestName() {
		return "share_success";
	}
	
	@Override
	protected String buildUrl(Context context) {
	    String baseUrl = super.buildUrl(context);
		if (baseUrl == null)
            return null;
		// & is used unconditionally, so the base URL must already carry a query string.
		return baseUrl + "&url=" + Uri.encode(url);
	}

}
