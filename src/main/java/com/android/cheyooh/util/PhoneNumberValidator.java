/*
 * Checks user-typed mobile numbers and e-mail addresses against fixed patterns; surrounding
 * whitespace is trimmed first and null is always rejected.
 */
package com.android.cheyooh.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type as mobile number or e-mail address.
 */
public class PhoneNumberValidator {

    /** A mainland mobile number: 11 digits, the first 1, the second 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
