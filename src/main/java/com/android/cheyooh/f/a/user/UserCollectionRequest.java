/*
 * Lists one page of the user's collections of a given type. It adds type, page, login name and,
 * when known, the location to the base URL. That same full URL is also the key for the cache
 * policy.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.user.CollectEnum;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.cache.CachePolicy;
import com.android.cheyooh.f.b.wallet.CollectListResponse;

public class UserCollectionRequest extends BaseNetEngine {

	private String collectionKey = "user_collection";
	String collectType = CollectEnum.COLLECTION_STORE.getValue();
	int pageIndex = 1;
	LatLng location;
	
	public UserCollectionRequest(Context context, String type, int pageNo, LatLng latLng) {
		
		// These fields must be assigned before buildUrl runs below, because the cache key is built
		// from them.
		collectType = type;
		location = latLng;
		pageIndex = pageNo;
		
		// The cache policy gets the full URL, which differs by type, page, logged-in user and
		// location.
		dataCache = new CachePolicy(true, buildUrl(context));
		requestMode = 0;
		
		resultData = new CollectListResponse(context, collectionKey);
	}

	@Override
	protected String getRequestName() {
		return collectionKey;
	}

	@Override
	protected String buildUrl(Context context) {
		
		String url = super.buildUrl(context);
		if (url == null) {
			return url;
		}
		
		url += "&type=" + collectType;
		url += "&pageIndex=" + pageIndex;
		url += "&userName=" + UserInfo.getUserLogInName(context);
		
		// With no location, lat and lng are left out of the URL.
		if(location != null){
			url += "&lat=" + location.latitude;
			url += "&lng=" + location.longitude;
		}
		
		return url;
	}
	
}
