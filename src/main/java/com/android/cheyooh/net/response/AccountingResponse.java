/*
 * Parses the bookkeeping sync reply into one AccountingModel per item element. The XmlResultData
 * parse loop reads the status from info and passes every other start tag to onElement. reset gives
 * each parse a fresh list, so a reused instance never mixes two replies. The getter returns the
 * live list.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.AccountingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Reply of the bookkeeping sync: {@code <info/>} then one {@code <item id uid amount type date remark/>} per
 * record (id is the server id). */
public class AccountingResponse extends XmlResultData {

    private List<AccountingModel> accountingList = new ArrayList<AccountingModel>();

    public AccountingResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // A new list is made rather than clearing the old one, so a list handed out by an earlier
        // getAccountingList call keeps its contents.
        accountingList = new ArrayList<AccountingModel>();
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("item".equals(name)) {
            AccountingModel model = new AccountingModel();
            model.setServerId(attrs.get("id"));
            model.setUid(attrs.get("uid"));
            // A missing or malformed amount becomes 0 instead of failing the parse, so one bad
            // item never drops the whole reply.
            model.setAmount(toDouble(attrs.get("amount")));
            // A missing or non-numeric type falls back to 0 before the model's getType lookup.
            model.setType(AccountingModel.ConsumptionType.getType(toInt(attrs.get("type"), 0)));
            model.setDate(attrs.get("date"));
            model.setRemark(attrs.get("remark"));
            accountingList.add(model);
        }
    }

    /**
     * Trims before parsing, so " 12.5 " gives 12.5. Both null and text such as "abc" give 0.
     */
    private static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<AccountingModel> getAccountingList() {
        return accountingList;
    }
}
