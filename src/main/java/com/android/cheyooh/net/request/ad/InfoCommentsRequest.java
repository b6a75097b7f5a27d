/*
 * Requests one page of comments for an item under "info_comments", parsed into a
 * CommentListResult. setPageIndex lets the same object fetch later pages, because buildUrl reads
 * the current index each time it runs.
 */
package com.android.cheyooh.net.request.ad;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.response.ad.CommentListResult;

public class InfoCommentsRequest extends BaseNetEngine {

    private String infoId;

    private int pageIndex;

    public InfoCommentsRequest(String infoId, int pageIndex) {
        this.infoId = infoId;
        this.pageIndex = pageIndex;

        resultData = new CommentListResult(getRequestName());
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected String getRequestName() {
        return "info_comments";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }

        // Joins with "&" when the base already has a query and otherwise starts one with "?"; for
        // example ".../api?m=x" becomes ".../api?m=x&info_id=7&pageIndex=2".
        if (url.indexOf("?") > 0) {
            url += "&info_id=" + infoId + "&pageIndex=" + pageIndex;
        } else {
            url += "?info_id=" + infoId + "&pageIndex=" + pageIndex;
        }

        return url;
    }
}
