/*
 * Parses the XML reply to the pay_order_info request. Once the base class parse succeeds, an
 * XmlPullParser walks the stream. An info tag goes to parseInfoTag, an order_info tag supplies the
 * pay info, pay type and order id, and a WXPay tag fills a WeiXinOrder from its attributes. A
 * rejected info tag or any exception makes parse return false, and other tags are ignored.
 */
package com.android.cheyooh.pay.api;

import android.util.Log;
import android.util.Xml;

import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class OrderPayInfo extends BaseResultData {
    private static final String TAG = OrderPayInfo.class.getSimpleName();
    private String payInfo;
    private int payType; //1表示支付宝支付  2表示微信支付
    /**
     * The id handed to the payers; for pay type 1 it is cut out of the pay info string rather than
     * read from the order_id attribute.
     */
    private String payOrderId;

    private WeiXinOrder weiXinOrder;

    public OrderPayInfo(String requestName) {
       super(requestName);
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public WeiXinOrder getWeiXinOrder() {
        return weiXinOrder;
    }

    @Override
    public boolean parse(InputStream in) {
        if (!super.parse(in)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        Map<String, String> tagMap = parseAttributes(parser);
                        if ("info".equals(name)) {
                            if (!parseInfoTag(tagMap)) {
                                LogUtil.error(TAG, "parseInfoTag error...");
                                return false;
                            }
                        } else if ("order_info".equals(name)) {
                            payInfo = tagMap.get("pay_info");
                            // Integer.parseInt throws when pay_type is missing or not numeric, and
                            // the catch below turns that into a failed parse.
                            payType = Integer.parseInt(tagMap.get("pay_type"));
                            payOrderId = tagMap.get("order_id");
                            // Type 1 extracts the id from the pay info, type 2 keeps the order_id
                            // attribute, and any other type uses the whole pay info string as the
                            // id.
                            if (payType == 1) { //1. 支付宝支付
                                payOrderId = extraOrderId(payInfo);
                            } else if (payType == 2) { // 微信支付
                                payOrderId = tagMap.get("order_id");
                            } else {
                                payOrderId = payInfo;
                            }
                            Log.e("info tag: ", "payInfo :" +payInfo + "payOrderId: " + payOrderId);
                        } else if (name.equals("WXPay")) {
                            // A new WeiXinOrder is built for each WXPay tag, so if several appear,
                            // the last one is kept.
                            weiXinOrder = new WeiXinOrder();

                            weiXinOrder.setAppId(tagMap.get("appid"));
                            weiXinOrder.setPartnerId(tagMap.get("partnerid"));
                            weiXinOrder.setPrepayId(tagMap.get("prepayid"));
                            weiXinOrder.setSign(tagMap.get("sign"));
                            weiXinOrder.setNonceStr(tagMap.get("noncestr"));
                            weiXinOrder.setTimeStamp(tagMap.get("timestamp"));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns the shortest text between out_trade_no=" and the following "&subject. For example,
     * ...out_trade_no="A1"&subject=... gives "A1", and no match gives null. A null payInfo throws
     * in matcher, which parse catches and returns false.
     */
    private String extraOrderId(String payInfo) {
        String regex = Pattern.quote("out_trade_no=\"")
                + "(.+?)"
                + Pattern.quote("\"&subject");
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(payInfo);

        boolean result = matcher.find();
        if (result) {
            return matcher.group(1);
        }
        return null;
    }
}
