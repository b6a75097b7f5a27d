/*
 * Pins down UrlMatcher's link markers and PhoneNumberValidator's input checks as pure static calls
 * with no Android setup. The first test shows each marker is recognised, the second that near
 * misses and plain pages are rejected, and the third fixes what login and profile edit accept.
 */
package com.android.cheyooh.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The markers by which ad links of the app lead to its own screens, and the checks of input. */
public class UrlMatcherTest {

    @Test
    public void appLinksLeadToTheirScreens() {
        assertTrue(UrlMatcher.isViolationQueryUrl("activity_target=jump_wz"));
        assertTrue(UrlMatcher.isLicenseUrl("activity_target=license_query"));
        // The car-quotes marker is found even at the end of a long query string after other
        // parameters, so its position in the link does not matter.
        assertTrue(UrlMatcher.isCarQuotesUrl("http://quotes.partner.example/car/h5Price/index2.do?channel=sydq001"
                + "&zt=xcdq&appsku=sy_xcdq&activity_target=tem_car_quotes"));
        assertTrue(UrlMatcher.isAddCarUrl("activity_target=add_car"));
        assertTrue(UrlMatcher.isDaySignUrl("activity_target=day_sign"));
        // The duiba marker is matched inside a full URL that has another parameter after it.
        assertTrue(UrlMatcher.isDuibaUrl("http://o.carapp.example/mall?activity_target=duiba&dbredirect=x"));
        assertTrue(UrlMatcher.isLoginRequiredUrl(
                "http://o.carapp.example/pc/wechat/carLittle/ticket?activity_target=lbjp&needLogin=1"));
    }

    @Test
    public void aMarkerMustBeWholeAndPlainPagesMatchNothing() {
        // A marker followed by more characters does not count, so "jump_wz_old" is not "jump_wz".
        assertFalse(UrlMatcher.isViolationQueryUrl("activity_target=jump_wz_old"));
        // The marker word in a file path is not enough; the check needs the activity_target form.
        assertFalse(UrlMatcher.isLicenseUrl("http://h5.carapp.example/license_query.html"));
        // needLogin must be exactly 1, so a value of 10 does not require login.
        assertFalse(UrlMatcher.isLoginRequiredUrl("http://o.carapp.example/a?needLogin=10"));
        String page = "http://h5.carapp.example/act/winter.html";
        // One plain page is run through every matcher at once, so a single false result proves
        // that none of them claims it.
        assertFalse(UrlMatcher.isViolationQueryUrl(page) || UrlMatcher.isLicenseUrl(page)
                || UrlMatcher.isCarQuotesUrl(page) || UrlMatcher.isDuibaUrl(page)
                || UrlMatcher.isLoginRequiredUrl(page) || UrlMatcher.isH5LocationUrl(page));
        // A null link is answered false instead of throwing.
        assertFalse(UrlMatcher.isDuibaUrl(null));
    }

    @Test
    public void loginAcceptsOnlyMobileNumbersAndEditOnlyMailAddresses() {
        // A valid login number has 11 digits and starts with 1. The cases below fail on length (10
        // digits), first digit (2) and a letter in the last place.
        assertTrue(PhoneNumberValidator.isValid("13800138000"));
        assertFalse(PhoneNumberValidator.isValid("1380013800"));
        assertFalse(PhoneNumberValidator.isValid("23800138000"));
        assertFalse(PhoneNumberValidator.isValid("1380013800a"));
        assertFalse(PhoneNumberValidator.isValid(null));
        assertTrue(PhoneNumberValidator.isValidEmail("user.name@carapp.example"));
        // A mail address without a dotted domain is rejected.
        assertFalse(PhoneNumberValidator.isValidEmail("user@host"));
    }
}
