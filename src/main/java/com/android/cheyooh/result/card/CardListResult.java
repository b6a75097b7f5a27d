/*
 * Parses a wallet card-list response into one flat list of WalletCardModel rows that mixes
 * category headers with the cards under them. Each category tag adds a header row (type 0) and
 * remembers its type attribute and its own index in the list. Each following card tag adds a row
 * (type 1) carrying that category type and index, plus its number, state, expiry, use time, values
 * and recharge number. Callers read the list through getCards after parse returns true.
 */
package com.android.cheyooh.result.card;

import android.util.Xml;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.net.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CardListResult extends BaseResultData {
    /**
     * Null until an accepted info tag is parsed.
     */
    List<WalletCardModel> cards;

    public CardListResult(String method) {
        super.method = method;
    }

    @Override
    public boolean parse(InputStream in) {
        if (super.parse(in)) {
            try {
                XmlPullParser e = Xml.newPullParser();
                e.setInput(in, "utf-8");
                int eventType = e.getEventType();
                Map<String, String> map;
                // Carried across iterations: the type and list index of the most recent category,
                // applied to every card until the next category.
                String cardType = null;
                WalletCardModel card;
                // Cards that appear before any category get index 0 and a null card type.
                int belongTo = 0;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = e.next();
                    String name = e.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("info")) {
                                map = parseAttributes(e);
                                if (!parseMap(map)) {
                                    LogUtil.d("BaseResultData", "parseInfoTag error...");
                                    return false;
                                }
                                cards = new ArrayList<WalletCardModel>();
                            } else if (name.equals("category")) {
                                map = parseAttributes(e);
                                // The header's index is taken before it is added, so it equals the
                                // position the header lands at. Example: after a category with two
                                // cards the list has 3 rows, so the next category gets belongTo 3.
                                belongTo = cards.size();
                                card = new WalletCardModel();
                                card.setCardName(map.get("name"));
                                cardType = map.get("type");
                                card.setType(0);
                                card.setBelongto(belongTo);
                                cards.add(card);
                            } else if (name.equals("card")) {
                                map = parseAttributes(e);
                                card = new WalletCardModel();
                                card.setCardName(map.get("name"));
                                card.setCardType(cardType);
                                card.setType(1);
                                card.setBelongto(belongTo);
                                card.setCardNo(map.get("card_no"));
                                // A missing or non-numeric state throws NumberFormatException,
                                // which fails the whole parse.
                                card.setCardState(Integer.parseInt(map.get("state")));
                                card.setCardTimeLimit(map.get("expiration_date"));
                                card.setUseTime(map.get("use_time"));
                                card.setCatValues(map.get("catValues"));
                                card.setPhoneNo(map.get("recharge_no"));
                                cards.add(card);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Reaching the end of the document counts as success, even if no cards were
                // listed.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.e("CardListResultData", "parseXml error:" + ex.toString());
            }
        }
        return false;
    }

    public List<WalletCardModel> getCards() {
        return cards;
    }
}
