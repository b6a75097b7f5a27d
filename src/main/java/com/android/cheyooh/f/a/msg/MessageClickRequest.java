/*
 * Reports a tap on a pushed message. It takes the base URL for "p_msg_click" and adds the click
 * id, registration id, message id and type as query parameters. The reply is read by an
 * AddIntegralResultData built from the same request name.
 */
package com.android.cheyooh.f.a.msg;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.integral.AddIntegralResultData;

/**
 * 消息点击上报
 */
public class MessageClickRequest extends BaseNetEngine {
    
    String clickId;
    String registId;
    String msgId;
    String msgType;
    
    public MessageClickRequest(String clickId, String registId, String msgId, String msgType){
        this.clickId = clickId;
        this.registId = registId;
        this.msgId = msgId;
        this.msgType = msgType;
        
        resultData = new AddIntegralResultData(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return "p_msg_click";
    }
    
    @Override
    protected String buildUrl(Context context){
        String url = super.buildUrl(context);
        // A null or empty base URL ends the build with null, so nothing is added to a missing
        // address.
        if(TextUtils.isEmpty(url)){
            return null;
        }
        
        // The values go in unencoded, and each follows "&". For example, click "1" and type "2"
        // give a URL ending "&click=1&registId=…&p_msgid=…&type=2".
        url += "&click=" + clickId;
        url += "&registId=" + registId;
        url += "&p_msgid=" + msgId;
        url += "&type=" + msgType;
        
        return url;
    }

}
