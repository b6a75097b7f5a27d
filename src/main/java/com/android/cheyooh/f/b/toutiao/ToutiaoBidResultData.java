/*
 * Decodes the response stream as a protobuf BidResponse, which getBidResponse returns. parse is
 * true only for a non-null stream whose decoded response has status code 0.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.net.result.BaseResultData;

import java.io.IOException;
import java.io.InputStream;

public class ToutiaoBidResultData extends BaseResultData {

	ToutiaoProto.BidResponse bidResponse;
	
	@Override
	public boolean parse(InputStream inStream) {
		boolean result = false;
		if (null != inStream) {
			try {
				bidResponse = ToutiaoProto.BidResponse.parseFrom(inStream);
				if (null != bidResponse && bidResponse.getStatusCode() == 0) {
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public ToutiaoProto.BidResponse getBidResponse() {
		return bidResponse;
	}
}
