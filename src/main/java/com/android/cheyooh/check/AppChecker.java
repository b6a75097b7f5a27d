/*
 * Checks the given signing fingerprint through AppConfig.
 */
package com.android.cheyooh.check;

import com.android.cheyooh.security.AppConfig;

/**
 * Licence check: is the app signed with the maker's certificate?
 */
public class AppChecker {

    /**
     * @param signature the app's signing certificate fingerprint, as
     *                  {@code NetworkUtil.getAppSignature(context)} gives it
     * @return 0 when it is the one AppConfig holds (genuine), non-zero otherwise
     */
    public static int check(String signature) {
        if (signature == null) {
            // Null never reaches AppConfig.
            return -1;
        }
        return AppConfig.verifyCertificate(signature);
    }
}
