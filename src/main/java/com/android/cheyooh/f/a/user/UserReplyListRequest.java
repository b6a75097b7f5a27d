/*
 * Requests one page of the user's replies by adding pageIndex to the "user_reply_list" base URL.
 * ReplyListResponse reads the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.ReplyListResponse;

/**
 * 用户回复列表
 *
 */
public class UserReplyListRequest extends BaseNetEngine {
    
    private int pageIndex;
    
    public UserReplyListRequest(int pageIndex) {
        requestMode = 0;
        this.pageIndex = pageIndex;
        
        resultData = new ReplyListResponse();
    }
    
    @Override
    protected String getRequestName() {
        return "user_reply_list";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null or empty base URL gives null. Otherwise page 2 gives a URL ending "&pageIndex=2".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        
        url += "&pageIndex=" + pageIndex;
        
        return url;
    }
    
}
