/*
 * Fetches the violation details that a user still has to supply, using a request id and key
 * appended to the base URL. The reply is parsed by QueryUserInfoResultData.
 */
package com.android.cheyooh.engine.violate;

import android.content.Context;

import com.android.cheyooh.f.b.violate.QueryUserInfoResultData;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.StringUtils;

/**
 * @className: QueryWzUserInfoEngine
 * @packageName: com.android.cheyooh.net.request.violate
 * @description: 查询需提交的违章信息类。
 */
public class QueryWzUserInfoEngine extends BaseNetEngine {

    /**
     * Field initialisers run before the constructor body, so getRequestName already returns this
     * name when the parser is created.
     */
    private String serviceName = "query_wz_user_info";

    String requestId;

    private String requestKey;

    public QueryWzUserInfoEngine(String requestKey, String requestId) {
        this.requestId = requestId;
        this.requestKey = requestKey;

        this.resultData = new QueryUserInfoResultData(this.getRequestName());
    }

    @Override
    protected String getRequestName() {
        return serviceName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is passed through, and nothing is added.
        if (url == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(url);
        // '&' is used when a '?' appears past index 0, and '?' otherwise.
        if (url.indexOf("?") > 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        // requestId is appended as given, while requestKey goes through StringUtils.urlEncode.
        sb.append("requestid").append("=")
                .append(requestId)
                .append("").append(StringUtils.urlEncode(requestKey));

        return sb.toString();
    }


}
