/*
 * Answers each named request in a fixed order. Report names get ok at once, and names with rows in
 * the ads or config tables are built from those rows. Next, names in LOGIN need a logged-in user,
 * then the switch runs. A name the switch lacks goes to PayServices, CarServices,
 * ViolationServices and UserMallServices in turn, and the first non-null reply wins. Per-user
 * lists live in State under the owner of the uid, and most changes hold the State lock. Codes come
 * back in replies, and payments are kept in State.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/**
 * The requests the server answers, by {@code m=} name. Status codes in {@code <info code>}: 0 ok,
 * 1 bad or missing parameters, 2 wrong password / code, 3 not logged in, 4 not found, 5 already exists,
 * 6 not enough money, 7 no data for that place.
 */
final class Services {

    private Services() {
    }

    /** Reports (statistics, clicks, shares): recorded in the log, answered "ok". */
    private static final Set<String> REPORTS = new HashSet<String>(Arrays.asList(
            "channel_stats", "Ad_statistics", "ad_cpc_statistics", "ad_cpc_statistics_v5", "ad_click_statistics",
            "ad_click_statistics_v5", "ad_home_count", "ad_home_count_v5", "Welfare_share_count", "share_success",
            "p_msg_click", "app_start", "query_wz_succ"));

    /** Requests that need a logged-in user (else code 3). */
    private static final Set<String> LOGIN = new HashSet<String>(Arrays.asList(
            "user_detailInfo", "user_modify_pw", "user_completeInfo", "user_gender", "driverLicense_add",
            "driverLicense_update",
            "user_wallet_list", "mall_ac_wallet", "user_wallet_useList_v5", "user_wallet_takeOut",
            "Html_usercard_list", "Oil_card_list", "Add_oil_card", "Oil_order_list",
            "oilcard_pay", "user_collect_add", "mall_collect", "information_pub_comment",
            "information_pub_comment_new", "info_child_comment", "user_like", "query_integral", "add_integral",
            "duiba_url", "submit_agency_order", "agency_order_list"));

    static Reply handle(CheyoohServer server, String m, Request req) {
        State st = server.state;
        Data data = server.data;
        // This is checked before the data tables and the login test, so a report is answered ok
        // even with no user, and even if ads.txt or config.txt has a row of the same name.
        if (REPORTS.contains(m)) {
            return Reply.xml(Xml.ok());
        }
        if (!data.exact("ads", "_m", m).isEmpty()) {
            return ads(data, m, req);
        }
        if (!data.exact("config", "_m", m).isEmpty()) {
            return config(data.exact("config", "_m", m).get(0));
        }
        String uid = req.get("uid");
        String owner = st.owner(uid);
        Map<String, String> user = st.loggedIn(uid);
        if (user == null && LOGIN.contains(m)) {
            return fail(3, "not logged in");
        }
        String phone;
        switch (m) {
            case "register": {
                String imei = req.any("imei");
                if (imei == null) {
                    return fail(1, "no imei");
                }
                String id = st.register(imei);
                return Reply.xml(Xml.ok("uid", id, "register_id", id).el("register", "uid", id, "register_id", id));
            }
            case "submsg":
                if (req.get("registration_id") == null) {
                    return fail(1, "no registration_id");
                }
                synchronized (st) {
                    st.pushIds.put(uid, req.get("registration_id"));
                }
                return Reply.xml(Xml.ok());
            case "ad_iflytek_ad":
                // the iFlytek ad exchange: no ad
                return Reply.xml(Xml.ok());
            case "weatherandoil_v3":
                return weather(data, req.any("s_city", "city_id", "cityId", "location_cityid"));
            case "wz_city_list_v5":
            case "car_city":
            case "driverLicense_city_list":
                return cities(data);

            // ------------------------------------------------ users
            case "app_phone_verification":
            case "Send_phone_verification":
            case "cyb_phone_verification": {
                phone = req.any("phone", "mobile", "un");
                if (!isPhone(phone)) {
                    return fail(1, "bad phone number");
                }
                // The code goes back in the reply itself, under the several element and attribute
                // names that the different screens read.
                String code = st.sendCode(phone);
                // the app compares the code the user types with this one
                return Reply.xml(Xml.ok().el("verify", "code", code, "token", code, "phone", phone)
                        .el("code", "phone", phone, "captcha", code));
            }
            case "user_register":
            case "User_fast_register": {
                phone = req.any("un", "phone", "mobile");
                if (!isPhone(phone)) {
                    return fail(1, "bad phone number");
                }
                if ("User_fast_register".equals(m) && !checkCode(st, phone, req.any("authcode", "code"))) {
                    return fail(2, "wrong code");
                }
                if (st.user(phone) != null) {
                    return fail(5, "user exists");
                }
                Map<String, String> u = st.addUser(phone, req.get("pw"));
                st.login(uid, phone);
                return userReply(u);
            }
            case "user_login":
            case "User_fast_login": {
                phone = req.any("un", "phone", "mobile");
                Map<String, String> u = st.user(phone);
                if ("User_fast_login".equals(m)) {
                    if (!checkCode(st, phone, req.any("authcode", "code"))) {
                        return fail(2, "wrong code");
                    }
                    if (u == null) {
                        u = st.addUser(phone, "");
                    }
                } else if (u == null || !u.get("pw").equals(req.get("pw")) || u.get("pw").length() == 0) {
                    return fail(2, "wrong user name or password");
                }
                st.login(uid, phone);
                return userReply(u);
            }
            case "user_logout":
                st.login(uid, null);
                return Reply.xml(Xml.ok());
            case "user_detailInfo":
                return userReply(user);
            case "user_reset_pw": {
                Map<String, String> u = st.user(req.any("un", "phone"));
                if (u == null) {
                    return fail(4, "no such user");
                }
                // the new password goes to the phone by SMS
                synchronized (st) {
                    u.put("pw", st.sendCode(u.get("phone")));
                }
                return Reply.xml(Xml.ok());
            }
            case "user_modify_pw": {
                String old = req.any("old_pw", "oldpw", "pw");
                String neu = req.any("new_pw", "newpw", "npw");
                if (neu == null) {
                    return fail(1, "no new password");
                }
                if (old != null && !old.equals(user.get("pw"))) {
                    return fail(2, "wrong password");
                }
                synchronized (st) {
                    user.put("pw", neu);
                }
                return Reply.xml(Xml.ok());
            }
            case "user_completeInfo":
            case "user_gender": {
                synchronized (st) {
                    for (String k : new String[] {"nick_name", "gender", "email"}) {
                        String v = req.any(k, "nick_name".equals(k) ? "nickname" : k);
                        if (v != null) {
                            user.put(k, v);
                        }
                    }
                }
                return userReply(user);
            }

            // ------------------------------------------------ cars
            case "": {
                // the add-car (and change-plate) request: its name and the keys of vao/lpn/vin/vfn/carType are
                // blank in the app; it is known by its other fields (cityId, maintainDic, type)
                if (req.get("maintainDic") == null && req.get("type") == null) {
                    return null;
                }
                String ident = req.get("");
                if (ident == null || ident.length() == 0) {
                    return fail(1, "no car");
                }
                String lpn = plateIn(ident);
                if (lpn.length() == 0) {
                    return fail(1, "no plate number");
                }
                Map<String, String> car = new LinkedHashMap<String, String>();
                car.put("car_id", st.newId());
                car.put("lpn", lpn);
                // engine number before the plate; frame/registration numbers after it (glued together)
                car.put("vao", ident.substring(0, ident.indexOf(lpn)));
                car.put("_rest", ident.substring(ident.indexOf(lpn) + lpn.length()));
                for (String k : new String[] {"cityId", "type", "safeDealTime", "safeRegDate", "maintainDate",
                        "maintainDic"}) {
                    car.put("cityId".equals(k) ? "city_id" : k, req.get(k));
                }
                // the plate-change request glues the new plate (blank key) to the value of type
                String newPlate = plateIn(req.get("type") == null ? "" : req.get("type"));
                // When type also holds a plate, this is a plate change. The car of the old plate
                // is removed, the new record takes the new plate, and type keeps what is left once
                // the plate is cut out.
                if (newPlate.length() > 0) {
                    removeMatching(st.list(owner, "cars"), "lpn", lpn);
                    car.put("lpn", newPlate);
                    car.put("type", req.get("type").replace(newPlate, ""));
                }
                saveCar(st, owner, car);
                return Reply.xml(Xml.ok("car_id", car.get("car_id")));
            }
            case "home_delete_car": {
                String id = req.get("");
                List<Map<String, String>> cars = st.list(owner, "cars");
                int before = cars.size();
                synchronized (st) {
                    for (Iterator<Map<String, String>> it = cars.iterator(); it.hasNext(); ) {
                        Map<String, String> c = it.next();
                        if (id != null && (id.equals(c.get("lpn")) || id.equals(c.get("car_id")))) {
                            it.remove();
                        }
                    }
                }
                return Reply.xml(before == cars.size() ? Xml.fail(4, "no such car") : Xml.ok());
            }
            case "sync_cars": {
                // the form lists the device's cars one after another, each starting with lpn=
                Map<String, String> car = null;
                // Example: lpn=A&vin=1&lpn=B&vfn=2 saves two cars, {lpn A, vin 1} and {lpn B, vfn
                // 2}, each with a fresh car_id. Pairs before the first lpn are dropped, and m and
                // uid are never stored.
                for (String[] p : req.pairs) {
                    if ("lpn".equals(p[0])) {
                        if (car != null) {
                            saveCar(st, owner, car);
                        }
                        car = new LinkedHashMap<String, String>();
                        car.put("car_id", st.newId());
                    }
                    if (car != null && !p[0].equals("m") && !p[0].equals("uid")) {
                        car.put(p[0], p[1]);
                    }
                }
                if (car != null) {
                    saveCar(st, owner, car);
                }
                Xml x = Xml.ok().open("cars");
                for (Map<String, String> c : st.list(owner, "cars")) {
                    x.el("car", withViolations(data, c));
                }
                return Reply.xml(x.close("cars"));
            }
            case "wz_query_v5":
            case "wz_query":
                return violations(st, data, req);

            // ------------------------------------------------ driver licences
            case "driverLicense_add":
            case "driverLicense_update": {
                String no = req.get("licenseNo");
                if (no == null || no.length() == 0) {
                    return fail(1, "no licence number");
                }
                List<Map<String, String>> ls = st.list(owner, "licenses");
                // update looks the licence up by its old number (oldlicenseNo, else licenseNo) and
                // may then rename it; add looks up the new number, so a repeat gets code 5.
                Map<String, String> old = findBy(ls, "licenseNo", "driverLicense_update".equals(m)
                        ? req.any("oldlicenseNo", "licenseNo") : no);
                if ("driverLicense_add".equals(m) && old != null) {
                    return fail(5, "licence exists");
                }
                if ("driverLicense_update".equals(m) && old == null) {
                    return fail(4, "no such licence");
                }
                Map<String, String> lic = old != null ? old : new LinkedHashMap<String, String>();
                synchronized (st) {
                    if (old == null) {
                        lic.put("itemId", st.newId());
                        ls.add(lic);
                    }
                    for (String k : new String[] {"licenseNo", "fileNo", "driver", "belongCityName", "belongCityId"}) {
                        if (req.get(k) != null) {
                            lic.put("belongCityName".equals(k) ? "city" : "belongCityId".equals(k) ? "cityCode" : k,
                                    req.get(k));
                        }
                    }
                }
                return Reply.xml(Xml.ok("itemId", lic.get("itemId")).el("license", lic));
            }
            case "driverLicense_delete": {
                List<Map<String, String>> ls = st.list(owner, "licenses");
                Map<String, String> lic = findBy(ls, "licenseNo", req.get("licenseNo"));
                if (lic == null) {
                    lic = findBy(ls, "itemId", req.get("itemId"));
                }
                if (lic == null) {
                    return fail(4, "no such licence");
                }
                synchronized (st) {
                    ls.remove(lic);
                }
                return Reply.xml(Xml.ok());
            }
            case "driverLicense_query": {
                String no = req.get("licenseNo");
                String file = req.get("fileNo");
                if (no == null || no.length() == 0 || file == null || file.length() == 0) {
                    return fail(1, "licence and file number needed");
                }
                // first also matches rows that lack _licenseNo or hold *, so the next line insists
                // on an exact number before the row is used.
                Map<String, String> rec = data.first("licenses", "_licenseNo", no);
                if (rec == null || !no.equals(rec.get("_licenseNo"))) {
                    return fail(4, "no such licence");
                }
                if (!file.equals(rec.get("_fileNo"))) {
                    return fail(2, "file number does not match");
                }
                if (rec.get("_captcha") != null && req.get("code") == null) {
                    // the traffic office asks for a captcha: the query is sent again to url with the code
                    String again = "http://appinterface.carapp.example/cs-interface/service?m=driverLicense_query"
                            + "&licenseNo=" + no + "&fileNo=" + file;
                    return Reply.xml(Xml.fail(1, "captcha needed").el("captcha", "picUrl",
                            "http://img.carapp.example/captcha/" + no + ".png", "url", again, "notifyUrl", again));
                }
                if (rec.get("_captcha") != null && !rec.get("_captcha").equals(req.get("code"))) {
                    return fail(2, "验证码错误");
                }
                return Reply.xml(Xml.ok().el("license", rec));
            }

            // ------------------------------------------------ wallet, cards
            case "user_wallet_list":
            case "mall_ac_wallet": {
                Xml x = Xml.ok("balance", user.get("balance")).el("balance", "money", user.get("balance"),
                        "amount", user.get("balance"));
                for (Map<String, String> c : st.list(owner, "bankcards")) {
                    x.el("card", "text", c.get("cardNumber"));
                }
                return Reply.xml(x);
            }
            case "user_wallet_useList_v5":
                return page(st.list(owner, "wallet_items"), null, "item", req.num("pageIndex", 1), "total",
                        user.get("balance"));
            case "user_wallet_takeOut": {
                double money;
                try {
                    money = Double.parseDouble(req.get("money"));
                } catch (RuntimeException e) {
                    return fail(1, "bad amount");
                }
                if (req.get("cardNumber") == null || money <= 0) {
                    return fail(1, "bad card or amount");
                }
                synchronized (st) {
                    // Reading, checking and writing the balance share one lock, so concurrent
                    // take-outs each see the other's result. The card is then moved to the end of
                    // the bank card list.
                    double balance = Double.parseDouble(user.get("balance"));
                    if (money > balance) {
                        return fail(6, "not enough money");
                    }
                    user.put("balance", String.format("%.2f", balance - money));
                    st.list(owner, "wallet_items").add(0, rec("id", st.newId(), "title", "余额转出", "money",
                            String.format("-%.2f", money), "time", nowText()));
                    removeMatching(st.list(owner, "bankcards"), "cardNumber", req.get("cardNumber"));
                    st.list(owner, "bankcards").add(rec("cardNumber", req.get("cardNumber"), "bankName",
                            req.get("bankName")));
                }
                return Reply.xml(Xml.ok("balance", user.get("balance")));
            }
            case "Html_usercard_list":
                return Reply.xml(group(Xml.ok(), userCards(st, data, owner, user), "_category", "category", "card",
                        "type", "_type"));
            case "html_use_card": {
                // the app sends no uid here: the card holder is the user of the phone in the body
                Map<String, String> holder = st.user(req.get("phone"));
                if (holder == null) {
                    return fail(3, "not logged in");
                }
                String target = req.any("chargePhone", "phone");
                // The holder's phone is passed as the owner key of the card list here.
                Map<String, String> card = findBy(userCards(st, data, holder.get("phone"), holder), "card_no",
                        req.get("card_no"));
                if (card == null) {
                    return fail(4, "no such card");
                }
                if (!isPhone(target)) {
                    return fail(1, "bad phone number");
                }
                if (!"1".equals(card.get("state"))) {
                    return fail(5, "card already used");
                }
                synchronized (st) {
                    card.put("state", "3");
                    card.put("use_time", nowText());
                    card.put("recharge_no", target);
                }
                return Reply.xml(Xml.ok());
            }

            // ------------------------------------------------ oil cards
            case "Oil_product_spec":
                return oilProducts(data);
            case "Oil_card_list":
                return Reply.xml(Xml.ok().open("cards").all("card", st.list(owner, "oilcards")).close("cards"));
            case "Add_oil_card": {
                String no = req.get("card_no");
                String type = req.get("card_type");
                // Sinopec cards have 19 digits starting 1, PetroChina cards 16 digits starting 9 (the app's check)
                boolean sino = no != null && no.matches("1\\d{18}");
                boolean cnpc = no != null && no.matches("9\\d{15}");
                if (!sino && !cnpc) {
                    return fail(1, "bad card number");
                }
                if (findBy(st.list(owner, "oilcards"), "card_no", no) != null) {
                    return fail(5, "card exists");
                }
                st.list(owner, "oilcards").add(rec("company_name", sino ? "中国石化" : "中国石油", "type",
                        type != null ? type : (sino ? "1" : "2"), "card_no", no, "phone", req.get("phone"), "name",
                        req.get("name")));
                return Reply.xml(Xml.ok());
            }
            case "Oil_order_list": {
                Xml x = Xml.ok().open("oil_order_list");
                // order_type 1: paid orders still being credited term by term; 2: all terms credited
                for (Map<String, String> o : st.list(owner, "oil_orders")) {
                    String t = req.get("order_type");
                    // A paid order with cur_term 0 of total_term 1 is not done, so it shows under
                    // order_type 1; orders not yet paid (_state other than 1) never show.
                    boolean done = num(o.get("cur_term")) >= num(o.get("total_term"));
                    if ("1".equals(o.get("_state")) && (t == null || t.length() == 0 || t.equals(done ? "2" : "1"))) {
                        x.el("oil_order", o);
                    }
                }
                return Reply.xml(x.close("oil_order_list"));
            }
            case "Account_status_list": {
                // the terms of an instalment recharge: one status per term, in words as the app shows them
                Map<String, String> o = findBy(st.list(owner, "oil_orders"), "order_id", req.get("order_no"));
                if (o == null) {
                    return fail(4, "no such order");
                }
                int terms = Math.max(1, num(o.get("total_term")));
                Xml x = Xml.ok().open("account_status_list", "card_type", o.get("card_type"), "card_no",
                        o.get("card_no"), "total_term", o.get("total_term"), "total_sum", o.get("money"));
                for (int t = 1; t <= terms; t++) {
                    // Only term 1 of a paid order shows as credited, and each term shows the money
                    // split evenly; for example, 300 over 3 terms is 100.00.
                    boolean paid = "1".equals(o.get("_state")) && t == 1;
                    x.el("account_status", "cur_term", String.valueOf(t), "total_term", String.valueOf(terms), "sum",
                            String.format("%.2f", dbl(o.get("money")) / terms), "account_time", paid ? today() : "",
                            "account_status", paid ? "已到账" : "待到账");
                }
                return Reply.xml(x.close("account_status_list"));
            }

            // ------------------------------------------------ collections, notes
            case "user_collect_add":
            case "mall_collect": {
                String id = collectId(req);
                String type = req.any("type");
                if (id == null) {
                    return fail(1, "no id");
                }
                List<Map<String, String>> l = st.list(owner, "collections");
                synchronized (st) {
                    // the mall's detail page sends action=0 to take a collection back
                    if ("0".equals(req.get("action"))) {
                        l.remove(findCollect(l, id, type));
                    } else if (findCollect(l, id, type) == null) {
                        l.add(rec("id", id, "type", type));
                    }
                }
                return Reply.xml(Xml.ok());
            }
            case "user_delete_collect":
            case "user_cancel_collection": {
                List<Map<String, String>> l = st.list(owner, "collections");
                // user_cancel_collection sends several, comma-joined, as ids
                String ids = req.any("ids", "id", "collect_id", "product_id", "store_id");
                synchronized (st) {
                    // Ids are removed one at a time, so an unknown id fails with code 4 after the
                    // ids before it are already gone. With no ids, the single empty id is never
                    // found.
                    for (String id : (ids == null ? "" : ids).split(",")) {
                        Map<String, String> c = findCollect(l, id, req.get("type"));
                        if (c == null) {
                            return fail(4, "not collected");
                        }
                        l.remove(c);
                    }
                }
                return Reply.xml(Xml.ok());
            }
            case "mall_detect_collect": {
                Map<String, String> c = findCollect(st.list(owner, "collections"), collectId(req),
                        req.get("type"));
                return Reply.xml(Xml.ok().el("collect", "state", c == null ? "0" : "1"));
            }
            case "backup_note": {
                // with a note (amount, type, date, remark) it stores it; it always lists the owner's notes
                List<Map<String, String>> notes = st.list(owner, "notes");
                String id = null;
                if (req.get("amount") != null) {
                    id = st.newId();
                    notes.add(rec("note_server_id", id, "id", id, "uid", uid, "amount", req.get("amount"), "type",
                            req.get("type"), "date", req.get("date"), "remark", req.get("remark")));
                }
                return Reply.xml(Xml.ok("note_server_id", id).all("item", notes));
            }
            case "delete_note_v3": {
                Map<String, String> n = findBy(st.list(owner, "notes"), "note_server_id", req.get("note_server_id"));
                if (n == null) {
                    return fail(4, "no such note");
                }
                synchronized (st) {
                    st.list(owner, "notes").remove(n);
                }
                return Reply.xml(Xml.ok());
            }

            // ------------------------------------------------ news and their comments
            case "information_home_v3": {
                List<Map<String, String>> news = data.find("news", "_type", req.get("type"));
                return page(news, null, "ad", req.num("pageIndex", 1));
            }
            case "information_detail": {
                Map<String, String> n = findBy(data.table("news"), "ad_id", req.get("id"));
                return Reply.xml(n == null ? Xml.fail(4, "no such article") : Xml.ok().el("detail", "title",
                        n.get("title"), "sharedetail", n.get("sub_title"), "shareurl", n.get("link_url"),
                        "shareimage", n.get("pic_url")));
            }
            case "information_pub_comment":
            case "information_pub_comment_new":
            case "info_child_comment": {
                String text = req.get("content");
                String father = req.get("father_comment_id");
                String info = req.get("information_id");
                if (text == null || text.length() == 0 || (father == null && info == null)) {
                    return fail(1, "no content");
                }
                synchronized (st) {
                    // Example: a reply to comment 7, which sits under first comment 3, gets
                    // _father 3, the article of comment 7, and as been_reply_name the name on
                    // comment 7.
                    Map<String, String> parent = father == null ? null : findBy(st.comments, "_id", father);
                    if (father != null && parent == null) {
                        return fail(4, "no such comment");
                    }
                    // a reply to a reply hangs under the same first comment
                    Map<String, String> c = rec("_id", st.newId(), "_info",
                            parent == null ? info : parent.get("_info"), "_father", parent == null ? null
                            : parent.get("_father") != null ? parent.get("_father") : father, "name",
                            user.get("nick_name"), "icon", "", "text", text, "time", now(), "gender",
                            user.get("gender"), "been_reply_name", parent == null ? null : parent.get("name"),
                            "_by", user.get("phone"));
                    st.comments.add(c);
                    // father_id: the first comment the reply hangs under (the app adds the reply to it)
                    return Reply.xml(Xml.ok().el("comment", "id", c.get("_id"), "father_id", c.get("_father")));
                }
            }
            case "info_comments":
            case "child_comments": {
                String phoneOf = user == null ? "" : user.get("phone");
                List<Map<String, String>> fathers = new ArrayList<Map<String, String>>();
                synchronized (st) {
                    for (Map<String, String> c : st.comments) {
                        if ("info_comments".equals(m)
                                ? c.get("_father") == null && c.get("_info").equals(req.get("info_id"))
                                : c.get("_id").equals(req.get("comment_id"))) {
                            fathers.add(c);
                        }
                    }
                    int size = 10;
                    // pages count from 0: the app asks for page 0 first and reads the echoed index so
                    int page = Math.max(0, req.num("pageIndex", 0));
                    Xml x = Xml.ok().el("comments", "currentPage", String.valueOf(page), "totalPage",
                            String.valueOf(Math.max(1, (fathers.size() + size - 1) / size)), "comments_size",
                            String.valueOf(fathers.size()));
                    for (int i = page * size; i < Math.min(fathers.size(), (page + 1) * size); i++) {
                        Map<String, String> f = fathers.get(i);
                        x.el("father_comment", comment(st, f, "father_comment_id", phoneOf));
                        for (Map<String, String> c : st.comments) {
                            if (f.get("_id").equals(c.get("_father"))) {
                                x.el("child_comment", comment(st, c, "child_comment_id", phoneOf));
                            }
                        }
                    }
                    return Reply.xml(x);
                }
            }
            case "user_like": {
                synchronized (st) {
                    Map<String, String> c = findBy(st.comments, "_id", req.get("id"));
                    if (c == null) {
                        return fail(4, "no such comment");
                    }
                    // _likers is a comma-framed list of phones, such as ,p1,p2, so every phone can
                    // be matched as ,phone, without hitting a longer number.
                    String likers = c.get("_likers") == null ? "," : c.get("_likers");
                    String me = user.get("phone") + ",";
                    // type 1 likes, any other type takes the like back
                    if ("1".equals(req.get("type")) == likers.contains("," + me)) {
                        return fail(5, "already so");
                    }
                    c.put("_likers", likers.contains("," + me) ? likers.replace("," + me, ",") : likers + me);
                    return Reply.xml(Xml.ok());
                }
            }

            // ------------------------------------------------ points (integral)
            case "query_integral":
                return Reply.xml(Xml.ok().el("integral", integral(st, user)));
            case "add_integral": {
                String event = req.any("event", "type");
                Map<String, String> rule = event == null ? null : data.first("integral", "_event", event);
                if (rule == null || !event.equals(rule.get("_event"))) {
                    return fail(4, "no such event");
                }
                String today = today();
                synchronized (st) {
                    String doneKey = "_done_" + event;
                    boolean once = "1".equals(rule.get("_once"));
                    // A daily event pays once a day; one with _once 1 pays only once ever, since
                    // its done key then holds an earlier date.
                    if (today.equals(user.get(doneKey)) || (once && user.get(doneKey) != null)) {
                        return fail(5, "already done");
                    }
                    int points = num(rule.get("points"));
                    if ("day_sign".equals(event)) {
                        // a run of 28 days starts again at day 1; day n earns what the sign dialog shows
                        boolean yesterday = yesterday().equals(user.get(doneKey));
                        // Example: signing yesterday on day 28 gives 28 % 28 + 1 = 1, and any
                        // missed day also restarts the run at 1.
                        int day = yesterday ? num(user.get("_sign_days")) % 28 + 1 : 1;
                        user.put("_sign_days", String.valueOf(day));
                        points = signPoints(day, user);
                    }
                    if (!today.equals(user.get("_today"))) {
                        user.put("_today", today);
                        user.put("today_integral", "0");
                    }
                    user.put(doneKey, today);
                    user.put("total_integral", String.valueOf(num(user.get("total_integral")) + points));
                    user.put("today_integral", String.valueOf(num(user.get("today_integral")) + points));
                    return Reply.xml(Xml.ok("integral", String.valueOf(points)).el("integral", integral(st, user)));
                }
            }
            case "duiba_url": {
                String url = "http://duiba.carapp.example/autoLogin?uid=" + user.get("memberid") + "&credits="
                        + user.get("total_integral");
                if (req.get("dbredirect") != null) {
                    try {
                        url += "&redirect=" + java.net.URLEncoder.encode(req.get("dbredirect"), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return Reply.xml(Xml.ok().text("url", url));
            }
            // ------------------------------------------------ places (violation hot spots), mall
            case "near_illegal_point":
            case "near_illegal_road": {
                double lat = dbl(req.get("lat"));
                double lng = dbl(req.get("lng"));
                String kind = "near_illegal_point".equals(m) ? "point" : "road";
                List<Map<String, String>> near = new ArrayList<Map<String, String>>();
                for (Map<String, String> p : data.exact("places", "_kind", kind)) {
                    // within about 20 km
                    if (Math.abs(dbl(p.get("_lat")) - lat) < 0.2 && Math.abs(dbl(p.get("_lng")) - lng) < 0.2) {
                        near.add(p);
                    }
                }
                return Reply.xml(Xml.ok().all(kind, near));
            }
            case "illegal_sort": {
                List<Map<String, String>> points = new ArrayList<Map<String, String>>();
                for (Map<String, String> p : data.exact("places", "_kind", "point")) {
                    if (p.get("_city").equals(req.any("city_id", "location_cityid"))) {
                        points.add(p);
                    }
                }
                java.util.Collections.sort(points, new java.util.Comparator<Map<String, String>>() {
                    public int compare(Map<String, String> a, Map<String, String> b) {
                        return num(b.get("illegal_count")) - num(a.get("illegal_count"));
                    }
                });
                return Reply.xml(Xml.ok().all("point", points));
            }
            case "mall_category": {
                Xml x = Xml.ok();
                for (Map<String, String> c : data.exact("mall", "_kind", "category")) {
                    x.el("category", c);
                    for (Map<String, String> sub : data.exact("mall", "_kind", "sub_category")) {
                        if (c.get("id").equals(sub.get("parentID"))) {
                            x.el("sub_category", sub);
                        }
                    }
                }
                return Reply.xml(x);
            }
            case "mall_product_list":
            case "mall_store_list": {
                String kind = "mall_product_list".equals(m) ? "product" : "store";
                List<Map<String, String>> items = new ArrayList<Map<String, String>>();
                for (Map<String, String> i : data.exact("mall", "_kind", kind)) {
                    String sub = req.get("sub_cateId");
                    if (sub == null || sub.length() == 0 || sub.equals(i.get("_sub"))) {
                        items.add(i);
                    }
                }
                if ("2".equals(req.get("smart_sort"))) {
                    // cheapest first
                    java.util.Collections.sort(items, new java.util.Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return Double.compare(dbl(a.get("nowPrice")), dbl(b.get("nowPrice")));
                        }
                    });
                }
                return page(items, kind + "s", kind, req.num("pageIndex", 1));
            }
            case "mall_hot_search":
                return Reply.xml(Xml.ok().all("hot_word", data.exact("mall", "_kind", "hot_word")));
            case "get_poiInfo": {
                String type = "product".equals(req.get("type")) ? "product" : "store";
                Map<String, String> poi = findBy(data.exact("mall", "_kind", type), "id", req.any("poi_id", "poiId"));
                return Reply.xml(poi == null ? Xml.fail(4, "no such " + type) : Xml.ok().el(type, poi));
            }

            // ------------------------------------------------ violation agency (handling violations for the user)
            case "wz_agency": {
                String lpn = req.any("lpn");
                if (lpn == null) {
                    lpn = st.plateOfRequest(req.any("requestid", "request_id"));
                }
                if (lpn == null) {
                    return fail(4, "no such query");
                }
                Xml x = Xml.ok();
                for (Map<String, String> v : data.table("violations")) {
                    if (lpn.equals(v.get("_lpn")) && "0".equals(v.get("state")) && !agencyOrdered(st, owner, v)) {
                        x.el("wz_agency", v);
                    }
                }
                return Reply.xml(x);
            }
            case "submit_agency_order": {
                String ids = req.any("wzids", "wzid", "wz_ids", "ids");
                List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
                for (Map<String, String> v : data.table("violations")) {
                    if (ids != null && Arrays.asList(ids.split(",")).contains(v.get("wzid"))) {
                        chosen.add(v);
                    }
                }
                if (chosen.isEmpty()) {
                    return fail(1, "no violation chosen");
                }
                double total = 0;
                synchronized (st) {
                    // Every chosen violation is checked before any row is written, so a clash
                    // leaves no part of the order behind; all rows share the one orderId.
                    String orderId = "AG" + st.newId();
                    for (Map<String, String> v : chosen) {
                        if (agencyOrdered(st, owner, v)) {
                            return fail(5, "violation " + v.get("wzid") + " already ordered");
                        }
                        total += dbl(v.get("penalty")) + dbl(v.get("fee"));
                    }
                    for (Map<String, String> v : chosen) {
                        st.list(owner, "agency_orders").add(0, rec("orderId", orderId, "_wzid", v.get("wzid"),
                                "submitTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "lpn", v.get("lpn"), "date", v.get("time"), "location",
                                v.get("location"), "reason", v.get("reason"), "failureReason", "", "penalty",
                                v.get("penalty"), "fee", v.get("fee"), "points", v.get("points"), "state", "0"));
                    }
                    return Reply.xml(Xml.ok().el("submit_agency_order", "serial_no", orderId, "order_id", orderId,
                            "total_cost", String.format("%.2f", total)));
                }
            }
            case "agency_order_list": {
                // orderType 1 unpaid (states 0, 1 pay failed), 2 paid and 4 being paid (2 confirming, 3 handled,
                // 5 handling failed, 6 refunding, 8 refund failed), 3 completed (4 handled, 7 refunded)
                String states = new String[] {"", "0,1", "2,3,5,6,8", "4,7", "2,3,5,6,8"}[Math.max(0,
                        Math.min(4, req.num("orderType", 0)))];
                // orderType is clamped to 0..4. Type 0 picks the empty string, which matches no
                // state, and type 4 lists the same states as type 2.
                List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
                for (Map<String, String> o : st.list(owner, "agency_orders")) {
                    if (Arrays.asList(states.split(",")).contains(o.get("state"))) {
                        orders.add(o);
                    }
                }
                return page(orders, "agency_order_list", "agency_order", req.num("pageIndex", 1));
            }
            case "cancel_agency_order":
            case "agency_order_cancel": {
                String id = req.any("orderId", "order_id");
                int n = 0;
                synchronized (st) {
                    for (Map<String, String> o : st.list(owner, "agency_orders")) {
                        if (o.get("orderId").equals(id) && "0".equals(o.get("state"))) {
                            // -1 marks the order cancelled; agencyOrdered and the payment lookup
                            // skip it, so its violations can be ordered again.
                            o.put("state", "-1");
                            n++;
                        }
                    }
                }
                return Reply.xml(n == 0 ? Xml.fail(4, "no such unpaid order") : Xml.ok());
            }

            // ------------------------------------------------ payments (unpaid until a test marks them paid)
            case "pay_order_info":
            case "oilcard_pay":
            case "cyb_payment_info": {
                String orderId = req.any("order_id", "serial_no");
                String payType = req.any("pay_type");
                double amount = 0;
                boolean found = false;
                // The id is sought in all three order lists and every live match adds up, so an
                // agency order of three violations sums their penalties and fees.
                for (String kind : new String[] {"agency_orders", "oil_orders", "mall_orders"}) {
                    for (Map<String, String> o : st.list(owner, kind)) {
                        if (orderId != null && orderId.equals(o.containsKey("orderId") ? o.get("orderId")
                                : o.get("order_id")) && !"-1".equals(o.get("state"))) {
                            found = true;
                            amount += o.containsKey("money") ? dbl(o.get("money")) : dbl(o.get("penalty"))
                                    + dbl(o.get("fee"));
                        }
                    }
                }
                if (!found || payType == null) {
                    return fail(found ? 1 : 4, found ? "no pay type" : "no such order");
                }
                // the wallet part (amount) comes off the balance at once; what it covers in full is paid (pay_type 4)
                double wallet = dbl(req.get("amount"));
                if (wallet > 0) {
                    if (user == null || wallet > dbl(user.get("balance")) + 0.001) {
                        return fail(6, "not enough money");
                    }
                    // Example: an order of 100 with amount 30 takes 30 off the balance and leaves
                    // 70 to pay. An amount of 150 passes only if the balance covers 150, yet it
                    // takes just 100.
                    wallet = Math.min(wallet, amount);
                    synchronized (st) {
                        user.put("balance", String.format("%.2f", dbl(user.get("balance")) - wallet));
                        st.list(owner, "wallet_items").add(0, rec("id", st.newId(), "title", "订单支付 " + orderId,
                                "money", String.format("-%.2f", wallet), "time", nowText()));
                    }
                    amount -= wallet;
                }
                // agency vouchers (card_no, comma-joined) take their value off; they count as used once paid
                String vouchers = req.get("card_no");
                if (vouchers != null && vouchers.length() > 0) {
                    for (String no : vouchers.split(",")) {
                        Map<String, String> card = user == null ? null : findBy(userCards(st, data, owner, user),
                                "card_no", no);
                        if (card == null || !"5".equals(card.get("_type")) || !"1".equals(card.get("state"))) {
                            return fail(5, "card " + no + " cannot be used");
                        }
                        amount -= dbl(card.get("catValues"));
                    }
                    amount = Math.max(0, amount);
                }
                String payId = st.newPayment(orderId, String.format("%.2f", amount));
                if (vouchers != null && vouchers.length() > 0) {
                    st.payment(payId).put("card_no", vouchers);
                }
                // A payment brought to 0 by wallet or vouchers is marked paid at once and reported
                // as pay_type 4; otherwise it stays unpaid under payId.
                if ((wallet > 0 || vouchers != null && vouchers.length() > 0) && amount < 0.005) {
                    st.markPaid(payId);
                    payType = "4";
                }
                // pay_info carries no sign field, and the WXPay sign is only a hash of payId, so
                // neither would pass Alipay or WeChat Pay verification.
                String info = "partner=\"stub\"&out_trade_no=\"" + payId + "\"&subject=\"" + orderId
                        + "\"&total_fee=\"" + String.format("%.2f", amount) + "\"";
                Xml x = Xml.ok().el("order_info", "order_id", payId, "pay_order_id", payId, "pay_type", payType,
                        "pay_info", info, "total_cost", String.format("%.2f", amount)).el("AliPay", "pay_info", info);
                if ("2".equals(payType)) {
                    x.el("WXPay", "appid", "wx.stub", "partnerid", "stub", "prepayid", payId, "noncestr", payId,
                            "timestamp", now(), "package", "Sign=WXPay", "sign", Integer.toHexString(payId.hashCode()));
                }
                return Reply.xml(x);
            }
            case "pay_result":
            case "oilcard_pay_result":
            case "cyb_payment_result": {
                Map<String, String> pay = st.payment(req.any("payOrderId", "pay_order_id", "order_id"));
                if (pay == null) {
                    return fail(4, "no such payment");
                }
                return Reply.xml("1".equals(pay.get("paid")) ? Xml.ok("order_id", pay.get("order_id"))
                        : Xml.fail(8, "not paid"));
            }
            default: {
                Reply r = PayServices.handle(server, m, req); if (r != null) return r;
                r = CarServices.handle(server, m, req); if (r != null) return r;
                r = ViolationServices.handle(server, m, req); if (r != null) return r;
                r = UserMallServices.handle(server, m, req); if (r != null) return r;
                return null;
            }
        }
    }

    // ---------------------------------------------------------------- replies built from data

    /**
     * An ad placement (the app's own menus, banners and icons): {@code ads.txt} rows of that name for the
     * city (location_cityid), grouped by section ({@code _section}, title {@code _title}); rows of section
     * {@code @info} add attributes to {@code <info>}; rows without a section are listed flat.
     */
    private static Reply ads(Data data, String m, Request req) {
        String city = req.get("location_cityid");
        List<String> info = new ArrayList<String>();
        List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : data.exact("ads", "_m", m)) {
            String c = row.get("_city");
            if (c != null && !"*".equals(c) && !c.equals(city)) {
                continue;
            }
            if (!"@info".equals(row.get("_section"))) {
                ads.add(row);
                continue;
            }
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    info.add(e.getKey());
                    info.add(e.getValue());
                }
            }
        }
        Xml x = Xml.ok(info.toArray(new String[0]));
        String open = null;
        for (Map<String, String> ad : ads) {
            String section = ad.get("_section");
            // Sections follow runs of rows: an ad whose section or title differs from the open one
            // closes it. Rows of one section must therefore sit together in ads.txt, or the
            // section appears twice. open holds section and title joined by a tab, and the part
            // before the tab names the element to close.
            if (open != null && !(section + "\t" + ad.get("_title")).equals(open)) {
                x.close(open.substring(0, open.indexOf('\t')));
                open = null;
            }
            if (open == null && section != null) {
                x.open(section, "title", ad.get("_title"));
                open = section + "\t" + ad.get("_title");
            }
            x.el("ad", ad);
        }
        return Reply.xml(open == null ? x : x.close(open.substring(0, open.indexOf('\t'))));
    }

    /**
     * A switch/setting reply from {@code config.txt}: JSON ({@code _fmt=json}: the fields at the top;
     * {@code _fmt=body}: the fields in body.data), else XML with the fields on {@code <info>}.
     */
    private static Reply config(Map<String, String> row) {
        if (row.get("_fmt") != null) {
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    String v = e.getValue();
                    fields.append(",\"").append(e.getKey()).append("\":").append(v.matches("-?\\d+") ? v
                            : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
                }
            }
            // Example: fields a=5 and b=x give {"code":0,"msg":"","a":5,"b":"x"} with _fmt=json,
            // else {"code":0,"msg":"","body":{"data":{"a":5,"b":"x"}}}; only whole numbers are
            // left unquoted.
            return Reply.json("json".equals(row.get("_fmt")) ? "{\"code\":0,\"msg\":\"\"" + fields + "}"
                    : "{\"code\":0,\"msg\":\"\",\"body\":{\"data\":{" + fields.substring(1) + "}}}");
        }
        List<String> attrs = new ArrayList<String>();
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                attrs.add(e.getKey());
                attrs.add(e.getValue());
            }
        }
        Xml x = Xml.ok(attrs.toArray(new String[0]));
        if (row.get("_el") != null) {
            x.el(row.get("_el"), row);
        }
        return Reply.xml(x);
    }

    /** Weather days and oil prices of a city, by id ({@code _city}) or name ({@code city}). */
    private static Reply weather(Data data, String city) {
        if (city == null) {
            return fail(1, "no city");
        }
        Map<String, String> first = null;
        for (Map<String, String> w : data.table("weather")) {
            if (city.equals(w.get("_city")) || city.equals(w.get("city"))) {
                first = w;
                break;
            }
        }
        if (first == null) {
            return fail(7, "no weather for this city");
        }
        String id = first.get("_city");
        Xml x = Xml.ok();
        for (Map<String, String> w : data.table("weather")) {
            if (id.equals(w.get("_city"))) {
                // with its date (yyyy-MM-dd), "day" days from today
                Map<String, String> day = new LinkedHashMap<String, String>(w);
                day.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                        new java.util.Date(System.currentTimeMillis() + num(w.get("day")) * 24L * 3600 * 1000)));
                x.el("weather", day);
            }
        }
        Map<String, String> province = data.first("cities", "id", id);
        String prov = province == null ? null : province.get("province");
        for (Map<String, String> o : data.table("oil")) {
            if (prov != null && prov.equals(o.get("_province"))) {
                x.el("oil", o);
            }
        }
        return Reply.xml(x);
    }

    /** The cities where violations can be queried, with what each needs (vin/vfn/rn/owner lengths). */
    private static Reply cities(Data data) {
        // as CityRuleList reads a city: code, the plate's province character, and the lengths as vinLen ...
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : data.table("cities")) {
            Map<String, String> row = new LinkedHashMap<String, String>(c);
            row.put("code", c.get("id"));
            row.put("short_name", c.get("short_name").substring(0, 1));
            for (String f : new String[] {"vin", "vfn", "rn", "owner"}) {
                row.put(f + "Len", c.get(f + "_len"));
            }
            rows.add(row);
        }
        return Reply.xml(group(Xml.ok(), rows, "province", "province", "city"));
    }

    /**
     * Rows as elements, wrapped in one element per run of rows with the same value of key (the wrapper's
     * name attribute); extra gives more wrapper attributes as name, row key pairs.
     */
    private static Xml group(Xml x, List<Map<String, String>> rows, String key, String wrapper, String element,
            String... extra) {
        String current = null;
        for (Map<String, String> row : rows) {
            if (!row.get(key).equals(current)) {
                if (current != null) {
                    x.close(wrapper);
                }
                current = row.get(key);
                List<String> attrs = new ArrayList<String>(Arrays.asList("name", current));
                for (int i = 0; i + 1 < extra.length; i += 2) {
                    attrs.add(extra[i]);
                    attrs.add(row.get(extra[i + 1]));
                }
                x.open(wrapper, attrs.toArray(new String[0]));
            }
            x.el(element, row);
        }
        return current == null ? x : x.close(wrapper);
    }

    /**
     * Violations of a plate from {@code violations.txt}, after checking the fields the plate's city needs:
     * a too short engine / frame number gets {@code <param_error>} with the needed length.
     */
    private static Reply violations(State st, Data data, Request req) {
        String lpn = req.any("lpn", "carNumber", "plate");
        if (lpn == null) {
            for (String v : req.params.values()) {
                if (plateIn(v).length() > 0) {
                    lpn = plateIn(v);
                }
            }
        }
        if (lpn == null || lpn.length() < 3) {
            return fail(1, "no plate");
        }
        // the rules of the city queried (city_id), else of the plate's city
        Map<String, String> rule = data.first("cities", "id", req.get("city_id") == null ? "" : req.get("city_id"));
        for (Map<String, String> c : data.table("cities")) {
            if (rule == null && lpn.startsWith(c.get("short_name"))) {
                rule = c;
                break;
            }
        }
        if (rule == null) {
            return fail(7, "this city is not supported");
        }
        for (String field : new String[] {"vfn", "vin"}) {
            int need = Integer.parseInt(rule.get(field + "_len"));
            String have = req.get(field);
            // Example: a city with vfn_len 6 and vfn 1234 gets dealStatus 1031 and 发动机号需填写后6位. vfn
            // is checked before vin, and a length of 0 needs nothing.
            if (need > 0 && (have == null || have.length() < need)) {
                // dealStatus 103.. makes the query screen offer to edit the car
                return Reply.xml(Xml.info(1, ("vin".equals(field) ? "车架号" : "发动机号") + "需填写后" + need + "位",
                        "dealStatus", "1031").el("param_error", "reason", field + " needs " + need)
                        .el(field, field, have == null ? "" : have, "len", String.valueOf(need)));
            }
        }
        if (!ViolationServices.captchaPassed(st, rule, lpn, req.get("scode"))) {
            return fail(2, "请输入验证码");
        }
        Xml x = Xml.ok("lastUpdateTime", now(), "tmbSite",
                rule.get("tmb_site"), "requestid", st.queryId(lpn), "can_wz_agency", "1",
                "points_city_switch", "0", "dealStatus", "0");
        for (Map<String, String> v : data.table("violations")) {
            if (lpn.equals(v.get("_lpn"))) {
                // canProcess: 1 can be handled by the agency, 2 ordered and not paid, 3 ordered and paid
                Map<String, String> wz = new LinkedHashMap<String, String>(v);
                String order = agencyOrderState(st, st.owner(req.get("uid")), v);
                // Example: a violation not in state 0 gives 0. One in state 0 gives 1 with no live
                // order, 2 with an order in state 0 or 1, and 3 for any other order state.
                wz.put("canProcess", !"0".equals(v.get("state")) ? "0" : order == null ? "1"
                        : "0".equals(order) || "1".equals(order) ? "2" : "3");
                x.el("wz", wz);
            }
        }
        return Reply.xml(x);
    }

    /** Oil card recharge packages: Sinopec / PetroChina support, packages and their amounts. */
    /** The packages of both companies: {@code <sino|cnpc support><package discount term><money><OilMoneyResult/>}. */
    private static Reply oilProducts(Data data) {
        Xml x = Xml.ok();
        for (String company : new String[] {"sino", "cnpc"}) {
            x.open(company, "support", "1");
            String current = null;
            for (Map<String, String> row : data.table("oil_products")) {
                if (!row.get("_package").equals(current)) {
                    if (current != null) {
                        x.close("money").close("package");
                    }
                    current = row.get("_package");
                    x.open("package", "name", current, "discount", row.get("discount"), "term", row.get("term"))
                            .open("money");
                }
                x.el("OilMoneyResult", "sum", row.get("sum"), "productId", row.get("productId"), "displayPrice",
                        row.get("displayPrice"), "actualPrice", row.get("actualPrice"));
            }
            if (current != null) {
                x.close("money").close("package");
            }
            x.close(company);
        }
        return Reply.xml(x);
    }

    // ---------------------------------------------------------------- helpers

    private static Reply userReply(Map<String, String> u) {
        Map<String, String> shown = new LinkedHashMap<String, String>(u);
        shown.remove("pw");
        return Reply.xml(Xml.ok().el("user", shown));
    }

    /**
     * One page (10 a page) of records as elements, with currentPage/totalPage on the wrapping element,
     * or on info when there is none.
     */
    private static Reply page(List<Map<String, String>> all, String wrapper, String element, int page,
            String... info) {
        int size = 10;
        page = Math.max(1, page);
        String[] pages = {"currentPage", String.valueOf(page), "totalPage",
                String.valueOf(Math.max(1, (all.size() + size - 1) / size))};
        List<String> attrs = new ArrayList<String>(Arrays.asList(info));
        if (wrapper == null) {
            attrs.addAll(Arrays.asList(pages));
        }
        Xml x = Xml.ok(attrs.toArray(new String[0]));
        if (wrapper != null) {
            x.open(wrapper, pages);
        }
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            x.el(element, all.get(i));
        }
        return Reply.xml(wrapper == null ? x : x.close(wrapper));
    }

    /** The user's cards: the cards given to new users ({@code cards.txt}), copied on first sight. */
    private static List<Map<String, String>> userCards(State st, Data data, String owner, Map<String, String> user) {
        synchronized (st) {
            List<Map<String, String>> l = st.list(owner, "cards");
            // _cards_given stops a second copy after the user removes every card. Each copy's
            // card_no has the memberid appended, so numbers differ between users.
            if (l.isEmpty() && !"1".equals(user.get("_cards_given"))) {
                for (Map<String, String> c : data.table("cards")) {
                    Map<String, String> copy = new LinkedHashMap<String, String>(c);
                    copy.put("card_no", c.get("card_no") + user.get("memberid"));
                    l.add(copy);
                }
                user.put("_cards_given", "1");
            }
            return l;
        }
    }

    /** Adds a car, in place of the owner's car of the same plate. */
    private static void saveCar(State st, String owner, Map<String, String> car) {
        synchronized (st) {
            removeMatching(st.list(owner, "cars"), "lpn", car.get("lpn"));
            st.list(owner, "cars").add(car);
        }
    }

    /** The car with its count, fines and points of violations not dealt with. */
    private static Map<String, String> withViolations(Data data, Map<String, String> car) {
        int count = 0;
        int fine = 0;
        int points = 0;
        for (Map<String, String> v : data.table("violations")) {
            if (v.get("_lpn").equals(car.get("lpn")) && "0".equals(v.get("state"))) {
                count++;
                fine += Integer.parseInt(v.get("penalty"));
                points += Integer.parseInt(v.get("points"));
            }
        }
        Map<String, String> out = new LinkedHashMap<String, String>(car);
        out.put("illegal_count", String.valueOf(count));
        out.put("fine", String.valueOf(fine));
        out.put("points", String.valueOf(points));
        return out;
    }

    /** A comment as the app reads it, with its likes as seen by the user of that phone. */
    private static Map<String, String> comment(State st, Map<String, String> c, String idKey, String phone) {
        Map<String, String> out = new LinkedHashMap<String, String>(c);
        out.put(idKey, c.get("_id"));
        String likers = c.get("_likers") == null ? "," : c.get("_likers");
        // Example: ,p1,p2, splits into "", p1 and p2 (trailing empties are dropped), so 3 less the
        // leading empty gives 2; the bare , splits into nothing and gives 0.
        out.put("like_num", String.valueOf(likers.split(",").length - (likers.length() > 1 ? 1 : 0)));
        out.put("is_like", likers.contains("," + phone + ",") ? "1" : "0");
        return out;
    }

    /** The user's points as IntegralData reads them. */
    private static Map<String, String> integral(State st, Map<String, String> user) {
        synchronized (st) {
            Map<String, String> i = new LinkedHashMap<String, String>();
            boolean signed = today().equals(user.get("_done_day_sign"));
            boolean current = signed || yesterday().equals(user.get("_done_day_sign"));
            i.put("total_integral", user.get("total_integral"));
            i.put("today_integral", today().equals(user.get("_today")) ? user.get("today_integral") : "0");
            i.put("user_role", user.get("role"));
            i.put("sign_days", current ? String.valueOf(num(user.get("_sign_days"))) : "0");
            i.put("sign_state", signed ? "1" : "0");
            // Shows what today's sign earned if done, else what the next sign would earn. Not
            // signed today after sign_days 4 gives day 5, so 11 points; a broken run gives day 1,
            // so 3.
            i.put("sign_integral", String.valueOf(signPoints(signed ? num(i.get("sign_days"))
                    : num(i.get("sign_days")) % 28 + 1, user)));
            // the same for the home tab's sign-in: state, days signed in a row, points, double flag (VIP)
            i.put("serial_num", i.get("sign_state"));
            i.put("amount", i.get("sign_days"));
            i.put("index", i.get("total_integral"));
            i.put("total", "1".equals(user.get("role")) ? "1" : "0");
            return i;
        }
    }

    /** Points of sign-in day n (1..28) of a run: 2n+1, doubled for a VIP (role 1), at most 21. */
    private static int signPoints(int day, Map<String, String> user) {
        // Example: day 3 gives 7, or 14 for a VIP. A VIP reaches the cap at day 5 (22 cut to 21),
        // and a plain user at day 10.
        return Math.min(21, (2 * day + 1) * ("1".equals(user.get("role")) ? 2 : 1));
    }

    /** The state of the live agency order of that violation, or null. */
    private static String agencyOrderState(State st, String owner, Map<String, String> violation) {
        for (Map<String, String> o : st.list(owner, "agency_orders")) {
            if (violation.get("wzid").equals(o.get("_wzid")) && !"-1".equals(o.get("state"))) {
                return o.get("state");
            }
        }
        return null;
    }

    private static boolean agencyOrdered(State st, String owner, Map<String, String> violation) {
        for (Map<String, String> o : st.list(owner, "agency_orders")) {
            if (violation.get("wzid").equals(o.get("_wzid")) && !"-1".equals(o.get("state"))) {
                return true;
            }
        }
        return false;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static String yesterday() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean checkCode(State st, String phone, String code) {
        String sent = st.getSentCode(phone);
        return sent != null && sent.equals(code);
    }

    /** The plate number inside a string: a province character, a letter, then 5 (new energy: 6) more. */
    static String plateIn(String s) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile(
                "[\\u4e00-\\u9fa5][A-Z](?:[DF][A-HJ-NP-Z0-9]\\d{4}|\\d{5}[DF]|[A-HJ-NP-Z0-9]{5})").matcher(s);
        return mt.find() ? mt.group() : "";
    }

    private static Map<String, String> findBy(List<Map<String, String>> l, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> r : l) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> findCollect(List<Map<String, String>> l, String id, String type) {
        for (Map<String, String> c : l) {
            if (c.get("id").equals(id) && (type == null || type.equals(c.get("type")))) {
                return c;
            }
        }
        return null;
    }

    /** The id of what is collected: the mall sends store_id and product_id, the one named by type counts. */
    private static String collectId(Request req) {
        String type = req.get("type");
        if ("store".equals(type) || "product".equals(type)) {
            return req.any("id", type + "_id");
        }
        return req.any("id", "collect_id", "product_id", "store_id");
    }

    private static Reply fail(int code, String msg) {
        return Reply.xml(Xml.fail(code, msg));
    }

    /** A record from name, value pairs. */
    static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The time now, in seconds. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The time now as the app's lists show it, e.g. 2026-12-14 08:30. */
    static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static void removeMatching(List<Map<String, String>> l, String key, String value) {
        for (Iterator<Map<String, String>> it = l.iterator(); it.hasNext(); ) {
            if (value != null && value.equals(it.next().get(key))) {
                it.remove();
            }
        }
    }
}
