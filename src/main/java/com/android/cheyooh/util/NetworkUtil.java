/*
 * Answers the shared questions of request code. It returns fixed endpoint strings for the app's
 * services and the signing key from AppConfig. It checks through ConnectivityManager whether a
 * network is connected and of which type, opens HttpURLConnections through the system proxy when
 * one is set, and adds common headers. It reads build facts from the package manager: version
 * name, channel meta-data, the signing certificate and its MD5. It also supplies a device id that
 * falls back to a random id kept in preferences; many methods are aliases that forward to one
 * implementation, so their results always match.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.cheyooh.security.AppConfig;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's servers, the state of the network, and the device and build facts that requests carry.
 */
public class NetworkUtil {

    /**
     * One endpoint constant per service. Several getters below return the same constant, e.g.
     * getDefaultUrl, getDefaultServerUrl and getBaseUrl.
     */
    private static final String MAIN_URL = "http://appinterface.carapp.example/cs-interface/service";
    private static final String WZ_URL = "http://wz.carapp.example/cs-interface-wz/service";
    private static final String DEFAULT_URL = "http://appinterface.carapp.example/cs-interface-default/service";
    private static final String INTEGRAL_URL = "http://integral.carapp.example/cs-interface-integral/service";
    private static final String VEHICLE_URL = "http://appinterface.carapp.example/cs-interface-vehicle/service";
    private static final String OIL_URL = "http://oil.carapp.example/cs-interface-oil/service";
    private static final String HOME_TAB_URL = "http://appinterface.carapp.example/cs-interface-hometab/service";
    private static final String HOME_TAB3_URL = "http://appinterface.carapp.example/cs-interface-hometab3/service";
    private static final String CPC_URL = "http://cpc.carapp.example/cs-interface-cpc/service";

    public static String getMainUrl() {
        return MAIN_URL;
    }

    public static String getWzUrl() {
        return WZ_URL;
    }

    public static String getDefaultUrl() {
        return DEFAULT_URL;
    }

    public static String getDefaultServerUrl() {
        return DEFAULT_URL;
    }

    public static String getBaseUrl() {
        return DEFAULT_URL;
    }

    public static String getIntegralUrl() {
        return INTEGRAL_URL;
    }

    public static String getVehicleUrl() {
        return VEHICLE_URL;
    }

    public static String getOilUrl() {
        return OIL_URL;
    }

    public static String getHomeTabUrl() {
        return HOME_TAB_URL;
    }

    public static String getHomeTab3Url() {
        return HOME_TAB3_URL;
    }

    public static String getCpcServerUrl() {
        return CPC_URL;
    }

    public static String getSignKey() {
        return AppConfig.getSignKey();
    }

    /**
     * Same value as getSignKey, read from AppConfig on each call.
     */
    public static String getAppKey() {
        return AppConfig.getSignKey();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so every caller below
        // reads null as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network must also be connected, so one that is still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        // isConnected and checkNetwork both give exactly isNetworkAvailable.
        return isNetworkAvailable(context);
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so a Wi-Fi link that is up but not active gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A mobile connection through the carrier's WAP gateway (APN "cmwap"). */
    public static boolean isCmwap(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike the checks above, this does not require isConnected. The APN text from
        // getExtraInfo is lower-cased first, so "CMWAP" also matches.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("cmwap");
    }

    /** Opens the URL through the system's proxy (the gateway of a WAP connection), else directly. */
    public static HttpURLConnection openCmwapConnection(String url) throws java.io.IOException {
        String host = android.net.Proxy.getDefaultHost();
        // A proxy is used only when both host and port are set; an empty host or a non-positive
        // port falls through to a direct connection.
        int port = android.net.Proxy.getDefaultPort();
        if (!TextUtils.isEmpty(host) && port > 0) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            // openConnection does not connect yet, so the caller can still set headers and the
            // method before the request goes out.
            return (HttpURLConnection) new URL(url).openConnection(proxy);
        }
        return (HttpURLConnection) new URL(url).openConnection();
    }

    public static HttpURLConnection openProxyConnection(String url) throws java.io.IOException {
        // Forwards to openCmwapConnection, so it also connects directly when no system proxy is
        // set.
        return openCmwapConnection(url);
    }

    /**
     * Must run before the connection is connected, since request properties cannot be set
     * afterwards.
     */
    public static void addCommonHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", "cheyooh-android");
        connection.setRequestProperty("Accept-Charset", "UTF-8");
    }

    public static void setRequestHeaders(HttpURLConnection connection) {
        // setRequestHeaders and configureConnection both only add these two headers.
        addCommonHeaders(connection);
    }

    public static void configureConnection(HttpURLConnection connection) {
        addCommonHeaders(connection);
    }

    /** Reply headers by lower-case name, first value of each. */
    public static Map<String, String> getHeaderFields(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> fields = connection.getHeaderFields();
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                // HttpURLConnection lists the status line under a null key, and the null-key check
                // skips it.
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    // Keys are lower-cased so lookups ignore case, and only the first value is
                    // kept: with two Set-Cookie headers, only the first remains.
                    headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
                }
            }
        }
        return headers;
    }

    public static Map<String, String> getResponseHeaders(HttpURLConnection connection) {
        return getHeaderFields(connection);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The channel the build is published on: meta-data UMENG_CHANNEL of the manifest. */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required; without it metaData would be null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf keeps a numeric channel usable: a manifest value 123 is read back
                // as an Integer and returned as "123".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            LogUtil.w("NetworkUtil", "no channel:" + e.toString());
        }
        // Missing meta-data or a failed lookup falls back to the fixed channel "cheyooh".
        return "cheyooh";
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }

    public static String getDeviceId(Context context) {
        // getDeviceId and getImei both return getAlternateId and read nothing from telephony.
        return getAlternateId(context);
    }

    public static String getImei(Context context) {
        return getAlternateId(context);
    }

    /** The Android id, or a random id kept in the prefs when there is none. */
    public static String getAlternateId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null or empty, a random id of 32 hex characters (a UUID without its
        // four hyphens) is used instead.
        if (TextUtils.isEmpty(id)) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            // Only a null stored value triggers generation, so after the first save every call
            // returns the same id until app data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                // commit() writes synchronously, so the generated id is on disk before this
                // returns.
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Length 4 keeps IPv4 addresses only. The first non-loopback IPv4 address of
                    // the first interface that has one wins, so the result depends on interface
                    // order.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w("NetworkUtil", "no ip:" + e.toString());
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        // Same value as getLocalIpAddress.
        return getLocalIpAddress();
    }

    private static Signature signingCertificate(Context context) {
        try {
            // GET_SIGNATURES is what fills info.signatures.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signer is used when the package lists several.
                return info.signatures[0];
            }
        } catch (Exception e) {
            LogUtil.w("NetworkUtil", "no signature:" + e.toString());
        }
        return null;
    }

    /** The signing certificate as hex characters, "" when the package has none. */
    public static String getSignature(Context context) {
        Signature signature = signingCertificate(context);
        // toCharsString writes two lower-case hex characters per byte of the encoded certificate.
        return signature == null ? "" : signature.toCharsString();
    }

    /** MD5 fingerprint of the signing certificate, upper-case hex without colons. */
    public static String getAppSignature(Context context) {
        Signature signature = signingCertificate(context);
        if (signature == null) {
            return "";
        }
        try {
            // MD5 of the certificate bytes gives 16 bytes, written as 32 upper-case hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // With b & 0xff, byte -1 prints as "FF" and 10 as "0A". The letters are upper-case
                // here, unlike the lower-case hex of HashUtil.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
