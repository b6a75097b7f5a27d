/*
 * Answers oil-card top-ups from the recharge_stores rows and puts each order at the head of the
 * owner's oil_orders list in State, unpaid (_state 0) with an OIL id. Nothing here marks it paid,
 * so oilcard_record lists it as waiting. The mall phone is kept on the logged-in user's record.
 */
package stubserver;

import java.util.Map;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/**
 * Oil-card face-value top-ups (the prices of each store, the orders placed on them and their records) and the
 * phone that mall orders are sent to.
 */
final class PayServices {

    private PayServices() {
    }

    static Reply handle(CheyoohServer server, String m, Request req) {
        State st = server.state;
        Data data = server.data;
        String owner = st.owner(req.get("uid"));
        switch (m) {
            case "oilcard_rechargePrice": {
                // <store id name type><product id cardValue discount/>...</store>
                Xml x = Xml.ok();
                String current = null;
                for (Map<String, String> row : data.table("recharge_stores")) {
                    if (!row.get("_store").equals(current)) {
                        if (current != null) {
                            x.close("store");
                        }
                        current = row.get("_store");
                        x.open("store", "id", row.get("store_id"), "name", row.get("store_name"), "type", current);
                    }
                    x.el("product", "id", row.get("id"), "cardValue", row.get("cardValue"), "discount",
                            row.get("discount"));
                }
                return Reply.xml(current == null ? x : x.close("store"));
            }
            case "oilcard_submit_order": {
                Map<String, String> product = null;
                for (Map<String, String> row : data.table("recharge_stores")) {
                    if (row.get("id").equals(req.get("product_id")) && row.get("store_id").equals(req.get("store_id"))) {
                        product = row;
                    }
                }
                if (product == null) {
                    return Reply.xml(Xml.fail(2, "product withdrawn"));
                }
                String card = req.get("oilcard");
                boolean cnpc = card != null && card.matches("9\\d{15}");
                boolean sino = card != null && card.matches("1\\d{18}");
                // The card must fit the store: products of the store whose _store is cnpc take
                // 16-digit cards starting with 9, and every other store takes 19-digit cards
                // starting with 1.
                if (!cnpc && !sino || !card.startsWith("cnpc".equals(product.get("_store")) ? "9" : "1")) {
                    return Reply.xml(Xml.fail(1, "bad card number"));
                }
                String price = String.format("%.2f", Services.dbl(product.get("cardValue"))
                        * Services.dbl(product.get("discount")));
                String id = "OIL" + st.newId();
                Map<String, String> o = Services.rec("order_id", id, "short_order_id", id, "package_type", "即时充",
                        "card_type", cnpc ? "2" : "1", "card_no", card, "total_term", "1", "cur_term", "0", "money",
                        price, "phone", req.get("verify_phone"), "_state", "0", "_time",
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                st.list(owner, "oil_orders").add(0, o);
                return Reply.xml(Xml.ok().el("order_info", "order_id", id, "total_cost", price, "count", "1",
                        "store_id", product.get("store_id"), "product_id", product.get("id"), "product_name",
                        req.get("product_name")));
            }
            case "mall_receive_phone": {
                // the phone the user's mall orders are sent to, once bound (empty before)
                Map<String, String> user = st.loggedIn(req.get("uid"));
                String phone = user == null ? null : user.get("_receive_phone");
                return Reply.xml(Xml.ok().el("code", "phone", phone == null ? "" : phone));
            }
            case "mall_binding_receive_phone": {
                Map<String, String> user = st.loggedIn(req.get("uid"));
                String phone = req.get("phone");
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.xml(Xml.fail(1, "bad phone number"));
                }
                synchronized (st) {
                    user.put("_receive_phone", phone);
                }
                return Reply.xml(Xml.ok());
            }
            case "oilcard_record": {
                // the owner's top-ups, newest first, under a <month year name> per month of their time
                Xml x = Xml.ok("currentPage", "1", "totalPage", "1");
                String month = null;
                for (Map<String, String> o : st.list(owner, "oil_orders")) {
                    String time = o.get("_time");
                    if (time == null) {
                        continue;
                    }
                    if (!time.substring(0, 7).equals(month)) {
                        month = time.substring(0, 7);
                        x.el("month", "year", month.substring(0, 4), "name", month.substring(5, 7));
                    }
                    x.el("record", "id", o.get("order_id"), "title", o.get("package_type"), "card_no",
                            o.get("card_no"), "money", o.get("money"), "time", time, "status",
                            "1".equals(o.get("_state")) ? "已支付" : "待支付");
                }
                return Reply.xml(x);
            }
            default:
                return null;
        }
    }
}
