package stubserver;

import java.util.Map;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/** Oil-card face-value top-ups: the prices of each store and the orders placed on them. */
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
                if (!cnpc && !sino || !card.startsWith("cnpc".equals(product.get("_store")) ? "9" : "1")) {
                    return Reply.xml(Xml.fail(1, "bad card number"));
                }
                String price = String.format("%.2f", Services.dbl(product.get("cardValue"))
                        * Services.dbl(product.get("discount")));
                String id = "OIL" + st.newId();
                Map<String, String> o = Services.rec("order_id", id, "short_order_id", id, "package_type", "即时充",
                        "card_type", cnpc ? "2" : "1", "card_no", card, "total_term", "1", "cur_term", "0", "money",
                        price, "phone", req.get("verify_phone"), "_state", "0");
                st.list(owner, "oil_orders").add(0, o);
                return Reply.xml(Xml.ok().el("order_info", "order_id", id, "total_cost", price, "count", "1",
                        "store_id", product.get("store_id"), "product_id", product.get("id"), "product_name",
                        req.get("product_name")));
            }
            default:
                return null;
        }
    }
}
