/*
 * Parses a page of commented threads: the threads element sets the page index and count, and each
 * thread element becomes a ThreadModel. reset rebuilds all state, so the getters show only the
 * last parse.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of threads the user commented on: {@code <info/>}, {@code <threads currentPage totalPage>} and one
 * {@code <thread .../>} each.
 */
public class ThreadListResponse extends XmlResultData {

    private ArrayList<ThreadModel> threads = new ArrayList<ThreadModel>();
    private int pageIndex;
    private int pageCount;

    public ThreadListResponse() {
        super("user_thread_list");
    }

    @Override
    protected void reset() {
        // Replaced rather than cleared, so a list returned earlier keeps its entries.
        threads = new ArrayList<ThreadModel>();
        pageIndex = 0;
        pageCount = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        // Other elements, info included, are ignored here.
        if ("threads".equals(name)) {
            // Both page values fall back to 0 through toInt.
            pageIndex = toInt(attrs.get("currentPage"), 0);
            pageCount = toInt(attrs.get("totalPage"), 0);
        } else if ("thread".equals(name)) {
            threads.add(ThreadModel.buildFromXmlMap(attrs));
        }
    }

    public ArrayList<ThreadModel> getThreads() {
        return threads;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
