/*
 * Each case reads rows of the car tables through Data and writes them with Xml. A run of rows
 * sharing _group (brands) or _year (styles) becomes one wrapping element, so those rows must sit
 * together in their files. The prices never change while the server runs, and only
 * car_consult_price writes to State, under its lock.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CheyoohServer.Reply;
import stubserver.CheyoohServer.Request;

/**
 * Car prices (api.carshop.example and the car keys of the main service): brands, their series, the
 * series found by price/body/country, a series' styles and pictures, price cuts, and the requests
 * for the lowest price (kept per user). From car_masters, car_series, car_styles, car_images and
 * car_reduce.txt.
 */
final class CarServices {

    private CarServices() {
    }

    /** Series a page of the condition search holds. */
    private static final int PAGE_SIZE = 10;

    static Reply handle(CheyoohServer server, String m, Request req) {
        Data data = server.data;
        switch (m) {
            case "car_master": {
                // <hot name><hot_master/>..</hot> then <group name="A"><master/>..</group> per letter
                Xml x = Xml.ok().open("hot", "name", "热门品牌");
                for (Map<String, String> b : data.exact("car_masters", "_hot", "1")) {
                    x.el("hot_master", b);
                }
                x.close("hot");
                String group = null;
                for (Map<String, String> b : data.table("car_masters")) {
                    if (!b.get("_group").equals(group)) {
                        if (group != null) {
                            x.close("group");
                        }
                        group = b.get("_group");
                        x.open("group", "name", group);
                    }
                    x.el("master", b);
                }
                return Reply.xml(group == null ? x : x.close("group"));
            }
            case "car_brand": {
                String brand = req.get("brandId");
                if (brand == null || brand.length() == 0) {
                    return Reply.xml(Xml.fail(1, "no brand"));
                }
                return Reply.xml(Xml.ok().all("car", data.exact("car_series", "_brand", brand)));
            }
            case "car_auto_select":
                return autoSelect(data, req);
            case "car_details": {
                Map<String, String> series = series(data, req.get("carId"));
                if (series == null) {
                    return Reply.xml(Xml.fail(4, "no such series"));
                }
                Xml x = Xml.ok().el("series", series);
                String year = null;
                for (Map<String, String> s : data.exact("car_styles", "_series", series.get("id"))) {
                    if (!s.get("_year").equals(year)) {
                        if (year != null) {
                            x.close("year");
                        }
                        year = s.get("_year");
                        x.open("year", "name", year);
                    }
                    x.el("car", s);
                }
                if (year != null) {
                    x.close("year");
                }
                if (series.get("_loan_url") != null) {
                    x.el("ad", "title", series.get("_loan_title"), "link_url", series.get("_loan_url"));
                }
                return Reply.xml(x);
            }
            case "car_images": {
                if (series(data, req.get("carId")) == null) {
                    return Reply.xml(Xml.fail(4, "no such series"));
                }
                return Reply.xml(Xml.ok().all("pic", data.exact("car_images", "_series", req.get("carId"))));
            }
            case "car_reduce_price_info": {
                String id = req.get("seriesId");
                Xml x = null;
                // The detail is the last row of the series that has no _zone; zone rows are added
                // only once such a row exists.
                for (Map<String, String> r : data.exact("car_reduce", "_series", id == null ? "" : id)) {
                    if (r.get("_zone") == null) {
                        x = Xml.ok().el("detail", r);
                    }
                }
                if (x == null) {
                    return Reply.xml(Xml.fail(4, "no price cut for this series"));
                }
                for (Map<String, String> r : data.exact("car_reduce", "_series", id)) {
                    if (r.get("_zone") != null) {
                        x.el("zone", r);
                    }
                }
                return Reply.xml(x);
            }
            case "car_consult_price": {
                // the user's name and phone go to the dealers of the series (csId) or style (carId)
                String car = req.any("csId", "carId");
                String phone = req.get("phone");
                if (car == null || req.any("name") == null) {
                    return Reply.xml(Xml.fail(1, "series and name needed"));
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.xml(Xml.fail(1, "bad phone number"));
                }
                State st = server.state;
                synchronized (st) {
                    // Nothing goes past State: the ask is added to the owner's price_asks list,
                    // where a test can read it through getState.
                    st.list(st.owner(req.get("uid")), "price_asks").add(Services.rec("car", car, "name",
                            req.get("name"), "phone", phone, "city", req.get("cityName"), "source",
                            req.get("source"), "applyType", req.get("applyType")));
                }
                return Reply.xml(Xml.ok());
            }
            default:
                return null;
        }
    }

    private static Map<String, String> series(Data data, String id) {
        List<Map<String, String>> rows = data.exact("car_series", "id", id == null ? "" : id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Series matching the price range (its name as the app shows it: "不限", "5万以下", "5-8万",
     * "40万以上"), the body type (compartmentId) and the country (countryId; one not listed means any),
     * a page (0 = the first) of PAGE_SIZE.
     */
    private static Reply autoSelect(Data data, Request req) {
        double[] range = priceRange(req.get("price"));
        String compartment = req.get("compartmentId");
        String country = req.get("countryId");
        boolean anyCountry = data.exact("car_series", "_country", country == null ? "" : country).isEmpty();
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : data.table("car_series")) {
            if (compartment != null && !compartment.equals(s.get("_compartment"))) {
                continue;
            }
            if (!anyCountry && !country.equals(s.get("_country"))) {
                continue;
            }
            if (range != null && (s.get("min_price") == null || Services.dbl(s.get("min_price")) > range[1]
                    || Services.dbl(s.get("max_price")) < range[0])) {
                continue;
            }
            found.add(s);
        }
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(0, req.num("page", 0));
        Xml x = Xml.ok().open("cars", "total", String.valueOf(found.size()), "currentPage", String.valueOf(page),
                "totalPage", String.valueOf(pages));
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            x.el("car", found.get(i));
        }
        return Reply.xml(x.close("cars"));
    }

    /** The bounds of a price choice in 10 000 yuan, or null for any price. */
    private static double[] priceRange(String name) {
        if (name == null) {
            return null;
        }
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("(\\d+(?:\\.\\d+)?)(?:-(\\d+(?:\\.\\d+)?))?万(以下|以上)?")
                .matcher(name);
        if (!mt.find()) {
            return null;
        }
        // Examples: 5-8万 gives {5, 8}, 5万以下 {0, 5}, 40万以上 {40, MAX_VALUE} and 10万 {10, 10}; 不限
        // holds no number and gives null.
        double a = Double.parseDouble(mt.group(1));
        if ("以下".equals(mt.group(3))) {
            return new double[] {0, a};
        }
        if ("以上".equals(mt.group(3))) {
            return new double[] {a, Double.MAX_VALUE};
        }
        return new double[] {a, mt.group(2) == null ? a : Double.parseDouble(mt.group(2))};
    }
}
