/*
 * Fetches the replies to one comment by adding a comment_id parameter to the "child_comments" base
 * URL; the reply is parsed into a CommentListResult.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.CommentListResult;

/**
 * 获取评论的回复列表
 *
 */
public class CommentRepliesRequest extends BaseNetEngine {
    
    private String commentId;
    
    public CommentRepliesRequest(String commentId) {
        this.commentId = commentId;
        
        resultData = new CommentListResult(getRequestName());
    }
    
    @Override
    protected String getRequestName() {
        return "child_comments";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is passed back as null.
        if (url == null) {
            return url;
        }
        
        if (url.indexOf("?") > 0) {
            url += "&comment_id=" + commentId;
        } else {
            url += "?comment_id=" + commentId;
        }
        
        return url;
    }
    
}
