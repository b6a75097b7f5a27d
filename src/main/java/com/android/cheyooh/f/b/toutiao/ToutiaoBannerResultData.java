/*
 * Reads the whole response stream as text and maps it with Gson onto a ToutiaoBannerModel, which
 * getBannerModel returns. parse succeeds only for a non-empty body whose status_code is 20000.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.breakrules.query.ResponseReader;
import com.android.cheyooh.net.result.BaseResultData;
import com.google.gson.Gson;

import java.io.InputStream;

public class ToutiaoBannerResultData extends BaseResultData {

	ToutiaoBannerModel bannerModel;
	
	@Override
	public boolean parse(InputStream inStream) {
		if (null == inStream) return false;
		boolean result = false;
		try {
			String content = ResponseReader.streamToString(inStream);
			if (null != content && !"".equals(content)) {
				Gson gson = new Gson();
				bannerModel = gson.fromJson(content, ToutiaoBannerModel.class);
				// The model stays assigned even when the status check fails, so getBannerModel can
				// return a non-null model after parse returned false.
				if (null != bannerModel && bannerModel.status_code == 20000) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public ToutiaoBannerModel getBannerModel() {
		return bannerModel;
	}
}
