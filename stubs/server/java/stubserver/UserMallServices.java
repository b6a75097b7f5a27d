package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/**
 * The user's collections, threads and replies, the mall search and pictures, and the mall's orders. Orders (state
 * {@code order_status}: 1 unpaid, 2 paid, 3 refunded, 4 used, 5 expired) are placed by m=mall_submit_order and
 * are paid through pay_order_info like the other orders.
 */
final class UserMallServices {

    private UserMallServices() {
    }

    static Reply handle(CheyoohServer server, String m, Request req) {
        State st = server.state;
        Data data = server.data;
        String uid = req.get("uid");
        String owner = st.owner(uid);
        Map<String, String> user = st.loggedIn(uid);
        switch (m) {
            case "user_collection": {
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                String type = req.get("type");
                if (type == null) {
                    return Reply.xml(Xml.fail(1, "no type"));
                }
                List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                synchronized (st) {
                    for (Map<String, String> c : st.list(owner, "collections")) {
                        if (type != null && !type.equals(c.get("type"))) {
                            continue;
                        }
                        Map<String, String> item = collected(st, data, c);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                return page(items, "collects", type, req.num("pageIndex", 1));
            }
            case "mall_search": {
                String word = req.get("query") == null ? "" : req.get("query").trim();
                String sub = req.get("sub_cateId");
                List<Map<String, String>> stores = new ArrayList<Map<String, String>>();
                for (Map<String, String> s : data.exact("mall", "_kind", "store")) {
                    if (sub != null && sub.length() > 0 && !sub.equals(s.get("_sub"))) {
                        continue;
                    }
                    boolean hit = s.get("name").contains(word) || String.valueOf(s.get("addr")).contains(word);
                    for (Map<String, String> p : data.exact("mall", "_kind", "product")) {
                        hit |= s.get("id").equals(p.get("storeId")) && p.get("name").contains(word);
                    }
                    if (hit) {
                        stores.add(s);
                    }
                }
                return page(stores, "stores", "store", req.num("pageIndex", 1));
            }
            case "mall_images": {
                // the pictures of a store or product: <pic id title url/> each
                List<Map<String, String>> pics = new ArrayList<Map<String, String>>();
                for (Map<String, String> p : data.exact("mall", "_kind", "image")) {
                    if (p.get("_type").equals(req.get("type")) && p.get("_id").equals(req.get("id"))) {
                        pics.add(p);
                    }
                }
                return Reply.xml(Xml.ok().all("pic", pics));
            }
            case "user_thread_list":
            case "user_reply_list": {
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                boolean threads = "user_thread_list".equals(m);
                String me = user.get("phone");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                synchronized (st) {
                    for (Map<String, String> c : st.comments) {
                        Map<String, String> root = c.get("_father") == null ? c : find(st.comments, "_id",
                                c.get("_father"));
                        boolean mine = me.equals(c.get("_by"));
                        // my replies list: what others wrote in the threads I started
                        if (threads ? !mine : mine || root == null || !me.equals(root.get("_by"))) {
                            continue;
                        }
                        int replies = 0;
                        for (Map<String, String> o : st.comments) {
                            if (root.get("_id").equals(o.get("_father"))) {
                                replies++;
                            }
                        }
                        Map<String, String> news = find(data.table("news"), "ad_id", root.get("_info"));
                        rows.add(0, Services.rec("id", root.get("_info"), "title", news == null ? c.get("text")
                                : news.get("title"), "author_alias", threads ? c.get("been_reply_name")
                                : c.get("name"), threads ? "threads_num" : "comments_num", String.valueOf(replies),
                                "comment_id", root.get("_id")));
                    }
                }
                // these two lists count their pages from 0 (the app asks for 0 first, and stops at index + 1)
                return page(rows, threads ? "threads" : "replies", threads ? "thread" : "reply",
                        req.num("pageIndex", 0) + 1, 1);
            }
            case "mall_submit_order": {
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                Map<String, String> product = find(data.exact("mall", "_kind", "product"), "id",
                        req.get("product_id"));
                int count = Math.max(1, req.num("count", 1));
                if (product == null || !product.get("storeId").equals(req.get("store_id"))) {
                    return Reply.xml(Xml.fail(4, "no such product"));
                }
                String total = String.format("%.2f", Services.dbl(product.get("nowPrice")) * count);
                Map<String, String> order = Services.rec("order_id", "M" + st.newId(), "product_id",
                        product.get("id"), "store_id", product.get("storeId"), "product_name", product.get("name"),
                        "product_des", product.get("desc"), "image_url", product.get("frontImg"), "link_url",
                        product.get("link_url"), "order_status", "1", "comment_status", "0", "count",
                        String.valueOf(count), "unit_price", product.get("nowPrice"), "total_cost", total,
                        "money", total, "buyer", req.get("buyer"), "verify_phone", req.get("verify_phone"),
                        "_state", "0");
                synchronized (st) {
                    st.list(owner, "mall_orders").add(0, order);
                }
                return Reply.xml(Xml.ok().el("order_info", "order_id", order.get("order_id"), "serial_no",
                        order.get("order_id"), "total_cost", total, "count", String.valueOf(count), "store_id",
                        order.get("store_id"), "product_id", order.get("product_id"), "product_name",
                        order.get("product_name")));
            }
            case "mall_order_list": {
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                String type = req.get("type");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                synchronized (st) {
                    for (Map<String, String> o : st.list(owner, "mall_orders")) {
                        Map<String, String> shown = new LinkedHashMap<String, String>(o);
                        shown.put("order_status", status(o));
                        String s = shown.get("order_status");
                        // 0 paid (to use), 1 to pay, 2 refunded, 3 used and not yet commented
                        if ("0".equals(type) ? "2".equals(s) || "5".equals(s) : "1".equals(type) ? "1".equals(s)
                                : "2".equals(type) ? "3".equals(s) : "3".equals(type) && "4".equals(s)
                                && "0".equals(o.get("comment_status"))) {
                            rows.add(shown);
                        }
                    }
                }
                return page(rows, "orders", "order", req.num("pageIndex", 1));
            }
            case "mall_order_cancel":
            case "mall_order_refund":
            case "mall_order_comment": {
                if (user == null) {
                    return Reply.xml(Xml.fail(3, "not logged in"));
                }
                synchronized (st) {
                    Map<String, String> o = find(st.list(owner, "mall_orders"), "order_id",
                            req.any("orderId", "order_id"));
                    if (o == null) {
                        return Reply.xml(Xml.fail(4, "no such order"));
                    }
                    String s = status(o);
                    if ("mall_order_cancel".equals(m)) {
                        if (!"1".equals(s)) {
                            return Reply.xml(Xml.fail(5, "order is paid"));
                        }
                        st.list(owner, "mall_orders").remove(o);
                    } else if ("mall_order_refund".equals(m)) {
                        if (!"2".equals(s) && !"5".equals(s)) {
                            return Reply.xml(Xml.fail(5, "order can not be refunded"));
                        }
                        o.put("order_status", "3");
                        o.put("refund_reason", req.get("reason"));
                    } else {
                        String content = req.get("content");
                        if (content == null || content.trim().length() == 0) {
                            return Reply.xml(Xml.fail(1, "no content"));
                        }
                        if (!"4".equals(s)) {
                            return Reply.xml(Xml.fail(5, "order not used yet"));
                        }
                        o.put("comment_status", "1");
                        o.put("comment", content);
                    }
                }
                return Reply.xml(Xml.ok());
            }
            default:
                return null;
        }
    }

    /** The state of an order: an unpaid one whose payment went through (see State.markPaid) is paid. */
    private static String status(Map<String, String> o) {
        return "1".equals(o.get("order_status")) && "1".equals(o.get("_state")) ? "2" : o.get("order_status");
    }

    /** The record a collection stands for: the store or product of the mall, or the news article. */
    private static Map<String, String> collected(State st, Data data, Map<String, String> c) {
        String type = c.get("type");
        if ("store".equals(type) || "product".equals(type)) {
            return find(data.exact("mall", "_kind", type), "id", c.get("id"));
        }
        Map<String, String> news = find(data.table("news"), "ad_id", c.get("id"));
        if (news == null) {
            return null;
        }
        int replies = 0;
        for (Map<String, String> k : st.comments) {
            if (c.get("id").equals(k.get("_info"))) {
                replies++;
            }
        }
        return Services.rec("id", c.get("id"), "title", news.get("title"), "replies", String.valueOf(replies));
    }

    private static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
        for (Map<String, String> r : l) {
            if (value != null && value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private static Reply page(List<Map<String, String>> all, String wrapper, String element, int page) {
        return page(all, wrapper, element, page, 0);
    }

    /**
     * One page (page 1 the first, 10 a page) with currentPage/totalPage on the wrapping element; the page
     * echoed is {@code page - shift} (shift 1 for the lists counted from 0).
     */
    private static Reply page(List<Map<String, String>> all, String wrapper, String element, int page,
            int shift) {
        int size = 10;
        page = Math.max(1, page);
        Xml x = Xml.ok().open(wrapper, "currentPage", String.valueOf(page - shift), "totalPage",
                String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            x.el(element, all.get(i));
        }
        return Reply.xml(x.close(wrapper));
    }
}
