/*
 * Publishes a comment or a reply, choosing the target parameter from the action name passed in.
 * The same name labels the request and its CommentPublishResponse. buildUrl URL-encodes the
 * content, then appends the target id and the content to the inherited URL.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.CommentPublishResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 发表评论和回复
 */
public class PubCommentNewRequest extends BaseNetEngine {

    private String infoId;

    private String content;

    private String actionName;

    public PubCommentNewRequest(String id, String content, String actionName) {
        requestMode = 0;
        this.infoId = id;
        this.content = content;
        this.actionName = actionName;
        resultData = new CommentPublishResponse(actionName);
    }

    @Override
    protected String getRequestName() {
        return actionName;
    }

    @Override
    protected String buildUrl(Context paramContext) {
        String baseUrl = super.buildUrl(paramContext);
        if (baseUrl == null) {
            return null;
        }

        // 对发布评论内容中的特殊字符进行处理
        try {
            // Encoding keeps "&", "=" and non-ASCII text in the comment from breaking the query
            // string.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String prefix;
        // Only "information_pub_comment_new" posts against an information item; any other action
        // is sent as a reply keyed by its parent comment id.
        if (actionName.equals("information_pub_comment_new")) {
            prefix = "information_id";
        } else {
            prefix = "father_comment_id";
        }
        // Without an id, neither the target nor the content is sent.
        if (TextUtils.isEmpty(infoId)) {
            return baseUrl;
        }

        if (baseUrl.indexOf("?") > 0) {
            baseUrl += "&" + prefix + "=" + infoId;
            baseUrl += "&content=" + content;
        } else {
            baseUrl += "?" + prefix + "=" + infoId;
            baseUrl += "&content=" + content;
        }
        return baseUrl;
    }
}
