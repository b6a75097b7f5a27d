/*
 * Describes a mall page that is opened or shared: its URL, share details, type, store and product
 * ids, and a collect state. Its methods build query strings from those fields. They produce a
 * parameter fragment for collect requests, an open URL with the app's common request parameters,
 * and a share URL with a share redirect flag. Store and product ids fall back to the generic id
 * when unset.
 */
package com.android.cheyooh.Models.mall;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;

import java.io.Serializable;

public class MallHTML5Model implements Serializable {

	private static final long serialVersionUID = 301L;
	private String name;
	private String url;
	private String shareUrl;
	private String type;
	private String id;
	private String store_id;
	private String product_id;
	/**
	 * Starts at "0"; only setCollectState changes it.
	 */
	private String collectState = "0";
	private String shareDetail;
	private String shareImageUrl;
	
	
	private String actionType;

	/**
	 * 查询收藏状态的请求参数
	 */
	public String getMallDetectCollectNetEngineParam() {
		// Every pair starts with "&", so the fragment is appended to a query that already exists.
		// With type "2", no store or product id and id "9", it yields
		// "&type=2&store_id=9&product_id=9".
		StringBuilder builder = new StringBuilder();

		builder.append("&type=").append(getType());
		builder.append("&store_id=").append(getStoreId());
		builder.append("&product_id=").append(getProductId());

		return builder.toString();
	}

	/**
     * 收藏请求参数
     */
    public String getMallCollectNetEngineParam() {
        // The collect request sends exactly the same parameters as the collect-state query.
        return getMallDetectCollectNetEngineParam();
    }

	public String getOpenUrl(Context context) {
		// url must be set before this call, because new StringBuilder(null) throws
		// NullPointerException.
		StringBuilder builder = new StringBuilder(url);
		// The first added pair uses "?" when url has no query yet and "&" otherwise. For example,
		// "/p" becomes "/p?type=..." and "/p?a=1" becomes "/p?a=1&type=...".
		if (url.indexOf("?") == -1) {
			builder.append("?type=").append(getType());
		} else {
			builder.append("&type=").append(getType());
		}
		builder.append("&store_id=").append(getStoreId());
		builder.append("&product_id=").append(getProductId());

		// The common parameters from BaseNetEngine follow the item's own; the share URL leaves
		// them out.
		builder.append(BaseNetEngine.buildCommonParams(context));
		
		return builder.toString();
	}
	
	public String getOpenShareUrl(){
		StringBuilder builder = new StringBuilder(url);
		if (url.indexOf("?") == -1) {
			builder.append("?type=").append(getType());
		} else {
			builder.append("&type=").append(getType());
		}
		builder.append("&store_id=").append(getStoreId());
		builder.append("&product_id=").append(getProductId());
		// Unlike getOpenUrl, no common request parameters are added, so the link carries only the
		// item fields and this flag.
		builder.append("&redirectFlag=share");
		return builder.toString();
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getStoreId() {
		// Falls back to id when no store id was set, so a model with only an id still fills both
		// store_id and product_id.
		return store_id != null ? store_id : id;
	}

	public void setStoreId(String store_id) {
		this.store_id = store_id;
	}

	public String getProductId() {
		// Uses the same fallback to id as getStoreId.
		return product_id != null ? product_id : id;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}

	public String getCollectState() {
		return collectState;
	}

	public void setCollectState(String state) {
		collectState = state;
	}

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

}
