/*
 * Asks for a user's cards under a request name the caller chooses and adds the phone number to the
 * base URL. A CardListResult created with that same name parses the reply.
 */
package com.android.cheyooh.request.card;

import android.content.Context;

import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.result.card.CardListResult;

/**
 * The cards (coupons) of the user with the given mobile number.
 */
public class CardListRequest extends BaseNetEngine {

    String actionName;
    String phone;

    public CardListRequest(String actionName, String phone) {
        this.actionName = actionName;
        this.phone = phone;
        this.requestMode = 0;
        // getRequestName reads actionName, so actionName has to be set before this line builds the
        // result.
        resultData = new CardListResult(getRequestName());
    }

    @Override
    protected String getRequestName() {
        return actionName;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL stays null instead of becoming a string that ends with the phone
        // parameter.
        if (url == null) {
            return null;
        }
        return url + "&phone=" + phone;
    }
}
