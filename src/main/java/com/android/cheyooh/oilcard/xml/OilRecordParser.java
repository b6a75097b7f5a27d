/*
 * Parses one page of recharge records and groups them by month. The info element is checked and
 * also supplies currentPage and totalPage, each defaulting to 1 when empty, and it creates the
 * month map. Each month element builds a display key from a string resource with its year and
 * name, and each record element is added under the latest month key. hasNextPage then uses the
 * page numbers to tell the caller whether another page exists.
 */
package com.android.cheyooh.oilcard.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.R;
import com.android.cheyooh.net.result.BaseResultData;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 加油卡充值记录解析器
 */
public class OilRecordParser extends BaseResultData {
    
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Backed by a TreeMap viewed in descending order, so iteration gives month keys in reverse
     * string order, not in document order.
     */
    private Map<String, LinkedList<OilRecordModel>> recordsByMonth;
    private String currentMonth;
    private Context context;
    
    public OilRecordParser(String tag, Context context) {
        super.tag = tag;
        this.context = context;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            // Here the current event is handled before next() is called, so START_DOCUMENT is also
            // seen, but it matches no case.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("info")) {
                            Map<String, String> attriList = parseAttributes(parser);
                            if (!parseInfoTag(attriList)) {
                                return false;
                            }
                            // Integer.valueOf throws on non-numeric text such as "x", and the
                            // catch below turns that into false.
                            currentPage = Integer.valueOf(
                                    TextUtils.isEmpty(attriList.get("currentPage"))
                                            ? "1" : attriList.get("currentPage"));
                            totalPage = Integer.valueOf(
                                    TextUtils.isEmpty(attriList.get("totalPage"))
                                            ? "1" : attriList.get("totalPage"));
                            recordsByMonth = new TreeMap<String, LinkedList<OilRecordModel>>()
                                    .descendingMap();
                        } else if (tagName.equals("month")) {
                            Map<String, String> map = parseAttributes(parser);
                            currentMonth = context.getString(R.string.oil_card_recharge_record_month,
                                    map.get("year"), map.get("name"));
                            // A repeated month with the same year and name reuses the existing
                            // list, so its records are merged into it.
                            if (!recordsByMonth.containsKey(currentMonth))
                                recordsByMonth.put(currentMonth, new LinkedList<OilRecordModel>());
                        } else if (tagName.equals("record")) {
                            Map<String, String> attriList = parseAttributes(parser);
                            // Records that appear before any month element are dropped. After
                            // that, currentMonth keeps the last month until another month element
                            // changes it.
                            if (!TextUtils.isEmpty(currentMonth))
                                recordsByMonth.get(currentMonth)
                                        .add(OilRecordModel.buildFromXmlMap(attriList));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * 是否还有下一页
     */
    public boolean hasNextPage() {
        // With currentPage 2 and totalPage 5 this gives true; with 5 and 5, or with a page of 0 or
        // less, it gives false.
        return currentPage >0 && currentPage < totalPage;
    }

    public Map<String, LinkedList<OilRecordModel>> getRecordsByMonth() {
        return recordsByMonth;
    }
}
