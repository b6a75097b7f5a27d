/*
 * Holds fixed server addresses, the signing key, a set of browser package names and a certificate
 * fingerprint check.
 */
package com.android.cheyooh.security;

import java.nio.charset.Charset;
import java.util.HashSet;

public class AppConfig {

    public static String getAppUrl(){
        String url = "http://app.autoapp.example/i.ashx";
        return url;
    }
    public static String getAppInterfaceUrl(){
        String url = "http://appInterface.autoapp.example/i.ashx";
        return url;
    }
    
    public static String getSignKey(){
        String key = "YOUR_SIGN_KEY";
        return key;
    }
    
    private static String[] browserPackages = {"com.UCMobile","com.tencent.mtt","com.oupeng.mini.android",
            "com.qihoo.browser", "com.baidu.browser.apps", "org.mozilla.firefox", "com.dolphin.browser.xf",
            "com.android.chrome","com.android.browser"};
    
    /**
     * Filled once from the array in the static block, which gives constant-time package lookups.
     */
    static HashSet<String> browserPackageSet = new HashSet<String>();
    
    static {
        for ( String pkg : browserPackages )
            browserPackageSet.add( pkg );
    }
    
    /**
     * Returns 0 when the argument equals the stored fingerprint with its colons removed, and -1
     * otherwise. The argument first makes a round trip through bytes in the default charset and
     * back as UTF-8. The comparison is case-sensitive, so the argument must be the same uppercase
     * hex without colons.
     */
    public static int verifyCertificate(String certificate) {
        String pkfinger = "7C:CC:9B:79:1E:78:A8:F3:67:45:C7:96:A0:22:50:52";
        pkfinger = pkfinger.replace( ":", "" );
        byte rawcert[] = certificate.getBytes();
        String fingerprint = new String( rawcert, Charset.forName("utf-8") );
        if ( pkfinger.equals( fingerprint ) )
            return 0;
        else
            return -1;
    }

}
