/*
 * Reads a list of stations that support direct recharge, each with its recharge products. A store
 * element creates the current store model, each following product element with a non-empty id is
 * added to it, and the store joins the list at its end tag. The list is created when the info
 * element is accepted.
 */
package com.android.cheyooh.oilcard.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilCardRechargeStoreModels;
import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.net.result.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 直升充值支持的加油站列表解析器
 */
public class RechargeStoreParser extends BaseResultData {
    private List<OilCardRechargeStoreModels> stores;

    public RechargeStoreParser(String tag) {
        this.tag = tag;
    }

    public List<OilCardRechargeStoreModels> getStores() {
        return stores;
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
            // Holds the store being filled. It is replaced at each store start tag and becomes
            // null there if paresXML returns null, in which case that store's products and end tag
            // are skipped.
            OilCardRechargeStoreModels storeModel = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("info")) {
                            Map<String, String> attriList = parseAttributes(parser);
                            if (!parseInfoTag(attriList)) {
                                return false;
                            }
                            stores = new ArrayList<OilCardRechargeStoreModels>();
                        } else if ("store".equals(tagName)) {
                            storeModel = OilCardRechargeStoreModels.paresXML(parseAttributes(parser));
                        } else if ("product".equals(tagName)) {
                            Map<String, String> attrMap = parseAttributes(parser);
                            if (storeModel != null) {
                                OilCardRechargeValueModels oilCardRechargeValueModels =
                                        OilCardRechargeValueModels.paresXML(attrMap);
                                // Products whose model is null or whose id is empty are left out
                                // of the store.
                                if (oilCardRechargeValueModels != null
                                        && !TextUtils.isEmpty(oilCardRechargeValueModels.getId()))
                                    storeModel
                                            .addOilCardRechargeValue(oilCardRechargeValueModels);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Adding at the end tag rather than the start lets every product of the
                        // store be attached before the store enters the list.
                        if ("store".equals(parser.getName()) && storeModel != null) {
                            stores.add(storeModel);
                        }
                        break;
                }
                // The current event is handled before next() is called, so START_DOCUMENT is also
                // seen, but it matches no case.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
