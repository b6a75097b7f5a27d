/*
 * Checks that AppChecker.check returns nonzero for the running build's own signature, an arbitrary
 * hex string, an empty string and null, without throwing on any of them.
 */
package com.android.cheyooh.check;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.android.cheyooh.util.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence check refuses any certificate but the maker's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCheckerTest {

    @Test
    public void refusesForeignMissingAndMalformedSignatures() {
        Context context = RuntimeEnvironment.getApplication();
        // the test build is not signed with the maker's certificate
        assertNotEquals(0, AppChecker.check(NetworkUtil.getAppSignature(context)));
        assertNotEquals(0, AppChecker.check("00112233445566778899AABBCCDDEEFF"));
        assertNotEquals(0, AppChecker.check(""));
        assertNotEquals(0, AppChecker.check(null));
    }
}
