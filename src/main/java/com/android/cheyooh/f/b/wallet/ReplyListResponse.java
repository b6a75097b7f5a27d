/*
 * Parses a page of replies: the replies element sets the page index and count, and each reply
 * element becomes a ReplyModel. reset rebuilds all state, so the getters show only the last parse.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.Models.user.ReplyModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of replies to the user: {@code <info/>}, {@code <replies currentPage totalPage>} and one
 * {@code <reply .../>} each.
 */
public class ReplyListResponse extends XmlResultData {

    private ArrayList<ReplyModel> replies = new ArrayList<ReplyModel>();
    private int pageIndex;
    private int pageCount;

    public ReplyListResponse() {
        super("user_reply_list");
    }

    @Override
    protected void reset() {
        // Replaced rather than cleared, so a list returned earlier keeps its entries.
        replies = new ArrayList<ReplyModel>();
        pageIndex = 0;
        pageCount = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        // Other elements, info included, are ignored here.
        if ("replies".equals(name)) {
            // Both page values fall back to 0 through toInt.
            pageIndex = toInt(attrs.get("currentPage"), 0);
            pageCount = toInt(attrs.get("totalPage"), 0);
        } else if ("reply".equals(name)) {
            replies.add(ReplyModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<ReplyModel> getReplies() {
        return replies;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
