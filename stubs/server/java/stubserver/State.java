package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app has written to the servers, held in memory: registered devices (imei -> uid), push ids,
 * users (by phone), logins (uid -> phone), SMS codes sent, and per-owner lists of records (cars, licences,
 * oil cards, orders, wallet entries, collections, notes ...). The owner of a record is the logged-in user's
 * phone, else the device's uid. Every request is logged (name + parameters) so tests can look at reports.
 */
public final class State {

    final List<Map<String, String>> log = new ArrayList<Map<String, String>>();
    final Map<String, String> devices = new LinkedHashMap<String, String>();
    final Map<String, String> pushIds = new HashMap<String, String>();
    final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    final Map<String, String> logins = new HashMap<String, String>();
    final Map<String, String> codes = new HashMap<String, String>();
    /** Comments on news: _id, _info (article), _father (comment answered), _likers (",phone,phone,"). */
    final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    /** Pictures the app uploaded, by the address they are served at (host and path). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();
    private final Random random = new Random();
    private int nextUid = 100000;
    private int nextId = 1;
    private final Data data;

    State(Data data) {
        this.data = data;
    }

    synchronized void log(String name, Map<String, String> params) {
        Map<String, String> e = new LinkedHashMap<String, String>(params);
        e.put("m", name);
        log.add(e);
    }

    /** The requests of that name received so far, each as its parameter map. */
    public synchronized List<Map<String, String>> received(String name) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> e : log) {
            if (name.equals(e.get("m"))) {
                out.add(Collections.unmodifiableMap(e));
            }
        }
        return out;
    }

    /** The uid of a device; a new device gets the next free one. */
    synchronized String register(String imei) {
        String uid = devices.get(imei);
        if (uid == null) {
            uid = String.valueOf(nextUid++);
            devices.put(imei, uid);
        }
        return uid;
    }

    public synchronized boolean isRegistered(String uid) {
        return uid != null && devices.containsValue(uid);
    }

    /** The last SMS code sent to that phone (what the user reads on the phone), or null. */
    public synchronized String getSentCode(String phone) {
        return codes.get(phone);
    }

    synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** A user by phone, or null. */
    public synchronized Map<String, String> user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    synchronized Map<String, String> addUser(String phone, String password) {
        Map<String, String> u = new LinkedHashMap<String, String>();
        u.put("memberid", String.valueOf(nextId++));
        u.put("login_name", phone);
        u.put("mobile", phone);
        u.put("phone", phone);
        u.put("pw", password == null ? "" : password);
        u.put("nick_name", phone.length() > 4 ? "user" + phone.substring(phone.length() - 4) : phone);
        u.put("gender", "0");
        u.put("email", "");
        u.put("nick_name_editable", "1");
        u.put("role", "0");
        u.put("balance", "0.00");
        u.put("total_integral", "0");
        u.put("today_integral", "0");
        Map<String, String> seed = data.first("users", "_phone", phone);
        if (seed != null) {
            for (Map.Entry<String, String> e : seed.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    u.put(e.getKey(), e.getValue());
                }
            }
        }
        users.put(phone, u);
        return u;
    }

    synchronized void login(String uid, String phone) {
        if (phone == null) {
            logins.remove(uid);
        } else {
            logins.put(uid, phone);
        }
    }

    /** The logged-in user of the device, or null. */
    public synchronized Map<String, String> loggedIn(String uid) {
        String phone = uid == null ? null : logins.get(uid);
        return phone == null ? null : users.get(phone);
    }

    /** The owner key of the records of a device: the logged-in user's phone, else "uid:" + uid. */
    synchronized String owner(String uid) {
        Map<String, String> u = loggedIn(uid);
        return u != null ? u.get("phone") : "uid:" + uid;
    }

    /** The records of that kind an owner holds (a live list). */
    public synchronized List<Map<String, String>> list(String owner, String kind) {
        String key = owner + "|" + kind;
        List<Map<String, String>> l = lists.get(key);
        if (l == null) {
            l = new ArrayList<Map<String, String>>();
            lists.put(key, l);
        }
        return l;
    }

    private final Map<String, String> queries = new HashMap<String, String>();

    /** A new id for a violation query of that plate (the app sends it back to ask for agency). */
    synchronized String queryId(String lpn) {
        String id = "Q" + newId();
        queries.put(id, lpn);
        return id;
    }

    synchronized String plateOfRequest(String queryId) {
        return queryId == null ? null : queries.get(queryId);
    }

    private final Map<String, Map<String, String>> payments = new HashMap<String, Map<String, String>>();

    /** A payment of an order; it stays unpaid until {@link #markPaid} (a test's own call). */
    synchronized String newPayment(String orderId, String amount) {
        String id = "PAY" + newId();
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("order_id", orderId);
        p.put("amount", amount);
        p.put("paid", "0");
        payments.put(id, p);
        return id;
    }

    /** The id of the last payment started for that order, or null. */
    public synchronized String paymentOf(String orderId) {
        String last = null;
        for (Map.Entry<String, Map<String, String>> e : payments.entrySet()) {
            if (e.getValue().get("order_id").equals(orderId)
                    && (last == null || Integer.parseInt(e.getKey().substring(3)) > Integer.parseInt(last.substring(3)))) {
                last = e.getKey();
            }
        }
        return last;
    }

    public synchronized Map<String, String> payment(String payId) {
        return payId == null ? null : payments.get(payId);
    }

    /** Marks a payment paid, and its orders (one id or several, comma separated): agency orders state 3 (being
     *  handled, as AgencyOrderModel.OrderState reads it), oil orders state 1. */
    public synchronized void markPaid(String payId) {
        Map<String, String> p = payments.get(payId);
        p.put("paid", "1");
        List<String> vouchers = java.util.Arrays.asList(String.valueOf(p.get("card_no")).split(","));
        for (List<Map<String, String>> l : lists.values()) {
            for (Map<String, String> o : l) {
                if (o.containsKey("catValues") && vouchers.contains(o.get("card_no"))) {
                    o.put("state", "2");        // a voucher the payment used
                }
                if (java.util.Arrays.asList(p.get("order_id").split(",")).contains(o.get("orderId"))) {
                    o.put("state", "3");
                } else if (p.get("order_id").equals(o.get("order_id"))) {
                    o.put("_state", "1");
                    o.put("cur_term", "1");
                }
            }
        }
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }
}
