package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/**
 * The violation area's requests Services does not answer itself: the captcha step before a query
 * (wz_web_query), the owner's documents an agency order needs (query_wz_user_info, sub_wz_user_info) and
 * the refund of an agency order (agency_order_retreat, refund).
 * <p>
 * Captchas are kept under the owner "_captcha": {@code sessions} (session, words, lpn) and {@code scodes}
 * (scode, lpn), the code a query of a captcha city must carry. The documents a city's agency needs are the
 * {@code agency_docs} column of cities.txt (name:length, ...; 99 = the whole value).
 */
final class ViolationServices {

    static final String CAPTCHA = "_captcha";

    /** The documents QueryUserInfoModel knows, in its order. */
    private static final String[] DOCS = {"CarOwner", "CarOwnerPhone", "JashiZhengHao", "OwnerCard", "DanganBianHao",
            "FilePhone", "CheliangZhengShu", "TiaoXingMa", "XingShiZhengHao", "DrivingLicense", "DrivingSecondLicense",
            "MajorViolation", "MajorSecondViolation"};

    private static final Random RANDOM = new Random();

    private ViolationServices() {
    }

    static Reply handle(CheyoohServer server, String m, Request req) {
        State st = server.state;
        Data data = server.data;
        String owner = st.owner(req.get("uid"));
        boolean loggedIn = st.loggedIn(req.get("uid")) != null;
        switch (m) {
            case "wz_web_query":
                return webQuery(st, data, req);
            case "query_wz_user_info": {
                if (!loggedIn) {
                    return fail(3, "not logged in");
                }
                // the plate is glued to the query's id (its key is blank in the app)
                String lpn = Services.plateIn(req.get("requestid") == null ? "" : req.get("requestid"));
                Map<String, String> rule = ruleOfPlate(data, lpn);
                if (rule == null) {
                    return fail(1, "no plate");
                }
                Map<String, String> need = docsNeeded(rule);
                Map<String, String> kept = docsOf(st, owner, lpn);
                Map<String, String> info = new LinkedHashMap<String, String>();
                for (String d : DOCS) {
                    info.put(d + "Len", need.containsKey(d) ? need.get(d) : "0");
                }
                info.put("VerifyCodeLen", need.containsKey("VerifyCode") ? need.get("VerifyCode") : "0");
                for (String d : DOCS) {
                    info.put(d, kept.containsKey(d) ? kept.get(d) : "");
                }
                return Reply.xml(Xml.ok().el("user_info", info));
            }
            case "sub_wz_user_info": {
                if (!loggedIn) {
                    return fail(3, "not logged in");
                }
                // the plate has a blank key: it is glued to the value before it
                String lpn = "";
                for (String v : req.params.values()) {
                    if (lpn.length() == 0) {
                        lpn = Services.plateIn(v);
                    }
                }
                Map<String, String> rule = ruleOfPlate(data, lpn);
                if (rule == null) {
                    return fail(1, "no plate");
                }
                for (Map.Entry<String, String> e : docsNeeded(rule).entrySet()) {
                    String have = req.get(e.getKey());
                    int len = Services.num(e.getValue());
                    if (have == null || have.length() == 0 || (len != 99 && have.length() < len)) {
                        return fail(1, "missing " + e.getKey());
                    }
                }
                synchronized (st) {
                    Map<String, String> kept = docsOf(st, owner, lpn);
                    for (String d : DOCS) {
                        if (req.get(d) != null && req.get(d).length() > 0) {
                            kept.put(d, req.get(d));
                        }
                    }
                }
                return Reply.xml(Xml.ok());
            }
            case "agency_order_retreat":
            case "refund": {
                if (!loggedIn) {
                    return fail(3, "not logged in");
                }
                // a refund is asked for orders that were paid but could not be handled (or whose refund failed);
                // the refund form (refund) may also be sent while the order is being handled
                List<String> from = "refund".equals(m) ? Arrays.asList("2", "3", "5", "8") : Arrays.asList("5", "8");
                String id = req.any("orderId", "order_id");
                int n = 0;
                synchronized (st) {
                    for (Map<String, String> o : st.list(owner, "agency_orders")) {
                        if (o.get("orderId").equals(id) && from.contains(o.get("state"))) {
                            o.put("state", "6");
                            n++;
                        }
                    }
                }
                return Reply.xml(n == 0 ? Xml.fail(4, "no such order to refund") : Xml.ok());
            }
            default:
                return null;
        }
    }

    /**
     * The step before a query: for a city whose bureau asks a captcha ({@code captcha=1} in cities.txt) a
     * session and the captcha's picture; the typed words give the code the query carries. Other cities: an
     * empty {@code <query/>} (the query goes on without a code).
     */
    private static Reply webQuery(State st, Data data, Request req) {
        String session = req.get("session");
        if (session != null && session.length() > 0) {
            synchronized (st) {
                for (Map<String, String> s : st.list(CAPTCHA, "sessions")) {
                    if (session.equals(s.get("session"))) {
                        if (!s.get("words").equalsIgnoreCase(req.get("captcha") == null ? "" : req.get("captcha"))) {
                            return fail(2, "验证码错误");
                        }
                        String scode = "S" + st.newId();
                        st.list(CAPTCHA, "scodes").add(Services.rec("scode", scode, "lpn", s.get("lpn")));
                        return Reply.xml(Xml.ok().el("query", "scode", scode));
                    }
                }
            }
            return fail(4, "验证码已过期");
        }
        Map<String, String> city = data.first("cities", "name", req.get("city"));
        String lpn = req.get("lpn");
        if (city == null || lpn == null || lpn.length() == 0) {
            return fail(7, "this city is not supported");
        }
        if (!"1".equals(city.get("captcha"))) {
            return Reply.xml(Xml.ok().el("query"));
        }
        String id = "C" + st.newId();
        String words = String.valueOf(1000 + RANDOM.nextInt(9000));
        synchronized (st) {
            st.list(CAPTCHA, "sessions").add(Services.rec("session", id, "words", words, "lpn", lpn));
        }
        return Reply.xml(Xml.ok().el("query", "session", id, "captcha", "http://captcha.carapp.example/" + id + ".png"));
    }

    /** Whether a query of that plate in a captcha city carries a code got through the captcha. */
    static boolean captchaPassed(State st, Map<String, String> rule, String lpn, String scode) {
        if (!"1".equals(rule.get("captcha"))) {
            return true;
        }
        synchronized (st) {
            for (Map<String, String> s : st.list(CAPTCHA, "scodes")) {
                if (s.get("scode").equals(scode) && s.get("lpn").equals(lpn)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> ruleOfPlate(Data data, String lpn) {
        if (lpn == null || lpn.length() == 0) {
            return null;
        }
        for (Map<String, String> c : data.table("cities")) {
            if (lpn.startsWith(c.get("short_name"))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, String> docsNeeded(Map<String, String> rule) {
        Map<String, String> need = new LinkedHashMap<String, String>();
        String docs = rule.get("agency_docs");
        if (docs != null) {
            for (String d : docs.split(",")) {
                String[] p = d.split(":");
                if (p.length == 2) {
                    need.put(p[0].trim(), p[1].trim());
                }
            }
        }
        return need;
    }

    /** The documents the owner has given for that plate (a live record). */
    private static Map<String, String> docsOf(State st, String owner, String lpn) {
        synchronized (st) {
            List<Map<String, String>> l = st.list(owner, "wz_user_info");
            for (Map<String, String> r : l) {
                if (lpn.equals(r.get("_lpn"))) {
                    return r;
                }
            }
            Map<String, String> r = new LinkedHashMap<String, String>();
            r.put("_lpn", lpn);
            l.add(r);
            return r;
        }
    }

    private static Reply fail(int code, String msg) {
        return Reply.xml(Xml.fail(code, msg));
    }
}
