/*
 * Sends a password-change request by URL-encoding the old and new passwords into a form POST body,
 * with the response handled by a parser created under the same request name.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.f.b.wallet.ModifyPasswordParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码的请求类
 */
public class ModifyPasswordRequest extends BaseNetEngine {
    
    private String oldPw;
    private String newPw;
    
    public ModifyPasswordRequest(String oldPw, String newPw) {
        
        requestName = "user_modify_pw";
        requestMode = 1;
        resultData = new ModifyPasswordParser(requestName);
        
        this.oldPw = oldPw;
        this.newPw = newPw;
    }
    
    @Override
    protected String getRequestName() {
        return requestName;
    }
    
    @Override
    protected String buildPostBody(Context context) {
    	// Stays empty if UTF-8 encoding fails, so a failed encode sends an empty body.
    	String body = "";
    	
        try {
			// Encoding escapes characters such as & and = so a password cannot break the form
			// fields.
			body = "old_pw=" + URLEncoder.encode(oldPw, "UTF-8");
			body += "&pw=" + URLEncoder.encode(newPw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	  return body;
    }
}
