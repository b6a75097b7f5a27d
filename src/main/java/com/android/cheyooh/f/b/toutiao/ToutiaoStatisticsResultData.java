/*
 * Judges the request only by the inherited response code being 200. It logs that code and never
 * reads the stream.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class ToutiaoStatisticsResultData extends BaseResultData {


	public ToutiaoStatisticsResultData() {
		super();
	}
	
	@Override
	public boolean parse(InputStream inStream) {
		LogUtil.info("ToutiaoStatisticsResultData", "responseCode: " + getResponseCode());
		return getResponseCode() == 200;
	}
}
