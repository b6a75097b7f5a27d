/*
 * Classifies ad link URLs by exact activity_target values and by the needLogin flag. Every
 * isXxxUrl check except the login one passes its own fixed name to hasTarget, and all of them
 * return false for null. The checks are independent, so one URL can match several, and the caller
 * decides the order in which they are tried.
 */
package com.android.cheyooh.util;

/**
 * Tells where an ad link leads inside the app, by the markers its URL carries: the value of its
 * parameter activity_target (e.g. "activity_target=jump_wz") and needLogin=1. A link that matches
 * none is a web page.
 */
public class UrlMatcher {

    private static final String TARGET = "activity_target=";

    /** Whether url has activity_target=name, name ending at '&', '#' or the end of url. */
    private static boolean hasTarget(String url, String name) {
        if (url == null) {
            return false;
        }
        // The marker includes the prefix, so a search for maintenance_card never hits
        // activity_target=wash_maintenance_card, which does not contain the full marker.
        String marker = TARGET + name;
        int from = 0;
        while (true) {
            int index = url.indexOf(marker, from);
            if (index < 0) {
                return false;
            }
            // A hit counts only as a whole parameter: it must start the url or follow '?', '&' or
            // '#', and its value must end there. For
            // "a?activity_target=jump_wz2&activity_target=jump_wz" and jump_wz, the first hit is
            // followed by '2' and is skipped; the second follows '&', ends the url and returns
            // true.
            int end = index + marker.length();
            boolean startsParam = index == 0 || "?&#".indexOf(url.charAt(index - 1)) >= 0;
            boolean endsParam = end == url.length() || url.charAt(end) == '&' || url.charAt(end) == '#';
            if (startsParam && endsParam) {
                return true;
            }
            // Resuming one character after the hit keeps the search moving forward until indexOf
            // returns -1.
            from = index + 1;
        }
    }

    /** The page may only be opened by a logged-in user (needLogin=1). */
    public static boolean isLoginRequiredUrl(String url) {
        // matches() must cover the whole string, so needLogin=1 must open the url or follow '?',
        // '&' or '#', and be followed by the end, '&' or '#'; needLogin=10 and xneedLogin=1 both
        // fail.
        return url != null && url.matches("(^|.*[?&#])needLogin=1($|[&#].*)");
    }

    /** A web page that is opened with the user's position (activity_target=h5_location). */
    public static boolean isH5LocationUrl(String url) {
        return hasTarget(url, "h5_location");
    }

    /** The car quotes screens. */
    public static boolean isCarQuotesUrl(String url) {
        return hasTarget(url, "tem_car_quotes");
    }

    /** The driver licence list. */
    public static boolean isLicenseUrl(String url) {
        return hasTarget(url, "license_query");
    }

    public static boolean isRescuePhoneUrl(String url) {
        return hasTarget(url, "rescue_phone");
    }

    public static boolean isBillRecordUrl(String url) {
        return hasTarget(url, "bill_record");
    }

    public static boolean isIllegalHighPointUrl(String url) {
        return hasTarget(url, "illegal_high_point");
    }

    /** The daily sign-in. */
    public static boolean isDaySignUrl(String url) {
        return hasTarget(url, "day_sign");
    }

    /** The second tab of the home screen. */
    public static boolean isSecondTabUrl(String url) {
        return hasTarget(url, "second_tab");
    }

    /** The third tab of the home screen. */
    public static boolean isThirdTabUrl(String url) {
        return hasTarget(url, "third_tab");
    }

    /** The violation query of the user's cars. */
    public static boolean isViolationQueryUrl(String url) {
        return hasTarget(url, "jump_wz");
    }

    public static boolean isAddCarUrl(String url) {
        return hasTarget(url, "add_car");
    }

    public static boolean isCarWashCardUrl(String url) {
        return hasTarget(url, "car_wash_card");
    }

    public static boolean isMaintenanceCardUrl(String url) {
        return hasTarget(url, "maintenance_card");
    }

    public static boolean isWashMaintenanceCardUrl(String url) {
        return hasTarget(url, "wash_maintenance_card");
    }

    /** The signed mobile payment page of the logged-in user. */
    public static boolean isMobilePaymentUrl(String url) {
        return hasTarget(url, "mobile_payment");
    }

    /** The points mall (Duiba). */
    public static boolean isDuibaUrl(String url) {
        return hasTarget(url, "duiba");
    }
}
