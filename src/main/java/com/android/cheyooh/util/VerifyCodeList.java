/*
 * Keeps the verification codes sent during one screen in send order and answers whether a typed
 * code matches one that was sent to a given phone. Null codes are never stored, so entries can be
 * read without a null check.
 */
package com.android.cheyooh.util;

import com.android.cheyooh.Models.pay.PhoneVerifyCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The verification codes sent to the user's phones during one screen, so a typed code can be
 * checked against the phone it was sent to.
 */
public class VerifyCodeList {

    private final List<PhoneVerifyCode> codes = new ArrayList<PhoneVerifyCode>();

    public void addCode(PhoneVerifyCode code) {
        if (code != null) {
            codes.add(code);
        }
    }

    /** The code sent last, or null. */
    public PhoneVerifyCode last() {
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    public boolean hasCodes() {
        return !codes.isEmpty();
    }

    public int size() {
        return codes.size();
    }

    /** Whether code is one of the codes sent to phone. */
    public boolean containsCode(String phone, String code) {
        // Every earlier code for the phone still counts, not only the last one. The comparison is
        // exact string equality, so case and whitespace matter.
        if (phone == null || code == null) {
            return false;
        }
        for (PhoneVerifyCode sent : codes) {
            if (phone.equals(sent.getPhone()) && code.equals(sent.getCaptcha())) {
                return true;
            }
        }
        return false;
    }
}
